package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;

/**
 * Shows an HTML help page of the jar, for example as the message of an option dialog. Clicked
 * http links open in the browser, mailto links in the mail client.
 */
public class ClueGOHelpPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public ClueGOHelpPane(String htmlFileName) throws IOException {
		ClueGOTextPane textPane = new ClueGOTextPane(25, 50);
		textPane.setContentType("text/html");
		textPane.setText(ClueGOFileIO.readFileFromJar(htmlFileName, ""));
		textPane.select(0, 0);
		textPane.setEditable(false);
		textPane.addHyperlinkListener(e -> {
			if (e.getEventType() == EventType.ACTIVATED && e.getURL() != null && Desktop.isDesktopSupported()) {
				openLink(e);
			}
		});
		setViewportView(textPane);
	}

	private static void openLink(HyperlinkEvent e) {
		try {
			String link = e.getURL().toString();
			if (link.startsWith("http")) {
				Desktop.getDesktop().browse(e.getURL().toURI());
			} else if (link.startsWith("mailto")) {
				// The same subject and body placeholders as in the LicenseDialog links.
				link = link.replaceAll("Add_New_ClueGO_Organism", ClueGOProperties.urlEncode("Add New ClueGO Organism"));
				link = link.replaceAll("mail_body", ClueGOProperties.urlEncode(ClueGOProperties.getRequestOrganismMailBody()));
				Desktop.getDesktop().mail(URI.create(link));
			}
		} catch (IOException | URISyntaxException ex) {
			ex.printStackTrace();
		}
	}
}
