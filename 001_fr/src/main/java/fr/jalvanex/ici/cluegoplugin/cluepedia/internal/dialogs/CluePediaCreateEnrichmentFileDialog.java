/*
 * A modal Swing dialog that guides the user from loading an expression matrix, and optionally a
 * group file, through choosing experiments, groups, a calculation type and output filters, then
 * builds the dataset for a CluePedia run and closes. Components are created lazily by getters and
 * stacked in one vertical GroupLayout. Most panels stay hidden until a matrix with at least three
 * numeric columns has been read. actionPerformed is the single dispatcher for every button, radio
 * button, checkbox and combo box, and file reading and import run on background threads that
 * refill the selection lists and toggle panels through loadDataset, updateGroupList,
 * updateExperimentList and setVisiblePanels. Because the constructor shows the dialog modally, it
 * returns only after dispose. The outcome is then read through isStarted, getDataSet and the
 * option getters, which consult whichever output filter panel the current calculation type made
 * active.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.CLException;
import com.nativelibs4java.opencl.JavaCL;

import data.Dataset;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaTabImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.MaxRowNumberException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.NoInitialGeneFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.DataSelectPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.DatasetFilterOptionsPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.ExpressionDatasetImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.FilterProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.LoadDatasetListener;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.OpenDataPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.OutputFilterPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.ExperimentVOImpl;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * Registers itself as the action listener for every control, as the key listener for the output
 * name field, and as the LoadDatasetListener that OpenDataPanel is given in the constructor.
 */
public class CluePediaCreateEnrichmentFileDialog extends ClueGOJDialog implements ActionListener, KeyListener,
		LoadDatasetListener {

	private static final long serialVersionUID = 1L;

	private ClueGOJPanel startEnrichmentFileCreationPanel;

	private ClueGOJPanel analysisTypePanel;
	private ClueGOJPanel correlationTypePanel;
	private ClueGOJPanel testTypePanel;
	private ClueGOJPanel selectCalculationTypePanel;

	/**
	 * One filter panel exists per calculation type (correlation, group difference test, ontology),
	 * and only the one referenced by currentOutputFilterPanel is shown and read at a time.
	 */
	private OutputFilterPanel correlationOutputFilterCriteriaPanel;
	private OutputFilterPanel testOutputFilterCriteriaPanel;
	private OutputFilterPanel ontologyOutputFilterCriteriaPanel;

	private ClueGOJButton startClueGOEnrichmentFileCreation;

	/**
	 * Root container holding every sub-panel; the constructor wraps it in a scroll pane when it
	 * would not fit on screen.
	 */
	private ClueGOJPanel thisPanel;

	private JTextField outputFileNameTextField;

	private ClueGOJRadioButton selectedNodesRadioButton;

	private ClueGOJRadioButton masterVariableSelectedRadioButton;

	private ClueGOJRadioButton allFileSelectedRadioButton;

	/**
	 * Groups the analysis-scope radios (whole file, selected nodes vs whole file, selected nodes)
	 * so exactly one is selected; "Selected nodes" starts selected.
	 */
	private ButtonGroup radioButtonGroup;

	private ClueGOJRadioButton correlationRadioButton;
	private ClueGOJRadioButton testRadioButton;
	private ClueGOJRadioButton createOntologyRadioButton;

	/**
	 * Groups the calculation-type radios; correlation starts selected, while test and ontology
	 * stay disabled until at least two groups are imported.
	 */
	private ButtonGroup selectionRadioButtonGroup;

	private ClueGOJCheckBox pearsonCorrelationCheckBox;
	private ClueGOJCheckBox micCorrelationCheckBox;
	private ClueGOJCheckBox spearmanCorrelationCheckBox;
	private ClueGOJCheckBox distanceCorrelationCheckBox;

	private ClueGOJCheckBox tTestCheckBox;
	private ClueGOJCheckBox mannWhitneyUTestCheckBox;

	private ClueGOJLabel openCLOptionHelpLabel;

	private JComboBox<String> openCLDeviceComboBox;

	private ClueGOJLabel openCLHelpLabel;

	private DataSelectPanel selectDataPanel;

	private DatasetFilterOptionsPanel datasetFilterOptionsPanel;

	private OpenDataPanel openDataPanel;

	/**
	 * Result of the Start action, filled only when createCluePediaMICDataset succeeds; stays null
	 * if the dialog is closed any other way.
	 */
	private Dataset dataSet;
	/**
	 * Matrix read by the import thread from the chosen experiments; it is the source for the
	 * filter options panel, the Start action and getMasterVariableIDs.
	 */
	private ExpressionDatasetImpl expressionDataSet;
	/**
	 * Set by the open-file thread and by loadDataset; the Start action refuses to run while it is
	 * empty.
	 */
	private String fileOpeningPath;
	/**
	 * Path of the external group file; it is reread by updateGroupList whenever a group column is
	 * chosen and the data file carries no internal group info.
	 */
	private String groupFileOpeningPath;

	private ClueGOJButton changeOpenCLPropertiesButton;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final ClueGOManager clueGOManager;
	private final CyApplicationManager applicationManager;
	private final CluePediaTabImpl tab;
	/**
	 * Taken once from the ClueGO manager at construction and handed unchanged to dataset creation.
	 */
	private String analysisCounter;
	private final CySwingApplication cySwingApplication;
	/**
	 * A single instance shared by the dataset filter options panel and the Start action, so filter
	 * choices the user makes there reach createCluePediaMICDataset.
	 */
	private FilterProperties filterProperties;
	/**
	 * Becomes true on any key event in the output name field; after that, master-node mode no
	 * longer adds node symbols to the typed name.
	 */
	private boolean fieldWasTouched;
	private CyNetwork network;
	/**
	 * Used only by the constructor to sum preferred heights and find the widest panel when sizing
	 * the dialog.
	 */
	private ArrayList<ClueGOJPanel> panelList;
	/**
	 * First set when the correlation filter panel is lazily created, then switched by the
	 * calculation-type radios; every filter getter and setVisiblePanels goes through it.
	 */
	private OutputFilterPanel currentOutputFilterPanel;

	/**
	 * Becomes true only after the Start action has built the dataset without an exception.
	 */
	private boolean started = false;

	/**
	 * Replaced on each import with the groups selected at that moment; a size above one enables
	 * the test and ontology modes.
	 */
	private ArrayList<GroupVO> currentSelectedGroups;
	private String currentSelectedGoupColumnName;
	private ClueGOJRadioButton showOpenCLOptionsButton;

	/**
	 * Sets up shared state, builds the components, sizes and centres the dialog, then shows it
	 * modally, so this constructor blocks until the dialog is disposed.
	 */
	public CluePediaCreateEnrichmentFileDialog(CySwingApplication cySwingApplication,
			CyApplicationManager applicationManager, CyNetwork network, ClueGOCyPanelManager clueGOCyPanelManager,
			ClueGOManager clueGOManager, CluePediaTabImpl tab) {
		super(cySwingApplication.getJFrame(), "CluePedia Enrichment File Creation");
		this.cySwingApplication = cySwingApplication;
		this.filterProperties = new FilterProperties();
		this.analysisCounter = clueGOManager.getAnalysisCounterID();
		this.network = network;
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.tab = tab;
		this.clueGOManager = clueGOManager;
		this.applicationManager = applicationManager;
		this.radioButtonGroup = new ButtonGroup();
		this.selectionRadioButtonGroup = new ButtonGroup();

		this.thisPanel = new ClueGOJPanel();

		// Passes this dialog so the open panel can report a loaded file back through loadDataset
		// and route its buttons into actionPerformed.
		openDataPanel = new OpenDataPanel(cySwingApplication, clueGOManager, tab, this,
				"The first 2 columns have to be filled with ids! The rest should be data!");
		datasetFilterOptionsPanel = new DatasetFilterOptionsPanel(filterProperties);
		// Hidden until a matrix is imported; setVisiblePanels toggles it together with the other
		// analysis panels.
		datasetFilterOptionsPanel.setVisible(false);

		fieldWasTouched = false;

		currentSelectedGroups = new ArrayList<GroupVO>();
		currentSelectedGoupColumnName = "";
		// Must run before panelList is filled, because the select, calculation and filter panels
		// are created lazily by the getters that initComponents calls.
		initComponents();
		panelList = new ArrayList<ClueGOJPanel>();
		panelList.add(openDataPanel);
		panelList.add(selectDataPanel);
		panelList.add(datasetFilterOptionsPanel);
		panelList.add(selectCalculationTypePanel);
		panelList.add(correlationTypePanel);
		panelList.add(correlationOutputFilterCriteriaPanel);
		panelList.add(analysisTypePanel);
		panelList.add(startEnrichmentFileCreationPanel);

		// Height is the sum of each panel's preferred height plus 7 for spacing, and width is the
		// widest panel; for example panels of heights 100, 50 and 30 give 107 + 57 + 37 = 201.
		int width = 0;
		int height = 0;
		for (ClueGOJPanel panel : panelList) {
			if (panel.getPreferredSize().width > width) {
				width = panel.getPreferredSize().width;
			}
			height += panel.getPreferredSize().height + 7;
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Adds 300 pixels of width beyond the widest panel so the row of controls in the start
		// panel has room.
		thisPanel.setPreferredSize(new Dimension(width + 300, height));
		// With a 1080-pixel screen the cut-off is 980; a computed height of 1000 caps the dialog
		// at 980 and puts the content in a vertical-only scroll pane.
		if (height > (screenSize.getHeight() - 100)) {
			setPreferredSize(new Dimension(width + 400, (int)screenSize.getHeight() - 100));
			JScrollPane scrPane = new JScrollPane(thisPanel);
			scrPane.setHorizontalScrollBar(null);
			add(scrPane);
		} else {
			add(thisPanel);
		}

		Dimension barSize = this.getPreferredSize();
		// Centres the dialog; for a 1920-pixel-wide screen and a 700-pixel dialog the left edge
		// lands at (1920 - 700) / 2 = 610.
		setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);

		// Modal must be set before setVisible(true), so the call below blocks the constructor
		// until dispose is called from the Start action or the window closes.
		setModal(true);
		pack();
		setResizable(true);
		setVisible(true);

	}

	/**
	 * Stacks every panel in one column; each stretches horizontally to the available width and
	 * keeps its preferred height, and with GroupLayout's default handling hidden panels take no
	 * space.
	 */
	private void initComponents() {

		GroupLayout thisPanelLayout = new GroupLayout(thisPanel);

		thisPanel.setLayout(thisPanelLayout);
		// The panel getters also mark their panels hidden each time they are called, so building
		// the layout leaves most panels invisible until a dataset is imported.
		thisPanelLayout.setHorizontalGroup(thisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(openDataPanel,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(getSelectDataPanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(datasetFilterOptionsPanel,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(getSelectCalculationTypePanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
				.addComponent(getCorrelationTypePanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).addComponent(getTestTypePanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE).addComponent(CluePediaCreateEnrichmentFileDialog.this.getCorrelationOutputFilterCriteriaPanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addComponent(CluePediaCreateEnrichmentFileDialog.this.getTestOutputFilterCriteriaPanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addComponent(CluePediaCreateEnrichmentFileDialog.this.getOntologyOutputFilterCriteriaPanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE).addComponent(getAnalysisTypePanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE).addComponent(CluePediaCreateEnrichmentFileDialog.this.getStartEnrichmentFileCreationPanel(),GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Each panel in the vertical sequence is separated by a related gap, in the same order as
		// in the horizontal group and in the constructor's panelList.
		thisPanelLayout.setVerticalGroup(thisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(thisPanelLayout.createSequentialGroup().addComponent(openDataPanel,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getSelectDataPanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(datasetFilterOptionsPanel,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getSelectCalculationTypePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getCorrelationTypePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getTestTypePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getCorrelationOutputFilterCriteriaPanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getTestOutputFilterCriteriaPanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getOntologyOutputFilterCriteriaPanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getAnalysisTypePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getStartEnrichmentFileCreationPanel(),GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
	}

	/**
	 * One instance is attached to each of the two help labels; the click source decides whether
	 * device details or the general OpenCL option text is shown.
	 */
	private class MouseLabelListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getSource().equals(getOpenCLHelpLabel())) {
				String message = "";
				CLContext clContext = null;
				try {
					// Any exception or linkage error while creating the context leaves clContext
					// null, which switches the message to the no-device text below.
					clContext = JavaCL.createBestContext();
					// Uses plural wording only when more than one device is reported, for example
					// "There are 2 OpenCL devices" versus "There is 1 OpenCL device".
					message = "<html>There " + (clContext.getDeviceCount() > 1 ? "are " : "is ")
							+ clContext.getDeviceCount() + " <b>OpenCL device" + (clContext.getDeviceCount() > 1 ? "s" : "")
							+ "</b> available on your system:<br><br>";

					int cnt = 1;
					for (CLDevice device : clContext.getDevices()) {

						message += "<b>Device " + (cnt++) + ": " + device.getName() + "</b><br>";
						message += "- <b>Vendor: </b>" + device.getVendor() + "<br>";
						message += "- <b>Max Clock Frequency: </b>" + device.getMaxClockFrequency() + "MHz<br>";
						message += "- <b>Max Compute Units: </b>" + device.getMaxComputeUnits() + "<br>";
						// Converts bytes to megabytes with integer division, so 4294967296 bytes
						// shows as 4096MB.
						message += "- <b>Global Memory: </b>" + (device.getGlobalMemSize() / (1024 * 1024)) + "MB<br>";
						message += "- <b>Diver Version: </b>" + device.getDriverVersion() + "<br>";
						message += "- <b>OpenCL Version: </b>" + device.getOpenCLVersion() + "<br><br>";
					}
					// The stored percentage is a fraction, so 0.8 is shown as 80.0%.
					message += "<b>The allowed % of memory to use: </b>"
							+ (CluePediaProperties.getInstance().getOpenCLMemoryAllocationPercentage() * 100f) + "%<br><br>";
					message += "</html>";

				} catch (CLException ce) {

				} catch (UnsatisfiedLinkError e1) {

				} catch (ExceptionInInitializerError e2) {

				} catch (Exception e3) {

				}
				// When no context was created the device text is replaced; otherwise the context
				// is released once its details have been read.
				if (clContext == null) {
					message = "<html>There is no <b>OpenCL device</b> available on your system,<br>"
							+ "please make sure you have the <b>latest graphic card drivers</b> installed!</html>";
				} else {
					clContext.release();
				}

				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), message, "OpenCL Information",
						JOptionPane.INFORMATION_MESSAGE);
			}

			// Clicking the attention label shows the general OpenCL explanation from
			// ClueGOProperties as a warning dialog.
			if (e.getSource().equals(getOpenCLOptionHelpLabel())) {

				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ClueGOProperties.getOpenCLInfoInHTML(),
						"OpenCL Option", JOptionPane.WARNING_MESSAGE);
			}

		}

	}

	/**
	 * Returns the displayed text of the chosen entry; "No OpenCL acceleration" means no device is
	 * used.
	 */
	public String getSelectedOpenCLDevice() {
		return (String)getOpenCLDeviceComboBox().getSelectedItem();
	}

	/**
	 * Starts with the single "No OpenCL acceleration" entry; real devices are loaded only when the
	 * OpenCL options are expanded in actionPerformed.
	 */
	private JComboBox<String> getOpenCLDeviceComboBox() {
		if (openCLDeviceComboBox == null) {
			Vector<String> clDevices = new Vector<String>();
			clDevices.add("No OpenCL acceleration");

			ComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<String>(clDevices);

			openCLDeviceComboBox = new JComboBox<String>();
			openCLDeviceComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			openCLDeviceComboBox.setModel(comboBoxModel);
			// Selecting an entry re-enters actionPerformed, where picking a device disables and
			// clears the MIC checkbox.
			openCLDeviceComboBox.addActionListener(this);
			// Stays hidden until the "Show OpenCL Options" toggle is expanded.
			openCLDeviceComboBox.setVisible(false);
		}
		return openCLDeviceComboBox;
	}

	/**
	 * Hidden until the OpenCL options are expanded; a click lists the devices found by JavaCL.
	 */
	private ClueGOJLabel getOpenCLHelpLabel() {
		if (openCLHelpLabel == null) {
			openCLHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			openCLHelpLabel.setOpaque(true);
			openCLHelpLabel.setToolTipText("Show OpenCL info");
			openCLHelpLabel.addMouseListener(new MouseLabelListener());
			openCLHelpLabel.setVisible(false);
		}
		return openCLHelpLabel;
	}

	/**
	 * This label is visible only while the OpenCL options are collapsed and OpenCL is enabled, and
	 * it swaps visibility with the device combo box in actionPerformed.
	 */
	private ClueGOJLabel getOpenCLOptionHelpLabel() {
		if (openCLOptionHelpLabel == null) {
			openCLOptionHelpLabel = new ClueGOJLabel(ClueGOProperties.ATTENTION_ICON);
			openCLOptionHelpLabel.setOpaque(true);
			openCLOptionHelpLabel.setToolTipText("Enable OpenCL?");
			openCLOptionHelpLabel.addMouseListener(new MouseLabelListener());
			openCLOptionHelpLabel.setVisible(ClueGOProperties.ENABLE_OPENCL);
		}
		return openCLOptionHelpLabel;
	}

	/**
	 * Pressing it triggers the validation and dataset creation branch of actionPerformed.
	 */
	private ClueGOJButton getStartClueGOEnrichmentFileCreation() {
		if (startClueGOEnrichmentFileCreation == null) {
			startClueGOEnrichmentFileCreation = new ClueGOJButton();
			startClueGOEnrichmentFileCreation.setText("Start");
			startClueGOEnrichmentFileCreation.addActionListener(this);
		}
		return startClueGOEnrichmentFileCreation;
	}

	/**
	 * The default scope, which requires at least two nodes to be selected in the network when
	 * Start is pressed.
	 */
	private ClueGOJRadioButton getSelectedNodesRadioButton() {
		if (selectedNodesRadioButton == null) {
			selectedNodesRadioButton = new ClueGOJRadioButton();
			selectedNodesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			selectedNodesRadioButton.setText("Selected nodes");
			selectedNodesRadioButton.addActionListener(this);
			// Selected before joining the group so it is the initial choice.
			selectedNodesRadioButton.setSelected(true);
			radioButtonGroup.add(selectedNodesRadioButton);
		}
		return selectedNodesRadioButton;
	}

	/**
	 * Scope that compares selected master nodes against the whole file; it is hidden while test or
	 * ontology mode is active.
	 */
	private ClueGOJRadioButton getMasterVariableSelectedRadioButton() {
		if (masterVariableSelectedRadioButton == null) {
			masterVariableSelectedRadioButton = new ClueGOJRadioButton();
			masterVariableSelectedRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			masterVariableSelectedRadioButton.setText("Selected nodes vs whole input file");
			masterVariableSelectedRadioButton.addActionListener(this);
			masterVariableSelectedRadioButton.setSelected(false);
			radioButtonGroup.add(masterVariableSelectedRadioButton);
		}
		return masterVariableSelectedRadioButton;
	}

	/**
	 * Scope that ignores node selection; the Start action passes a null node set to dataset
	 * creation for it.
	 */
	private ClueGOJRadioButton getAllFileSelectedRadioButton() {
		if (allFileSelectedRadioButton == null) {
			allFileSelectedRadioButton = new ClueGOJRadioButton();
			allFileSelectedRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			allFileSelectedRadioButton.setText("Whole input file");
			allFileSelectedRadioButton.addActionListener(this);
			allFileSelectedRadioButton.setSelected(false);
			radioButtonGroup.add(allFileSelectedRadioButton);
		}
		return allFileSelectedRadioButton;
	}

	/**
	 * Default calculation type; clicking it shows the correlation type and correlation filter
	 * panels.
	 */
	private ClueGOJRadioButton getCorrelationRadioButton() {
		if (correlationRadioButton == null) {
			correlationRadioButton = new ClueGOJRadioButton();
			correlationRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			correlationRadioButton.setText("Correlation Tests");
			correlationRadioButton.setSelected(true);
			correlationRadioButton.addActionListener(this);
			selectionRadioButtonGroup.add(correlationRadioButton);
		}
		return correlationRadioButton;
	}

	/**
	 * Disabled at creation; the import thread enables it only when more than one group is
	 * selected.
	 */
	private ClueGOJRadioButton getTestRadioButton() {
		if (testRadioButton == null) {
			testRadioButton = new ClueGOJRadioButton();
			testRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			testRadioButton.setText("Group Difference Tests");
			testRadioButton.addActionListener(this);
			testRadioButton.setEnabled(false);
			selectionRadioButtonGroup.add(testRadioButton);
			testRadioButton.setToolTipText("Select at least 2 groups to enable difference tests!");
		}
		return testRadioButton;
	}

	/**
	 * Same enabling rule as the test radio: more than one selected group after import.
	 */
	private ClueGOJRadioButton getCreateOntologyRadioButton() {
		if (createOntologyRadioButton == null) {
			createOntologyRadioButton = new ClueGOJRadioButton();
			createOntologyRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			createOntologyRadioButton.setText("Create Onology");
			createOntologyRadioButton.addActionListener(this);
			createOntologyRadioButton.setEnabled(false);
			selectionRadioButtonGroup.add(createOntologyRadioButton);
			createOntologyRadioButton.setToolTipText("Select at least 2 groups to enable Create Onology option!");
		}
		return createOntologyRadioButton;
	}

	/**
	 * Starts with red placeholder text, which the Start action rejects along with an empty name.
	 */
	private JTextField getOutputFileNameTextField() {
		if (outputFileNameTextField == null) {
			outputFileNameTextField = new JTextField("");
			// This exact text is compared in the Start action, so changing it here requires
			// changing that check too.
			outputFileNameTextField.setText("Set output file name ...");
			outputFileNameTextField.setForeground(Color.RED);
			outputFileNameTextField.addKeyListener(this);
		}
		return outputFileNameTextField;
	}

	/**
	 * Pearson starts ticked; getCorrelationTypes also falls back to Pearson when every box is
	 * cleared.
	 */
	private ClueGOJCheckBox getPearsonCorrelationCheckBox() {
		if (pearsonCorrelationCheckBox == null) {
			pearsonCorrelationCheckBox = new ClueGOJCheckBox();
			pearsonCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			pearsonCorrelationCheckBox.setText("Pearson's r");
			pearsonCorrelationCheckBox.addActionListener(this);
			pearsonCorrelationCheckBox.setSelected(true);
		}
		return pearsonCorrelationCheckBox;
	}

	private ClueGOJCheckBox getMicCorrelationCheckBox() {
		if (micCorrelationCheckBox == null) {
			micCorrelationCheckBox = new ClueGOJCheckBox();
			micCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			micCorrelationCheckBox.setText("MIC");
			micCorrelationCheckBox.addActionListener(this);
			micCorrelationCheckBox.setSelected(false);
		}
		return micCorrelationCheckBox;
	}

	private ClueGOJCheckBox getDistanceCorrelationCheckBox() {
		if (distanceCorrelationCheckBox == null) {
			distanceCorrelationCheckBox = new ClueGOJCheckBox();
			distanceCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			distanceCorrelationCheckBox.setText("Distance correlation");
			distanceCorrelationCheckBox.addActionListener(this);
			distanceCorrelationCheckBox.setSelected(false);
		}
		return distanceCorrelationCheckBox;
	}

	private ClueGOJCheckBox getSpearmanCorrelationCheckBox() {
		if (spearmanCorrelationCheckBox == null) {
			spearmanCorrelationCheckBox = new ClueGOJCheckBox();
			spearmanCorrelationCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			spearmanCorrelationCheckBox.setText("Spearman's rank");
			spearmanCorrelationCheckBox.addActionListener(this);
			spearmanCorrelationCheckBox.setSelected(false);
		}
		return spearmanCorrelationCheckBox;
	}

	/**
	 * The t-test starts ticked and is also the fallback in getTestTypes when neither test box is
	 * ticked.
	 */
	private ClueGOJCheckBox getTTestCheckBox() {
		if (tTestCheckBox == null) {
			tTestCheckBox = new ClueGOJCheckBox();
			tTestCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			tTestCheckBox.setText("Student's t-test");
			tTestCheckBox.addActionListener(this);
			tTestCheckBox.setSelected(true);
		}
		return tTestCheckBox;
	}

	private ClueGOJCheckBox getMannWhitneyUTestCheckBox() {
		if (mannWhitneyUTestCheckBox == null) {
			mannWhitneyUTestCheckBox = new ClueGOJCheckBox();
			mannWhitneyUTestCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			mannWhitneyUTestCheckBox.setText("Mann–Whitney U test");
			mannWhitneyUTestCheckBox.addActionListener(this);
			mannWhitneyUTestCheckBox.setSelected(false);
		}
		return mannWhitneyUTestCheckBox;
	}

	/**
	 * Opens the OpenCL properties dialog; visibility is later switched by the options toggle and
	 * by the device combo box.
	 */
	private ClueGOJButton getChangeOpenCLPropertiesButton() {
		if (changeOpenCLPropertiesButton == null) {
			changeOpenCLPropertiesButton = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			changeOpenCLPropertiesButton.setToolTipText("Change OpenCL properties");
			changeOpenCLPropertiesButton.setBorderPainted(false);
			changeOpenCLPropertiesButton.setRolloverEnabled(true);
			changeOpenCLPropertiesButton.setHideActionText(true);
			changeOpenCLPropertiesButton.setVisible(false);
			changeOpenCLPropertiesButton.addActionListener(this);
			changeOpenCLPropertiesButton.setBackground(Color.WHITE);
			// Of the three consecutive visibility calls, only the last one (the OpenCL enable
			// flag) takes effect at creation.
			changeOpenCLPropertiesButton.setVisible(false);
			changeOpenCLPropertiesButton.setVisible(ClueGOProperties.ENABLE_OPENCL);
		}
		return changeOpenCLPropertiesButton;
	}

	/**
	 * Acts as a two-state toggle whose current icon records whether the OpenCL options are shown.
	 */
	private ClueGOJRadioButton getShowOpenCLOptionsButton() {
		if (showOpenCLOptionsButton == null) {
			showOpenCLOptionsButton = new ClueGOJRadioButton("Show OpenCL Options");
			showOpenCLOptionsButton.setFont(ClueGOProperties.DIALOG_FONT);
			showOpenCLOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
			showOpenCLOptionsButton.setToolTipText("Enable OpenCL Options");
			showOpenCLOptionsButton.addActionListener(this);
			showOpenCLOptionsButton.setVisible(ClueGOProperties.ENABLE_OPENCL);
		}
		return showOpenCLOptionsButton;
	}

	/**
	 * One row holding the output name field, the OpenCL controls and the Start button; the name
	 * field may shrink to 0 and grow without bound, and the refresh button is capped at 23 pixels.
	 */
	private ClueGOJPanel getStartEnrichmentFileCreationPanel() {
		if (startEnrichmentFileCreationPanel == null) {
			startEnrichmentFileCreationPanel = new ClueGOJPanel();
			startEnrichmentFileCreationPanel
					.setBorder(BorderFactory.createTitledBorder(null, "Set output file name and Start",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(startEnrichmentFileCreationPanel);
			startEnrichmentFileCreationPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(
					GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap().addComponent(getOutputFileNameTextField(),0,60,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getShowOpenCLOptionsButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getOpenCLDeviceComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getChangeOpenCLPropertiesButton(),0,23,23)
							.addComponent(getOpenCLHelpLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getOpenCLOptionHelpLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getStartClueGOEnrichmentFileCreation(),0,110,GroupLayout.PREFERRED_SIZE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(
					GroupLayout.Alignment.LEADING).addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(getOutputFileNameTextField(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getShowOpenCLOptionsButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getOpenCLDeviceComboBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getChangeOpenCLPropertiesButton(),GroupLayout.PREFERRED_SIZE,23,
											GroupLayout.PREFERRED_SIZE)
									.addComponent(getOpenCLHelpLabel(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getOpenCLOptionHelpLabel(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getStartClueGOEnrichmentFileCreation(),
											GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))));
		}
		// Runs on every call, not just at creation, so calling this getter hides the panel;
		// setVisiblePanels uses the field directly to show it.
		startEnrichmentFileCreationPanel.setVisible(false);
		return startEnrichmentFileCreationPanel;
	}

	/**
	 * Holds the three scope radios in one row, the whole-file option first.
	 */
	private ClueGOJPanel getAnalysisTypePanel() {
		if (analysisTypePanel == null) {
			analysisTypePanel = new ClueGOJPanel();
			analysisTypePanel
					.setBorder(BorderFactory.createTitledBorder(null, "Create gene/miR correlation file for:",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(analysisTypePanel);
			analysisTypePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
									.addComponent(getAllFileSelectedRadioButton(),0,25,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getMasterVariableSelectedRadioButton(),0,90,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getSelectedNodesRadioButton(),0,40,Short.MAX_VALUE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getAllFileSelectedRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMasterVariableSelectedRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getSelectedNodesRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

		}
		// Like the other panel getters, each call hides the panel again; actionPerformed shows
		// panels with an explicit setVisible(true) after the getter.
		analysisTypePanel.setVisible(false);
		return analysisTypePanel;
	}

	/**
	 * Row of the three calculation-type radios that switch which type and filter panels are
	 * visible.
	 */
	private ClueGOJPanel getSelectCalculationTypePanel() {
		if (selectCalculationTypePanel == null) {
			selectCalculationTypePanel = new ClueGOJPanel();
			selectCalculationTypePanel
					.setBorder(BorderFactory.createTitledBorder(null, "Choose calculation type:",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));

			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(selectCalculationTypePanel);
			selectCalculationTypePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
									.addComponent(getCorrelationRadioButton(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getTestRadioButton(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getCreateOntologyRadioButton(),0,40,Short.MAX_VALUE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getCorrelationRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getTestRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getCreateOntologyRadioButton(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}
		// Hidden on every call, so visibility is owned by setVisiblePanels once a dataset has been
		// imported.
		selectCalculationTypePanel.setVisible(false);
		return selectCalculationTypePanel;
	}

	/**
	 * Four correlation checkboxes in one row; which ones are ticked becomes the set returned by
	 * getCorrelationTypes.
	 */
	private ClueGOJPanel getCorrelationTypePanel() {
		if (correlationTypePanel == null) {
			correlationTypePanel = new ClueGOJPanel();
			correlationTypePanel
					.setBorder(BorderFactory.createTitledBorder(null, "Choose correlation types to calculate:",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(correlationTypePanel);
			correlationTypePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
									.addComponent(getPearsonCorrelationCheckBox(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getSpearmanCorrelationCheckBox(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getDistanceCorrelationCheckBox(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getMicCorrelationCheckBox(),0,25,Short.MAX_VALUE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getPearsonCorrelationCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getSpearmanCorrelationCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getDistanceCorrelationCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMicCorrelationCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}
		// Hidden on every call; the correlation radio branch shows it again right after calling
		// this getter.
		correlationTypePanel.setVisible(false);
		return correlationTypePanel;
	}

	private ClueGOJPanel getTestTypePanel() {
		if (testTypePanel == null) {
			testTypePanel = new ClueGOJPanel();
			testTypePanel
					.setBorder(BorderFactory.createTitledBorder(null, "Choose test types to calculate:",
							TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
							ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(testTypePanel);
			testTypePanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout
					.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup().addContainerGap()
									.addComponent(getTTestCheckBox(),0,40,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getMannWhitneyUTestCheckBox(),0,40,Short.MAX_VALUE)));

			geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getTTestCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getMannWhitneyUTestCheckBox(),GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		}
		testTypePanel.setVisible(false);
		return testTypePanel;
	}

	/**
	 * Creating this panel also makes it the active filter panel, which is why
	 * currentOutputFilterPanel is non-null once initComponents has run.
	 */
	private OutputFilterPanel getCorrelationOutputFilterCriteriaPanel() {
		if (correlationOutputFilterCriteriaPanel == null) {
			correlationOutputFilterCriteriaPanel = new OutputFilterPanel(OutputFilterPanel.CORRELATION_FILTER_PANEL);
			currentOutputFilterPanel = correlationOutputFilterCriteriaPanel;
			correlationOutputFilterCriteriaPanel.setVisible(false);
		}
		return correlationOutputFilterCriteriaPanel;
	}

	private OutputFilterPanel getTestOutputFilterCriteriaPanel() {
		if (testOutputFilterCriteriaPanel == null) {
			testOutputFilterCriteriaPanel = new OutputFilterPanel(OutputFilterPanel.TTEST_FILTER_PANEL);
			testOutputFilterCriteriaPanel.setVisible(false);
		}
		return testOutputFilterCriteriaPanel;
	}

	/**
	 * Besides lazy creation, each call resizes the maximum group size spinner to the current group
	 * count, so the getter is also called to refresh that spinner.
	 */
	private OutputFilterPanel getOntologyOutputFilterCriteriaPanel() {
		if (ontologyOutputFilterCriteriaPanel == null) {
			ontologyOutputFilterCriteriaPanel = new OutputFilterPanel(OutputFilterPanel.ONTOLOGY_FILTER_PANEL);
			ontologyOutputFilterCriteriaPanel.setVisible(false);
		}
		// With one or no selected groups the spinner keeps its previous model; for 4 groups it is
		// updated with 4.
		if (currentSelectedGroups.size() > 1) {
			ontologyOutputFilterCriteriaPanel.updateMaxGroupSizeSpinnerModel(currentSelectedGroups.size());
		}
		return ontologyOutputFilterCriteriaPanel;
	}

	/**
	 * Starts hidden and is shown once a matrix with at least three numeric columns is loaded, or
	 * once a group file is read.
	 */
	private DataSelectPanel getSelectDataPanel() {
		if (selectDataPanel == null) {
			selectDataPanel = new DataSelectPanel(this, false);
			selectDataPanel.setVisible(false);
		}
		return selectDataPanel;
	}

	/**
	 * Single dispatcher for every control in the dialog; the source is matched against each
	 * control in turn, and the branches after the first if-else chain are independent checks.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Correlation mode shows its type and filter panels, restores the master-node scope and
		// re-enables the device combo box according to the OpenCL flag; this relies on
		// initComponents having created the fields used directly here.
		if (e.getSource().equals(getCorrelationRadioButton())) {
			getCorrelationTypePanel().setVisible(true);
			getTestTypePanel().setVisible(false);

			getCorrelationOutputFilterCriteriaPanel().setVisible(true);
			getTestOutputFilterCriteriaPanel().setVisible(false);
			getOntologyOutputFilterCriteriaPanel().setVisible(false);
			masterVariableSelectedRadioButton.setVisible(true);

			currentOutputFilterPanel = getCorrelationOutputFilterCriteriaPanel();
			
			openCLDeviceComboBox.setEnabled(ClueGOProperties.ENABLE_OPENCL);
			
		} else if (e.getSource().equals(getTestRadioButton())) {
			getCorrelationTypePanel().setVisible(false);
			getTestTypePanel().setVisible(true);

			getCorrelationOutputFilterCriteriaPanel().setVisible(false);
			getTestOutputFilterCriteriaPanel().setVisible(true);
			getOntologyOutputFilterCriteriaPanel().setVisible(false);
			masterVariableSelectedRadioButton.setVisible(false);

			currentOutputFilterPanel = getTestOutputFilterCriteriaPanel();
			
			// Selecting the first entry before disabling keeps a previously chosen device from
			// staying active while test mode is on.
			openCLDeviceComboBox.setSelectedIndex(0);
			openCLDeviceComboBox.setEnabled(false);
			
		} else if (e.getSource().equals(getCreateOntologyRadioButton())) {
			getCorrelationTypePanel().setVisible(false);
			getTestTypePanel().setVisible(false);

			getCorrelationOutputFilterCriteriaPanel().setVisible(false);
			getTestOutputFilterCriteriaPanel().setVisible(false);
			getOntologyOutputFilterCriteriaPanel().setVisible(true);
			this.getMasterVariableSelectedRadioButton().setVisible(false);

			currentOutputFilterPanel = getOntologyOutputFilterCriteriaPanel();
			
			openCLDeviceComboBox.setSelectedIndex(0);
			openCLDeviceComboBox.setEnabled(false);

		}

		// Expanding reloads the device list from ClueGOProperties each time, which resets the
		// selection to that list's first entry; collapsing hides the device controls and shows the
		// attention label again.
		if (e.getSource().equals(getShowOpenCLOptionsButton())) {
			// The icon stands in for a boolean here: the "show" icon means the options are
			// collapsed.
			if (showOpenCLOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				showOpenCLOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				showOpenCLOptionsButton.setText("");
				ComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.getCLDevices());
				openCLDeviceComboBox.setModel(comboBoxModel);
				openCLDeviceComboBox.setVisible(ClueGOProperties.ENABLE_OPENCL);
				openCLHelpLabel.setVisible(true);
				changeOpenCLPropertiesButton.setVisible(true);
				// The attention label and the expanded device controls are never visible together.
				openCLOptionHelpLabel.setVisible(false);
			} else {
				showOpenCLOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				showOpenCLOptionsButton.setText("Show OpenCL Options");
				openCLDeviceComboBox.setVisible(false);
				openCLHelpLabel.setVisible(false);
				changeOpenCLPropertiesButton.setVisible(false);
				openCLOptionHelpLabel.setVisible(ClueGOProperties.ENABLE_OPENCL);
			}
		}

		// The properties dialog is opened without keeping a reference; any changes it makes go to
		// its own storage.
		if (e.getSource().equals(getChangeOpenCLPropertiesButton())) {

			new CluePediaOpenCLPropertiesDialog(cySwingApplication);
		}

		// Start validates the name, input file and node selection, builds the dataset, sets
		// started and disposes the dialog; each failed check returns early and leaves the dialog
		// open.
		if (e.getSource().equals(getStartClueGOEnrichmentFileCreation())) {

			// Rejects both the untouched placeholder and an empty field.
			if (getOutputFileName().equals("Set output file name ...") || getOutputFileName().equals("")) {

				JOptionPane.showMessageDialog(this, "Please select a proper output file name for you analysis!");
				return;
			}

			if (getFileOpeningPath().equals("")) {

				JOptionPane.showMessageDialog(this, "Please select an input file!");
				return;
			}


			try {
				// The node set comes from the tab's current selection and is checked against the
				// chosen scope before any computation.
				Set<CyNode> nodeSet = tab.getCurrentSelectedNodeList();
				
				// selected nodes mode needs at least 2 selected nodes
				if (getSelectedNodesRadioButton().isSelected()) {
					if(nodeSet==null || nodeSet.size()<2)
					{
						JOptionPane.showMessageDialog(this,
								"Please select at least 2 gene/miR nodes from the network!");
						return;						
					}
				} 
				
				// master nodes mode needs a node selection
				if (getMasterVariableSelectedRadioButton().isSelected()) {
					if(nodeSet==null)
					{
						JOptionPane.showMessageDialog(this,
								"Please select at least one gene/miR node from the network!");
						return;						
					}
				}

				
				// Reached only with a non-null node set in master mode, so the prompt appears for
				// four or more master nodes, and Cancel aborts the start.
				if (getMasterVariableSelectedRadioButton().isSelected() && (nodeSet==null || nodeSet.size()>3)) {
					if(JOptionPane.showOptionDialog(this,"Please be sure that more than 3 selected master nodes could take very long time to be computed!!",
							"Start calculation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,null,null) 
					== JOptionPane.CANCEL_OPTION) {
						return;
					}
				}

				
				
				// Whole-file scope deliberately passes no node set, so the selection in the
				// network is ignored.
				if (getAllFileSelectedRadioButton().isSelected()) {
					nodeSet = null;
				}

				// The master-mode flag tells dataset creation whether the node set is to be
				// compared against the whole file.
				dataSet = expressionDataSet.createCluePediaMICDataset(network, nodeSet,
						this.getMasterVariableSelectedRadioButton().isSelected(), analysisCounter, clueGOCyPanelManager, clueGOManager, applicationManager, filterProperties, false);
				

				// In master mode the name gains a suffix; an untouched name "net" with master
				// symbols "X" becomes "net - X vs whole input file", and a typed name only gains "
				// vs whole input file".
				if (getMasterVariableSelectedRadioButton().isSelected()) {
					getOutputFileNameTextField().setText(getOutputFileNameTextField().getText()
							+ (fieldWasTouched ? "" : " - " + expressionDataSet.getMasterVariableSymbols())
							+ " vs whole input file");
				}
				
				// Set only after createCluePediaMICDataset returns, so any exception below leaves
				// started false.
				started = true;
				
			} catch (DuplicateNameException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
				return;
			} 
			catch (MaxRowNumberException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Allowed row number exceeded!",
						JOptionPane.ERROR_MESSAGE);
			} catch (ArrayIndexOutOfBoundsException ex) {
				JOptionPane.showMessageDialog(this,
						"Input file has no columns! Or the file is wrong formatted! Please verify the input file!", "Error loading file!",
						JOptionPane.ERROR_MESSAGE);
				return;
			} catch (ClueGONoIdentifierFoundException ex) {
				JOptionPane.showMessageDialog(this,
						"The gene ids in the file could not be identified! Please provide a gene to EntreGene ID file to ClueGO!",
						"Error selecting genes from network!", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (NoInitialGeneFoundException ex) {
				// Shown with no parent window, unlike the other error dialogs in this branch.
				JOptionPane.showMessageDialog(null, ex.getMessage(), "Error no genes from network found!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}		
			
			// Closing the modal dialog releases the blocked constructor, after which the result
			// getters can be read.
			dispose();
		}

		// The file chooser runs on the calling thread; only the reading and the list refresh run
		// on a new thread.
		if (e.getSource().equals(openDataPanel.getOpenFileButton())) {
			ClueGOJDialog thisDialog = this;

			if (ClueGOFileHandler.showOpenFileDialog(thisDialog)) {

				Thread openFileThread = new Thread() {
					public void run() {
						try {
							fileOpeningPath = openDataPanel.openDataFile();
							// The output name becomes the file name up to its first dot, so
							// "expr.data.txt" gives "expr".
							getOutputFileNameTextField().setText(new File(fileOpeningPath).getName().split("\\.")[0]);
							loadDataset(openDataPanel, fileOpeningPath);
						} catch (FileFormatException ex) {
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "File format error!",
									JOptionPane.ERROR_MESSAGE);
							openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
							getSelectDataPanel().setVisible(false);
							openDataPanel.getOpenGroupFileButton().setEnabled(false);
							// Each failure hides the analysis panels and the data selection panel
							// and disables the group file button, so no step can continue from a
							// half-read file.
							setVisiblePanels(false);
						} catch (DuplicateNameException ex) {
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Duplicate row/column entry!",
									JOptionPane.ERROR_MESSAGE);
							openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
							getSelectDataPanel().setVisible(false);
							openDataPanel.getOpenGroupFileButton().setEnabled(false);
							setVisiblePanels(false);
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Error loading file!",
									JOptionPane.ERROR_MESSAGE);
							openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
							getSelectDataPanel().setVisible(false);
							openDataPanel.getOpenGroupFileButton().setEnabled(false);
							setVisiblePanels(false);
						}

					}
				};

				openFileThread.start();
			}
		}

		// Unlike the data file branch, the chooser for the group file is shown from inside the new
		// thread.
		if (e.getSource().equals(openDataPanel.getOpenGroupFileButton())) {
			ClueGOJDialog thisDialog = this;

			Thread openFileThread = new Thread() {
				public void run() {
					if (ClueGOFileHandler.showOpenFileDialog(thisDialog)) {

						try {

							groupFileOpeningPath = openDataPanel.openGroupFile();
							// "All" is put first so the group column combo box starts with it;
							// updateGroupList maps "All" to column -1.
							DefaultComboBoxModel<String> selectionComboBoxModel = new DefaultComboBoxModel<String>();
							selectionComboBoxModel.addElement("All");
							for (String group : openDataPanel.getImportedGroupsInfo().getCompleteHeaderList()) {
								selectionComboBoxModel.addElement(group);
							}
							getSelectDataPanel().getGroupColumnComboBox().setModel(selectionComboBoxModel);
							getSelectDataPanel().getGroupColumnComboBox().setSelectedIndex(0);
							getSelectDataPanel().setVisible(true);
							// Hides the analysis panels until the experiment list is updated and
							// imported again against the new groups.
							setVisiblePanels(false);
							enableGroupsPanel(true);
							openDataPanel.getDatasetInfoLabel().setText("Group Data Loaded");
							// Import stays disabled until the user presses Update, which rebuilds
							// the experiment list from the chosen groups.
							getSelectDataPanel().getImportButton().setEnabled(false);
							// A programmatic click toggles the active filter panel's filter
							// checkbox and runs that checkbox's own listeners.
							currentOutputFilterPanel.getFilterOutputFileCheckBox().doClick();
						} catch (FileFormatException ex) {
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "File format error!",
									JOptionPane.ERROR_MESSAGE);
							openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
							setVisiblePanels(false);
						} catch (DuplicateNameException ex) {
							JOptionPane.showMessageDialog(thisDialog, ex.getMessage(), "Duplicate row/column entry!",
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
				}
			};

			openFileThread.start();

		}

		// Changing the group column rebuilds the group list; a read failure is reported in a
		// dialog and in the info label.
		if (e.getSource().equals(getSelectDataPanel().getGroupColumnComboBox())) {
			try {
				updateGroupList();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
				openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
			}
		}

		// Import reads the chosen experiment columns on a background thread, shows the analysis
		// panels and records the selected groups for later use.
		if (e.getSource().equals(getSelectDataPanel().getImportButton())) {
			CluePediaCreateEnrichmentFileDialog thisDialog = this;
			Thread importFileThread = new Thread() {
				public void run() {

					try {
						// At least three experiments must be selected; with fewer the thread stops
						// before reading anything.
						if (getSelectDataPanel().getExperimentToAnalyzeList().getSelectedValuesList().size() < 3) {

							JOptionPane.showMessageDialog(thisDialog,
									"Please select at least 3 experiments to analyze!",
									"Error too less expriments selected!", JOptionPane.ERROR_MESSAGE);
							return;
						}
						ArrayList<ExperimentVO> selectedExperimentList = new ArrayList<ExperimentVO>();
						for (ExperimentVO experimentVO : getSelectDataPanel().getExperimentToAnalyzeList()
								.getSelectedValuesList()) {
							selectedExperimentList.add(experimentVO);
						}

						// The selected id column and experiments decide which parts of the file
						// are read, with progress shown on the open panel's progress bar.
						expressionDataSet = CluePediaFileIO.readExpressionDataset(getFileOpeningPath(),
								openDataPanel.getImportedDataSetInfo(),
								(String)selectDataPanel.getIdColumnComboBox().getSelectedItem(),
								selectedExperimentList, openDataPanel.getIsURL(), true,
								openDataPanel.getProgressBar());
						openDataPanel.getProgressBar().reset();

						// Hands the freshly read matrix to the filter options panel, which shares
						// filterProperties with the Start action.
						datasetFilterOptionsPanel.setDataset(expressionDataSet);

						openDataPanel.getDatasetInfoLabel()
								.setText("Found Genes: " + expressionDataSet.getRowNames().size() + " | "
										+ "All Found TimePoints/Experiments: "
										+ openDataPanel.getImportedDataSetInfo().getNumericColumns().size());
						// After import the panels are visible again, and correlation mode is
						// forced below because the calculation panels were reset.
						setVisiblePanels(true);
						// doClick selects the radio and runs the correlation branch of
						// actionPerformed, which sets the visible panels and the active filter
						// panel.
						if (!correlationRadioButton.isSelected()) {
							correlationRadioButton.doClick();
						}
						
						// A new list is built from the current selection, so groups from earlier
						// imports are not carried over.
						currentSelectedGroups = new ArrayList<GroupVO>();

						for (GroupVO groupVO : getSelectDataPanel().getGroupSelectionList().getSelectedValuesList()) {
							currentSelectedGroups.add(groupVO);
						}
						// Test and ontology modes need at least two groups; with one or none both
						// radios are disabled.
						testRadioButton.setEnabled(currentSelectedGroups.size() > 1);
						createOntologyRadioButton.setEnabled(currentSelectedGroups.size() > 1);
						// Stored for getSelectedGroupColumnName so the column matches the groups
						// captured at import time.
						currentSelectedGoupColumnName = (String) getSelectDataPanel().getGroupColumnComboBox().getSelectedItem();
						if (thisDialog.getCreateOntologyRadioButton().isSelected()) {
							getOntologyOutputFilterCriteriaPanel();
						}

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
		}

		// Restores the file-based output name; errors such as no file having been opened yet are
		// ignored and the name is left unchanged.
		if (e.getSource().equals(getAllFileSelectedRadioButton())) {
			try {
				getOutputFileNameTextField().setText(new File(fileOpeningPath).getName().split("\\.")[0]);
			} catch (Exception e1) {
			}
		}

		// Node-based scopes take the current network's "name" column as the output name; failures,
		// for example when no network is current, are ignored.
		if (e.getSource().equals(getSelectedNodesRadioButton())
				|| e.getSource().equals(getMasterVariableSelectedRadioButton())) {
			try {

				String networkName = applicationManager.getCurrentNetwork()
						.getRow(applicationManager.getCurrentNetwork()).get("name", String.class);
				getOutputFileNameTextField().setText(networkName);
			} catch (Exception e1) {
			}
		}

		// MIC needs an agreement when the commercial flag is set: if the permission check for
		// ".mic-chk" (called with an empty message and false) returns false, a license dialog is
		// shown.
		if (e.getSource().equals(getMicCorrelationCheckBox())) {
			if (ClueGOProperties.IS_COMMERCIAL
					&& !ClueGOFileIO.verifyIfCluePediaPermissionChecked(".mic-chk", "", false)) {
				LicenseDialog licenseDialog = new LicenseDialog(null,
						"You are about to use\nXXX\n" + "Please make sure you have the appropriate rights!",
						"MIC algorithm", "License Agreement: ", "'The MIC algorithm'");

				// Agreeing repeats the check with a message and true; declining unticks MIC and
				// stops processing this event.
				if (licenseDialog.isAgreed()) {
					ClueGOFileIO.verifyIfCluePediaPermissionChecked(".mic-chk",
							"The usage of the MIC algoritm was agreed!", true);
				} else {
					getMicCorrelationCheckBox().setSelected(false);
					return;
				}
			}
		}

		// Update hides the analysis panels, rebuilds the experiment list from the selected groups
		// and only then re-enables Import.
		if (e.getSource().equals(getSelectDataPanel().getUpdateButton())) {
			setVisiblePanels(false);
			try {
				updateExperimentList();
				// Not reached when fewer than three experiments overlap, so Import stays disabled
				// in that case.
				getSelectDataPanel().getImportButton().setEnabled(true);
			} catch (FileFormatException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Too less experiments!", JOptionPane.ERROR_MESSAGE);
			}
		}

		
		// Device choice and MIC exclude each other: the no-acceleration entry re-enables MIC, and
		// any device disables and unticks it.
		if (e.getSource().equals(getOpenCLDeviceComboBox())) {

			// Compared by the exact display text of the first entry created in
			// getOpenCLDeviceComboBox.
			if(getSelectedOpenCLDevice().equals(("No OpenCL acceleration"))) {
				
				getMicCorrelationCheckBox().setEnabled(true);
				getChangeOpenCLPropertiesButton().setVisible(false);
			}
			else {
				
				getMicCorrelationCheckBox().setEnabled(false);
				getMicCorrelationCheckBox().setSelected(false);				
				getChangeOpenCLPropertiesButton().setVisible(true);
			}		
		}
		
	}

	/**
	 * Called through LoadDatasetListener after a data file is read; it fills the id column and
	 * experiment lists and preselects every experiment. Files with fewer than three numeric
	 * columns are rejected through a locally thrown FileFormatException.
	 */
	@Override
	public void loadDataset(OpenDataPanel openDataPanel, String fileOpeningPath) {
		try {
			// Stored again here because the open panel may call this method directly rather than
			// through the open-file thread.
			this.fileOpeningPath = fileOpeningPath;
			// Every header goes into the id column combo box, while only the numeric columns
			// become experiments.
			DefaultComboBoxModel<String> selectionComboBoxModel = new DefaultComboBoxModel<String>();
			for (String header : openDataPanel.getImportedDataSetInfo().getCompleteHeaderList()) {
				selectionComboBoxModel.addElement(header);
			}
			getSelectDataPanel().getIdColumnComboBox().setModel(selectionComboBoxModel);
			DefaultListModel<ExperimentVO> selectionListModel = new DefaultListModel<ExperimentVO>();
			// Each experiment keeps its column position from the header map so later reads can
			// find its values.
			for (String experiment : openDataPanel.getImportedDataSetInfo().getNumericColumns()) {
				selectionListModel.addElement(new ExperimentVOImpl(
						openDataPanel.getImportedDataSetInfo().getHeaderPostionMap().get(experiment), experiment));
			}
			getSelectDataPanel().getExperimentToAnalyzeList().setModel(selectionListModel);
			// Three or more experiments are needed; for five, indices 0 to 4 are all selected.
			if (selectionListModel.size() >= 3) {
				int[] selectedList = new int[selectionListModel.size()];
				for (int i = 0; i < selectionListModel.size(); i++) {
					selectedList[i] = i;
				}
				getSelectDataPanel().getExperimentToAnalyzeList().setSelectedIndices(selectedList);
				getSelectDataPanel().setVisible(true);
				openDataPanel.getOpenGroupFileButton().setEnabled(true);
				setVisiblePanels(false);
				openDataPanel.getDatasetInfoLabel().setText("Data Matrix Loaded");

				// A data file that carries its own group info fills the group combo box from it
				// (without an "All" entry) and enables the group controls immediately.
				if (openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo() != null) {
					DefaultComboBoxModel<String> groupSelectionComboBoxModel = new DefaultComboBoxModel<String>();
					for (String group : openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo()
							.getCompleteHeaderList()) {
						groupSelectionComboBoxModel.addElement(group);
					}
					getSelectDataPanel().getGroupColumnComboBox().setModel(groupSelectionComboBoxModel);
					getSelectDataPanel().getGroupColumnComboBox().setSelectedIndex(0);
					enableGroupsPanel(true);
					// As after loading a group file, Import waits for an Update against the
					// groups.
					getSelectDataPanel().getImportButton().setEnabled(false);
				}
				// Toggles the active filter panel's filter checkbox through a programmatic click,
				// running its listeners.
				currentOutputFilterPanel.getFilterOutputFileCheckBox().doClick();
			} else {
				// Thrown here so that the shared catch below shows the error and hides the
				// selection and analysis panels.
				throw new FileFormatException("The file does not have at least 3 numerical rows!");
			}
		} catch (FileFormatException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "File format error!", JOptionPane.ERROR_MESSAGE);
			openDataPanel.getDatasetInfoLabel().setText(ex.getMessage());
			getSelectDataPanel().setVisible(false);
			openDataPanel.getOpenGroupFileButton().setEnabled(false);
			setVisiblePanels(false);
		}
	}

	/**
	 * Rebuilds the group selection list for the chosen group column: experiments are grouped by
	 * the exact set of groups they belong to, one GroupVO per distinct set, and every resulting
	 * group is preselected.
	 */
	private void updateGroupList() throws IOException {

		Integer columnPosition;
		SortedMap<String, SortedSet<String>> importedGroupInfo;

		// Group data embedded in the data file is looked up by column position; otherwise the
		// external group file is read again.
		if (openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo() != null) {
			columnPosition = openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo().getHeaderPostionMap()
					.get(getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString());
			importedGroupInfo = openDataPanel.getImportedDataSetInfo().getInternalDatasetInfo().getGroupData()
					.get(columnPosition);
		} else {
			columnPosition = openDataPanel.getImportedGroupsInfo().getHeaderPostionMap()
					.get(getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString());
			// "All" reads every group column of the group file through position -1; any other
			// choice reads only that column.
			if (getSelectDataPanel().getGroupColumnComboBox().getSelectedItem().toString().equals("All")) {

				importedGroupInfo = CluePediaFileIO.importGroupInfo(groupFileOpeningPath, -1,
						openDataPanel.getProgressBar());
			} else {

				importedGroupInfo = CluePediaFileIO.importGroupInfo(groupFileOpeningPath, columnPosition,
						openDataPanel.getProgressBar());
			}
		}
		// Clears the progress bar after the group read, whichever source was used.
		openDataPanel.getProgressBar().reset();

		DefaultListModel<GroupVO> selectionListModel = new DefaultListModel<GroupVO>();

		SortedMap<String, SortedSet<ExperimentVO>> finalGroupSets = new TreeMap<String, SortedSet<ExperimentVO>>();

		// Walks the experiments currently in the list, so experiments removed by an earlier Update
		// are not regrouped.
		for (int index = 0; index < getSelectDataPanel().getExperimentToAnalyzeList().getModel().getSize(); index++) {

			ExperimentVO experimentVO = getSelectDataPanel().getExperimentToAnalyzeList().getModel().getElementAt(index);

			SortedSet<String> finalGroupNames = new TreeSet<String>();

			// Collects every group whose member set contains the experiment name, sorted by the
			// TreeSet.
			for (String group : importedGroupInfo.keySet()) {
				if (importedGroupInfo.get(group).contains(experimentVO.getExperimentName())) {
					finalGroupNames.add(group);
				}
			}
			String finalGroupName;
			// An experiment in no group is keyed "[NA]"; one in groups B and A is keyed "[A, B]",
			// the set's string form.
			if (finalGroupNames.size() == 0) {
				finalGroupName = "[NA]";
			} else {
				finalGroupName = finalGroupNames.toString();
			}

			// Experiments with the same key share one sorted set, so E1 and E2, both in A and B,
			// form the single group "[A, B]".
			if (finalGroupSets.containsKey(finalGroupName)) {
				finalGroupSets.get(finalGroupName).add(experimentVO);
			} else {
				SortedSet<ExperimentVO> set = new TreeSet<ExperimentVO>();
				set.add(experimentVO);
				finalGroupSets.put(finalGroupName, set);
			}
		}
		// Keys come out in sorted string order, so "[A, B]" precedes "[A]" because ',' sorts
		// before ']', and "[NA]" comes after both.
		for (String finalGroupName : finalGroupSets.keySet()) {

			selectionListModel.addElement(new GroupVOImpl(columnPosition, finalGroupName.toString(),
					finalGroupSets.get(finalGroupName),
					(String)getSelectDataPanel().getGroupColumnComboBox().getSelectedItem()));
		}

		getSelectDataPanel().getGroupSelectionList().setModel(selectionListModel);
		// Preselects every group; for three groups the indices are 0, 1 and 2.
		int[] selectedList = new int[selectionListModel.size()];
		for (int i = 0; i < selectionListModel.size(); i++) {
			selectedList[i] = i;
		}
		getSelectDataPanel().getGroupSelectionList().setSelectedIndices(selectedList);
	}

	/**
	 * Replaces the experiment list with the members of the selected groups, stamping each with its
	 * column position, group name and group column. Order follows the numeric columns of the data
	 * file, and fewer than three experiments is an error.
	 */
	private void updateExperimentList() throws FileFormatException {

		SortedMap<String, ExperimentVO> experimentsFound = new TreeMap<String, ExperimentVO>();
		for (GroupVO groupVO : getSelectDataPanel().getGroupSelectionList().getSelectedValuesList()) {
			for (ExperimentVO expVO : groupVO.getGroupElements()) {
				// Positions are refreshed from the data file header map, since group data may have
				// come from a separate file.
				expVO.updateColumnPosition(
						openDataPanel.getImportedDataSetInfo().getHeaderPostionMap().get(expVO.getExperimentName()));
				((ExperimentVOImpl) expVO).setGroup(groupVO.getGroupName());
				((ExperimentVOImpl) expVO)
						.setGroupType((String) getSelectDataPanel().getGroupColumnComboBox().getSelectedItem());
				// Keyed by name so each experiment appears once; updateGroupList puts every
				// experiment into exactly one group.
				experimentsFound.put(expVO.getExperimentName(), expVO);
			}
		}

		DefaultListModel<ExperimentVO> selectionListModel = new DefaultListModel<ExperimentVO>();
		// Iterating the data file's numeric columns keeps file order and drops group members that
		// are not in the matrix.
		for (String experiment : openDataPanel.getImportedDataSetInfo().getNumericColumns()) {
			if (experimentsFound.containsKey(experiment)) {
				selectionListModel.addElement(experimentsFound.get(experiment));
			}
		}
		getSelectDataPanel().getExperimentToAnalyzeList().setModel(selectionListModel);
		// With fewer than three overlapping experiments the list is still replaced, and the
		// exception is shown by the Update branch.
		if (selectionListModel.size() >= 3) {
			int[] selectedList = new int[selectionListModel.size()];
			for (int i = 0; i < selectionListModel.size(); i++) {
				selectedList[i] = i;
			}
			getSelectDataPanel().getExperimentToAnalyzeList().setSelectedIndices(selectedList);
		} else {
			throw new FileFormatException("There are less than 3 overlapping experiments found!");
		}
	}

	/**
	 * Enables or disables the group column combo box, the group list and the Update button
	 * together.
	 */
	private void enableGroupsPanel(boolean enable) {
		getSelectDataPanel().getGroupColumnComboBox().setEnabled(enable);
		getSelectDataPanel().getGroupSelectionList().setEnabled(enable);
		getSelectDataPanel().getUpdateButton().setEnabled(enable);
	}

	/**
	 * Toggles the filter options, start, analysis scope, correlation type, active output filter
	 * and calculation type panels. The test type panel, the inactive filter panels and the data
	 * selection panel are left as they are.
	 */
	private void setVisiblePanels(boolean visible) {
		datasetFilterOptionsPanel.setVisible(visible);
		startEnrichmentFileCreationPanel.setVisible(visible);
		analysisTypePanel.setVisible(visible);
		correlationTypePanel.setVisible(visible);
		currentOutputFilterPanel.setVisible(visible);
		
		selectCalculationTypePanel.setVisible(visible);

	}

	/**
	 * Null until a data file has been opened or loadDataset has run.
	 */
	public String getFileOpeningPath() {
		return fileOpeningPath;
	}

	/**
	 * Returns the raw field text, which may still be the placeholder.
	 */
	public String getOutputFileName() {
		return getOutputFileNameTextField().getText();
	}

	/**
	 * True when the whole-file scope is chosen; in that case the dataset was built without a node
	 * set.
	 */
	public boolean analyzeWholeDataset() {
		return allFileSelectedRadioButton.isSelected();
	}

	/**
	 * Non-null only after a successful Start.
	 */
	public Dataset getDataSet() {
		return dataSet;
	}

	/**
	 * Delegates to the imported matrix, so it needs an import to have happened first.
	 */
	public SortedSet<Integer> getMasterVariableIDs() {
		return expressionDataSet.getMasterVariableIDs();
	}

	/**
	 * Builds the set from the ticked boxes using their label texts; with none ticked it returns
	 * {"Pearson's r"}, so the result is never empty.
	 */
	public Set<String> getCorrelationTypes() {
		HashSet<String> set = new HashSet<String>();
		if (getPearsonCorrelationCheckBox().isSelected()) {
			set.add("Pearson's r");
		} 
		if (getSpearmanCorrelationCheckBox().isSelected()) {
			set.add("Spearman's rank");
		}
		if (getDistanceCorrelationCheckBox().isSelected()) {
			set.add("Distance correlation");
		}
		if (getMicCorrelationCheckBox().isSelected()) {
			set.add("MIC");
		}
		if(set.size()==0) {
			set.add("Pearson's r");
		}
		return set;
	}

	/**
	 * Same scheme for the group tests: with neither box ticked it returns {"Student's t-test"}.
	 */
	public Set<String> getTestTypes() {
		HashSet<String> set = new HashSet<String>();
		if (getTTestCheckBox().isSelected()) {
			set.add("Student's t-test");
		}
		if (getMannWhitneyUTestCheckBox().isSelected()) {
			set.add("Mann–Whitney U test");
		}
		if(set.size()==0) {
			set.add("Student's t-test");
		}
		return set;
	}

	/**
	 * All three key callbacks set the same flag, so any key activity in the output name field
	 * counts as editing it.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		fieldWasTouched = true;

	}

	@Override
	public void keyPressed(KeyEvent e) {
		fieldWasTouched = true;

	}

	@Override
	public void keyReleased(KeyEvent e) {
		fieldWasTouched = true;

	}

	/**
	 * These filter getters read the panel chosen by the current calculation type, so the values
	 * come from the correlation, test or ontology panel respectively.
	 */
	public boolean isFilterOutputDataSet() {
		return currentOutputFilterPanel.getFilterOutputFileCheckBox().isSelected();
	}

	public boolean isOneScoreToFilterSelected() {
		return currentOutputFilterPanel.getFilterOutputFileOneSelectionRadioButton().isSelected();
	}

	/**
	 * Reads the same spinner as getSNRDeltaThreshold; which meaning applies depends on the active
	 * panel.
	 */
	public float getScoreThreshold() {
		return (Float) currentOutputFilterPanel.getFilterCriteriaSpinner().getValue();
	}

	public boolean isPositiveToFilterSelected() {
		return currentOutputFilterPanel.getFilterOutputFileForPositiveCheckBox().isSelected();
	}

	public boolean isNegativeToFilterSelected() {
		return currentOutputFilterPanel.getFilterOutputFileForNegativeCheckBox().isSelected();
	}

	/**
	 * The spinner value is cast to Integer, while the threshold spinners are cast to Float.
	 */
	public int getMinThreshold() {
		return (Integer) currentOutputFilterPanel.getMinCriteriaSpinner().getValue();
	}

	public boolean isCorrelationTest() {
		return getCorrelationRadioButton().isSelected();
	}

	public boolean isTTest() {
		return getTestRadioButton().isSelected();
	}

	public boolean isCreateOntology() {
		return getCreateOntologyRadioButton().isSelected();
	}

	/**
	 * Returns the live list captured at the last import, not a copy.
	 */
	public ArrayList<GroupVO> getGroups() {
		return currentSelectedGroups;
	}
	/**
	 * Holds the group column that was selected when Import last ran, or "" before any import.
	 */
	public String getSelectedGroupColumnName() {
		return currentSelectedGoupColumnName;
	}

	/**
	 * Read from the active panel's delta spinner, which the group difference test filter uses.
	 */
	public float getAbsDeltaThreshold() {
		return (Float)currentOutputFilterPanel.getDeltaDifferenceSpinner().getValue();
	}
	public float getSNRDeltaThreshold() {
		return (Float)currentOutputFilterPanel.getFilterCriteriaSpinner().getValue();
	}
	
	/**
	 * Tells whether the Start action completed; setStarted lets that state be reset from outside.
	 */
	public boolean isStarted() {
		return started;
	}
	public void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * Read from the active panel's slider, whose range the ontology panel getter keeps in step
	 * with the group count.
	 */
	public int getMaxGroupSize() {
		return (this.currentOutputFilterPanel.getMaxGroupSizeSlider().getIntValue());
	}

	public int getMaxGenePerTermThreshold() {
		return (Integer) currentOutputFilterPanel.getMaxGenePerTermSpinner().getValue();
	}

	/**
	 * Tells whether the active panel's p-value checkbox is ticked; getPVThreshold gives the
	 * matching spinner value.
	 */
	public boolean isPVThresholdSelected() {
		return this.currentOutputFilterPanel.getUsePvalueCheckBox().isSelected();
	}
	public float getPVThreshold() {
		return (Float) currentOutputFilterPanel.getPvThresholdSpinner().getValue();
	}


}
