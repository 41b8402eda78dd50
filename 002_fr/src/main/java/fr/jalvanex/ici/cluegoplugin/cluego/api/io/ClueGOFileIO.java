/*
 * Gathers the static I/O for ClueGO's annotation data. It opens plain, gzip or zip content from
 * disk, the classpath or a URL, and indexes the tab-separated files of organism folders by their
 * header line. It reads gene identifiers, symbols, evidence codes and ontology terms from those
 * files, queries the remote taxonomy, KEGG, Ensembl, BioMart and Reactome listings, downloads and
 * unpacks update files, and writes results, logs and SVG charts. Most readers open their input
 * through fileInputStreamReader, jarInputStreamReader or urlInputStreamReader, so compression
 * handling sits in one place; most also take the first line as a header and split rows on tabs.
 * The location maps built by readOrganismIdentifierLocationMap and
 * readOrganismOntologyLocationMap, and the symbol map filled by readHGNCSymbolMap, are the inputs
 * that readTypeIDMap, readAllGenesFromOntology and readOntologySourceMap then consume, while the
 * only state kept in the class itself is the connection timeout.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.io;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOFileDamagedIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPerfectMatchForEnsemblOrganismFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.NoInternetConnectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOLogging;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EvidenceCodeVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.GenericOntologyUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.FindTypeIDTask;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class ClueGOFileIO {

	/**
	 * Connect timeout in milliseconds, applied by openStream, openHTTPSStream and the KEGG,
	 * Reactome and download methods. It bounds only connection setup, not reading, and the
	 * taxonomy, Ensembl REST and BioMart queries leave their connections at the platform default.
	 */
	private static int CONNECTION_TIMEOUT = 10000;

	/**
	 * Writes a listing named files-to-extract into a fixed resource folder. It holds the top-level
	 * file names and, for each subfolder, its entries as "folder/file", one per line, which is the
	 * format copySourceFilesFromJarToLocalFileSystem reads back. Only one level of subfolders is
	 * expanded, names starting with "." are skipped, and every exception is printed and swallowed.
	 */
	public static void mainOld(String[] args) {
		try {
			File root = new File(
					"/home/user/workspace-new/cluego-plugin/src/main/resources/ClueGOSourceFiles");
			String[] fileList = root.list();
			FileWriter fileWriter = new FileWriter(new File(root
					+ File.separator + "files-to-extract"));

			// File.list returns names in no guaranteed order; sorting with the default-locale
			// Collator keeps the listing stable from run to run.
			Arrays.sort(fileList, Collator.getInstance());
			for (String fileName : fileList) {
				// The listing file is excluded so that a copy left by an earlier run does not list
				// itself.
				if (!fileName.startsWith(".") && !fileName.equals("files-to-extract")) {
					if (new File(root.getAbsolutePath() + File.separator + fileName).isDirectory()) {
						String[] subFileList = new File(root.getAbsolutePath() + File.separator + fileName).list();
						Arrays.sort(subFileList, Collator.getInstance());
						for (String subFile : subFileList) {
							if (!subFile.startsWith(".")) {
								System.out.println(fileName + "/" + subFile);
								fileWriter.write(fileName + "/" + subFile + "\n");
								fileWriter.flush();
							}
						}
					} else {
						System.out.println(fileName);
						fileWriter.write(fileName + "\n");
						fileWriter.flush();
					}
				}
			}
			fileWriter.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
	}

	/**
	 * Turns a square tab-separated score matrix into an edge list. Row 0 supplies the names, with
	 * its first cell skipped, and data row k fills matrix row k-1 from its second cell on, so rows
	 * must follow header order and their own labels are never checked. Only the lower triangle (j
	 * < i) is written, so n names yield n(n-1)/2 edges: for names a, b, c the edges are b-a, c-a
	 * and c-b, with the scores at [1][0], [2][0] and [2][1].
	 */
	private static void makeListFromMatrix(final String infile, String outfile, String postfix) throws IOException {
		
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(infile)));
		FileWriter fileWriter = new FileWriter(new File(outfile));
		boolean eof = false;
		String line = null;
		String[] splittedLine = null;
		int cnt = 0;
		String[] header = null;
		double[][] matrix  = null;
		
		while (!eof) {
			line = buffreader.readLine();
			if (line != null) {
				splittedLine = line.split("\t");
				if (cnt == 0) {
					header = new String[splittedLine.length-1];
					for(int i = 0; i < header.length; i++){
						header[i] = splittedLine[i+1];
					}
					matrix  = new double[header.length][header.length];
				} else {
					System.out.println(line);
					for(int i = 0; i < header.length; i++){
						matrix[cnt-1][i] = Double.parseDouble(splittedLine[i+1]);
					}
				}
			} else {
				eof = true;
			}
			cnt++;
		}
		buffreader.close();
		fileWriter.write("AdditionalEdges#A\tB\tSCORE|kappa"+postfix+"\n");
		// The diagonal and the upper triangle are skipped, so a symmetric matrix gives each
		// unordered pair exactly once.
		for(int i = 0; i < header.length; i++){
			for(int j=0; j<i; j++){
				System.out.println(header[i]+"\t"+header[j]);
				fileWriter.write(header[i]+"\t"+header[j]+"\t"+matrix[i][j]+"\n");
			}
		}
		fileWriter.close();
	}

	/**
	 * Packs one organism folder into a tar.gz archive. It writes a folder entry, then every file
	 * of the folder except hidden (".") and backup ("~") files under organismFolder/, then, at the
	 * archive root, one OBO file from rootPath for each ontology key and date found in those file
	 * names. A nonexistent folder makes listFiles return null and ends in the IOException below,
	 * while an empty folder still produces an archive holding only the folder entry.
	 */
	public static void writeOrganismToTarGZ(String organismName,
			String rootPath, String outFilePath) throws IOException {
		
		String organismFolder = ClueGOProperties.getInstance().getOrganismPraefix() + organismName;
		File[] fileList = new File(rootPath + File.separator
				+ organismFolder).listFiles();

		byte[] buffer = new byte[1024];

		if (fileList != null) {
			
			// Create the tar.gz archive
			File outFile = new File(outFilePath);
			FileOutputStream fos = new FileOutputStream(outFile);
			GZIPOutputStream archiver = new GZIPOutputStream(fos);
			TarOutputStream out = new TarOutputStream(archiver );
			// GNU long-name mode lets entry names exceed the 100-character limit of the classic
			// tar header.
			out.setLongFileMode(TarOutputStream.LONGFILE_GNU);
			// Substrings that mark ontology files; a file name containing one contributes its date
			// to the OBO list for that key.
			String[] keys = new String[] { "GO_", "PO_", "INTERPRO_", "REACTOME_", "CORUM_" };
			// Sorted sets drop repeated dates, so several files sharing one key and date add their
			// OBO file only once.
			SortedMap<String, SortedSet<String>> oboDateMap = new TreeMap<String, SortedSet<String>>();

			// The folder entry is written before its files, so an unpacker that creates folders
			// only from folder entries, as downloadNewOrganism does, has the folder before the
			// files arrive.
			TarEntry directory = new TarEntry(organismFolder + File.separator);
			directory.setMode(16384);
			out.putNextEntry(directory);
			out.closeEntry();
			
			// Add the organism files and collect the dates of the matching OBO files
			for (File file : fileList) {
				if (file.getName().startsWith(".") || file.getName().endsWith("~"))
					continue;
				
				for (String key : keys) {
					if (file.getName().contains(key)) {
						String[] fileTokens = file.getName().split("_");
						String date = null;
						// The date comes from the name's last "_" token. When that token contains
						// "h", the date is the token before it; otherwise it is the last token
						// minus ".txt". So A_GO_B_D_1h.txt and A_GO_B_D.txt both give D.
						if (fileTokens[fileTokens.length-1].contains("h")) {
							date = fileTokens[fileTokens.length-2];
						} else {
							date = fileTokens[fileTokens.length-1].split("\\.txt")[0];
						}
						if (oboDateMap.containsKey(key)) {
							oboDateMap.get(key).add(date);
						} else {
							SortedSet<String> set = new TreeSet<String>();
							set.add(date);
							oboDateMap.put(key, set);
						}
					}
				}
				// Add tar entry to output stream.
				TarEntry tarAdd = new TarEntry(file);
				// The entry is renamed so that it sits under the organism folder rather than under
				// the path the File was opened with.
				tarAdd.setName(organismFolder + File.separator + file.getName());
				out.putNextEntry(tarAdd);

				// Transfer bytes from the file to the archive
				FileInputStream in = new FileInputStream(file);

				int nRead = 0;
				// Copies in 1 KB chunks through the shared buffer until read reports no more
				// bytes.
				while ((nRead = in.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, nRead);
				}
				in.close();
				
				// Complete the entry
				out.closeEntry();
			}
	
			if (oboDateMap.size() > 0) {
				for (String key : oboDateMap.keySet()) {
					for (String oboDate : oboDateMap.get(key)) {
						// OBO files are looked up in rootPath itself, named key + date +
						// ".obo.gz", so GO_ with date D gives GO_D.obo.gz. They are stored at the
						// archive root without the organism folder, and an absent one raises
						// FileNotFoundException partway through the archive.
						File oboFile = new File(rootPath + File.separator + key + oboDate + ".obo.gz");
						
						TarEntry tarAdd  = new TarEntry(oboFile);
						tarAdd.setName(oboFile.getName());
						out.putNextEntry(tarAdd);

						// Transfer bytes from the file to the archive
						FileInputStream in = new FileInputStream(oboFile);
			
						int nRead = 0;
						while ((nRead = in.read(buffer, 0, buffer.length)) > 0) {
							out.write(buffer, 0, nRead);
						}
						in.close();
						
						// Complete the entry.
						out.closeEntry();
					}
				}
			}
	
			// Complete the archive
			out.close();
			archiver.close();
			fos.close();
		} else {
			throw new IOException("No files found in: " + rootPath
					+ organismFolder);
		}
	}
	
	/**
	 * Collapses rows that share a first-column key into one row. For every other header column,
	 * the distinct values seen for that key are kept sorted and written joined by "|", so rows
	 * 1\tx and 1\ty under header K\tC become 1\tx|y. Output columns follow the sorted column names
	 * of the first key, not the input order, and the header starts with UniqueID#EntrezGene. An
	 * input with a header but no data rows makes firstKey throw NoSuchElementException.
	 */
	private static void makeUniqueFirstColumn (final String infile, String outfile) throws Exception {
		SortedMap<String, SortedMap<String, SortedSet<String>>> allMap = new TreeMap<String, SortedMap<String,SortedSet<String>>>();
		BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(infile)));
		boolean eof = false;
		String line = null;
		String[] splittedLine = null;
		int cnt = 0;
		String[] header = null;
		
		while (!eof) {
			line = buffreader.readLine();
			if (line == null) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				if (cnt != 0) {
					String key = splittedLine[0];
					for(int pos = 1; pos < header.length; pos++) {
						String currentColumn = header[pos];
						if (allMap.containsKey(key)) {
							if (allMap.get(key).containsKey(currentColumn)) {
								allMap.get(key).get(currentColumn).add(splittedLine[pos]);
							} else {
								SortedSet<String> set = new TreeSet<String>();
								set.add(splittedLine[pos]);
								allMap.get(key).put(currentColumn, set);
							}
						} else {
							SortedMap<String, SortedSet<String>> map = new TreeMap<String, SortedSet<String>>();
							SortedSet<String> set = new TreeSet<String>();
							set.add(splittedLine[pos]);
							map.put(currentColumn, set);
							allMap.put(key, map);
						}
					}
				} else {
					// The header row is stored whole; its first cell, the key column name, is
					// never used, because the column loop starts at 1.
					header = splittedLine;
				}
			}
			cnt++;
		}
		buffreader.close();
		FileOutputStream out = new FileOutputStream(outfile);
		
		String newHeader = "UniqueID#EntrezGene";
		
		for(String column : allMap.get(allMap.firstKey()).keySet()) {
			newHeader = newHeader + "\t" + column;
		}
		out.write((newHeader + "\n").getBytes());
		for(String key : allMap.keySet()) {
			String line1 = key;
			for(String column : allMap.get(key).keySet()) { 
				// TreeSet.toString gives "[a, b]"; removing the brackets and turning ", " into "|"
				// yields "a|b", so a value that itself contains ", " is split as well.
				line1 = line1 + "\t" + allMap.get(key).get(column).toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", "|");
			}
			out.write((line1 + "\n").getBytes());
			out.flush();
		}
		out.close();
		
	}
	
	/**
	 * Produces the same listing as mainOld, but for any folder and with the output name given by
	 * type. The file is written into path itself and lists top-level names plus one level of
	 * "subfolder/file" entries in Collator order, skipping dot-names and the listing itself. A
	 * nonexistent folder makes list return null; the resulting exception, like any other, is only
	 * printed.
	 */
	public static void createFileOverView(String path, String type) {
		try {
			File root = new File(path);
			String[] fileList = root.list();
			FileWriter fileWriter = new FileWriter(new File(root
					+ File.separator + type));

			Arrays.sort(fileList, Collator.getInstance());
			for (String fileName : fileList) {
				if (!fileName.startsWith(".") && !fileName.equals(type)) {
					if (new File(root.getAbsolutePath() + File.separator + fileName).isDirectory()) {
						String[] subFileList = new File(root.getAbsolutePath() + File.separator + fileName).list();
						Arrays.sort(subFileList, Collator.getInstance());
						for (String subFile : subFileList) {
							if (!subFile.startsWith(".")) {
								System.out.println(fileName + "/" + subFile);
								fileWriter.write(fileName + "/" + subFile + "\n");
								fileWriter.flush();
							}
						}
					} else {
						System.out.println(fileName);
						fileWriter.write(fileName + "\n");
						fileWriter.flush();
					}
				}
			}
			fileWriter.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This methods reads an inputStream from a classpath resource.
	 * 
	 * @param bundlePath
	 *            The resource path relative to the classpath root, without
	 *            the leading "/"
	 * 
	 * @return An inputStream
	 * 
	 * @throws IOException
	 *             if the resource cannot be read; a missing resource leads to
	 *             a NullPointerException
	 */
	public static InputStream jarInputStreamReader(String bundlePath)
			throws IOException {
		URL url = ClueGOFileIO.class.getResource("/" + bundlePath);
		// Classpath resources go through the same content sniffing as remote URLs, so a .gz or
		// .zip resource comes back already unpacked.
		return jarInputStreamReader(url);
	}

	/**
	 * This methods reads an inputStream.
	 * 
	 * @param url
	 *            The URL of the resource
	 * 
	 * @return An inputStream
	 * 
	 * @throws IOException
	 *             if the resource cannot be read
	 */
	public static InputStream jarInputStreamReader(URL url) throws IOException {
		return urlInputStreamReader(url);
	}

	/**
	 * Chooses the decoder by file extension only, case-sensitively. A .gz file is gunzipped, a
	 * .zip file is positioned on its first entry (later entries are never read), and anything else
	 * is returned raw. GZIPInputStream reads the gzip header when it is constructed, so an empty
	 * or truncated .gz file fails right here with an EOFException, which getIDTypeFileLocationMap
	 * treats as a damaged file.
	 */
	public static InputStream fileInputStreamReader(String filePath)
			throws IOException {
		InputStream is = new FileInputStream(new File(filePath));
		if (filePath.endsWith(".gz")) {
			return new GZIPInputStream(is);
		} else if (filePath.endsWith(".zip")) {
			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();
			return zis;
		} else {
			return is;
		}
	}

	/**
	 * This methods reads an inputStream via an URL, unpacking gzip or zip
	 * content if present.
	 * 
	 * @param urlString
	 *            The URL as string
	 * 
	 * @return An inputStream
	 * 
	 * @throws IOException
	 *             if the URL cannot be read
	 */
	public static InputStream urlInputStreamReader(String urlString)
			throws SocketTimeoutException, IOException {
		return urlInputStreamReader(new URL(urlString));
	}

	/**
	 * This methods reads an inputStream via an URL, unpacking gzip or zip
	 * content if present.
	 * 
	 * @param urlString
	 *            The URL
	 * 
	 * @return An inputStream
	 * 
	 * @throws IOException
	 *             if the URL cannot be read
	 */
	public static InputStream urlInputStreamReader(URL urlString)
			throws SocketTimeoutException, IOException {
		// Sniffs the format by trying gzip, then zip, then plain text, reopening the URL for each
		// attempt because a failed probe has already consumed bytes. GZIPInputStream rejects
		// non-gzip data with a ZipException, which is an IOException, and that leads to the zip
		// attempt; a plain text URL is therefore fetched three times.
		InputStream probe = null;
		try {
			probe = openStream(urlString);
			return new GZIPInputStream(probe);
		} catch (IOException e) {
			IOUtils.closeQuietly(probe);
			try {
				probe = openStream(urlString);
				ZipInputStream zis = new ZipInputStream(probe);
				ZipEntry entry = zis.getNextEntry();
				// ZipInputStream does not reject non-zip data; getNextEntry returns null instead.
				// This call turns that null into a NullPointerException, so the catch below falls
				// back to the raw stream.
				entry.getName();
				return zis;
			} catch (Exception zipEx) {
				IOUtils.closeQuietly(probe);
				try {
					// Whatever goes wrong in this last attempt, including a network failure, is
					// reported as an unknown compression format.
					return openStream(urlString);
				} catch (IOException ex) {
					ex.printStackTrace();
					System.out.println(urlString
							+ " is not a .zip, .gzip or .txt file: "
							+ ex.getMessage());
					throw new IOException(
							"File compression format of "
									+ urlString.toString() + " not known!");
				}
			}
		}
	}

	/**
	 * Opens a connection with a browser-style User-Agent header and the shared connect timeout. It
	 * is used for every https URL and as the retry after a handshake failure.
	 */
	private static InputStream openHTTPSStream(final URL url)
			throws SocketTimeoutException, IOException {

		URLConnection con = url.openConnection();
		con.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
		con.setConnectTimeout(CONNECTION_TIMEOUT);
		return con.getInputStream();
	}

	private static InputStream openStream(final URL url)
			throws SocketTimeoutException, IOException {
		URLConnection con = null;
		try {
			// A handshake failure from either branch, which surfaces when getInputStream connects,
			// is retried once through openHTTPSStream; a second failure propagates to the caller.
			if (url.getProtocol().equals("https")) {
				return openHTTPSStream(url);
			} else {
				con = url.openConnection();

				con.setConnectTimeout(CONNECTION_TIMEOUT);
				return con.getInputStream();
			}
		} catch (javax.net.ssl.SSLHandshakeException ex) {
			return openHTTPSStream(url);
		}
	}

	/**
	 * Looks up the scientific name for a taxonomy ID by appending the ID to the configured NCBI
	 * taxonomy URL and scanning the reply for the first line containing ScientificName. The text
	 * between String"> and </Item> is trimmed and every "/" becomes "-", so a line ending
	 * Type="String">Genus species</Item> yields Genus species. A reply without such a line, or a
	 * matching line that does not split that way, ends in ClueGOOrganismNotFoundException.
	 */
	public static String getScientificOrganismName(final Integer taxonomyID)
			throws IOException {
		URL scientificOrganismNameURL = new URL(ClueGOProperties.getInstance()
				.getNCBITaxonomyURL() + taxonomyID);

		URLConnection con = scientificOrganismNameURL.openConnection();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(con.getInputStream()));
		boolean eof = false;
		String line = null;
		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				if (line.contains("ScientificName")) {
					bufferedReader.close();
					try {
						return line.split("String\">")[1].split("</Item>")[0]
								.trim().replaceAll("/", "-");
					} catch (Exception ex) {
						throw new ClueGOOrganismNotFoundException(
								"Organism with Taxonomy id:" + taxonomyID
										+ " not found!");
					}
				}
			}
		}
		bufferedReader.close();
		throw new ClueGOOrganismNotFoundException("Organism with Taxonomy id:"
				+ taxonomyID + " not found!");
	}

	/**
	 * Scans the KEGG genome listing for organisms that match by taxonomy ID or by name. Only lines
	 * with exactly two tab-separated fields, whose second field holds exactly one ";", are used.
	 * For x\tabc, ABC, 123; Genus species (note), the KEGG code is abc, the taxonomy ID is the
	 * last of two or three comma tokens (123) and the name is Genus species (note). The results
	 * map KEGG code to {taxID, name}; taxonomy matches take precedence, and the case-insensitive
	 * name-prefix matches are returned only when there are none.
	 */
	public static SortedMap<String, String[]> getKEGGOrganismName(
			final OrganismVO organism) throws IOException {
		URL url = new URL(ClueGOProperties.getInstance().getKEGGGenomeURL());
		URLConnection con = url.openConnection();
		con.setConnectTimeout(CONNECTION_TIMEOUT);
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(con.getInputStream()));
		boolean eof = false;
		String[] splittedLine = null;
		String line = null;
		SortedMap<String, String[]> foundOrganismsWithTaxID = new TreeMap<String, String[]>();
		SortedMap<String, String[]> foundOrganismsByName = new TreeMap<String, String[]>();

		String keggOrganismName = null;
		String organismName = null;
		Integer taxID = -1;

		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				if (splittedLine.length == 2) {
					String data = splittedLine[1];
					if (data.split(";").length == 2) {
						organismName = data.split(";")[1].trim();
						// Reset for each line, so an ID that is absent or does not parse stays -1
						// instead of carrying over the previous line's ID. Such a line can still
						// match by name and then carries "-1".
						taxID = -1;
						try {
							splittedLine = data.split(";")[0].split(",");
							keggOrganismName = splittedLine[0].trim();
							if (splittedLine.length == 2) {
								taxID = Integer.parseInt(splittedLine[1].trim());
							} else if (splittedLine.length == 3) {
								taxID = Integer.parseInt(splittedLine[2].trim());
							}
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						if (organism.getTaxonomyIds().contains(taxID)) {
							foundOrganismsWithTaxID.put(keggOrganismName,
									new String[] { taxID.toString(),
											organismName });
						}
						if (organismName.toLowerCase().startsWith(
								organism.getName().toLowerCase())) {
							foundOrganismsByName.put(keggOrganismName,
									new String[] { taxID.toString(),
											organismName });
						}
					}
				}
			}
		}
		bufferedReader.close();
		if (foundOrganismsWithTaxID.size() > 0) {
			return foundOrganismsWithTaxID;
		} else {
			return foundOrganismsByName;
		}
	}

	/**
	 * Finds the Ensembl assembly name for the organism. It lists the REST divisions, queries the
	 * species list of each division, and takes the assembly attribute of any line whose taxon_id
	 * equals one of the organism's taxonomy IDs. Every division is scanned, so the last match seen
	 * wins, and null is returned when nothing matches.
	 */
	public static String getEnsembleAssembly(final OrganismVO organism)
			throws IOException {
		URL ensemblRESTURLDivision = new URL(ClueGOProperties.getInstance()
				.getEnsemblRESTURL() + "info/divisions?content-type=text/xml");
		System.out.println(ensemblRESTURLDivision);
		URLConnection conRESTDivision = ensemblRESTURLDivision.openConnection();

		BufferedReader bufferedReader0 = new BufferedReader(
				new InputStreamReader(conRESTDivision.getInputStream()));
		boolean eof0 = false;
		String line0 = null;
		String line = null;
		String division = null;
		String ensemblAssembly = null;
		while (!eof0) {
			line0 = bufferedReader0.readLine();
			if (line0 == null) {
				eof0 = true;
			} else {
				if (line0.trim().startsWith("<data>")) {
					// Takes the text between <data> and the next "<", so <data>D</data> gives
					// division D.
					division = line0.split("\\<data\\>")[1].split("\\<")[0];
					URL ensemblRESTURL = new URL(ClueGOProperties.getInstance()
							.getEnsemblRESTURL() + "info/species?division="
									+ division + "&content-type=text/xml");
					System.out.println("URL:" + ensemblRESTURL);
					URLConnection conREST = ensemblRESTURL.openConnection();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(conREST.getInputStream()));
					line = null;
					boolean eof = false;
					while (!eof) {
						line = bufferedReader.readLine();
						if (line == null) {
							eof = true;
						} else {
							for (Integer taxID : organism.getTaxonomyIds()) {
								if (line.contains("taxon_id=\"" + taxID + "\"")) {
									ensemblAssembly = line.split("assembly=\"")[1]
											.split("\"")[0];
								}
							}
						}
					}
					bufferedReader.close();
				}
			}
		}
		bufferedReader0.close();
		System.out.println("Assembly Name: " + ensemblAssembly);
		return ensemblAssembly;
	}

	/**
	 * Reads a BioMart dataset listing for one mart, where column 1 is the dataset ID, column 2 its
	 * display name and column 4 the assembly. The first row whose assembly equals ensemblAssembly
	 * stops the scan, sets the organism's Ensembl organism, and returns a map holding only that ID
	 * under the key PerfectMatch. Otherwise the map collects, from ID to display name, every
	 * dataset whose display name shares a whitespace-separated word with the organism name,
	 * ignoring case; for example, Mus musculus and Mus musculus genes share mus and musculus. A
	 * null ensemblAssembly never matches, so only name candidates come back.
	 */
	public static SortedMap<String, String> getEnsemblOrganismID(
			final OrganismVO organism, final String database,
			final String biomartURL, final String ensemblAssembly)
			throws MalformedURLException, IOException {
		System.out.println("getEnsemblOrganismID:");
		SortedMap<String, String> possibleEnsemblOrganismIDs = new TreeMap<String, String>();
		URL ensemblDatasetURL = new URL(biomartURL + "?type=datasets&mart="
				+ database);
		URLConnection con = ensemblDatasetURL.openConnection();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(con.getInputStream()));
		boolean eof = false;
		String[] splittedLine = null;
		String line = null;
		String ensemblOrganismID = null;

		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				if (splittedLine.length > 1) {
					ensemblOrganismID = splittedLine[1];
					if (splittedLine[4].equals(ensemblAssembly)) {
						possibleEnsemblOrganismIDs.put("PerfectMatch",
								ensemblOrganismID);
						organism.setEnsemblOrganism(ensemblOrganismID);
						bufferedReader.close();
						return possibleEnsemblOrganismIDs;
					}
					String[] nameTokens = organism.getName().toLowerCase()
							.split("\\s");
					String[] organismTokens = splittedLine[2].toLowerCase()
							.split("\\s");

					for (String nameToken : nameTokens) {
						for (String organismToken : organismTokens) {
							if (organismToken.equals(nameToken)) {
								possibleEnsemblOrganismIDs.put(
										ensemblOrganismID, splittedLine[2]);
							}
						}
					}
				}
			}
		}
		bufferedReader.close();
		return possibleEnsemblOrganismIDs;
	}

	/**
	 * Returns organismName when any line of the Reactome pathways source has that name, ignoring
	 * case, inside its sixth tab-separated column, and null otherwise. Each line read must have at
	 * least six columns. Network and other IOExceptions are printed and turned into null, so null
	 * covers both an unreachable server and an unknown organism.
	 */
	public static String getReactomeOrganism(final String organismName)
			throws IOException {
		try {
			URL url = new URL(ClueGOProperties.getInstance()
					.getReactomePathwaysSourceURL());
			System.out.println("URL: " + url);
			URLConnection con = url.openConnection();

			con.setConnectTimeout(CONNECTION_TIMEOUT);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			boolean eof = false;
			String[] splittedLine = null;
			String line = null;
			int cnt = 0;
			while (!eof) {
				line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					if (splittedLine[5].toLowerCase().contains(
							organismName.toLowerCase())) {
						SortedSet<String> ids = new TreeSet<String>();
						for (int i = 2; i < splittedLine.length; i++) {
							ids.add(splittedLine[i]);
						}
						if (ids.size() > 0) {
							cnt++;
							break;
						}
					}
				}
			}
			bufferedReader.close();
			if (cnt > 0) {
				return organismName;
			}
			return null;
		} catch (SocketTimeoutException ex) {
			System.out
					.println("SocketTimeoutException or Internet connection down in getReactomeOrganism: "
							+ ex.getMessage());
			return null;
		} catch (java.net.ConnectException ex) {
			System.out
					.println("ConnectException or Internet connection down in getReactomeOrganism: "
							+ ex.getMessage());
			return null;
		} catch (java.net.UnknownHostException ex) {
			System.out
					.println("UnknownHostException or Internet connection down in getReactomeOrganism: "
							+ ex.getMessage());
			return null;
		} catch (IOException ex) {
			System.out
					.println("IOException or Internet connection down in getReactomeOrganism: "
							+ ex.getMessage());
			return null;
		}
	}

	/**
	 * Reads one BioMart mirror URL per line from ensembl-mart-mirrors.txt in the file source
	 * folder; the TreeSet sorts them and drops duplicates. Any failure, such as an absent file, is
	 * swallowed, and the URLs read so far, possibly none, are returned.
	 */
	public static SortedSet<String> readBiomartMirrors() {
		SortedSet<String> urls = new TreeSet<String>();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(
							ClueGOProperties.getInstance().getFileSourcePath()
									+ File.separator
									+ "ensembl-mart-mirrors.txt")));
			boolean eof = false;
			String line = null;
			while (!eof) {
				line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					urls.add(line);
				}
			}
			bufferedReader.close();
			return urls;
		} catch (Exception ex) {
		}
		return urls;
	}

	/**
	 * Finds the BioMart database and dataset for the organism, trying its own mart URL first and
	 * then the mirrors in sorted order. For each URL the registry is fetched, and every
	 * MartURLLocation line supplies a database name and virtual schema whose datasets
	 * getEnsemblOrganismID checks. A perfect assembly match stores the dataset, database, schema
	 * and mart URL on the organism and returns. Name-only candidates abort the whole search with
	 * an exception whose message lists the settings to apply, while no candidates at all moves on
	 * to the next URL. When no mart yields anything, ClueGOOrganismNotFoundException is thrown.
	 */
	public static void setEnsemblOrganismDatabase(final OrganismVO organism)
			throws MalformedURLException, IOException,
			ClueGONoPerfectMatchForEnsemblOrganismFoundException,
			ClueGOOrganismNotFoundException {
		String initialBiomartURL = organism.getEnsemblMartURL();
		ArrayList<String> urls = new ArrayList<String>(readBiomartMirrors());
		urls.add(0, initialBiomartURL);
		// The assembly is looked up once and compared against every mart; a network failure here
		// aborts before any mart is tried.
		String ensemblAssembly = getEnsembleAssembly(organism);

		for (String biomartURL : urls) {
			try {
				URL ensemblDatasetURL = new URL(biomartURL + "?type=registry");
				System.out.println("Mart URL: " + ensemblDatasetURL);

				URLConnection con = ensemblDatasetURL.openConnection();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				boolean eof = false;
				String line = null;
				String db = null;
				String virtualSchema = null;
				while (!eof) {
					line = bufferedReader.readLine();
					if (line == null) {
						eof = true;
					} else {
						if (line.contains("<MartURLLocation")) {
							// From name="m" ... serverVirtualSchema="s", this gives database m and
							// schema s.
							db = line.split("name=\"")[1].split("\"")[0];
							virtualSchema = line
									.split("serverVirtualSchema=\"")[1]
									.split("\"")[0];
							System.out.println("Found Mart: " + db
									+ " Virtual Schema:" + virtualSchema
									+ "");
							SortedMap<String, String> ensemblOrganismIDs = getEnsemblOrganismID(
									organism, db, biomartURL, ensemblAssembly);
							if (ensemblOrganismIDs
									.containsKey("PerfectMatch")) {
								organism.setEnsemblOrganism(ensemblOrganismIDs
										.get("PerfectMatch"));
								organism.setEnsemblOrganismDB(db);
								organism.setEnsemblVirtualSchema(virtualSchema);
								organism.setEnsemblMartURL(biomartURL);
								bufferedReader.close();
								return;
							} else if (ensemblOrganismIDs.size() > 0) {
								bufferedReader.close();
								String infoMessage = "Set 'ensembl.mart.db = "
										+ db + "'\n";
								for (String ensemblOrganismID : ensemblOrganismIDs
										.keySet()) {
									infoMessage += "* Set BiomartURL in clueGO.props to "
											+ biomartURL
											+ " and in the organism property to "
											+ ensemblOrganismIDs
													.get(ensemblOrganismID)
											+ " -> ensembl.organism = "
											+ ensemblOrganismID
											+ "\nensembl.mart.virtual.schema = "
											+ virtualSchema;
								}
								throw new ClueGONoPerfectMatchForEnsemblOrganismFoundException(
										infoMessage);
							}
						}
					}
				}
				bufferedReader.close();
			} catch (FileNotFoundException ex) {
				continue;
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}
		throw new ClueGOOrganismNotFoundException("No ensmbl mart found for "
				+ organism.getName());
	}

	/**
	 * The ID types (keys of idTypeFileLocationMap) whose files hold IDs of the given sets.
	 */
	public static CopyOnWriteArraySet<String> findTypeIDs(ArrayList<SortedSet<String>> geneIDSets, SortedMap<String, SortedSet<String>> idTypeFileLocationMap, boolean readFromJARArchive) throws IOException {
		// A copy-on-write set tolerates concurrent writes and iteration without external locking;
		// every task receives this same instance.
		CopyOnWriteArraySet<String> foundTypeIDs = new CopyOnWriteArraySet<String>();

		// A parallel stream started inside a task of this pool runs its work in this pool rather
		// than in the common pool, so the parallelism is bounded by CPU_NUMBER.
		java.util.concurrent.ForkJoinPool forkJoinPool = new java.util.concurrent.ForkJoinPool(ClueGOProperties.CPU_NUMBER);

		ArrayList<FindTypeIDTask> findTypeIDTaskList = new ArrayList<FindTypeIDTask>();

		for (SortedSet<String> geneIDSet : geneIDSets) {
			findTypeIDTaskList.add(new FindTypeIDTask(idTypeFileLocationMap, foundTypeIDs, geneIDSet, readFromJARArchive));
		}

		try {
			// run the tasks in parallel inside the dedicated pool and wait for all of them
			forkJoinPool.submit(() -> findTypeIDTaskList.stream().parallel().forEach(FindTypeIDTask::run)).get();
			return foundTypeIDs;
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Builds one alias-to-gene-ID map from the files of every selected ID type, running one
	 * ReadTypeIDTask per type in a pool sized by CPU_NUMBER. All tasks write into the same
	 * synchronized map, so when two types map one alias to different gene IDs, the surviving value
	 * depends on the order in which the tasks happen to write. An IOException inside a task comes
	 * back through ExecutionException as an IOException, and an empty result raises
	 * ClueGONoIdentifierFoundException.
	 */
	public static SortedMap<String, String> readTypeIDMap(
			final CopyOnWriteArraySet<String> selectedTypeIDs,
			final SortedMap<String, SortedSet<String>> idTypeMap,
			final SortedMap<String, String> hgncSymbolMap,
			final boolean readFromJARArchive) throws IOException,
			ClueGONoIdentifierFoundException {
		final SortedMap<String, String> geneTypeIDMap = Collections
				.synchronizedSortedMap(new TreeMap<String, String>());
		// Filled by the tasks, with one entry per type ID holding the gene IDs that have no entry
		// in hgncSymbolMap.
		final SortedMap<String, SortedSet<String>> missingIDs = Collections
				.synchronizedSortedMap(new TreeMap<String, SortedSet<String>>());

		final java.util.concurrent.ForkJoinPool forkJoinPool = new java.util.concurrent.ForkJoinPool(
				ClueGOProperties.CPU_NUMBER);

		final ArrayList<ReadTypeIDTask> readTypeIDTaskList = new ArrayList<ReadTypeIDTask>();

		for (String selectedTypeID : selectedTypeIDs) {
			readTypeIDTaskList.add(new ReadTypeIDTask(selectedTypeID,
					idTypeMap, hgncSymbolMap, geneTypeIDMap, missingIDs,
					readFromJARArchive));
		}
		try {
			forkJoinPool
					.submit(
							() -> readTypeIDTaskList.parallelStream().forEach(
									Runnable::run)).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new java.io.IOException(e.getMessage());
		}
		if (geneTypeIDMap.size() == 0) {
			throw new ClueGONoIdentifierFoundException(
					"No gene identifyer found for your selection: "
							+ selectedTypeIDs);
		}
		return geneTypeIDMap;
	}

	/**
	 * Reads, for one type ID, every file that idTypeMap lists for it, and adds the aliases in that
	 * type's column to the shared map, each pointing at the row's gene ID in column 0.
	 * selectedTypeID must be a key of idTypeMap; otherwise the loop over its file set fails with a
	 * NullPointerException.
	 */
	private static class ReadTypeIDTask implements Runnable {

		/**
		 * Shared with the other tasks; it receives this task's set of gene IDs that lack a symbol.
		 */
		private final SortedMap<String, SortedSet<String>> missingIDs;
		/**
		 * The shared, synchronized output map from alias to gene ID.
		 */
		private final SortedMap<String, String> geneTypeIDMap;
		private final boolean readFromJARArchive;
		private final String selectedTypeID;
		private final SortedMap<String, SortedSet<String>> idTypeMap;
		private final SortedMap<String, String> hgncSymbolMap;

		public ReadTypeIDTask(String selectedTypeID,
				final SortedMap<String, SortedSet<String>> idTypeMap,
				final SortedMap<String, String> hgncSymbolMap,
				final SortedMap<String, String> geneTypeIDMap,
				final SortedMap<String, SortedSet<String>> missingIDs,
				boolean readFromJARArchive) {
			this.missingIDs = missingIDs;
			this.geneTypeIDMap = geneTypeIDMap;
			this.selectedTypeID = selectedTypeID;
			this.hgncSymbolMap = hgncSymbolMap;
			this.idTypeMap = idTypeMap;
			this.readFromJARArchive = readFromJARArchive;
		}

		@Override
		public void run() {
			try {
				BufferedReader bufferedReader = null;
				SortedSet<String> noSymbolFoundSet = new TreeSet<String>();
				SortedSet<String> fileLocationSet = idTypeMap
						.get(selectedTypeID);
				for (String fileLocation : fileLocationSet) {
					if (readFromJARArchive) {
						bufferedReader = new BufferedReader(
								new InputStreamReader(
										jarInputStreamReader(fileLocation)));
					} else {
						bufferedReader = new BufferedReader(
								new InputStreamReader(
										fileInputStreamReader(fileLocation)));
					}
					boolean eof = false;
					int cnt = 0;
					int columnPosition = -1;
					String[] splittedLine = null;
					while (!eof) {
						String line = bufferedReader.readLine();
						if (line == null) {
							eof = true;
						} else {
							splittedLine = line.split("\t");
							if (cnt == 0) {
								// A usable header starts with the configured gene-ID prefix and
								// names the type of column 0 after "#". A header whose first cell
								// is <prefix>#A, followed by B and C, gives column 1 for type B. A
								// header that does not match leaves columnPosition at -1.
								String columnName = splittedLine[0];
								if (columnName.startsWith(ClueGOProperties
										.getInstance().getGeneID())) {
									for (int i = 0; i < splittedLine.length; i++) {
										String currentID = splittedLine[i];
										if (i == 0) {
											currentID = currentID.split("#")[1];
										}
										if (currentID.equals(selectedTypeID)) {
											columnPosition = i;
											break;
										}
									}
								}
							} else {
								String geneID = splittedLine[0];
								try {
									// When columnPosition is still -1, or the row is shorter than
									// the column, indexing throws ArrayIndexOutOfBoundsException,
									// which the empty catch below swallows; such rows, and whole
									// files without the column, add nothing.
									String[] aliase = splittedLine[columnPosition]
											.split(ClueGOProperties
													.getInstance()
													.getSplitCharacter());
									for (int i = 0; i < aliase.length; i++) {
										try {
											// The first alias of a row overwrites any existing
											// entry, while later aliases only fill keys not yet
											// present, so within this task a primary alias
											// outranks another gene's secondary one.
											if (i == 0) {
												// A null hgncSymbolMap throws here. The handler
												// below prints some context and rethrows as an
												// IOException naming the gene, which run then wraps
												// in a RuntimeException.
												if (!hgncSymbolMap
														.containsKey(geneID)) {
													noSymbolFoundSet
															.add(geneID);
												}
												if (aliase != null) {
													geneTypeIDMap.put(
															aliase[i], geneID);
												}
											} else {
												if (!geneTypeIDMap
														.containsKey(aliase[i])) {
													if (!hgncSymbolMap
															.containsKey(geneID)) {
														noSymbolFoundSet
																.add(geneID);
													}
													if (aliase != null) {
														geneTypeIDMap.put(
																aliase[i],
																geneID);
													}
												}
											}

										} catch (NullPointerException ex) {
											if (hgncSymbolMap != null) {
												System.out
														.println("hgncSymbolMap "
																+ hgncSymbolMap
																		.keySet());

											} else {
												System.out
														.println("hgncSymbolMap is null!!!");
											}
											System.out.println("geneID "
													+ geneID);
											ex.printStackTrace();
											throw new IOException(
													"Selected gene \"" + geneID
															+ "\" not found!");
										}
									}
								} catch (ArrayIndexOutOfBoundsException ex) {
								}
							}
						}
						cnt++;
					}
					bufferedReader.close();
				}
				// Stored once all files are read, keyed by the type ID, so a task that succeeds
				// writes exactly one entry.
				missingIDs.put(selectedTypeID, noSymbolFoundSet);
			} catch (IOException ex) {
				ex.printStackTrace();
				// Wrapping in a RuntimeException lets the failure leave run, which cannot throw
				// checked exceptions; readTypeIDMap then sees it as the cause of an
				// ExecutionException.
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Returns the newest ontology name matching annotationToFind for one organism. The organism
	 * folder is the one whose name's second "_" token equals organismName. Its ontology names that
	 * start with the first two "_" tokens of annotationToFind are ranked by any token made of
	 * three dot-separated parts, reversed so that x.y.z becomes the key z.y.x; keys are compared
	 * as strings, and the TreeMap's last key wins. For tokens 1.2.3 and 4.5.2 the keys are 3.2.1
	 * and 2.5.4, so the name holding 1.2.3 is returned. annotationToFind comes back unchanged when
	 * it has fewer than two tokens, no folder matches, or no candidate has such a token.
	 */
	public static String getLatestAnnotationFile(String organismName,
			String annotationToFind) throws Exception {
		File rootDirectory = new File(ClueGOProperties.getInstance()
				.getFileSourcePath()
				+ File.separator
				+ ClueGOProperties.getInstance().getJarSourcePath());
		File[] files = rootDirectory.listFiles();
		SortedMap<String, String> ontologyFileMap = null;
		for (int i = 0; i < files.length; i++) {
			File currentFile = files[i];
			if (currentFile.isDirectory()) {
				if (currentFile.getName().startsWith(
						ClueGOProperties.getInstance().getOrganismPraefix())) {
					String currentOrganismName = currentFile.getName().split(
							"_")[1];
					// The comparison is exact, and the first matching folder ends the search.
					if (currentOrganismName.equals(organismName)) {
						ontologyFileMap = readOntologyTypeFileLocationMap(
								currentFile.getAbsolutePath(), false);
						break;
					}
				}
			}
		}

		String[] ontologyTokens = annotationToFind.split("_");
		String annotationName = "";
		if (ontologyTokens.length >= 2) {
			annotationName = ontologyTokens[0] + "_" + ontologyTokens[1];
			if (ontologyFileMap != null) {
				SortedMap<String, String> map = new TreeMap<String, String>();
				for (String ontologyName : ontologyFileMap.keySet()) {
					if (ontologyName.startsWith(annotationName)) {
						ontologyTokens = ontologyName.split("_");
						if (ontologyTokens.length > 0) {
							for (String ontologyToken : ontologyTokens) {
								String[] dateTokens = ontologyToken.split("\\.");
								if (dateTokens.length == 3) {
									map.put(dateTokens[2] + "."
											+ dateTokens[1] + "."
											+ dateTokens[0], ontologyName);
								}
							}
						}
					}
				}
				if (map.size() > 0) {
					return map.get(map.lastKey());
				} else {
					return annotationToFind;
				}
			} else {
				return annotationToFind;
			}
		} else {
			return annotationToFind;
		}
	}

	/**
	 * Collects the genes of one ontology file that pass the evidence-code selection, each mapped
	 * to its symbol from hgncSymbolMap, or null when the map has none. Column 3 holds items
	 * separated by the configured split character, each either code:geneID or a bare gene ID, and
	 * bare IDs are always taken. A coded item passes when the selection contains All; contains
	 * All_without_IEA and the code is not IEA; contains the experimental group and the code is in
	 * EXPERIMENTAL_EVIDENCE_CODE_SET; or contains the code itself. With items IDA:1, IEA:2 and 3
	 * and the selection All_without_IEA, genes 1 and 3 are kept.
	 */
	public static SortedMap<String, String> readAllGenesFromOntology(
			String ontologyFolder, SortedMap<String, String> hgncSymbolMap,
			Set<String> selectedEvidenceCodeSet, boolean readFromJARArchive)
			throws IOException {
		SortedMap<String, String> geneMap = new TreeMap<String, String>();
		BufferedReader bufferedReader = null;
		if (readFromJARArchive) {
			bufferedReader = new BufferedReader(new InputStreamReader(
					jarInputStreamReader(ontologyFolder)));
		} else {
			bufferedReader = new BufferedReader(new InputStreamReader(
					fileInputStreamReader(ontologyFolder)));
		}

		boolean eof = false;
		boolean add = false;
		int cnt = 0;
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				if (cnt > 0) {
					if (splittedLine.length > 3) {
						String[] geneList = splittedLine[3]
								.split(ClueGOProperties.getInstance()
										.getSplitCharacter());
						for (int i = 0; i < geneList.length; i++) {
							String[] geneData = geneList[i].split(":");
							add = false;
							String evidenceCode;
							String geneID;
							if (geneData.length > 1) {
								// An empty code before ":" is treated as NA, so such a gene passes
								// only through All, All_without_IEA or an explicit NA in the
								// selection.
								evidenceCode = geneData[0].trim().equals("") ? "NA"
										: geneData[0];
								geneID = geneData[1];
							} else {
								evidenceCode = "";
								geneID = geneList[i];
							}
							if (evidenceCode.equals("")) {
								add = true;
							} else {
								if (selectedEvidenceCodeSet
										.contains("All")
										|| (selectedEvidenceCodeSet
												.contains("All_without_IEA") && !evidenceCode
												.equals("IEA"))) {
									add = true;
								}
								if (selectedEvidenceCodeSet
										.contains("All_Experimental_(EXP,IDA,IPI,IMP,IGI,IEP)")
										&& EvidenceCodeVO.EXPERIMENTAL_EVIDENCE_CODE_SET
												.contains(evidenceCode)) {
									add = true;
								}
								if (selectedEvidenceCodeSet
										.contains(evidenceCode)) {
									add = true;
								}

							}
							if (add) {
								geneMap.put(geneID, hgncSymbolMap.get(geneID));
							}
						}
					}
				}
			}
			cnt++;
		}
		bufferedReader.close();
		return geneMap;
	}

	/**
	 * Reports whether any ontology file has a term with a non-negative level. Column 1 of each
	 * data row is read as comma-separated integers, and the first level >= 0 returns true. For
	 * levels -1,2, the 2 returns true; for x,3, parsing stops at x, the rest of that row is
	 * skipped, and the 3 is never checked. Files are read in set order, and the first hit ends the
	 * search.
	 */
	public static boolean isGOOntology(SortedSet<String> ontologyFolders,
			boolean readFromJARArchive) throws IOException {
		for (String ontologyFolder : ontologyFolders) {
			BufferedReader bufferedReader = null;
			if (readFromJARArchive) {
				bufferedReader = new BufferedReader(new InputStreamReader(
						jarInputStreamReader(ontologyFolder)));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStreamReader(ontologyFolder)));
			}
			boolean eof = false;
			int cnt = 0;
			String[] splittedLine = null;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					if (cnt > 0) {
						String[] goLevels = splittedLine[1].split(",");
						try {
							for (int j = 0; j < goLevels.length; j++) {
								Integer goLevel = Integer
										.parseInt(goLevels[j]);
								if (goLevel >= 0) {
									bufferedReader.close();
									return true;
								}
							}
						} catch (NumberFormatException ex) {
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
		return false;
	}

	/**
	 * Check if an ontology has an available OBO file
	 * 
	 * @param ontologyFolders
	 *            folders potentially containing an OBO file
	 * @param readFromJARArchive
	 *            boolean to distinguish between file system and JAR archive
	 * @return true if an OBO file is available
	 * @throws IOException
	 *             if there is a problem while reading
	 */
	public static boolean hasOBOFile(SortedSet<String> ontologyFolders,
			boolean readFromJARArchive) throws IOException {

		// Decides from the path alone, without opening any file. The second "_" token of the last
		// path component is looked up among the configured annotations with OBO files, so
		// .../a_B_c.txt tests B. Jar paths are split on "/", while on the file system a backslash
		// separator has to be escaped as a regular expression.
		for (String ontologyFolder : ontologyFolders) {
			String[] dirParts = ontologyFolder.split(
					readFromJARArchive ? "/" : File.separator.equals("\\") ? "\\\\" : "/");
			String ontologyToken = dirParts[dirParts.length - 1].split("_")[1];
			if (ClueGOProperties.getInstance().getAnnotationsWithOboFile()
					.containsKey(ontologyToken)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as any data row's fourth column contains ":", the code:geneID form used
	 * for evidence codes; otherwise every file is read to the end.
	 */
	public static boolean hasEvidenceCode(SortedSet<String> ontologyFolders,
			boolean readFromJARArchive) throws IOException {
		for (String ontologyFolder : ontologyFolders) {
			BufferedReader bufferedReader = null;
			if (readFromJARArchive) {
				bufferedReader = new BufferedReader(new InputStreamReader(
						jarInputStreamReader(ontologyFolder)));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStreamReader(ontologyFolder)));
			}
			boolean eof = false;
			int cnt = 0;
			String[] splittedLine = null;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					if (cnt > 0) {
						if (splittedLine.length > 3) {
							if (splittedLine[3].contains(":")) {
								bufferedReader.close();
								return true;
							}
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
		return false;
	}

	/**
	 * Collects the evidence codes offered for a set of ontology files. An ontology token (the
	 * second "_" token of the file name) known in the OBO annotation settings contributes its
	 * configured codes. When the token is unknown, or its settings allow extra codes, All is added
	 * and the file's column 3 is scanned.
	 */
	public static SortedSet<String> readEvidenceCodes(
			SortedSet<String> ontologyFolders, boolean readFromJARArchive)
			throws IOException {
		SortedSet<String> evidenceCodeSet = new TreeSet<String>();
		for (String ontologyFolder : ontologyFolders) {
			String[] dirParts = ontologyFolder.split(
					readFromJARArchive ? "/" : File.separator.equals("\\") ? "\\\\" : "/");
			String ontologyToken = dirParts[dirParts.length - 1].split("_")[1];
			if (ClueGOProperties.getInstance().getAnnotationsWithOboFile()
					.containsKey(ontologyToken)) {
				// The configured codes are added even when the file is scanned as well, so both
				// sources end up in one sorted set.
				evidenceCodeSet.addAll(ClueGOProperties.getInstance()
						.getAnnotationsWithOboFile().get(ontologyToken)
						.getAllEvidenceCodes());
			}
			if (!ClueGOProperties.getInstance().getAnnotationsWithOboFile()
					.containsKey(ontologyToken)
					|| ClueGOProperties.getInstance()
							.getAnnotationsWithOboFile().get(ontologyToken)
							.doAddAdditionalEvidenceCodes()) {
				evidenceCodeSet.add("All");

				BufferedReader bufferedReader = null;
				if (readFromJARArchive) {
					bufferedReader = new BufferedReader(new InputStreamReader(
							jarInputStreamReader(ontologyFolder)));
				} else {
					bufferedReader = new BufferedReader(new InputStreamReader(
							fileInputStreamReader(ontologyFolder)));
				}

				String[] codeAndGeneID = null;
				boolean eof = false;
				int cnt = 0;
				String[] splittedLine = null;
				while (!eof) {
					String line = bufferedReader.readLine();
					if (line == null) {
						eof = true;
					} else {
						splittedLine = line.split("\t");
						if (cnt > 0) {
							if (splittedLine.length > 3) {
								// Items here are split on a literal "|" rather than on the
								// configured split character. An item with exactly one ":"
								// contributes EVIDENCE_CODE_MAP's entry for its code, or the code
								// itself when it is unmapped.
								String[] annotatedGeneIDs = splittedLine[3]
										.split("\\|");
								for (int j = 0; j < annotatedGeneIDs.length; j++) {
									codeAndGeneID = annotatedGeneIDs[j].split(":");
									if (annotatedGeneIDs[j].split(":").length == 2) {
										evidenceCodeSet
												.add(EvidenceCodeVO.EVIDENCE_CODE_MAP
														.containsKey(codeAndGeneID[0]) ? EvidenceCodeVO.EVIDENCE_CODE_MAP
														.get(codeAndGeneID[0]) : codeAndGeneID[0]);
									}
								}
							}
						}
					}
					cnt++;
				}
				bufferedReader.close();
			}
		}
		return evidenceCodeSet;
	}

	/**
	 * Returns {number of terms, number of distinct gene IDs} for one ontology file. Every line
	 * after the header counts as a term once its fourth column is read. Items of the form code:id
	 * count the id, and other items count whole, so IDA:1|IEA:1|2 adds genes 1 and 2. A line with
	 * fewer than four columns throws inside the try and is skipped before termCnt is raised, so it
	 * counts neither as a term nor for genes.
	 */
	public static Integer[] countTermsPerOntology(String ontologyFolder,
			boolean readFromJARArchive) throws IOException {
		BufferedReader bufferedReader = null;
		if (readFromJARArchive) {
			bufferedReader = new BufferedReader(new InputStreamReader(
					jarInputStreamReader(ontologyFolder)));
		} else {
			bufferedReader = new BufferedReader(new InputStreamReader(
					fileInputStreamReader(ontologyFolder)));
		}
		boolean eof = false;
		int termCnt = 0;
		int cnt = 0;
		String[] codeAndGeneID = null;
		SortedSet<String> uniqueGenes = new TreeSet<String>();
		while (!eof) {
			String line = bufferedReader.readLine();
			try {
				if (line == null) {
					eof = true;
				} else {
					if (cnt > 0) {
						String[] geneArray = line.split("\t")[3].split("\\|");
						for (String gene : geneArray) {
							codeAndGeneID = gene.split("\\:");
							if (codeAndGeneID.length == 2) {
								uniqueGenes.add(codeAndGeneID[1]);
							} else {
								uniqueGenes.add(gene);
							}
						}
						termCnt++;
					}
				}
			} catch (Exception ex) {
			}
			cnt++;
		}
		bufferedReader.close();
		return new Integer[] { termCnt, uniqueGenes.size() };
	}

	/**
	 * Fills hgncSymbolMap with, for each gene ID in column 0, the first alias in the typeID
	 * column, prefixed with GENE- when typeID equals the configured gene type. The remaining
	 * aliases are added to the gene's set in hgncAliaseMap, merging across files. When
	 * hgncSymbolMap is null, the first alias goes into the alias set instead. When a file has no
	 * typeID column, every row gets defaultValue as its symbol if one is given, and a gene that
	 * appears in several files keeps the symbol from the last file read.
	 */
	public static void readHGNCSymbolMap(SortedMap<String, String> hgncSymbolMap,
			SortedMap<String, SortedSet<String>> hgncAliaseMap, String typeID,
			SortedSet<String> fileLocationSet, String defaultValue,
			boolean readFromJARArchive) throws IOException {
		for (String fileLocation : fileLocationSet) {
			BufferedReader bufferedReader = null;
			if (readFromJARArchive) {
				bufferedReader = new BufferedReader(new InputStreamReader(
						jarInputStreamReader(fileLocation)));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStreamReader(fileLocation)));
			}
			boolean eof = false;
			int cnt = 0;
			int columnPosition = -1;
			String[] splittedLine = null;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					if (cnt == 0) {
						String columnName = splittedLine[0];

						if (columnName.startsWith(ClueGOProperties.getInstance()
								.getGeneID())) {
							for (int i = 0; i < splittedLine.length; i++) {
								String currentID = splittedLine[i];
								// The type of column 0 is the part after "#" in the first header
								// cell.
								if (i == 0) {
									currentID = currentID.split("#")[1];
								}
								if (currentID.equals(typeID)) {
									columnPosition = i;
									break;
								}
							}
						}
					} else {
						String entrezGeneID = splittedLine[0];

						if (columnPosition != -1) {
							String[] mostCommonAliase = splittedLine[columnPosition]
									.split(ClueGOProperties.getInstance()
											.getSplitCharacter());

							SortedSet<String> aliaseSet = new TreeSet<String>();
							for (int i = 0; i < mostCommonAliase.length; i++) {
								if ((i == 0) && (hgncSymbolMap != null)) {
									if (typeID
											.equals(ClueGOProperties.getInstance()
													.getGeneType())) {
										hgncSymbolMap.put(entrezGeneID, "GENE-"
												+ mostCommonAliase[i]);
									} else {
										hgncSymbolMap.put(entrezGeneID,
												mostCommonAliase[i]);
									}
								} else {
									aliaseSet.add(mostCommonAliase[i]);
								}
							}
							if (hgncAliaseMap != null) {
								if (hgncAliaseMap.containsKey(entrezGeneID)) {
									hgncAliaseMap.get(entrezGeneID).addAll(
											aliaseSet);
								} else {
									hgncAliaseMap.put(entrezGeneID, aliaseSet);
								}
							}
						} else if (defaultValue != null) {
							hgncSymbolMap.put(entrezGeneID, defaultValue);
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
	}

	/**
	 * Maps each AdditionalOntology_<name>.properties file in the organism folder to its absolute
	 * path, under the key <name>. A nonexistent folder makes listFiles return null; the resulting
	 * exception is printed, and the empty map is returned.
	 */
	public static SortedMap<String, String> getExternalOntologyLocationMap(
			final String organismLocation) {
		SortedMap<String, String> externalOntologyLocationMap = new TreeMap<String, String>();
		try {
			File rootDirectory = new File(organismLocation);
			File[] files = rootDirectory.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (!currentFile.isDirectory()
						&& currentFile.getName().startsWith(
								"AdditionalOntology_")) {
					String additionalOntologyName = currentFile
							.getName()
							.split("AdditionalOntology_")[1]
							.split(".properties")[0];
					externalOntologyLocationMap.put(additionalOntologyName,
							currentFile.getAbsolutePath());
				}
			}
			return externalOntologyLocationMap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return externalOntologyLocationMap;
	}

	/**
	 * Loads every additional ontology property file of the organism and appends a
	 * GenericOntologyUpdateService built from each. Files are read through fileInputStreamReader,
	 * so a .gz or .zip file also works. A file that fails to load or to build is reported and
	 * skipped, and the others are still added.
	 */
	public static void addExternalOntologies(
			Vector<UpdateServiceVO> updateServiceVOList, OrganismVO organism,
			SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap) {
		try {
			for (String additionalOntologyName : organism
					.getAdditionalOntologiesLocation().keySet()) {

				Properties p = new Properties();
				try {
					System.out.println("Read additioanl Ontology "
							+ additionalOntologyName
							+ " "
							+ organism.getAdditionalOntologiesLocation().get(
									additionalOntologyName) + "!");
					try (InputStream in = fileInputStreamReader(organism
							.getAdditionalOntologiesLocation().get(
									additionalOntologyName))) {
						p.load(in);
					}
					updateServiceVOList.add(new GenericOntologyUpdateService(
							organism, organismDirectoryLocationMap, p));
				} catch (Exception ex) {
					System.out.println("File location "
							+ organism.getAdditionalOntologiesLocation().get(
									additionalOntologyName) + " not ok?");
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maps each organism's display name to its map from ID type to files, built from the organism
	 * folders under the configured source path. The organism key is the second "_" token of the
	 * folder name and must be a key of organismMap. An unknown key, like any other failure, is
	 * collected while the scan goes on, and all the messages are thrown together, one per line, as
	 * ClueGOFileDamagedIOException. In JAR mode nothing is scanned, and the empty map is returned.
	 */
	public static SortedMap<String, SortedMap<String, SortedSet<String>>> readOrganismIdentifierLocationMap(
			final SortedMap<String, OrganismVO> organismMap,
			boolean readFromJARArchive) throws ClueGOFileDamagedIOException,
			IOException {
		SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap = new TreeMap<String, SortedMap<String, SortedSet<String>>>();

		if (!readFromJARArchive) {
			File rootDirectory = new File(ClueGOProperties.getInstance()
					.getFileSourcePath()
					+ File.separator
					+ ClueGOProperties.getInstance().getJarSourcePath());
			File[] files = rootDirectory.listFiles();
			String errorMessage = null;
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isDirectory()) {
					if (currentFile.getName().startsWith(
							ClueGOProperties.getInstance().getOrganismPraefix())) {
						String organism = currentFile.getName().split("_")[1];
						try {
							organismDirectoryLocationMap
									.put(organismMap.get(organism).getName(),
											getIDTypeFileLocationMap(
													currentFile
															.getAbsolutePath(),
													readFromJARArchive));
						} catch (Exception ex) {
							if (errorMessage == null) {
								errorMessage = ex.getMessage();
							} else {
								errorMessage += "\n" + ex.getMessage();
							}
						}
					}
				}
			}
			if (errorMessage != null) {
				throw new ClueGOFileDamagedIOException(errorMessage);
			}
			return organismDirectoryLocationMap;
		} else {
			return organismDirectoryLocationMap;
		}
	}

	/**
	 * Performs the same folder scan as readOrganismIdentifierLocationMap, but each value maps
	 * ontology names to files. An IOException stops the scan and propagates, whereas any other
	 * failure, such as a folder whose organism is not in organismMap, just skips that folder.
	 */
	public static SortedMap<String, SortedMap<String, String>> readOrganismOntologyLocationMap(
			final SortedMap<String, OrganismVO> organismMap,
			boolean readFromJARArchive) throws IOException {
		SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap = new TreeMap<String, SortedMap<String, String>>();

		if (!readFromJARArchive) {
			File rootDirectory = new File(ClueGOProperties.getInstance()
					.getFileSourcePath()
					+ File.separator
					+ ClueGOProperties.getInstance().getJarSourcePath());
			File[] files = rootDirectory.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isDirectory()) {
					if (currentFile.getName().startsWith(
							ClueGOProperties.getInstance().getOrganismPraefix())) {
						String organism = currentFile.getName().split("_")[1];
						try {
							organismOntologyLocationMap.put(
									organismMap.get(organism).getName(),
									readOntologyTypeFileLocationMap(
											currentFile.getAbsolutePath(),
											readFromJARArchive));
						} catch (IOException ex) {
							throw ex;
						} catch (Exception ex) {

						}
					}
				}
			}

			return organismOntologyLocationMap;
		} else {
			return organismOntologyLocationMap;
		}
	}

	/**
	 * Performs the same scan for additional-edge files. Only ClueGOFileDamagedIOException
	 * propagates; other failures, including other IOExceptions, skip the folder.
	 */
	public static SortedMap<String, SortedMap<String, String>> readOrganismAdditionalEdgesLocationMap(
			final SortedMap<String, OrganismVO> organismMap,
			boolean readFromJARArchive) throws IOException {
		SortedMap<String, SortedMap<String, String>> organismAdditionalEdgesLocationMap = new TreeMap<String, SortedMap<String, String>>();

		if (!readFromJARArchive) {
			File rootDirectory = new File(ClueGOProperties.getInstance()
					.getFileSourcePath()
					+ File.separator
					+ ClueGOProperties.getInstance().getJarSourcePath());
			File[] files = rootDirectory.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isDirectory()) {
					if (currentFile.getName().startsWith(
							ClueGOProperties.getInstance().getOrganismPraefix())) {
						String organism = currentFile.getName().split("_")[1];
						try {
							organismAdditionalEdgesLocationMap.put(organismMap
									.get(organism).getName(),
									getAdditinalEdgesLocationMap(currentFile
											.getAbsolutePath(),
											readFromJARArchive));
						} catch (ClueGOFileDamagedIOException ex) {
							throw ex;
						} catch (Exception ex) {

						}

					}
				}
			}

			return organismAdditionalEdgesLocationMap;
		} else {
			return organismAdditionalEdgesLocationMap;
		}
	}

	/**
	 * Builds, for one organism folder, the map from ID type to the files whose header lists that
	 * type, reading only each file's header through getIDTypeMap. A file that ends early with
	 * EOFException, such as an empty or truncated .gz, is deleted and skipped; when it cannot be
	 * deleted, the scan stops with ClueGOFileDamagedIOException. Other IOExceptions propagate
	 * unchanged.
	 */
	private static SortedMap<String, SortedSet<String>> getIDTypeFileLocationMap(
			String organismFolder, boolean readFromJARArchive)
			throws ClueGOFileDamagedIOException, IOException {
		SortedMap<String, SortedSet<String>> idTypeFileLocationMap = new TreeMap<String, SortedSet<String>>();
		if (!readFromJARArchive) {
			File organismFolderDirectory = new File(organismFolder);
			File[] files = organismFolderDirectory.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentOrganismFile = files[i];
				String entryFileName = currentOrganismFile.getAbsolutePath();
				try {
					getIDTypeMap(entryFileName, idTypeFileLocationMap,
							fileInputStreamReader(entryFileName));
				} catch (EOFException ex) {
					boolean isDeleted = false;
					if (new File(entryFileName).exists()) {
						isDeleted = new File(entryFileName).delete();
					}
					if (!isDeleted) {
						throw new ClueGOFileDamagedIOException(
								"The file "
										+ entryFileName
										+ " is damaged!\nPlease check or remove it and restart ClueGO.\"");
					}
					System.out
							.println("The file "
									+ entryFileName
									+ " is damaged and was removed from your system!\"");
				}
			}
			return idTypeFileLocationMap;
		} else {
			return idTypeFileLocationMap;
		}
	}

	/**
	 * Registers every additional-edges file of the folder, trying each file even after an earlier
	 * one has failed. All error messages are joined by newlines and thrown once as
	 * ClueGOFileDamagedIOException, so a single bad file makes the whole folder fail.
	 */
	private static SortedMap<String, String> getAdditinalEdgesLocationMap(
			String organismFolder, boolean readFromJARArchive)
			throws IOException {
		SortedMap<String, String> additionalEdgesSet = new TreeMap<String, String>();
		if (!readFromJARArchive) {
			File organismFolderDirectory = new File(organismFolder);
			File[] files = organismFolderDirectory.listFiles();
			String errorMessage = null;
			for (int i = 0; i < files.length; i++) {
				File currentOrganismFile = files[i];
				try {
					registerInAdditionalEdgesMap(currentOrganismFile
							.getAbsolutePath(), additionalEdgesSet,
							fileInputStreamReader(currentOrganismFile
									.getAbsolutePath()));
				} catch (Exception ex) {
					if (errorMessage == null) {
						errorMessage = ex.getMessage();
					} else {
						errorMessage += "\n" + ex.getMessage();
					}
				}
			}
			if (errorMessage != null) {
				throw new ClueGOFileDamagedIOException(errorMessage);
			}
			return additionalEdgesSet;
		} else {
			return additionalEdgesSet;
		}
	}

	/**
	 * Maps each ontology name found in a file header of the folder to that file; when two files
	 * declare the same name, the later one in listFiles order wins. Opening and reading failures
	 * propagate.
	 */
	public static SortedMap<String, String> readOntologyTypeFileLocationMap(
			String organismFolder, boolean readFromJARArchive)
			throws IOException {
		SortedMap<String, String> ontologyTypeFileLocationMap = new TreeMap<String, String>();
		if (!readFromJARArchive) {
			File organismFolderDirectory = new File(organismFolder);
			File[] files = organismFolderDirectory.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentOrganismFile = files[i];
				registerInOntologyTypeMap(currentOrganismFile.getAbsolutePath(),
						ontologyTypeFileLocationMap,
						fileInputStreamReader(currentOrganismFile
								.getAbsolutePath()));
			}
			return ontologyTypeFileLocationMap;
		} else {
			return ontologyTypeFileLocationMap;
		}
	}

	/**
	 * Reads only the first line of a file. When it starts with the gene-ID prefix, the type of
	 * every column, taken after "#" for column 0, is mapped to this file, so a header
	 * <prefix>#A\tB adds the file to the sets for A and B; other headers add nothing.
	 */
	private static void getIDTypeMap(String entryFileName,
			SortedMap<String, SortedSet<String>> idTypeMap,
			InputStream inputStream) throws IOException, EOFException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		boolean eof = false;
		int cnt = 0;
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			// cnt reaches 1 right after the header, so the rest of a large file is never read.
			if (line == null || cnt == 1) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				String columnName = splittedLine[0];
				if (columnName.startsWith(ClueGOProperties.getInstance()
						.getGeneID())) {
					for (int i = 0; i < splittedLine.length; i++) {
						columnName = splittedLine[i];
						if (i == 0) {
							columnName = splittedLine[i].split("#")[1];
						}
						if (idTypeMap.containsKey(columnName)) {
							idTypeMap.get(columnName).add(entryFileName);
						} else {
							SortedSet<String> set = new TreeSet<String>();
							set.add(entryFileName);
							idTypeMap.put(columnName, set);
						}
					}
				}
			}
			cnt++;
		}
		bufferedReader.close();
	}

	/**
	 * Guesses the format of a user annotation file from the first line that matches, comparing in
	 * upper case. A line starting with #query_name and containing GOs gives EggNOG; one starting
	 * with Entry and containing Gene ontology IDs gives UniProt; and one containing Custom_Entry
	 * and Gene ontology IDs gives UniProt like Custom. The file is scanned until a match is found,
	 * and null means that no line matched.
	 */
	public static String checkInputFile(final String fileLocation)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(fileInputStreamReader(fileLocation)));
		boolean eof = false;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
				continue;
			}
			line = line.toUpperCase();
			if (line.startsWith("#query_name".toUpperCase())
					&& (line.contains("GOs".toUpperCase()))) {
				bufferedReader.close();
				return "EggNOG";
			} else if (line.startsWith("Entry".toUpperCase())
					&& (line.contains("Gene ontology IDs".toUpperCase()))) {
				bufferedReader.close();
				return "UniProt";
			} else if (line.contains("Custom_Entry".toUpperCase()) && (line.contains("Gene ontology IDs".toUpperCase()))) {
				bufferedReader.close();
				return "UniProt like Custom";
			}
		}
		bufferedReader.close();
		return null;
	}

	/**
	 * Records the file under its bare name when the first cell of its header starts with the
	 * configured additional-edges prefix; only that header line is read. An EOFException while
	 * reading deletes the file, or throws ClueGOFileDamagedIOException if it cannot be deleted;
	 * that exception escapes, because a catch clause covers only its try block. Any other failure
	 * becomes an IOException naming the file. A failure while opening the stream happens in the
	 * caller, before this method runs.
	 */
	private static void registerInAdditionalEdgesMap(String entryFileName,
			SortedMap<String, String> additionalEdgesSet, InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		boolean eof = false;
		int cnt = 0;
		String[] splittedLine = null;
		try {
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null || cnt == 1) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					String columnName = splittedLine[0];
					if (columnName.startsWith(ClueGOProperties.getInstance()
							.getAdditinalEdgesPraefix())) {
						additionalEdgesSet.put(new File(entryFileName)
								.getAbsoluteFile().getName(), entryFileName);
					}
				}
				cnt++;
			}
		} catch (EOFException ex) {
			boolean isDeleted = false;
			if (new File(entryFileName).exists()) {
				isDeleted = new File(entryFileName).delete();
			}
			if (!isDeleted) {
				throw new ClueGOFileDamagedIOException(
						"The file "
								+ entryFileName
								+ " is damaged! Please check or remove it and restart ClueGO.\"");
			} else {
				System.out
						.println("The file "
								+ entryFileName
								+ " is damaged and was removed from your system!\"");
			}
		} catch (Exception ex) {
			throw new IOException("The file "
					+ entryFileName
					+ " is damaged! Please check or remove it and restart ClueGO.\"");
		}
		bufferedReader.close();
	}

	/**
	 * Reads only the header. When its first cell starts with the configured ontology prefix,
	 * element 1 of splitting that cell on the prefix, which is the text that follows the prefix,
	 * becomes the ontology name mapped to this file.
	 */
	private static void registerInOntologyTypeMap(String entyFileName,
			SortedMap<String, String> ontologyTypeMap, InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		boolean eof = false;
		int cnt = 0;
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null || cnt == 1) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				String ontologyType = splittedLine[0];
				String ontologyName = null;
				if (ontologyType
						.startsWith(ClueGOProperties.getInstance()
								.getOntologyPraefix())) {
					ontologyName = ontologyType
							.split(ClueGOProperties.getInstance()
									.getOntologyPraefix())[1];

					ontologyTypeMap.put(ontologyName, entyFileName);
				}
			}
			cnt++;
		}
		bufferedReader.close();
	}

	/**
	 * Reads the terms of one ontology file into term objects keyed by term ID, keeping only
	 * selectedTerms when that set is not null. The date is the third "_" token of
	 * selectedOntology, or the second when there are only two. ontologyID is the first token of
	 * selectedOntology when the term ID has a ":" and selectedOntology has a "_"; it is the term
	 * ID's part before ":" when selectedOntology has no "_"; and it is the whole term ID when that
	 * has no ":". For selectedOntology A_B_C and term X:1, the ID is A and the date is C.
	 */
	public static SortedMap<String, ClueGOOntologyTermVO> readOntologySourceMap(
			String selectedOntology, String ontologyFolder,
			Set<String> selectedEvidenceCodeSet,
			SortedSet<String> selectedTerms, NodeShape ontologyNodeShape,
			boolean readFromJARArchive) throws IOException,
			ClueGOOntologyNotFoundException {
		SortedMap<String, ClueGOOntologyTermVO> ontologySourceMap = new TreeMap<String, ClueGOOntologyTermVO>();
		BufferedReader bufferedReader = null;
		try {
			if (readFromJARArchive) {
				bufferedReader = new BufferedReader(new InputStreamReader(
						jarInputStreamReader(ontologyFolder)));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStreamReader(ontologyFolder)));
			}
		} catch (java.lang.NullPointerException ex) {
			throw new ClueGOOntologyNotFoundException("The selected ontology '"
					+ selectedOntology + "' was not found! Please verify!");
		}

		boolean eof = false;
		boolean add = false;
		int cnt = 0;
		String evidenceCode = null;
		String geneID = null;
		String ontologyID = "NaN";
		String ontologyDate = "NaN";
		String[] selectedOntologySplit = selectedOntology.split("_");

		if (selectedOntologySplit.length >= 3) {
			ontologyDate = selectedOntologySplit[2];
		} else if (selectedOntologySplit.length == 2) {
			ontologyDate = selectedOntologySplit[1];
		} else {
			System.err
					.println("Date is not ok, split position '_' should be at 3 or 4! -> "
							+ selectedOntology);
		}
		String[] splittedLine = null;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				splittedLine = line.split("\t");
				if (cnt > 0) {
					if (splittedLine.length > 1) {
						String goIDString = splittedLine[0].trim();
						if (goIDString.split(":").length > 1) {
							if (selectedOntologySplit.length > 1) {
								ontologyID = selectedOntologySplit[0];
							} else {
								ontologyID = goIDString.split(":")[0];
							}
						} else {
							ontologyID = goIDString;
						}

						String[] goLevelList = splittedLine[1].split(",");
						SortedSet<Integer> goLevelsSet = new TreeSet<Integer>();
						for (int i = 0; i < goLevelList.length; i++) {
							// Levels must be integers; a non-numeric level throws
							// NumberFormatException out of the method.
							goLevelsSet.add(Integer.valueOf(goLevelList[i]));
						}

						String categoryName = splittedLine[2];

						SortedMap<String, String> allAssociatedGeneSet = new TreeMap<String, String>();
						if (splittedLine.length > 3) {
							String[] geneList = splittedLine[3]
									.split(ClueGOProperties.getInstance()
											.getSplitCharacter());
							// Genes pass the same evidence filter as in readAllGenesFromOntology,
							// and each kept gene is stored with its code, "" for a bare ID and NA
							// for an empty one.
							for (int i = 0; i < geneList.length; i++) {
								String[] geneData = geneList[i].split(":");
								add = false;
								if (geneData.length > 1) {
									evidenceCode = geneData[0].trim().equals(
											"") ? "NA" : geneData[0];
									geneID = geneData[1];
								} else {
									evidenceCode = "";
									geneID = geneList[i];
								}
								if (evidenceCode.equals("")) {
									add = true;
								} else {
									if (selectedEvidenceCodeSet
											.contains("All")
											|| (selectedEvidenceCodeSet
													.contains("All_without_IEA") && !evidenceCode
													.equals("IEA"))) {
										add = true;
									}
									if (selectedEvidenceCodeSet
											.contains("All_Experimental_(EXP,IDA,IPI,IMP,IGI,IEP)")
											&& EvidenceCodeVO.EXPERIMENTAL_EVIDENCE_CODE_SET
													.contains(evidenceCode)) {
										add = true;
									}
									if (selectedEvidenceCodeSet
											.contains(evidenceCode)) {
										add = true;
									}
								}
								if (add) {
									allAssociatedGeneSet.put(geneID,
											evidenceCode);
								}
							}
						}

						if (selectedTerms == null) {
							ontologySourceMap
									.put(goIDString, new ClueGOOntologyTermVO(
											goIDString, ontologyID,
											ontologyDate, goLevelsSet,
											categoryName, allAssociatedGeneSet,
											selectedOntology, ontologyNodeShape));
						} else if (selectedTerms.contains(goIDString)) {
							ontologySourceMap
									.put(goIDString, new ClueGOOntologyTermVO(
											goIDString, ontologyID,
											ontologyDate, goLevelsSet,
											categoryName, allAssociatedGeneSet,
											selectedOntology, ontologyNodeShape));
						}
					}
				}
			}
			cnt++;
		}
		bufferedReader.close();
		return ontologySourceMap;
	}

	/**
	 * Reads user gene IDs from column 0 of each non-blank line into a sorted set without
	 * duplicates. In PRESELECTED_FUNCTION_CENTERED_ANALYSIS mode, each entry becomes the id, a tab
	 * and the parsed column-1 value; it uses 1.0 when that value does not parse, and the bare id
	 * for a one-column line. Since Double.toString formats the value, 1e-3 is stored as 0.001. In
	 * other modes column 0 is split on whitespace, ";" and ",", so a, b;c yields a, b and c.
	 */
	public static SortedSet<String> readGeneIDsFromFile(final String filePathName)
			throws IOException {
		SortedSet<String> geneIDset = new TreeSet<String>();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(fileInputStreamReader(filePathName)));

		boolean eof = false;
		String line = null;
		String[] splittedLine = null;
		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
				continue;
			} else if (line.trim().equals("")) {
				continue;
			}
			splittedLine = line.split("\t");
			if (splittedLine.length > 0) {
				String id = splittedLine[0].trim();
				if (ClueGOProperties.getInstance().getAnalysisMode()
						.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
					if (splittedLine.length >= 2) {
						try {
							Double pv = Double
									.parseDouble(splittedLine[1].trim());
							geneIDset.add(id + "\t" + pv);
						} catch (Exception ex) {
							geneIDset.add(id + "\t" + 1.0);
							continue;
						}
					} else {
						geneIDset.add(id);
					}
				} else {
					if (!id.equals("")) {
						String[] items = id.split("\\s|;|,");
						for (String item : items) {
							item = item.trim();
							if (!item.equals("")) {
								geneIDset.add(item);
							}
						}
					}
				}
			}
		}
		bufferedReader.close();
		return geneIDset;
	}

	/**
	 * Applies the same rules as readGeneIDsFromFile, but the LinkedHashSet keeps the order in
	 * which entries first appear in the file while still dropping repeats.
	 */
	public static LinkedHashSet<String> readUnsortedGeneIDsFromFile(final String filePathName)
			throws IOException {
		LinkedHashSet<String> geneIDset = new LinkedHashSet<String>();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(fileInputStreamReader(filePathName)));

		boolean eof = false;
		String line = null;
		String[] splittedLine = null;
		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
				continue;
			} else if (line.trim().equals("")) {
				continue;
			}
			splittedLine = line.split("\t");
			if (splittedLine.length > 0) {
				String id = splittedLine[0].trim();
				if (ClueGOProperties.getInstance().getAnalysisMode()
						.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
					if (splittedLine.length >= 2) {
						try {
							Double pv = Double
									.parseDouble(splittedLine[1].trim());
							geneIDset.add(id + "\t" + pv);
						} catch (Exception ex) {
							geneIDset.add(id + "\t" + 1.0);
							continue;
						}
					} else {
						geneIDset.add(id);
					}
				} else {
					if (!id.equals("")) {
						String[] items = id.split("\\s|;|,");
						for (String item : items) {
							item = item.trim();
							if (!item.equals("")) {
								geneIDset.add(item);
							}
						}
					}
				}
			}
		}
		bufferedReader.close();
		return geneIDset;
	}

	/**
	 * reads NCBI association file
	 * 
	 * @param typeID
	 *            Type id to read
	 * @param fileLocations
	 *            location of the NCBI association file
	 * @return the SortedMap of read IDs
	 * @throws IOException
	 *             if problems while reading the files occur
	 */
	public static SortedMap<String, SortedSet<String>> readNCBIAssociationFile(
			String typeID, SortedSet<String> fileLocations) throws IOException {

		SortedMap<String, SortedSet<String>> idTypeMap = new TreeMap<String, SortedSet<String>>();
		boolean eof = false;
		String line;
		int cnt = 0;
		int columnPosition = -1;
		String[] splittedLine = null;
		BufferedReader bufferedReader = null;
		// The per-file state is reset, because one file's column position does not apply to the
		// next.
		for (String fileLocation : fileLocations) {
			bufferedReader = new BufferedReader(new InputStreamReader(
					fileInputStreamReader(fileLocation)));
			eof = false;
			cnt = 0;
			columnPosition = -1;
			splittedLine = null;
			while (!eof) {
				line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					splittedLine = line.split("\t");
					if (cnt == 0) {
						String columnName = splittedLine[0];
						if (columnName.startsWith(ClueGOProperties.getInstance()
								.getGeneID())) {
							for (int i = 0; i < splittedLine.length; i++) {
								String currentID = splittedLine[i];
								if (i == 0) {
									currentID = currentID.split("#")[1];
								}
								if (currentID.equals(typeID)) {
									columnPosition = i;
									break;
								}
							}
							// A gene-ID header without the typeID column ends the reading of this
							// file at once; the break leaves the line loop, not only the column
							// loop.
							if (columnPosition == -1) {
								break;
							}
						}
					} else {
						if (splittedLine.length > 1) {
							String entrezGeneID = splittedLine[0];
							// Builds the reverse mapping, in which each trimmed alias points at
							// every gene ID that lists it, so a row for gene 10 with aliases a and
							// b adds 10 to the sets of a and b.
							String[] aliase = splittedLine[columnPosition]
									.split(ClueGOProperties.getInstance()
											.getSplitCharacter());
							for (int i = 0; i < aliase.length; i++) {
								if (idTypeMap.containsKey(aliase[i].trim())) {
									idTypeMap.get(aliase[i].trim()).add(
											entrezGeneID);
								} else {
									SortedSet<String> set = new TreeSet<String>();
									set.add(entrezGeneID);
									idTypeMap.put(aliase[i].trim(), set);
								}
							}
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
		return idTypeMap;
	}

	/**
	 * writes down all information from the log to the file system
	 * 
	 * @param clueGoLog
	 *            a ClueGOLogging object
	 * @param filePath
	 *            the ClueGO log location
	 * @param props
	 *            ClueGOAnalysisProperties object holding the selection
	 *            criteria summary
	 * @throws IOException
	 *             if writing the log causes problems
	 */
	public static void writeClueGOLogToFileSystem(ClueGOLogging clueGoLog,
			String filePath, ClueGOAnalysisProperties props) throws IOException {
		// Overwrites the file with three sections in order: the selection criteria, the log lines,
		// and then, for each cluster key of getGeneIDsNotFoundSet, the genes not found, each
		// cluster followed by a blank line.
		File file = new File(filePath);
		String logEntry;
		FileWriter fileWriter = new FileWriter(file);

		// write Selection Criteria Summary
		fileWriter.write("Selection Citeria:\n");
		ArrayList<String> selectionCriteriaSummary = props
				.getSelectionCriteriaSummary();
		for (Iterator<String> iterator = selectionCriteriaSummary.iterator(); iterator
				.hasNext();) {
			logEntry = iterator.next();
			fileWriter.write(logEntry + "\n");
		}

		// write Clue GO Log
		fileWriter.write("\nClueGO Log:\n");
		for (Iterator<String> iterator = clueGoLog.iterator(); iterator
				.hasNext();) {
			logEntry = iterator.next();
			fileWriter.write(logEntry + "\n");
		}

		// write missing genes Map
		String missingGenes = "List of missing Genes -> make sure the ids exists or are written propperly -> if yes make sure you have their annotation in ClueGO!\n";
		for (int i : clueGoLog.getGeneIDsNotFoundSet().keySet()) {
			missingGenes += "Cluster #" + i + "\n";
			if (clueGoLog.getGenesNotFoundList(i) != null) {
				missingGenes += clueGoLog.getGenesNotFoundList(i);
			}
			missingGenes += "\n\n";
		}
		fileWriter.write(missingGenes);

		fileWriter.close();
	}

	/**
	 * Merges groups that share a leading term. For each term, the output line lists its group IDs
	 * and the union of their genes, both sorted and joined by "|", so groups G1 with genes a, b
	 * and G2 with b, c under term T give T\tG1|G2\ta|b|c. Groups without a leading term are left
	 * out.
	 */
	public static void writeGOGroupGenesToFileSystem(
			SortedMap<String, SortedSet<String>> groupGeneMap,
			SortedMap<String, String> leadingGroupTermMap, String filePath)
			throws IOException {
		SortedMap<String, SortedSet<String>> uniqueGeneMap = new TreeMap<String, SortedSet<String>>();
		SortedMap<String, SortedSet<String>> uniqueGroupMap = new TreeMap<String, SortedSet<String>>();
		for (String groupID : groupGeneMap.keySet()) {
			String leadingGroupTerm = "";
			if (leadingGroupTermMap.containsKey(groupID)) {
				leadingGroupTerm = leadingGroupTermMap.get(groupID);
				if (uniqueGeneMap.containsKey(leadingGroupTerm)) {
					uniqueGeneMap.get(leadingGroupTerm).addAll(
							groupGeneMap.get(groupID));
					uniqueGroupMap.get(leadingGroupTerm).add(groupID);
				} else {
					uniqueGeneMap
							.put(leadingGroupTerm, new TreeSet<String>(groupGeneMap.get(groupID)));
					SortedSet<String> set = new TreeSet<String>();
					set.add(groupID);
					uniqueGroupMap.put(leadingGroupTerm, set);
				}
			}
		}

		File file = new File(filePath);
		FileWriter fileWriter = new FileWriter(file);
		fileWriter.write("Function\tGroups\tGroup Genes\n");
		for (String leadingGroupTerm : uniqueGroupMap.keySet()) {
			fileWriter.write(leadingGroupTerm
					+ "\t"
					+ uniqueGroupMap.get(leadingGroupTerm).toString()
							.replaceAll("\\[", "").replaceAll("\\]", "")
							.replaceAll(", ", "|")
					+ "\t"
					+ uniqueGeneMap.get(leadingGroupTerm).toString()
							.replaceAll("\\[", "").replaceAll("\\]", "")
							.replaceAll(", ", "|") + "\n");
		}

		fileWriter.close();
	}

	public static void writeGeneListToFileSystem(final SortedSet<String> geneList,
			final String filePath) throws IOException {
		File file = new File(filePath);
		FileWriter fileWriter = new FileWriter(file);
		for (Iterator<String> it = geneList.iterator(); it.hasNext();) {
			String gene = it.next();
			fileWriter.write(gene + "\n");
		}
		fileWriter.close();
	}

	/**
	 * Returns true when the marker file exists in the license folder. When it does not, the file
	 * is created with message if write is set, but this call still returns false, so only later
	 * calls see true. A write failure is printed and ignored.
	 */
	public static boolean verifyIfCluePediaPermissionChecked(
			final String fileName, final String message,
			final boolean write) {
		File file = new File(ClueGOProperties.LICENSE_FOLDER.getAbsolutePath()
				+ File.separator + fileName);
		if (!file.exists()) {
			if (write) {
				try {
					FileWriter fileWriter = new FileWriter(file);
					fileWriter.write(message);
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes one line per gene symbol: the symbol, a tab, then the array elements concatenated,
	 * with " | " placed before every non-empty element after the first. For {x, "", y} the line is
	 * sym\tx | y.
	 */
	public static void writeGeneFunctionFile(String filePath,
			SortedMap<String, String[]> geneFunctionMap) throws IOException {
		File file = new File(filePath);
		FileWriter fileWriter = new FileWriter(file);
		String header = "NAME\tClusterOrigin\tEnsemblID\tEntrezGeneID\tAliases\tGeneType\tOrigin\tFunctions";
		fileWriter.write(header + "\n");
		for (String geneSymbol : geneFunctionMap.keySet()) {
			String newLine = geneSymbol + "\t";
			String[] functions = geneFunctionMap.get(geneSymbol);
			for (int i = 0; i < functions.length; i++) {
				newLine += i > 0 && !functions[i].equals("") ? " | " : "";
				newLine += functions[i];
			}
			fileWriter.write(newLine + "\n");
		}
		fileWriter.close();
	}

	/**
	 * Builds the same text as writeGeneFunctionFile and returns it as a string instead of writing
	 * a file.
	 */
	public static String getGeneFunctionFile(
			SortedMap<String, String[]> geneFunctionMap) {
		String header = "NAME\tClusterOrigin\tEnsemblID\tEntrezGeneID\tAliases\tGeneType\tOrigin\tFunctions";
		String results = header + "\n";
		for (String geneSymbol : geneFunctionMap.keySet()) {
			String newLine = geneSymbol + "\t";
			String[] functions = geneFunctionMap.get(geneSymbol);
			for (int i = 0; i < functions.length; i++) {
				newLine += i > 0 && !functions[i].equals("") ? " | " : "";
				newLine += functions[i];
			}
			results += newLine + "\n";
		}
		return results;
	}

	/**
	 * Extracts one resource from rootPath into destinationPath under the same name, creating the
	 * folder first, when the target does not exist yet or overwrite is set.
	 */
	public static void copySourceFileFromJarToLocalFileSystem(
			final String rootPath, final String fileName,
			String destinationPath, final boolean overwrite)
			throws ZipException, IOException {
		File directory = new File(destinationPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		String filedestinationDirectory = destinationPath;
		if (!new File(filedestinationDirectory).exists()) {
			new File(filedestinationDirectory).mkdirs();
		}
		File newFile = new File(filedestinationDirectory + File.separator
				+ fileName);
		if (!newFile.exists() || overwrite) {
			extractFileFromJar(fileName, filedestinationDirectory, fileName,
					rootPath);
		}
	}

	/**
	 * Extracts every resource listed in rootPath/files-to-extract, the listing that
	 * createFileOverView writes, recreating its subfolders under destinationPath. A line sub/x.gz
	 * is written to destinationPath/sub/x.gz from the resource rootPath/sub/x.gz. Existing files
	 * are kept unless overwrite is set. When the listing is absent, getResource returns null and
	 * the call fails with a NullPointerException.
	 */
	public static void copySourceFilesFromJarToLocalFileSystem(
			final String rootPath, String destinationPath,
			final boolean overwrite) throws ZipException, IOException {
		File directory = new File(destinationPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		InputStream in = ClueGOFileIO.class.getResource(
				"/" + (rootPath.equals("") ? "" : rootPath + "/") + "files-to-extract").openConnection()
				.getURL().openStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String sourceFileName;
		while ((sourceFileName = reader.readLine()) != null) {
			String[] fileNameSplit = sourceFileName.split("/");
			String fileName = "";
			String filedestinationDirectory = destinationPath;
			for (int i = 0; i < fileNameSplit.length; i++) {
				if (i < fileNameSplit.length - 1) {
					filedestinationDirectory += File.separator
							+ fileNameSplit[i];
				} else {
					fileName = fileNameSplit[i];
				}
			}
			if (!new File(filedestinationDirectory).exists()) {
				new File(filedestinationDirectory).mkdirs();
			}
			File newFile = new File(filedestinationDirectory + File.separator
					+ fileName);
			if (!newFile.exists() || overwrite) {
				extractFileFromJar(fileName, filedestinationDirectory,
						sourceFileName, rootPath);
			}

		}
		reader.close();
	}

	/**
	 * Returns the resource's text with each line followed by "\n", unpacked first if it is gzip or
	 * zip. The path is printed before any failure is rethrown.
	 */
	public static String readFileFromJar(String sourceFileName,
			String fileSourcePath) throws IOException {
		String returnString = "";
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(jarInputStreamReader((fileSourcePath
							.equals("") ? "" : fileSourcePath + "/")
							+ sourceFileName)));
			boolean eof = false;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					returnString += line + "\n";
				}
			}
			bufferedReader.close();
			return returnString;
		} catch (Exception ex) {
			System.out.println(fileSourcePath + "/" + sourceFileName);
			throw ex;
		}
	}

	/**
	 * Writes a classpath resource to outFilePath/outFileName, compressing according to the output
	 * name: .gz is gzipped, .zip gets one entry, and anything else is written plain. The source is
	 * unpacked by content sniffing, so a .gz resource is decompressed and then recompressed. Lines
	 * are rewritten with "\n" endings and encoded in the platform default charset.
	 */
	public static void extractFileFromJar(String outFileName,
			String outFilePath, String sourceFileName, String fileSourcePath)
			throws FileNotFoundException, IOException {
		OutputStream out = null;
		if (outFileName.endsWith(".gz")) {
			out = new GZIPOutputStream(new FileOutputStream(outFilePath
					+ File.separator + outFileName));
		} else if (outFileName.endsWith(".zip")) {
			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(outFilePath
					+ File.separator + outFileName));
			// The single zip entry is named after the output file minus .zip, so x.txt.zip
			// contains x.txt.
			zipOut.putNextEntry(new ZipEntry(outFileName.substring(0,
					outFileName.length() - ".zip".length())));
			out = zipOut;
		} else {
			out = new FileOutputStream(outFilePath + File.separator
					+ outFileName);
		}
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(jarInputStreamReader((fileSourcePath
							.equals("") ? "" : fileSourcePath + "/")
							+ sourceFileName)));
			boolean eof = false;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					out.write((line + "\n").getBytes());
				}
				out.flush();
			}
			out.close();
			bufferedReader.close();
		} catch (Exception ex) {
			System.out.println(fileSourcePath + "/" + sourceFileName);
			throw ex;
		}
	}

	/**
	 * Downloads the given files of a repository into the output folder and
	 * reports the progress.
	 * 
	 * @param repository
	 *            name of the repository, shown in the license dialog
	 * @param inputUrlString
	 *            base URL of the files
	 * @param cluePediaFilesToDownloadSet
	 *            names of the files to download
	 * @param outputPath
	 *            local folder to write the files to
	 * @param updateListener
	 *            progress listener, may be null
	 * @throws IOException
	 *             if a download fails
	 */
	public static void downloadRepositoryFiles(final String repository,
			final String inputUrlString,
			final SortedSet<String> cluePediaFilesToDownloadSet,
			final String outputPath, final ClueGOProgressListener updateListener)
			throws SocketTimeoutException, FileNotFoundException,
			UnknownHostException, IOException, OutOfMemoryError {
		if (updateListener != null)
			updateListener.setProgress(0.0,
					"0/" + cluePediaFilesToDownloadSet.size());
		OutputStream out = null;
		URLConnection con = null;
		BufferedReader bufferedReader = null;
		boolean eof = false;
		int amount;
		float currentPercentage;
		int contentLength = -1;
		int numberOfFilesToDownload = cluePediaFilesToDownloadSet.size();
		float totalPercentage = 0;
		int counter = 1;

		for (String fileToDownload : cluePediaFilesToDownloadSet) {
			// In the commercial build, every file needs the license to be accepted. A refusal
			// returns at once, skipping the remaining files and leaving the progress text as it
			// was.
			if (ClueGOProperties.IS_COMMERCIAL) {
				LicenseDialog licenseDialog = new LicenseDialog(
						null, ClueGOProperties.getLicenseAgreementText(),
						"Download files for " + repository,
						"License Agreement:", fileToDownload);
				if (!licenseDialog.isAgreed()) {
					return;
				}
			}
			// Spaces are replaced with %20 because URL does not encode them.
			URL url = new URL((inputUrlString + fileToDownload).replaceAll(" ",
					"%20"));
			con = url.openConnection();
			con.setConnectTimeout(CONNECTION_TIMEOUT);
			// .gz files are unpacked as they are read and packed again on write. The compressed
			// length times 10 serves as an estimate of the unpacked size, which the progress is
			// measured against.
			if (fileToDownload.endsWith(".gz")) {
				bufferedReader = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(con.getInputStream())));
				out = new GZIPOutputStream(new FileOutputStream(outputPath
						+ File.separator + fileToDownload));
				contentLength = con.getContentLength() * 10;
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				out = new FileOutputStream(outputPath + File.separator
						+ fileToDownload);
				contentLength = con.getContentLength();
			}
			eof = false;
			amount = 0;
			currentPercentage = 0;
			while (!eof) {
				String line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					out.write((line + "\n").getBytes());
					// Progress is this file's share, capped at 100 % and divided by the file
					// count, plus the shares of the finished files. With 4 files and the second
					// one half done, that is 25 + 50 / 4 = 37.5, rounded to 38. amount counts only
					// the bytes before this line and leaves out newlines.
					float filePercentage = (float) amount
							/ (float) contentLength * 100.0f;
					currentPercentage = (filePercentage > 100.0f ? 100.0f : filePercentage)
							/ numberOfFilesToDownload;
					if (updateListener != null)
						updateListener.setProgress(
								Math.round(totalPercentage + currentPercentage),
								counter + "/" + numberOfFilesToDownload);
					amount += line.getBytes().length;

				}
			}
			// Adds the full share of a finished file, even when the estimate stopped short of 100
			// %.
			totalPercentage += 100 / (float) numberOfFilesToDownload;
			bufferedReader.close();
			out.close();
			counter++;
		}
		if (updateListener != null)
			updateListener
					.setProgress(0.0, "");
	}

	/**
	 * Downloads the given organism archives (.tar.gz) and unpacks them into
	 * the output folder, reporting the progress.
	 * 
	 * @param inputUrlString
	 *            base URL of the archives
	 * @param cluePediaFilesToDownloadSet
	 *            names of the archives to download
	 * @param outputPath
	 *            local folder to unpack the archives to
	 * @param updateListener
	 *            progress listener, may be null
	 * @throws IOException
	 *             if a download fails
	 */
	public static void downloadNewOrganism(final String inputUrlString,
			final SortedSet<String> cluePediaFilesToDownloadSet,
			final String outputPath, final ClueGOProgressListener updateListener)
			throws SocketTimeoutException, FileNotFoundException,
			UnknownHostException, IOException, OutOfMemoryError {

		if (updateListener != null)
			updateListener.setProgress(0.0,
					"0/" + cluePediaFilesToDownloadSet.size());

		URLConnection con = null;

		int numberOfFilesToDownload = cluePediaFilesToDownloadSet.size();
		float totalPercentage = 0;
		int counter = 1;
		for (String fileToDownload : cluePediaFilesToDownloadSet) {
			if (ClueGOProperties.IS_COMMERCIAL) {
				LicenseDialog licenseDialog = new LicenseDialog(
						null, ClueGOProperties.getLicenseAgreementText(),
						"Download organism files", "License Agreement: ", fileToDownload);
				if (!licenseDialog.isAgreed()) {
					return;
				}
			}
			URL url = new URL((inputUrlString + fileToDownload).replaceAll(" ",
					"%20"));
			con = url.openConnection();
			con.setConnectTimeout(CONNECTION_TIMEOUT);
			boolean eof = false;
			int amount;
			float currentPercentage;
			int contentLength = -1;
			TarInputStream tarAchive = null;
			FileOutputStream fout;
			// Only .tar.gz names are unpacked; other names are skipped but still advance the
			// counter.
			if (fileToDownload.endsWith(".tar.gz")) {
				System.out.println("fileToDownload:" + fileToDownload);
				amount = 0;
				currentPercentage = 0;
				contentLength = con.getContentLength();
				tarAchive = new TarInputStream(new GZIPInputStream(
						con.getInputStream()));
				while (!eof) {
					TarEntry entry = tarAchive.getNextEntry();
					if (entry == null) {
						eof = true;
					} else {
						// Entries whose names contain PaxHeader, the extended-header records that
						// some tar writers add, are not unpacked.
						if (!entry.getName().contains("PaxHeader")) {
							// Every entry is resolved against outputPath first, so a name that
							// leads outside that folder throws before anything is written.
							File entryFile = resolveEntryFile(outputPath,
									entry.getName());
							if (!entry.isDirectory()) {
								// The parent folder must already exist, so folder entries have to
								// precede their files in the archive; otherwise FileOutputStream
								// fails with FileNotFoundException.
								fout = new FileOutputStream(entryFile);
								tarAchive.copyEntryContents(fout);
								fout.close();
								// Progress compares unpacked entry sizes with the compressed
								// download length, so it can reach the 100 % cap before the
								// archive ends.
								amount += entry.getSize();
								float filePercentage = (float) amount
										/ (float) contentLength * 100.0f;
								currentPercentage = (filePercentage > 100.0f ? 100.0f
										: filePercentage)
										/ numberOfFilesToDownload;
								if (updateListener != null)
									updateListener.setProgress(
											Math.round(totalPercentage
													+ currentPercentage),
											counter + "/"
													+ numberOfFilesToDownload);
							} else if (entry.isDirectory()
									&& !entryFile.exists()) {
								entryFile.mkdirs();
							}

						}
					}
				}
				totalPercentage += 100 / (float) numberOfFilesToDownload;
				tarAchive.close();
			}

			counter++;
		}
		if (updateListener != null)
			updateListener.setProgress(0.0, "");
	}

	/**
	 * Canonicalizes both the output folder and the entry path, which removes "." and ".." segments
	 * and follows symbolic links, then throws unless the entry lies inside the folder.
	 * Path.startsWith compares whole name elements, so /out2/x is not taken as lying inside /out,
	 * and an entry ../x under /out resolves to /x and is rejected.
	 */
	private static File resolveEntryFile(final String outputPath,
			final String entryName) throws IOException {
		File base = new File(outputPath + File.separator).getCanonicalFile();
		File target = new File(outputPath + File.separator + entryName)
				.getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Archive entry " + entryName
					+ " lies outside of " + outputPath);
		}
		return target;
	}

	/**
	 * Compares the server's update-info.txt, one name per line, with the local files of
	 * outputPath. For TYPE_FILES, a name counts as present when a local file has exactly that
	 * name. For TYPE_ORGANISMS, the name loses .tar.gz and everything from "---", so A---B.tar.gz
	 * counts as present when a local name ends with A. A refused connection or an unknown host
	 * becomes a NoInternetConnectionException carrying the local organisms, other IOExceptions
	 * propagate, and a nonexistent outputPath makes listFiles return null before any request is
	 * made.
	 */
	public static SortedMap<String, Boolean> getNewFilesAvailableForDownload(
			final String inputUrlString, final String outputPath, String type)
			throws SocketTimeoutException, FileNotFoundException,
			UnknownHostException, IOException, OutOfMemoryError,
			NoInternetConnectionException {
		SortedMap<String, Boolean> allLocalFilesMap = new TreeMap<String, Boolean>();
		File[] clueGOFilesForOrganism = new File(outputPath).listFiles();
		for (File file : clueGOFilesForOrganism) {
			allLocalFilesMap.put(file.getName(), true);
		}

		URL inputUrl = new URL((inputUrlString + "update-info.txt").replaceAll(
				" ", "%20"));

		URLConnection con = inputUrl.openConnection();
		con.setConnectTimeout(CONNECTION_TIMEOUT);
		SortedMap<String, Boolean> cluePediaFilesToDownloadMap = new TreeMap<String, Boolean>();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			boolean eof = false;
			String line = null;

			while (!eof) {
				line = bufferedReader.readLine();
				if (line == null) {
					eof = true;
				} else {
					if (type.equals(DownloadNewFilesDialog.TYPE_FILES)) {
						cluePediaFilesToDownloadMap.put(line,
								allLocalFilesMap.containsKey(line));
					} else if (type.equals(DownloadNewFilesDialog.TYPE_ORGANISMS)) {
						boolean organismsAlreadyThere = false;
						for (String file : allLocalFilesMap.keySet()) {
							if (file.endsWith(line.replaceAll("\\.tar\\.gz", "")
									.split("---")[0])) {
								organismsAlreadyThere = true;
							}
						}
						cluePediaFilesToDownloadMap.put(line,
								organismsAlreadyThere);
					}
				}
			}
			bufferedReader.close();
		} catch (java.net.ConnectException ex) {
			ex.printStackTrace();
			handleNoInternetException(
					"Server at " + inputUrl.getHost()
							+ " is reachable: " + ex, allLocalFilesMap, type);
		} catch (java.net.UnknownHostException ex) {
			handleNoInternetException(ex.getMessage(), allLocalFilesMap, type);
		}

		return cluePediaFilesToDownloadMap;
	}

	/**
	 * Always throws. For type organisms, the exception carries every local file whose name
	 * contains the organism prefix, keyed by the text after that prefix and marked as present; for
	 * other types its map is empty.
	 */
	private static void handleNoInternetException(
			final String exMessage,
			final SortedMap<String, Boolean> allLocalFilesMap,
			final String type) throws NoInternetConnectionException {
		SortedMap<String, Boolean> cluePediaFilesToDownloadMap = new TreeMap<>();
		if (type.equals("organisms")) {
			for (String file : allLocalFilesMap.keySet()) {
				if (file.contains(ClueGOProperties.getInstance()
						.getOrganismPraefix())) {
					cluePediaFilesToDownloadMap.put(file.split(
							ClueGOProperties.getInstance().getOrganismPraefix())[1], true);
				}
			}
		}
		NoInternetConnectionException noIntEx = new NoInternetConnectionException(
				exMessage);
		noIntEx.setCluePediaFilesToDownloadMap(cluePediaFilesToDownloadMap);
		throw noIntEx;
	}

	/**
	 * Renders the chart into an SVG file covering width by height, keeping text as text rather
	 * than converting glyphs to shapes. A null chart writes nothing and creates no file, and the
	 * stream is closed even if drawing fails.
	 */
	public static void saveChartToSVG(final JFreeChart chart,
			final String filePath, int width, int height) throws IOException {
		if (chart != null) {
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(new File(
						filePath), false));
				SVGGraphics2D g = new SVGGraphics2D(out, new Dimension(width,
						height));
				Properties p = new Properties();
				p.setProperty(
						"org.freehep.graphicsio.AbstractVectorGraphicsIO.TEXT_AS_SHAPES",
						Boolean.toString(false));
				g.setProperties(p);
				g.startExport();
				chart.draw(g, new Rectangle2D.Double(0, 0, width, height),
						new ChartRenderingInfo());
				g.endExport();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Any failure to open the file is reported as the file not being found. The text is returned
	 * with each line followed by "\n".
	 */
	public static String readLicenseAgreement(final File licenseFile)
			throws IOException {
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(
					new InputStreamReader(fileInputStreamReader(licenseFile
							.getAbsolutePath())));
		} catch (IOException ex) {
			throw new IOException("The selected license file '"
					+ licenseFile.getName() + "' was not found!");
		}
		String licenseAgreementText = "";
		boolean eof = false;
		String line = null;
		while (!eof) {
			line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			} else {
				licenseAgreementText += line + "\n";
			}
		}
		bufferedReader.close();
		return licenseAgreementText;
	}

	/**
	 * Loads the named file from the versioned root path and returns null when that file does not
	 * exist. Read errors are swallowed, so the result may be empty or only partly loaded rather
	 * than null.
	 */
	public static Properties getProperties(final String properyFileName) {
		Properties colorProps = null;
		String properties = ClueGOProperties.getInstance()
				.getRootPathVersion() + File.separator + properyFileName;
		if (new File(properties).exists()) {
			colorProps = new Properties();
			try (FileInputStream in = new FileInputStream(properties)) {
				colorProps.load(in);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return colorProps;
	}

}
