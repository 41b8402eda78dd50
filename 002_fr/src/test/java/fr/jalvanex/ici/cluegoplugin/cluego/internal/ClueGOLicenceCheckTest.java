/*
 * Drives the app's start from the Apps menu on the Swing event thread and answers each modal
 * dialog from the test thread, recording the text of every dialog it answers. Each test passes an
 * ordered list of steps. startThroughMenu polls the open windows for a showing dialog with the
 * next step's button, fills it if asked, presses the button on the event thread, and then waits
 * for the menu click to return. The per-test hooks share the panel count taken before each test
 * and require that the licence folder is absent both before and after.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.InvalidSyntaxException;

/**
 * The start through the Apps menu on a machine without a licence: the licence check refuses, the
 * refusal is shown in a message box, and the panel never opens. The modal dialogs of the start are
 * answered as a user would, one step at a time.
 */
class ClueGOLicenceCheckTest {

	/**
	 * The first dialog of each start is answered with this literal label; every other label is
	 * looked up in the kit's bundle.
	 */
	private static final String DECLINE = "I want to obtain a 'Commercial License'";
	private static final ResourceBundle KIT = ResourceBundle.getBundle("jlk.LicenseStrings");

	private static ClueGOTestHost testHost;
	private int panelsBefore;

	@BeforeAll
	static void startHost() throws Exception {
		testHost = ClueGOTestHost.get();
		// Checked once for the whole class: if the absolute folder lies outside both the temporary
		// directory and the working directory, every test fails before it runs.
		Path licenceFolder = ClueGOProperties.LICENSE_FOLDER.getAbsoluteFile().toPath();
		assertTrue(licenceFolder.startsWith(Path.of(System.getProperty("java.io.tmpdir")).toAbsolutePath())
				|| licenceFolder.startsWith(Path.of(System.getProperty("user.dir")).toAbsolutePath()),
				"the licence folder must lie in a temporary home, not in " + licenceFolder);
	}

	@BeforeEach
	void noLicenceFolder() throws Exception {
		assertFalse(ClueGOProperties.LICENSE_FOLDER.exists());
		// Compared after the test, so any panel registered during a refused start shows up as a
		// difference.
		panelsBefore = panels();
	}

	@AfterEach
	void nothingWrittenAndNoPanel() throws Exception {
		assertFalse(ClueGOProperties.LICENSE_FOLDER.exists(), "no licence may be stored");
		assertEquals(panelsBefore, panels(), "the panel must not open");
	}

	@Test
	void startWithoutLicenceIsRefused() throws Exception {
		// The answers land in shown by index: 0 for the first dialog, 1 for the one where quit is
		// pressed, 2 for the final message.
		List<String> shown = startThroughMenu(
				step(DECLINE),
				step(KIT.getString("BASIC_QUIT")),
				step("OK"));

		assertTrue(shown.get(1).contains(KIT.getString("BASIC_ERR")), shown.get(1));
		assertTrue(shown.get(2).contains("Please get a license"), shown.get(2));
	}

	@Test
	void typedRegistrationKeyIsRefused() throws Exception {
		// The indices of shown are 0 decline, 1 register, 2 the key form, 3 the error dialog, 4
		// cancel, 5 decline, 6 quit, 7 the final message.
		List<String> shown = startThroughMenu(
				step(DECLINE),
				step(KIT.getString("BASIC_REGISTER")),
				step("OK", dialog -> {
					// The fields come in depth-first component order, so 0 is taken as the key and
					// 1 as the name.
					List<JTextField> fields = editableFields(dialog, new ArrayList<JTextField>());
					// 40 characters: the first 39 reach the kit's decoding
					fields.get(0).setText("Q7K2M-9XW4T-LP3RZ-8HV6N-2CJ5B-YT4DA-K9MW");
					fields.get(1).setText("A. Tester");
				}),
				step(KIT.getString("OK")),
				step("Cancel"),
				step(DECLINE),
				step(KIT.getString("BASIC_QUIT")),
				step("OK"));

		assertTrue(shown.get(3).contains(KIT.getString("REGISTER_KEY_ERR")), shown.get(3));
		assertTrue(shown.get(7).contains("Please get a license"), shown.get(7));
	}

	/** @return the number of panels registered with the host */
	private static int panels() throws InvalidSyntaxException {
		Object[] references = testHost.host.getBundleContext().getAllServiceReferences(CytoPanelComponent.class.getName(), null);
		// OSGi returns null, not an empty array, when no service matches.
		return references == null ? 0 : references.length;
	}

	/** One answer: the button to press in the next dialog that has it, and what to fill in first. */
	private record Step(String button, Consumer<Dialog> fill) {
	}

	private static Step step(String button) {
		// Does nothing to the dialog, so the button is pressed as found.
		return new Step(button, dialog -> {
		});
	}

	private static Step step(String button, Consumer<Dialog> fill) {
		return new Step(button, fill);
	}

	/**
	 * Chooses the menu item of the app, answers the dialogs step by step and waits until the start
	 * has returned.
	 *
	 * @return the text of each answered dialog
	 */
	private static List<String> startThroughMenu(Step... steps) throws Exception {
		JMenuItem item = null;
		for (Component c : testHost.host.getSwingApplication().getJMenu("Apps").getMenuComponents()) {
			if (c instanceof JMenuItem && ClueGOProperties.CLUEGO.equals(((JMenuItem) c).getText())) {
				item = (JMenuItem) c;
			}
		}
		// Wrapping the click in a FutureTask lets the test thread wait for the start to return and
		// see any exception it threw.
		FutureTask<Void> start = new FutureTask<Void>(item::doClick, null);
		// invokeLater, not invokeAndWait: the click blocks inside modal dialogs, so the test
		// thread must stay free to answer them.
		SwingUtilities.invokeLater(start);
		List<String> shown = new ArrayList<String>();
		try {
			for (Step step : steps) {
				AbstractButton button = null;
				Dialog dialog = null;
				// Polls every 100 ms for at most 30 s per step. The loop ends once the inner
				// search assigns a button.
				for (long end = System.currentTimeMillis() + 30000; button == null; Thread.sleep(100)) {
					if (System.currentTimeMillis() > end) {
						fail("no dialog with the button " + step.button() + " after " + shown);
					}
					for (Window window : Window.getWindows()) {
						if (window instanceof Dialog && window.isShowing()
								&& (button = button((Container) window, step.button())) != null) {
							dialog = (Dialog) window;
							break;
						}
					}
				}
				final Dialog answered = dialog;
				final AbstractButton pressed = button;
				// Done on the event thread. The text is recorded before the fill, so shown holds
				// each dialog as it first appeared.
				SwingUtilities.invokeAndWait(() -> {
					shown.add(answered.getTitle() + ": " + text(answered));
					step.fill().accept(answered);
					pressed.doClick();
				});
			}
			// Fails with a timeout after 30 s, or rethrows any exception from the click wrapped in
			// an ExecutionException.
			start.get(30, TimeUnit.SECONDS);
		} finally {
			// Disposes every dialog still showing, even after a failure, so the next test's
			// polling cannot pick up a leftover one.
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing()) {
					SwingUtilities.invokeLater(window::dispose);
				}
			}
		}
		return shown;
	}

	private static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			// Disabled buttons are skipped, and the first match in depth-first order wins.
			if (c instanceof AbstractButton && c.isEnabled() && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			AbstractButton inner = c instanceof Container ? button((Container) c, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** @return the messages and labels of the dialog */
	private static String text(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component c : container.getComponents()) {
			// A JOptionPane is also a Container, so its children are visited after its message and
			// the same words may appear twice. The tests only use contains.
			if (c instanceof JOptionPane) {
				text.append(((JOptionPane) c).getMessage()).append(' ');
			} else if (c instanceof JLabel) {
				text.append(((JLabel) c).getText()).append(' ');
			}
			if (c instanceof Container) {
				text.append(text((Container) c));
			}
		}
		return text.toString();
	}

	private static List<JTextField> editableFields(Container container, List<JTextField> fields) {
		for (Component c : container.getComponents()) {
			// With else-if, an editable field's own children are not searched.
			if (c instanceof JTextField && ((JTextField) c).isEditable()) {
				fields.add((JTextField) c);
			} else if (c instanceof Container) {
				editableFields((Container) c, fields);
			}
		}
		return fields;
	}
}
