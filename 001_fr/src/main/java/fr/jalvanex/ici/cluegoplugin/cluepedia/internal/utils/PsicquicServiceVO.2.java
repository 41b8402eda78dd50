/*
 * Describes one PSICQUIC service for a species and, while being constructed, requests the number
 * of matching interactions, recording that count and whether the service is available and online.
 * The query URL is built from the base URL, the first tax ID and any aliases, then "?format=count"
 * is fetched with connect and read time-outs. getLabel shows the count with thousands separators.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Set;
import java.util.SortedSet;

public class PsicquicServiceVO implements Comparable<PsicquicServiceVO>{
	private String urlString;
	private int taxID;
	private int sourceIndex;
	private int targetIndex;
	private String name;
	private String idName;
	private String scoreName;
	private float scoreScaleFactor;
	private String defaultThreshold;
	private boolean isAvailable;
	private boolean isOnline;
	private int totalCountOfLinks;
	private boolean makeOneFileOnly;
	
	private static DecimalFormat numberFormat = new DecimalFormat("#,###,###,###,###");
	
	public PsicquicServiceVO(String urlString, SortedSet<String> aliasSet, Set<Integer> taxIDs, 
			int sourceIndex, int targetIndex, String name, String idName,
			String scoreName, float scoreScaleFactor, String defaultThreshold, boolean makeOneFileOnly) {
	
		// Uses just the first tax ID the iterator returns; an empty set throws
		// NoSuchElementException out of the constructor.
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
		
		// Both flags start false and the count at 0, which is what every caught failure except
		// ConnectException leaves in place.
		this.isAvailable =false;
		this.isOnline = false;
		this.totalCountOfLinks = 0;
		
		try{
			if (aliasSet.size() == 0){
				
				//GET - no Parameters	
				URLConnection con = new URL(this.urlString + "?format=count").openConnection();
				// Waits up to 5 s to connect and 10 s for data; a time-out raises
				// SocketTimeoutException, which the IOException branch handles.
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				// A non-numeric or missing first line throws NumberFormatException. It is
				// caught below and leaves the service unavailable.
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				try {
					this.totalCountOfLinks = Integer.parseInt(reader.readLine());
				} finally {
					reader.close();
				}
			}
			else{

				// Aliases {A, B} append "%20AND%20identifier:(A%20B)", and urlString keeps this
				// filter, so getUrlString returns the filtered query.
				String aliasQuery = "%20AND%20identifier:(" + aliasSet.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%20") + ")";
				this.urlString = this.urlString + aliasQuery; 
				
				//GET - no Parameters	
				URLConnection con = new URL(this.urlString + "?format=count").openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				try {
					this.totalCountOfLinks = Integer.parseInt(reader.readLine());
				} finally {
					reader.close();
				}
			}

			
			// Reached only after a count was parsed, so an online service always has a count read
			// from it.
			this.isAvailable = true;
			this.isOnline = true;
		 	
		}catch (UnknownHostException e){
			System.out.println("Host not known:" + e.getMessage());
		} catch (ConnectException e){
			// Only a ConnectException marks the service available while leaving it offline with
			// zero links.
			this.isAvailable = true;
			System.out.println("Service is offline: " + e.getMessage());
		}catch (IOException e) {
			System.out.println("IO Exception: " + e.getMessage());
		}catch (NumberFormatException e) {
			System.out.println("Invalid count: " + e.getMessage());
		}
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isOnline() {
		return isOnline;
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
	public int compareTo(PsicquicServiceVO vo) {
		// Higher counts sort first, and equal counts compare as 0.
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
		return this.name + " - " + numberFormat.format(this.totalCountOfLinks) + " available links";
	}
}
