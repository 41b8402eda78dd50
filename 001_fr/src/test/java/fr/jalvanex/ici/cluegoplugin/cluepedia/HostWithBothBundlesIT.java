package fr.jalvanex.ici.cluegoplugin.cluepedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOMenuAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import stubs.host.Host;

/**
 * The host stand-in with the two bundle jars built by the project, as the start command runs them
 * (the bundles' classes come from their jars, not from the test class path).
 */
class HostWithBothBundlesIT {

	private static final String DECLINE = "I want to obtain a 'Commercial License'";

	@Test
	void menuItemReachesTheLicenceCheckWhichRefusesAndThePanelBehindItServesTheShippedOrganism() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("host-home").toString());
		Host host = Host.start(0);
		try {
			for (Bundle bundle : host.installAndStart(jar("enrichment-app"), jar("interaction-addon")))
				assertEquals(Bundle.ACTIVE, bundle.getState(), bundle.getSymbolicName());

			JMenuItem clueGO = null;
			for (Component item : host.getSwingApplication().getJMenu("Apps").getMenuComponents()) {
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals("ClueGO"))
					clueGO = (JMenuItem) item;
			}
			assertNotNull(clueGO, "menu item under Apps");
			SwingUtilities.invokeLater(clueGO::doClick);

			// The licence agreement is declined; other dialogs of the check are answered with their
			// last option, until the menu action shows the refusal over the main window.
			click(button(awaitDialog(DECLINE), DECLINE));
			Window frame = host.getSwingApplication().getJFrame();
			String refusal = null;
			for (long end = System.currentTimeMillis() + 60000; refusal == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
				for (Window window : Window.getWindows()) {
					if (!(window instanceof Dialog) || !window.isShowing())
						continue;
					List<AbstractButton> buttons = buttons(window, new ArrayList<AbstractButton>());
					if (window.getOwner() == frame && optionPane(window) != null)
						refusal = String.valueOf(optionPane(window).getMessage());
					if (!buttons.isEmpty())
						click(buttons.get(buttons.size() - 1));
				}
			}
			assertNotNull(refusal, "refusal of the licence check");
			assertNull(host.getBundleContext().getAllServiceReferences("fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager", null), "no panel");
			CytoPanel west = host.getSwingApplication().getCytoPanel(CytoPanelName.WEST);

			Component panel = openPanelBehindTheLicenceCheck(host.getBundleContext());
			assertTrue(west.indexOfComponent(panel) >= 0);
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + host.getPort()
					+ "/v1/apps/cluego/cluego-manager/organisms/get-all-installed-organisms").openConnection();
			assertEquals(200, connection.getResponseCode());
			assertEquals("[\"Homo Sapiens\"]", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			host.stop();
		}
	}

	/**
	 * Does, in the classes of the installed bundle, what the menu action does once the licence
	 * check has passed: ClueGOCytoPanelImpl.instance(activator), then run with a splash screen.
	 */
	private static Component openPanelBehindTheLicenceCheck(BundleContext system) throws Exception {
		Object action = system.getService(system.getAllServiceReferences("fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOMenuAction", null)[0]);
		Field field = action.getClass().getDeclaredField("clueGOCyActivator");
		field.setAccessible(true);
		Object activator = field.get(action);
		ClassLoader classes = activator.getClass().getClassLoader();
		Class<?> panelClass = classes.loadClass("fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl");
		Object panel = panelClass.getMethod("instance", activator.getClass()).invoke(null, activator);
		Window splash = (Window) classes.loadClass("fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSplashScreen").getConstructor().newInstance();
		splash.setVisible(true);
		try {
			panelClass.getMethod("run", classes.loadClass("fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor")).invoke(panel, splash);
		} finally {
			splash.dispose();
		}
		return (Component) panel;
	}

	/** @return the jar of this name built by the project: beside the test classes, or the one a class of the test class path comes from */
	private static String jar(String name) throws Exception {
		File buildDirectory = new File(HostWithBothBundlesIT.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		List<File> candidates = new ArrayList<File>(Arrays.asList(buildDirectory.listFiles()));
		candidates.add(new File(ClueGOMenuAction.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		for (File file : candidates) {
			if (file.getName().startsWith(name + "-") && file.getName().endsWith(".jar") && file.isFile())
				return file.getAbsolutePath();
		}
		throw new AssertionError("No jar " + name + " in " + candidates);
	}

	private static Window awaitDialog(String buttonText) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && button(window, buttonText) != null)
					return window;
			}
		}
		throw new AssertionError("No dialog with the button " + buttonText);
	}

	private static AbstractButton button(Container container, String text) {
		for (AbstractButton button : buttons(container, new ArrayList<AbstractButton>())) {
			if (text.equals(button.getText()))
				return button;
		}
		return null;
	}

	private static List<AbstractButton> buttons(Container container, List<AbstractButton> found) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && component.isShowing())
				found.add((AbstractButton) component);
			else if (component instanceof Container)
				buttons((Container) component, found);
		}
		return found;
	}

	private static JOptionPane optionPane(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JOptionPane)
				return (JOptionPane) component;
			if (component instanceof Container && optionPane((Container) component) != null)
				return optionPane((Container) component);
		}
		return null;
	}

	private static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}
}
