/*
 * Swing panel for one numbered input cluster of gene identifiers: a text area holding either a
 * file path or typed genes, a colour swatch, and a button that loads genes from a file or from
 * selected network nodes. A second, lazily built sub-panel holds the per-cluster filters, a
 * minimum-gene combo and a percentage spinner, whose listeners keep minGenesValue, getAllGenes,
 * minPercentage and getAllPercentage in step with the widgets. Whether the panel shows depends on
 * the owner's count of visible input panels, so updateVisibility must be called again when that
 * count changes. geneSet and geneMap hold the loaded data, and updateTextArea clears geneMap when
 * the input mode switches.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClueGOClusterInputPanel extends JPanel implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	private JButton selectListButton;
	private JScrollPane scrollableGeneList;
	private JLabel clusterColorButton;
	private JTextArea textArea;
	/**
	 * 1-based position: selects the default colour and sample file, and this panel is shown only
	 * while the visible-panel count is at least this number.
	 */
	private Integer clusterNumber;
	private ClueGOCytoPanelImpl clueGOCytoPanelImpl;

	private JPanel geneNumberPerNodePanel;
	private JComboBox minNumberOfGenesComboBox;
	private JSpinner percentageGenesSpinner;
	private JLabel minNrOfGeneLabel;
	private JLabel percentagePerNodeLabel;

	private float minPercentage;
	private boolean getAllPercentage;
	/**
	 * Also used as the combo index, because index i holds the text of i and index 0 holds "All".
	 */
	private int minGenesValue;
	private boolean getAllGenes;

	private Color clusterColor;

	/**
	 * Filled only by node selection from the network; its keys become geneSet. updateTextArea
	 * resets it to null.
	 */
	private HashMap<String, HashMap<String, HashSet<String>>> geneMap;
	/**
	 * Filled from a file or from the keys of geneMap; getGeneSet bypasses it in typed-entry mode.
	 */
	private SortedSet<String> geneSet;

	public ClueGOClusterInputPanel(Integer clusterNumber, ClueGOCytoPanelImpl clueGOCytoPanelImpl) {

		super();
		this.clusterNumber = clusterNumber;
		this.clueGOCytoPanelImpl = clueGOCytoPanelImpl;

		minPercentage = ClueGOProperties.getInstance().getMinPercentage();
		getAllPercentage = ClueGOProperties.getInstance().isGetAllPercentage();

		minGenesValue = ClueGOProperties.getInstance().getNoGenes();

		// Clusters 1 to 4 get fixed colours; any other number gets a random colour on each
		// construction.
		if (clusterNumber == 1) {
			clusterColor = Color.RED;
		} else if (clusterNumber == 2) {
			clusterColor = Color.GREEN;
		} else if (clusterNumber == 3) {
			clusterColor = Color.BLUE;
		} else if (clusterNumber == 4) {
			clusterColor = Color.ORANGE;
		} else {
			clusterColor = ClueGOColorFactory.getRandomColor();
		}

		// The lazy getters called while building the layout create the text area, swatch and
		// button, which updateVisibility below relies on.
		GroupLayout clueGOClusterInputPanelLayout = new GroupLayout(this);
		this.setLayout(clueGOClusterInputPanelLayout);

		clueGOClusterInputPanelLayout
				.setHorizontalGroup(clueGOClusterInputPanelLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(clueGOClusterInputPanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(getScrollableGeneList(), 0, 70, Short.MAX_VALUE)
								.addPreferredGap(ComponentPlacement.RELATED).addComponent(getClusterColorButton(), -2,
										10, GroupLayout.PREFERRED_SIZE)
								.addComponent(getSelectListButton(), -2, 120, -2).addContainerGap()));
		clueGOClusterInputPanelLayout
				.setVerticalGroup(clueGOClusterInputPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
						clueGOClusterInputPanelLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(getScrollableGeneList(), -2, -1, -2)
								.addComponent(getClusterColorButton(),
										GroupLayout.PREFERRED_SIZE, getSelectListButton().getPreferredSize().height,
										-2)
								.addComponent(getSelectListButton())));
		updateVisibility();

	}

	/**
	 * With a count of 2, clusters 1 and 2 show and cluster 3 hides. The filter sub-panel follows
	 * this panel only if it has already been built. The swatch shows only when the count exceeds
	 * 1.
	 */
	public void updateVisibility() {

		this.setVisible(clueGOCytoPanelImpl.getNumberOfVisibleInputPanels() >= clusterNumber);
		if (geneNumberPerNodePanel != null) {
			geneNumberPerNodePanel.setVisible(this.isVisible());
		}

		clusterColorButton.setVisible(clueGOCytoPanelImpl.getNumberOfVisibleInputPanels() > 1);

	}

	/**
	 * true switches to typed entry: five rows, which getGeneSet treats as the marker, with an
	 * enabled text area and a disabled button. false returns to one row with a disabled text area
	 * and an enabled button. Both modes clear the text and drop geneMap.
	 */
	public void updateTextArea(boolean isTextArea) {
		if (isTextArea) {
			textArea.setText("");
			textArea.setRows(5);
			textArea.setOpaque(false);
			textArea.setEnabled(true);

			selectListButton.setEnabled(false);
		} else {
			selectListButton.setEnabled(true);
			textArea.setOpaque(true);
			textArea.setEnabled(true);
			textArea.setRows(1);
			textArea.setText("");
			textArea.setEnabled(false);
		}
		geneMap = null;
	}

	/**
	 * Built once; each call re-syncs its visibility with this panel.
	 */
	public JPanel getGeneNumberPerNodePanel() {
		if (geneNumberPerNodePanel == null) {
			geneNumberPerNodePanel = new JPanel();
			geneNumberPerNodePanel.setBorder(BorderFactory.createTitledBorder(null, "Cluster #" + clusterNumber,
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 10),
					Color.darkGray));
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(geneNumberPerNodePanel);
			geneNumberPerNodePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
							geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
									.addComponent(getMinNumberOfGenesComboBox(), 0, 50, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(getMinNrOfGeneLabel(), 0, 70, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(getPercentageGenesSpinner(), 0, 70, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(getPercentagePerNodeLabel(), 0, 70, Short.MAX_VALUE)));
			geneNumberPerNodePanelLayout
					.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
											.addComponent(getMinNumberOfGenesComboBox(), -2, -1, -2)
											.addComponent(getMinNrOfGeneLabel(), -2, -1, -2)
											.addComponent(getPercentageGenesSpinner(), -2, -1, -2)
											.addComponent(getPercentagePerNodeLabel()))));
		}

		geneNumberPerNodePanel.setVisible(this.isVisible());
		return geneNumberPerNodePanel;
	}

	private JComboBox getMinNumberOfGenesComboBox() {
		if (minNumberOfGenesComboBox == null) {
			// 51 entries, so index 0 is "All" and indexes 1 to 50 hold their own number, letting
			// the selected index equal the gene count.
			String[] nrGenes = new String[51];
			for (int i = 1; i < nrGenes.length; i++) {
				nrGenes[i] = i + "";
			}
			nrGenes[0] = "All";

			ComboBoxModel minNumberOfGenesComboBoxModel = new DefaultComboBoxModel<String>(nrGenes);
			minNumberOfGenesComboBox = new JComboBox();
			minNumberOfGenesComboBox.setModel(minNumberOfGenesComboBoxModel);
			minNumberOfGenesComboBox.addActionListener(this);
			// The listener is already attached, so this selection runs actionPerformed and applies
			// the choice to the fields at once. A minGenesValue outside 0 to 50 makes
			// setSelectedIndex throw IllegalArgumentException.
			minNumberOfGenesComboBox.setSelectedIndex(this.minGenesValue);

		}
		return minNumberOfGenesComboBox;
	}

	private JSpinner getPercentageGenesSpinner() {
		if (percentageGenesSpinner == null) {

			// The range is 0 to 100 in steps of 0.01; the initial 4.0 is replaced just below.
			SpinnerNumberModel percentageGenesSpinner1Model = new SpinnerNumberModel(4.0, 0, 100, 0.01);

			percentageGenesSpinner = new JSpinner(percentageGenesSpinner1Model);
			percentageGenesSpinner.setEnabled(true);
			percentageGenesSpinner.addChangeListener(this);

			// The change listener is already attached, so setValue runs stateChanged; a value of 0
			// stands for all percentages.
			if (getAllPercentage) {
				percentageGenesSpinner.setValue(0f);
			} else
				percentageGenesSpinner.setValue(minPercentage);
		}
		return percentageGenesSpinner;
	}

	private JLabel getMinNrOfGeneLabel() {
		if (minNrOfGeneLabel == null) {
			minNrOfGeneLabel = new JLabel();
			minNrOfGeneLabel.setFont(ClueGOProperties.DIALOG_FONT);
			minNrOfGeneLabel.setText("Min #Genes");
		}
		return minNrOfGeneLabel;
	}

	private JLabel getPercentagePerNodeLabel() {
		if (percentagePerNodeLabel == null) {
			percentagePerNodeLabel = new JLabel();
			percentagePerNodeLabel.setFont(ClueGOProperties.DIALOG_FONT);
			percentagePerNodeLabel.setText("%Genes");

		}
		return percentagePerNodeLabel;
	}

	private JButton getSelectListButton() {
		if (selectListButton == null) {
			selectListButton = new JButton();
			selectListButton.setFont(ClueGOProperties.DIALOG_FONT);
			selectListButton.setText("Choose Cluster #" + clusterNumber);
			selectListButton.addActionListener(this);
		}
		return selectListButton;
	}

	/**
	 * A plain opaque label coloured with clusterColor, clicked through MouseLabelListener; it
	 * starts hidden until updateVisibility shows it.
	 */
	private JLabel getClusterColorButton() {
		if (clusterColorButton == null) {
			clusterColorButton = new JLabel("");
			clusterColorButton.setOpaque(true);
			clusterColorButton.setBackground(clusterColor);
			clusterColorButton.addMouseListener(new MouseLabelListener());

			clusterColorButton.setVisible(false);
			clusterColorButton.setEnabled(false);
		}
		return clusterColorButton;
	}

	public Color getClusterColor() {

		return clusterColor;
	}

	private JScrollPane getScrollableGeneList() {
		if (scrollableGeneList == null) {
			scrollableGeneList = new JScrollPane(getTextArea());
			scrollableGeneList.setHorizontalScrollBar(null);
			scrollableGeneList.setVisible(true);
		}
		return scrollableGeneList;

	}

	/**
	 * Clusters 1 to 4 start with the path of their sample file taken from the properties; other
	 * clusters start empty.
	 */
	private JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea("");
			textArea.setRows(1);

			if (clusterNumber == 1) {

				String sampleFile1Location = ClueGOProperties.FILE_SOURCE_PATH + File.separator
						+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
						+ ClueGOProperties.getInstance().getSampleFile1();

				textArea.setText(sampleFile1Location);
			} else if (clusterNumber == 2) {

				String sampleFile2Location = ClueGOProperties.FILE_SOURCE_PATH + File.separator
						+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
						+ ClueGOProperties.getInstance().getSampleFile2();

				textArea.setText(sampleFile2Location);
			} else if (clusterNumber == 3) {

				String sampleFile2Location = ClueGOProperties.FILE_SOURCE_PATH + File.separator
						+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
						+ ClueGOProperties.getInstance().getSampleFile3();

				textArea.setText(sampleFile2Location);
			} else if (clusterNumber == 4) {

				String sampleFile2Location = ClueGOProperties.FILE_SOURCE_PATH + File.separator
						+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
						+ ClueGOProperties.getInstance().getSampleFile4();

				textArea.setText(sampleFile2Location);
			}
			// Rows are still 1 at this point, so the tooltip shows the full path.
			if (textArea.getRows() == 1) {
				textArea.setToolTipText(textArea.getText());
			}

			try {
				// A read failure is ignored and geneSet stays null.
				geneSet = ClueGOFileIO.readGeneIDsFromFile(textArea.getText());

			} catch (IOException e) {
			}

		}

		// Runs on every call, not only the first, so the text area stays disabled until
		// updateTextArea enables it.
		textArea.setEnabled(false);

		return textArea;
	}

	public void setText(String data) {
		textArea.setText(data);
	}

	/**
	 * In typed mode each line is split on whitespace, semicolons and commas, and blank items are
	 * dropped; the sorted set removes duplicates, so "TP53, EGFR;TP53\nMYC" gives EGFR, MYC, TP53.
	 * Otherwise the stored geneSet is returned, which is null if nothing was ever loaded.
	 */
	public SortedSet<String> getGeneSet() {
		// five rows means the genes were typed directly into the text area
		if (textArea.getRows() == 5) {
			SortedSet<String> geneSet = new TreeSet<String>();

			String[] lines = textArea.getText().split("\n");

			for (String line : lines) {
				String[] items = line.split("\\s|;|,");
				for (String item : items) {
					item = item.trim();
					if (!item.equals("")) {
						geneSet.add(item);
					}
				}

			}
			return geneSet;
		}

		return geneSet;
	}

	public HashMap<String, HashMap<String, HashSet<String>>> getGeneMap() {
		return geneMap;
	}

	/**
	 * Text made only of whitespace counts as empty.
	 */
	public boolean isTextFieldEmpty() {
		return textArea.getText().trim().equals("");
	}

	private class MouseLabelListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getSource().equals(getClusterColorButton())) {
				// Cancelling the dialog returns null and leaves the colour unchanged.
				Color newClusterColor = JColorChooser.showDialog(null,
						"Choose the Color for Cluster #" + clusterNumber, clusterColor);
				if (newClusterColor != null) {
					clusterColor = newClusterColor;
					getClusterColorButton().setBackground(clusterColor);
					// Tells the owner panel about the new colour through its property-change hook.
					clueGOCytoPanelImpl.firePropertyChangeLister("ChangeCluster1Color", newClusterColor);
				}

			}
		}

	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource().equals(getSelectListButton())) {
			// File mode: after a confirmed dialog the chosen path is shown, its file name is
			// recorded in the properties, and the gene ids are read. A read failure shows an error
			// dialog and keeps the previous geneSet.
			if (clueGOCytoPanelImpl.getSelectListFromFileRadioButton().isSelected()) {
				if (ClueGOProperties.getInstance()
						.showOpenFileDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame())) {
					textArea.setText(ClueGOProperties.getInstance().getFileOpeningPath());
					ClueGOProperties.getInstance()
							.setSampleFile1(new File(ClueGOProperties.getInstance().getFileOpeningPath()).getName());

					try {
						geneSet = ClueGOFileIO.readGeneIDsFromFile(textArea.getText());
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),
								"The file " + textArea.getText() + " could not be loaded! Error: " + ex.getMessage(),
								"File opening error:", JOptionPane.ERROR_MESSAGE);
					}

				}
			} else if (clueGOCytoPanelImpl.getSelectFromNetworkRadioButton().isSelected()) {
				try {
					// Read before the selection, so a failure here skips the selection entirely.
					String networkTitle = clueGOCytoPanelImpl.getApplicationManager().getCurrentNetwork()
							.getDefaultNetworkTable().getTitle();

					// The owner returns a map keyed by gene id; its keys become the sorted
					// geneSet.
					geneMap = clueGOCytoPanelImpl.selectNodes("Cluster #" + clusterNumber, textArea);
					geneSet = new TreeSet<String>(geneMap.keySet());
					textArea.setEnabled(false);
					ClueGOProperties.getInstance().setSampleFile1(networkTitle);

				} catch (ClassCastException ex) {
					JOptionPane.showMessageDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),
							"Please select a 'String' attribute representing "
									+ clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + "!");
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),
							"Please load node attributes before selecting an attribute representing "
									+ clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem()
									+ "! \nOr check if "
									+ clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem()
									+ " is matching the selected identifier!\nMessage:" + ex.getMessage());

				}

			}
		}

		if (actionEvent.getSource().equals(getMinNumberOfGenesComboBox())) {
			String selectedMinNrGenes = (String) minNumberOfGenesComboBox.getSelectedItem();
			// "All" sets the spinner to 0, which through stateChanged also sets getAllPercentage,
			// and disables the spinner. minGenesValue keeps its previous number.
			if (selectedMinNrGenes.equals("All")) {
				getAllGenes = true;
				minPercentage = .0f;
				getPercentageGenesSpinner().setValue(0.0f);

				getPercentageGenesSpinner().setEnabled(false);
			} else {
				// A number is stored, e.g. "5" gives 5, and the spinner is enabled again.
				this.minGenesValue = Integer.parseInt(selectedMinNrGenes);
				getAllGenes = false;
				getPercentageGenesSpinner().setEnabled(true);
			}

		}

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(getPercentageGenesSpinner())) {

			// Converts the spinner value to float through its string form. 0 means all percentages
			// and leaves minPercentage at its previous value; any other value is stored.
			float selectedPercentageGenes = Float.parseFloat(percentageGenesSpinner.getValue() + "");
			if (selectedPercentageGenes == 0) {
				getAllPercentage = true;
			} else {
				getAllPercentage = false;
				minPercentage = selectedPercentageGenes;

			}

		}
	}

	@Override
	public String toString() {
		return "Cluster #" + clusterNumber;
	}

	public float getMinPercentage() {
		return minPercentage;
	}

	public boolean isGetAllPercentage() {
		return getAllPercentage;
	}

	public int getMinGenesValue() {
		return minGenesValue;
	}

	public boolean isGetAllGenes() {
		return getAllGenes;
	}

	/**
	 * Pushes the value into the spinner, whose listener then recomputes getAllPercentage.
	 */
	public void setMinPercentage(float minPercentage) {
		this.minPercentage = minPercentage;
		getPercentageGenesSpinner().setValue(minPercentage);
	}

	/**
	 * The value must be a valid combo index from 0 to 50; selecting it runs actionPerformed, which
	 * updates getAllGenes.
	 */
	public void setMinGenesValue(int minGenesValue) {
		this.minGenesValue = minGenesValue;
		getMinNumberOfGenesComboBox().setSelectedIndex(minGenesValue);
	}

}
