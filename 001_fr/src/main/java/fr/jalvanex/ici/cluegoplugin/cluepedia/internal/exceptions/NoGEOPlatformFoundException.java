/*
 * Checked exception that passes its message straight to Exception; it has no other fields.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions;

public class NoGEOPlatformFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoGEOPlatformFoundException(String errorMessage) {
		super(errorMessage);
	}

}
