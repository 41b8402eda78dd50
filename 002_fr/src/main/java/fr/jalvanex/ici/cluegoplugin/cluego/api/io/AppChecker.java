/*
 * Checks the app store for a newer release of a named app. CHECK_FOR_NEW_RELEASE fetches the
 * store's full app listing as JSON through query, which opens its connection through
 * getURLConnection. It gathers every release of each entry whose fullname matches into a map
 * ordered by compareVersions, then compares the highest key with the caller's version. Network and
 * JSON failures are printed and turned into an empty result, so callers only need to test for an
 * empty string.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.io;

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

public class AppChecker {

	private static final String DEFAULT_APP_STORE_URL = "http://apps.cytoscape.org/";
	private static final String REQUEST_JSON_HEADER_KEY = "X-Requested-With";
	private static final String REQUEST_JSON_HEADER_VALUE = "XMLHttpRequest";
	/**
	 * Milliseconds; getURLConnection applies it only as the connect timeout.
	 */
	private final static int msConnectionTimeout = 2000;

	/**
	 * Prints the result of one check for a fixed name and version; a blank line means no newer
	 * release or a failed check.
	 */
	public static void main(String[] args) {
		System.out.println(CHECK_FOR_NEW_RELEASE("CluePedia","1.0.2"));
	}

	/**
	 * Checks the app store for a newer release of the given app. Returns an
	 * update message if a newer version exists, otherwise an empty string.
	 */
	public static String CHECK_FOR_NEW_RELEASE(String appName, String currentRelease) {
		// Keyed by version string, so lastKey() is the version that sorts last part by part,
		// numeric parts by value. A repeated version keeps the creation date seen last.
		SortedMap<String, String> relaseMap= new TreeMap<String, String>(new Comparator<String>() {
			public int compare(String a, String b) {
				int c = compareVersions(a, b);
				// When compareVersions calls two keys equal, such as "1.0" and "1.0.0", plain
				// string order breaks the tie so both stay as separate keys.
				return c != 0 ? c : a.compareTo(b);
			}
		});
		try {
			String query_request = DEFAULT_APP_STORE_URL+"backend/all_apps";
			String jsonResult = query(query_request);
			JSONArray jsonArray = new JSONArray(jsonResult);
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// Entries without fullname are skipped; if several entries match, all their
				// releases go into the same map.
				if (jsonObject.has("fullname")) {
					if (jsonObject.get("fullname").toString().equals(appName)) {
						try {

							if (jsonObject.has("releases")) {
								JSONArray jsonReleases = jsonObject.getJSONArray("releases");

								for (int j = 0; j < jsonReleases.length(); j++) {
									JSONObject jsonRelease = jsonReleases.getJSONObject(j);

									// Only the keys take part in the update decision below; the
									// parenthesised creation date is stored as the value.
									relaseMap.put(jsonRelease.optString("version"),
											"(" + jsonRelease.optString("created_iso") + ")");
								
								}
							}
						} catch (JSONException e) {
							// A JSON error inside one entry's releases is printed and the scan
							// goes on; releases already added stay in the map.
							e.printStackTrace();
						}
					}
				}
			}
			

			// Part-by-part comparison, e.g. "1.10.0" is greater than "1.9.2". Every 'v' is stripped
			// from the current release, so "v1.0.2" compares as "1.0.2". Store versions are used
			// as given.
			if (!relaseMap.isEmpty() && compareVersions(relaseMap.lastKey(), currentRelease.replaceAll("v", "")) > 0) {
				return "->Update to " + relaseMap.lastKey() +"!";
			}

		} catch (UnknownHostException uhe) {
			System.out.println("No internet connection!");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Splits both strings on dots and pads the shorter with "0", so "1.2" equals "1.2.0". Parts
	 * that are all digits on both sides compare as BigInteger, so long numbers cannot overflow;
	 * otherwise the parts compare as strings, e.g. "10" sorts before "2-beta".
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c = x.matches("\\d+") && y.matches("\\d+")
					? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Wraps a malformed URL in IOException so callers deal with one exception type; an
	 * UnknownHostException raised while connecting propagates to CHECK_FOR_NEW_RELEASE.
	 */
	private static String query(String url) throws IOException {

		URL parsedUrl = null;
		try {
			parsedUrl = new URL(url);
		} catch (MalformedURLException mexp) {
			throw new IOException("Malformed url, " + mexp.getMessage());
		}
		HttpURLConnection connection = (HttpURLConnection) getURLConnection(parsedUrl);
		connection.setRequestProperty(REQUEST_JSON_HEADER_KEY, REQUEST_JSON_HEADER_VALUE);
		try {
			connection.connect();
			try (InputStream inputStream = connection.getInputStream()) {
				// Reads the whole body as UTF-8; the finally block disconnects even if reading
				// throws.
				return IOUtils.toString(inputStream, "UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}

	private static URLConnection getURLConnection(URL source) throws IOException {
		if (source == null) {
			throw new NullPointerException("getURLConnection was given a null 'source' argument.");
		}
		URLConnection uc = source.openConnection();
		// Caching is off, so each check fetches the current listing.
		uc.setUseCaches(false);
		uc.setConnectTimeout(msConnectionTimeout);
		return uc;

	}

}
