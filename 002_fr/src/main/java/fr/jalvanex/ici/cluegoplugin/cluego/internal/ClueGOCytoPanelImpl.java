package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOFileDamagedIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoPredefinedTermIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismAllreadyAddedException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOSelectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.AppStoreChecker;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOHelpPane;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CHROMOSOMAL_LOCATONUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CLINVARHumanDiseasesUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.COMPLEXPORTALUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CORUM_FUNCAT_UpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.CORUM_GO_UpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.ENSEMBLUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.ENTREZGENEUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.GOUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.INTERPROUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGCompoundUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGHumanDiseasesUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.KEGGUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.REACTOMEUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.UNIPROTUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.updateservices.WIKIPATHWAYSUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.CytoscapeLayout;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.CytoscapeYFilesLayout;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOClusterInputPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGODataSourcesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEditOrganismPropertiesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEvidenceCodeSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOLayoutPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOProgressBarAdapter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSessionFileChooser;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOSliderPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.OpenClueGOSessionTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.SaveClueGOSessionTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.VisualLexicon;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.ZipException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * Settings panel docked in Cytoscape, and its own listener for actions, property and state
 * changes, list selections and network view add/destroy events. instance() keeps a single shared
 * panel in clueGOPanel.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class ClueGOCytoPanelImpl extends JScrollPane
		implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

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

	public CyApplicationManager getApplicationManager() {
		return applicationManager;
	}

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

			UpdateServiceVO updateServiceVO = value;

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

	/**
	 * Reverts the panel to plain ClueGO. The title lists only ClueGO, the node-shape choice is
	 * hidden in every cluster panel, and the CluePedia menu registration flags are cleared.
	 */
	public void removeCluePediaManager() {
		SortedMap<String, String> appMap = new TreeMap<String, String>();
		appMap.put(ClueGOProperties.CLUEGO, ClueGOProperties.getInstance().getRelease());
		updateTitledBorder(appMap);
		// An empty panel map makes this loop a no-op.
		for (int cnt : clueGOClusterInputPanelMap.keySet()) {			
			clueGOClusterInputPanelMap.get(cnt).setVisibleNodeShapeComboBox(false);
		}			
		this.thisName = ClueGOProperties.CLUEGO;
		this.cluePedialIsPresent = false;
		this.thisPanel.repaint();

		getShowCluePediaOptionsButton().setVisible(false);
		getGeneCenteredAnalysisRadioButton().setEnabled(false);
		try {
			getCluePediaPanel(null).setVisible(true);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(false);
		getShowEvidenceCodeCheckBox().setVisible(false);
		
		ClueGOProperties.getInstance().setCluePediaNodeMenuItemRegistered(false);
		ClueGOProperties.getInstance().setCluePediaEdgeMenuItemRegistered(false);
		ClueGOProperties.getInstance().setCluePediaNetworkMenuItemRegistered(false);
	}

	private ClueGOCytoPanelImpl(final ClueGOCyActivator cyActivator, final boolean readFromJARArchive) throws ClueGOIOException {
		super();

		this.cyActivator = cyActivator;

		// Listeners are registered before the services and maps below are assigned, so events
		// arriving during construction see those fields still null.
		cyActivator.registerMyListener(this, NetworkViewAddedListener.class);
		cyActivator.registerMyListener(this, NetworkViewDestroyedListener.class);

		this.applicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
		this.cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
		this.taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);

		this.cerebralMap = new HashMap<Long, Cerebral>();
		this.ontologyStore = new TreeMap<String, SortedMap<String, ClueGOOntologyTermVO>>();

		
		// The gene identifier maps start null, unlike the edge maps below, which start empty.
		// Readers must handle null until they are assigned.
		this.currentGeneIdentifierMap = null;
		this.referenceGeneMap = null;
		this.geneSymbolMap = null;
		this.geneTypeMap = null;
		this.geneAliaseMap = null;
		this.ensemblGeneMap = null;
		this.proteinIDsMap = null;
		this.additionalEdgesMap = new TreeMap<String, SortedMap<String, SortedMap<String, SortedMap<String, String[]>>>>();
		this.edgeDataHeaderInfoLocationMap = new TreeMap<String, SortedMap<String, HashMap<String, Number>>>();

		this.readFromJARArchive = readFromJARArchive;

		this.initErrorMessage = null;

		this.clueGONetworkMap = new TreeMap<Long, ClueGONetwork>();
		
		getClueGOFreeMemoryBar().setChangeColorAt(true);
		// Percentage of the heap still available, measured against the maximum heap rather than
		// the currently reserved one, and rounded down. Example: max 1000 MB, total 400 MB, free
		// 100 MB gives used 300 MB, available 700 MB, so 70.
		getClueGOFreeMemoryBar().set((int) Math
				.floor(((double) (Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime
						.getRuntime().freeMemory()))) / ((double) Runtime.getRuntime().maxMemory()) * 100.));
		MemoryStats.getInstance(getClueGOFreeMemoryBar());

		this.openClueGOSessionMenuItemAction = new OpenClueGOSessionMenuItemAction();
		this.saveClueGOSessionMenuItemAction = new SaveClueGOSessionMenuItemAction();
		this.saveClueGOSessionAsMenuItemAction = new SaveClueGOSessionAsMenuItemAction();
		
		this.openClueGOSessionMenuItem = new JMenuItem(openClueGOSessionMenuItemAction);
		this.saveClueGOSessionMenuItem = new JMenuItem(saveClueGOSessionMenuItemAction);
		this.saveClueGOSessionAsMenuItem = new JMenuItem(saveClueGOSessionAsMenuItemAction);

		this.openClueGOSessionButton = new JButton(ClueGOProperties.OPEN_CLUEGO_FILE_ICON);
		openClueGOSessionButton.setBorderPainted(false);
		openClueGOSessionButton.setRolloverEnabled(true);
		openClueGOSessionButton.setHideActionText(true);
		// The actions are attached as plain listeners, so these buttons keep their own icon and
		// tooltip instead of the action's name.
		openClueGOSessionButton.addActionListener(openClueGOSessionMenuItemAction);
		openClueGOSessionButton.setToolTipText("Open ClueGO Session");

		this.saveClueGOSessionButton = new JButton(ClueGOProperties.SAVE_CLUEGO_FILE_ICON);
		saveClueGOSessionButton.setBorderPainted(false);
		saveClueGOSessionButton.setRolloverEnabled(true);
		saveClueGOSessionButton.setHideActionText(true);
		saveClueGOSessionButton.addActionListener(saveClueGOSessionMenuItemAction);
		saveClueGOSessionButton.setToolTipText("Save ClueGO Session");

		
		
		// Construction fails with ClueGOIOException only if some step above has set
		// initErrorMessage, because it was reset to null earlier.
		if (initErrorMessage != null) {
			throw new ClueGOIOException(initErrorMessage);
		}
	}

	@SuppressWarnings("unchecked")
	private void extendVisualOptions(final ClueGOCyActivator cyActivator) {
		// Extend the field of visual properties
		try {
			final RenderingEngineManager renderingEngineManager = cyActivator.getMyCytoscapeService(RenderingEngineManager.class);
			VisualLexicon vilex = renderingEngineManager.getDefaultVisualLexicon();
			
			// A sorted set, so names are added in alphabetical order and duplicates are ignored.
			final SortedSet<String> additionalLineTypes = new TreeSet<String>();
			additionalLineTypes.add("VERTICAL_SLASH");
			additionalLineTypes.add("FORWARD_SLASH");
			additionalLineTypes.add("BACKWARD_SLASH");
			additionalLineTypes.add("PARALLEL_LINES");
			additionalLineTypes.add("CONTIGUOUS_ARROW");
			additionalLineTypes.add("SEPARATE_ARROW");
			additionalLineTypes.add("SINEWAVE");
			additionalLineTypes.add("ZIGZAG");
			
			additionalLineTypes.add("MARQUEE_DASH");
			additionalLineTypes.add("MARQUEE_EQUAL");
			additionalLineTypes.add("MARQUEE_DASH_DOT");

			// Scans every visual property for the one displayed as "Edge Line Type" and assumes it
			// is a LineTypeVisualProperty. Parsed values are keyed by their display name, so equal
			// display names overwrite each other.
			for (VisualProperty<?> viprop : vilex.getAllVisualProperties()) {
				if (viprop.getDisplayName().equals("Edge Line Type")) {					
					for (String name : additionalLineTypes) {
						ClueGOProperties.LINE_TYPES.put(
							((LineTypeVisualProperty)viprop).parseSerializableString(name).getDisplayName(), 
							((LineTypeVisualProperty)viprop).parseSerializableString(name));	
				    }				
				}
	        }
			
			final SortedSet<String> additionalNodeShapes = new TreeSet<String>();
			additionalNodeShapes.add("VEE");

			for (VisualProperty<?> viprop : vilex.getAllVisualProperties()) {
				if (viprop.getDisplayName().equals("Node Shape")) {					
					for (String name : additionalNodeShapes) {
						ClueGOProperties.NODE_SHAPES.put(
							((NodeShapeVisualProperty)viprop).parseSerializableString(name).getDisplayName(), 
							((NodeShapeVisualProperty)viprop).parseSerializableString(name));	
				    }				
				}
	        }
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports progress from 0.3 to 0.6, continuing the 0.1 and 0.2 set by initClueGOFiles. With a
	 * null monitor, no pauses or messages happen and only the maps are read.
	 */
	private void initMaps(final SplashScreenTaskMonitor taskMonitor) throws ClueGOFileDamagedIOException,
			IOException, ClueGOInteruptException, InterruptedException {
		
		if (taskMonitor != null) 
			taskMonitor.setTitle("Initialize ClueGO maps");
		if (taskMonitor != null) 
			Thread.sleep(100);
		if (taskMonitor != null) 
			taskMonitor.setStatusMessage("Initialize Organisms");
		if (taskMonitor != null) 
			Thread.sleep(100);
			
		// The organism map is read first because each of the three location readers below takes it
		// as input.
		this.organismMap = UpdateClueGOFiles.readOrganismMap(readFromJARArchive);
		if (taskMonitor != null) 
			taskMonitor.setProgress(.3);
		this.organismAdditionalEdgesLocationMap = ClueGOFileIO
				.readOrganismAdditionalEdgesLocationMap(organismMap, readFromJARArchive);
		if (taskMonitor != null) 
			taskMonitor.setProgress(.4);

		this.organismDirectoryLocationMap = ClueGOFileIO.readOrganismIdentifierLocationMap(organismMap, readFromJARArchive);
		if (taskMonitor != null) 
			taskMonitor.setProgress(.5);

		if (taskMonitor != null) 
			taskMonitor.setStatusMessage("Initialize Ontologies");
		if (taskMonitor != null) 
			Thread.sleep(100);
			
		this.organismOntologyLocationMap = ClueGOFileIO.readOrganismOntologyLocationMap(organismMap,
				readFromJARArchive);
		
		if (taskMonitor != null) 
			taskMonitor.setProgress(.6);
	}

	private void initClueGOFiles(final SplashScreenTaskMonitor taskMonitor) throws ClueGOInteruptException,ClueGOIOException {
		
		try {

			String sampleFile1Location = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
					+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
					+ ClueGOProperties.getInstance().getSampleFile1();
			String sampleFile2Location = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
					+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator
					+ ClueGOProperties.getInstance().getSampleFile2();
			
			File newFile = new File(sampleFile1Location);
			// Whether the first sample file exists decides if the splash shows the
			// first-initialization title.
			if (!newFile.exists()) {
				if (taskMonitor != null) 
					taskMonitor.setTitle("First initialization of ClueGO");
			}else {
				if (taskMonitor != null) 
					taskMonitor.setTitle("Initialization of ClueGO");	
			}
			if (taskMonitor != null) 
				taskMonitor.setStatusMessage("ClueGO files");
			// This pause runs even without a monitor, unlike the guarded pauses in initMaps.
			Thread.sleep(200);

			try {
				if (taskMonitor != null) 
					taskMonitor.setStatusMessage("Write Example Files to ClueGOFiles directory");
				Thread.sleep(150);

				ClueGOFileIO.copySourceFilesFromJarToLocalFileSystem(ClueGOProperties.getInstance()
						.getSampleFileDirectory(), ClueGOProperties.getInstance().getFileSourcePath()
						+ File.separator + ClueGOProperties.getInstance().getSampleFileDirectory(), false);
				if (taskMonitor != null) 
					taskMonitor.setProgress(.1);

				if (taskMonitor != null) 
					taskMonitor.setStatusMessage("Write Source Files to ClueGOFiles directory");
				Thread.sleep(150);
				
				ClueGOFileIO.copySourceFilesFromJarToLocalFileSystem("", ClueGOProperties.ROOT_PATH_LICENSE, true);	
				ClueGOFileIO.copySourceFileFromJarToLocalFileSystem("", "ensembl-mart-mirrors.txt", ClueGOProperties.getInstance().getFileSourcePath(), false);
				
				ClueGOFileIO.copySourceFilesFromJarToLocalFileSystem(ClueGOProperties.getInstance().getJarSourcePath(),
						ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath(), false);				
				
				if (taskMonitor != null) 
					taskMonitor.setProgress(.2);
			} catch (IOException ioex) {
				System.err.println("No Rights to Write to File System: '"
						+ ClueGOProperties.getInstance().getFileSavingPath() + File.separator
						+ ClueGOProperties.getInstance().getSampleFileDirectory() + "'");
				// A bare Exception has a null message, so the outer handler turns it into the
				// general-error ClueGOInteruptException rather than the write-rights
				// ClueGOIOException.
				throw new Exception();
			}
			
			// The sample directory becomes the opening path only after all copies above have
			// succeeded.
			ClueGOProperties.getInstance().setFileOpeningPath(
					ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getSampleFileDirectory());
			
			ClueGOProperties.getInstance().setFileWithIdsToCompare(sampleFile2Location);

		} catch (ZipException ex) {
			throw new ClueGOIOException(
					"A zip file in your plugin is corrupted! Please download the plugin again!");

		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex.getMessage() == null) {
				throw new ClueGOInteruptException(
						"A General Error Occured! There is probably a problem with your ClueGO Source files."
								+ "\nTry first to move/delete the ClueGOSourceFiles folder in the"
								+ "\nClueGOConfiguration/"
								+ ClueGOProperties.getInstance().getRelease()
								+ " folder and restart ClueGO."
								+ "\nOtherwise try to download ClueGO-Plugin again and retry. If this also doesn't work then please Contact the Authors!");
			} else {
				throw new ClueGOIOException(
						"No Rights to Write to Filesystem: '"
								+ ClueGOProperties.getInstance().getFileSavingPath() + File.separator
								+ ClueGOProperties.getInstance().getSampleFileDirectory() + "'! Will use the jar file content!");
			}
		}
	}

	/**
	 * Builds the title on a new thread on every call. Keys come in sorted order, so {ClueGO: "a",
	 * CluePedia: "b"} becomes "ClueGO a + CluePedia b", each followed by its release-check suffix.
	 */
	private void updateTitledBorder(final SortedMap<String, String> appMap) {
		Thread titleBorderThread = new Thread() {
			public void run() {
				String borderTitle = "";
				int cnt = 0;
				
				boolean newAppAvailable = false;
				for (String app : appMap.keySet()) {
					
					String newAppAvailableString = AppStoreChecker.CHECK_FOR_NEW_RELEASE(app, appMap.get(app));
					// An empty suffix means no newer release. Any non-empty suffix turns the whole
					// title red. A null result would throw here.
					if (newAppAvailable == false && !newAppAvailableString.equals(""))
						newAppAvailable = true;					
					
					if (cnt == 0) {
						borderTitle += app + " " + appMap.get(app) + newAppAvailableString;
					}else {
						borderTitle += " + " + app + " " + appMap.get(app) + newAppAvailableString;
					}
					cnt++;
				}
				
				thisTitledBorder.setTitle(borderTitle);

				if (newAppAvailable) {
					thisTitledBorder.setTitleColor(Color.RED);	
				}else {
					thisTitledBorder.setTitleColor(Color.darkGray);					
				}
				updateUI();
			}
		};

		titleBorderThread.start();
	}

	/**
	 * Builds the scrollable ClueGO panel and reports progress from 0.7 to 0.8. The task monitor
	 * may be null, and every use of it is guarded.
	 */
	private void initComponents(final SplashScreenTaskMonitor taskMonitor) throws ClueGOInteruptException {

		try{
			if(taskMonitor != null)
				taskMonitor.setTitle("Initialize ClueGO components");
			
			if(taskMonitor != null)
				taskMonitor.setStatusMessage("ClueGO Panel");
			
			// Pauses 500 ms. An interrupt during the pause ends in the catch below and becomes a
			// ClueGOInteruptException.
			Thread.sleep((int) (0.5 * 1000));
			
			mouseListener = new MouseLabelListener();
			
			thisPanel = new ClueGOJPanel();
			thisPanel.setName(getTitle());
			thisPanel.setAutoscrolls(false);
	
			createListPopupMenu();
	
			clueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterInputPanel>();
	
			// Keys run from 1 to the maximum cluster number inclusive; a maximum of 4 gives panels
			// 1, 2, 3 and 4.
			for (int cnt = 1; cnt < ClueGOProperties.getInstance().getMaxClusterNumber() + 1; cnt++)
				clueGOClusterInputPanelMap.put(cnt, new ClueGOClusterInputPanelImpl(cnt, this));
	
			// In TitledBorder, 3 and 3 are RIGHT justification and BELOW_TOP position.
			thisTitledBorder = javax.swing.BorderFactory.createTitledBorder(null,
					ClueGOProperties.CLUEGO + " " + ClueGOProperties.getInstance().getRelease(), 3, 3, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray);
	
			thisPanel.setBorder(thisTitledBorder);
	
			CluePediaManager cluePediaManager = cyActivator.getMyCytoscapeService(CluePediaManager.class);
			// The CluePedia service may be absent, and a null lookup takes the remove branch.
			if(cluePediaManager != null)
			{
				this.addCluePediaManager(cluePediaManager, null);
			}
			else
			{
				this.removeCluePediaManager(cluePediaManager, null);
			}
	
			GroupLayout layout = new GroupLayout(thisPanel);
	
			thisPanel.setLayout(layout);
	
			// GroupLayout needs every component in both the horizontal and the vertical group, so
			// each getter must return the same instance on both calls.
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(getCluePediaPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getAnalysisModePanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getLoadDataPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getComparisonViewSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getClueGOSettingsPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getProgressLabelPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getPreferredLayoutPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getStartClueGOAnalysisPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getClueGOFreeMemoryPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
	
			if(taskMonitor != null)
				taskMonitor.setProgress(0.7);
			
			// The order of this sequential group sets the top-to-bottom order. Only the settings
			// panel can grow past its preferred height, and the free-memory panel is fixed at 65
			// pixels.
			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
					layout.createSequentialGroup()
					.addComponent(getAnalysisModePanel(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getCluePediaPanel(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getLoadDataPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getComparisonViewSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getClueGOSettingsPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getProgressLabelPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getPreferredLayoutPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getStartClueGOAnalysisPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getClueGOFreeMemoryPanel(), 65, 65, 65)));
	
	
			this.setViewportView(thisPanel);
	
			if(taskMonitor != null)
				taskMonitor.setProgress(0.8);
			
		}
		catch (Exception ex){
			ex.printStackTrace();
			throw new ClueGOInteruptException("Probably some source files got damaged during an update and can not be removed automatically.\n" +
					"Please verify your " + ClueGOProperties.getInstance().getRootPathVersion() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() +   getCurrentOrganism().getNameInFolder() + 
					" directory\nor remove it and restart ClueGO!\n" +
					"If is still does not work please contact the autors!");
		}
	}

	public int getNumberOfVisibleInputPanels()
	{
		return numberOfVisibleInputPanels;
	}

	// Reloads the organism source files in a background thread while the refresh label spins
	private void refreshOrganisms()
	{
	    Thread updateThread = new Thread() {
			public void run() {
				Timer timer = ClueGOSwingUtils.getRefreshTimer(getRefreshOrganismsLabel(), 500); 
				try{
					timer.start();
					// initMaps must run first, because the ontology and identifier lists read
					// organismMap.
					initMaps(null);
					updateOntologySelectionList(false);
					updateIdentifierSelectionList(getCurrentOrganism());
					// The extra info maps are loaded only when CluePedia is present.
					if(cluePedialIsPresent)
					{
						initCerebralInfoMaps(getCurrentOrganism());
					}
					updateOrganismComboBox(getCurrentOrganism().getName());
		        	updateServiceComboBoxModel();
				}
				catch (Exception ex){
					// The timer is stopped here and again after the catch. Stopping a stopped
					// Swing Timer does nothing, so the second call is harmless.
					timer.stop();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
							+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/" + 
							getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
							"Error:",JOptionPane.ERROR_MESSAGE);
				}
				timer.stop();
				// The refresh icon is set back after the spinning timer has stopped.
				getRefreshOrganismsLabel().setIcon(ClueGOProperties.REFRESH_ICON);
			}
	    };  
	    updateThread.start();
		
	}

	@Override
	public void updateOntologySelectionList(boolean updateTableModel) throws Exception, IOException {
		// The ontology map is always reread; the table is refreshed only when asked, and
		// refreshOrganisms asks not to.
		organismOntologyLocationMap = ClueGOFileIO.readOrganismOntologyLocationMap(organismMap, readFromJARArchive);

		if (updateTableModel) {
			ontologySourceSelectionTable.updateTableModel(organismOntologyLocationMap, (OrganismVO) organismComboBox.getSelectedItem());
			ontologySourceSelectionTable.validate();
		}

	}

	private void updateIdentifierSelectionList(OrganismVO selectedOrganism) throws Exception, IOException {

		organismDirectoryLocationMap = ClueGOFileIO.readOrganismIdentifierLocationMap(organismMap, readFromJARArchive);

		DefaultComboBoxModel<String> geneIdentifierSourceSelectionBoxModel = new DefaultComboBoxModel<String>();
		// "# Automatic #" is always entry 0, and the identifiers follow in the sorted key order of
		// the map.
		geneIdentifierSourceSelectionBoxModel.addElement("# Automatic #");

		// The selected organism must have an entry in organismDirectoryLocationMap, because get
		// returns null for an unknown name.
		Set<String> geneIdentifiers = organismDirectoryLocationMap.get(selectedOrganism.getName()).keySet();
		Iterator<String> iterator = geneIdentifiers.iterator();

		while (iterator.hasNext()) {
			String geneIdentifier = iterator.next();

			geneIdentifierSourceSelectionBoxModel.addElement(geneIdentifier);
		}

		supportedGeneIdentifierComboBox.setModel(geneIdentifierSourceSelectionBoxModel);
		supportedGeneIdentifierComboBox.validate();
	}

	// Lets the user pick example files, additional files or new organisms and downloads them in a background thread
	private void download() {
		// Inside the anonymous Thread below, this would mean the thread, so the panel is captured
		// here for the dialog.
		final ClueGOCyPanelManager clueGOPanelManager = this;
	    Thread downloadLatestFilesThread = new Thread() {
	        public void run() {
	        	try{
	        		
		        	// The download controls stay disabled until the cleanup after the try, so a
		        	// second download cannot start while this one runs.
		        	getDownloadButton().setEnabled(false);
		        	getDownloadExampleFilesRadioButton().setEnabled(false);
		        	getDownloadAdditionalFilesRadioButton().setEnabled(false);
		        	getDownloadNewOrganismsRadioButton().setEnabled(false);
		        	
					String inputUrlString;
					String outputPath;
					String title;
					// The radio buttons choose the source: example files, additional files for the
					// current organism, or new organisms. The last branch is taken when neither of
					// the first two is selected.
					if(getDownloadExampleFilesRadioButton().isSelected())
					{
						inputUrlString = ClueGOProperties.getInstance().getSampleFilesRepository() + "/";
						outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator;
						title = "Choose example files to download:";
					}
					else
					{
						if(getDownloadAdditionalFilesRadioButton().isSelected())
						{
							inputUrlString = ClueGOProperties.getInstance().getAdditionalFilesRepository() + "/" + ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName() + "/";
							outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator 
									+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName() + File.separator;
							title = "For other annotation and/or ontology files please contact us.";
						}
						else
						{
							inputUrlString = ClueGOProperties.getInstance().getNewOrganismsRepository() + "/";
							outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator;
							title = "If you have questions please contact us at support@mail.example:";
						}
					}
					
					// Only the new-organism dialog gets no progress bar; the file types report
					// progress through the shared download bar.
					DownloadNewFilesDialog downloadNewFilesDialog = new DownloadNewFilesDialog(clueGOPanelManager, inputUrlString, outputPath,
							(getDownloadNewOrganismsRadioButton().isSelected() ? DownloadNewFilesDialog.TYPE_ORGANISMS : DownloadNewFilesDialog.TYPE_FILES),
					    		title, (getDownloadNewOrganismsRadioButton().isSelected() ? null : getClueGODownloadProgressBar()));
					
	        		if(downloadNewFilesDialog.isOk())
	        		{
	        			downloadProgressBorder.setTitle("Update/Download New ClueGO Files");
	        			getClueGODownloadProgressBar().setVisible(true);
			        	if(getDownloadNewOrganismsRadioButton().isSelected())
			        	{
			        		ClueGOFileIO.downloadNewOrganism(inputUrlString, downloadNewFilesDialog.getSelectedTableRows(), outputPath, getClueGODownloadProgressBar());
					        try{
								initMaps(null);
								updateOntologySelectionList(false);
								updateIdentifierSelectionList(getCurrentOrganism());
								// The combo box switches to the first organism the user picked, so
								// the lists refreshed above have to match it.
								updateOrganismComboBox(downloadNewFilesDialog.getSelectedTableRows().first());
					        	updateServiceComboBoxModel();
							}
							catch (Exception ex){
								ex.printStackTrace();
								JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
										+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() +  "/ClueGOSourceFiles/" + 
										getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
										"Error:",JOptionPane.ERROR_MESSAGE);
							}
			        	}
			        	else
			        	{
			        		ClueGOFileIO.downloadRepositoryFiles(ClueGOProperties.CLUEGO, inputUrlString, downloadNewFilesDialog.getSelectedTableRows(), outputPath, getClueGODownloadProgressBar());
			        		try{
								initMaps(null);
								// Files for the current organism may add ontologies, so the table
								// model is rebuilt here; the organism branch passes false and
								// refreshes the combo box instead.
								updateOntologySelectionList(true);
								updateIdentifierSelectionList(getCurrentOrganism());
							}
							catch (Exception ex){
								ex.printStackTrace();
								JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
										+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() +  "/ClueGOSourceFiles/" + 
										getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
										"Error:",JOptionPane.ERROR_MESSAGE);
							}
			        	}
	        		}
	        	}
				catch(SocketTimeoutException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"The download web site seems to be offline. Please try later again! "
							,ex.getMessage() + " Exception", JOptionPane.INFORMATION_MESSAGE);
				}
				catch(NoSuchElementException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! No file to download was selected!"
							,ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
				}
	  		    catch(NoRouteToHostException ex)
				{
					// NoRouteToHostException is a SocketException, so this handler has to stay
					// ahead of the SocketException one or the code will not compile.
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! " + ex.getMessage() + " available!. Please contact authors.", ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch(FileNotFoundException ex)
	  		    {
	        		ex.printStackTrace();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! The file " + ex.getMessage() + " could not be found on the server. Please contact authors.", "File not found Exception", JOptionPane.INFORMATION_MESSAGE);
	  		    }
	        	catch(UnknownHostException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! Either your internet connection is down or the host " + ex.getMessage() + " is not known.\n"
																									  + "Please connect to the internet or check the cluePedia.props in you plugin or contact authors.",
																									  "Host not found Exception",JOptionPane.INFORMATION_MESSAGE);
				}
				catch(SocketException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! Your internet connection is down. Please connect to the internet to use the download options!", "Socket not found Exception",JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch(OutOfMemoryError ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\"," +
																				 "\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!", ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch (Exception ex){
	        		ex.printStackTrace();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"An unexpected Error occured!", ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				}
   	    		// Runs after the try and any caught exception, so the progress bar is cleared and
   	    		// the download controls come back for the next attempt.
   	    		getClueGODownloadProgressBar().set(0.0);
   	    		getClueGODownloadProgressBar().reset();
	    		getDownloadButton().setEnabled(true);
	    		getDownloadExampleFilesRadioButton().setEnabled(true);
	    		getDownloadAdditionalFilesRadioButton().setEnabled(true);
	    		getDownloadNewOrganismsRadioButton().setEnabled(true);
	    		// The download options are checked again, since the files on disk may have
	    		// changed.
	    		checkFilesToDownload();
	        }
	    };  
	    downloadLatestFilesThread.start();
	}

	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();

		// Runs when the refresh organisms button is clicked.
		if (e.getSource().equals(this.refreshOrganismsLabel)) {
			refreshOrganisms();
		}

		// The download section is expanded first if it is collapsed. doClick goes through this
		// same handler, which swaps the icon and shows the panel, and the "new organisms" mode is
		// then chosen before the download starts.
		if (e.getSource().equals(this.downloadOrganismsLabel)) {
			if (!this.getShowDownloadOptionsButton().isSelected()) {
				this.getShowDownloadOptionsButton().doClick();
			}
			this.getDownloadNewOrganismsRadioButton().setSelected(true);
			this.download();
		}

		if (e.getSource().equals(this.createOrganismsLabel)) {
			// The dialog returns the index of the chosen option: 0 Cancel, 1 Custom Data, 2
			// UniProt, 3 GOA. Closing the window returns -1, which matches no branch.
			final String[] options = { "Cancel", "+ Custom Data", "+ UniProt", "+ GOA" };
			try {
				final int x = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganisms.html"), "Create a new Organism",
						JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[3]);

				// GOA creates an organism directly with false. UniProt and Custom Data both pass
				// true, but only after a second dialog. In that dialog, index 1 is the confirm
				// button.
				if (x == 3) {
					this.createNewOrganism(false);
					System.out.println("Create organism");
				} else if (x == 2) {
					final int y = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganismUniProt.html"),
							"Create a new UniProt Organism", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { options[0], options[2] }, options[2]);
					if (y == 1) {
						this.createNewOrganism(true);
					}
				} else if (x == 1) {
					final int y = JOptionPane.showOptionDialog(null, new ClueGOHelpPane("AddOrganismCustomData.html"),
							"Create a new Custom Data Organism", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { options[0], options[1] }, options[1]);
					if (y == 1) {
						this.createNewOrganism(true);
					}
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

		// Same pattern as the organism download, but in additional-files mode.
		if (e.getSource().equals(this.getDownloadDataLabel()) || e.getSource().equals(this.getDownloadOntologyLabel())) {
			if (!this.getShowDownloadOptionsButton().isSelected()) {
				this.getShowDownloadOptionsButton().doClick();
			}
			this.getDownloadAdditionalFilesRadioButton().setSelected(true);
			this.download();
		}

		if (e.getSource().equals(this.getEditOrganismButton())) {
			new ClueGOEditOrganismPropertiesDialog(this.cySwingApplication, this.getCurrentOrganism());
		}

		if (e.getSource().equals(this.getDownloadAvailableLabel())) {

			new ClueGODataSourcesDialog().display();
		}

		// The button text holds the update state. "Update" starts the thread, "Cancel" requests a
		// stop, and "Canceling..." (disabled) waits for the thread to finish. The literals here
		// and in the thread must stay identical.
		if (source.equals(this.getUpdateGOButton())) {

			if (this.getUpdateGOButton().getText().equals("Update")) {

				final ClueGOUpdateProgressListener updateListener = new ClueGOProgressBarAdapter(this.getClueGOUpdateProgressBar(),
						this.updateProgressBorder, this.getClueGOUpdateProgressPanel());

				// Taken before the thread starts, so the reload after the update uses the organism
				// that was selected at start. The error dialogs read the current organism again.
				final OrganismVO selectedOrganism = this.getCurrentOrganism();

				final Thread updateGOThread = new Thread() {
					@Override
					public void run() {
						try {
							ClueGOCytoPanelImpl.this.getUpdateGOButton().setText("Cancel");
							ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().setEnabled(false);
							((UpdateServiceVO) ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().getSelectedItem())
									.startUpdate(updateListener);
						} catch (final OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Pleaso close some analyses or edge files!", "Out of memory Error:",
									JOptionPane.ERROR_MESSAGE);
						} catch (final ClueGONoIdentifierFoundException ex) {
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"No gene identifier could be found with your selection: "
											+ ClueGOProperties.getInstance().getAccessionID(),
									"Gene Identifier missing:", JOptionPane.INFORMATION_MESSAGE);
						} catch (final SymolIDNotFoundException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(), ex.getMessage(),
									"IOError:", JOptionPane.ERROR_MESSAGE);
						} catch (final IOException ex) {
							ex.printStackTrace();
							JOptionPane
									.showMessageDialog(
											ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
											"Internet connection seems to be interrupted or the link has changed: " + ex.getMessage()
													+ "\n"
													+ "Check in the *.properties file in the /your_home_folder/ClueGOConfiguration/"
													+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
													+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/  folder!",
											"IOError:", JOptionPane.ERROR_MESSAGE);
						} catch (final Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:", JOptionPane.ERROR_MESSAGE);
						}

						// The maps and lists are reloaded whether or not the update succeeded or
						// was cancelled, so the panel shows what is actually on disk.
						try {

							ClueGOCytoPanelImpl.this.initMaps(null);
							ClueGOCytoPanelImpl.this.updateOntologySelectionList(false);
							ClueGOCytoPanelImpl.this.updateIdentifierSelectionList(selectedOrganism);
							ClueGOCytoPanelImpl.this.updateOrganismComboBox(selectedOrganism.getName());
							if (ClueGOCytoPanelImpl.this.cluePedialIsPresent) {
								ClueGOCytoPanelImpl.this.initCerebralInfoMaps(selectedOrganism);
							}
						} catch (final Exception ex) {
							JOptionPane
									.showMessageDialog(
											ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
											"It seems some files have been damaged after the update.\nPlease clean them from the /your_home_folder/ClueGOConfiguration/"
													+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
													+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/ folder: "
													+ ex.getMessage(), "Error:", JOptionPane.ERROR_MESSAGE);
						}

						// This reset always runs at the end, so the button returns to "Update" and
						// re-enabled after success, failure or cancel.
						updateListener.setUpdateProgress(0);
						ClueGOCytoPanelImpl.this.getClueGOUpdateProgressBar().reset();
						ClueGOCytoPanelImpl.this.updateProgressBorder.setTitle("ClueGO Update");
						ClueGOCytoPanelImpl.this.getClueGOUpdateProgressPanel().repaint();
						ClueGOCytoPanelImpl.this.getUpdateServiceComboBox().setEnabled(true);
						ClueGOCytoPanelImpl.this.getUpdateGOButton().setEnabled(true);
						ClueGOCytoPanelImpl.this.getUpdateGOButton().setText("Update");
					}
				};
				updateGOThread.start();
			} else if (this.getUpdateGOButton().getText().equals("Cancel")) {
				// Cancel only raises the stop flag on the progress bar. The update thread restores
				// the button once it returns.
				this.getUpdateGOButton().setText("Canceling...");
				this.getUpdateGOButton().setEnabled(false);
				this.getClueGOUpdateProgressBar().setStop(true);
			}
		}

		if (source.equals(this.getDownloadButton())) {
			this.download();
		}

		if (source.equals(this.getAddAllInitialGenesCheckBox())) {
			this.properties.setAddAllInitialGenes(this.getAddAllInitialGenesCheckBox().isSelected());
		}

		if (source.equals(this.getShowComparisonGroupRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			// The style type is stored globally even without a network, so later networks use it.
			// It is applied immediately only when a current ClueGO network exists.
			ClueGOProperties.getInstance().setVisualStyleType("ShowGroupDifference");

			if (currentNetwork != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowGroupDifference");
			}

		} else if (source.equals(this.getShowComparisonDifferenceRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			ClueGOProperties.getInstance().setVisualStyleType("ShowClusterDifference");

			if (this.getCurrentClueGONetwork() != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowClusterDifference");
			}

		} else if (source.equals(this.getShowComparisonSignificanceRadioButton())) {

			final ClueGONetwork currentNetwork = this.getCurrentClueGONetwork();

			ClueGOProperties.getInstance().setVisualStyleType("ShowSignificanceDifference");

			if (currentNetwork != null && this.clueGONetworkMap.size() > 0) {
				currentNetwork.changeVisualStyleType("ShowSignificanceDifference");
			}
		}

		if (source.equals(this.getFixColoringRadioButton())) {
			ClueGOProperties.getInstance().setUseRandomColors(false);
		}

		if (source.equals(this.getRandomColoringRadioButton())) {
			ClueGOProperties.getInstance().setUseRandomColors(true);
		}

		// The layout settings panel is shown only while the ClueGO layout is the selected one.
		if (source.equals(this.getSelectPreferredLayoutComboBox())) {
			this.getClueGOLayoutPanel().setVisible(
					this.getSelectPreferredLayoutComboBox().getSelectedItem().equals(this.getClueGOLayoutPanel().getClueGOLayout()));
		}

		if (source.equals(this.getGetCluePediaButton())) {
			try {
				final URL inputUrl = new URL(ClueGOProperties.getInstance().getCluePediaCytoscapeWebSite());
				final URLConnection con = inputUrl.openConnection();
				// Defaults to found, so a response without any matching header opens the remote
				// site. If the connection throws, only the message is printed and no browser
				// opens.
				boolean pageFound = true;

				// Falls back to the local web site when a response header reports the page as missing
				final Iterator iterator = con.getHeaderFields().keySet().iterator();
				while (iterator.hasNext()) {
					final String key = (String) iterator.next();

					final Iterator iterator3 = con.getHeaderFields().get(key).iterator();
					while (iterator3.hasNext()) {

						final String entry = (String) iterator3.next();
						if (entry.contains("404 NOT FOUND")) {
							pageFound = false;
							// This break leaves only the inner loop. The remaining header keys are
							// still scanned, but pageFound can no longer become true.
							break;
						}
					}
				}

				if (pageFound) {
					Desktop.getDesktop().browse(new URI(ClueGOProperties.getInstance().getCluePediaCytoscapeWebSite()));
				} else {
					Desktop.getDesktop().browse(new URI(ClueGOProperties.getInstance().getCluePediaLocalWebSite()));
				}
			} catch (final Exception ex) {
				System.err.println(ex.getMessage());
			}
		}

		/***********************************************************************************************************************/
		/************************************** Update Panel *****************************************************************/

		if (source.equals(this.getUpdateServiceComboBox())) {
			// Update is possible only for a service that reports itself available.
			this.getUpdateGOButton().setEnabled(((UpdateServiceVO) this.getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		}

		/***********************************************************************************************************/
		/************************************** Grouping Panel *****************************************************************/
		/*************************************************************************************************************************/

		if (source.equals(this.getHierarchicalGroupingRadioButton())) {
			// The two grouping methods exclude each other, so both flags are always set together.
			this.getKappaScoreSettingsPanel().setVisible(false);
			this.getTreeSettingsPanel().setVisible(true);

			this.properties.setGroupByKappaStat(false);
			this.properties.setGroupByParents(true);
		}

		if (source.equals(this.getKappaStatisticGroupingRadioButton())) {
			this.getKappaScoreSettingsPanel().setVisible(true);
			this.getTreeSettingsPanel().setVisible(false);

			this.properties.setGroupByKappaStat(true);
			this.properties.setGroupByParents(false);

		}

		if (source.equals(this.getOrRadioButton()) || source.equals(this.getAndRadioButton())) {
			// Both buttons come here. The value is read from the OR button, so selecting AND
			// stores false.
			this.properties.setOrCombine(this.orRadioButton.isSelected());
		}

		// Exactly one of the four reference-set controls is visible after each choice. Every
		// choice clears referenceGeneMap.
		if (source.equals(this.getGoAsReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("GO_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getPreselectedIDsAsReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(true);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("PRESELECTED_ID_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getCustomReferenceSetRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(false);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(true);
			this.getCustomReferenceSetTextField().setVisible(true);

			ClueGOProperties.getInstance().setShowCompareToCluster(false);
			ClueGOProperties.getInstance().setReferenceType("CUSTOM_REFERENCE");
			this.referenceGeneMap = null;

		} else if (source.equals(this.getCompareToClusterRadioButton())) {

			this.getSupportedClusterReferenceSetComboBox().setVisible(true);
			this.getSupportedReferenceSetComboBox().setVisible(false);
			this.getSelectCustomReferenceSetButton().setVisible(false);
			this.getCustomReferenceSetTextField().setVisible(false);

			ClueGOProperties.getInstance().setShowCompareToCluster(true);
			ClueGOProperties.getInstance().setReferenceType("CLUSTER_REFERENCE");
			this.referenceGeneMap = null;
		}

		// The file dialog opens only for this button, because of the short-circuit. The chosen
		// path is read back from the properties, where the dialog leaves it.
		if (source.equals(this.getSelectCustomReferenceSetButton())
				&& ClueGOFileHandler.showOpenFileDialog(this.cySwingApplication.getJFrame())) {
			this.getCustomReferenceSetTextField().setText(ClueGOProperties.getInstance().getFileOpeningPath());
			try {
				this.referenceGeneSet = ClueGOFileIO.readGeneIDsFromFile(this.getCustomReferenceSetTextField().getText());
				this.getSelectCustomReferenceSetButton().setVisible(true);
				this.getCustomReferenceSetTextField().setVisible(true);
			} catch (final IOException ex) {
				JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(),
						"The reference set file " + this.getCustomReferenceSetTextField().getText() + " could not be loaded! Error: "
								+ ex.getMessage(),
						"File opening error:", JOptionPane.ERROR_MESSAGE);
			}
		}

		/***********************************************************************************************************************/
		/************************************** Settings Panel *****************************************************************/

		if (source.equals(this.getFusionCheckBox())) {
			this.properties.setGoFusion(this.fusionCheckBox.isSelected());
		}

		if (source.equals(this.getShowSignificantTermsOnlyCheckBox())) {

			this.properties.setShowSignificantOnly(this.showSignificantTermsOnlyCheckBox.isSelected());
			// The p-value cutoff applies only when significant-only display is on, so it is
			// enabled only then.
			this.getPvalueCutoffSpinner().setEnabled(this.showSignificantTermsOnlyCheckBox.isSelected());
		}

		if (source.equals(this.getGroupingCheckBox())) {

			this.properties.setGoGroup(this.groupingCheckBox.isSelected());

			if (this.groupingCheckBox.isSelected()) {
				this.getGroupingSubPanel().setVisible(true);
			} else {
				this.getGroupingSubPanel().setVisible(false);
			}
		}

		if (source.equals(this.getUseMidPValuesCheckBox())) {
			this.properties.setUseMidPValues(this.getUseMidPValuesCheckBox().isSelected());
		}

		if (source.equals(this.getUseDoublingForTwoSidedTestCheckBox())) {
			this.properties.setUseDoublingForTwoSidedTest(this.getUseDoublingForTwoSidedTestCheckBox().isSelected());
		}

		if (source.equals(this.getStatisticalTestsComboBox())) {
			this.properties.setStatisticalTestToUse((String) this.getStatisticalTestsComboBox().getSelectedItem());

			// Doubling applies only to the two-sided hypergeometric test. For any other test, the
			// box is disabled and unchecked. The test name must match the combo entry exactly.
			this.getUseDoublingForTwoSidedTestCheckBox().setEnabled(
					this.getStatisticalTestsComboBox().getSelectedItem().equals("Enrichment/Depletion (Two-sided hypergeometric test)"));
			if (!this.getStatisticalTestsComboBox().getSelectedItem().equals("Enrichment/Depletion (Two-sided hypergeometric test)")) {
				this.getUseDoublingForTwoSidedTestCheckBox().setSelected(false);
			}
		}

		if (source.equals(this.getPValueCorrectionComboBox())) {

			// At most one correction flag is set. "None" clears all three, and an unrecognised
			// entry leaves them unchanged.
			if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Bonferroni")) {
				this.properties.setCalculateBonferroni(true);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(false);

			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Bonferroni step down")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(true);
				this.properties.setCalculateBenjamini(false);

			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("Benjamini-Hochberg")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(true);
			} else if (this.pvalueCorrectionComboBox.getSelectedItem().equals("None")) {
				this.properties.setCalculateBonferroni(false);
				this.properties.setCalculateHolm(false);
				this.properties.setCalculateBenjamini(false);
			}
		}

		if (source.equals(this.getShowPercentageBox())) {

			// Exactly one label display flag is set per recognised entry.
			if (this.showPercentageBox.getSelectedItem().equals("#Genes / Term")) {

				this.properties.setDisplayGeneNumber(true);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("%Genes / Term")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(true);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("%Genes / Term vs Cluster")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(true);
				this.properties.setDisplaySmallestPValue(false);
			} else if (this.showPercentageBox.getSelectedItem().equals("Highest Significance")) {

				this.properties.setDisplayGeneNumber(false);
				this.properties.setDisplayGenePercentGOTerm(false);
				this.properties.setDisplayGenePercentInitialList(false);
				this.properties.setDisplaySmallestPValue(true);
			}
		}

		// Runs on every event. The grouping section header turns orange while grouping is off.
		if (this.getGroupingCheckBox().isSelected()) {
			this.getShowGroupingOptionsButton().setForeground(Color.BLACK);
		} else {
			this.getShowGroupingOptionsButton().setForeground(Color.ORANGE);
		}

		// The minimum level is clamped down to the maximum. For example, max "5" and min 7 select
		// 5. setSelectedItem fires this handler again, but the value then equals the max, so
		// nothing further changes.
		if (source.equals(this.getMinGOLevelComboBox())) {
			Integer selectedMinLevel = (Integer) this.minGOLevelComboBox.getSelectedItem();

			// The maximum level may be "All", which is not a number
			try {
				final Integer maxValue = Integer.parseInt((String) this.maxGOLevelComboBox.getSelectedItem());
				if (maxValue < selectedMinLevel) {
					this.minGOLevelComboBox.setSelectedItem(maxValue);
					selectedMinLevel = maxValue;
				}
			} catch (final Exception e2) {

			}

			this.properties.setMinLevel(selectedMinLevel);
		}

		if (source.equals(this.getMaxGOLevelComboBox())) {
			final String selectedMaxLevel = (String) this.maxGOLevelComboBox.getSelectedItem();

			// "All" means every level. The minimum is reset to the first entry and locked while it
			// is selected.
			if (selectedMaxLevel.equals("All")) {
				this.properties.setEntireLevel(true);

				this.getMinGOLevelComboBox().setSelectedIndex(0);
				this.getMinGOLevelComboBox().setEnabled(false);

			} else {
				// The maximum is clamped up to the minimum. For example, min 3 and max "2" select
				// "3". The maximum combo holds strings, so the string is selected.
				Integer maxValue = Integer.parseInt(selectedMaxLevel);
				final Integer minValue = (Integer) this.minGOLevelComboBox.getSelectedItem();
				if (maxValue < minValue) {
					maxValue = minValue;
					this.maxGOLevelComboBox.setSelectedItem(maxValue.toString());
				}

				this.properties.setMaxLevel(maxValue);

				this.properties.setEntireLevel(false);

				this.getMinGOLevelComboBox().setEnabled(true);
			}
		}

		if (source.equals(this.organismComboBox)) {

			// The organism reload runs off the event thread. A 500 ms timer animates the refresh
			// label meanwhile, and the label icon is restored afterwards in every case.
			final Thread updateThread = new Thread() {
				@Override
				public void run() {

					final Timer timer = ClueGOSwingUtils.getRefreshTimer(ClueGOCytoPanelImpl.this.getRefreshOrganismsLabel(), 500);

					try {
						timer.start();
						ClueGOCytoPanelImpl.this.updateOrganism();
					} catch (final Exception ex) {
						timer.stop();
						JOptionPane.showMessageDialog(
								ClueGOCytoPanelImpl.this.cySwingApplication.getJFrame(),
								"It seems some files have been damaged after the update.\nPlease clean them from the /your_home_folder/ClueGOConfiguration/"
										+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
										+ ClueGOCytoPanelImpl.this.getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
								"Error:", JOptionPane.ERROR_MESSAGE);
					}
					timer.stop();

					ClueGOCytoPanelImpl.this.getRefreshOrganismsLabel().setIcon(ClueGOProperties.REFRESH_ICON);
				}
			};
			updateThread.start();
		}

		if (source.equals(this.getSupportedGeneIdentifierComboBox())) {

			// Dropping the cached identifier map forces it to be rebuilt for the newly chosen
			// identifier type.
			this.currentGeneIdentifierMap = null;
		}

		if (source.equals(this.getAddClusterButton()) || source.equals(this.getRemoveClusterButton())) {

			// No bound is applied here. updateClusterPanel receives whatever count results.
			if (source.equals(this.getAddClusterButton())) {
				this.numberOfVisibleInputPanels = this.numberOfVisibleInputPanels + 1;
			} else {
				this.numberOfVisibleInputPanels = this.numberOfVisibleInputPanels - 1;
			}

			this.updateClusterPanel();
		}

		/***********************************************************************************************************************/
		/*************************************************** Panel Advanced Options **********************************************/

		if (source.equals(this.getShowCluePediaOptionsButton())) {
			// The icon holds the toggle state: the SHOW icon means collapsed. The CluePedia
			// threshold panel only appears when CluePedia is present.
			if (this.showCluePediaOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showCluePediaOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(this.cluePedialIsPresent);
			} else {
				this.showCluePediaOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getCluePediaGenesPerTermVisibleThresholdPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowAdvancedOptionsButton())) {
			if (this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showAdvancedOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);

				this.getKappaScorePanel().setVisible(true);
				// Gene restriction is hidden in preselected function-centered mode.
				this.getGeneRestrictionPanel().setVisible(!ClueGOProperties.getInstance().getAnalysisMode()
						.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"));
				// The compare-logic panel is shown only with more than one input panel. The
				// tree-level panel is shown only for a GO ontology.
				if (this.numberOfVisibleInputPanels > 1) {
					this.getCompareLogicPanel().setVisible(true);
				}
				if (this.isGOOntology) {
					this.getTreeLevelRestrictionPanel().setVisible(true);
				}
				this.getTermPathwaySelectionOptionsPanel().setVisible(true);
			} else {
				this.showAdvancedOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);

				this.getKappaScorePanel().setVisible(false);
				this.getGeneRestrictionPanel().setVisible(false);
				this.getCompareLogicPanel().setVisible(false);
				if (this.isGOOntology) {
					this.getTreeLevelRestrictionPanel().setVisible(false);
				}
				this.getTermPathwaySelectionOptionsPanel().setVisible(false);
			}

		}

		if (source.equals(this.getShowGroupingOptionsButton())) {
			if (this.showGroupingOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showGroupingOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getGroupingPanel().setVisible(true);
			} else {
				this.showGroupingOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getGroupingPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowStatisticOptionsButton())) {
			if (this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showStatisticOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getClueGOStatisticalPanel()
						.setVisible(!ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"));
				this.getClueGOReferenceGeneSetPanel().setVisible(true);
			} else {
				this.showStatisticOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGOStatisticalPanel().setVisible(false);
				this.getClueGOReferenceGeneSetPanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowUpdateOptionsButton())) {
			// The service model is refreshed on every toggle, whether opening or closing.
			this.updateServiceComboBoxModel();
			if (this.showUpdateOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showUpdateOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				this.getClueGOUpdatePanel().setVisible(true);
			} else {
				this.showUpdateOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGOUpdatePanel().setVisible(false);
			}
		}

		if (source.equals(this.getShowEvidenceCodeCheckBox())) {

			// Without CluePedia permission, the box is unchecked again and no network is touched.
			if (ClueGOProperties.checkModulePermission(ClueGOProperties.MODULE_NAME_CLUEPEDIA)) {
				for (final Long clueGONetworkSUID : this.clueGONetworkMap.keySet()) {
					this.clueGONetworkMap.get(clueGONetworkSUID).updateShowEvidenceCodes(this.getShowEvidenceCodeCheckBox().isSelected());
				}
			} else {
				this.getShowEvidenceCodeCheckBox().setSelected(false);
			}

		}

		if (source.equals(this.getShowDownloadOptionsButton())) {

			if (this.showDownloadOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				this.showDownloadOptionsButton.setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);

				this.getClueGODownloadPanel().setVisible(true);
			} else {
				this.showDownloadOptionsButton.setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				this.getClueGODownloadPanel().setVisible(false);
			}
		}

		/***********************************************************************************************************************/

		if (source.equals(this.getDifferentParentComboBox())) {
			final Integer differentParentsNo = (Integer) this.differentParentComboBox.getSelectedItem();
			this.properties.setDifferentParentsNo(differentParentsNo);
		}

		if (source.equals(this.getCommonParentComboBox())) {
			final Integer commontParentsNo = (Integer) this.commonParentComboBox.getSelectedItem();
			this.properties.setCommonParentsNo(commontParentsNo);
		}

		/***********************************************************************************************************************/

		if (source.equals(this.getPercentageGroupMergeComboBox())) {
			final Integer selectedPercentageGroupMerge = (Integer) this.percentageGroupMergeComboBox.getSelectedItem();
			this.properties.setSharingGroupPercentage(selectedPercentageGroupMerge);
		}

		if (source.equals(this.getTermMergePercentageComboBox())) {
			final Integer selectedTermMergePercentage = (Integer) this.mergeTermPercentageComboBox.getSelectedItem();
			this.properties.setTermMergePercentage(selectedTermMergePercentage);
		}

		if (source.equals(this.getInitialGroupSizeComboBox())) {

			final Integer selectedInitialGroupSize = (Integer) this.initialGroupSizeComboBox.getSelectedItem();
			this.properties.setInitialGroupSize(selectedInitialGroupSize);

		}

		if (source.equals(this.getRefreshAttributesButton())) {

			this.refreshNodeAttributes();

		}

		/***********************************************************************************************************************/
		/************************************** Analysis Mode Panel *****************************************************************/

		if (source.equals(this.getFunctionCenteredAnalysisRadioButton())) {

			ClueGOProperties.getInstance().setAnalysisMode("FUNCTION_CENTERED_ANALYSIS");

			// Selecting the item fires the correction combo's own event, which sets the matching
			// correction flags.
			this.getPValueCorrectionComboBox().setSelectedItem("Bonferroni step down");

			this.referenceGeneMap = null;

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);
				// The statistics and gene-restriction panels are shown only if their sections are
				// currently expanded, i.e. the icon is not SHOW.
				this.getClueGOStatisticalPanel().setVisible(!this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getGeneRestrictionPanel().setVisible(!this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getComparisonViewSelectionPanel().setVisible(true);
				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				// Mode defaults: min level index 3, max level index 9, kappa threshold 40, and
				// CluePedia complexity 0 when present.
				this.getMinGOLevelComboBox().setSelectedIndex(3);
				this.getMaxGOLevelComboBox().setSelectedIndex(9);
				this.getKappaScoreThresholdSlider().setValue(40);

				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(0));
				}

				this.startPanelBorder.setTitle("ClueGO Functional Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}

		} else if (source.equals(this.getFunctionCenteredGSEAnalysisRadioButton())) {
			ClueGOProperties.getInstance().setAnalysisMode("FUNCTION_CENTERED_GSE_ANALYSIS");

			this.getPValueCorrectionComboBox().setSelectedItem("Bonferroni step down");

			this.referenceGeneMap = null;

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);

				this.getClueGOStatisticalPanel().setVisible(!this.showStatisticOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getGeneRestrictionPanel().setVisible(!this.showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON));
				this.getComparisonViewSelectionPanel().setVisible(true);

				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				this.getMinGOLevelComboBox().setSelectedIndex(3);
				this.getMaxGOLevelComboBox().setSelectedIndex(9);
				this.getKappaScoreThresholdSlider().setValue(40);

				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(0));
				}

				this.startPanelBorder.setTitle("ClueGO Functional GSE-Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		} else if (source.equals(this.getGeneCenteredAnalysisRadioButton())) {

			// Gene-centered mode needs CluePedia permission. Otherwise the function-centered
			// button is reselected.
			if (ClueGOProperties.checkModulePermission(ClueGOProperties.MODULE_NAME_CLUEPEDIA)) {
				ClueGOProperties.getInstance().setAnalysisMode("GENE_CENTERED_ANALYSIS");
				try {
					this.getClueGOSettingsPanel(null).setVisible(false);
					this.getComparisonViewSelectionPanel().setVisible(this.isCompare());
					this.getShowComparisonSignificanceRadioButton().setVisible(false);
					this.getSignificanceHelpLabel().setVisible(false);

					this.startPanelBorder.setTitle("Add Genes/miRNAs");
					this.getStartClueGOAnalysisPanel().repaint();
				} catch (final Exception e1) {
					e1.printStackTrace();
				}
			} else {
				this.getFunctionCenteredAnalysisRadioButton().setSelected(true);
			}
		} else if (source.equals(this.getPreselectedFunctionCenteredAnalysisRadioButton())) {

			ClueGOProperties.getInstance().setAnalysisMode("PRESELECTED_FUNCTION_CENTERED_ANALYSIS");

			// Preselected mode uses no p-value correction, max level index 0, kappa 10, and
			// complexity 500 when CluePedia is present.
			this.getPValueCorrectionComboBox().setSelectedItem("None");

			try {
				this.getClueGOSettingsPanel(null).setVisible(true);
				this.getClueGOStatisticalPanel().setVisible(false);
				this.getGeneRestrictionPanel().setVisible(false);
				this.getComparisonViewSelectionPanel().setVisible(true);
				this.getMaxGOLevelComboBox().setSelectedIndex(0);
				this.getShowComparisonSignificanceRadioButton().setVisible(true);
				this.getSignificanceHelpLabel().setVisible(true);
				this.getKappaScoreThresholdSlider().setValue(10);
				if (this.isCluePedialIsPresent()) {
					this.getCluePediaComplexitySlider().setValue(new Integer(500));
				}
				this.startPanelBorder.setTitle("ClueGO Preselected Functional Analysis");
				this.getStartClueGOAnalysisPanel().repaint();
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}

		/***********************************************************************************************************************/
		/************************************** Start Panel *****************************************************************/

		if (source.equals(this.getApplyLayoutButton())) {

			try {
				// The layout is obtained here, before the thread starts, so the same instance is
				// used both to apply and to stop.
				final LayoutInterface layout = this.getPreferredLayout();

				// The button text is the state: "Apply" starts a layout, and anything else stops
				// the running one.
				if (this.getApplyLayoutButton().getText().equals("Apply")) {

					final Thread thread = new Thread() {

						public void run() {
							final CyNetworkView networkView = ClueGOCytoPanelImpl.this.applicationManager.getCurrentNetworkView();
							// Nothing happens without a current view. A ClueGO network is laid out
							// on its own view and refreshed, and any other view is laid out
							// directly.
							if (networkView != null) {
								final ClueGONetwork currentNetwork = ClueGOCytoPanelImpl.this.getCurrentClueGONetwork();
								if (currentNetwork != null) {
									layout.applyLayout(currentNetwork.getNetworkView());
									currentNetwork.updateView();
								} else {
									layout.applyLayout(networkView);
								}
							}
						}
					};

					thread.start();

				} else {
					layout.stopLayout();
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}

		// The analysis runs off the event thread, so the panel stays responsive and Cancel can be
		// clicked.
		if (source.equals(this.startClueGO) && this.startClueGO.getText().equals("Start")) {

			final Thread clueGOThread = new Thread() {

				@Override
				public void run() {
					ClueGOCytoPanelImpl.this.runClueGO(null, null, true);
				}
			};
			clueGOThread.setPriority(Thread.NORM_PRIORITY);
			clueGOThread.start();
		} else if (source.equals(this.startClueGO) && this.startClueGO.getText().equals("Cancel")) {
			// Cancel only sets the run status flag on the listener, and does so only when a listener
			// exists. The click that started the run, whose thread relabels the button, is not one.
			if (this.clueGOActionListener != null) {
				this.clueGOActionListener.setClueGORunStatus(true);
			}
		}

	}

	/**
	 * Update the identifier and ontology selection for the current organism
	 * and reset the loaded gene maps.
	 *
	 */
	private void updateOrganism()
	{
		// Requires the current organism's name to be a key of organismDirectoryLocationMap;
		// otherwise get returns null and keySet throws.
		final Vector<String> identifiers = new Vector<>(organismDirectoryLocationMap.get(getCurrentOrganism().getName()).keySet());
		// The automatic entry is inserted at index 0 so it comes before the sorted identifier
		// types and is the combo box's initial selection.
		identifiers.add(0, "# Automatic #");
		supportedGeneIdentifierComboBox.setModel(new DefaultComboBoxModel<>(identifiers));

		ontologySourceSelectionTable.updateTableModel(organismOntologyLocationMap, getCurrentOrganism());
		// A new empty store replaces the terms collected for the previous organism.
		ontologyStore = new TreeMap<>();

		// The gene maps of the previous organism are dropped, so none of them stays attached to
		// the newly selected organism.
		referenceGeneMap = null;
		currentGeneIdentifierMap = null;

		geneSymbolMap = null;
		geneTypeMap = null;
		geneAliaseMap = null;
		ensemblGeneMap = null;
		proteinIDsMap = null;

		updateServiceComboBoxModel();
		checkFilesToDownload();
		
		enableGOLevels();
	}

	/**
	 * @return A String representation of the ClueGO logging.
	 */
	@Override
    public String runClueGO(String analysisName, String analysisOption) {
      // Runs without dialogs, so every handled failure reaches the caller as a NotFoundException
      // instead of a message box.
      return runClueGO(analysisName, analysisOption, false);
   }

	/**
	 * With showResultInfo true, failures are reported in dialogs. With false, each failure is
	 * rethrown as a NotFoundException carrying a 404 JSON ClueGORESTErrorMessage. Returns the
	 * network ID, SUID and log, or a fixed failure text when no analysis object was created.
	 */
	public String runClueGO(String analysisName, String analysisOption, boolean showResultInfo)
	{
	// The one-element array lets the network reference be filled in inside the try block while
	// the variable itself stays final.
	final ClueGONetworkImpl[] clueGONetwork = new ClueGONetworkImpl[1];
	   final String clueGOAnalysisMode = ClueGOProperties.getInstance().getAnalysisMode();
	ClueGOImpl clueGO = null;
	try
	{
	// During a run the start button doubles as the cancel button.
	startClueGO.setText("Cancel");
	progressPanel.setEnabled(true);
	getProgressLabelPanel().setVisible(true);

	// Hide the setup panels while running
	getAnalysisModePanel(null).setVisible(false);
	getLoadDataPanel(null).setVisible(false);
	getComparisonViewSelectionPanel().setVisible(false);
	getClueGOSettingsPanel(null).setVisible(false);
	getShowComparisonDifferenceRadioButton().setVisible(false);
	getDifferenceHelpLabel().setVisible(false);

	ClueGOProperties.getInstance().setGoGroup(groupingCheckBox.isSelected());

	final OrganismVO selectedOrganism = (OrganismVO) organismComboBox.getSelectedItem();

	// Check for number of clusters:
	String CYTOSCAPE_NETWORK_NAME = null;
	String CYTOSCAPE_NETWORK_NAME_PEDIA = null;
	String ANALYSIS_TYPE = null;
	boolean emptyGeneIdent = false;
	// Gene sets of all selected clusters
	ArrayList<SortedSet<String>> myIdentifiersList = new ArrayList<>();
	// Two or more visible panels mean a comparison, but only the selected panels supply
	// gene sets.
	if (numberOfVisibleInputPanels >= 2)
	{
	ANALYSIS_TYPE = "COMPARISON_ANALYSIS";
	CYTOSCAPE_NETWORK_NAME = "ClueGO Results (" + numberOfVisibleInputPanels + " Clusters)";
	CYTOSCAPE_NETWORK_NAME_PEDIA = "CluePedia Results (" + numberOfVisibleInputPanels + " Clusters)";
		
	final SortedMap<Integer, ClueGOClusterInputPanel> selectedClueGOClusterInputPanels = getSelectedClueGOClusterInputPanels();
	for (final int visibleClusterNumber : selectedClueGOClusterInputPanels.keySet())
	{
	SortedSet<String> geneSet = selectedClueGOClusterInputPanels.get(visibleClusterNumber).getGeneSet();

	// Only the gene-centered mode may run without identifiers, and only after the
	// user confirms. Every other mode stops at the first empty panel.
	if (selectedClueGOClusterInputPanels.get(visibleClusterNumber).isTextFieldEmpty()
	|| geneSet==null || geneSet.size() == 0)
	{
	if (!clueGOAnalysisMode
	.equals("GENE_CENTERED_ANALYSIS"))
	{
	throw new ClueGOIOException("Please paste/load gene/term identifiers into the text area "
	+ (visibleClusterNumber) + " before starting!");
	}else
	{
	int selection = javax.swing.JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), new String("No gene idenfitier pasted/loaded!\nDo you want to start with an empty network?"), "Create empty Network?", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
	// showConfirmDialog returns 0 (YES_OPTION) only for Yes. No, or
	// closing the dialog, aborts the run with the same message as the
	// non-gene-centered case.
	if(selection != 0)
	{
	throw new ClueGOIOException("Please paste/load gene identifiers into the text area "
	+ (visibleClusterNumber) + " before starting!");
	}else
	{
	// Start with an empty network
	emptyGeneIdent = true;
	}
	}
	}
	// The set is added even when it is null or empty, because the user chose to
	// continue with an empty network. The list keeps the order of the selected
	// panels' keys.
	myIdentifiersList.add(geneSet);
	}

	} else
	{
	ANALYSIS_TYPE = "SINGLE_ANALYSIS";
	CYTOSCAPE_NETWORK_NAME = "ClueGO Results (Cluster #1)";
	CYTOSCAPE_NETWORK_NAME_PEDIA = "CluePedia Results (Cluster #1)";
	// A single analysis always reads panel 1, whatever other panels hold.
	SortedSet<String> geneSet = clueGOClusterInputPanelMap.get(1).getGeneSet();
	if (clueGOClusterInputPanelMap.get(1).isTextFieldEmpty()
	|| geneSet==null || geneSet.size() == 0)
	{
	if (!clueGOAnalysisMode
	.equals("GENE_CENTERED_ANALYSIS"))
	{
	throw new ClueGOIOException("Please paste/load some gene identifiers into the text area before starting!");
	}else
	{
	int selection = javax.swing.JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), new String("No gene idenfitier pasted/loaded!\nDo you want to start with an empty network?"), "Create empty Network?", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
	if(selection != 0)
	{
	throw new ClueGOIOException("Please paste/load some gene identifiers into the text area before starting!");
	}else
	{
	// Start with an empty network
	emptyGeneIdent = true;
	}
	}
	}
	myIdentifiersList.add(geneSet);
	}

	/**
	* Switch the progress bar to indeterminate mode.
	*/
	progressPanel.setDetermined(false);

	// The analysis mode picks which initialiser builds clueGO. A mode matching none of
	// these leaves clueGO null.
	if (clueGOAnalysisMode.equals("FUNCTION_CENTERED_ANALYSIS")
	|| clueGOAnalysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS"))
	{
	clueGO = initClueGO( selectedOrganism,
	myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, analysisOption, showResultInfo);
	}else
	{
	if (clueGOAnalysisMode.equals("GENE_CENTERED_ANALYSIS"))
	{
	clueGO = initGeneCenteredClueGO( selectedOrganism,
	myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, emptyGeneIdent);
	// Gene-centered results are named as CluePedia networks, e.g. "CluePedia
	// Results (2 Clusters)".
	CYTOSCAPE_NETWORK_NAME = CYTOSCAPE_NETWORK_NAME_PEDIA;

	}else
	{
	if (clueGOAnalysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS"))
	{
	clueGO = initPreselectedTermsCenteredClueGO( selectedOrganism,
	myIdentifiersList, ANALYSIS_TYPE, clueGOAnalysisMode, analysisOption, showResultInfo);
	}
	}
	}

	
	// The network is only built and run while the action listener reports a run status of
	// false. Otherwise clueGO may be set, but no network task starts here.
	if (!clueGOActionListener.getClueGORunStatus())
	{
	setLabel("Create ClueGO Network...");
	clueGONetwork[0] = new ClueGONetworkImpl( this, clueGO,
	CYTOSCAPE_NETWORK_NAME, analysisName, cyActivator);

	// The progress panel is reset so the network task's monitor starts from a clean
	// state.
	progressPanel.reset();

	clueGONetwork[0].run(new ClueGONetworkTaskMonitor(progressPanel, getProgressLabel(), startClueGO, showResultInfo));
	} 
	} catch (final ClueGONoIdentifierFoundException noIdentifierException)
	{
	String errorString = "No gene identifier could be found with your selection: "
	+ this.supportedGeneIdentifierComboBox.getSelectedItem();
	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
	"Gene Identifier Error:", JOptionPane.ERROR_MESSAGE);
	} else
	{
	// Not-found status with a JSON body lets a REST caller tell which kind of failure
	// happened from the message.
	throw new NotFoundException("ClueGO Gene Identifier Error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(errorString)).build());
	}

	} catch (final ClueGONoPredefinedTermIdentifierFoundException termIdentifierException)
	{
	String errorString = "No Ontology Term/Pathway identifier could be found. Please make sure you have selected an Ontology that contains your identifiers!";

	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
	"Term Identifier Error:", JOptionPane.ERROR_MESSAGE);
	} else
	{
	throw new NotFoundException("Term Identifier Error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(errorString)).build());
	}

	} catch (final ClueGOSelectionException selectionException)
	{
	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), selectionException.getMessage(),
	"Selection Error:", JOptionPane.INFORMATION_MESSAGE);
	} else
	{
	throw new NotFoundException("ClueGO Selection Error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(selectionException.getMessage())).build());
	}

	} catch (final ClueGOIOException ioException)
	{
	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ioException.getMessage());
	} else
	{
	// The hint points REST callers at the per-cluster upload when identifiers are
	// missing.
	throw new NotFoundException("ClueGO error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(ioException.getMessage()
	+ " See 'Upload IDs for a specific Cluster'."))
	.build());
	}
	} catch (final IOException ioexception)
	{
	ioexception.printStackTrace();
	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
	"Message: " + ioexception.getMessage()
	+ "! Please check file in the 'ClueGOFiles' directory or delete them and reload ClueGO.",
	"IO Error:", JOptionPane.ERROR_MESSAGE);
	} else
	{
	throw new NotFoundException("ClueGO IOException:", Response.status(Status.NOT_FOUND)
	.type(MediaType.APPLICATION_JSON).entity(new ClueGORESTErrorMessage("IOException: " + ioexception.getMessage())).build());
	}
	} catch (final InterruptedException interruptedException)
	{
	if (showResultInfo)
	{
	// An interruption in interactive mode is only printed, so the method falls through
	// to the failure text.
	System.out.println(interruptedException.getMessage());
	} else
	{
	throw new NotFoundException("ClueGO error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(interruptedException.getMessage())).build());
	}
	} catch (final Exception exception)
	{
	exception.printStackTrace();
	if (showResultInfo)
	{
	exception.printStackTrace();
	} else
	{
	throw new NotFoundException("ClueGO error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage("Exception: " + exception.getMessage())).build());
	}
	}catch (final OutOfMemoryError outOfMemoryError)
	{
	outOfMemoryError.printStackTrace();
	String errorString = "Cytoscape is out of memory! Please change the VM parameters to at least -Xmx4096m"+outOfMemoryError.getMessage();
	if (showResultInfo)
	{
	JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), errorString,
	"OutOfMemory Error:", JOptionPane.ERROR_MESSAGE);
	} else
	{
	throw new NotFoundException("ClueGO OutOfMemory Error:",
	Response.status(Status.NOT_FOUND).type(MediaType.APPLICATION_JSON)
	.entity(new ClueGORESTErrorMessage(errorString)).build());
	}

	}finally
	{
	// This runs on every path, including when a catch block rethrows as NotFoundException,
	// so the start panel is always restored. An interruption while restoring is only
	// printed and does not replace the result or the thrown exception.
	try
	{
	// Restore the start panel
	restoreClueGOStartPanel(clueGOAnalysisMode);
	} catch (InterruptedException e)
	{
	e.printStackTrace();
	}
	}
		
	// The SUID and log are only returned when an initialiser produced an analysis object.
	if(clueGO != null)
	{
	return "ClueGO Network ID: "+analysisName+
	"\nClueGO Network SUID: "+clueGO.getClueGONetwork().getCyNetwork().getSUID()
	+"\n\n"+clueGO.getCompleteClueGOLogging();
	}
			
	return "Some thing went wrong!";
	}

	/**
	 * Update the visibility of the cluster input panels.
	 */
	private void updateClusterPanel()
	{
		
		/**
		 * Update the visibility of the input panels
		 */
		for(int cnt : clueGOClusterInputPanelMap.keySet())
		{
			clueGOClusterInputPanelMap.get(cnt).updateVisibility();
		}
		
		updateSupportedClusterReferenceSetComboBox();
		
		// The add button is disabled once the visible count reaches the configured maximum.
		getAddClusterButton().setEnabled(
				!(numberOfVisibleInputPanels == ClueGOProperties.getInstance().getMaxClusterNumber()));

		// With a single cluster, all comparison controls are hidden and compare-to-cluster is
		// switched off. The significance view stays available except in gene-centered mode.
		if (numberOfVisibleInputPanels < 2)
		{
			getRemoveClusterButton().setEnabled(false);
			getCompareToClusterRadioButton().setVisible(false);
			getCompareLogicPanel().setVisible(false);
			getShowComparisonDifferenceRadioButton().setVisible(false);
			getDifferenceHelpLabel().setVisible(false);
			getShowComparisonSignificanceRadioButton().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			getSignificanceHelpLabel().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			getComparisonViewSelectionPanel().setVisible(
					!ClueGOProperties.getInstance().getAnalysisMode()
							.equals("GENE_CENTERED_ANALYSIS"));
			ClueGOProperties.getInstance().setShowCompareToCluster(false);

		} else
		{
			getRemoveClusterButton().setEnabled(true);
			getCompareToClusterRadioButton().setVisible(true);

			// The compare logic panel appears only while advanced options are expanded, which is
			// read from the button showing the hide icon.
			if (showAdvancedOptionsButton.getIcon().equals(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON))
			{
				getCompareLogicPanel().setVisible(true);
			}

			if (ClueGOProperties.getInstance().getAnalysisMode()
					.equals("GENE_CENTERED_ANALYSIS"))
			{
				// Significance comparison is not offered in gene-centered mode, even with several
				// clusters.
				getShowComparisonSignificanceRadioButton().setVisible(false);
				getSignificanceHelpLabel().setVisible(false);
			}

			getComparisonViewSelectionPanel().setVisible(true);
			getShowComparisonDifferenceRadioButton().setVisible(true);
			getDifferenceHelpLabel().setVisible(true);
		}


		// Refreshes the panel so the visibility changes above take effect.
		this.updateUI();
	}

	/**
	 * @return True if more then one cluster is visible
	 */
	public boolean isCompare(){
		// True for two or more visible cluster panels, matching the comparison branch in
		// runClueGO.
		if (numberOfVisibleInputPanels > 1){
			return true;
		}
		return false;
	}

	/**
	 * @return The result panel, created on first use
	 */
	public ClueGOResultCytoPanelImpl getClueGOResultPanel()
	{
		// Created on first request and reused afterwards.
		if (clueGOResultPanel == null)
		{
			clueGOResultPanel = new ClueGOResultCytoPanelImpl(cyActivator, this);
		}
		return clueGOResultPanel;
	}

	/**
	 * Returns the panel to its pre-run state after an analysis. It also increments the analysis
	 * counter, so the next run is created with a new counter value.
	 */
	private void restoreClueGOStartPanel(String analysisMode) throws InterruptedException {
		startClueGO.setText("Start");
		this.getClueGOProgressBar().setEnabled(false);
		this.getAnalysisModePanel(null).setVisible(true);
		this.getGeneCenteredAnalysisRadioButton().setEnabled(cluePedialIsPresent);
		this.loadDataPanel.setVisible(true);
		this.getComparisonViewSelectionPanel().setVisible(true);

		// Function-centered modes show the settings panel again. In gene-centered mode the
		// comparison panel stays visible only when comparing.
		if (analysisMode.equals("FUNCTION_CENTERED_ANALYSIS")
				|| analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")
				|| analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
			this.clueGOSettingsPanel.setVisible(true);
		} else if (analysisMode.equals("GENE_CENTERED_ANALYSIS")) {
			this.getComparisonViewSelectionPanel().setVisible(this.isCompare());
		}

		if (this.isCompare()) {
			this.getShowComparisonDifferenceRadioButton().setVisible(true);
			this.getDifferenceHelpLabel().setVisible(true);
		}

		this.getProgressLabelPanel().setVisible(false);
		ClueGOProperties.getInstance().incrementAnalysisCounter();

		this.getClueGOProgressBar().reset();
		// Pairs with addClueGOActionListener in initClueGO.
		this.removeClueGOActionListener();
	}

	@Override
	public void enableStyleUpdateButtons(boolean enable) {
		this.getShowComparisonDifferenceRadioButton().setEnabled(enable);
		this.getShowComparisonGroupRadioButton().setEnabled(enable);
		this.getShowComparisonSignificanceRadioButton().setEnabled(enable);
	}

	@Override
	public SortedMap<String, SortedSet<String>> getDatesForAllOBOs() {
		SortedMap<String, NodeShape> selectedOntologyMap = this.getOntologySourceSelectionTable().getAllValues();
		SortedMap<String, SortedSet<String>> ontologyDateMap = new TreeMap<String, SortedSet<String>>();

		HashSet<String> allOntologies = new HashSet<String>();
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			// collect the release dates of each ontology
			ClueGOProperties.addDatesForGO(ontologyDateMap, selectedOntology);
			allOntologies.add(selectedOntology);
		}
		return ontologyDateMap;
	}

	/**
	 * Returns release dates for the selected ontologies only. Unlike getDatesForAllOBOs, it
	 * enforces the rules a run needs.
	 */
	public SortedMap<String, SortedSet<String>> getDatesForOBOs() throws ClueGOSelectionException {
		SortedMap<String, NodeShape> selectedOntologyMap = this.getOntologySourceSelectionTable().getSelectedValues();
		SortedMap<String, SortedSet<String>> ontologyDateMap = new TreeMap<String, SortedSet<String>>();

		HashSet<String> allOntologies = new HashSet<String>();
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			// collect the release dates of each ontology
			ClueGOProperties.addDatesForGO(ontologyDateMap, selectedOntology);
			allOntologies.add(selectedOntology);
		}

		// An ontology needs to be selected
		if (allOntologies.size() == 0)
			throw new ClueGOSelectionException("Please select at least one ontology!");

		// Any date-map entry with two or more release dates rejects the whole selection.
		for (SortedSet<String> dates : ontologyDateMap.values()) {
			if (dates.size() > 1)
				throw new ClueGOSelectionException("Please select only ontologies with the same release date!");
		}

		return ontologyDateMap;
	}

	/**
	 * Merges the terms of all selected ontologies. An ontology is read only if it is not in
	 * ontologyStore yet. Evidence codes and the selected shape are applied at that read, and the
	 * result is kept for later calls.
	 */
	@Override
	public SortedMap<String, ClueGOOntologyTermVO> getOntologySources() throws IOException {
		SortedMap<String, ClueGOOntologyTermVO> ontologySources = new TreeMap<String, ClueGOOntologyTermVO>();

		SortedMap<String, NodeShape> selectedOntologyMap = this.getOntologySourceSelectionTable().getSelectedValues();
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			if (!ontologyStore.containsKey(selectedOntology)) {
				this.setLabel("Load " + selectedOntology + " Ontology");

				try {
					ontologyStore.put(selectedOntology,
							ClueGOFileIO.readOntologySourceMap(selectedOntology,
									organismOntologyLocationMap.get(getCurrentOrganism().getName())
											.get(selectedOntology),
									this.getSelectedEvidenceCodes().keySet(), null,
									selectedOntologyMap.get(selectedOntology), readFromJARArchive));
				} catch (ClueGOOntologyNotFoundException ex) {
					ex.printStackTrace();
				}
			}
			// The first ontology's terms are copied in as they are. For later ones, a term already
			// present gets the other ontology's gene IDs added to the same term object.
			if (ontologySources.size() == 0) {
				ontologySources.putAll(ontologyStore.get(selectedOntology));
			} else {
				for (String key : ontologyStore.get(selectedOntology).keySet()) {
					if (ontologySources.containsKey(key)) {
						ontologySources.get(key).getAssociatedGeneIDs()
								.putAll(ontologyStore.get(selectedOntology).get(key).getAssociatedGeneIDs());
					} else {
						ontologySources.put(key, ontologyStore.get(selectedOntology).get(key));
					}
				}
			}
		}
		return ontologySources;
	}

	/**
	 * Builds one analysis run. The background gene map and the OBO drivers are computed on the
	 * first call only and reused while their fields stay non-null. Ontology terms are cached per
	 * ontology in ontologySources.
	 */
	private ClueGOImpl initClueGO(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> geneIDSets,
			String analysisType, String analysisMode, String analysisOption, boolean showResultInfo)
			throws ClueGOSelectionException, IOException, ClueGONoIdentifierFoundException, OutOfMemoryError,
			InterruptedException {

		ClueGOColorFactory.createNewInstance();

		CopyOnWriteArraySet<String> selectedIDTypes = this.initSymbolAndIdentifierMaps(selectedOrganism, geneIDSets);
		SortedMap<String, NodeShape> selectedOntologyMap = this.getOntologySourceSelectionTable().getSelectedValues();
		SortedMap<String, ClueGOOntologyTermVO> ontologySources = this.getOntologySources();
		ArrayList<String> logging = new ArrayList<String>();

		/*
		 * Calculate all background genes
		 */
		if (this.referenceGeneMap == null) {
			// Synchronized because the parallel ontology-reading tasks all write into this one
			// map.
			SortedMap<String, String> allReferenceGeneMap = Collections
					.synchronizedSortedMap(new TreeMap<String, String>());
			currentOntologyLog = "";

			// Submitting the parallel stream from inside this pool makes its work run on these
			// CPU_NUMBER threads rather than the common pool.
			ForkJoinPool forkJoinPool = new ForkJoinPool(ClueGOProperties.CPU_NUMBER);
			final ArrayList<ReadAllGenesFromOntologyTask> readOntologyTaskList = new ArrayList<ReadAllGenesFromOntologyTask>();

			/*
			 * read ontologies in parallel
			 */
			int ontologyCounter = 0;
			for (String selectedOntology : selectedOntologyMap.keySet()) {
				ontologyCounter++;
				// Each task gets its 1-based position and the total count, e.g. 2 of 3.
				readOntologyTaskList.add(new ReadAllGenesFromOntologyTask(ontologyCounter, selectedOntologyMap.size(),
						selectedOrganism, selectedOntology, allReferenceGeneMap));
			}
			try {
				forkJoinPool.submit(() -> {
					readOntologyTaskList.stream().parallel().forEach(Runnable::run);
				}).get();
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				throw new IOException(e.getMessage());
			} finally {
				forkJoinPool.shutdown();
			}

			// Each branch except the first keeps only genes that also appear in the ontology-wide
			// map. So a custom, preselected or cluster reference set is always an intersection
			// with annotated genes. Keys are the translated IDs and values are the input IDs.
			if (this.getGoAsReferenceSetRadioButton().isSelected()) {
				this.referenceGeneMap = allReferenceGeneMap;
			} else if (this.getPreselectedIDsAsReferenceSetRadioButton().isSelected()) {
				this.referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String, String>());
				this.setLabel("Load All Genes From Predifined Reference Set Selection");
				String selectedIDType = (String) supportedReferenceSetComboBox.getSelectedItem();
				CopyOnWriteArraySet<String> customIDTypes = new CopyOnWriteArraySet<String>();
				customIDTypes.add(selectedIDType);
				SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes,
						organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap,
						readFromJARArchive);
				for (String referenceGene : referenceGeneSymbolMap.keySet()) {
					if (allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene)))
						this.referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
				}
				currentOntologyLog = "#Genes in preselected reference set (" + selectedIDType + ") : "
						+ this.referenceGeneMap.size();
				this.setLabel("Load All Genes From Predifined Reference Set Selection done");
			} else if (this.getCustomReferenceSetRadioButton().isSelected()) {
				this.referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String, String>());
				this.setLabel("Load All Genes From Custom Reference Set Selection");
				ArrayList<SortedSet<String>> referenceGeneIDSets = new ArrayList<SortedSet<String>>();
				referenceGeneIDSets.add(referenceGeneSet);
				CopyOnWriteArraySet<String> customIDTypes = this.findTypeIDs(referenceGeneIDSets,
						organismDirectoryLocationMap.get(selectedOrganism.getName()), readFromJARArchive);
				SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes,
						organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap,
						readFromJARArchive);
				for (String referenceGene : referenceGeneSet) {
					if (referenceGeneSymbolMap.containsKey(referenceGene)
							&& allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene)))
						this.referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
				}
				currentOntologyLog = "#Genes in custom reference set ("
						+ this.getCustomReferenceSetTextField().getText() + ") : " + this.referenceGeneMap.size();
				this.setLabel("Load All Genes From Custom Reference Set Selection done");
			} else if (this.getCompareToClusterRadioButton().isSelected()) {
				this.referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String, String>());

				ArrayList<SortedSet<String>> referenceGeneIDSets = new ArrayList<SortedSet<String>>();
				ClueGOClusterInputPanel clueGOClusterInputPanel = (ClueGOClusterInputPanel) this
						.getSupportedClusterReferenceSetComboBox().getSelectedItem();

				SortedSet<String> allGeneIDSet = null;
				// The "All" entry is recognised by its label prefix. It unions the gene sets of
				// visible panels 1 to numberOfVisibleInputPanels inclusive, e.g. 1, 2, 3 when
				// three are shown.
				if (clueGOClusterInputPanel.toString().startsWith("All")) {
					allGeneIDSet = new TreeSet<String>();
					for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels
							+ 1; visibleClusterNumber++) {
						allGeneIDSet.addAll(this.clueGOClusterInputPanelMap.get(visibleClusterNumber).getGeneSet());
					}
				} else {
					allGeneIDSet = clueGOClusterInputPanel.getGeneSet();
				}

				referenceGeneIDSets.add(allGeneIDSet);
				CopyOnWriteArraySet<String> customIDTypes = this.findTypeIDs(referenceGeneIDSets,
						organismDirectoryLocationMap.get(selectedOrganism.getName()), readFromJARArchive);
				SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes,
						organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap,
						readFromJARArchive);
				for (String referenceGene : allGeneIDSet) {
					if (referenceGeneSymbolMap.containsKey(referenceGene)
							&& allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene)))
						this.referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
				}
				currentOntologyLog = "#Genes in cluster reference set ("
						+ this.getSupportedClusterReferenceSetComboBox().getSelectedItem() + ") : "
						+ this.referenceGeneMap.size();
				this.setLabel("Load Reference '" + this.getSupportedClusterReferenceSetComboBox().getSelectedItem()
						+ "' done");
			}
		}

		// Selection errors (no ontology, or mixed release dates) are raised here, after the
		// ontologies and background genes were already loaded.
		SortedMap<String, SortedSet<String>> oboDateMap = this.getDatesForOBOs();

		// Drivers are created only for ontologies that have an OBO file registered in the
		// properties.
		if (this.oboDriverMap == null && oboDateMap != null && oboDateMap.size() > 0) {
			this.oboDriverMap = new HashMap<String, OBOReaderDriver>();

			for (String ontology : oboDateMap.keySet()) {
				if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology)) {
					this.oboDriverMap.put(ontology, this.getOBOReaderDriver(ontology, oboDateMap));
				}
			}
		}

		if (cluePedialIsPresent) {
			this.initCerebralInfoMaps(selectedOrganism);
		}

		// Each add(0, ...) prepends. The finished log therefore reads in reverse of these
		// statements: release banner first, gene count last.
		logging.add(0, "#All unique genes in selected ontologies: " + this.referenceGeneMap.size()
				+ " (reference set for hypergeometric test)" + "\n");
		logging.add(0, this.currentOntologyLog);
		logging.add(0, "Evidence codes used: "
				+ this.getSelectedEvidenceCodes().keySet().toString().replaceAll("[\\s]", ""));
		logging.add(0, "Identifier types used: " + selectedIDTypes);
		logging.add(0, "Organism analyzed: " + this.getCurrentOrganism());
		logging.add(0, "### All results were created with " + ClueGOProperties.CLUEGO + " "
				+ ClueGOProperties.getInstance().getRelease() + " ###");

		ClueGOImpl clueGO = new ClueGOImpl(this,
				ClueGOProperties.getInstance().createClueGOAnalysisProperties(getSelectedClueGOClusterInputPanelVOs()),
				this.cyActivator, numberOfVisibleInputPanels,
				ClueGOProperties.getInstance().getAnalysisCounter().toString(), analysisType, analysisMode,
				this.oboDriverMap, ontologySources, geneSymbolMap, geneTypeMap, this.currentGeneIdentifierMap,
				this.referenceGeneMap, geneAliaseMap, this.getCurrentOrganism());
		clueGO.addClueGOProgressListener(this);
		clueGO.addClueGOListener(this);
		clueGO.addToLog(logging, this.getOntologySourceSelectionTable().getSelectedValues(), selectedIDTypes,
				this.getSelectedEvidenceCodes());

		// Registered before the run starts; restoreClueGOStartPanel removes it again.
		this.addClueGOActionListener(clueGO);
		clueGO.startGOMapping(analysisOption, showResultInfo);
		return clueGO;
	}

	/**
	 * Builds and starts an analysis from pre-selected term IDs. It throws
	 * ClueGONoPredefinedTermIdentifierFoundException when none of the IDs match a known term.
	 */
	private ClueGOImpl initPreselectedTermsCenteredClueGO(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> termSets, String analysisType, String analysisMode, String analysisOption, boolean showResultInfo) throws ClueGOSelectionException, IOException, ClueGONoPredefinedTermIdentifierFoundException, ClueGONoIdentifierFoundException, OutOfMemoryError, InterruptedException {
		
		ClueGOColorFactory.createNewInstance();
		
		initSymbolMaps(selectedOrganism);
		
		CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
		selectedIDTypes.add(ClueGOProperties.getInstance().getSymbolID());
		// Pre-selected terms are resolved by gene symbol, so the symbol map doubles as the
		// identifier map.
		currentGeneIdentifierMap=geneSymbolMap;
		
		SortedMap<String, ClueGOOntologyTermVO> ontologySources = getOntologySources();
		
		ArrayList<String> logging = new ArrayList<String>();
		
		// Synchronized because it may be handed on as the reference map to the analysis.
		SortedMap<String,String> allReferenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
		currentOntologyLog="";
	   	SortedMap<String,ClueGOOntologyTermVO> allSelectedTermsMap = new TreeMap<String,ClueGOOntologyTermVO>();
	   	currentOntologyLog="";
	   	// A term string is the term ID, optionally followed by "#" and a p-value, e.g. "T1#0.05"
	   	// gives ID "T1" and p-value 0.05. A term without a "#" part, or with a p-value that fails
	   	// to parse, gets the default of 1.
	   	for(SortedSet<String> selectedTermsSet:termSets){
	   		for(String selectedTerm:selectedTermsSet){
	   			Double pv=null;
	   			String termID = selectedTerm.split("#")[0];
	   			if(selectedTerm.split("#").length>1)
	   				try{
	   					pv=Double.parseDouble(selectedTerm.split("#")[1]);
	   				}catch(Exception e){
	   					
	   				}
	   				
		   		// Every ontology entry whose term ID matches is taken, and its p-value is set on
		   		// the object returned by getOntologySources. Entries are keyed by ontology key, so
		   		// a term listed twice is kept once.
		   		for(String ontology:ontologySources.keySet()){
			   		if(ontologySources.get(ontology).getGoTermID().equals(termID)) {
			   			ontologySources.get(ontology).setpValue(pv!=null?pv:1d);
			   			allSelectedTermsMap.put(ontology, ontologySources.get(ontology));
			   			allReferenceGeneMap.putAll(ontologySources.get(ontology).getAssociatedGeneIDs());
			   		}
		   		}
	   		}
	   	}
	   	if(allSelectedTermsMap.size()==0)
	   		throw new ClueGONoPredefinedTermIdentifierFoundException();

	   	// If no reference-set option is selected, referenceGeneMap keeps whatever an earlier run
	   	// left in it, which may be null.
	   	if(getGoAsReferenceSetRadioButton().isSelected()){
	   		referenceGeneMap=allReferenceGeneMap;
	   	}else if(getPreselectedIDsAsReferenceSetRadioButton().isSelected()){
	   		
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		setLabel("Load All Genes From Predifined Reference Set Selection");
	   		String selectedIDType = (String)supportedReferenceSetComboBox.getSelectedItem();

   	   		CopyOnWriteArraySet<String> customIDTypes = new CopyOnWriteArraySet<String>();
   	   		customIDTypes.add(selectedIDType);

   			SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);

   			// referenceGeneSymbolMap maps an input ID to the key used by allReferenceGeneMap. The
   			// result is inverted, keyed by that key and holding the input ID. Only genes annotated
   			// by the selected terms enter the reference set.
   			for(String referenceGene: referenceGeneSymbolMap.keySet()){
   				if(allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene)))
   					referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
   			}

   			currentOntologyLog="#Genes in preselected reference set ("+ selectedIDType+") : "+referenceGeneMap.size();
   			setLabel("Load All Genes From Predifined Reference Set Selection done");
	   	}else if(getCustomReferenceSetRadioButton().isSelected()){
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		setLabel("Load All Genes From Custom Reference Set Selection");

	   		ArrayList<SortedSet<String>> arrayList = new ArrayList<SortedSet<String>>();
	   		arrayList.add(referenceGeneSet);
		   	
			// referenceGeneSet starts as null and must be filled before the custom option is used,
			// otherwise the loop below fails.
			CopyOnWriteArraySet<String> customIDTypes = findTypeIDs(arrayList,organismDirectoryLocationMap.get(selectedOrganism.getName()),readFromJARArchive);
	   		SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
			
	   		for(String referenceGene: referenceGeneSet){
	   			if(	   					referenceGeneSymbolMap.containsKey(referenceGene) && 
	   					allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene))
	   					)
	   				referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
	   		}
	   		
	   		currentOntologyLog="#Genes in custom reference set ("+ getCustomReferenceSetTextField().getText()+") : "+referenceGeneMap.size();
	   		setLabel("Load All Genes From Custom Reference Set Selection done");
	   	}else if(getCompareToClusterRadioButton().isSelected()){
	   		referenceGeneMap = Collections.synchronizedSortedMap(new TreeMap<String,String>());
	   		ArrayList<SortedSet<String>> arrayList = new ArrayList<SortedSet<String>>();
	   		
	   		ClueGOClusterInputPanel clueGOClusterInputPanel = (ClueGOClusterInputPanel) getSupportedClusterReferenceSetComboBox().getSelectedItem();
	   		SortedSet<String> allGeneIDSet = null;
	   		// The "All" entry merges the gene sets of panels 1 to numberOfVisibleInputPanels.
	   		// Panel keys therefore start at 1 and every visible number must be present in the map.
	   		if(clueGOClusterInputPanel.toString().startsWith("All")){
	   			allGeneIDSet = new TreeSet<String>();
	   			for(int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++){
	   				allGeneIDSet.addAll(clueGOClusterInputPanelMap.get(visibleClusterNumber).getGeneSet());
	   			}
	   		}else{
		   		allGeneIDSet = clueGOClusterInputPanel.getGeneSet();
	   		}
	   		
	   		arrayList.add(allGeneIDSet);
		   	
			CopyOnWriteArraySet<String> customIDTypes = findTypeIDs(arrayList,organismDirectoryLocationMap.get(selectedOrganism.getName()),readFromJARArchive);
	   		SortedMap<String, String> referenceGeneSymbolMap = ClueGOFileIO.readTypeIDMap(customIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
			
	   		for(String referenceGene: allGeneIDSet){
	   			if(	   					referenceGeneSymbolMap.containsKey(referenceGene) && 
	   					allReferenceGeneMap.containsKey(referenceGeneSymbolMap.get(referenceGene))
	   					)
	   				referenceGeneMap.put(referenceGeneSymbolMap.get(referenceGene), referenceGene);
	   		}
	   		
	   		currentOntologyLog="#Genes in cluster reference set ("+ getSupportedClusterReferenceSetComboBox().getSelectedItem() +") : "+referenceGeneMap.size();
	   		setLabel("Load Reference '"+getSupportedClusterReferenceSetComboBox().getSelectedItem()+"' done");
	   	}
		SortedMap<String, SortedSet<String>> oboDateMap = getDatesForOBOs();
		// The OBO drivers are built once and then reused by later runs. Only ontologies that both
		// have dates and appear in getAnnotationsWithOboFile get a driver. If no dates exist, the
		// map stays null and ClueGOImpl receives null.
		if(oboDriverMap==null){
			if(oboDateMap!= null && oboDateMap.size()>0){
				oboDriverMap = new HashMap<String, OBOReaderDriver>();
				for(String ontology:oboDateMap.keySet()){
					if(ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology))
						oboDriverMap.put(ontology, getOBOReaderDriver(ontology, oboDateMap));
				}
			}
		}
		if(cluePedialIsPresent){
			initCerebralInfoMaps(selectedOrganism);
		}
		// Each line is inserted at index 0, so the log reads in reverse order of these calls. The
		// release banner comes first and the unique-gene count comes last.
		logging.add(0, "#All unique genes in pre-selected terms: "+allReferenceGeneMap.size()+"\n");
		logging.add(0, currentOntologyLog);
		logging.add(0, "Evidence codes used: "+getSelectedEvidenceCodes().keySet().toString().replaceAll("\\s",""));
		logging.add(0, "Organism analyzed: "+getCurrentOrganism());
		logging.add(0, "### All results were created with "+ClueGOProperties.CLUEGO+" "+ ClueGOProperties.getInstance().getRelease() +" ###");
		

		ClueGOImpl clueGO = new ClueGOImpl(
				this,
				ClueGOProperties.getInstance().createClueGOAnalysisProperties(getSelectedClueGOClusterInputPanelVOs()),
				cyActivator, 
				numberOfVisibleInputPanels,
				ClueGOProperties.getInstance().getAnalysisCounter().toString(), 
				analysisType, 
				analysisMode, 
				oboDriverMap,
				allSelectedTermsMap, 
				geneSymbolMap, 
				geneTypeMap, 
				currentGeneIdentifierMap,
				referenceGeneMap, 
				geneAliaseMap, 
				getCurrentOrganism()
				);

		clueGO.addClueGOProgressListener(this);
		clueGO.addClueGOListener(this);
		clueGO.addToLog(logging, getOntologySourceSelectionTable().getSelectedValues(), selectedIDTypes, getSelectedEvidenceCodes());
		addClueGOActionListener(clueGO);
		
		
		// Mapping starts only after this panel is registered as progress and result listener, so
		// no event from the run is missed.
		clueGO.startGOMapping(analysisOption, showResultInfo);
		return clueGO;		
	}

	/**
	 * Builds a reader for "<ontology>_<date>.obo.gz" under the file source path joined with the
	 * jar source path. For ontology "X" whose first sorted date is "D", the file is "X_D.obo.gz".
	 * The ontology must have an entry with at least one date, otherwise get or first throws. A
	 * null map is fetched again here.
	 */
	public OBOReaderDriver getOBOReaderDriver(String ontology, SortedMap<String, SortedSet<String>> oboDateMap) throws IOException{
		if(oboDateMap==null)
			oboDateMap = getDatesForOBOs();
		
		if(oboDateMap!= null){
			String date = oboDateMap.get(ontology).first();
			OBOReaderDriver oboDriver = new OBOReaderDriver(	
					ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath(),
					ontology + "_" + date + ".obo" + ".gz"
					);
			return oboDriver;
		}
		return null;
	}

	/**
	 * Loads all genes of one ontology for the selected organism into a map supplied by the caller
	 * and appends a count line to currentOntologyLog. run cannot throw checked exceptions, so read
	 * failures are rethrown wrapped in RuntimeException.
	 */
	private class ReadAllGenesFromOntologyTask implements Runnable{
		
		private final String selectedOntology;
		private final OrganismVO selectedOrganism;
		private final int counter;
		private final int setSize;
		private final SortedMap<String, String> preReferenceGeneMap;

		public ReadAllGenesFromOntologyTask(int counter, int setSize, OrganismVO selectedOrganism, String selectedOntology, SortedMap<String, String> preReferenceGeneMap){
			this.selectedOntology=selectedOntology;
			this.selectedOrganism=selectedOrganism;
			this.counter=counter;
			this.setSize=setSize;
			this.preReferenceGeneMap=preReferenceGeneMap;
		}
		
		@Override
		public void run() {
			try{
			setLabel("Load All Genes From "+selectedOntology+" Ontology");
	   		SortedMap<String, String> allGeneFromOntology=ClueGOFileIO.readAllGenesFromOntology(
	   				organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology), 
	   				geneSymbolMap, 
	   				getSelectedEvidenceCodes().keySet(),
	   				readFromJARArchive
	   				);
		   		
				// Every entry ends with a newline whatever counter is.
				synchronized(ClueGOCytoPanelImpl.this){
					currentOntologyLog+="#Genes in "+selectedOntology+" : "+allGeneFromOntology.size() + (counter!=setSize?"\n":"\n");
				}
				preReferenceGeneMap.putAll(allGeneFromOntology);
				setLabel("Genes From "+selectedOntology+" Ontology Loaded");
			}catch(ClueGOOntologyNotFoundException ex){
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}catch(IOException ex){
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Builds a gene-centred analysis without starting it; the caller must start the mapping. With
	 * makeEmptyNetwork only the symbol maps are loaded and the identifier map is empty. The OBO
	 * drivers, selected terms and reference set are always empty or null here.
	 */
	private ClueGOImpl initGeneCenteredClueGO(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> geneIDSets, String analysisType, String analysisMode, boolean makeEmptyNetwork) throws IOException, ClueGONoIdentifierFoundException {
		
		ClueGOColorFactory.createNewInstance();
		CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
		if(!makeEmptyNetwork){
			selectedIDTypes = initSymbolAndIdentifierMaps(selectedOrganism, geneIDSets);
		}else{
			currentGeneIdentifierMap = new TreeMap<String,String>();
			initSymbolMaps(selectedOrganism);
		}
		
		// Unlike the pre-selected-terms path, this call does not depend on cluePedialIsPresent.
		initCerebralInfoMaps(selectedOrganism);
		
		ArrayList<String> logging = new ArrayList<String>();
		if(!makeEmptyNetwork)
			logging.add(0, "Identifier types used: "+selectedIDTypes);
		else
			logging.add(0, "Empty network was created");
		logging.add(0, "Organism analyzed: "+getCurrentOrganism());
		logging.add(0, "### All Results were created with "+ClueGOProperties.CLUEGO+" "+ ClueGOProperties.getInstance().getRelease() +" ###");
		
		ClueGOImpl clueGO = new ClueGOImpl(
				this,
				ClueGOProperties.getInstance().createClueGOAnalysisProperties(getSelectedClueGOClusterInputPanelVOs()), 
				cyActivator,
				numberOfVisibleInputPanels,
				ClueGOProperties.getInstance().getAnalysisCounter().toString(), 
				analysisType, 
				analysisMode, 
				new HashMap<String, OBOReaderDriver>(), 
				null, 
				geneSymbolMap, 
				geneTypeMap, 
				currentGeneIdentifierMap,
				new TreeMap<String, String>(), 
				geneAliaseMap, 
				getCurrentOrganism());
		clueGO.addClueGOProgressListener(this);
		clueGO.addClueGOListener(this);
		if(!makeEmptyNetwork)
			clueGO.addToLog(logging, new TreeMap<String, NodeShape>(), selectedIDTypes, getSelectedEvidenceCodes());
		else
			clueGO.addToLog(logging, new TreeMap<String, NodeShape>(), selectedIDTypes, getSelectedEvidenceCodes());

		addClueGOActionListener(clueGO);
		return clueGO;
	}

	/**
	 * Each map is read only while it is still null. A later call for a different organism keeps
	 * the first organism's data unless these fields are reset.
	 */
	public void initSymbolMaps(OrganismVO selectedOrganism) throws IOException{
		if(geneSymbolMap==null){
			setLabel("Load Gene Symbols");
			geneSymbolMap = new TreeMap<String,String>();
			geneAliaseMap = new TreeMap<String,SortedSet<String>>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(), organismDirectoryLocationMap.get(selectedOrganism.getName()).get(ClueGOProperties.getInstance().getSymbolID()), null, readFromJARArchive);
			
			geneTypeMap = new TreeMap<String,String>();
			// The gene-type file is optional. Any failure is swallowed, which leaves geneTypeMap
			// empty or partly filled. "GENE-unknown" is passed as the default type.
			try{
				ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(), organismDirectoryLocationMap.get(selectedOrganism.getName()).get(ClueGOProperties.getInstance().getGeneType()), "GENE-unknown",readFromJARArchive);

			}catch(Exception e){
				
			}
		}
		if(ensemblGeneMap==null){
			setLabel("Load Ensembl Genes");
			ensemblGeneMap = new TreeMap<String,String>();
			// Both Ensembl sources, when present, are read into the same map.
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("EnsemblGeneID"))
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGeneID", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("EnsemblGeneID"), null, readFromJARArchive);
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("EnsemblGene/TranscriptID"))
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGene/TranscriptID", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("EnsemblGene/TranscriptID"), null, readFromJARArchive);
		}
		if(proteinIDsMap==null){
			setLabel("Load Protein IDs");
			proteinIDsMap = new TreeMap<String,SortedSet<String>>();
			// Protein IDs are read only into the set-valued map; the single-value map argument is
			// null.
			if(organismDirectoryLocationMap.get(selectedOrganism.getName()).containsKey("UniProtKB_AC"))
				ClueGOFileIO.readHGNCSymbolMap(null, proteinIDsMap, "UniProtKB_AC", organismDirectoryLocationMap.get(selectedOrganism.getName()).get("UniProtKB_AC"), null, readFromJARArchive);
		}
	}

	private CopyOnWriteArraySet<String> initSymbolAndIdentifierMaps(OrganismVO selectedOrganism, ArrayList<SortedSet<String>> geneIDSets) throws IOException, ClueGONoIdentifierFoundException{
		initSymbolMaps(selectedOrganism);
		// A null selection in the combo box makes the equals call below throw, so the combo must
		// always hold a selection.
		String selectedIDType = (String)supportedGeneIdentifierComboBox.getSelectedItem();
		// Gene Identification Type Map
				CopyOnWriteArraySet<String> selectedIDTypes = new CopyOnWriteArraySet<String>();
				selectedIDTypes.add(selectedIDType);
				// In automatic mode the identifier types are detected from the input genes
				// themselves, so the set returned may hold several types.
				if(selectedIDType.equals("# Automatic #")){
					setLabel("Search for possible gene Identifiers");
					
					selectedIDTypes = findTypeIDs(geneIDSets, organismDirectoryLocationMap.get(selectedOrganism.getName()), readFromJARArchive);
				
					setLabel("Load "+selectedIDTypes+" Gene Identifiers");
					currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(selectedIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
				}else if(currentGeneIdentifierMap==null){
					setLabel("Load "+selectedIDTypes+" Gene Identifiers");
					currentGeneIdentifierMap = ClueGOFileIO.readTypeIDMap(selectedIDTypes, organismDirectoryLocationMap.get(selectedOrganism.getName()), geneSymbolMap, readFromJARArchive);
				}
				
				
				return selectedIDTypes;
	}

	private class OntologyListListener extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Button 3 is MouseEvent.BUTTON3. The popup opens at the click position, relative to
			// the ontology table.
			if (e.getButton() == 3) {
				ClueGOCytoPanelImpl.this.popupMenu.show(ClueGOCytoPanelImpl.this.getOntologySourceSelectionTable(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Finds which identifier types the given gene id sets use and returns the type-to-id mapping
	 * read for the current organism. Throws when no known type matches.
	 */
	public SortedMap<String, String> findAutomaticallyGeneIdentifiers(ArrayList<SortedSet<String>> geneIDsSets)
			throws IOException, ClueGONoIdentifierFoundException {
		// The id types are detected against the current organism's directory map. An empty result
		// means none of the ids matched, and the exception carries a sample of them.
		CopyOnWriteArraySet<String> selectedIDTypes = findTypeIDs(geneIDsSets, this.organismDirectoryLocationMap.get(getCurrentOrganism().getName()), this.readFromJARArchive);
		if (selectedIDTypes.size() == 0) {
			String out = "Following IDs are not registered in ClueGO\n-> make sure that you provide a new mapping file for these ids: ";
			int setCnt = 1;
			for (SortedSet<String> set : geneIDsSets) {
				out = out + "\nSet" + setCnt + ":";
				int cnt = 0;
				for (String id : set) {
					out = out + "\n" + id;
					// The check runs after the append, so each set lists at most five ids (cnt 0
					// to 4) before moving on.
					if (cnt > 3) {
						break;
					}
					cnt++;
				}
				setCnt++;
			}
			// "etc..." is always appended, even when every id of every set fitted in the message.
			out = out + "\netc...";
			throw new ClueGONoIdentifierFoundException(out);
		}
		return ClueGOFileIO.readTypeIDMap(selectedIDTypes, this.organismDirectoryLocationMap.get(getCurrentOrganism().getName()), this.geneSymbolMap, this.readFromJARArchive);
	}

	/**
	 * Rebuilds both cerebral maps for the given organism. Terms from every ontology listed under a
	 * category are merged into one set for that category.
	 */
	public void initCerebralInfoMaps(OrganismVO currentOrganism) throws IOException {
		SortedSet<String> allEvidenceCodes = new TreeSet<String>();
		// This single "All" entry is the evidence-code set passed to every read below.
		allEvidenceCodes.add("All");

		this.cerebralLocalizationInfoMap = new TreeMap<String, Set<ClueGOOntologyTermVO>>();
		// A missing ontology ends this loop early. Categories read before the failure stay in the
		// map, and the user is told through a dialog instead of an exception.
		try {
			for (String selectedOntology : currentOrganism.getCerebralLocalizationCategoriesMap().keySet()) {
				for (String category : currentOrganism.getCerebralLocalizationCategoriesMap().get(selectedOntology).keySet()) {
					SortedMap<String, ClueGOOntologyTermVO> map = ClueGOFileIO.readOntologySourceMap(selectedOntology, this.organismOntologyLocationMap.get(currentOrganism.getName()).get(selectedOntology), allEvidenceCodes, currentOrganism.getCerebralLocalizationCategoriesMap().get(selectedOntology).get(category), NodeShapeVisualProperty.DIAMOND, this.readFromJARArchive);
					// HashSet merging means a term that appears in several ontologies of the same
					// category is kept once, as judged by its equals.
					for (ClueGOOntologyTermVO term : map.values())
						if (this.cerebralLocalizationInfoMap.containsKey(category)) {
							this.cerebralLocalizationInfoMap.get(category).add(term);
						} else {
							Set<ClueGOOntologyTermVO> set = new HashSet<ClueGOOntologyTermVO>();
							set.add(term);
							this.cerebralLocalizationInfoMap.put(category, set);
						}
				}
			}
		} catch (ClueGOOntologyNotFoundException ex) {
			JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), ex.getMessage() + " Please change the entry in the .properties of your organism!", "No ontology for the gene localization was found!", 1);
		}

		// A separate try keeps a localization failure from skipping the downstream map.
		this.cerebralDownstreamInfoMap = new TreeMap<String, Set<ClueGOOntologyTermVO>>();
		try {
			for (String selectedOntology : currentOrganism.getCerebralDownstreamCategoriesMap().keySet()) {
				for (String category : currentOrganism.getCerebralDownstreamCategoriesMap().get(selectedOntology).keySet()) {
					SortedMap<String, ClueGOOntologyTermVO> map = ClueGOFileIO.readOntologySourceMap(selectedOntology, this.organismOntologyLocationMap.get(currentOrganism.getName()).get(selectedOntology), allEvidenceCodes, currentOrganism.getCerebralDownstreamCategoriesMap().get(selectedOntology).get(category), NodeShapeVisualProperty.DIAMOND, this.readFromJARArchive);
					for (ClueGOOntologyTermVO term : map.values())
						if (this.cerebralDownstreamInfoMap.containsKey(category)) {
							this.cerebralDownstreamInfoMap.get(category).add(term);
						} else {
							Set<ClueGOOntologyTermVO> set = new HashSet<ClueGOOntologyTermVO>();
							set.add(term);
							this.cerebralDownstreamInfoMap.put(category, set);
						}
				}
			}
		} catch (ClueGOOntologyNotFoundException ex) {
			JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), ex.getMessage() + " Please change the entry in the .properties of your organism!", "No ontology for the gene localization was found!", 1);
		}
	}

	/**
	 * Creates the ontology table on the first call. The organism location map must already be
	 * filled.
	 */
	public ClueGOOntologySelectionTable getOntologySourceSelectionTable() {
		if (this.ontologySourceSelectionTable == null) {
			Set<String> ontologies;
			if (this.organismOntologyLocationMap.containsKey(this.properties.getInitialOrganism())) {
				ontologies = this.organismOntologyLocationMap.get(this.properties.getInitialOrganism()).keySet();
			} else {
				// Falls back to the first organism when the configured initial organism is
				// unknown. An empty map makes firstKey throw NoSuchElementException.
				ontologies = this.organismOntologyLocationMap.get(this.organismOntologyLocationMap.firstKey()).keySet();
			}
			this.ontologySourceSelectionTable = new ClueGOOntologySelectionTable(this, ontologies, this.organismOntologyLocationMap, (OrganismVO) getOrganismComboBox().getSelectedItem());
			this.ontologySourceSelectionTable.addMouseListener(new OntologyListListener());
			// Starts with the first GO entry selected so the table never begins with an empty
			// selection.
			this.ontologySourceSelectionTable.selectFirstGOEntry();
		}
		return this.ontologySourceSelectionTable;
	}

	/**
	 * The evidence codes are read once, from the folders of the ontologies selected at first call.
	 * Later selection changes reach the list through updateEvidenceCodeListModel.
	 */
	private ClueGOEvidenceCodeSelectionTable getEvidenceCodeSelectionTable() throws Exception {
		if (this.evidenceCodeSelectionTable == null) {
			OrganismVO selectedOrganism = (OrganismVO) getOrganismComboBox().getSelectedItem();
			SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
			SortedSet<String> ontologyFolders = new TreeSet<String>();
			for (String selectedOntology : selectedOntologyMap.keySet()) {
				ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
			}

			SortedSet<String> allEvidenceCodeSet = ClueGOFileIO.readEvidenceCodes(ontologyFolders, this.readFromJARArchive);

			this.evidenceCodeSelectionTable = new ClueGOEvidenceCodeSelectionTable(allEvidenceCodeSet);
			// Selection changes in the evidence table are handled by this panel's valueChanged.
			this.evidenceCodeSelectionTable.getSelectionModel().addListSelectionListener(this);
			// Right-clicks here open the same popup menu that the ontology table uses.
			this.evidenceCodeSelectionTable.addMouseListener(new OntologyListListener());
		}
		return this.evidenceCodeSelectionTable;
	}

	private JScrollPane getOntologySourceScrollableSelectionTable() {
		if (this.ontologyScrollableSourceSelectionList == null) {
			this.ontologyScrollableSourceSelectionList = new JScrollPane(getOntologySourceSelectionTable());
			// Removing the horizontal bar makes long entries clip instead of scrolling sideways.
			this.ontologyScrollableSourceSelectionList.setHorizontalScrollBar(null);
			this.ontologyScrollableSourceSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return this.ontologyScrollableSourceSelectionList;
	}

	private JScrollPane getEvidenceCodeScrollableSelectionTable() throws Exception {
		if (this.evidenceCodeScrollableSourceSelectionList == null) {
			this.evidenceCodeScrollableSourceSelectionList = new JScrollPane(getEvidenceCodeSelectionTable());
			this.evidenceCodeScrollableSourceSelectionList.setHorizontalScrollBar(null);
			this.evidenceCodeScrollableSourceSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return this.evidenceCodeScrollableSourceSelectionList;
	}

	private JButton getEditOrganismButton() {
		if (this.editOrganismButton == null) {
			this.editOrganismButton = new JButton(ClueGOProperties.EDIT_FILE_ICON);
			this.editOrganismButton.setBorderPainted(false);
			this.editOrganismButton.setRolloverEnabled(true);
			this.editOrganismButton.setHideActionText(true);
			this.editOrganismButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.editOrganismButton.setToolTipText("Edit Organism Properties");
			this.editOrganismButton.addActionListener(this);
		}
		return this.editOrganismButton;
	}

	/**
	 * The three checks run in order, and later ones overwrite earlier ones. The evidence-code
	 * check decides the final visibility of the evidence panel, the show-evidence box and the
	 * divider. Any exception stops the sequence and leaves the widgets partly updated.
	 */
	private void enableGOLevels() {
		// Reads the field directly, so the organism combo box must already have been created.
		OrganismVO selectedOrganism = (OrganismVO) this.organismComboBox.getSelectedItem();
		SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
		SortedSet<String> ontologyFolders = new TreeSet<String>();
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			// Each selected ontology must map to a folder for this organism. A null added to this
			// naturally ordered TreeSet throws NullPointerException.
			ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
		}
		try {
			if (ClueGOFileIO.hasOBOFile(ontologyFolders, this.readFromJARArchive)) {
				// The tree-level panel is shown only when advanced options are open. Otherwise its
				// current visibility is left as it is.
				if (getShowAdvancedOptionsButton().isSelected())
					getTreeLevelRestrictionPanel().setVisible(true);
				getHierarchicalGroupingRadioButton().setVisible(true);
				this.isGOOntology = true;
			} else {
				getTreeLevelRestrictionPanel().setVisible(false);
				getHierarchicalGroupingRadioButton().setVisible(false);
				this.isGOOntology = false;
			}

			if (ClueGOFileIO.isGOOntology(ontologyFolders, this.readFromJARArchive)) {
				getFusionCheckBox().setVisible(true);
				getFusionHelpLabel().setVisible(true);
				// The evidence-code checkbox is only ever shown when CluePedia is present.
				getShowEvidenceCodeCheckBox().setVisible(this.cluePedialIsPresent);
				getEvidenceCodePanel().setVisible(true);
				// A proportional divider location: 0.7 gives about 70% of the split to the first
				// component. 1.0 gives it all the space and hides the evidence side.
				getOntologySplitPane().setDividerLocation(0.7D);
			} else {
				// Fusion is deselected before it is hidden, so an option the user can no longer
				// see does not stay active.
				getFusionCheckBox().setSelected(false);
				getFusionCheckBox().setVisible(false);
				getFusionHelpLabel().setVisible(false);
				getShowEvidenceCodeCheckBox().setVisible(false);
				getEvidenceCodePanel().setVisible(false);
				getOntologySplitPane().setDividerLocation(1.0D);
				// Non-GO selections always fall back to kappa-statistic grouping.
				getKappaStatisticGroupingRadioButton().setSelected(true);
			}

			if (ClueGOFileIO.hasEvidenceCode(ontologyFolders, this.readFromJARArchive)) {
				getShowEvidenceCodeCheckBox().setVisible(this.cluePedialIsPresent);
				getEvidenceCodePanel().setVisible(true);
				getOntologySplitPane().setDividerLocation(0.7D);
				updateEvidenceCodeListModel();
			} else {
				getShowEvidenceCodeCheckBox().setVisible(false);
				getEvidenceCodePanel().setVisible(false);
				getOntologySplitPane().setDividerLocation(1.0D);
			}
		} catch (Exception ex) {
		}
	}

	private ClueGOJLabel getOntologySelectionLabel() {
		if (this.ontologySelectionLabel == null) {
			this.ontologySelectionLabel = new ClueGOJLabel();
			this.ontologySelectionLabel.setText("Ontologies/Pathways");
		}
		return this.ontologySelectionLabel;
	}

	private ClueGOJLabel getEvidenceCodeSelectionLabel() {
		if (this.evidenceCodeSelectionLabel == null) {
			this.evidenceCodeSelectionLabel = new ClueGOJLabel();
			this.evidenceCodeSelectionLabel.setText("Evidence");
		}
		return this.evidenceCodeSelectionLabel;
	}

	private ClueGOJCheckBox getShowEvidenceCodeCheckBox() {
		if (this.showEvidenceCodeCheckBox == null) {
			this.showEvidenceCodeCheckBox = new ClueGOJCheckBox();
			this.showEvidenceCodeCheckBox.addActionListener(this);
			this.showEvidenceCodeCheckBox.setToolTipText("Show Evidence Codes");
			// Hidden until enableGOLevels finds an ontology that allows it.
			this.showEvidenceCodeCheckBox.setVisible(false);
		}
		return this.showEvidenceCodeCheckBox;
	}

	private ClueGOJRadioButton getFunctionCenteredAnalysisRadioButton() {
		if (this.functionCenteredAnalysisRadioButton == null) {
			this.functionCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.functionCenteredAnalysisRadioButton.setText("Functional Analysis");
			this.functionCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.functionCenteredAnalysisRadioButton);

			// Functional analysis is the default mode of the analysis group.
			this.functionCenteredAnalysisRadioButton.setSelected(true);
		}
		return this.functionCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getFunctionCenteredGSEAnalysisRadioButton() {
		if (this.functionCenteredGSEAnalysisRadioButton == null) {
			this.functionCenteredGSEAnalysisRadioButton = new ClueGOJRadioButton();
			this.functionCenteredGSEAnalysisRadioButton.setText("Functional GSE-Analysis");
			this.functionCenteredGSEAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.functionCenteredGSEAnalysisRadioButton);

			this.functionCenteredGSEAnalysisRadioButton.setSelected(false);

			// Created and grouped but not shown.
			this.functionCenteredGSEAnalysisRadioButton.setVisible(false);
		}
		return this.functionCenteredGSEAnalysisRadioButton;
	}

	private ClueGOJRadioButton getGeneCenteredAnalysisRadioButton() {
		if (this.geneCenteredAnalysisRadioButton == null) {
			this.geneCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.geneCenteredAnalysisRadioButton.setText("Genes/miRNAs");
			this.geneCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.geneCenteredAnalysisRadioButton);

			this.geneCenteredAnalysisRadioButton.setSelected(false);
			// The CluePedia flag is read only when the button is created, so later changes to the
			// flag do not re-enable it.
			this.geneCenteredAnalysisRadioButton.setEnabled(this.cluePedialIsPresent);
		}
		return this.geneCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getPreselectedFunctionCenteredAnalysisRadioButton() {
		if (this.preselectedFunctionCenteredAnalysisRadioButton == null) {
			this.preselectedFunctionCenteredAnalysisRadioButton = new ClueGOJRadioButton();
			this.preselectedFunctionCenteredAnalysisRadioButton.setText("Preselected Functions");
			this.preselectedFunctionCenteredAnalysisRadioButton.addActionListener(this);
			this.analysisModeButtonGroup.add(this.preselectedFunctionCenteredAnalysisRadioButton);

			this.preselectedFunctionCenteredAnalysisRadioButton.setSelected(false);
		}
		return this.preselectedFunctionCenteredAnalysisRadioButton;
	}

	private ClueGOJRadioButton getCompareToClusterRadioButton() {
		if (this.compareToClusterRadioButton == null) {
			this.compareToClusterRadioButton = new ClueGOJRadioButton();
			this.compareToClusterRadioButton.setText("Cluster");
			this.compareToClusterRadioButton.addActionListener(this);
			this.referenceSetSelectionButtonGroup.add(this.compareToClusterRadioButton);

			this.compareToClusterRadioButton.setVisible(false);
		}
		return this.compareToClusterRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonSignificanceRadioButton() {
		if (this.showComparisonSignificanceRadioButton == null) {
			this.showComparisonSignificanceRadioButton = new ClueGOJRadioButton();
			this.showComparisonSignificanceRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonSignificanceRadioButton.setText("Significance");
			this.showComparisonSignificanceRadioButton.addActionListener(this);
			this.showComparisonButtonGroup.add(this.showComparisonSignificanceRadioButton);
		}
		return this.showComparisonSignificanceRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonGroupRadioButton() {
		if (this.showComparisonGroupRadioButton == null) {
			this.showComparisonGroupRadioButton = new ClueGOJRadioButton();
			this.showComparisonGroupRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonGroupRadioButton.setText("Groups");
			this.showComparisonGroupRadioButton.addActionListener(this);
			this.showComparisonGroupRadioButton.setSelected(true);
			this.showComparisonButtonGroup.add(this.showComparisonGroupRadioButton);

			// The first call of this getter also sets the shared visual style type, because
			// "Groups" is the initially selected comparison view.
			ClueGOProperties.getInstance().setVisualStyleType("ShowGroupDifference");
		}
		return this.showComparisonGroupRadioButton;
	}

	private ClueGOJRadioButton getShowComparisonDifferenceRadioButton() {
		if (this.showComparisonDifferenceRadioButton == null) {
			this.showComparisonDifferenceRadioButton = new ClueGOJRadioButton();
			this.showComparisonDifferenceRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.showComparisonDifferenceRadioButton.setText("Clusters");
			this.showComparisonDifferenceRadioButton.addActionListener(this);
			this.showComparisonButtonGroup.add(this.showComparisonDifferenceRadioButton);

			this.showComparisonDifferenceRadioButton.setVisible(false);
		}
		return this.showComparisonDifferenceRadioButton;
	}

	private ClueGOJRadioButton getFixColoringRadioButton() {
		if (this.fixColoringRadioButton == null) {
			this.fixColoringRadioButton = new ClueGOJRadioButton();
			this.fixColoringRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			this.fixColoringRadioButton.setText("Fix");
			this.fixColoringRadioButton.addActionListener(this);
			this.coloringButtonGroup.add(this.fixColoringRadioButton);
			// With random colors enabled, this button starts unselected and the group's selection
			// is left to the other coloring option.
			if (!this.properties.isUseRandomColors()) {
				this.fixColoringRadioButton.setSelected(true);
			}
		}
		return this.fixColoringRadioButton;
	}

	private ClueGOJRadioButton getRandomColoringRadioButton() {

		if (randomColoringRadioButton == null) {

			randomColoringRadioButton = new ClueGOJRadioButton();
			randomColoringRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			randomColoringRadioButton.setText("Random");
			randomColoringRadioButton.addActionListener(this);
			// This is the only coloring button added to the group here. It is selected only when
			// the stored properties ask for random colors.
			coloringButtonGroup.add(randomColoringRadioButton);

			if (properties.isUseRandomColors()) {
				randomColoringRadioButton.setSelected(true);
			}

		}
		return randomColoringRadioButton;
	}

	private ClueGOJRadioButton getGoAsReferenceSetRadioButton() {
		if (goAsReferenceSetRadioButton == null) {
			goAsReferenceSetRadioButton = new ClueGOJRadioButton();
			goAsReferenceSetRadioButton.setText("Selected Ontologies Reference Set");
			goAsReferenceSetRadioButton.addActionListener(this);
			// This option is selected by default. The other two reference-set buttons start
			// unselected, and the group keeps exactly one chosen from then on.
			referenceSetSelectionButtonGroup.add(goAsReferenceSetRadioButton);
			goAsReferenceSetRadioButton.setSelected(true);
		}
		return goAsReferenceSetRadioButton;
		
	}

	private ClueGOJRadioButton getPreselectedIDsAsReferenceSetRadioButton() {
		if (preselectedIDsAsReferenceSetRadioButton == null) {
			preselectedIDsAsReferenceSetRadioButton = new ClueGOJRadioButton();
			preselectedIDsAsReferenceSetRadioButton.setText("Predefined IDs Reference Set");
			preselectedIDsAsReferenceSetRadioButton.addActionListener(this);
			referenceSetSelectionButtonGroup.add(preselectedIDsAsReferenceSetRadioButton);
			preselectedIDsAsReferenceSetRadioButton.setSelected(false);
		}
		return preselectedIDsAsReferenceSetRadioButton;
		
	}

	private ClueGOJRadioButton getCustomReferenceSetRadioButton() {
		if (customReferenceSetRadioButton == null) {
			customReferenceSetRadioButton = new ClueGOJRadioButton();
			customReferenceSetRadioButton.setText("Custom Reference Set");
			customReferenceSetRadioButton.addActionListener(this);
			referenceSetSelectionButtonGroup.add(customReferenceSetRadioButton);
			customReferenceSetRadioButton.setSelected(false);
		}
		return customReferenceSetRadioButton;
	}

	private ClueGOJRadioButton getKappaStatisticGroupingRadioButton() {

		if (kappaStatisticGroupingRadioButton == null) {
			kappaStatisticGroupingRadioButton = new ClueGOJRadioButton();
			kappaStatisticGroupingRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			kappaStatisticGroupingRadioButton.setText("Kappa Score");
			kappaStatisticGroupingRadioButton.addActionListener(this);
			// The button joins the group before it is selected, so the group can clear the tree
			// option. If neither grouping flag is set, neither button starts selected.
			groupingButtonGroup.add(kappaStatisticGroupingRadioButton);

			if (properties.isGroupByKappaStat()) {
				kappaStatisticGroupingRadioButton.setSelected(true);
			}
		}
		return kappaStatisticGroupingRadioButton;
	}

	private ClueGOJRadioButton getHierarchicalGroupingRadioButton() {

		if (treeGroupingRadioButton == null) {

			treeGroupingRadioButton = new ClueGOJRadioButton();
			treeGroupingRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			treeGroupingRadioButton.setText("Tree");
			treeGroupingRadioButton.addActionListener(this);
			// If both grouping flags were set, the group would keep only the button that is built
			// and selected last.
			groupingButtonGroup.add(treeGroupingRadioButton);

			if (properties.isGroupByParents()) {
				treeGroupingRadioButton.setSelected(true);
			}
		}
		return treeGroupingRadioButton;
	}

	private JButton getUpdateGOButton() {

		if (updateGOButton == null) {

			updateGOButton = new JButton();
			updateGOButton.setText("Update");
			updateGOButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			updateGOButton.addActionListener(this);

		}
		return updateGOButton;
	}

	private JButton getDownloadButton() {

		if (downloadButton == null) {

			downloadButton = new JButton();
			downloadButton.setText("Download");
			downloadButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			downloadButton.addActionListener(this);

		}
		return downloadButton;
	}

	private final JButton getRefreshOrganismsLabel() {
		if (refreshOrganismsLabel == null) {
			refreshOrganismsLabel = new JButton(ClueGOProperties.REFRESH_ICON);
			refreshOrganismsLabel.addActionListener(this);
			refreshOrganismsLabel.setToolTipText("Refresh Organisms, Identifiers and Ontologies");
		}
		return refreshOrganismsLabel;
	}

	private JButton getDownloadOrganismsLabel() {

		if (downloadOrganismsLabel == null) {
			downloadOrganismsLabel = new JButton(ClueGOProperties.CLUEGO_ADD_ORGANISM_ICON);
			downloadOrganismsLabel.addActionListener(this);
			// mouseListener has to be assigned before this getter first runs. AWT silently ignores
			// a null listener, so an earlier call leaves the button without hover handling.
			downloadOrganismsLabel.addMouseListener(mouseListener);
			downloadOrganismsLabel.setToolTipText("Download new Organisms");
		}
		return downloadOrganismsLabel;
	}

	private JButton getCreateOrganismsLabel() {

		if (createOrganismsLabel == null) {
			createOrganismsLabel = new JButton(ClueGOProperties.CLUEGO_CREATE_ORGANISM_ICON);
			createOrganismsLabel.addActionListener(this);
			createOrganismsLabel.addMouseListener(mouseListener);
			createOrganismsLabel.setToolTipText("Create new Organisms");
		}
		return createOrganismsLabel;
	}

	private JButton getDownloadDataLabel() {

		if (downloadDataLabel == null) {

			downloadDataLabel = new JButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadDataLabel.addActionListener(this);
			downloadDataLabel.setToolTipText("Download new Annotation Files");
		}
		return downloadDataLabel;
	}

	private JButton getDownloadOntologyLabel() {

		if (downloadOntologyLabel == null) {

			downloadOntologyLabel = new JButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadOntologyLabel.addActionListener(this);
			downloadOntologyLabel.addMouseListener(mouseListener);
			downloadOntologyLabel.setToolTipText("Download new Ontology Files");
		}
		return downloadOntologyLabel;
	}

	private JComboBox<String> getShowPercentageBox() {

		if (showPercentageBox == null) {

			ComboBoxModel<String> showPercentageBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.GROUP_HEADER_SELECTIONS);

			showPercentageBox = new JComboBox<String>();
			showPercentageBox.setFont(ClueGOProperties.DIALOG_FONT);
			showPercentageBox.setModel(showPercentageBoxModel);

			if (properties.isDisplayGeneNumber()) {
				showPercentageBox.setSelectedItem("#Genes / Term");
			} else if (properties.isDisplayGenePercentGOTerm()) {
				showPercentageBox.setSelectedItem("%Genes / Term");
			} else if (properties.isDisplayGenePercentInitialList()) {
				showPercentageBox.setSelectedItem("%Genes / Term vs Cluster");
			}else if (properties.isDisplaySmallestPValue()) {
				showPercentageBox.setSelectedItem("Highest Significance");
			}
			// The listener is attached only after the initial selection, so restoring the stored
			// display mode does not trigger actionPerformed. The checks run in order, and the
			// first true flag wins. If none is set, the first entry of GROUP_HEADER_SELECTIONS
			// stays selected. The strings must match those entries exactly.
			showPercentageBox.addActionListener(this);
		}
		return showPercentageBox;
	}

	private JButton getSelectCustomReferenceSetButton() {
		
		if (selectCustomReferenceSetButton == null) {
			selectCustomReferenceSetButton = new JButton();
			selectCustomReferenceSetButton.setText("Choose ...");
			// The chooser starts hidden, like the custom path field, and is only useful once the
			// custom reference set is chosen.
			selectCustomReferenceSetButton.setVisible(false);
			selectCustomReferenceSetButton.addActionListener(this);
			
		}
		return selectCustomReferenceSetButton;
	}

	private ClueGOJLabel getGetCluePediaLabel() {
		
		if (getCluePediaLabel == null) {
			getCluePediaLabel = new ClueGOJLabel();
			getCluePediaLabel.setFont(ClueGOProperties.DIALOG_FONT);
			getCluePediaLabel.setForeground(Color.RED);
			getCluePediaLabel.setText("To visualize Genes along with Pathways   ->");
			
		}
		return getCluePediaLabel;
	}

	private JButton getGetCluePediaButton() {
		
		if (getCluePediaButton == null) {
			getCluePediaButton = new JButton();
			getCluePediaButton.setFont(ClueGOProperties.DIALOG_FONT);
			getCluePediaButton.setText("App Store");
			getCluePediaButton.addActionListener(this);
			
		}
		return getCluePediaButton;
	}

	private JTextField getCustomReferenceSetTextField(){
		
		if (customReferenceSetTextField == null) {
			customReferenceSetTextField = new JTextField("");
		}
		
		// The field is hidden again on every call, not only on creation, so any code that shows it
		// must do so after its last call to this getter.
		customReferenceSetTextField.setVisible(false);
		return customReferenceSetTextField;
	}

	private JComboBox<String> getStatisticalTestsComboBox() {

		if (statisticalTestsComboBox == null) {

			ComboBoxModel<String> statisticalTestsComboBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.STATISTICAL_ENRICHMENT_TESTS);

			statisticalTestsComboBox = new JComboBox<String>();
			statisticalTestsComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			statisticalTestsComboBox.setModel(statisticalTestsComboBoxModel);
			statisticalTestsComboBox.addActionListener(this);
			
			// The action listener is attached first, and JComboBox.setSelectedItem fires an
			// ActionEvent when the item is found. So actionPerformed runs for this box while it is
			// still being built. A stored test that is not in the list selects nothing, fires
			// nothing and leaves the first entry shown.
			statisticalTestsComboBox.setSelectedItem(ClueGOProperties.getInstance().getStatisticalTestToUse());
		}
		return statisticalTestsComboBox;
	}

	private ClueGOJLabel getUseMultipleCorrectionLabel() {

		if (useMultipleCorrectionLabel == null) {
			useMultipleCorrectionLabel = new ClueGOJLabel();
			useMultipleCorrectionLabel.setText("pV Correction");
		}
		return useMultipleCorrectionLabel;
	}

	private JComboBox<String> getPValueCorrectionComboBox() {

		if (pvalueCorrectionComboBox == null) {

			ComboBoxModel<String> pvalueCorrectionComboBoxModel = new DefaultComboBoxModel<String>(ClueGOProperties.PVALUE_CORRECTIONS);

			pvalueCorrectionComboBox = new JComboBox<String>();
			pvalueCorrectionComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			pvalueCorrectionComboBox.setModel(pvalueCorrectionComboBoxModel);
			pvalueCorrectionComboBox.addActionListener(this);

			// The listener is already attached, so whichever branch runs notifies actionPerformed
			// during construction. Only the first true flag counts. If none is set, "None" is
			// selected. Each string must match an entry of PVALUE_CORRECTIONS exactly, or the
			// first entry stays selected.
			if (properties.isCalculateBonferroni()) {
				pvalueCorrectionComboBox.setSelectedItem("Bonferroni");
			} else if (properties.isCalculateHolm()) {
				pvalueCorrectionComboBox.setSelectedItem("Bonferroni step down");
			} else if (properties.isCalculateBenjamini()) {
				pvalueCorrectionComboBox.setSelectedItem("Benjamini-Hochberg");
			} else {
				pvalueCorrectionComboBox.setSelectedItem("None");
			}
		}
		return pvalueCorrectionComboBox;
	}

	private ClueGOJSlider getCluePediaComplexitySlider(){
		
		if (cluePediaComplexitySlider == null) {
			// The three marks label the ends and the middle of the 0 to 1000 range.
			final Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			ClueGOJLabel label1 = new ClueGOJLabel("Off (Fast)");
			sigLabels.put(0,label1);
			ClueGOJLabel label2 = new ClueGOJLabel("Medium");
			label2.setForeground(Color.ORANGE);
			sigLabels.put(500,label2);
			ClueGOJLabel label3 = new ClueGOJLabel("High(Slow)");
			label3.setForeground(Color.RED);
			sigLabels.put(1000,label3);
			
			cluePediaComplexitySlider = new ClueGOJSlider(0, 0, 1000, ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow(), sigLabels);
			
			cluePediaComplexitySlider.addChangeListener(this);
		}
		return cluePediaComplexitySlider;
	}

	private ClueGOJSlider getKappaScoreThresholdSlider() {

		if (kappaScoreThresholdSlider == null) {

			final Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			ClueGOJLabel label1 = new ClueGOJLabel("Low");
			sigLabels.put(0, label1);
			sigLabels.put(50, new ClueGOJLabel("Medium"));
			sigLabels.put(100, new ClueGOJLabel("High"));
			// The slider works in hundredths of the kappa score, with marks at 0, 50 and 100. The
			// 40 is only a starting position, overwritten below by the stored threshold.
			kappaScoreThresholdSlider = new ClueGOJSlider(0, 0, 100, 40, sigLabels, 1.0);
			kappaScoreThresholdSlider.addChangeListener(this);
			// the slider works in hundredths of the kappa score
			kappaScoreThresholdSlider.setValue((int) (properties.getKappaScoreThreshold() * 100));
			getKappaScoreThresholdLabel().setText("Score: " + DECIMAL_FORMAT.format(kappaScoreThresholdSlider.getValue() / 100.0));
		}
		return kappaScoreThresholdSlider;
	}

	private ClueGOJLabel getCluePediaComplexityLabel(){
		if (cluePediaComplexityLabel == null) {
			cluePediaComplexityLabel = new ClueGOJLabel();
			cluePediaComplexityLabel.setFont(ClueGOProperties.DIALOG_FONT); 
			cluePediaComplexityLabel.setText("Number of Gene Visualization Threshold");
			cluePediaComplexityLabel.setForeground(Color.RED);
		}
		return cluePediaComplexityLabel;
	}

	private JComboBox<Integer> getCommonParentComboBox() {

		if (commonParentComboBox == null) {

			ComboBoxModel<Integer> commonParentsBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });

			commonParentComboBox = new JComboBox<Integer>();
			commonParentComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			commonParentComboBox.setModel(commonParentsBoxModel);
			commonParentComboBox.addActionListener(this);
			// The stored count is only selected if it lies in 1 to 20. Otherwise the box keeps 1
			// and no ActionEvent fires. If it is in range, actionPerformed runs now, since the
			// listener is already attached.
			commonParentComboBox.setSelectedItem(properties.getCommonParentsNo());

		}
		return commonParentComboBox;
	}

	private JComboBox<Integer> getDifferentParentComboBox() {

		if (differentParentComboBox == null) {

			ComboBoxModel<Integer> differentParentsBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });

			differentParentComboBox = new JComboBox<Integer>();
			differentParentComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			differentParentComboBox.setModel(differentParentsBoxModel);
			differentParentComboBox.addActionListener(this);

			// Unlike the common-parent list, this range starts at 0. A stored count outside 0 to
			// 20 leaves 0 selected without an ActionEvent.
			differentParentComboBox.setSelectedItem(properties.getDifferentParentsNo());

		}
		return differentParentComboBox;
	}

	private ClueGOJLabel getCommonParentLabel() {

		if (commonParentLabel == null) {
			commonParentLabel = new ClueGOJLabel();
			commonParentLabel.setFont(ClueGOProperties.DIALOG_FONT);
			commonParentLabel.setText("Min #Common Parents");
		}
		return commonParentLabel;
	}

	private ClueGOJLabel getDifferentParentLabel() {

		if (differentParentLabel == null) {
			differentParentLabel = new ClueGOJLabel();
			differentParentLabel.setFont(ClueGOProperties.DIALOG_FONT);
			differentParentLabel.setText("Max #Different Parents");
		}
		return differentParentLabel;
	}

	private ClueGOJCheckBox getFusionCheckBox() {
		if (fusionCheckBox == null) {
			fusionCheckBox = new ClueGOJCheckBox();
			fusionCheckBox.addActionListener(this);
			fusionCheckBox.setText("Use GO Term Fusion");
			fusionCheckBox.setToolTipText("Keeps only the most interesting term from parent-child relation (see documentation)");
			fusionCheckBox.setSelected(properties.isGoFusion());
		}
		return fusionCheckBox;
	}

	private ClueGOJCheckBox getShowSignificantTermsOnlyCheckBox() {
		if (showSignificantTermsOnlyCheckBox == null) {
			showSignificantTermsOnlyCheckBox = new ClueGOJCheckBox();
			showSignificantTermsOnlyCheckBox.addActionListener(this);
			showSignificantTermsOnlyCheckBox.setToolTipText("Show only significant GO Terms/Pathways");
			showSignificantTermsOnlyCheckBox.setText("Show only Pathways with pV \u2264");
			
			showSignificantTermsOnlyCheckBox.setSelected(false);
		}
		return showSignificantTermsOnlyCheckBox;
	}

	private ClueGOJSpinner getPvalueCutoffSpinner(){
		if (pvalueCutoffSpinner == null) {
			// SpinnerNumberModel takes value, minimum, maximum and step, so the cutoff is kept in
			// 0 to 1 in steps of 0.00001. A stored cutoff outside 0 to 1 makes this constructor
			// throw IllegalArgumentException.
			SpinnerNumberModel pvalueCutoffSpinnerModel= new SpinnerNumberModel(ClueGOProperties.getInstance().getPvalueCutoff(),0.0,1.0,0.00001);
			pvalueCutoffSpinner= new ClueGOJSpinner(pvalueCutoffSpinnerModel);
			// Five decimals in the pattern match the 0.00001 step, so every step shows in the
			// editor.
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(pvalueCutoffSpinner, "0.00000");
			pvalueCutoffSpinner.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			editor.setBackground(Color.WHITE);
			// The spinner starts disabled, in line with the "pV ≤" checkbox, which starts
			// unselected.
			pvalueCutoffSpinner.setEnabled(false);
			// The editor must be built against this spinner before it is installed, so it replaces
			// the default editor created by the constructor.
			pvalueCutoffSpinner.setEditor(editor);
			pvalueCutoffSpinner.addChangeListener(this);
		}
		return pvalueCutoffSpinner;
	}

	/**
	 * setSelected on a check box fires no ActionEvent, so restoring the stored state here never
	 * reaches actionPerformed, even though the listener is already attached.
	 */
	private ClueGOJCheckBox getUseMidPValuesCheckBox(){
		if(useMidPValuesCheckBox==null){
			useMidPValuesCheckBox= new ClueGOJCheckBox();
			useMidPValuesCheckBox.addActionListener(this);
			useMidPValuesCheckBox.setText("mid-P-values");
			useMidPValuesCheckBox.setSelected(properties.isUseMidPValues());
		}
		return useMidPValuesCheckBox;
	}

	private ClueGOJCheckBox getUseDoublingForTwoSidedTestCheckBox(){
		if(useDoublingForTwoSidedTestCheckBox==null){
			useDoublingForTwoSidedTestCheckBox= new ClueGOJCheckBox();
			useDoublingForTwoSidedTestCheckBox.addActionListener(this);
			useDoublingForTwoSidedTestCheckBox.setText("Doubling");
			useDoublingForTwoSidedTestCheckBox.setSelected(properties.isUseDoublingForTwoSidedTest());
		}
		return useDoublingForTwoSidedTestCheckBox;
	}

	private ClueGOJCheckBox getAddAllInitialGenesCheckBox(){
		if (addAllInitialGenesCheckBox==null){
			addAllInitialGenesCheckBox= new ClueGOJCheckBox();
			addAllInitialGenesCheckBox.addActionListener(this);
			addAllInitialGenesCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
			addAllInitialGenesCheckBox.setText("Include inital markers not found in selected annotations");
			addAllInitialGenesCheckBox.setSelected(properties.isAddAllInitialGenes());
		}
		return addAllInitialGenesCheckBox;
	}

	/**
	 * Unlike the other getters this one is public, and it creates the box on first use.
	 */
	public ClueGOJCheckBox getGroupingCheckBox() {
		if (groupingCheckBox == null) {
			groupingCheckBox = new ClueGOJCheckBox();
			groupingCheckBox.setText("Use GO Term Grouping");
			groupingCheckBox.addActionListener(this);
			groupingCheckBox.setSelected(properties.isGoGroup());
		}
		return groupingCheckBox;
	}

	private ClueGOJLabel getMinLevelLabel() {
		if (minLevelLabel == null) {
			minLevelLabel = new ClueGOJLabel();
			minLevelLabel.setFont(ClueGOProperties.DIALOG_FONT);
			minLevelLabel.setText("Min Level");
		}
		return minLevelLabel;
	}

	private ClueGOJLabel getMaxLevelLabel() {
		if (maxLevelLabel == null) {
			maxLevelLabel = new ClueGOJLabel();
			maxLevelLabel.setFont(ClueGOProperties.DIALOG_FONT);
			maxLevelLabel.setText("Max Level");
		}
		return maxLevelLabel;
	}

	private JButton getStartClueGO() {
		if (startClueGO == null) {
			startClueGO = new JButton();
			startClueGO.setText("Start");
			startClueGO.setFont(ClueGOProperties.DIALOG_FONT_BOLD);
			startClueGO.addActionListener(this);
		}
		return startClueGO;
	}

	private JComboBox<String> getMaxGOLevelComboBox() {
		if (maxGOLevelComboBox == null) {
			// Index 0 is "All". The levels are Strings, unlike the Integer items of the min level
			// box, so the stored max level is turned into a String to match. A level outside 0..20
			// matches nothing and leaves "All" selected.
			ComboBoxModel<String> maxGOLeveBoxModel = new DefaultComboBoxModel<String>(new String[] {"All","0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11","12","13","14","15","16","17","18","19","20" });
			maxGOLevelComboBox = new JComboBox<String>();
			maxGOLevelComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			maxGOLevelComboBox.setModel(maxGOLeveBoxModel);
			if (properties.isEntireLevel()){
				maxGOLevelComboBox.setSelectedIndex(0);
				// This getter also creates the min level box, so it must exist before the max box
				// finishes building. "All" disables the min level choice.
				getMinGOLevelComboBox().setEnabled(false);;
			}else{
				maxGOLevelComboBox.setSelectedItem(properties.getMaxLevel()+"");
				getMinGOLevelComboBox().setSelectedItem(properties.getMinLevel());
				getMinGOLevelComboBox().setEnabled(true);
			}
			// The listener is added after the initial selection, so building the box does not
			// trigger actionPerformed.
			maxGOLevelComboBox.addActionListener(this);
		}
		return maxGOLevelComboBox;
	}

	private JComboBox<OrganismVO> getOrganismComboBox() {
		if (organismComboBox == null) {
			// Options follow the organism map's key order. Requires a populated organismMap, since
			// the fallback below calls firstKey(), which throws on an empty map.
			ComboBoxModel<OrganismVO> organismComboBoxModel = new DefaultComboBoxModel<OrganismVO>(new Vector<OrganismVO>(organismMap.values()));
			organismComboBox = new JComboBox<OrganismVO>();
			organismComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			organismComboBox.setModel(organismComboBoxModel);
			// Falls back to the first organism by key when the stored initial organism is unknown.
			// The listener is attached afterwards, so this initial choice does not reach
			// actionPerformed.
			organismComboBox.setSelectedItem(organismMap.containsKey(properties.getInitialOrganism())?organismMap.get(properties.getInitialOrganism()):organismMap.get(organismMap.firstKey()));
			organismComboBox.setToolTipText("Select your organism. If it is not in the list check in 'New Available Download Options' or ask the authors!");
			organismComboBox.addActionListener(this);
		}
		return organismComboBox;
	}

	private void updateOrganismComboBox(String organismName ) throws Exception{
		// Rebuilds the options from organismMap and then reselects by name. Requires
		// getOrganismComboBox() to have run first, or organismComboBox is null here.
		ComboBoxModel<OrganismVO> organismComboBoxModel = new DefaultComboBoxModel<OrganismVO>(new Vector<OrganismVO>(organismMap.values()));
		organismComboBox.setModel(organismComboBoxModel);
		for(int index = 0; index < organismComboBox.getItemCount(); index++){
			// The target name drops ".tar.gz" and everything from the first "---". For example,
			// "Name---abc.tar.gz" becomes "Name". With no match, the new model's first item stays
			// selected. With several matches, the last one wins.
			if(organismComboBox.getItemAt(index).getName().equals(organismName.replaceAll("\\.tar\\.gz", "").split("---")[0])){
				// The action listener is still attached, so each selection here notifies this
				// panel.
				organismComboBox.setSelectedItem(organismComboBox.getItemAt(index));
			}
		}
	}

	private JComboBox<String> getSupportedGeneIdentifierComboBox() {
		if (supportedGeneIdentifierComboBox == null) {
			// Uses the identifier keys of the stored initial organism, or of the first organism
			// when it is unknown. Throws if the map is empty.
			Vector<String> identifiers = new Vector<String>(organismDirectoryLocationMap.containsKey(properties.getInitialOrganism())?organismDirectoryLocationMap.get(properties.getInitialOrganism()).keySet():organismDirectoryLocationMap.get(organismDirectoryLocationMap.firstKey()).keySet());
			// The automatic entry is always index 0, ahead of the sorted identifiers.
			identifiers.add(0, "# Automatic #");
			ComboBoxModel<String> geneIdentifierComboBoxModel = new DefaultComboBoxModel<String>(identifiers);
			supportedGeneIdentifierComboBox = new JComboBox<String>();
			supportedGeneIdentifierComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			supportedGeneIdentifierComboBox.setModel(geneIdentifierComboBoxModel);
			supportedGeneIdentifierComboBox.addActionListener(this);
			// Selected after the listener is attached, so the initial choice reaches
			// actionPerformed.
			supportedGeneIdentifierComboBox.setSelectedItem("# Automatic #");
		}
		return supportedGeneIdentifierComboBox;
	}

	private JComboBox<String> getSupportedReferenceSetComboBox() {
		if (supportedReferenceSetComboBox == null) {
			// Same identifier keys as the gene identifier box, but with no automatic entry. The
			// box starts hidden.
			Vector<String> identifiers = new Vector<String>(organismDirectoryLocationMap.containsKey(properties.getInitialOrganism())?organismDirectoryLocationMap.get(properties.getInitialOrganism()).keySet():organismDirectoryLocationMap.get(organismDirectoryLocationMap.firstKey()).keySet());
			ComboBoxModel<String> geneIdentifierComboBoxModel = new DefaultComboBoxModel<String>(identifiers);
			supportedReferenceSetComboBox = new JComboBox<String>();
			supportedReferenceSetComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			supportedReferenceSetComboBox.setModel(geneIdentifierComboBoxModel);
			supportedReferenceSetComboBox.setVisible(false);
			supportedReferenceSetComboBox.addActionListener(this);
		}
		return supportedReferenceSetComboBox;
	}

	private JComboBox<ClueGOClusterInputPanel> getSupportedClusterReferenceSetComboBox() {
		if (supportedClusterReferenceSetComboBox == null) {
			supportedClusterReferenceSetComboBox = new JComboBox<ClueGOClusterInputPanel>();
			supportedClusterReferenceSetComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			// The model is filled before the listener is attached, so the initial fill does not
			// notify this panel.
			updateSupportedClusterReferenceSetComboBox();

			supportedClusterReferenceSetComboBox.setVisible(false);
			supportedClusterReferenceSetComboBox.addActionListener(this);
		}
		return supportedClusterReferenceSetComboBox;
	}

	/**
	 * Rebuilds the whole model, and the selection resets to the first entry. Entry 0 is always a
	 * new empty ClueGOClusterInputPanelImpl. Cluster entries follow the map's 1-based keys,
	 * 1..numberOfVisibleInputPanels. For example, 2 visible panels give three entries. A missing
	 * key adds a null entry.
	 */
	private void updateSupportedClusterReferenceSetComboBox(){
		Vector<ClueGOClusterInputPanel> vector = new Vector<ClueGOClusterInputPanel>();
		vector.add(new ClueGOClusterInputPanelImpl());
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++){
			vector.add(clueGOClusterInputPanelMap.get(visibleClusterNumber));
		}
		ComboBoxModel<ClueGOClusterInputPanel> comboBoxModel = new DefaultComboBoxModel<ClueGOClusterInputPanel>(vector);
		supportedClusterReferenceSetComboBox.setModel(comboBoxModel);
	}

	private JComboBox<Integer> getMinGOLevelComboBox() {
		if (minGOLevelComboBox == null) {
			// The items are Integers, so the stored min level must box to an equal Integer. A
			// value outside 0..20 leaves 0 selected.
			ComboBoxModel<Integer> minGOLevelComboBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12,13,14,15,16,17,18,19,20 });
			minGOLevelComboBox = new JComboBox<Integer>();
			minGOLevelComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			minGOLevelComboBox.setModel(minGOLevelComboBoxModel);
			minGOLevelComboBox.setSelectedItem(properties.getMinLevel());
			minGOLevelComboBox.addActionListener(this);
		}
		return minGOLevelComboBox;
	}

	private JComboBox<Integer> getInitialGroupSizeComboBox() {
		if (initialGroupSizeComboBox == null) {
			// A stored size outside 1..10 matches nothing and leaves 1 selected. The listener is
			// attached first, so the initial selection notifies this panel.
			ComboBoxModel<Integer> initialGroupSizeComboBoxModel = new DefaultComboBoxModel<Integer>(new Integer[] {1,2,3,4,5,6,7,8,9,10});
			initialGroupSizeComboBox = new JComboBox<Integer>();
			initialGroupSizeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			initialGroupSizeComboBox.setModel(initialGroupSizeComboBoxModel);
			initialGroupSizeComboBox.addActionListener(this);
			initialGroupSizeComboBox.setSelectedItem(properties.getInitialGroupSize());
		}
		return initialGroupSizeComboBox;
	}

	private ClueGOJLabel getInitialGroupSizeLabel() {
		if (initialGroupSizeLabel== null) {
			initialGroupSizeLabel= new ClueGOJLabel();
			initialGroupSizeLabel.setFont(ClueGOProperties.DIALOG_FONT);
			initialGroupSizeLabel.setText("Initial Group Size");
		}
		return initialGroupSizeLabel;
	}

	private ClueGOJSpinner getClusterThresholdSpinner() {
		
		if (percentageClusterThresholdSpinner == null) {
			// The spinner runs from 50.001 to 99.99 in steps of 0.001. The initial 66 is replaced
			// just below by the stored threshold.
			SpinnerNumberModel percentageGenesSpinner2Model = new SpinnerNumberModel(66,50.001f, 99.99f, 0.001f);
			percentageClusterThresholdSpinner = new ClueGOJSpinner(percentageGenesSpinner2Model);
			percentageClusterThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
			percentageClusterThresholdSpinner.setEnabled(true);
			percentageClusterThresholdSpinner.addChangeListener(this);
			// The change listener is already attached, so this value reaches stateChanged.
			// SpinnerNumberModel.setValue does not check the value against the bounds.
			percentageClusterThresholdSpinner.setValue((float)properties.getClusterThreshold());
			percentageClusterThresholdSpinner.getEditor().setBackground(Color.WHITE);
		}
		return percentageClusterThresholdSpinner;
	}

	private JComboBox<Integer> getPercentageGroupMergeComboBox() {
		if (percentageGroupMergeComboBox == null) {
			// Holds values 0..100 so each index equals its value. This lets the stored percentage
			// be used directly as an index, and anything outside 0..100 makes setSelectedIndex
			// throw IllegalArgumentException.
			Integer[] percentage = new Integer[101];
			for(int i=0; i<percentage.length; i++){
				percentage[i]=i;
			}
			ComboBoxModel<Integer> percentageGenesComboBoxModel = new DefaultComboBoxModel<Integer>(percentage);
			percentageGroupMergeComboBox = new JComboBox<Integer>();
			percentageGroupMergeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			percentageGroupMergeComboBox.setModel(percentageGenesComboBoxModel);
			percentageGroupMergeComboBox.addActionListener(this);
			// The listener is attached first, so this initial selection notifies this panel.
			percentageGroupMergeComboBox.setSelectedIndex(properties.getSharingGroupPercentage());
		}
		return percentageGroupMergeComboBox;
	}

	private JComboBox<Integer> getTermMergePercentageComboBox() {
		if (mergeTermPercentageComboBox == null) {
			// Same 0..100 index-equals-value layout as the group merge box.
			Integer[] percentage = new Integer[101];
			for(int i=0; i<percentage.length; i++){
				percentage[i]=i;
			}
			ComboBoxModel<Integer> percentageCategoryComboBoxModel = new DefaultComboBoxModel<Integer>(percentage);
			mergeTermPercentageComboBox = new JComboBox<Integer>();
			mergeTermPercentageComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			mergeTermPercentageComboBox.setModel(percentageCategoryComboBoxModel);
			mergeTermPercentageComboBox.addActionListener(this);
			// An out-of-range stored percentage throws IllegalArgumentException here.
			mergeTermPercentageComboBox.setSelectedIndex(properties.getTermMergePercentage());
		}
		return mergeTermPercentageComboBox;
	}

	private ClueGOJLabel getKappaScoreThresholdLabel() {
		if (kappaScoreThresholdLabel== null) {
			kappaScoreThresholdLabel= new ClueGOJLabel();
			kappaScoreThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			kappaScoreThresholdLabel.setText("Kappa Score Threshold");
		}
		return kappaScoreThresholdLabel;
	}

	private ClueGOJLabel getClusterThresholdLabel() {
		if (clusterThresholdLabel== null) {
			clusterThresholdLabel= new ClueGOJLabel();
			clusterThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			clusterThresholdLabel.setText("% is Specific");			
		}
		return clusterThresholdLabel;
	}

	private ClueGOJLabel getGroupMergePercentageLabel() {
		if (groupMergingPercentageLabel== null) {
			groupMergingPercentageLabel= new ClueGOJLabel();
			groupMergingPercentageLabel.setFont(ClueGOProperties.DIALOG_FONT);
			groupMergingPercentageLabel.setText("% Genes for Group Merge");
		}
		return groupMergingPercentageLabel;
	}

	private ClueGOJLabel getTermMergePercentageLabel() {
		if (termMergePercentageLabel== null) {
			termMergePercentageLabel= new ClueGOJLabel();
			termMergePercentageLabel.setFont(ClueGOProperties.DIALOG_FONT);
			termMergePercentageLabel.setText("% Terms for Group Merge");
		}
		return termMergePercentageLabel;
	}

	private ClueGOJLabel getProgressLabel() {
		if (progressLabel== null) {
			progressLabel = new ClueGOJLabel();
			progressLabel.setFont(ClueGOProperties.DIALOG_FONT);
			progressLabel.setText("Start ClueGO");
		}
		return progressLabel;
	}

	private ClueGOJLabel getDownloadAvailableLabel() {
		if (downloadAvailableLabel== null) {
			downloadAvailableLabel  = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			downloadAvailableLabel.setOpaque(true);
			downloadAvailableLabel.setToolTipText("Show all data source origins");
			// The shared mouseListener must be set before the first call. AWT ignores a null
			// listener, so a label created earlier would never respond to clicks.
			downloadAvailableLabel.addMouseListener(mouseListener);
		}
		return downloadAvailableLabel;
	}

	private ClueGOJLabel getSignificanceHelpLabel() {
		if (significanceHelpLabel ==  null) {
			significanceHelpLabel  = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			significanceHelpLabel.setOpaque(true);
			significanceHelpLabel.setToolTipText("Show significance legend");
			significanceHelpLabel.addMouseListener(mouseListener);
		}
		return significanceHelpLabel;
	}

	private ClueGOJLabel getGroupHelpLabel() {
		if ( groupHelpLabel == null) {
			groupHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			groupHelpLabel.setOpaque(true);
			groupHelpLabel.setToolTipText("Show group legend");
			groupHelpLabel.addMouseListener(mouseListener);
		}
		return groupHelpLabel;
	}

	private ClueGOJLabel getCluePediaGeneThresholdHelpLabel() {
		if ( cluePediaGeneThresholdHelpLabel == null) {
			cluePediaGeneThresholdHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			cluePediaGeneThresholdHelpLabel.setOpaque(true);
			cluePediaGeneThresholdHelpLabel.setToolTipText("Show CluePedia GeneThreshold Help");
			cluePediaGeneThresholdHelpLabel.addMouseListener(mouseListener);
		}
		return cluePediaGeneThresholdHelpLabel;
	}

	private ClueGOJLabel getDifferenceHelpLabel() {
		if (differenceHelpLabel ==  null) {
			differenceHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			differenceHelpLabel.setOpaque(true);
			differenceHelpLabel.setToolTipText("Show difference legend");
			differenceHelpLabel.addMouseListener(mouseListener);
			// Starts hidden; it must be shown explicitly before it can be clicked.
			differenceHelpLabel.setVisible(false);
		}
		return differenceHelpLabel;
	}

	private ClueGOJLabel getFusionHelpLabel() {
		if (fusionHelpLabel == null) {
			fusionHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			fusionHelpLabel.setOpaque(true);
			fusionHelpLabel.setToolTipText("Fusion explanation");
			fusionHelpLabel.addMouseListener(mouseListener);
			// Starts hidden, like the difference help label.
			fusionHelpLabel.setVisible(false);
		}
		return fusionHelpLabel;
	}

	/**
	 * Each label getter builds its label once on first call and returns the same instance
	 * afterwards, so the listener and tool tip are attached only once.
	 */
	private ClueGOJLabel getKappaScoreHelpLabel() {
		if (kappaScoreHelpLabel == null) {
			kappaScoreHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			kappaScoreHelpLabel.setOpaque(true);
			kappaScoreHelpLabel.setToolTipText("Show Kappa Score legend");
			kappaScoreHelpLabel.addMouseListener(mouseListener);
		}
		return kappaScoreHelpLabel;
	}

	private ClueGOJLabel getPvalueCalculationHelpLabel() {
		if (pvalueCalculationHelpLabel == null) {
			pvalueCalculationHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			pvalueCalculationHelpLabel.setOpaque(true);
			pvalueCalculationHelpLabel.setToolTipText("Show PValue Calculation Explanation");
			pvalueCalculationHelpLabel.addMouseListener(mouseListener);
		}
		return pvalueCalculationHelpLabel;
	}

	private ClueGOJLabel getCustomReferenceSetHelpLabel() {
		if (customReferenceSetHelpLabel == null) {
			customReferenceSetHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			customReferenceSetHelpLabel.setOpaque(true);
			customReferenceSetHelpLabel.setToolTipText("Show PCustom Reference Set Explanation");
			customReferenceSetHelpLabel.addMouseListener(mouseListener);
		}
		return customReferenceSetHelpLabel;
	}

	private ClueGOJLabel getClusterColoringHelpLabel() {
		if (clusterColoringHelpLabel == null) {
			clusterColoringHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			clusterColoringHelpLabel.setOpaque(true);
			clusterColoringHelpLabel.setToolTipText("Show Cluster Coloring Explanation");
			clusterColoringHelpLabel.addMouseListener(mouseListener);
		}
		return clusterColoringHelpLabel;
	}

	private ClueGOJLabel getClueGOAboutLabel() {
		if (clueGOAboutLabel == null) {
			clueGOAboutLabel = new ClueGOJLabel(ClueGOProperties.ABOUT_ICON);
			clueGOAboutLabel.setOpaque(true);
			clueGOAboutLabel.setToolTipText("About ClueGO");
			clueGOAboutLabel.addMouseListener(mouseListener);
		}
		return clueGOAboutLabel;
	}

	private ClueGOJLabel getAnalysisStepsHelpLabel() {
		if (analysisStepsHelpLabel == null) {
			analysisStepsHelpLabel = new ClueGOJLabel(ClueGOProperties.ATTENTION_ICON);
			analysisStepsHelpLabel.setOpaque(true);
			analysisStepsHelpLabel.setToolTipText("Show Analysis Steps Help");
			analysisStepsHelpLabel.addMouseListener(mouseListener);
		}
		return analysisStepsHelpLabel;
	}

	private ClueGOJLabel getAnalysisStepsPreselectedHelpLabel() {
		if (analysisStepsPreselectedHelpLabel == null) {
			analysisStepsPreselectedHelpLabel = new ClueGOJLabel(ClueGOProperties.ATTENTION_ICON);
			analysisStepsPreselectedHelpLabel.setOpaque(true);
			analysisStepsPreselectedHelpLabel.setToolTipText("Show Analysis Steps For Preselected Functions Help");
			analysisStepsPreselectedHelpLabel.addMouseListener(mouseListener);
		}
		return analysisStepsPreselectedHelpLabel;
	}

	private ClueGOJLabel getGOHierarchyHelpLabel() {
		if (goHierarchyHelpLabel == null) {
			goHierarchyHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			goHierarchyHelpLabel.setOpaque(true);
			goHierarchyHelpLabel.setToolTipText("Show GO Hierarchy legend");
			goHierarchyHelpLabel.addMouseListener(mouseListener);
		}
		return goHierarchyHelpLabel;
	}

	private ClueGOJLabel getNetworkSpecificityHelpLabel() {
		if (networkSpecificityHelpLabel == null) {
			networkSpecificityHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			networkSpecificityHelpLabel.setOpaque(true);
			networkSpecificityHelpLabel.setToolTipText("Show ClueGO Network Specificity legend");
			networkSpecificityHelpLabel.addMouseListener(mouseListener);
		}
		return networkSpecificityHelpLabel;
	}

	private ClueGOJLabel getGroupingHelpLabel() {
		if (groupingHelpLabel == null) {
			groupingHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			groupingHelpLabel.setOpaque(true);
			groupingHelpLabel.setToolTipText("Show Grouping legend");
			groupingHelpLabel.addMouseListener(mouseListener);
		}
		return groupingHelpLabel;
	}

	private ClueGOJLabel getClueGOLabel() {
		if (clueGOLabel == null) {
			clueGOLabel = new ClueGOJLabel(ClueGOProperties.CLUEGO + ": ");
			clueGOLabel.setOpaque(true);
			clueGOLabel.addMouseListener(mouseListener);
		}
		return clueGOLabel;
	}

	private ClueGOJLabel getCluePediaLabel() {
		if (cluepediaLabel == null) {
			cluepediaLabel = new ClueGOJLabel("CluePedia: ");
			cluepediaLabel.setOpaque(true);
			cluepediaLabel.addMouseListener(mouseListener);
		}
		return cluepediaLabel;
	}

	private ClueGOJLabel getEvidenceCodesHelpLabel() {
		if (evidenceCodesHelpLabel == null) {
			evidenceCodesHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			evidenceCodesHelpLabel.setOpaque(true);
			evidenceCodesHelpLabel.setToolTipText("Show Evidence Codes legend");
			evidenceCodesHelpLabel.addMouseListener(mouseListener);
		}
		return evidenceCodesHelpLabel;
	}

	private ClueGOJLabel getCluePediaGenesPerTermVisibleThresholdLabel() {
		if (cluePediaGenesPerTermVisibleThresholdLabel == null) {
			cluePediaGenesPerTermVisibleThresholdLabel = new ClueGOJLabel("Genes per Term visualization threshold:");
			cluePediaGenesPerTermVisibleThresholdLabel.setFont(ClueGOProperties.DIALOG_FONT);
			cluePediaGenesPerTermVisibleThresholdLabel.setForeground(Color.RED);

			cluePediaGenesPerTermVisibleThresholdLabel
					.setToolTipText("A very large number of genes per term will substantially slow down the network creation!");
		}
		return cluePediaGenesPerTermVisibleThresholdLabel;
	}

	private ClueGOJLabel getSelectPreferredLayoutLabel() {
		if (selectPreferredLayoutLabel == null) {
			selectPreferredLayoutLabel = new ClueGOJLabel("Select Layout:");
			selectPreferredLayoutLabel.setFont(ClueGOProperties.DIALOG_FONT);
		}
		return selectPreferredLayoutLabel;
	}

	private JButton getApplyLayoutButton() {
		if (applyLayoutButton == null) {
			applyLayoutButton = new JButton();

			applyLayoutButton.setFont(ClueGOProperties.DIALOG_FONT);
			applyLayoutButton.setText("Apply");
			applyLayoutButton.addActionListener(this);
		}
		return applyLayoutButton;
	}

	private JComboBox<LayoutInterface> getSelectPreferredLayoutComboBox() {
		if (selectPreferredLayoutComboBox == null) {
			/*
			 * Add list of layouts
			 */
			Vector<LayoutInterface> layoutList = new Vector<LayoutInterface>();

			// Each group of layouts has its own try block, so a failure in one group does not
			// remove the others. A failure partway through a group keeps the entries already added
			// and skips the rest of that group.
			try {
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.OrganicLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.HierarchicLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.OrthogonalLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.TreeLayout", ""));
				layoutList.add(new CytoscapeLayout(cyActivator, "yfiles.RadialLayout", ""));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			try {
				layoutList.add(new CytoscapeYFilesLayout(cyActivator, "Organic"));
				layoutList.add(new CytoscapeYFilesLayout(cyActivator, "Hierarchic"));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			try {
				layoutList.add(
						new CytoscapeLayout(cyActivator, "force-directed", "KappaScore"));
				layoutList.add(
						new CytoscapeLayout(cyActivator, "kamada-kawai", "KappaScore"));
				layoutList.add(new CytoscapeLayout(cyActivator, "fruchterman-rheingold",
						"KappaScore"));
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

			// Added outside any try block, so the list always holds at least the ClueGO layout
			// even when every other layout fails to load.
			layoutList.add(getClueGOLayoutPanel().getClueGOLayout());

			ComboBoxModel<LayoutInterface> comboBoxModel = new DefaultComboBoxModel<LayoutInterface>(layoutList);

			/*
			 * Create combo box
			 */
			selectPreferredLayoutComboBox = new JComboBox<LayoutInterface>();
			selectPreferredLayoutComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			selectPreferredLayoutComboBox.setModel(comboBoxModel);

			// The listener is registered only after the model is set, so the initial selection
			// made while building the combo box never reaches actionPerformed.
			selectPreferredLayoutComboBox.addActionListener(this);
		}
		return selectPreferredLayoutComboBox;
	}

	private ClueGOJSpinner getCluePediaGenesPerTermVisibleThresholdSpinner() {
		if (cluePediaGenesPerTermVisibleThresholdSpinner == null) {

			// Range is 0 to 100000 in steps of 1, starting at the stored maximum.
			// SpinnerNumberModel throws IllegalArgumentException if the stored value falls outside
			// this range.
			SpinnerNumberModel cluePediaGenesPerTermVisibleThresholdSpinnerModel = new SpinnerNumberModel(
					ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow(), 0, 100000, 1);

			cluePediaGenesPerTermVisibleThresholdSpinner = new ClueGOJSpinner(
					cluePediaGenesPerTermVisibleThresholdSpinnerModel);

			cluePediaGenesPerTermVisibleThresholdSpinner.setEnabled(true);
			cluePediaGenesPerTermVisibleThresholdSpinner.setOpaque(true);
			cluePediaGenesPerTermVisibleThresholdSpinner.setFont(ClueGOProperties.DIALOG_FONT);
			cluePediaGenesPerTermVisibleThresholdSpinner.getEditor().setBackground(Color.WHITE);

			cluePediaGenesPerTermVisibleThresholdSpinner.addChangeListener(this);
		}
		return cluePediaGenesPerTermVisibleThresholdSpinner;
	}

	private JComboBox<UpdateServiceVO> getUpdateServiceComboBox() {
		if (updateServiceComboBox == null) {

			updateServiceComboBox = new JComboBox<UpdateServiceVO>();
			updateServiceComboBox.setFont(ClueGOProperties.DIALOG_FONT);
			// The listener is registered before the model is filled, so any selection change made
			// while filling it reaches actionPerformed.
			updateServiceComboBox.addActionListener(this);

			UpdateServiceComboBoxRenderer organismComboBoxRenderer = new UpdateServiceComboBoxRenderer();
			updateServiceComboBox.setRenderer(organismComboBoxRenderer);

			updateServiceComboBoxModel();
		}
		return updateServiceComboBox;
	}

	/**
	 * Runs the three remote lookups on a new thread, so network delays do not block the caller.
	 * The download label is shown only when at least one new file or organism is found.
	 */
	private void checkFilesToDownload() {
		Thread downloadAvailableThread = new Thread() {
			public void run() {

				// If there is no download label, nothing is checked.
				if (getDownloadAvailableLabel() != null) {
					String inputUrlString1 = ClueGOProperties.getInstance().getSampleFilesRepository() + "/";
					String outputPath1 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator;

					// This path depends on the organism that is current when the thread runs, not
					// when the method was called.
					String inputUrlString2 = ClueGOProperties.getInstance().getAdditionalFilesRepository() + "/"
							+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName()
							+ "/";
					String outputPath2 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName()
							+ File.separator;

					String inputUrlString3 = ClueGOProperties.getInstance().getNewOrganismsRepository() + "/";
					String outputPath3 = ClueGOProperties.getInstance().getFileSourcePath() + File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath() + File.separator;
					int nrOfNewFilesAvailable = 0;
					String toolTip = "";
					try {

						int nrOfNewExamplesFilesAvailable = 0;
						int nrOfNewAditionalFilesAvailable = 0;
						int nrOfNewOrganismsAvailable = 0;

						// Each lookup is wrapped on its own. A timeout, missing remote file or
						// unknown host leaves that count at 0, and the remaining lookups still
						// run.
						try {
							nrOfNewExamplesFilesAvailable = Collections.frequency(ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString1, outputPath1, "files").values(), false);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						try {
							nrOfNewAditionalFilesAvailable = Collections.frequency(ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString2, outputPath2, "files").values(), false);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						try {
							nrOfNewOrganismsAvailable = Collections.frequency(ClueGOFileIO
									.getNewFilesAvailableForDownload(inputUrlString3, outputPath3, "organisms").values(), false);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (UnknownHostException ex) {
							ex.printStackTrace();
						}

						// Any other IOException, or an OutOfMemoryError, skips this step. The
						// total then stays 0, and the label is hidden.
						nrOfNewFilesAvailable = nrOfNewExamplesFilesAvailable + nrOfNewAditionalFilesAvailable
								+ nrOfNewOrganismsAvailable;
						// Builds the tool tip from the three counts. For 2 examples and 3
						// additional files the result is "2 new example file(s) and 3 new
						// additional file(s) is/are ready to download!". For 2 examples, 0
						// additional files and 1 organism it is "2 new example file(s) is/are
						// ready to download! 1 new organism(s) is/are ready to download!". When
						// every count is 0 the tip is empty and is not applied.
						toolTip = (nrOfNewExamplesFilesAvailable > 0
								? nrOfNewExamplesFilesAvailable + " new example file(s)"
								: "")
								+ (nrOfNewExamplesFilesAvailable > 0 && nrOfNewAditionalFilesAvailable > 0 ? " and "
										: (nrOfNewExamplesFilesAvailable > 0 && nrOfNewAditionalFilesAvailable == 0
												? " is/are ready to download!"
												: ""))
								+ (nrOfNewAditionalFilesAvailable > 0
										? nrOfNewAditionalFilesAvailable
												+ " new additional file(s) is/are ready to download!"
										: "")
								+ (nrOfNewOrganismsAvailable > 0
										? " " + nrOfNewOrganismsAvailable + " new organism(s) is/are ready to download!"
										: "");

					} catch (OutOfMemoryError e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (nrOfNewFilesAvailable > 0) {
						getDownloadAvailableLabel().setVisible(true);
						getDownloadAvailableLabel().setToolTipText(toolTip);
					} else
						getDownloadAvailableLabel().setVisible(false);
				}

			}
		};

		downloadAvailableThread.start();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	    Object source = e.getSource();
	    // Only the spinner is set here. The genes-per-term property and the warning colour are
	    // handled in the spinner branch below, so they depend on the spinner's change event coming
	    // back to this listener.
	    if (source.equals(getCluePediaComplexitySlider())) {
	        getCluePediaGenesPerTermVisibleThresholdSpinner().setValue(getCluePediaComplexitySlider().getValue());
	    }
	    if (source.equals(getCluePediaGenesPerTermVisibleThresholdSpinner())) {
	        // Parsing toString accepts any numeric model value, but it throws
	        // NumberFormatException if the text is not an integer.
	        int selectedNumber = Integer.parseInt(getCluePediaGenesPerTermVisibleThresholdSpinner().getValue().toString());
	        // More than 500 genes per term is shown red and 101 to 500 orange. The value is stored
	        // whatever the colour.
	        if (selectedNumber > 500) {
	            ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.RED);
	        } else if (selectedNumber > 100 && selectedNumber <= 500) {
	            ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.ORANGE);
	        } else {
	            ((JSpinner.NumberEditor)getCluePediaGenesPerTermVisibleThresholdSpinner().getEditor()).getTextField().setForeground(Color.BLACK);
	        }
	        properties.setMaxNumberOfGenesPerTermToShow(selectedNumber);
	    }
	    if (source.equals(percentageClusterThresholdSpinner)) {
	        // Parsing toString gives a Double whether the model holds an Integer or a Double.
	        Double percentageClusterThresholdValue = Double.parseDouble(percentageClusterThresholdSpinner.getValue().toString());
	        properties.setClusterThreshold(percentageClusterThresholdValue);
	    }
	    if (source.equals(getPvalueCutoffSpinner())) {
	        // The spinner model must hold Double values; this cast fails on any other Number type,
	        // unlike the toString parsing used for the other spinners.
	        double pvalueCutoff = (Double) pvalueCutoffSpinner.getValue();
	        properties.setPvalueCutoff(pvalueCutoff);
	    }
	    if (source.equals(getKappaScoreThresholdSlider())) {
	        // The slider works in hundredths of a kappa score. For example, 40 shows "Score: 0.4"
	        // and stores 0.4, 35 shows "0.35", and 100 shows "1", because "#.##" drops trailing
	        // zeros.
	        getKappaScoreThresholdLabel().setText(new StringBuilder().append("Score: ")
	                .append(DECIMAL_FORMAT.format(kappaScoreThresholdSlider.getValue() / 100d)).toString());
	        properties.setKappaScoreThreshold((kappaScoreThresholdSlider.getValue() / 100d));
	    }
	    // These are presets for slider positions 0 to 20, passed as min level, max level, min
	    // genes, min percentage and kappa in hundredths. Position 0 gives levels 1 to "4", at
	    // least 50 genes, 0% and kappa 0.5. Any position outside 0 to 20 changes nothing. Some
	    // neighbouring positions share the same preset.
	    if (source.equals(getNetworkComplexitySliderPanel().getSlider())) {
	        switch (getNetworkComplexitySliderPanel().getSlider().getValue()) {
	            case 0:
	                setPreSelectedValues(1, "4", 50, 0, 50);
	                break;
	            case 1:
	                setPreSelectedValues(1, "4", 10, 0, 50);
	                break;
	            case 2:
	                setPreSelectedValues(2, "5", 8, 0, 45);
	                break;
	            case 3:
	                setPreSelectedValues(2, "6", 6, 0, 40);
	                break;
	            case 4:
	                setPreSelectedValues(3, "5", 5, 1, 40);
	                break;
	            case 5:
	                setPreSelectedValues(3, "5", 5, 1, 40);
	                break;
	            case 6:
	                setPreSelectedValues(3, "8", 5, 1, 40);
	                break;
	            case 7:
	                setPreSelectedValues(3, "8", 4, 1, 40);
	                break;
	            case 8:
	                setPreSelectedValues(3, "8", 4, 2, 40);
	                break;
	            case 9:
	                setPreSelectedValues(3, "8", 4, 2, 40);
	                break;
	            case 10:
	                setPreSelectedValues(3, "8", 3, 3, 40);
	                break;
	            case 11:
	                setPreSelectedValues(3, "8", 3, 4, 40);
	                break;
	            case 12:
	                setPreSelectedValues(4, "10", 2, 4, 40);
	                break;
	            case 13:
	                setPreSelectedValues(5, "11", 2, 4, 40);
	                break;
	            case 14:
	                setPreSelectedValues(6, "12", 2, 5, 40);
	                break;
	            case 15:
	                setPreSelectedValues(6, "13", 2, 5, 40);
	                break;
	            case 16:
	                setPreSelectedValues(8, "15", 2, 6, 40);
	                break;
	            case 17:
	                setPreSelectedValues(7, "15", 2, 8, 40);
	                break;
	            case 18:
	                setPreSelectedValues(7, "15", 2, 10, 40);
	                break;
	            case 19:
	                setPreSelectedValues(7, "15", 2, 20, 40);
	                break;
	            case 20:
	                setPreSelectedValues(7, "15", 1, 50, 40);
	                break;
	        }
	    }
	    // This runs for every change event, whatever its source, so the grouping sub-panel always
	    // follows the checkbox. The field is used directly, so the grouping options button must
	    // already be created before the first event arrives. Orange text marks grouping as
	    // switched off.
	    if (getGroupingCheckBox().isSelected()) {
	        getGroupingSubPanel().setVisible(true);
	        showGroupingOptionsButton.setForeground(Color.BLACK);
	    } else {
	        getGroupingSubPanel().setVisible(false);
	        showGroupingOptionsButton.setForeground(Color.ORANGE);
	    }
	}

	/**
	 * This applies one complexity preset to the level combos, the kappa slider and all cluster
	 * input panels.
	 */
	private void setPreSelectedValues(int minLevel, String maxLevel, int minNrGenes, int minPercentage, int kappaScoreThreshold) {
	    // The level combos match items by equals, so the max combo must hold Strings and the min
	    // combo Integers. A value that matches no item leaves the selection unchanged. For non-GO
	    // ontologies the levels are kept as they are.
	    if (isGOOntology) {
	        getMaxGOLevelComboBox().setSelectedItem(maxLevel);
	        getMinGOLevelComboBox().setSelectedItem(minLevel);
	    }
	    // The kappa property is not written here. It is written in the kappa slider branch of
	    // stateChanged, so this relies on the slider's change event reaching that method.
	    getKappaScoreThresholdSlider().setValue(kappaScoreThreshold);
	    // Min genes and min percentage go to every cluster input panel in the map, so the map must
	    // not be null when a preset is applied.
	    for (ClueGOClusterInputPanel clueGOClusterInputPanel : clueGOClusterInputPanelMap.values()) {
	        clueGOClusterInputPanel.setMinGenesValue(minNrGenes);
	        clueGOClusterInputPanel.setMinPercentage(minPercentage);
	    }
	}

	/**
	 * OR and AND share a button group, so once both exist exactly one follows
	 * properties.isOrCombine().
	 */
	private ClueGOJRadioButton getOrRadioButton() {
	    if (orRadioButton == null) {
	        orRadioButton = new ClueGOJRadioButton();
	        orRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
	        orRadioButton.addActionListener(this);
	        orRadioButton.setText("OR");
	        compareLogicButtonGroup.add(orRadioButton);
	        orRadioButton.setSelected(properties.isOrCombine());
	    }
	    return orRadioButton;
	}

	private ClueGOJRadioButton getAndRadioButton() {
	    if (andRadioButton == null) {
	        andRadioButton = new ClueGOJRadioButton();
	        andRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
	        andRadioButton.addActionListener(this);
	        andRadioButton.setText("AND");
	        compareLogicButtonGroup.add(andRadioButton);
	        andRadioButton.setSelected(!properties.isOrCombine());
	    }
	    return andRadioButton;
	}

	/**
	 * The combo starts hidden and is filled once, when it is first created.
	 */
	public JComboBox<Object> getNodeAttributeComboBox() {
	    if (nodeAttributeComboBox == null) {
	        nodeAttributeComboBox = new JComboBox<>();
	        nodeAttributeComboBox.setFont(ClueGOProperties.DIALOG_FONT);
	        nodeAttributeComboBox.setVisible(false); 
	        refreshNodeAttributes();
	    }
	    return nodeAttributeComboBox;
	}

	public JButton getRefreshAttributesButton() {
	    if (refreshAttributesButton == null) {
	        refreshAttributesButton = new JButton();
	        refreshAttributesButton.setFont(ClueGOProperties.DIALOG_FONT);
	        refreshAttributesButton.addActionListener(this);
	        refreshAttributesButton.setText("Load Attributes");
	        refreshAttributesButton.setVisible(false);
	    }
	    return refreshAttributesButton;
	}

	private JButton getAddClusterButton() {
	    if (addClusterButton == null) {
	        addClusterButton = new JButton(ClueGOProperties.CLUEGO_ADD_GENE_LIST_ICON);
	        addClusterButton.setRolloverEnabled(true);
	        addClusterButton.setHideActionText(true);
	        addClusterButton.setFont(ClueGOProperties.DIALOG_FONT);
	        addClusterButton.setToolTipText("Add an additional input Cluster");
	        addClusterButton.addActionListener(this);
	    }
	    return addClusterButton;
	}

	/**
	 * The button starts disabled and is enabled elsewhere.
	 */
	private JButton getRemoveClusterButton() {
	    if (removeClusterButton == null) {
	        removeClusterButton = new JButton(ClueGOProperties.CLUEGO_REMOVE_GENE_LIST_ICON);
	        removeClusterButton.setFont(ClueGOProperties.DIALOG_FONT);
	        removeClusterButton.setToolTipText("Remove a Cluster");
	        removeClusterButton.setRolloverEnabled(true);
	        removeClusterButton.setHideActionText(true);
	        removeClusterButton.addActionListener(this);
	        removeClusterButton.setEnabled(false);
	    }
	    return removeClusterButton;
	}

	private ClueGOJRadioButton getShowAdvancedOptionsButton() {
	    if (showAdvancedOptionsButton == null) {
	        showAdvancedOptionsButton = new ClueGOJRadioButton("Advanced Term/Pathway Selection Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showAdvancedOptionsButton.addActionListener(this);
	    }
	    return showAdvancedOptionsButton;
	}

	/**
	 * Visibility is fixed from cluePedialIsPresent when the button is first created. A later
	 * change to the flag does not update it here.
	 */
	private ClueGOJRadioButton getShowCluePediaOptionsButton() {
	    if (showCluePediaOptionsButton == null) {
	        showCluePediaOptionsButton = new ClueGOJRadioButton("CluePedia Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showCluePediaOptionsButton.setVisible(cluePedialIsPresent);
	        showCluePediaOptionsButton.setForeground(Color.RED);
	        showCluePediaOptionsButton.addActionListener(this);
	    }
	    return showCluePediaOptionsButton;
	}

	private ClueGOJRadioButton getShowGroupingOptionsButton() {
	    if (showGroupingOptionsButton == null) {
	        showGroupingOptionsButton = new ClueGOJRadioButton("Grouping Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showGroupingOptionsButton.addActionListener(this);
	    }
	    return showGroupingOptionsButton;
	}

	private ClueGOJRadioButton getShowUpdateOptionsButton() {
	    if (showUpdateOptionsButton == null) {
	        showUpdateOptionsButton = new ClueGOJRadioButton("Update Ontologies", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showUpdateOptionsButton.addActionListener(this);
	    }
	    return showUpdateOptionsButton;
	}

	private ClueGOJRadioButton getShowDownloadOptionsButton() {
	    if (showDownloadOptionsButton == null) {
	        showDownloadOptionsButton = new ClueGOJRadioButton("Download New Organisms or Data", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showDownloadOptionsButton.addActionListener(this);
	    }
	    return showDownloadOptionsButton;
	}

	private ClueGOJRadioButton getShowStatisticOptionsButton() {
	    if (showStatisticOptionsButton == null) {
	        showStatisticOptionsButton = new ClueGOJRadioButton("Statistical Options", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
	        showStatisticOptionsButton.addActionListener(this);
	    }
	    return showStatisticOptionsButton;
	}

	/**
	 * All four progress panels use the same border: 2px/4px padding, then a grey top-left line and
	 * a white bottom-right line, which gives a sunken look.
	 */
	private ClueGOProgressPanel getClueGOProgressBar() {
	    if (progressPanel == null) {
	        progressPanel = new ClueGOProgressPanel();
	        progressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
	                new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
	                new MatteBorder(0, 0, 1, 1, Color.white))));
	    }
	    return progressPanel;        
	}

	private ClueGOProgressPanel getClueGOFreeMemoryBar() {
	    if (freeMemoryPanel == null) {
	        freeMemoryPanel = new ClueGOProgressPanel();
	        freeMemoryPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
	                new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
	                new MatteBorder(0, 0, 1, 1, Color.white))));
	    }
	    return freeMemoryPanel;        
	}

	private ClueGOProgressPanel getClueGOUpdateProgressBar() {
	    if (updateProgressPanel == null) {
	        updateProgressPanel = new ClueGOProgressPanel();
	        updateProgressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
	                new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
	                new MatteBorder(0, 0, 1, 1, Color.white))));
	    }
	    return updateProgressPanel;        
	}

	private ClueGOProgressPanel getClueGODownloadProgressBar() {
	    if (downloadProgressPanel == null) {
	        downloadProgressPanel = new ClueGOProgressPanel();
	        downloadProgressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
	                new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
	                new MatteBorder(0, 0, 1, 1, Color.white))));
	    }
	    return downloadProgressPanel;        
	}

	/**
	 * In the download mode group, example data is the default and the other two modes start
	 * unselected.
	 */
	private ClueGOJRadioButton getDownloadExampleFilesRadioButton() {
	    if (downloadExampleFilesRadioButton == null) {
	        downloadExampleFilesRadioButton = new ClueGOJRadioButton();
	        downloadExampleFilesRadioButton.addActionListener(this);
	        downloadExampleFilesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
	        downloadExampleFilesRadioButton.setToolTipText("Download new example dataset files");
	        downloadExampleFilesRadioButton.setText("Example data");
	        downloadExampleFilesRadioButton.setSelected(true);
	        downloadModeButtonGroup.add(downloadExampleFilesRadioButton);
	    }
	    return downloadExampleFilesRadioButton;
	}

	private ClueGOJRadioButton getDownloadAdditionalFilesRadioButton() {
	    if (downloadAdditionalFilesRadioButton == null) {
	        downloadAdditionalFilesRadioButton = new ClueGOJRadioButton();
	        downloadAdditionalFilesRadioButton.addActionListener(this);
	        downloadAdditionalFilesRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
	        downloadAdditionalFilesRadioButton.setToolTipText("Download new Ontologies or Annotations files");
	        downloadAdditionalFilesRadioButton.setText("Ontologies");
	        downloadAdditionalFilesRadioButton.setSelected(false);
	        downloadModeButtonGroup.add(downloadAdditionalFilesRadioButton);
	    }
	    return downloadAdditionalFilesRadioButton;
	}

	private ClueGOJRadioButton getDownloadNewOrganismsRadioButton() {
	    if (downloadNewOrganismsRadioButton == null) {
	        downloadNewOrganismsRadioButton = new ClueGOJRadioButton();
	        downloadNewOrganismsRadioButton.addActionListener(this);
	        downloadNewOrganismsRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
	        downloadNewOrganismsRadioButton.setToolTipText("Download new Organisms");
	        downloadNewOrganismsRadioButton.setText("Organisms");
	        downloadNewOrganismsRadioButton.setSelected(false);
	        downloadModeButtonGroup.add(downloadNewOrganismsRadioButton);
	    }
	    return downloadNewOrganismsRadioButton;
	}

	/**
	 * @param listName
	 *            name of the list the user chose, shown in the selection hint
	 * @return a map from each selected attribute value to a map of node SUID
	 *         to its alias (gene symbol), or null if nothing could be selected
	 * @throws IOException
	 * @throws ClueGONoIdentifierFoundException
	 */
	public HashMap<String, HashMap<String, HashSet<String>>> selectNodes(final String listName)
			throws ClassCastException, IOException, ClueGONoIdentifierFoundException {

		final CyNetwork network = applicationManager.getCurrentNetwork();
		final CyNetworkView view = applicationManager.getCurrentNetworkView();

		// The list stays null without a network; the check below keeps its size from being read in
		// that case.
		List<CyNode> selectedNodeList = network != null
				? CyTableUtil.getNodesInState(network, CyNetwork.SELECTED, true)
				: null;

		// A current view is required as well as a network; if either is missing the user is told
		// to select a network and null is returned.
		if (network != null && view != null) {

			if (selectedNodeList.size() == 0) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Please select one or more nodes for " + listName + "!");
				return null;
			}

			SortedSet<String> geneIDs = new TreeSet<String>();

			// The first pass gathers every attribute value of the selected nodes, sorted and
			// deduplicated by the TreeSet, so they can be resolved in one batch.
			for (CyNode node : selectedNodeList) {

				Object attribute = null;
				try {
					// A row lookup that throws, for example on a column of another type, is only
					// printed, and the node is treated as having no value.
					attribute = network.getDefaultNodeTable().getRow(node.getSUID()).get(
							(String) nodeAttributeComboBox.getSelectedItem(), Object.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null and empty-string values are skipped; list cells contribute each element as
				// a string, so an element that is null becomes the text "null".
				if (attribute != null && !attribute.equals("")) {
					if (attribute instanceof List<?>) {
						for (Object object : (List<?>) attribute) {
							geneIDs.add(object + "");
						}
					} else {
						geneIDs.add(attribute + "");
					}
				}

			}
			// Resolve identifiers and symbols unless the functions are preselected
			if (!ClueGOProperties.getInstance().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
				ArrayList<SortedSet<String>> geneIDSets = new ArrayList<SortedSet<String>>();
				geneIDSets.add(geneIDs);
				initSymbolAndIdentifierMaps(getCurrentOrganism(), geneIDSets);
			}

			HashMap<String, HashMap<String, HashSet<String>>> geneMap = new HashMap<String, HashMap<String, HashSet<String>>>();

			// This second pass must run after the identifier and symbol maps are filled above,
			// since the non-preselected branch looks every value up in them.
			for (CyNode node : selectedNodeList) {

				Object attribute = null;
				try {
					attribute = network.getDefaultNodeTable().getRow(node.getSUID()).get(
							(String) nodeAttributeComboBox.getSelectedItem(), Object.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (attribute != null && !attribute.equals("")) {
					ArrayList<String> selectedAttrbuteListForGene = new ArrayList<String>();
					if (attribute instanceof List<?>) {

						for (Object object : (List<?>) attribute) {
							selectedAttrbuteListForGene.add(object + "");
						}
					} else {
						
						selectedAttrbuteListForGene.add(attribute + "");
					}
					System.out.println(selectedAttrbuteListForGene);

					if (ClueGOProperties.getInstance().getAnalysisMode()
							.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
						for (String selectedAttrbuteForGene : selectedAttrbuteListForGene) {
							// In preselected mode the value is its own alias, so a node with ["A",
							// "B"] yields A -> {SUID -> {A}} and B -> {SUID -> {B}}.
							HashMap<String, HashSet<String>> aliasMap = new HashMap<String, HashSet<String>>();
							HashSet<String> aliasSet = new HashSet<String>();
							aliasSet.add(selectedAttrbuteForGene);
							aliasMap.put(node.getSUID() + "", aliasSet);
							// A value shared by several nodes keeps only the entry of the last
							// node visited, because put replaces the earlier inner map.
							geneMap.put(selectedAttrbuteForGene, aliasMap);
						}

					} else {
						for (String selectedAttrbuteForGene : selectedAttrbuteListForGene) {
							String uniqueID = selectedAttrbuteForGene;
							// Values the identifier map cannot resolve, or whose resolved ID has
							// no symbol, still appear as keys but with an empty inner map, so
							// callers can see them.
							if (currentGeneIdentifierMap.containsKey(selectedAttrbuteForGene)) {
								uniqueID = currentGeneIdentifierMap.get(selectedAttrbuteForGene);
								if (geneSymbolMap.containsKey(uniqueID)) {
									String selectedAttrbuteForGeneSymbol = geneSymbolMap.get(uniqueID);
									HashMap<String, HashSet<String>> aliasMap = new HashMap<String, HashSet<String>>();
									HashSet<String> aliasSet = new HashSet<String>();
									aliasSet.add(selectedAttrbuteForGeneSymbol);
									aliasMap.put(node.getSUID() + "", aliasSet);
									geneMap.put(selectedAttrbuteForGene, aliasMap);
								} else {
									geneMap.put(selectedAttrbuteForGene, new HashMap<String, HashSet<String>>());
								}
							} else {
								System.out.println("Not found from network:" + selectedAttrbuteForGene);
								geneMap.put(selectedAttrbuteForGene, new HashMap<String, HashSet<String>>());
							}
						}
					}
				}

			}

			return geneMap;
		}
		// Reached only when the current network or its view is null.
		JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Please select a network before you start!.");
		return null;
	}

	/**
	 * Refills the node attribute choices from the current network's node table.
	 */
	public void refreshNodeAttributes() {

		CyNetwork network = applicationManager.getCurrentNetwork();
		// Without a current network the previous choices are left untouched.
		if (network != null) {

			// The TreeSet keeps column names unique and alphabetical in the combo box.
			SortedSet<String> attributeNames = new TreeSet<String>();

			for (CyColumn cyColumn : network.getDefaultNodeTable().getColumns()) {
				attributeNames.add(cyColumn.getName());
			}
			ComboBoxModel<Object> nodeAttributeComboBoxModel = new DefaultComboBoxModel<Object>(
					attributeNames.toArray());
			nodeAttributeComboBox.setModel(nodeAttributeComboBoxModel);
			// UNIQUE_ID is preferred when present; otherwise the model keeps its default choice,
			// the first name in sorted order.
			if (attributeNames.contains("UNIQUE_ID")) {
				nodeAttributeComboBox.setSelectedItem("UNIQUE_ID");
			}
		}
	}

	// Built once on first call and cached; later calls return the same panel.
	private ClueGOJPanel getEvidenceCodePanel() throws Exception {

		if (evidenceCodePanel == null) {
			evidenceCodePanel = new ClueGOJPanel();
			GroupLayout rightComponentLayout = new GroupLayout(evidenceCodePanel);
			evidenceCodePanel.setLayout(rightComponentLayout);
			// In GroupLayout terms -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
			// Short.MAX_VALUE, so (-2, -1, -2) pins a component to its preferred size while (40,
			// 40, 32767) lets the table grow from 40 pixels.
			rightComponentLayout.setHorizontalGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightComponentLayout.createSequentialGroup().addContainerGap().addComponent(this.getEvidenceCodeSelectionLabel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.getEvidenceCodesHelpLabel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 32767)
							.addComponent(this.getShowEvidenceCodeCheckBox(), 23, 23, 23).addContainerGap())
					.addGroup(rightComponentLayout.createSequentialGroup().addContainerGap()
							.addComponent(this.getEvidenceCodeScrollableSelectionTable(), 40, 40, 32767)
							.addContainerGap()));
			// The label height is tied to the organism combo box's preferred height so this header
			// row lines up with the combo rows.
			rightComponentLayout.setVerticalGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightComponentLayout.createSequentialGroup()
							.addGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(this.getEvidenceCodeSelectionLabel(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
											(int) this.getOrganismComboBox().getPreferredSize().getHeight())
									.addComponent(this.getEvidenceCodesHelpLabel(), -2, -1, -2)
									.addComponent(this.getShowEvidenceCodeCheckBox(), -2, -1, -2))
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(rightComponentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(this.getEvidenceCodeScrollableSelectionTable(), -2, -1, 32767))
							.addContainerGap()));
		}
		return this.evidenceCodePanel;
	}

	// Built once on first call; the left side holds the ontology table, the right side the
	// evidence code panel.
	private JSplitPane getOntologySplitPane() throws Exception {

		if (ontologySplitPane == null) {
			ontologySplitPane = new JSplitPane();
			JPanel leftComponent = new ClueGOJPanel();
			GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
			leftComponent.setLayout(leftComponentLayout);
			// The ontology table starts at 210 pixels wide and may stretch to fill the remaining
			// width.
			leftComponentLayout.setHorizontalGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(leftComponentLayout.createSequentialGroup().addContainerGap().addComponent(this.getOntologySelectionLabel(), -2, -1, -2).addGap(5)
							.addComponent(this.getDownloadOntologyLabel(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
									(int) this.getOrganismComboBox().getPreferredSize().getHeight())
							.addContainerGap())
					.addGroup(leftComponentLayout.createSequentialGroup().addContainerGap()
							.addComponent(this.getOntologySourceScrollableSelectionTable(), 210, 210, 32767)
							.addContainerGap()));
			leftComponentLayout
					.setVerticalGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(leftComponentLayout.createSequentialGroup()
									.addGroup(leftComponentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
											.addComponent(this.getDownloadOntologyLabel(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight(),
													(int) this.getOrganismComboBox().getPreferredSize().getHeight())
											.addComponent(this.getOntologySelectionLabel(), -2, -1, -2))
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(leftComponentLayout.createParallelGroup(
											GroupLayout.Alignment.BASELINE).addComponent(
													this.getOntologySourceScrollableSelectionTable(), -2, -1, 32767))
									.addContainerGap()));

			// The pane is split horizontally with a 2-pixel divider.
			ontologySplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			ontologySplitPane.setDividerSize(2);
			ontologySplitPane.setLeftComponent(leftComponent);
			ontologySplitPane.setRightComponent(this.getEvidenceCodePanel());
		}
		return ontologySplitPane;
	}

	// Built once and cached; it starts hidden, so it stays out of view until something calls
	// setVisible(true).
	private ClueGOJPanel getTermPathwaySelectionOptionsPanel() {

		if (this.termPathwaySelectionOptionsPanel == null) {
			this.termPathwaySelectionOptionsPanel = new ClueGOJPanel();
			GroupLayout layout = new GroupLayout(this.termPathwaySelectionOptionsPanel);
			this.termPathwaySelectionOptionsPanel.setLayout(layout);
			// Each child panel gets its own row starting at 240 pixels, allowed to shrink to 0 and
			// stretch to full width.
			layout.setHorizontalGroup(layout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(getTreeLevelRestrictionPanel(), 0, 240, 32767)
								.addContainerGap())
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(getGeneRestrictionPanel(), 0, 240, 32767)
								.addContainerGap())
					.addGroup(	layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(this.getKappaScorePanel(), 0, 240, 32767)
								.addContainerGap()));

			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getTreeLevelRestrictionPanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getGeneRestrictionPanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getKappaScorePanel(), -2, -1, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)));
			this.termPathwaySelectionOptionsPanel.setVisible(false);
		}
		return this.termPathwaySelectionOptionsPanel;
	}

	// Built once and cached; the labels mark positions 0, 10 and 20 as Global, Medium and
	// Detailed.
	private ClueGOSliderPanel getNetworkComplexitySliderPanel() {
		if (networkComplexitySliderPanel == null) {

			Hashtable<Integer, ClueGOJLabel> sigLabels = new Hashtable<Integer, ClueGOJLabel>();
			sigLabels.put(0, new ClueGOJLabel("Global"));
			sigLabels.put(10, new ClueGOJLabel("Medium"));
			sigLabels.put(20, new ClueGOJLabel("Detailed"));

			networkComplexitySliderPanel = new ClueGOSliderPanel("Network Specificity", 0, 0, 20, 10, sigLabels, this);
			networkComplexitySliderPanel.getSlider().setPaintTrack(true);
			networkComplexitySliderPanel.getSlider().setSnapToTicks(true);
			// The initial value 11 sits just past the Medium mark.
			networkComplexitySliderPanel.getSlider().setValue(11);

		}
		return networkComplexitySliderPanel;
	}

	// Built once and cached; the slider takes the free width and the help label keeps its
	// preferred size beside it.
	private ClueGOJPanel getNetworkComplexityPanel() {
		if (networkComplexityPanel == null) {

			networkComplexityPanel = new ClueGOJPanel(); 

			GroupLayout layout = new GroupLayout(this.networkComplexityPanel);
			networkComplexityPanel.setLayout(layout);

			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getNetworkComplexitySliderPanel(), 0, 240, 32767)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(this.getNetworkSpecificityHelpLabel(), -2, -1, -2).addContainerGap()));

			layout.setVerticalGroup(
					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(this.getNetworkComplexitySliderPanel(), -2, -1, -2)
					.addComponent(this.getNetworkSpecificityHelpLabel(), -2, -1, -2));
		}
		return networkComplexityPanel;
	}

	// Built once and cached; the label sits on its own row above the slider, which stretches from
	// 240 pixels.
	private ClueGOJPanel getCluePediaComplexityPanel() {

		if (cluePediaComplexityPanel == null) {

			cluePediaComplexityPanel = new ClueGOJPanel(); 

			GroupLayout layout = new GroupLayout(this.cluePediaComplexityPanel);
			cluePediaComplexityPanel.setLayout(layout);

			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getCluePediaComplexityLabel(), -2, -1, -2).addContainerGap())
					.addGroup(layout.createSequentialGroup().addContainerGap()
							.addComponent(this.getCluePediaComplexitySlider(), 0, 240, 32767)
							.addContainerGap()));

			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addComponent(this.getCluePediaComplexityLabel(), -2, -1, -2)
							.addComponent(this.getCluePediaComplexitySlider(), -2, -1, -2)));
		}
		return cluePediaComplexityPanel;
	}

	/**
	 * This method initializes clueGOSettingsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private ClueGOJPanel getClueGOSettingsPanel(SplashScreenTaskMonitor taskMonitor) throws Exception {
	    // The panel is built only on the first call; later calls skip the status message and
	    // return the same panel. A null taskMonitor is allowed and only suppresses the status
	    // text. Exceptions from the sub-panel getters propagate to the caller.
	    if (clueGOSettingsPanel == null) {

	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Create ClueGO Settings Panel");
	        }

	        clueGOSettingsPanel = new ClueGOJPanel();

	        // The top-level panels use DIALOG_FONT_LARGE for their titles. The nested coloring and
	        // leading-term panels use DIALOG_FONT.
	        clueGOSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, "ClueGO Settings", TitledBorder.DEFAULT_JUSTIFICATION, 
	                TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	        // A GroupLayout is tied to the container passed to its constructor and lays out only
	        // that one. That is why it is created with this panel and then set as the panel's
	        // layout.
	        GroupLayout clueGOSettingsPanelLayout = new GroupLayout(clueGOSettingsPanel);
	        clueGOSettingsPanel.setLayout(clueGOSettingsPanelLayout);

	        // GroupLayout needs every component in both the horizontal and the vertical group, or
	        // laying out throws. Each getter below is therefore called twice, once per axis, and
	        // must return the same instance both times. Horizontally, every row is its own
	        // sequential group inside one parallel group, so all rows share the full width. Sizes
	        // read as minimum, preferred and maximum. For example, 0, 240, Short.MAX_VALUE lets a
	        // row shrink to nothing, ask for 240 px and stretch to any width. PREFERRED_SIZE, 24,
	        // PREFERRED_SIZE holds the download label at exactly 24 px. Rows without
	        // addContainerGap sit flush against the panel edges.
	        clueGOSettingsPanelLayout.setHorizontalGroup(
	                clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                //ontology
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addComponent(getOntologySplitPane(), 0, 240, Short.MAX_VALUE))
	                //update
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getShowUpdateOptionsButton(), 0, 240, Short.MAX_VALUE)
	                        .addComponent(getDownloadAvailableLabel(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
	                        .addContainerGap()
	                        .addComponent(getClueGOUpdatePanel(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                //download
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getShowDownloadOptionsButton(), 0, 270, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
	                        .addContainerGap()
	                        .addComponent(getClueGODownloadPanel(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                //Visual style
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addComponent(getNetworkComplexityPanel(), 0, 200, Short.MAX_VALUE))
	                //fusion
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getFusionCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(getFusionHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap())
	                //pvalue cutoff
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getShowSignificantTermsOnlyCheckBox(), GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getPvalueCutoffSpinner(), 0, 20, Short.MAX_VALUE)
	                        .addContainerGap())
	                //advanced settings
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()   
	                        .addContainerGap()
	                        .addComponent(getShowAdvancedOptionsButton(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addComponent(getTermPathwaySelectionOptionsPanel(), 0, 240, Short.MAX_VALUE))
	                //Statistics
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
	                        .addContainerGap()
	                        .addComponent(getShowStatisticOptionsButton(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getClueGOStatisticalPanel(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getClueGOReferenceGeneSetPanel(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                //grouping
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
	                        .addContainerGap()
	                        .addComponent(getShowGroupingOptionsButton(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getGroupingPanel(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                //cluepedia
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()                            
	                        .addContainerGap()
	                        .addComponent(getShowCluePediaOptionsButton(), 0, 240, Short.MAX_VALUE)
	                        .addContainerGap())
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        .addComponent(getCluePediaGenesPerTermVisibleThresholdPanel(), 0, 240, Short.MAX_VALUE)));

	        // This single sequential group sets the top-to-bottom order, so moving a line here
	        // moves that row on screen. -1 is GroupLayout.DEFAULT_SIZE, so PREFERRED_SIZE, -1,
	        // PREFERRED_SIZE holds a component at its own preferred height. Only the ontology
	        // split pane has Short.MAX_VALUE as its maximum, so it alone takes any extra height.
	        // The fusion row is centred and the p-value row uses baseline alignment, so the check
	        // boxes line up with their help label and spinner.
	        clueGOSettingsPanelLayout.setVerticalGroup(
	                clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
	                .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                        //ontology
	                        .addComponent(getOntologySplitPane(), GroupLayout.PREFERRED_SIZE, -1, Short.MAX_VALUE)
	                        //update panel    
	                        .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                .addComponent(getShowUpdateOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                .addComponent(getDownloadAvailableLabel(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
	                        .addComponent(getClueGOUpdatePanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        //download panel
	                        .addComponent(getShowDownloadOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getClueGODownloadPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                        //visual style panel
	                        .addComponent(getNetworkComplexityPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        //fusion network                       
	                        .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                                .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                        .addComponent(getFusionCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getFusionHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))) //pvalue cutoff
	                        .addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
	                                .addGroup(clueGOSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                        .addComponent(getShowSignificantTermsOnlyCheckBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getPvalueCutoffSpinner(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
	                        //advanced settings
	                        .addComponent(getShowAdvancedOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getTermPathwaySelectionOptionsPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        //add statistics
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                        .addComponent(getShowStatisticOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getClueGOStatisticalPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getClueGOReferenceGeneSetPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        //grouping                           
	                        .addComponent(getShowGroupingOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getGroupingPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        //add cluepedia
	                        .addComponent(getShowCluePediaOptionsButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getCluePediaGenesPerTermVisibleThresholdPanel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap()));
	    }
	    return clueGOSettingsPanel;
	}

	/**
	 * This method initializes groupColoringSelectionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private ClueGOJPanel getGroupColoringSelectionPanel() {
        
	    // The panel is built only on the first call. It holds the two group-coloring radio buttons
	    // on one line.
	    if (groupColoringSelectionPanel == null) {

	        groupColoringSelectionPanel = new ClueGOJPanel();
	        groupColoringSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Group coloring", TitledBorder.DEFAULT_JUSTIFICATION, 
	                TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

	        GroupLayout groupColoringSelectionPanelLayout = new GroupLayout(groupColoringSelectionPanel);
	        groupColoringSelectionPanel.setLayout(groupColoringSelectionPanelLayout);

	        // The fixed-coloring button may shrink to 0 and grows from 160 px. The random button
	        // is held at 80 px, so any extra width goes to the first button.
	        groupColoringSelectionPanelLayout.setHorizontalGroup(
	                groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(groupColoringSelectionPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getFixColoringRadioButton(), 0, 160, Short.MAX_VALUE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                        .addComponent(getRandomColoringRadioButton(), GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap()));

	        groupColoringSelectionPanelLayout.setVerticalGroup(groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(groupColoringSelectionPanelLayout.createSequentialGroup()

	                        .addGroup(groupColoringSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                .addComponent(getFixColoringRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                .addComponent(getRandomColoringRadioButton()))));
	    }
	    return groupColoringSelectionPanel;
	}

	/**
	 * This method initializes groupMasterSelectionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private ClueGOJPanel getGroupMasterSelectionPanel() {
        
	    // The panel is built only on the first call. It holds just the show-percentage box, which
	    // may shrink to 0 and otherwise fills the width from its default size.
	    if (groupMasterSelectionPanel == null) {

	        groupMasterSelectionPanel = new ClueGOJPanel();
	        groupMasterSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Leading Group Term based on", TitledBorder.DEFAULT_JUSTIFICATION, 
	                TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

	        GroupLayout groupMasterSelectionPanelLayout = new GroupLayout(groupMasterSelectionPanel);
	        groupMasterSelectionPanel.setLayout(groupMasterSelectionPanelLayout);

	        groupMasterSelectionPanelLayout.setHorizontalGroup(
	                groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(groupMasterSelectionPanelLayout.createSequentialGroup()
	                .addComponent(getShowPercentageBox(), 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

	        groupMasterSelectionPanelLayout.setVerticalGroup(groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(groupMasterSelectionPanelLayout.createSequentialGroup()
	                        .addGroup(groupMasterSelectionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                .addComponent(getShowPercentageBox(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));
	    }
	    return groupMasterSelectionPanel;
	}

	/**
	 * The panel is built only on the first call, but the visibility step below applies on every
	 * call.
	 */
	private ClueGOJPanel getProgressLabelPanel(){
	    if (progressLabelPanel == null) {

	        progressLabelPanel = new ClueGOJPanel();
	        progressLabelPanel.setBorder(BorderFactory.createTitledBorder(null, "Current Action", TitledBorder.DEFAULT_JUSTIFICATION, 
	                TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	        GroupLayout selectAnalysisPanelLayout = new GroupLayout(progressLabelPanel);
	        progressLabelPanel.setLayout(selectAnalysisPanelLayout);

	        // The progress label asks for 120 px, may shrink to 0 and stretches with the panel.
	        selectAnalysisPanelLayout.setHorizontalGroup(
	                selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getProgressLabel(), 0, 120, Short.MAX_VALUE)
	                        .addContainerGap()));

	        selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()

	                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                .addComponent(getProgressLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));
	    }
	    // This runs on every call, not only the first. Fetching the panel therefore always hides
	    // it, even after it was shown. Code that wants it visible must call setVisible(true) after
	    // its last call to this getter.
	    progressLabelPanel.setVisible(false);
	    return progressLabelPanel;        
	}

	/**
	 * This method initializes selectAnalysisModePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private ClueGOJPanel getAnalysisModePanel(SplashScreenTaskMonitor taskMonitor) throws InterruptedException {

	    // The panel is built only on the first call, and taskMonitor may be null. ClueGO choices
	    // form the left column and CluePedia choices the right one.
	    if (selectAnalysisModePanel == null) {

	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Create Analysis Start Mode Panel");
	        }

	        // This pauses 400 ms on the first build, after the status message is posted. The field
	        // is assigned only after the pause. An interrupt therefore leaves it null, and the
	        // next call starts over.
	        Thread.sleep(400L);

	        selectAnalysisModePanel = new ClueGOJPanel();

	        selectAnalysisModePanel.setBorder(BorderFactory.createTitledBorder(null, "Analysis Mode", TitledBorder.DEFAULT_JUSTIFICATION, 
	                TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	        GroupLayout selectAnalysisPanelLayout = new GroupLayout(selectAnalysisModePanel);
	        selectAnalysisModePanel.setLayout(selectAnalysisPanelLayout);

	        // The 45 px gaps indent the GSEA and preselected radio buttons below the first row.
	        // The 135 px gap shifts the about label to the right within its column. The preferred
	        // gap between the two columns is at least 5 px and stretches without limit, which
	        // pushes the right column to the right edge.
	        selectAnalysisPanelLayout.setHorizontalGroup(
	                selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addComponent(getClueGOLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                        .addComponent(getAnalysisStepsHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addGap(45)
	                                        .addComponent(getFunctionCenteredGSEAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addGap(45)
	                                        .addComponent(getPreselectedFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                        .addComponent(getAnalysisStepsPreselectedHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, Short.MAX_VALUE)
	                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addComponent(getCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getGeneCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addGap(135)
	                                        .addComponent(getClueGOAboutLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
	                        .addContainerGap()));

	        // Both columns sit in one parallel group, so they start at the same height. A 30 px
	        // gap inside a parallel group acts as a minimum extent, so the about-label row is at
	        // least 30 px tall.
	        selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()

	                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                                .addComponent(getClueGOLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                                .addComponent(getFunctionCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                                .addComponent(getAnalysisStepsHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
	                                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                                .addComponent(getFunctionCenteredGSEAnalysisRadioButton()))
	                                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                                .addComponent(getPreselectedFunctionCenteredAnalysisRadioButton())
	                                                .addComponent(getAnalysisStepsPreselectedHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
	                                .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                                .addComponent(getCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                                .addComponent(getGeneCenteredAnalysisRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
	                                        .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                                .addGap(30)
	                                                .addComponent(getClueGOAboutLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))));
	    }
	    return selectAnalysisModePanel;
	}

	/**
	 * The panel is built only on the first call, and taskMonitor may be null. It uses the same 400
	 * ms pause and the same interrupt handling as the analysis mode panel: the field stays null
	 * until the pause completes.
	 */
	private ClueGOJPanel getCluePediaPanel(SplashScreenTaskMonitor taskMonitor) throws InterruptedException {

	     if (getCluePediaPanel == null) {

	         if (taskMonitor != null) {
	             taskMonitor.setStatusMessage("Create ClueGO Panel");
	         }

	         Thread.sleep(400L);

	         getCluePediaPanel = new ClueGOJPanel();
	         getCluePediaPanel.setBorder(BorderFactory.createTitledBorder(null, "Check out CluePedia as well!", TitledBorder.DEFAULT_JUSTIFICATION,
	                 TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	         GroupLayout selectAnalysisPanelLayout = new GroupLayout(getCluePediaPanel);
	         getCluePediaPanel.setLayout(selectAnalysisPanelLayout);

	         // The label asks for only 50 px but may stretch. It therefore takes whatever width the
	         // fixed-size button leaves.
	         selectAnalysisPanelLayout.setHorizontalGroup(
	                 selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                 .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                         .addContainerGap()
	                         .addComponent(getGetCluePediaLabel(), 0, 50, Short.MAX_VALUE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                         .addComponent(getGetCluePediaButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addContainerGap()));

	         selectAnalysisPanelLayout.setVerticalGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                 .addGroup(selectAnalysisPanelLayout.createSequentialGroup()
	                         .addGroup(selectAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                 .addComponent(getGetCluePediaLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                 .addComponent(getGetCluePediaButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))));

	     }
	     return getCluePediaPanel;
	 }

	/**
	 * The panel is built only on the first call. It holds the three visual-style radio buttons,
	 * each with its help label, on one line.
	 */
	private ClueGOJPanel getComparisonViewSelectionPanel() {

	     if (comparisonViewSelectionPanel == null) {

	         comparisonViewSelectionPanel = new ClueGOJPanel();

	         comparisonViewSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Visual Style", TitledBorder.DEFAULT_JUSTIFICATION, 
	                 TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	         GroupLayout comparisonViewSelectionLayout = new GroupLayout(comparisonViewSelectionPanel);
	         comparisonViewSelectionPanel.setLayout(comparisonViewSelectionLayout);

	         // Each radio button sits next to its help label with a small related gap. The gaps
	         // between the three pairs start at 20 px and stretch, spreading the pairs across the
	         // full width.
	         comparisonViewSelectionLayout.setHorizontalGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                 .addGroup(comparisonViewSelectionLayout.createSequentialGroup()
	                         .addContainerGap()
	                         .addComponent(getShowComparisonGroupRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                         .addComponent(getGroupHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
	                         .addComponent(getShowComparisonDifferenceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                         .addComponent(getDifferenceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
	                         .addComponent(getShowComparisonSignificanceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                         .addComponent(getSignificanceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                         .addContainerGap()));

	         // All six components share one centred row, so each help label lines up with its radio
	         // button.
	         comparisonViewSelectionLayout.setVerticalGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                 .addGroup(comparisonViewSelectionLayout.createSequentialGroup()
	                         .addGroup(comparisonViewSelectionLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                 .addComponent(getShowComparisonGroupRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                 .addComponent(getGroupHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                 .addComponent(getDifferenceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                 .addComponent(getShowComparisonDifferenceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
	                                 .addComponent(getShowComparisonSignificanceRadioButton(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE) 
	                                 .addComponent(getSignificanceHelpLabel(), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))); 

	     }
	     return comparisonViewSelectionPanel;
	 }

	/**
	 * Builds the load-data panel on the first call and returns the cached one after that. Cluster
	 * input panels are read from clueGOClusterInputPanelMap only at that first build, so the map
	 * must be non-null and filled beforehand. Entries added to the map later do not appear in this
	 * cached layout.
	 */
	private ClueGOJPanel getLoadDataPanel(SplashScreenTaskMonitor taskMonitor) throws Exception {
	    if (loadDataPanel == null) {
	        // A null monitor is allowed; the panel is still built but no status message is posted.
	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Create Load Data Panel");
	        }
	        // Blocks the calling thread for 300 ms before building. An interrupt surfaces as
	        // InterruptedException through the throws clause.
	        Thread.sleep(300);

	        loadDataPanel = new ClueGOJPanel();
	        loadDataPanel.setBorder(BorderFactory.createTitledBorder(null, "Load Marker List(s)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray));

	        GroupLayout loadDataPanelLayout = new GroupLayout(loadDataPanel);
	        loadDataPanel.setLayout(loadDataPanelLayout);

	        // The horizontal axis is one parallel group of rows, each row a sequential group, so
	        // all rows share the panel width.
	        GroupLayout.Group horizontalGroup = loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(loadDataPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getOrganismComboBox(), 0, 150, Short.MAX_VALUE)
	                        .addComponent(getDownloadOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
	                        .addComponent(getCreateOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(getRefreshOrganismsLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(getSupportedGeneIdentifierComboBox(), GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
	                        .addComponent(getDownloadDataLabel(), 0, (int) getOrganismComboBox().getPreferredSize().getHeight(), (int) getOrganismComboBox().getPreferredSize().getHeight())
	                        .addContainerGap())
	                .addGroup(loadDataPanelLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(getNodeAttributeComboBox(), 0, 100, Short.MAX_VALUE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(getRefreshAttributesButton(), GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
	                        .addContainerGap());


	        // GroupLayout needs every component placed in both axes. Each panel added here must
	        // also be added to the vertical group below, and both loops must walk the same map.
	        for (Integer clusterNumber : clueGOClusterInputPanelMap.keySet()) {
	            horizontalGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getPanel());
	        }

	        // Using s for minimum, preferred and maximum fixes the add and remove buttons at 23 px
	        // in each axis they are placed in.
	        int s = 23;
	        GroupLayout.Group seqGroup = loadDataPanelLayout.createSequentialGroup()
	                .addContainerGap()
	                .addComponent(getAddClusterButton(), s, s, s)
	                .addComponent(getRemoveClusterButton(), s, s, s)
	                .addContainerGap();
	        // Added after the cluster panels so the button row lines up under them. The vertical
	        // group places the buttons last as well.
	        horizontalGroup.addGroup(seqGroup);
	        loadDataPanelLayout.setHorizontalGroup(
	                horizontalGroup);

	        // Vertical order: organism row, node-attribute row, cluster panels in ascending key
	        // order, then the add/remove buttons.
	        GroupLayout.Group sequentialGroup = loadDataPanelLayout.createSequentialGroup()
	                .addGroup(loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                        .addComponent(getOrganismComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getDownloadOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getCreateOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getRefreshOrganismsLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getSupportedGeneIdentifierComboBox())
	                        .addComponent(getDownloadDataLabel(), GroupLayout.PREFERRED_SIZE, (int) getOrganismComboBox().getPreferredSize().getHeight(), GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                        .addComponent(getNodeAttributeComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                        .addComponent(getRefreshAttributesButton()))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);

	        // Must mirror the horizontal loop above, otherwise a cluster panel would be placed in
	        // only one axis.
	        for (Integer clusterNumber : clueGOClusterInputPanelMap.keySet()) {
	            sequentialGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getPanel());
	        }

	        GroupLayout.Group paraGroup = loadDataPanelLayout.createParallelGroup()
	                .addComponent(getAddClusterButton(), s, s, s)
	                .addComponent(getRemoveClusterButton(), s, s, s);

	        sequentialGroup.addGroup(paraGroup);

	        GroupLayout.Group verticalGroup = loadDataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);

	        verticalGroup.addGroup(sequentialGroup);

	        loadDataPanelLayout.setVerticalGroup(verticalGroup);


	    }
	    return loadDataPanel;
	}

	/**
	 * The layout panel is created once around the shared apply-layout button. Every call,
	 * including the two made while building the preferred-layout panel, hides it again.
	 */
	private ClueGOLayoutPanel getClueGOLayoutPanel() {
	    if (clueGOLayoutPanel == null) {
	        clueGOLayoutPanel = new ClueGOLayoutPanel(cySwingApplication, getApplyLayoutButton());
	    }
	    // Runs on each call, not only on creation. Code that shows this panel must do so after its
	    // last call to this getter.
	    clueGOLayoutPanel.setVisible(false);
	    return clueGOLayoutPanel;
	}

	/**
	 * The layout is built once, but visibility is re-read from ClueGOProperties.ENABLE_OPENCL on
	 * every call. A change to that flag takes effect the next time this getter runs.
	 */
	private ClueGOJPanel getPreferredLayoutPanel() {
	    if (preferredLayoutPanel == null) {
	        preferredLayoutPanel = new ClueGOJPanel();
	        TitledBorder border = BorderFactory.createTitledBorder(null, "Preferred Layout", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray);
	        preferredLayoutPanel.setBorder(border);
	        GroupLayout panelLayout = new GroupLayout(preferredLayoutPanel);
	        preferredLayoutPanel.setLayout(panelLayout);
	        panelLayout.setHorizontalGroup(
	                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(panelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addGroup(panelLayout.createParallelGroup()
	                                        .addComponent(getClueGOLayoutPanel(), 0, 150, Short.MAX_VALUE)
	                                        .addGroup(panelLayout.createSequentialGroup()
	                                                .addComponent(getSelectPreferredLayoutLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                                .addComponent(getSelectPreferredLayoutComboBox(), 0, 170, Short.MAX_VALUE)
	                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                                .addComponent(getApplyLayoutButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

	                                )
	                                .addContainerGap())

	        );


	        panelLayout.setVerticalGroup(
	                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(panelLayout.createSequentialGroup()
	                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                        .addGroup(panelLayout.createSequentialGroup()
	                                                .addComponent(getClueGOLayoutPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                                        .addComponent(getSelectPreferredLayoutLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                                        .addComponent(getSelectPreferredLayoutComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                                        .addComponent(getApplyLayoutButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

	                                        )
	                                ))
	        );
	    }

	    preferredLayoutPanel.setVisible(ClueGOProperties.ENABLE_OPENCL);
	    return preferredLayoutPanel;
	}

	/**
	 * Unlike most borders here, the title border is kept in startPanelBorder, so it stays
	 * reachable after the panel is built.
	 */
	private ClueGOJPanel getStartClueGOAnalysisPanel() {
	    if (startClueGOAnalysisPanel == null) {

	        startClueGOAnalysisPanel = new ClueGOJPanel();
	        startPanelBorder = BorderFactory.createTitledBorder(null, "ClueGO Functional Analysis", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_LARGE, Color.darkGray);

	        startClueGOAnalysisPanel.setBorder(startPanelBorder);
	        GroupLayout startClueGOAnalysisPanelLayout = new GroupLayout(startClueGOAnalysisPanel);
	        startClueGOAnalysisPanel.setLayout(startClueGOAnalysisPanelLayout);
	        startClueGOAnalysisPanelLayout.setHorizontalGroup(
	                startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getClueGOProgressBar(), 0, 130, Short.MAX_VALUE)
	                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                .addComponent(getStartClueGO(), GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
	                                .addContainerGap())

	        );


	        startClueGOAnalysisPanelLayout.setVerticalGroup(
	                startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                        .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
	                                .addGroup(startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                        .addComponent(getClueGOProgressBar(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getStartClueGO(), GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
	                                .addContainerGap()));

	    }
	    return startClueGOAnalysisPanel;
	}

	/**
	 * Holds only the free-memory bar. It uses the small dialog font, unlike the other panels.
	 */
	private ClueGOJPanel getClueGOFreeMemoryPanel() {
	    if (clueGOFreeMemoryPanel == null) {

	        clueGOFreeMemoryPanel = new ClueGOJPanel();
	        TitledBorder freeMemoryBorder = BorderFactory.createTitledBorder(null, "Remaining Free Cytoscape Memory", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray);

	        clueGOFreeMemoryPanel.setBorder(freeMemoryBorder);

	        // This layout belongs to the free-memory panel despite the local variable's name.
	        GroupLayout startClueGOAnalysisPanelLayout = new GroupLayout(clueGOFreeMemoryPanel);
	        clueGOFreeMemoryPanel.setLayout(startClueGOAnalysisPanelLayout);
	        startClueGOAnalysisPanelLayout.setHorizontalGroup(
	                startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getClueGOFreeMemoryBar(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap()));


	        startClueGOAnalysisPanelLayout.setVerticalGroup(
	                startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(startClueGOAnalysisPanelLayout.createSequentialGroup()
	                                .addGroup(startClueGOAnalysisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                        .addComponent(getClueGOFreeMemoryBar(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
	                                .addContainerGap()));

	    }
	    return clueGOFreeMemoryPanel;
	}

	private ClueGOJPanel getClueGOUpdateProgressPanel() {
	    if (clueGOUpdateProgressPanel == null) {

	        clueGOUpdateProgressPanel = new ClueGOJPanel();
	        // Kept in updateProgressBorder rather than a local, so the border stays reachable
	        // after the panel is built.
	        updateProgressBorder = BorderFactory.createTitledBorder(null, "ClueGO Update", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray);

	        clueGOUpdateProgressPanel.setBorder(updateProgressBorder);


	        GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGOUpdateProgressPanel);
	        clueGOUpdateProgressPanel.setLayout(clueGOUpdatePanelLayout);
	        // No container gaps are used here, so the update bar and button sit against the
	        // panel's insets. The bar grows from a preferred 180 px while the button keeps its
	        // preferred width.
	        clueGOUpdatePanelLayout.setHorizontalGroup(
	                clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
	                                .addComponent(getClueGOUpdateProgressBar(), 0, 180, Short.MAX_VALUE)
	                                .addComponent(getUpdateGOButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

	        clueGOUpdatePanelLayout.setVerticalGroup(
	                clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
	                                .addGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                                        .addComponent(getClueGOUpdateProgressBar(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getUpdateGOButton(), GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))));

	    }
	    return clueGOUpdateProgressPanel;
	}

	/**
	 * The layout is built once. The panel is hidden on every call, as shown below.
	 */
	private ClueGOJPanel getClueGOStatisticalPanel() {
	    if (clueGOStatisticalPanel == null) {
	        clueGOStatisticalPanel = new ClueGOJPanel();
	        clueGOStatisticalPanel.setBorder(BorderFactory.createTitledBorder(null, "Advanced Statistical Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

	        GroupLayout clueGOStatisticalPanelLayout = new GroupLayout(clueGOStatisticalPanel);
	        clueGOStatisticalPanel.setLayout(clueGOStatisticalPanelLayout);
	        clueGOStatisticalPanelLayout.setHorizontalGroup(
	                clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getStatisticalTestsComboBox(), 0, 200, Short.MAX_VALUE)
	                                .addContainerGap()
	                        )
	                        .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getPValueCorrectionComboBox(), 100, 155, Short.MAX_VALUE)
	                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                .addComponent(getUseMultipleCorrectionLabel(), GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
	                                .addContainerGap()
	                        )
	                        .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getUseMidPValuesCheckBox(), 100, 155, Short.MAX_VALUE)
	                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                                .addComponent(getUseDoublingForTwoSidedTestCheckBox(), 100, 155, Short.MAX_VALUE)
	                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                                .addComponent(getPvalueCalculationHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                .addContainerGap()

	                        )

	        );

	        clueGOStatisticalPanelLayout.setVerticalGroup(
	                clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOStatisticalPanelLayout.createSequentialGroup()

	                                .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                        .addComponent(getStatisticalTestsComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                                .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                        .addComponent(getPValueCorrectionComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getUseMultipleCorrectionLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                                .addGroup(clueGOStatisticalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
	                                        .addComponent(getUseMidPValuesCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getUseDoublingForTwoSidedTestCheckBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getPvalueCalculationHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                        ));
	    }
	    // Hides the panel on every call, not just on creation. A caller that wants it shown must
	    // set it visible after each call to this getter.
	    clueGOStatisticalPanel.setVisible(false);
	    return clueGOStatisticalPanel;
	}

	/**
	 * Each option sits on its own row. Only the first radio button shares its row with the help
	 * label, and only the custom-set text field shares its row with its select button.
	 */
	private ClueGOJPanel getClueGOReferenceGeneSetPanel() {
	    if (clueGOReferenceGeneSetPanel == null) {
	        clueGOReferenceGeneSetPanel = new ClueGOJPanel();
	        clueGOReferenceGeneSetPanel.setBorder(BorderFactory.createTitledBorder(null, "Reference Set Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, ClueGOProperties.DIALOG_FONT, Color.darkGray));

	        GroupLayout clueGOReferenceGeneSetPanelLayout = new GroupLayout(clueGOReferenceGeneSetPanel);
	        clueGOReferenceGeneSetPanel.setLayout(clueGOReferenceGeneSetPanelLayout);
	        clueGOReferenceGeneSetPanelLayout.setHorizontalGroup(
	                clueGOReferenceGeneSetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getGoAsReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
	                                .addComponent(getCustomReferenceSetHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getCompareToClusterRadioButton(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getSupportedClusterReferenceSetComboBox(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getPreselectedIDsAsReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getSupportedReferenceSetComboBox(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getCustomReferenceSetRadioButton(), 0, 130, Short.MAX_VALUE)
	                                .addContainerGap())
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addContainerGap()
	                                .addComponent(getCustomReferenceSetTextField(), 0, 130, Short.MAX_VALUE)
	                                .addComponent(getSelectCustomReferenceSetButton(), 0, 40, Short.MAX_VALUE)
	                                .addContainerGap())

	        );

	        // The vertical rows follow the same order as the horizontal rows above. Every
	        // component must appear in both groups.
	        clueGOReferenceGeneSetPanelLayout.setVerticalGroup(
	                clueGOReferenceGeneSetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                        .addGroup(clueGOReferenceGeneSetPanelLayout.createSequentialGroup()
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getGoAsReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getCustomReferenceSetHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getCompareToClusterRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getSupportedClusterReferenceSetComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getPreselectedIDsAsReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getSupportedReferenceSetComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getCustomReferenceSetRadioButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                )
	                                .addGroup(clueGOReferenceGeneSetPanelLayout.createParallelGroup()
	                                        .addComponent(getCustomReferenceSetTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                                        .addComponent(getSelectCustomReferenceSetButton())))
	        );
	    }
	    // As with the statistical panel, every call re-hides this panel. Visibility has to be
	    // restored after fetching it.
	    clueGOReferenceGeneSetPanel.setVisible(false);
	    return clueGOReferenceGeneSetPanel;
	}

	/**
	 * Builds the panel once and caches it, but the hide below runs on every call, so each call
	 * hides the panel again. Code that shows it must do so after its last call to this getter.
	 */
	private ClueGOJPanel getClueGOUpdatePanel() {
		if (clueGOUpdatePanel == null) {
			clueGOUpdatePanel = new ClueGOJPanel();
			clueGOUpdatePanel.setBorder(BorderFactory.createTitledBorder(null,"Update Ontologies, Pathways & Annotation Files",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGOUpdatePanel);
			clueGOUpdatePanel.setLayout(clueGOUpdatePanelLayout);
			// GroupLayout needs every component in both the horizontal and the vertical group. The
			// component getters are therefore called twice and must return the same instance both
			// times. The combo box sits between container gaps, while the progress panel takes the
			// full width (minimum 0, preferred 240).
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap().addComponent(getUpdateServiceComboBox(), 0, 100, Short.MAX_VALUE).addContainerGap())
		
					.addComponent(getClueGOUpdateProgressPanel(), 0, 240, Short.MAX_VALUE));
			
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addGroup(clueGOUpdatePanelLayout.createParallelGroup().addComponent(getUpdateServiceComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					.addComponent(getClueGOUpdateProgressPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
		}
		clueGOUpdatePanel.setVisible(false);
		return clueGOUpdatePanel;
	}

	/**
	 * Unlike the other getters, this one never changes visibility, so the progress panel follows
	 * whatever state its parent panel has.
	 */
	private ClueGOJPanel getClueGODownloadProgressPanel() {

		if (clueGODownloadProgressPanel == null) {
			clueGODownloadProgressPanel = new ClueGOJPanel();
			// The border is held in downloadProgressBorder rather than created inline, so the same
			// TitledBorder object stays reachable after the panel is built.
			downloadProgressBorder=BorderFactory.createTitledBorder(null,"ClueGO Repository Download",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray);
			clueGODownloadProgressPanel.setBorder(downloadProgressBorder);
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGODownloadProgressPanel);
			clueGODownloadProgressPanel.setLayout(clueGOUpdatePanelLayout);
						
			// The progress bar absorbs extra width, while the download button is capped at 120
			// (minimum 0, preferred 120, maximum 120).
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addComponent(getClueGODownloadProgressBar(), 0, 180, Short.MAX_VALUE)
					.addComponent(getDownloadButton(),0, 120, 120)));
			
			
			// Both components are forced to the preferred height of getStartClueGO(), so this row
			// matches that button's height rather than the bar's or the button's own height.
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getClueGODownloadProgressBar(), GroupLayout.PREFERRED_SIZE,getStartClueGO().getPreferredSize().height,GroupLayout.PREFERRED_SIZE).addComponent(getDownloadButton(),GroupLayout.PREFERRED_SIZE,getStartClueGO().getPreferredSize().height, GroupLayout.PREFERRED_SIZE))));
		}
		return clueGODownloadProgressPanel;
	}

	/**
	 * The three radio buttons form one row between container gaps, with the download progress
	 * panel nested full-width below them. The panel is hidden on every call, as in
	 * getClueGOUpdatePanel.
	 */
	private ClueGOJPanel getClueGODownloadPanel() {
		if (clueGODownloadPanel == null) {
			clueGODownloadPanel=new ClueGOJPanel();
			clueGODownloadPanel.setBorder(BorderFactory.createTitledBorder(null,"Download New Example/Additional Files",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(clueGODownloadPanel);
			clueGODownloadPanel.setLayout(clueGOUpdatePanelLayout);
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap().addComponent(getDownloadExampleFilesRadioButton(), 0, 70, Short.MAX_VALUE).addComponent(getDownloadAdditionalFilesRadioButton(), 0, 60, Short.MAX_VALUE)
					.addComponent(getDownloadNewOrganismsRadioButton(), 0, 60, Short.MAX_VALUE).addContainerGap())
					.addComponent(getClueGODownloadProgressPanel(), 0, 240, Short.MAX_VALUE));
			
			
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addGroup(clueGOUpdatePanelLayout.createParallelGroup()
					.addComponent(getDownloadExampleFilesRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getDownloadAdditionalFilesRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getDownloadNewOrganismsRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					.addComponent(getClueGODownloadProgressPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
		}
		clueGODownloadPanel.setVisible(false);
		return clueGODownloadPanel;	
	}

	/**
	 * Row layout: min combo and label, an unrelated gap, max combo and label, then a 25-pixel help
	 * label. The combos share extra width equally and the labels stay fixed at 60. The panel is
	 * hidden on every call.
	 */
	private ClueGOJPanel getTreeLevelRestrictionPanel() {
		
		if (treeLevelRestrictionPanel == null) {
			treeLevelRestrictionPanel = new ClueGOJPanel();
			treeLevelRestrictionPanel.setBorder(BorderFactory.createTitledBorder(null,"GO Tree Interval",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout treeLevelRestrictionPanelLayout = new GroupLayout(treeLevelRestrictionPanel);
			treeLevelRestrictionPanel.setLayout(treeLevelRestrictionPanelLayout);
			
			treeLevelRestrictionPanelLayout.setHorizontalGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeLevelRestrictionPanelLayout.createSequentialGroup().addContainerGap()
					.addComponent(getMinGOLevelComboBox(), 0, 100, Short.MAX_VALUE)
					.addComponent(getMinLevelLabel(),GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(getMaxGOLevelComboBox(), 0, 100, Short.MAX_VALUE)
					.addComponent(getMaxLevelLabel(),GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getGOHierarchyHelpLabel(), GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)));
			
			treeLevelRestrictionPanelLayout.setVerticalGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeLevelRestrictionPanelLayout.createSequentialGroup().addGroup(treeLevelRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(getMinGOLevelComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMinLevelLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMaxGOLevelComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getMaxLevelLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getGOHierarchyHelpLabel()))));
		}
		treeLevelRestrictionPanel.setVisible(false);
		return treeLevelRestrictionPanel;
	}

	/**
	 * This panel has no border of its own because it is nested inside the gene restriction panel's
	 * border. It is hidden on every call, including the call made while building
	 * getGeneRestrictionPanel.
	 */
	private ClueGOJPanel getCompareLogicPanel() {
		if (compareLogicPanel == null) {
			compareLogicPanel = new ClueGOJPanel();
			GroupLayout compareLogicPanelLayout = new GroupLayout(compareLogicPanel);
			compareLogicPanel.setLayout(compareLogicPanelLayout);
			
			
			compareLogicPanelLayout.setHorizontalGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(compareLogicPanelLayout .createSequentialGroup() .addContainerGap() 
					.addComponent(getOrRadioButton(), 0, 45, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getAndRadioButton(), 0, 50, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED) 
					.addComponent(getClusterThresholdSpinner(), 0, 60, Short.MAX_VALUE) 
					.addComponent(getClusterThresholdLabel(), 0, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(getClusterColoringHelpLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
					.addContainerGap()));
			
			compareLogicPanelLayout.setVerticalGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(compareLogicPanelLayout .createSequentialGroup() 
							.addGroup(compareLogicPanelLayout .createParallelGroup(GroupLayout.Alignment.BASELINE) 
									.addComponent(getOrRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getAndRadioButton(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getClusterThresholdSpinner(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
									.addComponent(getClusterColoringHelpLabel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE) 
									.addComponent(getClusterThresholdLabel())
									))); 
			
		}
		compareLogicPanel.setVisible(false);
		return compareLogicPanel;
	}

	/**
	 * clueGOClusterInputPanelMap must be set before the first call; a null map throws
	 * NullPointerException at keySet(). The panel is built only once, so clusters added to the map
	 * afterwards do not appear. With an empty map, only the compare logic row is shown.
	 */
	private ClueGOJPanel getGeneRestrictionPanel() {
		
		if (geneRestrictionPanel == null) {
			geneRestrictionPanel = new ClueGOJPanel();
			
			geneRestrictionPanel.setBorder(BorderFactory.createTitledBorder(null,"GO Term/Pathway Selection (#/% Genes)",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
						
			GroupLayout geneRestrictionPanelLayout = new GroupLayout(geneRestrictionPanel);
			geneRestrictionPanel.setLayout(geneRestrictionPanelLayout);
			
			
			GroupLayout.Group horizontalGroup=geneRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			
			// Each cluster row spans the full width (preferred 240). This loop and the vertical
			// loop below walk the same sorted key order, so every cluster panel lands in both axes
			// as GroupLayout requires.
			for (Integer clusterNumber: clueGOClusterInputPanelMap.keySet()) 
			{
				
				horizontalGroup.addGroup(geneRestrictionPanelLayout.createSequentialGroup().addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getGeneNumberPerNodePanel(), 0, 240, Short.MAX_VALUE));
				
			}
			horizontalGroup.addGroup(geneRestrictionPanelLayout.createSequentialGroup().addComponent(getCompareLogicPanel(), 0, 240, Short.MAX_VALUE));
			
			geneRestrictionPanelLayout.setHorizontalGroup(horizontalGroup);

			
			
			// A sequential vertical group stacks the cluster rows top to bottom, with the compare
			// logic panel last.
			GroupLayout.Group sequentialGroup=geneRestrictionPanelLayout.createSequentialGroup();
			
			
			for (Integer clusterNumber: clueGOClusterInputPanelMap.keySet()) 
			{
				
				sequentialGroup.addComponent(clueGOClusterInputPanelMap.get(clusterNumber).getGeneNumberPerNodePanel(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE);
				
			}
			sequentialGroup.addComponent(getCompareLogicPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE);
			
			// The sequence is wrapped in a LEADING parallel group to match the horizontal group's
			// root.
			GroupLayout.Group verticalGroup=geneRestrictionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			
			verticalGroup.addGroup(sequentialGroup);
			
			geneRestrictionPanelLayout.setVerticalGroup(verticalGroup);
					
		}
		geneRestrictionPanel.setVisible(false);
		return geneRestrictionPanel;		
	}

	/**
	 * Hidden only when first built. Later visibility changes therefore survive repeated calls,
	 * unlike getClueGOUpdatePanel and the others that hide on every call.
	 */
	private ClueGOJPanel getKappaScorePanel() {
		if (kappaScorePanel == null) {
			kappaScorePanel = new ClueGOJPanel();
			
			kappaScorePanel.setBorder(BorderFactory.createTitledBorder(null,"GO Term/Pathway Network Connectivity (Kappa Score)",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout kappaScorePanelLayout = new GroupLayout(kappaScorePanel);
			kappaScorePanel.setLayout(kappaScorePanelLayout);
			
			
			// The slider takes the extra width; the threshold label (80) and help label (20) keep
			// fixed widths.
			kappaScorePanelLayout.setHorizontalGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(kappaScorePanelLayout.createSequentialGroup()
					.addComponent(getKappaScoreThresholdSlider(), 0, 160, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getKappaScoreThresholdLabel(),GroupLayout.PREFERRED_SIZE,80,GroupLayout.PREFERRED_SIZE)
					.addComponent(getKappaScoreHelpLabel(),GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE)));
					
						
			
			kappaScorePanelLayout.setVerticalGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(kappaScorePanelLayout.createSequentialGroup().addGroup(kappaScorePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(getKappaScoreThresholdSlider(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					.addComponent(getKappaScoreThresholdLabel()).addComponent(getKappaScoreHelpLabel()))));
			
			kappaScorePanel.setVisible(false);
		}
		return kappaScorePanel;
	}

	/**
	 * Three rows: the complexity panel; the threshold label with spinner and help label; then the
	 * add-all-initial-genes check box. Only the spinner grows horizontally (minimum 0, preferred
	 * 80). Hidden only on creation.
	 */
	private ClueGOJPanel getCluePediaGenesPerTermVisibleThresholdPanel() {
		
		if (cluePediaGenesPerTermVisibleThresholdPanel == null) {
			cluePediaGenesPerTermVisibleThresholdPanel = new ClueGOJPanel();
			cluePediaGenesPerTermVisibleThresholdPanel.setBorder(BorderFactory.createTitledBorder(null,"CluePedia 'Show all genes' (genes per term) Threshold",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout cluePediaGenesPerTermVisibleThresholdPanelLayout = new GroupLayout(cluePediaGenesPerTermVisibleThresholdPanel);
			cluePediaGenesPerTermVisibleThresholdPanel.setLayout(cluePediaGenesPerTermVisibleThresholdPanelLayout);
			cluePediaGenesPerTermVisibleThresholdPanelLayout.setHorizontalGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup()
					.addComponent(getCluePediaComplexityPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getCluePediaGenesPerTermVisibleThresholdLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdSpinner(), 0,80, Short.MAX_VALUE)
							.addComponent(getCluePediaGeneThresholdHelpLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addContainerGap()
							)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addContainerGap()
							.addComponent(getAddAllInitialGenesCheckBox(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addContainerGap()	
					));
			
			
			cluePediaGenesPerTermVisibleThresholdPanelLayout.setVerticalGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createSequentialGroup().addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCluePediaComplexityPanel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
						
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGenesPerTermVisibleThresholdSpinner(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaGeneThresholdHelpLabel(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
					
					.addGroup(cluePediaGenesPerTermVisibleThresholdPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getAddAllInitialGenesCheckBox(), GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))));
					
			
			cluePediaGenesPerTermVisibleThresholdPanel.setVisible(false);
		}
		
		return cluePediaGenesPerTermVisibleThresholdPanel;		
	}

	/**
	 * Initial visibility follows the hierarchical grouping radio button at the moment the panel is
	 * first built. Later calls return the cached panel without re-reading the button.
	 */
	private ClueGOJPanel getTreeSettingsPanel() {
		if (treeSettingsPanel == null) {
			treeSettingsPanel = new ClueGOJPanel();
			GroupLayout treeSettingsPanelLayout = new GroupLayout(treeSettingsPanel);
			treeSettingsPanel.setLayout(treeSettingsPanelLayout);
			// Both combos share preferred width 110 and both labels are fixed at 150, so the two
			// rows line up as columns.
			treeSettingsPanelLayout.setHorizontalGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(treeSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getCommonParentComboBox(),0, 110, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getCommonParentLabel(), GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
					.addGroup(treeSettingsPanelLayout.createSequentialGroup().addContainerGap()
						.addComponent(getDifferentParentComboBox(),0, 110, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(getDifferentParentLabel(), GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)));
			
			treeSettingsPanelLayout.setVerticalGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(treeSettingsPanelLayout.createSequentialGroup().addGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(getCommonParentComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
							.addComponent(getCommonParentLabel()))
							.addGroup(treeSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getDifferentParentComboBox(),GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
									.addComponent(getDifferentParentLabel()))));
			treeSettingsPanel.setVisible(getHierarchicalGroupingRadioButton().isSelected());
		}
		return treeSettingsPanel;
	}

	private ClueGOJPanel getKappaScoreSettingsPanel() {
		if (kappaScoreSettingsPanel == null) {
			kappaScoreSettingsPanel = new ClueGOJPanel();
			GroupLayout kappaScoreSettingsPanelLayout = new GroupLayout(kappaScoreSettingsPanel);
			kappaScoreSettingsPanel.setLayout(kappaScoreSettingsPanelLayout);
			// Size arguments follow GroupLayout conventions. -2 is PREFERRED_SIZE and -1 is
			// DEFAULT_SIZE. A (0, 100, 32767) triple lets the combo box grow while the label stays
			// fixed at 140.
			kappaScoreSettingsPanelLayout.setHorizontalGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getInitialGroupSizeComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getInitialGroupSizeLabel(), -2, 140, -2))
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getPercentageGroupMergeComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupMergePercentageLabel(), -2, 140, -2))
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getTermMergePercentageComboBox(), 0, 100, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getTermMergePercentageLabel(), -2, 140, -2)));
			kappaScoreSettingsPanelLayout.setVerticalGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(kappaScoreSettingsPanelLayout.createSequentialGroup()
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getInitialGroupSizeComboBox(), -2, -1, -2)
						.addComponent(getInitialGroupSizeLabel()))
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getPercentageGroupMergeComboBox(), -2, -1, -2)
						.addComponent(getGroupMergePercentageLabel()))
					.addGroup(kappaScoreSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getTermMergePercentageComboBox(), -2, -1, -2)
						.addComponent(getTermMergePercentageLabel()))));
			// Visibility is taken from the kappa radio button only when the panel is first built.
			// Later toggles must update it elsewhere.
			kappaScoreSettingsPanel.setVisible(getKappaStatisticGroupingRadioButton().isSelected());
		}
		return kappaScoreSettingsPanel;
	}

	private ClueGOJPanel getGroupingSubPanel() {
		if (groupingSubPanel == null) {
			groupingSubPanel = new ClueGOJPanel();
			GroupLayout groupingSubPanelLayout = new GroupLayout(groupingSubPanel);
			groupingSubPanel.setLayout(groupingSubPanelLayout);
			groupingSubPanelLayout.setHorizontalGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(getGroupColoringSelectionPanel(), 0, 240, 32767)
				.addComponent(getGroupMasterSelectionPanel(), 0, 240, 32767)
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getHierarchicalGroupingRadioButton(), 0, 120, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getKappaStatisticGroupingRadioButton(), -2, 120, -2))
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getTreeSettingsPanel(), 0, 240, 32767)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getKappaScoreSettingsPanel(), 0, 240, 32767)));
			groupingSubPanelLayout.setVerticalGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingSubPanelLayout.createSequentialGroup()
					.addComponent(getGroupColoringSelectionPanel(), -2, -1, -2)
					.addComponent(getGroupMasterSelectionPanel(), -2, -1, -2)
					.addGroup(groupingSubPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(getHierarchicalGroupingRadioButton(), -2, -1, -2)
						.addComponent(getKappaStatisticGroupingRadioButton()))
					.addComponent(getTreeSettingsPanel(), -2, -1, -2)
					.addComponent(getKappaScoreSettingsPanel(), -2, -1, -2)));
			// The sub-panel is always visible. Whether it shows depends on groupingPanel, which
			// starts hidden.
			groupingSubPanel.setVisible(true);
		}
		return groupingSubPanel;
	}

	private ClueGOJPanel getGroupingPanel() {
		if (this.groupingPanel == null) {
			this.groupingPanel = new ClueGOJPanel();
			this.groupingPanel.setBorder(BorderFactory.createTitledBorder(null, "GO Term Grouping (Functional Grouping)", 0, 0, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout groupingPanelLayout = new GroupLayout(this.groupingPanel);
			this.groupingPanel.setLayout(groupingPanelLayout);
			groupingPanelLayout.setHorizontalGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getGroupingCheckBox(), -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupingHelpLabel(), -2, -1, -2)
					.addContainerGap())
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getGroupingSubPanel(), 0, 240, 32767)
					.addContainerGap()));
			groupingPanelLayout.setVerticalGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupingPanelLayout.createSequentialGroup()
					.addGroup(groupingPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(getGroupingCheckBox(), -2, -1, -2)
						.addComponent(getGroupingHelpLabel(), -2, -1, -2))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getGroupingSubPanel(), -2, -1, -2)));
			// The grouping section starts hidden.
			this.groupingPanel.setVisible(false);
		}
		return this.groupingPanel;
	}

	/**
	 * Only one listener is held, and adding another replaces the previous one.
	 */
	public void addClueGOActionListener(ClueGOActionListener clueGOActionListener) {
		this.clueGOActionListener = clueGOActionListener;
	}

	private void removeClueGOActionListener() {
		this.clueGOActionListener = null;
	}

	/**
	 * These progress methods all delegate to progressPanel, which must be set before any of them
	 * is called.
	 */
	@Override
	public void setProgress(double progress) {
		this.progressPanel.setProgress(progress);
	}

	@Override
	public double getProgress() {
		return this.progressPanel.getProgress();
	}

	@Override
	public void incrementProgress(double increment) {
		this.progressPanel.increment(increment);
	}

	@Override
	public void setLabel(String label) {
		getProgressLabel().setText(label);
	}

	private void enableSelectFromNetworkButton(boolean enable) {
		// Every registered cluster input panel is updated, so the buttons stay in step across all
		// clusters.
		for (int cnt : this.clueGOClusterInputPanelMap.keySet()) {
			this.clueGOClusterInputPanelMap.get(Integer.valueOf(cnt)).enableSelectFromNetworkButton(enable);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from the network view manager only ever enable the select-from-network buttons.
		// Nothing here disables them.
		if (evt.getSource() instanceof CyNetworkViewManager) {
			enableSelectFromNetworkButton(true);
		}
	}

	/**
	 * A change of ontology also drops the OBO driver cache, which an evidence code change leaves
	 * in place. GO levels are refreshed afterwards.
	 */
	public void updateIfOntologySelected() {
		this.referenceGeneMap = null;
		this.cerebralLocalizationInfoMap = null;
		this.cerebralDownstreamInfoMap = null;
		this.oboDriverMap = null;
		enableGOLevels();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Only selection changes on the evidence code table clear the cached maps and reset
			// ontologyStore to empty. Exceptions are printed and otherwise ignored.
			if (e.getSource().equals(getEvidenceCodeSelectionTable().getSelectionModel())) {
				this.referenceGeneMap = null;
				this.cerebralLocalizationInfoMap = null;
				this.cerebralDownstreamInfoMap = null;
				this.ontologyStore = new TreeMap<>();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public SortedMap<String, String> getSelectedEvidenceCodes() {
		SortedMap<String, String> selectedEvidenceCodeMap = new TreeMap<>();
		// An empty table yields an empty map. Each key is the text before the first whitespace, so
		// "IDA inferred" is stored under "IDA". Two entries with the same leading token keep only
		// the one that comes last in sorted order.
		if (this.evidenceCodeSelectionTable.getModel().getRowCount() > 0) {
			SortedSet<String> selectedEvidenceCodes = this.evidenceCodeSelectionTable.getSelectedValues();
			for (String selectedEvidenceCode : selectedEvidenceCodes) {
				selectedEvidenceCodeMap.put(selectedEvidenceCode.split("\\s")[0], selectedEvidenceCode);
			}
			return selectedEvidenceCodeMap;
		}
		return selectedEvidenceCodeMap;
	}

	/**
	 * Startup runs in a fixed order: data files, then maps, then visual options and components,
	 * then service registration, then selecting this panel and adding menu items. Any failure in
	 * the first three steps is rethrown as ClueGOInteruptException. The outer handler then records
	 * the message in initErrorMessage, leaves isInitialized false and rethrows it as a plain
	 * Exception.
	 */
	public void run(SplashScreenTaskMonitor taskMonitor)
		throws Exception
	{
		try {
			try {
				initClueGOFiles(taskMonitor);
			} catch (ClueGOIOException ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			try {
				initMaps(taskMonitor);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			try {
				extendVisualOptions(this.cyActivator);
				initComponents(taskMonitor);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage(ex.getMessage());
				}
				throw new ClueGOInteruptException(ex.getMessage());
			}
			if (taskMonitor != null) {
				taskMonitor.setTitle("Register services");
			}
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("CluePediaManager service");
			}
			// The status message stays up for at least 300 ms before the CluePediaManager listener
			// is registered. Progress then moves in fixed steps: 0.7, 0.8, 0.9 and 1.0.
			Thread.sleep(300L);
			this.cyActivator.registerMyServiceListener(this, "addCluePediaManager", "removeCluePediaManager", CluePediaManager.class);
			if (taskMonitor != null) {
				taskMonitor.setProgress(0.7D);
			}
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("ClueGOManager service");
			}
			Thread.sleep(300L);
			this.cyActivator.registerMyService(this);
			if (taskMonitor != null) {
				taskMonitor.setProgress(0.8D);
			}
			CytoPanel cytoPanelWest = this.cySwingApplication.getCytoPanel(CytoPanelName.WEST);
			int index = cytoPanelWest.indexOfComponent(this);
			// If the panel is not docked in the west CytoPanel, the method returns quietly.
			// isInitialized stays false, the open/save menu items are never added and no error is
			// reported.
			if (index == -1) {
				return;
			}
			cytoPanelWest.setSelectedIndex(index);
			// isInitialized is set only after the services are registered and the panel has been
			// selected.
			this.isInitialized = true;
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Add open/save menu options");
				taskMonitor.setProgress(0.9D);
			}
			addOpenSaveClueGOSessionMenuItems();
			if (taskMonitor != null) {
				taskMonitor.setProgress(1.0D);
			}
		} catch (ClueGOInteruptException ex) {
			this.isInitialized = false;
			if (taskMonitor != null) {
				taskMonitor.showErrorMessage(ex.getMessage());
			}
			this.initErrorMessage = ex.getMessage();
			throw new Exception(ex.getMessage());
		}
	}

	private void createListPopupMenu() {
		this.popupMenu = new JPopupMenu();
		Action deleteOntologiesAction=new AbstractAction("Delete Selected Ontologies", new ImageIcon(getClass().getResource("/fr/jalvanex/ici/cluegoplugin/cluego/images/Delete16.gif"))) {
			private static final long serialVersionUID=1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				SortedMap<String, NodeShape> selectedOntologyMap = ClueGOCytoPanelImpl.this.getOntologySourceSelectionTable().getSelectedValues();
				OrganismVO selectedOrganism = (OrganismVO) ClueGOCytoPanelImpl.this.organismComboBox.getSelectedItem();
				SortedMap<String, SortedSet<String>> deletedOntologyDateMap = new TreeMap<>();
				for (String selectedOntologyToDelete : selectedOntologyMap.keySet()) {
					ClueGOProperties.addDatesForGO(deletedOntologyDateMap, selectedOntologyToDelete);
					// Only the selected organism's file for each ontology is removed here. Entries
					// for other organisms stay on disk.
					new File((String) ((SortedMap) ClueGOCytoPanelImpl.this.organismOntologyLocationMap.get(selectedOrganism.getName())).get(selectedOntologyToDelete)).delete();
				}
				try {
					SortedMap<String, SortedSet<String>> allOntologyDateMap = new TreeMap<>();
					ClueGOCytoPanelImpl.this.organismOntologyLocationMap = ClueGOFileIO.readOrganismOntologyLocationMap(ClueGOCytoPanelImpl.this.organismMap, ClueGOCytoPanelImpl.this.readFromJARArchive);
					Set<String> selectedOntologies = new HashSet<>();
					for (Iterator<String> iterator1 = ClueGOCytoPanelImpl.this.organismOntologyLocationMap.keySet().iterator(); iterator1.hasNext();) {
						String currentOrganism = iterator1.next();
						Set<String> ontologies = ((SortedMap) ClueGOCytoPanelImpl.this.organismOntologyLocationMap.get(currentOrganism)).keySet();
						for (Iterator<String> iterator2 = ontologies.iterator(); iterator2.hasNext();) {
							String ontology = iterator2.next();
							if (currentOrganism.equals(selectedOrganism.getName())) {
								selectedOntologies.add(ontology);
							}
							ClueGOProperties.addDatesForGO(allOntologyDateMap, ontology);
						}
					}
					ClueGOCytoPanelImpl.this.ontologySourceSelectionTable.updateTableModel(selectedOntologies, ClueGOCytoPanelImpl.this.organismOntologyLocationMap, selectedOrganism);
					// Delete the archived ontology files whose dates are no longer used by any remaining ontology
					for (Iterator<String> iterator11 = deletedOntologyDateMap.keySet().iterator(); iterator11.hasNext();) {
						String ontology = iterator11.next();
						SortedSet<String> deletedDates = deletedOntologyDateMap.get(ontology);
						for (Iterator<String> iterator2 = deletedDates.iterator(); iterator2.hasNext();) {
							String date = iterator2.next();
							try {
								if (!allOntologyDateMap.get(ontology).contains(date)) {
										// The archive path is
										// fileSourcePath/jarSourcePath/<ontology>_<date>.obo.gz.
										// This file is deleted only when no ontology still listed
										// for any organism carries that date.
										new File(new StringBuilder(String.valueOf(ClueGOProperties.getInstance().getFileSourcePath())).append(File.separator).append(ClueGOProperties.getInstance().getJarSourcePath()).append(File.separator).append(ontology).append("_").append(date).append(".obo").append(".gz").toString()).delete();
								}
							} catch (Exception e1) {}
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		};
		// The add-functions entry is added before the delete entry, which fixes their order in the
		// popup.
		this.addFunctionsToClueGONetworkMenuItemAction=new AddFunctionsToClueGONetworkMenuItemAction(this);
		this.popupMenu.add(this.addFunctionsToClueGONetworkMenuItemAction);

		this.popupMenu.add(deleteOntologiesAction);
	}

	private void updateEvidenceCodeListModel()
		throws Exception
	{
		OrganismVO selectedOrganism = (OrganismVO) getOrganismComboBox().getSelectedItem();
		SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();
		SortedSet<String> ontologyFolders = new TreeSet<>();
		// The folder set removes duplicates when several selected ontologies share one location.
		// Each ontology name is also printed to standard output.
		for (String selectedOntology : selectedOntologyMap.keySet()) {
			System.out.println(selectedOntology);
			ontologyFolders.add(this.organismOntologyLocationMap.get(selectedOrganism.getName()).get(selectedOntology));
		}
		SortedSet<String> allEvidenceCodeSet = ClueGOFileIO.readEvidenceCodes(ontologyFolders, this.readFromJARArchive);
		this.evidenceCodeSelectionTable.updateTableModel(allEvidenceCodeSet);
	}

	@Override
	public void showMessage(String message) {
		JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(), message);
	}

	@Override
	public SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> getAdditionalEdgesMap(OrganismVO currentOrganism) {
		// The first request for an organism creates and stores an empty map, so the result is
		// never null. Callers get the stored map, so their changes to it persist.
		if (!this.additionalEdgesMap.containsKey(currentOrganism.getName())) {
			this.additionalEdgesMap.put(currentOrganism.getName(), new TreeMap<>());
		}
		return this.additionalEdgesMap.get(currentOrganism.getName());
	}

	@Override
	public SortedMap<String, String> getAdditionalEdgesLocationMapForOrganism(OrganismVO organism) {
		return this.organismAdditionalEdgesLocationMap.get(organism.getName());
	}

	@Override
	public SortedMap<String, SortedSet<String>> getIdTypeFileLocationMapForOrganism(OrganismVO organism) {
		return organismDirectoryLocationMap.get(organism.getName());
	}

	@Override
	public SortedMap<Long, ClueGONetwork> getClueGONetworkMap() {
		return this.clueGONetworkMap;
	}

	@Override
	public SortedMap<String, SortedMap<String, HashMap<String, Number>>> getEdgeDataHeaderInfoLocationMap() {
		return this.edgeDataHeaderInfoLocationMap;
	}

	@Override
	public boolean isStop() {
		// This listener never asks a running job to stop.
		return false;
	}

	@Override
	public void updateOrganismAdditionalEdgesLocationMap() throws IOException {
		// Rebuilt from organismMap, so this must be called again after organismMap changes.
		this.organismAdditionalEdgesLocationMap = ClueGOFileIO.readOrganismAdditionalEdgesLocationMap(organismMap, readFromJARArchive);
	}

	@Override
	public void updateOrganismIdentifierLocationMap() throws IOException {
		this.organismDirectoryLocationMap = ClueGOFileIO.readOrganismIdentifierLocationMap(organismMap, readFromJARArchive);
	}

	/**
	 * Synchronized so that removal and the cache clearing below happen as one step. Once no
	 * network remains, the shared ontology and edge caches are emptied, and the OBO driver map is
	 * set to null, so code that reuses it must recreate it first.
	 */
	@Override
	synchronized public void removeClueGONetwork(long networkSUID) {

		ClueGONetwork clueGONetwork = clueGONetworkMap.get(networkSUID);

		if (clueGONetwork != null) {

			clueGONetwork.cleanupClueGONetwork();
			clueGONetworkMap.remove(networkSUID);

		}

		if (clueGONetworkMap.size() == 0) {

			if (ontologyStore != null)
				ontologyStore.clear();

			if (additionalEdgesMap != null)
				additionalEdgesMap.clear();

			if (oboDriverMap != null) {
				oboDriverMap.clear();
				oboDriverMap = null;
			}
		}

	}

	@Override
	public void removeClueGOAnalysisResult(long networkSUID) {

		// The SUID must be present in the network map. The analysis is cleaned up before its
		// network is removed, and the network SUID is read back from the manager.
		ClueGOManager clueGO = this.getClueGONetworkMap().get(networkSUID).getClueGO();

		clueGO.cleanup();

		removeClueGONetwork(clueGO.getClueGONetwork().getNetworkSUID());

		MemoryStats.getInstance().updateMemoryStatus();

	}

	@Override
	public void removeAllClueGOAnalysisResults() {

		// A copy of the keys: removeClueGONetwork removes entries from the map.
		for (Long networkSUID : new ArrayList<Long>(this.getClueGONetworkMap().keySet())) {

			ClueGOManager clueGO = this.getClueGONetworkMap().get(networkSUID).getClueGO();
			clueGO.cleanup();
			removeClueGONetwork(clueGO.getClueGONetwork().getNetworkSUID());

		}

	}

	@Override
	synchronized public void removeAllNetworks() {

		for (long networkSUID : new ArrayList<Long>(clueGONetworkMap.keySet())) {
			removeClueGONetwork(networkSUID);
		}
	}

	@Override
	public OrganismVO getCurrentOrganism() {
		return (OrganismVO) organismComboBox.getSelectedItem();
	}

	/**
	 * Scans the whole list without stopping, so if several items share the name the last one is
	 * returned; null if none match.
	 */
	public OrganismVO getOrganismByName(String name) {
		OrganismVO returnOrganism = null;

		for (int i = 0; i < organismComboBox.getItemCount(); i++) {

			if (organismComboBox.getItemAt(i).getName().equals(name))
				returnOrganism = organismComboBox.getItemAt(i);
		}

		return returnOrganism;
	}

	@Override
	public void setProgress(double progress, String remainingTimeInfo) {

	}

	@Override
	public SortedMap<String, Set<ClueGOOntologyTermVO>> getCerebralLocalizationInfoMap() throws Exception {
		return cerebralLocalizationInfoMap;
	}

	@Override
	public SortedMap<String, Set<ClueGOOntologyTermVO>> getCerebralDownstreamInfoMap() throws Exception {
		return cerebralDownstreamInfoMap;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.WEST;
	}

	@Override
	public Icon getIcon() {
		return ClueGOProperties.CLUEGO_LOGO_IMAGE;
	}

	@Override
	public String getTitle() {
		return thisName;
	}

	@Override
	public void handleEvent(NetworkViewDestroyedEvent event) {

		// The event source is taken to be the view manager. The button stays enabled only while at
		// least one view is left.
		CyNetworkViewManager nvm = event.getSource();

		if (nvm.getNetworkViewSet().size() > 0)
			this.enableSelectFromNetworkButton(true);
		else
			this.enableSelectFromNetworkButton(false);
	}

	@Override
	public void handleEvent(NetworkViewAddedEvent event) {
		this.enableSelectFromNetworkButton(true);
	}

	@Override
	public void reset() {

	}

	@Override
	public SortedMap<String, OrganismVO> getOrganismMap() {
		return this.organismMap;
	}

	private class CreateNewOrganismTask implements Task {

		/**
		 * Custom organisms build their association file from the opened file; the other branch
		 * checks databases instead.
		 */
		private boolean createCustomFile;
		private final Timer timer;
		private final ClueGOUpdateProgressListener updateListener;
		private boolean stop;
		private final int taxonomyID;
		private final String scientificOrganismName;

		public CreateNewOrganismTask(boolean customFile, int taxonomyID, String scientificOrganismName) {

			// The refresh timer runs for the whole task and is stopped on every exit path.
			timer = ClueGOSwingUtils.getRefreshTimer(getRefreshOrganismsLabel(), 500);
			this.stop = false;
			this.taxonomyID = taxonomyID;
			this.scientificOrganismName = scientificOrganismName;
			this.createCustomFile = customFile;
			this.updateListener = new ClueGOProgressBarAdapter(getClueGOUpdateProgressBar(), updateProgressBorder, getClueGOUpdateProgressPanel());
		}

		/**
		 * The stop flag is checked between the long steps. Every early return stops the refresh
		 * timer first, so a cancelled task leaves no timer running.
		 */
		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {

			timer.start();

			try {

				if (stop) {
					timer.stop();
					return;
				}

				taskMonitor.setTitle("Add new Organism: " + scientificOrganismName + " (" + this.taxonomyID + ")");

				// check if taxonomy id has already been specified

				for (int i = 0; i < ClueGOCytoPanelImpl.this.organismComboBox.getItemCount(); i++) {

					OrganismVO tempOrganism = ClueGOCytoPanelImpl.this.organismComboBox.getItemAt(i);

					if (tempOrganism.getTaxonomyIds().contains(this.taxonomyID))
						throw new ClueGOOrganismAllreadyAddedException("Organism " + tempOrganism.getName() + " with taxID:" + this.taxonomyID + " already exists!");
				}

				// create new organism
				String sourcePath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath();
				System.out.println(scientificOrganismName);

				if (stop) {
					timer.stop();
					return;
				}

				// The folder name is the organism prefix followed by the scientific name. mkdirs
				// leaves an existing folder as it is.
				String organismFolderPath = sourcePath + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() + this.scientificOrganismName;
				new File(organismFolderPath).mkdirs();

				OrganismVOImpl newOrganism;

				if (createCustomFile) {

					newOrganism = new OrganismVOImpl(scientificOrganismName, this.taxonomyID, organismFolderPath);
					newOrganism.setOboId("GO");
					newOrganism.setOboUrl(ClueGOProperties.getInstance().getOBOURL());

					// The .gaf name comes from the opened file's name up to its first dot. For
					// example, "results.emapper.annotations" gives "results" and the file
					// "<organism folder>/results.gaf".
					String fileName = new File(ClueGOProperties.getInstance().getFileOpeningPath()).getName();
					String praefix = fileName.split("\\.")[0];
					String gafPath = organismFolderPath + File.separator + praefix + ".gaf";

					newOrganism.setAssociationUrl("file://" + gafPath);

					// Create the gaf file
					if (stop) {
						timer.stop();
						return;

					}

					UpdateClueGOFiles.writeCustomGene2AccessionToFile(newOrganism, taxonomyID, ClueGOProperties.getInstance().getFileOpeningPath(), gafPath, taskMonitor);
					newOrganism.writeOutOrganismProperties();

					// reload organism from its folder
					newOrganism = new OrganismVOImpl(scientificOrganismName, organismFolderPath);		
					
				} else {

					if (stop) {
						timer.stop();
						return;
					}

					newOrganism = new OrganismVOImpl(scientificOrganismName, this.taxonomyID, organismFolderPath);
					newOrganism.checkDBs();
				 
					// write out organism properties
					newOrganism.writeOutOrganismProperties();
				}

				// reload organism Properties
				ClueGOCytoPanelImpl.this.initMaps(null);

				// refresh organism combo box
				ComboBoxModel<OrganismVO> organismComboBoxModel = new DefaultComboBoxModel<OrganismVO>(new Vector<OrganismVO>(organismMap.values()));
				ClueGOCytoPanelImpl.this.organismComboBox.setModel(organismComboBoxModel);

				// Resolve annotation file
				if (createCustomFile) {

					// Get all identifier files
					SortedMap<String, SortedSet<String>> fileLocationMap = ClueGOCytoPanelImpl.this.organismDirectoryLocationMap.get(newOrganism.getName());

					// check if custom list contains symbol ID
					if (!ClueGOCytoPanelImpl.this.organismDirectoryLocationMap.get(newOrganism.getName()).containsKey(ClueGOProperties.getInstance().getSymbolID())) {
						throw new SymolIDNotFoundException("At least one of your annotation files needs to have a column called " + ClueGOProperties.getInstance().getSymbolID() + "!");
					}

					if (stop) {
						timer.stop();
						return;
					}

					// expand update progress bar
					ClueGOCytoPanelImpl.this.getShowUpdateOptionsButton().setSelected(false);
					ClueGOCytoPanelImpl.this.getShowUpdateOptionsButton().doClick();

					// The KEGG file is only built when the organism's KEGG name is exactly "ko".
					if (newOrganism.getOrganismKEGGName() != null && newOrganism.getOrganismKEGGName().equals("ko")) {

						taskMonitor.setStatusMessage("Start to create file for KEGG pathways.");
						UpdateClueGOFiles.updateKEGGOntology(newOrganism, fileLocationMap.get(ClueGOProperties.getInstance().getSymbolID()), sourcePath, updateListener);

					}

					if (stop) {
						timer.stop();
						return;
					}

					// create GO terms

					taskMonitor.setStatusMessage("Start to create files for GO terms.");

					// use the specified association files for GO
					SortedSet<String> assocFiles = fileLocationMap.get(newOrganism.getAnnotationFileIDName());

					UpdateClueGOFiles.updateGOntologies(newOrganism, assocFiles, sourcePath, updateListener);
				}
				
				// The model was replaced above, so the new organism is selected again by taxonomy
				// ID. The first match wins.
				for (int i = 0; i < ClueGOCytoPanelImpl.this.organismComboBox.getItemCount(); i++) {
				
					OrganismVO tempOrganism = ClueGOCytoPanelImpl.this.organismComboBox.getItemAt(i);
				
					if (tempOrganism.getTaxonomyIds().contains(this.taxonomyID)){
						ClueGOCytoPanelImpl.this.organismComboBox.setSelectedItem(tempOrganism);
						System.out.println(tempOrganism);
						break;
					}
				}
				
								
				ClueGOCytoPanelImpl.this.updateOrganismComboBox(newOrganism.getName());
				ClueGOCytoPanelImpl.this.updateIdentifierSelectionList(newOrganism);
				ClueGOCytoPanelImpl.this.updateOntologySelectionList(true);
								
				timer.stop();
				updateListener.reset();
				ClueGOCytoPanelImpl.this.updateOntologySelectionList(true);
				

			} catch (Exception e) {

				updateListener.reset();
				timer.stop();
				throw e;
			}

		}

		@Override
		public void cancel() {

			stop = true;

			updateListener.setStop(true);
			updateListener.reset();

		}

	}

	private void createNewOrganism(boolean customFile) {

		// read taxonomy ID
		Integer taxonomyID = null;

		try {
			String idString = JOptionPane.showInputDialog("Enter Organism's Taxonomy ID:", "");
			// A cancelled dialog yields null, which parseInt also rejects with
			// NumberFormatException, so cancelling ends here with the error message.
			taxonomyID = Integer.parseInt(idString);

		} catch (NumberFormatException ex) {

			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Please enter a number for the taxonomy ID!", "Error: Entered value is not a Number!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// read scientific Organism name
		String scientificOrganismName;

		try {

			scientificOrganismName = ClueGOFileIO.getScientificOrganismName(taxonomyID);
			// Underscores in the looked-up name become hyphens. The name is later used in the
			// organism folder name.
			scientificOrganismName = scientificOrganismName.replaceAll("_", "-");

		} catch (IOException ex) {

			// Falls back to manual entry when the lookup fails. A cancelled or blank entry aborts.
			scientificOrganismName = JOptionPane.showInputDialog("Enter Organism Name Manually:", "");

			if (scientificOrganismName == null || scientificOrganismName.trim().equals("")) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "Please enter a valid Name!", "Error: Entered value is not OK!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

		String fileType = null;
		ClueGOFileHandler.showOpenFileDialog(thisPanel);

		ClueGOProperties.getInstance().getFileOpeningPath();

		if (customFile) {
			
			// check file format
			try { 
				// Only custom files are format-checked. A null type means the file was not
				// recognised, and nothing is created.
				fileType = ClueGOFileIO.checkInputFile(ClueGOProperties.getInstance().getFileOpeningPath());
				
				if(fileType == null){
					JOptionPane.showMessageDialog(thisPanel, "The selected file is not in EggNOG results format.\\nPlease make sure you have a header starting with \\n#query_name and contains a GOs and KEGG_ko column!", "EggNOG File error", JOptionPane.ERROR_MESSAGE);					
					return;
				}
				else{
					JOptionPane.showMessageDialog(thisPanel, "The selected file is in "+fileType+" format.", "Uploaded File OK", JOptionPane.INFORMATION_MESSAGE);					
				} 
				
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(thisPanel, "IOException occured", "Error: IOException", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		try {

			// All inputs are validated before the task is queued. The task itself repeats the
			// duplicate taxonomy check.
			taskManager.execute(new ClueGOTaskFactory(new CreateNewOrganismTask(customFile, taxonomyID.intValue(), scientificOrganismName)).createTaskIterator());

		}  catch (Exception ex) {

			ex.printStackTrace();
			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(), "Error:", JOptionPane.ERROR_MESSAGE);
		}
		
	}

	private class MouseLabelListener extends MouseAdapter {

		/**
		 * One listener serves every help label. The checks are independent ifs and compare the
		 * event source by equals.
		 */
		public void mouseClicked(MouseEvent e) {

			if (e.getSource().equals(getSignificanceHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Significance Legend",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.SIGNIFICANCE_LEGEND_ICON);

			}

			if (e.getSource().equals(getGroupHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Group Legend",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.GROUP_LEGEND_ICON);
			}

			if (e.getSource().equals(getDifferenceHelpLabel())) {
				String[] options = new String[] { "OK", "Show Details" };
				// Returns -1 if the dialog is closed without pressing a button, which falls
				// through like "OK".
				int option = JOptionPane.showOptionDialog(cySwingApplication.getJFrame(), null,
						"Cluster Difference Legend", JOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.DIFFERENCE_LEGEND_ICON, options, "OK");

				// index 1 is the "Show Details" button
				if (option == 1) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
							"ClueGO Cluster coloring explanation", JOptionPane.INFORMATION_MESSAGE,
							ClueGOProperties.CLUEGO_CLUSTER_COLOR_HELP_ICON);
				}

			}

			if (e.getSource().equals(getFusionHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "Fusion explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.FUSION_EXPLANATION_ICON);

			}

			if (e.getSource().equals(getCluePediaGeneThresholdHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"CluePedia Gene per Term Threshold explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEPEDIA_GENE_THESHOLD_EXPLANATION_ICON);

			}
			if (e.getSource().equals(getKappaScoreHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO Kappa Score explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.KAPPA_SCORE_EXPLANATION_ICON);

			}

			if (e.getSource().equals(getAnalysisStepsHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Analysis Steps explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_ANALYSIS_STEPS_ICON);

			}
			
			if (e.getSource().equals(getAnalysisStepsPreselectedHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Analysis Steps for preselected Functions explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_ANALYSISP_RESELECTED_FUNCTIONS_STEPS_ICON);

			}

			if (e.getSource().equals(getEvidenceCodesHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO Evidence Codes explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.CLUEGO_EVIDENCE_CODE_INFO_ICON);

			}

			if (e.getSource().equals(getGOHierarchyHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null, "ClueGO GO Hierarchy explanation",
						JOptionPane.INFORMATION_MESSAGE, ClueGOProperties.CLUEGO_GO_HIERARCHY_ICON);

			}

			if (e.getSource().equals(getNetworkSpecificityHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Network Specificity explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_NETWORK_SPECIFICITY_ICON);

			}

			if (e.getSource().equals(getGroupingHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Grouping explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_GROUPING_HELP_ICON);

			}

			if (e.getSource().equals(getPvalueCalculationHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO PValue calculation explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_PVALUE_CALCULATION_HELP_ICON);

			}

			if (e.getSource().equals(getCustomReferenceSetHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO custom reference set explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_CUSTOM_REFERENCE_SET_HELP_ICON);

			}

			if (e.getSource().equals(getClusterColoringHelpLabel())) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), null,
						"ClueGO Cluster coloring explanation", JOptionPane.INFORMATION_MESSAGE,
						ClueGOProperties.CLUEGO_CLUSTER_COLOR_HELP_ICON);

			}

			if (e.getSource().equals(getDownloadAvailableLabel())) {
				new ClueGODataSourcesDialog().display();
			}

			// a triple middle-click exports the current organism as an archive
			if (e.getSource().equals(getDownloadOrganismsLabel()) && e.getButton() == MouseEvent.BUTTON2
					&& e.getClickCount() == 3) {
				ClueGOFileHandler.saveOrganismTarGZ(cySwingApplication.getJFrame(), getCurrentOrganism().getName());
			}

			// An IOException from the About dialog is printed and not passed on to the caller.
			if (e.getSource().equals(getClueGOAboutLabel())) {
				try {
					ClueGOProperties.showAbout();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	public CySwingApplication getCySwingApplication() {
		return cySwingApplication;
	}

	/**
	 * The old value is always null, so the event is fired even when the same property object is
	 * passed again.
	 */
	public void firePropertyChangeLister(String propertyName, Object property) {
		firePropertyChange(propertyName, null, property);
	}

	public void setStop(boolean isStop) {
	}

	public HashMap<Long, Cerebral> getCerebralMap() {
		return cerebralMap;
	}

	/**
	 * Each ID is followed by a newline, e.g. {"A", "B"} gives "A\nB\n". An empty set clears the
	 * panel's text. The visible count is raised even when no panel is registered under
	 * inputPanelID.
	 */
	public void loadIDsToTextField(int inputPanelID, SortedSet<String> geneIDSet) {
		String text = "";
		for (String id : geneIDSet) {
			text += id + "\n";
		}

		if (clueGOClusterInputPanelMap.containsKey(inputPanelID)) {
			clueGOClusterInputPanelMap.get(inputPanelID).setText(text);
		}

		// The visible panel count only grows here. Loading into panel 3 while 1 is visible shows
		// panels up to 3.
		if (numberOfVisibleInputPanels < inputPanelID) {
			setMaxVisiblePanelNumber(inputPanelID);
		}

	}

	/**
	 * Unlike loadIDsToTextField, this can also lower the count before the cluster panel is
	 * refreshed.
	 */
	public void setMaxVisiblePanelNumber(int maxInputPanelNumber) {
		numberOfVisibleInputPanels = maxInputPanelNumber;
		updateClusterPanel();
	}

	public SortedMap<String, String> getEnsemblGeneMap() throws IOException {

		// Loaded on first call and reused while the field stays non-null. The current organism
		// must have an entry in organismDirectoryLocationMap. If it has neither Ensembl key, an
		// empty map is cached.
		if (ensemblGeneMap == null) {
			setLabel("Load Ensembl Genes");
			ensemblGeneMap = new TreeMap<>();
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("EnsemblGeneID")) {
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGeneID",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("EnsemblGeneID"), null,
						readFromJARArchive);
			}

			// Both Ensembl sources are read into the one map.
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("EnsemblGene/TranscriptID")) {
				ClueGOFileIO.readHGNCSymbolMap(ensemblGeneMap, null, "EnsemblGene/TranscriptID",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("EnsemblGene/TranscriptID"),
						null, readFromJARArchive);
			}
		}

		return ensemblGeneMap;
	}

	public SortedMap<String, SortedSet<String>> getProteinsMap() throws IOException {

		if (proteinIDsMap == null) {
			setLabel("Load Protein IDs");
			proteinIDsMap = new TreeMap<>();
			if (organismDirectoryLocationMap.get(getCurrentOrganism().getName()).containsKey("UniProtKB_AC")) {
				// The protein map fills the set-valued slot of readHGNCSymbolMap, so the
				// single-valued slot is null here.
				ClueGOFileIO.readHGNCSymbolMap(null, proteinIDsMap, "UniProtKB_AC",
						organismDirectoryLocationMap.get(getCurrentOrganism().getName()).get("UniProtKB_AC"), null,
						readFromJARArchive);
			}
		}

		return proteinIDsMap;
	}

	public void selectSignificanceDifference() {
		getShowComparisonSignificanceRadioButton().doClick();
	}

	/**
	 * Rebuilds the whole model for the current organism on every call. The list order here is the
	 * order shown in the combo box.
	 */
	private void updateServiceComboBoxModel() {

		updateServiceComboBox.setToolTipText("Select update option for '" + getCurrentOrganism().getName() + "'");

		Vector<UpdateServiceVO> updateServiceVOList = new Vector<>();

		updateServiceVOList
				.add(new GOUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame(), organismDirectoryLocationMap));

		updateServiceVOList.add(
				new KEGGUpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));

		// The comparison ignores case, so any casing of "homo sapiens" gets the human-only
		// services.
		if (getCurrentOrganism().getName().equalsIgnoreCase("homo sapiens")) {
			updateServiceVOList
					.add(new KEGGHumanDiseasesUpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		}

		updateServiceVOList.add(new REACTOMEUpdateService(getCurrentOrganism(), this));

		updateServiceVOList.add(new WIKIPATHWAYSUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new INTERPROUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new KEGGCompoundUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new CHROMOSOMAL_LOCATONUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new CORUM_FUNCAT_UpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new CORUM_GO_UpdateService(getCurrentOrganism(), organismDirectoryLocationMap, cySwingApplication.getJFrame()));
		
		updateServiceVOList.add(new COMPLEXPORTALUpdateService(getCurrentOrganism(), this));

		if (getCurrentOrganism().getName().equalsIgnoreCase("homo sapiens")) {
			updateServiceVOList
					.add(new CLINVARHumanDiseasesUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));
		}

		updateServiceVOList.add(new ENTREZGENEUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new ENSEMBLUpdateService(getCurrentOrganism(), cySwingApplication.getJFrame()));

		updateServiceVOList.add(new UNIPROTUpdateService(getCurrentOrganism(), this));

		// External ontologies are appended after all built-in services.
		ClueGOFileIO.addExternalOntologies(updateServiceVOList, getCurrentOrganism(), organismDirectoryLocationMap);

		updateServiceComboBoxModel = new DefaultComboBoxModel<>(updateServiceVOList);

		updateServiceComboBox.setModel(updateServiceComboBoxModel);

	}

	public SortedMap<String, String> getGeneSymbolMap() throws IOException {
		if (geneSymbolMap == null) {

			geneSymbolMap = new TreeMap<>();
			geneAliaseMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getSymbolID()),
					null, readFromJARArchive);

		}

		// A failed gene type read is only logged, and geneTypeMap is left as an empty non-null
		// map. Because of that, neither this method nor getGeneTypeMap() retries the read
		// afterwards.
		if (geneTypeMap == null) {
			geneTypeMap = new TreeMap<>();
			try {
				ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(),
						organismDirectoryLocationMap.get(getCurrentOrganism().getName())
								.get(ClueGOProperties.getInstance().getGeneType()),
						"GENE-unknown", readFromJARArchive);
			} catch (Exception ex) {
				System.out.println("No gene type available. Please update annotations!");
			}
		}

		return geneSymbolMap;

	}

	/**
	 * This loads the same two maps as getGeneSymbolMap(), but read errors propagate here instead
	 * of being caught. Each map is assigned before it is filled, so a read that throws still
	 * leaves a non-null map that is not reloaded.
	 */
	public SortedMap<String, String> getGeneTypeMap() throws IOException {
		if (geneSymbolMap == null) {

			geneSymbolMap = new TreeMap<>();
			geneAliaseMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneSymbolMap, geneAliaseMap, ClueGOProperties.getInstance().getSymbolID(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getSymbolID()),
					null, readFromJARArchive);

		}

		if (geneTypeMap == null) {
			geneTypeMap = new TreeMap<>();
			ClueGOFileIO.readHGNCSymbolMap(geneTypeMap, null, ClueGOProperties.getInstance().getGeneType(),
					organismDirectoryLocationMap.get(getCurrentOrganism().getName())
							.get(ClueGOProperties.getInstance().getGeneType()),
					"GENE-unknown", readFromJARArchive);
		}
		return geneTypeMap;

	}

	public void addOpenSaveClueGOSessionMenuItems() {
		JToolBar toolBar = cySwingApplication.getJToolBar();

		// Assumes the toolbar already holds at least one component. The separator is added only
		// when the last component's class name does not end in "Separator", so repeated calls
		// never stack separators.
		if (!toolBar.getComponent(toolBar.getComponentCount() - 1).getClass().toString().endsWith("Separator")) {
			toolBar.addSeparator();
		}

		toolBar.add(openClueGOSessionButton);
		toolBar.add(saveClueGOSessionButton);

		JMenu menu = cySwingApplication.getJMenu("File");

		// Each ClueGO item goes directly after its Cytoscape counterpart ("Open...", "Save", "Save
		// As..."). It is inserted only if the next entry does not already carry the ClueGO text,
		// so calling this again adds no duplicates. An inserted item raises the item count and is
		// then visited by the loop, but its text matches none of the three triggers.
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getMenuComponent(i) instanceof JMenuItem) {
				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Open...")) {

					// A following entry that is not a JMenuItem, such as a separator, always gets
					// the ClueGO item inserted before it.
					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Open " + ClueGOProperties.CLUEGO + " Session...")) {
							menu.insert(openClueGOSessionMenuItem, i + 1);
						}
					} else {
						menu.insert(openClueGOSessionMenuItem, i + 1);
					}
				}

				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Save")) {

					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Save " + ClueGOProperties.CLUEGO + " Session")) {
							menu.insert(saveClueGOSessionMenuItem, i + 1);
						}
					} else {
						menu.insert(saveClueGOSessionMenuItem, i + 1);
					}
				}

				if (((JMenuItem) menu.getMenuComponent(i)).getText().equals("Save As...")) {

					if (menu.getMenuComponent(i + 1) instanceof JMenuItem) {
						if (!((JMenuItem) menu.getMenuComponent(i + 1)).getText()
								.equals("Save " + ClueGOProperties.CLUEGO + " Session As...")) {
							menu.insert(saveClueGOSessionAsMenuItem, i + 1);
						}
					} else {
						menu.insert(saveClueGOSessionAsMenuItem, i + 1);
					}
				}
			}
		}
	}

	@Override
	public void removeOpenSaveClueGOSessionMenuItems() {
		
		// This removes the session open and save buttons and menu items added for this panel from
		// the shared Cytoscape toolbar and File menu.
		JToolBar toolBar = cySwingApplication.getJToolBar();
		toolBar.remove(openClueGOSessionButton);
		toolBar.remove(saveClueGOSessionButton);
		
		JMenu menu = cySwingApplication.getJMenu("File");
		menu.remove(openClueGOSessionMenuItem);
		menu.remove(saveClueGOSessionMenuItem);
		menu.remove(saveClueGOSessionAsMenuItem);
		
		// This refreshes the toolbar so the removed buttons disappear immediately.
		toolBar.updateUI();
		
	}

	/**
	 * These are the File menu and toolbar actions. Each runs the session task through the dialog
	 * task manager, passing the static panel instance.
	 */
	private final class OpenClueGOSessionMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public OpenClueGOSessionMenuItemAction() {
			super("Open "+ClueGOProperties.CLUEGO+" Session...", ClueGOProperties.OPEN_CLUEGO_FILE_ICON_16);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ClueGOSessionFileChooser clueGOSessionFileChooser = new ClueGOSessionFileChooser("CLUEGO_SESSION_OPEN_DIALOG", new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()));
			int response = clueGOSessionFileChooser.showDialog(cySwingApplication.getJFrame(), null);
			if (response == JFileChooser.APPROVE_OPTION) {
				File sessionFile = clueGOSessionFileChooser.getSelectedFile();
				if (sessionFile != null) {
	                taskManager.execute(new ClueGOTaskFactory(new OpenClueGOSessionTask(cyActivator, clueGOPanel, sessionFile, false)).createTaskIterator());
				}
			}			
		}
	}

	private final class SaveClueGOSessionMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SaveClueGOSessionMenuItemAction() {
			super("Save "+ClueGOProperties.CLUEGO+" Session", ClueGOProperties.SAVE_CLUEGO_FILE_ICON_16);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			// An existing file at the current session path is overwritten without asking. A null
			// path, or one that is not an existing file, falls back to the chooser.
			if (ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath() != null && new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()).isFile()) {
                taskManager.execute(new ClueGOTaskFactory(new SaveClueGOSessionTask(cyActivator, clueGOPanel, new File(ClueGOProperties.getInstance().getCurrentClueGOSessionFilePath()))).createTaskIterator());
			}
			else {
				saveSessionFileWithFileChooser();
			}
		}
	}

	/**
	 * This asks for a target file, appends the filter's extension if missing, and confirms an
	 * overwrite before running the save task.
	 */
	private void saveSessionFileWithFileChooser() {
		
		// Ask user for file location
		ClueGOSessionFileChooser clueGOSessionFileChooser = new ClueGOSessionFileChooser("CLUEGO_SESSION_SAVE_DIALOG", new File(ClueGOProperties.ROOT_PATH));
		int response = clueGOSessionFileChooser.showDialog(cySwingApplication.getJFrame(), null);
		if (response == JFileChooser.APPROVE_OPTION) {
			File sessionFile = clueGOSessionFileChooser.getSelectedFile();
			String fileExtension = clueGOSessionFileChooser.getFileExtensionFromSelectedFileFilter();
			// The extension is returned without a dot. A chosen name "run" with extension "cluego"
			// becomes "run.cluego".
			if (!sessionFile.getName().endsWith(fileExtension)) {
				sessionFile = new File(sessionFile.getAbsolutePath() + "."+fileExtension);
			}
			if (sessionFile != null) {
				if (sessionFile.exists()) {
					int yes_no = JOptionPane.showConfirmDialog(cySwingApplication.getJFrame(), "The file exists already! Do you really want to overwrite it?", "File exists already!", JOptionPane.YES_NO_OPTION);
					if (yes_no == JOptionPane.NO_OPTION) {
						return;
					}
				}
                taskManager.execute(new ClueGOTaskFactory(new SaveClueGOSessionTask(cyActivator, clueGOPanel, sessionFile)).createTaskIterator());
			}
		}
	}

	// Getters & Setters - Start //
	@Override
	public boolean isEvidenceCodeBoxSelected() {
		return getShowEvidenceCodeCheckBox().isSelected();
	}

	// Getters & Setters - End //
	public Double getKappaScoreThreshold() {
		// The slider value is in hundredths, so 35 gives 0.35.
		return getKappaScoreThresholdSlider().getValue() / 100.0;
	}

	private SortedMap<Integer, ClueGOClusterInputPanel> getSelectedClueGOClusterInputPanels() {
		
		SortedMap<Integer, ClueGOClusterInputPanel> selectedClueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterInputPanel>();
		
		// This covers keys 1 through numberOfVisibleInputPanels inclusive, so a count of 3 gives
		// keys 1, 2 and 3. It assumes those keys exist in clueGOClusterInputPanelMap. A missing
		// key stores null here.
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++) {
			selectedClueGOClusterInputPanelMap.put(visibleClusterNumber, clueGOClusterInputPanelMap.get(visibleClusterNumber));
		}
		return selectedClueGOClusterInputPanelMap;
	}

	private SortedMap<Integer, ClueGOClusterPanelVO> getSelectedClueGOClusterInputPanelVOs() {
		
		SortedMap<Integer, ClueGOClusterPanelVO> selectedClueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterPanelVO>();
		
		for (int visibleClusterNumber = 1; visibleClusterNumber < numberOfVisibleInputPanels+1; visibleClusterNumber++) {
			// Unlike the method above, a missing panel key fails here when the VO is read from it.
			selectedClueGOClusterInputPanelMap.put(visibleClusterNumber, clueGOClusterInputPanelMap.get(visibleClusterNumber).getClueGOClusterInputPanelVO());
		}
		return selectedClueGOClusterInputPanelMap;
	}

	@Override
	public ClueGONetwork getCurrentClueGONetwork() {
		
		try {
			// The lookup order is the top-level network SUID first. Then, for each ClueGO network,
			// it checks that network's cerebral network, its nested networks, and the nested
			// networks' cerebral networks. The first match wins.
			Long currentNetworkSUID = getApplicationManager().getCurrentNetworkView().getModel().getSUID();
			if (getClueGONetworkMap().containsKey(currentNetworkSUID)) {
				return getClueGONetworkMap().get(currentNetworkSUID);
			}
			else {
				for (Long networkSUID : getClueGONetworkMap().keySet()) {
					if (getClueGONetworkMap().get(networkSUID).getCerebralNetwork() != null && getClueGONetworkMap().get(networkSUID).getCerebralNetwork().getSUID().equals(currentNetworkSUID)) {		
						return getClueGONetworkMap().get(networkSUID);
					}
					if (getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().containsKey(currentNetworkSUID)) {
						return getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(currentNetworkSUID);
					}
					for (Long nestedNetworkSUID : getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().keySet()) {
						if (getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID).getCerebralNetwork() != null && getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID).getCerebralNetwork().getSUID().equals(currentNetworkSUID)) {
							return getClueGONetworkMap().get(networkSUID).getClueGONestedNetworkMap().get(nestedNetworkSUID);
						}
					}
				}
				return null;
			}
		}
		catch (Exception e) {}
		return null;
	}

	private void setCurrentVisualStyle(String visualStyleType) {

		// An unrecognised type leaves the radio buttons as they are but is still stored in the
		// properties.
		if (visualStyleType.equals("ShowGroupDifference")) {
			getShowComparisonGroupRadioButton().setSelected(true);
		}
		else if (visualStyleType.equals("ShowClusterDifference")) {
			getShowComparisonDifferenceRadioButton().setSelected(true);
		}
		else if (visualStyleType.equals("ShowSignificanceDifference")) {
			getShowComparisonSignificanceRadioButton().setSelected(true);
		}
		ClueGOProperties.getInstance().setVisualStyleType(visualStyleType);
	}

	private void initAfterUpdate(ClueGOManager clueGOManager) {
		
		if (cluePedialIsPresent) {
			// doClick is issued only when the mode's button is not yet selected, so an already
			// matching mode does not re-fire its action.
			if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("FUNCTION_CENTERED_ANALYSIS")) {
				if (getFunctionCenteredAnalysisRadioButton().isSelected() == false) {
					getFunctionCenteredAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("FUNCTION_CENTERED_GSE_ANALYSIS")) {
				if (getFunctionCenteredGSEAnalysisRadioButton().isSelected() == false) {
					getFunctionCenteredGSEAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("GENE_CENTERED_ANALYSIS")) {
				if (getGeneCenteredAnalysisRadioButton().isSelected() == false) {
					getGeneCenteredAnalysisRadioButton().doClick();
				}
			}
			else if (clueGOManager.getAnalysisProperties().getAnalysisMode().equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {
				if (getPreselectedFunctionCenteredAnalysisRadioButton().isSelected() == false) {
					getPreselectedFunctionCenteredAnalysisRadioButton().doClick();
				}
			}
		}
		// Organisms are compared by name, so a different instance with the same name does not
		// reselect the combo box.
		if (getCurrentOrganism().getName().equals(clueGOManager.getCurrentOrganism().getName()) == false) {
			getOrganismComboBox().setSelectedItem(clueGOManager.getCurrentOrganism());		
		}
	}

	@Override
	public void updateClusterAndVisualStyleTypeSelection(ClueGOManager clueGOManager) {

		// Mode and organism are applied before the cluster panels are refilled.
		initAfterUpdate(clueGOManager);
		
		setCurrentVisualStyle(clueGOManager.getAnalysisProperties().getVisualStyleType());
		
		// The visible count is the size of the stored map. This matches the 1..n loops above only
		// when its keys run contiguously from 1.
		numberOfVisibleInputPanels = clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size();
		
		for (Integer cluster : clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()) {
			clueGOClusterInputPanelMap.get(cluster).setClueGOClusterInputPanelVO(clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(cluster), false);
		}
		
        updateClusterPanel();
	}

	/**
	 * This restores every panel control from a loaded session. Most controls are driven by doClick
	 * so that their listeners update dependent state as a user click would.
	 */
	public void updateAfterOpeningClusterAndVisualStyleTypeSelection(ClueGOManager clueGOManager) {

		
		// Any other exception aborts the rest of the restore at that point and is only printed.
		try {
			initAfterUpdate(clueGOManager);
			// This inner catch lets the remaining settings still be restored when loading the
			// ontology, identifier or symbol data fails.
			try {
				// Get all GO Information
				initMaps(null);
				updateOntologySelectionList(true);
				updateIdentifierSelectionList(clueGOManager.getCurrentOrganism());
				getOntologySourceSelectionTable().setSelectedValues(clueGOManager.getClueGOLogging().getOntologiesUsed());
				enableGOLevels();
				getEvidenceCodeSelectionTable().setSelectedValues(clueGOManager.getClueGOLogging().getEvidenceCode());
				initSymbolMaps(clueGOManager.getCurrentOrganism());
				initCerebralInfoMaps(clueGOManager.getCurrentOrganism());
				if (cluePedialIsPresent) {
					initCerebralInfoMaps(clueGOManager.getCurrentOrganism());
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
	
			getStatisticalTestsComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getStatisticalTestToUse());
			getPValueCorrectionComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getCorrectionMethod());
			getMinGOLevelComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getMinLevel());
			getMaxGOLevelComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getMaxLevel());
			if (clueGOManager.getAnalysisProperties().isOrCombine() == true) {
				// Deselecting first means doClick always both selects the button and fires its
				// action, even if it was already selected.
				getOrRadioButton().setSelected(false);
				getOrRadioButton().doClick();
			}
			else {
				getAndRadioButton().setSelected(false);
				getAndRadioButton().doClick();
			}
			getClusterThresholdSpinner().setValue(clueGOManager.getAnalysisProperties().getClusterThreshold());
			// setSelected with the inverse of the stored flag followed by doClick leaves the box
			// at the stored value and also fires its action listeners, which setSelected alone
			// does not. For example, stored true is set to false and then clicked back to true.
			// The same pattern is used for each check box restored below.
			getUseDoublingForTwoSidedTestCheckBox().setSelected(!clueGOManager.getAnalysisProperties().getUseDoublingForTwoSidedTest());
			getUseDoublingForTwoSidedTestCheckBox().doClick();
			getUseMidPValuesCheckBox().setSelected(!clueGOManager.getAnalysisProperties().getUseMidPValues());
			getUseMidPValuesCheckBox().doClick();
	
			if (clueGOManager.getAnalysisProperties().isUseRandomColors() == true) {
				getRandomColoringRadioButton().setSelected(false);
				getRandomColoringRadioButton().doClick();
			}
			else {
				getFixColoringRadioButton().setSelected(false);
				getFixColoringRadioButton().doClick();
			}
			
			getShowSignificantTermsOnlyCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isShowSignificantOnly());
			getShowSignificantTermsOnlyCheckBox().doClick();
			getPvalueCutoffSpinner().setValue(clueGOManager.getAnalysisProperties().getPvalueCutoff());
			
			
			
			getFusionCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isGoFusion());
			getFusionCheckBox().doClick();
			// The slider holds the threshold in hundredths and the cast truncates, so 0.4 becomes
			// 40 and 0.456 becomes 45. getKappaScoreThreshold reverses this, turning 40 back into
			// 0.4.
			getKappaScoreThresholdSlider().setValue((int)(clueGOManager.getAnalysisProperties().getKappaScoreThreshold()*100.0));
			getGroupingCheckBox().setSelected(clueGOManager.getAnalysisProperties().isGoGroup());
			// setSelected fires no action event, so the property and the grouping sub-panel
			// visibility are synced here by hand instead of through a listener.
			properties.setGoGroup(groupingCheckBox.isSelected());
			if (getGroupingCheckBox().isSelected()) {
				getGroupingSubPanel().setVisible(true);
				showGroupingOptionsButton.setForeground(Color.BLACK);
			}
			else {
				getGroupingSubPanel().setVisible(false);
				showGroupingOptionsButton.setForeground(Color.ORANGE);
			}
	
			// The first true display flag wins. If none is set, the box keeps its current
			// selection.
			if (clueGOManager.getAnalysisProperties().isDisplayGeneNumber() == true) {
				getShowPercentageBox().setSelectedItem("#Genes / Term");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplayGenePercentGOTerm() == true) {
				getShowPercentageBox().setSelectedItem("%Genes / Term");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplayGenePercentInitialList() == true) {
				getShowPercentageBox().setSelectedItem("%Genes / Term vs Cluster");
			}
			else if (clueGOManager.getAnalysisProperties().isDisplaySmallestPValue() == true) {
				getShowPercentageBox().setSelectedItem("Highest Significance");
			}
			
			
			// A null or unrecognised reference set type leaves the current reference selection
			// untouched.
			if (clueGOManager.getAnalysisProperties().getReferenceSetType() != null) {
				if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("GO_REFERENCE")) {
					getGoAsReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("PRESELECTED_ID_REFERENCE")) {
					getPreselectedIDsAsReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("CUSTOM_REFERENCE")) {
					getCustomReferenceSetRadioButton().doClick();
				}
				else if (clueGOManager.getAnalysisProperties().getReferenceSetType().equals("CLUSTER_REFERENCE")) {
					getCompareToClusterRadioButton().doClick();
				}
			}
			
			
			if (clueGOManager.getAnalysisProperties().isGroupByKappaStat() == true) {
				getKappaStatisticGroupingRadioButton().setSelected(false);
				getKappaStatisticGroupingRadioButton().doClick();
		
				getInitialGroupSizeComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getInitialGroupSize());
				// The cast truncates the stored percentage to whole numbers to match the combo box
				// items.
				getPercentageGroupMergeComboBox().setSelectedItem((int)clueGOManager.getAnalysisProperties().getSharingGroupPercentage());
				try {
					getTermMergePercentageComboBox().setSelectedItem((int)clueGOManager.getAnalysisProperties().getTermMergePercentage());
				}
				catch (Exception e) {}
			}
			else {
				getHierarchicalGroupingRadioButton().setSelected(false);
		
				getCommonParentComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getCommonParentsNo());
				getDifferentParentComboBox().setSelectedItem(clueGOManager.getAnalysisProperties().getDifferentParentsNo());
			}
			
			// CluePedia controls are only set when CluePedia is present
			if (cluePedialIsPresent) {
				// The slider is capped at 1000, but the spinner gets the uncapped value. A stored
				// 2500 puts the slider at 1000 and the spinner at 2500.
				getCluePediaComplexitySlider().setValue(clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow() > 1000 ? 1000 : clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow());
				getCluePediaGenesPerTermVisibleThresholdSpinner().setValue(clueGOManager.getAnalysisProperties().getMaxNumberOfGenesPerTermToShow());
			}
			
			
			getAddAllInitialGenesCheckBox().setSelected(!clueGOManager.getAnalysisProperties().isAddAllInitialGenes());
			getAddAllInitialGenesCheckBox().doClick();
			
			numberOfVisibleInputPanels = clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size();
			for (Integer cluster : clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()) {
				clueGOClusterInputPanelMap.get(cluster).setClueGOClusterInputPanelVO(clueGOManager.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(cluster), true);
			}
			
			// The network style is applied after all panels are restored, so it uses the visual
			// style type stored by the controls above.
			clueGOManager.getClueGONetwork().changeVisualStyleType(ClueGOProperties.getInstance().getVisualStyleType());
			
			updateClusterPanel();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SortedMap<String, SortedMap<String, String>> getOrganismOntologyLocationMap() {
		return this.organismOntologyLocationMap;
	}

	public SortedMap<String, SortedMap<String, SortedSet<String>>> getOrganismDirectoryLocationMap() {
		return organismDirectoryLocationMap;
	}

	public boolean isCluePedialIsPresent() {
		return cluePedialIsPresent;
	}

	public CopyOnWriteArraySet<String> findTypeIDs(ArrayList<SortedSet<String>> geneIDSets, SortedMap<String, SortedSet<String>> idTypeFileLocationMap, boolean readFromJARArchive) throws IOException {
		return ClueGOFileIO.findTypeIDs(geneIDSets, idTypeFileLocationMap, readFromJARArchive);
	}

	private class AddFunctionsToClueGONetworkMenuItemAction extends AbstractAction implements Task {

		private static final long serialVersionUID = 1L;

		//Ontology
		private SortedMap<String, ClueGOOntologyTermVO> clueGOOntologyTerms;
		private	ClueGONetwork clueGONetwork;
		private final ClueGOCytoPanelImpl clueGOCytoPanelImpl;
		private int genesToAdd = 0;

		public AddFunctionsToClueGONetworkMenuItemAction(ClueGOCytoPanelImpl clueGOCytoPanelImpl) {
			super("Add Selected Ontologies/Groups to Network");
			this.clueGOCytoPanelImpl = clueGOCytoPanelImpl;
		}

		private int getNumberOfGenesToAdd() {
			Object value = JOptionPane.showInputDialog(getCySwingApplication().getJFrame(), "How many gene to add per term?", "Genes to add?", 
					JOptionPane.QUESTION_MESSAGE, null, new String[]{"0","50","100","500","1000", "All"}, "0");
			// "All" is mapped to an upper bound of 10000 genes per term
			if(((String)value).equals("All")) return 10000;
			return Integer.parseInt((String)value);
		}

		public void startAction(boolean createNetwork, String ontologyName) {
			try {
				this.genesToAdd = getNumberOfGenesToAdd();

				if (createNetwork) {
					try {
						getGeneCenteredAnalysisRadioButton().setSelected(true);
						getGeneCenteredAnalysisRadioButton().doClick();

						try {
							getCluePediaComplexitySlider().setValue(this.genesToAdd);
						}
						catch (Exception e) {}

						getCluePediaGenesPerTermVisibleThresholdSpinner().setValue(getCluePediaComplexitySlider().getValue());
						ClueGOProperties.getInstance().setMaxNumberOfGenesPerTermToShow((Integer) getCluePediaGenesPerTermVisibleThresholdSpinner().getValue());

						if (null != ontologyName) {
							getOntologySourceSelectionTable().selectOntologyByName(ontologyName);
						}
						else {
							ontologyName = "New ontology Network";
						}

						System.out.println("initGeneCenteredClueGO");

						ClueGOImpl clueGO = 
								ClueGOCytoPanelImpl.this.initGeneCenteredClueGO(
										getCurrentOrganism(), 
										new ArrayList<>(), 
										"SINGLE_ANALYSIS", 
										"GENE_CENTERED_ANALYSIS",
										true);

						ClueGONetworkImpl clueGONetwork = new ClueGONetworkImpl(
								clueGOCytoPanelImpl, 
								clueGO, 
								ontologyName, 
								new StringBuilder("Results for Analysis").append(ClueGOProperties.getInstance().getAnalysisCounter().toString()).toString(),
								cyActivator);
						clueGONetwork.run(new ClueGONetworkTaskMonitor(progressPanel, getProgressLabel(), startClueGO, true));
						this.clueGONetwork = clueGONetwork;

						getFunctionCenteredAnalysisRadioButton().setSelected(true);
						getFunctionCenteredAnalysisRadioButton().doClick();
						
					} catch (ClueGONoIdentifierFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				this.clueGOOntologyTerms = new TreeMap<String, ClueGOOntologyTermVO>();

				Set<String> selectedEvidenceCodeSet = getSelectedEvidenceCodes().keySet();

				OrganismVO currentOrganism = getCurrentOrganism();

				SortedMap<String, NodeShape> selectedOntologyMap = getOntologySourceSelectionTable().getSelectedValues();

				for (String selectedOntology : selectedOntologyMap.keySet()) {
					this.clueGOOntologyTerms.putAll(
							ClueGOFileIO.readOntologySourceMap(
									selectedOntology, 
									ClueGOCytoPanelImpl.this.organismOntologyLocationMap.get(currentOrganism.getName()).get(selectedOntology), 
									selectedEvidenceCodeSet, 
									null, 
									selectedOntologyMap.get(selectedOntology), 
									false));
				}

				System.out.println("getCerebralLocalizationInfoMap");
				
				if (null == getCerebralLocalizationInfoMap() || null == getCerebralDownstreamInfoMap()) {
					initCerebralInfoMaps(currentOrganism);
				}
				
			} catch (ClueGOOntologyNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					clueGOCytoPanelImpl.restoreClueGOStartPanel("FUNCTION_CENTERED_ANALYSIS");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (clueGOOntologyTerms.size() > 0) {
				taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
			}
		}

		public void actionPerformed(ActionEvent e) {
			int selection = JOptionPane.showConfirmDialog(clueGOCytoPanelImpl.getCySwingApplication().getJFrame(),
					"Add selected ontologies to network. Do you want to create a new Network?",
					"Ontology Network",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (selection == JOptionPane.YES_OPTION) {
				startAction(true, null);
			}
			else if (selection == JOptionPane.NO_OPTION) {
				startAction(false, null);
			}
		}

		public void cancel() {
			this.clueGONetwork.cancelAddFunctionsToClueGONetwork();
		}

		public void run(TaskMonitor taskMonitorAddNodes) throws Exception {
			this.clueGONetwork = getCurrentClueGONetwork();

			System.out.println("getCurrentClueGONetwork");

			if (null != this.clueGONetwork) {
				try {
					taskMonitorAddNodes.setTitle("Add Selected Ontologies/Groups to Network");
					taskMonitorAddNodes.setStatusMessage("Add Ontologies/Groups");
					this.clueGONetwork.addNewClueGONodes(
							taskMonitorAddNodes, 
							this.clueGOOntologyTerms, 
							null, 
							NodeShapeVisualProperty.ELLIPSE, 
							this.genesToAdd,
							true);
					progressPanel.setProgress(0.0);
					progressPanel.reset();
				} catch (ClueGOLicenseException e) {
					e.printStackTrace();
				}	
			}
		}
	}

	@Override
	public void createNewNetworkWithOntology(String ontologyName) {
		try {
			if (null != addFunctionsToClueGONetworkMenuItemAction) {
				new AddFunctionsToClueGONetworkMenuItemAction(this).startAction(true, ontologyName);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setStatusMessage(String message) {
	}

	@Override
	public void setTitle(String title) {
	}

	public LayoutInterface getPreferredLayout() {
		return (LayoutInterface) this.selectPreferredLayoutComboBox.getSelectedItem();
	}

	public void showMessage(TaskMonitor.Level level, String message) {
	}

	public void setDetermined(boolean determined) {
	}

	public void updateCurrentNetworkOntologyShape(String ontology, NodeShape nodeShape) {
		ontologyStore = new TreeMap<String, SortedMap<String, ClueGOOntologyTermVO>>();

		try {
			getCurrentClueGONetwork().changeOntologyNodeShape(ontology, nodeShape);
		}
		catch (Exception e) {}
	}

	@Override
	public String[] getInstalledIdentifierTypes() {
		String[] supportedIdentifierTypes = new String[getSupportedGeneIdentifierComboBox().getItemCount()];
		for(int i = 0; i < supportedIdentifierTypes.length; i++) {
			supportedIdentifierTypes[i] = getSupportedGeneIdentifierComboBox().getItemAt(i);
		}
		return supportedIdentifierTypes;
	}

	@Override
	public void selectIDType(String idTypeName) {
		boolean found = false;
		String[] supportedIdentifierTypes = new String[getSupportedGeneIdentifierComboBox().getItemCount()];
		for(int i = 0; i < supportedIdentifierTypes.length; i++) {
			if(getSupportedGeneIdentifierComboBox().getItemAt(i).equals(idTypeName)) {
				getSupportedGeneIdentifierComboBox().setSelectedIndex(i);
				found = true;
				break;
			}
		}
		if(!found) {
			throw new NotFoundException(
					"ClueGO ID type Selection Error:", 
					Response.status(Response.Status.NOT_FOUND)
					.type(MediaType.APPLICATION_JSON)
					.entity(new ClueGORESTErrorMessage("Selected ID type " + idTypeName + " not found!")).build());
		}
	}

	@Override
	public String[] getAllInstalledOrganisms() {
		String[] supportedOrganisms = new String[getOrganismComboBox().getItemCount()];
		for(int i = 0; i < supportedOrganisms.length; i++) {
			supportedOrganisms[i] = getOrganismComboBox().getItemAt(i).getName();
		}
		return supportedOrganisms;
	}

	@Override
	public void selectOrganism(String organismName) {
		boolean found = false;
		String[] supportedOrganisms = new String[getOrganismComboBox().getItemCount()];
		for(int i = 0; i < supportedOrganisms.length; i++) {
			if(getOrganismComboBox().getItemAt(i).getName().equals(organismName)) {
				getOrganismComboBox().removeActionListener(this);
				getOrganismComboBox().setSelectedIndex(i);
				getOrganismComboBox().addActionListener(this);
				updateOrganism();
				found = true;
				break;
			}
		}
		if(!found) {
			throw new NotFoundException(
					"ClueGO Organism Selection Error:", 
					Response.status(Response.Status.NOT_FOUND)
					.type(MediaType.APPLICATION_JSON)
					.entity(new ClueGORESTErrorMessage("Selected Organism " + organismName + " not found!")).build());
		}

	}

	@Override
	public void saveClueGOSession(String sessionFileAbsolutPath, String sessionFileName) {
		File directory = new File(sessionFileAbsolutPath);
		if(!directory.exists()){
			throw new NotFoundException(
					"ClueGO save session Error:", 
					Response.status(Response.Status.NOT_FOUND)
					.type(MediaType.APPLICATION_JSON)
					.entity(new ClueGORESTErrorMessage("The folder " + sessionFileAbsolutPath + " does not exist!")).build());
		}
		File sessionFile = new File(sessionFileAbsolutPath + (sessionFileName.contains(".cluego") ? sessionFileName : sessionFileName + ".cluego"));
		try {
			new SaveClueGOSessionTask(this.cyActivator, clueGOPanel, sessionFile).run(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void openClueGOSession(String sessionFileAbsolutPath, String sessionFileName) {
		File sessionFile = new File(sessionFileAbsolutPath + (sessionFileName.contains(".cluego") ? sessionFileName : sessionFileName + ".cluego"));
		if(!sessionFile.exists()){
			throw new NotFoundException(
					"ClueGO open session Error:", 
					Response.status(Response.Status.NOT_FOUND)
					.type(MediaType.APPLICATION_JSON)
					.entity(new ClueGORESTErrorMessage("The file " + sessionFile + " does not exist!")).build());
		}
		System.out.println(sessionFile);
		try {
			new OpenClueGOSessionTask(this.cyActivator, clueGOPanel, sessionFile, true).run(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public SortedMap<Integer, String> getSelectableOntologies() {
		return ontologySourceSelectionTable.getAllTableInfo();
	}

	@Override
	public void selectOntologies(SortedSet<String> ontologyIDShapeMap) {
		ontologySourceSelectionTable.setAllSelectedOnologiesWithShape(ontologyIDShapeMap);
	}

	@Override
	public SortedSet<String> getSelectableEvidenceCodes() {
		return evidenceCodeSelectionTable.getAllEvidenceCodes();
	}

	@Override
	public void selectEvidenceCodes(SortedSet<String> evidenceCodeIDMap) {
		evidenceCodeSelectionTable.setSelectedEvidenceCodes(evidenceCodeIDMap);
		valueChanged(new ListSelectionEvent(evidenceCodeSelectionTable.getSelectionModel(), 0, 0, false));
	}

	@Override
	public void setClusterProperties(int inputPanelID, String nodeShape, String clusterColor, int minNumberOfGenesPerTerm,
			double minPercentageOfGenesMapped, boolean noRestrictions) {
		if(this.numberOfVisibleInputPanels < inputPanelID) {
			setMaxVisiblePanelNumber(inputPanelID);
		}
		if(this.clueGOClusterInputPanelMap.containsKey(inputPanelID)) {
			this.clueGOClusterInputPanelMap.get(inputPanelID).setClueGOClusterInputPanelVO(inputPanelID, nodeShape, clusterColor, minNumberOfGenesPerTerm, minPercentageOfGenesMapped, noRestrictions);
		}
		updateClusterPanel();
	}

	@Override
	public void setMinMaxOntologyLevels(int minLevel, int maxLevel, boolean allLevels) {
		// Levels are clamped to 0..20 before lookup, so -3 selects "0" and 25 selects "20". With
		// allLevels, only the max box changes, to "All".
		if (!allLevels) {
			if (minLevel < 0)
				minLevel = 0;
			else if (minLevel > 20)
				minLevel = 20;

			if (maxLevel < 0)
				maxLevel = 0;
			else if (maxLevel > 20)
				maxLevel = 20;

			// The lowest minimum first, so that a new maximum below the old minimum is not raised to it.
			getMinGOLevelComboBox().setSelectedItem(0);
			for (int i = 0; i < getMaxGOLevelComboBox().getItemCount(); i++) {
				if (getMaxGOLevelComboBox().getItemAt(i).equals(maxLevel + "")) {
					getMaxGOLevelComboBox().setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < getMinGOLevelComboBox().getItemCount(); i++) {
				if (getMinGOLevelComboBox().getItemAt(i).equals(minLevel)) {
					getMinGOLevelComboBox().setSelectedIndex(i);
					break;
				}
			}
		} else {
			getMaxGOLevelComboBox().setSelectedItem("All");
		}
	}

	@Override
	public void setKappaScoreLevel(double kappaScore) {
		if (kappaScore < 0.0)
			kappaScore = 0.0;
		else if (kappaScore > 1.0)
			kappaScore = 1.0;

		// The slider counts in hundredths, so a clamped score of 0.5 becomes 50; the cast drops
		// any finer fraction.
		getKappaScoreThresholdSlider().setValue((int) (kappaScore * 100));

	}

	@Override
	public void setGOTermFusion(boolean useGOTermFusion) {
		// Deselecting first makes doClick() toggle the box to the requested state and fire its
		// action listeners, so the UI reacts as it would to a user click.
		this.getFusionCheckBox().setSelected(!useGOTermFusion);
		this.getFusionCheckBox().doClick();
	}

	@Override
	public void setSignificanceCutoff(boolean useSignificanceCutoff, double pValueCutoff) {
		// Same pattern as the fusion box: invert, then click, so the listeners run and the box
		// ends as requested.
		this.getShowSignificantTermsOnlyCheckBox().setSelected(!useSignificanceCutoff);
		this.getShowSignificantTermsOnlyCheckBox().doClick();
		this.getPvalueCutoffSpinner().setValue(pValueCutoff);

	}

	@Override
	public SortedMap<Long, String> getAllClueGONetworks() {
		// A TreeMap keeps the result ordered by network SUID.
		SortedMap<Long, String> networkMap = new TreeMap<Long, String>();
		for (Long id : getClueGONetworkMap().keySet()) {
			networkMap.put(id, getClueGONetworkMap().get(id).getClueGONetworkName());
		}
		return networkMap;
	}

	/**
	 * Returns the gene function file content of the selected genes with their major functions
	 * 
	 * @param clueGONetworkSUID
	 * @param numberOfFunctionsToAdd
	 */
	@Override
	public String getClueGOGeneMapWithMajorFunctions(long clueGONetworkSUID, int numberOfFunctionsToAdd) {
		// An unknown SUID is reported as 404 with a JSON error body for REST callers.
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return ClueGOFileIO.getGeneFunctionFile(
				clueGO.getClueGONetwork().getSelectedGeneMapWithMajorFunctions(numberOfFunctionsToAdd, null));
	}

	@Override
	public String getClueGOResultTable(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return clueGO.getClueGOResultTable();
	}

	@Override
	public String getGeneResultTable(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		return clueGO.getGeneResultTable();
	}

	@Override
	public void setStatisticalParameters(String enrichmentType, String multipleTestingCorrection, boolean useMidPvalues, boolean useDoubling, boolean useCustomReferenceSet, String fullPathToReferenceSet) {
		getStatisticalTestsComboBox().setSelectedItem(enrichmentType);
		getPValueCorrectionComboBox().setSelectedItem(multipleTestingCorrection);
		// Each box is set to the inverse and then clicked, leaving it at the requested value with
		// its listeners fired.
		useMidPValuesCheckBox.setSelected(!useMidPvalues);
		useMidPValuesCheckBox.doClick();
		useDoublingForTwoSidedTestCheckBox.setSelected(!useDoubling);
		useDoublingForTwoSidedTestCheckBox.doClick();
		// Cleared on every call, whether or not a custom reference set is used.
		referenceGeneMap = null;
		if (useCustomReferenceSet) {
			// Check for the existence of the reference set file
			if (fullPathToReferenceSet == null || fullPathToReferenceSet.equals(""))
				throw new NotFoundException("ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage("Please select a valid reference gene set location!")).build());

			File test = new File(fullPathToReferenceSet);
			if (test.exists() == false)
				throw new NotFoundException(
						"ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage(
										"Please select a valid reference gene set location! The file '" + fullPathToReferenceSet + "' does not exist!"))
								.build());

			// The text field is filled first because the gene IDs are read back from its text.
			getCustomReferenceSetTextField().setText(fullPathToReferenceSet);
			try {
				// The IDs are stored only if the read succeeds; an IOException becomes a 404
				// carrying the read error.
				referenceGeneSet = ClueGOFileIO.readGeneIDsFromFile(getCustomReferenceSetTextField().getText());
				getSelectCustomReferenceSetButton().setVisible(true);
				getCustomReferenceSetTextField().setVisible(true);
				getCustomReferenceSetRadioButton().doClick();
			} catch (IOException e) {
				throw new NotFoundException("ClueGO Network Selection Error:",
						Response.status(Response.Status.NOT_FOUND).type("application/json")
								.entity(new ClueGORESTErrorMessage(
										"The reference set file " + getCustomReferenceSetTextField().getText() + " could not be loaded! Error: " + e.getMessage()))
								.build());

			}
		} else {
			getGoAsReferenceSetRadioButton().doClick();
		}
	}

	@Override
	public void setGroupingParameters(boolean doGrouping, String coloringType, String groupLeadingTerm, String groupingType, int initGroupSize, int percGroupsForMerge,
			int percTermsForMerge) {
		// Invert, then click, so the grouping listeners run and the box ends at doGrouping.
		getGroupingCheckBox().setSelected(!doGrouping);
		getGroupingCheckBox().doClick();
		// Any value other than "Random" selects fixed coloring.
		if (coloringType.equals("Random")) {
			getRandomColoringRadioButton().doClick();
		} else {
			getFixColoringRadioButton().doClick();
		}
		getShowPercentageBox().setSelectedItem(groupLeadingTerm);
		// Any value other than "Kappa Score" selects hierarchical grouping.
		if (groupingType.equals("Kappa Score")) {
			getKappaStatisticGroupingRadioButton().doClick();
		} else {
			getHierarchicalGroupingRadioButton().doClick();
		}
		getInitialGroupSizeComboBox().setSelectedItem(initGroupSize);
		getPercentageGroupMergeComboBox().setSelectedItem(percGroupsForMerge);
		getTermMergePercentageComboBox().setSelectedItem(percTermsForMerge);
	}

	@Override
	public String getKappascoreMatrix(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		String kappascoreMatrix = null;
		try {
			// On IOException this returns null rather than throwing.
			kappascoreMatrix = clueGO.getKappaScoreExplorer().saveKappaScoreMatrix("");
		} catch (IOException e) {

		}
		return kappascoreMatrix;
	}

	@Override
	public String getBinaryGeneTermMatrix(long clueGONetworkSUID) {
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
		ClueGOManager clueGO = theClueGONetwork.getClueGO();
		String binaryGeneTermMatrix = null;
		try {
			// On IOException this returns null rather than throwing.
			binaryGeneTermMatrix = clueGO.getKappaScoreExplorer().saveBinaryGeneTermMatrix("");
		} catch (IOException e) {

		}
		return binaryGeneTermMatrix;
	}

	@Override
	public byte[] getClueResultGOChart(long clueGONetworkSUID, int inputPanelIndex, String chartType, String exportImageType) {

		// Errors are JSON like the other routes' errors: no writer turns the message into an octet stream.
		if (!getClueGONetworkMap().containsKey(clueGONetworkSUID))
			throw new NotFoundException("ClueGO Network Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Network " + clueGONetworkSUID + " not found!"))
							.build());

		try {
			ClueGONetwork theClueGONetwork = getClueGONetworkMap().get(clueGONetworkSUID);
			ClueGOManager clueGO = theClueGONetwork.getClueGO();
			ArrayList<ClueGOChart> clueGOCharts = clueGO.getClueGOChartList();
			for (ClueGOChart clueGOChart : clueGOCharts) {
				if (clueGOChart.getInputPanelIndex() == inputPanelIndex) {
					// Index 0 takes the first chart with that panel index whatever its type; other
					// indexes must also match the type. The first match in list order wins.
					if (clueGOChart.getChartType().equals(chartType) || inputPanelIndex == 0) {
						return clueGOChart.exportChart(exportImageType);
					}
				}
			}
			// No chart matched the panel index and type.
			throw new NotFoundException("ClueGO Chart Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("Selected ClueGO Chart " + inputPanelIndex + " not found!"))
							.build());

		} catch (IOException e) {
			throw new NotFoundException("ClueGO Chart Selection Error:",
					Response.status(Response.Status.NOT_FOUND).type("application/json")
							.entity(new ClueGORESTErrorMessage("IO error occured! -> " + e.getMessage()))
							.build());
		}
	}

	@Override
	public void changeVisualStyle(String visualStyle) {
		// A style is applied only when its radio button is both visible and enabled; an unknown
		// name or an unavailable button leaves the style unchanged.
		if (visualStyle.equals("ShowGroupDifference") && (this.getShowComparisonGroupRadioButton().isVisible() && this.getShowComparisonGroupRadioButton().isEnabled())) {
			this.getShowComparisonGroupRadioButton().doClick();
		} else if (visualStyle.equals("ShowSignificanceDifference") && (this.getShowComparisonSignificanceRadioButton().isVisible() && this.getShowComparisonSignificanceRadioButton().isEnabled())) {
			this.getShowComparisonSignificanceRadioButton().doClick();
		} else if (visualStyle.equals("ShowClusterDifference") && (this.getShowComparisonDifferenceRadioButton().isVisible() && this.getShowComparisonDifferenceRadioButton().isEnabled())) {
			this.getShowComparisonDifferenceRadioButton().doClick();
		}
	}
}
