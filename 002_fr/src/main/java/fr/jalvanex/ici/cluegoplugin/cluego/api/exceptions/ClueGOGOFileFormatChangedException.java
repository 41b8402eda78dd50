package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

/**
 * Managed exception that is thrown when the format of a GO file was not
 * correct any more.
 * 
 */
public class ClueGOGOFileFormatChangedException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible changes to this
	 * class.
	 */
	private static final long	serialVersionUID	= 1L;

	public ClueGOGOFileFormatChangedException( String message ) {

		super( message );

	}

	public ClueGOGOFileFormatChangedException() {
	}

}
