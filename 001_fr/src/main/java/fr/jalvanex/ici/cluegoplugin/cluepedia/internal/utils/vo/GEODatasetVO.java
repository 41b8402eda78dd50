/*
 * Holds one dataset record's metadata and derives links from it: a query URI for all its PubMed
 * IDs and a per-platform file path under its FTP folder. Both ID sets start empty in either
 * constructor and are filled through the live sets the getters return.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Date;
import java.util.SortedSet;
import java.util.TreeSet;

public class GEODatasetVO implements Comparable<GEODatasetVO>{
	
	private String accessionID;
	private String title;
	private String summary;
	private SortedSet<Integer> gpls;
	private Integer sampleNumber;
	private String ftpLink;
	/**
	 * Sorted ascending, so getPubmedLink lists the IDs in numeric order.
	 */
	private SortedSet<Integer> pubmedIds;
	private Date date;
	
	public GEODatasetVO() {
		
		this.pubmedIds = new TreeSet<Integer>();
		this.gpls = new TreeSet<Integer>();
	}

	public GEODatasetVO(String accessionID, String title, String summary, Integer sampleNumber, String ftpLink) {
		
		this.accessionID = accessionID;
		this.title = title;
		this.summary = summary;
		this.sampleNumber = sampleNumber;
		this.ftpLink = ftpLink;
		this.pubmedIds = new TreeSet<Integer>();
		this.gpls= new TreeSet<Integer>();
		
	}
	

	public String getAccessionID() {
		return accessionID;
	}

	public void setAccessionID(String accessionID) {
		this.accessionID = accessionID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public SortedSet<Integer> getGpls() {
		return gpls;
	}

	public Integer getSampleNumber() {
		return sampleNumber;
	}

	public void setSampleNumber(Integer sampleNumber) {
		this.sampleNumber = sampleNumber;
	}

	public String getFtpLink() {
		return ftpLink;
	}

	public void setFtpLink(String ftpLink) {
		this.ftpLink = ftpLink;
	}

	public SortedSet<Integer> getPubmedIds() {
		return pubmedIds;
	}
	
	public String getSummaryHTML(){
		
		String html="<html><table width=\"800\">";
		html+="<tr><td align=\"justify\"><font size=\"2\">"+getSummary()+"</font></td></tr>";
		html+="</table></html>";
		return html;
	}
	
	/**
	 * Builds the term from the set's text form, e.g. {12, 34} prints "[12, 34]" and becomes
	 * "12%2C+34"; an empty set gives an empty term.
	 */
	public URI getPubmedLink() throws MalformedURLException, URISyntaxException{
		
		URL url= new URL("http://www.ncbi.nlm.nih.gov/pubmed/?term="+pubmedIds.toString()
				.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%2C+"));
		return url.toURI();
	}
	
	/**
	 * ftpLink must end with a slash, since none is added. With several platforms the ID is
	 * inserted, e.g. folder "F/", accession "A", ID "P" gives "F/matrix/A-P_series_matrix.txt.gz";
	 * with one or none the gplID is ignored.
	 */
	public String getFtpLink(String gplID){
		
		return ftpLink+"matrix/"+accessionID+
				(gpls.size()>1?"-"+gplID:"")
				+"_series_matrix.txt.gz";
		}
	
	public String toString(){
		System.out.println(gpls);
		return "########\na" +
				"ccessionID:"+accessionID+"\n" +
				"title:"+title+"\n" +
				"summary:"+summary+"\n" +
				"gpl:"+gpls+"\n" +
				"sampleNumber:"+sampleNumber+"\n" +
				"ftpLink:"+ftpLink+"\n" +
				"pubmedIds:"+pubmedIds+"\n" +
				"########";
	}

	/**
	 * Compares the argument to this, so sorting gives descending accession order; a null accession
	 * throws NullPointerException.
	 */
	public int compareTo(GEODatasetVO o) {
		return o.getAccessionID().compareTo(this.getAccessionID());
		
	}

	public void setDate(Date date) {
		this.date=date;
	}
	
	public Date getDate() {
		return date;
	}
	

}
