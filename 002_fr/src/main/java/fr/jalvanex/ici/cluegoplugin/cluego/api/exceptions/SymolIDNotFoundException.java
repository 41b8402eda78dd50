/*
 * Checked exception extending Exception directly, not IOException, with an optional message.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

public class SymolIDNotFoundException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public SymolIDNotFoundException( String message ) {

		super( message );

	}

	public SymolIDNotFoundException() {
	}

}
