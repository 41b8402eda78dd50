/*
 * Queries the app store's all_apps JSON endpoint, collects every release of the app whose fullname
 * matches exactly, and returns an update hint when the greatest collected version outranks the
 * given one. CHECK_FOR_NEW_RELEASE builds the URL from ClueGOProperties and calls query. Query
 * opens the connection through getURLConnection, adds the XMLHttpRequest header and reads the body
 * as UTF-8. Versions are ordered by VERSION_ORDER. Network and JSON failures are printed, not
 * thrown, so callers get an empty string both on failure and when there is no newer release.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Here we check the App store of cytoscape on available update versions.
 */
public class AppStoreChecker {

	/**
	 * Set last in getURLConnection, but query sets its own connect timeout afterwards.
	 */
	private static final int	msConnectionTimeout			= 5000;

	private static final String	REQUEST_JSON_HEADER_KEY		= "X-Requested-With";
	private static final String	REQUEST_JSON_HEADER_VALUE	= "XMLHttpRequest";

	/**
	 * Versions compared part by part, parts split at '.' and '-', a missing part counting as "0":
	 * numbers as numbers, a text part before any number ("2.10.0" after "2.5.9", "2.7-beta" before
	 * "2.7" and "2.7.1").
	 */
	private static final Comparator<String> VERSION_ORDER = ( a, b ) -> {
		String[] partsA = a.split( "[.-]" ), partsB = b.split( "[.-]" );
		for ( int i = 0; i < Math.max( partsA.length, partsB.length ); i++ ) {
			String partA = i < partsA.length ? partsA[i] : "0", partB = i < partsB.length ? partsB[i] : "0";
			boolean numberA = partA.matches( "\\d+" ), numberB = partB.matches( "\\d+" );
			// BigInteger keeps long numeric parts from overflowing. Two text parts compare
			// case-sensitively as strings. For "1.0" against "1.0.0", the missing third part
			// counts as "0", so the two compare equal.
			int order = numberA && numberB ? new BigInteger( partA ).compareTo( new BigInteger( partB ) )
					: numberA != numberB ? ( numberA ? 1 : -1 ) : partA.compareTo( partB );
			if ( order != 0 )
				return order;
		}
		return 0;
	};

	/**
	 * Manual entry point that prints the check result for one sample app name and version.
	 */
	public static void main( String[] args ) {

		System.out.println( CHECK_FOR_NEW_RELEASE( "CluePedia", "1.0.2" ) );

	}

	public static String CHECK_FOR_NEW_RELEASE( String appName, String currentRelease ) {

		String url;
		try {

			// Because the map is keyed by VERSION_ORDER, versions that compare equal, such as
			// "1.0" and "1.0.0", share one key, and a repeated version keeps the last created_iso
			// text put.
			SortedMap<String, String> relaseMap = new TreeMap<String, String>( VERSION_ORDER );

			url = ClueGOProperties.getInstance().getAppStoreURL() + "backend/all_apps";

			String jsonResult = query( url );

			JSONArray jsonArray = new JSONArray( jsonResult );

			JSONObject appObject = null;

			for ( int i = 0; i < jsonArray.length(); ++i ) {

				appObject = jsonArray.getJSONObject( i );

				if ( appObject.has( "fullname" ) ) {

					// Exact, case-sensitive match; if several entries share this fullname, all
					// their releases go into the same map.
					if ( appObject.get( "fullname" ).toString().equals( appName ) ) {

						try {

							if ( appObject.has( "releases" ) ) {

								JSONArray release_array = appObject.getJSONArray( "releases" );

								for ( int j = 0; j < release_array.length(); j++ ) {

									JSONObject release = release_array.getJSONObject( j );
									// A release without a version still goes in, under optString's
									// default value.
									relaseMap.put( release.optString( "version" ), "(" + release.optString( "created_iso" ) + ")" );

								}

							}

						}
						catch ( JSONException e ) {

							// A malformed release stops reading this app's remaining releases, but
							// the scan of the other apps continues.
							e.printStackTrace();

						}

					}

				}

			}

			// lastKey is the greatest version. Every 'v' in currentRelease is removed first, so
			// "v1.0.2" becomes "1.0.2".
			if ( !relaseMap.isEmpty() && relaseMap.comparator().compare( relaseMap.lastKey(), currentRelease.replaceAll( "v", "" ) ) > 0 ) {

				// The suggested version is the map key itself, with any 'v' prefix kept as the
				// store wrote it.
				return "->Update to" + " " + relaseMap.lastKey() + "!";

			}

		}
		catch ( UnknownHostException e ) {

			System.out.println( "No internet connection!" );

		}
		catch ( IOException e ) {

			e.printStackTrace();

		}
		catch ( JSONException e ) {

			e.printStackTrace();

		}

		// Reached on any caught failure and when no newer release exists, so callers cannot tell
		// the two cases apart.
		return "";

	}

	private static String query( String urlstring ) throws IOException {

		URL url = null;
		try {

			url = new URL( urlstring );

		}
		catch ( MalformedURLException e ) {
			throw new IOException( "Malformed url, " + e.getMessage() );
		}
		URLConnection uc = (HttpURLConnection) getURLConnection( url );
		uc.setRequestProperty( REQUEST_JSON_HEADER_KEY, REQUEST_JSON_HEADER_VALUE );
		// Runs after getURLConnection, so this 2000 ms replaces msConnectionTimeout as the connect
		// timeout actually used.
		uc.setConnectTimeout( 2000 );

		String json;
		try {
			uc.connect();
			// The stream is closed by try-with-resources, and the finally block below disconnects
			// even when reading fails.
			try ( InputStream ist = uc.getInputStream() ) {
				json = IOUtils.toString( ist, "UTF-8" );
			}
		}
		finally {
			( (HttpURLConnection) uc ).disconnect();
		}

		return json;

	}

	private static URLConnection getURLConnection( URL source ) throws IOException {

		if ( source == null ) {
			// Fails before any network work, with a message naming the method.
			throw new NullPointerException( "getURLConnection was given a null 'source' argument." );
		}
		URLConnection uc = source.openConnection();
		uc.setConnectTimeout( 2000 );
		// Caching is off, so each check fetches the current list from the store.
		uc.setUseCaches( false );
		uc.setConnectTimeout( msConnectionTimeout ); // the time out

		return uc;

	}

}
