/*
 * Checked IOException subtype with an optional message, so code catching IOException also catches
 * it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import java.io.IOException;

public class ClueGOInteruptException extends IOException {

	private static final long	serialVersionUID	= 1L;

	public ClueGOInteruptException( String message ) {

		super( message );

	}

	public ClueGOInteruptException() {
	}

}
