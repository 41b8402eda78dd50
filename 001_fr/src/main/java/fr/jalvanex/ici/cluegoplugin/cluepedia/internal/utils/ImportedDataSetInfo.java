/*
 * Holds the column layout and descriptive metadata of an imported dataset, and renders that
 * metadata as an HTML table. The constructor creates every collection empty, and the getters hand
 * back those same collection objects, so parsing code fills headers, column lists and group data
 * by changing them in place. Metadata arrives through setters and add methods in any order, and
 * getDataSetInfoInHTML reads whatever has been set at the moment it is called. A second instance
 * can be attached as internal dataset info, which this class only stores and returns.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class ImportedDataSetInfo {
	
	private ArrayList<String> completeHeaderList;
	/**
	 * A TreeMap, so entries are kept sorted by header name; the Integer is whatever the filling
	 * code puts in.
	 */
	private SortedMap<String, Integer> headerPostionMap;
	private ArrayList<String> numericColumns;
	private ArrayList<String> textColumns;
	private SortedMap<Integer, SortedMap<String, SortedSet<String>>> groupDataMatrix;
	private ImportedDataSetInfo internalDatasetInfo;
	
	/**
	 * Unlike most text fields here, the title starts as null; hasTitle tests exactly this, and the
	 * HTML shows the text null if it is never set.
	 */
	private String datasetTitle;
	private String datasetAccessionID = "";
	private String datasetStatus = "";
	private String datasetSubmissionDate = "";
	private String datasetLastUpdate = "";
	private ArrayList<String> datasetSummary;
	private String datasetOverallDesign = "";
	private String datasetType = "";
	private ArrayList<String> contributorsList;
	private ArrayList<String> supplementaryFileList;
	private String contactName = "";
	private String address = "";
	private String email = "";
	private String department= "";
	private String institute = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String platformID = "";
	private String platformTaxID = "";
	private String sampleTaxID = "";
	private String zipCode = "";
	/**
	 * Also starts as null, so an unset series relation is rendered as the text null.
	 */
	private String seriesRelation;
	
	public ImportedDataSetInfo(){
		
		completeHeaderList = new ArrayList<String>();
		headerPostionMap = new TreeMap<String, Integer>();
		numericColumns = new ArrayList<String>();
		textColumns = new ArrayList<String>();
		
		contributorsList = new ArrayList<String>();
		supplementaryFileList = new ArrayList<String>();
		
		datasetSummary = new ArrayList<String>();
		
		groupDataMatrix = new TreeMap<Integer, SortedMap<String,SortedSet<String>>>();
	}

	public ArrayList<String> getNumericColumns() {
		return numericColumns;
	}

	public ArrayList<String> getTextColumns() {
		return textColumns;
	}
	
	
	/**
	 * Returns the stored list itself, not a copy, so anything a caller adds is seen by every later
	 * reader.
	 */
	public ArrayList<String> getCompleteHeaderList() {
		return completeHeaderList;
	}

	public SortedMap<String, Integer> getHeaderPostionMap() {
		return headerPostionMap;
	}

	public SortedMap<Integer, SortedMap<String, SortedSet<String>>> getGroupData() {
		return groupDataMatrix;
	}

	public ImportedDataSetInfo getInternalDatasetInfo() {
		return internalDatasetInfo;
	}

	public void setInternalDatasetInfo(ImportedDataSetInfo internalDatasetInfo) {
		this.internalDatasetInfo = internalDatasetInfo;
	}
	
	
	//--------------Series functions-------------------
	
	
	public void setDatasetTitle(String datasetTitle) {
		this.datasetTitle = datasetTitle;
	}

	public void setDatasetAccessionID(String datasetAccessionID) {
		this.datasetAccessionID = datasetAccessionID;
	}

	public void setDatasetStatus(String datasetStatus) {
		this.datasetStatus = datasetStatus;
	}

	public void setDatasetSubmissionDate(String datasetSubmissionDate) {
		this.datasetSubmissionDate = datasetSubmissionDate;
	}

	public void setDatasetLastUpdate(String datasetLastUpdate) {
		this.datasetLastUpdate = datasetLastUpdate;
	}

	/**
	 * Appends rather than replaces; each call becomes its own row under Summary in the HTML, in
	 * call order.
	 */
	public void addDatasetSummary(String datasetSummary) {
		this.datasetSummary.add(datasetSummary);
	}

	public void setDatasetOverallDesign(String datasetOverallDesign) {
		this.datasetOverallDesign = datasetOverallDesign;
	}

	public void setDatasetType(String datasetType) {
		this.datasetType = datasetType;
	}

	/**
	 * Contributors are kept in order, but only the first one added appears in the HTML.
	 */
	public void addContributor(String contributor) {
		this.contributorsList.add(contributor);
	}

	public void addSupplementaryFile(String supplementaryFile) {
		this.supplementaryFileList.add(supplementaryFile);
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}


	public void setDepartment(String department) {
		this.department = department;
	}

	public void setInstitute(String institute) {
		this.institute = institute;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}
	
	public void setPlatformTaxID(String platformTaxID) {
		this.platformTaxID = platformTaxID;
	}
	
	public void setSampleTaxID(String sampleTaxID) {
		this.sampleTaxID = sampleTaxID;
	}
	
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	
	/**
	 * Built by plain concatenation with field values inserted unescaped, so any markup characters
	 * in them become part of the HTML; empty-string defaults leave labels such as TaxID with
	 * nothing after them.
	 */
	public String getDataSetInfoInHTML(){
		String html = "<html><table width=\"800\">";
		html+= "<tr><td align=\"justify\"><b>"+datasetTitle +" "+datasetAccessionID+" Sample TaxID:"+sampleTaxID+"</b></td></tr>";
		html+= "<tr><td><font size=\"2\">(Platform:"+platformID+" TaxID:"+platformTaxID +" "+datasetType+")</font></td></tr>";
		html+= "<tr><td><font size=\"2\">"+datasetSubmissionDate
				+",&nbsp;"+getContributorsList()
				+",&nbsp;"+institute
				+",&nbsp;"+department
				+",&nbsp;"+city
				+",&nbsp;"+country+"</font></td></tr>";
		html+= "<tr><td><b>Design</b></td></tr>";
		html+= "<tr><td align=\"justify\"><font size=\"2\">"+datasetOverallDesign+"</font></td></tr>";
		html+= "<tr><td><b>Summary</b></td></tr>";
		for(String summary: datasetSummary){
			html+= "<tr><td align=\"justify\"><font size=\"2\">"+summary+"</font></td></tr>";
		}
		html+= "<tr><td><b>Supplementary data</b></td></tr>";
		// With no supplementary files the heading is still written, with no rows under it.
		for(String file: supplementaryFileList){
			html+= "<tr><td align=\"justify\"><font size=\"2\">"+file+"</font></td></tr>";
		}
		html+= "<tr><td><b>Series relation:</b></td></tr>";
		html+= "<tr><td><font size=\"2\">"+seriesRelation+"</font></td></tr>";
		html+="</table></html>";
		return html;
	}
	
	/**
	 * True once any non-null title has been set, even an empty one.
	 */
	public boolean hasTitle(){
		if(datasetTitle != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Keeps only the first contributor and always appends et al.: contributors A and B give "A et
	 * al.", and an empty list gives just "et al.".
	 */
	private String getContributorsList(){
		String list = "";
		int cnt = 0;
		for(String name: contributorsList){
			// cnt only lets the first entry through; later names are counted and skipped.
			if(cnt == 0)
				list+=name+" ";
			cnt++;
		}
		list+="et al.";
		return list;
	}

	public void setSeriesRelation(String seriesRelation) {
		this.seriesRelation = seriesRelation;
	}
	
}
