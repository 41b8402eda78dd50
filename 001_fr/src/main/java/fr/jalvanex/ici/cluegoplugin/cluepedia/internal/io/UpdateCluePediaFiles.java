/*
 * Downloads public interaction data and turns it into gzip-compressed, tab-separated edge files
 * that start with an "AdditionalEdges#" header line. For STRING, the links table is streamed into
 * eight per-channel score files. The actions table is then folded into one merged record per
 * protein pair. For IntAct, a zipped table is read, rows for the organism's taxonomy ids are kept
 * and grouped by pair and direction code in memory, and the files are written afterwards. For
 * PSICQUIC, the method writes either one file per evidence type or one combined file. All three
 * report progress through an optional listener and check its stop flag once per input line. Output
 * names end with today's date from the shared formatter, and the stop and rename steps rebuild
 * those names from the current date rather than storing them.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.IntactVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.STRINGVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds only static methods; the one piece of shared state is the date formatter below.
 */
public class UpdateCluePediaFiles {
	
	/**
	 * Gives the day stamp used in every output file name and header label. SimpleDateFormat keeps
	 * mutable formatting state, and this single static instance is shared by all calls.
	 */
	static private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	
	
	/**
	 * Builds the STRING edge files for one organism in two phases: the links table (progress 0 to
	 * 70), then the actions table (70 to 100). A FileNotFoundException in either phase is printed
	 * and swallowed, so the actions phase still runs after a failed links phase. Other
	 * IOExceptions from the links phase leave the method directly, and those from the actions
	 * phase are printed and rethrown.
	 */
	public static void updateSTRINGEdgeFile(Integer organismTaxID, OrganismVO organism,
			String sourcePath, Float version, 
			ClueGOUpdateProgressListener updateListener
			) throws IOException, OrganismNotFoundException, OutOfMemoryError {
		
		
		// The organism name becomes part of the output folder name, so it is used exactly as
		// given.
		String organismName = organism.getName();
		if(updateListener!=null){
			updateListener.setProgress(0);
		}
		
		// Gives the version label used in file names and headers, e.g. version 11.5f gives
		// "v11.5".
		String stringVersion = "v"+version;
		
		// Both placeholders are replaced in each location template, e.g. STRING_VERSION by "11.5"
		// and TAXID by "9606"; replaceAll reads the placeholder as a regex, which matches here as
		// plain text.
		String proteinLinksGz = CluePediaProperties.getInstance().getStringProteinLinksLocation()
				.replaceAll("STRING_VERSION", version+"")
				.replaceAll("TAXID", organismTaxID+"");
		
		String proteinActionsGz = CluePediaProperties.getInstance().getStringActionLinksLocation()
				.replaceAll("STRING_VERSION", version+"")
				.replaceAll("TAXID", organismTaxID+"");
		
		String path = sourcePath;
		
		// folderName already starts and ends with a separator, so the directory path below
		// contains a doubled separator, which java.io.File normalizes.
		String folderName = File.separator
				+ "Organism_" + organismName
				+ File.separator;
		
		File organismDirectory = new File(
				path 
				+ File.separator 
				+ folderName);
		// The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
		// constructors below throw FileNotFoundException, which the links phase catches and
		// prints.
		organismDirectory.mkdirs();
		
		
		// Both cutoffs only appear as text in header lines and filter no rows here: links headers
		// carry 0.8 and the action header carries 0.
		float initCutOffActions = 0;
		float initCutOffLinks =  0.80f;
		
		BufferedReader readerLinks;
		BufferedReader readerActions;
		// start is taken once, so the second timing printout covers both phases together.
		long start = System.currentTimeMillis();

		// Output file names for this organism and evidence channel
		String date = dateFormat.format(Calendar.getInstance().getTime()) ;
		// Names combine channel, version label, taxonomy id and day, e.g.
		// CluePedia_STRING-FUSION-SCORE_v11.5_9606_<day>.txt.gz.
		String ACTION_FileName = "CluePedia_STRING-ACTIONS_" + stringVersion +"_"+organismTaxID+"_"+date+".txt.gz";
		String NEIGHBORHOOD_FileName = "CluePedia_STRING-NEIGHBORHOOD-SCORE_" + stringVersion + "_"+organismTaxID+"_"+date+".txt.gz";
		String FUSION_FileName =  "CluePedia_STRING-FUSION-SCORE_" +stringVersion + "_"+ organismTaxID+"_"+date+".txt.gz";
		String COOCURENCE_FileName = "CluePedia_STRING-COOCURENCE-SCORE_" +stringVersion + "_"+ organismTaxID+"_"+date+".txt.gz";
		String COEXPRESSION_FileName = "CluePedia_STRING-COEXPRESSION-SCORE_" + stringVersion + "_"+ organismTaxID+"_"+date+".txt.gz";
		String EXPERIMENTAL_FileName ="CluePedia_STRING-EXPERIMENTAL-SCORE_" + stringVersion + "_"+ organismTaxID+"_"+date+".txt.gz";
		String DATABASE_FileName = "CluePedia_STRING-DATABASE-SCORE_" + stringVersion + "_"+organismTaxID+"_"+date+".txt.gz";
		String TEXTMINING_FileName = "CluePedia_STRING-TEXTMINING-SCORE_"+stringVersion + "_"+organismTaxID+"_"+date+".txt.gz";
		String COMBINED_FileName = "CluePedia_STRING-COMBINED-SCORE_" + stringVersion+"_"+organismTaxID+"_"+date+".txt.gz";
		
		String line = null;
		float progress = 0;
		
		// Collects every links-phase output path so that a stop request can delete all of them.
		SortedSet<String> fileList = new TreeSet<String>();
		try {
			int i = 0;
			
			// The reader is opened before any writer, so a failure here leaves no output file
			// behind.
			readerLinks = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(proteinLinksGz)));
			
			//1
			Writer out1 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + NEIGHBORHOOD_FileName)), "UTF-8");
			// Each writer stacks UTF-8 encoding over gzip over a file stream; only close() writes
			// the gzip trailer, which is why every exit path below closes all eight. The number 2
			// is left for the actions writer of the second phase.
			fileList.add(path + folderName + "/" + NEIGHBORHOOD_FileName);
			//3
			Writer out3 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + FUSION_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" +  FUSION_FileName);
			//4
			Writer out4 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + COOCURENCE_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" + COOCURENCE_FileName);
			//5
			Writer out5 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + COEXPRESSION_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" + COEXPRESSION_FileName);
			//6
			Writer out6 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + EXPERIMENTAL_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" +EXPERIMENTAL_FileName);
			//7
			Writer out7 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + DATABASE_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" + DATABASE_FileName);
			//8
			Writer out8 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + TEXTMINING_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" + TEXTMINING_FileName);
			//9
			Writer out9 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(
					path + folderName + "/" + COMBINED_FileName)), "UTF-8");
			fileList.add(path + folderName + "/" + COMBINED_FileName);

			try {
			while ((line = readerLinks.readLine()) != null) {
				
				// Row 0 of the links table is its column header, so it is not parsed; instead one
				// header line per output file is written, e.g. SCORE|fusion_v11.5_<day>|0.8.
				if (i == 0) {
					out1.write("AdditionalEdges#protein1\tprotein2\tSCORE|neighborhood_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out3.write("AdditionalEdges#protein1\tprotein2\tSCORE|fusion_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out4.write("AdditionalEdges#protein1\tprotein2\tSCORE|cooccurence_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out5.write("AdditionalEdges#protein1\tprotein2\tSCORE|coexpression_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out6.write("AdditionalEdges#protein1\tprotein2\tSCORE|experimental_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out7.write("AdditionalEdges#protein1\tprotein2\tSCORE|database_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out8.write("AdditionalEdges#protein1\tprotein2\tSCORE|textmining_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					out9.write("AdditionalEdges#protein1\tprotein2\tSCORE|combined_"+stringVersion+"_"+date+"|"+initCutOffLinks+"\n");
					
				} else if(line.startsWith(organismTaxID.toString())){
					// Only rows whose text starts with the taxonomy id are kept; every "<taxid>."
					// prefix is then removed, e.g. "9606.P1 9606.P2 ..." becomes "P1 P2 ...".
					line = line.replaceAll(organismTaxID + "\\.", "");
					// The row is split on single whitespace characters: two protein ids, then
					// eight integer scores in the order neighborhood, fusion, cooccurrence,
					// coexpression, experimental, database, textmining and combined.
					String[] splitLine = line.split("\\s");
					
					String prot1 = splitLine[0];
					String prot2 = splitLine[1];
					
					// The file holds integer scores, and dividing by 1000 gives fractions, e.g.
					// 850 becomes 0.85.
					float neighborhood = Float.valueOf(splitLine[2]) / 1000;
					float fusion = Float.valueOf(splitLine[3]) / 1000;
					float coocurence = Float.valueOf(splitLine[4]) / 1000;
					float coexpression = Float.valueOf(splitLine[5]) / 1000;
					float experimental = Float.valueOf(splitLine[6]) / 1000;
					float database = Float.valueOf(splitLine[7]) / 1000;
					float textmining = Float.valueOf(splitLine[8]) / 1000;
					float combined = Float.valueOf(splitLine[9]) / 1000;
					
					// Zero scores are skipped, so each channel file lists only the pairs with a
					// positive score in that channel, in input order.
					if (neighborhood > 0) {
						out1.write(prot1 + "\t" + prot2 + "\t" + neighborhood+"\n");
					}
					if (fusion > 0) {
						out3.write(prot1 + "\t" + prot2 + "\t" + fusion+"\n");
					}
					if (coocurence > 0) {
						out4.write(prot1 + "\t" + prot2 + "\t" + coocurence+"\n");
					}
					if (coexpression > 0) {
						out5.write(prot1 + "\t" + prot2 + "\t" + coexpression+"\n");
					}
					if (experimental > 0) {
						out6.write(prot1 + "\t" + prot2 + "\t" + experimental+"\n");
					}
					if (database > 0) {
						out7.write(prot1 + "\t" + prot2 + "\t" + database+"\n");
					}
					if (textmining > 0) {
						out8.write(prot1 + "\t" + prot2 + "\t" + textmining+"\n");
					}
					if (combined > 0) {
						out9.write(prot1 + "\t" + prot2 + "\t" + combined+"\n");
					}
				}
				// Progress assumes about ten million lines: i = 5,000,000 gives 35, and anything
				// past 10,000,000 is held at 70, the share of this phase.
				progress = ((float) i / 10000000) * 70;
				if (progress > 70) {
					progress = 70;
				}
				if (updateListener != null) {

					// On stop, the streams are closed before the files are deleted, and the method
					// returns without running the actions phase. The finally block then closes
					// them again, which is a no-op for already closed JDK readers and writers.
					if (updateListener.isStop()) {
						
						readerLinks.close();
						
						//1
						out1.close();
						//3
						out3.close();
						//4
						out4.close();
						//5
						out5.close();
						//6
						out6.close();
						//7
						out7.close();
						//8
						out8.close();
						//9
						out9.close();
						
						for(String file : fileList) {
							(new File(file)).delete();
						}
						
						return;
					}
					updateListener.setProgress(progress);
				}
				
				// i counts every line, including the header and rows for other organisms, so
				// progress follows the position in the file rather than the number of kept rows.
				i++;
				
			}
			} finally {
			// This runs on normal end, on stop and on exceptions, so the gzip trailers get written
			// in every case.
			readerLinks.close();
			//1
			out1.close();
			//3
			out3.close();
			//4
			out4.close();
			//5
			out5.close();
			//6
			out6.close();
			//7
			out7.close();
			//8
			out8.close();
			//9
			out9.close();
			
			
			}
			System.out.println("Time1 Links: " + (System.currentTimeMillis() - start)+ " i:"+i);
		
		} catch (FileNotFoundException ex) {
			// A missing links source or an output file that cannot be opened is only reported, and
			// the method goes on to the actions phase.
			ex.printStackTrace();
			System.out.println(proteinLinksGz + " is not available!");
		}
		
	
		
		// Load the Actions file
		try {
			// Marks the start of the actions phase at 70, even when the links phase produced
			// nothing.
			if(updateListener!=null){
				updateListener.setProgress(70);
			}
			
			readerActions = new BufferedReader(new InputStreamReader(ClueGOFileIO.urlInputStreamReader(proteinActionsGz)));
			
			// Kept as a File so that a stop request can delete it.
			File outFile2 = new File(path + folderName + "/" +  ACTION_FileName);
			
			Writer out2 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outFile2)), "UTF-8");
			
			
			// 0: item_id_a -> protein1
			// 1: item_id_b -> protein2
			// 2: mode
			// 3: action
			// 4: is_directional
			// 5: a_is_acting
			// 6: score
			String line2 = null;
			
			// Merges every row for a pair into one STRINGVO keyed "A|B"; a later row for "B|A"
			// joins the existing "A|B" record with its direction re-mapped. TreeMap ordering makes
			// the output sorted by key.
			SortedMap<String, STRINGVO> masterMap = new TreeMap<String, STRINGVO>();
			
			int i = 0;
			try {
			while ((line2 = readerActions.readLine()) != null) {
				// Row 0 is the column header; it is skipped but still counted for progress.
				if(i>0){
				
				line2 = line2.replaceAll(organismTaxID + "\\.", "");
				
				// The row is split on tabs, unlike the links file; a column 7, when present,
				// becomes the origin, otherwise the origin is empty.
				String[] splitLine2 = line2.split("\t");
				
				String actionProt1 = splitLine2[0];
				String actionProt2 = splitLine2[1];
				
				String modeInit = splitLine2[2];
				
				String activInit = splitLine2[3];
				// The direction code is "1" only when both is_directional and a_is_acting are "t";
				// t/f and f/anything give "0".
				String directionInit = (splitLine2[4].equals("t"))? ((splitLine2[5].equals("f")) ? "0":"1") : "0" ;//directionality
				
				// A non-integer score throws NumberFormatException, which is not caught in this
				// method and leaves it after the finally block closes the streams; 700 gives 0.7.
				Double scoreInit = Integer.parseInt(splitLine2[6])/ 1000.0;
				
				String originInit = (splitLine2.length>7) ? splitLine2[7]: "";
				
				
				String key2 = actionProt1+"|"+actionProt2;
				String inverseKey2 = actionProt2+"|"+actionProt1;
				
				
				boolean debug = false;
				
				// check the directionality for Protein1|Protein2
				if (modeInit.equals("activation") || modeInit.equals("expression") || modeInit.equals("inhibition")) {
					// For the activation, expression and inhibition modes: with no action text, a
					// directional row becomes "2" with action "association" and "0" stays; with
					// action text, "0" becomes "1" and "1" becomes "2". Any other mode turns a
					// directional row into "2"/"association". Example: binding with t/t ends as
					// "2"/"association".
					if (activInit.equals("")) {
						if (directionInit.equals("1")) {
							directionInit = "2";
							activInit = "association";
						}
					} else {
						directionInit = (directionInit.equals("0")) ? "1" : "2";
					}
				} else {
					if (directionInit.equals("1")) {
						activInit = "association";
						directionInit = "2";
					}
				}

				// An exact key match merges into that pair's record without re-mapping.
				if (masterMap.containsKey(key2)) {
					masterMap.get(key2).addMod(modeInit, activInit, directionInit, scoreInit.toString(), originInit, debug);

				}
				//if we have the inverse relation change the direction
				else if (masterMap.containsKey(inverseKey2)) {

					// directionality for Protein2|Protein1
					if (modeInit.equals("activation") || modeInit.equals("expression") || modeInit.equals("inhibition")) {
						// The row is the reverse of a stored pair, so its code is re-mapped to the
						// stored orientation. For the three modes: with empty action, "2" becomes
						// "1"; otherwise "1" becomes "2" and every other code, "0" included,
						// becomes "1". Other modes turn "2" into "1". Example: an activation row B
						// to A coded "2" is stored under A|B as "1".
						if (activInit.equals("")) {
							if (directionInit.equals("2")) {
								directionInit = "1";
								activInit = "association";
							}
						} else {
							directionInit = (directionInit.equals("1")) ? "2" : "1";
						}
					} else {
						if (directionInit.equals("2")) {
							directionInit = "1";
						}
					}
					masterMap.get(inverseKey2).addMod(modeInit, activInit, directionInit, scoreInit.toString(), originInit, debug);

				}
				//if first time we meet the relation
				else {
					
					// First sighting of the pair: the record is keyed in this row's orientation,
					// and that orientation then holds for all later rows of the pair.
					STRINGVO object = new STRINGVO(actionProt1, actionProt2);
					object.addMod(modeInit, activInit, directionInit, scoreInit.toString(), originInit, debug);
					masterMap.put(key2, object);
					
				}

				}
				
				
				// Progress assumes about two million action lines, e.g. i = 1,000,000 gives 84.5.
				// It is capped at 99, so 100 is only reported after writing finishes.
				progress =  (((float)i / 2000000) * 29) + 70;
				if(progress > 99)
					progress = 99; 
				
				if(updateListener!=null){
					// Stop closes and deletes only the actions file, which is still empty because
					// rows are buffered; the links files already written are kept.
					if(updateListener.isStop()){
						out2.close();
						outFile2.delete();
						return;
					}
					updateListener.setProgress(progress);
				}
				i++;
			}

			
			
			// The header is written only after reading ends, because all rows sit in masterMap. It
			// lists seven action types, each with cutoff 0, followed by the type, direction and
			// score column names.
			out2.write("AdditionalEdges#protein1\tprotein2\t" + "ACTION|binding_"+stringVersion+"_"+date+":"+initCutOffActions+";expression_"+stringVersion+"_"+date+":"+initCutOffActions+";activation_"+stringVersion+"_"+date+":"+initCutOffActions+";ptmod_"+stringVersion+"_"+date+":"+initCutOffActions+";catalysis_"+stringVersion+"_"+date+":"+initCutOffActions+";reaction_"+stringVersion+"_"+date+":"+initCutOffActions+";inhibition_"+stringVersion+"_"+date+":"+initCutOffActions+"\t"+"ACTION_TYPE"+"\t"+"ACTION_DIRECTION"+"\t"+"ACTION_SCORE"+"\n");
			
			
			for(String masterKey : masterMap.keySet()){
				
				
				// Each pair contributes whatever text getUniqueInfo returns; the loop adds no
				// separator of its own.
				out2.write(masterMap.get(masterKey).getUniqueInfo());
			}
			
			
			} finally {
				readerActions.close();
				out2.close();
			}
			
			if(updateListener!=null){
				// Reported only when both the reading and the writing of the actions phase have
				// finished.
				updateListener.setProgress(100);
			}
			System.out.println("Time2 Actions: " + (System.currentTimeMillis() - start)+ " i:"+i);
			
			
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			System.out.println(proteinActionsGz + " is not available!");
		} catch (IOException ex) {
			// Other I/O failures in the actions phase are printed and then passed on to the
			// caller.
			ex.printStackTrace();
			throw ex;
		}

	}
	
	/**
	 * Builds IntAct edge files for an organism. It streams the zipped table, keeps rows whose
	 * taxon is among the organism's ids and groups them per protein pair and direction code, then
	 * writes one main file plus four dataset files when 9606 is among the ids. Progress runs 0 to
	 * 80 while reading and 80 to 100 while writing, and is reset to 0 at the end. If no pair is
	 * kept, the method throws OrganismNotFoundException and writes nothing.
	 */
	public static void updateIntActEdgeFile(OrganismVO organism, String sourcePath, ClueGOUpdateProgressListener updateListener) throws IOException, OrganismNotFoundException, OutOfMemoryError {
	
		if(updateListener!=null){
			updateListener.setProgress(0);
		}
		
		Set<Integer> taxIds = organism.getTaxonomyIds();
		
		// The folder uses the organism prefix from ClueGOProperties and is not created here. The
		// file name joins the ids in the set's iteration order, e.g. IntAct_9606_<day>.txt.gz.
		String outputPath = sourcePath + File.separator + ClueGOProperties.getInstance().getOrganismPraefix()+organism.getName() + File.separator;
		String finalFile = outputPath + File.separator + "IntAct_" + sortedSet2String(taxIds) + "_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt.gz";
		
		BufferedReader reader;
		
		URL url = new URL(CluePediaProperties.getInstance().getIntActLocation());
		URLConnection con = url.openConnection(); 
		// Only the connect timeout is set, to ten seconds; no read timeout is set here.
		con.setConnectTimeout(10*1000);
		ZipInputStream zipinputstream = new ZipInputStream(con.getInputStream());
	    
	    // Only the first zip entry is read. It must be named intact.txt, or an IOException stops
	    // the method before anything is written.
	    ZipEntry zipentry = zipinputstream.getNextEntry();
	    
	    // Estimates the unzipped size as nine times the compressed length, e.g. a 500 MB download
	    // is expected to hold 4.5 GB of text.
	    long fileLength = con.getContentLengthLong()*9;
	    
	    if(!zipentry.getName().equals("intact.txt")) {
			throw new IOException("The IntAct file name 'intact.txt' has changed!");
		}
	    
		reader = new BufferedReader(new InputStreamReader(zipinputstream));
		
		// The outer key is "A|B" and the inner key is the direction code "0" to "3", so each pair
		// keeps at most one record per code.
		SortedMap<String, SortedMap<String, IntactVO>> protein1protein2AndInteractionTypesMap = new TreeMap<String, SortedMap<String, IntactVO>>();
		SortedMap<String, Integer> actionsMap = new TreeMap<String, Integer>();
		// Collects the distinct interaction type names that feed the ACTION list of the header.
		SortedSet<String> INTERACTIONS = new TreeSet<String>();
		
		
		if(updateListener!=null){
			updateListener.setProgress(0.0d);
		}
		
		int i=0;
		String line = null;
		long dataRead = 0;
		while((line=reader.readLine())!=null){
			// Checked once per line: the reader is closed and the method returns before any output
			// file exists.
			if(updateListener!=null && updateListener.isStop()){
				reader.close();
				return;
			}
			if(i>0){
				
				//Check If they are from the wanted organism 
				String[] splitLine = line.split("\t");
				
				// Taxonomy columns 9 and 10 look like "taxid:9606(...)|...": the prefix is removed
				// and the text before the first "|" and "(" is kept. Interactor A's taxon wins,
				// and B's is used only when A's is "-". When both are "-", taxID stays -1 and the
				// row is dropped.
				String taxIDString1 = splitLine[9].replaceAll("taxid:", "").split("\\|")[0].split("\\(")[0];
				String taxIDString2 = splitLine[10].replaceAll("taxid:", "").split("\\|")[0].split("\\(")[0];
				
				Integer taxID = -1;
				
				if(!taxIDString1.equals("-")){
					taxID = Integer.parseInt(taxIDString1);
				}
				else if(!taxIDString2.equals("-")){
					taxID = Integer.parseInt(taxIDString2);
				}
				
				// Rows with 20 or fewer columns are skipped because role columns 18 and 19 are
				// read below.
				if(taxIds.contains(taxID) && splitLine.length>19){
					
					// Database prefixes and quotes are removed from the id, e.g.
					// "uniprotkb:P12345" becomes "P12345".
					String protein1 = splitLine[0].replaceAll("uniprotkb:","").replaceAll("ensembl:","").replaceAll("ensemblgenomes:","").replaceAll("intact:","").replaceAll("chebi:","").replaceAll("ddbj/embl/genbank:","").replaceAll("entrezgene/locuslink:","").replaceAll("refseq:","").replaceAll("\"", "");  
					
					
					String protein2 = splitLine[1].replaceAll("uniprotkb:","").replaceAll("ensembl:","").replaceAll("ensemblgenomes:","").replaceAll("intact:","").replaceAll("chebi:","").replaceAll("ddbj/embl/genbank:","").replaceAll("entrezgene/locuslink:","").replaceAll("refseq:","").replaceAll("\"", "");  
					
					/**
					 * Strip isoform suffixes, e.g.
					 * protein1(incoming): P42858-1(source database id:"uniprotkb, AC:P42858-1")
					 * protein2(outgoing): Q70I56-P160(source database id:"uniprotkb, isoform:Q70I56-P160")
					 */
					
					if(protein1.contains("-")&&  !protein1.equalsIgnoreCase("-") &&  !protein1.contains("EBI")){
						// Ids containing "EBI" keep their hyphen, e.g. "EBI-12345" stays whole. A
						// bare "-" marks a missing interactor and is left for the filter below.
						protein1 = protein1.split("-")[0];
					}
					
					if(protein2.contains("-")&&  !protein2.equalsIgnoreCase("-") &&  !protein2.contains("EBI")){
						protein2 = protein2.split("-")[0];
					}
						
					// Dot suffixes are removed, e.g. "NP_000537.3" becomes "NP_000537".
					if(protein1.contains(".")){
						protein1 = protein1.split("\\.")[0];
					}
					if(protein2.contains(".")){
						protein2 = protein2.split("\\.")[0];
					}
						
					// Rows with a missing interactor, or with the same id on both sides ignoring
					// case, are dropped.
					if(!protein1.equalsIgnoreCase("-") && !protein2.equalsIgnoreCase("-") && !protein1.equalsIgnoreCase(protein2)){
						
						// Takes the text between the first "(" and the removed ")" of columns 11,
						// 18 and 19, e.g. "...(bait)" gives "bait". A column without "(" throws
						// ArrayIndexOutOfBoundsException, which nothing in this method catches.
						String initInteractions = splitLine[11].split("\\(")[1].replaceAll("\\)", ""); //11 Interaction Types
						String initPubmed = splitLine[8]; 				// 8 Publications
						String initScore = splitLine[14]; 				// 14 Confidence value
						String initRoleProt1 = splitLine[18].split("\\(")[1].replaceAll("\\)", "");
						String initRoleProt2 = splitLine[19].split("\\(")[1].replaceAll("\\)", "");
						
						String interactionTypes = splitLine[11].split("\\(")[1].replaceAll("\\)", "");
						
						
						// The two-argument getScore returns the value of the last "pubmed:" entry,
						// or "" if there is none; ids starting with "unassigned" are written as
						// "-".
						String pubmedID = getScore("pubmed:",initPubmed);
						pubmedID = (pubmedID.startsWith("unassigned")) ? "-" : pubmedID;
						
						// Gives the intact-miscore value, or "" when the column has none.
						String intactScore = getScore("intact-miscore:",initScore);
						
						
						// Role pairs not listed below keep direction "0" and type "-". The checks
						// are separate ifs, but at most one role combination can match, so their
						// order does not matter: bait/prey gives "1", prey/bait gives "2" and
						// neutral pairs give "3". Each type is suffixed with the day, e.g.
						// "activation_<day>".
						String action_direction = "0";
						String action_type = "-";
						
						
						//Defining interaction direction in IntAct
						if(initRoleProt1.equalsIgnoreCase("bait") && initRoleProt2.equalsIgnoreCase("prey")) {
							action_direction = "1";
							action_type = "activation_"+dateFormat.format(Calendar.getInstance().getTime()) ;
						}
						if(initRoleProt1.equalsIgnoreCase("bait") && initRoleProt2.equalsIgnoreCase("suppressor gene")) {
							action_direction = "1";
							action_type = "inhibition_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						if(initRoleProt1.equalsIgnoreCase("prey") && initRoleProt2.equalsIgnoreCase("bait")) {
							action_direction = "2";
							action_type = "activation_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						if(initRoleProt1.equalsIgnoreCase("suppressor gene") && initRoleProt2.equalsIgnoreCase("bait")) {
							action_direction = "2";
							action_type = "inhibition_"+dateFormat.format(Calendar.getInstance().getTime());
						}
					    
						if(initRoleProt1.equalsIgnoreCase("self") && initRoleProt2.equalsIgnoreCase("self")) {
							action_direction = "1";
							action_type = "activation_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						if(initRoleProt1.equalsIgnoreCase("neutral component") && initRoleProt2.equalsIgnoreCase("neutral component")) {
							action_direction = "3";
							action_type = "association_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						
						if(initRoleProt1.equalsIgnoreCase("neutral component") && initRoleProt2.equalsIgnoreCase("neutral component")) {
							action_direction = "3";
							action_type = "association_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						if(initRoleProt1.equalsIgnoreCase("bait") && initRoleProt2.equalsIgnoreCase("unspecified role")) {
							action_direction = "1";
							action_type = "association_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						if(initRoleProt1.equalsIgnoreCase("unspecified role") && initRoleProt2.equalsIgnoreCase("bait")) {
							action_direction = "2";
							action_type = "association_"+dateFormat.format(Calendar.getInstance().getTime());
						}
						
						
						// The key keeps the row's own orientation.
						String key = protein1+"|"+protein2;
						String reversekey = protein2+"|"+protein1;
						
						
						IntactVO intactVO = new IntactVO(key,
								interactionTypes,
								action_type,
								action_direction,
								intactScore,
								pubmedID);
						
						
						//Check if the organism is Human
						if(taxID.equals(9606)) {
							
							// Dataset flags come from column 27 by substring match, so one row can
							// carry several flags and end up in several dataset files.
							if(splitLine[27].contains("dataset:Cancer")) {
								intactVO.addDatasetFlag("CANCER");
							}
							if(splitLine[27].contains("dataset:Alzheimers")) {
								intactVO.addDatasetFlag("ALZHEIMER");
							}
							if(splitLine[27].contains("dataset:Apoptosis")) {
								intactVO.addDatasetFlag("APOPTOSIS");
							}
							if(splitLine[27].contains("dataset:Diabetes")) {
								intactVO.addDatasetFlag("DIABETES");
							}
							
						}
						
						
						
						if(!actionsMap.containsKey(interactionTypes)){
							int ii = 1;
							actionsMap.put(interactionTypes, ii);
						}
						if(actionsMap.containsKey(interactionTypes)){
							int ii = actionsMap.get(interactionTypes);
							actionsMap.put(interactionTypes, ii+1);
						}
						// initInteractions holds the same text as interactionTypes; the set only
						// drives the header.
						INTERACTIONS.add(initInteractions);
						
						//check if there is the key in the main map
						if(!protein1protein2AndInteractionTypesMap.containsKey(key)){
							
							// First row in this orientation: a new inner map holds the record
							// under its direction code. A "B|A" row also gets its own entry here,
							// because this test comes before the reverse-key check.
							SortedMap<String, IntactVO> map = new TreeMap<String, IntactVO>();
							map.put(intactVO.getAction_direction(), intactVO);
							protein1protein2AndInteractionTypesMap.put(key,map);
						}
						
						//if the action is not there yet add the object under its action direction
						else if(protein1protein2AndInteractionTypesMap.containsKey(key)){
							
							// An existing pair gains a record only if no stored record has the
							// same getAction() value. In that case put() replaces any record
							// already under the same direction code.
							boolean found = false;
							
							for(String actionDirection : protein1protein2AndInteractionTypesMap.get(key).keySet()){
								if(protein1protein2AndInteractionTypesMap.get(key).get(actionDirection).getAction().equals(intactVO.getAction())){
									found = true;
									break;
								}
							}
							
							if(!found){
								protein1protein2AndInteractionTypesMap.get(key).put(intactVO.getAction_direction(), intactVO);
							}
							
						
						} 
						else if(protein1protein2AndInteractionTypesMap.containsKey(reversekey)){
							if(!protein1protein2AndInteractionTypesMap.get(key).containsValue(intactVO)){
								System.out.println("value: "+protein1protein2AndInteractionTypesMap.get(key).containsValue(intactVO));
							}
						
						}
					}

				}
			}
			i++;
			// Counts bytes in the default charset without line breaks, so progress is a rough
			// estimate, capped at 80.
			dataRead+= line.getBytes().length;
			float progress =  (dataRead / ((float)fileLength))*80;
			if(progress>80)
				progress = 80;
			if(updateListener != null){
				updateListener.setProgress(Math.round(progress));
			}
		}
		
		reader.close();
		
		// Nothing has been written yet when this is thrown.
		if(protein1protein2AndInteractionTypesMap.size()==0){
			throw new OrganismNotFoundException("The organism: "+sortedSet2String(taxIds)+ " is not supported by IntAct");
		}
		
		if(updateListener != null){
			// A stop request made during reading ends the method here, before any file is created.
			if(updateListener.isStop()){
				return;
			}
			else{
				updateListener.setProgress(0);
			}
		}
		
		Writer writer = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(finalFile))), "UTF-8");
		
		// The dataset writers stay null unless 9606 is among the ids, and every later use is
		// guarded by the same test.
		Writer writer1 = null;
		Writer writer2 = null;
		Writer writer3 = null;
		Writer writer4 = null;
		
		
		// Builds the ACTION list with sortedSet2StringForTitle, e.g. types {association, direct
		// interaction} give "association:0.0;direct interaction:0.0;". The last column carries
		// PubMed ids.
		String firstLine = "AdditionalEdges#protein1\tprotein2\t" + "ACTION|" + sortedSet2StringForTitle(INTERACTIONS) + "\t"+"ACTION_TYPE"+"\t"+"ACTION_DIRECTION"+"\t"+"ACTION_SCORE"+"\t"+"EDGE_INFO|PubMed";
		writer.write(firstLine+"\n");
		
		
		if(taxIds.contains(9606)) {
			String finalFile1 = outputPath + File.separator + "IntAct-mentioned_in-"+"CANCER" + "_" + sortedSet2String(taxIds) + "_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt.gz";
			writer1 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(finalFile1))), "UTF-8");
			writer1.write(firstLine+"\n");
			
			String finalFile2 = outputPath + File.separator + "IntAct-mentioned_in-"+"ALZHEIMER" + "_" + sortedSet2String(taxIds) + "_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt.gz";
			writer2 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(finalFile2))), "UTF-8");
			writer2.write(firstLine+"\n");
			
			String finalFile3 = outputPath + File.separator + "IntAct-mentioned_in-"+"APOPTOSIS" + "_" + sortedSet2String(taxIds) + "_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt.gz";
			writer3 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(finalFile3))), "UTF-8");
			writer3.write(firstLine+"\n");
			
			String finalFile4 = outputPath + File.separator + "IntAct-mentioned_in-"+"DIABETES" + "_" + sortedSet2String(taxIds) + "_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt.gz";
			writer4 = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(finalFile4))), "UTF-8");
			writer4.write(firstLine+"\n");
		}
		
		
		int cnt = 0;
		
		// Pairs are written in key order; proteins[0] and proteins[1] come from splitting the
		// "A|B" key.
		for(String interactions : protein1protein2AndInteractionTypesMap.keySet()){
			
			String[] proteins = interactions.split("\\|");
			
			SortedMap<String, IntactVO> map = protein1protein2AndInteractionTypesMap.get(interactions);
			
			
			String actions = "";
			
			String actionDirections = "";
			String actionTypes = "";
			String scores = "";
			String pubmedIds = "";
			IntactVO intActVO = null;
			
			//IN
			if(map.containsKey("0")){
				// Each code present appends its fields through addString, so one line can hold
				// several "|"-joined values. intActVO ends as the record of the last block that
				// ran, and it supplies the dataset flags.
				actions = addString(actions, map.get("0").getAction());
				actionDirections = addString(actionDirections, map.get("0").getAction_direction());
				actionTypes = addString(actionTypes, map.get("0").getAction_type());
				scores = addString(scores, map.get("0").getScore());
				pubmedIds = addString(pubmedIds, map.get("0").getPubmed());
				intActVO = map.get("0");
			}
			//BI
			if(map.containsKey("1")&&map.containsKey("2")){
				// When both "1" and "2" exist, record "1" is written once with direction "3", and
				// the two blocks below then do nothing. Example: codes {0,1,2,3} give directions
				// "0|3|3".
				actions = addString(actions, map.get("1").getAction());
				actionDirections = addString(actionDirections, "3");
				actionTypes = addString(actionTypes, map.get("1").getAction_type());
				scores = addString(scores, map.get("1").getScore());
				pubmedIds = addString(pubmedIds, map.get("1").getPubmed());
				intActVO = map.get("1");
			}
			//BACKWARDS
			if(map.containsKey("1")&&!map.containsKey("2")){
				// Only "1" present: its own code is written.
				actions = addString(actions, map.get("1").getAction());
				
				actionDirections = addString(actionDirections, map.get("1").getAction_direction());
				actionTypes = addString(actionTypes, map.get("1").getAction_type());
				scores = addString(scores, map.get("1").getScore());
				pubmedIds = addString(pubmedIds, map.get("1").getPubmed());
				intActVO = map.get("1");
			}
			//FORWARDS
			if(!map.containsKey("1")&&map.containsKey("2")){
				// Only "2" present: its own code is written.
				actions = addString(actions, map.get("2").getAction());
				actionDirections = addString(actionDirections, map.get("2").getAction_direction());
				actionTypes = addString(actionTypes, map.get("2").getAction_type());
				scores = addString(scores, map.get("2").getScore());
				pubmedIds = addString(pubmedIds, map.get("2").getPubmed());
				intActVO = map.get("2");
			}
			//undefined
			if(map.containsKey("3")){
				// Code "3" is appended last, so when present it is the record that decides the
				// dataset flags.
				actions = addString(actions, map.get("3").getAction());
				actionDirections = addString(actionDirections, map.get("3").getAction_direction());
				actionTypes = addString(actionTypes, map.get("3").getAction_type());
				scores = addString(scores, map.get("3").getScore());
				pubmedIds = addString(pubmedIds, map.get("3").getPubmed());
				intActVO = map.get("3");
			}
			
			// Columns: protein1, protein2, actions, types, directions, scores and PubMed ids, the
			// last five possibly "|"-joined.
			writer.write(proteins[0]+"\t"+proteins[1]+"\t"+actions+"\t"+actionTypes+"\t"+actionDirections+"\t"+scores+"\t"+pubmedIds+"\n");
			
			if(taxIds.contains(9606)) {
				
				// intActVO is always set here, because every inner map is created holding one
				// record under a code from "0" to "3".
				if(intActVO.getDatasetFlags().contains("CANCER")) {
					writer1.write(proteins[0]+"\t"+proteins[1]+"\t"+actions+"\t"+actionTypes+"\t"+actionDirections+"\t"+scores+"\t"+pubmedIds+"\n");
				}
				if(intActVO.getDatasetFlags().contains("ALZHEIMER")) {
					writer2.write(proteins[0]+"\t"+proteins[1]+"\t"+actions+"\t"+actionTypes+"\t"+actionDirections+"\t"+scores+"\t"+pubmedIds+"\n");
				}
				if(intActVO.getDatasetFlags().contains("APOPTOSIS")) {
					writer3.write(proteins[0]+"\t"+proteins[1]+"\t"+actions+"\t"+actionTypes+"\t"+actionDirections+"\t"+scores+"\t"+pubmedIds+"\n");
				}
				if(intActVO.getDatasetFlags().contains("DIABETES")) {
					writer4.write(proteins[0]+"\t"+proteins[1]+"\t"+actions+"\t"+actionTypes+"\t"+actionDirections+"\t"+scores+"\t"+pubmedIds+"\n");
				}
			}
			
			
			
			// cnt counts the pairs already written, e.g. 500 of 1000 gives 90.
			float progress =  80 + (((float) cnt / protein1protein2AndInteractionTypesMap.size()) * 20);
			if(progress>100)
				progress=100;
			if(updateListener!=null){
				updateListener.setProgress(Math.round(progress));
			}
			cnt++;
		}
		writer.close();
		
		if(taxIds.contains(9606)) {
			// The same 9606 test as at creation, so these writers are non-null here.
			writer1.close();
			writer2.close();
			writer3.close();
			writer4.close();
		}
		
		if(updateListener!=null){
			// Progress is reset to 0 after a successful run.
			updateListener.setProgress(0);
		}
		
	}
	
	/**
	 * Reads tab-separated rows from one PSICQUIC service URL. Source and target ids come from the
	 * configured columns, the evidence from column 6, publications from column 8 and the score
	 * from column 14. With oneFile false, rows are streamed into one gzip file per evidence,
	 * renamed at the end to include their row counts. With oneFile true, rows are buffered and one
	 * combined file with a score column per evidence is written at EOF. Network and I/O errors are
	 * printed and swallowed, and the finally block closes any open stream.
	 */
	public static void makePsicquic(PSICQUICServiceVO psiquicServiceVO,OrganismVO organism, String outputPath, ClueGOProgressPanel updateListener){
		if(updateListener!=null){
			updateListener.setProgress(0);
		}
		
		// Holds the per-evidence streams that are still open in multi-file mode.
		SortedMap<String,OutputStream> streamMap = new TreeMap<String, OutputStream>();
		// Counts rows per evidence in both modes; its sorted keys order the combined file's
		// columns.
		SortedMap<String,Integer> linkCountMap = new TreeMap<String, Integer>();
		// Holds only the first-seen orientation of each pair, so every pair is written once.
		SortedSet<String> keys = new TreeSet<String>();
		// Both orientations of a pair point at the same inner map, so a later "B|A" row merges
		// into the "A|B" entry.
		SortedMap<String, SortedMap<String,String[]>> map = new TreeMap<String,SortedMap<String,String[]>>();
		BufferedReader bufferedReader = null;
		
		int cnt = 0;
		String line = null;
		try {
			// The full URL string
			int totalCount = psiquicServiceVO.getTotalCountOfLinks();
			String urlString = psiquicServiceVO.getUrlString();
			URL url = new URL(urlString);
			String name = psiquicServiceVO.getName();
			String idName = psiquicServiceVO.getIdName();
			int taxID = psiquicServiceVO.getTaxID();
			int sourceIndex = psiquicServiceVO.getSourceIndex();
			int targetIndex = psiquicServiceVO.getTargetIndex();
			String defaultThreshold = psiquicServiceVO.getDefaultThreshold();
			String scoreName = psiquicServiceVO.getScoreName();
			float scoreScaleFactor = psiquicServiceVO.getScoreScaleFactor();
			boolean oneFile = psiquicServiceVO.isMakeOneFileOnly();
			
			// No connect or read timeout is set on this connection.
			bufferedReader = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			
			boolean eof = false;

			String[] splitLine = null;
			
			OutputStream out;
			// One line is read per pass; at EOF the flag is set and the loop runs once more, so
			// the finishing steps happen inside it.
			while(true){
				if(eof){
					
					if(!oneFile){
						
						// Streams are closed before renaming so their gzip trailers are written.
						// Renaming adds the row count, header excluded, e.g.
						// PSICQUIC_svc_binding_9606_<day>.txt.gz becomes
						// PSICQUIC_svc-(42)_binding_9606_<day>.txt.gz. The boolean result of
						// renameTo is ignored.
						for(String key : streamMap.keySet()){
							streamMap.get(key).close();
						}
						
						// add the link count of each evidence to its file name
						for(String evidenceCode : linkCountMap.keySet()) {
							File file = new File(outputPath
									+ File.separator
									+ "PSICQUIC_"
									+ name
									+ "_"
									+ evidenceCode
									+ "_"
									+ taxID
									+ "_"
									+ dateFormat.format(Calendar.getInstance().getTime())
									+ ".txt.gz");
							
							file.renameTo(new File(
									outputPath
									+ File.separator
									+ "PSICQUIC_"
									+ name
									+ "-("+linkCountMap.get(evidenceCode)+")"
									+ "_"
									+ evidenceCode
									+ "_"
									+ taxID
									+ "_"
									+ dateFormat.format(Calendar.getInstance().getTime())
									+ ".txt.gz"
									));
								
						}
						
					}
					else{
						
						// The combined file is written entirely at EOF from memory, and its name
						// carries totalCount from the service descriptor rather than the counted
						// rows.
						out = new GZIPOutputStream(new FileOutputStream(
								outputPath
								+ File.separator 
								+ "PSICQUIC_" 
								+ name 
								+ "-("+totalCount+")"
								+ "_" 
								+ taxID
								+ "_" 
								+ dateFormat.format(Calendar.getInstance().getTime())
								+ ".txt.gz"));
						
						String header = "AdditionalEdges#protein1\tprotein2";
						
						
						//file header
						for(String evidenceKey : linkCountMap.keySet()){
							
							// Adds one SCORE column per evidence, in linkCountMap's sorted order,
							// so the values written below line up with it.
							header += "\tSCORE|"+evidenceKey +"-("+linkCountMap.get(evidenceKey)+")"+"_PSICQUIC_" + name + "_" + taxID + "_" +
									dateFormat.format(Calendar.getInstance().getTime()) +"|"+defaultThreshold;
							

						}
						header += "\tEDGE_INFO|EXTERNALIDS" +"\n";
						out.write(header.getBytes());
						
						
						String currentLine = null;
						
						SortedSet<String> pubs = null;
						// Evidences a pair lacks are written as 0, e.g. evidences {a, b} for a
						// pair with only b scored 0.7 give "X\tY\t0\t0.7\t<pubs>".
						for(String key: keys){
							
							currentLine = key.replaceAll("\\|", "\t");
							pubs = new TreeSet<String>();
							for(String evidenceKey : linkCountMap.keySet()){
								if(map.get(key).containsKey(evidenceKey)){
									// Index 2 of the stored array holds the score and index 3 the
									// publications.
									currentLine+= "\t"+map.get(key).get(evidenceKey)[2];
									
									pubs.add(map.get(key).get(evidenceKey)[3]);
								}
								else{
									currentLine+= "\t0";
								}
							}
							// The TreeSet removes duplicates and sorts the publication strings,
							// and its toString is rewritten into "|" form, e.g. [p1, p2] becomes
							// "p1|p2".
							currentLine += "\t"+pubs.toString()
							.replaceAll("\\[", "")
							.replaceAll("\\]", "")
							.replaceAll(", ", "|")
							+ "\n";
							out.write(currentLine.getBytes());
							out.flush();
						}
						out.close();
						
					}
					
					
					// Leaves the loop; the finally block then closes the reader and re-closes any
					// per-evidence stream.
					break;
				}
				// Stop closes the streams, deletes the partial per-evidence files by rebuilding
				// their names before renaming, then resets the stop flag to false and progress to
				// 0. In one-file mode nothing is on disk yet.
				if(updateListener != null && updateListener.isStop()){
					
					try{
						for(String key : streamMap.keySet()){
							streamMap.get(key).close();
							try{
								File file = new File(outputPath
										+ File.separator
										+ "PSICQUIC_"
										+ name
										+ "_"
										+ key
										+ "_"
										+ taxID
										+ "_"
										+ dateFormat.format(Calendar.getInstance().getTime())
										+ ".txt.gz");
								file.delete();
							}catch(Exception e2){}
							
						}
					}catch(Exception e){}
					
					
					updateListener.setStop(false);
					updateListener.setProgress(0);
					
					if(bufferedReader!=null)
						bufferedReader.close();
					
					return;
				}
				line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
					continue;
				}
					
				splitLine = line.split("\t");
				
				try{
					// Ids come from getID, after which "<taxID>." and everything from the next dot
					// on are removed, e.g. "9606.ENSP1.2" becomes "ENSP1".
					String source = getID(splitLine[sourceIndex], idName).replaceAll(taxID+"\\.", "").replaceAll("\\..*+", "");
					String target = getID(splitLine[targetIndex], idName).replaceAll(taxID+"\\.", "").replaceAll("\\..*+", "");
					// Replacing "/" and "|" with "-" keeps the evidence usable in file names and
					// in "|"-delimited header fields.
					String evidence = getEvidence(splitLine[6]).replaceAll("/", "-").replaceAll("\\|", "-");
					String publications = splitLine[8];
					Float score;
					
					try{
						// The score is divided by the scale factor, e.g. "750" with factor 1000
						// gives 0.75. A "-" column yields the default threshold, which is also
						// divided. A non-numeric value falls back to the threshold without
						// division.
						score = Float.parseFloat(getScore(splitLine[14],scoreName,defaultThreshold))/scoreScaleFactor; // Score
					}
					catch(NumberFormatException ex){
						score = Float.parseFloat(defaultThreshold);
					}
					
					if(!oneFile){
						// A known evidence appends to its open stream; a new evidence opens its
						// file, writes the header and the first row, and starts its count at 1.
						if(streamMap.containsKey(evidence)){
							streamMap.get(evidence).write((source + "\t" + target + "\t" + score+ "\t" +publications + "\n").getBytes());
							streamMap.get(evidence).flush();
							linkCountMap.put(evidence, linkCountMap.get(evidence)+1);
						}
						else{
							out = new GZIPOutputStream(new FileOutputStream(
									outputPath
									+ File.separator
									+ "PSICQUIC_"
									+ name
									+ "_"
									+ evidence
									+ "_"
									+ taxID
									+ "_"
									+ dateFormat.format(Calendar.getInstance().getTime())
									+ ".txt.gz"));
							out.write(("AdditionalEdges#protein1\tprotein2\tSCORE|"+evidence +"_PSICQUIC_" + name + "_" +
									dateFormat.format(Calendar.getInstance().getTime()) +"|"+defaultThreshold+"\tEDGE_INFO|EXTERNALIDS" +"\n").getBytes());
							out.write((source + "\t" + target + "\t" + score+ "\t" +publications + "\n").getBytes());
							out.flush();
	
							streamMap.put(evidence, out);
							linkCountMap.put(evidence,1);
						}
					}
					else{
						
						// The count grows for every row, but only the first row per pair and
						// evidence is kept, so the count can exceed the number of stored values.
						if(linkCountMap.containsKey(evidence)){
							linkCountMap.put(evidence, linkCountMap.get(evidence)+1);
						}
						else{
							linkCountMap.put(evidence, 1);
						}
						
						if(map.containsKey(source+"|"+target)){
							if(!map.get(source+"|"+target).containsKey(evidence)){
								map.get(source+"|"+target).put(evidence, new String[]{source,target,score.toString(),publications});
								
							}
						}
						else{
							SortedMap<String, String[]> subMap = new TreeMap<String, String[]>();
							subMap.put(evidence, new String[]{source,target,score.toString(),publications});
							keys.add(source+"|"+target);
							map.put(source+"|"+target, subMap);
							map.put(target+"|"+source, subMap);
						}
					}
				}
				catch(ArrayIndexOutOfBoundsException ex){
					// Rows with too few columns, or with ids, scores or evidence missing their
					// separators, are printed and skipped; the count below still advances for
					// them.
					System.out.println("ArrayIndexOutOfBoundsException: "+line);
				}
					
				// cnt includes skipped rows, e.g. 250 of 1000 gives 25; the value is not capped.
				float percentage =  ((float)cnt / totalCount)*100;
				
				if(updateListener != null){
					updateListener.setProgress(Math.round(percentage));
				}
				
				cnt++;
			}

		} catch (UnknownHostException e) {
			// A failed connection ends the run with only a printout, and the finally block still
			// closes what was opened.
			e.printStackTrace();
			System.out.println("Host not known!");
		} catch(ConnectException e){
			e.printStackTrace();
			System.out.println("Service is offline! "+e.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Prints the last line read to show where reading failed.
			System.out.println(line);
			e.printStackTrace();
		}
		finally {
			// Closes every per-evidence stream still open, including after an error; close
			// failures are ignored.
			try{
				for(String key : streamMap.keySet()){
					streamMap.get(key).close();
				}
				if(bufferedReader!=null)
					bufferedReader.close();
			}catch(Exception e){}
		}
		if(updateListener!=null){
			// Progress is reset to 0 on every non-stop exit, errors included.
			updateListener.setProgress(0);
		}
		
		
	}

	/**
	 * Returns the ID of the requested type from a "type:id|type:id" list,
	 * or the ID of the alphabetically first type if the requested one is missing.
	 */
	private static String getID(String idString, String idName) {

		// Example: "uniprotkb:P1|intact:EBI-1" with idName "intact" gives "EBI-1", and with a
		// missing name gives P1, because "intact" sorts after "uniprotkb" only... it sorts before
		// it, so "EBI-1" would also be the fallback. A repeated type keeps its last value, and an
		// entry without ":" throws ArrayIndexOutOfBoundsException to the caller.
		SortedMap<String,String> map = new TreeMap<String, String>();
		String[] idList = idString.split("\\|");
		for(String id : idList){
			
			String[] idSplit = id.split(":");
			String key = idSplit[0];
			String prop = idSplit[1];
			map.put(key, prop);
		}
		
		if(map.containsKey(idName)){
			return map.get(idName);
		}
		else{
			return map.get(map.firstKey());
		}
	}
	
	/**
	 * Returns the named score from a "name:value(...)|..." list, the first one if the
	 * name is missing, or the default threshold if no score is given.
	 */
	private static String getScore(String scoreString, String scoreName, String defaultThreshold) {
		// Example: "intact-miscore:0.56(x)|author:high" with name "intact-miscore" gives "0.56",
		// because the "(...)" part after a value is dropped.
		if(scoreString.equals("-")){
			return defaultThreshold;
		}
		
		SortedMap<String,String> map = new TreeMap<String, String>();
		String[] idList = scoreString.split("\\|");
		for(String id : idList){
			String[] s = id.split(":");
			map.put(s[0], s[1].split("\\(")[0]);
		}
		
		if(map.containsKey(scoreName)){
			return map.get(scoreName);
		}
		else{
			return map.get(map.firstKey());
		}
		
	}
	
	private static String getEvidence(String psiMiString) {
		// Splits on double quotes and takes the third piece, then removes parentheses, e.g.
		// a:"b"(two hybrid) gives "two hybrid". Fewer than three pieces throws
		// ArrayIndexOutOfBoundsException, which the caller catches.
		String[] split = psiMiString.split("\"");
		return split[2].replaceAll("\\(", "").replaceAll("\\)", "");
	}
	
	
	private static String sortedSet2String(Set<Integer> set){
		// Joins the set through its toString, e.g. a set printing as [9606, 10090] gives
		// "9606_10090"; order follows the set's iteration.
		return set.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "_");
	}
	
	private static String addString(String string1,String string2){
		// Appends with a "|" separator and no leading separator, e.g. "" plus "a" gives "a", then
		// "a" plus "b" gives "a|b".
		if(string1.equals("")){
			return string2;
		}
		return string1+"|"+string2;
	}

	public static String sortedSet2StringForTitle(SortedSet<String> set){
		// Each name is followed by ":0.0;", e.g. {x, y} gives "x:0.0;y:0.0;", and an empty set
		// gives just ":0.0;".
		return set.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", ":0.0;")+":0.0;";
	}
	
	private static String getScore(String identifier, String allScores) {
		
		// Every "|" piece containing the identifier overwrites score, so the last match wins; its
		// text between the first and second ":" is returned, e.g. "pubmed:123|imex:I-1" with
		// "pubmed:" gives "123". If nothing matches, "" is returned.
		String score = "";
		String[] all = allScores.split("\\|");
		for(String id : all){
			if(id.contains(identifier)){
				score = id.split(":")[1];
			}
		}
		
		return score;
		
	}
	
}
