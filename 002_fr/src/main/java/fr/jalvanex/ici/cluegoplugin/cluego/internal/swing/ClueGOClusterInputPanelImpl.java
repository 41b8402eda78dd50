/*
 * Builds the Swing input panel for one numbered cluster: a text area holding gene identifiers,
 * which the user can type in, load from a file, or fill from the node selection of the current
 * network, plus controls for cluster color, node shape and the minimum genes and percentage per
 * term. Each component is created lazily by its getter, and the constructor wires them into a
 * GroupLayout. actionPerformed, stateChanged and keyTyped keep the plain fields (thresholds,
 * color, source label, geneMap) in step with the widgets. getClueGOClusterInputPanelVO snapshots
 * those fields into a ClueGOClusterPanelVO, and the setClueGOClusterInputPanelVO overloads write
 * one back. The panel relies on the shared ClueGOCytoPanelImpl for the visible-panel count, the
 * node attribute combo box and the current network.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * This class represents the panel for selecting the list of genes for a given cluster.
 */
public class ClueGOClusterInputPanelImpl extends ClueGOJPanel implements ClueGOClusterInputPanel, ActionListener, ChangeListener, KeyListener {

	private static final long serialVersionUID = 1L;

	private JButton selectListButton;
	private JScrollPane scrollableGeneList;
	private JButton clusterColorButton;
	private JTextArea textArea;
	/**
	 * One-based cluster index. It picks the default color, sets the tooltips and titles, and is
	 * compared with the visible-panel count to decide whether this panel shows; it is null only
	 * after the no-argument constructor.
	 */
	private Integer clusterNumber;
	private ClueGOCytoPanelImpl clueGOCytoPanelImpl;
	private ClueGOJPanel geneNumberPerNodePanel;
	private JComboBox<String> minNumberOfGenesComboBox;
	private ClueGOJSpinner percentageGenesSpinner;
	private ClueGOJLabel minNrOfGeneLabel;
	private ClueGOJLabel percentagePerNodeLabel;
	private ClueGOJLabel nodeShapeLabel;
	private ClueGOJRadioButton selectFromNetworkRadioButton;
	private ClueGOJRadioButton selectListFromFileRadioButton;
	private ButtonGroup sourceSelectionButtonGroup = new ButtonGroup();
	private JComboBox<NodeShape> selectNodeShapeComboBox;

	/**
	 * Minimum percentage of genes per term, mirrored from the spinner by updatePercentageSpinner;
	 * a value of 0 goes with getAllPercentage being true.
	 */
	private double minPercentage;
	private boolean getAllPercentage;
	/**
	 * Index of the selected entry in the min-genes combo box. Index i holds the text "i" for 1 to
	 * 100, and index 0 holds "All", so the value doubles as the gene count.
	 */
	private int minGenesValue;
	private boolean getAllGenes;
	/**
	 * Label of where the current gene list came from: a file path, a network title, or the
	 * manual-edit marker set by keyTyped. It is only used to build the sample name in the value
	 * object.
	 */
	private String currentFilePath;
	private Color clusterColor;
	/**
	 * Identifier map returned by the network selection. It stays null until a network load
	 * happens, and a file load leaves it unchanged.
	 */
	private HashMap<String, HashMap<String, HashSet<String>>> geneMap;

	public ClueGOClusterInputPanelImpl(){
	}

	public ClueGOClusterInputPanelImpl(Integer clusterNumber, ClueGOCytoPanelImpl clueGOCytoPanelImpl){

		// Thresholds start from the global ClueGOProperties singleton, so every new cluster panel
		// begins with the same filter settings.
		this.clusterNumber = clusterNumber;
		this.clueGOCytoPanelImpl = clueGOCytoPanelImpl;
		this.minPercentage = ClueGOProperties.getInstance().getMinPercentage();
		this.getAllPercentage = ClueGOProperties.getInstance().isGetAllPercentage();
		this.minGenesValue = ClueGOProperties.getInstance().getNoGenes();
		this.getAllGenes = ClueGOProperties.getInstance().isGetAllGenes();
		this.currentFilePath = "";

		// Clusters 1 to 4 get fixed, distinguishable colors. Any higher number gets a random
		// color, so two panels can end up with similar colors.
		if(clusterNumber == 1) this.clusterColor = Color.RED;
		else if(clusterNumber == 2) this.clusterColor = Color.BLUE;
		else if(clusterNumber == 3) this.clusterColor = Color.MAGENTA;
		else if(clusterNumber == 4) this.clusterColor = Color.CYAN;
		else this.clusterColor = ClueGOColorFactory.getRandomColor();


		// Every component below is obtained through its lazy getter, so each is created here on
		// first use and the same instance is reused in both the horizontal and vertical groups.
		GroupLayout geneInputPanelLayout = new GroupLayout(this);
		this.setLayout(geneInputPanelLayout);
		geneInputPanelLayout.setHorizontalGroup(geneInputPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(geneInputPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(getScrollableGeneList(), 0, 140, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(geneInputPanelLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(geneInputPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addComponent(getClusterColorButton(), GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(getNodeShapeLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(getSelectNodeShapeComboBox(), 0, 100, Short.MAX_VALUE)
										.addComponent(getSelectListButton(), 23, 23, 23)
										.addContainerGap())
								.addGroup(geneInputPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addComponent(getSelectListFromFileRadioButton(), 0, 60, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(getSelectFromNetworkRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addContainerGap())
								)
						.addContainerGap())
				);

		geneInputPanelLayout.setVerticalGroup(geneInputPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(geneInputPanelLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(getScrollableGeneList(), GroupLayout.PREFERRED_SIZE, this.getSelectListButton().getPreferredSize().height*2, GroupLayout.PREFERRED_SIZE)
						.addGroup(geneInputPanelLayout.createSequentialGroup()
								.addGroup(geneInputPanelLayout.createParallelGroup()
										.addComponent(getSelectListFromFileRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(getSelectFromNetworkRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(geneInputPanelLayout.createParallelGroup()
										.addComponent(getClusterColorButton(), 23, 23, 23)
										.addComponent(getNodeShapeLabel(), 23, 23, 23)
										.addComponent(getSelectNodeShapeComboBox(), 23, 23, 23)
										.addComponent(getSelectListButton(), 23, 23, 23))
								)
						)
				);

		// Must run after the layout calls above, because updateVisibility uses the
		// clusterColorButton field directly and getClusterColorButton has only just created it.
		this.updateVisibility();
	}

	public void enableSelectFromNetworkButton(boolean enable) {
		this.selectFromNetworkRadioButton.setEnabled(enable);

	}

	/**
	 * Returns the SelectListFromFileRadioButton
	 */
	public ClueGOJRadioButton getSelectListFromFileRadioButton() {
		// Both radio buttons join sourceSelectionButtonGroup, so only one source can be active;
		// File starts selected, which makes the select button open a file dialog by default.
		if (this.selectListFromFileRadioButton == null) {
			this.selectListFromFileRadioButton = new ClueGOJRadioButton();
			this.selectListFromFileRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.selectListFromFileRadioButton.setText("File");
			this.sourceSelectionButtonGroup.add(this.selectListFromFileRadioButton);
			this.selectListFromFileRadioButton.setSelected(true);
			this.selectListFromFileRadioButton.addActionListener(this);
		}
		return this.selectListFromFileRadioButton;
	}

	/**
	 * Returns the SelectFromNetworkRadioButton
	 */
	public ClueGOJRadioButton getSelectFromNetworkRadioButton() {
		if (this.selectFromNetworkRadioButton == null) {
			this.selectFromNetworkRadioButton = new ClueGOJRadioButton();
			this.selectFromNetworkRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.selectFromNetworkRadioButton.setText("Network");
			this.sourceSelectionButtonGroup.add(this.selectFromNetworkRadioButton);
			// Probes the chain from the application manager down to the current network's default
			// table. If any step throws, for example when no network is loaded, the Network option
			// starts disabled.
			try{
				this.clueGOCytoPanelImpl.getApplicationManager().getCurrentNetwork().getDefaultNetworkTable().getTitle();
				this.selectFromNetworkRadioButton.setEnabled(true);
			}catch(Exception ex){
				this.selectFromNetworkRadioButton.setEnabled(false);
			}
			this.selectFromNetworkRadioButton.addActionListener(this);
		}
		return this.selectFromNetworkRadioButton;
	}

	/**
	 * Sets the visibility of the panel. 
	 */
	public void updateVisibility(){
		// Panels are shown in order of their number. For example, with 2 visible panels, clusters
		// 1 and 2 show and cluster 3 is hidden.
		this.setVisible(this.clueGOCytoPanelImpl.getNumberOfVisibleInputPanels() >= this.clusterNumber);

		// The threshold panel is built separately and may not exist yet. When it does, it follows
		// the main panel's visibility.
		if(this.geneNumberPerNodePanel != null)
			this.geneNumberPerNodePanel.setVisible(this.isVisible());

		// A color choice only matters when several clusters are compared, so the color button
		// appears only when more than one input panel is visible.
		this.clusterColorButton.setVisible(this.clueGOCytoPanelImpl.getNumberOfVisibleInputPanels() > 1);
		
	}
	
	public ClueGOJPanel getGeneNumberPerNodePanel(){

		// Built on first request only. Later calls just resync its visibility with this panel
		// before returning the same instance.
		if(this.geneNumberPerNodePanel == null){
			geneNumberPerNodePanel = new ClueGOJPanel();
			geneNumberPerNodePanel.setBorder(BorderFactory.createTitledBorder(null, "Cluster #" + this.clusterNumber, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(geneNumberPerNodePanel);
			geneNumberPerNodePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getMinNumberOfGenesComboBox(), 0, 50, Short.MAX_VALUE)
							.addComponent(getMinNrOfGeneLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(getPercentageGenesSpinner(), 0, 70, Short.MAX_VALUE)
							.addComponent(getPercentagePerNodeLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
							)
					);

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
									.addComponent(getMinNumberOfGenesComboBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMinNrOfGeneLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
									.addComponent(getPercentageGenesSpinner(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
									.addComponent(getPercentagePerNodeLabel())
									)
							)
					);

		}

		this.geneNumberPerNodePanel.setVisible(this.isVisible());


		return geneNumberPerNodePanel;
	}

	
	public void allowAllGenes(boolean enable) {

			// Passing false returns to the stored numeric value, because choosing "All" never
			// overwrites minGenesValue. For example, after picking 5 and then "All", this restores
			// "5".
			if(enable)
				this.getMinNumberOfGenesComboBox().setSelectedItem("All");
			else
				this.getMinNumberOfGenesComboBox().setSelectedIndex(this.minGenesValue);
	}

	
	private JComboBox<String> getMinNumberOfGenesComboBox(){

		if(this.minNumberOfGenesComboBox == null){
			// Builds 101 entries so that index equals gene count: index 0 is "All" and indices 1
			// to 100 hold "1" to "100". setSelectedIndex therefore accepts only values from 0 to
			// 100.
			String[] nrGenes = new String[101];
			for(int i=1; i<nrGenes.length; i++)
				nrGenes[i] = "" + i;

			nrGenes[0] = "All";
			ComboBoxModel<String> minNumberOfGenesComboBoxModel = new DefaultComboBoxModel<>(nrGenes);
			this.minNumberOfGenesComboBox = new JComboBox<>();
			this.minNumberOfGenesComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			this.minNumberOfGenesComboBox.setModel(minNumberOfGenesComboBoxModel);
			// The listener is attached before the initial selection, so any action event that
			// selection fires reaches actionPerformed and syncs getAllGenes and minGenesValue with
			// the chosen entry.
			this.minNumberOfGenesComboBox.addActionListener(this);
			this.minNumberOfGenesComboBox.setSelectedIndex(this.minGenesValue);
		}
		return this.minNumberOfGenesComboBox;
	}

	private ClueGOJSpinner getPercentageGenesSpinner(){

		if(this.percentageGenesSpinner == null){

			// The percentage ranges from 0 to 100 with a 0.001 step, matching the three-decimal
			// "0.000" editor format below; 0 means no percentage restriction.
			SpinnerNumberModel percentageGenesSpinnerModel = new SpinnerNumberModel(4.0, 0.0, 100.0, 0.001f);
			this.percentageGenesSpinner = new ClueGOJSpinner(percentageGenesSpinnerModel);
			this.percentageGenesSpinner.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			this.percentageGenesSpinner.setEnabled(true);
			this.percentageGenesSpinner.addChangeListener(this);

			JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(this.percentageGenesSpinner, "0.000");
			numberEditor.setBackground(Color.WHITE);
			numberEditor.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			numberEditor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			this.percentageGenesSpinner.setEditor(numberEditor);

			// When getAllPercentage is set, the spinner is forced to 0 regardless of the stored
			// minPercentage.
			if(this.getAllPercentage) this.percentageGenesSpinner.setValue(0.0f);
			else this.percentageGenesSpinner.setValue(this.minPercentage);

			// Called directly as well as through the change listener, so the fields are synced
			// even when setValue leaves the spinner's value unchanged, for example when
			// minPercentage equals the 4.0 default.
			this.updatePercentageSpinner();
		}
		return this.percentageGenesSpinner;
	}


	private ClueGOJLabel getMinNrOfGeneLabel(){
		if(this.minNrOfGeneLabel == null){
			this.minNrOfGeneLabel = new ClueGOJLabel();
			this.minNrOfGeneLabel.setFont(ClueGOProperties.DIALOG_FONT);
			this.minNrOfGeneLabel.setText("Min #Genes");
			this.minNrOfGeneLabel.setToolTipText("Set the minimum number of genes per term");
		}
		return this.minNrOfGeneLabel;
	}
	private ClueGOJLabel getPercentagePerNodeLabel(){
		if(this.percentagePerNodeLabel == null){
			this.percentagePerNodeLabel = new ClueGOJLabel();
			this.percentagePerNodeLabel.setFont(ClueGOProperties.DIALOG_FONT);
			this.percentagePerNodeLabel.setText("%Genes");
			this.percentagePerNodeLabel.setToolTipText("Set the minimum percentage of genes per term");
		}
		return this.percentagePerNodeLabel;
	}

	private ClueGOJLabel getNodeShapeLabel(){
		if(this.nodeShapeLabel == null){
			this.nodeShapeLabel = new ClueGOJLabel();
			this.nodeShapeLabel.setFont(ClueGOProperties.DIALOG_FONT);
			this.nodeShapeLabel.setText("Shape:");
			// The shape label starts hidden together with the shape combo box; both are revealed
			// only through setVisibleNodeShapeComboBox.
			this.nodeShapeLabel.setVisible(false);
		}
		return this.nodeShapeLabel;
	}



	/**
	 * Returns the SelectListButton. This button will either open the file explorer to select a file, or select
	 * the genes from the current network, depending on the selected radio button.
	 */
	private JButton getSelectListButton(){

		if(this.selectListButton == null){
			this.selectListButton = new JButton(ClueGOProperties.OPEN_FILE_ICON);
			this.selectListButton.setRolloverEnabled(true);
			this.selectListButton.setHideActionText(true);
			this.selectListButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.selectListButton.setToolTipText("Cluster #" + this.clusterNumber);
			// What a click does depends on the radio button selected at click time;
			// actionPerformed reads it inside the worker thread, not here.
			this.selectListButton.addActionListener(this);
		}
		return this.selectListButton;
	}



	/**
	 * This button will open a color chooser to select the color of the cluster.
	 */
	private JButton getClusterColorButton(){
		if(this.clusterColorButton == null){

			// The icon is a small solid swatch of the cluster color. Later color changes repaint
			// this same image in place instead of creating a new icon.
			BufferedImage img = new BufferedImage(4, 14, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = (Graphics2D) img.getGraphics();
			this.paintRoundRect(g2, this.clusterColor);

			this.clusterColorButton = new JButton(new ImageIcon(img));
			this.clusterColorButton.setOpaque(true);
			this.clusterColorButton.setForeground(this.clusterColor);
			this.clusterColorButton.addActionListener(this);
			// Starts hidden; updateVisibility shows it once more than one input panel is visible.
			this.clusterColorButton.setVisible(false);
			this.clusterColorButton.setBackground(Color.WHITE);
			this.clusterColorButton.setToolTipText("Select the cluster color to be displayed on the network");
		}
		return this.clusterColorButton;
	}


	private JScrollPane getScrollableGeneList(){

		if(this.scrollableGeneList == null){

			this.scrollableGeneList = new JScrollPane(this.getTextArea());
			// With no horizontal scrollbar, long lines cannot be scrolled sideways in the gene
			// list.
			this.scrollableGeneList.setHorizontalScrollBar(null);
			this.scrollableGeneList.setVisible(true);
		}
		return this.scrollableGeneList;
	}


	private JComboBox<NodeShape> getSelectNodeShapeComboBox(){

		if(this.selectNodeShapeComboBox == null){

			ComboBoxModel<NodeShape> showPercentageBoxModel = new DefaultComboBoxModel<>(new Vector<NodeShape>(ClueGOProperties.NODE_SHAPES.values()));
			this.selectNodeShapeComboBox = new JComboBox<>();
			this.selectNodeShapeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			this.selectNodeShapeComboBox.setModel(showPercentageBoxModel);
			// Ellipse is the default shape. The listener is added after this selection, so the
			// initial choice does not push a shape change to the network.
			this.selectNodeShapeComboBox.setSelectedItem(ClueGOProperties.NODE_SHAPES.get("Ellipse"));
			this.selectNodeShapeComboBox.addActionListener(this);
			this.selectNodeShapeComboBox.setVisible(false);
			this.selectNodeShapeComboBox.setToolTipText("Select the node shape to be displayed on the network");
		}

		return this.selectNodeShapeComboBox;

	}

	public void setVisibleNodeShapeComboBox(boolean isVisible){
		// Uses the fields directly, so it must only be called after the constructor has built both
		// components.
		this.nodeShapeLabel.setVisible(isVisible);
		this.selectNodeShapeComboBox.setVisible(isVisible);
	}


	private JTextArea getTextArea(){

		if(this.textArea == null){
			this.textArea = new JTextArea();
			this.textArea.setBackground(Color.WHITE);
			this.textArea.setFont(ClueGOProperties.DIALOG_FONT);
			this.textArea.setRows(3);
			this.textArea.setOpaque(false);
			this.textArea.setEnabled(true);
			// The key listener exists so that any manual typing relabels the list source as
			// manually added through keyTyped.
			this.textArea.addKeyListener(this);
			this.textArea.setToolTipText("Paste here your genes for Cluster #" + this.clusterNumber);
		}
		return this.textArea;
	}

	public void setText(String data){
		this.textArea.setText(data);
	}

	
	public SortedSet<String> getGeneSet(){

		SortedSet<String> initialGeneSet = new TreeSet<>();
		// Lines are split on "\n" only. The parse depends on the global analysis mode at call
		// time, so the same text can yield different entries after the mode changes.
		String[] lines = this.textArea.getText().split("\n");
		for(String line:lines){

			if(!ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")){
				// Outside the preselected-function mode, a line can hold several identifiers
				// separated by tab, semicolon, comma or pipe. The TreeSet sorts and removes
				// duplicates; for example "TP53, BRCA1" plus a second line "TP53" gives {BRCA1,
				// TP53}.
				String[] items = line.split("\t|;|,|\\|");
				for(String item:items){
					item = item.trim();
					if(!item.equals("")) initialGeneSet.add(item);
				}

			}else{
				// In preselected-function mode, each line is an identifier optionally followed by
				// a value, split on tab, '#' or any single whitespace character. For example "X
				// 0.05" becomes "X#0.05".
				String[] items = line.split("\t|#|\\s");
				// The length check matters because a line made only of separators, such as a lone
				// tab, splits into an empty array.
				if(items.length>0){
					String id = items[0].trim();
					// A leading separator makes the first token empty, so the whole line is
					// dropped. For example " X 0.05" adds nothing.
					if(!id.equals("")){
						// Only exactly two tokens keep the value. Three or more tokens, as in "X
						// 0.05 extra", keep just "X", and an empty second token defaults to 1.0.
						if(items.length==2){
							String pv = items[1].trim();
							if(!pv.equals("")) initialGeneSet.add(id+"#"+pv);
							else initialGeneSet.add(id+"#"+1.0);
						}
						else initialGeneSet.add(id);
					}
				}

			}
		}
		return initialGeneSet;

	}
	
	public LinkedHashSet<String> getUnSortedOriginalGeneSet(){

		// Same parsing as getGeneSet, but the LinkedHashSet keeps first-seen input order while
		// still dropping duplicates. It also adds a GSEA mode, and the value objects store this
		// ordered set.
		LinkedHashSet<String> initialGeneSet = new LinkedHashSet<>();
		String[] lines = this.textArea.getText().split("\n");
		for(String line:lines){

			if(ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")){
				String[] items = line.split("\t|#|\\s");
				if(items.length>0){
					String id = items[0].trim();
					if(!id.equals("")){
						if(items.length==2){
							String pv = items[1].trim();
							if(!pv.equals("")) initialGeneSet.add(id+"#"+pv);
							else initialGeneSet.add(id+"#"+1.0);
						}
						else initialGeneSet.add(id);
					}
				}

			}else if(ClueGOProperties.getInstance().getAnalysisMode().equals("GSEA_CENTERED_ANALYSIS")) {
				// In GSEA mode each entry always carries at least a value. "A" becomes "A#1.0", "A
				// 0.01" becomes "A#0.01", and "A 0.01 2.5" becomes "A#0.01#2.5".
				String[] items = line.split("\t|#|\\s");
				if(items.length>0){
					String id = items[0].trim();
					if(!id.equals("")){
						if(items.length==2){
							String pv = items[1].trim();
							if(!pv.equals("")) initialGeneSet.add(id+"#"+pv);
							else initialGeneSet.add(id+"#"+1.0);
						}else if(items.length==3) {
							String pv = items[1].trim();
							String weight = items[2].trim();
							// If either the value or the weight of a three-token line is blank,
							// both fall back to 1.0, giving id#1.0#1.0.
							if(pv.equals("") || weight.equals("")) {
								initialGeneSet.add(id+"#"+1.0+"#"+1.0);
							}else {
								initialGeneSet.add(id+"#"+pv+"#"+weight);
							}

						}
						else initialGeneSet.add(id+"#"+1.0);
					}
				}

			}else {
				String[] items = line.split("\t|;|,|\\|");
				for(String item:items){
					item = item.trim();
					if(!item.equals("")) initialGeneSet.add(item);
				}
			}
		}
		return initialGeneSet;
	}
	

	public HashMap<String, HashMap<String, HashSet<String>>> getGeneMap() {
		return this.geneMap;
	}

	public boolean isTextFieldEmpty(){
		// Whitespace-only content counts as empty.
		return this.textArea.getText().trim().equals("");
	}

	
	public void actionPerformed(ActionEvent actionEvent) {

		// A shape change is pushed to the current ClueGO network at once, when one exists;
		// otherwise it only takes effect in the next value object.
		if(actionEvent.getSource().equals(this.getSelectNodeShapeComboBox())){
			ClueGONetwork currentNetwork  = this.clueGOCytoPanelImpl.getCurrentClueGONetwork();
			if(currentNetwork != null){
				currentNetwork.changeClusterNodeShape(this.getClueGOClusterInputPanelVO());
			}
		}

		if(actionEvent.getSource().equals(this.getSelectListButton())){
			// The file dialog, file reading and network node selection run in a new thread so the
			// click handler returns at once. The timer is started only once real loading begins,
			// and it is stopped on every path.
			final Timer timer = ClueGOSwingUtils.getRefreshTimer(this.getSelectListButton(), 500);
			Thread t = new Thread(){
				@Override
				public void run()
				{ 
					if(ClueGOClusterInputPanelImpl.this.getSelectListFromFileRadioButton().isSelected()){

						// The file branch does nothing if the dialog returns false. The path to
						// read is taken from the global properties, where the file handler stores
						// the chosen location.
						if(ClueGOFileHandler.showOpenFileDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame())){
							try {
								ClueGOClusterInputPanelImpl.this.currentFilePath = ClueGOProperties.getInstance().getFileOpeningPath();

								timer.start();
								LinkedHashSet<String> geneSet = ClueGOFileIO.readUnsortedGeneIDsFromFile(ClueGOClusterInputPanelImpl.this.currentFilePath);
								// Replaces the whole text area with one identifier per line in
								// file order, discarding any text typed before.
								ClueGOClusterInputPanelImpl.this.setTextArea(geneSet);

							} catch (IOException ex) {
								timer.stop();
								JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"The file " + ClueGOClusterInputPanelImpl.this.currentFilePath + " could not be loaded! Error: " + ex.getMessage(), "File opening error:",
										JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else if(ClueGOClusterInputPanelImpl.this.getSelectFromNetworkRadioButton().isSelected()){
						try {
							String networkTitle = ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getApplicationManager().getCurrentNetwork().getDefaultNetworkTable().getTitle();
							// For network input, the network table title stands in for the file
							// path in the sample name.
							ClueGOClusterInputPanelImpl.this.currentFilePath = networkTitle;
							timer.start();
							// selectNodes gets this cluster's label, and the keys of the returned
							// map become the gene list. The map itself is kept for
							// getClueGOClusterInputPanelVO.
							ClueGOClusterInputPanelImpl.this.geneMap = ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.selectNodes("Cluster #"+ClueGOClusterInputPanelImpl.this.clusterNumber);
							LinkedHashSet<String> geneSet = new LinkedHashSet<String>(ClueGOClusterInputPanelImpl.this.geneMap.keySet());
							ClueGOClusterInputPanelImpl.this.setTextArea(geneSet);
							// An empty result is not an exception, so it gets its own hint about
							// the selected node attribute column.
							if(geneSet.size() == 0){
								JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"No gene ids were found. Please make sure that the selected Network\n column (" + ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + ") has an appropriate gene identifier.\n If not, please provide your own mapping file (e.g. EntrezGene->Your identifier).");
							}
						}catch(ClassCastException ex){
							JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"Please select a 'String' attribute representing " + ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + "!");
						}catch (ClueGONoIdentifierFoundException ex) {
							JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"No identifier was found for your selection '"+ ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + "'!");
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"An I/O problem occured "+ ex.getMessage() + " "+ ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + "!");
						} catch (Exception ex){
							ex.printStackTrace();
							timer.stop();
							JOptionPane.showMessageDialog(ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),"Please load node attributes before selecting an attribute representing " + ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem()
									+ "! \nOr check if " + ClueGOClusterInputPanelImpl.this.clueGOCytoPanelImpl.getNodeAttributeComboBox().getSelectedItem() + " is matching the selected identifier!\nMessage:"
									+ ex.getMessage());
						}
					} 
					timer.stop();
					// Restores the open-file icon, which the refresh timer may have changed while
					// loading.
					ClueGOClusterInputPanelImpl.this.getSelectListButton().setIcon(ClueGOProperties.OPEN_FILE_ICON);
				}
			};
			t.start();
		}

		if(actionEvent.getSource().equals(this.getClusterColorButton())){

			// The dialog starts at the current color. A cancel returns null and leaves everything
			// unchanged.
			Color newClusterColor = JColorChooser.showDialog(null, "Choose the Color for Cluster #" + this.clusterNumber, this.clusterColor);
			if(newClusterColor != null){
				this.clusterColor = newClusterColor;

				// Repaints the existing icon image instead of creating a new icon, so the button
				// keeps the same ImageIcon instance.
				ImageIcon img = (ImageIcon) this.clusterColorButton.getIcon();
				Graphics2D g2 = (Graphics2D) img.getImage().getGraphics();
				this.paintRoundRect(g2, this.clusterColor);

				this.clusterColorButton.setForeground(this.clusterColor);

				ClueGONetwork currentNetwork = this.clueGOCytoPanelImpl.getCurrentClueGONetwork();

				if(currentNetwork != null){
					currentNetwork.changeClusterColor(this.getClueGOClusterInputPanelVO());
				}
			}
		}

		if(actionEvent.getSource().equals(this.getMinNumberOfGenesComboBox())){

			String selectedMinNrGenes = (String) this.minNumberOfGenesComboBox.getSelectedItem();
			// "All" removes both filters: it sets getAllGenes, zeroes the percentage and disables
			// the spinner. minGenesValue is left alone, so allowAllGenes(false) can restore it
			// later.
			if(selectedMinNrGenes.equals("All")){
				this.getAllGenes = true;
				this.minPercentage = 0;
				// setValue fires stateChanged, which already runs updatePercentageSpinner; the
				// explicit call after it also covers the case where the value was already 0.
				this.getPercentageGenesSpinner().setValue(0.0f);
				this.getPercentageGenesSpinner().setEnabled(false);
				this.updatePercentageSpinner();
			}
			else{
				// The entry text is the gene count, for example "7" gives minGenesValue 7, which
				// is also its index in the combo box.
				this.minGenesValue = Integer.parseInt(selectedMinNrGenes);
				this.getAllGenes = false;
				this.getPercentageGenesSpinner().setEnabled(true);
			}
		}

		if(actionEvent.getSource().equals(this.getSelectListFromFileRadioButton())){

			// The node attribute controls on the shared panel only matter for network input, so
			// choosing File hides them.
			this.clueGOCytoPanelImpl.getNodeAttributeComboBox().setVisible(false);
			this.clueGOCytoPanelImpl.getRefreshAttributesButton().setVisible(false);

		}

		if(actionEvent.getSource().equals(this.getSelectFromNetworkRadioButton())){
			this.clueGOCytoPanelImpl.getNodeAttributeComboBox().setVisible(true);
			// Choosing Network shows the attribute combo box and reloads its attribute list before
			// showing the refresh button.
			this.clueGOCytoPanelImpl.refreshNodeAttributes();
			this.clueGOCytoPanelImpl.getRefreshAttributesButton().setVisible(true);
		}

	}

	
	public void stateChanged(ChangeEvent e) {

		if(e.getSource().equals(this.getPercentageGenesSpinner())){
			this.updatePercentageSpinner();
		}
	}

	private void updatePercentageSpinner(){

		// Reads the spinner value through its text form as a float, so minPercentage carries float
		// precision. For example 12.5 gives minPercentage 12.5 and getAllPercentage false, while 0
		// sets getAllPercentage true.
		float selectedPercentageGenes = Float.parseFloat(this.percentageGenesSpinner.getValue().toString());
		if(selectedPercentageGenes == 0.0f)
			this.getAllPercentage = true;
		else
			this.getAllPercentage = false;

		this.minPercentage = selectedPercentageGenes;

	}

	
	public String toString(){
		// The no-argument constructor leaves clusterNumber null, and such a panel describes itself
		// as "All Cluster".
		if(this.clusterNumber != null)
			return "Cluster #" + this.clusterNumber;
		else
			return "All Cluster";
	}

	/**
	 * Writes one entry per line, each ending in "\n". For example {A, B} becomes "A\nB\n", which
	 * the parsers above read back line by line.
	 */
	private void setTextArea(LinkedHashSet<String> text){
		String textTotSet = "";
		for(String line: text){
			textTotSet += line + "\n";
		}
		this.textArea.setText(textTotSet);
	}

	public void setMinPercentage(double minPercentage) {

		this.minPercentage = minPercentage;
		// Setting the spinner fires stateChanged, which recomputes minPercentage from the spinner
		// as a float and resets getAllPercentage; a value of 0 therefore switches the percentage
		// filter off.
		this.getPercentageGenesSpinner().setValue(minPercentage);
	}

	public void setMinGenesValue(int minGenesValue) {

		this.minGenesValue = minGenesValue;
		// The value is used as the combo box index, so 0 selects "All" and 1 to 100 select that
		// count. The selection's action event then updates getAllGenes.
		this.getMinNumberOfGenesComboBox().setSelectedIndex(minGenesValue);
	}

	
	public ClueGOJPanel getPanel(){
		return this;
	}

	
	public ClueGOClusterPanelVO getClueGOClusterInputPanelVO() {

		String sampleFileName;
		// The sample name records the source kind from the radio button, plus whatever
		// currentFilePath holds, which may be the manual-edit marker.
		if(this.getSelectListFromFileRadioButton().isSelected()){
			sampleFileName = "File selection: " + this.currentFilePath;
		}
		else
			sampleFileName = "Network selection: " + this.currentFilePath;

		ClueGOClusterPanelVO clueGOClusterPanelVO = new ClueGOClusterPanelVO(this.clusterNumber, this.minPercentage, this.getAllPercentage, this.minGenesValue, this.getAllGenes, this.clusterColor,(NodeShape) this.getSelectNodeShapeComboBox().getSelectedItem(), sampleFileName);
		clueGOClusterPanelVO.setGeneMap(this.geneMap);
		// The gene set is re-parsed from the current text area on each call, so edits made after a
		// load are included.
		clueGOClusterPanelVO.setUnSortedGeneSet(this.getUnSortedOriginalGeneSet());
		return clueGOClusterPanelVO;
	}

	
	public void setClueGOClusterInputPanelVO(ClueGOClusterPanelVO clueGOClusterPanelVO, boolean updateAll) {

		this.clusterColor = clueGOClusterPanelVO.getClusterColor();
		ImageIcon img = (ImageIcon) this.clusterColorButton.getIcon();
		Graphics2D g2 = (Graphics2D) img.getImage().getGraphics();
		this.paintRoundRect(g2, this.clusterColor);
		this.clusterColorButton.setForeground(this.clusterColor);

		// The listener is detached while the shape is set, so restoring a value object does not
		// send a shape change back to the network.
		this.getSelectNodeShapeComboBox().removeActionListener(this);
		this.getSelectNodeShapeComboBox().setSelectedItem(clueGOClusterPanelVO.getSelectedNodeShape());
		this.getSelectNodeShapeComboBox().addActionListener(this);

		if(updateAll){

			// Order matters here: setMinPercentage and setMinGenesValue fire widget events that
			// recompute getAllPercentage and getAllGenes, and the two assignments after them
			// overwrite those flags with the value object's own.
			this.setMinPercentage(clueGOClusterPanelVO.getMinPercentage());
			this.getAllPercentage = clueGOClusterPanelVO.isGetAllPercentage();
			this.setMinGenesValue(clueGOClusterPanelVO.getMinGenesValue());
			this.getAllGenes = clueGOClusterPanelVO.isGetAllGenes();
			this.setTextArea(clueGOClusterPanelVO.getUnSortedGeneSet());
		}

	}


	public void setClueGOClusterInputPanelVO(int inputPanelID, String nodeShape, String clusterHexColor, int minNumberOfGenesPerTerm, double minPercentageOfGenesMapped, boolean noRestrictions) {

		// The color text is upper-cased before Color.decode parses it as a hex color.
		this.clusterColor = Color.decode(clusterHexColor.toUpperCase());
		ImageIcon img = (ImageIcon) this.clusterColorButton.getIcon();
		Graphics2D g2 = (Graphics2D) img.getImage().getGraphics();
		this.paintRoundRect(g2, this.clusterColor);
		this.clusterColorButton.setForeground(this.clusterColor);

		// Select the node shape whose display name matches, without notifying the network
		this.getSelectNodeShapeComboBox().removeActionListener(this);

		// Every item is checked, so if several shapes share a display name the last one wins. If
		// none matches, the previous shape stays selected.
		for(int i=0; i<this.getSelectNodeShapeComboBox().getItemCount(); i++){
			if(this.getSelectNodeShapeComboBox().getItemAt(i).getDisplayName().equals(nodeShape)){
				this.getSelectNodeShapeComboBox().setSelectedIndex(i);				
			}
		}
		this.getSelectNodeShapeComboBox().addActionListener(this);

		this.setMinPercentage(minPercentageOfGenesMapped);
		this.setMinGenesValue(minNumberOfGenesPerTerm);

		// Selecting "All" after setMinGenesValue overrides the numeric entry and, through
		// actionPerformed, zeroes and disables the percentage spinner.
		if(noRestrictions){
			this.getMinNumberOfGenesComboBox().setSelectedItem("All");
		}

	}


	private void  paintRoundRect(Graphics2D g2, Color color){

		g2.setColor(color);
		// Fills from the origin with a rectangle at least as large as the 4×14 icon image, so the
		// whole swatch takes the new color.
		g2.fillRect(0, 0, 8, 15);
	}

	
	public void keyTyped(KeyEvent e) {

		// Any typed character marks the list as manually edited, replacing the file path or
		// network title in the sample name built by getClueGOClusterInputPanelVO.
		this.currentFilePath = "ManuallyAddedOrModifiedIDs";
	}

	
	public void keyPressed(KeyEvent e) {
	}

	
	public void keyReleased(KeyEvent e) {
	}

}
