/*
 * Checked exception that extends Exception directly rather than IOException, with an optional
 * message.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

public class AnnotationNotFoundException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public AnnotationNotFoundException( String message ) {

		super( message );

	}

	/**
	 * Leaves the message null.
	 */
	public AnnotationNotFoundException() {
	}

}
