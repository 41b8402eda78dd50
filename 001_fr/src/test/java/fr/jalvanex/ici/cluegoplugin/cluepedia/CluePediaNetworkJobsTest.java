package fr.jalvanex.ici.cluegoplugin.cluepedia;

import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.B_CELL_GENES;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.NK_CELL_GENES;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.answer;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.awaitDialog;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.awaitTrue;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.button;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.call;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.choose;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.click;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.clickAndWait;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.components;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.copy;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.dismiss;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.lines;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.node;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.select;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.shownInteractions;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.tab;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.tick;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.type;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.visible;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.FisherExactTest;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import stubs.host.NetworkViewImpl;

/**
 * The add-on's jobs on a result network of the main app: each test runs its own analysis of the
 * B-cell list and drives the add-on's tab, context menus and dialogs as a user does.
 */
class CluePediaNetworkJobsTest {

	private static AddOnFixture fixture;

	@BeforeAll
	static void start() throws Exception {
		fixture = AddOnFixture.get();
	}

	private static TreeSet<String> set(String... entries) {
		return new TreeSet<String>(Arrays.asList(entries));
	}

	/**
	 * Finds the functions enriched in this gene, from its menu, with a p-value threshold of 1 and
	 * the further settings given, and waits for them.
	 */
	private static void findFunctions(ClueGONetwork network, String gene, Consumer<Dialog> settings) throws Exception {
		select(network, gene);
		click(fixture.menuItem(network.getNetworkView(), node(network, gene), "Find New Associated Genes For This Node"));
		Dialog dialog = awaitDialog(d -> "CluePedia Gene Enrichment".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			components(dialog, JComboBox.class).get(0).setSelectedItem("Functions");
			components(dialog, JSpinner.class).get(0).setValue(1.0);
			settings.accept(dialog);
		});
		click(button(dialog, "Start"));
		awaitTrue(() -> !dialog.isShowing());
		fixture.awaitTasks();
	}

	/** Enriches the network from this gene with the tab's Enrich button and the dialog's defaults, and waits. */
	private static void enrich(ClueGONetwork network, CluePediaTabImpl tab, String gene) throws Exception {
		select(network, gene);
		click((AbstractButton) call(tab, "getEnrichNetworkButton"));
		Dialog dialog = awaitDialog(d -> "CluePedia Gene Enrichment".equals(d.getTitle()));
		click(button(dialog, "Start"));
		awaitTrue(() -> !dialog.isShowing());
		fixture.awaitTasks();
	}

	/** Removes through the tab's remove dialog with the option given, and waits for the removal. */
	private static void remove(CluePediaTabImpl tab, String option) throws Exception {
		click((AbstractButton) call(tab, "getRemoveGenesButton"));
		Dialog dialog = awaitDialog(d -> "CluePedia Remove Gene Enrichment".equals(d.getTitle()));
		click(button(dialog, option));
		click(button(dialog, "Remove"));
		awaitTrue(() -> !dialog.isShowing());
		fixture.awaitTasks();
	}

	private static List<CyNode> visibleNodes(ClueGONetwork network) {
		return network.getCyNetwork().getNodeList().stream()
				.filter(node -> Boolean.TRUE.equals(network.getNetworkView().getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE))).collect(Collectors.toList());
	}

	/** The UNIQUE_IDs of the network's gene–term edges, sorted, one entry per edge. */
	private static List<String> geneTermEdges(ClueGONetwork network) {
		CyNetwork cyNetwork = network.getCyNetwork();
		return cyNetwork.getEdgeList().stream().map(edge -> cyNetwork.getRow(edge).get("UNIQUE_ID", String.class))
				.filter(id -> id != null && id.contains("(gene-term)")).sorted().collect(Collectors.toList());
	}

	/**
	 * After an analysis the add-on's tab joins the result, its node, edge and network menus
	 * offer their jobs, and a reopened session brings the tab back with its edge-file selection.
	 */
	@Test
	void tabAndMenusJoinEachResultAndComeBackWithASession() throws Exception {
		ClueGONetwork network = fixture.analyse("Session", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		JTabbedPane result = (JTabbedPane) tab.getParent();
		assertEquals("CluePedia", result.getTitleAt(result.indexOfComponent(tab)));
		select(network, "930");
		CyNetworkView view = network.getNetworkView();
		assertNotNull(fixture.menuItem(view, node(network, "930"), "Find New Associated Genes For This Node"));
		assertNotNull(fixture.menuItem(view, node(network, "GO:0042113"), "Create CluePedia Nested Network"));
		assertNotNull(fixture.menuItem(view, network.getCyNetwork().getEdgeList().get(0), "Show correlation plot"));
		assertNotNull(fixture.menuItem(view, null, "Enrich ClueGO Network"));

		tick((JTable) call(tab, "getAdditionalEdgesSelectionTable"), "ppi.txt");
		File folder = Files.createTempDirectory("session").toFile();
		fixture.panel.saveClueGOSession(folder.getAbsolutePath() + File.separator, "Session");
		fixture.panel.openClueGOSession(folder.getAbsolutePath() + File.separator, "Session");
		fixture.awaitTasks();
		ClueGONetwork restored = fixture.network("Session");
		assertNotSame(network, restored);
		assertEquals(set("ppi.txt"), tab(restored).getSelectedEdgeFiles().keySet());
	}

	/** Interactions of the ticked edge files, filtered by score threshold, union/intersection and the gene toggles; a score's edge style changed. */
	@Test
	void showsAndFiltersInteractionsOfTheSelectedEdgeFiles() throws Exception {
		ClueGONetwork network = fixture.analyse("Interactions", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		JTable files = call(tab, "getAdditionalEdgesSelectionTable");
		JTable scores = call(tab, "getAdditionalEdgeScoreSelectionTable");
		AbstractButton update = call(tab, "getLoadAdditionalEdgesButton");

		tick(files, "ppi.txt");
		tick(scores, "experiments");
		clickAndWait(update);
		fixture.awaitTasks();
		// CD22-LYN scores 0.3, under the file's threshold 0.5; SYK is no initial gene
		assertEquals(set("CD19-CD79A experiments", "CD79A-CD79B experiments"), shownInteractions(network));

		JSpinner threshold = (JSpinner) scores.getValueAt(0, 2);
		SwingUtilities.invokeAndWait(() -> threshold.setValue(0.2));
		tick(files, "coexpression.txt");
		tick(scores, "coexpression");
		clickAndWait(update);
		fixture.awaitTasks();
		// union (the default): the edges of both files
		assertEquals(set("BLNK-BTK coexpression", "CD19-CD79A coexpression", "CD19-CD79A experiments", "CD79A-CD79B experiments",
				"LYN-CD22 experiments"), shownInteractions(network));

		clickAndWait((AbstractButton) call(tab, "getIntersectionSelectionToggleButton"));
		clickAndWait(update);
		fixture.awaitTasks();
		assertEquals(set("CD19-CD79A coexpression", "CD19-CD79A experiments"), shownInteractions(network));

		clickAndWait((AbstractButton) call(tab, "getUnionSelectionToggleButton"));
		// the edge style dialog of the score, from a click on its colour (rows by name: coexpression, experiments)
		SwingUtilities.invokeLater(() -> {
			scores.changeSelection(1, 3, false, false);
			scores.dispatchEvent(new MouseEvent(scores, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		Dialog style = awaitDialog(d -> "CluePedia Change Edge Style".equals(d.getTitle()));
		// the line of positive scores, solid so far
		SwingUtilities.invokeAndWait(() -> components(style, JComboBox.class).stream().filter(box -> box.getSelectedItem() == LineTypeVisualProperty.SOLID)
				.findFirst().get().setSelectedItem(LineTypeVisualProperty.DOT));
		click(button(style, "Apply"));
		awaitTrue(() -> !style.isShowing());
		fixture.awaitTasks();
		CyEdge experiments = network.getCyNetwork().getEdgeList().stream()
				.filter(e -> "experiments".equals(network.getCyNetwork().getRow(e).get("edge-label", String.class))).findFirst().get();
		assertEquals(LineTypeVisualProperty.DOT, network.getNetworkView().getEdgeView(experiments).getVisualProperty(BasicVisualLexicon.EDGE_LINE_TYPE));

		clickAndWait((AbstractButton) call(tab, "getShowAllAssociatedGenesFromTermToggleButton"));
		fixture.awaitTasks();
		// every interactor of the initial genes: SYK from the terms' genes
		assertEquals(set("BLK-SYK experiments", "BLNK-BTK coexpression", "CD19-CD79A coexpression", "CD19-CD79A experiments",
				"CD79A-CD79B experiments", "LYN-CD22 experiments"), shownInteractions(network));
		// the threshold is the file's for every result
		SwingUtilities.invokeAndWait(() -> threshold.setValue(0.5));
	}

	/** The network menu's update and the tab's fail, with the reason, on a ticked edge file none of whose identifiers the organism knows. */
	@Test
	void updateFailsOnAnEdgeFileOfUnknownIdentifiers() throws Exception {
		ClueGONetwork network = fixture.analyse("Unknown IDs", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		File unknown = new File(fixture.organismFolder, "unknown.txt");
		Files.write(unknown.toPath(), Arrays.asList("AdditionalEdges#protein1\tprotein2\tSCORE|unknown|0.5\tEDGE_INFO|source", "XQ1\tXQ2\t0.9\tlab"));
		try {
			fixture.panel.updateOrganismAdditionalEdgesLocationMap();
			tab.updateAdditionalEdgesTable();
			JTable files = call(tab, "getAdditionalEdgesSelectionTable");
			tick(files, "unknown.txt");
			click(fixture.menuItem(network.getNetworkView(), null, "Update ClueGO Network"));
			assertTrue(dismiss("Task failed").contains("None of the identifiers in the edge file"));
			// the failed file is unticked; ticked again, the tab's button fails on it too
			tick(files, "unknown.txt");
			click((AbstractButton) call(tab, "getLoadAdditionalEdgesButton"));
			assertTrue(dismiss("Load Edge Files Error!").contains("None of the identifiers in the edge file"));
		} finally {
			unknown.delete();
			fixture.panel.updateOrganismAdditionalEdgesLocationMap();
		}
	}

	/**
	 * An interaction file of one's own is imported as an edge file (scores filtered by their
	 * absolute value) and ticked in the tab; a file with a single column is refused.
	 */
	@Test
	void importsAnInteractionFileOfOnesOwn() throws Exception {
		ClueGONetwork network = fixture.analyse("Imported", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		File input = Files.createTempDirectory("input").toFile();
		clickAndWait((AbstractButton) call(tab, "addCustomFileRadioButton"));
		click((AbstractButton) call(tab, "getDownloadButton"));
		Dialog dialog = awaitDialog(d -> "CluePedia Interaction File Import".equals(d.getTitle()));

		click(button(dialog, "Open"));
		choose(copy("one-column.txt", input));
		assertTrue(dismiss("File format error!").contains("only 1 column"));

		click(button(dialog, "Open"));
		choose(copy("interactions.txt", input));
		awaitTrue(() -> button(dialog, "Import").isShowing());
		click(button(dialog, "Import"));
		awaitTrue(() -> button(dialog, "Add").isShowing());
		clickAndWait(button(dialog, "Filter out ->"));
		SwingUtilities.invokeAndWait(() -> components(dialog, JSpinner.class).get(0).setValue(0.5f));
		click(button(dialog, "Add"));

		String written = "interactions.txt_" + CluePediaFileIO.DATE_FORMAT.format(new Date()) + ".gz";
		awaitTrue(() -> tab.getSelectedEdgeFiles().containsKey(written));
		assertEquals(Arrays.asList("AdditionalEdges#Target\tSource\tSCORE|affinity_interactions.txt", "CD19\tCD79A\t0.9", "CD22\tLYN\t-0.6"),
				lines(new File(fixture.organismFolder, written)));
	}

	/**
	 * The selected gene's interactors from the ticked edge files join the network; and, from a
	 * gene's menu, the functions enriched in it, by Fisher's test against all annotated genes, with
	 * the correction counting every tested term (two of them tie).
	 */
	@Test
	void enrichesTheNetworkWithAssociatedGenesOrFunctions() throws Exception {
		// terms of 10 genes or more show only the list's genes: SYK has an edge to one of its three terms
		int maxGenes = ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow();
		ClueGOProperties.getInstance().setMaxNumberOfGenesPerTermToShow(10);
		ClueGONetwork network;
		try {
			network = fixture.analyse("Interactors", B_CELL_GENES);
		} finally {
			ClueGOProperties.getInstance().setMaxNumberOfGenesPerTermToShow(maxGenes);
		}
		CluePediaTabImpl tab = tab(network);
		tick((JTable) call(tab, "getAdditionalEdgesSelectionTable"), "ppi.txt");
		tick((JTable) call(tab, "getAdditionalEdgeScoreSelectionTable"), "experiments");
		clickAndWait((AbstractButton) call(tab, "getLoadAdditionalEdgesButton"));
		fixture.awaitTasks();
		List<String> edges = geneTermEdges(network);
		enrich(network, tab, "640");
		// BLK's interactor SYK, a gene of a term so far
		assertEquals(set("6850"), network.getAddedNewAssociatedNodesMap().keySet());
		assertEquals("ASSOCIATED_NEW_GENE", network.getCyNetwork().getRow(node(network, "6850")).get("OverViewTerm", String.class));
		assertTrue(shownInteractions(network).contains("BLK-SYK experiments"));
		// one edge per gene and term, and after the removal the edges as before
		List<String> enriched = geneTermEdges(network);
		assertEquals(new TreeSet<String>(enriched).size(), enriched.size());
		remove(tab, "All Enriched Terms/Genes/miRs");
		assertEquals(edges, geneTermEdges(network));

		ClueGONetworkImpl nk = (ClueGONetworkImpl) fixture.analyse("Functions", NK_CELL_GENES);
		fixture.panel.setMinMaxOntologyLevels(2, 8, false);
		try {
			findFunctions(nk, "3002", functions -> components(functions, JSpinner.class).get(3).setValue(5));
		} finally {
			fixture.panel.setMinMaxOntologyLevels(3, 8, false);
		}
		// GZMB (1 of 1 selected gene) in terms of 7, 7 and 24 of the 48 annotated genes: 3 tests
		double p7 = FisherExactTest.test(1, 0, 6, 41, FisherExactTest.TWO_TAILED, false, false);
		assertEquals(7.0 / 48, p7, 1e-12);
		SortedMap<String, Double> pValues = new TreeMap<String, Double>();
		for (ClueGOTermVO term : nk.getAddedNewClueGOTermMap().values()) {
			pValues.put(term.getGoIDString(), term.getTermPvalue());
			assertEquals(3, term.getNumberOfTermTests(), term.getGoIDString());
		}
		// GO:0006955 (p = 1) fails the threshold once corrected
		assertEquals(Map.of("GO:0006915", p7, "GO:0012501", p7), pValues);
	}

	/** With an edge file of actions, one row of which ends before its last action column, the enrichment adds the other rows' interactors. */
	@Test
	void enrichesFromActionsWhenARowEndsBeforeItsLastActionColumn() throws Exception {
		File actions = copy("actions.txt", fixture.organismFolder);
		try {
			ClueGONetwork network = fixture.analyse("Actions", B_CELL_GENES);
			CluePediaTabImpl tab = tab(network);
			tick((JTable) call(tab, "getAdditionalEdgesSelectionTable"), "actions.txt");
			tick((JTable) call(tab, "getAdditionalEdgeActionSelectionTable"), "activation");
			clickAndWait((AbstractButton) call(tab, "getLoadAdditionalEdgesButton"));
			fixture.awaitTasks();
			// BLK-SYK has all action columns, BLK-LYN no action score
			enrich(network, tab, "640");
			assertEquals(set("6850"), network.getAddedNewAssociatedNodesMap().keySet());
		} finally {
			actions.delete();
			fixture.panel.updateOrganismAdditionalEdgesLocationMap();
		}
	}

	/** Genes typed in join the network (an unknown one is reported); then the selected one, and the rest with the functions found for one, are removed. */
	@Test
	void addsTypedGenesAndRemovesThem() throws Exception {
		ClueGONetwork network = fixture.analyse("Typed genes", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		click((AbstractButton) call(tab, "getAddGenesButton"));
		Dialog add = awaitDialog(d -> "Add Genes to ClueGO Network".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> components(add, JTextArea.class).get(0).setText("TP53, FAS;P53\nNOTAGENE"));
		click(button(add, "Add"));
		assertEquals("Not found: [NOTAGENE]", dismiss("Genes not found!"));
		awaitTrue(() -> !add.isShowing());
		fixture.awaitTasks();
		assertEquals(set("355", "7157"), network.getAddedNewAssociatedNodesMap().keySet());
		assertEquals(2, network.getCyNetwork().getNodeList().stream().filter(n -> "ASSOCIATED_NEW_GENE".equals(network.getCyNetwork().getRow(n).get("OverViewTerm", String.class))).count());

		select(network, "7157");
		remove(tab, "All Selected Terms/Genes/miRs");
		assertNull(node(network, "7157"));
		assertNotNull(node(network, "355"));

		// FAS's functions join too; FAS, one of their genes, goes with them
		findFunctions(network, "355", functions -> {});
		assertFalse(((ClueGONetworkImpl) network).getAddedNewClueGOTermMap().isEmpty());

		remove(tab, "All Enriched Terms/Genes/miRs");
		assertNull(node(network, "355"));
		assertTrue(network.getAddedNewAssociatedNodesMap().isEmpty());
		assertNotNull(node(network, "930"));
	}

	/** The genes selected in one result are added to another result network. */
	@Test
	void copiesSelectedGenesToAnotherResultNetwork() throws Exception {
		ClueGONetwork nk = fixture.analyse("Target", NK_CELL_GENES);
		ClueGONetwork network = fixture.analyse("Added genes", B_CELL_GENES);
		// the source network, showing all genes, stays as it is
		clickAndWait((AbstractButton) call(tab(network), "getShowAllGenesToggleButton"));
		fixture.awaitTasks();
		select(network, "930", "973");
		List<CyNode> shown = visibleNodes(network);
		click(fixture.menuItem(network.getNetworkView(), null, "Add Genes to Another Available ClueGO Network"));
		Dialog dialog = awaitDialog(d -> d.getTitle().startsWith("CluePedia Add Selected Nodes To Other"));
		SwingUtilities.invokeAndWait(() -> components(dialog, JComboBox.class).get(0).setSelectedItem(nk));
		click(button(dialog, "Add"));
		awaitTrue(() -> !dialog.isShowing());
		fixture.awaitTasks();
		assertEquals(set("930", "973"), nk.getAddedNewAssociatedNodesMap().keySet());
		assertEquals("CD19", nk.getCyNetwork().getRow(node(nk, "930")).get("ID", String.class));
		assertEquals(shown, visibleNodes(network));
	}

	/** The terms of an ontology file of one's own, and the GO parents of the terms up to the root, join the network. */
	@Test
	void addsFunctionsFromAFileAndParentsUpToTheRoot() throws Exception {
		ClueGONetwork network = fixture.analyse("Own ontology", B_CELL_GENES);
		click(fixture.menuItem(network.getNetworkView(), null, "Add Functions to ClueGO Network"));
		choose(copy("functions.txt", Files.createTempDirectory("input").toFile()));
		fixture.awaitTasks();
		assertEquals("B cell markers", network.getCyNetwork().getRow(node(network, "CUSTOM:1")).get("Term", String.class));
		assertNotNull(node(network, "CUSTOM:2"));

		// B cell proliferation is_a B cell activation is_a lymphocyte activation is_a immune system process is_a biological_process
		assertNull(node(network, "GO:0046649"));
		clickAndWait((AbstractButton) call(tab(network), "getAddOntologyRelationsUpToRootToggleButton"));
		fixture.awaitTasks();
		for (String parent : new String[] { "GO:0046649", "GO:0002376", "GO:0008150" }) {
			assertNotNull(node(network, parent), parent);
		}
		assertNull(node(network, "GO:0008152"));
	}

	/** A term's genes shown and hidden; a nested network of a term's genes created, gone to and deleted. */
	@Test
	void showsATermsGenesAndNestsThemInANetwork() throws Exception {
		ClueGONetwork network = fixture.analyse("Term genes", B_CELL_GENES);
		CyNetworkView view = network.getNetworkView();
		// antigen receptor-mediated signaling pathway: LCK is one of its genes, not of the list
		CyNode term = node(network, "GO:0050851");
		assertFalse(visible(network, "3932"));
		// shown with the toggles as a run leaves them (terms only), and under the associated genes'
		click(fixture.menuItem(view, term, "Show All Genes from Node"));
		fixture.awaitTasks();
		assertTrue(visible(network, "3932"));
		// joined to the term by its one edge
		List<CyEdge> edges = network.getCyNetwork().getConnectingEdgeList(term, node(network, "3932"), CyEdge.Type.ANY);
		assertEquals(1, edges.size());
		assertTrue(view.getEdgeView(edges.get(0)).getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE));
		clickAndWait((AbstractButton) call(tab(network), "getShowAssociatedOnlyGenesToggleButton"));
		fixture.awaitTasks();
		assertTrue(visible(network, "930"));
		assertTrue(visible(network, "3932"));
		// adaptive immune response shares CD3E and CD4 with it: they stay while one of the two is shown
		CyNode shared = node(network, "GO:0002250");
		click(fixture.menuItem(view, shared, "Show All Genes from Node"));
		fixture.awaitTasks();
		click(fixture.menuItem(view, term, "Hide All Genes from Node"));
		fixture.awaitTasks();
		assertFalse(visible(network, "3932"));
		assertTrue(visible(network, "930"));
		assertTrue(visible(network, "916"));
		click(fixture.menuItem(view, shared, "Hide All Genes from Node"));
		fixture.awaitTasks();
		assertFalse(visible(network, "916"));

		click(fixture.menuItem(view, term, "Create CluePedia Nested Network"));
		fixture.awaitTasks();
		CyNetwork nested = term.getNetworkPointer();
		assertNotNull(nested);
		// the term's 13 genes
		assertEquals(13, nested.getNodeList().size());
		click(fixture.menuItem(view, term, "Go to CluePedia Nested Network"));
		awaitTrue(() -> fixture.panel.getCurrentClueGONetwork() != null && fixture.panel.getCurrentClueGONetwork().getCyNetwork() == nested);
		click(fixture.menuItem(view, term, "Delete CluePedia Nested Network"));
		answer("Yes");
		awaitTrue(() -> views().getNetworkViews(nested).isEmpty());
	}

	/** Groups of the selected nodes and edges written as files, the network refreshed from the menu, edges bundled. */
	@Test
	void groupsRefreshesAndBundles() throws Exception {
		ClueGONetwork network = fixture.analyse("Groups", B_CELL_GENES);
		CyNetworkView view = network.getNetworkView();
		CluePediaTabImpl tab = tab(network);
		tick((JTable) call(tab, "getAdditionalEdgesSelectionTable"), "ppi.txt");
		tick((JTable) call(tab, "getAdditionalEdgeScoreSelectionTable"), "experiments");
		click(fixture.menuItem(view, null, "Update ClueGO Network"));
		fixture.awaitTasks();
		assertTrue(shownInteractions(network).containsAll(set("CD19-CD79A experiments", "CD79A-CD79B experiments")));
		CyNode cd19 = node(network, "930");
		double x = view.getNodeView(cd19).getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
		click(fixture.menuItem(view, null, "Update ClueGO Network Without Layout"));
		fixture.awaitTasks();
		assertEquals(x, view.getNodeView(cd19).getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION));

		String today = CluePediaFileIO.DATE_FORMAT.format(new Date());
		select(network, "930", "973");
		click(fixture.menuItem(view, null, "Create Node Group From Selected Nodes"));
		type("B_markers");
		fixture.awaitTasks();
		assertEquals(Arrays.asList("Ontology_Group_B-markers_" + today + "\tLevel\tCategory\tAllAssociatedGeneIDs", "B-markers:1\t-1\tB-markers\t930|973"),
				lines(new File(fixture.organismFolder, "Homo Sapiens_Group_B-markers_" + today + ".txt.gz")));

		select(network);
		CyEdge edge = network.getCyNetwork().getConnectingEdgeList(cd19, node(network, "973"), CyEdge.Type.ANY).stream()
				.filter(e -> "experiments".equals(network.getCyNetwork().getRow(e).get("edge-label", String.class))).findFirst().get();
		network.getCyNetwork().getRow(edge).set(CyNetwork.SELECTED, true);
		click(fixture.menuItem(view, null, "Create Edge Group From Selected Nodes"));
		type("pair");
		fixture.awaitTasks();
		assertEquals(Arrays.asList("AdditionalEdges#interactor1\tinteractor2\tSCORE|pair", "930\t973\t0.9"),
				lines(new File(fixture.organismFolder, "CluePedia_EdgeGroup_pair_" + today + ".txt.gz")));

		clickAndWait((AbstractButton) call(tab, "getDoEdgeBundlingButton"));
		fixture.awaitTasks();
		assertNotNull(((NetworkViewImpl) view).getBend(edge));
	}

	/** The selected genes saved with their functions, and their rows extracted from a data set. */
	@Test
	void savesSelectedGenesAndExtractsThemFromADataSet() throws Exception {
		ClueGONetwork network = fixture.analyse("Saved genes", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		File folder = Files.createTempDirectory("output").toFile();
		// the genes' buttons work once genes are shown
		clickAndWait((AbstractButton) call(tab, "getShowAssociatedOnlyGenesToggleButton"));
		fixture.awaitTasks();
		select(network, "930", "973");
		click((AbstractButton) call(tab, "getSaveAllSelectedGenesButton"));
		choose(new File(folder, "genes.txt"));
		awaitTrue(() -> new File(folder, "genes.txt").length() > 0);
		List<String> genes = lines(new File(folder, "genes.txt"));
		assertEquals(3, genes.size());
		assertEquals("CD19\tCluster#1\tnull\t930\t[B4]\tUnkown\tInitial Gene From Selection\tB cell proliferation | adaptive immune response", genes.get(1));

		click((AbstractButton) call(tab, "getExtractSelectedGenesFromDatasetFileButton"));
		Dialog dialog = awaitDialog(d -> "Extract Selected Genes from Data Set".equals(d.getTitle()));
		click(button(dialog, "Open data set"));
		choose(copy("expression.txt", folder));
		click(button(dialog, "Save out file"));
		choose(new File(folder, "extracted.txt"));
		awaitTrue(() -> button(dialog, "Start").isEnabled() && !components(dialog, JTextField.class).get(1).getText().isEmpty());
		click(button(dialog, "Start"));
		assertTrue(dismiss("Extraction done").contains("2 genes from 2 selected genes were found"));
		assertEquals(set("UniqueID\tSymbol\tType\tSymbol\tDescription\ts1\ts2\ts3\ts4\ts5\ts6",
				"930\tCD19\tnull\tCD19\tCD19 molecule\t1.0\t2.0\t3.0\t4.0\t5.0\t6.0",
				"973\tCD79A\tnull\tCD79A\tCD79a molecule\t3.0\t5.0\t7.0\t9.0\t11.0\t13.0"), new TreeSet<String>(lines(new File(folder, "extracted.txt"))));
	}

	/**
	 * The Cerebral layout copies the shown terms and genes into a network of its own, in
	 * bands by category: the genes in the bands of the shipped organism's localisation categories,
	 * in their order, above the terms.
	 */
	@Test
	void appliesTheCerebralLayout() throws Exception {
		ClueGONetwork network = fixture.analyse("Cerebral", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		clickAndWait((AbstractButton) call(tab, "getShowAssociatedOnlyGenesToggleButton"));
		fixture.awaitTasks();
		clickAndWait((AbstractButton) call(tab, "getUseCerebralLayoutToggleButton"));
		fixture.awaitTasks();
		CyNetwork cerebral = network.getCerebralNetwork();
		assertEquals(12 + 7, cerebral.getNodeList().size());
		CyNetworkView view = views().getNetworkViews(cerebral).iterator().next();
		double lowestGene = Double.MIN_VALUE;
		double highestTerm = Double.MAX_VALUE;
		TreeMap<String, TreeSet<Double>> bands = new TreeMap<String, TreeSet<Double>>();
		for (CyNode node : cerebral.getNodeList()) {
			double y = view.getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
			String layer = cerebral.getRow(node).get("CEREBRAL_LOCALIZATION_INFO", String.class);
			if (layer == null) {
				highestTerm = Math.min(highestTerm, y);
			} else {
				lowestGene = Math.max(lowestGene, y);
				bands.computeIfAbsent(layer, l -> new TreeSet<Double>()).add(y);
			}
		}
		assertTrue(lowestGene < highestTerm, lowestGene + " " + highestTerm);
		// PAX5 in the nucleus, BLNK in the cytoplasm, the other B-cell genes at the membrane
		assertEquals(set("2.Plasma membrane", "3.Cytoplasm", "4.Nucleus"), bands.keySet());
		assertTrue(bands.get("2.Plasma membrane").last() < bands.get("3.Cytoplasm").first()
				&& bands.get("3.Cytoplasm").last() < bands.get("4.Nucleus").first(), bands.toString());
	}

	/** The main app's gene-centred mode makes a network of the genes alone, with the add-on's tab. */
	@Test
	void buildsTheGeneCentredNetwork() throws Exception {
		ClueGONetwork network;
		try {
			clickAndWait((AbstractButton) call(fixture.panel, "getGeneCenteredAnalysisRadioButton"));
			network = fixture.analyse("Gene centred", "CD19", "CD79A", "TP53", "ATK");
		} finally {
			// back to the functional mode, without the radio button's defaults for the other tests
			((AbstractButton) call(fixture.panel, "getFunctionCenteredAnalysisRadioButton")).setSelected(true);
			ClueGOProperties.getInstance().setAnalysisMode("FUNCTION_CENTERED_ANALYSIS");
		}
		assertEquals("GENE_CENTERED_ANALYSIS", network.getNetworkType());
		// ATK is an alias of BTK
		SortedSet<String> shown = new TreeSet<String>();
		for (CyNode node : network.getCyNetwork().getNodeList()) {
			String id = network.getCyNetwork().getRow(node).get("UNIQUE_ID", String.class);
			shown.add(visible(network, id) ? id : "hidden " + id);
		}
		assertEquals(set("695", "7157", "930", "973"), shown);
		assertTrue(((AbstractButton) call(tab(network), "getSaveAllSelectedGenesButton")).isEnabled());
	}

	private static CyNetworkViewManager views() {
		BundleContext context = fixture.testHost.host.getBundleContext();
		return context.getService(context.getServiceReference(CyNetworkViewManager.class));
	}
}
