/*
 * Shows a modal JOptionPane of clickable logo buttons for external data sources below an
 * academic-use notice, and opens the linked page when a logo is pressed. display lays out a
 * GridBagLayout panel, reusing one GridBagConstraints object for every component. Each ImageButton
 * scales its icon into a given box and keeps its link, and actionPerformed passes that link to
 * openBrowser, which chooses a launch command by operating system. getStyle separately turns a
 * default label's font and a white background into a CSS style string.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ClueGODataSourcesDialog implements ActionListener {


	/**
	 * Standalone entry point that shows the dialog without a host application.
	 */
	public static void main(String[] args) {
		new ClueGODataSourcesDialog().display();
	}

	public void display() {

		// UIManager.put changes look-and-feel defaults for the whole application, so option panes
		// and panels created later in the same session also get a white background.
		UIManager.put("OptionPane.background", Color.white);
		UIManager.put("Panel.background", Color.white);
		// The GridLayout given here is replaced by the GridBagLayout set a few lines below, so
		// only the GridBag constraints decide placement.
		ClueGOJPanel panel = new ClueGOJPanel(new GridLayout(0, 1));
		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object serves every component. GridBagLayout.setConstraints stores a
		// copy, so later edits do not move earlier components. Any field not reset carries over,
		// however: button2 keeps gridwidth 1 from button1, and every component keeps fill
		// HORIZONTAL.
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;

		String licenceMessage = "<html>&nbsp;&nbsp;&nbsp;Ontology and protein-protein interraction sources available for<BR>"
				+ "&nbsp;&nbsp;&nbsp;non-profit (academic) use only. Any other use for other<BR>"
				+ "&nbsp;&nbsp;&nbsp;purposes requires the prior consent of data source providers."
				+ "</html>";
		JLabel label = new JLabel(licenceMessage);

		panel.setBackground(Color.WHITE);

		c.ipady = 30; // make this component tall
		c.weightx = 0.0;
		// The notice spans all three columns of row 0, and ipady adds 30 pixels to its height;
		// ipady has to be set back to 0 before the buttons because c is shared.
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(label, c);
		panel.add(label);

		// The grid has three columns. In row 1 the first logo spans columns 0 and 1 and the next
		// takes column 2. Rows 2, 5 and 6 hold three single-column logos, row 4 one single and one
		// double-width logo, row 7 one logo in column 1, and row 3 holds nothing. The width and
		// height passed to each ImageButton form the box its icon is scaled into.
		ImageButton button4 = new ImageButton(
				ClueGOProperties.DATASOURCE_GO_ICON, "http://www.geneontology.org/",
				250, 70, this);

		c.ipady = 0;
		c.weightx = 0.0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 1;
		button4.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button4, c);
		panel.add(button4);
		
		ImageButton button5 = new ImageButton(
				ClueGOProperties.DATASOURCE_PLANTEOME_ICON, "http://planteome.org/node/1",
				90, 70, this);

		// A weightx of 0.5 lets this component's column share any extra width, while components
		// with 0.0 claim none.
		c.weightx = 0.5;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 2;
		c.gridy = 1;
		button5.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button5, c);
		panel.add(button5);

		
		
		ImageButton button1 = new ImageButton(ClueGOProperties.DATASOURCE_KEGG_ICON,
				"http://www.kegg.jp", 100, 70, this);

		c.ipady = 0;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		button1.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button1, c);
		panel.add(button1);

		ImageButton button2 = new ImageButton(
				ClueGOProperties.DATASOURCE_REACTOME_ICON, "http://www.reactome.org",
				150, 70, this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 2;
		button2.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button2, c);
		panel.add(button2);

		ImageButton button3 = new ImageButton(
				ClueGOProperties.DATASOURCE_WIKI_ICON,
				"http://www.wikipathways.org/index.php/WikiPathways", 70, 70,
				this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 2;
		c.gridy = 2;
		button3.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button3, c);
		panel.add(button3);
		
		

		ImageButton button6 = new ImageButton(
				ClueGOProperties.DATASOURCE_UNIPROT_ICON,
				"http://www.uniprot.org", 90, 60,
				this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 4;
		button6.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button6, c);
		panel.add(button6);
		
		ImageButton button7 = new ImageButton(
				ClueGOProperties.DATASOURCE_INTERPRO_ICON,
				"https://www.ebi.ac.uk/interpro", 230, 60,
				this);

		c.ipady = 0;
		c.weightx = 0.0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 4;
		button7.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button7, c);
		panel.add(button7);
		
		
		ImageButton button8 = new ImageButton(
				ClueGOProperties.DATASOURCE_NCBI_ICON, "https://www.ncbi.nlm.nih.gov/",
				100, 70, this);

		c.ipady = 0;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 6;
		c.anchor = GridBagConstraints.CENTER;
		button8.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button8, c);
		panel.add(button8);
		

		
		ImageButton button9 = new ImageButton(
				ClueGOProperties.DATASOURCE_ENSEMBL_ICON,
				"http://www.ensembl.org/index.html", 130, 60,
				this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 6;
		button9.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button9, c);
		panel.add(button9);
		

		ImageButton button10 = new ImageButton(
				ClueGOProperties.DATASOURCE_BIOCYC_ICON, "http://biocyc.org/",
				100, 70, this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 2;
		c.gridy = 6;
		button10.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button10, c);
		panel.add(button10);
		
		ImageButton button11 = new ImageButton(
				ClueGOProperties.DATASOURCE_STRING_ICON, "https://string-db.org/",
				120, 70, this);

		// Although added after the row 6 logos, this one lands in row 5, because GridBagLayout
		// places by gridy and not by the order of add calls.
		c.ipady = 0;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.CENTER;
		button11.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button11, c);
		panel.add(button11);
		

		
		ImageButton button12 = new ImageButton(
				ClueGOProperties.DATASOURCE_CORUM_ICON,
				"http://mips.helmholtz-muenchen.de/corum/", 140, 70,
				this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 5;
		button12.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button12, c);
		panel.add(button12);
		

		ImageButton button13 = new ImageButton(
				ClueGOProperties.DATASOURCE_INTACT_ICON, "http://www.ebi.ac.uk/intact/",
				80, 60, this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 2;
		c.gridy = 5;
		button13.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button13, c);
		panel.add(button13);
		
		ImageButton button14 = new ImageButton(
				ClueGOProperties.DATASOURCE_QUICKGO_ICON,
				"https://www.ebi.ac.uk/QuickGO/", 80, 60,
				this);

		c.ipady = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 7;
		button14.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gridbag.setConstraints(button14, c);
		panel.add(button14);
		
		// showMessageDialog blocks until the user closes the pane, and PLAIN_MESSAGE shows no icon
		// beside the panel.
		JOptionPane.showMessageDialog(null, panel,
				"ClueGO/CluePedia sources", JOptionPane.PLAIN_MESSAGE);

	}

	public static void openBrowser(String urlPath) {

		// When Desktop is unsupported nothing happens at all, even on Windows, where rundll32
		// would otherwise be used.
		if (Desktop.isDesktopSupported()) {
			try {
				String osName = System.getProperty("os.name");

				// Names starting with "Windows" use rundll32's URL handler. Elsewhere each
				// candidate is probed with which, in list order, waiting for every probe, and the
				// first that exits with status 0 is launched. For example, with firefox absent but
				// opera installed the loop stops at opera. If none is found, Desktop.browse opens
				// the system default browser.
				if (osName.startsWith("Windows")) {
					Runtime.getRuntime().exec(
							"rundll32 url.dll,FileProtocolHandler " + urlPath);
				} else {

					String[] browsers = { "firefox", "opera", "konqueror",
							"epiphany", "mozilla", "netscape" };
					String browser = null;
					for (int count = 0; count < browsers.length && browser == null; count++)
						if (Runtime.getRuntime()
								.exec(new String[] { "which", browsers[count] })
								.waitFor() == 0)
							browser = browsers[count];
					if (browser != null)
						Runtime.getRuntime().exec(new String[] { browser, urlPath });
					else
						Desktop.getDesktop().browse(new URI(urlPath));

				}
			} catch (Exception ee) {
				// Any failure, whether starting a process, waiting for it or parsing the URI, is
				// shown in a message dialog instead of being thrown to the caller.
				JOptionPane.showMessageDialog(null,
						"Error in opening browser" + ":\n"
								+ ee.getLocalizedMessage());
			}

		}
	}

	/**
	 * Builds CSS declarations from a fresh JLabel's default font and a white background. A bold
	 * 12-point Dialog font, for example, yields
	 * "font-family:Dialog;font-weight:bold;font-size:12pt;background-color: rgb(255,255,255);".
	 */
	static StringBuffer getStyle() {
		// for copying style
		JLabel label = new JLabel();
		label.setBackground(Color.white);
		Font font = label.getFont();
		Color color = label.getBackground();

		StringBuffer style = new StringBuffer("font-family:" + font.getFamily()
				+ ";");
		style.append("font-weight:" + (font.isBold() ? "bold" : "normal")
				+ ";");
		style.append("font-size:" + font.getSize() + "pt;");
		style.append("background-color: rgb(" + color.getRed() + ","
				+ color.getGreen() + "," + color.getBlue() + ");");
		return style;

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sources other than ImageButton are ignored, and since each button carries its own link,
		// one listener serves all of them.
		if (e.getSource() instanceof ImageButton) {
			openBrowser(((ImageButton) e.getSource()).getHTMLLink());
		}

	}

	/**
	 * A borderless, transparent button that shows only its scaled icon and stores the page to
	 * open; x and y give the width and height of the icon's box.
	 */
	private class ImageButton extends JButton {
		private static final long serialVersionUID = 1L;
		private final String htmlLink;
		private boolean proportionate;
		private int x;
		private int y;

		public ImageButton(ImageIcon imageOriginal, String htmlLink, int x,
				int y, ActionListener actionListener) {
			this.htmlLink = htmlLink;
			this.proportionate = true;
			this.x = x;
			this.y = y;
			// Turning off border painting, content fill and opacity leaves only the icon visible,
			// so transparent parts of a logo show the white panel behind it.
			this.setBorderPainted(false);
			setContentAreaFilled(false);
			setOpaque(false);
			setSize(new Dimension(x, y));
			setPreferredSize(new Dimension(x, y));
			addActionListener(actionListener);

			// Scaling runs last because scaleImage reads x, y and proportionate, which are set
			// above.
			this.setIcon(scaleImage(imageOriginal));
		}
		
		public String getHTMLLink(){
			return htmlLink;
		}

		/**
		 * Fits the image inside the x by y box, keeping its aspect ratio, by comparing cross
		 * products with truncating integer division. For a 100x70 box and a 200x100 image, 200*70
		 * = 14000 is not less than 100*100 = 10000, so the width stays 100 and the height becomes
		 * 100*100/200 = 50. For a 70x70 box and a 100x200 image, 7000 < 14000, so the height stays
		 * 70 and the width becomes 70*100/200 = 35.
		 */
		public ImageIcon scaleImage(ImageIcon icon) {
			Image image = icon.getImage();
			ImageObserver io = icon.getImageObserver();
			int w, h;
			w = x;
			h = y;
			if (proportionate) {
				int iw = image.getWidth(io);
				int ih = image.getHeight(io);
				if (iw * h < ih * w) {
					iw = (h * iw) / ih;
					this.x=this.x+((w - iw) / 2);
					w = iw;
				} else {
					ih = (w * ih) / iw;
					this.y=this.y+( (h - ih) / 2);
					h = ih;
				}
			}
			// TYPE_4BYTE_ABGR keeps an alpha channel, so transparent source pixels stay
			// transparent on the non-opaque button. Quality rendering is requested before the
			// image is drawn stretched to w by h, with the button as observer when the icon has
			// none.
			BufferedImage bi = new BufferedImage(w, h,
					BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2d = bi.createGraphics();
			g2d.addRenderingHints(new RenderingHints(
					RenderingHints.KEY_RENDERING, // Key.
					RenderingHints.VALUE_RENDER_QUALITY)); // Value.
			g2d.drawImage(image, 0, 0, w, h, io == null ? this : io);
			g2d.dispose();
			ImageIcon scaled = new ImageIcon(bi);

			return scaled;
		}

	}


}
