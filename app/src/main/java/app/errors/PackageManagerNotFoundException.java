/*
 * BaseException subclass that always carries the same fixed message.
 */
package app.errors;

import exceptions.BaseException;

public class PackageManagerNotFoundException extends BaseException {
    public PackageManagerNotFoundException() {
        super("Package Manager not found!");
    }
}
