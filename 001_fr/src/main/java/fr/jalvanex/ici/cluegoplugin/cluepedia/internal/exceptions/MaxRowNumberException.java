/*
 * Checked exception with a single message constructor and no further state or behavior.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions;

public class MaxRowNumberException extends Exception {

	private static final long serialVersionUID = 1L;

	public MaxRowNumberException(String errorMessage) {
		super(errorMessage);		
	}
}
