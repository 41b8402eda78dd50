/*
 * Builds and refreshes the annotation tables the plugin reads. These are KEGG and REACTOME pathway
 * tables, GO term tables per ontology root, NCBI gene-info, accession and Ensembl mappings,
 * miRNA-to-gene associations, and copies of repository files. The public update methods share one
 * shape: open a URLConnection, stream the source line by line into sorted maps keyed by term or
 * gene, then write tab-separated files named with the organism prefix from ClueGOProperties and a
 * date stamp. Progress goes to an optional ClueGOUpdateProgressListener, or to standard output
 * when it is null. Inside updateGOntology the steps run in a fixed order, because later stages
 * read maps and files built by earlier ones. main runs only a local conversion of one annotation
 * export.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOGOFileFormatChangedException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.Organism;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.TermInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All methods are static, and the class keeps no state besides the two shared date formats.
 */
public class UpdateGOFiles {
	
	/**
	 * Day.month.year stamp used in the KEGG, REACTOME and miRNA file names and headers, and as the
	 * fallback OBO date; every call shares this same static instance.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Year-first stamp used only in the gene2accession, gene2ensembl and missing-KO file names.
	 */
	private static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Standalone entry point that performs only makeOysterFileFinal, printing any failure instead
	 * of rethrowing it.
	 */
	public static void main(String[] args){
		try{
			makeOysterFileFinal();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Converts one tab-separated annotation export into a gzipped KEGG pathway table and a
	 * plain-text GO association file. The first line is treated as a header. Column 0 is the gene
	 * ID, column 5 holds '; '-separated KEGG entries and column 14 holds '; '-separated GO IDs.
	 * Both lists are inverted into term-to-genes maps before anything is written.
	 */
	private static void makeOysterFileFinal() throws Exception {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/home/user/Work/org.tmp/Annotation.txt")));
		boolean eof = false;
		String[] splittedLine = null;
		Date date = new Date();
		String today = DATE_FORMAT.format(date);
		String line = null;
		// TreeMaps of TreeSets keep output rows sorted by term, and keep the gene IDs within a row
		// sorted and unique even when the export repeats a pair.
		SortedMap<String, SortedSet<String>> goMap = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> KEGGMap = new TreeMap<String, SortedSet<String>>();
		int cnt = 0;
		String ensemblID = null;
		String[] kegg = null;
		String[] go = null;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				if(cnt > 0){
					ensemblID = splittedLine[0];
					// An empty KEGG cell adds nothing; otherwise each entry adds this gene to that
					// entry's set, and the set is created the first time the entry is seen.
					if(!splittedLine[5].equals("")){
						kegg = splittedLine[5].split("; ");
						for(String keggID: kegg){
							if(KEGGMap.containsKey(keggID))
								KEGGMap.get(keggID).add(ensemblID);
							else{
								SortedSet<String> set = new TreeSet<String>();
								set.add(ensemblID);
								KEGGMap.put(keggID, set);
							}
						}
					}
					if(!splittedLine[14].equals("")){
						go = splittedLine[14].split("; ");
						for(String goID: go){
							if(goMap.containsKey(goID))
								goMap.get(goID).add(ensemblID);
							else{
								SortedSet<String> set = new TreeSet<String>();
								set.add(ensemblID);
								goMap.put(goID, set);
							}
						}
					}
				}
			}
			// cnt counts every line read, so only the very first line is skipped by the cnt > 0
			// test.
			cnt++;
		}
		bufferedReader.close();
		
		// The name follows the same <name>_KEGG_Pathways_<dd.MM.yyyy>.txt.gz pattern that
		// updateKEGGOntology writes.
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder("/home/user/Work/org.tmp/").append(File.separator).append("Crassostrea Gigas").append("_KEGG").append("_Pathways_").append(today).append(".txt.gz").toString()));
		String header = new StringBuilder("Ontology_KEGG_").append(today).append("\tLevel\tCategory\tAllAssociatedGeneIDs\n").toString();
		out.write(header.getBytes());
		System.out.println(KEGGMap.keySet());
		for(String pathwayID: KEGGMap.keySet()){
			System.out.println(KEGGMap.get(pathwayID));
			String[] ids = pathwayID.split(": ");
			// Each KEGG key is expected as 'id: name'. For 'map00010: Glycolysis' the row is
			// 'KEGG:00010', level -1, 'Glycolysis', then the genes. The set's toString '[g1, g2]'
			// becomes 'g1|g2' by stripping the brackets and replacing ', '. A key without ': ' has
			// no ids[1] and stops the run with an exception.
			out.write(new StringBuilder("KEGG:").append(ids[0].replaceAll("map", "")).append("\t").append("-1").append("\t").append(ids[1]).append("\t").append(KEGGMap.get(pathwayID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|")).append("\n").toString().getBytes());
		}
		out.close();
		// Writes one row per gene and GO ID pair. The gene sits in columns 2 and 10, the GO ID in
		// 4, the fixed evidence code IEA in 6 and a fixed taxon in 12, which are the same
		// positions updateGOntology reads from association files.
		FileWriter fileWriter = new FileWriter(new StringBuilder("/home/user/Work/org.tmp/").append(File.separator).append("Crassostrea Gigas").append("_GO_Annotations.txt").toString());
		System.out.println(goMap.keySet());
		for(String goID: goMap.keySet()){
			System.out.println(goMap.get(goID));
			for(String geneID: goMap.get(goID))
				fileWriter.write(new StringBuilder("ID\t").append(geneID).append("\t").append(geneID).append("\t\t").append(goID).append("\t\t").append("IEA").append("\t\t\t\t").append(geneID).append("\t\t").append("taxon:29159").append("\t").append("20130720").append("\t").append("InterPro").append("\n").toString());
		}
		fileWriter.close();
	}
	
	/**
	 * Chains several local mapping files for one organism. Gene IDs map to ENA, UniProt and
	 * protein IDs, UniProt to KO, EST to KO, pathway to name, and pathway to EST. Pathway gene
	 * lists are resolved EST to KO to gene ID, and the method also writes a filtered KO table, the
	 * KOs without a UniProt match, and a gene-to-accession table. Each reading stage must finish
	 * before the next, because later stages look up maps filled earlier.
	 */
	private static void makeOysterFile() throws Exception {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/home/user/Work/org.tmp/mart_export.txt")));
		boolean eof = false;
		String[] splittedLine = null;
		Date date = new Date();
		String today = DATE_FORMAT.format(date);
		String line = null;
		SortedMap<String, SortedSet<String>> ena = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> uniProt = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> prot = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> uniProtMap = new TreeMap<String, SortedSet<String>>();
		// keySet holds every gene ID in the export, even one with no other columns, so each gets a
		// row in the final gene2accession file.
		SortedSet<String> keySet = new TreeSet<String>();
		int cnt = 0;
		String key = null;
		String dummy = null;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				if(cnt > 0){
					key = splittedLine[0];
					keySet.add(key);
					// String.split drops trailing empty fields, so rows can be short; each
					// optional column is read only when the array reaches it.
					if(splittedLine.length > 1){
						dummy = splittedLine[1];
						if(ena.containsKey(key))
							ena.get(key).add(dummy);
						else{
							SortedSet<String> set = new TreeSet<String>();
							set.add(dummy);
							ena.put(key, set);
						}
					}
					if(splittedLine.length > 2){
						dummy = splittedLine[2];
						if(uniProt.containsKey(key))
							uniProt.get(key).add(dummy);
						else{
							SortedSet<String> set = new TreeSet<String>();
							set.add(dummy);
							uniProt.put(key, set);
						}
						
						// Reverse index from UniProt accession to gene IDs, used to resolve KO
						// rows in the next stage.
						if(uniProtMap.containsKey(dummy))
							uniProtMap.get(dummy).add(key);
						else{
							SortedSet<String> set = new TreeSet<String>();
							set.add(key);
							uniProtMap.put(dummy, set);
						}
					}
					if(splittedLine.length > 3){
						dummy = splittedLine[3];
						if(prot.containsKey(key))
							prot.get(key).add(dummy);
						else{
							SortedSet<String> set = new TreeSet<String>();
							set.add(dummy);
							prot.put(key, set);
						}
					}
				}
			}
			cnt++;
		}
		bufferedReader.close();
		
		SortedMap<String, SortedSet<String>> ko2EnsemblGeneIDMap = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> ensembl2KOMap = new TreeMap<String, SortedSet<String>>();
		SortedSet<String> s = new TreeSet<String>(); 
		// Second stage reads the gzipped KO table: column 0 is the KO, column 1 the UniProt
		// accession and column 3 the taxon.
		bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream("/home/user/Work/org.tmp/ueko.tab.gz"))));
		eof = false;
		splittedLine = null;
		SortedSet<String> dummySet = null;
		SortedSet<String> missingEnsemblIDs = new TreeSet<String>();
		FileWriter fileWriter = new FileWriter(new File("/home/user/Work/org.tmp/Crassostrea Gigas.ko.mapping.txt"));
		cnt = 0;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				// The first line is copied to the mapping file as its header.
				if(cnt == 0)
					fileWriter.write(new StringBuilder(String.valueOf(line)).append("\n").toString());
				// Only rows whose taxon column equals one fixed value are copied and used.
				if(splittedLine[3].equals("29159")){
					fileWriter.write(new StringBuilder(String.valueOf(line)).append("\n").toString());
					key = splittedLine[0];
					dummy = splittedLine[1];
					s.add(key);
					// A UniProt hit adds the KO to each matching gene in ensembl2KOMap and uses
					// those genes as the KO's gene set. On a miss the KO itself becomes a
					// one-element gene set and is recorded in missingEnsemblIDs, so
					// ko2EnsemblGeneIDMap always gains a non-empty set. For example, KO K1 with
					// UniProt P1 mapped to {g1, g2} gives K1 -> {g1, g2} and g1, g2 -> {K1}.
					if(uniProtMap.containsKey(dummy)){
						dummySet = uniProtMap.get(dummy);
						for(String ensemblID: uniProtMap.get(dummy)){
							if(ensembl2KOMap.containsKey(ensemblID))
								ensembl2KOMap.get(ensemblID).add(key);
							else{
								SortedSet<String> set = new TreeSet<String>();
								set.add(key);
								ensembl2KOMap.put(ensemblID, set);
							}
						}
					}else{
						dummySet = new TreeSet<String>();
						dummySet.add(key);
						missingEnsemblIDs.add(key);
					}
					
					if(ko2EnsemblGeneIDMap.containsKey(key))
						ko2EnsemblGeneIDMap.get(key).addAll(dummySet);
					else{
						SortedSet<String> set = new TreeSet<String>();
						set.addAll(dummySet);
						ko2EnsemblGeneIDMap.put(key, set);
					}
				}
			}
			cnt++;
		}
		fileWriter.close();
		bufferedReader.close();
		
		System.out.println(new StringBuilder("ko2EnsemblGeneIDMap: ").append(ko2EnsemblGeneIDMap.size()).toString());
		System.out.println(new StringBuilder("all ko: ").append(s.size()).toString());
		
		System.out.println(missingEnsemblIDs);
		
		// Third stage maps ESTs (column 1) to KOs (column 3). Every line, including the first, is
		// read as data, and a repeated EST is reported on stderr but still merged into its set.
		SortedMap<String, SortedSet<String>> est2KOMap = new TreeMap<String, SortedSet<String>>();
		bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/home/user/Work/org.tmp/EST2KO.txt")));
		eof = false;
		splittedLine = null;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				key = splittedLine[1];
				dummy = splittedLine[3];
				if(est2KOMap.containsKey(key)){
					est2KOMap.get(key).add(dummy);
					System.err.println(new StringBuilder("Duplicate: ").append(key).append(" ").append(dummy).toString());
				}else{
					SortedSet<String> set = new TreeSet<String>();
					set.add(dummy);
					est2KOMap.put(key, set);
				}
			}
		}
		bufferedReader.close();
		
		// Maps pathway ID (column 0) to pathway name (column 1); the first name seen for an ID
		// wins and later ones are ignored.
		SortedMap<String, String> pathwayID2PathwayNameMap = new TreeMap<String, String>();
		bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/home/user/Work/org.tmp/ID2KEGG.txt")));
		eof = false;
		splittedLine = null;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				key = splittedLine[0];
				dummy = splittedLine[1];
				if(!pathwayID2PathwayNameMap.containsKey(key))
					pathwayID2PathwayNameMap.put(key, dummy);
			}
		}
		bufferedReader.close();
		
		// Maps each pathway ID (column 3) to the ESTs listed for it (column 1).
		SortedMap<String, SortedSet<String>> pathwayID2ESTsMap = new TreeMap<String, SortedSet<String>>();
		bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/home/user/Work/org.tmp/EST2PATHID.txt")));
		eof = false;
		splittedLine = null;
		while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				key = splittedLine[3];
				dummy = splittedLine[1];
				if(pathwayID2ESTsMap.containsKey(key))
					pathwayID2ESTsMap.get(key).add(dummy);
				else{
					SortedSet<String> set = new TreeSet<String>();
					set.add(dummy);
					pathwayID2ESTsMap.put(key, set);
				}
			}
		}
		bufferedReader.close();
		
		// Writes in the same format and under the same file name as makeOysterFileFinal, so a run
		// on the same day replaces that file.
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder("/home/user/Work/org.tmp/").append(File.separator).append("Crassostrea Gigas").append("_KEGG").append("_Pathways_").append(today).append(".txt.gz").toString()));
		String header = new StringBuilder("Ontology_KEGG_").append(today).append("\tLevel\tCategory\tAllAssociatedGeneIDs\n").toString();
		out.write(header.getBytes());
		cnt = 0;
		String outline = null;
		SortedSet<String> geneIds = null, foundGeneIds = null;
		System.out.println(pathwayID2ESTsMap.keySet());
		for(String pathwayID: pathwayID2ESTsMap.keySet()){
			System.out.println(pathwayID2PathwayNameMap.get(pathwayID));
			foundGeneIds = new TreeSet<String>();
			// A fixed prefix is removed from the pathway ID. The name comes from
			// pathwayID2PathwayNameMap, and StringBuilder appends the text null when the ID has no
			// name there.
			outline = new StringBuilder("KEGG:").append(pathwayID.replaceAll("T20095_", "")).append("\t").append("-1").append("\t").append(pathwayID2PathwayNameMap.get(pathwayID)).append("\t").toString();
			geneIds = pathwayID2ESTsMap.get(pathwayID);
			// Gene IDs are collected in two hops: each EST's KOs, then each KO's gene set. An EST
			// or KO missing from either map contributes nothing.
			for(String estID: geneIds){
				System.out.println(estID);
				if(est2KOMap.containsKey(estID)){
					for(String ko: est2KOMap.get(estID)){
						if(ko2EnsemblGeneIDMap.containsKey(ko)){
							System.out.println(ko2EnsemblGeneIDMap.get(ko));
							foundGeneIds.addAll(ko2EnsemblGeneIDMap.get(ko));
						}
					}
				}
			}
			// Pathways that resolve to no genes are logged and left out of the file.
			if(foundGeneIds.size() > 0){
				out.write(new StringBuilder(String.valueOf(outline)).append(foundGeneIds.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|")).append("\n").toString().getBytes());
				out.flush();
			}else
				System.out.println(new StringBuilder("not written: ").append(outline).toString());
			cnt++;
			// Prints the percent of pathways processed; with 40 pathways, the tenth prints 25.0.
			float percentage = (float) cnt / pathwayID2ESTsMap.size() * 100;
			System.out.println(percentage);
		}
		out.close();
		
		System.out.println(missingEnsemblIDs);
		
		// Each unmatched KO is written with itself in both columns.
		fileWriter = new FileWriter(new File(new StringBuilder("/home/user/Work/org.tmp/").append("Crassostrea Gigas").append(".ko2ko_missing_").append(DATE_FORMAT2.format(date)).append(".txt").toString()));
		fileWriter.write("UniqueID#Kegg Orthology\tKegg Orthology Missing\n");
		for(String ko: missingEnsemblIDs){
			fileWriter.write(new StringBuilder(String.valueOf(ko)).append("\t").append(ko).append("\n").toString());
			fileWriter.flush();
		}
		fileWriter.close();
		
		// Writes one row per gene ID from the export, in sorted order. Each mapping column joins
		// its set with '|', or shows '-' when the gene has no entry.
		fileWriter = new FileWriter(new File(new StringBuilder("/home/user/Work/org.tmp/").append("Crassostrea Gigas").append(".gene2accession_").append(DATE_FORMAT2.format(date)).append(".txt").toString()));
		fileWriter.write("UniqueID#EnsemblGeneID\tSymbolID\tENA (Genbank) ID\tUniProtKB_AC\tProtein ID (ENA/GenBank)\tKegg Orthology\n");
		for(String ensemblID: keySet){
			fileWriter.write(new StringBuilder(String.valueOf(ensemblID)).append("\t").append(ensemblID).append("\t").append(ena.containsKey(ensemblID) ? ena.get(ensemblID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") : "-").append("\t").append(uniProt.containsKey(ensemblID) ? uniProt.get(ensemblID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") : "-").append("\t").append(prot.containsKey(ensemblID) ? prot.get(ensemblID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") : "-").append("\t").append(ensembl2KOMap.containsKey(ensemblID) ? ensembl2KOMap.get(ensemblID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|") : "-").append("\n").toString());
			fileWriter.flush();
		}
		fileWriter.close();
	}
	
	/**
	 * Builds the KEGG pathway table for an organism from the KEGG REST service. One request lists
	 * the organism's pathways, then one request per pathway fetches its record and collects the
	 * gene IDs. When the organism needs accession IDs, each KEGG gene ID is replaced by the
	 * '|'-joined IDs from the symbol association files. Progress rises from 0 to 100 by pathways
	 * done, and the output stream is closed in finally even when a download fails.
	 */
	public static void updateKEGGOntology(Organism organism, SortedSet<String> annotationFilesWithSymbols, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError{
    	if(updateListener != null){
    		updateListener.setUpdateProgress(0);
    		updateListener.setUpdateLabel("Update KEGG annotation");
    	}
    	
    	String organismNameInFolder = organism.getNameInFolder();
    	String organismName = organism.getName();
    	String organismID = organism.getOrganismKEGGName();
    	boolean neededAccessionIDs = organism.isNeededAccessionIDs();
    	
    	Date date = new Date();
    	
    	String today = DATE_FORMAT.format(date);
  				
		URL url = new URL(new StringBuilder("http://rest.kegg.jp/list/pathway/").append(organismID).toString());
    	URLConnection con = url.openConnection();
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
    	boolean eof = false;
    	String[] splittedLine = null;
    	String line = null;
    	SortedMap<String, String> pathways = new TreeMap<String, String>();
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				// Only two-column lines are kept. 'path:hsa00010' with 'Glycolysis /
				// Gluconeogenesis - Homo sapiens' is stored as key 'hsa00010' with name
				// 'Glycolysis / Gluconeogenesis', because the text after ' - ' is dropped.
				if(splittedLine.length == 2)
					pathways.put(splittedLine[0].split(":")[1], splittedLine[1].split(" - ")[0]);
			}
		}
    	bufferedReader.close();
    	
    	SortedMap<String, SortedSet<String>> synonymMap = null;
    	// synonymMap stays null when accession IDs are not needed, which turns off the ID
    	// replacement below.
    	if(neededAccessionIDs)
    		synonymMap = ClueGOFileIO.readNCBIAssociationFile(ClueGOProperties.getInstance().getSymbolID(), annotationFilesWithSymbols); 
		

    	// Writes into the organism folder under outputPath. FileOutputStream does not create
    	// directories, so that folder must already exist.
    	GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismNameInFolder).append(File.separator).append(organismNameInFolder).append("_KEGG").append("_Pathways_").append(today).append(".txt.gz").toString()));
		String header = new StringBuilder("Ontology_KEGG_").append(today).append("\tLevel\tCategory\tAllAssociatedGeneIDs\n").toString();
		try{
		out.write(header.getBytes());
		int cnt = 0, geneCnt = 0;
		// read is true while the parser is inside the GENE section of a record. It is shared
		// across pathways, but any non-indented line resets it.
		boolean read = false;
		String outline = null;
		SortedSet<String> geneIds = null;
		for(String pathwayID: pathways.keySet()){
	    	url = new URL(new StringBuilder("http://rest.kegg.jp/get/").append(pathwayID).toString());
	    	con = url.openConnection();
	    	// Each pathway opens its own connection, and the inner finally closes its reader even
	    	// if reading fails.
	    	bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    	try{
	    	
	    	eof = false;
	    	splittedLine = null;
	    	geneIds = new TreeSet<String>();
	    	while(!eof){
				line = bufferedReader.readLine();
				if(line == null)
					eof = true;
				else{
					// gene entries continue on indented lines after the GENE line
					if(!line.startsWith("   "))
						read = false;
					
					// The order matters here: an indented continuation line is added while read is
					// true, and the GENE line itself is handled only by the next branch. For '
					// 2645  GCK; glucokinase' the trimmed line splits on whitespace, and its first
					// token is '2645'.
					if(read)
						geneIds.add(line.trim().split("\\s")[0]);
						
					if(line.startsWith("GENE")){
						// For 'GENE        3101  HK3; hexokinase 3', removing GENE and trimming
						// leaves '3101  HK3; ...', and its first token 3101 is kept.
						geneIds.add(line.replaceAll("GENE", "").trim().split("\\s")[0]);
						read = true;
					} 
				}
			}
	    	}finally{
	    		bufferedReader.close();
	    	}
	    	
	    	// The organism code is removed from the pathway ID, so 'hsa00010' becomes
	    	// 'KEGG:00010'; the level is always -1.
	    	outline = new StringBuilder("KEGG:").append(pathwayID.replaceAll(organismID, "")).append("\t").append("-1").append("\t").append(pathways.get(pathwayID)).append("\t").toString();
	    	geneCnt = 0;
	    	for(String geneID: geneIds){
	    		// Two organisms have their KEGG gene IDs normalised by removing text before the
	    		// synonym lookup.
	    		if(organismName.equals("Drosophila Melanogaster"))
	    			geneID = geneID.replaceAll("Dmel_", "");
	    		
	    		if(organismName.equals("Dictyostelium Discoideum"))
	    			geneID = geneID.replaceAll("_", "");
		    		
	    		// A mapped ID is replaced by its whole synonym set joined with '|', so one KEGG
	    		// gene can expand into several IDs in the row.
	    		if(synonymMap != null && synonymMap.containsKey(geneID))
					geneID = synonymMap.get(geneID).toString().replace("[", "").replace("]", "").replace(", ", "|");
	    		
	    		// The separator is skipped after the last gene, giving 'a|b|c' with no trailing
	    		// pipe.
	    		if(geneCnt == geneIds.size()-1)
	    			outline += geneID;
	    		else
	    			outline += geneID+"|";
	    		geneCnt++;
	    	}
	    	outline += "\n";
	    	
	    	// Pathways whose record had no GENE section are not written.
	    	if(geneIds.size() > 0){
	    		out.write(outline.getBytes());
				out.flush();
	    	}
	    	
	    	cnt++;
	    	// Percent of pathways fetched; with 200 pathways, the 50th sets progress to 25.
	    	float percentage = (float) cnt / pathways.size() * 100;
	    	if(updateListener != null)
	    		updateListener.setUpdateProgress(Math.round(percentage));	
		}
		}finally{
			out.close();
		}
    }
	
	/**
	 * Builds the REACTOME pathway table for an organism. It downloads the configured zip archive
	 * and extracts only the entry named after the organism's REACTOME ID into the organism folder.
	 * It then scans that XML line by line with start-tag tests rather than an XML parser. Each
	 * biosystem's external ID and name form the category, and its geneid elements form the gene
	 * list. The extracted XML is deleted at the end, and an organism missing from the archive
	 * raises IOException before any table is written.
	 */
	public static void updateREACTOMEOntology(Organism organism, String outputPath, ClueGOUpdateProgressListener updateListener) throws Exception, OutOfMemoryError{
    	if(updateListener != null){
    		updateListener.setUpdateProgress(0);
    		updateListener.setUpdateLabel("Connect to RACTOME");
    	}
    	
    	String organismNameInFolder = organism.getNameInFolder();
    	String organismReactomeID = organism.getReactomeId();
    	
    	Date date = new Date();
    	String today = DATE_FORMAT.format(date);
    	
    	if(updateListener != null){
    		updateListener.setUpdateProgress(0);
    		updateListener.setUpdateLabel("Download RACTOME annotation");
    	}
    	
    	URL url = new URL(ClueGOProperties.getInstance().getReactomeSourceURL());
    	System.out.println(url);
    	URLConnection con = url.openConnection();
		byte[] buf = new byte[1024];
    	// The archive is read straight from the connection; entries are visited in stream order.
    	ZipInputStream zipinputstream = new ZipInputStream(con.getInputStream());
		ZipEntry zipentry = zipinputstream.getNextEntry();
		FileOutputStream fileoutputstream = null;
		String entryName = null;
		String outFileName = null;
		// extract only the archive entry of the requested organism
		while (zipentry != null) {
			entryName = zipentry.getName();
			// Entry names are compared without '.xml' and ignoring case, so 'hsa.xml' matches the
			// ID 'HSA'.
			if(entryName.replaceAll("\\.xml", "").equalsIgnoreCase(organismReactomeID)){
				System.out.println(new StringBuilder("File ::").append(entryName).toString());
			    outFileName = new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismNameInFolder).append(File.separator).append(entryName).toString();
				System.out.println(outFileName);
			    fileoutputstream = new FileOutputStream(outFileName);
			    int n;
				// Copies the entry in 1024-byte chunks. read returns -1 at the end of the current
				// entry, not at the end of the whole archive.
				while ((n = zipinputstream.read(buf, 0, 1024)) > -1)
			        fileoutputstream.write(buf, 0, n);
			    fileoutputstream.close();
			    zipinputstream.closeEntry();
			    // Stops at the first match and leaves any later entries unread.
			    break;
			}
			zipentry = zipinputstream.getNextEntry();
		}
		zipinputstream.close();
		
		// outFileName is set only when an entry matched, so null here means the organism has no
		// entry in the archive.
		if(outFileName == null)
			throw new IOException(new StringBuilder("The organism ").append(organismReactomeID).append(" does not exist in REACTOME!").toString());
		
		File xmlFile = new File(outFileName);
		// Progress is measured against a fixed fraction of the file size and capped at 100 below.
		// The counted bytes are trimmed line bytes, without line breaks.
		long fileLength = (long) (xmlFile.length() * 0.6);
		
		if(updateListener != null){
    		updateListener.setUpdateProgress(0);
    		updateListener.setUpdateLabel("Create RACTOME annotation");
    	}
    	
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(outFileName)));
    	long dataRead = 0;
    	boolean eof = false;
    	String line = null;
    	boolean readPathway = false;
    	boolean readGenes = false;
    	// Output is '<folder>_REACTOME_Pathways_<dd.MM.yyyy>.txt.gz' in the organism folder, with
    	// a header in the same four-column layout as the other pathway tables.
    	GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismNameInFolder).append(File.separator).append(organismNameInFolder).append("_REACTOME_Pathways").append("_").append(today).append(".txt.gz").toString()));
    	out.write(new StringBuilder("Ontology_REACTOME").append("_").append(today).append("\tLevel\tCategory\tAllAssociatedGeneIDs\n").toString().getBytes());
    	String currentPathwayID = null;
    	SortedSet<String> currentGeneIDSet = null;
    	
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				// Lines are trimmed, so each tag test needs its tag to begin its own line.
				line = line.trim();
				// A new biosystem discards any earlier gene set; readPathway marks that the scan
				// is inside one.
				if(line.startsWith("<biosystem>")){
					currentGeneIDSet = null;
					readPathway = true;
				}
				// '<externalid>REACT_1234</externalid>' becomes 'REACTOME:1234' after removing the
				// tags, 'REACT' and underscores. It is taken only outside a genes block.
				if(line.startsWith("<externalid>") && readPathway && !readGenes)
					currentPathwayID = new StringBuilder("REACTOME:").append(line.replaceAll("\\<externalid\\>", "").replaceAll("\\</externalid\\>", "").replaceAll("REACT", "").replaceAll("_", "")).toString();
					
				// The name is appended after a '|', giving 'REACTOME:1234|Name', which is split
				// apart again when the row is written.
				if(line.startsWith("<name>") && readPathway && !readGenes)
					currentPathwayID += "|" + line.replaceAll("\\<name\\>", "").replaceAll("\\</name\\>", "");
					
				// A genes block starts a fresh set; geneid lines are collected only between
				// <genes> and </genes> inside a biosystem.
				if(line.startsWith("<genes>")){
					currentGeneIDSet = new TreeSet<String>();
					readGenes = true;
				}
				
				if(line.startsWith("<geneid>") && readPathway && readGenes)
					currentGeneIDSet.add(line.replaceAll("\\<geneid\\>", "").replaceAll("\\</geneid\\>", ""));
				
				if(line.startsWith("</genes>")){
					if(currentGeneIDSet != null
							&& currentGeneIDSet.size() > 0){
						// The row is ID, level -1, name, and genes joined with '|'; a genes block
						// with no geneid lines writes nothing.
						out.write(new StringBuilder(String.valueOf(currentPathwayID.split("\\|")[0])).append("\t").append("-1").append("\t").append(currentPathwayID.split("\\|")[1]).append("\t").append(currentGeneIDSet.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|")).append("\n").toString().getBytes());
						out.flush();
					}
					readGenes = false;
				}
					
				if(line.startsWith("</biosystem>"))
					readPathway = false;
				
				float progress = (float) dataRead / fileLength * 100;
				if(progress > 100)
					progress = 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(progress));
				// Added after the progress update, so the reported value lags one line behind.
				dataRead += line.getBytes().length;
			}
		}
    	bufferedReader.close();
    	out.close();
    	
    	// Removes the extracted XML, leaving the gzipped table as the only lasting output.
    	xmlFile.delete();
    }

	/**
	 * Runs updateGOntology once per OBO ID. oboIds, oboUrls and associationUrls are parallel
	 * arrays read at the same index, so the other two must be at least as long as oboIds. Each run
	 * reads the symbol files again and restarts listener progress.
	 */
	public static void updateGOntologies(Organism organism, SortedSet<String> annotationFilesWithSymbols, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError, ClueGOGOFileFormatChangedException{
    	String organismName = organism.getName();
    	String organismNameInFolder = organism.getNameInFolder();
    	SortedMap<String, String> ontologyRootsMap = organism.getOntologyRootsMap();
    	Set<Integer> organismTaxonomyIDs = organism.getTaxonomyIds();
    	String[] associationUrls = organism.getAssociationUrls();
    	String[] oboIds = organism.getOboIds();
    	String[] oboUrls = organism.getOboUrls();
    	
    	for (int i = 0; i < oboIds.length; i++) {
			// All sources for one organism share the same roots map, taxonomy IDs and output
			// folder.
			updateGOntology(organismName, organismTaxonomyIDs, organismNameInFolder, associationUrls[i], oboIds[i], oboUrls[i], ontologyRootsMap, annotationFilesWithSymbols, outputPath, updateListener);
		}
    }
	
	/**
	 * Streams the gzipped NCBI gene_info file and maps each Entrez gene ID of the given taxa to a
	 * '|'-joined string of symbol, aliases and locus tag. Column 0 is the taxon, 1 the gene ID, 2
	 * the symbol, 3 the locus tag and 4 the '|'-separated aliases, with '-' marking an empty
	 * field. A first column that is not an integer ends the read with NumberFormatException from
	 * parseInt.
	 */
	private static SortedMap<Integer, String> downloadGeneInfoFileFromNCBI(String geneInfoUrl, Set<Integer> taxonomyIDs, String organismName, ClueGOUpdateProgressListener updateListener) throws Exception, OutOfMemoryError{
		SortedMap<Integer, String> map = new TreeMap<Integer, String>();
		System.out.println("Start read readEntrezGeneInfo");
		long startTime = System.currentTimeMillis();
		if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Start Download Gene_Info for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Start Download Gene_Info for ").append(organismName).toString());
		URL url = new URL(geneInfoUrl);
    	URLConnection con = url.openConnection();
    	// Progress compares decompressed line bytes with the compressed length scaled by a fixed
    	// factor; the value is not capped here.
    	int contentLength = (int) (con.getContentLength() * 4.1);
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(con.getInputStream())));
    	String line = null;
    	boolean eof = false;
    	String[] splittedLine = null;
    	Integer locusLink = null;
    	String geneSymbol = null;
    	String locusTag = null;
    	String geneAliase = null;
    	SortedSet<String> set = null;
    	int cnt = 0;
    	int amount = 0;
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				if(splittedLine.length > 1
						&& taxonomyIDs.contains(Integer.parseInt(splittedLine[0]))){
					// The gene ID must parse as an integer, and the row needs at least five
					// columns.
					locusLink = new Integer(splittedLine[1]);
					geneSymbol = splittedLine[2];
					set = new TreeSet<String>();
					locusTag = splittedLine[3];
					geneAliase = splittedLine[4];
					if(!geneAliase.equals("-")){
						String[] aliase = geneAliase.split("\\|");
						for(int i=0; i<aliase.length; i++)
							set.add(aliase[i]);
					}
					// The locus tag is added only when present and different from the symbol.
					// Symbol 'A1BG' with aliases 'A1B|ABG' and locus tag '-' gives 'A1BG|A1B|ABG';
					// with no aliases or tag the value is 'A1BG|'. A later line for the same gene
					// ID replaces the earlier value.
					if(!locusTag.equals("-") && !locusTag.equals(geneSymbol))
						set.add(locusTag);
					
	    			map.put(locusLink, new StringBuilder(String.valueOf(geneSymbol)).append("|").append(set.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).toString());
				}
				float percentage = (float) amount / contentLength * 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage));
				else{
					if(cnt % 2000 == 0)
						System.out.println(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				}
				amount += line.getBytes().length;
			}
		}
    	bufferedReader.close();
    	if(updateListener != null)
			updateListener.setUpdateProgress(Math.round(100));
    	
    	System.out.println(new StringBuilder("Stop read readEntrezGeneInfo :").append((System.currentTimeMillis() - startTime) / 1000.0).toString());
    	return map;
	}
	
	/**
	 * Streams the gzipped gene2accession file and keeps the rows of the given taxa. For each
	 * Entrez gene ID it writes one row with its symbol string from symbolMap and its unversioned
	 * accessions joined by '|'. Output goes to '<organism>.gene2accession_<yyyy.MM.dd>.txt.gz' in
	 * the organism folder. Genes absent from symbolMap get the text null in the symbol column.
	 */
	private static void updateAnnotation(String organismName, Set<Integer> taxonomyIDs, String gene2accessionURL, SortedMap<Integer, String> symbolMap, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException{
		if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Start Download and Update Annotation for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Start Download and Update Annotation for ").append(organismName).toString());
		
		URL url = new URL(gene2accessionURL);
    	URLConnection con = url.openConnection();
    	
    	Date date = new Date();
    	String today2 = DATE_FORMAT2.format(date);
    	
    	// The compressed length is scaled by a fixed factor to compare with decompressed bytes;
    	// progress is capped below.
    	int contentLength = (int) (con.getContentLength() * 5.5);
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(con.getInputStream())));
    	SortedMap<Integer, SortedSet<String>> map = new TreeMap<Integer, SortedSet<String>>();
    	long startTime = System.currentTimeMillis();
    	if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Start Download and Update Annotation for ").append(organismName).append(" (Reading EntrezGene2GeneIDs)").toString());
		else
			System.out.println(new StringBuilder("Start read readEntrezGene2GeneIDs for ").append(organismName).toString());
    	int cnt = 0;
    	int amount = 0;
    	String line = null;
    	boolean eof = false;
    	String[] splittedLine = null;
    	Integer entrezGeneID = null;
    	String accessionID = null;
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				
				if(splittedLine.length > 1
						&& taxonomyIDs.contains(Integer.parseInt(splittedLine[0]))){
					entrezGeneID = new Integer(splittedLine[1]);
					// Column 3 is the first accession column. When it is '-', the first non-'-'
					// column from index 4 on is used; if every column is '-', the value '-' itself
					// is stored.
					accessionID = splittedLine[3];
					// fall back to the first available accession column
					if(accessionID.equals("-")){
						for(int i=4; i<splittedLine.length; i++){
							if(!splittedLine[i].equals("-")){
								accessionID = splittedLine[i];
								break;
							}
						}
					}
					
					// The version is cut at the first dot, so 'NM_000014.4' and 'NM_000014.5'
					// collapse into the single entry 'NM_000014'.
					if(map.containsKey(entrezGeneID))
						map.get(entrezGeneID).add(accessionID.split("\\.")[0]);
					else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(accessionID.split("\\.")[0]);
						map.put(entrezGeneID, set);
					}
				}
				
				float percentage = (float) amount / contentLength * 100;
				if(percentage >= 100)
					percentage = 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage));
				else{
					// Without a listener, the percentage is printed every 5000 lines.
					if(cnt % 5000 == 0)
						System.out.println(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				}
				amount += line.getBytes().length;
			}
			cnt++;
		}
    	bufferedReader.close();
    	
    	if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Write Annotation file for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Write Annotation file for ").append(organismName).toString());
    	GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismName).append(File.separator).append(organismName).append(".").append("gene2accession_").append(today2).append(".txt.gz").toString()));
    	out.write("UniqueID#EntrezGeneID\tSymbolID\tAccessionID\n".getBytes());
    	Integer key;
    	// Rows follow the TreeMap key order, so gene IDs are written in ascending numeric order.
    	for(Iterator<Integer> it = map.keySet().iterator(); it.hasNext();){
    		key = it.next();
    		out.write(new StringBuilder().append(key).append("\t").append(symbolMap.get(key)).append("\t").append(map.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).append("\n").toString().getBytes());
    	}
    	out.flush();
    	out.close();
    	if(updateListener != null)
			updateListener.setUpdateProgress(Math.round(100));
    	System.out.println(new StringBuilder("Stop read readEntrezGene2GeneIDs :").append((System.currentTimeMillis() - startTime) / 1000.0).toString());
	}
	
	/**
	 * Streams the gzipped gene2ensembl file for the given taxa. For each Entrez gene ID it writes
	 * the unversioned Ensembl gene, transcript and protein IDs, each joined by '|'. Columns read
	 * are 0 taxon, 1 gene ID, 2 Ensembl gene, 4 transcript and 6 protein.
	 */
	private static void updateEnsembl(String organismName, Set<Integer> taxonomyIDs, String gene2ensemblURL, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException{
		if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Start Download and Update Ensembl Annotation for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Start Download and Update Ensembl Annotation for ").append(organismName).toString());
		
		URL url = new URL(gene2ensemblURL);
    	URLConnection con = url.openConnection();
    	
    	Date date = new Date();
    	String today2 = DATE_FORMAT2.format(date);
    	
    	int contentLength = (int) (con.getContentLength() * 5.5);
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(con.getInputStream())));
    	SortedMap<String, SortedSet<String>> gene2geneMap = new TreeMap<String, SortedSet<String>>();
    	SortedMap<String, SortedSet<String>> gene2transciptMap = new TreeMap<String, SortedSet<String>>();
    	SortedMap<String, SortedSet<String>> gene2proteinMap = new TreeMap<String, SortedSet<String>>();
    	long startTime = System.currentTimeMillis();
    	if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Start Download and Update Annotation for ").append(organismName).append(" (Reading Ensembl2GeneIDs)").toString());
		else
			System.out.println(new StringBuilder("Start read readEnsembl2GeneIDs for ").append(organismName).toString());
    	int cnt = 0;
    	int amount = 0;
    	String line = null;
    	String entrezGeneID = null;
    	String ensGene = null, ensTranscript = null, ensProtein = null;
    	boolean eof = false;
    	String[] splittedLine = null;
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				
				if(splittedLine.length > 1
						&& taxonomyIDs.contains(Integer.parseInt(splittedLine[0]))){
					entrezGeneID = splittedLine[1];
					ensGene = splittedLine[2];
					ensTranscript = splittedLine[4];
					ensProtein = splittedLine[6];
					
					// A '-' in any Ensembl column is replaced by the Entrez ID, so every row still
					// has an ID in each column.
					if(ensGene.equals("-"))
						ensGene = entrezGeneID.toString();
					
					if(ensTranscript.equals("-"))
						ensTranscript = entrezGeneID.toString();
					
					if(ensProtein.equals("-"))
						ensProtein = entrezGeneID.toString();
					
					// Every accepted line adds to all three maps under the same key, which keeps
					// their key sets identical. The writing loop depends on this when it reads
					// gene2geneMap and gene2proteinMap with keys from gene2transciptMap.
					if(gene2geneMap.containsKey(entrezGeneID))
						gene2geneMap.get(entrezGeneID).add(ensGene.split("\\.")[0]);
					else{
						SortedSet<String> set = new TreeSet<String>();
						// 'ENSG00000121410.12' is stored as 'ENSG00000121410'.
						set.add(ensGene.split("\\.")[0]);
						gene2geneMap.put(entrezGeneID, set);
					}
					
					if(gene2transciptMap.containsKey(entrezGeneID))
						gene2transciptMap.get(entrezGeneID).add(ensTranscript.split("\\.")[0]);
					else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(ensTranscript.split("\\.")[0]);
						gene2transciptMap.put(entrezGeneID, set);
					}
					
					if(gene2proteinMap.containsKey(entrezGeneID))
						gene2proteinMap.get(entrezGeneID).add(ensProtein.split("\\.")[0]);
					else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(ensProtein.split("\\.")[0]);
						gene2proteinMap.put(entrezGeneID, set);
					}
				}
				
				float percentage = (float) amount / contentLength * 100;
				if(percentage >= 100)
					percentage = 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage));
				else{
					if(cnt % 5000 == 0)
						System.out.println(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				}
				amount += line.getBytes().length;
			}
			cnt++;
		}
    	bufferedReader.close();
    	if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Write Ensembl Annotation file for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Write Ensembl Annotation file for ").append(organismName).toString());
    	GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismName).append(File.separator).append(organismName).append(".").append("gene2ensembl_").append(today2).append(".txt.gz").toString()));
    	out.write("UniqueID#EntrezGeneID\tEnsemblGeneID\tEnsemblTranscriptID\tEnsemblProteinID\n".getBytes());
    	for(String key: gene2transciptMap.keySet()){
    		// Keys are Entrez IDs as strings, so rows are in text order, for example '10' before
    		// '9'.
    		out.write(new StringBuilder(String.valueOf(key)).append("\t").append(gene2geneMap.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).append("\t").append(gene2transciptMap.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).append("\t").append(gene2proteinMap.get(key).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).append("\n").toString().getBytes());
    		out.flush();
    	}
    	out.close();
    	
    	if(updateListener != null)
			updateListener.setUpdateProgress(Math.round(100));
    	System.out.println(new StringBuilder("Stop read readEntrezGene2GeneIDs :").append((System.currentTimeMillis() - startTime) / 1000.0).toString());
	}
	
	/**
	 * Refreshes the NCBI-based mapping files for an organism. It needs the gene_info and
	 * gene2accession URLs and at least one taxonomy ID, or it does nothing. The symbol map is
	 * downloaded first because updateAnnotation writes it beside each gene; the Ensembl file is
	 * optional. A failure in the gene_info download propagates, while a failure in the Ensembl or
	 * accession step is only printed, and an Ensembl failure also skips the accession step.
	 */
	public static void updateAnnotations(Organism organism, String outputPath, ClueGOUpdateProgressListener updateListener) throws Exception, OutOfMemoryError{
    	String organismName = organism.getName();
    	Set<Integer> organismTaxonomyIDs = organism.getTaxonomyIds();
    	String geneInfoURL = organism.getGeneInfoUrl();
    	String gene2accessionURL = organism.getGene2AccessionUrl();
    	String gene2ensemblURL = organism.getGene2EnsemblUrl();
   	
    	if(geneInfoURL != null
    			&& gene2accessionURL != null
    			&& organismTaxonomyIDs.size() > 0){
    		SortedMap<Integer, String> symbolMap = downloadGeneInfoFileFromNCBI(geneInfoURL, organismTaxonomyIDs, organismName, updateListener);
    		try{
	    		if(gene2ensemblURL != null)
	    			updateEnsembl(organismName, organismTaxonomyIDs, gene2ensemblURL, outputPath, updateListener);
	    		updateAnnotation(organismName, organismTaxonomyIDs, gene2accessionURL, symbolMap, outputPath, updateListener);
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
    	}
    }
	
	/**
	 * Builds one GO table per ontology root for one OBO source. In order it downloads the OBO file
	 * (progress 0 to 50), collects every term under each root, reads the symbol association files,
	 * and streams the GO association file keeping rows of the organism's taxa. It then writes each
	 * ontology and a file of IDs that had no symbol mapping. Genes are stored as '<evidence
	 * code>:<gene ID>', so one gene can appear once per evidence code under a term.
	 */
	private static void updateGOntology(String organismName, Set<Integer> taxonomyIDs, String organismNameInFolder, String goAssociationFileName, String oboId, String oboUrl, SortedMap<String, String> ontologyRootsMap, SortedSet<String> annotationFilesWithSymbols, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError, ClueGOGOFileFormatChangedException{
    	if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Start Update GO Files for ").append(organismName).toString());
    	else
    		System.out.println(new StringBuilder("Start Update GO Files for ").append(organismName).toString());
    	
    	if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Download ").append(oboId).append(".obo").toString());
    	else
    		System.out.println(new StringBuilder("Download ").append(oboId).append(".obo").toString());
		// Organism folder inside outputPath; each ontology file path is built from it.
		String accessionIDFilePath = new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismNameInFolder).toString();
		String oboFileName = downloadOBOFileFromGO(oboId, oboUrl, outputPath, updateListener);
		if(updateListener != null)
    		updateListener.setUpdateProgress(50);
		
		SortedMap<String, SortedMap<String, SortedSet<Integer>>> ontologyMaps = new TreeMap<String, SortedMap<String, SortedSet<Integer>>>();
		SortedMap<String, SortedMap<String, SortedSet<String>>> goResultMaps = new TreeMap<String, SortedMap<String, SortedSet<String>>>();
		SortedMap<String, SortedSet<Integer>> goChildrenUnderParent = null;
		if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Read ").append(oboId).append(".obo").toString());
    	else
    		System.out.println(new StringBuilder("Read ").append(oboId).append(".obo").toString());
		OBOReaderDriver driver = new OBOReaderDriver(outputPath, oboFileName, false);
		String ontologyName = null;
		for(String ontologyID: ontologyRootsMap.keySet()){
			// The ontology name is '<oboId>_<root name from ontologyRootsMap>'. Roots not found in
			// the OBO file are skipped and produce no output file.
			ontologyName = new StringBuilder(String.valueOf(oboId)).append("_").append(ontologyRootsMap.get(ontologyID)).toString();
			goChildrenUnderParent = new TreeMap<String, SortedSet<Integer>>();
			if(driver.getTermFromString(ontologyID) != null){
				// Fills goChildrenUnderParent with every term under the root, each mapped to the
				// integer set the driver records starting from 0. That set is later written as the
				// Level column, and these keys decide which association rows belong to which
				// ontology.
				driver.getAllGOIdsUnderAParent(driver.getTermFromString(ontologyID), 0, goChildrenUnderParent);
				ontologyMaps.put(ontologyName, goChildrenUnderParent);
				goResultMaps.put(ontologyName, new TreeMap<String, SortedSet<String>>());
			}
		}
		
		if(updateListener != null)
			updateListener.incrementUpdateProgress(8);
		
		if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Read Annotation Files with ").append(ClueGOProperties.getInstance().getSymbolID()).toString());
		else
    		System.out.println(new StringBuilder("Read Annotation Files with ").append(ClueGOProperties.getInstance().getSymbolID()).toString());
		
		// Maps gene symbols from the configured symbol-ID files to sets of gene IDs; association
		// rows are translated through it.
		SortedMap<String, SortedSet<String>> symbolIDMap = ClueGOFileIO.readNCBIAssociationFile(ClueGOProperties.getInstance().getSymbolID(), annotationFilesWithSymbols); 
		
		if(updateListener != null)
			updateListener.incrementUpdateProgress(2);
		
		if(updateListener != null)
    		updateListener.setUpdateProgress(60);
    	
    	String[] dirs = goAssociationFileName.split("/");
    	if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Download ").append(dirs[dirs.length-1]).toString());
    	else
    		System.out.println(new StringBuilder("Download ").append(dirs[dirs.length-1]).toString());
    	
    	InputStream associationFileInputStream = null;
		InputStream rawAssociationStream = null;
		try{
			// The association file is first tried as gzip. If opening the stream or reading the
			// gzip header fails, the raw stream is closed and the file is opened again as plain
			// text.
			rawAssociationStream = openStream(new StringBuilder(String.valueOf(goAssociationFileName)).toString());
			associationFileInputStream = new GZIPInputStream(rawAssociationStream);
		}catch (IOException e) {
			if(rawAssociationStream != null)
				rawAssociationStream.close();
		}
		
		// not gzipped, read it as plain text
		if(associationFileInputStream == null){
			associationFileInputStream = openStream(new StringBuilder(String.valueOf(goAssociationFileName)).toString());
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(associationFileInputStream));
    	String line = null;
    	
    	int cnt = 0, currentProgress = 60, progressRange = 0;
    	Integer taxID = null;
		String goID = null, validationType = null;
		SortedSet<String> geneIDs = null;
		SortedMap<String, SortedSet<String>> goMap = null;
		String[] splitLine = null;
		String[] idArray = null; 
		String id = null;
		SortedSet<String> geneSymbols = null;
		SortedMap<String, String> notFoundSymbolsMap = new TreeMap<String, String>();
		while((line = input.readLine()) != null){
			// Lines starting with '!' are header comments and are skipped.
			if(!line.startsWith("!")){
				if(updateListener != null)
	    			currentProgress = updateListener.getUpdateProgress();
				
				splitLine = line.split("\t");
				taxID = -1;
				// Column 12 holds 'taxon:<id>', so 'taxon:9606' gives 9606. A value that is not a
				// number leaves taxID at -1, and the row is skipped. A line with exactly 12
				// columns has no index 12, which is reported as
				// ClueGOGOFileFormatChangedException.
				if(splitLine.length >= 12){
					try{
						taxID = Integer.parseInt(splitLine[12].replaceAll("taxon:", ""));
					}catch (NumberFormatException e) {}catch (ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
						throw new ClueGOGOFileFormatChangedException("It seems the GO annotation file has changed! Please contact authors!");
					}
				}
				if(taxonomyIDs.contains(taxID)){
					// Column 4 is the GO ID and column 6 the evidence code.
					goID = splitLine[4];
					validationType = splitLine[6];
					
					geneSymbols = new TreeSet<String>();
					// Candidate symbols come from column 2 and from column 10, split on '|' with
					// ', ' also treated as a separator. For Arabidopsis a dot or semicolon
					// followed by one digit is removed, so 'AT1G01010.1' becomes 'AT1G01010'.
					idArray = splitLine[2].replaceAll(", ", "|").split("\\|");
					for (String id2: idArray){
						id = id2; 
						if(organismName.equals("Arabidopsis Thaliana"))
							id = id.replaceAll("\\.[0-9]", "").replaceAll(";[0-9]", "");
						geneSymbols.add(id);
					}
					
					idArray = splitLine[10].replaceAll(", ", "|").split("\\|");
					for (String id2: idArray){
						id = id2; 
						if(organismName.equals("Arabidopsis Thaliana"))
							id = id.replaceAll("\\.[0-9]", "").replaceAll(";[0-9]", "");
						geneSymbols.add(id);
					}
					
					// Symbols are tried in sorted order, and the first one found in symbolIDMap
					// supplies the gene IDs. Every symbol tried before it is recorded as not
					// found, and if none is found geneIDs ends as the last symbol alone. For
					// {'ABC1', 'TP53'} with only TP53 mapped, ABC1 is logged as not found and
					// TP53's IDs are used.
					for(String geneSymbol: geneSymbols){
						if(symbolIDMap.containsKey(geneSymbol)){
							geneIDs = symbolIDMap.get(geneSymbol);
							break;
						}else{
							geneIDs = new TreeSet<String>();
							geneIDs.add(geneSymbol);
							notFoundSymbolsMap.put(geneSymbol, geneSymbol);
						}
					}
					
					if(updateListener != null)
			    		updateListener.setUpdateProgress((int) (currentProgress + progressRange * (cnt / 200000.0f)));
					
					// The row's genes are added to every ontology whose root has this GO ID below
					// it, each prefixed with the evidence code, for example 'IEA:7157'.
					for(Iterator<String> it = ontologyMaps.keySet().iterator(); it.hasNext();){
						ontologyName = it.next();
						goChildrenUnderParent = ontologyMaps.get(ontologyName);
						goMap = goResultMaps.get(ontologyName);
						if(goChildrenUnderParent.containsKey(goID)){
							if(geneIDs != null){
								if(!goMap.containsKey(goID)){
									SortedSet<String> set = new TreeSet<String>();
									for(String entrezId: geneIDs)
										set.add(new StringBuilder(String.valueOf(validationType)).append(":").append(entrezId).toString());
									goMap.put(goID, set);
								}else{
									for(String entrezId: geneIDs)
										goMap.get(goID).add(new StringBuilder(String.valueOf(validationType)).append(":").append(entrezId).toString());
								}
							}
						}
					}
				}
			}
			if(updateListener != null)
				progressRange = (int) Math.floor((100 - (ontologyMaps.size() * 2) - updateListener.getUpdateProgress()) / 2.0f);
			cnt++;
		}
		input.close();
		
		for(String ontologyId: ontologyMaps.keySet()){
			ontologyName = ontologyId;
			goChildrenUnderParent = ontologyMaps.get(ontologyName);
			goMap = goResultMaps.get(ontologyName);
			// Writes '<folder>/<folder>_<ontology name>_<OBO date>_<time>.txt.gz'; the header
			// carries the configured ontology prefix.
			writeOntologyToFile(driver, goChildrenUnderParent, goMap, new StringBuilder(String.valueOf(ClueGOProperties.getInstance().getOntologyPraefix())).append(ontologyName).toString(), new StringBuilder(String.valueOf(accessionIDFilePath)).append(File.separator).append(organismNameInFolder).append("_").append(ontologyName).toString(), updateListener);	
			if(updateListener != null)
				updateListener.incrementUpdateProgress(2);
		}
		
		if(notFoundSymbolsMap.size() > 0){
			// Written only when some symbol had no mapping. The ID fills both columns, and blank
			// IDs are left out.
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismName).append(File.separator).append(organismName).append(".").append("gene2accession_id_not_found_in_").append(oboId).append("_annotation_file.txt.gz").toString()));
			
			if(updateListener != null)
				updateListener.setUpdateLabel("Write not found ids to file");
			
			out.write("UniqueID#EntrezGeneID\tNotFoundID\n".getBytes());
			for(String key: notFoundSymbolsMap.keySet()){
				if(!key.trim().equals(""))
					out.write(new StringBuilder(String.valueOf(key)).append("\t").append(notFoundSymbolsMap.get(key)).append("\n").toString().getBytes());
			}
			out.flush();
			out.close();
			
			if(updateListener != null)
				updateListener.setUpdateProgress(Math.round(100));
		}
		
		if(updateListener != null)
    		updateListener.setUpdateProgress(100);
    }
	
	/**
	 * Collects miRNA-to-gene associations from up to three configured sources into one map from
	 * Entrez gene ID to miRNA. It then writes a miRNA name list and a gene-miRNA association
	 * table. Sources are read in a fixed order, TargetScan first, and each is read only when its
	 * key is in the organism's miRNA URL map. All sources add to the same map and miRNASet, so a
	 * pair found by two sources appears once per source prefix.
	 */
	public static void updateMiRAnnotation(Organism organism, SortedMap<String, String> accessionIDMap, SortedMap<String, String> symbolIDMap, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException{
		String organismName = organism.getName();
    	Set<Integer> organismTaxonomyIDs = organism.getTaxonomyIds();
    	String organismShortName = organism.getOrganismKEGGName();
    	SortedMap<String, String> miRNADataURLs = organism.getMiRNA_URLsMap();
    	
		SortedMap<Integer, SortedSet<String>> map = new TreeMap<Integer, SortedSet<String>>();
    	
    	long startTime = System.currentTimeMillis();
    	SortedSet<String> miRNASet = new TreeSet<String>();
    	
    	// TargetScan rows reach genes through accessionIDMap, while microRNA.org rows carry the
    	// gene ID themselves.
    	if(miRNADataURLs.containsKey("TargetScan"))
    		readTargetScanMiRAnnotation("TargetScan", miRNADataURLs, organismName, organismTaxonomyIDs, accessionIDMap, map, miRNASet, updateListener);
    	
    	if(miRNADataURLs.containsKey("microRNA.org.conserved"))
    		readMicroRNAORGMiRAnnotation("microRNA.org.conserved", miRNADataURLs, organismName, organismShortName, map, miRNASet, updateListener);
    	
    	if(miRNADataURLs.containsKey("microRNA.org.non.conserved"))
    		readMicroRNAORGMiRAnnotation("microRNA.org.non.conserved", miRNADataURLs, organismName, organismShortName, map, miRNASet, updateListener);

		if(updateListener != null)
			updateListener.setUpdateLabel(new StringBuilder("Write Annotation file for ").append(organismName).toString());
		else
			System.out.println(new StringBuilder("Write Annotation file for ").append(organismName).toString());
    	
    	Date date = new Date();
    	String today = DATE_FORMAT.format(date);
    	
    	FileWriter fileWriter = new FileWriter(new File(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismName).append(File.separator).append("miRNA_Annotation").append("_").append(today).append(".txt").toString()));
    	fileWriter.write(new StringBuilder("UniqueID#miRNA_").append(today).append("\tmiRNA Name_").append(today).append("\n").toString());
    	String miRNA = null;
    	for(Iterator<String> it = miRNASet.iterator(); it.hasNext();){
    		miRNA = it.next();
    		// The short name drops the first four characters, so 'hsa-miR-21' is written as
    		// 'hsa-miR-21' then 'hsa-miR-21|miR-21'. A name shorter than four characters makes
    		// substring throw.
    		fileWriter.write(new StringBuilder(String.valueOf(miRNA)).append("\t").append(miRNA).append("|").append(miRNA.substring(4, miRNA.length())).append("\n").toString());
    		fileWriter.flush();
    	}
    	
    	fileWriter.close();

    	// This file is plain text, not gzipped, and lives in the organism folder.
    	BufferedWriter out = new BufferedWriter(new FileWriter(new File(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(ClueGOProperties.getInstance().getOrganismPraefix()).append(organismName).append(File.separator).append(organismName).append("_").append("Gene-miR_Association_").append(today).append(".txt").toString())));
    	
    	out.write(new StringBuilder(String.valueOf(ClueGOProperties.getInstance().getOntologyPraefix())).append("Gene-miR_Association_").append(today).append("\t")
    			.append("Level").append("\t").append("Category").append("\t").append("AllTheGenesInTheNode").append("\n").toString());
    	
    	Integer geneID = null;
    	for(Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext();){
    		geneID = iter.next();
    		// Each row has 'GENE:<id>' as the term and level -1. The symbol comes from symbolIDMap
    		// keyed by the ID as text, and is the text null when absent. The miRNAs follow, joined
    		// with '|'.
    		out.write(new StringBuilder("GENE:").append(geneID).append("\t").append(-1).append("\t").append(symbolIDMap.get(geneID.toString())).append("\t").append(map.get(geneID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "\\|")).append("\n").toString());
    		out.flush();
    	}
    	out.close();
    	if(updateListener != null)
			updateListener.setUpdateProgress(Math.round(100));
    	System.out.println(new StringBuilder("Stop read targetScanData :").append((System.currentTimeMillis() - startTime) / 1000.0).toString());
	}
	
	/**
	 * Reads the first entry of the TargetScan zip archive and adds each row of the organism's taxa
	 * to map and miRNASet. The first line is skipped as a header; column 0 is the transcript, 3
	 * the taxon and 12 the miRNA. The miRNA name is recorded even when its transcript is missing
	 * from accessionIDMap. Only mapped transcripts add a 'TargetScan:<miRNA>' association to their
	 * gene.
	 */
	private static void readTargetScanMiRAnnotation(String urlSourceName, SortedMap<String, String> urlSourceMap, String organismName, Set<Integer> organismTaxonomyIds, SortedMap<String, String> accessionIDMap, SortedMap<Integer, SortedSet<String>> map, SortedSet<String> miRNASet, ClueGOUpdateProgressListener updateListener) throws IOException{
		if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Start Download ").append(urlSourceName).append( " Annotation for ").append(organismName).toString());
    	else
    		System.out.println(new StringBuilder("Start Download ").append(urlSourceName).append( " Annotation for ").append(organismName).toString());
    	URL url = new URL(urlSourceMap.get(urlSourceName));
    	URLConnection con = url.openConnection();
		int contentLength = (int) (con.getContentLength() * 6.7);
    	System.out.println(contentLength);
    	
    	System.out.println(new StringBuilder("Start read ").append(urlSourceName).toString());
    	ZipInputStream zis = new ZipInputStream(con.getInputStream());
    	// Positions the stream at the first entry; any further entries are never read.
    	zis.getNextEntry();
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zis));
    	String line = null;
    	boolean eof = false;
    	String[] splittedLine = null;
    	int cnt = 0;
    	int amount = 0;
    	String transcriptID = null;
    	String miRNA = null;
    	Integer entrezGeneID = null;
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				
				// The header test comes first, so parseInt is never applied to the header's taxon
				// column.
				if(cnt > 0
						&& organismTaxonomyIds.contains(Integer.parseInt(splittedLine[3]))){
					transcriptID = splittedLine[0];
					miRNA = splittedLine[12];
					miRNASet.add(miRNA);
					if(accessionIDMap.containsKey(transcriptID)){
						// accessionIDMap values are Entrez gene IDs held as text and must parse as
						// integers.
						entrezGeneID = new Integer(accessionIDMap.get(transcriptID));
						miRNA = new StringBuilder(String.valueOf(urlSourceName)).append(":").append(miRNA).toString(); 
						if(map.containsKey(entrezGeneID))
							map.get(entrezGeneID).add(miRNA);
						else{
							SortedSet<String> set = new TreeSet<String>();
							set.add(miRNA);
							map.put(entrezGeneID, set);
						}
							
					}
				}
				
				float percentage = (float) amount / contentLength * 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage));
				else{
					if(cnt % 5000 == 0)
						System.out.println(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				}
				amount += line.getBytes().length;
			}
			cnt++;
		}
    	bufferedReader.close();
    	zis.close();
	}
	
	/**
	 * Reads a gzipped microRNA.org table and adds associations to map and miRNASet. Column 1 is
	 * the miRNA, 2 the Entrez gene ID and 5 the transcript. A row after the header is kept only
	 * when its miRNA starts with the organism's short name and its transcript starts with 'NM_'.
	 * The header line is still split and indexed, so it too needs at least six columns.
	 */
	private static void readMicroRNAORGMiRAnnotation(String urlSourceName, SortedMap<String, String> urlSourceMap, String organismName, String organismShortName, SortedMap<Integer, SortedSet<String>> map, SortedSet<String> miRNASet, ClueGOUpdateProgressListener updateListener) throws IOException{
		if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Start Download ").append(urlSourceName).append( " Annotation for ").append(organismName).toString());
    	else
    		System.out.println(new StringBuilder("Start Download ").append(urlSourceName).append( " Annotation for ").append(organismName).toString());
    	URL url = new URL(urlSourceMap.get(urlSourceName));
    	URLConnection con = url.openConnection();
		int contentLength = (int) (con.getContentLength() * 6.7);
    	System.out.println(contentLength);
    	
    	System.out.println(new StringBuilder("Start read ").append(urlSourceName).toString());
    	GZIPInputStream zis = new GZIPInputStream(con.getInputStream());
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zis));
    	String line = null;
    	boolean eof = false;
    	String[] splittedLine = null;
    	int cnt = 0;
    	int amount = 0;
    	String transcriptID = null;
    	String miRNA = null;
    	Integer entrezGeneID = null;
    	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				splittedLine = line.split("\t");
				miRNA = splittedLine[1];
				transcriptID = splittedLine[5];
				if(cnt > 0
						&& miRNA.startsWith(organismShortName)
						&& transcriptID.startsWith("NM_")){
					miRNASet.add(miRNA);
					entrezGeneID = new Integer(splittedLine[2]);
					// The source name prefixes each association, for example
					// 'microRNA.org.conserved:hsa-miR-21', so conserved and non-conserved hits
					// stay distinct in a gene's set.
					miRNA = new StringBuilder(String.valueOf(urlSourceName)).append(":").append(miRNA).toString(); 
					if(map.containsKey(entrezGeneID))
						map.get(entrezGeneID).add(miRNA);
					else{
						SortedSet<String> set = new TreeSet<String>();
						set.add(miRNA);
						map.put(entrezGeneID, set);
					}
				}
				
				float percentage = (float) amount / contentLength * 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage));
				else{
					if(cnt % 5000 == 0)
						System.out.println(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				}
				amount += line.getBytes().length;
			}
			cnt++;
		}
    	bufferedReader.close();
    	zis.close();
    	System.out.println(new StringBuilder("Stop read ").append(urlSourceName).toString());
	}
    
    /**
     * Writes one ontology as a gzipped table with one row per term under the root that ends up
     * with genes. Each row is the term ID, its levels joined with commas, the term name, and the
     * genes joined with '|'. The date and time in the header and file name come from the OBO file
     * read by the driver. completeMap runs first so every term has a set in goMap before the
     * driver is called.
     */
    private static void writeOntologyToFile(OBOReaderDriver driver, SortedMap<String, SortedSet<Integer>> goChildrenUnderParent, SortedMap<String, SortedSet<String>> goMap, String ontologyName, String ontologyOutputPath, ClueGOUpdateProgressListener updateListener) throws IOException{
    	String date = new StringBuilder(String.valueOf(driver.getDate())).append("_").append(driver.getTime()).toString();
    	
    	if(updateListener != null)
    		updateListener.setUpdateLabel(new StringBuilder("Write ").append(ontologyName).toString());
    	
    	completeMap(goChildrenUnderParent, goMap);
    	
		SortedMap<String, String> finalMap = new TreeMap<String, String>();
		String searchedGOID = null;
		TermInfo term = null;
		SortedSet<String> associatedGenes = null;
		for(Iterator<String> it = goChildrenUnderParent.keySet().iterator(); it.hasNext(); ){
			searchedGOID = it.next();
			term = driver.getTermFromString(searchedGOID);
			// The set passed to the driver is the same object read back from goMap for the row, so
			// whatever the driver adds to it is what gets written.
			if(goMap.containsKey(term.getId())){
				associatedGenes = goMap.get(term.getId());
				driver.getAllKidsForANodeAndSubnodesAndAssocGenes(term,  goMap, associatedGenes);
				if(associatedGenes.size() > 0){
					// A level set [2, 3] becomes '2,3'.
					String level = goChildrenUnderParent.get(searchedGOID).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", ",");
					
					String associatedGeneString = goMap.get(term.getId()).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|");
					String result = new StringBuilder(String.valueOf(level)).append("\t").append(term.getName()).append("\t").append(associatedGeneString).append("\n").toString();
					// finalMap is keyed by term ID, so rows come out in ID order.
					finalMap.put(searchedGOID, result);
				}
			}
		}
		
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(ontologyOutputPath)).append("_").append(date).append(".txt.gz").toString()));
		
		out.write(new StringBuilder(String.valueOf(ontologyName)).append("_").append(date).append("\t").append("Level").append("\t").append("Category").append("\t").append("AllTheGenesInTheNode").append("\n").toString().getBytes());
		String termID;
		for(Iterator<String> iter = finalMap.keySet().iterator(); iter.hasNext();){
			termID = iter.next();
			out.write(new StringBuilder(String.valueOf(termID)).append("\t").append(finalMap.get(termID)).toString().getBytes());
		}
		out.close();
    }
    
    /**
     * Gives every term in goIdMap an empty gene set in goMap unless it already has one, so lookups
     * by those keys in writeOntologyToFile never return null. Existing sets are left untouched.
     */
    private static void completeMap(SortedMap<String, SortedSet<Integer>> goIdMap, SortedMap<String, SortedSet<String>> goMap){
    	for(Iterator<String> it = goIdMap.keySet().iterator(); it.hasNext();){
			String goId = it.next().toString();
			if(!goMap.containsKey(goId))
				goMap.put(goId, new TreeSet<String>());
		}
    }

	/**
	 * Downloads an OBO file into memory, names it '<oboID>_<date>.obo.gz' from its 'date:' header,
	 * and stores it gzipped in outputPath. It returns the file name. A download without a
	 * 'format-version:' line is rejected with IOException. Progress runs from 0 to 50 because each
	 * percentage is halved.
	 */
	private static String downloadOBOFileFromGO(String oboID, String oboUrl, String outputPath, ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError{
		URL url = new URL(oboUrl);
    	URLConnection con = null;
    	try{
    		con = url.openConnection();
    	}catch(IOException ex){
    		throw new IOException(new StringBuilder(String.valueOf(ex.getMessage())).append(" Or/n").append("the link ").append(oboUrl).append(" in the *.properties file in your .cluegoplugin/.../ClueGOSourceFiles/Organism_... folder doesn't exist anymore. Please check in the 'obo.urls' property!").toString());
    	}
    	int contentLength = con.getContentLength();
    	
    	String oboFileName = "";
    	GZIPOutputStream out = null;
    	String line = null;
    	ArrayList<String> oboFileData = new ArrayList<String>();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	   	boolean eof = false;
	   	int amount = 0;
	   	String date = "";
	   	String formatVersionLine = "";
	   	String dateLine = "";
	   	while(!eof){
			line = bufferedReader.readLine();
			if(line == null)
				eof = true;
			else{
				// The whole file is held in memory, because the date used in the file name is
				// known only after reading.
				oboFileData.add(new StringBuilder(String.valueOf(line)).append("\n").toString());
				if(line.startsWith("date:")){
					dateLine = line;
					String[] data = line.split("\\s");
					// 'date: dd:MM:yyyy HH:mm' yields the second token with colons turned into
					// dots, 'dd.MM.yyyy', which is the same pattern DATE_FORMAT produces.
					date = data[1].replaceAll(":", ".");
				}
				if(line.startsWith("format-version:")){
					formatVersionLine = line;
				}
				float percentage = (float) amount / contentLength * 100;
				if(updateListener != null)
					updateListener.setUpdateProgress(Math.round(percentage/2.0f));
				amount += line.getBytes().length;
			}
		}
	   	bufferedReader.close();
	   	
	   	if(!formatVersionLine.equals("")){
	   		String dateToSet;
	   		// without a date header, use today's date and insert a date line
	    	if(date.equals("")){
	    		Date todayDate = new Date();
	    		String today = DATE_FORMAT.format(todayDate);
	    		// The inserted line turns today's dots back into colons and adds time 00:00,
	    		// matching the header form parsed above.
	    		dateLine = new StringBuilder("date: ").append(today.replaceAll("\\.", ":")).append(" 00:00").toString();
	    		dateToSet = today;
	    	}else
	    		dateToSet = date;
	    	oboFileName = new StringBuilder(String.valueOf(oboID)).append("_").append(dateToSet).append(".obo").append(".gz").toString();
	    	File oboFile = new File(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(oboFileName).toString());
	    	// An existing file with this name is not rewritten, and its name is returned as is.
	    	if(!oboFile.exists()){
				out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(oboFileName).toString()));
				int cnt = 0;
				for(Iterator<String> it = oboFileData.iterator(); it.hasNext();){
			    	line = it.next();
			    	out.write(line.getBytes());
			    	// The added date line goes right after the first line of the file.
			    	if(cnt == 0 && date.equals(""))
			    		out.write(new StringBuilder(String.valueOf(dateLine)).append("\n").toString().getBytes());
			    	cnt++;
			    }
			   	out.close();
			    return oboFileName;
			}else{
				URL oboFileURL = new URL(new StringBuilder("file://").append(oboFile.getAbsolutePath()).toString());
				URLConnection oboFileCon = oboFileURL.openConnection();
				boolean sameLength = oboFileCon.getContentLength() == contentLength;
				oboFileCon.getInputStream().close();
				if(sameLength)
					return oboFileName;
				else
					return oboFileName;
			}
		}else
			throw new IOException(new StringBuilder("The link ").append(oboUrl).append(" does not contain an .obo file, please verify!").toString());
	}
	
	/**
	 * Opens the URL through its scheme's handler and returns the raw input stream; the caller must
	 * close it.
	 */
	private static InputStream openStream(String ftpURL) throws IOException{
    	URL url = new URL(ftpURL);
    	URLConnection con = url.openConnection();
    	return con.getInputStream();
	}
	
	/**
	 * Downloads each named file from inputUrlString and writes it under the same name in
	 * outputPath, line by line. '.gz' files are decompressed for reading and compressed again on
	 * writing, and every line ending becomes '\n'. Overall progress splits 100 evenly across
	 * files: with 4 files, the second starts at 25 and finishes at 50. updateListener must not be
	 * null, because the first and last calls are not guarded.
	 */
	public static void downloadRepositoryFiles(String inputUrlString, SortedSet<String> cluePediaFilesToDownloadSet, String outputPath, ClueGOProgressPanel updateListener) throws FileNotFoundException, UnknownHostException, IOException, OutOfMemoryError{
    	updateListener.setProgress(0, new StringBuilder("0/").append(cluePediaFilesToDownloadSet.size()).toString());
    	OutputStream out = null;
    	URLConnection con = null;
    	BufferedReader bufferedReader = null;
    	String line = null;
    	boolean eof = false;
    	int contentLength = -1;
    	String fileToDownload;
    	int numberOfFilesToDownload = cluePediaFilesToDownloadSet.size();
    	float totalPercentage = 0;
    	float currentPercentage;
    	int counter = 1;
    	float dummy;
		for(Iterator<String> it = cluePediaFilesToDownloadSet.iterator(); it.hasNext();){
			fileToDownload = it.next();
			// File names are appended directly to inputUrlString, so that string must end with a
			// path separator.
			URL url = new URL(new StringBuilder(String.valueOf(inputUrlString)).append(fileToDownload).toString());
	    	con = url.openConnection();
			// Per-file progress compares bytes read with ten times the reported length. It is
			// capped at 100 before being scaled to the file's share.
			contentLength = con.getContentLength() * 10; 
			if(fileToDownload.endsWith(".gz")){
				bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(con.getInputStream())));
				out = new GZIPOutputStream(new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(fileToDownload).toString()));
			}else{
				bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				out = new FileOutputStream(new StringBuilder(String.valueOf(outputPath)).append(File.separator).append(fileToDownload).toString());
			}
			eof = false;
			int amount = 0;
			currentPercentage = 0;
			while(!eof){
				line = bufferedReader.readLine();
				if(line == null)
					eof = true;
				else{
					out.write(new StringBuilder(String.valueOf(line)).append("\n").toString().getBytes());
					dummy = (float) amount / contentLength * 100;
					currentPercentage = (dummy > 100 ? 100 : dummy) / numberOfFilesToDownload;
					if(updateListener != null)
						 updateListener.setProgress(Math.round(totalPercentage + currentPercentage), counter + "/" + numberOfFilesToDownload);
					amount += line.getBytes().length;
				}
			}
			// Advances the base by one file's share after the file is done, whatever its partial
			// progress showed.
			totalPercentage = totalPercentage + 100 / (float) numberOfFilesToDownload;
			bufferedReader.close();
			out.close();
			counter++;
		}
		// Resets the panel to 0 with an empty label once every file is written.
		updateListener.setProgress(0, "");
    }
}
