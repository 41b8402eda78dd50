package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSplashScreen;

import java.io.File;
import java.nio.file.Files;

import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.osgi.framework.BundleContext;

import stubs.host.Host;

/**
 * For tests: the host stand-in, started once per test JVM, with the enrichment app's activator
 * started in it from the classes on the test class path (through a bundle without classes that
 * carries the app's headers). The data folders lie in a temporary home folder. openPanel() opens
 * the panel the way the menu action does once the licence check has passed; the check itself is
 * not run, and nothing passes it.
 */
public final class ClueGOTestHost {

	private static ClueGOTestHost instance;

	/** The running host: its REST server listens on getPort(), its window is getSwingApplication(). */
	public final Host host;
	public final ClueGOCyActivator activator;

	private ClueGOTestHost(Host host, ClueGOCyActivator activator) {
		this.host = host;
		this.activator = activator;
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
			instance = new ClueGOTestHost(host, activator);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					activator.stop(context);
					host.stop();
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
		ClueGOProperties.getInstance(rootPathVersion, activator.getBundleName(), activator.getBundleVersion(), activator.getBundleDescription(),
				activator.getBundleLastModified(), "clueGO.props");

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
}
