/*
 * Carries the metadata of one GEO dataset and builds the HTML and links shown for it. Both
 * constructors create empty platform and PubMed ID sets, and getGpls and getPubmedIds return those
 * sets themselves, so they can be filled through the getters; getFtpLink and getPubmedLink then
 * read them to build URLs.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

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
	private SortedSet<Integer> pubmedIds;
	private Date date;
	
	public GEODatasetVO(){
		this.pubmedIds = new TreeSet<Integer>();
		this.gpls = new TreeSet<Integer>();
	}
	
	public GEODatasetVO(	String accessionID, 
							String title, 
							String summary, 
							Integer sampleNumber, 
							String ftpLink) {
		super();
		this.accessionID = accessionID;
		this.title = title;
		this.summary = summary;
		this.sampleNumber = sampleNumber;
		this.ftpLink = ftpLink;
		this.pubmedIds = new TreeSet<Integer>();
		this.gpls = new TreeSet<Integer>();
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
		String html = "<html><table width=\"800\">";
		html += "<tr><td align=\"justify\"><font size=\"2\">"+getSummary()+"</font></td></tr>";
		html += "</table></html>";
		return html;
	}
	
	public URI getPubmedLink() throws MalformedURLException, URISyntaxException{
		// Turns the set's "[a, b]" text into "a%2C+b", so IDs {123, 456} give term=123%2C+456, and
		// an empty set gives an empty term.
		return new URL("http://www.ncbi.nlm.nih.gov/pubmed/?term=" + this.pubmedIds.toString().
				replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "%2C+")).toURI();
	}
	
	public String getFtpLink(String gplID){
		// The platform suffix is added only when more than one platform is listed. Accession "X"
		// with two platforms and gplID "96" gives ftpLink + "matrix/X-96_series_matrix.txt.gz";
		// with one platform gplID is ignored. The stored ftpLink is joined without a separator.
		return this.ftpLink + "matrix/" + this.accessionID + (gpls.size()>1 ? "-" + gplID: "")+ "_series_matrix.txt.gz";
	}

	@Override
	public String toString() {
		System.out.println(gpls);
		return "########\n"
				+ "accessionID:" + accessionID + "\n"
				+ "title:" + title + "\n"
				+ "summary:" + summary + "\n"
				+ "gpl:" + gpls + "\n"
				+ "sampleNumber:" + sampleNumber + "\n"
				+ "ftpLink:" + ftpLink + "\n"
				+ "pubmedIds:" + pubmedIds + "\n"
				+ "########";
	}

	@Override
	public int compareTo(GEODatasetVO o) {
		// Compares o to this rather than this to o, so sorting puts accession IDs in descending
		// order.
		return o.getAccessionID().compareTo(this.getAccessionID());
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public Date getDate() {
		return date;
	}
}
