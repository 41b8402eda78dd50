/*
 * Checked ConnectException, and therefore also an IOException, that can also carry a sorted map
 * from String keys to Boolean flags through a plain getter and setter.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import java.net.ConnectException;
import java.util.SortedMap;

public class NoInternetConnectionException extends ConnectException {

	private static final long			serialVersionUID	= 1L;
	/**
	 * Stays null unless the setter is called; the setter stores the caller's map by reference.
	 */
	private SortedMap<String, Boolean>	cluePediaFilesToDownloadMap;

	public NoInternetConnectionException( String message ) {

		super( message );

	}

	public NoInternetConnectionException() {
	}

	public SortedMap<String, Boolean> getCluePediaFilesToDownloadMap() {

		return this.cluePediaFilesToDownloadMap;

	}

	public void setCluePediaFilesToDownloadMap( SortedMap<String, Boolean> cluePediaFilesToDownloadMap ) {

		this.cluePediaFilesToDownloadMap = cluePediaFilesToDownloadMap;

	}

}
