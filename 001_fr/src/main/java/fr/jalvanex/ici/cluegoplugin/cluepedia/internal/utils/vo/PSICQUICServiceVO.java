/*
 * Describes one remote interaction service and probes it once, in the constructor, for the number
 * of links it holds for one species, optionally narrowed to given identifiers. Success sets
 * available and online; host, connect and other I/O failures set only available; a timeout also
 * keeps the timeout flag; any other error leaves all three flags false.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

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

public class PSICQUICServiceVO implements Comparable<PSICQUICServiceVO> {

	private String urlString;
	private int taxID;
	private int sourceIndex;
	private int targetIndex;
	private	String name;
	private String idName;
	private String scoreName;
	private float scoreScaleFactor;
	private String defaultThreshold;
	
	/**
	 * Starts true and is cleared on success or on any failure other than a read or connect
	 * timeout.
	 */
	private boolean isTimeOut;
	private boolean isAvailable;
	private boolean isOnline;
	private int totalCountOfLinks;
	
	private boolean makeOneFileOnly;
	
	private static DecimalFormat NUMBER_FORMAT =  new DecimalFormat("#,###,###,###,###");
	
	public PSICQUICServiceVO(String urlString, SortedSet<String> aliasSet, Set<Integer> taxIDs,
			int sourceIndex, int targetIndex, String name, String idName, String scoreName, float scoreScaleFactor, String defaultThreshold, boolean makeOneFileOnly) {
		
		// Only the first ID the iterator yields is used; an empty set throws
		// NoSuchElementException before the probe starts.
		this.taxID=taxIDs.iterator().next();
		this.sourceIndex=sourceIndex;
		this.targetIndex=targetIndex;
		this.name=name;
		this.idName=idName;
		this.scoreName=scoreName;
		this.scoreScaleFactor=scoreScaleFactor;
		this.defaultThreshold=defaultThreshold;
		this.makeOneFileOnly=makeOneFileOnly;
		// E.g. base "B" and tax ID 42 give "B/current/search/query/species:42".
		this.urlString=urlString+"/current/search/query/species:"+taxID;
		isAvailable=false;
		isOnline=false;
		isTimeOut=true;
		
		this.totalCountOfLinks=0;
		
		try {
			
			if(aliasSet.size()==0){
				
				URLConnection con = new URL(this.urlString+"?format=count").openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					// The first line must be an integer; a missing or non-numeric line throws
					// NumberFormatException, handled by the last catch, and the count stays 0.
					this.totalCountOfLinks = Integer.parseInt(in.readLine());
				}
				
			}else{
				
				// Set text "[X, Y]" becomes "X%20Y", so the query ends
				// "%20AND%20identifier:(X%20Y)"; it stays in urlString, while "?format=count" is
				// added only for the count request.
				String aliasQuery="%20AND%20identifier:("+aliasSet.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%20")+")";
				this.urlString+=aliasQuery;
				
				URLConnection con2 = new URL(this.urlString+"?format=count").openConnection();
				con2.setConnectTimeout(5000);
				con2.setReadTimeout(10000);
				try (BufferedReader in = new BufferedReader(new InputStreamReader(con2.getInputStream()))) {
					String aliasCount = in.readLine();
					this.totalCountOfLinks = Integer.parseInt(aliasCount);
				}
		
			}
				
			this.isAvailable=true;
			this.isOnline=true;
			isTimeOut=false;
			
		} catch (UnknownHostException e) {
			isAvailable=true;
			isTimeOut=false;
			System.out.println("Service is offline 'UnknownHostException': "+e.getMessage());
		} catch (ConnectException e) {
			isAvailable=true;
			isTimeOut=false;
			System.out.println("Service is offline 'ConnectException': "+e.getMessage());
		} catch (SocketTimeoutException e) {
			isAvailable=true;
			isTimeOut=true;
			System.out.println("Service timed out 'SocketTimeoutException': "+e.getMessage());
		} catch (IOException e) {
			// Catches I/O failures not matched above; it must stay after its subclasses
			// UnknownHostException, ConnectException and SocketTimeoutException, or Java rejects
			// those catches as unreachable.
			isAvailable=true;
			isTimeOut=false;
			System.out.println("Service is offline 'IOException': "+e.getMessage());
		} catch (Exception e) {
			System.out.println("Error 'Exception': "+e.getMessage());
			isTimeOut=false;
			isAvailable=false;
		}
	}
	
	public boolean isAvailable(){
		return isAvailable;
	}
	
	public boolean isOnline(){
		return isOnline;
	}
	
	public boolean isTimeOut() {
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

	public String getDefaultThreshold() {
		return defaultThreshold;
	}

	@Override
	public int compareTo(PSICQUICServiceVO vo) {
		
		// Returns -1 for a larger count, so ascending sorts place the largest count first; equal
		// counts compare as 0 whatever the names.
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
		// E.g. name "S" and count 1234567 give "S - 1,234,567 available links"; the separator
		// follows the default locale.
		return name + " - " + NUMBER_FORMAT.format(totalCountOfLinks) + " available links";
	}
	
}
