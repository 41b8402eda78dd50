/*
 * Static helpers that read and write the tab- or comma-separated tables CluePedia works with:
 * expression and group tables, survival columns, additional-edge files, and gene and article
 * exports. Most readers follow one pattern. They pick the delimiter from a ".csv" in the path and
 * estimate the uncompressed size for progress. They then scan lines, skipping blank ones and those
 * starting with "!", and treat the first kept line as the header. readExpressionDataset needs an
 * ImportedDataSetInfo whose header map holds the chosen id column, as importDataset builds.
 * readAdditionalEdgesHeader reads only the first line of an edge file, while readAdditionalEdges
 * reads the file twice: once to detect identifier types and once to build the edge map.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ImportedDataSetInfo;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public class CluePediaFileIO {

	/**
	 * Day.month.year pattern with two-digit day and month and a four-digit year; SimpleDateFormat
	 * keeps mutable state, so this shared instance needs outside locking if several threads use it
	 * at once.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * Runs one article lookup through getPubMedInfo and prints its seven tab-separated fields, or
	 * the stack trace if the request fails.
	 */
	public static void main(String[] args){
		try {
			System.out.println(getPubMedInfo("30188739"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Builds a gzip additional-edges file for one prefix from two downloaded interaction lists.
	 * The default list only marks pairs; every pair of the liberal list is written as gene, miRNA
	 * and score. A pair found in both lists scores -1.0, and a pair found only in the liberal list
	 * scores -0.5. An IOException is printed together with the last line read and is not rethrown.
	 */
	private static void createMIR_FILE2(String prefix, String outFilePath){
		BufferedReader bufferedReader = null;
		OutputStream out = null;
		String line = null;
		boolean eof = false;
		String[] splitLine = null;
		String[] gene_ids = null;
		try{
			String liberalSelectionURL = new StringBuilder().append("http://mirtar.mbc.nctu.edu.tw/human/download/NCBI/liberal/Interactions.").append(prefix).append(".tgz").toString();
			String defaultSelectionURL = new StringBuilder().append("http://mirtar.mbc.nctu.edu.tw/human/download/NCBI/default/Interactions.").append(prefix).append(".tgz").toString();
			
			// Keys are the mir id and gene id concatenated with no separator, e.g. "m1" and "g2"
			// give "m1g2"; the second pass builds the same key for its lookups.
			SortedSet<String> restricted = new TreeSet<String>();
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(defaultSelectionURL)));
			while(!eof){
				line = bufferedReader.readLine();
				if (line == null){
					eof = true;
				}else{
					splitLine = line.split("\t");
					// A row needs at least two tab-separated cells, and the line starting with
					// "interactions" is the column header, so it is skipped. The second cell holds
					// several gene ids separated by ";", and each becomes its own pair.
					if(splitLine.length>1 && !line.startsWith("interactions")){
						
						String mir_id = splitLine[0];
						gene_ids = splitLine[1].split(";");
						for(String gene_id: gene_ids){
							restricted.add(new StringBuilder().append(mir_id).append(gene_id).toString());
						}
					}
					
					
				}
			}
			bufferedReader.close();
			
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(liberalSelectionURL)));
			out = new GZIPOutputStream(new FileOutputStream(outFilePath));
			
			// Header line in the additional-edges format: column 0 carries the "AdditionalEdges#"
			// marker, columns 0 and 1 are the two node ids, and the third column is a SCORE|
			// column that readAdditionalEdgesHeader keys by the text after the first "|".
			out.write(new StringBuilder()
            .append("AdditionalEdges#gene\tmiRNA\tSCORE|score_")
            .append(prefix)
            .append("\n")
            .toString().getBytes());
			
			
			// The loop state shared with the first pass is reset here; if eof were left true, the
			// second loop would not run at all.
			eof = false;
			splitLine = null;
			
			gene_ids = null;
			while(!eof){
				line = bufferedReader.readLine();
				if (line == null){
					eof = true;
				}else{
					splitLine = line.split("\t");
					if(splitLine.length>1 && !line.startsWith("interactions")){
						
						String mir_id = splitLine[0];
						gene_ids = splitLine[1].split(";");
						for(String gene_id: gene_ids){
							String score;
							if(restricted.contains(new StringBuilder().append(mir_id).append(gene_id).toString())){
								score = "-1.0";
							}else{
								score = "-0.5";
							}
							
							out.write(new StringBuilder()
                            .append(gene_id)
                            .append("\t")
                            .append(mir_id)
                            .append("\t")
                            .append(score)
                            .append("\n")
                            .toString().getBytes());
						}
					}
					
					
				}
			}
			
			out.close();
			
			bufferedReader.close();
			
		} catch (IOException e) {
			System.out.println(line);
			e.printStackTrace();
		}
	}
	
	
	public static void main2(String[] args){
	}

	/**
	 * Streams a gzip-compressed remote file and writes it line by line into a new gzip file at
	 * outputPath, so the result holds the same text with every line ended by "\n". The response
	 * body must itself be gzip data, or the GZIPInputStream constructor fails before anything is
	 * read. Progress is given in kilobytes of decompressed text rather than as a percentage,
	 * because the total size is not known.
	 */
	public static void downloadGEOFile(String inputUrlString, String outputPath, ClueGOProgressListener downloadListener) throws OutOfMemoryError, FileNotFoundException, IOException{
		
		URL url = new URL(inputUrlString);
		URLConnection con = url.openConnection();
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath));
		
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(new GZIPInputStream(con.getInputStream())));
		
		int amount = 0;
		boolean eof = false;
		
		while (!eof) {
			
			String line = bufferedReader.readLine();
			if (line == null){
			
				eof = true;
			}else{
						
	
				out.write(new StringBuilder().append(line).append("\n").toString().getBytes());
				out.flush();
				
				// Progress is sent before the current line is counted, so each report lags one
				// line, and line terminators are never counted. Example: 3000 bytes read so far
				// reports Math.round(3000 / 1024.0) = 3 kb.
				if(downloadListener != null){
					downloadListener.setProgress(Math.round(amount / 1024.0), "kb read");
				}
				
				amount += line.getBytes().length;
				
			}
		}
		bufferedReader.close();
		out.close();
		// The closing call passes 100.0 with the total, e.g. 10240 bytes gives "10kb read download
		// finished".
		if(downloadListener != null){
			downloadListener.setProgress(100.0,
					new StringBuilder().append(Long.valueOf(Math.round(amount / 1024.0))).append("kb read download finished").toString());
		}
	}
	
	/**
	 * Converts a local prediction table into a gzip additional-edges file with a miRNA column, a
	 * gene column and three SCORE columns named after prefix. The first input line is skipped as
	 * its header. From every other line, columns 0, 2, 14, 15 and 18 are taken, so each line must
	 * have at least 19 tab-separated cells. An IOException is printed with the last line read and
	 * is not rethrown.
	 */
	private static void createMIR_FILE(String prefix, String inFilePath, String outFilePath){
		BufferedReader bufferedReader = null;
		int cnt = 0;
		OutputStream out = null;
		String line = null;
		try{
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(inFilePath)));
			out = new GZIPOutputStream(new FileOutputStream(outFilePath));
			//this is the additional header
			out.write(new StringBuilder()
	                .append("AdditionalEdges#miRNA\tgene\tSCORE|conservation_")
	                .append(prefix)
	                .append("\tSCORE|align_score/100_")
	                .append(prefix)
	                .append("\tSCORE|mirsvr_score*(-1)_")
	                .append(prefix)
	                .append("\n")
	                .toString().getBytes());
	
	        boolean eof = false;
	        String[] splitLine = null;		
	
	        	        
	        while (!eof) {
	                line = bufferedReader.readLine();
					if (line == null){

							eof = true;
					}else{
							// cnt counts every line, the header included, so cnt == 0 holds only
							// for the first line of the input.
							if(cnt != 0){
							splitLine = line.split("\t");
							
							String mirbase_acc = splitLine[0];
							
							String gene_id = splitLine[2];
							String conservation = splitLine[14];
							// The align score is divided by 100 and the mirsvr score is negated,
							// e.g. 150 becomes 1.5 and -0.7 becomes 0.7, matching the "/100" and
							// "*(-1)" in the header names. A non-numeric cell throws
							// NumberFormatException, which the IOException handler does not catch.
							String align_score = new StringBuilder().append(Float.parseFloat(splitLine[15])/100).toString();
							String mirsvr_score = new StringBuilder().append(Float.parseFloat(splitLine[18])*(-1)).toString();
							

							out.write(new StringBuilder()
                            .append(mirbase_acc)
                            .append("\t")
                            .append(gene_id)
                            .append("\t")
                            .append(conservation)
                            .append("\t")
                            .append(align_score)
                            .append("\t")
                            .append(mirsvr_score)
                            .append("\n")
                            .toString().getBytes());

							out.flush();
					}
							
					cnt++;
								
					}
	        }
	        out.close();
	        
		} catch (IOException e) {
			System.out.println(line);
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves name against the classpath root by prefixing "/", so "data/x.txt" is looked up as
	 * "/data/x.txt". The resulting URL, which is null when no such resource exists, is handed to
	 * ClueGOFileIO.jarInputStreamReader.
	 */
	public static InputStream jarInputStreamReader(String name) throws IOException{
		URL url = CluePediaFileIO.class.getResource(new StringBuilder().append("/").append(name).toString());
		return ClueGOFileIO.jarInputStreamReader(url);
	}
	
	/**
	 * Copies every resource listed in rootPath/files-to-extract out of the jar into
	 * destinationPath, keeping the sub-directories given in each entry. Each list line is a
	 * "/"-separated path relative to rootPath. A file that already exists at its target is left
	 * untouched, so a second run only adds the missing ones. A target name ending in ".gz" or
	 * ".zip" is written through gzip or zip compression; any other name is written as plain text.
	 */
	public static void copyCluePediaSourceFilesFromJarToLocalFileSystem(String rootPath, String destinationPath) throws ZipException, IOException{
		
		File directory = new File(destinationPath);
		
		if(!directory.exists()){
			directory.mkdirs(); 	  
		} 
		
		// The list itself is opened as a resource URL; getResource returns null when
		// rootPath/files-to-extract is missing, and calling openConnection on that null ends the
		// method with a NullPointerException.
		InputStream in = ClueGOFileIO.urlInputStreamReader(
                CluePediaFileIO.class.getResource(new StringBuilder().append("/")
                		.append(rootPath).append("/").append("files-to-extract").toString()).openConnection().getURL());
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
		String sourceFileName;
		while ((sourceFileName = reader.readLine()) != null) {
			
			String[] fileNameSplit = sourceFileName.split("/");
			
			String fileName = "";
			String filedestinationDirectory = destinationPath;
			
			// All segments but the last extend the target directory, and the last becomes the file
			// name, e.g. "a/b/c.txt.gz" gives directory destinationPath/a/b and file c.txt.gz.
			for(int i = 0 ; i < fileNameSplit.length; i++){
				if(i < fileNameSplit.length -1){
					filedestinationDirectory = new StringBuilder().append(filedestinationDirectory).append(File.separator).append(fileNameSplit[i]).toString();
				}else{
					fileName = fileNameSplit[i];
				}
			}
			
			if(! new File(filedestinationDirectory).exists()){
				new File(filedestinationDirectory).mkdirs();
			}
			
			File newFile = new File(new StringBuilder().append(filedestinationDirectory).append(File.separator).append(fileName).toString());
			if(! newFile.exists()){
				OutputStream out = null;
				if(fileName.endsWith(".gz")){
					out = new GZIPOutputStream(new FileOutputStream(new StringBuilder().append(filedestinationDirectory).append(File.separator).append(fileName).toString()));
			    }else if(fileName.endsWith(".zip")){
			    	// A ".zip" target gets one entry named after the file minus its ".zip" suffix,
			    	// e.g. "table.txt.zip" holds the entry "table.txt".
			    	out = new ZipOutputStream(new FileOutputStream(new StringBuilder().append(filedestinationDirectory).append(File.separator).append(fileName).toString()));
			    	((ZipOutputStream) out).putNextEntry(new ZipEntry(fileName.substring(0, fileName.length() - 4)));
			    }else{
					out = new FileOutputStream(new StringBuilder().append(filedestinationDirectory).append(File.separator).append(fileName).toString());
				}
				
				// The source is read as text and rewritten line by line with "\n" endings, so line
				// breaks are normalized and String.getBytes encodes the text in the platform
				// default charset.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(CluePediaFileIO.jarInputStreamReader(new StringBuilder().append(rootPath).append("/").append(sourceFileName).toString())));
				
				boolean eof = false;
				while (!eof) {
					String line = bufferedReader.readLine();
					if (line == null){
						eof = true;
					}else{
						out.write(new StringBuilder().append(line).append("\n").toString().getBytes());
					}
					out.flush();
				}
				out.close();
				bufferedReader.close();
			}
		}
		reader.close();
	}
	
	/**
	 * Scans a dataset once to learn its header, which columns are numeric, the series metadata
	 * from "!Series_" lines, and any sample groups. Column names must be unique, or
	 * DuplicateNameException is thrown, and the header needs at least two columns, or
	 * FileFormatException is thrown; both cases close the reader first. Only the header and the
	 * first data row are split into columns, so column typing rests on that one row. The group
	 * rows gathered on the way become a second ImportedDataSetInfo, attached as the internal
	 * dataset info.
	 */
	public static ImportedDataSetInfo importDataset(String inputLink, boolean isURL, boolean isGroupData, ClueGOProgressListener progressListener) throws IOException, ArrayIndexOutOfBoundsException, DuplicateNameException, FileFormatException{

		String delimiter = "\t";
		// A ".csv" anywhere in the path, not only at its end, switches to comma-separated reading;
		// any other path is read as tab-separated.
		if(inputLink.contains(".csv")){
			delimiter = ",";
		}
		
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		long fileLength = 0l;
		
		if(isURL){
			
			inputStream = ClueGOFileIO.urlInputStreamReader(inputLink);
			if(inputLink.endsWith(".gz")){
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			}else{
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			}
			
		}else{
			inputStream = ClueGOFileIO.fileInputStreamReader(inputLink);
			
			if(inputLink.endsWith(".gz")){
				// the last four bytes of a gzip file hold the uncompressed size (little endian)
				RandomAccessFile raf = new RandomAccessFile(inputLink, "r");
				raf.seek(raf.length() - 4);
				int b4 = raf.read();
				int b3 = raf.read();
				int b2 = raf.read();
				int b1 = raf.read();
				// Example: trailer bytes 0x10 0x27 0x00 0x00, read in file order, give b4=16,
				// b3=39, b2=0, b1=0 and a fileLength of 39*256+16 = 10000. The trailer holds the
				// size modulo 2^32; a value with the top bit set comes out negative as an int,
				// which leaves fileLength negative so the kilobyte progress branch is used.
				fileLength = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
				raf.close();				
			}else if(inputLink.endsWith(".zip")){
				ZipFile zipFile = new ZipFile(inputLink);
				// Only the first archive entry is sized; ZipEntry.getSize returns -1 when the size
				// is unknown, which leaves fileLength non-positive so progress falls back to
				// kilobytes.
				fileLength = zipFile.entries().nextElement().getSize();
				zipFile.close();
			}else{
				fileLength = new File(inputLink).length();
			}
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		}	
		
		boolean eof = false;
		int totalLineCounter = 0;
		int cnt = 0;
		long dataRead = 0l;
		String[] splittedLine = null;
		SortedMap<Integer, String> columnPositions = new TreeMap<Integer, String>();
		
		ImportedDataSetInfo datasetInfo = new ImportedDataSetInfo();
		ArrayList<String[]> groupData = new ArrayList<String[]>();
		
        boolean is_geo_file = false;
        boolean id_ref_found = false;
		
		while (!eof) {
			String line = bufferedReader.readLine();
			
			if (line == null){
				eof = true;
			}else{
				
				// A first line starting with "!" marks a series-matrix style file. In such a file,
				// lines before the "ID_REF" line are ignored for header and typing even when they
				// do not start with "!", so the ID_REF row becomes the header.
				if(totalLineCounter == 0 && line.startsWith("!")) {
					is_geo_file = true;
				}
				// Quotes are stripped before the test, so a quoted "ID_REF" also counts; once set,
				// the flag stays set for the rest of the file.
				if(line.replaceAll("\"", "").startsWith("ID_REF")) {
					id_ref_found = true;
				}
				
				if(!line.startsWith("!") && !line.trim().equals("") && !(is_geo_file && !id_ref_found)){
										
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);
					// cnt counts only lines that passed the filter above, so 0 is the header and 1
					// is the first data row; later rows are read only for progress and metadata.
					if(cnt == 0){
						
						if(splittedLine.length == 0 ){
							bufferedReader.close();
							throw new FileFormatException("The file is empty! Please make sure that the file has at least 2 columns!");
						}else if( splittedLine.length == 1 ){
							bufferedReader.close();
							throw new FileFormatException("The file has only 1 column! Please make sure that the file has at least 2 columns!");
						}
						
						
						for (int i = 0; i < splittedLine.length; i++) {
							// For group data, header names are trimmed and every whitespace
							// character becomes "-", e.g. "sample A" becomes "sample-A"; this form
							// is also stored in columnPositions, which supplies the group members
							// below.
							String headerEntry = (isGroupData) ? splittedLine[i].trim().replaceAll("\\s", "-") : splittedLine[i];
							// A name that repeats after this normalization, e.g. "a b" and "a-b"
							// in group mode, also counts as a duplicate.
							if (datasetInfo.getHeaderPostionMap().containsKey(headerEntry)) {
								bufferedReader.close();
 								throw new DuplicateNameException(new StringBuilder().append("Duplicate column name '").append(headerEntry).append("'! Please make sure that all column names are unique!").toString());
							}
							
							datasetInfo.getHeaderPostionMap().put(headerEntry,Integer.valueOf(i));
							columnPositions.put(Integer.valueOf(i), headerEntry);
							datasetInfo.getCompleteHeaderList().add(headerEntry);
						}
						// The header row also goes into groupData. Its first cell does not start
						// with "!", so it later yields a group column named after that first cell,
						// with one group per header entry.
						groupData.add(line.split(delimiter));
					}else if(cnt == 1){
						
						for (int i = 0; i < splittedLine.length; i++) {
							try{
								// A cell counts as numeric when the Float constructor accepts it,
								// e.g. "2.5" or "NaN"; any other cell, including an empty one,
								// marks its column as text.
								new Float(splittedLine[i]);
								datasetInfo.getNumericColumns().add(columnPositions.get(Integer.valueOf(i)));
							}catch (NumberFormatException ex) {
								datasetInfo.getTextColumns().add(columnPositions.get(Integer.valueOf(i)));
							}
						}
					}
					cnt++;
				}
				
				
				// Series metadata is read from "!Series_" lines wherever they appear, taking the
				// second delimiter-separated cell with its quotes removed; a line with no second
				// cell throws ArrayIndexOutOfBoundsException. For a repeated line, each set...
				// call replaces the earlier value, while each add... call runs once per matching
				// line.
				if(line.startsWith("!Series_title")){
					datasetInfo.setDatasetTitle(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_geo_accession")){
					datasetInfo.setDatasetAccessionID(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_status")){
					datasetInfo.setDatasetStatus(line.split(delimiter)[1].replaceAll("\"",""));
				}
	
				if(line.startsWith("!Series_submission_date")){
					datasetInfo.setDatasetSubmissionDate(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_last_update_date")){
					datasetInfo.setDatasetLastUpdate(line.split(delimiter)[1].replaceAll("\"",""));
				}
	
				if(line.startsWith("!Series_summary")){
					datasetInfo.addDatasetSummary(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_overall_design")){
					datasetInfo.setDatasetOverallDesign(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_type")){
					datasetInfo.setDatasetType(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contributor")){
					datasetInfo.addContributor(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_name")){
					datasetInfo.setContactName(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_email")){
					datasetInfo.setEmail(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_department")){
					datasetInfo.setDepartment(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_institute")){
					datasetInfo.setInstitute(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_address")){
					datasetInfo.setAddress(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_city")){
					datasetInfo.setCity(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_state")){
					datasetInfo.setState(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_country")){
					datasetInfo.setCountry(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_contact_zip/postal_code")){
					datasetInfo.setZipCode(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_platform_id")){
					datasetInfo.setPlatformID(line.split(delimiter)[1].replaceAll("\"",""));
				}
			
				if(line.startsWith("!Series_platform_taxid")){
					datasetInfo.setPlatformTaxID(line.split(delimiter)[1].replaceAll("\"",""));
				}
			
				if(line.startsWith("!Series_sample_taxid")){
					datasetInfo.setSampleTaxID(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_supplementary_file")){
					datasetInfo.addSupplementaryFile(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				if(line.startsWith("!Series_relation")){
					datasetInfo.setSeriesRelation(line.split(delimiter)[1].replaceAll("\"",""));
				}
				
				// Sample characteristic and description lines, and the ID_REF line, are kept for
				// grouping. An ID_REF header is then stored twice, which adds nothing new because
				// group members are held in sorted sets.
				if(line.startsWith("!Sample_characteristics") || line.startsWith("!Sample_description") || line.startsWith("ID_REF")){
					groupData.add(line.split(delimiter));
				}
				
				// The percentage is computed before the current line is added, and line
				// terminators are never counted, so it stays a little under 100; e.g. 250000 of
				// 1000000 bytes read reports 25.
				if(progressListener != null){
					if(fileLength > 0){
						float progress = (float) dataRead / (float) fileLength *100.0f;
						progressListener.setProgress(Math.round(progress));
					}else{
						progressListener.setProgress(Math.round(dataRead / 1024.0), "kb read");
					}
				}
				dataRead += line.getBytes().length;
			}
			totalLineCounter++;
		}							
		bufferedReader.close();
		
		// Only the kilobyte mode gets a closing message; in percentage mode the last report is
		// whatever the final line produced.
		if(progressListener != null && fileLength <= 0){
			progressListener.setProgress(100.0,
					new StringBuilder().append(Long.valueOf(Math.round(dataRead / 1024.0))).append("kb read download finished").toString());
		}
		// groupData is empty only when no header line was found, e.g. a file of nothing but blank
		// and "!" lines, and then no internal info is attached.
		if(groupData.size() > 0){
			
			ImportedDataSetInfo groupDataSetInfo = new ImportedDataSetInfo();
			SortedMap<String, SortedMap<String,SortedSet<String>>> groupDataMatrix = new TreeMap<String, SortedMap<String,SortedSet<String>>>();
			
			int groupCounter = 1;
			boolean increaseGroupCounter = false;
						
			// Each kept row is read from its second cell on, with cell i belonging to header
			// column i. A "key: value" cell gives column key, with whitespace turned to "-", and
			// group value. A row whose first cell does not start with "!" gives a column named
			// after that cell, with the cell itself as group. Any other "!" row gives a column
			// "Group" plus groupCounter. Example: "tissue: liver" in column GSM1 adds GSM1 to
			// groupDataMatrix["tissue"]["liver"].
			for(String[] data: groupData){
				for(int i = 0; i < data.length; i++){
					if(i>0){
						
						String[] cellParts = data[i].replaceAll("\\\"", "").split(":");
						
						String columnName = "";
						String group = "";
						
						
						if(cellParts.length > 1){	
			
							columnName = cellParts[0].trim().replaceAll("\\s", "-");
							group = cellParts[1].trim();
							
						}else{
							if(!data[0].startsWith("!")){
								columnName = data[0].replaceAll("\\s", "-");
								group = data[i].trim();
							}else{
								if(!cellParts[0].trim().equals("")){
									
									group = cellParts[0].trim().replaceAll("\\s", "-");
									columnName = new StringBuilder().append("Group").append(groupCounter).toString();
									
									increaseGroupCounter = true;
								}
							}
						}
						
						// A cell that yields an empty column or group, such as a blank cell in a
						// "!" row, is skipped.
						if(!group.equals("") && !columnName.equals("")){

							
							if(groupDataMatrix.containsKey(columnName)){
								if(groupDataMatrix.get(columnName).containsKey(group)){
									groupDataMatrix.get(columnName).get(group).add(columnPositions.get(i));
								}else{
									SortedSet<String> set = new TreeSet<String>();
									set.add(columnPositions.get(i));
									groupDataMatrix.get(columnName).put(group, set);
								}
							}else{
								SortedMap<String,SortedSet<String>> groupInfo = new TreeMap<String,SortedSet<String>>();
								SortedSet<String> set = new TreeSet<String>();
								set.add(columnPositions.get(i));
								groupInfo.put(group, set);
								groupDataMatrix.put(columnName, groupInfo);
							}
						}
						
					}
				}
				// Once increaseGroupCounter has been set, the counter advances after every later
				// row, so successive description rows land in Group1, Group2 and so on.
				if(increaseGroupCounter){
					groupCounter++;
				}
			}
			
			// In this branch an extra "All" column is always added, with the single group "all"
			// holding every header name, the id column included.
			SortedSet<String> all = new TreeSet<String>(new ArrayList<String>(columnPositions.values()));
			SortedMap<String,SortedSet<String>> allData = new TreeMap<String,SortedSet<String>>();
			allData.put("all", all);
			groupDataMatrix.put("All", allData);
			
			cnt = 0;
			
			// Group columns get positions 0, 1, 2 and so on in the sorted order of their names;
			// each position maps to its group-to-members map in getGroupData, and every one is
			// recorded as a text column.
			for(String col: groupDataMatrix.keySet()){
				groupDataSetInfo.getHeaderPostionMap().put(col, Integer.valueOf(cnt));
				groupDataSetInfo.getCompleteHeaderList().add(col);
				groupDataSetInfo.getTextColumns().add(col);
				groupDataSetInfo.getGroupData().put(Integer.valueOf(cnt), groupDataMatrix.get(col));
				cnt++;
			}
		
			datasetInfo.setInternalDatasetInfo(groupDataSetInfo);
			
			return datasetInfo;
		}
		return datasetInfo;
	}
	
	/**
	 * Reads one column into a sorted map keyed by each row's first cell, typed by entryType. For
	 * Double, numbers are parsed and unparsable cells become NaN. For Integer, cells starting with
	 * Y or y or equal to "1" give 1, those starting with N or n or equal to "0" give 0, and
	 * anything else gives -1. The first kept line is the header; rows too short for columnPosition
	 * are ignored, and a repeated id replaces its earlier value. Any other entryType stores
	 * nothing.
	 */
	public static <T> SortedMap<String, T> importSurvivalDataInfo(String inputFile, Integer columnPosition, Class<T> entryType) throws IOException{
		
		SortedMap<String, T> dataMap = new TreeMap<String, T>();
		
		String delimiter = "\t";
		if(inputFile.contains(".csv"))
			delimiter = ",";
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(inputFile)));		
				
		boolean eof = false;
		int cnt = 0;
		// failedCounter starts at 1 for the header, which cnt also counts, so failedCounter == cnt
		// means every data row failed. With 3 data rows all unparsable, both counters end at 4 and
		// an IOException is thrown. A header-only file ends at 1 == 1 and also throws, while a
		// file with no kept lines returns an empty map.
		int failedCounter = 1;
		String uniqueID;
		String value;
		
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
			}else{
				if(!line.startsWith("!") && !line.trim().equals("")){
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);
					if(cnt > 0){
						
						if( columnPosition >= 0 && columnPosition < splittedLine.length){
							uniqueID = splittedLine[0];
							value = splittedLine[columnPosition];
							
							if(entryType == Double.class){
								try{
									dataMap.put(uniqueID, (T) Double.valueOf(Double.parseDouble(value)));
								}catch(NumberFormatException ex){
									dataMap.put(uniqueID, (T) Double.valueOf(Double.NaN));
									failedCounter++;
								}

							}else if(entryType == Integer.class){
								
								// The checks run in order, so "Yes" or "y" matches the first
								// branch and "No" the second, while "2" or "true" fall through to
								// -1 and count as failures.
								if(value.toUpperCase().startsWith("Y") || value.equals("1")){
									dataMap.put(uniqueID, (T) Integer.valueOf(1));
								}else if(value.toUpperCase().startsWith("N") || value.equals("0")){
									dataMap.put(uniqueID, (T) Integer.valueOf(0));
								}else{
									dataMap.put(uniqueID, (T) Integer.valueOf(-1));
									failedCounter++;
								}
								
							}
						}
				
					}
					cnt++;		
				}
			}
		}
		if(failedCounter == cnt){
			bufferedReader.close();
			if(entryType == Integer.class){
				throw new IOException("The selected column does not contain N../Y.. or 0/1");
			}else{
				throw new IOException("The selected column is not numeric!");
			}
		}
		bufferedReader.close();
		
		return dataMap;
	}

	/**
	 * Maps each value of one column to the sorted set of first-column ids that have it. The first
	 * kept line is the header. Every later row's first cell is also gathered into all, which is
	 * returned under the key "all" only when columnPosition is negative, since then no group
	 * column is read. Example: rows s1/A, s2/B and s3/A with column 1 give {A=[s1, s3], B=[s2]}.
	 */
	public static SortedMap<String,SortedSet<String>> importGroupInfo(String inputFile, Integer columnPosition, ClueGOProgressListener progressListener) throws IOException{
		
		SortedMap<String,SortedSet<String>> groupInfo = new TreeMap<String,SortedSet<String>>();
		
		String delimiter = "\t";
		if(inputFile.contains(".csv"))
			delimiter = ",";
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(inputFile)));		
		
		long fileLength = 0l;
		if(inputFile.endsWith(".gz")){
			RandomAccessFile raf = new RandomAccessFile(inputFile, "r");
			raf.seek(raf.length() - 4);
			int b4 = raf.read();
			int b3 = raf.read();
			int b2 = raf.read();
			int b1 = raf.read();
			fileLength = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
			raf.close();				
		}else if(inputFile.endsWith(".zip")){
			ZipFile zipFile = new ZipFile(inputFile);
			fileLength = zipFile.entries().nextElement().getSize();
			zipFile.close();
		}else{
			fileLength = new File(inputFile).length();
		}
	
		boolean eof = false;
		int cnt = 0;
		long dataRead = 0l;
		String group;
		String[] splittedLine = null;
		SortedSet<String> all = new TreeSet<String>();
		
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
				continue;
			}else{
				if(!line.startsWith("!") && !line.trim().equals("")){
					
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);
					
					if(cnt > 0){
						// A row too short for columnPosition still joins all but is placed in no
						// group.
						all.add(splittedLine[0]);
						if( columnPosition >= 0 && columnPosition < splittedLine.length){
							
							group = splittedLine[columnPosition];
							
							if(groupInfo.containsKey(group)){
								groupInfo.get(group).add(splittedLine[0]);
							}else{
								SortedSet<String> set = new TreeSet<String>();
								set.add(splittedLine[0]);
								groupInfo.put(group, set);
							}
							
						}
					}
					cnt++;		
				}
			}
			float progress = (float) dataRead / (float) fileLength *100.0f;
			if(progressListener != null){
				progressListener.setProgress(Math.round(progress));
			}
			dataRead += line.getBytes().length;
		}
		bufferedReader.close();
		
		if(columnPosition < 0){
			groupInfo.put("all", all);
		}
		
		return groupInfo;
	}

	/**
	 * Reads the chosen experiment columns of every data row into one float array per row, keyed by
	 * the row id taken from the selectedItem column. selectedItem must be a key of the header map,
	 * or unboxing the null position throws NullPointerException. Row ids are kept in file order in
	 * rowNames and made unique with a "|dupN" suffix. Cells that are not numbers, or that lie past
	 * the end of the row, become NaN, so ragged rows are accepted.
	 */
	public static ExpressionDatasetImpl readExpressionDataset(String inputLink, ImportedDataSetInfo importedDataSetInfo, String selectedItem, ArrayList<ExperimentVO> selectedExperimentData, boolean isURL, boolean isCorrelationAnalysis, ClueGOProgressListener progressListener) throws IOException, DuplicateNameException{
	
		String delimiter = "\t";
		if(inputLink.contains(".csv"))
			delimiter = ",";
		
		int idHeaderPosition = importedDataSetInfo.getHeaderPostionMap().get(selectedItem).intValue();
		
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		long fileLength = 0l;
		
		if(isURL){
			
			inputStream = ClueGOFileIO.urlInputStreamReader(inputLink);
			if(inputLink.endsWith(".gz")){
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			}else{
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			}
			
		}else{
			inputStream = ClueGOFileIO.fileInputStreamReader(inputLink);
			
			if(inputLink.endsWith(".gz")){
				RandomAccessFile raf = new RandomAccessFile(inputLink, "r");
				raf.seek(raf.length() - 4);
				int b4 = raf.read();
				int b3 = raf.read();
				int b2 = raf.read();
				int b1 = raf.read();
				fileLength = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
				raf.close();				
			}else if(inputLink.endsWith(".zip")){
				ZipFile zipFile = new ZipFile(inputLink);
				fileLength = zipFile.entries().nextElement().getSize();
				zipFile.close();
			}else{
				fileLength = new File(inputLink).length();
			}
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		}	
		
		boolean eof = false;
		int cnt = 0;
		long dataRead = 0l;
		
		String[] splittedLine = null;
		
		ArrayList<String> rowNames = new ArrayList<String>();
		
		SortedSet<String> uniqueVariableName = new TreeSet<String>();
		
		SortedMap<String, SortedMap<String,float[]>> dataMap = new TreeMap<String, SortedMap<String,float[]>>();
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
				continue;
			}else{
				if(!line.startsWith("!") && !line.trim().equals("")){
					
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);

					// The id column is read before the header check, so every kept line, the
					// header included, must reach idHeaderPosition; a row with a blank id is
					// skipped but still counted.
					String variableName = splittedLine[idHeaderPosition];
					if(cnt > 0 && !variableName.trim().equals("")){

						if(uniqueVariableName.contains(variableName)){
							
							// duplicate row names get a "|dupN" suffix
							String alternativeDuplicateName = new StringBuilder().append(variableName).append("|dup1").toString();
							
							// Example: with "TP53" and "TP53|dup1" already taken, the loop
							// replaces "|dup1" by "|dup2" and stops at "TP53|dup2" if that name is
							// free. Each step rewrites the suffix in place, so a name never
							// carries more than one suffix.
							int dupCounter = 1;
							while(uniqueVariableName.contains(alternativeDuplicateName)){
								alternativeDuplicateName = alternativeDuplicateName.replaceAll(new StringBuilder().append("\\|dup").append(dupCounter).toString(), new StringBuilder().append("|dup").append(dupCounter+1).toString());
								
								dupCounter++;
							}

							rowNames.add(alternativeDuplicateName);
							uniqueVariableName.add(alternativeDuplicateName);
							variableName = alternativeDuplicateName;
						}else{
							rowNames.add(variableName);
							uniqueVariableName.add(variableName);
						}
						
						// Index k of dataArray belongs to element k of selectedExperimentData, in
						// that list's order rather than the file's column order.
						float [] dataArray = new float [selectedExperimentData.size()];
				
						int rowCnt = 0;
						for(ExperimentVO experimentVO: selectedExperimentData){
							float arrayValue = Float.NaN;
							
							try{
								arrayValue = Float.parseFloat(splittedLine[experimentVO.getColumnPosition()]);
							}catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
							}
							
							dataArray[rowCnt] = arrayValue;
									
							rowCnt++;
						}

						if(dataMap.containsKey(variableName)){
							if(isCorrelationAnalysis){
								bufferedReader.close();
								throw new DuplicateNameException(new StringBuilder().append("Duplicate row name '").append(variableName).append("'! Please make sure that all row names (gene ids) are unique!").toString());
							}
							dataMap.get(variableName).put(variableName, dataArray);
						}else{
							// Each row id maps to a one-entry inner map from itself to its values,
							// which is the shape ExpressionDatasetImpl receives here.
							SortedMap<String, float[]> map = new TreeMap<String, float[]>();
							map.put(variableName, dataArray);
							dataMap.put(variableName, map);
						}
					}
					
					cnt++;
				}
			}
			
			if(progressListener != null){
				if(fileLength > 0){
					float progress = (float) dataRead / (float) fileLength *100.0f;
					progressListener.setProgress(Math.round(progress));
				}else{
					progressListener.setProgress(Math.round(dataRead / 1024.0), "kb read");
				}
			}
			dataRead += line.getBytes().length;
		}							
		bufferedReader.close();
		
		if(progressListener != null && fileLength <= 0){
			progressListener.setProgress(100.0,
					new StringBuilder().append(Long.valueOf(Math.round(dataRead / 1024.0))).append("kb read download finished").toString());
		}
		
		return new ExpressionDatasetImpl(rowNames, selectedExperimentData, dataMap);
	}
	

	/**
	 * Reads a pairwise table. For every data row, the source and target id columns become one pair
	 * in interactionArray, and the listed data columns become a float row in dataMatrix at the
	 * same index. The header row supplies the data column names as ExperimentVOImpl entries. Every
	 * data cell must parse as a float; an empty or text cell throws NumberFormatException and ends
	 * the read.
	 */
	public static ExpressionDatasetImpl readAnnotationDataset(String inputFile, Integer sourceIDHeaderPosition, Integer targetIDHeaderPosition, ArrayList<Integer> interactionDataHeaderPositions, ClueGOProgressListener progressListener) throws IOException {
	
		String delimiter = "\t";
		if(inputFile.contains(".csv"))
			delimiter = ",";
		
		BufferedReader bufferedReader =  new BufferedReader(new InputStreamReader(
                ClueGOFileIO.fileInputStreamReader(inputFile)));
		
		long fileLength = 0l;
		if(inputFile.endsWith(".gz")){
			RandomAccessFile raf = new RandomAccessFile(inputFile, "r");
			raf.seek(raf.length() - 4);
			int b4 = raf.read();
			int b3 = raf.read();
			int b2 = raf.read();
			int b1 = raf.read();
			fileLength = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
			raf.close();				
		}else if(inputFile.endsWith(".zip")){
			ZipFile zipFile = new ZipFile(inputFile);
			fileLength = zipFile.entries().nextElement().getSize();
			zipFile.close();
		}else{
			fileLength = new File(inputFile).length();
		}
				
		boolean eof = false;
		int cnt = 0;
		long dataRead = 0l;
		
		String[] splittedLine = null;
		
		String sourceIDHeader;
		String targetIDHeader;
		
		ArrayList<ExperimentVO> columnNames = new ArrayList<ExperimentVO>();
		ArrayList<String[]> interactionArray = new ArrayList<String[]>();
		ArrayList<float[]> dataMatrix = new ArrayList<float[]>();
		
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
				continue;
			}else{
				if(!line.startsWith("!") && !line.trim().equals("")){
					
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);
					if(cnt == 0){
						
						// The column objects keep the order of interactionDataHeaderPositions, and
						// that order also fixes the order of values in each dataArray.
						for (Integer interactionDataHeaderPosition : interactionDataHeaderPositions) {
							columnNames.add(new ExperimentVOImpl(interactionDataHeaderPosition, splittedLine[interactionDataHeaderPosition]));
						}
						
					}
					if(cnt > 0){
						
						sourceIDHeader = splittedLine[sourceIDHeaderPosition];
						targetIDHeader = splittedLine[targetIDHeaderPosition];
						
						interactionArray.add(new String[]{sourceIDHeader, targetIDHeader});
						
						float [] dataArray = new float[columnNames.size()];
						int rowCnt = 0;
						for(Integer experimentHeaderPosition : interactionDataHeaderPositions){
							dataArray[rowCnt] = Float.parseFloat(splittedLine[experimentHeaderPosition]);
							rowCnt++;
						}
						dataMatrix.add(dataArray);
					}
					cnt++;
				}
			}
			// Progress is always reported as a percentage here, and the listener may be null.
			float progress = (float) dataRead / (float) fileLength *100.0f;
			if(progressListener != null){
				progressListener.setProgress(Math.round(progress));
			}
			dataRead += line.getBytes().length;
		}							
		bufferedReader.close();
			
		return new ExpressionDatasetImpl(interactionArray, columnNames, dataMatrix);
	}
	
	/**
	 * Copies the list into a TreeSet, which drops duplicates and sorts by natural string order,
	 * e.g. [b, a, b] becomes [a, b].
	 */
	public static SortedSet<String> getSortedSetFromArrayList(ArrayList<String> arrayList){	

		SortedSet<String> sortedSet = new TreeSet<String>();
		for(String name : arrayList){
			sortedSet.add(name);
		}
		return sortedSet;
	}
	
	/**
	 * Groups a dataset's rows by their first cell. Then, for each given node, it writes every row
	 * whose id maps to the node's UNIQUE_ID into outFile, with the node's symbol and type
	 * prepended. The first half of progress covers reading and the second half covers the nodes.
	 * When nodeSet is null, only the reading is done and the message reports zero selected genes.
	 * progressListener must not be null, because it is called without checks.
	 */
	public static String exctractGeneDataFromDataset(CyNetwork network, String inputFile, String outFile, Set<CyNode> nodeSet, String analysisCounter, ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager, ClueGOProgressListener progressListener, boolean readFromJARArchive) throws IOException, ClueGONoIdentifierFoundException, IllegalArgumentException{
		
		String delimiter = "\t";
		if(inputFile.contains(".csv"))
			delimiter = ",";
		
		OrganismVO currentOrganism = clueGOManager.getCurrentOrganism();
		
		SortedMap<String,String> geneSymbolMap = clueGOManager.getGeneSymbolMap();
		SortedMap<String,String> geneTypeMap = clueGOManager.getGeneTypeMap();
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(inputFile)));
		
		boolean eof = false;
		int cnt = 0;

		String[] splittedLine = null;
		String geneID = null;
		// Each id maps to all of its rows. HashSet compares String[] by identity, so identical
		// rows stay separate entries; the header is kept under the key "HEADER".
		SortedMap<String,Set<String[]>> extractedData = new TreeMap<String, Set<String[]>>();
		
		ArrayList<String> geneIDs = new ArrayList<String>();
		
		progressListener.setProgress(0.0);
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
				continue;
			}else{
				if(!line.startsWith("!") && !line.trim().equals("")){
					line = line.replaceAll("\"","");
					splittedLine = line.split(delimiter);
					
					geneID = splittedLine[0];
					
					if(cnt == 0){
						Set<String[]> set = new HashSet<String[]>();
						set.add(splittedLine);
						extractedData.put("HEADER", set);
					}else{
						if(extractedData.containsKey(geneID)){
							extractedData.get(geneID).add(splittedLine);
						}else{
							geneIDs.add(geneID);
							Set<String[]> set = new HashSet<String[]>();
							set.add(splittedLine);
							extractedData.put(geneID, set);
						}
					}
					
					cnt++;
				}
			}
			// Each line moves progress roughly a quarter of the remaining way toward 50, rounding
			// down twice. If the listener returns the last value set, progress goes from 0 to
			// (int)(0 + 25/2.0) = 12, then to (int)(12 + 19/2.0) = 21. It approaches 50 without
			// reaching it before the explicit setProgress(50.0).
			progressListener.setProgress((int) (progressListener.getProgress() + ((int)(((50.0 - progressListener.getProgress()) / 2)) / 2.0)));
		}
		
		bufferedReader.close();
		
		progressListener.setProgress(50.0);
		
		
		SortedSet<String> genesNotFoundFromSelection = new TreeSet<String>();
		
		if(nodeSet != null){
			
			ArrayList<SortedSet<String>> geneIDList = new ArrayList<SortedSet<String>>();
			geneIDList.add(getSortedSetFromArrayList(geneIDs));
	
			// The distinct file ids are passed as one list to detect their identifier type.
			// readTypeIDMap then gives a map from file id to the value that is matched against
			// node UNIQUE_IDs below; ids with no mapping are left out.
			CopyOnWriteArraySet<String> foundTypeIDs = ClueGOFileIO.findTypeIDs(geneIDList, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(currentOrganism), readFromJARArchive);
			SortedMap<String,String> currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(foundTypeIDs, clueGOCyPanelManager.getIdTypeFileLocationMapForOrganism(currentOrganism), geneSymbolMap, readFromJARArchive);
			
			// Inverts that map so that each mapped value lists every file id that maps to it, e.g.
			// ids a and b both mapping to X give X -> {a, b}.
			SortedMap<String,SortedSet<String>> variablesWithEntrezGeneIDFoundMap = new TreeMap<String, SortedSet<String>>();
			for(String variableName : geneIDs){
				if(currentGeneIdentifierMap.containsKey(variableName)){
					if(variablesWithEntrezGeneIDFoundMap.containsKey(currentGeneIdentifierMap.get(variableName))){
						variablesWithEntrezGeneIDFoundMap.get(currentGeneIdentifierMap.get(variableName)).add(variableName);
					}else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(variableName);
						variablesWithEntrezGeneIDFoundMap.put(currentGeneIdentifierMap.get(variableName), set);
					}
				}
			}
			
			FileWriter writer = new FileWriter(new File(outFile));
			
			// The output header is UniqueID, Symbol and Type followed by the input header cells,
			// all joined with the input's own delimiter.
			writer.write(new StringBuilder().append("UniqueID").append(delimiter).append("Symbol").append(delimiter).append("Type").append(delimiter).append(getDataRowAsString(extractedData.get("HEADER").iterator().next(), delimiter)).append("\n").toString());
	
			
			
			cnt = 0;
			// A node's rows are written once for each file id mapped to its UNIQUE_ID. An
			// unmatched node is recorded by its symbol when geneSymbolMap has one, else by its raw
			// identifier. Progress is 50 + (int)(50/N*cnt); with 8 nodes and cnt 3 that is 50 + 18
			// = 68.
			for(CyNode node: nodeSet){
				String nodeIdentifyer = network.getRow(node).get("UNIQUE_ID", String.class);
				System.out.println(new StringBuilder().append("nodeIdentifyer: ").append(nodeIdentifyer).toString());
				if(variablesWithEntrezGeneIDFoundMap.containsKey(nodeIdentifyer)){
					for(String id: variablesWithEntrezGeneIDFoundMap.get(nodeIdentifyer)){
						for(String[] dataRow : extractedData.get(id)){
							
							writer.write(new StringBuilder().append(nodeIdentifyer).append(delimiter).append(geneSymbolMap.get(nodeIdentifyer)).append(delimiter).append(geneTypeMap.get(nodeIdentifyer)).append(delimiter).append(getDataRowAsString(dataRow, delimiter)).append("\n").toString());
								
						}
					}
				}else{
					if(geneSymbolMap.containsKey(nodeIdentifyer)){
						genesNotFoundFromSelection.add(geneSymbolMap.get(nodeIdentifyer));
					}else{
						genesNotFoundFromSelection.add(nodeIdentifyer);
					}
				}
				cnt++;
				progressListener.setProgress(50.0 + (int)(50.0 / nodeSet.size() * cnt));
			}
			writer.close();
			progressListener.setProgress(100.0);
		}
		
		// More than ten missing genes are reported only as a count; otherwise the set itself is
		// printed, e.g. "[A, B] were not found!".
		return new StringBuilder().append("Extracting gene data to file is done! Found ")
				.append(extractedData.keySet().size())
				.append(" genes in the input file.\n")
				.append((nodeSet == null ? 0 : nodeSet.size())-genesNotFoundFromSelection.size())
				.append(" genes from ")
				.append(nodeSet == null ? 0 : nodeSet.size())
				.append(" selected genes were found in the input file.\n")
				.append((genesNotFoundFromSelection.size()>10) ? genesNotFoundFromSelection.size() : genesNotFoundFromSelection)
				.append(" were not found!").toString();
	}
	
	/**
	 * Reads an additional-edges file twice. The first pass collects the distinct ids of columns 0
	 * and 1 from every line after the header, so their identifier types can be detected and a
	 * conversion map built. The second pass keys each edge by both converted ids joined with "|",
	 * keeping the raw row under the unconverted pair, so several raw pairs that convert to one
	 * edge sit side by side. A stop request aborts with ClueGOInteruptException.
	 */
	public static SortedMap<String,SortedMap<String,String[]>> readAdditionalEdges(OrganismVO currentOrganism, SortedMap<String,String> geneSymbolMap, String fileLocation, ClueGOProgressListener progressListener, ClueGOCyPanelManager cluegoListener, boolean readFromJARArchive) throws ClueGOInteruptException, IOException, ClueGONoIdentifierFoundException, OutOfMemoryError{		

		SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = new TreeMap<String,SortedMap<String,String[]>>();
		BufferedReader bufferedReader = null;
		
		GZIPInputStream inTest = null;
		
		long fileLength = 0l;
		if(fileLocation.endsWith(".gz")){
			RandomAccessFile raf = new RandomAccessFile(fileLocation, "r");
			raf.seek(raf.length() - 4);
			int b4 = raf.read();
			int b3 = raf.read();
			int b2 = raf.read();
			int b1 = raf.read();
			fileLength = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
			raf.close();				
			// opening the stream fails early if the file is not valid gzip
			inTest = new GZIPInputStream(new FileInputStream(fileLocation));
			inTest.close();
		}else if(fileLocation.endsWith(".zip")){
			ZipFile zipFile = new ZipFile(fileLocation);
			fileLength = zipFile.entries().nextElement().getSize();
			zipFile.close();
		}else{
			fileLength = new File(fileLocation).length();
		}	
		// The jar flag applies only to the line reads; the size probe above always treats
		// fileLocation as a local path.
		if(readFromJARArchive){
			bufferedReader = new BufferedReader(new InputStreamReader(CluePediaFileIO.jarInputStreamReader(fileLocation)));
		}else{
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(fileLocation)));
		}
		
		ArrayList<SortedSet<String>> idList = new ArrayList<SortedSet<String>>();
		SortedSet<String> list1 = new TreeSet<String>();
		SortedSet<String> list2 = new TreeSet<String>();
		
		boolean eof = false;
		int cnt = 0;
		
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
			}else{
				// Every line after the first needs at least two tab-separated cells in this pass.
				splittedLine = line.split("\t");
				
				if(cnt != 0){						
					list1.add(splittedLine[0]);
					list2.add(splittedLine[1]);
				}
			}
			cnt++;
		}
		bufferedReader.close();
		idList.add(list1);
		idList.add(list2);
		
		CopyOnWriteArraySet<String> foundTypeIDs = ClueGOFileIO.findTypeIDs(idList, cluegoListener.getIdTypeFileLocationMapForOrganism(currentOrganism), readFromJARArchive);
		System.out.println(new StringBuilder().append("foundTypeIDs for CluePedia: ").append(foundTypeIDs).toString());
		SortedMap<String,String> currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(foundTypeIDs, cluegoListener.getIdTypeFileLocationMapForOrganism(currentOrganism), geneSymbolMap, readFromJARArchive);
			
		if(readFromJARArchive){
			bufferedReader = new BufferedReader(new InputStreamReader(CluePediaFileIO.jarInputStreamReader(fileLocation)));
		}else{
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(fileLocation)));
		}
		long dataRead = 0l;
		
		eof = false;
		cnt = 0;
		
		splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
			}else{
				
				// The stop flag is checked once per line of the second pass only, so the first
				// pass and the identifier lookups always run to completion.
				if(progressListener != null && progressListener.isStop()){
					bufferedReader.close();
					throw new ClueGOInteruptException();
				}
				
				splittedLine = line.split("\t");
				
				if(cnt == 0){						
					
					// The HEADER entry holds splittedLine.length-3 names copied from index 2 on; a
					// header of fewer than three columns gives a negative size and throws
					// NegativeArraySizeException.
					String[] header = new String[splittedLine.length-3];
					
					for(int i = 0 ; i < header.length; i++){
						header[i] = splittedLine[i+2];
					}
					SortedMap<String,String[]> map = new TreeMap<String,String[]>();
					map.put("HEADER", header);
					additionalEdgesMap.put("HEADER", map);
					
				}else{
					
					String key1Initial = splittedLine[0];
					String key2Initial = splittedLine[1];
					
					// An id with no mapping is kept as it is; e.g. a row "x\ty" with only x mapped
					// to X gives edgeKey "X|y" and edgeKeyInitial "x|y". A repeated raw pair
					// replaces its earlier row.
					String key1 = (currentGeneIdentifierMap.containsKey(key1Initial)) ? currentGeneIdentifierMap.get(key1Initial) : key1Initial;
					String key2 = (currentGeneIdentifierMap.containsKey(key2Initial)) ? currentGeneIdentifierMap.get(key2Initial) : key2Initial;
					
					String edgeKey = new StringBuilder().append(key1).append("|").append(key2).toString();
					String edgeKeyInitial = new StringBuilder().append(key1Initial).append("|").append(key2Initial).toString();
					
					if (additionalEdgesMap.containsKey(edgeKey)) {					
						additionalEdgesMap.get(edgeKey).put(edgeKeyInitial, splittedLine);
					}else{
						
						SortedMap<String,String[]> map = new TreeMap<String,String[]>();
						map.put(edgeKeyInitial, splittedLine);
						additionalEdgesMap.put(edgeKey, map);
					}
				}
				
				// Only this second pass reports progress, so the bar covers the second read alone.
				float progress = (float) dataRead / (float) fileLength *100.0f;
				if(progressListener != null){
					progressListener.setProgress(Math.round(progress));
				}
				
				dataRead += line.getBytes().length;
			}
			cnt++;
		}
		bufferedReader.close();
		
		return additionalEdgesMap;
	}
	
	/**
	 * Reads only the first line of an additional-edges file and describes its special columns from
	 * index 2 on. Each recognized column gets a map holding its HEADER_POSITION, and SCORE and
	 * ACTION| columns also get thresholds. The reader is closed and the map returned as soon as
	 * that line is handled; an empty file gives an empty map.
	 */
	public static SortedMap<String,HashMap<String,Number>> readAdditionalEdgesHeader(String fileLocation, boolean readFromJARArchive) throws IOException{		
		SortedMap<String,HashMap<String,Number>> additionalEdgesHeaderMap = new TreeMap<String,HashMap<String,Number>>();
		BufferedReader bufferedReader = null;
		
		if(readFromJARArchive){
			bufferedReader = new BufferedReader(new InputStreamReader(CluePediaFileIO.jarInputStreamReader(fileLocation)));
		}else{
			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(fileLocation)));
		}
	
		boolean eof = false;
		int cnt = 0;
		
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
			}else{
			
				splittedLine = line.split("\t");
				
				if(cnt == 0){		
					for (int i = 2; i < splittedLine.length; i++) {
						if (splittedLine[i].startsWith("SCORE")) {
							// A "SCORE|name|threshold" column is keyed by name; e.g.
							// "SCORE|score_hsa|0.5" at index 2 gives score_hsa ->
							// {HEADER_POSITION=2, SCORE_THRESHOLD=0.5}. With no third part, or one
							// that does not parse, the failure is caught and the default threshold
							// from CluePediaProperties is stored. A bare "SCORE" column has no
							// splitHeader[1] and throws ArrayIndexOutOfBoundsException.
							String[] splitHeader = splittedLine[i].split("\\|");
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							if(splitHeader.length > 1){									
								try{
									map.put("SCORE_THRESHOLD", Double.parseDouble(splitHeader[2]));
								}catch(Exception ex){
									map.put("SCORE_THRESHOLD", CluePediaProperties.getInstance().getDefaultEdgeScoreThreshold());
								}
							}
							additionalEdgesHeaderMap.put(splitHeader[1], map);
						}
						// Each kind of column is stored under one fixed key, so a later column
						// with the same prefix replaces an earlier one.
						if (splittedLine[i].startsWith("EDGE_INFO")) {
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							additionalEdgesHeaderMap.put("EDGE_INFO", map);
						}
						// An "ACTION|type:value;type:value" column stores each type with its
						// parsed value; e.g. "ACTION|activation:0.4;inhibition:x" gives
						// activation=0.4 and sets inhibition to the default threshold. The
						// ACTION_TYPE, ACTION_DIRECTION and ACTION_SCORE columns do not match
						// here, because they lack the "|".
						if (splittedLine[i].startsWith("ACTION|")) {
							String[] splitHeader = splittedLine[i].split("\\|");
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							String[] actionTypes = splitHeader[1].split(";");
							for(int actionTypeCnt = 0; actionTypeCnt < actionTypes.length; actionTypeCnt++){
								String[] actionTypeData = actionTypes[actionTypeCnt].split(":");
								try{
									map.put(actionTypeData[0], Double.parseDouble(actionTypeData[1]));
								}catch(Exception ex){
									map.put(actionTypeData[0], CluePediaProperties.getInstance().getDefaultEdgeScoreThreshold());
								}
							}
							additionalEdgesHeaderMap.put("ACTION", map);
						}
						if (splittedLine[i].startsWith("ACTION_TYPE")) {
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							additionalEdgesHeaderMap.put("ACTION_TYPE", map);
						}
						if (splittedLine[i].startsWith("ACTION_DIRECTION")) {
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							additionalEdgesHeaderMap.put("ACTION_DIRECTION", map);
						}
						if (splittedLine[i].startsWith("ACTION_SCORE")) {
							HashMap<String,Number> map = new HashMap<String,Number>();
							map.put("HEADER_POSITION", i);
							additionalEdgesHeaderMap.put("ACTION_SCORE", map);
						}
					}
					bufferedReader.close();
					return additionalEdgesHeaderMap;
				}
			}
			cnt++;
		}
		bufferedReader.close();
		
		return additionalEdgesHeaderMap;
	}
	
	/**
	 * Joins the cells with delimiter, e.g. [a, b, c] with "\t" gives "a\tb\tc".
	 */
	private static String getDataRowAsString(String[] dataRow, String delimiter){
		String returnRow = "";
		for(String entry: dataRow){
			if(returnRow.equals("")){
				returnRow += entry;
			}else{
				returnRow += (delimiter + entry);
			}
		}
		return returnRow;
	}

	/**
	 * Writes the lines as given into outFilePath/name.gz through gzip compression. No line
	 * separators are added, so each entry must carry its own, and an existing file of that name is
	 * overwritten.
	 */
	public static void writeAnnotationFile(String name, String outFilePath, ArrayList<String> annotationFileArray) throws IOException {		
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder().append(outFilePath).append(File.separator).append(name).append(".gz").toString()));
		
		for (String line : annotationFileArray) {
			out.write(line.getBytes());
			out.flush();
		}	        
		out.close();        
	}


	/**
	 * Copies one jar resource to outFilePath/outFileName, compressing by the target's extension as
	 * copyCluePediaSourceFilesFromJarToLocalFileSystem does, but overwriting any existing file.
	 * The resource path is sourceFileName alone when fileSourcePath is empty, and
	 * fileSourcePath/sourceFileName otherwise.
	 */
	public static void extractFileFromJar(String outFileName, String outFilePath, String sourceFileName, String fileSourcePath) throws FileNotFoundException, IOException{

		OutputStream out = null;
		if(outFileName.endsWith(".gz")){
			out = new GZIPOutputStream(new FileOutputStream(new StringBuilder().append(outFilePath).append(File.separator).append(outFileName).toString()));
	    }else if(outFileName.endsWith(".zip")){
	    	out = new ZipOutputStream(new FileOutputStream(new StringBuilder().append(outFilePath).append(File.separator).append(outFileName).toString()));
	    	((ZipOutputStream) out).putNextEntry(new ZipEntry(outFileName.substring(0, outFileName.length() - 4)));
	    }else{
			out = new FileOutputStream(new StringBuilder().append(outFilePath).append(File.separator).append(outFileName).toString());
		}
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(CluePediaFileIO.jarInputStreamReader(fileSourcePath.isEmpty() ? sourceFileName : new StringBuilder().append(fileSourcePath).append("/").append(sourceFileName).toString())));
		
		boolean eof = false;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null){
				eof = true;
			}else{
				out.write(new StringBuilder().append(line).append("\n").toString().getBytes());
			}
			out.flush();
		}
		out.close();
		bufferedReader.close();
	}
	

	/**
	 * Writes a tab-separated report of gene details and articles for the given nodes whose
	 * OverViewTerm starts with "ASSOCIATED". For each such node a gene record is fetched, and its
	 * synonyms, locus name, summary, protein description and article ids are taken from single XML
	 * lines. Up to maxPubmedIDsToFetch articles are then fetched one by one, waiting waitTime
	 * milliseconds between requests. A node's first article row carries every gene column, while
	 * later rows carry only the id, name and article fields, under the fixed 14-column header.
	 */
	public static void extractPubmedInfo(CyNetwork network, int waitTime, int maxPubmedIDsToFetch, String fileOutputPath, Set<CyNode> nodeSet, ClueGOProgressListener progressListener) throws IOException{
	
		FileWriter writer = new FileWriter(fileOutputPath);
		
		writer.write("GeneID\tName\tSymbols\tDescription\tSummary\tNrOfPubmedIDs\tPubMedID\tJournalTitle\tJournalAbbrTitle\tDay\tMonth\tYear\tTitle\tAbstract\n");
		int nodeCnt = 0;
		for(CyNode node: nodeSet){
			String nodeIdentifier = network.getRow(node).get("UNIQUE_ID", String.class);
			String nodeType = network.getRow(node).get("OverViewTerm", String.class);
			
			if(nodeType.startsWith("ASSOCIATED")){				
				try{
					URL url = new URL(new StringBuilder().append(CluePediaProperties.getInstance().getPubmedEfetchLocation()).append("?db=gene&id=").append(nodeIdentifier).append("&retmode=xml").toString());
					URLConnection con = url.openConnection();
					con.setConnectTimeout(5000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
					String summary = "-";
					String name = "-";
					String description = "-";
					SortedSet<Integer> pubmedIDs = new TreeSet<Integer>();
					ArrayList<String> geneSymbols = new ArrayList<String>();
					for(String line; (line = reader.readLine()) != null; ) {
						if(line.contains("Gene-ref_syn_E")){
							// A value is the text between the first ">" and the next "<" on its
							// line, so each tag must open and close on one line. A later matching
							// line overwrites name, summary and description, while synonyms and
							// ids accumulate.
							geneSymbols.add(line.split("\\>")[1].split("\\<")[0]);
						}
						if(line.contains("Gene-ref_locus")){
							name = line.split("\\>")[1].split("\\<")[0];
						}				
						if(line.contains("Entrezgene_summary")){
							summary = line.split("\\>")[1].split("\\<")[0];
						}
						if(line.contains("Prot-ref_desc")){
							description = line.split("\\>")[1].split("\\<")[0];
						}
						if(line.contains("PubMedId")){
							// stored negated so the highest ids come first in the sorted set
							pubmedIDs.add(-Integer.parseInt(line.split("\\>")[1].split("\\<")[0]));
						}
					}
					reader.close();

					if(pubmedIDs.size() > 0){
						int i = 0;

						for(Integer pubMedID: pubmedIDs){
							
							// Removing "-" turns the negated key back into the plain id, e.g.
							// -12345 gives "12345".
							String pubmedID = pubMedID.toString().replaceAll("-", "");
							
							String pubmedInfo = CluePediaFileIO.getPubMedInfo(pubmedID);
							
							if(i == 0){
								writer.write(new StringBuilder()
								.append(nodeIdentifier)
								.append("\t")
								.append(name)
								.append("\t")
								.append(geneSymbols.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|"))
								.append("\t")
								.append(description)
								.append("\t")
								.append(summary)
								.append("\t")
								.append(pubmedIDs.size())
								.append("\t")
								.append(pubmedID)
								.append("\t")
								.append(pubmedInfo)
								.append("\n").toString());
								
								writer.flush();
							}else{
								
								writer.write(new StringBuilder()
								.append(nodeIdentifier)
								.append("\t")
								.append(name)
								.append("\t")
								.append("\t")
								.append("\t")
								.append("\t")
								.append("\t")
								.append(pubmedID)
								.append("\t")
								.append(pubmedInfo)
								.append("\n").toString());
								
								writer.flush();
							}

							if( progressListener.isStop()){
								writer.close();
								return;
							}
							
							// With 4 nodes, maxPubmedIDsToFetch 5, nodeCnt 1 and i 2, progress is
							// 2*25/5 + 25 = 35, so each node covers an equal share of 100 split
							// into max steps.
							progressListener.setProgress(i*(100.0/nodeSet.size())/maxPubmedIDsToFetch + ((double)nodeCnt/(double)nodeSet.size())*100.0);
							
							i++;
							// The limit is checked before sleeping, so no wait follows the last
							// article fetched for a node.
							if(i == maxPubmedIDsToFetch){
								break;
							}
							
							try {
							    Thread.sleep(waitTime);
							} catch(InterruptedException e) {}
					        
						}
					}else{
						// A node with no article ids gets one five-column row.
						writer.write(new StringBuilder()
								.append(nodeIdentifier)
								.append("\t")
								.append(name)
								.append("\t")
								.append(geneSymbols.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|"))
								.append("\t")
								.append(description)
								.append("\t")
								.append(summary)
								.append("\n").toString());
								
							writer.flush();
					}
					nodeCnt++;
				}catch (IOException ex) {
					ex.printStackTrace();
					if(ex.getMessage().contains("response code: 429")){
						writer.close();
						throw new IOException("Too much web traffic please set a longer wait time between the requests!");
					}else if(!ex.getMessage().contains("response code: 400")){
						writer.close();
						throw ex;
					}
				}
			}
		}
		writer.close();
		progressListener.setProgress(100.0);
	}

	/**
	 * Fetches one article record and returns seven tab-separated fields: journal title, journal
	 * abbreviation, day, month, year, article title and abstract, each "-" when its tag is
	 * missing. The journal flag limits the date and journal-title matches to lines between
	 * "<Journal>" and "</Journal>". When a tag appears on several lines the last one wins, so only
	 * the last of several AbstractText lines is returned.
	 */
	private static String getPubMedInfo(String pubMedID) throws IOException{
		URL url = new URL(new StringBuilder().append(CluePediaProperties.getInstance().getPubmedEfetchLocation()).append("?db=pubmed&id=").append(pubMedID).append("&retmode=xml").toString());
		URLConnection con = url.openConnection();
		con.setConnectTimeout(5000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		
		
		String abstr = "-";
		String title = "-";
		
		
		String journalTitle = "-";
		String journalAbbrTitle = "-";
		
		
		String year = "-";
		String month = "-";
		String day = "-";
		boolean journal = false;
		for(String line; (line = reader.readLine()) != null; ) {
			if(line.contains("<Journal>")){
				journal = true;
			}
			if(line.contains("</Journal>")){
				journal = false;
			}
			if(line.contains("Year")  && journal){
				year = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("Month") && journal){
				month = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("Day")  && journal){
				day = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("Title")  && journal){
				journalTitle = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("ISOAbbreviation")  && journal){
				journalAbbrTitle = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("ArticleTitle")){
				title = line.split("\\>")[1].split("\\<")[0];
			}
			if(line.contains("AbstractText")){
				abstr = line.split("\\>")[1].split("\\<")[0];
			}
		}
		reader.close();
		
		return new StringBuilder().append(journalTitle)
				.append("\t")
				.append(journalAbbrTitle)
				.append("\t")
				.append(day)
				.append("\t")
				.append(month)
				.append("\t")
				.append(year)
				.append("\t")
				.append(title)
				.append("\t")
				.append(abstr).toString();
		
	}
}
