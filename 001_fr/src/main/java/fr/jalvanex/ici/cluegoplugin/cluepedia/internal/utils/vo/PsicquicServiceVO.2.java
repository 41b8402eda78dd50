/*
 * Describes one remote interaction service and probes it once, in the constructor, for its link
 * count for one species, optionally narrowed to given identifiers. Success sets available and
 * online; a refused connection sets only available; an unknown host, other I/O failure or
 * non-numeric reply leaves both false, and the count stays 0. Other runtime errors are not caught
 * and propagate out of the constructor.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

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

public class PsicquicServiceVO implements Comparable<PsicquicServiceVO> {

	private String urlString;
	private int taxID;
	private int sourceIndex;
	private int targetIndex;
	private	String name;
	private String idName;
	private String scoreName;
	private float scoreScaleFactor;
	private String defaultThreshold;
	private boolean isAvailable;
	private boolean isOnline;
	private int totalCountOfLinks;
	
	private boolean makeOneFileOnly;
	
	private static DecimalFormat NUMBER_FORMAT =  new DecimalFormat("#,###,###,###,###");
	
	public PsicquicServiceVO(String urlString, SortedSet<String> aliasSet, Set<Integer> taxIDs,
			int sourceIndex, int targetIndex, String name, String idName, String scoreName, float scoreScaleFactor, String defaultThreshold, boolean makeOneFileOnly) {
		
		// Only the first ID the iterator yields is used; an empty set throws
		// NoSuchElementException.
		this.taxID=taxIDs.iterator().next();
		this.sourceIndex=sourceIndex;
		this.targetIndex=targetIndex;
		this.name=name;
		this.idName=idName;
		this.scoreName=scoreName;
		this.scoreScaleFactor=scoreScaleFactor;
		this.defaultThreshold=defaultThreshold;
		this.makeOneFileOnly=makeOneFileOnly;
		// E.g. base "B" and tax ID 42 give "B/current/search/query/species:42"; the count request
		// adds "?format=count" without storing it.
		this.urlString=urlString+"/current/search/query/species:"+taxID;
		isAvailable=false;
		isOnline=false;
		this.totalCountOfLinks=0;
		
		try {
			
			if(aliasSet.size()==0){
				
				URLConnection con = new URL(this.urlString+"?format=count").openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));		
				// An empty or non-numeric reply throws NumberFormatException. It is caught
				// below and leaves the service unavailable.
				try {
					this.totalCountOfLinks = Integer.parseInt(in.readLine());
				} finally {
					// Closing in finally releases the stream even when parsing throws.
					in.close();
				}
				
			}else{
				
				// Set text "[X, Y]" becomes "X%20Y", appending "%20AND%20identifier:(X%20Y)" to
				// urlString.
				String aliasQuery="%20AND%20identifier:("+aliasSet.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%20")+")";
				this.urlString+=aliasQuery;
				
				URLConnection con2 = new URL(this.urlString+"?format=count").openConnection();
				con2.setConnectTimeout(5000);
				con2.setReadTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(con2.getInputStream()));
				try {
					String aliasCount = in.readLine();
					// Same rule here: a missing or non-numeric line throws NumberFormatException
					// and leaves the count 0.
					this.totalCountOfLinks = Integer.parseInt(aliasCount);
				} finally {
					in.close();
				}
		
			}
				
			this.isAvailable=true;
			this.isOnline=true;
			
		} catch (UnknownHostException e) {
			// Only logs, so both flags keep their false start values.
			System.out.println("Host not known:"+e.getMessage());
			
		} catch (ConnectException e) {
			isAvailable=true;
			System.out.println("Service is offline: "+e.getMessage());
		} catch (IOException e) {
			// Listed after its subclasses UnknownHostException and ConnectException, which Java
			// requires for their catches to be reachable.
			System.out.println("IO Exception: "+e.getMessage());
		} catch (NumberFormatException e) {
			System.out.println("Invalid count: "+e.getMessage());
		}
	}
	
	public boolean isAvailable(){
		return isAvailable;
	}
	
	public boolean isOnline(){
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

	public String getDefaultThreshold() {
		return defaultThreshold;
	}

	@Override
	public int compareTo(PsicquicServiceVO vo) {
		
		// Largest count sorts first; equal counts compare as 0 whatever the names.
		if(this.totalCountOfLinks>vo.getTotalCountOfLinks()){
			return -1;
		}else if(this.totalCountOfLinks<vo.getTotalCountOfLinks()){
			return 1;
		}else{
			return 0;
		}
	}
	
	public boolean isMakeOneFileOnly() {
		return makeOneFileOnly;
	}
	
	public void setMakeOneFileOnly(boolean makeOneFileOnly) {
		this.makeOneFileOnly=makeOneFileOnly;
	}
	
	public String getLabel(){
		// E.g. count 1234567 shows as "1,234,567"; the separator follows the default locale.
		return name + " - " + NUMBER_FORMAT.format(totalCountOfLinks) + " available links";
	}
	
}
