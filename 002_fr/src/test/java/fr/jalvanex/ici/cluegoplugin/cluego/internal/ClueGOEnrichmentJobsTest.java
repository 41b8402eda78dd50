/*
 * Runs enrichment analyses on the shipped human organism's example gene lists, started from the
 * panel's controls, from its REST methods directly, or over HTTP through testHost.rest. It checks
 * their networks, styles, result tabs, logs, saved files and REST payloads. The BeforeAll method
 * builds two analyses that later tests reuse: one cluster holding both B-cell lists, and the
 * B-cell and NK-cell up lists as two clusters started with the Start button. Before each test,
 * defaultSettings resets organism, ID type, ontologies, statistics and grouping, so settings a
 * test changes do not carry into the next. P-values are checked against Commons Math's
 * hypergeometric distribution, using term sizes recovered from each node's gene count and
 * percentage, while helpers find Swing components, parse numbers and SUIDs from logs, and read
 * node and edge rows into maps.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.answer;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.await;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.chooseFile;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.find;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.refresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOOverviewChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOLogPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOClusterInputPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOGroupColorSelectionTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.ws.rs.WebApplicationException;

import jxl.Workbook;

import org.apache.commons.math3.distribution.HypergeometricDistribution;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.osgi.framework.BundleContext;
import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The enrichment jobs of the main app, started as a user does (the panel's own
 * controls) or as a REST caller does (the panel's REST methods, some over HTTP), behind the
 * licence check, on the shipped organism (Homo Sapiens: GO biological process and KEGG, 48 genes)
 * and example lists. One analysis of the example list of B-cell genes is shared.
 */
class ClueGOEnrichmentJobsTest {

	/**
	 * Example list file names in the resources' example folder; replacing Up with Down in BCELL
	 * names the down-regulated B-cell list.
	 */
	private static final String BCELL = "GSE6887_Bcell_Healthy_top200UpRegulated.txt";
	private static final String NKCELL = "GSE6887_NKcell_Healthy_top200UpRegulated.txt";

	/**
	 * Opened once in the BeforeAll method and shared by every test and helper.
	 */
	private static ClueGOTestHost testHost;
	private static ClueGOCytoPanelImpl panel;
	/** The shared analyses: of the two B-cell lists as one cluster, over REST, and of the B-cell and NK-cell lists as two clusters, started with the Start button */
	private static ClueGONetworkImpl shared, compared;
	/**
	 * The log of the shared run, parsed for counts and its SUID, and the text of the dialog that
	 * closes the compared run.
	 */
	private static String sharedLog, comparedInfo;

	/**
	 * Builds the two shared analyses: the union of the up and down B-cell lists as one cluster
	 * through runClueGO, then the B-cell and NK-cell up lists as two clusters through the Start
	 * button.
	 */
	@BeforeAll
	static void analyseTheExampleList() throws Exception {
		testHost = ClueGOTestHost.get();
		panel = testHost.openPanel();
		click(panel, "Functional Analysis");
		defaultSettings();
		SortedSet<String> bothLists = example(BCELL);
		// The sorted set merges the two lists, so a gene in both counts once.
		bothLists.addAll(example(BCELL.replace("Up", "Down")));
		panel.loadIDsToTextField(1, bothLists);
		sharedLog = run("shared");
		shared = network(sharedLog);

		// Joined one ID per line, the form the cluster text areas take.
		String bcells = String.join("\n", example(BCELL));
		String nkcells = String.join("\n", example(NKCELL));
		SwingUtilities.invokeAndWait(() -> {
			// A second input cluster is added first, so cluster(2) exists to receive the NK-cell
			// list.
			find(panel, AbstractButton.class, "Add an additional input Cluster").doClick();
			find(cluster(1), JTextArea.class).setText(bcells);
			find(cluster(2), JTextArea.class).setText(nkcells);
		});
		// Uses invokeLater because the run ends in a modal information dialog, which answer closes
		// with OK while returning its text.
		clickLater(panel, "Start");
		comparedInfo = answer("OK");
		// Polls until a button with the Start text is found again, the sign that the run ended.
		await(() -> find(panel, AbstractButton.class, "Start") != null, "the Start button back");
		// The network map is sorted by SUID, and the network just made is the entry with the
		// highest key.
		compared = (ClueGONetworkImpl) panel.getClueGONetworkMap().get(panel.getClueGONetworkMap().lastKey());
	}

	/**
	 * Restores the defaults before every test, since several tests change settings over REST or on
	 * the panel.
	 */
	@BeforeEach
	void settings() throws Exception {
		defaultSettings();
	}

	/** The settings of a first start, as a REST caller sets them. */
	private static void defaultSettings() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel.selectOrganism("Homo Sapiens");
			panel.selectIDType("# Automatic #");
			panel.setMaxVisiblePanelNumber(1);
			// Cluster 1: ellipse, red, at least 3 genes and 4.0 percent per term, in the same
			// argument order as the REST path cluster/set-analysis-properties.
			panel.setClusterProperties(1, "Ellipse", "#FF0000", 3, 4.0, false);
			// Ontology selections are index;shape pairs, here entries 0 and 2; the style checks
			// expect KEGG terms as triangles and the rest as ellipses.
			panel.selectOntologies(new TreeSet<String>(Arrays.asList("0;Ellipse", "2;Triangle")));
			panel.selectEvidenceCodes(new TreeSet<String>(Arrays.asList("All")));
			panel.setMinMaxOntologyLevels(3, 8, false);
			panel.setSignificanceCutoff(false, 0.05);
			panel.setGOTermFusion(false);
			panel.setStatisticalParameters(ClueGOProperties.TWO_SIDED_TEST, "Bonferroni", false, false, false, "");
			panel.setGroupingParameters(true, "Fix", "Highest Significance", "Kappa Score", 2, 60, 50);
			// Kappa threshold 0.4: the kappa edge checks and the restore check rely on this value.
			panel.setKappaScoreLevel(0.4);
		});
	}

	@Test
	void organismAndIdTypeAreChosenAndEachIdTypeMapsTheGenes() throws Exception {
		// testHost.rest returns the status code, a space and the body, so 204 with an empty body
		// reads as "204 ".
		assertEquals("200 [\"Homo Sapiens\"]", testHost.rest("GET", "organisms/get-all-installed-organisms", null));
		assertTrue(testHost.rest("GET", "organisms/get-all-organism-info", null).startsWith("200 {\"Homo Sapiens\":{"));
		// An organism that is not installed is refused with 404.
		assertTrue(testHost.rest("PUT", "organisms/set-organism/Mus%20Musculus", null).startsWith("404"));
		assertEquals("204 ", testHost.rest("PUT", "organisms/set-organism/Homo%20Sapiens", null));
		assertEquals("200 [\"# Automatic #\",\"EntrezGeneID\",\"SymbolID\"]", testHost.rest("GET", "ids/get-all-installed-id-types", null));
		assertEquals("204 ", testHost.rest("PUT", "ontologies/set-ontologies", "[\"0;Ellipse\",\"2;Triangle\"]"));

		// the same genes as symbols (one by an alias: CD20 is MS4A1) and as Entrez IDs give the same terms
		assertEquals("204 ", testHost.rest("PUT", "ids/set-id-type/EntrezGeneID", null));
		panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList("930", "973", "974", "931", "5079", "933", "640", "1380", "29760", "695", "971", "4067")));
		String byEntrez = run("entrez");
		// The log names the ID type the run used.
		assertTrue(byEntrez.contains("Identifier types used: [EntrezGeneID]"), byEntrez);
		SortedSet<String> symbols = example(BCELL);
		symbols.remove("MS4A1");
		symbols.add("CD20");
		panel.selectIDType("SymbolID");
		panel.loadIDsToTextField(1, symbols);
		String bySymbol = run("symbols");
		// The same genes typed as Entrez IDs and as symbols must give the same term set.
		assertEquals(terms(network(byEntrez)), terms(network(bySymbol)));
		assertTrue(terms(network(byEntrez)).contains("KEGG:04662"));

		// an ID that no type holds is listed as missing; a list of such IDs is refused
		panel.selectIDType("# Automatic #");
		symbols.add("NOSUCHGENE1");
		panel.loadIDsToTextField(1, symbols);
		String withUnknown = run("unknown");
		// Worked: the 12 symbols plus NOSUCHGENE1 make 13 IDs, and 1 of 13 is 7.69 percent
		// missing.
		assertTrue(withUnknown.contains("with 1 (7.69%) missing"), withUnknown);
		assertTrue(withUnknown.contains("NOSUCHGENE1"), withUnknown);
		panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList("NOSUCHGENE1", "NOSUCHGENE2")));
		// When no ID is known the run throws a WebApplicationException, and error returns the
		// message it carries.
		String noneKnown = error(() -> panel.runClueGO("none-known", "Continue analysis"));
		assertTrue(noneKnown.contains("No gene identifier could be found with your selection: # Automatic #"), noneKnown);
	}

	@Test
	void geneListsComeTypedFromAFileOrFromANodeAttributeInClustersWithTheirOwnSettings() throws Exception {
		// typed over REST; an empty list is refused before the analysis
		assertEquals("204 ", testHost.rest("PUT", "cluster/upload-ids-list/1", "[\"CD19\",\"PAX5\"]"));
		// The uploaded list shows in the text area one ID per line, with a trailing newline.
		assertEquals("CD19\nPAX5\n", text(1));
		panel.loadIDsToTextField(1, new TreeSet<String>());
		// An empty list is refused before an analysis starts.
		assertTrue(error(() -> panel.runClueGO("empty", "Continue analysis")).contains("Please paste/load some gene identifiers"));

		// from a file: the File source and the open button of cluster #1, then the file chooser
		File list = new File(Files.createTempDirectory("lists").toFile(), "mylist.txt");
		// The file mixes a semicolon pair, a blank line and a tab-separated value; the expected
		// text below keeps only the four IDs, each on its own line.
		Files.write(list.toPath(), "CD19\nCD79A;CD79B\n\nBLK\t2.5\n".getBytes(StandardCharsets.UTF_8));
		ClueGOClusterInputPanelImpl cluster = cluster(1);
		click(cluster, "File");
		// The cluster's open button carries the cluster label; invokeLater is used because it
		// opens a modal file chooser.
		clickLater(cluster, "Cluster #1");
		chooseFile(list);
		await(() -> text(1).equals("CD19\nCD79A\nCD79B\nBLK\n"), "the file's IDs in cluster #1");

		// from the attribute of the selected nodes of the current network
		hostNetwork("CD22", "LYN", "GAPDH");
		SwingUtilities.invokeAndWait(() -> {
			find(cluster, AbstractButton.class, "Network").doClick();
			// The name node attribute is the column read for the IDs.
			panel.getNodeAttributeComboBox().setSelectedItem("name");
			find(cluster, AbstractButton.class, "Cluster #1").doClick();
		});
		await(() -> cluster.getGeneSet().equals(new TreeSet<String>(Arrays.asList("CD22", "LYN"))), "the selected nodes' names in cluster #1");

		// add and remove clusters with the panel's buttons; per-cluster settings over REST
		click(panel, "Add an additional input Cluster");
		assertEquals(2, panel.getNumberOfVisibleInputPanels());
		// The path carries cluster 2, the shape, the colour with # encoded as %23, minimum genes
		// 4, minimum percentage 10.0 and a flag, in the order the asserts below read them back.
		assertEquals("204 ", testHost.rest("PUT", "cluster/set-analysis-properties/2/Diamond/%2300FF00/4/10.0/false", null));
		ClueGOClusterPanelVO vo = cluster(2).getClueGOClusterInputPanelVO();
		assertEquals(new Color(0, 255, 0), vo.getClusterColor());
		assertEquals("Diamond 4 10.0", vo.getSelectedNodeShape().getDisplayName() + " " + vo.getMinGenesValue() + " " + vo.getMinPercentage());
		click(panel, "Remove a Cluster");
		assertEquals(1, panel.getNumberOfVisibleInputPanels());
	}

	@Test
	void settingsReachTheAnalysis() throws Exception {
		assertTrue(testHost.rest("GET", "ontologies/get-ontology-info", null).contains("type=KEGG"));
		assertTrue(testHost.rest("GET", "ontologies/get-evidence-code-info", null).contains("IDA (Inferred from Direct Assay)"));
		// Each PUT must succeed. Later calls override earlier ones, so the levels end at 3 to 4
		// and the minimum gene count at 7, as the log checks below confirm.
		for (String setting : new String[] { "stats/Enrichment%20(Right-sided%20hypergeometric%20test)/Benjamini-Hochberg/true/false/false/none",
				"ontologies/true/0.05", "ontologies/set-min-max-levels/5/8/false", "ontologies/set-min-max-levels/3/4/false", "ontologies/set-kappa-score-level/0.5", "ontologies/true",
				"grouping/true/Random/Highest%20Significance/Kappa%20Score/1/50/50", "cluster/set-analysis-properties/1/Ellipse/%23FF0000/7/4.0/false" }) {
			assertEquals("204 ", testHost.rest("PUT", setting, null), setting);
		}
		// Evidence codes come as a JSON array in the body, not in the path.
		assertEquals("204 ", testHost.rest("PUT", "ontologies/set-evidence-codes", "[\"All_without_IEA\"]"));
		panel.loadIDsToTextField(1, example(BCELL));
		String log = run("settings");
		for (String used : new String[] { "Statistical Test Used = " + ClueGOProperties.RIGHT_SIDED_TEST, "Correction Method Used = Benjamini-Hochberg",
				"Min GO Level = 3", "Max GO Level = 4", "Kappa Score Threshold = 0.5", "Initial Group Size = 1", "Evidence codes used: [All_without_IEA]",
				"GO Fusion = true" }) {
			assertTrue(log.contains(used), used + " in " + log);
		}
		// This run is checked in the mid-P form and the reference-set run below without it,
		// following the first statistics flag each was given.
		assertRightSidedPValuesWithinTheCutoffAndLevels(log, true);
		// fusion: of a term and its child with the same genes, the child stays
		assertTrue(terms(network(log)).contains("GO:0050853") && !terms(network(log)).contains("GO:0050851"), terms(network(log)).toString());

		// a custom reference set, without fusion: the B-cell and NK-cell genes, of which 22 have annotations not only inferred electronically
		File reference = new File(Files.createTempDirectory("reference").toFile(), "reference.txt");
		SortedSet<String> referenceGenes = example(BCELL);
		referenceGenes.addAll(example(NKCELL));
		Files.write(reference.toPath(), String.join("\n", referenceGenes).getBytes(StandardCharsets.UTF_8));
		// The last flag and path switch the reference set to the written file of both lists.
		panel.setStatisticalParameters(ClueGOProperties.RIGHT_SIDED_TEST, "Benjamini-Hochberg", false, false, true, reference.getAbsolutePath());
		panel.setGOTermFusion(false);
		String custom = run("reference");
		assertTrue(custom.contains("#All unique genes in selected ontologies: 22"), custom);
		assertTrue(terms(network(custom)).contains("GO:0050851"));
		assertRightSidedPValuesWithinTheCutoffAndLevels(custom, false);

		// a single code set over REST reaches the next run: the GO terms of levels 3 and 4 that the file gives a B-cell gene with IDA, each counting its genes with IDA alone
		assertEquals("204 ", testHost.rest("PUT", "ontologies/set-evidence-codes", "[\"IDA (Inferred from Direct Assay)\"]"));
		panel.setStatisticalParameters(ClueGOProperties.RIGHT_SIDED_TEST, "Benjamini-Hochberg", false, false, false, "");
		// Cutoff off and a minimum of 1 gene, so terms held by a single gene stay in the network.
		panel.setSignificanceCutoff(false, 0.05);
		panel.setClusterProperties(1, "Ellipse", "#FF0000", 1, 4.0, false);
		String idaLog = run("IDA");
		CyNetwork ida = network(idaLog).getCyNetwork();
		Map<String, Integer> termSizes = new HashMap<String, Integer>();
		for (CyNode node : ida.getNodeList()) {
			Map<String, Object> term = row(ida, node);
			if (term.get("ID").toString().startsWith("GO:")) {
				// Term size is recovered from the count and its percentage as round(k*100/pct), so
				// 2 genes at 50.0 percent give 4.
				termSizes.put(term.get("ID").toString(), (int) Math.round((Integer) term.get("Nr. Genes") * 100 / (Double) term.get("% Associated Genes")));
			}
		}
		assertEquals(Map.of("GO:0002250", 1, "GO:0042113", 1, "GO:0050851", 2, "GO:0050853", 2), termSizes);

		// the same run with fusion keeps every term but the parent fused into its child, also the terms with no selected parent or child
		panel.setGOTermFusion(true);
		// The terms of the run without fusion, minus those of the fused run, leave the terms that
		// fusion removed.
		SortedSet<String> lost = terms(network(idaLog));
		lost.removeAll(terms(network(run("IDA fused"))));
		assertEquals(new TreeSet<String>(Arrays.asList("GO:0050851")), lost, "terms of the run without fusion missing with fusion");
	}

	/**
	 * Right-sided p-values (mid-P: half the probability of k counted) as the hypergeometric
	 * distribution gives them, none above the cutoff of 0.05, 7 genes or more, GO terms of levels
	 * 3 and 4, kappa edges from 0.5.
	 */
	private static void assertRightSidedPValuesWithinTheCutoffAndLevels(String log, boolean midP) {
		CyNetwork network = network(log).getCyNetwork();
		// Reference and list sizes are parsed from the log's counts, so the expected p-value uses
		// the numbers the run used.
		int referenceSize = number(log, "#All unique genes in selected ontologies: ");
		int listSize = number(log, "#Genes with functional annotations in all selected Ontologies from Cluster#1: ");
		assertFalse(network.getNodeList().isEmpty());
		for (CyNode node : network.getNodeList()) {
			Map<String, Object> term = row(network, node);
			int k = (Integer) term.get("Nr. Genes");
			// Term size from the gene count and its percentage, rounded to undo the division in
			// the percentage.
			int termSize = (int) Math.round(k * 100 / (Double) term.get("% Associated Genes"));
			double p = (Double) term.get("Term PValue");
			// The reference genes are the population, the term's genes the successes and the
			// annotated list the sample; k is the overlap.
			HypergeometricDistribution distribution = new HypergeometricDistribution(null, referenceSize, termSize, listSize);
			// upperCumulativeProbability(k) is P(X >= k), and mid-P takes away half of P(X = k):
			// 0.03 and 0.02 give 0.02. The tolerance is 1e-12.
			assertEquals(distribution.upperCumulativeProbability(k) - (midP ? distribution.probability(k) / 2 : 0), p, 1e-12, term.toString());
			assertTrue(p <= 0.05 && k >= 7, term.toString());
			// The corrected p-value must not be below the raw one.
			assertTrue((Double) term.get("Term PValue Corrected with Benjamini-Hochberg") >= p, term.toString());
			String levels = (String) term.get("GOLevels");
			// Only GO terms carry levels, so terms from other sources pass this check.
			assertTrue(!term.get("ID").toString().startsWith("GO:") || levels.equals("[3]") || levels.equals("[4]"), term.toString());
		}
		for (CyEdge edge : network.getEdgeList()) {
			Map<String, Object> link = row(network, edge);
			// Only kappa edges must reach the 0.5 threshold; other edge kinds are not checked.
			assertTrue(!link.get("EVIDENCE_CODE").toString().startsWith("kappa") || (Double) link.get("KappaScore") >= 0.5, link.toString());
		}
	}

	@Test
	void analysisOfOneClusterAndOfTwoGivesTheTermNetworkWithItsStyleResultTabAndLog() throws Exception {
		// one cluster, over REST: a node per term, with the two-sided p-value of the hypergeometric test
		CyNetwork network = shared.getCyNetwork();
		// The network is named after the run name passed to runClueGO.
		assertEquals("shared", network.getRow(network).get(CyNetwork.NAME, String.class));
		assertEquals(shared.getClueGOUniqueTermMap().keySet(), terms(shared));
		assertTrue(sharedLog.contains("#GO Terms: " + network.getNodeList().size()), sharedLog);
		assertTrue(sharedLog.contains("#GO Term Connections: " + network.getEdgeList().size()), sharedLog);
		int referenceSize = number(sharedLog, "#All unique genes in selected ontologies: ");
		int listSize = number(sharedLog, "#Genes with functional annotations in all selected Ontologies from Cluster#1: ");
		for (CyNode node : network.getNodeList()) {
			Map<String, Object> term = row(network, node);
			int k = (Integer) term.get("Nr. Genes");
			int termSize = (int) Math.round(k * 100 / (Double) term.get("% Associated Genes"));
			// The expected two-sided p-value comes from twoSided, with the sizes from the log and
			// the term's own count.
			assertEquals(twoSided(referenceSize, termSize, listSize, k), (Double) term.get("Term PValue"), 1e-12, term.toString());
			// the style: the group's colour, the ontology's shape
			View<CyNode> view = shared.getNetworkView().getNodeView(node);
			// The node's fill must be the colour the network keeps for the node's group.
			assertEquals(shared.getGoGroupMap().get(term.get("GOGroups")), view.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR), term.toString());
			assertEquals(term.get("ID").toString().startsWith("KEGG") ? "Triangle" : "Ellipse", view.getVisualProperty(BasicVisualLexicon.NODE_SHAPE).getDisplayName());
		}
		assertTrue(shared.getCurrentVisualStyle().getTitle().startsWith("ClueGOVisualStyleForGroups_"));

		// kappa grouping: an edge links two terms whose kappa score reaches 0.4; a grouped term is
		// linked to a term of its group, an ungrouped one to none
		KappaScoreGrouping kappa = shared.getClueGO().getKappaScoreExplorer();
		SortedSet<String> pairs = new TreeSet<String>(), edges = new TreeSet<String>();
		for (String a : terms(shared)) {
			for (String b : terms(shared)) {
				// Pairs are written with the smaller ID first, so the set matches edges in either
				// direction; each pair that does not qualify, a term with itself included, adds
				// the empty string instead.
				pairs.add(a.compareTo(b) < 0 && kappa.getKappaStatisticAtTermIDs(a, b) >= 0.4 ? a + " " + b : "");
			}
		}
		for (CyEdge edge : network.getEdgeList()) {
			String a = network.getRow(edge.getSource()).get("ID", String.class), b = network.getRow(edge.getTarget()).get("ID", String.class);
			// Edges are written in the same order, and edges that are not kappa edges add the
			// empty string.
			edges.add(network.getRow(edge).get("EVIDENCE_CODE", String.class).startsWith("kappa") ? (a.compareTo(b) < 0 ? a + " " + b : b + " " + a) : "");
		}
		assertEquals(pairs, edges);
		SortedMap<String, SortedSet<String>> groups = shared.getClueGO().getMapWithGroups();
		assertTrue(groups.size() > 2, groups.toString());
		for (Map.Entry<String, SortedSet<String>> group : groups.entrySet()) {
			for (String term : group.getValue()) {
				boolean linked = false;
				// Terms of the None group are checked against all terms and must link to none;
				// grouped terms are checked against their own group and must link to at least one.
				for (String other : group.getKey().equals("None") ? terms(shared) : group.getValue()) {
					linked |= pairs.contains(term + " " + other) || pairs.contains(other + " " + term);
				}
				assertEquals(!group.getKey().equals("None"), linked, term + " in " + group);
			}
		}

		// the result tab with the term and gene tables, a chart per cluster, the overview and the log
		ClueGOResultTabImpl tab = tab(shared);
		assertEquals("ClueGO Results (Cluster #1)", tab.getTabName());
		assertEquals(2, all(tab, JTable.class, new ArrayList<JTable>()).size());
		// Charts are children of the tab's parent, one per cluster.
		assertEquals(1, all(tab.getParent(), GOChart.class, new ArrayList<GOChart>()).size());
		assertNotNull(find(tab.getParent(), GOOverviewChart.class));
		// 20 unique IDs: the up and down B-cell lists merged.
		assertTrue(find(find(tab.getParent(), ClueGOLogPanel.class), JTextArea.class).getText().contains("#Genes from Cluster#1: unique uploaded ids 20"));

		// two clusters, with the Start button: the result information, terms specific for a cluster
		assertTrue(comparedInfo.contains("#Genes from Cluster#2: unique uploaded ids 11"), comparedInfo);
		CyNetwork comparison = compared.getCyNetwork();
		for (CyNode node : comparison.getNodeList()) {
			Map<String, Object> term = row(comparison, node);
			String cluster = term.get("Cluster").toString();
			// The cluster text reads Specific for Cluster #n. substring(13) drops Specific for and
			// its space, giving Cluster #1, which names the column %Genes Cluster #1 that must
			// reach 66.
			assertTrue(cluster.matches("Specific for Cluster #[12]") && (Double) term.get("%Genes " + cluster.substring(13)) >= 66, term.toString());
		}
		assertEquals("ClueGO Results (2 Clusters)", tab(compared).getTabName());
		// Two clusters give two charts.
		assertEquals(2, all(tab(compared).getParent(), GOChart.class, new ArrayList<GOChart>()).size());
	}

	@Test
	void termTableAndGeneTableAreServedAndATermClickedSelectsItsNodeAndUpdatesItsLabel() throws Exception {
		long suid = shared.getNetworkSUID();
		String networks = testHost.rest("GET", "get-all-cluego-networks", null);
		// The REST map lists the network under its SUID with its run name.
		assertTrue(networks.contains("\"" + suid + "\":\"shared\""), networks);
		ClueGOResultTabImpl tab = tab(shared);
		JTable table = find(tab, JTable.class);
		String[] rows = testHost.rest("GET", "analysis-results/get-cluego-table/" + suid, null).split("\n");
		assertEquals("200 LeadingGOTerm\tID\tTerm\tOntology Source\tTerm PValue\tTerm PValue Corrected with Bonferroni\tGroup PValue"
				+ "\tGroup PValue Corrected with Bonferroni\tGOLevels\tGOGroups\t% Associated Genes\tNr. Genes\tAssociated Genes Found", rows[0]);
		// The REST table is the header plus a row for each row of the result tab's table.
		assertEquals(table.getRowCount() + 1, rows.length);
		SortedSet<String> ids = new TreeSet<String>();
		for (int row = 1; row < rows.length; row++) {
			// Column 1 of each row is the term ID.
			ids.add(rows[row].split("\t")[1]);
		}
		assertEquals(terms(shared), ids);
		// without the add-on the gene table has only its header
		assertTrue(testHost.rest("GET", "analysis-results/get-gene-table/" + suid, null).startsWith("200 InitialGene\tSelection"));
		// An SUID with no network gives the not-found message.
		assertTrue(testHost.rest("GET", "analysis-results/get-cluego-table/1", null).contains("Selected ClueGO Network 1 not found!"));

		// a click on a term selects its node alone; its box unticked and Update Term Labels mark it no overview term
		String id = tab.getClasseAt(0).getGoIDString();
		SwingUtilities.invokeAndWait(() -> {
			// Presses, releases and clicks 5 pixels inside the first row's description cell, as a
			// mouse would.
			Rectangle cell = table.getCellRect(0, ClueGOResultTabImpl.CLASSE_DESCRIPTION_COLUMN, true);
			for (int type : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				table.dispatchEvent(new MouseEvent(table, type, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		CyNetwork network = shared.getCyNetwork();
		for (CyNode node : network.getNodeList()) {
			// Only the clicked term's node is selected afterwards.
			assertEquals(network.getRow(node).get("ID", String.class).equals(id), network.getRow(node).get(CyNetwork.SELECTED, Boolean.class));
		}
		// Column 0 holds the leading-term box itself, so it can be clicked directly.
		AbstractButton leading = (AbstractButton) table.getValueAt(0, 0);
		boolean wasLeading = leading.isSelected();
		SwingUtilities.invokeAndWait(leading::doClick);
		click(tab, "Update Term Labels");
		// Toggling flips the node's OverViewTerm value; the second toggle and update below restore
		// it, since later tests read the same network.
		assertEquals(wasLeading ? "FALSE" : "TRUE", network.getRow(shared.getAddedClueGONodesMap().get(id)).get("OverViewTerm", String.class));
		SwingUtilities.invokeAndWait(leading::doClick);
		click(tab, "Update Term Labels");
	}

	@Test
	void chartsAreServedAndSavedAsPngAndSvg() throws Exception {
		String chart = "analysis-results/get-cluego-result-chart/" + compared.getNetworkSUID();
		// The REST reply starts with the status and a space, then the PNG signature, so PNG falls
		// within the first 10 characters.
		assertTrue(testHost.rest("GET", chart + "/2/BarChart/png", null).substring(0, 10).contains("PNG"));
		assertTrue(testHost.rest("GET", chart + "/1/PieChart/svg", null).contains("<svg"));
		// The compared network has two charts, so chart 3 is not found.
		assertEquals("404 {\"message\":\"Selected ClueGO Chart 3 not found!\"}", testHost.rest("GET", chart + "/3/BarChart/png", null));

		File dir = Files.createTempDirectory("charts").toFile();
		ChartPanel bars = find(find(tab(shared).getParent(), GOChart.class), ChartPanel.class);
		clickLater(bars.getPopupMenu(), "Save as svg...");
		// The chooser is given a name without extension, and the save adds .svg.
		chooseFile(new File(dir, "bars"));
		File svg = new File(dir, "bars.svg");
		// read returns an empty string while the file is missing or unreadable, so the poll waits
		// for the closing tag.
		await(() -> read(svg).contains("</svg>"), svg.toString());
	}

	@Test
	void resultTablesAreSavedToAFolderAndAnExcelSheetAndServedOverRest() throws Exception {
		File dir = Files.createTempDirectory("results").toFile();
		ClueGOResultTabImpl tab = tab(shared);
		clickLater(tab, "Save ClueGO Result Tables");
		// The chosen name becomes a folder of that name, and every file in it carries the name as
		// a prefix.
		chooseFile(new File(dir, "Run1"));
		File last = new File(dir, "Run1/Run1 Overview Specific Cluster #1.svg");
		// The overview SVG is awaited as the last file of the set.
		await(() -> last.exists() && read(last).contains("</svg>"), last.toString());
		SortedSet<String> saved = new TreeSet<String>();
		for (String name : new String[] { "ClueGOLog.txt", "Functional Groups With Genes.txt", "Genes With Corresponding Functions.txt", "BinaryGeneTermMatrix.txt",
				"KappaScoreMatrix.txt", "NodeAttributeTable.txt", "EdgeAttributeTable.txt", "Specific Cluster #1.png", "Specific Cluster #1.svg",
				"Overview Specific Cluster #1.png", "Overview Specific Cluster #1.svg" }) {
			saved.add("Run1 " + name);
		}
		// The folder must hold exactly these eleven files.
		assertEquals(saved, new TreeSet<String>(Arrays.asList(new File(dir, "Run1").list())));
		CyNetwork network = shared.getCyNetwork();
		assertTrue(read(new File(dir, "Run1/Run1 ClueGOLog.txt")).contains("#GO Terms: " + network.getNodeList().size()));
		// A header line plus one line per node.
		assertEquals(network.getNodeList().size() + 1, read(new File(dir, "Run1/Run1 NodeAttributeTable.txt")).split("\n").length);

		File xls = new File(dir, "terms.xls");
		clickLater(tab, "Save ClueGO Result Table as Excel Sheet");
		chooseFile(xls);
		// read once written: the reader hangs on a sheet half written
		testHost.awaitTasks();
		// A header row plus one row per term.
		assertEquals(find(tab, JTable.class).getRowCount() + 1, Workbook.getWorkbook(xls).getSheet(0).getRows(), "a row per term in " + xls);

		// over REST: a row per term with a 1 for each of its genes, the kappa scores between terms, no genes with functions without the add-on
		long suid = shared.getNetworkSUID();
		SortedSet<String> genesOfTerms = new TreeSet<String>();
		for (CyNode node : network.getNodeList()) {
			// Each term's name joined with its gene list, as the node row holds it.
			genesOfTerms.add(network.getRow(node).get("Term", String.class) + network.getRow(node).get("Associated Genes Found", String.class));
		}
		String[] matrix = testHost.rest("GET", "analysis-results/get-binary-gene-term-matrix/" + suid, null).split("\n");
		List<String> genes = Arrays.asList(matrix[0].split("\t"));
		assertEquals(network.getNodeList().size() + 1, matrix.length);
		for (int row = 1; row < matrix.length; row++) {
			String[] cells = matrix[row].split("\t");
			List<String> found = new ArrayList<String>();
			for (int column = 1; column < cells.length; column++) {
				if (cells[column].equals("1")) {
					found.add(genes.get(column));
				}
			}
			// The row's term name followed by the genes marked 1, in list form, must match some
			// node's term and genes.
			assertTrue(genesOfTerms.contains(cells[0] + found), matrix[row]);
		}
		String[] kappa = testHost.rest("GET", "analysis-results/get-kappascore-matrix/" + suid, null).split("\n");
		assertEquals(network.getNodeList().size() + 1, kappa.length);
		for (int row = 1; row < kappa.length; row++) {
			// Column 0 holds the term, so row r's score with itself sits in column r and must be
			// 1.0.
			assertEquals("1.0", kappa[row].split("\t")[row]);
		}
		// Without the add-on the main functions table has only its header; trim drops the trailing
		// line end.
		assertEquals("200 NAME\tClusterOrigin\tEnsemblID\tEntrezGeneID\tAliases\tGeneType\tOrigin\tFunctions",
				testHost.rest("GET", "analysis-results/get-main-functions/" + suid + "/2", null).trim());
	}

	@Test
	void networkIsRestyledByGroupsSignificanceAndClustersWithNewGroupColoursAndRestoredSettings() throws Exception {
		// one cluster: significance (red for corrected p-values from 0.005 to 0.05) and back to groups; no cluster style
		CyNetwork network = shared.getCyNetwork();
		// Makes the shared network's view current, since the style REST calls below work on it.
		service(CyApplicationManager.class).setCurrentNetworkView(shared.getNetworkView());
		assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowSignificanceDifference", null));
		await(() -> shared.getCurrentVisualStyle().getTitle().startsWith("ClueGOVisualStyleForSignificance_"), "the significance style");
		for (CyNode node : network.getNodeList()) {
			double p = network.getRow(node).get("Term PValue Corrected with Bonferroni", Double.class);
			// Polled per node because the restyle runs in the background.
			await(() -> (p >= 0.005 && p < 0.05) == Color.RED.equals(fill(shared, node)), "red for " + p);
		}
		// the style buttons, and so the REST calls, wait for the restyle's end
		testHost.awaitTasks();
		// On a single-cluster network the cluster style call still returns 204; the groups style
		// that follows is awaited below.
		assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowClusterDifference", null));
		assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowGroupDifference", null));
		await(() -> shared.getCurrentVisualStyle().getTitle().startsWith("ClueGOVisualStyleForGroups_"), "the groups style");
		for (CyNode node : network.getNodeList()) {
			await(() -> shared.getGoGroupMap().get(network.getRow(node).get("GOGroups", String.class)).equals(fill(shared, node)), "the group colour");
		}

		// a new colour for the first group, chosen in the dialog of Change Group Colors
		clickLater(tab(shared), "Change Group Colors");
		Dialog dialog = ClueGOTestHost.awaitDialog(ClueGOGroupColorSelectionTable.class);
		JTable groups = find(dialog, ClueGOGroupColorSelectionTable.class);
		String group = ((JLabel) groups.getValueAt(0, 0)).getText();
		SwingUtilities.invokeLater(() -> {
			// Selects the colour cell of row 0, column 3, and a double click opens the colour
			// chooser.
			groups.changeSelection(0, 3, false, false);
			groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		Dialog chooser = ClueGOTestHost.awaitDialog(JColorChooser.class);
		Color colour = new Color(12, 34, 56);
		SwingUtilities.invokeAndWait(() -> {
			find(chooser, JColorChooser.class).setColor(colour);
			find(chooser, AbstractButton.class, "OK").doClick();
		});
		// Update applies the chosen colour to the group map and to the nodes.
		click(dialog, "Update");
		await(() -> colour.equals(shared.getGoGroupMap().get(group)), "the new colour of " + group);
		for (CyNode node : network.getNodeList()) {
			if (network.getRow(node).get("GOGroups", String.class).equals(group)) {
				await(() -> colour.equals(fill(shared, node)), "the new colour on " + network.getRow(node).get("Term", String.class));
			}
		}

		// two clusters: the cluster style, then Restore Project Settings brings back the analysis' clusters and kappa score
		testHost.awaitTasks();
		service(CyApplicationManager.class).setCurrentNetworkView(compared.getNetworkView());
		// Syncs the panel's cluster and style choices with the two-cluster analysis, so the
		// cluster style can be chosen.
		SwingUtilities.invokeAndWait(() -> panel.updateClusterAndVisualStyleTypeSelection(compared.getClueGO()));
		assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowClusterDifference", null));
		await(() -> compared.getCurrentVisualStyle().getTitle().startsWith("ClueGOVisualStyleForComparison_"), "the cluster style");
		CyNetwork comparison = compared.getCyNetwork();
		for (CyNode node : comparison.getNodeList()) {
			// Cluster 1 nodes must be red and the others blue.
			Color expected = comparison.getRow(node).get("Cluster", String.class).endsWith("#1") ? Color.RED : Color.BLUE;
			await(() -> expected.equals(fill(compared, node)), "the cluster's colour");
		}
		testHost.awaitTasks();
		SwingUtilities.invokeAndWait(() -> {
			// Moves the settings away from the analysis' values, so the restore has something to
			// undo.
			panel.setKappaScoreLevel(0.9);
			panel.setMaxVisiblePanelNumber(1);
			panel.changeVisualStyle("ShowGroupDifference");
		});
		clickLater(tab(compared), "Restore Project Settings");
		// Restore brings back two input panels and the kappa threshold of 0.4 the analysis used.
		await(() -> panel.getNumberOfVisibleInputPanels() == 2 && panel.getKappaScoreThreshold() == 0.4, "the restored settings");
		assertEquals(example(NKCELL), cluster(2).getGeneSet());
	}

	@Test
	void moreThan1000TermsLetTheCallerCancelOrSkipTheGrouping() throws Exception {
		// an ontology of 1001 terms, each with another 5 or 6 of the 12 B-cell genes
		List<String> genes = Arrays.asList("930", "973", "974", "931", "5079", "933", "640", "1380", "29760", "695", "971", "4067");
		File organism = new File(ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath(), "Organism_Homo Sapiens");
		File big = new File(organism, "Homo Sapiens_ZBig_01.06.2024.txt.gz");
		// The header of the ontology file, then one line per term: ID, level -1, name, and genes
		// joined by |.
		StringBuilder terms = new StringBuilder("Ontology_ZBig_01.06.2024\tLevel\tCategory\tAllAssociatedGeneIDs\n");
		int count = 0;
		for (int size = 6; size >= 5; size--) {
			// Walks the 4096 subsets of the 12 genes as bit masks, 6-gene subsets first. C(12,6)
			// is 924, so 77 of the 792 5-gene subsets bring the count to 1001.
			for (int subset = 0; subset < 4096 && count < 1001; subset++) {
				if (Integer.bitCount(subset) == size) {
					List<String> termGenes = new ArrayList<String>();
					for (int gene = 0; gene < 12; gene++) {
						if ((subset >> gene & 1) == 1) {
							termGenes.add(genes.get(gene));
						}
					}
					// count is raised before use, so IDs run from ZBIG:1 to ZBIG:1001.
					terms.append("ZBIG:" + ++count + "\t-1\tterm " + count + "\t" + String.join("|", termGenes) + "\n");
				}
			}
		}
		// Compressed to match the .txt.gz name.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(big))) {
			out.write(terms.toString().getBytes(StandardCharsets.UTF_8));
		}
		try {
			refresh(panel);
			// Three ontologies are shipped, so the new file makes four after the refresh.
			await(() -> panel.getSelectableOntologies().size() == 4, "the new ontology");
			SwingUtilities.invokeAndWait(() -> {
				// The new ontology takes index 3, and a kappa threshold of 1.0 is set for this
				// run.
				panel.selectOntologies(new TreeSet<String>(Arrays.asList("3;Ellipse")));
				panel.setKappaScoreLevel(1.0);
			});
			panel.loadIDsToTextField(1, example(BCELL));
			int networks = panel.getClueGONetworkMap().size();
			// The REST run named big answers Cancel and refine selection; it returns 404 with that
			// message and adds no network.
			assertEquals("404 {\"message\":\"Canceled to refine selection!\"}", testHost.rest("GET", "big/Cancel%20and%20refine%20selection", null));
			assertEquals(networks, panel.getClueGONetworkMap().size());
			// Skip the grouping keeps all 1001 terms, turns grouping off and uses the significance
			// style.
			ClueGONetworkImpl skipped = network(panel.runClueGO("big", "Skip the grouping"));
			assertEquals(1001, skipped.getCyNetwork().getNodeList().size());
			assertFalse(skipped.getClueGO().getAnalysisProperties().isGoGroup());
			assertTrue(skipped.getCurrentVisualStyle().getTitle().startsWith("ClueGOVisualStyleForSignificance_"));
		} finally {
			// Deleted and refreshed in finally, so later tests see the three shipped ontologies
			// even when this test fails.
			big.delete();
			refresh(panel);
			await(() -> panel.getSelectableOntologies().size() == 3, "the ontology gone");
		}
	}

	// ---------------------------------------------------------------------------------------------

	/** Presses the button of this text or tool tip under root and waits for its action. */
	private static void click(Container root, String button) throws Exception {
		SwingUtilities.invokeAndWait(find(root, AbstractButton.class, button)::doClick);
	}

	/** Presses the button of this text or tool tip under root, for an action that opens a dialog. */
	private static void clickLater(Container root, String button) {
		SwingUtilities.invokeLater(find(root, AbstractButton.class, button)::doClick);
	}

	/** @return the IDs of the shipped example list */
	private static SortedSet<String> example(String name) throws Exception {
		try (InputStream in = ClueGOProperties.class.getResourceAsStream("/ClueGOExampleFiles/" + name)) {
			// The resource is trimmed and split on any whitespace into a sorted set, so duplicate
			// IDs collapse.
			return new TreeSet<String>(Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+")));
		}
	}

	/** @return the network of the analysis whose log this is */
	private static ClueGONetworkImpl network(String log) {
		// The SUID is the text after the network SUID label, up to the end of its line.
		long suid = Long.parseLong(log.split("ClueGO Network SUID: ")[1].split("\n")[0]);
		return (ClueGONetworkImpl) panel.getClueGONetworkMap().get(suid);
	}

	/** @return the IDs of the network's term nodes */
	private static SortedSet<String> terms(ClueGONetwork network) {
		SortedSet<String> ids = new TreeSet<String>();
		for (CyNode node : network.getCyNetwork().getNodeList()) {
			ids.add(network.getCyNetwork().getRow(node).get("ID", String.class));
		}
		return ids;
	}

	/** @return the Fisher exact test's two-sided p-value: the sum of the probabilities not above that of k */
	private static double twoSided(int referenceSize, int termSize, int listSize, int k) {
		HypergeometricDistribution distribution = new HypergeometricDistribution(null, referenceSize, termSize, listSize);
		double p = 0;
		// Sums P(x) over the support for each x whose probability is not above P(k); the factor 1
		// + 1e-7 keeps values equal to P(k) but for rounding. With P = 0.1, 0.05, 0.75, 0.1 and k
		// at the first, the sum is 0.25.
		for (int x = distribution.getSupportLowerBound(); x <= distribution.getSupportUpperBound(); x++) {
			p += distribution.probability(x) <= distribution.probability(k) * (1 + 1e-7) ? distribution.probability(x) : 0;
		}
		return p;
	}

	/** @return the number that follows this text in the log */
	private static int number(String log, String text) {
		// The text is used as a regex and split once; the digits up to the first non-digit are
		// parsed, so ": 22\n" gives 22.
		return Integer.parseInt(log.split(text, 2)[1].split("\\D", 2)[0]);
	}

	/** @return the values of the row of a node or edge, by column */
	private static Map<String, Object> row(CyNetwork network, CyIdentifiable entry) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Reads every column of the node or edge table with the column's own type.
		for (CyColumn column : (entry instanceof CyNode ? network.getDefaultNodeTable() : network.getDefaultEdgeTable()).getColumns()) {
			values.put(column.getName(), network.getRow(entry).get(column.getName(), column.getType()));
		}
		return values;
	}

	/** @return the log of the analysis, started as a REST caller starts it; its error fails the test with its message */
	private static String run(String name) {
		try {
			return panel.runClueGO(name, "Continue analysis");
		} catch (WebApplicationException e) {
			// Turns the REST error into a test failure that carries its message.
			throw new AssertionError(((ClueGORESTErrorMessage) e.getResponse().getEntity()).message, e);
		}
	}

	/** @return the message of the REST error that the call ends with */
	private static String error(Runnable call) {
		return ((ClueGORESTErrorMessage) assertThrows(WebApplicationException.class, call::run).getResponse().getEntity()).message;
	}

	private static Object fill(ClueGONetworkImpl network, CyNode node) {
		return network.getNetworkView().getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A missing or unreadable file reads as empty, so callers polling for content keep
			// waiting.
			return "";
		}
	}

	private static ClueGOResultTabImpl tab(ClueGONetworkImpl network) {
		// Result tabs are keyed by the network's analysis object.
		return panel.getClueGOResultPanel().getClueGOResultTabMap().get(network.getClueGO());
	}

	/** @return the input panel of this cluster (from 1) */
	private static ClueGOClusterInputPanelImpl cluster(int number) {
		// Input panels in component order, numbered from 1.
		return all(panel, ClueGOClusterInputPanelImpl.class, new ArrayList<ClueGOClusterInputPanelImpl>()).get(number - 1);
	}

	private static String text(int cluster) {
		return find(cluster(cluster), JTextArea.class).getText();
	}

	private static <T> List<T> all(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			// A match is not searched further, so a match nested inside another match is not
			// collected.
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				all((Container) c, type, found);
			}
		}
		return found;
	}

	/**
	 * Adds a network with a view to the host and makes it current: a node named by each gene, all
	 * selected but the last.
	 */
	private static CyNetwork hostNetwork(String... genes) throws Exception {
		CyNetwork network = service(CyNetworkFactory.class).createNetwork();
		for (int i = 0; i < genes.length; i++) {
			CyNode node = network.addNode();
			network.getRow(node).set(CyNetwork.NAME, genes[i]);
			// Every node but the last is selected.
			network.getRow(node).set(CyNetwork.SELECTED, i < genes.length - 1);
		}
		service(CyNetworkManager.class).addNetwork(network);
		CyNetworkView view = service(CyNetworkViewFactory.class).createNetworkView(network);
		service(CyNetworkViewManager.class).addNetworkView(view);
		service(CyApplicationManager.class).setCurrentNetwork(network);
		service(CyApplicationManager.class).setCurrentNetworkView(view);
		return network;
	}

	private static <S> S service(Class<S> type) {
		BundleContext context = testHost.host.getBundleContext();
		// Looks the service up by type in the host's OSGi bundle context.
		return context.getService(context.getServiceReference(type));
	}
}
