/*
 * Describes one PSICQUIC web service for a species and asks it, during construction, how many
 * interactions match. The constructor builds a query URL from the base URL, the first tax ID and
 * any aliases, fetches "?format=count", and sets the link count and three status flags from the
 * outcome; the getters then expose them. getLabel formats that count for display.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Set;
import java.util.SortedSet;

public class PSICQUICServiceVO implements Comparable<PSICQUICServiceVO>{
	private String urlString;
	private int taxID;
	private int sourceIndex;
	private int targetIndex;
	private String name;
	private String idName;
	private String scoreName;
	private float scoreScaleFactor;
	private String defaultThreshold;
	private boolean isTimeOut;
	private boolean isAvailable;
	private boolean isOnline;
	private int totalCountOfLinks;
	private boolean makeOneFileOnly;
	
	private static DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###,###,###,###");
	
	public PSICQUICServiceVO(String urlString, SortedSet<String> aliasSet, Set<Integer> taxIDs, 
			int sourceIndex, int targetIndex, String name, String idName,
			String scoreName, float scoreScaleFactor, String defaultThreshold, boolean makeOneFileOnly) {
	
		// Only the first tax ID the set's iterator yields is used; an empty set throws
		// NoSuchElementException out of the constructor before any network access.
		this.taxID = taxIDs.iterator().next();
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
		this.name = name;
		this.idName = idName;
		this.scoreName = scoreName;
		this.scoreScaleFactor = scoreScaleFactor;
		this.defaultThreshold = defaultThreshold;
		this.makeOneFileOnly = makeOneFileOnly;
		
		//GET
		this.urlString = urlString + "/current/search/query/species:" + taxID;
		
		// Starts unavailable, offline and timed out with zero links; the success path and each
		// catch branch below overwrite these flags.
		this.isAvailable =false;
		this.isOnline = false;
		this.isTimeOut  = true;
		this.totalCountOfLinks = 0;
		
		try{
			if (aliasSet.size() == 0){
				
				//GET - no Parameters	
				URLConnection con = new URL(this.urlString + "?format=count").openConnection();
				// Connecting may take up to 5 s and reading up to 10 s before a
				// SocketTimeoutException.
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					// A null or non-numeric first line throws NumberFormatException, which is not
					// an IOException and so falls through to the generic catch.
					this.totalCountOfLinks = Integer.parseInt(reader.readLine());
				}
			}
			else{

				// Aliases {A, B} become "%20AND%20identifier:(A%20B)", which is appended to
				// urlString so that getUrlString returns the filtered query.
				String aliasQuery = "%20AND%20identifier:(" + aliasSet.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%20") + ")";
				this.urlString = this.urlString + aliasQuery; 
				
				//GET - no Parameters	
				URLConnection con = new URL(this.urlString + "?format=count").openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					this.totalCountOfLinks = Integer.parseInt(reader.readLine());
				}
			}

			
			// Reached only once the count was read and parsed.
			this.isAvailable = true;
			this.isOnline = true;
			this.isTimeOut  = false;
		 	
		}catch (UnknownHostException e){
			// Any I/O failure leaves the service available but offline with zero links; a time-out
			// also keeps the time-out flag set.
			this.isAvailable = true;
			this.isTimeOut  = false;
			
			System.out.println("Service is offline 'UnknownHostException': " + e.getMessage());
		} catch (ConnectException e){
			this.isAvailable = true;
			this.isTimeOut  = false;
			
			System.out.println("Service is offline 'ConnectException': " + e.getMessage());
		}catch (SocketTimeoutException e){
			this.isAvailable = true;
			this.isTimeOut  = true;
			
			System.out.println("Service timed out 'SocketTimeoutException': " + e.getMessage());
		}catch (IOException e) {
			this.isAvailable = true;
			this.isTimeOut  = false;
			
			System.out.println("Service is offline 'IOException': " + e.getMessage());
		}catch (Exception e){
			// Unlike the I/O branches, this marks the service unavailable, and the count stays at
			// 0.
			System.out.println("Error 'Exception': " + e.getMessage());
			this.isTimeOut  = false;
			this.isAvailable = false;
		}
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isOnline() {
		return isOnline;
	}
	
	public boolean isTimeOut(){
		return isTimeOut;
	}
	
	public int getTotalCountOfLinks() {
		return totalCountOfLinks;
	}

	public String getUrlString() {
		return urlString;
	}

	public int getTaxID() {
		return taxID;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public String getName() {
		return name;
	}
	
	public String getIdName() {
		return idName;
	}

	public String getScoreName() {
		return scoreName;
	}

	public float getScoreScaleFactor() {
		return scoreScaleFactor;
	}
	
	public String getDefaultThreshold(){
		return defaultThreshold;
	}

	@Override
	public int compareTo(PSICQUICServiceVO vo) {
		if (this.totalCountOfLinks > vo.getTotalCountOfLinks())
			return -1;
		else if (this.totalCountOfLinks < vo.getTotalCountOfLinks())
			return 1;
		else
			return 0;
	}
	
	public boolean isMakeOneFileOnly() {
		return makeOneFileOnly;
	}
	
	public void setMakeOneFileOnly(boolean makeOneFileOnly) {
		this.makeOneFileOnly = makeOneFileOnly;
	}
	
	public String getLabel(){
		// Name "S" with 1234567 links gives "S - 1,234,567 available links".
		return this.name + " - " + NUMBER_FORMAT.format(this.totalCountOfLinks) + " available links";
	}
}
