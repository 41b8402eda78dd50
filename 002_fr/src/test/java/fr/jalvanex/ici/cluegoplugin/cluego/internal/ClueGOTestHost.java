package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSplashScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.BundleContext;

import stubs.data.DataServer;
import stubs.host.Host;

/**
 * For tests: the host stand-in, started once per test JVM, with the enrichment app's activator
 * started in it from the classes on the test class path (through a bundle without classes that
 * carries the app's headers). The data folders lie in a temporary home folder. openPanel() opens
 * the panel the way the menu action does once the licence check has passed; the check itself is
 * not run, and nothing passes it. The data servers are the local stand-in, started with the host
 * on a free port; the data folder's clueGO.props points at it.
 */
public final class ClueGOTestHost {

	private static ClueGOTestHost instance;

	/** The running host: its REST server listens on getPort(), its window is getSwingApplication(). */
	public final Host host;
	public final ClueGOCyActivator activator;
	public final DataServer dataServer;
	private boolean opened;

	private ClueGOTestHost(Host host, ClueGOCyActivator activator, DataServer dataServer) {
		this.host = host;
		this.activator = activator;
		this.dataServer = dataServer;
	}

	/**
	 * @return the host with the app's activator started (menu item registered), started on the
	 *         first call
	 */
	public static synchronized ClueGOTestHost get() throws Exception {
		if (instance == null) {
			File home = Files.createTempDirectory("cluego-test-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			ClueGOProperties.ROOT_PATH = home.getAbsolutePath() + File.separator + "ClueGOConfiguration";
			Host host = Host.start(0);
			BundleContext context = host.startBundle("Enrichment app", "2.5.10", "Functional enrichment of gene lists (test)");
			ClueGOCyActivator activator = new ClueGOCyActivator();
			activator.start(context);
			DataServer dataServer = new DataServer(0);
			instance = new ClueGOTestHost(host, activator, dataServer);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					activator.stop(context);
					host.stop();
					dataServer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}));
		}
		return instance;
	}

	/**
	 * Does what ClueGOMenuActionImpl.initializeClueGO does without the licence check: the data
	 * folder of the version, its property files and the properties; then, as after the check, docks
	 * the WEST panel and initialises the panel with a splash screen, once.
	 *
	 * @return the panel, shown in the WEST panel and published over REST
	 */
	public ClueGOCytoPanelImpl openPanel() throws Exception {
		String rootPathVersion = ClueGOProperties.ROOT_PATH + File.separator + activator.getBundleVersion();
		new File(rootPathVersion).mkdirs();
		for (String prop : new String[] { "clueGO.props", "obo-namespace.props" }) {
			if (!new File(rootPathVersion + File.separator + prop).exists()) {
				ClueGOProperties.extractFileFromJar(rootPathVersion, prop);
			}
		}
		dataServer.point(Path.of(rootPathVersion, "clueGO.props"));
		ClueGOProperties properties = ClueGOProperties.getInstance(rootPathVersion, activator.getBundleName(), activator.getBundleVersion(),
				activator.getBundleDescription(), activator.getBundleLastModified(), "clueGO.props");
		if (!opened) {
			// the settings of the file, also when a test made the properties before
			properties.readPropertiesFromFile(rootPathVersion + File.separator + "clueGO.props");
			opened = true;
		}

		CytoPanel cytoPanelWest = host.getSwingApplication().getCytoPanel(CytoPanelName.WEST);
		if (cytoPanelWest.getState() == CytoPanelState.HIDE) {
			cytoPanelWest.setState(CytoPanelState.DOCK);
		}
		ClueGOCytoPanelImpl clueGOCytoPanel = ClueGOCytoPanelImpl.instance(activator);
		if (!clueGOCytoPanel.isInitialized()) {
			ClueGOSplashScreen clueGOSplashScreen = new ClueGOSplashScreen();
			clueGOSplashScreen.setVisible(true);
			try {
				clueGOCytoPanel.run(clueGOSplashScreen);
			} finally {
				clueGOSplashScreen.dispose();
			}
		}
		return clueGOCytoPanel;
	}

	/**
	 * Sends a request to the app's REST interface over HTTP.
	 *
	 * @return the status code, a space and the body, e.g. "200 [\"Homo Sapiens\"]"
	 */
	public String rest(String method, String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + host.getPort() + "/v1/apps/cluego/cluego-manager/" + path).openConnection();
		connection.setRequestMethod(method);
		if (json != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		return code + " " + (body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** @return the first component under root of this type whose text or tool tip is this one, or null */
	public static <T extends JComponent> T find(Container root, Class<T> type, String textOrTip) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (textOrTip.equals(((JComponent) c).getToolTipText())
					|| c instanceof AbstractButton && textOrTip.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			T inner = c instanceof Container ? find((Container) c, type, textOrTip) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** @return the first component of this type under root, or null */
	public static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits up to 60 s until the condition holds. */
	public static void await(BooleanSupplier condition, String what) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
		}
	}

	/** @return the showing dialog that holds a component of this type, once there is one */
	public static Dialog awaitDialog(Class<? extends Component> holding) throws InterruptedException {
		Dialog[] found = new Dialog[1];
		await(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && find((Container) window, holding) != null) {
					found[0] = (Dialog) window;
				}
			}
			return found[0] != null;
		}, "a dialog with a " + holding.getSimpleName());
		return found[0];
	}

	/** Presses the refresh button of organisms, identifiers and ontologies and waits for the panel's threads it starts, and theirs. */
	public static void refresh(ClueGOCytoPanelImpl panel) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SwingUtilities.invokeAndWait(find(panel, AbstractButton.class, "Refresh Organisms, Identifiers and Ontologies")::doClick);
		await(() -> panelThreadsEnded(before), "the panel's threads");
		// and what they left to the event thread
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** @return whether the panel's threads started since then have ended */
	public static boolean panelThreadsEnded(Set<Thread> before) {
		return Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> !before.contains(thread) && thread.getClass().getName().startsWith(ClueGOCytoPanelImpl.class.getName()));
	}

	/** Answers the next file chooser that shows with this file. */
	public static void chooseFile(File file) throws Exception {
		JFileChooser chooser = find(awaitDialog(JFileChooser.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Presses the button with this text in the next message dialog that shows.
	 *
	 * @return the dialog's message
	 */
	public static String answer(String button) throws Exception {
		Dialog dialog = awaitDialog(JOptionPane.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		SwingUtilities.invokeAndWait(find(pane, AbstractButton.class, button)::doClick);
		return String.valueOf(pane.getMessage() instanceof JLabel ? ((JLabel) pane.getMessage()).getText() : pane.getMessage());
	}

	/**
	 * Runs a functional analysis of these IDs on the shipped organism's GO and KEGG files, as a
	 * REST caller does, and waits for the host's tasks it starts.
	 *
	 * @return the result network
	 */
	public ClueGONetworkImpl analyse(ClueGOCytoPanelImpl panel, String name, String... ids) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(panel, AbstractButton.class, "Functional Analysis").doClick();
			panel.selectOrganism("Homo Sapiens");
			panel.setMaxVisiblePanelNumber(1);
			panel.selectOntologies(new TreeSet<String>(Arrays.asList("0;Ellipse", "2;Rectangle")));
			panel.loadIDsToTextField(1, new TreeSet<String>(Arrays.asList(ids)));
		});
		String log = panel.runClueGO(name, "Continue analysis");
		awaitTasks();
		return (ClueGONetworkImpl) panel.getClueGONetworkMap().get(Long.valueOf(log.split("SUID: ")[1].split("\n")[0]));
	}

	/**
	 * Waits until the host has run the tasks given to it so far (it runs them one after the other),
	 * in three rounds, as a task, or an action that the event thread ends after a dialog, may hand on
	 * further tasks.
	 */
	public void awaitTasks() throws Exception {
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			activator.getMyCytoscapeService(DialogTaskManager.class).execute(new TaskIterator(new Task() {
				@Override
				public void run(TaskMonitor taskMonitor) {
					done.countDown();
				}

				@Override
				public void cancel() {
				}
			}));
			if (!done.await(60, TimeUnit.SECONDS)) {
				throw new AssertionError("Timed out waiting for the host's tasks");
			}
			SwingUtilities.invokeAndWait(() -> { });
		}
	}
}
