package fr.jalvanex.ici.cluegoplugin.cluego.internal.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.AnnotationNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOCreateOrganismException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOGOFileFormatChangedException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.TermInfo;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import org.cytoscape.work.TaskMonitor;

/**
 * Reads the organisms of the source folder, writes the files of the organisms that are made from
 * the user's own annotation data, and updates the ID and ontology files of an organism from the
 * data sources. ID files are <organism folder>/<name>.<source>_<yyyy.MM.dd>.txt.gz, ontology files
 * <organism folder>/<name>_<TYPE>_<NAME>_<dd.MM.yyyy>.txt.gz, in the formats ClueGOFileIO reads;
 * an ontology with a hierarchy gets <TYPE>_<dd.MM.yyyy>.obo.gz in the source folder.
 */
public class UpdateClueGOFiles {

	/**
	 * DATE_FORMAT2 names the accession files, as in UpdateGOFiles; GAF_DATE_FORMAT fills the date
	 * column of a GAF file.
	 */
	private static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd");
	private static final DateFormat GAF_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Names the ontology files of sources without a release date of their own, and the OBO
	 * files written here; OBO_DATE_FORMAT fills their date line, the form OBOReader reads.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	private static final DateFormat OBO_DATE_FORMAT = new SimpleDateFormat("dd:MM:yyyy HH:mm");

	private static final int CONNECTION_TIMEOUT = 10000;

	/**
	 * The roots of GO, with the names their ontology files get when the organism names none;
	 * complexes placed in GO take their levels from these roots.
	 */
	private static final String[][] GO_ROOTS = { { "GO:0008150", "BiologicalProcess" },
			{ "GO:0005575", "CellularComponent" }, { "GO:0003674", "MolecularFunction" } };

	/**
	 * One organism per folder <organism prefix><name> of the source folder, keyed by the name, the
	 * same key the location maps of ClueGOFileIO use. Like them, it is empty when reading from the
	 * jar archive.
	 */
	public static SortedMap<String, OrganismVO> readOrganismMap(boolean readFromJARArchive) throws IOException {
		SortedMap<String, OrganismVO> organismMap = new TreeMap<String, OrganismVO>();
		if (!readFromJARArchive) {
			File rootDirectory = new File(ClueGOProperties.getInstance().getFileSourcePath() + File.separator
					+ ClueGOProperties.getInstance().getJarSourcePath());
			for (File currentFile : rootDirectory.listFiles()) {
				if (currentFile.isDirectory()
						&& currentFile.getName().startsWith(ClueGOProperties.getInstance().getOrganismPraefix())) {
					String organism = currentFile.getName().split("_")[1];
					organismMap.put(organism, new OrganismVOImpl(organism, currentFile.getAbsolutePath()));
				}
			}
		}
		return organismMap;
	}

	/**
	 * Turns an EggNOG, UniProt or custom annotation table (see ClueGOFileIO.checkInputFile) into
	 * the files of a new organism: an ID file <name>.gene2accession_<yyyy.MM.dd>.txt.gz in its
	 * folder, with the entries as unique IDs, their gene names as SymbolID and, if present, their
	 * KEGG orthology ids as KEGG_ko, and the GAF file gafPath with the entries' GO ids. The
	 * organism learns the ID type of the GAF file and, with KEGG orthology ids, the KEGG name "ko".
	 */
	public static void writeCustomGene2AccessionToFile(OrganismVOImpl organism, int taxonomyID, String inputFile,
			String gafPath, TaskMonitor taskMonitor) throws IOException {

		String fileType = ClueGOFileIO.checkInputFile(inputFile);
		if (fileType == null) {
			throw new ClueGOCreateOrganismException("The file " + inputFile + " is neither an EggNOG, a UniProt nor a custom annotation file!");
		}
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Read " + fileType + " file " + inputFile);

		// entry -> gene names joined by "|", GO ids and KEGG orthology ids
		SortedMap<String, String> symbolMap = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> goMap = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> koMap = new TreeMap<String, SortedSet<String>>();
		String idType = null;
		int idColumn = -1, symbolColumn = -1, goColumn = -1, koColumn = -1;

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(inputFile)));
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (goColumn == -1) {
				// Lines before the header, such as EggNOG's "##" comments, are skipped. The header
				// is the line that names the GO column.
				for (int i = 0; i < splittedLine.length; i++) {
					String columnName = splittedLine[i].trim();
					if (columnName.equalsIgnoreCase("#query_name") || columnName.equalsIgnoreCase("Entry")
							|| columnName.equalsIgnoreCase("Custom_Entry")) {
						idColumn = i;
						idType = fileType.equals("UniProt") ? "UniProtKB_AC" : columnName.replaceAll("#", "");
					} else if (columnName.equalsIgnoreCase("Preferred_name") || columnName.equalsIgnoreCase("Gene names")) {
						symbolColumn = i;
					} else if (columnName.equalsIgnoreCase("GOs") || columnName.equalsIgnoreCase("Gene ontology IDs")) {
						goColumn = i;
					} else if (columnName.equalsIgnoreCase("KEGG_ko")) {
						koColumn = i;
					}
				}
				continue;
			}
			if (line.startsWith("#") || splittedLine.length <= idColumn || splittedLine[idColumn].trim().equals("")) {
				continue;
			}
			String id = splittedLine[idColumn].trim();
			if (!symbolMap.containsKey(id)) {
				// Entries without a gene name keep their own id as symbol.
				String symbols = symbolColumn != -1 && splittedLine.length > symbolColumn
						? String.join("|", split(splittedLine[symbolColumn], "[\\s,;]+", "")) : "";
				symbolMap.put(id, symbols.equals("") ? id : symbols);
				goMap.put(id, new TreeSet<String>());
				koMap.put(id, new TreeSet<String>());
			}
			if (splittedLine.length > goColumn) {
				for (String goID : split(splittedLine[goColumn], "[,;]", "")) {
					if (goID.startsWith("GO:"))
						goMap.get(id).add(goID);
				}
			}
			if (koColumn != -1 && splittedLine.length > koColumn) {
				koMap.get(id).addAll(split(splittedLine[koColumn], ",", "ko:"));
			}
		}
		bufferedReader.close();

		boolean withKEGG = false;
		for (SortedSet<String> kos : koMap.values()) {
			withKEGG |= kos.size() > 0;
		}

		Date date = new Date();
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Write the identifiers of " + symbolMap.size() + " genes");
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(organism.getFileLocation() + File.separator
				+ organism.getNameInFolder() + ".gene2accession_" + DATE_FORMAT2.format(date) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#" + idType + "\t" + ClueGOProperties.getInstance().getSymbolID()
				+ (withKEGG ? "\tKEGG_ko" : "") + "\n").getBytes());
		for (String id : symbolMap.keySet()) {
			// Like the other accession files, a missing value is written as "-".
			String kos = koMap.get(id).size() > 0 ? String.join("|", koMap.get(id)) : "-";
			out.write((id + "\t" + symbolMap.get(id) + (withKEGG ? "\t" + kos : "") + "\n").getBytes());
		}
		out.close();

		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Write the GO annotations to " + gafPath);
		// GAF columns: the entry stands in columns 1, 2 and 10, the GO id in 4, the evidence code
		// in 6 and the taxon in 12.
		FileWriter fileWriter = new FileWriter(gafPath);
		fileWriter.write("!gaf-version: 2.1\n");
		for (String id : goMap.keySet()) {
			for (String goID : goMap.get(id)) {
				fileWriter.write(idType + "\t" + id + "\t" + id + "\t\t" + goID + "\t\tIEA\t\t\t\t" + id + "\t\ttaxon:"
						+ taxonomyID + "\t" + GAF_DATE_FORMAT.format(date) + "\t" + fileType + "\n");
			}
		}
		fileWriter.close();

		organism.setAnnotationFileIDName(idType);
		organism.setGAF_IDPositions();
		if (withKEGG) {
			organism.setOrganismKEGGName("ko");
			organism.setCustomKEGG_MAP_ID_COLUMN("KEGG_ko");
		}
	}

	/**
	 * The non-empty values of a cell in their order, without the prefix and without "-" (no
	 * value).
	 */
	private static Set<String> split(String cell, String separator, String prefix) {
		Set<String> values = new LinkedHashSet<String>();
		for (String value : cell.split(separator)) {
			value = value.trim();
			if (value.startsWith(prefix))
				value = value.substring(prefix.length());
			if (!value.equals("") && !value.equals("-"))
				values.add(value);
		}
		return values;
	}

	/**
	 * Writes one ontology file per root of each obo id of the organism, from the association
	 * file at the same index: <name>_<obo id>_<root name>_<OBO date>_<OBO time>.txt.gz, and the
	 * OBO file <obo id>_<OBO date>.obo.gz in the source folder. Without obo ids the organism
	 * gets GO, without an OBO URL the one of clueGO.props, and without an association URL the
	 * UniProt GOA file of its taxonomy id. The IDs of the association file are looked up in the
	 * column annotation.file.id.name of annotationFiles; without these files, in the SymbolID
	 * column of the organism's ID files. A term gets the genes of all terms below it.
	 */
	public static void updateGOntologies(OrganismVO organism, SortedSet<String> annotationFiles, String outputPath,
			ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, ClueGOGOFileFormatChangedException, AnnotationNotFoundException {
		String[] oboIds = organism.getOboIds() != null ? organism.getOboIds() : new String[] { "GO" };
		String[] oboUrls = organism.getOboUrls();
		String[] associationUrls = organism.getAssociationUrls();
		ArrayList<SortedMap<String, String>> ontologyRootsMapList = organism.getOntologyRootsMapList();

		String idType = organism.getAnnotationFileIDName();
		if (annotationFiles == null) {
			idType = ClueGOProperties.getInstance().getSymbolID();
			annotationFiles = new TreeSet<String>(findIDFiles(getOrganismFolder(outputPath, organism.getNameInFolder()), idType).keySet());
		}
		report(updateListener, "Read the " + idType + " identifiers of " + organism.getName(), 0);
		SortedMap<String, SortedSet<String>> idMap = ClueGOFileIO.readNCBIAssociationFile(idType, annotationFiles);

		for (int i = 0; i < oboIds.length; i++) {
			SortedMap<String, String> ontologyRootsMap = new TreeMap<String, String>();
			if (ontologyRootsMapList.size() > i) {
				ontologyRootsMap = ontologyRootsMapList.get(i);
			} else if (oboIds[i].equals("GO")) {
				for (String[] root : GO_ROOTS) {
					ontologyRootsMap.put(root[0], root[1]);
				}
			}
			updateGOntology(organism, oboIds[i], oboUrls != null && oboUrls.length > i ? oboUrls[i] : ClueGOProperties.getInstance().getOBOURL(),
					associationUrls != null && associationUrls.length > i ? associationUrls[i] : getGOAAssociationUrl(organism),
					ontologyRootsMap, idMap, outputPath, updateListener);
		}
	}

	private static void updateGOntology(OrganismVO organism, String oboId, String oboUrl, String associationUrl,
			SortedMap<String, String> ontologyRootsMap, SortedMap<String, SortedSet<String>> idMap, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, ClueGOGOFileFormatChangedException {
		report(updateListener, "Download " + oboId + ".obo", 0);
		String oboFileName = downloadOBOFileFromGO(oboId, oboUrl, outputPath);
		report(updateListener, "Read " + oboId + ".obo", 20);
		OBOReaderDriver driver = new OBOReaderDriver(outputPath, oboFileName);
		boolean allowRelationsAsParents = organism.isAllowRelationsAsParents();

		// ontology name -> terms under its root with their levels; roots the OBO file lacks have
		// no children and are left out
		SortedMap<String, SortedMap<String, SortedSet<Integer>>> ontologyMaps = new TreeMap<String, SortedMap<String, SortedSet<Integer>>>();
		for (String rootID : ontologyRootsMap.keySet()) {
			TermInfo root = driver.getTermFromString(rootID);
			if (root.getChildren().size() > 0) {
				SortedMap<String, SortedSet<Integer>> goChildrenUnderParent = new TreeMap<String, SortedSet<Integer>>();
				driver.getAllGOIdsUnderAParent(root, 0, goChildrenUnderParent, allowRelationsAsParents);
				ontologyMaps.put(oboId + "_" + ontologyRootsMap.get(rootID), goChildrenUnderParent);
			}
		}

		SortedSet<Integer> idPositions = organism.getIdPositions() != null ? organism.getIdPositions() : new TreeSet<Integer>(Arrays.asList(2, 10));
		int taxonomyPosition = organism.getTaxonomyIDPosition() != null ? organism.getTaxonomyIDPosition() : 12;
		int qualifierPosition = organism.getQualifierPosition() != null ? organism.getQualifierPosition() : 3;
		int goIDPosition = organism.getGoIDPosition() != null ? organism.getGoIDPosition() : 4;
		int evidenceCodePosition = organism.getEvidenceCodePosition() != null ? organism.getEvidenceCodePosition() : 6;
		int lastPosition = Math.max(Math.max(taxonomyPosition, qualifierPosition), Math.max(Math.max(goIDPosition, evidenceCodePosition), idPositions.last()));
		Set<Integer> taxonomyIDs = organism.getTaxonomyIds();
		SortedSet<String> qualifiersToExclude = ClueGOProperties.getInstance().getGOQualifierToExclude();
		boolean enableNotFoundIDs = organism.getEnableNotFoundIDs();

		String[] dirs = associationUrl.split("/");
		report(updateListener, "Download " + dirs[dirs.length - 1], 30);
		// term -> "<evidence code>:<unique id>"
		SortedMap<String, SortedSet<String>> goMap = new TreeMap<String, SortedSet<String>>();
		SortedSet<String> notFoundIDs = new TreeSet<String>();
		BufferedReader bufferedReader = open(associationUrl);
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			if (line.startsWith("!") || line.trim().equals("")) {
				continue;
			}
			String[] splittedLine = line.split("\t");
			if (splittedLine.length <= lastPosition) {
				bufferedReader.close();
				throw new ClueGOGOFileFormatChangedException("It seems the GO annotation file " + associationUrl
						+ " has changed! The line\n" + line + "\nhas less than " + (lastPosition + 1) + " columns.");
			}
			// A GAF 2 taxon column may name a second taxon ("taxon:9606|taxon:11676"); the first
			// is the annotated gene's.
			try {
				if (!taxonomyIDs.contains(Integer.parseInt(splittedLine[taxonomyPosition].split("\\|")[0].replaceAll("taxon:", "").trim()))) {
					continue;
				}
			} catch (NumberFormatException ex) {
				continue;
			}
			boolean excluded = false;
			for (String qualifier : splittedLine[qualifierPosition].split("\\|")) {
				excluded |= qualifiersToExclude.contains(qualifier.trim());
			}
			if (excluded) {
				continue;
			}

			// The first ID found in the ID files, column by column, gives the genes.
			SortedSet<String> geneIDs = null;
			String firstID = null;
			for (Integer idPosition : idPositions) {
				for (String id : splittedLine[idPosition].replaceAll(", ", "|").split("\\|")) {
					id = id.trim();
					if (firstID == null && !id.equals("")) {
						firstID = id;
					}
					if (geneIDs == null && idMap.containsKey(id)) {
						geneIDs = idMap.get(id);
					}
				}
			}
			if (geneIDs == null) {
				if (!enableNotFoundIDs || firstID == null) {
					continue;
				}
				geneIDs = new TreeSet<String>();
				geneIDs.add(firstID);
				notFoundIDs.add(firstID);
			}
			// alternative ids count as their term
			String goID = driver.getTermFromString(splittedLine[goIDPosition].trim()).getId();
			for (String geneID : geneIDs) {
				addToMap(goMap, goID, splittedLine[evidenceCodePosition] + ":" + geneID);
			}
		}
		} finally {
			bufferedReader.close();
		}

		String date = driver.getDate() + "_" + driver.getTime();
		int cnt = 0;
		for (String ontologyName : ontologyMaps.keySet()) {
			report(updateListener, "Write " + ontologyName, 60 + 40 * cnt++ / ontologyMaps.size());
			SortedMap<String, SortedSet<Integer>> goChildrenUnderParent = ontologyMaps.get(ontologyName);
			SortedMap<String, String> names = new TreeMap<String, String>();
			SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
			for (String goID : goChildrenUnderParent.keySet()) {
				TermInfo term = driver.getTermFromString(goID);
				SortedSet<String> associatedGenes = goMap.containsKey(goID) ? new TreeSet<String>(goMap.get(goID)) : new TreeSet<String>();
				driver.getAllKidsForANodeAndSubnodesAndAssocGenes(term, goMap, associatedGenes, allowRelationsAsParents);
				names.put(goID, term.getName());
				genes.put(goID, associatedGenes);
			}
			writeOntologyFile(outputPath, organism.getNameInFolder(), ontologyName + "_" + date, names, goChildrenUnderParent, genes,
					organism.isAllowEmptyTerms());
		}

		// IDs of the association file that no ID file holds become genes of their own.
		if (notFoundIDs.size() > 0) {
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organism.getNameInFolder())
					+ File.separator + organism.getNameInFolder() + ".gene2accession_id_not_found_in_" + oboId + "_annotation_file.txt.gz"));
			try {
				out.write((ClueGOProperties.getInstance().getGeneID() + "#NotFoundID\t" + ClueGOProperties.getInstance().getSymbolID() + "\n").getBytes());
				for (String id : notFoundIDs) {
					out.write((id + "\t" + id + "\n").getBytes());
				}
			} finally {
				out.close();
			}
		}
		report(updateListener, null, 100);
	}

	/**
	 * The UniProt GOA file of the organism's taxonomy ids, found in the list proteome2taxid
	 * (species, taxonomy id, file name) of the GOA folder of clueGO.props.
	 */
	private static String getGOAAssociationUrl(OrganismVO organism) throws IOException, AnnotationNotFoundException {
		String goaUrl = ClueGOProperties.getInstance().getEBIUniprotGOURL();
		BufferedReader bufferedReader = open(goaUrl + "proteome2taxid");
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			try {
				if (splittedLine.length > 2 && organism.getTaxonomyIds().contains(Integer.parseInt(splittedLine[1].trim()))) {
					bufferedReader.close();
					return goaUrl + splittedLine[2].trim();
				}
			} catch (NumberFormatException ex) {
			}
		}
		} finally {
			bufferedReader.close();
		}
		throw new AnnotationNotFoundException("No UniProt GOA annotation file found for " + organism.getName() + " "
				+ organism.getTaxonomyIds() + "! Please set 'association.urls' in " + organism.getName() + ".properties.");
	}

	/**
	 * Writes <obo id>_<date of the OBO file>.obo.gz to outputPath unless it is there already, and
	 * returns its name. A file without a date line gets today's.
	 */
	private static String downloadOBOFileFromGO(String oboID, String oboUrl, String outputPath) throws IOException {
		BufferedReader bufferedReader;
		try {
			bufferedReader = open(oboUrl);
		} catch (IOException ex) {
			throw new IOException(ex.getMessage() + " Or\nthe link " + oboUrl + " in the *.properties file of the organism doesn't exist anymore. Please check the 'obo.urls' property!");
		}
		ArrayList<String> oboFileData = new ArrayList<String>();
		String date = null;
		boolean formatVersionFound = false;
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			oboFileData.add(line + "\n");
			if (line.startsWith("date:") && date == null) {
				// "date: dd:MM:yyyy HH:mm" gives dd.MM.yyyy
				date = line.split("\\s")[1].replaceAll(":", ".");
			}
			formatVersionFound |= line.startsWith("format-version:");
		}
		} finally {
			bufferedReader.close();
		}
		if (!formatVersionFound) {
			throw new IOException("The link " + oboUrl + " does not contain an .obo file, please verify!");
		}
		if (date == null) {
			Date today = new Date();
			date = DATE_FORMAT.format(today);
			oboFileData.add(1, "date: " + OBO_DATE_FORMAT.format(today) + "\n");
		}
		String oboFileName = oboID + "_" + date + ".obo.gz";
		File oboFile = new File(outputPath + File.separator + oboFileName);
		// A file of the same release is written only once.
		if (!oboFile.exists()) {
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(oboFile));
			try {
				for (String oboLine : oboFileData) {
					out.write(oboLine.getBytes("UTF-8"));
				}
			} finally {
				out.close();
			}
		}
		return oboFileName;
	}

	/**
	 * Writes <name>_KEGG_<date>.txt.gz with the organism's KEGG pathways (KEGG REST list and get,
	 * their GENE block). The KEGG gene ids are unique IDs, or aliases of the SymbolID column of
	 * annotationFilesWithSymbols, or give their gene symbol. The KEGG name "ko" takes the
	 * ORTHOLOGY block and looks the KEGG orthology ids up in the organism's KEGG column.
	 */
	public static void updateKEGGOntology(OrganismVO organism, SortedSet<String> annotationFilesWithSymbols, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		report(updateListener, "Update KEGG annotation", 0);
		String organismID = organism.getOrganismKEGGName();
		boolean ko = organismID.equals("ko");
		SortedMap<String, String> pathways = readKEGGList(ClueGOProperties.getInstance().getKeggREST_URL() + organismID, true);
		SortedMap<String, SortedSet<String>> idMap = ClueGOFileIO.readNCBIAssociationFile(
				ko ? organism.getCustomKEGG_MAP_ID_COLUMN() : ClueGOProperties.getInstance().getSymbolID(), annotationFilesWithSymbols);
		Set<String> uniqueIDs = getUniqueIDs(idMap);

		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		int cnt = 0;
		for (String pathwayID : pathways.keySet()) {
			if (updateListener != null && updateListener.isStop()) {
				return;
			}
			SortedMap<String, String> entries = readKEGGEntry(getKEGGURL() + "get/" + pathwayID, ko ? "ORTHOLOGY" : "GENE");
			SortedSet<String> geneIDs = new TreeSet<String>();
			for (String keggGeneID : entries.keySet()) {
				geneIDs.addAll(getKEGGGeneIDs(organism.getName(), keggGeneID, entries.get(keggGeneID), idMap, uniqueIDs, ko));
			}
			// "hsa00010" becomes "KEGG:00010"
			String termID = "KEGG:" + pathwayID.replaceAll("^[a-z]+", "");
			names.put(termID, pathways.get(pathwayID));
			genes.put(termID, geneIDs);
			report(updateListener, null, 100 * ++cnt / pathways.size());
		}
		writeOntologyFile(outputPath, organism.getNameInFolder(), "KEGG_" + DATE_FORMAT.format(new Date()), names, null, genes, false);
	}

	/**
	 * Writes <name>_KEGG_HumanDiseases_<date>.txt.gz with the KEGG diseases (KEGG REST list
	 * disease) and their genes (link <organism>/disease), the genes found as for the pathways.
	 */
	public static void updateKEGGDiseaseOntology(OrganismVO organism, SortedSet<String> annotationFilesWithSymbols, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		report(updateListener, "Update KEGG Human Diseases", 0);
		SortedMap<String, String> diseases = readKEGGList(getKEGGURL() + "list/disease", false);
		SortedMap<String, SortedSet<String>> idMap = ClueGOFileIO.readNCBIAssociationFile(ClueGOProperties.getInstance().getSymbolID(), annotationFilesWithSymbols);
		Set<String> uniqueIDs = getUniqueIDs(idMap);
		report(updateListener, null, 50);

		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		// lines "ds:H00001<TAB>hsa:7157"
		BufferedReader bufferedReader = open(getKEGGURL() + "link/" + organism.getOrganismKEGGName() + "/disease");
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (splittedLine.length < 2) {
				continue;
			}
			String diseaseID = splittedLine[0].substring(splittedLine[0].indexOf(':') + 1);
			String termID = "KEGG:" + diseaseID;
			if (!genes.containsKey(termID)) {
				names.put(termID, diseases.containsKey(diseaseID) ? diseases.get(diseaseID) : diseaseID);
				genes.put(termID, new TreeSet<String>());
			}
			genes.get(termID).addAll(getKEGGGeneIDs(organism.getName(), splittedLine[1].substring(splittedLine[1].indexOf(':') + 1), "", idMap, uniqueIDs, false));
		}
		} finally {
			bufferedReader.close();
		}
		writeOntologyFile(outputPath, organism.getNameInFolder(), "KEGG_HumanDiseases_" + DATE_FORMAT.format(new Date()), names, null, genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes <name>_KEGG_Compounds_<date>.txt.gz with the organism's KEGG pathways and their
	 * compounds (COMPOUND block), under the term ids of the pathway file so that both join, and
	 * the ID file <name>.kegg_compounds_<yyyy.MM.dd>.txt.gz with the compounds' names.
	 */
	public static void updateKEGGCompoundOntology(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError {
		report(updateListener, "Update KEGG Compounds", 0);
		SortedMap<String, String> pathways = readKEGGList(ClueGOProperties.getInstance().getKeggREST_URL() + organism.getOrganismKEGGName(), true);
		SortedMap<String, String> compoundNames = new TreeMap<String, String>();
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> compounds = new TreeMap<String, SortedSet<String>>();
		int cnt = 0;
		for (String pathwayID : pathways.keySet()) {
			if (updateListener != null && updateListener.isStop()) {
				return;
			}
			SortedMap<String, String> entries = readKEGGEntry(getKEGGURL() + "get/" + pathwayID, "COMPOUND");
			compoundNames.putAll(entries);
			String termID = "KEGG:" + pathwayID.replaceAll("^[a-z]+", "");
			names.put(termID, pathways.get(pathwayID));
			compounds.put(termID, new TreeSet<String>(entries.keySet()));
			report(updateListener, null, 100 * ++cnt / pathways.size());
		}
		Date date = new Date();
		writeOntologyFile(outputPath, organism.getNameInFolder(), "KEGG_Compounds_" + DATE_FORMAT.format(date), names, null, compounds, false);

		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organism.getNameInFolder())
				+ File.separator + organism.getNameInFolder() + ".kegg_compounds_" + DATE_FORMAT2.format(date) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#KEGGCompoundID\t" + ClueGOProperties.getInstance().getSymbolID() + "\n").getBytes());
		for (String compoundID : compoundNames.keySet()) {
			out.write((compoundID + "\t" + (compoundNames.get(compoundID).equals("") ? compoundID : compoundNames.get(compoundID)) + "\n").getBytes("UTF-8"));
		}
		out.close();
	}

	/**
	 * The base of the KEGG REST URL of clueGO.props, the part before "list/".
	 */
	private static String getKEGGURL() {
		String keggURL = ClueGOProperties.getInstance().getKeggREST_URL();
		return keggURL.contains("list/") ? keggURL.substring(0, keggURL.indexOf("list/")) : keggURL;
	}

	/**
	 * A KEGG REST list, "path:hsa00010<TAB>Glycolysis / Gluconeogenesis - Homo sapiens (human)":
	 * id without its database prefix -> name, without the organism part if cutOrganism.
	 */
	private static SortedMap<String, String> readKEGGList(String url, boolean cutOrganism) throws IOException {
		SortedMap<String, String> list = new TreeMap<String, String>();
		BufferedReader bufferedReader = open(url);
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (splittedLine.length == 2) {
				String name = splittedLine[1];
				if (cutOrganism && name.contains(" - ")) {
					name = name.substring(0, name.lastIndexOf(" - "));
				}
				list.put(splittedLine[0].substring(splittedLine[0].indexOf(':') + 1), name);
			}
		}
		} finally {
			bufferedReader.close();
		}
		return list;
	}

	/**
	 * The lines of one block of a KEGG flat file entry ("GENE        7157  TP53; tumor protein
	 * p53"): id -> rest of the line.
	 */
	private static SortedMap<String, String> readKEGGEntry(String url, String block) throws IOException {
		SortedMap<String, String> entries = new TreeMap<String, String>();
		BufferedReader bufferedReader = open(url);
		boolean read = false;
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			if (line.startsWith(block + " ")) {
				read = true;
				line = line.substring(block.length());
			} else if (!line.startsWith(" ")) {
				read = false;
			}
			if (read && !line.trim().equals("")) {
				String[] entry = line.trim().split("\\s+", 2);
				entries.put(entry[0], entry.length > 1 ? entry[1] : "");
			}
		}
		} finally {
			bufferedReader.close();
		}
		return entries;
	}

	/**
	 * The unique IDs of a KEGG gene: itself if it is one, else those of its id or of its symbol
	 * (the text before ";") in idMap; a KEGG orthology id only through idMap.
	 */
	private static Set<String> getKEGGGeneIDs(String organismName, String keggGeneID, String description,
			SortedMap<String, SortedSet<String>> idMap, Set<String> uniqueIDs, boolean ko) {
		if (organismName.equals("Drosophila Melanogaster"))
			keggGeneID = keggGeneID.replaceAll("Dmel_", "");
		if (organismName.equals("Dictyostelium Discoideum"))
			keggGeneID = keggGeneID.replaceAll("_", "");
		if (!ko && uniqueIDs.contains(keggGeneID)) {
			return Collections.singleton(keggGeneID);
		}
		if (idMap.containsKey(keggGeneID)) {
			return idMap.get(keggGeneID);
		}
		String symbol = description.contains(";") ? description.split(";")[0].trim() : null;
		if (!ko && symbol != null && idMap.containsKey(symbol)) {
			return idMap.get(symbol);
		}
		return Collections.emptySet();
	}

	private static Set<String> getUniqueIDs(SortedMap<String, SortedSet<String>> idMap) {
		Set<String> uniqueIDs = new HashSet<String>();
		for (SortedSet<String> ids : idMap.values()) {
			uniqueIDs.addAll(ids);
		}
		return uniqueIDs;
	}

	/**
	 * Writes <name>_REACTOME_Pathways_<date>.txt.gz and <name>_REACTOME_Reactions_<date>.txt.gz
	 * from the organism's REACTOME files (gene, REACTOME id, URL, name, evidence code, species),
	 * keeping the lines of its REACTOME species, and REACTOME_<date>.obo.gz with the pathway
	 * hierarchy of the relations file (parent, child). Gene ids are unique IDs, keys of
	 * geneSymbolMap, or Ensembl gene ids, keys of ensemblGeneMap.
	 */
	public static void updateREACTOMEOntology(OrganismVO organism, SortedMap<String, String> geneSymbolMap,
			SortedMap<String, String> ensemblGeneMap, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Download REACTOME pathways", 0);
		SortedMap<String, String> pathwayNames = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> pathwayGenes = new TreeMap<String, SortedSet<String>>();
		readREACTOMEFile(organism.getReactomePathwaysSourceURL(), organism.getReactomeId(), geneSymbolMap, ensemblGeneMap, pathwayNames, pathwayGenes);
		report(updateListener, "Download REACTOME reactions", 40);
		SortedMap<String, String> reactionNames = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> reactionGenes = new TreeMap<String, SortedSet<String>>();
		readREACTOMEFile(organism.getReactomeReactionsSourceURL(), organism.getReactomeId(), geneSymbolMap, ensemblGeneMap, reactionNames, reactionGenes);
		if (pathwayGenes.size() == 0 && reactionGenes.size() == 0) {
			throw new AnnotationNotFoundException("No REACTOME annotation found for '" + organism.getReactomeId() + "'!");
		}

		report(updateListener, "Download REACTOME pathway relations", 80);
		SortedMap<String, SortedSet<String>> parents = new TreeMap<String, SortedSet<String>>();
		BufferedReader bufferedReader = open(organism.getReactomeRelationsSourceURL());
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (splittedLine.length == 2 && pathwayNames.containsKey("REACTOME:" + splittedLine[0])
					&& pathwayNames.containsKey("REACTOME:" + splittedLine[1])) {
				addToMap(parents, "REACTOME:" + splittedLine[1], "REACTOME:" + splittedLine[0]);
			}
		}
		} finally {
			bufferedReader.close();
		}

		Date date = new Date();
		SortedMap<String, String> allNames = new TreeMap<String, String>(pathwayNames);
		allNames.putAll(reactionNames);
		OBOReaderDriver driver = new OBOReaderDriver(outputPath, writeOBOFile(outputPath, "REACTOME", date, null, allNames, parents));
		SortedSet<String> topPathways = new TreeSet<String>(pathwayNames.keySet());
		topPathways.removeAll(parents.keySet());
		writeOntologyFile(outputPath, organism.getNameInFolder(), "REACTOME_Pathways_" + DATE_FORMAT.format(date), pathwayNames,
				getLevels(driver, topPathways, 1), pathwayGenes, false);
		writeOntologyFile(outputPath, organism.getNameInFolder(), "REACTOME_Reactions_" + DATE_FORMAT.format(date), reactionNames,
				null, reactionGenes, false);
		report(updateListener, null, 100);
	}

	private static void readREACTOMEFile(String url, String species, SortedMap<String, String> geneSymbolMap,
			SortedMap<String, String> ensemblGeneMap, SortedMap<String, String> names, SortedMap<String, SortedSet<String>> genes)
			throws IOException {
		BufferedReader bufferedReader = open(url);
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (splittedLine.length < 6 || !splittedLine[5].trim().equalsIgnoreCase(species)) {
				continue;
			}
			String termID = "REACTOME:" + splittedLine[1];
			names.put(termID, splittedLine[3]);
			String geneID = geneSymbolMap.containsKey(splittedLine[0]) ? splittedLine[0] : ensemblGeneMap.get(splittedLine[0]);
			if (geneID != null) {
				addToMap(genes, termID, splittedLine[4] + ":" + geneID);
			}
		}
		} finally {
			bufferedReader.close();
		}
	}

	/**
	 * Writes <name>_WikiPathways_<date>.txt.gz from the organism's WikiPathways GMT file
	 * (<WikiPathways URL><organism.wikipathway.id>.gmt; "name%source%WP254%species<TAB>URL<TAB>
	 * genes").
	 */
	public static void updateWikiPathways(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError {
		String url = ClueGOProperties.getInstance().getWikiPathwaysURL() + organism.getWikiId() + ".gmt";
		report(updateListener, "Download WikiPathways", 0);
		BufferedReader bufferedReader;
		try {
			bufferedReader = open(url);
		} catch (FileNotFoundException ex) {
			throw new ClueGOOrganismNotFoundException("No WikiPathways found for " + organism.getName() + " at " + url + "!");
		}
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (splittedLine.length < 3) {
				continue;
			}
			String[] nameParts = splittedLine[0].split("%");
			String termID = "WikiPathways:" + (nameParts.length > 2 ? nameParts[2] : splittedLine[1].substring(splittedLine[1].lastIndexOf('/') + 1));
			names.put(termID, nameParts[0]);
			genes.put(termID, new TreeSet<String>(Arrays.asList(splittedLine).subList(2, splittedLine.length)));
		}
		} finally {
			bufferedReader.close();
		}
		if (names.size() == 0) {
			throw new ClueGOOrganismNotFoundException("No WikiPathways found for " + organism.getName() + " in " + url + "!");
		}
		writeOntologyFile(outputPath, organism.getNameInFolder(), "WikiPathways_" + DATE_FORMAT.format(new Date()), names, null, genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes <name>_INTERPRO_ProteinDomains_<date>.txt.gz with the InterPro entries of the
	 * organism's genes (Ensembl BioMart: NCBI gene id, InterPro id, description) and
	 * INTERPRO_<date>.obo.gz with the InterPro hierarchy (ParentChildTreeFile: "--" per level,
	 * "IPR000008::name::").
	 */
	public static void updateInterproOntology(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Query INTERPRO domains at BioMart", 0);
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		for (String[] row : queryBioMart(organism, "entrezgene_id", "interpro", "interpro_description")) {
			if (row.length > 2 && !row[0].equals("") && !row[1].equals("")) {
				names.put("INTERPRO:" + row[1], row[2]);
				addToMap(genes, "INTERPRO:" + row[1], row[0]);
			}
		}
		if (genes.size() == 0) {
			throw new AnnotationNotFoundException("No INTERPRO annotation found for " + organism.getName() + "!");
		}

		report(updateListener, "Download INTERPRO hierarchy", 50);
		SortedMap<String, String> allNames = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> parents = new TreeMap<String, SortedSet<String>>();
		ArrayList<String> path = new ArrayList<String>();
		BufferedReader bufferedReader = open(ClueGOProperties.getInstance().getInterproRelationsURL());
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String entry = line.replaceFirst("^-*", "");
			int depth = (line.length() - entry.length()) / 2;
			String[] parts = entry.split("::");
			if (parts.length < 2 || depth > path.size()) {
				continue;
			}
			String termID = "INTERPRO:" + parts[0];
			allNames.put(termID, parts[1]);
			path.subList(depth, path.size()).clear();
			if (depth > 0) {
				addToMap(parents, termID, path.get(depth - 1));
			}
			path.add(termID);
		}
		} finally {
			bufferedReader.close();
		}
		allNames.putAll(names);

		Date date = new Date();
		OBOReaderDriver driver = new OBOReaderDriver(outputPath, writeOBOFile(outputPath, "INTERPRO", date, null, allNames, parents));
		SortedSet<String> topEntries = new TreeSet<String>(allNames.keySet());
		topEntries.removeAll(parents.keySet());
		writeOntologyFile(outputPath, organism.getNameInFolder(), "INTERPRO_ProteinDomains_" + DATE_FORMAT.format(date), names,
				getLevels(driver, topEntries, 1), genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes <name>_ChromosomalLocation_<date>.txt.gz and ChromosomalLocation_<date>.obo.gz from
	 * the organism's gene_info file: each gene belongs to its chromosome, arm, band and sub-band
	 * (map location "17p13.1": 17, 17p, 17p13, 17p13.1).
	 */
	public static void updateChromosomalLocationAnnotation(OrganismVO organism, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Download the gene info of " + organism.getName(), 0);
		Pattern bandPattern = Pattern.compile("^([0-9]+|[XYWZ]|MT)([pq])([0-9]*)(\\.[0-9]+)?");
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> parents = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<Integer>> levels = new TreeMap<String, SortedSet<Integer>>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		BufferedReader bufferedReader = open(organism.getGeneInfoUrl());
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = getGeneInfoLine(line, organism.getTaxonomyIds());
			if (splittedLine == null) {
				continue;
			}
			// The location "17p13.1-p12" starts at 17p13.1.
			String location = splittedLine[7].trim().split("[\\s\\-|]", 2)[0];
			String chromosome = splittedLine[6].split("\\|")[0];
			ArrayList<String> locations = new ArrayList<String>();
			Matcher matcher = bandPattern.matcher(location);
			if (matcher.find()) {
				locations.add(matcher.group(1));
				locations.add(matcher.group(1) + matcher.group(2));
				if (!matcher.group(3).equals("")) {
					locations.add(locations.get(1) + matcher.group(3));
					if (matcher.group(4) != null) {
						locations.add(locations.get(2) + matcher.group(4));
					}
				}
			} else if (!chromosome.equals("-") && !chromosome.equals("")) {
				locations.add(chromosome);
			}
			for (int i = 0; i < locations.size(); i++) {
				String termID = "CHR:" + locations.get(i);
				names.put(termID, i == 0 ? "chromosome " + locations.get(i) : locations.get(i));
				addToMap(genes, termID, splittedLine[1]);
				if (i > 0) {
					addToMap(parents, termID, "CHR:" + locations.get(i - 1));
				}
				levels.put(termID, new TreeSet<Integer>(Collections.singleton(i + 1)));
			}
		}
		} finally {
			bufferedReader.close();
		}
		if (genes.size() == 0) {
			throw new AnnotationNotFoundException("No chromosomal location found for " + organism.getName() + " in " + organism.getGeneInfoUrl() + "!");
		}
		Date date = new Date();
		writeOBOFile(outputPath, "ChromosomalLocation", date, null, names, parents);
		writeOntologyFile(outputPath, organism.getNameInFolder(), "ChromosomalLocation_" + DATE_FORMAT.format(date), names, levels, genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes the ID file <name>.gene2accession_<yyyy.MM.dd>.txt.gz from the organism's NCBI
	 * gene_info (symbol, aliases, locus tag, gene type) and gene2accession (RNA and protein
	 * accessions without version) files.
	 */
	public static void updateEntrezGeneAnnotation(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Download the gene info of " + organism.getName(), 0);
		Set<Integer> taxonomyIDs = organism.getTaxonomyIds();
		SortedMap<Integer, String> symbolMap = new TreeMap<Integer, String>();
		SortedMap<Integer, String> typeMap = new TreeMap<Integer, String>();
		BufferedReader bufferedReader = open(organism.getGeneInfoUrl());
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = getGeneInfoLine(line, taxonomyIDs);
			if (splittedLine == null) {
				continue;
			}
			// symbol, then the aliases and the locus tag
			SortedSet<String> aliases = new TreeSet<String>();
			if (!splittedLine[4].equals("-")) {
				aliases.addAll(Arrays.asList(splittedLine[4].split("\\|")));
			}
			if (!splittedLine[3].equals("-") && !splittedLine[3].equals(splittedLine[2])) {
				aliases.add(splittedLine[3]);
			}
			aliases.remove(splittedLine[2]);
			Integer geneID = Integer.valueOf(splittedLine[1]);
			symbolMap.put(geneID, splittedLine[2] + (aliases.size() > 0 ? "|" + String.join("|", aliases) : ""));
			typeMap.put(geneID, splittedLine.length > 9 ? splittedLine[9] : "unknown");
		}
		} finally {
			bufferedReader.close();
		}
		if (symbolMap.size() == 0) {
			throw new AnnotationNotFoundException("No gene of " + organism.getName() + " " + taxonomyIDs + " found in " + organism.getGeneInfoUrl() + "!");
		}

		report(updateListener, "Download the accessions of " + organism.getName(), 50);
		SortedMap<Integer, SortedSet<String>> accessionMap = new TreeMap<Integer, SortedSet<String>>();
		bufferedReader = open(organism.getGene2AccessionNCBIUrl());
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t");
			if (line.startsWith("#") || splittedLine.length < 6 || !taxonomyIDs.contains(Integer.valueOf(splittedLine[0]))) {
				continue;
			}
			Integer geneID = Integer.valueOf(splittedLine[1]);
			for (int position : new int[] { 3, 5 }) {
				if (!splittedLine[position].equals("-")) {
					addToMap(accessionMap, geneID, splittedLine[position].split("\\.")[0]);
				}
			}
		}
		} finally {
			bufferedReader.close();
		}

		report(updateListener, "Write the annotation file of " + organism.getName(), 90);
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organism.getNameInFolder())
				+ File.separator + organism.getNameInFolder() + ".gene2accession_" + DATE_FORMAT2.format(new Date()) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#EntrezGeneID\t" + ClueGOProperties.getInstance().getSymbolID() + "\t"
				+ ClueGOProperties.getInstance().getGeneType() + "\t" + ClueGOProperties.getInstance().getAccessionID() + "\n").getBytes());
		for (Integer geneID : symbolMap.keySet()) {
			out.write((geneID + "\t" + symbolMap.get(geneID) + "\t" + typeMap.get(geneID) + "\t"
					+ (accessionMap.containsKey(geneID) ? String.join("|", accessionMap.get(geneID)) : "-") + "\n").getBytes("UTF-8"));
		}
		out.close();
		report(updateListener, null, 100);
	}

	/**
	 * The cells of a gene_info line (tax id, gene id, symbol, locus tag, synonyms, dbXrefs,
	 * chromosome, map location, description, gene type, ...) of one of the taxonomy ids, else
	 * null.
	 */
	private static String[] getGeneInfoLine(String line, Set<Integer> taxonomyIDs) {
		if (line.startsWith("#")) {
			return null;
		}
		String[] splittedLine = line.split("\t");
		try {
			return splittedLine.length > 7 && taxonomyIDs.contains(Integer.valueOf(splittedLine[0])) ? splittedLine : null;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * Writes the ID file <name>.gene2ensembl_<yyyy.MM.dd>.txt.gz with the Ensembl gene,
	 * transcript and protein ids of the organism's NCBI genes, from its Ensembl BioMart. An
	 * organism without an Ensembl dataset is looked up first.
	 */
	public static void updateEnsemblMapping(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Query Ensembl identifiers at BioMart", 0);
		String[] columns = { "EnsemblGeneID", "EnsemblTranscriptID", "EnsemblProteinID" };
		SortedMap<String, ArrayList<SortedSet<String>>> ensemblMap = new TreeMap<String, ArrayList<SortedSet<String>>>();
		for (String[] row : queryBioMart(organism, "entrezgene_id", "ensembl_gene_id", "ensembl_transcript_id", "ensembl_peptide_id")) {
			if (row.length < 4 || row[0].equals("")) {
				continue;
			}
			if (!ensemblMap.containsKey(row[0])) {
				ensemblMap.put(row[0], new ArrayList<SortedSet<String>>());
				for (int i = 0; i < columns.length; i++) {
					ensemblMap.get(row[0]).add(new TreeSet<String>());
				}
			}
			for (int i = 0; i < columns.length; i++) {
				if (!row[i + 1].equals("")) {
					ensemblMap.get(row[0]).get(i).add(row[i + 1]);
				}
			}
		}
		if (ensemblMap.size() == 0) {
			throw new AnnotationNotFoundException("No Ensembl identifiers of NCBI genes found for " + organism.getName() + "!");
		}
		report(updateListener, "Write the Ensembl annotation file of " + organism.getName(), 90);
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organism.getNameInFolder())
				+ File.separator + organism.getNameInFolder() + ".gene2ensembl_" + DATE_FORMAT2.format(new Date()) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#EntrezGeneID\t" + String.join("\t", columns) + "\n").getBytes());
		for (String geneID : ensemblMap.keySet()) {
			StringBuilder row = new StringBuilder(geneID);
			for (SortedSet<String> ids : ensemblMap.get(geneID)) {
				row.append("\t").append(ids.size() > 0 ? String.join("|", ids) : "-");
			}
			out.write(row.append("\n").toString().getBytes());
		}
		out.close();
		report(updateListener, null, 100);
	}

	/**
	 * The TSV answer of the organism's Ensembl BioMart for the attributes of its dataset, one
	 * array of cells per row.
	 */
	private static ArrayList<String[]> queryBioMart(OrganismVO organism, String... attributes) throws IOException {
		if (organism.getEnsemblOrganism() == null) {
			ClueGOFileIO.setEnsemblOrganismDatabase(organism);
		}
		StringBuilder query = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE Query><Query virtualSchemaName=\"")
				.append(organism.getEnsemblVirtualSchema() != null ? organism.getEnsemblVirtualSchema() : "default")
				.append("\" formatter=\"TSV\" header=\"0\" uniqueRows=\"1\"><Dataset name=\"").append(organism.getEnsemblOrganism())
				.append("\" interface=\"default\">");
		for (String attribute : attributes) {
			query.append("<Attribute name=\"").append(attribute).append("\"/>");
		}
		query.append("</Dataset></Query>");
		ArrayList<String[]> rows = new ArrayList<String[]>();
		BufferedReader bufferedReader = open(organism.getEnsemblMartURL() + "?query=" + URLEncoder.encode(query.toString(), "UTF-8"));
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			if (line.startsWith("Query ERROR")) {
				bufferedReader.close();
				throw new IOException("BioMart " + organism.getEnsemblMartURL() + ": " + line);
			}
			rows.add(line.split("\t", -1));
		}
		} finally {
			bufferedReader.close();
		}
		return rows;
	}

	/**
	 * Writes <name>_CORUM-<obo type>_CORUM-v<version>_<release date>.txt.gz with the organism's
	 * complexes of the CORUM file (columns by header name) and CORUM-<obo type>_<release
	 * date>.obo.gz, which places them under their GO terms (with the GO OBO file) or FunCat
	 * categories (with the FunCat scheme, "01.01 name").
	 */
	public static void updateCORUM(String oboType, OrganismVO organism, String outputPath, String version, String releaseDate,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		report(updateListener, "Download CORUM complexes", 0);
		Date date;
		try {
			date = DATE_FORMAT.parse(releaseDate);
		} catch (ParseException ex) {
			throw new IOException("Release date " + releaseDate + " is not dd.MM.yyyy!");
		}
		boolean withGO = oboType.equals("GO");
		String categoryPrefix = withGO ? "" : "FUNCAT:";
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> parents = new TreeMap<String, SortedSet<String>>();
		BufferedReader bufferedReader = open(ClueGOProperties.getInstance().getCorumComplexesSourceURL());
		List<String> header = Arrays.asList(bufferedReader.readLine().split("\t"));
		int idColumn = header.indexOf("ComplexID");
		int nameColumn = header.indexOf("ComplexName");
		int geneColumn = header.indexOf("subunits(Entrez IDs)");
		int categoryColumn = header.indexOf(withGO ? "GO ID" : "FunCat ID");
		int[] organismColumns = { header.indexOf("Organism"), header.indexOf("SWISSPROT organism") };
		if (idColumn == -1 || nameColumn == -1 || geneColumn == -1 || categoryColumn == -1) {
			bufferedReader.close();
			throw new IOException("The CORUM file has changed: " + header);
		}
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t", -1);
			boolean ofOrganism = false;
			for (int organismColumn : organismColumns) {
				ofOrganism |= organismColumn != -1 && splittedLine.length > organismColumn
						&& splittedLine[organismColumn].toLowerCase().contains(organism.getName().toLowerCase());
			}
			if (!ofOrganism || splittedLine.length <= Math.max(geneColumn, categoryColumn)) {
				continue;
			}
			String termID = "CORUM:" + splittedLine[idColumn];
			names.put(termID, splittedLine[nameColumn]);
			genes.put(termID, new TreeSet<String>());
			for (String geneID : splittedLine[geneColumn].split(";")) {
				if (geneID.trim().matches("[0-9]+")) {
					genes.get(termID).add(geneID.trim());
				}
			}
			for (String category : splittedLine[categoryColumn].split(";")) {
				if (!category.trim().equals("") && !category.trim().equalsIgnoreCase("None")) {
					addToMap(parents, termID, categoryPrefix + category.trim());
				}
			}
		}
		} finally {
			bufferedReader.close();
		}
		if (names.size() == 0) {
			throw new IOException("No CORUM complexes found for " + organism.getName() + "!");
		}

		String type = "CORUM-" + oboType;
		SortedMap<String, SortedSet<Integer>> levels;
		if (withGO) {
			report(updateListener, "Download GO", 50);
			levels = placeInGO(outputPath, type, date, names, parents);
		} else {
			report(updateListener, "Download FunCat", 50);
			SortedMap<String, String> oboNames = new TreeMap<String, String>(names);
			SortedSet<String> topTerms = new TreeSet<String>();
			bufferedReader = open(ClueGOProperties.getInstance().getFunCatSchemeSourceURL());
			try {
			while ((line = bufferedReader.readLine()) != null) {
				String[] category = line.trim().split("\\s+", 2);
				if (line.startsWith("#") || category.length < 2) {
					continue;
				}
				oboNames.put(categoryPrefix + category[0], category[1]);
				if (category[0].contains(".")) {
					addToMap(parents, categoryPrefix + category[0], categoryPrefix + category[0].substring(0, category[0].lastIndexOf('.')));
				} else {
					topTerms.add(categoryPrefix + category[0]);
				}
			}
			} finally {
				bufferedReader.close();
			}
			levels = getLevels(new OBOReaderDriver(outputPath, writeOBOFile(outputPath, type, date, null, oboNames, parents)), topTerms, 1);
		}
		writeOntologyFile(outputPath, organism.getNameInFolder(), type + "_CORUM-v" + version + "_" + releaseDate, names,
				levels, genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * The CORUM complexes placed in GO.
	 */
	public static void updateCORUM(OrganismVO organism, String outputPath, String version, String releaseDate,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		updateCORUM("GO", organism, outputPath, version, releaseDate, updateListener);
	}

	/**
	 * Writes <name>_COMPLEXPORTAL_Complexes_<date>.txt.gz with the Complex Portal complexes of
	 * the organism's first taxonomy id (<Complex Portal URL><tax id>.tsv, columns by header
	 * name), their UniProt participants turned into genes with uniprotMap, and
	 * COMPLEXPORTAL_<date>.obo.gz, which places them under their GO terms.
	 */
	public static void updateCOMPLEXPORTAL(OrganismVO organism, String outputPath, SortedMap<String, SortedSet<String>> uniprotMap,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		report(updateListener, "Download Complex Portal complexes", 0);
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> parents = new TreeMap<String, SortedSet<String>>();
		BufferedReader bufferedReader = open(ClueGOProperties.getInstance().getComplexPortalSourceURL() + organism.getTaxonomyIds().iterator().next() + ".tsv");
		List<String> header = Arrays.asList(bufferedReader.readLine().split("\t"));
		int idColumn = header.indexOf("#Complex ac");
		int nameColumn = header.indexOf("Recommended name");
		int participantColumn = header.indexOf("Identifiers (and stoichiometry) of molecules in complex");
		int expandedColumn = header.indexOf("Expanded participant list");
		int goColumn = header.indexOf("Go Annotations");
		if (idColumn == -1 || nameColumn == -1 || participantColumn == -1 || goColumn == -1) {
			bufferedReader.close();
			throw new IOException("The Complex Portal file has changed: " + header);
		}
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t", -1);
			if (splittedLine.length <= Math.max(participantColumn, goColumn)) {
				continue;
			}
			String termID = "COMPLEXPORTAL:" + splittedLine[idColumn];
			SortedSet<String> geneIDs = new TreeSet<String>();
			// "P04637(4)|Q00987(1)"; the expanded list also holds the proteins of subcomplexes
			String participants = expandedColumn != -1 && splittedLine.length > expandedColumn && !splittedLine[expandedColumn].equals("-")
					? splittedLine[expandedColumn] : splittedLine[participantColumn];
			for (String participant : participants.split("\\|")) {
				String accession = participant.split("\\(")[0].split("-")[0].trim();
				if (uniprotMap.containsKey(accession)) {
					geneIDs.addAll(uniprotMap.get(accession));
				}
			}
			names.put(termID, splittedLine[nameColumn]);
			genes.put(termID, geneIDs);
			// "GO:0005634(nucleus)|GO:0003700(...)"
			for (String goTerm : splittedLine[goColumn].split("\\|")) {
				if (goTerm.startsWith("GO:")) {
					addToMap(parents, termID, goTerm.split("\\(")[0].trim());
				}
			}
		}
		} finally {
			bufferedReader.close();
		}
		if (names.size() == 0) {
			throw new IOException("No Complex Portal complexes found for " + organism.getName() + "!");
		}

		report(updateListener, "Download GO", 50);
		Date date = new Date();
		writeOntologyFile(outputPath, organism.getNameInFolder(), "COMPLEXPORTAL_Complexes_" + DATE_FORMAT.format(date), names,
				placeInGO(outputPath, "COMPLEXPORTAL", date, names, parents), genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes <name>_CLINVAR_HumanDiseases_<date>.txt.gz with the ClinVar conditions and their
	 * NCBI genes (gene_condition_source_id, columns by header name).
	 */
	public static void updateClinvarHumanDiseaseOntology(OrganismVO organism, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		report(updateListener, "Download CLINVAR diseases", 0);
		BufferedReader bufferedReader = open(ClueGOProperties.getInstance().getClinVarSourceURL());
		List<String> header = Arrays.asList(bufferedReader.readLine().replaceFirst("^#", "").split("\t"));
		int geneColumn = header.indexOf("GeneID");
		int conceptColumn = header.indexOf("ConceptID");
		int nameColumn = header.indexOf("DiseaseName");
		if (geneColumn == -1 || conceptColumn == -1 || nameColumn == -1) {
			bufferedReader.close();
			throw new IOException("The CLINVAR file has changed: " + header);
		}
		SortedMap<String, String> names = new TreeMap<String, String>();
		SortedMap<String, SortedSet<String>> genes = new TreeMap<String, SortedSet<String>>();
		String line;
		try {
		while ((line = bufferedReader.readLine()) != null) {
			String[] splittedLine = line.split("\t", -1);
			if (splittedLine.length <= Math.max(geneColumn, Math.max(conceptColumn, nameColumn)) || splittedLine[conceptColumn].equals("")) {
				continue;
			}
			names.put("CLINVAR:" + splittedLine[conceptColumn], splittedLine[nameColumn]);
			addToMap(genes, "CLINVAR:" + splittedLine[conceptColumn], splittedLine[geneColumn]);
		}
		} finally {
			bufferedReader.close();
		}
		if (genes.size() == 0) {
			throw new IOException("No CLINVAR disease found in " + ClueGOProperties.getInstance().getClinVarSourceURL() + "!");
		}
		writeOntologyFile(outputPath, organism.getNameInFolder(), "CLINVAR_HumanDiseases_" + DATE_FORMAT.format(new Date()), names, null, genes, false);
		report(updateListener, null, 100);
	}

	/**
	 * Writes the ID file <organism>.uniprot_<yyyy.MM.dd>.txt.gz with the UniProt accessions
	 * (UniProtKB_AC) of the organism's genes, from the UniProt entries of its taxonomy ids (only
	 * reviewed ones if reviewedOnly). An entry belongs to the unique IDs among its NCBI gene
	 * cross-references, else to the gene of its first gene name in geneSymbolMap (symbol ->
	 * unique ID).
	 */
	public static void updateUniProtMapping(String organismName, Set<Integer> taxonomyIDs, SortedMap<String, String> geneSymbolMap,
			String outputPath, boolean reviewedOnly, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		Set<String> uniqueIDs = new HashSet<String>(geneSymbolMap.values());
		SortedMap<String, SortedSet<String>> accessionMap = new TreeMap<String, SortedSet<String>>();
		for (Integer taxonomyID : taxonomyIDs) {
			report(updateListener, "Download the UniProt entries of " + organismName + " (" + taxonomyID + ")", 0);
			String query = "organism:" + taxonomyID + (reviewedOnly ? " AND reviewed:yes" : "");
			BufferedReader bufferedReader = open(ClueGOProperties.getInstance().getUniProtURL() + "/?query=" + URLEncoder.encode(query, "UTF-8")
					+ "&format=tab&columns=id,genes,database(GeneID)");
			// "Entry<TAB>Gene names<TAB>Cross-reference (GeneID)", gene ids ending with ";"
			try {
			String line = bufferedReader.readLine();
			while ((line = bufferedReader.readLine()) != null) {
				String[] splittedLine = line.split("\t", -1);
				if (splittedLine.length < 3) {
					continue;
				}
				SortedSet<String> geneIDs = new TreeSet<String>();
				for (String geneID : splittedLine[2].split(";")) {
					if (uniqueIDs.contains(geneID.trim())) {
						geneIDs.add(geneID.trim());
					}
				}
				String symbol = splittedLine[1].trim().split("\\s+")[0];
				if (geneIDs.size() == 0 && geneSymbolMap.containsKey(symbol)) {
					geneIDs.add(geneSymbolMap.get(symbol));
				}
				for (String geneID : geneIDs) {
					addToMap(accessionMap, geneID, splittedLine[0]);
				}
			}
			} finally {
				bufferedReader.close();
			}
		}
		if (accessionMap.size() == 0) {
			throw new AnnotationNotFoundException("No UniProt entry found for the genes of " + organismName + "!");
		}
		String organismFolder = getOrganismFolder(outputPath, organismName);
		SortedMap<String, String> symbolFiles = findIDFiles(organismFolder, ClueGOProperties.getInstance().getSymbolID());
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(organismFolder + File.separator + organismName + ".uniprot_"
				+ DATE_FORMAT2.format(new Date()) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#" + (symbolFiles.size() > 0 ? symbolFiles.get(symbolFiles.firstKey()) : "EntrezGeneID")
				+ "\tUniProtKB_AC\n").getBytes());
		for (String geneID : accessionMap.keySet()) {
			out.write((geneID + "\t" + String.join("|", accessionMap.get(geneID)) + "\n").getBytes());
		}
		out.close();
		report(updateListener, null, 100);
	}

	/**
	 * Writes the ID file <name>.gene2unigene_<yyyy.MM.dd>.txt.gz with the UniGene ids of the
	 * organism's NCBI genes, from its Ensembl BioMart.
	 */
	public static void updateUnigeneMapping(OrganismVO organism, String outputPath, ClueGOUpdateProgressListener updateListener)
			throws IOException, OutOfMemoryError, AnnotationNotFoundException {
		report(updateListener, "Query UniGene identifiers at BioMart", 0);
		SortedMap<String, SortedSet<String>> unigeneMap = new TreeMap<String, SortedSet<String>>();
		for (String[] row : queryBioMart(organism, "entrezgene_id", "unigene")) {
			if (row.length > 1 && !row[0].equals("") && !row[1].equals("")) {
				addToMap(unigeneMap, row[0], row[1]);
			}
		}
		if (unigeneMap.size() == 0) {
			throw new AnnotationNotFoundException("No UniGene identifiers of NCBI genes found for " + organism.getName() + "!");
		}
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organism.getNameInFolder())
				+ File.separator + organism.getNameInFolder() + ".gene2unigene_" + DATE_FORMAT2.format(new Date()) + ".txt.gz"));
		out.write((ClueGOProperties.getInstance().getGeneID() + "#EntrezGeneID\tUniGeneID\n").getBytes());
		for (String geneID : unigeneMap.keySet()) {
			out.write((geneID + "\t" + String.join("|", unigeneMap.get(geneID)) + "\n").getBytes());
		}
		out.close();
		report(updateListener, null, 100);
	}

	/**
	 * Writes the miRNA ID file miRNA_Annotation_<date>.txt and the ontology
	 * <name>_Gene-miR_Association_<date>.txt (a term per gene, named by symbolIDMap, with its
	 * miRNAs as "<source>:<miRNA>") from the organism's miRNA sources: TargetScan (zip;
	 * transcript, tax id and miRNA in columns 0, 3 and 12, transcripts found in the AccessionID
	 * column of its ID files) and microRNA.org (gz; miRNA, gene id and transcript in columns 1, 2
	 * and 5).
	 */
	public static void updateMiRAnnotation(OrganismVO organism, SortedMap<String, String> symbolIDMap, String outputPath,
			ClueGOUpdateProgressListener updateListener) throws IOException, OutOfMemoryError {
		SortedMap<String, String> miRNADataURLs = organism.getMiRNA_URLsMap();
		String organismFolder = getOrganismFolder(outputPath, organism.getNameInFolder());
		String accessionID = ClueGOProperties.getInstance().getAccessionID();
		SortedMap<String, SortedSet<String>> accessionMap = ClueGOFileIO.readNCBIAssociationFile(accessionID,
				new TreeSet<String>(findIDFiles(organismFolder, accessionID).keySet()));
		// gene -> "<source>:<miRNA>"
		SortedMap<String, SortedSet<String>> geneMap = new TreeMap<String, SortedSet<String>>();
		SortedSet<String> miRNASet = new TreeSet<String>();
		for (String source : miRNADataURLs.keySet()) {
			report(updateListener, "Download " + source + " annotation for " + organism.getName(), 0);
			boolean targetScan = source.equals("TargetScan");
			BufferedReader bufferedReader = open(miRNADataURLs.get(source));
			try {
			String line = bufferedReader.readLine();
			while ((line = bufferedReader.readLine()) != null) {
				String[] splittedLine = line.split("\t");
				if (splittedLine.length <= (targetScan ? 12 : 5)) {
					continue;
				}
				String miRNA = splittedLine[targetScan ? 12 : 1];
				Set<String> geneIDs;
				if (targetScan) {
					if (!splittedLine[3].matches("[0-9]+") || !organism.getTaxonomyIds().contains(Integer.valueOf(splittedLine[3]))) {
						continue;
					}
					geneIDs = accessionMap.containsKey(splittedLine[0]) ? accessionMap.get(splittedLine[0]) : Collections.<String> emptySet();
				} else {
					if (!miRNA.startsWith(organism.getOrganismKEGGName()) || !splittedLine[5].startsWith("NM_")) {
						continue;
					}
					geneIDs = Collections.singleton(splittedLine[2]);
				}
				miRNASet.add(miRNA);
				for (String geneID : geneIDs) {
					addToMap(geneMap, geneID, source + ":" + miRNA);
				}
			}
			} finally {
				bufferedReader.close();
			}
		}

		report(updateListener, "Write the miRNA annotation files of " + organism.getName(), 90);
		String today = DATE_FORMAT.format(new Date());
		FileWriter fileWriter = new FileWriter(organismFolder + File.separator + "miRNA_Annotation_" + today + ".txt");
		fileWriter.write(ClueGOProperties.getInstance().getGeneID() + "#miRNA_" + today + "\tmiRNA Name_" + today + "\n");
		for (String miRNA : miRNASet) {
			// "hsa-miR-21" is also known as "miR-21"
			fileWriter.write(miRNA + "\t" + miRNA + (miRNA.length() > 4 ? "|" + miRNA.substring(4) : "") + "\n");
		}
		fileWriter.close();
		fileWriter = new FileWriter(organismFolder + File.separator + organism.getNameInFolder() + "_Gene-miR_Association_" + today + ".txt");
		try {
			fileWriter.write(ClueGOProperties.getInstance().getOntologyPraefix() + "Gene-miR_Association_" + today + "\tLevel\tCategory\tAllTheGenesInTheNode\n");
			for (String geneID : geneMap.keySet()) {
				fileWriter.write("GENE:" + geneID + "\t-1\t" + (symbolIDMap.containsKey(geneID) ? symbolIDMap.get(geneID) : geneID) + "\t"
						+ String.join("|", geneMap.get(geneID)) + "\n");
			}
		} finally {
			fileWriter.close();
		}
		report(updateListener, null, 100);
	}

	private static String getOrganismFolder(String outputPath, String organismNameInFolder) {
		return outputPath + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() + organismNameInFolder;
	}

	/**
	 * Writes <organism folder>/<name>_<ontology key>.txt.gz: the header Ontology_<ontology key>,
	 * then one line per term with genes (or every term if allowEmptyTerms), sorted by id: id,
	 * levels ("-1" if none), name, genes joined by "|".
	 */
	private static void writeOntologyFile(String outputPath, String organismNameInFolder, String ontologyKey, SortedMap<String, String> names,
			SortedMap<String, SortedSet<Integer>> levels, SortedMap<String, SortedSet<String>> genes, boolean allowEmptyTerms)
			throws IOException {
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(getOrganismFolder(outputPath, organismNameInFolder)
				+ File.separator + organismNameInFolder + "_" + ontologyKey + ".txt.gz"));
		try {
		out.write((ClueGOProperties.getInstance().getOntologyPraefix() + ontologyKey + "\tLevel\tCategory\tAllAssociatedGeneIDs\n").getBytes());
		for (String termID : names.keySet()) {
			SortedSet<String> termGenes = genes.containsKey(termID) ? genes.get(termID) : new TreeSet<String>();
			if (termGenes.size() == 0 && !allowEmptyTerms) {
				continue;
			}
			String level = "-1";
			if (levels != null && levels.containsKey(termID)) {
				level = levels.get(termID).toString().replaceAll("[\\[\\] ]", "");
			}
			out.write((termID + "\t" + level + "\t" + names.get(termID) + "\t" + String.join("|", termGenes) + "\n").getBytes("UTF-8"));
		}
		} finally {
			out.close();
		}
	}

	/**
	 * Writes <type>_<dd.MM.yyyy>.obo.gz to outputPath, with the date line of date, the terms of
	 * the OBO file baseOBOFileName there (if not null), then a term per name with is_a lines to
	 * its parents, and returns its name.
	 */
	private static String writeOBOFile(String outputPath, String type, Date date, String baseOBOFileName, SortedMap<String, String> names,
			SortedMap<String, SortedSet<String>> parents) throws IOException {
		String oboFileName = type + "_" + DATE_FORMAT.format(date) + ".obo.gz";
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath + File.separator + oboFileName));
		try {
		out.write(("format-version: 1.2\ndate: " + OBO_DATE_FORMAT.format(date) + "\n").getBytes());
		if (baseOBOFileName != null) {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
					ClueGOFileIO.fileInputStreamReader(outputPath + File.separator + baseOBOFileName), "UTF-8"));
			boolean inStanzas = false;
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				inStanzas |= line.startsWith("[");
				if (inStanzas) {
					out.write((line + "\n").getBytes("UTF-8"));
				}
			}
			bufferedReader.close();
		}
		for (String termID : names.keySet()) {
			StringBuilder term = new StringBuilder("\n[Term]\nid: ").append(termID).append("\nname: ").append(names.get(termID)).append("\n");
			if (parents.containsKey(termID)) {
				for (String parentID : parents.get(termID)) {
					term.append("is_a: ").append(parentID).append("\n");
				}
			}
			out.write(term.toString().getBytes("UTF-8"));
		}
		} finally {
			out.close();
		}
		return oboFileName;
	}

	/**
	 * The levels of the terms under the top terms in an OBO file, the top terms at offset.
	 */
	private static SortedMap<String, SortedSet<Integer>> getLevels(OBOReaderDriver driver, Collection<String> topTermIDs, int offset) {
		SortedMap<String, SortedSet<Integer>> levels = new TreeMap<String, SortedSet<Integer>>();
		for (String topTermID : topTermIDs) {
			SortedMap<String, SortedSet<Integer>> termLevels = new TreeMap<String, SortedSet<Integer>>();
			driver.getAllGOIdsUnderAParent(driver.getTermFromString(topTermID), 0, termLevels, false);
			for (String termID : termLevels.keySet()) {
				if (!levels.containsKey(termID)) {
					levels.put(termID, new TreeSet<Integer>());
				}
				for (Integer level : termLevels.get(termID)) {
					levels.get(termID).add(level + offset);
				}
			}
		}
		return levels;
	}

	/**
	 * Writes <type>_<dd.MM.yyyy>.obo.gz, the GO OBO file with the terms of names under their
	 * parents, and returns the levels of the terms under the GO roots.
	 */
	private static SortedMap<String, SortedSet<Integer>> placeInGO(String outputPath, String type, Date date, SortedMap<String, String> names,
			SortedMap<String, SortedSet<String>> parents) throws IOException {
		String goFileName = downloadOBOFileFromGO("GO", ClueGOProperties.getInstance().getOBOURL(), outputPath);
		OBOReaderDriver driver = new OBOReaderDriver(outputPath, writeOBOFile(outputPath, type, date, goFileName, names, parents));
		SortedSet<String> goRoots = new TreeSet<String>();
		for (String[] root : GO_ROOTS) {
			goRoots.add(root[0]);
		}
		return getLevels(driver, goRoots, 0);
	}

	/**
	 * The ID files of an organism folder with a column idType, each with the type of its unique
	 * IDs (the part of its first header cell after "#").
	 */
	private static SortedMap<String, String> findIDFiles(String organismFolder, String idType) throws IOException {
		SortedMap<String, String> idFiles = new TreeMap<String, String>();
		File[] files = new File(organismFolder).listFiles();
		if (files == null) {
			return idFiles;
		}
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(file.getAbsolutePath())));
			String header = bufferedReader.readLine();
			bufferedReader.close();
			if (header != null && header.startsWith(ClueGOProperties.getInstance().getGeneID() + "#")) {
				String[] columns = header.split("\t");
				String uniqueIDType = columns[0].split("#")[1];
				columns[0] = uniqueIDType;
				if (Arrays.asList(columns).contains(idType)) {
					idFiles.put(file.getAbsolutePath(), uniqueIDType);
				}
			}
		}
		return idFiles;
	}

	private static <K> void addToMap(SortedMap<K, SortedSet<String>> map, K key, String value) {
		if (!map.containsKey(key)) {
			map.put(key, new TreeSet<String>());
		}
		map.get(key).add(value);
	}

	private static void report(ClueGOUpdateProgressListener updateListener, String label, int progress) {
		if (updateListener != null) {
			if (label != null) {
				updateListener.setUpdateLabel(label);
			}
			updateListener.setUpdateProgress(progress);
		}
	}

	/**
	 * Opens a URL (http, ftp or file) and reads it as text, unpacking a gzip file or the first
	 * entry of a zip file.
	 */
	private static BufferedReader open(String url) throws IOException {
		URLConnection con = new URL(url).openConnection();
		con.setConnectTimeout(CONNECTION_TIMEOUT);
		InputStream inputStream = new BufferedInputStream(con.getInputStream());
		inputStream.mark(2);
		int byte1 = inputStream.read();
		int byte2 = inputStream.read();
		inputStream.reset();
		if (byte1 == 0x1f && byte2 == 0x8b) {
			inputStream = new GZIPInputStream(inputStream);
		} else if (byte1 == 'P' && byte2 == 'K') {
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			zipInputStream.getNextEntry();
			inputStream = zipInputStream;
		}
		return new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	}
}
