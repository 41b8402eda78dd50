package fr.jalvanex.ici.cluegoplugin.cluepedia;

import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.B_CELL_GENES;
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
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.tab;
import static fr.jalvanex.ici.cluegoplugin.cluepedia.AddOnFixture.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.FilterProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The add-on's jobs on expression data of one's own, on a result network of the main app: edge
 * files made from the data, the data shown on the nodes and plotted.
 */
class CluePediaDataJobsTest {

	private static AddOnFixture fixture;

	private static TreeSet<String> set(String... entries) {
		return new TreeSet<String>(Arrays.asList(entries));
	}

	@BeforeAll
	static void start() throws Exception {
		fixture = AddOnFixture.get();
	}

	/**
	 * Opens the tab's edge-file creation dialog, loads the expression matrix and, if given, the
	 * samples' groups of this column, and imports the data.
	 *
	 * @return the dialog, showing its analyses
	 */
	private static Dialog openCreationDialog(CluePediaTabImpl tab, String groupColumn) throws Exception {
		File input = Files.createTempDirectory("input").toFile();
		clickAndWait((AbstractButton) call(tab, "createCustomFileRadioButton"));
		click((AbstractButton) call(tab, "getDownloadButton"));
		Dialog dialog = awaitDialog(d -> "CluePedia Enrichment File Creation".equals(d.getTitle()));
		click(button(dialog, "Open"));
		choose(copy("expression.txt", input));
		awaitTrue(() -> button(dialog, "Import").isShowing());
		if (groupColumn != null) {
			click(button(dialog, "Open groups"));
			choose(copy("groups.txt", input));
			awaitTrue(() -> components(dialog, JComboBox.class).stream().anyMatch(box -> ((DefaultComboBoxModel<?>) box.getModel()).getIndexOf(groupColumn) >= 0));
			SwingUtilities.invokeAndWait(() -> components(dialog, JComboBox.class).stream()
					.filter(box -> ((DefaultComboBoxModel<?>) box.getModel()).getIndexOf(groupColumn) >= 0).findFirst().get().setSelectedItem(groupColumn));
		}
		// the selected experiments and groups are confirmed first
		clickAndWait(button(dialog, "Update"));
		awaitTrue(() -> button(dialog, "Import").isEnabled());
		click(button(dialog, "Import"));
		awaitTrue(() -> button(dialog, "Start").isShowing());
		return dialog;
	}

	/**
	 * An edge file of the correlations between the data set's genes by MIC, Pearson, Spearman
	 * and distance correlation (CPU path), added to the tab's edge files; weak pairs filtered out.
	 */
	@Test
	void createsACorrelationEdgeFileFromAnExpressionMatrix() throws Exception {
		ClueGONetwork network = fixture.analyse("Correlations", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		Dialog dialog = openCreationDialog(tab, null);
		for (String test : new String[] { "MIC", "Spearman's rank", "Distance correlation", "Whole input file" }) {
			clickAndWait(button(dialog, test));
		}
		click(button(dialog, "Start"));
		assertEquals("Reading data set done! Found 6 columns and 5 genes (variables).", dismiss("Dataset INFO"));
		String written = "expression_" + CluePediaFileIO.DATE_FORMAT.format(new Date()) + ".txt.gz";
		awaitTrue(() -> tab.getSelectedEdgeFiles().containsKey(written));
		SortedMap<String, List<String>> scores = new TreeMap<String, List<String>>();
		for (String line : lines(new File(fixture.organismFolder, written)).subList(1, 9)) {
			List<String> row = Arrays.asList(line.split("\t"));
			// MIC, then Pearson, Spearman and distance correlation
			scores.put(row.get(0) + "-" + row.get(1), Arrays.asList(row.get(2), row.get(7), row.get(8), row.get(9)));
		}
		// CD79A = 2 CD19 + 1, CD79B falls as CD19 rises; BLK-PAX5 and CD79B-PAX5 are too weak
		assertEquals(Arrays.asList("1.0", "1.0", "1.0", "1.0"), scores.get("CD19-CD79A"));
		assertEquals(Arrays.asList("1.0", "-1.0", "-1.0", "1.0"), scores.get("CD19-CD79B"));
		assertEquals(set("BLK-CD19", "BLK-CD79A", "BLK-CD79B", "CD19-CD79A", "CD19-CD79B", "CD19-PAX5", "CD79A-CD79B", "CD79A-PAX5"), scores.keySet());
	}

	/**
	 * Group difference tests (t-test, Mann-Whitney) between the samples' groups of a group
	 * file; then, in the same dialog, an ontology of the genes higher in each group.
	 */
	@Test
	void testsGroupDifferencesAndMakesAnOntologyFromGroups() throws Exception {
		ClueGONetwork network = fixture.analyse("Group tests", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		Dialog dialog = openCreationDialog(tab, "condition");
		clickAndWait(button(dialog, "Group Difference Tests"));
		clickAndWait(button(dialog, "Mann–Whitney U test"));
		clickAndWait(button(dialog, "Whole input file"));
		click(button(dialog, "Start"));
		dismiss("Dataset INFO");
		String tests = "expression_condition-[healthy](3)-vs-[tumour](3).txt.gz";
		awaitTrue(() -> tab.getSelectedEdgeFiles().containsKey(tests));
		List<String> rows = lines(new File(fixture.organismFolder, tests));
		assertEquals(6, rows.size());
		assertTrue(rows.get(2).startsWith("CD19\tcondition\t3.0\t2.0\t5.0\t3\t3\t1.0\t1.0\t"), rows.get(2));

		AbstractButton start = call(tab, "getDownloadButton");
		awaitTrue(() -> start.getText().equals("Start"));
		click(start);
		awaitTrue(dialog::isShowing);
		clickAndWait(button(dialog, "Create Onology"));
		click(button(dialog, "Start"));
		dismiss("Dataset INFO");
		String today = CluePediaFileIO.DATE_FORMAT.format(new Date());
		File ontology = new File(fixture.organismFolder, "Homo Sapiens_condition_expression-" + today + "_" + today + "_00h00.txt.gz");
		awaitTrue(() -> ontology.exists() && lines(ontology).size() == 4);
		assertEquals(Arrays.asList("condition:00002\t1\thealthy\t640|974", "condition:00003\t1\ttumour\t930|973"), lines(ontology).subList(2, 4));
		assertTrue(lines(new File(fixture.organismFolder.getParentFile(), "condition_" + today + ".obo.gz")).contains("is_a: condition:00001"));
		// the new ontology's network, once the user has said how many genes to add per term
		click(button(awaitDialog(d -> "Genes to add?".equals(d.getTitle())), "OK"));
		awaitTrue(() -> start.getText().equals("Start"));
		fixture.awaitTasks();
		ClueGONetwork made = fixture.panel.getCurrentClueGONetwork();
		assertTrue(made != network && node(made, "condition:00002") != null && node(made, "condition:00003") != null);
	}

	/** Normalized, a row with a missing value gets the z-scores of its present values; the missing one stays missing. */
	@Test
	void normalizesARowWithAMissingValueOverItsPresentValues() throws Exception {
		SortedMap<String, SortedMap<String, float[]>> matrix = new TreeMap<String, SortedMap<String, float[]>>();
		matrix.put("CD19", new TreeMap<String, float[]>(Map.of("CD19", new float[] { 2, 4, Float.NaN })));
		ArrayList<ExperimentVO> samples = new ArrayList<ExperimentVO>(List.of(new ExperimentVOImpl(0, "s1"), new ExperimentVOImpl(1, "s2"), new ExperimentVOImpl(2, "s3")));
		FilterProperties normalize = new FilterProperties();
		normalize.setNormalize(true);
		float[] row = new ExpressionDatasetImpl(new ArrayList<String>(List.of("CD19")), samples, matrix).createTestDataset(normalize, false).getVarSeries(0);
		assertArrayEquals(new float[] { -0.7071f, 0.7071f, Float.NaN }, row, 1e-4f);
	}

	/**
	 * Shows the genes of the B-cell result and loads the expression matrix (and the groups, with
	 * the survival columns) in the tab's expression data dialog, as for the overlay.
	 *
	 * @return the dialog, showing its mapping options
	 */
	private static Dialog openExpressionDialog(ClueGONetwork network) throws Exception {
		File input = Files.createTempDirectory("input").toFile();
		CluePediaTabImpl tab = tab(network);
		AbstractButton genes = call(tab, "getShowAssociatedOnlyGenesToggleButton");
		if (!genes.isSelected()) {
			clickAndWait(genes);
			fixture.awaitTasks();
		}
		click((AbstractButton) call(tab, "getOpenExpressionDataSetButton"));
		Dialog dialog = awaitDialog(d -> "CluePedia Expression Data Visualization".equals(d.getTitle()));
		click(button(dialog, "Open"));
		choose(copy("expression.txt", input));
		awaitTrue(() -> button(dialog, "Import").isShowing());
		click(button(dialog, "Open groups"));
		choose(copy("groups.txt", input));
		awaitTrue(() -> components(dialog, JComboBox.class).stream().anyMatch(box -> "#Event#".equals(box.getItemAt(0))));
		SwingUtilities.invokeAndWait(() -> {
			for (JComboBox<?> box : components(dialog, JComboBox.class)) {
				box.setSelectedItem("#TimeToEvent#".equals(box.getItemAt(0)) ? "time" : "#Event#".equals(box.getItemAt(0)) ? "event" : "condition");
			}
		});
		clickAndWait(button(dialog, "Update"));
		awaitTrue(() -> button(dialog, "Import").isEnabled());
		click(button(dialog, "Import"));
		awaitTrue(() -> button(dialog, "Load Data").isShowing());
		return dialog;
	}

	/** The expression data of the network's genes drawn on their nodes. */
	@Test
	void overlaysExpressionDataOnTheNodes() throws Exception {
		ClueGONetwork network = fixture.analyse("Expression", B_CELL_GENES);
		Dialog dialog = openExpressionDialog(network);
		clickAndWait(button(dialog, "All nodes from current Network"));
		click(button(dialog, "Load Data"));
		// the other gene nodes have no data
		assertTrue(dismiss("Dataset INFO").contains("not found from selection"));
		awaitTrue(() -> !dialog.isShowing());
		fixture.awaitTasks();
		// CD19, CD79A, CD79B, PAX5 and BLK have data
		assertEquals(set("930", "973", "974", "5079", "640"), new TreeSet<String>(network.getExpressionImageMap().keySet()));
		BundleContext context = fixture.testHost.host.getBundleContext();
		VisualProperty<?> image = context.getService(context.getServiceReference(RenderingEngineManager.class)).getDefaultVisualLexicon()
				.getAllVisualProperties().stream().filter(p -> "Image/Chart 2".equals(p.getDisplayName())).findFirst().get();
		assertSame(network.getExpressionImageMap().get("930"), network.getNetworkView().getNodeView(node(network, "930")).getVisualProperty(image));
	}

	/** @return the charts of the next plot window with this title, closed */
	private static List<JFreeChart> plots(String title) throws Exception {
		Dialog window = awaitDialog(d -> title.equals(d.getTitle()));
		List<JFreeChart> charts = new ArrayList<JFreeChart>();
		components(window, ChartPanel.class).forEach(panel -> charts.add(panel.getChart()));
		SwingUtilities.invokeAndWait(window::dispose);
		return charts;
	}

	/** Correlation, bar and Kaplan-Meier plots of the loaded data from the node and edge menus. */
	@Test
	void plotsTheDataFromTheNodeAndEdgeMenus() throws Exception {
		ClueGONetwork network = fixture.analyse("Plots", B_CELL_GENES);
		CluePediaTabImpl tab = tab(network);
		tick((JTable) call(tab, "getAdditionalEdgesSelectionTable"), "ppi.txt");
		tick((JTable) call(tab, "getAdditionalEdgeScoreSelectionTable"), "experiments");
		clickAndWait((AbstractButton) call(tab, "getLoadAdditionalEdgesButton"));
		fixture.awaitTasks();
		Dialog dialog = openExpressionDialog(network);
		clickAndWait(button(dialog, "All nodes from current Network"));
		click(button(dialog, "Load Data"));
		dismiss("Dataset INFO");
		// the tab holds the new dialog, and its data, once the dialog's modal loop has returned
		awaitTrue(() -> !dialog.isShowing() && tab.getExpressionDataSet() != null);
		fixture.awaitTasks();

		CyNetworkView view = network.getNetworkView();
		select(network, "930", "973");
		CyNode cd19 = node(network, "930");
		click(fixture.menuItem(view, cd19, "Show correlation plot"));
		List<JFreeChart> scatter = plots("Scatter Plots");
		// the samples of each group, then all of them
		XYDataset points = scatter.get(0).getXYPlot().getDataset();
		assertEquals(Arrays.asList("[healthy]", "[tumour]", "ScatterPlot: r=1.0 spearman=1.0 Distance Corr=1.0"),
				Arrays.asList(points.getSeriesKey(0), points.getSeriesKey(1), points.getSeriesKey(2)));
		assertEquals(6, points.getItemCount(2));

		click(fixture.menuItem(view, cd19, "Show bar plot"));
		CategoryDataset bars = plots("Bar Plots").get(0).getCategoryPlot().getDataset();
		assertEquals(2.0, bars.getValue("[healthy]", "CD19 (CD19)").doubleValue(), 1e-6);
		assertEquals(11.0, bars.getValue("[tumour]", "CD79A (CD79A)").doubleValue(), 1e-6);

		// CD19 above its median in s4-s6 (times 3, 4, 6+), at or below in s1-s3 (5, 8+, 12)
		click(fixture.menuItem(view, cd19, "Show Survival KM plot"));
		List<JFreeChart> survival = plots("Survival Plots");
		assertEquals(2, survival.size());
		XYDataset curves = survival.stream().filter(chart -> chart.getTitle().getText().endsWith("CD19 (CD19)")).findFirst().get().getXYPlot().getDataset();
		assertEquals("Hi-CD19 (CD19)", curves.getSeriesKey(0));
		double[][] hi = { { 0, 1 }, { 3, 2 / 3.0 }, { 4, 1 / 3.0 }, { 6, 1 / 3.0 } };
		for (int i = 0; i < hi.length; i++) {
			assertEquals(hi[i][0], curves.getXValue(0, i), 1e-9);
			assertEquals(hi[i][1], curves.getYValue(0, i), 1e-9);
		}

		CyEdge edge = network.getCyNetwork().getConnectingEdgeList(cd19, node(network, "973"), CyEdge.Type.ANY).stream()
				.filter(e -> "experiments".equals(network.getCyNetwork().getRow(e).get("edge-label", String.class))).findFirst().get();
		click(fixture.menuItem(view, edge, "Show correlation plot"));
		assertEquals("Correlaton of CD19 (CD19) vs. CD79A (CD79A)", plots("Scatter Plots").get(0).getTitle().getText());
	}
}
