/*
 * Holds a ClueGO run's log as a list of text lines, together with a selection criteria summary,
 * missing gene IDs per cluster, and metadata on ontologies, identifiers and evidence codes.
 * serializeLogging writes three text entries under zipRootPath+suid into an open zip stream.
 * deserializeLogging reads the same three entries back from a zip file, so both must keep the
 * entry names and line formats in step. Only the log lines, criteria and missing genes go through
 * the zip; the ontology, identifier and evidence maps are set and read through accessors only.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOLogging extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by cluster number, with the gene IDs kept sorted. The map is wrapped as a synchronized
	 * map so several threads can add clusters. It is final, so loading clears and refills the same
	 * instance.
	 */
	private final SortedMap<Integer, SortedSet<String>> geneIDsNotFoundSet = Collections.synchronizedSortedMap(new TreeMap<Integer, SortedSet<String>>());
	private SortedMap<String, NodeShape> ontologiesUsed;
	private Set<String> identifiersUsed;
	private SortedMap<String, String> evidenceCode;
	
	private ArrayList<String> selectionCriteriaSummary;

	public SortedMap<Integer, SortedSet<String>> getGeneIDsNotFoundSet() {
		return geneIDsNotFoundSet;
	}
	
	/**
	 * Returns null when the cluster's set is empty. Otherwise it lists one gene ID per line: {A,
	 * B} becomes the header followed by A and B on separate lines, made by stripping the brackets
	 * from the set's toString and turning each comma separator into a newline.
	 */
	public String getGenesNotFoundList(int clusterNumber){
		String returnString=null;
		if (geneIDsNotFoundSet!=null && geneIDsNotFoundSet.get(clusterNumber).size()>0) {
			returnString="Gene IDs not found (no annotation or wrong ids) in Cluster#"+clusterNumber+":\n";
			returnString+=  geneIDsNotFoundSet.get(clusterNumber).toString().replaceAll("\\[","").replaceAll("\\]","").replaceAll(", ", "\n");
		}
		return returnString;
	}
	
	
	/**
	 * Copies the given entries, so later changes to the caller's list do not alter the stored
	 * summary.
	 */
	public void setSelectionCriteria(ArrayList<String> selectionCriteria){
		this.selectionCriteriaSummary=new ArrayList<String>();
		for (String value:selectionCriteria){
			this.selectionCriteriaSummary.add(value);
		}
	}
	
	public void deserializeLogging(ZipFile clueGOSessionFile, String suid, String zipRootPath) throws IOException{
		
		//Selection Criteria Summary
		ZipEntry selectionCriteriaSummaryEntry=clueGOSessionFile.getEntry(zipRootPath+suid+"/log-selection-criteria.txt");
		BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(clueGOSessionFile.getInputStream(selectionCriteriaSummaryEntry)));
		boolean eof=false;
		selectionCriteriaSummary=new ArrayList<String>();
		while(!eof){
			String line=bufferedReader.readLine(); // line = [value]
			if(line == null){
				eof=true;
			} else{
				selectionCriteriaSummary.add(line);
			}
		}
		bufferedReader.close();
		
		//Logging
		ZipEntry loggingEntry=clueGOSessionFile.getEntry(zipRootPath+suid+"/log.txt");
		bufferedReader=new BufferedReader(new InputStreamReader(clueGOSessionFile.getInputStream(loggingEntry)));
		eof=false;
		// Log lines are appended to this list without clearing it first, unlike the missing-gene
		// map, which is cleared before reading.
		while(!eof){
			String line=bufferedReader.readLine(); // line = [value]
			if(line == null){
				eof=true;
			} else{
				this.add(line);
			}
		}
		bufferedReader.close();
		//Log missing genes
		ZipEntry logMissingGenesEntry=clueGOSessionFile.getEntry(zipRootPath+suid+"/log-missing-genes-per-cluster.txt");
		bufferedReader=new BufferedReader(new InputStreamReader(clueGOSessionFile.getInputStream(logMissingGenesEntry)));
		eof=false;
		this.geneIDsNotFoundSet.clear();
		while(!eof){
			String line=bufferedReader.readLine(); // line = [cluster]\t[gene|gene|...]
			if(line == null){
				eof=true;
			} else {
				// A line such as 3, tab, A|B gives cluster 3 with {A, B}. A line of 3 followed
				// only by a tab, or 3 alone, gives an empty set, since split drops the trailing
				// empty field.
				String[] splitLine=line.split("\t");
				Integer clusterKey=Integer.parseInt(splitLine[0]);
				SortedSet<String> set=new TreeSet<String>();
				if (splitLine.length>1){
					for (String value: splitLine[1].split("\\|")){
						set.add(value);
					}
				}
				this.geneIDsNotFoundSet.put(clusterKey, set);
				
			}
		}
		bufferedReader.close();
		
	}
	
	public void serializeLogging(ZipOutputStream zos, String suid, String zipRootPath) throws IOException{

		//Selection Criteria Summary
		ZipEntry selectionCriteriaSummaryEntry=new ZipEntry(zipRootPath+suid+"/log-selection-criteria.txt");
		zos.putNextEntry(selectionCriteriaSummaryEntry);
		if (this.selectionCriteriaSummary != null){
			for(String logEntry:this.selectionCriteriaSummary) { 
				zos.write((logEntry+"\n").getBytes()); 
			}
		}
		//Logging
		ZipEntry loggingEntry=new ZipEntry(zipRootPath+suid+"/log.txt");
		zos.putNextEntry(loggingEntry);
		for(String logEntry:this) { 
			zos.write((logEntry+"\n").getBytes()); 
		}
		//Log missing genes
		ZipEntry logMissingGenesEntry=new ZipEntry(zipRootPath+suid+"/log-missing-genes-per-cluster.txt");
		zos.putNextEntry(logMissingGenesEntry);
		if (this.geneIDsNotFoundSet != null){
			for(Integer key:this.geneIDsNotFoundSet.keySet()) { 
				// Each cluster becomes one line: cluster 2 with {A, B} is written as 2, a tab,
				// then A|B, which matches what deserializeLogging splits on.
				zos.write(
						(key+"\t"+
			     		this.geneIDsNotFoundSet.get(key).
			     		toString().replaceAll("\\[","").
			     		replaceAll("\\]","").
			     		replaceAll(", ", "|")+"\n")
			     		.getBytes()); 
			      }
		}
	}
	public SortedMap<String, NodeShape> getOntologiesUsed() {
		return ontologiesUsed;
	}
	public void setOntologiesUsed(SortedMap<String, NodeShape> ontologiesUsed) {
		this.ontologiesUsed = ontologiesUsed;
	}

	public Set<String> getIdentifiersUsed() {
		return identifiersUsed;
	}

	public void setIdentifiersUsed(Set<String> identifiersUsed) {
		this.identifiersUsed = identifiersUsed;
	}

	public SortedMap<String, String> getEvidenceCode() {
		return evidenceCode;
	}

	public void setEvidenceCode(SortedMap<String, String> evidenceCode) {
		this.evidenceCode = evidenceCode;
	}
	
	
	
}
