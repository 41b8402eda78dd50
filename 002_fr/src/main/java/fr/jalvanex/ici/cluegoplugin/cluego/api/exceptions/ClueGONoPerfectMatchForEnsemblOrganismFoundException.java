/*
 * Checked IOException subtype with an optional message, so any handler that catches IOException
 * also catches this one.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import java.io.IOException;

public class ClueGONoPerfectMatchForEnsemblOrganismFoundException extends IOException {

	private static final long	serialVersionUID	= 1L;

	public ClueGONoPerfectMatchForEnsemblOrganismFoundException( String message ) {

		super( message );

	}

	public ClueGONoPerfectMatchForEnsemblOrganismFoundException() {
	}

}
