/*
 * BaseException subclass with a caller-supplied message, whose getErrorCode always returns
 * PREFERRED_PACKAGE_NOT_FOUND.
 */
package app.errors;

import exceptions.BaseException;

public class PreferredPackageNotFoundException extends BaseException {

    public PreferredPackageNotFoundException(String message) {
        super(message);
    }

    @Override
    public String getErrorCode() {
        return "PREFERRED_PACKAGE_NOT_FOUND";
    }
}
