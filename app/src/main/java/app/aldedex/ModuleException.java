/*
 * Checked exception that carries a description and, optionally, an underlying cause.
 */
package app.aldedex;

public class ModuleException extends java.lang.Exception {
	public ModuleException(String description, Throwable e) {
		super(description, e);
	}
	public ModuleException(String description) {
		super(description);
	}
}
