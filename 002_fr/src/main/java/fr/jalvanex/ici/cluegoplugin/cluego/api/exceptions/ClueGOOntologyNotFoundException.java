/*
 * Checked IOException subtype with an optional message, so any handler that catches IOException
 * also catches it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import java.io.IOException;

public class ClueGOOntologyNotFoundException extends IOException {

	private static final long	serialVersionUID	= 1L;

	public ClueGOOntologyNotFoundException( String message ) {

		super( message );

	}

	public ClueGOOntologyNotFoundException() {
	}

}
