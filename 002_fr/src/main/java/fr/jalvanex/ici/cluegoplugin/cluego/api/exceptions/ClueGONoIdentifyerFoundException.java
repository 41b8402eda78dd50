/*
 * Unlike the similarly named IOException subtype, this extends Exception directly, so IOException
 * handlers miss it.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

public class ClueGONoIdentifyerFoundException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public ClueGONoIdentifyerFoundException( String message ) {

		super( message );

	}

	public ClueGONoIdentifyerFoundException() {
	}

}
