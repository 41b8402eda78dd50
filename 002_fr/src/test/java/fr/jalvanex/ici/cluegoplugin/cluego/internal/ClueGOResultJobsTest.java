package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.answer;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.await;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.awaitDialog;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.chooseFile;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.find;
import static fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost.refresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOClusterInputPanelImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.ws.rs.WebApplicationException;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs on results, sessions, the other analysis modes and the data files of the main app,
 * started as a user does (the panel's controls, menus and dialogs) or as a
 * REST caller does, behind the licence check, on the shipped organism (Homo Sapiens: GO
 * biological process and KEGG, 48 genes).
 */
class ClueGOResultJobsTest {

	private static final String[] BCELLS = { "CD19", "CD79A", "CD79B", "MS4A1", "PAX5", "CD22", "BLK", "CR2", "BLNK", "BTK", "CD72", "LYN" };
	private static final String[] NKCELLS = { "NCAM1", "KLRD1", "GZMB", "GZMA", "PRF1", "NKG7", "GNLY", "KLRK1", "FCGR3A", "IFNG", "KLRC1" };

	private static ClueGOTestHost testHost;
	private static ClueGOCytoPanelImpl panel;

	@BeforeAll
	static void openPanel() throws Exception {
		testHost = ClueGOTestHost.get();
		panel = testHost.openPanel();
	}

	@Test
	void layoutsChosenInThePanelMoveTheNodes() throws Exception {
		ClueGONetworkImpl network = testHost.analyse(panel, "layout", BCELLS);
		JComboBox<?> layouts = null;
		for (JComboBox<?> box : all(panel, JComboBox.class, new ArrayList<JComboBox>())) {
			layouts = box.getItemCount() > 0 && box.getItemAt(0) instanceof LayoutInterface ? box : layouts;
		}
		JComboBox<?> layoutBox = layouts;
		AbstractButton apply = find(panel, AbstractButton.class, "Apply");
		// the app's own force layout on the CPU, then one of the host's, weighted by the kappa score
		for (String layout : new String[] { "ClueGO Layout", "Force Directed" }) {
			Map<Long, List<Double>> before = positions(network);
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < layoutBox.getItemCount(); i++) {
					if (layoutBox.getItemAt(i).toString().equals(layout)) {
						layoutBox.setSelectedIndex(i);
					}
				}
				assertEquals(layout, layoutBox.getSelectedItem().toString());
				apply.doClick();
			});
			await(() -> apply.getText().equals("Apply") && !positions(network).equals(before), layout + " to move the nodes");
			testHost.awaitTasks();
		}
	}

	@Test
	void resultsAreClosedOneByOneAndAllAtOnce() throws Exception {
		ClueGONetworkImpl first = testHost.analyse(panel, "close-1", BCELLS);
		ClueGONetworkImpl second = testHost.analyse(panel, "close-2", NKCELLS);
		ClueGONetworkImpl third = testHost.analyse(panel, "close-3", BCELLS);
		JTabbedPane tabs = find(panel.getClueGOResultPanel(), JTabbedPane.class);
		assertEquals("close-3", tabs.getTitleAt(tabs.getSelectedIndex()));

		// the Close Project button of the result shown, after a question
		SwingUtilities.invokeLater(find((Container) tabs.getSelectedComponent(), AbstractButton.class, "Close Project")::doClick);
		assertEquals("Are you sure you want to close the project?", answer("Yes"));
		await(() -> !panel.getClueGONetworkMap().containsKey(third.getNetworkSUID()), "the project closed");
		testHost.awaitTasks();
		assertGone(third, tabs);
		// a REST caller removes one result, then all (here two)
		assertEquals("204 ", testHost.rest("DELETE", "remove-cluego-analysis-result/" + first.getNetworkSUID(), null));
		assertGone(first, tabs);
		assertTrue(panel.getClueGONetworkMap().containsKey(second.getNetworkSUID()));
		ClueGONetworkImpl fourth = testHost.analyse(panel, "close-4", NKCELLS);
		assertEquals("204 ", testHost.rest("DELETE", "remove-all-cluego-analysis-results", null));
		assertGone(second, tabs);
		assertGone(fourth, tabs);
		assertEquals(0, tabs.getTabCount());
		assertTrue(panel.getClueGONetworkMap().isEmpty());
	}

	@Test
	void aSavedSessionReopensWithEqualNetworksAndResults() throws Exception {
		testHost.rest("DELETE", "remove-all-cluego-analysis-results", null);
		testHost.analyse(panel, "session-b", BCELLS);
		testHost.analyse(panel, "session-nk", NKCELLS);
		SortedMap<String, String> saved = results();
		File folder = Files.createTempDirectory("sessions").toFile();
		String path = URLEncoder.encode(folder.getAbsolutePath() + File.separator, StandardCharsets.UTF_8);

		// saved by a REST caller: the path and name are joined as they come
		assertEquals("204 ", testHost.rest("PUT", "session/" + path + "/saved", null));
		File session = new File(folder, "saved.cluego");
		assertTrue(session.isFile());
		// opened from the File menu: the file chooser, then a question before the results close
		SwingUtilities.invokeLater(menuItem("File", "Open " + ClueGOProperties.CLUEGO + " Session...")::doClick);
		chooseFile(session);
		assertEquals("The current session and its results will be closed. Continue?", answer("Yes"));
		testHost.awaitTasks();
		assertEquals(saved, results());
		// opened by a REST caller, without a question; a missing file is refused
		assertEquals("204 ", testHost.rest("PUT", "session/save-session/" + path + "/saved", null));
		testHost.awaitTasks();
		assertEquals(saved, results());
		assertTrue(testHost.rest("PUT", "session/save-session/" + path + "/missing", null).startsWith("404"));

		// the reopened network's styles work: colouring by significance recolours its terms (coloured by group first, whatever style earlier tests left)
		ClueGONetwork current = panel.getCurrentClueGONetwork();
		assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowGroupDifference", null));
		testHost.awaitTasks();
		Map<Long, Object> byGroup = colours(current);
		try {
			assertEquals("204 ", testHost.rest("PUT", "cluster/select-visual-style/ShowSignificanceDifference", null));
			testHost.awaitTasks();
			assertFalse(colours(current).equals(byGroup), byGroup.toString());
		} finally {
			testHost.rest("PUT", "cluster/select-visual-style/ShowGroupDifference", null);
			testHost.awaitTasks();
		}
	}

	@Test
	void aSessionSavedWithNoCurrentViewReopensWithItsNetworks() throws Exception {
		testHost.rest("DELETE", "remove-all-cluego-analysis-results", null);
		testHost.analyse(panel, "no-view", BCELLS);
		SortedMap<String, String> saved = results();
		testHost.activator.getMyCytoscapeService(CyApplicationManager.class).setCurrentNetworkView(null);
		File folder = Files.createTempDirectory("sessions").toFile();
		String path = URLEncoder.encode(folder.getAbsolutePath() + File.separator, StandardCharsets.UTF_8);

		// saved by a REST caller, then the results closed and opened again from the file
		assertEquals("204 ", testHost.rest("PUT", "session/" + path + "/no-view", null));
		assertEquals("204 ", testHost.rest("DELETE", "remove-all-cluego-analysis-results", null));
		assertEquals("204 ", testHost.rest("PUT", "session/save-session/" + path + "/no-view", null));
		testHost.awaitTasks();
		assertEquals(saved, results());
	}

	@Test
	void gseAnalysisScoresTheTermsOfARankedList() throws Exception {
		// the KEGG B cell receptor pathway's genes first, glycolysis last
		List<String> ranked = new ArrayList<String>(Arrays.asList("BLNK", "BTK", "CD19", "CD22", "CD72", "CD79A", "CD79B", "CR2", "LYN", "SYK"));
		ranked.addAll(Arrays.asList("CD3E", "CD4", "CD8A", "LCK", "ZAP70", "IL2", "IFNG", "TNF", "TP53", "BAX", "BCL2", "CASP3", "CASP8", "FAS", "FASLG"));
		ranked.addAll(Arrays.asList("ALDOA", "ENO1", "GAPDH", "GPI", "HK1", "LDHA", "PFKM", "PGK1", "PKM", "TPI1"));
		try {
			SwingUtilities.invokeAndWait(() -> {
				// the mode's radio button is hidden in the panel; it is the one that sets the mode
				find(panel, AbstractButton.class, "Functional GSE-Analysis").doClick();
				panel.selectOntologies(new TreeSet<String>(Arrays.asList("0;Ellipse", "2;Rectangle")));
				panel.setMaxVisiblePanelNumber(1);
				find(find(panel, ClueGOClusterInputPanelImpl.class), JTextArea.class).setText(String.join("\n", ranked));
			});
			SortedMap<String, Double> pvalues = column(network(panel.runClueGO("gse", "Continue analysis")), "Term PValue");
			assertEquals(0.0, pvalues.get("KEGG:04662"), 0.01);
			assertEquals(0.0, pvalues.get("GO:0050853"), 0.01);
			assertFalse(pvalues.containsKey("KEGG:00010"), "a pathway at the bottom of the list scores below zero");
			for (double pvalue : pvalues.values()) {
				assertTrue(pvalue >= 0 && pvalue <= 1, pvalues.toString());
			}
		} finally {
			SwingUtilities.invokeAndWait(find(panel, AbstractButton.class, "Functional Analysis")::doClick);
		}
	}

	@Test
	void preselectedFunctionsBecomeTheNodesWithTheirPvalues() throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				find(panel, AbstractButton.class, "Preselected Functions").doClick();
				panel.selectOntologies(new TreeSet<String>(Arrays.asList("0;Ellipse", "2;Rectangle")));
				panel.setMaxVisiblePanelNumber(1);
				panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList("GO:0006096\t0.02", "GO:0042113\t0.001", "KEGG:04662")));
			});
			// a term without a p-value gets 1, not the p-value of the term before it
			ClueGONetworkImpl network = network(panel.runClueGO("preselected", "Continue analysis"));
			assertEquals(Map.of("GO:0006096", 0.02, "GO:0042113", 0.001, "KEGG:04662", 1.0), column(network, "Term PValue"));

			panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList("GO:0000000")));
			WebApplicationException refused = null;
			try {
				panel.runClueGO("unknown-term", "Continue analysis");
			} catch (WebApplicationException e) {
				refused = e;
			}
			assertEquals(404, refused.getResponse().getStatus());
		} finally {
			SwingUtilities.invokeAndWait(find(panel, AbstractButton.class, "Functional Analysis")::doClick);
		}
	}

	@Test
	void anOntologyOfTheTableIsAddedToTheNetworkAndItsFileDeleted() throws Exception {
		File file = organismFile("Homo Sapiens_MyPathways_01.06.2024.txt.gz",
				"Ontology_MyPathways_01.06.2024\tLevel\tCategory\tAllAssociatedGeneIDs\nMY:1\t-1\tB cell markers\t930|931|973|974\nMY:2\t-1\tglycolysis core\t226|2023|2597\n");
		try {
			ClueGONetworkImpl network = testHost.analyse(panel, "ontology", BCELLS);
			refresh(panel);
			await(() -> panel.getSelectableOntologies().toString().contains("name=MyPathways"), "the new ontology");
			int row = -1;
			for (Map.Entry<Integer, String> ontology : panel.getSelectableOntologies().entrySet()) {
				row = ontology.getValue().contains("name=MyPathways") ? ontology.getKey() : row;
			}
			panel.selectOntologies(new TreeSet<String>(Arrays.asList(row + ";Ellipse")));
			assertEquals("[MyPathways_01.06.2024]", panel.getOntologySourceSelectionTable().getSelectedValues().keySet().toString());

			// right-click on the ontology table: to the current network, with no genes per term
			SwingUtilities.invokeLater(popupItem("Add Selected Ontologies/Groups to Network")::doClick);
			answer("No");
			answer("OK");
			testHost.awaitTasks();
			assertTrue(column(network, "Nr. Genes").keySet().containsAll(Arrays.asList("MY:1", "MY:2", "KEGG:04662")), "the pathways as nodes");

			assertEquals("[MyPathways_01.06.2024]", panel.getOntologySourceSelectionTable().getSelectedValues().keySet().toString());
			SwingUtilities.invokeAndWait(popupItem("Delete Selected Ontologies")::doClick);
			assertFalse(file.exists());
			assertFalse(panel.getSelectableOntologies().toString().contains("MyPathways"));
		} finally {
			// refreshed also when the file is gone, so that the ontology table is listed again as at the start
			file.delete();
			refresh(panel);
		}
	}

	@Test
	void refreshFindsANewIdentifierFile() throws Exception {
		File file = organismFile("Homo Sapiens.ensembl_2024.06.01.txt.gz", "UniqueID#EntrezGeneID\tEnsemblGeneID\n930\tENSG00000177455\n"
				+ "973\tENSG00000105369\n974\tENSG00000007312\n931\tENSG00000156738\n695\tENSG00000010671\n4067\tENSG00000254087\n");
		try {
			// a REST caller refreshes the identifier files, and the automatic choice finds the new type
			assertEquals("204 ", testHost.rest("POST", "ids/refresh-cluego-id-files", null));
			ClueGONetworkImpl network = testHost.analyse(panel, "ensembl", "ENSG00000177455", "ENSG00000105369", "ENSG00000007312",
					"ENSG00000156738", "ENSG00000010671", "ENSG00000254087");
			String log = network.getClueGO().getCompleteClueGOLogging();
			assertTrue(log.contains("Identifier types used: [EnsemblGeneID]") && log.contains("corresponding genes 6, with 0 (0.0%) missing"), log);
			// the refresh button brings it into the panel's lists, and takes it out once removed
			refresh(panel);
			await(() -> Arrays.asList(panel.getInstalledIdentifierTypes()).contains("EnsemblGeneID"), "the new identifier type");
		} finally {
			file.delete();
			refresh(panel);
			await(() -> !Arrays.asList(panel.getInstalledIdentifierTypes()).contains("EnsemblGeneID"), "the identifier type gone");
		}
	}

	@Test
	void dataSourcesAboutHelpAndTheMemoryBarShow() throws Exception {
		// the label that tells of new files on the data servers shows the sources of the data
		for (JComponent label : all(panel, JComponent.class, new ArrayList<JComponent>())) {
			String tip = String.valueOf(label.getToolTipText());
			if (tip.equals("Show all data source origins") || tip.endsWith("is/are ready to download!")) {
				click(label);
			}
		}
		Dialog sources = awaitDialog(JOptionPane.class);
		assertEquals("ClueGO/CluePedia sources", sources.getTitle());
		int logos = 0;
		for (JButton logo : all(sources, JButton.class, new ArrayList<JButton>())) {
			logos += logo.getIcon() != null && logo.getIcon().getIconWidth() > 0 ? 1 : 0;
		}
		assertEquals(14, logos);
		answer("OK");

		click(find(panel, JComponent.class, "About ClueGO"));
		LicenseDialog about = (LicenseDialog) awaitDialog(JButton.class);
		assertEquals("About ClueGO:", about.getTitle());
		SwingUtilities.invokeAndWait(about.getCancelButton()::doClick);

		click(find(panel, JComponent.class, "Show group legend"));
		Dialog help = awaitDialog(JOptionPane.class);
		assertEquals("Group Legend", help.getTitle());
		assertTrue(find(help, JOptionPane.class).getIcon().getIconWidth() > 0);
		answer("OK");

		// the memory bar, updated when a result is removed
		ClueGONetworkImpl network = testHost.analyse(panel, "memory", NKCELLS);
		assertEquals("204 ", testHost.rest("DELETE", "remove-cluego-analysis-result/" + network.getNetworkSUID(), null));
		ClueGOProgressPanel memory = null;
		for (JComponent box : all(panel, JComponent.class, new ArrayList<JComponent>())) {
			if (box.getBorder() instanceof TitledBorder && ((TitledBorder) box.getBorder()).getTitle().equals("Remaining Free Cytoscape Memory")) {
				memory = find(box, ClueGOProgressPanel.class);
			}
		}
		Runtime runtime = Runtime.getRuntime();
		double free = 100.0 * (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / runtime.maxMemory();
		assertEquals(free, memory.getProgress(), 10, "share of the free memory shown");
	}

	/** @return the result network of a run, from its log */
	private static ClueGONetworkImpl network(String log) {
		return (ClueGONetworkImpl) panel.getClueGONetworkMap().get(Long.valueOf(log.split("SUID: ")[1].split("\n")[0]));
	}

	/** @return the values of a numeric node column by term ID */
	private static SortedMap<String, Double> column(ClueGONetwork network, String name) {
		SortedMap<String, Double> values = new TreeMap<String, Double>();
		for (CyNode node : network.getCyNetwork().getNodeList()) {
			Number value = network.getCyNetwork().getRow(node).get(name, Number.class);
			values.put(network.getCyNetwork().getRow(node).get("ID", String.class), value == null ? null : value.doubleValue());
		}
		return values;
	}

	private static Map<Long, Object> colours(ClueGONetwork network) {
		Map<Long, Object> colours = new TreeMap<Long, Object>();
		for (View<CyNode> node : network.getNetworkView().getNodeViews()) {
			colours.put(node.getModel().getSUID(), node.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR));
		}
		return colours;
	}

	private static Map<Long, List<Double>> positions(ClueGONetwork network) {
		Map<Long, List<Double>> positions = new TreeMap<Long, List<Double>>();
		for (View<CyNode> node : network.getNetworkView().getNodeViews()) {
			positions.put(node.getModel().getSUID(),
					Arrays.asList(node.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), node.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)));
		}
		return positions;
	}

	/**
	 * @return by network name: its nodes and edges with their attributes and the nodes' positions, the result
	 *         table (terms, p-values, groups) and the kappa score matrix
	 */
	private static SortedMap<String, String> results() {
		SortedMap<String, String> results = new TreeMap<String, String>();
		for (Long suid : panel.getAllClueGONetworks().keySet()) {
			ClueGONetwork network = panel.getClueGONetworkMap().get(suid);
			CyNetwork cyNetwork = network.getCyNetwork();
			TreeSet<String> items = new TreeSet<String>();
			for (CyNode node : cyNetwork.getNodeList()) {
				View<CyNode> view = network.getNetworkView().getNodeView(node);
				items.add(row(cyNetwork.getDefaultNodeTable(), node) + view.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION) + ","
						+ view.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION));
			}
			for (CyEdge edge : cyNetwork.getEdgeList()) {
				items.add(cyNetwork.getRow(edge.getSource()).get("ID", String.class) + "-" + cyNetwork.getRow(edge.getTarget()).get("ID", String.class)
						+ row(cyNetwork.getDefaultEdgeTable(), edge));
			}
			results.put(network.getClueGONetworkName(), items + panel.getClueGOResultTable(suid) + panel.getKappascoreMatrix(suid));
		}
		return results;
	}

	private static String row(CyTable table, CyIdentifiable item) {
		SortedMap<String, Object> values = new TreeMap<String, Object>();
		for (CyColumn column : table.getColumns()) {
			if (!column.getName().equals("SUID")) {
				values.put(column.getName(), table.getRow(item.getSUID()).get(column.getName(), Object.class));
			}
		}
		return values.toString();
	}

	private static void assertGone(ClueGONetwork network, JTabbedPane tabs) {
		assertFalse(panel.getClueGONetworkMap().containsKey(network.getNetworkSUID()));
		assertFalse(testHost.activator.getMyCytoscapeService(CyNetworkManager.class).networkExists(network.getNetworkSUID()));
		assertEquals(-1, tabs.indexOfTab(network.getClueGONetworkName()));
	}

	/** @return a new file of the organism folder with this text, gzipped */
	private static File organismFile(String name, String text) throws Exception {
		File file = new File(ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath()
				+ File.separator + ClueGOProperties.getInstance().getOrganismPraefix() + "Homo Sapiens", name);
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** Clicks the label, as the mouse does. */
	private static void click(JComponent label) {
		SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	/** @return the item of the ontology table's menu, opened with a right-click on the table */
	private static JMenuItem popupItem(String text) throws Exception {
		JComponent table = panel.getOntologySourceSelectionTable();
		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
		for (Window window : Window.getWindows()) {
			JMenuItem item = window.isShowing() ? find(window, JMenuItem.class, text) : null;
			if (item != null && item.isShowing()) {
				return item;
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	private static JMenuItem menuItem(String menu, String text) {
		for (Component item : testHost.host.getSwingApplication().getJMenu(menu).getMenuComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	private static <T extends Component> List<T> all(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				all((Container) c, type, found);
			}
		}
		return found;
	}
}
