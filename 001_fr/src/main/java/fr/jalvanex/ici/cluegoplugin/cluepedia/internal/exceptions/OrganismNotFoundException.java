/*
 * Checked exception carrying only a message; callers here convert it into an IOException.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions;

public class OrganismNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public OrganismNotFoundException(String errorMessage) {
		super(errorMessage);
	}
}
