/*
 * Shows a modal dialog with HTML license text and two buttons, and records in isAgreed which of
 * them closed it. Both constructors call initComponents, which builds the panels, centres and
 * packs the dialog and makes it visible. Because the dialog is modal, that call blocks, so
 * isAgreed can be read as soon as the constructor returns. When the text is long enough to scroll,
 * the agree button starts disabled and is enabled once the vertical scroll bar reaches its end.
 * Links in the text open the browser or the mail client.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;

import org.cytoscape.application.swing.CySwingApplication;

/**
 * 
 * 
 * The interface to confirm the accession of CluGO license
 * 
 * 
 */
public class LicenseDialog extends JDialog implements ActionListener, AdjustmentListener {

	private static final long serialVersionUID = 1L;

	private JPanel textPanel;

	private JPanel buttonPanel;

	private JButton cancelButton;

	private JButton agreeButton;

	private JPanel thisPanel;

	private ClueGOTextPane textArea;
	private JScrollPane textAreaScrollPane;
	/**
	 * Used as the title of the text panel's border.
	 */
	private final String licenseType;
	private ArrayList<JPanel> panelList;
	/**
	 * Holds the raw text until initComponents replaces each 'XXX' with the element argument.
	 */
	private String licenseText;
	/**
	 * Stays false unless the agree button is pressed; closing the window any other way leaves it
	 * false.
	 */
	private boolean isAgreed;
	private String agreeButtonText;
	private String doNotButtonText;

	public LicenseDialog(CySwingApplication cySwingApplication, String licenseText, String title, String licenseType,
			String element, String button1, String button2) {
		// The dialog is owned by the application's main frame when an application is given, and
		// has no owner otherwise.
		super(cySwingApplication != null ? cySwingApplication.getJFrame() : null, title);
		this.licenseType = licenseType;
		this.licenseText = licenseText;
		this.agreeButtonText = button1;
		this.doNotButtonText = button2;
		// Returns only after the dialog has closed (see initComponents).
		initComponents(element);
	}

	public LicenseDialog(CySwingApplication cySwingApplication, String licenseText, String title, String licenseType,
			String element) {
		super(cySwingApplication != null ? cySwingApplication.getJFrame() : null, title);
		this.licenseType = licenseType;
		this.licenseText = licenseText;
		// Default button labels, used when none are passed.
		this.agreeButtonText = "I Agree!";
		this.doNotButtonText = "I Do Not Agree!";
		initComponents(element);
	}

	public boolean isAgreed() {
		return isAgreed;
	}

	private void initComponents(String element) {
		isAgreed = false;
		// replaceAll reads 'XXX' as a pattern and element as a replacement string, so a dollar
		// sign or backslash in element has a special meaning there.
		licenseText = licenseText.replaceAll("XXX", element);

		thisPanel = new JPanel();
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		// getTextPanel and getButtonPanel build their panels lazily, so the second calls in the
		// vertical group reuse the same panels.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(getTextPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getButtonPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(getTextPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));

		// textPanel and buttonPanel were filled by the layout calls above, so this list must be
		// built after them.
		panelList = new ArrayList<JPanel>();

		panelList.add(textPanel);
		panelList.add(buttonPanel);
		int width = 0, height = 0;
		for (JPanel panel : panelList) {
			if (panel.getPreferredSize().width > width) {
				width = panel.getPreferredSize().width;
			}
			height += panel.getPreferredSize().height;
		}
		// The width is fixed at 500, and the height is the sum of the panels' preferred heights
		// plus 5: heights of 340 and 40 give 385.
		thisPanel.setPreferredSize(new Dimension(500, height + 5));

		add(thisPanel);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension barSize = getPreferredSize();
		// Centres the dialog by its preferred size before pack; the later pack can change the size
		// but does not move it.
		setLocation((int) (screenSize.width - barSize.width) / 2, (int) (screenSize.height - barSize.height) / 2);
		// Modal is set before setVisible, so that the call below blocks until dispose.
		setModal(true);
		pack();
		setResizable(false);

		// Returns only after actionPerformed disposes the dialog or the window is closed.
		setVisible(true);
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(doNotButtonText);
			cancelButton.addActionListener(this);
		}

		return cancelButton;
	}

	public JButton getAgreeButton() {
		if (agreeButton == null) {
			agreeButton = new JButton();
			agreeButton.setText(agreeButtonText);
			// Makes sure textArea exists before its text is measured.
			getTextField();
			// Enabled at once only when the HTML text, split on newlines, has fewer lines than the
			// pane's row count; otherwise the user must scroll to the end. A 12-line text with 20
			// rows enables it, a 30-line text does not.
			agreeButton.setEnabled(textArea.getText().split("\n").length < textArea.getRows());
			agreeButton.addActionListener(this);
		}

		return agreeButton;
	}

	private JScrollPane getTextField() {
		if (textArea == null) {
			textArea = new ClueGOTextPane(20, 40);
			// The HTML kit renders the anchors in the text as links; they raise hyperlink events
			// because the pane is made read-only below.
			textArea.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
			textArea.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only clicks are handled; entering or leaving a link does nothing.
					if (e.getEventType() == EventType.ACTIVATED) {
						if (Desktop.isDesktopSupported()) {
							try {
								// Links starting with 'http', https included, open in the browser.
								if (e.getURL().toString().startsWith("http"))
									Desktop.getDesktop().browse(e.getURL().toURI());
								else if (e.getURL().toString().startsWith("mailto")) {

									// creates a new e-mail in your default mail
									// client
									Desktop desktop = Desktop.getDesktop();
									// The mailto link's placeholders are replaced by URL-encoded
									// subject and body text before the mail client opens.
									// IOException and URISyntaxException are ignored.
									String message = e.getURL().toString();
									message = message.replaceAll("Add_New_ClueGO_Organism",
											ClueGOProperties.urlEncode("Add New ClueGO Organism"));
									message = message.replaceAll("mail_body",
											ClueGOProperties.urlEncode(ClueGOProperties.getRequestOrganismMailBody()));

									URI uri = URI.create(message);

									desktop.mail(uri);
								}
							} catch (IOException | URISyntaxException e1) {
							}
						}
					} else if (e.getEventType() == EventType.ENTERED) {

					} else if (e.getEventType() == EventType.EXITED) {

					}
				}

			});
			textArea.setContentType("text/html");
			textArea.setText(licenseText);
			// Puts the caret at the start, so the view opens at the top of the text.
			textArea.select(0, 0);

			textArea.setEditable(false);
		}
		if (textAreaScrollPane == null) {
			textAreaScrollPane = new JScrollPane(textArea);
			// Only vertical scrolling is possible, and that scroll bar drives the enabling of the
			// agree button.
			textAreaScrollPane.setHorizontalScrollBar(null);
			textAreaScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
		}

		return textAreaScrollPane;
	}

	private JPanel getTextPanel() {
		if (textPanel == null) {
			textPanel = new JPanel();
			// The border's title is the license type, in dark grey and the dialog font.
			textPanel.setBorder(BorderFactory.createTitledBorder(null, licenseType, 0, 0,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(textPanel);
			textPanel.setLayout(geneNumberPerNodePanelLayout);

			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout
							.createSequentialGroup().addContainerGap().addComponent(getTextField(), 0, 65, Short.MAX_VALUE)
							.addContainerGap()));

			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
							geneNumberPerNodePanelLayout.createSequentialGroup().addGroup(geneNumberPerNodePanelLayout
									.createParallelGroup(Alignment.BASELINE).addComponent(getTextField(),
											GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))));

		}
		return textPanel;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(buttonPanel);
			buttonPanel.setLayout(geneNumberPerNodePanelLayout);

			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout
							.createSequentialGroup().addContainerGap()
							.addComponent(getAgreeButton(), 0, 40, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(getCancelButton(), 0, 40, Short.MAX_VALUE).addContainerGap()));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addGroup(geneNumberPerNodePanelLayout
							.createParallelGroup(Alignment.CENTER).addComponent(getAgreeButton(),
									GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getCancelButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE))));
		}
		return buttonPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The getters return the existing buttons here, so the equality check finds the one that
		// was clicked.
		if (e.getSource().equals(getAgreeButton())) {
			isAgreed = true;
			// dispose closes the modal dialog, which lets the constructor return.
			this.dispose();
		}
		if (e.getSource().equals(getCancelButton())) {
			isAgreed = false;
			this.dispose();
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		JScrollBar scrollBar = (JScrollBar) e.getSource();
		// True only when the content overflows, so the visible amount differs from the maximum,
		// and the bar is at its end: with a maximum of 1000 and a visible amount of 300, that is
		// at value 700.
		boolean preCheck = (scrollBar.getVisibleAmount() != scrollBar.getMaximum())
				&& ((scrollBar.getValue() + scrollBar.getVisibleAmount()) == scrollBar.getMaximum());
		// Once enabled, the button stays enabled even if the user scrolls back up. agreeButton is
		// created before the dialog is shown, so it is set here.
		if (!agreeButton.isEnabled()) {
			agreeButton.setEnabled(preCheck);
		}

	}

}
