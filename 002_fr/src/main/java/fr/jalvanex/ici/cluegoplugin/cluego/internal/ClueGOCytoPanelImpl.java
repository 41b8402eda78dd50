package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEvidenceCodeSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOLayoutPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSliderPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * Settings panel docked in Cytoscape, and its own listener for actions, property and state
 * changes, list selections and network view add/destroy events. instance() keeps a single shared
 * panel in clueGOPanel.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	/*
	 * Standard
	 */
	private final ClueGOProperties properties = ClueGOProperties.getInstance();
	/**
	 * Keeps at most two fraction digits and drops trailing zeros: 0.12345 becomes "0.12", 2.50
	 * becomes "2.5" and 3.0 becomes "3".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

	/**
	 * JScrollPane is Serializable, so this panel carries a serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * ClueGO Swing components
	 */
	private ClueGOJLabel ontologySelectionLabel;

	/**
	 * Each ButtonGroup lets only one of its radio buttons be selected at a time.
	 */
	private ButtonGroup compareLogicButtonGroup = new ButtonGroup();
	private ClueGOJLabel maxLevelLabel;

	private ClueGOJLabel minLevelLabel;

	private ClueGOJCheckBox groupingCheckBox;
	private ClueGOJCheckBox fusionCheckBox;
	private ClueGOJCheckBox showSignificantTermsOnlyCheckBox;

	private ClueGOJLabel differentParentLabel;
	private ClueGOJLabel commonParentLabel;

	private JComboBox<Integer> differentParentComboBox;
	private JComboBox<Integer> commonParentComboBox;

	private ClueGOJLabel clusterThresholdLabel;
	private ClueGOJLabel kappaScoreThresholdLabel;

	private JComboBox<String> showPercentageBox;

	private ClueGOJRadioButton compareToClusterRadioButton;

	private ClueGOJRadioButton orRadioButton;
	private ClueGOJRadioButton andRadioButton;

	private ClueGOEvidenceCodeSelectionTable evidenceCodeSelectionTable;
	private ClueGOOntologySelectionTable ontologySourceSelectionTable;

	private ClueGOJSlider kappaScoreThresholdSlider;

	private ClueGOJRadioButton kappaStatisticGroupingRadioButton;
	private ClueGOJRadioButton treeGroupingRadioButton;
	private ButtonGroup groupingButtonGroup = new ButtonGroup();

	private ClueGOJRadioButton showComparisonSignificanceRadioButton;
	private ClueGOJRadioButton showComparisonGroupRadioButton;
	private ClueGOJRadioButton showComparisonDifferenceRadioButton;
	private ButtonGroup showComparisonButtonGroup = new ButtonGroup();

	private ClueGOJRadioButton fixColoringRadioButton;
	private ClueGOJRadioButton randomColoringRadioButton;

	private ButtonGroup coloringButtonGroup = new ButtonGroup();

	/**
	 * Set only by instance(); stays null until a construction attempt succeeds.
	 */
	private static ClueGOCytoPanelImpl clueGOPanel;

	private JComboBox<Object> nodeAttributeComboBox;
	private JComboBox<Integer> initialGroupSizeComboBox;
	private JComboBox<Integer> minGOLevelComboBox;
	private JComboBox<String> maxGOLevelComboBox;
	private JComboBox<Integer> percentageGroupMergeComboBox;
	private JComboBox<Integer> mergeTermPercentageComboBox;
	private JComboBox<OrganismVO> organismComboBox;

	private JComboBox<String> supportedGeneIdentifierComboBox;
	private JComboBox<String> statisticalTestsComboBox;

	private ClueGOJSpinner percentageClusterThresholdSpinner;

	private JButton startClueGO;
	private JButton updateGOButton;
	private JButton refreshAttributesButton;

	private ClueGOJLabel groupMergingPercentageLabel;
	private ClueGOJLabel termMergePercentageLabel;

	private ClueGOJLabel initialGroupSizeLabel;
	private ClueGOJLabel useMultipleCorrectionLabel;

	private ClueGOJLabel progressLabel;

	private ClueGOJLabel evidenceCodeSelectionLabel;
	private ClueGOJCheckBox showEvidenceCodeCheckBox;

	private ClueGOJLabel downloadAvailableLabel;

	private ClueGOJLabel groupHelpLabel;
	private ClueGOJLabel significanceHelpLabel;
	private ClueGOJLabel differenceHelpLabel;
	private ClueGOJLabel cluePediaGeneThresholdHelpLabel;
	private ClueGOJLabel analysisStepsHelpLabel;
	private ClueGOJLabel analysisStepsPreselectedHelpLabel;
	private ClueGOJLabel goHierarchyHelpLabel;
	private ClueGOJLabel evidenceCodesHelpLabel;
	private ClueGOJLabel networkSpecificityHelpLabel;
	private ClueGOJLabel groupingHelpLabel;
	private ClueGOJLabel clueGOLabel;
	private ClueGOJLabel cluepediaLabel;

	private JScrollPane ontologyScrollableSourceSelectionList;
	private JScrollPane evidenceCodeScrollableSourceSelectionList;

	private ClueGOJRadioButton showAdvancedOptionsButton;
	private ClueGOJRadioButton showCluePediaOptionsButton;
	private ClueGOJRadioButton showUpdateOptionsButton;
	private ClueGOJRadioButton showStatisticOptionsButton;
	private ClueGOJRadioButton showGroupingOptionsButton;

	private ClueGOJRadioButton downloadExampleFilesRadioButton;
	private ClueGOJRadioButton downloadAdditionalFilesRadioButton;
	private ClueGOJRadioButton downloadNewOrganismsRadioButton;
	private ButtonGroup downloadModeButtonGroup = new ButtonGroup();

	private JButton downloadButton;

	private JButton refreshOrganismsLabel;
	private JButton downloadOrganismsLabel;
	private JButton createOrganismsLabel;
	private JButton downloadDataLabel;
	private JButton downloadOntologyLabel;

	private ClueGOJRadioButton showDownloadOptionsButton;

	private ClueGOJPanel compareLogicPanel;
	private ClueGOJPanel geneRestrictionPanel;
	private ClueGOJPanel kappaScorePanel;
	private ClueGOJPanel groupingPanel;
	private ClueGOJPanel groupingSubPanel;
	private ClueGOJPanel progressLabelPanel;
	private ClueGOJPanel groupColoringSelectionPanel;
	private ClueGOJPanel clueGOFreeMemoryPanel;
	private ClueGOJPanel clueGOUpdateProgressPanel;
	private ClueGOJPanel clueGOUpdatePanel;
	private ClueGOJPanel clueGODownloadProgressPanel;
	private ClueGOJPanel clueGODownloadPanel;
	private ClueGOJPanel termPathwaySelectionOptionsPanel;
	private ClueGOJPanel treeLevelRestrictionPanel;
	private ClueGOJPanel kappaScoreSettingsPanel;
	private ClueGOJPanel treeSettingsPanel;
	private ClueGOJPanel clueGOStatisticalPanel;
	private ClueGOJPanel clueGOReferenceGeneSetPanel;

	private ClueGOJCheckBox useMidPValuesCheckBox;
	
	private ClueGOJCheckBox useDoublingForTwoSidedTestCheckBox;
	private ClueGOJCheckBox addAllInitialGenesCheckBox;
	
	private ClueGOJPanel clueGOSettingsPanel;
	private ClueGOJPanel selectAnalysisModePanel;
	private ClueGOJPanel loadDataPanel;
	private ClueGOJPanel startClueGOAnalysisPanel;
	private ClueGOJPanel preferredLayoutPanel;
	private ClueGOJPanel comparisonViewSelectionPanel;
	private ClueGOJPanel groupMasterSelectionPanel;

	private TitledBorder updateProgressBorder;
	private TitledBorder downloadProgressBorder;

	private JComboBox<String> pvalueCorrectionComboBox;
	
	private ClueGOJRadioButton functionCenteredAnalysisRadioButton;
	private ClueGOJRadioButton functionCenteredGSEAnalysisRadioButton;
	private ClueGOJRadioButton geneCenteredAnalysisRadioButton;
	private ClueGOJRadioButton preselectedFunctionCenteredAnalysisRadioButton;
	private ButtonGroup analysisModeButtonGroup = new ButtonGroup();
	
	private ClueGOJRadioButton goAsReferenceSetRadioButton;
	private ClueGOJRadioButton preselectedIDsAsReferenceSetRadioButton;
	private ClueGOJRadioButton customReferenceSetRadioButton;
	private ButtonGroup referenceSetSelectionButtonGroup = new ButtonGroup();
	private JComboBox<String> supportedReferenceSetComboBox;
	private JComboBox<ClueGOClusterInputPanel> supportedClusterReferenceSetComboBox;
	private JTextField customReferenceSetTextField;
	private JButton selectCustomReferenceSetButton;

	private ClueGOJPanel getCluePediaPanel;
	private ClueGOJLabel getCluePediaLabel;
	private JButton getCluePediaButton;

	private ClueGOJPanel cluePediaGenesPerTermVisibleThresholdPanel;
	private ClueGOJSpinner cluePediaGenesPerTermVisibleThresholdSpinner;
	private ClueGOJLabel cluePediaGenesPerTermVisibleThresholdLabel;
	
	private JButton editOrganismButton;

	private JButton addClusterButton;
	private JButton removeClusterButton;

	private ClueGOJSpinner pvalueCutoffSpinner;

	private JSplitPane ontologySplitPane;

	private ClueGOJPanel evidenceCodePanel;

	private ClueGOJPanel networkComplexityPanel;
	private ClueGOSliderPanel networkComplexitySliderPanel;

	private ClueGOJLabel fusionHelpLabel;
	private ClueGOJLabel kappaScoreHelpLabel;
	private ClueGOJLabel pvalueCalculationHelpLabel;
	private ClueGOJLabel customReferenceSetHelpLabel;
	private ClueGOJLabel clusterColoringHelpLabel;
	private ClueGOJLabel clueGOAboutLabel;

	private ClueGOJLabel cluePediaComplexityLabel;
	private ClueGOJSlider cluePediaComplexitySlider;
	private ClueGOJPanel cluePediaComplexityPanel;
	
	
	/*
	 * ClueGO data members
	 */
	private SortedSet<String> referenceGeneSet = null;
	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;
	
	//CluePedia Store
	private HashMap<Long, Cerebral> cerebralMap;
	
	private JComboBox<UpdateServiceVO> updateServiceComboBox;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;

	private ClueGOResultCytoPanelImpl clueGOResultPanel;

	private boolean isGOOntology = true;
	private ClueGOActionListener clueGOActionListener;

	public ClueGOProgressPanel progressPanel;
	public ClueGOProgressPanel freeMemoryPanel;
	public ClueGOProgressPanel updateProgressPanel;
	public ClueGOProgressPanel downloadProgressPanel;

	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;
	
	private SortedMap<String, SortedMap<String, String>> organismAdditionalEdgesLocationMap;
	private SortedMap<String, OrganismVO> organismMap;

	private SortedMap<String, String> geneSymbolMap;
	private SortedMap<String, String> geneTypeMap;
	private SortedMap<String, SortedSet<String>> geneAliaseMap;
	private SortedMap<String, String> ensemblGeneMap;
	private SortedMap<String, SortedSet<String>> proteinIDsMap;

	private SortedMap<String, String> referenceGeneMap;
	private SortedMap<String, String> currentGeneIdentifierMap;

	//<TargetOrganismID,<SourceOntology,<TargetOntology,<GO:Term, edgeDataArry>>>>
	private SortedMap<String, SortedMap<String, SortedMap<String, SortedMap<String, String[]>>>> additionalEdgesMap;
	//<TargetOrganismID,<SourceOntology,<DataHeaderName,ColumnPosition>>
	private SortedMap<String, SortedMap<String, HashMap<String, Number>>> edgeDataHeaderInfoLocationMap;

	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralLocalizationInfoMap;
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralDownstreamInfoMap;

	private String initErrorMessage;
	private boolean readFromJARArchive;

	//<OntologyArchiveLocation,OBOReaderDriver>
	private HashMap<String, OBOReaderDriver> oboDriverMap;

	private JPopupMenu popupMenu;

	private SortedMap<Long, ClueGONetwork> clueGONetworkMap;
	private TitledBorder startPanelBorder = null;
	private boolean isInitialized = false;

	private final CyApplicationManager applicationManager;
	private final CySwingApplication cySwingApplication;

	private final DialogTaskManager taskManager;

	private TitledBorder thisTitledBorder;
	private ClueGOJPanel thisPanel;
	private final ClueGOCyActivator cyActivator;
	private String thisName;
	private boolean cluePedialIsPresent;
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * Starts with one cluster input panel visible.
	 */
	private int numberOfVisibleInputPanels = 1;

	private JButton applyLayoutButton;
	private JComboBox<LayoutInterface> selectPreferredLayoutComboBox;
	private ClueGOJLabel selectPreferredLayoutLabel;
	private ClueGOLayoutPanel clueGOLayoutPanel;

	public CyApplicationManager getApplicationManager() {
		return applicationManager;
	}
	private String currentOntologyLog;
	private final JMenuItem openClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionAsMenuItem;
	private final OpenClueGOSessionMenuItemAction openClueGOSessionMenuItemAction;
	private final SaveClueGOSessionMenuItemAction saveClueGOSessionMenuItemAction;
	private final SaveClueGOSessionAsMenuItemAction saveClueGOSessionAsMenuItemAction;
	private final JButton openClueGOSessionButton;
	private final JButton saveClueGOSessionButton;
	private MouseLabelListener mouseListener;
	private AddFunctionsToClueGONetworkMenuItemAction addFunctionsToClueGONetworkMenuItemAction;

	public static ClueGOCytoPanelImpl instance(ClueGOCyActivator cyActivator) throws ClueGOIOException {
		// The panel is built once. Later calls return the same object and ignore their cyActivator
		// argument.
		if (clueGOPanel == null) {
			try {
				// The first attempt passes false. Only a ClueGOIOException leads to the retry with
				// true below. Any other exception from this constructor leaves the method
				// uncaught.
				clueGOPanel = new ClueGOCytoPanelImpl(cyActivator, false);		
			} catch (ClueGOIOException ex) {
				ex.printStackTrace();
				try {
					System.out.println(ex.getMessage());
					// The first error is shown to the user before the retry, even if the retry
					// then succeeds.
					JOptionPane.showMessageDialog(cyActivator.getMyCytoscapeService(CySwingApplication.class).getJFrame(), ex.getMessage(), "IO Error:",
							JOptionPane.ERROR_MESSAGE);
					// Retry by reading the data from the JAR archive
					clueGOPanel = new ClueGOCytoPanelImpl(cyActivator, true);
				
				}catch (Exception ex1){
					ex1.printStackTrace();
					// Any failure during the retry, including one raised while showing the dialog,
					// is rethrown as a ClueGOIOException with the cause's message. clueGOPanel
					// then stays null, so the next call starts over with the first attempt.
					throw new ClueGOIOException("Cannot initialize ClueGOPlugin! Exception: "+ex1.getMessage());
				}
			}
		}
		return clueGOPanel;
	}
	
	@Override
	public void addCluePediaManager(CluePediaManager cluePediaManager, Dictionary<?, ?> dictionary) throws InterruptedException {
		if (cluePediaManager != null) {

			// With CluePedia the name is ClueGOProperties.CLUEGO, then "+", then the CluePedia tab
			// name.
			thisName = ClueGOProperties.CLUEGO + "+" + cluePediaManager.getTabName();

			cluePedialIsPresent = true;

			// The TreeMap passes the releases to updateTitledBorder ordered by application name.
			SortedMap<String, String> appMap = new TreeMap<>();
			appMap.put(ClueGOProperties.CLUEGO, ClueGOProperties.getInstance().getRelease());
			appMap.put(cluePediaManager.getTabName(), cluePediaManager.getRelease());	
			updateTitledBorder(appMap);
			
			// Every cluster input panel shows its node shape selector only while CluePedia is
			// present.
			for (int cnt : clueGOClusterInputPanelMap.keySet()) {
				this.clueGOClusterInputPanelMap.get(cnt).setVisibleNodeShapeComboBox(true);
			}

			// Repaint so the new border title and selector visibility show at once.
			thisPanel.repaint();

		} else {

			thisName = ClueGOProperties.CLUEGO;
			cluePedialIsPresent = false;

			SortedMap<String, String> appMap = new TreeMap<>();
			appMap.put(ClueGOProperties.CLUEGO, ClueGOProperties.getInstance().getRelease());
			updateTitledBorder(appMap);
			
			for (int cnt : clueGOClusterInputPanelMap.keySet()) {
				this.clueGOClusterInputPanelMap.get(cnt).setVisibleNodeShapeComboBox(false);

			}

			thisPanel.repaint();

		}
		
		// These steps run whether or not a manager was given. Gene-centred analysis stays enabled
		// and the CluePedia panel starts hidden in both cases.
		getGeneCenteredAnalysisRadioButton().setEnabled(true);
		getShowCluePediaOptionsButton().setVisible(true);
		getCluePediaPanel(null).setVisible(false);
		// The CluePedia gene threshold panel is shown only while the advanced options button is
		// selected.
		getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(getShowAdvancedOptionsButton().isSelected());
		// The evidence code checkbox follows the visibility of its label, so the two appear and
		// disappear together.
		getShowEvidenceCodeCheckBox().setVisible(getEvidenceCodeSelectionLabel().isVisible());
	}

	public void removeCluePediaManager(CluePediaManager cluePediaManager, Dictionary<?, ?> dictionary) {
		// Both arguments are ignored; removal is handled the same way for any manager by the
		// no-argument overload.
		removeCluePediaManager();
	}

	/**
	 * Menu action that always asks for a target file through a chooser, even when a session file
	 * is already known.
	 */
	private final class SaveClueGOSessionAsMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SaveClueGOSessionAsMenuItemAction() {
			// The label is built from ClueGOProperties.CLUEGO, so it follows the application name
			// constant.
			super("Save " + ClueGOProperties.CLUEGO + " Session As...", ClueGOProperties.SAVE_CLUEGO_FILE_ICON_16);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			saveSessionFileWithFileChooser();
		}
	}

	/*
	 * Renders update services with an availability icon.
	 */
	private class UpdateServiceComboBoxRenderer extends ClueGOJLabel implements ListCellRenderer<UpdateServiceVO> {

		/**
		 * Needed because the renderer inherits Serializable through its label superclass.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<? extends UpdateServiceVO> list, UpdateServiceVO value,
				int index, boolean isSelected, boolean cellHasFocus) {

			UpdateServiceVO updateServiceVO = (UpdateServiceVO) value;

			// Without opacity the label does not paint its background, and the selection colour
			// set below would not show.
			setOpaque(true);

			// The fields are set only for a non-null value. For null the same label is returned as
			// the last call left it.
			if (updateServiceVO != null) {

				setText(updateServiceVO.getLabel());

				// Availability is read again on each render, so the icon follows the current state
				// of the UpdateServiceVO.
				if (updateServiceVO.isAvailable()) {
					setIcon(ClueGOProperties.ONLINE_IMAGE_ICON);
				} else {
					setIcon(ClueGOProperties.NOTAVAILABLE_IMAGE_ICON);
				}

				setToolTipText(updateServiceVO.getToolTip());

				// A fixed colour marks the selected entry instead of the list's own selection
				// colours. Unselected entries always get a white background.
				if (isSelected) {
					setBackground(new Color(57,105,138));
				} else {
					setBackground(Color.WHITE);
				}

			}
			return this;
		}

	}

}
