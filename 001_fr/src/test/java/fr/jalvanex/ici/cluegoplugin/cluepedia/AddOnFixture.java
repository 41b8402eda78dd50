package fr.jalvanex.ici.cluegoplugin.cluepedia;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOTestHost;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CyEdgeViewContextMenuFactory;
import org.cytoscape.application.swing.CyNetworkViewContextMenuFactory;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.osgi.framework.BundleContext;

/**
 * For the add-on's job tests: the test host with the main app's panel opened behind the licence
 * check and the add-on's activator started, the test's input files in the organism folder, and a
 * functional analysis of a B-cell gene list, whose result gets the add-on's tab. Started once per
 * test JVM. The helpers act as a user does: buttons, context menus, dialogs and file choosers.
 */
final class AddOnFixture {

	static final String[] B_CELL_GENES = { "CD19", "CD79A", "CD79B", "MS4A1", "PAX5", "CD22", "BLK", "CR2", "BLNK", "BTK", "CD72", "LYN" };
	static final String[] NK_CELL_GENES = { "NCAM1", "KLRD1", "GZMB", "GZMA", "PRF1", "NKG7", "GNLY", "KLRK1", "FCGR3A", "IFNG", "KLRC1" };

	private static AddOnFixture instance;

	final ClueGOTestHost testHost;
	final ClueGOCytoPanelImpl panel;
	final File organismFolder;

	private AddOnFixture() throws Exception {
		testHost = ClueGOTestHost.get();
		panel = testHost.openPanel();
		// the add-on's settings, as the first start of its tab writes them, pointed at the local data servers
		String rootPathVersion = ClueGOProperties.getInstance().getRootPathVersion();
		for (String settings : new String[] { "cluePedia.props", "psicquic-service.props" }) {
			CluePediaFileIO.extractFileFromJar(settings, rootPathVersion, settings, "");
			testHost.dataServer.point(Path.of(rootPathVersion, settings));
		}
		CluePediaProperties.getInstance(rootPathVersion, "cluePedia.props").readPropertiesFromFile(rootPathVersion + File.separator + "cluePedia.props");
		BundleContext context = testHost.host.startBundle("Interaction add-on", "2.5.10", "Interactions (test)");
		new CluePediaCyActivator().start(context);
		organismFolder = new File(ClueGOProperties.getInstance().getRootPathVersion(), "ClueGOSourceFiles/Organism_Homo Sapiens");
		for (String file : new String[] { "ppi.txt", "coexpression.txt" }) {
			copy(file, organismFolder);
		}
	}

	static synchronized AddOnFixture get() throws Exception {
		if (instance == null) {
			instance = new AddOnFixture();
		}
		return instance;
	}

	/** @return a test resource copied into the folder */
	static File copy(String resource, File folder) throws Exception {
		File file = new File(folder, resource);
		try (InputStream in = AddOnFixture.class.getResourceAsStream("/addon/" + resource)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** @return the lines of a text file, gzip or plain */
	static List<String> lines(File file) throws Exception {
		try (InputStream in = ClueGOFileIO.fileInputStreamReader(file.getAbsolutePath())) {
			return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
		}
	}

	/**
	 * Runs a functional analysis (GO and KEGG) of these genes as the REST call does and waits until
	 * the add-on's tab has joined the result.
	 *
	 * @return the result network
	 */
	ClueGONetwork analyse(String name, String... genes) throws Exception {
		panel.selectOrganism("Homo Sapiens");
		// GO biological process and KEGG, by their rows in the table, which gains the ontologies the tests write
		TreeSet<String> ontologies = new TreeSet<String>();
		panel.getSelectableOntologies().forEach((row, info) -> {
			if (info.contains("type=GO, name=BiologicalProcess") || info.contains("type=KEGG,")) {
				ontologies.add(row + ";Ellipse");
			}
		});
		panel.selectOntologies(ontologies);
		panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList(genes)));
		panel.runClueGO(name, "Continue analysis");
		ClueGONetwork network = network(name);
		// the tab's jobs act on the current network, which the result's tab selects
		awaitTrue(() -> network.getClueGO().getCluePediaTab() != null && panel.getCurrentClueGONetwork() == network);
		awaitTasks();
		return network;
	}

	/** @return the newest result network of this name */
	ClueGONetwork network(String name) {
		ClueGONetwork found = null;
		for (ClueGONetwork network : panel.getClueGONetworkMap().values()) {
			if (network.getClueGONetworkName().equals(name)) {
				found = network;
			}
		}
		assertNotNull(found, name);
		return found;
	}

	static CluePediaTabImpl tab(ClueGONetwork network) {
		return (CluePediaTabImpl) network.getClueGO().getCluePediaTab();
	}

	/** Waits until the host has run every task handed to it so far (its tasks run one after the other). */
	void awaitTasks() throws Exception {
		testHost.awaitTasks();
	}

	static void awaitTrue(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(100)) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// a file or a table that a job is still writing reads half written: read again
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				StringBuilder shown = new StringBuilder();
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isShowing()) {
						shown.append(" [").append(((Dialog) window).getTitle());
						components((Dialog) window, JOptionPane.class).forEach(pane -> shown.append(": ").append(pane.getMessage()));
						shown.append(']');
					}
				}
				fail("condition not met in time; dialogs:" + shown);
			}
		}
	}

	/** Calls a getter or other method of the object, also a private one (the tab keeps its widgets behind private getters). */
	@SuppressWarnings("unchecked")
	static <T> T call(Object object, String method, Object... args) throws Exception {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			for (Method m : type.getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return (T) m.invoke(object, args);
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * Clicks on the event thread once the button is enabled (a click on a disabled button is lost),
	 * without waiting for the click's handler, since the click may open a modal dialog.
	 */
	static void click(AbstractButton button) throws Exception {
		awaitTrue(() -> {
			CompletableFuture<Boolean> enabled = new CompletableFuture<Boolean>();
			SwingUtilities.invokeLater(() -> {
				enabled.complete(button.isEnabled());
				if (button.isEnabled()) {
					button.doClick();
				}
			});
			return enabled.get(60, TimeUnit.SECONDS);
		});
	}

	/** Clicks on the event thread once the button is enabled and waits for the click's handler to return. */
	static void clickAndWait(AbstractButton button) throws Exception {
		boolean[] clicked = new boolean[1];
		awaitTrue(() -> {
			SwingUtilities.invokeAndWait(() -> {
				clicked[0] = button.isEnabled();
				if (clicked[0]) {
					button.doClick();
				}
			});
			return clicked[0];
		});
	}

	/** @return the button of the container with this text or tool tip */
	static AbstractButton button(Container container, String text) {
		for (AbstractButton button : components(container, AbstractButton.class)) {
			if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
				return button;
			}
		}
		return null;
	}

	static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	/** @return the showing dialog that matches */
	static Dialog awaitDialog(Predicate<Dialog> matches) throws Exception {
		Dialog[] found = new Dialog[1];
		awaitTrue(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && matches.test((Dialog) window)) {
					found[0] = (Dialog) window;
					return true;
				}
			}
			return false;
		});
		// a window shown by an action on the event thread gets its content in the same action
		SwingUtilities.invokeAndWait(() -> {
		});
		return found[0];
	}

	/** Presses the button with this text in the next dialog that shows one. */
	static void answer(String buttonText) throws Exception {
		click(button(awaitDialog(dialog -> button(dialog, buttonText) != null), buttonText));
	}

	/** Closes the next message box with this title. @return its message */
	static String dismiss(String title) throws Exception {
		Dialog dialog = awaitDialog(d -> title.equals(d.getTitle()) && !components(d, JOptionPane.class).isEmpty());
		String message = String.valueOf(components(dialog, JOptionPane.class).get(0).getMessage());
		click(components(dialog, AbstractButton.class).get(0));
		return message;
	}

	/** Types this text into the next input box and presses OK. */
	static void type(String text) throws Exception {
		Dialog dialog = awaitDialog(d -> !components(d, JOptionPane.class).isEmpty() && !components(d, JTextField.class).isEmpty());
		SwingUtilities.invokeLater(() -> {
			components(dialog, JTextField.class).get(0).setText(text);
			button(dialog, "OK").doClick();
		});
	}

	/** Chooses this file in the next file chooser that shows. */
	static void choose(File file) throws Exception {
		Dialog dialog = awaitDialog(d -> !components(d, JFileChooser.class).isEmpty());
		JFileChooser chooser = components(dialog, JFileChooser.class).get(0);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		awaitTrue(() -> !dialog.isShowing());
	}

	/**
	 * Ticks or unticks the row of this name in one of the tab's tables (edge files: names in
	 * column 2; scores and actions: column 1) by a click on its check box cell.
	 */
	static void tick(JTable table, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				Object cell = table.getValueAt(row, table.getValueAt(row, 1) instanceof String ? 1 : 2);
				if (name.equals(cell instanceof Component ? ((Component) cell).getName() : cell)) {
					table.changeSelection(row, 0, false, false);
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
					return;
				}
			}
			fail("no row " + name);
		});
	}

	/** @return the visible interaction edges of the network as "SYMBOL-SYMBOL score-name", sorted */
	static SortedSet<String> shownInteractions(ClueGONetwork network) {
		SortedSet<String> shown = new TreeSet<String>();
		CyNetwork cyNetwork = network.getCyNetwork();
		for (CyEdge edge : cyNetwork.getEdgeList()) {
			CyRow row = cyNetwork.getRow(edge);
			if (String.valueOf(row.get("interaction", String.class)).startsWith("gene-gene")
					&& Boolean.TRUE.equals(network.getNetworkView().getEdgeView(edge).getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE))) {
				shown.add(row.get("SOURCE_SYMBOL_NAME", String.class) + "-" + row.get("TARGET_SYMBOL_NAME", String.class) + " "
						+ row.get("edge-label", String.class));
			}
		}
		return shown;
	}

	/** @return the node of the network whose UNIQUE_ID (gene ID or term ID) is this, or null */
	static CyNode node(ClueGONetwork network, String uniqueId) {
		for (CyNode node : network.getCyNetwork().getNodeList()) {
			if (uniqueId.equals(network.getCyNetwork().getRow(node).get("UNIQUE_ID", String.class))) {
				return node;
			}
		}
		return null;
	}

	static boolean visible(ClueGONetwork network, String uniqueId) {
		CyNode node = node(network, uniqueId);
		return node != null && Boolean.TRUE.equals(network.getNetworkView().getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE));
	}

	/** Selects exactly the nodes with these UNIQUE_IDs, as a click in the view does. */
	static void select(ClueGONetwork network, String... uniqueIds) {
		List<String> ids = Arrays.asList(uniqueIds);
		for (CyNode node : network.getCyNetwork().getNodeList()) {
			CyRow row = network.getCyNetwork().getRow(node);
			row.set(CyNetwork.SELECTED, ids.contains(row.get("UNIQUE_ID", String.class)));
		}
	}

	/** Right-click menu of the add-on for a node, an edge or the network: the item with this text. */
	JMenuItem menuItem(CyNetworkView view, Object target, String text) throws Exception {
		BundleContext context = testHost.host.getBundleContext();
		Class<?> type = target instanceof CyNode ? CyNodeViewContextMenuFactory.class
				: target instanceof CyEdge ? CyEdgeViewContextMenuFactory.class : CyNetworkViewContextMenuFactory.class;
		for (Object factory : Arrays.stream(context.getAllServiceReferences(type.getName(), null)).map(context::getService).toArray()) {
			JMenu menu;
			if (target instanceof CyNode) {
				menu = (JMenu) ((CyNodeViewContextMenuFactory) factory).createMenuItem(view, view.getNodeView((CyNode) target)).getMenuItem();
			} else if (target instanceof CyEdge) {
				menu = (JMenu) ((CyEdgeViewContextMenuFactory) factory).createMenuItem(view, view.getEdgeView((CyEdge) target)).getMenuItem();
			} else {
				menu = (JMenu) ((CyNetworkViewContextMenuFactory) factory).createMenuItem(view).getMenuItem();
			}
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
		}
		assertNotNull(null, "no menu item " + text);
		return null;
	}
}
