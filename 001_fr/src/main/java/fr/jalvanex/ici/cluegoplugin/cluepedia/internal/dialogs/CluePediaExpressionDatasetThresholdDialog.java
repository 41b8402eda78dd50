/*
 * Guides the user from an expression data file to expression images drawn on the nodes of the
 * current network. Opening a matrix runs loadDataset, which fills the data-selection panel. Group
 * columns, from the matrix or from a separate group file, go through updateGroupList and
 * updateExperimentList to narrow the experiments. Import reads the matrix into expressionDataSet
 * and reveals the hidden option panels. Load Data then builds one CustomExpressionImageGraphics
 * per node in a background thread and hands them to the CluePedia tab. The steps share
 * filterProperties, currentColors, the two file paths and the survival maps, so Import must run
 * before Load Data, and each new file hides the panels that depend on the previous one.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics.CustomExpressionImageGraphics;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJList;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.GradientImage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaGroupSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.DataSelectPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.DatasetFilterOptionsPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.FilterProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.LoadDatasetListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.OpenDataPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;

/**
 * Handles events for its own controls in one actionPerformed method that branches on the event
 * source, so every control registered with addActionListener(this) needs a matching branch there.
 * Spinner changes arrive through stateChanged, and matrix loads arrive through loadDataset.
 */
public class CluePediaExpressionDatasetThresholdDialog extends ClueGOJDialog
		implements ActionListener, ChangeListener, LoadDatasetListener {

	/** Serial for serialization */
	private static final long serialVersionUID = 1L;

	/**
	 * These panels and the filter panel start hidden; setVisiblePanels shows or hides them
	 * together after Import or when earlier choices change.
	 */
	private ClueGOJPanel startMICFileCreationPanel, analysisTypePanel, expressionMappingOptionsPanel;
	/**
	 * Labelled "Load Data" at first and renamed "Update" after a successful mapping; clicking it
	 * starts the mapping thread in actionPerformed.
	 */
	private ClueGOJButton startClueGOMICEnrichmentFileCreation;
	private ClueGOJPanel colorOptionPanel;
	private ClueGOJPanel thisPanel;
	private ClueGOJList<ExperimentVO> experimentList;
	/**
	 * Labelled "Done"; clicking it hides the dialog without mapping anything.
	 */
	private ClueGOJButton openData;
	private JToggleButton circularLinearVisualizationButton;
	private ClueGOJCheckBox normalizeCheckBox, makeMeanCheckBox;
	private ClueGOJRadioButton selectedNodesRadioButton, allFileSelectedRadioButton;
	private ButtonGroup radioButtonGroup;
	/**
	 * A plain label used as a color swatch: its background shows the color stored for the entry
	 * chosen in colorParameterComboBox, and MouseLabelListener opens a color chooser when it is
	 * clicked.
	 */
	private ClueGOJLabel colorButton;
	private JScrollPane scrollableSourceSelectionList;
	private JComboBox<ImageIcon> colorSchemaComboBox;
	private JComboBox<String> colorParameterComboBox;
	private JSpinner maxExpressionSpinner;
	private ClueGOJLabel maxExpressionLabel, selectExperimentLabel, colorSchemaLabel, groupSelectionLabel;
	private JScrollPane groupSelectionScrollPane;
	private ClueGOJPanel groupSelectionOptionPanel;
	private CluePediaGroupSelectionTable groupSelectionTable;

	private DataSelectPanel selectDataPanel;
	private OpenDataPanel openDataPanel;
	private DatasetFilterOptionsPanel datasetFilterOptionsPanel;
	/**
	 * Stays null until the Import thread reads the matrix; the mapping thread and the normalize
	 * branch of actionPerformed both read it.
	 */
	private ExpressionDatasetImpl expressionDataSet;
	private ClueGOProgressPanel expressionDatasetProgressBar;

	/**
	 * fileOpeningPath is set when a matrix is opened and is read again at Import.
	 * groupFileOpeningPath is set when a group file is opened and cleared by loadDataset; whether
	 * it is null tells updateGroupList if a separate group file is in play.
	 */
	private String fileOpeningPath, groupFileOpeningPath;
	/**
	 * Nodes mapped in "Selected nodes" mode; the "All nodes" mode ignores this set and builds its
	 * own from the current network.
	 */
	private Set<CyNode> nodeSet;

	private final CluePediaTab cluePediaGeneInteractionOptionsTab;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final ClueGOManager clueGOManager;
	/**
	 * Number of color slots. Indexes 0 to 4 mean maximum positive, maximum negative, positive
	 * zero, negative zero and missing, in the same order in currentColors, the parameter combo and
	 * the switch in MouseLabelListener.
	 */
	public static final int NUMBER_OF_COLOR_PARAMETERS = 5;
	private FilterProperties filterProperties;
	/**
	 * Working copy of the five colors of the active scheme, indexed as NUMBER_OF_COLOR_PARAMETERS
	 * describes; every change here is also written to filterProperties.
	 */
	private Color[] currentColors;
	/**
	 * Read only in the constructor, to sum the panel sizes for the dialog size.
	 */
	private ArrayList<ClueGOJPanel> panelList;
	
	/**
	 * Survival columns picked in the group-file combos; both stay null until a column is picked
	 * and are passed to the dataset at the next Import, null or not.
	 */
	private SortedMap<String, Double> timeToEventMap = null;
	private SortedMap<String, Integer> eventMap = null;

	private final CySwingApplication cySwingApplication;

	public CluePediaExpressionDatasetThresholdDialog(CySwingApplication cySwingApplication, Set<CyNode> nodeSet,
			CluePediaTab cluePediaGeneInteractionOptionsTab, ClueGOCyPanelManager clueGOCyPanelManager,
			ClueGOManager clueGOManager,CluePediaTabImpl tab) {
		// Every argument is stored before any component is built, because the lazy getters and
		// initComponents read filterProperties, the managers and the button group.
		super(cySwingApplication.getJFrame(), "CluePedia Expression Data Visualization");
		this.cySwingApplication = cySwingApplication;
		filterProperties = new FilterProperties();
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.clueGOManager = clueGOManager;
		this.nodeSet = nodeSet;
		this.cluePediaGeneInteractionOptionsTab = cluePediaGeneInteractionOptionsTab;

		radioButtonGroup = new ButtonGroup();
		thisPanel = new ClueGOJPanel();

		// The open-data panel receives this dialog, which implements LoadDatasetListener, together
		// with the hint text about the expected column layout.
		openDataPanel = new OpenDataPanel(cySwingApplication, clueGOManager, tab, this, "The first 2 columns have to be filled with ids! The rest should be data!");
		datasetFilterOptionsPanel = new DatasetFilterOptionsPanel(filterProperties);
		// Filter options need a dataset, so they start hidden and setVisiblePanels shows them
		// after Import.
		datasetFilterOptionsPanel.setVisible(false);

		// These labels are made before initComponents because the layouts use the fields directly
		// rather than getters; built later, they would be null when added to the layout.
		maxExpressionLabel = new ClueGOJLabel("Max:");
		maxExpressionLabel.setFont(ClueGOProperties.DIALOG_FONT);
		maxExpressionLabel.setToolTipText("Set max expression level");
		
		selectExperimentLabel = new ClueGOJLabel("Select Experiments to Display:");
		selectExperimentLabel.setFont(ClueGOProperties.DIALOG_FONT);
		
		colorSchemaLabel = new ClueGOJLabel("Color schema options:");
		colorSchemaLabel.setFont(ClueGOProperties.DIALOG_FONT);
		
		groupSelectionLabel = new ClueGOJLabel("Group selection options:");
		groupSelectionLabel.setFont(ClueGOProperties.DIALOG_FONT);

		initComponents();

		// selectDataPanel is non-null here only because initComponents already called
		// getSelectDataPanel.
		panelList = new ArrayList<ClueGOJPanel>();
		panelList.add(openDataPanel);
		panelList.add(selectDataPanel);
		panelList.add(datasetFilterOptionsPanel);
		panelList.add(getExpressionMappingOptionsPanel());
		panelList.add(getAnalysisTypePanel());
		panelList.add(getStartMICFileCreationPanel());

		// Width is the widest preferred width, and height is the sum of preferred heights, hidden
		// panels included, plus 28. For example, panels of 500x60, 450x200 and 480x120 give width
		// 500 and height 408.
		int width = 0;
		int height = 0;
		for (ClueGOJPanel panel : panelList) {
			if (panel.getPreferredSize().width > width)
				width = panel.getPreferredSize().width;
			height = height + panel.getPreferredSize().height;
		}
		height = height + 28;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The content panel is made 290 pixels wider than the widest panel.
		thisPanel.setPreferredSize(new Dimension(width + 290, height));
		// If the content would come within 100 pixels of the screen height, the dialog is capped
		// at screen height minus 100 and the panel is wrapped in a vertically scrolling pane. For
		// example, a 1080-pixel screen and a 1050-pixel panel give a 980-pixel dialog.
		if (height > screenSize.getHeight() - 100) {
			setPreferredSize(new Dimension(width + 290, (int) screenSize.getHeight() - 100));
			JScrollPane scrPane = new JScrollPane(thisPanel);
			scrPane.setHorizontalScrollBar(null);
			add(scrPane);
		} else
			add(thisPanel);

		// Centres the dialog on screen from its preferred size.
		Dimension barSize = getPreferredSize();
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);

		// Modality is set before setVisible(true), so that call blocks and the constructor returns
		// only once the dialog is hidden, by Done or by a successful mapping.
		setModal(true);
		this.pack();
		this.setResizable(true);
		this.setVisible(true);

	}

	/**
	 * Stacks the six panels in one full-width column in this order: data source, data selection,
	 * filters, mapping options, node scope and start buttons. Each getter called here creates its
	 * panel on first use, so most controls come into being during this method.
	 */
	private void initComponents() {

		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(openDataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getSelectDataPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(datasetFilterOptionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getExpressionMappingOptionsPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getAnalysisTypePanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getStartMICFileCreationPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Each panel keeps its preferred height, with a related gap between panels. GroupLayout
		// skips invisible components by default, so hidden panels take no room until shown.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
				.createSequentialGroup().addComponent(openDataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(getSelectDataPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(datasetFilterOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(getExpressionMappingOptionsPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(getAnalysisTypePanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(getStartMICFileCreationPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

		);

	}

	/**
	 * Like the other get methods below, creates the component on the first call and returns the
	 * same instance afterwards; code that may run before creation should go through the getter
	 * rather than the field.
	 */
	private JScrollPane getGroupSelectionScrollPane() {
		if (groupSelectionScrollPane == null) {
			groupSelectionScrollPane = new JScrollPane(getGroupSelectionTable());
			groupSelectionScrollPane.setHorizontalScrollBar(null);
			groupSelectionScrollPane.getViewport().setBackground(Color.WHITE);
		}
		return groupSelectionScrollPane;
	}

	
	private CluePediaGroupSelectionTable getGroupSelectionTable() {
		if (groupSelectionTable == null) {
			// Starts with no groups; loadDataset and Import fill it through updateTableModel. It
			// receives this dialog, whose public updateSelectedExpriments reads the table's
			// selected groups.
			groupSelectionTable = new CluePediaGroupSelectionTable(cySwingApplication,new TreeSet<GroupVO>(),this);
		}
		return groupSelectionTable;
	}
	
	private ClueGOProgressPanel getExpressionDatasetProgressBar() {
		if (expressionDatasetProgressBar == null) {
			expressionDatasetProgressBar = new ClueGOProgressPanel();
			// An empty 2/4-pixel padding wraps a gray top-left line and a white bottom-right line,
			// which gives the bar an inset edge.
			expressionDatasetProgressBar.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
					new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
							new MatteBorder(0, 0, 1, 1, Color.white))));
			expressionDatasetProgressBar.setPreferredSize(new Dimension(22, 22));
		}
		return expressionDatasetProgressBar;
	}

	private ClueGOJButton getStartExpressionMapping() {
		if (startClueGOMICEnrichmentFileCreation == null) {
			startClueGOMICEnrichmentFileCreation = new ClueGOJButton();
			startClueGOMICEnrichmentFileCreation.setText("Load Data");
			startClueGOMICEnrichmentFileCreation.addActionListener(this);
		}
		return startClueGOMICEnrichmentFileCreation;
	}

	private ClueGOJButton getOpenData() {
		if (openData == null) {
			openData = new ClueGOJButton();
			openData.setText("Done");
			openData.addActionListener(this);
		}
		return openData;
	}

	/**
	 * Both radio buttons join radioButtonGroup, so selecting one clears the other; the group must
	 * exist first, which the constructor ensures before initComponents runs.
	 */
	private ClueGOJRadioButton getSelectedNodesRadioButton() {
		if (selectedNodesRadioButton == null) {
			selectedNodesRadioButton = new ClueGOJRadioButton();
			selectedNodesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			selectedNodesRadioButton.setText("Selected nodes");
			selectedNodesRadioButton.addActionListener(this);
			radioButtonGroup.add(selectedNodesRadioButton);
		}
		return selectedNodesRadioButton;
	}

	private ClueGOJRadioButton getAllFileSelectedRadioButton() {
		if (allFileSelectedRadioButton == null) {
			allFileSelectedRadioButton = new ClueGOJRadioButton();
			allFileSelectedRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			allFileSelectedRadioButton.setText("All nodes from current Network");
			allFileSelectedRadioButton.addActionListener(this);
			// "All nodes" is the default scope, so Load Data works without a node selection.
			allFileSelectedRadioButton.setSelected(true);
			radioButtonGroup.add(allFileSelectedRadioButton);
		}
		return allFileSelectedRadioButton;
	}

	private ClueGOJCheckBox getNormalizeCheckBox() {
		if (normalizeCheckBox == null) {
			normalizeCheckBox = new ClueGOJCheckBox();
			normalizeCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			normalizeCheckBox.setToolTipText("(mean subtraction and divided by sd)");
			normalizeCheckBox.setText("Norm");
			// Creating the box also resets the shared ClueGOProperties normalized flag, so the
			// global flag matches the unchecked box from the start.
			ClueGOProperties.getInstance().setNormalized(false);
			normalizeCheckBox.addActionListener(this);
			normalizeCheckBox.setSelected(false);
		}
		return normalizeCheckBox;
	}
	
	private JToggleButton getCircularLinearVisualizationButton() {
		if (circularLinearVisualizationButton == null) {
			// Selected means circular view; actionPerformed swaps the icon on each click, and the
			// mapping thread passes isSelected to every node image.
			circularLinearVisualizationButton = new JToggleButton(CluePediaProperties.CIRCULAR_VIEW_ICON);
			circularLinearVisualizationButton.setFont(ClueGOProperties.DIALOG_FONT);
			circularLinearVisualizationButton.setToolTipText("Visualize data in a linear/cicluar way");
			circularLinearVisualizationButton.setSelected(true);
			circularLinearVisualizationButton.addActionListener(this);
		}
		return circularLinearVisualizationButton;
	}

	private ClueGOJCheckBox getMakeMeanCheckBox() {
		if (makeMeanCheckBox == null) {
			makeMeanCheckBox = new ClueGOJCheckBox();
			makeMeanCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			makeMeanCheckBox.setToolTipText("(make mean)");
			makeMeanCheckBox.setText("Mean");
			makeMeanCheckBox.addActionListener(this);
		}
		return makeMeanCheckBox;
	}

	private JComboBox<ImageIcon> getColorSchemaComboBox() {
		if (colorSchemaComboBox == null) {

			// currentColors starts from the filterProperties defaults, not from the first preset
			// below, so the swatch and the filters use those defaults until a scheme is picked in
			// the combo.
			currentColors = new Color[NUMBER_OF_COLOR_PARAMETERS];
			currentColors[0] = filterProperties.getPositiveColor();
			currentColors[1] = filterProperties.getNegativeColor();
			currentColors[2] = filterProperties.getZeroColor();
			currentColors[3] = filterProperties.getZeroColor2();
			currentColors[4] = filterProperties.getMissingColor();

			// Five preset gradients. Picking one makes actionPerformed copy its max, min, max0,
			// min0 and missing colors into currentColors and filterProperties.
			ImageIcon[] iconArray = new ImageIcon[NUMBER_OF_COLOR_PARAMETERS];
			iconArray[0] = new GradientImage(Color.RED, Color.WHITE, Color.WHITE, Color.GREEN, Color.GRAY);
			iconArray[1] = new GradientImage(Color.RED, Color.BLACK, Color.BLACK, Color.GREEN, Color.GRAY);
			iconArray[2] = new GradientImage(new Color(150, 150, 255), Color.BLACK, Color.BLACK, Color.YELLOW,
					Color.GRAY);
			iconArray[3] = new GradientImage(Color.RED, new Color(0, 128, 255), Color.YELLOW, new Color(0, 0, 128),
					Color.GRAY);
			iconArray[4] = new GradientImage(Color.RED, Color.YELLOW, Color.YELLOW, Color.GREEN, Color.GRAY);

			colorSchemaComboBox = new JComboBox<ImageIcon>(iconArray);
			colorSchemaComboBox.setBackground(Color.WHITE);
			colorSchemaComboBox.setFocusable(false);
			// Index 0 is selected before the listener is added, so no action event reaches
			// actionPerformed while the combo is being built.
			colorSchemaComboBox.setSelectedIndex(0);
			colorSchemaComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			colorSchemaComboBox.addActionListener(this);

		}

		return colorSchemaComboBox;

	}

	private JComboBox<String> getColorParameterComboBox() {
		if (colorParameterComboBox == null) {
			// Labels follow the currentColors index order, so getSelectedIndex can index
			// currentColors directly.
			String[] parameters = new String[NUMBER_OF_COLOR_PARAMETERS];
			parameters[0] = "Maximum Positive Expression";
			parameters[1] = "Maximum Negative Expression";
			parameters[2] = "Positive Zero Expression";
			parameters[3] = "Negative Zero Expression";
			parameters[4] = "Missing Values";
			colorParameterComboBox = new JComboBox<String>(parameters);
			colorParameterComboBox.setFocusable(false);
			colorParameterComboBox.setSelectedIndex(0);
			colorParameterComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			colorParameterComboBox.addActionListener(this);
		}
		return colorParameterComboBox;
	}

	private ClueGOJLabel getColorButton() {
		if (colorButton == null) {
			colorButton = new ClueGOJLabel();
			colorButton.setOpaque(true);
			// The parameter combo starts at index 0, so the swatch starts with the positive color
			// to match it.
			colorButton.setBackground(filterProperties.getPositiveColor());
			colorButton.setFocusable(false);
			colorButton.setFont(ClueGOProperties.DIALOG_FONT);
			colorButton.addMouseListener(new MouseLabelListener());
		}
		return colorButton;
	}

	/** Selection model that ignores user selection; selection is only set programmatically. */
	private class DisabledItemSelectionModel extends DefaultListSelectionModel {

		private static final long serialVersionUID = 1L;

		@Override
		public void setSelectionInterval(int index0, int index1) {
			// DefaultListSelectionModel ignores an interval of -1, so clicks leave the selection
			// unchanged. JList.setSelectedIndices goes through addSelectionInterval, which is not
			// overridden, so selection set from code still works.
			super.setSelectionInterval(-1, -1);
		}

	}

	private JScrollPane getExperimentList() {

		if (scrollableSourceSelectionList == null) {

			// experimentList is created only inside this scroll-pane getter, so it exists once
			// getExperimentList has run; initComponents triggers that through the mapping options
			// panel.
			if (experimentList == null) {
				experimentList = new ClueGOJList<ExperimentVO>();
				// Because clicks cannot change the selection, Import selects every experiment and
				// updateSelectedExpriments narrows the selection by group, and that selection
				// decides which experiments Load Data maps.
				experimentList.setSelectionModel(new DisabledItemSelectionModel());
				experimentList.setVisibleRowCount(4);

			}
			scrollableSourceSelectionList = new JScrollPane(experimentList);
			scrollableSourceSelectionList.setHorizontalScrollBar(null);

		}

		return scrollableSourceSelectionList;
	}

	private JSpinner getMaxExpressionSpinner() {
		if (maxExpressionSpinner == null) {
			// Built with the default model. Import replaces it with a Float model holding the
			// dataset's largest absolute value, and stateChanged and the mapping thread read the
			// value as Float.
			maxExpressionSpinner = new JSpinner();
			maxExpressionSpinner.setFont(ClueGOProperties.DIALOG_FONT);
			maxExpressionSpinner.addChangeListener(this);
		}
		return maxExpressionSpinner;
	}

	private ClueGOJPanel getStartMICFileCreationPanel() {

		if (startMICFileCreationPanel == null) {

			startMICFileCreationPanel = new ClueGOJPanel();
			startMICFileCreationPanel.setBorder(BorderFactory.createTitledBorder(null, "Start Expression Dataset Mapping",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(startMICFileCreationPanel);
			startMICFileCreationPanel.setLayout(geneNumberPerNodePanelLayout);

			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getExpressionDatasetProgressBar(), 0, 60, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getStartExpressionMapping(), 0, 110, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getOpenData(), 0, 110, GroupLayout.PREFERRED_SIZE)));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getExpressionDatasetProgressBar(), GroupLayout.PREFERRED_SIZE, getStartExpressionMapping().getPreferredSize().height, GroupLayout.PREFERRED_SIZE)
									.addComponent(getStartExpressionMapping(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getOpenData(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

			// Hidden until Import, since Load Data needs a dataset.
			startMICFileCreationPanel.setVisible(false);
		}
		return startMICFileCreationPanel;
	}
	
	private ClueGOJPanel getExpressionMappingOptionsPanel(){
		if (expressionMappingOptionsPanel == null) {
			
			expressionMappingOptionsPanel = new ClueGOJPanel();
			expressionMappingOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Specify the Experiments to Display and the Color Schema",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout layout = new GroupLayout(expressionMappingOptionsPanel);
			expressionMappingOptionsPanel.setLayout(layout);
			
			// Three side-by-side columns: the experiment list with its label, the color options,
			// and the group table, each able to grow from 65 pixels.
			layout.setHorizontalGroup(
					   layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					      .addGroup(layout.createSequentialGroup()
					         .addContainerGap()
					         .addGroup(layout.createParallelGroup()
						            .addComponent(selectExperimentLabel, 0, 65, Short.MAX_VALUE)
						            .addComponent(getExperimentList(), 0, 65, Short.MAX_VALUE))
					         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					         .addComponent(getColorOptionPanel(), 0, 65, Short.MAX_VALUE)
					         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					         .addComponent(getGroupSelectionOptionPanel(), 0, 65, Short.MAX_VALUE)
					      )
					);
			
			layout.setVerticalGroup(
					   layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					      .addGroup(layout.createParallelGroup()
					         .addGroup(layout.createSequentialGroup()
					            .addContainerGap()
					            .addComponent(selectExperimentLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					            .addComponent(getExperimentList(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					         .addComponent(getColorOptionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					         .addComponent(getGroupSelectionOptionPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					);
			
			expressionMappingOptionsPanel.setVisible(false);
			
		}
		return expressionMappingOptionsPanel;
	}
	
	private ClueGOJPanel getColorOptionPanel(){
		if (colorOptionPanel == null) {
			
			colorOptionPanel = new ClueGOJPanel();
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(colorOptionPanel);
			
			colorOptionPanel.setLayout(geneNumberPerNodePanelLayout);

			// Rows, top to bottom: scheme label, scheme combo, parameter combo beside the 15-pixel
			// swatch, then the view toggle, Norm, Mean and the max label and spinner.
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(colorSchemaLabel, 0, 65, Short.MAX_VALUE)
							.addComponent(getColorSchemaComboBox(), 0, 65, Short.MAX_VALUE)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addComponent(getColorParameterComboBox(), 0, 65, Short.MAX_VALUE)
									.addComponent(getColorButton(), 15, 15, 15))
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
									.addContainerGap()
									.addComponent(getCircularLinearVisualizationButton(), 20, 20, 20)
									.addComponent(getNormalizeCheckBox(), 0, 70, Short.MAX_VALUE)
									.addComponent(getMakeMeanCheckBox(), 0, 70, Short.MAX_VALUE)
									.addComponent(maxExpressionLabel, 30, 50, 50)
									.addComponent(getMaxExpressionSpinner(), 65, 65, 65))));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(colorSchemaLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(getColorSchemaComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)	
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(getColorParameterComboBox(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(getColorButton(), 15, 15, 15)
									)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(getCircularLinearVisualizationButton(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(getNormalizeCheckBox(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMakeMeanCheckBox(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(maxExpressionLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMaxExpressionSpinner(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))));
		}
		return colorOptionPanel;
	}
	
	private ClueGOJPanel getGroupSelectionOptionPanel(){
		if (groupSelectionOptionPanel == null) {
			groupSelectionOptionPanel = new ClueGOJPanel();
			
			GroupLayout layout = new GroupLayout(groupSelectionOptionPanel);
			groupSelectionOptionPanel.setLayout(layout);
			
			layout.setHorizontalGroup(
					   layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					      .addGroup(layout.createSequentialGroup()
					         .addContainerGap()
					         .addGroup(layout.createParallelGroup()
						            .addComponent(groupSelectionLabel, 0, 65, Short.MAX_VALUE)
						            .addComponent(getGroupSelectionScrollPane(), 0, 65, Short.MAX_VALUE))));
			
			layout.setVerticalGroup(
					   layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					      .addGroup(layout.createParallelGroup()
					         .addGroup(layout.createSequentialGroup()
					            .addContainerGap()
					            .addComponent(groupSelectionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					            .addComponent(getGroupSelectionScrollPane(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}
		return groupSelectionOptionPanel;
	}

	private ClueGOJPanel getAnalysisTypePanel() {
		if (analysisTypePanel == null) {
			analysisTypePanel = new ClueGOJPanel();
			analysisTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Create expression mapping for:",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));

			// Places the two scope radio buttons on one baseline row.
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(analysisTypePanel);
			analysisTypePanel.setLayout(geneNumberPerNodePanelLayout);

			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getAllFileSelectedRadioButton(), 0, 65, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getSelectedNodesRadioButton(), 0, 65, Short.MAX_VALUE)));
			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getAllFileSelectedRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getSelectedNodesRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
			analysisTypePanel.setVisible(false);
		}
		return analysisTypePanel;
	}

	public DataSelectPanel getSelectDataPanel() {
		if (selectDataPanel == null) {
			// Hidden until a matrix is loaded, when loadDataset shows it.
			selectDataPanel = new DataSelectPanel(this, true);
			selectDataPanel.setVisible(false);
		}
		return selectDataPanel;
	}

	/**
	 * Branches on the event source. The first if handles the view toggle and the global normalize
	 * flag, and it is separate from the main chain, so a click on the normalize box runs both that
	 * block and the later normalizeCheckBox branch, which updates filterProperties and the
	 * spinner.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(this.circularLinearVisualizationButton)) {
			this.getCircularLinearVisualizationButton().setIcon((this.getCircularLinearVisualizationButton().isSelected()) ? CluePediaProperties.CIRCULAR_VIEW_ICON : CluePediaProperties.LINEAR_VIEW_ICON);
		} else if (e.getSource().equals(getNormalizeCheckBox())) {
			ClueGOProperties.getInstance().setNormalized(getNormalizeCheckBox().isSelected());
		} 

		// Load Data: chooses the node set, then maps expression values to node images in a
		// background thread.
		if (e.getSource().equals(getStartExpressionMapping())) {

			Set<CyNode> mappingNodes = nodeSet;
			// In "Selected nodes" mode a null or empty node set stops here with a message;
			// otherwise nodeSet is used as it is.
			if (getSelectedNodesRadioButton().isSelected() && (nodeSet == null || nodeSet.size() < 1)) {
				JOptionPane.showMessageDialog(this, "Please select at least one gene/miR node from the network!");
				return;
			} else if (getAllFileSelectedRadioButton().isSelected()) {
				ClueGONetwork currentNetwork = clueGOCyPanelManager.getCurrentClueGONetwork();
				// The union of gene nodes, added associated nodes and new associated nodes
				// is used instead of nodeSet for this run. The HashSet drops nodes present in more than one map.
				mappingNodes = new HashSet<CyNode>(currentNetwork.getAllGeneNodesMap().values());
				mappingNodes.addAll(currentNetwork.getAddedAssociatedNodesMap().values());
				mappingNodes.addAll(currentNetwork.getAddedNewAssociatedNodesMap().values());
			}
			// Captured as a final local so the anonymous thread can use it.
			final Set<CyNode> finalMappingNodes = mappingNodes;

			final ClueGOJDialog thisDialog = this;

			// The work runs off the event thread, so the dialog stays responsive and the progress
			// bar can advance while images are built.
			Thread createExpressionMappingThread = new Thread() {
				public void run() {
					try {
						// The button is disabled first so a second run cannot start during this
						// one; each catch below and the normal end re-enable it.
						getExpressionDatasetProgressBar().set(0);
						getStartExpressionMapping().setEnabled(false);

						HashMap<String, Object> expressionImageMap = new HashMap<String, Object>();
						SortedMap<String, SortedMap<String, float[]>> dataSet;
						ArrayList<ExperimentVO> restrictedExperimentList = new ArrayList<ExperimentVO>();

						// Only the experiments currently selected in experimentList are mapped;
						// that selection comes from Import and updateSelectedExpriments, never
						// from clicks.
						for (ExperimentVO experiment : experimentList.getSelectedValuesList()) {
							restrictedExperimentList.add(experiment);
						}

						// Returns, per node identifier, the values of the chosen experiments for
						// the chosen nodes under the current filterProperties. It receives the
						// progress bar, and the bar is set to 50 once the call returns.
						dataSet = expressionDataSet.createCluePediaExpressionDataMap(finalMappingNodes, restrictedExperimentList, getExpressionDatasetProgressBar(),
								clueGOCyPanelManager, clueGOManager, filterProperties, false);

						getExpressionDatasetProgressBar().set(50);
						int counter = 0;

						for (String nodeIdentifier : dataSet.keySet()) {
							// The second half of the bar follows the image loop: 50 +
							// counter/size*50, in float so the fraction is not truncated to 0. For
							// example, 100 of 200 nodes done gives 75. An empty map skips the
							// loop, so there is no division by zero.
							getExpressionDatasetProgressBar().set(
									50 + (int) ((float) counter / dataSet.keySet().size() * 50.0));
							// Each node gets its own image from the chosen scheme, the spinner
							// maximum, the Mean and view flags and the groups selected in the
							// table; these controls are read again on every iteration.
							expressionImageMap.put(nodeIdentifier,
									new CustomExpressionImageGraphics(expressionDataSet, nodeIdentifier,
											restrictedExperimentList, dataSet.get(nodeIdentifier),
											(GradientImage) colorSchemaComboBox.getSelectedItem(),
											(Float) getMaxExpressionSpinner().getValue(), getMakeMeanCheckBox()
													.isSelected(),new ArrayList<GroupVO>(getGroupSelectionTable().getSelectedGroups().values()),getCircularLinearVisualizationButton().isSelected()));
							counter++;
						}

						// The finished map goes to the CluePedia tab in one call, after every
						// image exists.
						cluePediaGeneInteractionOptionsTab.updateExpressionImageVisualization(expressionImageMap);
						getExpressionDatasetProgressBar().set(100);
						getStartExpressionMapping().setText("Update");

					} catch (ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
						JOptionPane
								.showMessageDialog(
										thisDialog,
										"Input file has no columns! Or the file is wrong formatted! Please verify the input file!",
										"Error loading file!", JOptionPane.ERROR_MESSAGE);
						getExpressionDatasetProgressBar().reset();
						getStartExpressionMapping().setEnabled(true);
						return;
					} catch (ClueGONoIdentifierFoundException ex) {
						JOptionPane
								.showMessageDialog(
										thisDialog,
										"The gene ids in the file could not be identified! Please provide a gene to EntreGene ID file to ClueGO!\n"
												+ ex.getMessage(), "Error selecting genes from network!",
										JOptionPane.ERROR_MESSAGE);
						getExpressionDatasetProgressBar().reset();
						getStartExpressionMapping().setEnabled(true);
						return;
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!",
								JOptionPane.ERROR_MESSAGE);
						getExpressionDatasetProgressBar().reset();
						getStartExpressionMapping().setEnabled(true);
						return;
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error selecting genes from network!",
								JOptionPane.ERROR_MESSAGE);
						getExpressionDatasetProgressBar().reset();
						getStartExpressionMapping().setEnabled(true);
						ex.printStackTrace();
						return;
					} catch (OutOfMemoryError ex) {
						 JOptionPane.showMessageDialog	(  thisDialog,"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!", ex.getMessage(),  JOptionPane.WARNING_MESSAGE);
						 getExpressionDatasetProgressBar().reset();
							getStartExpressionMapping().setEnabled(true);
							 return;
						}

					// On success the dialog is hidden, which releases the blocked modal
					// constructor; a garbage collection is requested, then the controls are reset
					// for the next time the dialog is shown.
					setVisible(false);
					Runtime.getRuntime().gc();
					getExpressionDatasetProgressBar().reset();
					getStartExpressionMapping().setEnabled(true);
				}
			};

			createExpressionMappingThread.start();

		} else if (e.getSource().equals(selectDataPanel.getAddGroupButton())) {
			try {
				// The text of the chosen group column becomes the new node's name; a cancelled
				// color chooser returns null and nothing is added.
				String groupName = getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString();
				Color newClusterColor = JColorChooser.showDialog(null, "Choose the Color for Group " + groupName,
						Color.RED);
				if (newClusterColor != null) {
					SortedSet<String> newAssociatedGenes = new TreeSet<String>();
					newAssociatedGenes.add(groupName);
					ClueGONetwork currentNetwork = clueGOCyPanelManager.getCurrentClueGONetwork();
					// Adds the name as a rectangular associated node in the chosen color, then
					// reapplies the network's visual mapping so the node is drawn.
					currentNetwork.addNewAssociatedGeneNodes(newAssociatedGenes, newClusterColor,
							NodeShapeVisualProperty.RECTANGLE, false, false, true);
					currentNetwork.selectVizmapper(true);

				}
			} catch (IOException e1) {

				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error adding group node!", JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception e1) {

				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error adding group node!", JOptionPane.ERROR_MESSAGE);
			}

		} else if (e.getSource().equals(getOpenData())) {
			// Done hides the dialog; being modal, this also releases the constructor.
			setVisible(false);
		}else if (e.getSource().equals(openDataPanel.getOpenFileButton()))  
		{ 
			final ClueGOJDialog thisDialog = this; 
			// The file chooser runs on the event thread; only reading the file and loadDataset run
			// in the new thread.
			if	(ClueGOFileHandler.showOpenFileDialog(thisDialog)) 
			{ Thread openFileThread = new Thread() {
				public void run() {
					try { 
						// loadDataset catches its own failures, so the clauses below handle what
						// openDataFile throws. Each one hides the select panel and disables the
						// group-file button, since no valid matrix is loaded.
						fileOpeningPath = openDataPanel.openDataFile(); 
						loadDataset(openDataPanel,fileOpeningPath);
					}
					catch (FileFormatException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "File format error!", JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						selectDataPanel.setVisible(false);
						openDataPanel.getOpenGroupFileButton().setEnabled(false);
					} catch (DuplicateNameException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(),	"Duplicate row/column entry!", 	JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						selectDataPanel.setVisible(false);
						openDataPanel.getOpenGroupFileButton().setEnabled(false);
					} catch (IOException ex) { 
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE); openDataPanel.getDatasetInfoLabel().setText(ex.getMessage()); selectDataPanel.setVisible(false); openDataPanel.getOpenGroupFileButton().setEnabled(false); }
					catch (ArrayIndexOutOfBoundsException ex) {
						JOptionPane.showMessageDialog(thisDialog, "Input file has no columns! Or the file is wrong formatted! Please verify the input file!", "Error loading file!", JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						selectDataPanel.setVisible(false);
						openDataPanel.getOpenGroupFileButton().setEnabled(false); return;
					}
					catch (Exception ex) 
					{ ex.printStackTrace(); JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE); openDataPanel.getDatasetInfoLabel().setText(ex.getMessage()); selectDataPanel.setVisible(false); openDataPanel.getOpenGroupFileButton().setEnabled(false); } 
					} 
				}; 
				openFileThread.start(); 
			} 
		}else if (e.getSource().equals(openDataPanel.getOpenGroupFileButton()))  
		{ 
			final CluePediaExpressionDatasetThresholdDialog thisDialog = this; 
			Thread openFileThread = new Thread() { 
				// Unlike the data-file branch, the file chooser here is shown from the new thread.
				public void run() { if(ClueGOFileHandler.showOpenFileDialog(thisDialog)){ 
					try { 
						groupFileOpeningPath = openDataPanel.openGroupFile(); 
						
						DefaultComboBoxModel<String> selectionComboBoxModel = new DefaultComboBoxModel<String>(); 
						DefaultComboBoxModel<String> timeToEventColumnComboBoxModel = new DefaultComboBoxModel<String>(); 
						// The first entries "#TimeToEvent#", "#Event#" and "All" mean no survival
						// column and every group column. The time-to-event, event and
						// updateGroupList branches test these exact strings, so renaming one means
						// changing both places.
						timeToEventColumnComboBoxModel.addElement("#TimeToEvent#"); 
						DefaultComboBoxModel<String> eventColumnComboBoxModel = new DefaultComboBoxModel<String>();
						eventColumnComboBoxModel.addElement("#Event#"); 
						selectionComboBoxModel.addElement("All"); 
						for(String header:openDataPanel.getImportedGroupsInfo().getCompleteHeaderList())
						{ 
							selectionComboBoxModel.addElement(header);
							timeToEventColumnComboBoxModel.addElement(header);
							eventColumnComboBoxModel.addElement(header); 
						} 
						getSelectDataPanel().getGroupColumnComboBox().setModel(selectionComboBoxModel); 
						getSelectDataPanel().getGroupColumnComboBox().setSelectedIndex(0);
						getSelectDataPanel().getTimeToEventColumnComboBox().setModel(timeToEventColumnComboBoxModel);
						getSelectDataPanel().getEventColumnComboBox().setModel(eventColumnComboBoxModel);
						getSelectDataPanel().setVisible(true);
						// Later panels are hidden and Import is disabled until Update rebuilds the
						// experiment list from the chosen groups, which enables Import again.
						setVisiblePanels(false);
						enableGroupsPanel(true); 
						openDataPanel.getDatasetInfoLabel().setText("Group Data Loaded"); 
						getSelectDataPanel().getImportButton().setEnabled(false);
					}catch (FileFormatException ex) { 
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "File format error!", JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage()); 
						setVisiblePanels(false);
					
					} catch (DuplicateNameException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Duplicate row/column entry!", JOptionPane.ERROR_MESSAGE); 
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						setVisiblePanels(false);
					}catch (IOException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE); 
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage()); 
						setVisiblePanels(false); 
						} 
					} 
				} 
				}; 
				openFileThread.start(); 
				}
		
		else if (e.getSource().equals(getSelectDataPanel().getTimeToEventColumnComboBox())) {
			try {
				// Reads the chosen group-file column as Double values keyed by string. Picking the
				// sentinel reads nothing and leaves timeToEventMap as it was; the map reaches the
				// dataset only at the next Import.
				String selectedItem = getSelectDataPanel().getTimeToEventColumnComboBox().getSelectedItem().toString();
				if (openDataPanel.getImportedGroupsInfo() == null)
					throw new Exception("Column is not numeric!");
				if (!selectedItem.equals("#TimeToEvent#"))
					timeToEventMap = CluePediaFileIO.importSurvivalDataInfo(groupFileOpeningPath,
							openDataPanel.getImportedGroupsInfo().getHeaderPostionMap().get(selectedItem), Double.class);

			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading time to event data column!",
						JOptionPane.ERROR_MESSAGE);
			}
			
		}else if (e.getSource().equals(getSelectDataPanel().getEventColumnComboBox())) {
			try {
				// Same as the time-to-event branch, but reads the column as Integer into eventMap.
				String selectedItem = getSelectDataPanel().getEventColumnComboBox().getSelectedItem().toString();
				if (openDataPanel.getImportedGroupsInfo() == null)
					throw new Exception("Column does not contain N../Y.. or 0/1!");
				if (!selectedItem.equals("#Event#"))
					eventMap = CluePediaFileIO.importSurvivalDataInfo(groupFileOpeningPath,
							openDataPanel.getImportedGroupsInfo().getHeaderPostionMap().get(selectedItem), Integer.class);

			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading event data column!",
						JOptionPane.ERROR_MESSAGE);
			}
			
		}	
			else if (e.getSource().equals(getSelectDataPanel().getGroupColumnComboBox())) {
			try {
				// A different group column means different groups, so the group list is rebuilt
				// from scratch.
				updateGroupList();
			} catch (IOException e2) {
				JOptionPane.showMessageDialog(this, e2.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
				openDataPanel.getDatasetInfoLabel().setText(e2.getMessage());
			}
		} else if (e.getSource().equals(getSelectDataPanel().getImportButton())) {
			// Import: reads the matrix, then prepares every control that Load Data uses.
			final ClueGOJDialog thisDialog = this;
			Thread importFileThread = new Thread() {
				public void run() {
					try {
						
						// At least one experiment must be selected; otherwise the thread returns
						// after the message and nothing changes.
						if (getSelectDataPanel().getExperimentToAnalyzeList().getSelectedValuesList().size() < 1)
						{
							JOptionPane.showMessageDialog(thisDialog,
									"Please select at least one experiment to analyze!",
									"Error too less expriments selected!", JOptionPane.ERROR_MESSAGE);
							return;
						}
						ArrayList<ExperimentVO> selectedExperimentList = new ArrayList<ExperimentVO>();
						for (ExperimentVO experiment : getSelectDataPanel().getExperimentToAnalyzeList().getSelectedValuesList()) {
							selectedExperimentList.add(experiment);
						}
						
						// Reads the matrix from the path saved when it was opened, using the
						// chosen id column and only the selected experiments; the open-data
						// panel's bar tracks the reading and is reset right after.
						expressionDataSet = CluePediaFileIO.readExpressionDataset(getFileOpeningPath(),
								openDataPanel.getImportedDataSetInfo(),
								(String) selectDataPanel.getIdColumnComboBox().getSelectedItem(),
								selectedExperimentList, openDataPanel.getIsURL(), false,
								openDataPanel.getProgressBar());
						openDataPanel.getProgressBar().reset();
						// The survival maps are attached as they are, null when no column was
						// picked.
						expressionDataSet.setTimeToEventDataMap(timeToEventMap);
						expressionDataSet.setEventDataMap(eventMap);
						datasetFilterOptionsPanel.setDataset(expressionDataSet);

						// The gene count comes from the dataset just read, while the experiment
						// count is every numeric column in the file, so it can exceed the number
						// selected.
						openDataPanel.getDatasetInfoLabel().setText(
								"Found Genes: "
										+ expressionDataSet.getRowNames().size()
										+ " | " + "All Found TimePoints/Experiments: "
										+ openDataPanel.getImportedDataSetInfo().getNumericColumns().size());
						setVisiblePanels(true);
						// Normalization is reset in all three places it lives — the box, the
						// global flag and filterProperties — so they cannot disagree about the new
						// dataset.
						normalizeCheckBox.setSelected(false);
						ClueGOProperties.getInstance().setNormalized(false);
						filterProperties.setNormalize(false);
						DefaultListModel<ExperimentVO> selectionBoxModel = new DefaultListModel<ExperimentVO>();

						// Lists every experiment of the new dataset and selects them all; indexes
						// run 0 to n-1 in dataset order.
						int[] selectedIndices = new int[expressionDataSet.getColumnNames().size()];
						int cnt = 0;
						for (ExperimentVO experimentVO : expressionDataSet.getColumnNames()) {
							selectionBoxModel.addElement(experimentVO);
							selectedIndices[cnt] = cnt;
							cnt++;
						}
						experimentList.setModel(selectionBoxModel);
						experimentList.setSelectedIndices(selectedIndices);
						experimentList.setFont(ClueGOProperties.DIALOG_FONT);
						experimentList.setValueIsAdjusting(true);
						experimentList.setVisibleRowCount(4);
						
						// The groups selected in the data panel go to both the dataset and the
						// table, so the image colors and the table start from the same set.
						SortedSet<GroupVO> currentSelectedGroups = new TreeSet<GroupVO>();
						for (GroupVO groupVO : getSelectDataPanel().getGroupSelectionList().getSelectedValuesList()) {
							currentSelectedGroups.add(groupVO);						
						}
						expressionDataSet.setGroupData(currentSelectedGroups);
						getGroupSelectionTable().updateTableModel(currentSelectedGroups);
					
						// The dataset's largest absolute value becomes the filter maximum and the
						// spinner's start value, in a range from 0 to 10000 with a step of 0.01.
						filterProperties.setMaximumAbsolut(expressionDataSet.getMaxAbsolutValue());
						
						SpinnerNumberModel modelForWidthTextField = null;
						
						try{
						// SpinnerNumberModel rejects a start value outside 0 to 10000, so, for
						// example, a largest absolute value of 25000 fails here and the fallback
						// starts the spinner at 3.
						modelForWidthTextField = new SpinnerNumberModel(new Float(expressionDataSet.getMaxAbsolutValue()), new Float(0), new Float(10000), new Float(0.01));
						}
						catch(Exception ex){
						
							modelForWidthTextField = new SpinnerNumberModel(new Float(3), new Float(0), new Float(10000), new Float(0.01));
						}
						maxExpressionSpinner.setModel(modelForWidthTextField);
						maxExpressionSpinner.repaint();

					} catch (DuplicateNameException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Duplicate name!",
								JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						setVisiblePanels(false);

					} catch (IOException ex) {
						JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!",
								JOptionPane.ERROR_MESSAGE);
						openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
						setVisiblePanels(false);
					}

				}
			};
			importFileThread.start();
		} else if (e.getSource() == colorSchemaComboBox) {

			// Copies the five colors of the picked preset into currentColors and filterProperties
			// in slot order, then sets the swatch to the slot chosen in the parameter combo.
			GradientImage colorImage = (GradientImage) colorSchemaComboBox.getSelectedItem();

			currentColors[0] = colorImage.getMax();
			currentColors[1] = colorImage.getMin();
			currentColors[2] = colorImage.getMax0();
			currentColors[3] = colorImage.getMin0();
			currentColors[4] = colorImage.getMissing();

			filterProperties.setPositiveColor(currentColors[0]);
			filterProperties.setNegativeColor(currentColors[1]);
			filterProperties.setZeroColor(currentColors[2]);
			filterProperties.setZeroColor2(currentColors[3]);
			filterProperties.setMissingColor(currentColors[4]);
			
			colorButton.setBackground(this.currentColors[this.colorParameterComboBox.getSelectedIndex()]);
			  
			   
		} else if (e.getSource() == colorParameterComboBox) {
			// Only changes the swatch; the colors themselves stay as they are.
			Color currentColor = this.currentColors[this.colorParameterComboBox.getSelectedIndex()];
			this.colorButton.setBackground(currentColor);
		}else if (e.getSource() == this.normalizeCheckBox) {
			// With normalization on, values are z-scores (per the box's tooltip), so the spinner
			// drops to 3; turning it off restores the dataset's largest absolute value. A changed
			// spinner value reaches filterProperties through stateChanged.
			filterProperties.setNormalize(normalizeCheckBox.isSelected()); 
			if (normalizeCheckBox.isSelected()) {
				this.maxExpressionSpinner.setValue(3f);
			} else {
				this.maxExpressionSpinner.setValue(expressionDataSet.getMaxAbsolutValue());
			}
		}else if (e.getSource().equals(getSelectDataPanel().getUpdateButton())) {
			// Update hides the later panels and rebuilds the experiment list from the selected
			// groups. Import is enabled only if that succeeds; with no overlapping experiments the
			// message is shown instead.
			setVisiblePanels(false);
			try {
				updateExperimentList();
				getSelectDataPanel().getImportButton().setEnabled(true);
			} catch (FileFormatException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(),
						"Too less experiments!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	

	/**
	 * Called from the open-file thread once a matrix file is read. It resets the data-selection
	 * panel for the new file, preselects every numeric column and clears all earlier group state
	 * before rebuilding the group list.
	 */
	@Override
	public void loadDataset(OpenDataPanel openDataPanel,String fileOpeningPath) {
		try {
			this.fileOpeningPath=fileOpeningPath;
			
			DefaultComboBoxModel<String> selectionComboBoxModel = new DefaultComboBoxModel<String>();
			// The id column can be any header, so every header is offered.
			for (String experiment : openDataPanel.getImportedDataSetInfo().getCompleteHeaderList()) {
				selectionComboBoxModel.addElement(experiment);
			}
			getSelectDataPanel().getIdColumnComboBox().setModel(selectionComboBoxModel);
			
			DefaultListModel<ExperimentVO> selectionListModel = new DefaultListModel<ExperimentVO>();

			// Each numeric column becomes an experiment, together with its column position in the
			// file.
			for (String experiment : openDataPanel.getImportedDataSetInfo().getNumericColumns()) {
				selectionListModel.addElement(new ExperimentVOImpl(openDataPanel.getImportedDataSetInfo().getHeaderPostionMap().get(experiment),experiment));
			}
			getSelectDataPanel().getExperimentToAnalyzeList().setModel(selectionListModel);
			
			// With no numeric columns the list stays empty and nothing is selected.
			if(selectionListModel.size()>=1) {
				int[] selectedList = new int[selectionListModel.size()];
				for (int i = 0; i < selectionListModel.size(); i++) {
					selectedList[i] = i;
				}
				getSelectDataPanel().getExperimentToAnalyzeList().setSelectedIndices(selectedList);
			}
						
			// A new matrix discards the earlier groups: the table empties, group controls are
			// disabled and the group-file path is cleared, so updateGroupList only uses group info
			// carried inside this file.
			getGroupSelectionTable().updateTableModel(new TreeSet<GroupVO>());
			enableGroupsPanel(false);
			groupFileOpeningPath=null;
			
			// When the matrix carries its own group columns, their headers fill the combos
			// directly; unlike the group-file branch, no "All" entry is added here.
			if (openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo()!=null) {
				
				DefaultComboBoxModel<String> groupSelectionComboBoxModel = new DefaultComboBoxModel<String>();
				DefaultComboBoxModel<String> timeToEventColumnComboBoxModel = new DefaultComboBoxModel<String>();
				timeToEventColumnComboBoxModel.addElement("#TimeToEvent#");
				DefaultComboBoxModel<String> eventColumnComboBoxModel = new DefaultComboBoxModel<String>();
				eventColumnComboBoxModel.addElement("#Event#");
								
				for(String group:openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo().getCompleteHeaderList())
				{
					groupSelectionComboBoxModel.addElement(group);
					timeToEventColumnComboBoxModel.addElement(group);
					eventColumnComboBoxModel.addElement(group);
				}				
				getSelectDataPanel().getGroupColumnComboBox().setModel(groupSelectionComboBoxModel);
				getSelectDataPanel().getGroupColumnComboBox().setSelectedIndex(0);
				getSelectDataPanel().getTimeToEventColumnComboBox().setModel(timeToEventColumnComboBoxModel);
				getSelectDataPanel().getEventColumnComboBox().setModel(eventColumnComboBoxModel);
				enableGroupsPanel(true);
				getSelectDataPanel().getImportButton().setEnabled(false);
			}
			// Builds the group list from the embedded groups, or leaves it empty when there are
			// none.
			updateGroupList();
			openDataPanel.getDatasetInfoLabel().setText("Data Matrix loaded");
			selectDataPanel.setVisible(true);
			// The panels that need an imported dataset stay hidden until Import, and the normalize
			// state is reset to unchecked everywhere.
			setVisiblePanels(false);
			normalizeCheckBox.setSelected(false);
			ClueGOProperties.getInstance().setNormalized(false);
			filterProperties.setNormalize(false);
			openDataPanel.getOpenGroupFileButton().setEnabled(true); 

		}  catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading file!",
					JOptionPane.ERROR_MESSAGE);
			openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
			selectDataPanel.setVisible(false);
			openDataPanel.getOpenGroupFileButton().setEnabled(false);
		}   catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
			JOptionPane
			.showMessageDialog(
					this,
					"Input file has no columns! Or the file is wrong formatted! Please verify the input file!",
					"Error loading file!", JOptionPane.ERROR_MESSAGE);
			openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
			selectDataPanel.setVisible(false);
			openDataPanel.getOpenGroupFileButton().setEnabled(false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading file!",
					JOptionPane.ERROR_MESSAGE);
			openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
			selectDataPanel.setVisible(false);
			openDataPanel.getOpenGroupFileButton().setEnabled(false);
		}
		
	}

	/**
	 * Groups the experiments in the data panel by the set of groups each belongs to and lists
	 * those groups, all selected. Group info comes from the matrix itself if it has any, otherwise
	 * from the group file; with neither, the list is emptied.
	 */
	private void updateGroupList() throws IOException {		
		
		if (groupFileOpeningPath!=null || openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo()!=null) {

			Integer columnPosition;
			SortedMap<String, SortedSet<String>> importedGroupInfo;
			// Embedded group info takes precedence over a group file whenever both exist.
			if (openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo()!=null) {
				columnPosition = openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo().getHeaderPostionMap().get(
						getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString());
				importedGroupInfo = openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo().getGroupData().get(columnPosition);
			} else {

				columnPosition = openDataPanel.getImportedGroupsInfo().getHeaderPostionMap().get(
						getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString());

				// "All" reads the group info of every column
				if (getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString().equals("All")) {
					// "All" is not a real header, so columnPosition stays null here and -1 asks
					// for the group info of every column.
					importedGroupInfo = CluePediaFileIO.importGroupInfo(groupFileOpeningPath, -1, openDataPanel.getProgressBar());
				} else {
					importedGroupInfo = CluePediaFileIO.importGroupInfo(groupFileOpeningPath, columnPosition, openDataPanel.getProgressBar());
				}
			}
			openDataPanel.getProgressBar().reset();

			DefaultListModel<GroupVO> selectionListModel = new DefaultListModel<GroupVO>();
			
			SortedMap<String, SortedSet<ExperimentVO>> finalGroupSets = new TreeMap<String, SortedSet<ExperimentVO>>();

			// For each listed experiment, collects the groups whose members include its name. For
			// example, exp1 in A, exp2 in A and B and exp3 in none give the keys "[A]", "[A, B]"
			// and "[NA]".
			for (int index = 0; index <getSelectDataPanel().getExperimentToAnalyzeList().getModel().getSize(); index++) {

				ExperimentVO experimentVO=	getSelectDataPanel().getExperimentToAnalyzeList().getModel().getElementAt(index);
		
				SortedSet<String> finalGroupNames = new TreeSet<String>();
					for (String group : importedGroupInfo.keySet()) {
						if (importedGroupInfo.get(group).contains(experimentVO.getExperimentName())) {
							finalGroupNames.add(group);
						}
					}
					String finalGroupName;
					// Experiments in no group are pooled under "[NA]"; otherwise the key is the
					// sorted set's text, so experiments with the same group combination share one
					// entry.
					if(finalGroupNames.size()==0)
						finalGroupName="[NA]";
					else
						finalGroupName=finalGroupNames.toString();
				
					if (finalGroupSets.containsKey(finalGroupName)) {
						finalGroupSets.get(finalGroupName).add(experimentVO);
					} else {
						SortedSet<ExperimentVO> set = new TreeSet<ExperimentVO>();
						set.add(experimentVO);
						finalGroupSets.put(finalGroupName, set);
					}

			}
			// One group entry per key, in TreeMap order, each carrying the column position (null
			// under "All") and the chosen column label.
			for (String finalGroupName : finalGroupSets.keySet()) {
				selectionListModel.addElement(new GroupVOImpl(columnPosition, finalGroupName.toString(),
						finalGroupSets.get(finalGroupName),
						(String) getSelectDataPanel().getGroupColumnComboBox().getSelectedItem()));
			}
			getSelectDataPanel().getGroupSelectionList().setModel(selectionListModel);
			
			// Every group starts selected, so Update keeps all experiments unless the user
			// deselects some.
			int[] selectedList = new int[selectionListModel.size()];
			for (int i = 0; i < selectionListModel.size(); i++) {
				selectedList[i] = i;
			}
			getSelectDataPanel().getGroupSelectionList().setSelectedIndices(selectedList);
		}		
		else {
			
			DefaultListModel<GroupVO> selectionListModel = new DefaultListModel<GroupVO>();
			getSelectDataPanel().getGroupSelectionList().setModel(selectionListModel);
		}
	}
	
	/**
	 * Rebuilds the experiment list from the members of the selected groups, stamping each one with
	 * its column position in the matrix, its group name and the group column. Only members that
	 * are numeric columns of the matrix are kept; if none remain, it throws FileFormatException.
	 */
	private void updateExperimentList() throws FileFormatException
	{
		DefaultListModel<ExperimentVO> selectionListModel = new DefaultListModel<ExperimentVO>();

		for (GroupVO groupVO : getSelectDataPanel().getGroupSelectionList().getSelectedValuesList()) {
			for (ExperimentVO expVO : groupVO.getGroupElements()) {
				// The ExperimentVO objects belong to the group entries, so this updates them in
				// place; the cast assumes they are ExperimentVOImpl, as updateGroupList receives
				// them from loadDataset.
				expVO.updateColumnPosition(openDataPanel.getImportedDataSetInfo().getHeaderPostionMap().get(expVO.getExperimentName()));
				((ExperimentVOImpl)expVO).setGroup(groupVO.getGroupName());
				((ExperimentVOImpl)expVO).setGroupType((String)getSelectDataPanel().getGroupColumnComboBox().getSelectedItem());
				// Drops group members that are not numeric columns of the matrix, such as names
				// that appear only in the group file.
				for (String experiment : openDataPanel.getImportedDataSetInfo().getNumericColumns()) {
					if(expVO.getExperimentName().equals(experiment))
						selectionListModel.addElement(expVO);
				}
			}
		}
		getSelectDataPanel().getExperimentToAnalyzeList().setModel(selectionListModel);
		
		if(selectionListModel.size()>=1) {
			int[] selectedList = new int[selectionListModel.size()];
			for (int i = 0; i < selectionListModel.size(); i++) {
				selectedList[i] = i;
			}
			getSelectDataPanel().getExperimentToAnalyzeList().setSelectedIndices(selectedList);
		}
		else
			throw new FileFormatException("There are no overlapping experiments found!");
	}
	
	/**
	 * Turns the group column combo, group list and Update button on or off together.
	 */
	private void enableGroupsPanel(boolean enable)
	{
		getSelectDataPanel().getGroupColumnComboBox().setEnabled(enable);
		getSelectDataPanel().getGroupSelectionList().setEnabled(enable);
		getSelectDataPanel().getUpdateButton().setEnabled(enable);
	}
	
	private void setVisiblePanels(boolean visible)
	{
		// Uses the fields directly; they are non-null here because initComponents created every
		// one of them during construction.
		datasetFilterOptionsPanel.setVisible(visible);
		startMICFileCreationPanel.setVisible(visible);
		expressionMappingOptionsPanel.setVisible(visible);
		analysisTypePanel.setVisible(visible);
	}

	public String getFileOpeningPath() {
		return fileOpeningPath;
	}

	/**
	 * True when the "All nodes from current Network" scope is chosen.
	 */
	public boolean analyzeWholeDataset() {
		return allFileSelectedRadioButton.isSelected();
	}

	/**
	 * Null until Import has run.
	 */
	public ExpressionDatasetImpl getExpressionDataSet() {
		return expressionDataSet;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Copies the spinner maximum into filterProperties whenever the value changes, whether it
		// came from the user, from Import or from the normalize branch.
		if (e.getSource().equals(maxExpressionSpinner)) {
			filterProperties.setMaximumAbsolut((Float) maxExpressionSpinner.getValue());
		}

	}


	/**
	 * Replaces the set used by "Selected nodes" mode; it takes effect at the next Load Data.
	 */
	public void setNodeSet(Set<CyNode> nodeSet) {
		this.nodeSet = nodeSet;
	}
	
	

	/**
	 * Opens a color chooser for the swatch and writes the new color into currentColors,
	 * filterProperties and the selected preset itself.
	 */
	private class MouseLabelListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {

			if (e.getSource().equals(getColorButton())) {

				// The chooser starts at the swatch's current color; cancelling returns null and
				// changes nothing.
				Color currentColor = JColorChooser.showDialog(null, "Choose Color", colorButton.getBackground());

				if (currentColor == null)
					return;

				currentColors[colorParameterComboBox.getSelectedIndex()] = currentColor;

				colorButton.setBackground(currentColor);

				// The chosen preset's GradientImage is changed in place, so the edited color stays
				// with that preset if it is picked again later; each case matches the slot order
				// of NUMBER_OF_COLOR_PARAMETERS.
				switch (colorParameterComboBox.getSelectedIndex()) {

				case 0:
					((GradientImage) (colorSchemaComboBox.getSelectedItem())).setMax(currentColor);
					filterProperties.setPositiveColor(currentColor);
					break;
				case 1:
					((GradientImage) (colorSchemaComboBox.getSelectedItem())).setMin(currentColor);
					filterProperties.setNegativeColor(currentColor);
					break;
				case 2:
					((GradientImage) (colorSchemaComboBox.getSelectedItem())).setMax0(currentColor);
					filterProperties.setZeroColor(currentColor);
					break;

				case 3:
					((GradientImage) (colorSchemaComboBox.getSelectedItem())).setMin0(currentColor);
					filterProperties.setZeroColor2(currentColor);
					break;

				case 4:
					((GradientImage) (colorSchemaComboBox.getSelectedItem())).setMissing(currentColor);
					filterProperties.setMissingColor(currentColor);
					break;

				};

				// Repaint so the combo's icon shows the edited gradient.
				colorSchemaComboBox.repaint();

			}
		}

	}


	/**
	 * Selects the experiments in experimentList whose group name matches a group selected in the
	 * table, which in turn decides which experiments Load Data maps. With no groups selected the
	 * selection is cleared, so a later mapping covers no experiments.
	 */
	public void updateSelectedExpriments() {
		
		SortedMap<String, GroupVO> selectedGroups = getGroupSelectionTable().getSelectedGroups();
		ArrayList<Integer> selectedIndices=new ArrayList<Integer>();
	
		for(String groupName: selectedGroups.keySet())
		{
			// Scans the whole list for each group, so the indexes are ordered by group rather than
			// by position; setSelectedIndices accepts any order.
			for(int i=0;i<experimentList.getModel().getSize();i++)
			{
				// The group names compared here are the ones updateExperimentList stamped onto
				// each experiment.
				ExperimentVOImpl expVO=(ExperimentVOImpl)experimentList.getModel().getElementAt(i);
				if(expVO.getGroup().equals(groupName))
				{
					selectedIndices.add(i);
				}				
			}			
		}
		int[] selectedIdx= new int[selectedIndices.size()];
		
		for(int i=0;i<selectedIndices.size();i++)
		{
			selectedIdx[i]=selectedIndices.get(i);			
		}
		// Goes through setSelectedIndices, the one path the disabled selection model still allows.
		experimentList.setSelectedIndices(selectedIdx);		
		
	}
	
}
