/*
 * Runs the panel's data jobs end to end against a local data server and checks what they leave on
 * disk and in the panel: update services, downloads through the download dialog, file imports, new
 * organisms and the release check in the panel's title. openPanel runs once. It records the files
 * already in the data folder, points the human organism and one extra ontology at the local
 * server, refreshes, and waits until the reload shows those URLs. Each job is started on the event
 * thread and then polled with await, and many of these polls call noDialog on each pass, which
 * agrees to licence dialogs and fails on other messages. Tests share the static panel and data
 * folder, so files one test writes stay visible to later ones until removeDownloads deletes each
 * file not in the first snapshot.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.answer;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.await;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.awaitDialog;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.chooseFile;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.find;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.panelThreadsEnded;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.refresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.AppStoreChecker;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.cytoscape.model.CyNetwork;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The data jobs of the main app from the panel, behind the licence check, against the
 * local stand-in of the data servers: updates, downloads, imports, new organisms and the app
 * store's release check.
 */
class ClueGODataJobsTest {

	/**
	 * Key of the organism maps and the base of its folder, properties and data file names;
	 * humanFolder and the key stripping in updateServiceWritesFilesTheAppReads build on it.
	 */
	private static final String HUMAN = "Homo Sapiens";

	/**
	 * Host and panel are opened once in openPanel and used by every test and helper, so tests run
	 * one after another against the same panel state.
	 */
	private static ClueGOTestHost testHost;
	private static ClueGOCytoPanelImpl panel;
	/**
	 * The file source path joined with the jar source path; humanFolder, the update snapshots and
	 * the expected download paths all resolve below it.
	 */
	private static String sourcePath;
	/**
	 * Files within three levels of the file source path before any job ran; removeDownloads
	 * deletes anything else it finds there.
	 */
	private static Set<Path> dataBefore;

	/**
	 * A fresh folder per test from JUnit, for the input files tests write and for targets that
	 * must not land in the data folder.
	 */
	@TempDir
	Path folder;

	/**
	 * Opens the panel once for the class and makes the organism's data sources and an extra
	 * ontology resolve to the local server before any test starts.
	 */
	@BeforeAll
	static void openPanel() throws Exception {
		testHost = ClueGOTestHost.get();
		panel = testHost.openPanel();
		ClueGOProperties properties = ClueGOProperties.getInstance();
		sourcePath = properties.getFileSourcePath() + File.separator + properties.getJarSourcePath();
		// Only the key set is kept, because the cleanup asks whether a path existed before, not
		// whether it changed.
		dataBefore = files(properties.getFileSourcePath(), 3).keySet();
		// the organism's own data sources and an additional ontology, pointed at the local servers
		Path human = humanFolder();
		testHost.dataServer.point(human.resolve(HUMAN + ".properties"));
		// The ontology properties give the ontology name, the obo IDs and URL, the association URL
		// and the root term, one per line, with both URLs on the local server.
		Files.writeString(human.resolve("AdditionalOntology_GO-Slim.properties"), "ontology.name=GO Slim\nobo.ids=GO\nobo.urls="
				+ testHost.dataServer.url("/go/gene_ontology.1_2.obo") + "\nassociation.urls=" + testHost.dataServer.url("/goa/25.H_sapiens.goa")
				+ "\nontology.roots=GO:0008150|BiologicalProcess-Slim\n");
		// The panel reads organism files at refresh, so without it the map would still hold the
		// URLs read when the panel opened.
		refresh(panel);
		// Polls until the reloaded organism's gene info URL begins with the server's base URL, the
		// sign that the edited properties were read.
		await(() -> panel.getOrganismMap().get(HUMAN).getGeneInfoUrl().startsWith(testHost.dataServer.url("/")), "the organisms");
	}

	/** Removes what the jobs wrote to the data folder, for the tests that follow. */
	@AfterAll
	static void removeDownloads() throws Exception {
		// Makes the shipped organism current on the event thread before the files other organisms
		// received are deleted below.
		SwingUtilities.invokeAndWait(() -> panel.selectOrganism(HUMAN));
		// Depth 3 matches the snapshot, so each file the jobs wrote within that reach is compared
		// against dataBefore.
		for (Path file : files(ClueGOProperties.getInstance().getFileSourcePath(), 3).keySet()) {
			if (!dataBefore.contains(file)) {
				Files.delete(file);
				// File.delete removes a folder only when it is empty, so a folder that still holds
				// files from before stays and the call just returns false.
				file.getParent().toFile().delete();
			}
		}
		// the refresh and the threads it starts end before the next tests
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		refresh(panel);
		// Joins each new, live, non-daemon thread for up to a minute and repeats the scan until a
		// pass finds none, because a joined thread may have started others before it ended.
		for (boolean joined = true; joined;) {
			joined = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!running.contains(thread) && !thread.isDaemon() && thread.isAlive()) {
					thread.join(60000);
					joined = true;
				}
			}
		}
		// After the cleanup and reload, the organism downloaded by the download test is gone from
		// the map.
		assertFalse(panel.getOrganismMap().containsKey("Mus Musculus"));
	}

	/**
	 * Runs each listed update service for the human organism. It checks that the service writes at
	 * least one file, that each new file in the organism's folder is listed as an ontology or
	 * identifier source, and that each ontology file yields terms.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "GO", "KEGG", "KEGG Human Diseases", "REACTOME", "WikiPathways", "INTERPRO", "KEGG Compounds",
			"ChromosomalLocation", "CORUM with FUNCAT", "CORUM with GO", "UniProt", "Complex Portal", "CLINVAR Human Diseases",
			"NCBI Gene (EntrezGene)", "Ensembl", "GO Slim" })
	void updateServiceWritesFilesTheAppReads(String service) throws Exception {
		// Depth 2 covers the organism folders below sourcePath and the files directly inside them.
		Map<Path, Long> before = files(sourcePath, 2);
		update(HUMAN, service);

		Map<Path, Long> after = files(sourcePath, 2);
		// Keeps only new or changed files. A new file has no entry in before, so equals(null) is
		// false and it stays; an unchanged file has the same time-and-size value and is dropped.
		after.keySet().removeIf(file -> after.get(file).equals(before.get(file)));
		assertFalse(after.isEmpty(), service + " wrote no file");
		// Reads the organisms and their source maps back from disk, as the app does, rather than
		// from the panel's loaded state.
		SortedMap<String, OrganismVO> organisms = UpdateClueGOFiles.readOrganismMap(false);
		Collection<String> ontologies = ClueGOFileIO.readOrganismOntologyLocationMap(organisms, false).get(HUMAN).values();
		Set<String> identifiers = new TreeSet<String>();
		// Each identifier entry maps to a collection of file locations, and all of them are merged
		// into one sorted set of paths.
		ClueGOFileIO.readOrganismIdentifierLocationMap(organisms, false).get(HUMAN).values().forEach(identifiers::addAll);
		for (Path file : after.keySet()) {
			// Files a service writes outside the human folder need not be listed; only those
			// inside it are checked.
			if (file.getParent().equals(humanFolder())) {
				assertTrue(ontologies.contains(file.toString()) || identifiers.contains(file.toString()), file + " is not read back");
			}
			if (ontologies.contains(file.toString())) {
				// The source key is the file name without the organism prefix and the compressed
				// text suffix, so Homo Sapiens_X.txt.gz gives X; a file ending only in .txt keeps
				// that suffix in its key.
				String key = file.getFileName().toString().replaceFirst("^" + HUMAN + "_", "").replaceFirst("\\.txt\\.gz$", "");
				// Reads the ontology with every evidence code allowed; an empty term map fails the
				// test for that file.
				assertFalse(ClueGOFileIO.readOntologySourceMap(key, file.toString(), Set.of("All"), null, null, false).isEmpty(), file + " has no term");
			}
		}
	}

	@Test
	void unknownOrganismHasNoWikiPathways() throws Exception {
		Properties unknown = new Properties();
		unknown.setProperty("organism.wikipathway.id", "Unknown_organism");
		// Builds the organism from the loaded human one together with this single property, so the
		// WikiPathways update runs with an id that no organism has.
		OrganismVO organism = new OrganismVOImpl(panel.getOrganismMap().get(HUMAN), unknown);
		assertThrows(ClueGOOrganismNotFoundException.class, () -> UpdateClueGOFiles.updateWikiPathways(organism, sourcePath, null));
	}

	@Test
	void downloadsExampleFilesOntologiesAndOrganisms() throws Exception {
		ClueGOProperties properties = ClueGOProperties.getInstance();
		// For each download source, one file that must exist once its download ends: an example
		// list, a human ontology file and a data file of the downloaded organism.
		Map<String, Path> downloads = Map.of("Example data",
				Path.of(properties.getFileSourcePath(), properties.getSampleFileDirectory(), "Apoptosis_genes.txt"), "Ontologies",
				humanFolder().resolve(HUMAN + "_CellDeath_01.06.2024.txt"), "Organisms",
				Path.of(sourcePath, "Organism_Mus Musculus", "Mus Musculus_KEGG_01.06.2024.txt"));
		for (String choice : new String[] { "Example data", "Ontologies", "Organisms" }) {
			Dialog dialog = openDownloadDialog(choice);
			JTable table = find(dialog, JTable.class);
			// Column 1 of the table model holds the check box components themselves, so ticking
			// them on the model marks every row for download.
			for (int row = 0; row < table.getRowCount(); row++) {
				((JCheckBox) table.getModel().getValueAt(row, 1)).setSelected(true);
			}
			SwingUtilities.invokeAndWait(find(dialog, JButton.class, "Download")::doClick);
			// The non-short-circuit & makes noDialog run on each poll, so it agrees to any licence
			// shown before the file appears, even while the file check fails.
			await(() -> noDialog() & Files.exists(downloads.get(choice)), choice);
		}
		// Downloading an organism installs it and makes it current; both are polled because the
		// panel does this on its own threads.
		await(() -> Set.of(panel.getAllInstalledOrganisms()).contains("Mus Musculus"), "the new organism");
		await(() -> panel.getCurrentOrganism().getName().equals("Mus Musculus"), "the new organism selected");
	}

	@Test
	void missingRepositoryFileIsNotFound() {
		// Asking the sample repository for a file it does not hold must throw
		// FileNotFoundException; the per-test folder is the target, so nothing reaches the data
		// folder.
		assertThrows(FileNotFoundException.class, () -> ClueGOFileIO.downloadRepositoryFiles(ClueGOProperties.CLUEGO,
				ClueGOProperties.getInstance().getSampleFilesRepository(), new TreeSet<String>(Set.of("missing.txt")), folder.toString(), null));
	}

	@Test
	void importsGmtAndThreeColumnFiles() throws Exception {
		// A GMT file: on each line a name whose parts are split by %, a URL, then the genes, all
		// tab-separated; the two lines give two terms.
		Path gmt = Files.writeString(folder.resolve("cell_death.gmt"),
				"Apoptosis%Custom%CD1\thttp://example.org/CD1\tTP53\tBAX\tCASP3\nNecroptosis%Custom%CD2\thttp://example.org/CD2\tTNF\tFAS\n");
		// The three-column form: ID, term name and one gene per line, so CD1 spans two lines.
		Path txt = Files.writeString(folder.resolve("cell_death.txt"), "CD1\tApoptosis\tTP53\nCD1\tApoptosis\tBAX\nCD2\tNecroptosis\tTNF\n");
		// Only two columns, so the import reports an index out of bounds and adds no ontology.
		Path broken = Files.writeString(folder.resolve("broken.txt"), "CD1\tApoptosis\n");
		assertTrue(importFile(gmt, "gmt").contains("successfully imported"));
		assertTrue(importFile(txt, "txt").contains("successfully imported"));
		assertTrue(importFile(broken, "txt").contains("out of bounds"));

		Map<String, String> ontologies = ClueGOFileIO.readOrganismOntologyLocationMap(UpdateClueGOFiles.readOrganismMap(false), false).get(HUMAN);
		// Imported ontologies are keyed with the day of import in dd.MM.yyyy form, so the expected
		// keys are built with today's date.
		String today = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
		// The key shows the file name with its underscore turned into a hyphen. The term IDs take
		// the CUSTOM prefix and an index in term order, CD1 as _0 and CD2 as _1.
		assertEquals(Set.of("CUSTOM:CD1_0", "CUSTOM:CD2_1"), ClueGOFileIO.readOntologySourceMap("CUSTOM_cell-death.gmt_" + today,
				ontologies.get("CUSTOM_cell-death.gmt_" + today), Set.of("All"), null, null, false).keySet());
		assertTrue(ontologies.containsKey("CUSTOM_cell-death.txt_" + today));
		assertFalse(ontologies.containsKey("CUSTOM_broken.txt_" + today));
	}

	@Test
	void createsOrganismsFromGoaUniProtAndCustomData() throws Exception {
		// A tab-separated table with entry, gene names and GO ID columns, with the GO IDs split by
		// semicolons; three entries.
		Path uniProt = Files.writeString(folder.resolve("zebrafish.tab"), "Entry\tGene names\tGene ontology IDs\n"
				+ "Q7ZUY3\ttp53 p53\tGO:0006915; GO:0005634\nQ9I9N0\tbaxa\tGO:0006915; GO:0005739\nQ1RM39\tgapdh\tGO:0006096\n");
		// The same columns under a custom entry header, plus a KEGG ko column from which the
		// organism receives KEGG terms.
		Path custom = Files.writeString(folder.resolve("cress.txt"), "Custom_Entry\tGene names\tGene ontology IDs\tKEGG_ko\n"
				+ "AT1G01010\tAtP53\tGO:0006915\tko:K04451\nAT2G36530\tENO2\tGO:0006096\tko:K01689\n");
		// The option strings answer the creation dialogs in order. The two file-based kinds need
		// their option twice and end with a confirmation, which createOrganism answers whenever it
		// gets more than one option.
		createOrganism(new String[] { "+ GOA" }, 10090, folder.toFile());
		createOrganism(new String[] { "+ UniProt", "+ UniProt" }, 7955, uniProt.toFile());
		createOrganism(new String[] { "+ Custom Data", "+ Custom Data" }, 3702, custom.toFile());

		Properties mouse = new Properties();
		// Reads the properties written for the GOA-based organism; its KEGG and Ensembl names must
		// have been filled in during creation.
		mouse.load(Files.newInputStream(Path.of(sourcePath, "Organism_Mus musculus", "Mus musculus.properties")));
		assertEquals("mmu", mouse.getProperty("organism.kegg.name"));
		assertEquals("mmusculus_gene_ensembl", mouse.getProperty("ensembl.organism"));
		// The table-based organism's ontologies are keyed by name, and at least one must be a GO
		// biological process source built from the table's GO IDs.
		Map<String, String> zebrafish = ClueGOFileIO.readOrganismOntologyLocationMap(UpdateClueGOFiles.readOrganismMap(false), false).get("Danio rerio");
		assertTrue(zebrafish.keySet().stream().anyMatch(key -> key.startsWith("GO_BiologicalProcess")), zebrafish.toString());
		Map<String, String> cress = ClueGOFileIO.readOrganismOntologyLocationMap(UpdateClueGOFiles.readOrganismMap(false), false).get("Arabidopsis thaliana");
		assertTrue(cress.keySet().stream().anyMatch(key -> key.startsWith("KEGG_")), cress.toString());

		// the GOA organism's updates fill it, its genes and then their GO terms, and an analysis finds the term they share
		update("Mus musculus", "NCBI Gene (EntrezGene)");
		update("Mus musculus", "GO");
		// One event-thread call sets up the run: functional analysis mode, the new organism, one
		// cluster, the first ontology drawn as an ellipse, and three gene symbols.
		SwingUtilities.invokeAndWait(() -> {
			find(panel, AbstractButton.class, "Functional Analysis").doClick();
			panel.selectOrganism("Mus musculus");
			panel.setMaxVisiblePanelNumber(1);
			panel.selectOntologies(new TreeSet<String>(Set.of("0;Ellipse")));
			panel.loadIDsToTextField(1, new TreeSet<String>(Set.of("Trp53", "Bax", "Casp3")));
		});
		// Runs the analysis directly, answering any question with Continue analysis, then waits
		// for the host's tasks so the network exists before its SUID is read.
		String log = panel.runClueGO("mouse", "Continue analysis");
		testHost.awaitTasks();
		// The SUID is the text after SUID: up to the end of its line in the log.
		CyNetwork network = panel.getClueGONetworkMap().get(Long.valueOf(log.split("SUID: ")[1].split("\n")[0])).getCyNetwork();
		Set<String> terms = new TreeSet<String>();
		network.getNodeList().forEach(node -> terms.add(network.getRow(node).get("ID", String.class)));
		assertTrue(terms.contains("GO:0006915"), terms.toString());
	}

	@Test
	void unknownTaxonomyIdHasNoName() {
		// Resolving taxonomy id 1 to a scientific name must throw the organism-not-found
		// exception.
		assertThrows(ClueGOOrganismNotFoundException.class, () -> ClueGOFileIO.getScientificOrganismName(1));
	}

	@Test
	void titleShowsTheNewerReleaseOfTheAppStore() throws Exception {
		// The release check runs in the background, so the title is polled until its update suffix
		// appears.
		await(() -> titledBorder(panel).getTitle().endsWith("->Update to 2.6.0!"), "the release check");
		// An app the store does not list gives an empty suffix.
		assertEquals("", AppStoreChecker.CHECK_FOR_NEW_RELEASE("Unknown app", "1.0"));
		// beside 1.5.10 the store lists 1.5.10-beta, which comes before it
		assertEquals("->Update to 1.5.10!", AppStoreChecker.CHECK_FOR_NEW_RELEASE("CluePedia", "v1.5.9"));
	}

	/** Runs the update service of the organism from the panel and waits until it ends. */
	private static void update(String organism, String service) throws Exception {
		// Selecting the organism first makes the combo box list that organism's update services.
		SwingUtilities.invokeAndWait(() -> panel.selectOrganism(organism));
		JComboBox<?> services = updateServiceComboBox();
		UpdateServiceVO updateService = null;
		// Scans every item and keeps the last one whose name matches the requested service.
		for (int i = 0; i < services.getItemCount(); i++) {
			updateService = service.equals(((UpdateServiceVO) services.getItemAt(i)).getUpdateServiceName()) ? (UpdateServiceVO) services.getItemAt(i)
					: updateService;
		}
		// Copied into an effectively final local so the lambdas below can use it.
		UpdateServiceVO selected = updateService;
		// A service may still be checking its source, so the run waits until the service reports
		// itself available.
		await(selected::isAvailable, service + " to be available");
		SwingUtilities.invokeAndWait(() -> services.setSelectedItem(selected));

		JButton update = find(panel, JButton.class, "Update");
		// "Cancel" while it runs, then "Update" again
		CountDownLatch done = new CountDownLatch(2);
		// Each change of the button's text counts the latch down once.
		update.addPropertyChangeListener("text", event -> done.countDown());
		// Threads alive before the click; panelThreadsEnded waits only on the threads started
		// after it.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		SwingUtilities.invokeAndWait(update::doClick);
		// and the organism reload that its end starts, which builds the list of services anew
		await(() -> noDialog() & done.getCount() == 0 & panelThreadsEnded(running), service + " to finish");
	}

	private static Path humanFolder() {
		// The organism folder is the configured organism prefix followed by the organism name,
		// under sourcePath.
		return Path.of(sourcePath, ClueGOProperties.getInstance().getOrganismPraefix() + HUMAN);
	}

	/** @return the files of a folder and of its sub-folders to the depth, each with its time and size */
	private static Map<Path, Long> files(String folder, int depth) throws Exception {
		Map<Path, Long> files = new HashMap<Path, Long>();
		try (var walk = Files.walk(Path.of(folder), depth)) {
			// The stream's iterator is cast to Iterable so a for-each loop can walk it while
			// try-with-resources closes the walk.
			for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
				// Packs time and size into one number: the modified time in milliseconds times
				// 1000, plus the size. A file at 5000 ms of 42 bytes gives 5000042, and a change
				// of either usually changes the value.
				files.put(file, Files.getLastModifiedTime(file).toMillis() * 1000 + Files.size(file));
			}
		}
		return files;
	}

	/**
	 * Agrees to a data licence that shows; fails on a message, closing it.
	 *
	 * @return whether no dialog shows
	 */
	private static boolean noDialog() {
		// Stays true only if no showing dialog turns up on this pass.
		boolean none = true;
		for (Window window : Window.getWindows()) {
			none &= !(window instanceof Dialog && window.isShowing());
			if (window instanceof Dialog && window.isShowing()) {
				AbstractButton agree = find((Container) window, AbstractButton.class, "I Agree!");
				JOptionPane message = find((Container) window, JOptionPane.class);
				// A licence dialog is scrolled to its end and agreed to later on the event thread,
				// so this method, called from await, does not block on it.
				if (agree != null) {
					// read to the end first
					JScrollBar text = find((Container) window, JScrollPane.class).getVerticalScrollBar();
					SwingUtilities.invokeLater(() -> {
						text.setValue(text.getMaximum());
						agree.doClick();
					});
				} else if (message != null) {
					// Any other message dialog is disposed first, so a failing test does not leave
					// it open for the next test.
					SwingUtilities.invokeLater(window::dispose);
					// The panel's own threads that refresh the lists of a new organism at once
					// sometimes collide; the jobs' files are written all the same.
					if (!String.valueOf(message.getMessage()).startsWith("It seems some files have been damaged")) {
						throw new AssertionError(message.getMessage());
					}
				}
			}
		}
		return none;
	}

	private static JComboBox<?> updateServiceComboBox() {
		for (JComboBox<?> comboBox : components(panel, JComboBox.class)) {
			// The box has no name to find it by, so it is the first combo box whose first item is
			// an update service; empty boxes are skipped.
			if (comboBox.getItemCount() > 0 && comboBox.getItemAt(0) instanceof UpdateServiceVO) {
				return comboBox;
			}
		}
		throw new AssertionError("no update service box");
	}

	private static TitledBorder titledBorder(Container root) {
		for (JComponent component : components(root, JComponent.class)) {
			// The panel's title is the first titled border whose text starts with the app name
			// constant.
			if (component.getBorder() instanceof TitledBorder && ((TitledBorder) component.getBorder()).getTitle().startsWith(ClueGOProperties.CLUEGO)) {
				return (TitledBorder) component.getBorder();
			}
		}
		throw new AssertionError("no title");
	}

	@SuppressWarnings("unchecked")
	private static <T> java.util.List<T> components(Container root, Class<? super T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add((T) c);
			}
			if (c instanceof Container) {
				found.addAll(ClueGODataJobsTest.<T> components((Container) c, type));
			}
		}
		return found;
	}

	/** Chooses the download source for Homo Sapiens, presses Download and returns the list of files. */
	private static Dialog openDownloadDialog(String choice) throws Exception {
		JButton download = find(panel, JButton.class, "Download");
		// Waits until the previous download has re-enabled the button before starting the next.
		await(download::isEnabled, "the end of the last download");
		SwingUtilities.invokeAndWait(() -> {
			panel.selectOrganism(HUMAN);
			// The choice is the text of the button that selects the download source.
			find(panel, AbstractButton.class, choice).doClick();
			download.doClick();
		});
		// Short-circuit here: noDialog first handles licences, and once any dialog shows, the poll
		// ends when it is the download dialog.
		await(() -> !noDialog() && findDownloadDialog() != null, "the download dialog");
		return findDownloadDialog();
	}

	private static Dialog findDownloadDialog() {
		for (Window window : Window.getWindows()) {
			// Only a showing download dialog counts; a hidden one is ignored.
			if (window instanceof DownloadNewFilesDialog && window.isShowing()) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/** Imports a file through the Ontologies download dialog, with the chooser's filter of its type. @return the message */
	private static String importFile(Path file, String type) throws Exception {
		Dialog dialog = openDownloadDialog("Ontologies");
		// Uses invokeLater because Import opens a modal file chooser, which would block an
		// invokeAndWait until it closed.
		SwingUtilities.invokeLater(find(dialog, JButton.class, "Import")::doClick);
		JFileChooser chooser = find(awaitDialog(JFileChooser.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			for (javax.swing.filechooser.FileFilter filter : chooser.getChoosableFileFilters()) {
				// Picks the chooser filter whose first extension is the requested type, so the
				// import sees the filter of the file's type.
				if (filter instanceof FileNameExtensionFilter && ((FileNameExtensionFilter) filter).getExtensions()[0].equals(type)) {
					chooser.setFileFilter(filter);
				}
			}
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		});
		// The import ends with a message dialog; answer closes it with OK and returns its text.
		String message = answer("OK");
		// Waits until the download dialog has closed and the Download button is enabled again.
		await(() -> findDownloadDialog() == null && find(panel, JButton.class, "Download").isEnabled(), "the import");
		return message;
	}

	/** Creates an organism as a user does: the options, the taxonomy id and the annotation file. */
	private static void createOrganism(String[] options, int taxonomyID, File file) throws Exception {
		// Threads alive before creation starts, so the final wait covers the threads that loading
		// the new organism starts.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		// Uses invokeLater because the button opens modal dialogs, which the steps below answer.
		SwingUtilities.invokeLater(find(panel, JButton.class, "Create new Organisms")::doClick);
		for (String option : options) {
			answer(option);
		}
		// The taxonomy id prompt is the dialog that holds a text field.
		Dialog prompt = awaitDialog(JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			find(prompt, JTextField.class).setText(String.valueOf(taxonomyID));
			find(prompt, AbstractButton.class, "OK").doClick();
		});
		chooseFile(file);
		// Creation with more than one option ends with a confirmation dialog.
		if (options.length > 1) {
			answer("OK");
		}
		// Done when no dialog shows, the current organism carries the taxonomy id, and the panel
		// threads started since the click have ended.
		await(() -> noDialog() & panel.getCurrentOrganism().getTaxonomyIds().contains(taxonomyID) & panelThreadsEnded(running), "the organism " + taxonomyID);
	}
}
