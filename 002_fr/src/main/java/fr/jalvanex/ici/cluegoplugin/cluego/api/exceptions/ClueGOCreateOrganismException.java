/*
 * Checked IOException subtype with an optional message, so any handler catching IOException also
 * catches it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import java.io.IOException;

public class ClueGOCreateOrganismException extends IOException {

	private static final long	serialVersionUID	= 1L;

	public ClueGOCreateOrganismException( String message ) {

		super( message );

	}

	public ClueGOCreateOrganismException() {
	}

}
