/*
 * Provides a panel with three linked tables in which the user picks interaction (edge) files for
 * the current organism, filters their score and action columns, and redraws the current network
 * from those choices. initCluePedia, run as a Task, extracts property files, builds every control
 * through lazy getters, then restores saved settings or checks default files. Checking a file in
 * the first table rebuilds the score and action tables from that file's header, which the panel
 * manager caches per file location. Loaded edge data sits in additionalEdgesMap, filled by
 * loadEdges and read by the renderers; long jobs run on worker threads or through the dialog task
 * manager.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import cerebral.impl.CerebralLayoutTask;
import data.Dataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.LicenseDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJToolbar;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOCytoscapeDesktopFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaAnalysisInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaGroupTestAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaMICAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaOntologyCreationAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl.CluePediaCLAnalysis;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaAddEnrichmentFileDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaChangeEdgeStyleDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaCreateEnrichmentFileDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExpressionDatasetThresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExtractPubmedInfoDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExtractSelectedGenesDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGeneEnrichmentTresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesAddDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGenesRemoveDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.OrganismNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.UpdateCluePediaFiles;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices.IntActUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.updateservices.STRINGUpdateService;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaEdgeMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaNetworkMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaNodeMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMineParameters;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaTabProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.ServiceRegistration;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The panel is its own listener for every button and toggle (ActionListener), for the threshold
 * spinners (ChangeListener) and for Cytoscape's current-view event, and it is a Task whose run
 * delegates to initCluePedia, so the whole UI is built inside a task monitor's run rather than in
 * the constructor.
 */
@SuppressWarnings({ "serial" })
public class CluePediaTabImpl extends ClueGOJPanel
		implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private static final long serialVersionUID = 1L;

	// Index of the edge file table column holding each row's ClueGOProgressPanel.
	// getSelectedTableRows is called with this column for that table, so the objects it returns
	// are progress panels whose getName() is the edge file name used as key in the location map
	// and in additionalEdgesMap.
	private static final int PROGRESS_BAR_COLUMN = 2;

	//CluePedia Tab Components
	//Additional Edges Sub Tab
	private ClueGOJLabel additionalEdgeScoreSelectionLabel;

	// Both labels are made in the constructor, not lazily, because the directed and undirected
	// edge toolbars add them by field rather than through a getter.
	private ClueGOJLabel additionalEdgeActionSelectionLabel;

	// The four directed-edge action toggles and the two score-sign toggles below all start
	// selected; on any toggle click actionPerformed rebuilds the manager's action type set from
	// their current states.
	private JToggleButton showActivationJToggleButton;

	private JToggleButton showInhibitionJToggleButton;

	private JToggleButton showAssociationJToggleButton;

	private JToggleButton showNoneJToggleButton;

	// Its text is read as state: "Start" launches the path picked by the two radio buttons, while
	// "Cancel", set while a custom-file analysis runs, makes the next click stop that analysis
	// instead.
	private ClueGOJButton downloadButton;

	// Edge file table: column 0 holds a ClueGOJCheckBox, column 1 is null and drawn as a status
	// icon, column 2 holds a ClueGOProgressPanel named after the file. Its checked rows decide
	// which file headers feed the score and action tables.
	private ClueGOJTable additionalEdgesSelectionList;

	// Undirected score types of the checked files, one row per header column name; seven model
	// columns, of which 4 to 6 are drawn with zero width.
	private ClueGOJTable additionalEdgeScoreSelectionList;

	// Directed action types taken from the ACTION section of the checked files' headers, in the
	// same seven-column layout as the score table.
	private ClueGOJTable additionalEdgeActionSelectionList;

	// Scroll panes for the three tables; the score and action panes drop their horizontal bar so
	// rows squeeze to the pane width.
	private JScrollPane additionalEdgesScrollableSelectionList;

	private JScrollPane additionalEdgeScoreScrollableSelectionList;

	private JScrollPane additionalEdgeActionScrollableSelectionList;

	private ClueGOJPanel buttonPanel;

	private ClueGOJPanel edgeActivationPanel;

	private ClueGOJPanel edgeFilePanel;

	// Shown only while an update, download or custom-file job runs. Its getter hides it on every
	// call, so code that wants it visible calls setVisible(true) on the value the getter returns.
	private ClueGOJPanel cluePediaUpdateProgressPanel;

	// Hidden by default; the Edge Link Files radio button shows or hides it by swapping its own
	// icon.
	private ClueGOJPanel cluePediaUpdatePanel;

	// Created together with the progress panel; worker threads retitle it to report the current
	// step, so it is null until getCluePedialUpdateProgressPanel has run once during layout.
	private TitledBorder updateProgressBorder;

	//CluePedia Update Settings Sub Tab
	private ClueGOJPanel clueGOSettingsPanel;

	private ClueGOJButton loadAdditionalEdgeFilesButton;

	private ClueGOJButton enrichNetworkButton;

	private ClueGOJButton removeGenesButton;

	private ClueGOJButton addGenesButton;

	// Its icon is its state: while it shows SHOW_ADVANCED_OPTIONS_ICON the update panel is hidden,
	// and a click swaps icon and visibility together.
	private ClueGOJRadioButton showUpdateOptionsButton;

	// Shares buttonGroup with addCustomFileRadioButton; whichever is selected decides whether the
	// download button creates a file from a dataset or imports a finished one.
	private ClueGOJRadioButton createCustomFileRadioButton;

	private ClueGOJRadioButton addCustomFileRadioButton;

	// Created in initComponents before the layout code calls the two radio button getters, which
	// add themselves to it; calling those getters earlier would hit a null group.
	private ButtonGroup buttonGroup;

	//CluePedia Options Sub Tab
	//edge vizualisation panel
	private JToggleButton showTermsToggleButton;

	private JToggleButton showAllGenesToggleButton;

	private JToggleButton showAssociatedOnlyGenesToggleButton;

	private JToggleButton showAllSharedNodesToggleButton;

	private	JToggleButton showOnlyLinkedNodesToggleButton;

	private JToggleButton showAllAssociatedGenesFromTermToggleButton;

	private JToggleButton showOnlyLinksToSelectedGenesToggleButton;

	private JToggleButton showAllLinkedEdgesToggleButton;

	private JToggleButton showKappaScoreEdgesToggleButton;

	private JToggleButton showOntologyRelationsEdgesToggleButton;

	// A plain button despite the toggle name; it runs AddAllOntologyParentsUpToRootAction through
	// the task manager instead of going through actionPerformed.
	private ClueGOJButton addOntologyRelationsUpToRootToggleButton;

	private JToggleButton useCerebralLayoutToggleButton;

	private ClueGOJButton doEdgeBundlingButton;

	private JToggleButton showEvidenceCodeToggleButton;

	private JToggleButton showPercentageOnTermToggleButton;

	private JToggleButton showGeneExpressionToggleButton;

	private ClueGOJButton openExpressionDataSetButton;

	private ClueGOJButton closeExpressionDataSetButton;

	private ClueGOJButton extractSelectedGenesFromDatasetFileButton;

	private ClueGOJButton extractPubmedInfoButton;

	private ClueGOJButton saveAllSelectedGenesButton;

	//edge score combination panel
	private JToggleButton unionSelectionToggleButton;

	private JToggleButton intersectionSelectionToggleButton;

	private JToggleButton intersectionMinusUnionSelectionToggleButton;

	// Makes the union, intersection and exclusion toggles mutually exclusive. initComponents
	// creates it after the top toolbars but before the edge file toolbar, whose getters add to it.
	private ButtonGroup unionSelectionRadioButtonGroup;

	// While selected, actionPerformed disables the three combination toggles, and the network is
	// told to merge scores instead.
	private JToggleButton mergeEdgeScoresToggleButton;

	//Source data panel
	private ClueGOJButton updateButton;

	private ClueGOJLabel updateServiceLabel;

	// Empty until UpdatePsicquicComboBoxModelTask replaces its model; it stays disabled until the
	// PSICQUIC checkbox is ticked.
	private JComboBox<PSICQUICServiceVO> psicquicComboBox;

	private ComboBoxModel<PSICQUICServiceVO> psicquicComboBoxModel;

	private ClueGOJCheckBox psicquicServiceCheckBox;

	private ClueGOJButton psicquicServiceUpdateButton;

	// Right-click menu of the edge file table, built once by
	// createAdditionalEdgesSelectionTablePopupMenu; the score and action tables get a fresh menu
	// per click from the overload that takes a table.
	private JPopupMenu additionalEdgesSelectionTablePopupMenu;

	//Edge Selection Table Models
	private DefaultTableModel additionalEdgeScoreSelectionTableModel;

	// Both table models are kept after each rebuild so the next rebuild can reuse old rows with
	// the same name, keeping their checkbox, spinner and color objects instead of making new ones.
	private DefaultTableModel additionalEdgeActionSelectionTableModel;

	//PosNegRelation
	private ClueGOJPanel edgePosNegRelationPanel;

	private JToggleButton showPositiveRelationToggleButton;

	private JToggleButton showNegativeRelationToggleButton;

	// Split panes are built once; their divider positions come from the main frame width at that
	// moment.
	private JSplitPane tablesSplitPane;

	private JSplitPane rightSplitPane;

	//IO
	private ClueGOJButton downloadAvailableLabel;

	// Button used as a refresh icon; its icon is swapped by a timer while refreshTables or
	// download runs.
	private ClueGOJButton refreshLabel;

	private ClueGOJButton psicquicRefreshLabel;

	//ClueGO Stuff
	private CluePediaAnalysisInterface cluepediaAnalysis;

	// Source of the organism location maps, the per-location header cache and the current ClueGO
	// network used throughout.
	private final ClueGOCyPanelManager clueGOPanelManager;

	// Fixed at construction from the analysis mode property; it only sets the first enabled state
	// of the dataset buttons and the cerebral toggle, which enableExpressionDatasetOptions later
	// overrides.
	private boolean isGeneCenteredAnalysisMode;

	// One progress panel shared by update, download, PSICQUIC and custom-file jobs. Its stop flag
	// is the cancel signal: cancel branches call setStop(true) on it while the job holds it as its
	// progress listener.
	private ClueGOProgressPanel clueGOEnrichmentFileProgressBar;

	private final CySwingApplication cySwingApplication;

	private final CyApplicationManager applicationManager;

	//mic
	private CluePediaExpressionDatasetThresholdDialog cluePediaExpressionDatasetThresholdDialog;

	// Created on the first Start click in create mode and reused afterwards; closing the
	// expression dataset sets it back to null so the next Start builds a new dialog. The
	// expression dialog field above follows the same rule with the open button.
	private CluePediaCreateEnrichmentFileDialog clueGOCreateMICEnrichmentFileDialog;

	public ClueGOProgressPanel progressPanel;

	// Filled with all six action types in the constructor and returned by getActionTypesToShow;
	// actionPerformed edits the manager's own set, not this one.
	private SortedSet<String> actionTypesToShow;

	// Holds the active ClueGO network, its action type set and the gene symbol map used when
	// reading edge files.
	private final ClueGOManager clueGOManager;

	private final CluePediaCyActivator cyActivator;

	// Runs Task objects with Cytoscape's progress dialog; every network redraw started from a
	// toggle goes through it.
	private final DialogTaskManager taskManager;

	// Taken once at construction; all file paths and location map lookups in this class use it, so
	// a later organism change in the manager is not seen here.
	private final OrganismVO currentOrganism;

	// Edge file name to loaded edge data. A key's presence means the file is loaded: loadEdges
	// skips it, the status renderer draws the close icon for it, and closing a file removes only
	// the key.
	private SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> additionalEdgesMap;

	private final JTabbedPane tabbedPane;

	// Filled in the constructor and released by cleanUpCluePedia.
	private HashSet<ServiceRegistration> serviceRegistrations = new HashSet<ServiceRegistration>();

	// Null means there is no saved state: initCluePedia then checks the default files; otherwise
	// it restores from this object and reloads the checked edge files.
	private CluePediaTabProperties cluePediaTabProperties;

	// Toolbars are built lazily by their getters and kept here so the layout can ask for the same
	// instance twice, once per GroupLayout axis.
	private ClueGOJToolbar cluepediaVizualizationToolBar;

	private ClueGOJToolbar cluepediaEdgeVizualizationToolBar;

	private ClueGOJToolbar cluepediaLayoutToolBar;

	private ClueGOJLabel cluepediaOptionsHelpLabel;

	private ClueGOJToolbar cluepediaEdgeFileSelectionToolBar;

	private ClueGOJToolbar cluepediaUndirectedEdgesToolBar;

	private ClueGOJToolbar cluepediaDirectedEdgesToolBar;

	private CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog;

	// Lists the update services for the organism; its selected item decides whether the Update
	// button is enabled.
	private JComboBox<UpdateServiceVO> updateServiceComboBox;

	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;

	// Draws each PSICQUIC service with its label, a status icon and a tooltip naming the service.
	private class PsicquicComboBoxRenderer extends ClueGOJLabel implements ListCellRenderer<PSICQUICServiceVO> {

		private static final long serialVersionUID = 1L;

		/*
		 * This method finds the image and text corresponding
		 * to the selected value and returns the label, set up
		 * to display the text and image.
		 */
		@Override
		public Component getListCellRendererComponent(
				JList<? extends PSICQUICServiceVO> list, PSICQUICServiceVO value, int index,
				boolean isSelected, boolean cellHasFocus) {
			PSICQUICServiceVO  psicquicServiceVO = value;
			setOpaque(true);
			setFont(ClueGOProperties.DIALOG_FONT);

			//Set the text and image.

			if (psicquicServiceVO != null) {
				setText(psicquicServiceVO.getLabel());

				// Time-out is tested first, so a timed-out service shows the time-out icon
				// whatever its availability and online flags say; otherwise unavailable beats
				// offline, which beats online.
				if(psicquicServiceVO.isTimeOut()){
					setIcon(ClueGOProperties.TIMEOUT_IMAGE_ICON);
					setToolTipText(psicquicServiceVO.getName() + " service time out (try to connect)");
				}
				else{
					if(psicquicServiceVO.isAvailable()){
						if(psicquicServiceVO.isOnline()){
							setIcon(ClueGOProperties.ONLINE_IMAGE_ICON);
							setToolTipText(psicquicServiceVO.getName() + " service is online");
						}
						else{
							setIcon(ClueGOProperties.OFFLINE_IMAGE_ICON);
							setToolTipText(psicquicServiceVO.getName() + " service is offline");
						}
					}
					else{
						setIcon(ClueGOProperties.NOTAVAILABLE_IMAGE_ICON);
						setToolTipText(psicquicServiceVO.getName() + " service is not available!");
					}
				}
				if (isSelected) {
					// Same selection blue as the table renderers in this class; the label is
					// opaque, so this background is what the list shows.
					setBackground(new Color(57,105,138));
				} else {
					setBackground(Color.WHITE);
				}
			} 
			return this;
		}
	}

	// Draws update services with their own label and tooltip and only two icons: online when
	// available, not-available otherwise.
	private class UpdateServiceComboBoxRenderer extends ClueGOJLabel implements ListCellRenderer<UpdateServiceVO> {

		private static final long serialVersionUID = 1L;

		/*
		 * This method finds the image and text corresponding
		 * to the selected value and returns the label, set up
		 * to display the text and image.
		 */
		@Override
		public Component getListCellRendererComponent(
				JList<? extends UpdateServiceVO> list, 
				UpdateServiceVO value, 
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) {
			
			
			UpdateServiceVO  updateServiceVO = value;
			setOpaque(true);
			setFont(ClueGOProperties.DIALOG_FONT);

			//Set the text and image.

			if (updateServiceVO != null) {

				setText(updateServiceVO.getLabel());

				if(updateServiceVO.isAvailable()){
					setIcon(ClueGOProperties.ONLINE_IMAGE_ICON);
				}
				else{
					setIcon(ClueGOProperties.NOTAVAILABLE_IMAGE_ICON);
				}

				setToolTipText(updateServiceVO.getToolTip());


				if (isSelected) {
					setBackground(new Color(57,105,138));
				} else {
					setBackground(Color.WHITE);
				}
			} 
			return this;
		}
	}

	public CluePediaTabImpl(CluePediaCyActivator cyActivator, ClueGOCyPanelManager clueGOPanelManager, ClueGOManager clueGOManager, JTabbedPane tabbedPane) throws Exception {

		// Only services, fixed state and two labels are set up here; every control is built later
		// by initCluePedia through lazy getters, so the fields they fill are null until then.
		this.cyActivator=cyActivator;
		this.cySwingApplication = cyActivator.<CySwingApplication>getMyCytoscapeService(CySwingApplication.class);
		this.applicationManager = cyActivator.<CyApplicationManager>getMyCytoscapeService(CyApplicationManager.class);
		this.taskManager = cyActivator.<DialogTaskManager>getMyCytoscapeService(DialogTaskManager.class);
		this.clueGOPanelManager=clueGOPanelManager;
		this.clueGOManager=clueGOManager;
		this.tabbedPane = tabbedPane;

		// A string compare against the analysis mode property; any other mode leaves the dataset
		// buttons and the cerebral toggle disabled at creation.
		this.isGeneCenteredAnalysisMode = ClueGOProperties.getInstance().getAnalysisMode().equals("GENE_CENTERED_ANALYSIS");

		// Starts from the panel manager's edge map for the organism rather than an empty map.
		additionalEdgesMap = clueGOPanelManager.getAdditionalEdgesMap(clueGOManager.getCurrentOrganism());

		// Kept so cleanUpCluePedia can unregister it. Events can arrive before the UI exists;
		// handleEvent reaches the cerebral toggle through its lazy getter, which builds it on
		// demand.
		this.serviceRegistrations.add(cyActivator.registerMyInternalListener(this, SetCurrentNetworkViewListener.class));

		actionTypesToShow = new TreeSet<String>();

		// All six action types start shown, matching the six filter toggles, which are all created
		// selected.
		actionTypesToShow.add("association");
		actionTypesToShow.add("inhibition");
		actionTypesToShow.add("activation");
		actionTypesToShow.add("-");
		actionTypesToShow.add("positive");
		actionTypesToShow.add("negative");

		currentOrganism = clueGOManager.getCurrentOrganism();

		additionalEdgeScoreSelectionLabel = new ClueGOJLabel("Undirected Edges");
		additionalEdgeScoreSelectionLabel.setFont(ClueGOProperties.DIALOG_FONT);
		additionalEdgeActionSelectionLabel = new ClueGOJLabel("Directed Edges");
		additionalEdgeActionSelectionLabel.setFont(ClueGOProperties.DIALOG_FONT);


		// Stays null unless setCluePediaTabProperties is called before run, which switches
		// initCluePedia from defaults to restoring.
		cluePediaTabProperties = null;

		
	}

	// Must be called before the task runs to have effect in initCluePedia;
	// resetCluePediaTabToLoadStatus also reads it later.
	public void setCluePediaTabProperties(CluePediaTabProperties cluePediaTabProperties) {
		this.cluePediaTabProperties = cluePediaTabProperties;
	}

	/*
	 *----------------------------------------------------------
	 *-----------------CLUEPEDIA TAB IMPLEMENTATION -------------
	 *----------------------------------------------------------
	 */
	private void initCluePediaFiles(TaskMonitor taskMonitor) throws InterruptedException,  ClueGOIOException {

		// Copies cluePedia.props and psicquic-service.props out of the jar when missing, loads the
		// CluePedia properties singleton from the first, and copies the source files into the
		// local file tree; progress ends at 0.2. A ZipException becomes a ClueGOIOException about
		// a corrupt zip, any other exception with no message an InterruptedException, and one with
		// a message a ClueGOIOException about write rights.
		try {

			String rootPathVersion = ClueGOProperties.getInstance().getRootPathVersion();

			File newFile = new File(rootPathVersion+File.separator+"cluePedia.props");
			// A missing cluePedia.props marks the first run, which only changes the monitor title;
			// the file is extracted under its own name into the version root.
			if(!newFile.exists()) {
				taskMonitor.setTitle("First initialization of CluePedia. This can take a bit, please wait...");
				CluePediaFileIO.extractFileFromJar(newFile.getName(), rootPathVersion, newFile.getName(), "");
			}
			else{
				taskMonitor.setTitle("Initialization of CluePedia");
			}
			
			newFile = new File(rootPathVersion+File.separator+"psicquic-service.props");
			if(!newFile.exists()) {
				CluePediaFileIO.extractFileFromJar(newFile.getName(), rootPathVersion, newFile.getName(), "");
			}


			taskMonitor.setStatusMessage("Initialize CluePedia files");

			// Must run before anything calls CluePediaProperties.getInstance() without arguments,
			// such as the toolbar getters in initComponents, which read icons and options from it.
			CluePediaProperties.getInstance(rootPathVersion, "cluePedia.props");


			CluePediaFileIO.copyCluePediaSourceFilesFromJarToLocalFileSystem(CluePediaProperties.getInstance().getCluePediaJarSourcePath(), ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath());

			taskMonitor.setProgress(0.2);

		} 
		catch (ZipException ex) {

			throw new ClueGOIOException(
					"A zip file in your plugin is corrupted! Please download the plugin again!");
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			// The branch is chosen by whether the exception carries a message, not by its type: a
			// message-less failure is reported as a general error, any other as missing write
			// rights.
			if(ex.getMessage()==null){
				ex.printStackTrace();
				throw new InterruptedException("A General Error Occured with CluePedia! Please Contact the Authors!");
			}
			else{
				throw new ClueGOIOException(
						"No Rights to Write to Filesystem: '" + ClueGOProperties.getInstance().getFileSavingPath()
						+ File.separator + ClueGOProperties.getInstance().getSampleFileDirectory()
						+ "'! Will use the jar file content!");
			}

		}
	}

	private void initComponents(TaskMonitor taskMonitor) throws Exception {

		// Lays out three toolbars on top and a scroll pane holding the settings panel in the
		// center. Order matters: the top toolbars are built first, then the two button groups,
		// then the settings panel, whose getters add toggles and radio buttons to those groups.
		taskMonitor.setStatusMessage("Initialize CluePedia components");

		this.setLayout(new BorderLayout());

		ClueGOJPanel toolBarPanel = new ClueGOJPanel();
		toolBarPanel.setLayout(new BorderLayout());
		ClueGOJPanel subToolBarPanel = new ClueGOJPanel();
		subToolBarPanel.setLayout(new BorderLayout());
		subToolBarPanel.add(getCluepediaVizualizationToolBar(),BorderLayout.WEST);
		subToolBarPanel.add(getCluepediaEdgeVizualizationToolBar(),BorderLayout.CENTER);

		toolBarPanel.add(subToolBarPanel,BorderLayout.WEST);
		toolBarPanel.add(getCluepediaLayoutToolBar(),BorderLayout.CENTER);

		JScrollPane thisScrollPane = new JScrollPane();
		// With no horizontal scroll bar the settings panel is squeezed to the viewport width
		// instead of scrolling sideways.
		thisScrollPane.setHorizontalScrollBar(null);
		// Must exist before getAssociatedGeneSettingsScrollPane runs below, since
		// getUnionSelectionToggleButton and its two siblings add themselves to it when first
		// built.
		unionSelectionRadioButtonGroup = new ButtonGroup();
		thisScrollPane.setBorder(BorderFactory.createTitledBorder(null, null, 1, 3, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray));

		// Must exist before the radio button getters, which the update panel layout calls from
		// inside getAssociatedGeneSettingsScrollPane.
		buttonGroup = new ButtonGroup();


		ClueGOJPanel tablePanel = new ClueGOJPanel();

		
		GroupLayout layout = new GroupLayout(tablePanel);
        tablePanel.setLayout(layout);

  
        // Both groups call the same lazy getter, so the same panel is placed in both axes, as
        // GroupLayout requires; the first call builds the whole table and button tree.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup()
                      .addComponent(getAssociatedGeneSettingsScrollPane(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      ));

    
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addComponent(getAssociatedGeneSettingsScrollPane(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		
		// Built after the table exists; the table's mouse handler only reads the menu field on a
		// right-click, so creating it last is enough.
		createAdditionalEdgesSelectionTablePopupMenu();

		thisScrollPane.setViewportView(tablePanel);
		thisScrollPane.getViewport().setBackground(Color.WHITE);

		add(toolBarPanel,BorderLayout.NORTH);
		add(thisScrollPane, BorderLayout.CENTER);
	}

	private ClueGOJToolbar getCluepediaVizualizationToolBar(){
		// Built before unionSelectionRadioButtonGroup exists, which works because none of these
		// toggles joins a group. It needs CluePediaProperties loaded, since it asks the properties
		// whether to show the linked-edges toggle.
		if(cluepediaVizualizationToolBar==null) {

			cluepediaVizualizationToolBar = new ClueGOJToolbar("CluePedia Visualization Options");
			cluepediaVizualizationToolBar.add(getShowTermsToggleButton());
			cluepediaVizualizationToolBar.addSeparator();
			cluepediaVizualizationToolBar.add(getShowAllGenesToggleButton());
			cluepediaVizualizationToolBar.add(getShowAssociatedOnlyGenesToggleButton());
			cluepediaVizualizationToolBar.add(getShowAllSharedNodesToggleButton());
			cluepediaVizualizationToolBar.addSeparator();
			cluepediaVizualizationToolBar.add(getShowAllAssociatedGenesFromTermToggleButton());
			cluepediaVizualizationToolBar.add(getShowOnlyLinksToSelectedGenesToggleButton());
			cluepediaVizualizationToolBar.addSeparator();
			cluepediaVizualizationToolBar.add(getShowOnlyLinkedNodesToggleButton());
			
			if(CluePediaProperties.getInstance().isShowAllLinkedEdgesToggleButton()){
				cluepediaVizualizationToolBar.add(getShowAllLinkedEdgesToggleButton());	
			}
			// The getter is called again so the toggle exists even when the property keeps it off
			// the toolbar; setCheckBoxes, updateEdges and the gene toggle branches all use it.
			getShowAllLinkedEdgesToggleButton();
				
		}
		return cluepediaVizualizationToolBar;
	}

	private ClueGOJToolbar getCluepediaEdgeVizualizationToolBar(){
		if(cluepediaEdgeVizualizationToolBar==null) {

			cluepediaEdgeVizualizationToolBar = new ClueGOJToolbar("CluePedia Visualization Options");
			cluepediaEdgeVizualizationToolBar.add(getShowKappaScoreEdgesToggleButton());
			cluepediaEdgeVizualizationToolBar.add(getShowOntologyRelationsEdgesToggleButton());
			cluepediaEdgeVizualizationToolBar.add(getAddOntologyRelationsUpToRootToggleButton());

		}
		return cluepediaEdgeVizualizationToolBar;
	}

	private ClueGOJToolbar getCluepediaLayoutToolBar(){
		// Holds the layout, evidence, percentage and expression toggles plus the dataset,
		// extraction and save buttons, ending with the help label.
		if(cluepediaLayoutToolBar==null) {

			cluepediaLayoutToolBar = new ClueGOJToolbar("CluePedia Layout Options");
			cluepediaLayoutToolBar.add(getUseCerebralLayoutToggleButton());
			cluepediaLayoutToolBar.add(getDoEdgeBundlingButton());
			cluepediaLayoutToolBar.add(getShowEvidenceCodeToggleButton());
			cluepediaLayoutToolBar.add(getShowPercentageOnTermToggleButton());
			cluepediaLayoutToolBar.add(getShowGeneExpressionToggleButton());
			cluepediaLayoutToolBar.addSeparator();
			cluepediaLayoutToolBar.add(getOpenExpressionDataSetButton());
			cluepediaLayoutToolBar.add(getCloseExpressionDataSetButton());
			cluepediaLayoutToolBar.add(getExtractSelectedGenesFromDatasetFileButton());
			cluepediaLayoutToolBar.add(getExtractPubmedInfoButton());
			cluepediaLayoutToolBar.add(getSaveAllSelectedGenesButton());
			cluepediaLayoutToolBar.addSeparator();
			cluepediaLayoutToolBar.add(getCluepediaOptionsHelpLabel());
		}
		return cluepediaLayoutToolBar;
	}

	private class MouseLabelListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only the help label has this listener; clicking it shows a message dialog whose
			// content is just the features icon.
			if (e.getSource().equals(getCluepediaOptionsHelpLabel()) == true) {

				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), 
						null, "CluePedia Features", JOptionPane.INFORMATION_MESSAGE, CluePediaProperties.CLUEPEDIA_FEATURES_ICON);
			}
					
				
		}

	}

	private ClueGOJToolbar getCluepediaEdgeFileSelectionToolBar(){
		
		
		
		if(cluepediaEdgeFileSelectionToolBar == null){
			
			cluepediaEdgeFileSelectionToolBar = new ClueGOJToolbar("CluePedia Edge File Selection Options");
			 
			cluepediaEdgeFileSelectionToolBar.setFloatable(false);
		
			cluepediaEdgeFileSelectionToolBar.add(getShowUpdateOptionsButton());
			cluepediaEdgeFileSelectionToolBar.addSeparator();
			cluepediaEdgeFileSelectionToolBar.add(getDownloadAvailableLabel());
			cluepediaEdgeFileSelectionToolBar.add(getRefreshLabel());
			cluepediaEdgeFileSelectionToolBar.addSeparator();
			cluepediaEdgeFileSelectionToolBar.add(getUnionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getIntersectionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getIntersectionMinusUnionSelectionToggleButton());
			cluepediaEdgeFileSelectionToolBar.add(getMergeEdgeScoresToggleButton());
			
		}
		
		return cluepediaEdgeFileSelectionToolBar;
		
	}

	private ClueGOJToolbar getCluepediaUndirectedEdgesToolBar(){
		
		
		
		if(cluepediaUndirectedEdgesToolBar == null){
			
			cluepediaUndirectedEdgesToolBar = new ClueGOJToolbar("CluePedia Undirected Edges Options");
		
			cluepediaUndirectedEdgesToolBar.setFloatable(false);
		
			cluepediaUndirectedEdgesToolBar.add(additionalEdgeScoreSelectionLabel);
			cluepediaUndirectedEdgesToolBar.addSeparator();
			cluepediaUndirectedEdgesToolBar.add(getShowPositiveRelationToggleButton());
			cluepediaUndirectedEdgesToolBar.add(getShowNegativeRelationToggleButton());
			
		}
		
		return cluepediaUndirectedEdgesToolBar;
		
	}

	private ClueGOJToolbar getCluepediaDirectedEdgesToolBar(){
		
		if(cluepediaDirectedEdgesToolBar == null){
			
			cluepediaDirectedEdgesToolBar = new ClueGOJToolbar("CluePedia Directed Edges Options");
		
			cluepediaDirectedEdgesToolBar.setFloatable(false);
		
			cluepediaDirectedEdgesToolBar.add(additionalEdgeActionSelectionLabel);
			cluepediaDirectedEdgesToolBar.addSeparator();
			cluepediaDirectedEdgesToolBar.add(getShowActivationToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowInhibitionToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowAssociationToggleButton());
			cluepediaDirectedEdgesToolBar.add(getShowNoneToggleButton());
			
		}
		
		return cluepediaDirectedEdgesToolBar;
		
	}

	@Override
	public ClueGOJPanel getCluePedia() {

		
		return this;
		
	}

	private ClueGOJLabel getCluepediaOptionsHelpLabel(){
		
		if(cluepediaOptionsHelpLabel==null){
			
			cluepediaOptionsHelpLabel = new ClueGOJLabel(ClueGOProperties.HELP_ICON);
			
			cluepediaOptionsHelpLabel.setOpaque(true);
			cluepediaOptionsHelpLabel.setToolTipText("Show Toolbar Options Help");
			cluepediaOptionsHelpLabel.addMouseListener(new MouseLabelListener());

		}
		return cluepediaOptionsHelpLabel;
	}

	private JToggleButton getShowTermsToggleButton() {
		// Each lazy getter below builds its control once and registers this panel as listener;
		// actionPerformed tells sources apart by comparing them with the getters' results, so a
		// control must always be fetched through its getter. Terms start selected and locked until
		// a gene view is on.
		if (showTermsToggleButton == null) {
			showTermsToggleButton = new JToggleButton(CluePediaProperties.SHOW_TERMS_ICON);

			
			
			showTermsToggleButton.setBorderPainted(false);
			showTermsToggleButton.setRolloverEnabled(true);
			showTermsToggleButton.setHideActionText(true);
			showTermsToggleButton.setEnabled(false);
			
			showTermsToggleButton.setSelected(true);
			showTermsToggleButton.setToolTipText("Show pathways/terms");
			showTermsToggleButton.addActionListener(this);

		}
		return showTermsToggleButton;
	}

	private JToggleButton getShowKappaScoreEdgesToggleButton(){
		// Starts selected: with no gene view on, the network shows terms joined by kappa-score
		// edges, and the gene toggles select this again whenever all gene views are off.
		if (showKappaScoreEdgesToggleButton == null) {
			showKappaScoreEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_KAPPASCORE_EDGES_ICON);

			showKappaScoreEdgesToggleButton.setBorderPainted(false);
			showKappaScoreEdgesToggleButton.setRolloverEnabled(true);
			showKappaScoreEdgesToggleButton.setHideActionText(true);
			showKappaScoreEdgesToggleButton.setEnabled(true);
			
			showKappaScoreEdgesToggleButton.setSelected(true);
			showKappaScoreEdgesToggleButton.setToolTipText("Show kappa-score relations");
			showKappaScoreEdgesToggleButton.addActionListener(this);

		}
		return showKappaScoreEdgesToggleButton;	
		
	}

	private JToggleButton getShowOntologyRelationsEdgesToggleButton(){
		// Starts off; the root-parents action and the restore path are what select it, and the
		// gene toggles deselect it.
		if (showOntologyRelationsEdgesToggleButton == null) {
			showOntologyRelationsEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONTOLOGY_RELATIONS_ICON);

			showOntologyRelationsEdgesToggleButton.setBorderPainted(false);
			showOntologyRelationsEdgesToggleButton.setRolloverEnabled(true);
			showOntologyRelationsEdgesToggleButton.setHideActionText(true);
			showOntologyRelationsEdgesToggleButton.setEnabled(true);
			
			showOntologyRelationsEdgesToggleButton.setSelected(false);
			showOntologyRelationsEdgesToggleButton.setToolTipText("Show ontology relations");
			showOntologyRelationsEdgesToggleButton.addActionListener(this);

		}
		return showOntologyRelationsEdgesToggleButton;	
		
	}

	private ClueGOJButton getAddOntologyRelationsUpToRootToggleButton() {
		// Its listener is its own action, which switches the edge toggles to ontology relations
		// before adding parent nodes.
		if (addOntologyRelationsUpToRootToggleButton == null) {
			addOntologyRelationsUpToRootToggleButton = new ClueGOJButton(CluePediaProperties.CREATE_NODES_TO_ROOT_ICON);

			
	
			addOntologyRelationsUpToRootToggleButton.setBorderPainted(false);
			addOntologyRelationsUpToRootToggleButton.setRolloverEnabled(true);
			addOntologyRelationsUpToRootToggleButton.setHideActionText(true);
			addOntologyRelationsUpToRootToggleButton.setEnabled(true);
			
			addOntologyRelationsUpToRootToggleButton.setSelected(false);
			addOntologyRelationsUpToRootToggleButton.setToolTipText("Add all ontology parent nodes up to the root node");
			
			addOntologyRelationsUpToRootToggleButton.addActionListener(new AddAllOntologyParentsUpToRootAction());
			
	
		}
		return addOntologyRelationsUpToRootToggleButton;
	}

	private JToggleButton getShowAllGenesToggleButton() {
		// No selected or enabled state is set, so it starts unselected and enabled, as every
		// JToggleButton does.
		if (showAllGenesToggleButton == null) {
			showAllGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_GENES_ICON);

			
	
			showAllGenesToggleButton.setBorderPainted(false);
			showAllGenesToggleButton.setRolloverEnabled(true);
			showAllGenesToggleButton.setHideActionText(true);
			
			
			showAllGenesToggleButton.setToolTipText("Show all genes from all pathways/terms");
			showAllGenesToggleButton.addActionListener(this);

		}
		return showAllGenesToggleButton;
	}

	private JToggleButton getShowOnlyLinkedNodesToggleButton() {
		// Disabled until a gene view is on, because hiding genes without interactions only matters
		// when genes are shown.
		if (showOnlyLinkedNodesToggleButton == null) {
			showOnlyLinkedNodesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONLY_LINKED_GENES_ICON);

			
	
			showOnlyLinkedNodesToggleButton.setBorderPainted(false);
			showOnlyLinkedNodesToggleButton.setRolloverEnabled(true);
			showOnlyLinkedNodesToggleButton.setHideActionText(true);
			showOnlyLinkedNodesToggleButton.setEnabled(false);
			
			
			
			showOnlyLinkedNodesToggleButton.setSelected(false);
			showOnlyLinkedNodesToggleButton.setToolTipText("Hide all genes without interactions");
			showOnlyLinkedNodesToggleButton.addActionListener(this);

		}
		return showOnlyLinkedNodesToggleButton;
	}

	private JToggleButton getShowAssociatedOnlyGenesToggleButton() {
		if (showAssociatedOnlyGenesToggleButton == null) {
			showAssociatedOnlyGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_GENES_FROM_INPUT_ICON);

			
	
			showAssociatedOnlyGenesToggleButton.setBorderPainted(false);
			showAssociatedOnlyGenesToggleButton.setRolloverEnabled(true);
			showAssociatedOnlyGenesToggleButton.setHideActionText(true);
			
		
	
			showAssociatedOnlyGenesToggleButton.setToolTipText("Show genes that are from the initial clusters/added/enriched");
			showAssociatedOnlyGenesToggleButton.addActionListener(this);

		}
		return showAssociatedOnlyGenesToggleButton;
	}

	private JToggleButton getShowAllSharedNodesToggleButton() {
		// Starts enabled and unselected; a click deselects the other two gene views and forces all
		// associated genes on.
		if (showAllSharedNodesToggleButton == null) {
			showAllSharedNodesToggleButton = new JToggleButton(CluePediaProperties.SHOW_SHARED_GENES_ICON);

			
			showAllSharedNodesToggleButton.setBorderPainted(false);
			showAllSharedNodesToggleButton.setRolloverEnabled(true);
			showAllSharedNodesToggleButton.setHideActionText(true);
			showAllSharedNodesToggleButton.addActionListener(this);
		

			showAllSharedNodesToggleButton.setToolTipText("Show genes shared between pathways/terms");
			

			showAllSharedNodesToggleButton.setEnabled(true);
			showAllSharedNodesToggleButton.setForeground(Color.red);
		
			showAllSharedNodesToggleButton.setSelected(false);
			
		}
		return showAllSharedNodesToggleButton;
	}

	private JToggleButton getShowPercentageOnTermToggleButton() {
		if (showPercentageOnTermToggleButton == null) {
			showPercentageOnTermToggleButton = new JToggleButton(CluePediaProperties.SHOW_PERCENTAGE_ICON);

			
			showPercentageOnTermToggleButton.setBorderPainted(false);
			showPercentageOnTermToggleButton.setRolloverEnabled(true);
			showPercentageOnTermToggleButton.setHideActionText(true);
			showPercentageOnTermToggleButton.addActionListener(this);
		

			showPercentageOnTermToggleButton.setToolTipText("Show the % of visible genes of a pathway/term");
		

			showPercentageOnTermToggleButton.setEnabled(true);
			showPercentageOnTermToggleButton.setForeground(Color.red);
		
			showPercentageOnTermToggleButton.setSelected(false);
			
		}
		return showPercentageOnTermToggleButton;
	}

	private JToggleButton getShowAllAssociatedGenesFromTermToggleButton() {
		// Disabled until associated-only genes are shown and at least one edge file is checked;
		// setCheckBoxes and updateCluePedia compute that.
		if (showAllAssociatedGenesFromTermToggleButton == null) {
			showAllAssociatedGenesFromTermToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_GENES_FORM_TERMS_ICON);

			
			showAllAssociatedGenesFromTermToggleButton.setBorderPainted(false);
			showAllAssociatedGenesFromTermToggleButton.setRolloverEnabled(true);
			showAllAssociatedGenesFromTermToggleButton.setHideActionText(true);
			showAllAssociatedGenesFromTermToggleButton.addActionListener(this);
		

			showAllAssociatedGenesFromTermToggleButton.setToolTipText("Show all genes that have an interaction with genes from initial clusters/added/enriched");
			

			showAllAssociatedGenesFromTermToggleButton.setEnabled(false);
			
		
			showAllAssociatedGenesFromTermToggleButton.setSelected(false);
			
		}
		return showAllAssociatedGenesFromTermToggleButton;
	}

	private JToggleButton getShowOnlyLinksToSelectedGenesToggleButton() {
		// Starts selected but disabled, so the network gets true for this flag even before the
		// user can change it.
		if (showOnlyLinksToSelectedGenesToggleButton == null) {
			showOnlyLinksToSelectedGenesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ONLY_LINKS_TO_SELECTED_GENES_ICON);

			
			showOnlyLinksToSelectedGenesToggleButton.setBorderPainted(false);
			showOnlyLinksToSelectedGenesToggleButton.setRolloverEnabled(true);
			showOnlyLinksToSelectedGenesToggleButton.setHideActionText(true);
			showOnlyLinksToSelectedGenesToggleButton.addActionListener(this);
		

			showOnlyLinksToSelectedGenesToggleButton.setToolTipText("Hide all interactions between genes that are not from initial clusters/added/enriched");
			

			showOnlyLinksToSelectedGenesToggleButton.setEnabled(false);
			
		
			showOnlyLinksToSelectedGenesToggleButton.setSelected(true);
			
		}
		return showOnlyLinksToSelectedGenesToggleButton;
	}

	private JToggleButton getShowAllLinkedEdgesToggleButton() {
		// Disabled until all associated genes are shown; the shared-genes toggle enables it
		// directly.
		if (showAllLinkedEdgesToggleButton == null) {
			showAllLinkedEdgesToggleButton = new JToggleButton(CluePediaProperties.SHOW_ALL_LINKS_BETWEEN_VISIBLE_GENES_ICON);

			
			showAllLinkedEdgesToggleButton.setBorderPainted(false);
			showAllLinkedEdgesToggleButton.setRolloverEnabled(true);
			showAllLinkedEdgesToggleButton.setHideActionText(true);
			showAllLinkedEdgesToggleButton.addActionListener(this);
		

			showAllLinkedEdgesToggleButton.setToolTipText("Show all links between visible genes from the pathways/terms");
			

			showAllLinkedEdgesToggleButton.setEnabled(false);
		
			
			
			showAllLinkedEdgesToggleButton.setSelected(false);
			
		}
		return showAllLinkedEdgesToggleButton;
	}

	private JToggleButton getShowGeneExpressionToggleButton() {
		// Ends disabled whatever the analysis mode; updateExpressionImageVisualization enables and
		// selects it once images exist, and closing the dataset disables it again.
		if (showGeneExpressionToggleButton == null) {
			showGeneExpressionToggleButton = new JToggleButton(CluePediaProperties.SHOW_GENE_EXPRESSION_ICON);

			
	
			showGeneExpressionToggleButton.setBorderPainted(false);
			showGeneExpressionToggleButton.setRolloverEnabled(true);
			showGeneExpressionToggleButton.setHideActionText(true);
			showGeneExpressionToggleButton.setEnabled(isGeneCenteredAnalysisMode);
			
			
			showGeneExpressionToggleButton.addActionListener(this);

			showGeneExpressionToggleButton.setToolTipText("Show experimental data that mapped to the gene node");
			
			showGeneExpressionToggleButton.setEnabled(false);

		}
		return showGeneExpressionToggleButton;
	}

	private JToggleButton getUseCerebralLayoutToggleButton(){
		// Enabled at creation only in gene-centered mode; enableExpressionDatasetOptions later
		// sets it together with the dataset buttons.
		if (useCerebralLayoutToggleButton == null) {
			useCerebralLayoutToggleButton = new JToggleButton(CluePediaProperties.SHOW_CEREBRAL_LAYOUT_ICON);

			
			useCerebralLayoutToggleButton.setBorderPainted(false);
			useCerebralLayoutToggleButton.setRolloverEnabled(true);
			useCerebralLayoutToggleButton.setHideActionText(true);
		
			useCerebralLayoutToggleButton.setEnabled(isGeneCenteredAnalysisMode);
		
		
		
			useCerebralLayoutToggleButton.setToolTipText("Apply the Cerebral Layout");
			useCerebralLayoutToggleButton.setVisible(true);
			
		
			useCerebralLayoutToggleButton.addActionListener(this);

		}
		return useCerebralLayoutToggleButton;	
		
	}

	public ClueGOJButton getOpenExpressionDataSetButton(){
		// Public so code elsewhere can reach it; openExpressionDataSetDialog clicks it to run the
		// same branch as a user click.
		if (openExpressionDataSetButton == null) {
			openExpressionDataSetButton = new ClueGOJButton(CluePediaProperties.OPEN_FILE_ICON);

			
			openExpressionDataSetButton.setBorderPainted(false);
			openExpressionDataSetButton.setRolloverEnabled(true);
			openExpressionDataSetButton.setHideActionText(true);
			openExpressionDataSetButton.setEnabled(isGeneCenteredAnalysisMode);

			openExpressionDataSetButton.setToolTipText("Open experimental data");
			openExpressionDataSetButton.addActionListener(this);

		}
		return openExpressionDataSetButton;	
		
	}

	private ClueGOJButton getCloseExpressionDataSetButton() {
		// Disabled until the open button has created the expression dialog, and disabled again
		// after it is closed.
		if (closeExpressionDataSetButton == null) {
			closeExpressionDataSetButton = new ClueGOJButton(CluePediaProperties.CLOSE_FILE_ICON);

			closeExpressionDataSetButton.setBorderPainted(false);
			closeExpressionDataSetButton.setRolloverEnabled(true);
			closeExpressionDataSetButton.setHideActionText(true);
			closeExpressionDataSetButton.setEnabled(false);
			
			
			closeExpressionDataSetButton.setToolTipText("Close expression data set");
			closeExpressionDataSetButton.addActionListener(this);

		}
		return closeExpressionDataSetButton;	
		
	}

	private ClueGOJButton getExtractSelectedGenesFromDatasetFileButton(){
		if (extractSelectedGenesFromDatasetFileButton == null) {
			extractSelectedGenesFromDatasetFileButton = new ClueGOJButton(CluePediaProperties.DOWNLOAD_FILE_ICON);

			
			extractSelectedGenesFromDatasetFileButton.setBorderPainted(false);
			extractSelectedGenesFromDatasetFileButton.setRolloverEnabled(true);
			extractSelectedGenesFromDatasetFileButton.setHideActionText(true);
			extractSelectedGenesFromDatasetFileButton.setEnabled(isGeneCenteredAnalysisMode);

			extractSelectedGenesFromDatasetFileButton.setToolTipText("Extract selected genes from dataset");
			extractSelectedGenesFromDatasetFileButton.addActionListener(this);

		}
		return extractSelectedGenesFromDatasetFileButton;	
		
		
	}

	private ClueGOJButton getExtractPubmedInfoButton(){
		if (extractPubmedInfoButton == null) {
			
			extractPubmedInfoButton = new ClueGOJButton(CluePediaProperties.PUBMED_ICON);

			
			extractPubmedInfoButton.setBorderPainted(false);
			extractPubmedInfoButton.setRolloverEnabled(true);
			extractPubmedInfoButton.setHideActionText(true);
			extractPubmedInfoButton.setEnabled(isGeneCenteredAnalysisMode);

			extractPubmedInfoButton.setToolTipText("Extract pubmed info for selected genes");
			extractPubmedInfoButton.addActionListener(this);

		}
		return extractPubmedInfoButton;	
		
		
	}

	private ClueGOJButton getSaveAllSelectedGenesButton(){
		if (saveAllSelectedGenesButton == null) {
			saveAllSelectedGenesButton = new ClueGOJButton(CluePediaProperties.SAVE_FILE_ICON);

			
			saveAllSelectedGenesButton.setBorderPainted(false);
			saveAllSelectedGenesButton.setRolloverEnabled(true);
			saveAllSelectedGenesButton.setHideActionText(true);
			saveAllSelectedGenesButton.setEnabled(isGeneCenteredAnalysisMode);

			saveAllSelectedGenesButton.setToolTipText("Save all selected Genes");
			saveAllSelectedGenesButton.addActionListener(this);

		}
		return saveAllSelectedGenesButton;	
		
		
	}

	private ClueGOJButton getDoEdgeBundlingButton() {
    	if (doEdgeBundlingButton == null) {
    		doEdgeBundlingButton = new ClueGOJButton(CluePediaProperties.SHOW_BUNDLE_EDGES_ICON);
    		doEdgeBundlingButton.setBorderPainted(false);
    		doEdgeBundlingButton.setRolloverEnabled(true);
    		doEdgeBundlingButton.setHideActionText(true);
    		doEdgeBundlingButton.setToolTipText("Bundle Edges");
    		doEdgeBundlingButton.addActionListener(this);
    	}
		return doEdgeBundlingButton;
	}

	private ClueGOJButton getUpdateButton() {
    	// Building it also builds the service combo box, whose model selects its first service, so
    	// getSelectedItem is not null here and the button's enabled state follows that service's
    	// availability.
    	if (updateButton == null) {
    		updateButton = new ClueGOJButton("Update");
    		updateButton.setToolTipText("Update interaction files");
    		updateButton.addActionListener(this);
    		updateButton.setFont(ClueGOProperties.DIALOG_FONT);
    		updateButton.setEnabled(((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem()).isAvailable());
    	}
		return updateButton;
	}

	private JToggleButton getShowEvidenceCodeToggleButton() {
    	if (showEvidenceCodeToggleButton == null) {
    		showEvidenceCodeToggleButton = new JToggleButton();
    		showEvidenceCodeToggleButton.setIcon(CluePediaProperties.SHOW_EVIDENCE_ICON);
    		showEvidenceCodeToggleButton.setBorderPainted(false);
    		showEvidenceCodeToggleButton.setRolloverEnabled(true);
    		showEvidenceCodeToggleButton.setHideActionText(true);
    		showEvidenceCodeToggleButton.addActionListener(this);
    		showEvidenceCodeToggleButton.setToolTipText("Show Edge Evidences");
    		
    	}
		return showEvidenceCodeToggleButton;
	}

	private JToggleButton getUnionSelectionToggleButton() {
		// Created selected and tells the network "UNION" at creation, so network and toolbar agree
		// before any click; the network must therefore exist when this toolbar is first built.
		if (unionSelectionToggleButton == null) {
    		unionSelectionToggleButton = new JToggleButton();
    		unionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_UNION_SELECTION_ICON);
    		unionSelectionToggleButton.setBorderPainted(false);
    		unionSelectionToggleButton.setRolloverEnabled(true);
    		unionSelectionToggleButton.setHideActionText(true);
    		unionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		unionSelectionToggleButton.setToolTipText("Show all edges");
    		unionSelectionToggleButton.addActionListener(this);
    		unionSelectionToggleButton.setSelected(true);
    		unionSelectionRadioButtonGroup.add(unionSelectionToggleButton);
    		clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION");
    	}
		return unionSelectionToggleButton;
	}

	private JToggleButton getIntersectionMinusUnionSelectionToggleButton() {
    	if (intersectionMinusUnionSelectionToggleButton == null) {
    		intersectionMinusUnionSelectionToggleButton = new JToggleButton();
    		intersectionMinusUnionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_EXCLUSION_SELECTION_ICON);
    		intersectionMinusUnionSelectionToggleButton.setBorderPainted(false);
    		intersectionMinusUnionSelectionToggleButton.setRolloverEnabled(true);
    		intersectionMinusUnionSelectionToggleButton.setHideActionText(true);
    		intersectionMinusUnionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		intersectionMinusUnionSelectionToggleButton.setToolTipText("Show only specific unique edges from selection");
    		intersectionMinusUnionSelectionToggleButton.addActionListener(this);
    		unionSelectionRadioButtonGroup.add(intersectionMinusUnionSelectionToggleButton);
    	}
		return intersectionMinusUnionSelectionToggleButton;
	}

	private JToggleButton getIntersectionSelectionToggleButton() {
    	if (intersectionSelectionToggleButton == null) {
    		intersectionSelectionToggleButton = new JToggleButton();
    		intersectionSelectionToggleButton.setIcon(CluePediaProperties.SHOW_INTERSECTION_SELECTION_ICON);
    		intersectionSelectionToggleButton.setBorderPainted(false);
    		intersectionSelectionToggleButton.setRolloverEnabled(true);
    		intersectionSelectionToggleButton.setHideActionText(true);
    		intersectionSelectionToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		intersectionSelectionToggleButton.setToolTipText("Show only common edges from selection");
    		intersectionSelectionToggleButton.addActionListener(this);
    		unionSelectionRadioButtonGroup.add(intersectionSelectionToggleButton);
    	}
		return intersectionSelectionToggleButton;
	}

	private JToggleButton getMergeEdgeScoresToggleButton() {
    	if (mergeEdgeScoresToggleButton == null) {
    		mergeEdgeScoresToggleButton = new JToggleButton();
    		mergeEdgeScoresToggleButton.setIcon(CluePediaProperties.MERGE_INTERACTIONS_ICON);
    		mergeEdgeScoresToggleButton.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
    		mergeEdgeScoresToggleButton.addActionListener(this);
    		mergeEdgeScoresToggleButton.setToolTipText("Merge Edge Scores");
    	}
		return mergeEdgeScoresToggleButton;
	}

	private ClueGOJLabel getUpdateServiceLabel() {
    	if (updateServiceLabel == null) {
    		updateServiceLabel = new ClueGOJLabel("Update Service:");
    		updateServiceLabel.setFont(ClueGOProperties.DIALOG_FONT);
    	}
		return updateServiceLabel;
	}

	private JComboBox<PSICQUICServiceVO> getPsicquicComboBox() {
    	// Starts empty and disabled; the PSICQUIC checkbox enables it and
    	// UpdatePsicquicComboBoxModelTask replaces its model. The tooltip names the
    	// psicquic-service.props file in the release folder, where custom connections are defined.
    	if (psicquicComboBox == null) {
    		psicquicComboBox = new JComboBox<PSICQUICServiceVO>();
    		psicquicComboBox.addActionListener(this);
    		psicquicComboBox.setRenderer(new PsicquicComboBoxRenderer());
    		psicquicComboBox.setToolTipText("You can define your custom PSICQUIC connections in the ClueGOConfiguration"+File.separator+ClueGOProperties.getInstance().getRelease()+File.separator+"psicquic-service.props");
    		psicquicComboBox.setEnabled(false);
    	}
		return psicquicComboBox;
	}

	private ClueGOJCheckBox getPsicquicServiceCheckBox() {
    	if (psicquicServiceCheckBox == null) {
    		psicquicServiceCheckBox = new ClueGOJCheckBox("PSICQUIC Service:");
    		psicquicServiceCheckBox.setFont(ClueGOProperties.DIALOG_FONT);
    		psicquicServiceCheckBox.setOpaque(true);
    		psicquicServiceCheckBox.setToolTipText("Enable PSICQUIC Service");
    		psicquicServiceCheckBox.addActionListener(this);
    		psicquicServiceCheckBox.setBackground(Color.WHITE);
    	}
		return psicquicServiceCheckBox;
	}

	private ClueGOJButton getPsicquicServiceUpdateButton() {
    	// Its text is its state: enableDownloadButtons switches it to "Cancel" while a PSICQUIC
    	// job runs and back to "Get" afterwards, and actionPerformed branches on that text.
    	if (psicquicServiceUpdateButton == null) {
    		psicquicServiceUpdateButton = new ClueGOJButton("Get");
    		psicquicServiceUpdateButton.setToolTipText("Update PSICQUIC interaction files");
    		psicquicServiceUpdateButton.addActionListener(this);
    		psicquicServiceUpdateButton.setEnabled(false);
    		psicquicServiceUpdateButton.setFont(ClueGOProperties.DIALOG_FONT);
    	}
		return psicquicServiceUpdateButton;
	}

	private JSplitPane getTablesSplitPane(TaskMonitor taskMonitor) throws Exception {
    	if (tablesSplitPane == null) {
    		
    		// Divider positions are derived from two thirds of the main frame width
    		int frameSize = cySwingApplication.getJFrame().getWidth() * 2 / 3;
    		// Example: a 1500 pixel wide frame gives frameSize 1000 (integer division), a left
    		// divider at 350 and a middle divider at 280. The width is read when the split pane is
    		// first built, so resizing the frame later doesn't move them.
    		int leftPaneWidth = (int) (frameSize * 0.35);
    		int middlePaneWidth = (int) (frameSize * 0.28);
    		int gap = 3;

    		ClueGOJPanel leftComponent = new ClueGOJPanel();
    		GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
    		leftComponent.setLayout(leftComponentLayout);
    		// Left part: the edge file header strip over the edge file table, each padded by 3
    		// pixels on both sides and free to grow up to Short.MAX_VALUE.
    		leftComponentLayout
    				.setHorizontalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGap(gap)
    										.addComponent(getEdgeFilePanel(taskMonitor), 150, 320, Short.MAX_VALUE).addGap(gap))
    						.addGroup(
    								leftComponentLayout.createSequentialGroup().addGap(gap)
    										.addComponent(getAdditionalEdgesScrollableSelectionTable(), 100, 300, Short.MAX_VALUE)
    										.addGap(gap)));
    		leftComponentLayout
    				.setVerticalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getEdgeFilePanel(taskMonitor), GroupLayout.PREFERRED_SIZE,
    																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    										.addPreferredGap(ComponentPlacement.RELATED)
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getAdditionalEdgesScrollableSelectionTable(),
    																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    										.addGap(4)));
    		tablesSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    		tablesSplitPane.setDividerSize(2);
    		tablesSplitPane.setLeftComponent(leftComponent);
    		// The middle width is passed down because the right split pane places its own divider
    		// in pixels from its left edge.
    		tablesSplitPane.setRightComponent(getRightSplitPane(middlePaneWidth));

    		// Set after both children are in place; a pixel location, not a proportion.
    		tablesSplitPane.setDividerLocation(leftPaneWidth);
    	}
		return tablesSplitPane;
	}

	private JSplitPane getRightSplitPane(int middlePaneWidth) throws Exception {
		// middlePaneWidth is used only on the first call; later calls return the pane built then.
		if (rightSplitPane == null) {
    		
    		int gap = 3;

    		ClueGOJPanel leftComponent = new ClueGOJPanel();
    		GroupLayout leftComponentLayout = new GroupLayout(leftComponent);
    		leftComponent.setLayout(leftComponentLayout);
    		// Left half: the undirected toolbar over the score table; the right half below is the
    		// directed toolbar over the action table.
    		leftComponentLayout
    				.setHorizontalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGap(gap)
    										.addComponent(getEdgePosNegRelationPanel(), 100, 300, Short.MAX_VALUE).addGap(gap))
    						.addGroup(
    								leftComponentLayout.createSequentialGroup().addGap(gap)
    										.addComponent(getAdditionalEdgeScoreScrollableSelectionList(), 100, 300, Short.MAX_VALUE)
    										.addGap(gap)));
    		leftComponentLayout
    				.setVerticalGroup(leftComponentLayout
    						.createParallelGroup(Alignment.LEADING)
    						.addGroup(
    								leftComponentLayout.createSequentialGroup()
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getEdgePosNegRelationPanel(), GroupLayout.PREFERRED_SIZE,
    																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    										.addPreferredGap(ComponentPlacement.RELATED)
    										.addGroup(
    												leftComponentLayout
    														.createParallelGroup(Alignment.BASELINE)
    														.addComponent(getAdditionalEdgeScoreScrollableSelectionList(),
    																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    										.addGap(gap)));
    		
    		ClueGOJPanel rightComponent = new ClueGOJPanel();
    		GroupLayout rightComponentLayout = new GroupLayout(rightComponent);
    		rightComponent.setLayout(rightComponentLayout);
    		rightComponentLayout.setHorizontalGroup(rightComponentLayout.createParallelGroup(Alignment.LEADING)
    				.addGroup(rightComponentLayout.createSequentialGroup().addGap(gap)
    						.addComponent(getEdgeActivationPanel(), 100, 300, Short.MAX_VALUE).addGap(gap))
    				.addGroup(rightComponentLayout.createSequentialGroup().addGap(gap)
    						.addComponent(getAdditionalEdgeActionScrollableSelectionList(), 100, 300, Short.MAX_VALUE)
    						.addGap(gap)));
    		rightComponentLayout.setVerticalGroup(rightComponentLayout.createParallelGroup(Alignment.LEADING)
    				.addGroup(rightComponentLayout.createSequentialGroup().addGroup(rightComponentLayout
    						.createParallelGroup(Alignment.BASELINE).addComponent(getEdgeActivationPanel(),
    								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    						.addPreferredGap(ComponentPlacement.RELATED)
    						.addGroup(rightComponentLayout.createParallelGroup(Alignment.BASELINE).addComponent(
    								getAdditionalEdgeActionScrollableSelectionList(), GroupLayout.PREFERRED_SIZE,
    								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    						.addGap(gap)));
    		
    		rightSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    		rightSplitPane.setDividerSize(2);
    		rightSplitPane.setLeftComponent(leftComponent);
    		rightSplitPane.setRightComponent(rightComponent);

    		rightSplitPane.setDividerLocation(middlePaneWidth);
    	}
		return rightSplitPane;
	}

	private ClueGOJPanel getAssociatedGeneSettingsScrollPane(TaskMonitor taskMonitor) throws Exception {
		// Despite its name it returns a panel: the three-table split pane with a 100 pixel fixed
		// column of action buttons to its right.
		if (clueGOSettingsPanel == null) {
			clueGOSettingsPanel = new ClueGOJPanel();
			
			clueGOSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, " Gene/Interaction Enrichment Options", 0,
					0, ClueGOProperties.DIALOG_FONT, Color.darkGray));
		
			
			GroupLayout clueGOSettingsPanelLayout = new GroupLayout(clueGOSettingsPanel);
			clueGOSettingsPanel.setLayout(clueGOSettingsPanelLayout);
			clueGOSettingsPanelLayout.setHorizontalGroup(clueGOSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(clueGOSettingsPanelLayout.createSequentialGroup()
							.addComponent(getTablesSplitPane(taskMonitor), 100, 300, Short.MAX_VALUE)
					.addComponent(getButtonPanel(), 100, 100, 100)));

			clueGOSettingsPanelLayout.setVerticalGroup(clueGOSettingsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
					clueGOSettingsPanelLayout.createSequentialGroup().addGroup(clueGOSettingsPanelLayout
							.createParallelGroup(Alignment.BASELINE).addComponent(getTablesSplitPane(taskMonitor), GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		}
		return clueGOSettingsPanel;
	}

	private ClueGOJPanel getCluePedialUpdateProgressPanel() {
		// Bordered panel around the shared progress bar; the bar's height is set to the add-genes
		// button's preferred height so it lines up with the buttons.
		if (cluePediaUpdateProgressPanel == null) {
			cluePediaUpdateProgressPanel = new ClueGOJPanel();
			updateProgressBorder = BorderFactory.createTitledBorder(null, "CluePedia Update", 0, 0, ClueGOProperties.DIALOG_FONT, Color.darkGray);
			cluePediaUpdateProgressPanel.setBorder(updateProgressBorder);
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout(cluePediaUpdateProgressPanel);
			cluePediaUpdateProgressPanel.setLayout(clueGOUpdatePanelLayout);
			clueGOUpdatePanelLayout.setHorizontalGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getClueGOEnrichmentFileProgressBar(), 0,240, Short.MAX_VALUE)
					.addContainerGap()));
			clueGOUpdatePanelLayout.setVerticalGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(clueGOUpdatePanelLayout.createSequentialGroup()
					.addGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(getClueGOEnrichmentFileProgressBar(), GroupLayout.PREFERRED_SIZE, getAddGenesButton().getPreferredSize().height, GroupLayout.PREFERRED_SIZE))));
		}
		// Outside the creation branch, so every call hides the panel; calls that show it chain
		// setVisible(true) on the returned panel.
		cluePediaUpdateProgressPanel.setVisible(false);
		return cluePediaUpdateProgressPanel;
	}

	private ClueGOJPanel getButtonPanel() throws Exception {
		// Stacks Enrich, Add, Remove and Update in that vertical order; the horizontal group is
		// parallel, so its different order has no visual effect.
		if (buttonPanel == null) {
			buttonPanel = new ClueGOJPanel();
			GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
			buttonPanel.setLayout(buttonPanelLayout);
			buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getEnrichNetworkButton(), 0, 40, Short.MAX_VALUE)
							.addContainerGap())
							.addGroup(buttonPanelLayout.createSequentialGroup()
									.addContainerGap()
									.addComponent(getAddGenesButton(), 0, 40, Short.MAX_VALUE)	
									.addContainerGap())
									.addGroup(buttonPanelLayout.createSequentialGroup()
											.addContainerGap()
											.addComponent(getLoadAdditionalEdgesButton(), 0, 40, Short.MAX_VALUE)
											.addContainerGap())
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getRemoveGenesButton(), 0, 40, Short.MAX_VALUE)
							.addContainerGap()));
			
			buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(buttonPanelLayout.createSequentialGroup()
							.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
									.addComponent(getEnrichNetworkButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
											.addComponent(getAddGenesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
													.addComponent(getRemoveGenesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(getLoadAdditionalEdgesButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap()));
		}
		return buttonPanel;
	}

	private ClueGOJRadioButton getShowUpdateOptionsButton() {
		if (showUpdateOptionsButton == null) {
			showUpdateOptionsButton = new ClueGOJRadioButton("Edge Link Files", ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
			showUpdateOptionsButton.setFont(ClueGOProperties.DIALOG_FONT);
			showUpdateOptionsButton.addActionListener(this);
		}
		return showUpdateOptionsButton;
	}

	private ClueGOJRadioButton createCustomFileRadioButton() {
		// A lazy getter despite the name; it starts selected, so the download button creates a
		// custom file unless import is chosen.
		if (createCustomFileRadioButton == null) {
			createCustomFileRadioButton = new ClueGOJRadioButton("Create Custom file");
			createCustomFileRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			buttonGroup.add(createCustomFileRadioButton);
			createCustomFileRadioButton.setSelected(true);
			createCustomFileRadioButton.addActionListener(this);
		}
		return createCustomFileRadioButton;
	}

	/**
	 * Renders the check box cells of the edge selection tables.
	 */
	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		/**
		 * The cell holds the ClueGOJCheckBox itself, so this restyles and returns that same
		 * component; clicks never reach it through an editor, the mouse handler toggles it
		 * instead. A null cell returns null.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object checkBox, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (checkBox != null) {
				ClueGOJCheckBox thisBox = (ClueGOJCheckBox) checkBox;
				thisBox.setMaximumSize(new Dimension(10, 10));

				thisBox.setOpaque(true);
				if (isSelected) {
					thisBox.setForeground(Color.WHITE);
					thisBox.setBackground(new Color(57, 105, 138));
				} else {
					thisBox.setForeground(Color.BLACK);
					thisBox.setBackground(Color.WHITE);
				}
				thisBox.setFont(ClueGOProperties.DIALOG_FONT);
			}
			return (ClueGOJCheckBox) checkBox;

		}

		public ClueGOCheckBoxRenderer() {

		}
	}

	private ClueGOJRadioButton addCustomFileRadioButton() {
		if (addCustomFileRadioButton == null) {
			addCustomFileRadioButton = new ClueGOJRadioButton("Import Custom file");
			addCustomFileRadioButton.setFont(ClueGOProperties.DIALOG_FONT);
			buttonGroup.add(addCustomFileRadioButton);
			addCustomFileRadioButton.addActionListener(this);
		}
		return addCustomFileRadioButton;
	}

	private ClueGOJPanel getEdgeActivationPanel() throws Exception {
		// The directed toolbar is fixed at 30 pixels high and stretched to the full width.
		if (edgeActivationPanel == null) {
			edgeActivationPanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgeActivationPanel);
			edgeActivationPanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout
					.setHorizontalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
							edgeActivationPanelLayout.createSequentialGroup()
									.addComponent(getCluepediaDirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addComponent(
							getCluepediaDirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)));
		}
		return edgeActivationPanel;
	}

	private ClueGOJPanel getEdgePosNegRelationPanel() throws Exception {
		if (edgePosNegRelationPanel == null) {
			edgePosNegRelationPanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgePosNegRelationPanel);
			edgePosNegRelationPanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout
					.setHorizontalGroup(
							edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
									.addComponent(getCluepediaUndirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addComponent(
							getCluepediaUndirectedEdgesToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)));
		}
		return edgePosNegRelationPanel;
	}

	private ClueGOJPanel getCluePediaUpdatePanel(TaskMonitor taskMonitor) {
		// Hidden update panel with three rows: custom file mode and Start; update service and
		// Update; PSICQUIC checkbox, service, refresh and Get; then the progress panel under them.
		if (cluePediaUpdatePanel == null) {
			cluePediaUpdatePanel = new ClueGOJPanel();
			cluePediaUpdatePanel.setBorder(BorderFactory.createTitledBorder(null,
					"Update CluePedia Files / Create Custom CluePedia Files",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					ClueGOProperties.DIALOG_FONT, Color.darkGray));
			GroupLayout clueGOUpdatePanelLayout = new GroupLayout((JComponent) cluePediaUpdatePanel);
			cluePediaUpdatePanel.setLayout(clueGOUpdatePanelLayout);
			// One row height for every control so the three rows line up; the PSICQUIC refresh
			// button is also 23 pixels wide.
			int height=23;
			clueGOUpdatePanelLayout
					.setHorizontalGroup(
							clueGOUpdatePanelLayout
									.createParallelGroup(Alignment.LEADING)
									.addGroup(
											clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
													.addComponent(createCustomFileRadioButton(),
															70, 70, Short.MAX_VALUE)
													.addComponent(addCustomFileRadioButton(),
															70, 70, Short.MAX_VALUE)
													.addComponent(getDownloadButton(), 80, 80,
															80)
													.addContainerGap())
									
									.addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
											.addComponent(getUpdateServiceLabel(), 120, 120, 120)
											.addComponent(getUpdateServiceComboBox(), 100, 100, Short.MAX_VALUE)
											.addComponent(getUpdateButton(), 80, 80, 80).addContainerGap())
									
									
									.addGroup(clueGOUpdatePanelLayout.createSequentialGroup().addContainerGap()
											.addComponent(getPsicquicServiceCheckBox(), 120, 120, 120)
											.addComponent(getPsicquicComboBox(), 100, 100, Short.MAX_VALUE)
											.addComponent(getPsicquicRefreshLabel(), height, height, height)
											.addComponent(getPsicquicServiceUpdateButton(), 80, 80, 80).addContainerGap())
									.addComponent(getCluePedialUpdateProgressPanel(), 0, 240, Short.MAX_VALUE));
			clueGOUpdatePanelLayout
					.setVerticalGroup(clueGOUpdatePanelLayout
							.createParallelGroup(Alignment.CENTER)
							.addGroup(
									clueGOUpdatePanelLayout
											.createSequentialGroup()
											.addGroup(clueGOUpdatePanelLayout
													.createParallelGroup(Alignment.CENTER)
													.addComponent(createCustomFileRadioButton(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(addCustomFileRadioButton(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getDownloadButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addGroup(clueGOUpdatePanelLayout
													.createParallelGroup(Alignment.CENTER)
													.addComponent(getUpdateServiceLabel(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getUpdateServiceComboBox(),GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getUpdateButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addGroup(clueGOUpdatePanelLayout.createParallelGroup(Alignment.CENTER)
													.addComponent(getPsicquicServiceCheckBox(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicComboBox(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicRefreshLabel(), GroupLayout.PREFERRED_SIZE, height, height)
													.addComponent(getPsicquicServiceUpdateButton(), GroupLayout.PREFERRED_SIZE, height, height))
											.addComponent(getCluePedialUpdateProgressPanel(), GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		}

		// Like the progress panel getter, every call hides it, so the show-options branch sets it
		// visible after calling.
		cluePediaUpdatePanel.setVisible(false);

		return cluePediaUpdatePanel;
	}

	private ClueGOJPanel getEdgeFilePanel(TaskMonitor taskMonitor) throws Exception {
		if (edgeFilePanel == null) {
			edgeFilePanel = new ClueGOJPanel();
			GroupLayout edgeActivationPanelLayout = new GroupLayout((JComponent) edgeFilePanel);
			edgeFilePanel.setLayout(edgeActivationPanelLayout);
			edgeActivationPanelLayout.setHorizontalGroup(edgeActivationPanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addComponent(getCluepediaEdgeFileSelectionToolBar(), GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getCluePediaUpdatePanel(taskMonitor), 0, 100, Short.MAX_VALUE));
			edgeActivationPanelLayout.setVerticalGroup(edgeActivationPanelLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(edgeActivationPanelLayout.createSequentialGroup().addGap(1)
							.addComponent(getCluepediaEdgeFileSelectionToolBar(), GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addComponent(getCluePediaUpdatePanel(taskMonitor), GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		}
		return edgeFilePanel;

	}

	private ClueGOJButton getDownloadAvailableLabel() {
		// The field is assigned before checkFilesToDownload starts its thread, so the thread's
		// call back into this getter gets the same button instead of building another and starting
		// a second check.
		if(downloadAvailableLabel==null){
			downloadAvailableLabel = new ClueGOJButton(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON);
			downloadAvailableLabel.setBorderPainted(false);
			downloadAvailableLabel.setRolloverEnabled(true);
			downloadAvailableLabel.setHideActionText(true);
			downloadAvailableLabel.setPreferredSize(new Dimension(25,25));
			downloadAvailableLabel.addActionListener(this);
			checkFilesToDownload();
		}
		return downloadAvailableLabel;
	}

	private ClueGOJButton getRefreshLabel() {
		// The refresh timer spins this button's icon while refreshTables or download runs; both
		// put REFRESH_ICON back when done.
		if(refreshLabel==null){
			refreshLabel = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			refreshLabel.setToolTipText("Refresh Edge Files");
			refreshLabel.setBorderPainted(false);
			refreshLabel.setRolloverEnabled(true);
			refreshLabel.setHideActionText(true);
			refreshLabel.setOpaque(true);
			refreshLabel.addActionListener(this);
			refreshLabel.setBackground(Color.WHITE);
		}
		return refreshLabel;
	}

	private ClueGOJButton getPsicquicRefreshLabel() {
		if(psicquicRefreshLabel==null){
			psicquicRefreshLabel = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			psicquicRefreshLabel.setToolTipText("Refresh PSICQUIC service with selected genes");
			psicquicRefreshLabel.setOpaque(true);
			psicquicRefreshLabel.addActionListener(this);
			psicquicRefreshLabel.setEnabled(false);
			psicquicRefreshLabel.setBackground(Color.WHITE);
		}
		return psicquicRefreshLabel;
	}

	private JScrollPane getAdditionalEdgesScrollableSelectionTable() throws Exception {
		if (additionalEdgesScrollableSelectionList == null) {
			additionalEdgesScrollableSelectionList = new JScrollPane(getAdditionalEdgesSelectionTable());
			additionalEdgesScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgesScrollableSelectionList;

	}

	private ClueGOJTable getAdditionalEdgesSelectionTable() throws Exception {
		// Cells are not editable; every click is handled by SelectionTableMouseHandler, which
		// reads the table's selected cell.
		if (additionalEdgesSelectionList == null) {

			additionalEdgesSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {
					return false; // Disallow the editing of any cell
				}
			};


			// One row per file known to the location map for the organism, in that key set's
			// iteration order; each row's checkbox starts unchecked.
			Set<String> additionalEdgesFiles = clueGOPanelManager
					.getAdditionalEdgesLocationMapForOrganism(currentOrganism).keySet();

			Vector<String> columnNames = new Vector<String>();
			columnNames.add("CheckBox");
			columnNames.add("StatusLable");
			columnNames.add("EdgeFileBar");

			Vector<Vector<Object>> data = new Vector<Vector<Object>>();
			for (String edgeFileName : additionalEdgesFiles) {

				Vector<Object> row = new Vector<Object>();
				row.add(new ClueGOJCheckBox());
				row.add(null);
				
				row.add(new ClueGOProgressPanel(edgeFileName));
				data.add(row);
			}
	
			DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(data, columnNames);
			additionalEdgesSelectionList.setModel(additionalEdgesSelectionTableModel);

			// Renderers are set after setModel, because with JTable's default column creation a
			// new model rebuilds the columns and drops renderers set earlier.
			additionalEdgesSelectionList.getColumnModel().getColumn(PROGRESS_BAR_COLUMN).setCellRenderer(new ClueGOProgressBarRenderer());
			additionalEdgesSelectionList.getColumnModel().getColumn(1).setCellRenderer(new ClueGOStatusLabelRenderer());
			additionalEdgesSelectionList.getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());

			// The widths act as weights: the name and progress column takes nearly all space, the
			// status icon 25 and the checkbox 50.
			additionalEdgesSelectionList.getColumnModel().getColumn(PROGRESS_BAR_COLUMN).setPreferredWidth(1000);
			additionalEdgesSelectionList.getColumnModel().getColumn(1).setPreferredWidth(25);
			additionalEdgesSelectionList.getColumnModel().getColumn(0).setPreferredWidth(50);
			
			additionalEdgesSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgesSelectionList.getTableHeader().setReorderingAllowed(false);
			additionalEdgesSelectionList.getTableHeader().setVisible(false);
			// Hides the header and sets its height to zero so the rows start at the top of the
			// viewport.
			additionalEdgesSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgesSelectionList.setRowSelectionAllowed(true);
			additionalEdgesSelectionList.setRowHeight(16);
			
			// Seven rows visible before scrolling: 7 × 16 = 112 pixels.
			additionalEdgesSelectionList.setPreferredScrollableViewportSize(new Dimension(
					additionalEdgesSelectionList.getPreferredScrollableViewportSize().width,
					7 * additionalEdgesSelectionList.getRowHeight()));

			// true means a checkbox toggle also rebuilds the score and action tables.
			additionalEdgesSelectionList.addMouseListener(new SelectionTableMouseHandler(additionalEdgesSelectionList, true));

					
		}
		return additionalEdgesSelectionList;

	}

	public void updateAdditionalEdgesTable() throws Exception {
		// Replaces the model, so every row gets a fresh unchecked checkbox and an idle progress
		// panel; check marks and progress from before are lost, and callers check rows again
		// themselves, as setSelectedTableRows and the custom-file workers do.
		getAdditionalEdgesSelectionTable().removeAll();

		Set<String> additionalEdgesFiles = clueGOPanelManager
				.getAdditionalEdgesLocationMapForOrganism(currentOrganism).keySet();

		Vector<String> columnNames = new Vector<String>();
		columnNames.add("CheckBox");
		columnNames.add("StatusLable");
		columnNames.add("EdgeFileBar");

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		for (String edgeFileName : additionalEdgesFiles) {

			Vector<Object> row = new Vector<Object>();
			row.add(new ClueGOJCheckBox());
			row.add(null);
			
			row.add(new ClueGOProgressPanel(edgeFileName));
			data.add(row);
		}
		
		DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(data, columnNames);
		// Uses the field directly; the getter call at the top of the method guarantees the table
		// exists.
		additionalEdgesSelectionList.setModel(additionalEdgesSelectionTableModel);

		additionalEdgesSelectionList.getColumnModel().getColumn(PROGRESS_BAR_COLUMN).setCellRenderer(new ClueGOProgressBarRenderer());
		additionalEdgesSelectionList.getColumnModel().getColumn(1).setCellRenderer(new ClueGOStatusLabelRenderer());
		additionalEdgesSelectionList.getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());

		additionalEdgesSelectionList.getColumnModel().getColumn(PROGRESS_BAR_COLUMN).setPreferredWidth(1000);
		additionalEdgesSelectionList.getColumnModel().getColumn(1).setPreferredWidth(25);
		additionalEdgesSelectionList.getColumnModel().getColumn(0).setPreferredWidth(50);
		
		additionalEdgesSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		additionalEdgesSelectionList.getTableHeader().setReorderingAllowed(false);
		additionalEdgesSelectionList.getTableHeader().setVisible(false);
		additionalEdgesSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
		additionalEdgesSelectionList.setRowSelectionAllowed(true);
		additionalEdgesSelectionList.setRowHeight(16);
		
		additionalEdgesSelectionList.setPreferredScrollableViewportSize(new Dimension(
				additionalEdgesSelectionList.getPreferredScrollableViewportSize().width,
				7 * additionalEdgesSelectionList.getRowHeight()));

		// Any handler left by an earlier call is removed first, so the table keeps only one.
		for (MouseListener mouseListener : additionalEdgesSelectionList.getMouseListeners()) {
			if (mouseListener instanceof SelectionTableMouseHandler) {
				additionalEdgesSelectionList.removeMouseListener(mouseListener);
			}
		}
		additionalEdgesSelectionList.addMouseListener(new SelectionTableMouseHandler(additionalEdgesSelectionList, true));

	}

	private JScrollPane getAdditionalEdgeScoreScrollableSelectionList() throws Exception {
		if (additionalEdgeScoreScrollableSelectionList == null) {
			additionalEdgeScoreScrollableSelectionList = new JScrollPane(getAdditionalEdgeScoreSelectionTable());
			additionalEdgeScoreScrollableSelectionList.setHorizontalScrollBar(null);
			additionalEdgeScoreScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgeScoreScrollableSelectionList;

	}

	private ClueGOJTable getAdditionalEdgeScoreSelectionTable() throws Exception {
		// Editing is refused only in the checkbox column 0 and the color column 3, so the spinner
		// in column 2 can be edited in place through its cell editor.
		if (additionalEdgeScoreSelectionList == null) {

			additionalEdgeScoreSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {

					// columns 0 and 3 are read-only
					if (!(colIndex == 0 || colIndex == 3)) {
						return true;
					} else
						return false;
				};
			};

			// Builds and sets the model first; the selection, header and row height settings below
			// don't depend on which model is set.
			updateAdditionalEdgeScoreTableModel();

			additionalEdgeScoreSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgeScoreSelectionList.getTableHeader().setReorderingAllowed(false);
			additionalEdgeScoreSelectionList.getTableHeader().setVisible(false);
			additionalEdgeScoreSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgeScoreSelectionList.setRowSelectionAllowed(true);

			// Taller rows than the file table so the spinners fit; seven rows make 126 pixels.
			additionalEdgeScoreSelectionList.setRowHeight(18);
			additionalEdgeScoreSelectionList.setPreferredScrollableViewportSize(
					new Dimension(additionalEdgeScoreSelectionList.getPreferredScrollableViewportSize().width,
							7 * additionalEdgeScoreSelectionList.getRowHeight()));

			// false: toggling a row here doesn't rebuild any other table.
			additionalEdgeScoreSelectionList
					.addMouseListener(new SelectionTableMouseHandler(additionalEdgeScoreSelectionList, false));

		}
		return additionalEdgeScoreSelectionList;

	}

	private JScrollPane getAdditionalEdgeActionScrollableSelectionList() throws Exception {
		if (additionalEdgeActionScrollableSelectionList == null) {
			additionalEdgeActionScrollableSelectionList = new JScrollPane(getAdditionalEdgeActionSelectionTable());
			additionalEdgeActionScrollableSelectionList.setHorizontalScrollBar(null);
			additionalEdgeActionScrollableSelectionList.getViewport().setBackground(Color.WHITE);
		}
		return additionalEdgeActionScrollableSelectionList;

	}

	private ClueGOJTable getAdditionalEdgeActionSelectionTable() throws Exception {
		if (additionalEdgeActionSelectionList == null) {

			additionalEdgeActionSelectionList = new ClueGOJTable() {

				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int rowIndex, int colIndex) {

					// columns 0 and 3 are read-only
					if (!(colIndex == 0 || colIndex == 3)) {
						return true;
					} else
						return false;
				};
			};

			updateAdditionalEdgeActionTableModel();
			additionalEdgeActionSelectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			additionalEdgeActionSelectionList.getTableHeader().setReorderingAllowed(false);
			additionalEdgeActionSelectionList.getTableHeader().setVisible(false);
			additionalEdgeActionSelectionList.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			additionalEdgeActionSelectionList.setRowSelectionAllowed(true);

			additionalEdgeActionSelectionList.setRowHeight(18);
			additionalEdgeActionSelectionList.setPreferredScrollableViewportSize(
					new Dimension(additionalEdgeActionSelectionList.getPreferredScrollableViewportSize().width,
							7 * additionalEdgeActionSelectionList.getRowHeight()));

			additionalEdgeActionSelectionList
					.addMouseListener(new SelectionTableMouseHandler(additionalEdgeActionSelectionList, false));
		}
		return additionalEdgeActionSelectionList;

	}

	public String getTabName() {
		return "CluePedia";
	}

	public ImageIcon getTabIcon() {
		return CluePediaProperties.CLUEPEDIA_IMAGE_ICON;
	}

	private ClueGOJButton getLoadAdditionalEdgesButton() {
		// Runs LoadEdgesTask, which loads the checked files and updates the network; the task
		// disables this button while it runs.
		if (loadAdditionalEdgeFilesButton == null) {
			loadAdditionalEdgeFilesButton = new ClueGOJButton(ClueGOProperties.REFRESH_ICON);
			loadAdditionalEdgeFilesButton.setText("Update");
			loadAdditionalEdgeFilesButton.setFont(ClueGOProperties.DIALOG_FONT);
			loadAdditionalEdgeFilesButton.addActionListener(this);
		}
		return loadAdditionalEdgeFilesButton;
	}

	private ClueGOJButton getDownloadButton() {
		if (downloadButton == null) {
			downloadButton = new ClueGOJButton();
			downloadButton.setText("Start");
			downloadButton.setFont(ClueGOProperties.DIALOG_FONT);
			downloadButton.addActionListener(this);
		}
		return downloadButton;
	}

	private JToggleButton getShowActivationToggleButton() {
		// Each of the six filter toggles starts selected, in line with actionTypesToShow, and
		// feeds the rebuild at the end of actionPerformed.
		if (showActivationJToggleButton == null) {
			showActivationJToggleButton = new JToggleButton();
			showActivationJToggleButton.setIcon(CluePediaProperties.ACTIVATION_IMAGE_ICON);
			showActivationJToggleButton.setBorderPainted(false);
			showActivationJToggleButton.setRolloverEnabled(true);
			showActivationJToggleButton.setHideActionText(true);
			showActivationJToggleButton.setToolTipText("Show activations");
			showActivationJToggleButton.setPreferredSize(new Dimension(40, 24));
			showActivationJToggleButton.setSelected(true);
			showActivationJToggleButton.addActionListener(this);
		}
		return showActivationJToggleButton;
	}

	private JToggleButton getShowInhibitionToggleButton() {
		if (showInhibitionJToggleButton == null) {
			showInhibitionJToggleButton = new JToggleButton();
			showInhibitionJToggleButton.setIcon(CluePediaProperties.INHIBITION_IMAGE_ICON);
			showInhibitionJToggleButton.setBorderPainted(false);
			showInhibitionJToggleButton.setRolloverEnabled(true);
			showInhibitionJToggleButton.setHideActionText(true);
			showInhibitionJToggleButton.setPreferredSize(new Dimension(40, 24));
			showInhibitionJToggleButton.setToolTipText("Show inhibitions");
			showInhibitionJToggleButton.setSelected(true);
			showInhibitionJToggleButton.addActionListener(this);
		}
		return showInhibitionJToggleButton;
	}

	private JToggleButton getShowAssociationToggleButton() {
		if (showAssociationJToggleButton == null) {
			showAssociationJToggleButton = new JToggleButton();
			showAssociationJToggleButton.setIcon(CluePediaProperties.ASSOCIATION_IMAGE_ICON);
			showAssociationJToggleButton.setBorderPainted(false);
			showAssociationJToggleButton.setRolloverEnabled(true);
			showAssociationJToggleButton.setHideActionText(true);
			showAssociationJToggleButton.setPreferredSize(new Dimension(40, 24));
			showAssociationJToggleButton.setToolTipText("Show associations");
			showAssociationJToggleButton.setSelected(true);
			showAssociationJToggleButton.addActionListener(this);
		}
		return showAssociationJToggleButton;
	}

	private JToggleButton getShowNoneToggleButton() {
		if (showNoneJToggleButton == null) {
			showNoneJToggleButton = new JToggleButton();
			showNoneJToggleButton.setIcon(CluePediaProperties.NONE_IMAGE_ICON);
			showNoneJToggleButton.setBorderPainted(false);
			showNoneJToggleButton.setRolloverEnabled(true);
			showNoneJToggleButton.setHideActionText(true);
			showNoneJToggleButton.setToolTipText("Show not directed actions");
			showNoneJToggleButton.setPreferredSize(new Dimension(40, 24));
			showNoneJToggleButton.setSelected(true);
			showNoneJToggleButton.addActionListener(this);
		}
		return showNoneJToggleButton;
	}

	private JToggleButton getShowPositiveRelationToggleButton() {
		if (showPositiveRelationToggleButton == null) {
			showPositiveRelationToggleButton = new JToggleButton();
			showPositiveRelationToggleButton.setIcon(CluePediaProperties.POSITIVE_IMAGE_ICON);
			showPositiveRelationToggleButton.setBorderPainted(false);
			showPositiveRelationToggleButton.setRolloverEnabled(true);
			showPositiveRelationToggleButton.setHideActionText(true);
			showPositiveRelationToggleButton.setToolTipText("Show positive scores");
			showPositiveRelationToggleButton.setPreferredSize(new Dimension(24, 24));
			showPositiveRelationToggleButton.setSelected(true);
			showPositiveRelationToggleButton.addActionListener(this);
		}
		return showPositiveRelationToggleButton;
	}

	private JToggleButton getShowNegativeRelationToggleButton() {
		if (showNegativeRelationToggleButton == null) {
			showNegativeRelationToggleButton = new JToggleButton();
			showNegativeRelationToggleButton.setIcon(CluePediaProperties.NEGATIVE_IMAGE_ICON);
			showNegativeRelationToggleButton.setBorderPainted(false);
			showNegativeRelationToggleButton.setRolloverEnabled(true);
			showNegativeRelationToggleButton.setHideActionText(true);
			showNegativeRelationToggleButton.setToolTipText("Show negative scores");
			showNegativeRelationToggleButton.setPreferredSize(new Dimension(24, 24));
			showNegativeRelationToggleButton.setSelected(true);
			showNegativeRelationToggleButton.addActionListener(this);
		}
		return showNegativeRelationToggleButton;
	}

	private ClueGOJButton getEnrichNetworkButton() {
		if (enrichNetworkButton == null) {
			enrichNetworkButton = new ClueGOJButton();
			enrichNetworkButton.setText("Enrich");
			enrichNetworkButton.setFont(ClueGOProperties.DIALOG_FONT);
			enrichNetworkButton.addActionListener(this);
		}
		return enrichNetworkButton;
	}

	private ClueGOJButton getRemoveGenesButton() {
		if (removeGenesButton == null) {
			removeGenesButton = new ClueGOJButton();
			removeGenesButton.setFont(ClueGOProperties.DIALOG_FONT);
			removeGenesButton.setText("Remove");
			removeGenesButton.addActionListener(this);
		}
		return removeGenesButton;
	}

	private ClueGOJButton getAddGenesButton() {
		if (addGenesButton == null) {
			addGenesButton = new ClueGOJButton();
			addGenesButton.setText("Add");
			addGenesButton.setFont(ClueGOProperties.DIALOG_FONT);
			addGenesButton.addActionListener(this);
		}
		return addGenesButton;
	}

	private ClueGOProgressPanel getClueGOEnrichmentFileProgressBar() {
		// Bordered with a two-tone line and padding; it serves as the progress listener passed to
		// every long job in this class.
		if (clueGOEnrichmentFileProgressBar == null) {
			clueGOEnrichmentFileProgressBar = new ClueGOProgressPanel();
			clueGOEnrichmentFileProgressBar.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(2, 4, 2, 4), BorderFactory.createCompoundBorder(
							new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)), new MatteBorder(0, 0, 1, 1, Color.white))));
			clueGOEnrichmentFileProgressBar.setPreferredSize(new Dimension(22,22));
		}
		return clueGOEnrichmentFileProgressBar;
	}

	// Derives the enabled and selected states of the dependent toggles from the three gene views
	// and the checked edge files; used after restoring saved state and by the associated-only
	// toggle. Example: all three views off locks terms on and selects kappa edges; associated-only
	// on with two checked files enables all associated genes, and if that toggle is unselected the
	// last block disables links-to-selected and all-linked-edges.
	private void setCheckBoxes() {
		
		if((!getShowAllGenesToggleButton().isSelected()) && (!getShowAssociatedOnlyGenesToggleButton().isSelected()) 
				&& (!getShowAllSharedNodesToggleButton().isSelected())){
			getShowOnlyLinkedNodesToggleButton().setEnabled(false);
			enableExpressionDatasetOptions(false);
			getShowTermsToggleButton().setSelected(true);
			getShowTermsToggleButton().setEnabled(false);
			getShowKappaScoreEdgesToggleButton().setSelected(true);
			getShowOntologyRelationsEdgesToggleButton().setSelected(false);
		}else{
			enableExpressionDatasetOptions(true);
			getShowOnlyLinkedNodesToggleButton().setEnabled(true);
			getShowTermsToggleButton().setEnabled(true);
			getShowKappaScoreEdgesToggleButton().setSelected(false);
			getShowOntologyRelationsEdgesToggleButton().setSelected(false);
		}
		
		if(getShowAssociatedOnlyGenesToggleButton().isSelected()){
			// Enabled only when at least one edge file is checked, because associated genes come
			// from the interaction files.
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(getSelectedEdgeFiles().size()>0);
		}else{
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
			getShowAllAssociatedGenesFromTermToggleButton().setSelected(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setSelected(false);
		}
		
		// Runs after the block above and can override it: the two link toggles follow all
		// associated genes only.
		if(getShowAllAssociatedGenesFromTermToggleButton().isSelected()){
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(true);
			getShowAllLinkedEdgesToggleButton().setEnabled(true);
		}else{
			getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);
		}
		
	}

	/*************************************************************************************
	 * 
	 * RENDERER AND CELL EDITOR SETUP FOR THE ADDITIONAL EDGE ENRICHMENT FILE
	 * TABLES
	 * 
	 ************************************************************************************/
	/**
	 * Renders text label cells of the edge selection tables.
	 */
	private class ClueGOLabelRenderer extends ClueGOJLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * Text and tooltip both come from the cell, which must hold a String or the cast fails.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);

			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(new Color(57, 105, 138));
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}

			setText((String) label);
			setToolTipText((String) label);
			setFont(ClueGOProperties.DIALOG_FONT);
			return this;
		}

		public ClueGOLabelRenderer() {

		}
	}

	// The cell holds the JSpinner itself; the editor's background is set as well so its number
	// field matches the row color.
	private class ClueGOSpinnerRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object spinner, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JSpinner thisSpinner = (JSpinner) spinner;
			JSpinner.NumberEditor editor = (JSpinner.NumberEditor) thisSpinner.getEditor();

			thisSpinner.setOpaque(true);

			if (isSelected) {
				thisSpinner.setForeground(Color.WHITE);
				thisSpinner.setBackground(new Color(57,105,138));
				editor.setBackground(new Color(57,105,138));
			} else {
				thisSpinner.setForeground(Color.BLACK);
				thisSpinner.setBackground(Color.WHITE);
				editor.setBackground(Color.WHITE);
			}

			editor.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

			return thisSpinner;
		}

		public ClueGOSpinnerRenderer() {
		}
	}

	// Returns the spinner itself as the edited value, so the model keeps the same JSpinner object.
	// The edit reaches the header cache through the spinner's change listener, stateChanged, not
	// through the model.
	private class ClueGOEdgeSelectionThresholdCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		private JSpinner cellSpinner;

		public ClueGOEdgeSelectionThresholdCellEditor() {
		}

		@Override
		public Object getCellEditorValue() {
			return cellSpinner;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			cellSpinner = (JSpinner)value;
			if(isSelected)
				cellSpinner.setBackground(new Color(57,105,138));
			else
				cellSpinner.setBackground(Color.WHITE);
			
			return cellSpinner;
		}
		
	}

	/**
	 * Renders the edge color cells of the edge selection tables.
	 */
	private class ClueGOColorLabelRenderer extends ClueGOJLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * Paints the cell's Color as background and ignores selection, so the edge color stays
		 * visible on selected rows.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object color, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);

			setBackground((Color) color);

			setToolTipText("Change Color");

			setFont(ClueGOProperties.DIALOG_FONT);
			return this;
		}

		public ClueGOColorLabelRenderer() {

		}
	}

	// Rebuilds the score table from the headers of the checked edge files. Each header key other
	// than ACTION-prefixed ones and EDGE_INFO becomes a row of checkbox, name, threshold spinner,
	// positive color, solid and dashed line types and negative color. Example: keys {ACTION,
	// EDGE_INFO, coexpression, experimental} give two rows, coexpression in green and experimental
	// in magenta.
	@SuppressWarnings(value = { "unchecked", "rawtypes" })
	private void updateAdditionalEdgeScoreTableModel() throws Exception {

		Vector dataVector = new Vector();
		if (additionalEdgeScoreSelectionTableModel != null) {
			dataVector = additionalEdgeScoreSelectionTableModel.getDataVector();
		}

		additionalEdgeScoreSelectionTableModel = new DefaultTableModel();
		additionalEdgeScoreSelectionTableModel.addColumn("CheckBox");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeScoreLabel");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeScoreSpinner");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgePosColor");
		additionalEdgeScoreSelectionTableModel.addColumn("PosEdgeLineType");
		additionalEdgeScoreSelectionTableModel.addColumn("NegEdgeLineType");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeNegColor");

		// Reads the checked rows' progress panels; a null panel is skipped below.
		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN);

		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {

			SortedMap<String, HashMap<String, Number>> edgeScoreTypes = null;
			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
			if (clueGOProgressPanel != null) {
				String edgeFileName = clueGOProgressPanel.getName();
				String fileLocation = clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism)
						.get(edgeFileName);

				// header info is cached per file location
				if (clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)) {

					edgeScoreTypes = (SortedMap) clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation);

				} else {
					// On a miss the header is read from the file and cached by location;
					// stateChanged writes spinner edits into this cached map, so a later rebuild
					// seeds new spinners with the edited thresholds.
					edgeScoreTypes = CluePediaFileIO.readAdditionalEdgesHeader(fileLocation, false);
					clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().put(fileLocation, edgeScoreTypes);
				}

				SortedSet<String> set = new TreeSet<String>();
				// A TreeSet sorts the names, so rows appear alphabetically within each file.
				set.addAll(edgeScoreTypes.keySet());
				for (String columnName : set) {

					// ACTION-prefixed keys and EDGE_INFO are left out here; the action table reads
					// the ACTION section instead.
					if (!columnName.startsWith("ACTION") && !columnName.equals("EDGE_INFO")) {
						Vector<Object> row = new Vector();
						row.add(new ClueGOJCheckBox());
						row.add(columnName);

						// Range 0 to 100 in steps of 0.000001, shown with six decimals.
						// SpinnerNumberModel throws IllegalArgumentException when the header
						// threshold is missing or outside that range, which aborts the whole
						// rebuild.
						SpinnerNumberModel percentageGenesSpinner1Model = new SpinnerNumberModel(
								edgeScoreTypes.get(columnName).get("SCORE_THRESHOLD"), 0.0, 100.0, 0.000001);
						JSpinner cellSpinner = new JSpinner(percentageGenesSpinner1Model);
						JSpinner.NumberEditor editor = new JSpinner.NumberEditor(cellSpinner, "0.000000");
						editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
						editor.setBackground(Color.WHITE);
						cellSpinner.setEditor(editor);
						// The name ties the spinner back to its header entry: stateChanged looks
						// this name up in each checked file's cached header.
						cellSpinner.setName(columnName);
						cellSpinner.addChangeListener(this);
						row.add(cellSpinner);

						// Fixed colors for known score names, matched by prefix and tested in this
						// order; any other name gets the next color from the color factory. "MIC "
						// with its trailing space and "MIC-p" are two separate prefixes.
						Color col;
						if (columnName.startsWith("coexpression")) {
							col = new Color(50, 195, 50);
						} else if (columnName.startsWith("combined_score")) {
							col = new Color(135, 0, 0);
						} else if (columnName.startsWith("cooccurence")) {
							col = new Color(50, 50, 255);
						} else if (columnName.startsWith("database")) {
							col = new Color(50, 179, 211);
						} else if (columnName.startsWith("experimental")) {
							col = new Color(213, 59, 213);
						} else if (columnName.startsWith("fusion")) {
							col = new Color(255, 50, 50);
						} else if (columnName.startsWith("neighborhood")) {
							col = new Color(50, 195, 50);
						} else if (columnName.startsWith("textmining")) {
							col = new Color(187, 211, 50);
						} else if (columnName.startsWith("homology")) {
							col = new Color(161, 161, 255);

						} else if (columnName.startsWith("Pearson")) {
							col = new Color(102, 153, 255);
						} else if (columnName.startsWith("Spearman")) {
							col = new Color(204, 153, 255);
						} else if (columnName.startsWith("Distance")) {
							col = new Color(123, 225, 33);
						} else if (columnName.startsWith("MIC ")) {
							col = new Color(255, 183, 27);
						} else if (columnName.startsWith("MIC-p")) {
							col = new Color(195, 146, 41);
						} else if (columnName.startsWith("MCN")) {
							col = new Color(203, 156, 227);
						} else if (columnName.startsWith("MAS")) {
							col = new Color(87, 149, 234);
						} else if (columnName.startsWith("MEV")) {
							col = new Color(82, 231, 184);
						} else {
							col = ClueGOColorFactory.getInstance().getNextColor(true, columnName);
						}

						// Columns 3 to 6: positive color, positive line type solid, negative line
						// type dashed, and negative color, which starts equal to the positive
						// color.
						row.add(col);
						row.add(LineTypeVisualProperty.SOLID);
						row.add(LineTypeVisualProperty.EQUAL_DASH);
						row.add(col);

						// reuse the previous row of the same name to keep its settings
						if (dataVector.size() > 0) {
							boolean found = false;
							for (Object o : dataVector) {
								// The old Vector is added as is, so the row just built, with its
								// new spinner, is discarded.
								if (((String) ((Vector) o).elementAt(1)).equals(columnName)) {
									additionalEdgeScoreSelectionTableModel.addRow((Vector) o);
									found = true;
									break;
								}
							}
							if (!found) {
								additionalEdgeScoreSelectionTableModel.addRow(row);
							}

						} else {
							additionalEdgeScoreSelectionTableModel.addRow(row);
						}

					}
				}
			}
		}

		// Renderers and editor are set after setModel because the new model makes the table
		// rebuild its column model.
		getAdditionalEdgeScoreSelectionTable().setModel(additionalEdgeScoreSelectionTableModel);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(1).setCellRenderer(new ClueGOLabelRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2).setCellRenderer(new ClueGOSpinnerRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(3)
				.setCellRenderer(new ClueGOColorLabelRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2)
				.setCellEditor(new ClueGOEdgeSelectionThresholdCellEditor());

		// line type and negative color columns are kept but hidden
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(0).setPreferredWidth(80);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(1).setPreferredWidth(900);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2).setPreferredWidth(500);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(3).setPreferredWidth(25);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(4).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(4).setMaxWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(5).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(5).setMaxWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(6).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(6).setMaxWidth(0);

	}

	// Rebuilds the action table the same way as the score table, but rows come from the ACTION
	// section of each checked file's header, excluding HEADER_POSITION, and each spinner starts at
	// that entry's value. Example: an ACTION section {HEADER_POSITION, activation, inhibition}
	// gives rows activation in green and inhibition in red; files without ACTION add nothing.
	@SuppressWarnings(value = { "unchecked", "rawtypes" })
	private void updateAdditionalEdgeActionTableModel() throws Exception {

		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN);

		Vector dataVector = new Vector();
		if (additionalEdgeActionSelectionTableModel != null) {
			dataVector = additionalEdgeActionSelectionTableModel.getDataVector();
		}

		additionalEdgeActionSelectionTableModel = new DefaultTableModel();
		additionalEdgeActionSelectionTableModel.addColumn("CheckBox");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeScoreLabel");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeScoreSpinner");
		additionalEdgeActionSelectionTableModel.addColumn("EdgePosColor");
		additionalEdgeActionSelectionTableModel.addColumn("PosEdgeLineType");
		additionalEdgeActionSelectionTableModel.addColumn("NegEdgeLineType");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeNegColor");

		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {

			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];

			if (clueGOProgressPanel != null) {
				String edgeFileName = clueGOProgressPanel.getName();

				String fileLocation = clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism)
						.get(edgeFileName);

				SortedMap<String, HashMap<String, Number>> edgeScoreTypes = null;

				// Shares the per-location header cache with the score table, so a file read for
				// one table isn't read again for the other.
				if (clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)) {

					edgeScoreTypes = (SortedMap) clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation);

				} else {

					edgeScoreTypes = CluePediaFileIO.readAdditionalEdgesHeader(fileLocation, false);
					clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().put(fileLocation, edgeScoreTypes);
				}

				if (edgeScoreTypes.containsKey("ACTION")) {

					HashMap<String, Number> map = edgeScoreTypes.get("ACTION");

					SortedSet<String> set = new TreeSet<String>();
					set.addAll(map.keySet());
					for (String edgeActionName : set) {
						if (!edgeActionName.equals("HEADER_POSITION")) {
							Vector<Object> row = new Vector();
							row.add(new ClueGOJCheckBox());
							row.add(edgeActionName);

							SpinnerNumberModel percentageGenesSpinner1Model = new SpinnerNumberModel(
									edgeScoreTypes.get("ACTION").get(edgeActionName), 0.0, 100.0, 0.000001);
							JSpinner cellSpinner = new JSpinner(percentageGenesSpinner1Model);
							JSpinner.NumberEditor editor = new JSpinner.NumberEditor(cellSpinner, "0.000000");
							editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
							editor.setBackground(Color.WHITE);
							cellSpinner.setEditor(editor);
							cellSpinner.setName(edgeActionName);
							row.add(cellSpinner);
							cellSpinner.addChangeListener(this);

							Color col;
							// Known action names get fixed colors by prefix, others the next
							// factory color.
							if (edgeActionName.startsWith("activation")) {
								col = new Color(38, 255, 38);
							} else if (edgeActionName.startsWith("binding")) {
								col = new Color(59, 59, 255);
							} else if (edgeActionName.startsWith("expression")) {
								col = new Color(214, 214, 50);
							} else if (edgeActionName.startsWith("reaction")) {
								col = new Color(38, 38, 38);
							} else if (edgeActionName.startsWith("catalysis")) {
								col = new Color(110, 50, 155);
							} else if (edgeActionName.startsWith("ptmod")) {
								col = new Color(255, 38, 255);
							} else if (edgeActionName.startsWith("phenotype")) {
								col = new Color(50, 255, 255);
							} else if (edgeActionName.startsWith("inhibition")) {
								col = new Color(255, 0, 0);
							} else {
								col = ClueGOColorFactory.getInstance().getNextColor(true, edgeActionName);
							}

							row.add(col);
							row.add(LineTypeVisualProperty.SOLID);
							row.add(LineTypeVisualProperty.EQUAL_DASH);
							row.add(col);

							// Old rows are matched by name exactly as in the score table, keeping
							// their settings.
							if (dataVector.size() > 0) {
								boolean found = false;
								for (Object o : dataVector) {
									if (((String) ((Vector) o).elementAt(1)).equals(edgeActionName)) {
										additionalEdgeActionSelectionTableModel.addRow((Vector) o);
										found = true;
										break;
									}
								}
								if (!found) {
									additionalEdgeActionSelectionTableModel.addRow(row);
								}

							} else {
								additionalEdgeActionSelectionTableModel.addRow(row);
							}

						}
					}
				}
			}
		}

		getAdditionalEdgeActionSelectionTable().setModel(additionalEdgeActionSelectionTableModel);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(1).setCellRenderer(new ClueGOLabelRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2).setCellRenderer(new ClueGOSpinnerRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(3)
				.setCellRenderer(new ClueGOColorLabelRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2)
				.setCellEditor(new ClueGOEdgeSelectionThresholdCellEditor());

		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(0).setPreferredWidth(80);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(1).setPreferredWidth(900);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2).setPreferredWidth(500);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(3).setPreferredWidth(25);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(4).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(4).setMaxWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(5).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(5).setMaxWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(6).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(6).setMaxWidth(0);

	}

	// Rescans the organism's edge files on a new thread while a timer spins the refresh icon, then
	// rebuilds all three tables and checks for downloads. Since the rebuilt file table has no
	// checked rows, the action and score tables come back empty. On any exception the timer stops
	// and a dialog asks the user to clean the organism's source folder.
	private void refreshTables() {

		Thread updateThread = new Thread() {

			@Override
			public void run() {

				Timer timer = ClueGOSwingUtils.getRefreshTimer(getRefreshLabel(), 500);
				try {
					timer.start();

					// Rescan first so the rebuilt file table lists files added or removed on disk.
					clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
					updateAdditionalEdgesTable();

					updateAdditionalEdgesTable();
					getAdditionalEdgesSelectionTable().repaint();

					updateAdditionalEdgeActionTableModel();
					getAdditionalEdgeActionSelectionTable().repaint();

					updateAdditionalEdgeScoreTableModel();
					getAdditionalEdgeScoreSelectionTable().repaint();

					checkFilesToDownload();

				} catch (Exception ex) {

					timer.stop();

					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"It seems some files have been damaged after the update.\n"
									+ "Please clean them from the /your_home_folder/ClueGOConfiguration/"
									+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
									+ currentOrganism.getName() + "/ folder: " + ex.getMessage(),
							"Error:", JOptionPane.ERROR_MESSAGE);

				}

				timer.stop();

				// Resets the icon the timer had been swapping, after both success and failure.
				getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);
			}
		};
		updateThread.start();

	}

	// Runs updateEdges under the task manager with the given layout flag; cancel only cancels the
	// network layout.
	private class UpdateEdgesTask implements Task {

		private boolean doLayout;

		public UpdateEdgesTask(boolean doLayout) {
			this.doLayout = doLayout;
		}

		@Override
		public void cancel() {
			clueGOManager.getClueGONetwork().cancelLayout();
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Update Edges");
			updateEdges(taskMonitor, doLayout);
		}

	}

	// Shows or hides expression images according to the toggle's state when the task runs, then
	// reselects the vizmapper and resets the view; cancel does nothing.
	private class ShowGeneExpressionTask implements Task {

		@Override
		public void cancel() {
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Show Gene Expression");
			clueGOManager.getClueGONetwork().showGeneExpression(getShowGeneExpressionToggleButton().isSelected());
			clueGOManager.getClueGONetwork().selectVizmapper(true);
			clueGOManager.getClueGONetwork().resetNetworkView();
		}

	}

	// One handler for every control: each block tests the source with its own if, not else-if, so
	// one event can match several blocks. Every toggle button click also reaches the action-type
	// rebuild near the end, unless an earlier block returns.
	@Override
	public void actionPerformed(final ActionEvent e) {

		if (e.getSource().equals(getRefreshLabel())) {
			refreshTables();
		}

		if (e.getSource().equals(getUpdateServiceComboBox())) {
			// Follows the newly chosen service's availability.
			getUpdateButton().setEnabled(((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		}

		if (e.getSource().equals(getPsicquicServiceCheckBox())) {
			// Ticking the box fetches services through a task; the three PSICQUIC controls then
			// follow the box, and unticking keeps the old model.
			if (getPsicquicServiceCheckBox().isSelected()) {
				taskManager.execute(new ClueGOTaskFactory(new UpdatePsicquicComboBoxModelTask()).createTaskIterator());
			}
			psicquicComboBox.setEnabled(getPsicquicServiceCheckBox().isSelected());
			psicquicRefreshLabel.setEnabled(getPsicquicServiceCheckBox().isSelected());
			psicquicServiceUpdateButton.setEnabled(getPsicquicServiceCheckBox().isSelected());
		}

		if (e.getSource().equals(getPsicquicRefreshLabel())) {
			try {
				// Refetches the services, which builds the alias set from the currently selected
				// nodes.
				taskManager.execute(new ClueGOTaskFactory(new UpdatePsicquicComboBoxModelTask()).createTaskIterator());
			} catch (Exception e2) {
			}
		}

		if (e.getSource().equals(getShowEvidenceCodeToggleButton())) {
			clueGOPanelManager.getCurrentClueGONetwork().updateShowEvidenceCodes(getShowEvidenceCodeToggleButton().isSelected());
		}

		// The three strings "UNION", "UNION-INTERSECTION" and "INTERSECTION" are the same ones
		// getEdgeOptionSelection returns and setEdgeOptionSelection accepts.
		if (e.getSource().equals(getUnionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION");
		}

		if (e.getSource().equals(getIntersectionMinusUnionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("UNION-INTERSECTION");
		}

		if (e.getSource().equals(getIntersectionSelectionToggleButton())) {
			clueGOManager.getClueGONetwork().setEdgeOptionSelection("INTERSECTION");
		}

		if (e.getSource().equals(getUseCerebralLayoutToggleButton())) {

			// In commercial builds the license dialog appears unless
			// verifyIfCluePediaPermissionChecked reports agreement; declining clears the toggle
			// and returns, which also skips every later block here, including the action type
			// rebuild.
			if (ClueGOProperties.IS_COMMERCIAL
					&& !ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cerebral-chk", "", false)) {
				LicenseDialog licenseDialog = new LicenseDialog(null,
						"You are about to use\n" + "XXX" + "\n"
								+ "Please make sure you have the appropriate rights!", "Download organism files",
						"License Agreement: ", "'The Cerebral Layout'");
				if (!licenseDialog.isAgreed()) {
					getUseCerebralLayoutToggleButton().setSelected(false);
					return;
				} else {
					ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cerebral-chk",
							"The cerebral layout usage was agreed!", true);
				}
			}

			ClueGONetwork currentNetwork = clueGOPanelManager.getCurrentClueGONetwork();
			// Selecting builds the cerebral network from the current one; deselecting removes it
			// and resets the view.
			if (getUseCerebralLayoutToggleButton().isSelected()) {
				currentNetwork.applyCerebralLayoutToNetwork();
				currentNetwork.setUseCerebralLayout(true);
			} else {
				currentNetwork.removeCerebralNetwork();
				currentNetwork.setUseCerebralLayout(false);
				currentNetwork.resetNetworkView();
				getUseCerebralLayoutToggleButton().setSelected(false);
			}
		}

		if (e.getSource().equals(getMergeEdgeScoresToggleButton())) {
			// While scores are merged the three combination toggles are disabled.
			clueGOManager.getClueGONetwork().setMergeEdgeScores(getMergeEdgeScoresToggleButton().isSelected());
			getUnionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
			getIntersectionMinusUnionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
			getIntersectionSelectionToggleButton().setEnabled(!getMergeEdgeScoresToggleButton().isSelected());
		}

		// Each of these changes what the network shows, so edges are rebuilt through a task with
		// layout.
		if (e.getSource().equals(getShowTermsToggleButton())
				|| e.getSource().equals(getShowKappaScoreEdgesToggleButton())
				|| e.getSource().equals(getShowOntologyRelationsEdgesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowPercentageOnTermToggleButton())) {
			try {
				// Applied directly on the event thread, without a task, since it only changes term
				// labels.
				clueGOManager.getClueGONetwork()
						.showPercentageOnTerm(getShowPercentageOnTermToggleButton().isSelected());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowOnlyLinkedNodesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		/* Genes options */
		if (e.getSource().equals(getShowAllGenesToggleButton())) {

			// The three gene views behave like radio buttons that may all be off: turning one on
			// clears the other two below. With none on, terms are forced on and locked and kappa
			// edges come back; with one on, kappa and ontology edges are deselected.
			if (getShowAllGenesToggleButton().isSelected() || getShowAssociatedOnlyGenesToggleButton().isSelected()
					|| getShowAllSharedNodesToggleButton().isSelected()) {
				enableExpressionDatasetOptions(true);
				getShowTermsToggleButton().setEnabled(true);
				getShowOnlyLinkedNodesToggleButton().setEnabled(true);
				getShowKappaScoreEdgesToggleButton().setSelected(false);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			} else {
				enableExpressionDatasetOptions(false);
				getShowOnlyLinkedNodesToggleButton().setEnabled(false);
				getShowTermsToggleButton().setSelected(true);
				getShowTermsToggleButton().setEnabled(false);
				getShowKappaScoreEdgesToggleButton().setSelected(true);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			}
			// Linked edges are reset on every click here, since they depend on associated genes,
			// which this view clears.
			getShowAllLinkedEdgesToggleButton().setSelected(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(false);

			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAssociatedOnlyGenesToggleButton().setSelected(false);
				getShowAllAssociatedGenesFromTermToggleButton().setSelected(false);
				getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			}

			if (getShowAllSharedNodesToggleButton().isSelected()) {
				getShowAllSharedNodesToggleButton().setSelected(false);
			}
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllSharedNodesToggleButton())) {

			if (getShowAllGenesToggleButton().isSelected() || getShowAssociatedOnlyGenesToggleButton().isSelected()
					|| getShowAllSharedNodesToggleButton().isSelected()) {
				enableExpressionDatasetOptions(true);
				getShowOnlyLinkedNodesToggleButton().setEnabled(true);
				getShowTermsToggleButton().setEnabled(true);
				getShowKappaScoreEdgesToggleButton().setSelected(false);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			} else {
				enableExpressionDatasetOptions(false);
				getShowOnlyLinkedNodesToggleButton().setEnabled(false);
				getShowTermsToggleButton().setSelected(true);
				getShowTermsToggleButton().setEnabled(false);
				getShowKappaScoreEdgesToggleButton().setSelected(true);
				getShowOntologyRelationsEdgesToggleButton().setSelected(false);
			}
			// Shared genes always include all associated genes, so that toggle is forced on but
			// locked, and all linked edges become available.
			getShowAllAssociatedGenesFromTermToggleButton().setSelected(true);
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
			getShowAllLinkedEdgesToggleButton().setEnabled(true);

			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAssociatedOnlyGenesToggleButton().setSelected(false);
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
			}
			if (getShowAllGenesToggleButton().isSelected()) {
				getShowAllGenesToggleButton().setSelected(false);
			}

			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAssociatedOnlyGenesToggleButton())) {
			// Clears the other two views, settles the linked-edges toggle, then lets setCheckBoxes
			// work out the rest before redrawing.
			if (getShowAllGenesToggleButton().isSelected()) {
				getShowAllGenesToggleButton().setSelected(false);
			}
			if (getShowAllSharedNodesToggleButton().isSelected()) {
				getShowAllSharedNodesToggleButton().setSelected(false);
			}

			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
				getShowAllLinkedEdgesToggleButton().setEnabled(true);
			} else {
				getShowAllLinkedEdgesToggleButton().setEnabled(false);
				getShowAllLinkedEdgesToggleButton().setSelected(false);
			}

			setCheckBoxes();

			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllAssociatedGenesFromTermToggleButton())) {
			// Turning all associated genes off also deselects all linked edges, which depend on
			// it.
			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {

				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(true);
				getShowAllLinkedEdgesToggleButton().setEnabled(true);

			} else {

				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
				getShowAllLinkedEdgesToggleButton().setSelected(false);
				getShowAllLinkedEdgesToggleButton().setEnabled(false);

			}
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowOnlyLinksToSelectedGenesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowAllLinkedEdgesToggleButton())) {
			try {
				taskManager.execute(new ClueGOTaskFactory(new UpdateEdgesTask(true)).createTaskIterator());
			} catch (final Exception e1) {
				e1.printStackTrace();

			}
		}

		if (e.getSource().equals(getShowGeneExpressionToggleButton())) {
			// Runs as a task so the vizmapper change and view reset leave the event thread.
			taskManager.execute(new ClueGOTaskFactory(new ShowGeneExpressionTask()).createTaskIterator());
		}

		if (e.getSource().equals(getSaveAllSelectedGenesButton())) {
			// The number of functions per gene comes from the properties; an empty path from the
			// save dialog means nothing is written.
			int functionsToExtract = ClueGOProperties.getInstance().getNumberOfFunctionsToAdd();
			ClueGONetwork currentNetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (currentNetwork.getCyNetwork() != null) {
				try {
					// getCurrentSelectedNodeList is called again for the map; both calls map nodes
					// of another current network back to the ClueGO network.
					if (getCurrentSelectedNodeList().size() > 0) {
						final SortedMap<String, String[]> geneFunctionMap = currentNetwork
								.getSelectedGeneMapWithMajorFunctions(functionsToExtract, getCurrentSelectedNodeList());
						String filePath = ClueGOFileHandler.showSaveResultsFileDialog(
								cySwingApplication.getJFrame(),
								"Save Gene List with Functions");
						if (!filePath.equals("")) {
							ClueGOFileIO.writeGeneFunctionFile(filePath, geneFunctionMap);
						}
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No gene selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getExtractSelectedGenesFromDatasetFileButton())) {
			final CyNetwork thisNetwork = clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork();
			if (thisNetwork != null) {
				try {
					if (getCurrentSelectedNodeList().size() > 0) {
						// The dialog gets the selected nodes plus both managers; nothing else
						// happens here after it is created.
						new CluePediaExtractSelectedGenesDialog(cySwingApplication, getCurrentSelectedNodeList(), clueGOPanelManager, clueGOManager);
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getExtractPubmedInfoButton())) {
			final CyNetwork thisNetwork = clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork();
			if (thisNetwork != null) {
				try {
					if (getCurrentSelectedNodeList().size() > 0) {
						new CluePediaExtractPubmedInfoDialog(cySwingApplication, getCurrentSelectedNodeList(), clueGOPanelManager);
					} else {
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), "No genes selected!");
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (e.getSource().equals(getLoadAdditionalEdgesButton())) {
			// Loading runs as a task so the progress dialog can cancel it through
			// LoadEdgesTask.cancel.
			taskManager.execute(new ClueGOTaskFactory(new LoadEdgesTask(true)).createTaskIterator());
		}

		// Any toggle button, not only the six filter toggles, rebuilds the manager's action-type
		// set from the six filter states. Example: inhibition and negative off give {activation,
		// association, -, positive}; "-" is the entry for the not-directed toggle.
		if (e.getSource() instanceof JToggleButton) {
			clueGOManager.getActionTypesToShow().clear();
			if (getShowActivationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("activation");
			}
			if (getShowInhibitionToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("inhibition");
			}
			if (getShowAssociationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("association");
			}
			if (getShowNoneToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("-");
			}
			if (getShowPositiveRelationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("positive");
			}
			if (getShowNegativeRelationToggleButton().isSelected()) {
				clueGOManager.getActionTypesToShow().add("negative");
			}

		}

		if (e.getSource().equals(getShowUpdateOptionsButton())) {
			// The icon is the state flag: the show icon means hidden. The update panel getter is
			// passed null, which its body doesn't read once the panel is built.
			if (getShowUpdateOptionsButton().getIcon().equals(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON)) {
				getShowUpdateOptionsButton().setIcon(ClueGOProperties.HIDE_ADVANCED_OPTIONS_ICON);
				getCluePediaUpdatePanel(null).setVisible(true);
			} else {
				getShowUpdateOptionsButton().setIcon(ClueGOProperties.SHOW_ADVANCED_OPTIONS_ICON);
				getCluePediaUpdatePanel(null).setVisible(false);
			}
		}

		if (e.getSource().equals(getDownloadAvailableLabel())) {
			download();
		}

		if (e.getSource().equals(getEnrichNetworkButton())) {
			// Requires at least one selected node and at least one checked edge file; a failure
			// while checking returns silently.
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();
			if (nodeSet.size() == 0) {
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
						"Please selecte at least one gene from the newtwork for enrichment!", "No genes selected!",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			try {
				if (!isAtLeastOneEnrichmentFileSelected()) {
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"Please selecte at least one edge file for the update!", "No edge files selected!",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			} catch (Exception e2) {
				return;
			}
			if (clueGONetwork != null) {
				// The threshold dialog gets the selected nodes and the current network; the
				// enrichment itself runs from there.
				new CluePediaGeneEnrichmentTresholdDialog(cySwingApplication, applicationManager, nodeSet,
						clueGONetwork);
			}
		}

		if (e.getSource().equals(getRemoveGenesButton())) {
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();
			final ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (clueGONetwork != null) {
				new CluePediaGenesRemoveDialog(cySwingApplication, taskManager, nodeSet, clueGONetwork);
				// After the dialog, the cerebral network is rebuilt and made current if the
				// cerebral toggle is on, otherwise the ClueGO network itself is made current.
				if (getUseCerebralLayoutToggleButton().isSelected()) {
					clueGONetwork.applyCerebralLayoutToNetwork();
					applicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				} else {
					applicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}
			}
		}

		if (e.getSource().equals(getAddGenesButton())) {
			final ClueGONetwork clueGONetwork = clueGOPanelManager.getCurrentClueGONetwork();
			if (clueGONetwork != null) {
				new CluePediaGenesAddDialog(cySwingApplication, taskManager, clueGONetwork);
				if (getUseCerebralLayoutToggleButton().isSelected()) {
					clueGONetwork.applyCerebralLayoutToNetwork();
					applicationManager.setCurrentNetwork(clueGONetwork.getCerebralNetwork());
				} else {
					applicationManager.setCurrentNetwork(clueGONetwork.getCyNetwork());
				}
			}

		}

		if (e.getSource().equals(getOpenExpressionDataSetButton())) {
			final Set<CyNode> nodeSet = getCurrentSelectedNodeList();

			// The dialog is created once and later only gets the new node set and is shown again;
			// the close button becomes usable from the first open.
			if (cluePediaExpressionDatasetThresholdDialog == null) {
				closeExpressionDataSetButton.setEnabled(true);
				cluePediaExpressionDatasetThresholdDialog = new CluePediaExpressionDatasetThresholdDialog(
						cySwingApplication, nodeSet, this, clueGOPanelManager, clueGOManager, this);
			} else {
				cluePediaExpressionDatasetThresholdDialog.setNodeSet(nodeSet);
				cluePediaExpressionDatasetThresholdDialog.setVisible(true);
			}

		}

		if (e.getSource().equals(getCloseExpressionDataSetButton())) {
			// An empty map clears the expression images, but that call also enables and selects
			// the expression toggle and starts the show task, so the lines below set the toggle
			// back to disabled and unselected.
			updateExpressionImageVisualization(new HashMap<>());

			if (cluePediaExpressionDatasetThresholdDialog != null) {
				cluePediaExpressionDatasetThresholdDialog.dispose();
			}

			if (clueGOCreateMICEnrichmentFileDialog != null) {
				clueGOCreateMICEnrichmentFileDialog.dispose();
			}

			closeExpressionDataSetButton.setEnabled(false);
			showGeneExpressionToggleButton.setEnabled(false);
			showGeneExpressionToggleButton.setSelected(false);

			// Dropping the three dialogs makes the next open or Start build new ones; the gc call
			// is only a hint to the JVM.
			cluePediaExpressionDatasetThresholdDialog = null;
			clueGOCreateMICEnrichmentFileDialog = null;
			cluePediaGEODatasetTableDialog = null;
			Runtime.getRuntime().gc();

		}

		if (e.getSource().equals(getDownloadButton())) {

			// The radio buttons pick the branch: create from a dataset, import a file, or, with
			// neither selected, download repository files.
			if (createCustomFileRadioButton().isSelected()) {
				// "Cancel" means a creation run is active; any other text starts a new one.
				if (!getDownloadButton().getText().equals("Cancel")) {

					if (clueGOCreateMICEnrichmentFileDialog == null) {
						clueGOCreateMICEnrichmentFileDialog = new CluePediaCreateEnrichmentFileDialog(
								cySwingApplication, applicationManager,
								clueGOPanelManager.getCurrentClueGONetwork().getCyNetwork(), clueGOPanelManager,
								clueGOManager, this);
					} else {
						// Reset before showing again so isStarted below reflects only this showing
						// of the dialog.
						clueGOCreateMICEnrichmentFileDialog.setStarted(false);
						clueGOCreateMICEnrichmentFileDialog.setVisible(true);
					}

					// Read right after the dialog call returns; the run starts only with a
					// non-blank output name, a dataset and the dialog's started flag.
					final String outfileName = clueGOCreateMICEnrichmentFileDialog.getOutputFileName();
					final Dataset dataset = clueGOCreateMICEnrichmentFileDialog.getDataSet();

					if (!outfileName.trim().equals("") && dataset != null
							&& clueGOCreateMICEnrichmentFileDialog.isStarted()) {

						final SortedSet<Integer> masterVariableIDs = clueGOCreateMICEnrichmentFileDialog
								.getMasterVariableIDs();

						// Built once from the dialog and shared by the three branches; the group
						// test and ontology branches add their own thresholds to it inside the
						// worker.
						final CluePediaMineParameters cluePediaMineParameters = new CluePediaMineParameters(
								clueGOCreateMICEnrichmentFileDialog.isFilterOutputDataSet(),
								clueGOCreateMICEnrichmentFileDialog.isOneScoreToFilterSelected(),
								clueGOCreateMICEnrichmentFileDialog.getScoreThreshold(),
								clueGOCreateMICEnrichmentFileDialog.getMinThreshold(),
								clueGOCreateMICEnrichmentFileDialog.getMaxGenePerTermThreshold(),
								clueGOCreateMICEnrichmentFileDialog.isPositiveToFilterSelected(),
								clueGOCreateMICEnrichmentFileDialog.isNegativeToFilterSelected());

						// These are set before the worker starts, which sets them back when it
						// ends, so the next click on the button takes the cancel branch below.
						getCluePedialUpdateProgressPanel().setVisible(true);
						getDownloadButton().setText("Cancel");

						// Create correlation
						if (clueGOCreateMICEnrichmentFileDialog.isCorrelationTest()) {
							// Runs the correlation analysis off the event thread. Every exit path
							// hides the progress panel, zeroes the bar, restores "Start",
							// re-enables the buttons and clears the dialog's started flag.
							final Thread createNewMICEdgeFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Update/Download CluePedia Files");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom CluePedia File...");

										// true when the user canceled; results are picked up only
										// when this stays false.
										boolean canceled = false;
										System.out.println("Analyzing...");
										// Output folder: file source path, jar source path,
										// organism prefix plus the organism's folder name; after
										// writing, the worker looks for the new file among the
										// rescanned edge files.
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										// The date suffix from CluePediaFileIO.DATE_FORMAT keeps
										// repeated runs with the same name apart; the table row is
										// looked up later as this name plus ".txt.gz".
										String analysisName = outfileName + "_"
												+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
										if (clueGOCreateMICEnrichmentFileDialog.isStarted()) {
											// An empty master set passes null, so the analysis
											// covers the whole dataset; otherwise only the chosen
											// variables. The device string "No OpenCL
											// acceleration" selects the CPU implementation, any
											// other device string the OpenCL one.
											if (masterVariableIDs.size() == 0) {
												if (!clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice()
														.equals("No OpenCL acceleration")) {
													updateProgressBorder.setTitle(
															"Analyzing custom file and writing results using OpenCL acceleration...");
													cluepediaAnalysis = new CluePediaCLAnalysis(
															clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice(),
															dataset, cluePediaMineParameters, null,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												} else {
													updateProgressBorder
															.setTitle("Analyzing custom file and writing results...");
													cluepediaAnalysis = new CluePediaMICAnalysis(dataset,
															cluePediaMineParameters, null,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												}
											} else {
												if (!clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice()
														.equals("No OpenCL acceleration")) {
													updateProgressBorder.setTitle(
															"Analyzing custom file for selected data and writing results using OpenCL acceleration...");
													cluepediaAnalysis = new CluePediaCLAnalysis(
															clueGOCreateMICEnrichmentFileDialog.getSelectedOpenCLDevice(),
															dataset, cluePediaMineParameters, masterVariableIDs,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												} else {
													updateProgressBorder.setTitle(
															"Analyzing custom file for selected data and writing results...");
													cluepediaAnalysis = new CluePediaMICAnalysis(dataset,
															cluePediaMineParameters, masterVariableIDs,
															clueGOCreateMICEnrichmentFileDialog.getCorrelationTypes());
												}
											}

											// Writes the result file into outfilePath while
											// reporting to the shared progress bar; the return
											// value is the canceled flag.
											canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName,
													outfilePath, clueGOEnrichmentFileProgressBar);
										} else {
											canceled = true;
										}

										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

											// Rescans so the new file has a location and appears
											// in the rebuilt file table.
											clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

											updateAdditionalEdgesTable();
											updateAdditionalEdgesTable();
											getAdditionalEdgesSelectionTable().repaint();
											String fileAdded = analysisName + ".txt.gz";
											// Rechecks the new file's row and marks it selected so
											// the rebuilt score and action tables below show its
											// columns at once.
											for (int index = 0; index < getAdditionalEdgesSelectionTable()
													.getRowCount(); index++) {
												ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
														.getValueAt(index, 2);
												if (currentProgressBar.getName().equals(fileAdded)) {
													getAdditionalEdgesSelectionTable().getSelectionModel()
															.setSelectionInterval(index, index);
													((ClueGOJCheckBox) getAdditionalEdgesSelectionTable()
															.getValueAt(index, 0))
																	.setSelected(true);
												}
											}

											updateAdditionalEdgeActionTableModel();
											getAdditionalEdgeActionSelectionTable().repaint();
											updateAdditionalEdgeScoreTableModel();
											getAdditionalEdgeScoreSelectionTable().repaint();
										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
									} catch (ClueGOOpenCLException ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"OpenCL is out of resources! The current allowed memory usage is "
														+ CluePediaProperties.getInstance()
																.getOpenCLMemoryAllocationPercentage() * 100.0F
														+ "%.\n"
														+ "Please reduce the max allowed memory % (min=1% max=100%) and re-run the analysis!",
												"Reduce max allowed memory", JOptionPane.ERROR_MESSAGE);
										enableUpdateButtons(true);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (ClueGOInteruptException ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IOException", JOptionPane.INFORMATION_MESSAGE);
										enableUpdateButtons(true);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (IOException ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"A problem occured writing the resuls to the file system:\n"
														+ ex.getMessage(),
												"IOException", JOptionPane.INFORMATION_MESSAGE);
										enableUpdateButtons(true);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (OutOfMemoryError ex) {
										enableUpdateButtons(true);
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									} catch (Exception ex) {
										enableUpdateButtons(true);
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!", ex.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										clueGOCreateMICEnrichmentFileDialog.setStarted(false);
										return;
									}
								}
							};
							createNewMICEdgeFileThread.start();
						}
						// Create group test
						else if (clueGOCreateMICEnrichmentFileDialog.isTTest()) {
							// Group test: the output name has no date suffix, and the file to
							// check is named by the analysis's getFirstAnalysisName. After
							// writing, the group column name is added as a red rectangular node
							// and both the CluePedia view and the gene result table are refreshed.
							final Thread createTestEdgeFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Update/Download CluePedia Files");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom CluePedia File...");
										cluePediaMineParameters
												.setAbsDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getAbsDeltaThreshold());
										cluepediaAnalysis = new CluePediaGroupTestAnalysis(dataset,
												cluePediaMineParameters,
												clueGOCreateMICEnrichmentFileDialog.getSelectedGroupColumnName(),
												clueGOCreateMICEnrichmentFileDialog.getGroups(),
												clueGOCreateMICEnrichmentFileDialog.getTestTypes());

										updateProgressBorder.setTitle("Analyzing custom file and writing results...");
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										String analysisName = outfileName;
										boolean canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName,
												outfilePath, clueGOEnrichmentFileProgressBar);
										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

											// Both location maps are rescanned here, while the
											// correlation branch rescans only edge files.
											clueGOPanelManager.updateOrganismIdentifierLocationMap();
											clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

											updateAdditionalEdgesTable();
											updateAdditionalEdgesTable();
											getAdditionalEdgesSelectionTable().repaint();
											String fileAdded = cluepediaAnalysis.getFirstAnalysisName(); 
											for (int index = 0; index < getAdditionalEdgesSelectionTable()
													.getRowCount(); index++) {
												ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
														.getValueAt(index, 2);
												if (currentProgressBar.getName().equals(fileAdded)) {
													getAdditionalEdgesSelectionTable().getSelectionModel()
															.setSelectionInterval(index, index);
													((ClueGOJCheckBox) getAdditionalEdgesSelectionTable()
															.getValueAt(index, 0)).setSelected(true);
												}
											}

											updateAdditionalEdgeActionTableModel();
											getAdditionalEdgeActionSelectionTable().repaint();
											updateAdditionalEdgeScoreTableModel();
											getAdditionalEdgeScoreSelectionTable().repaint();

											SortedSet<String> newAssociatedGenes = new TreeSet<>();

											newAssociatedGenes.add(cluepediaAnalysis.getGroupColumnName());
											ClueGONetwork currentNetwork = clueGOPanelManager
													.getCurrentClueGONetwork();
											currentNetwork.addNewAssociatedGeneNodes(newAssociatedGenes, Color.RED,
													NodeShapeVisualProperty.RECTANGLE, false, false, true);
											currentNetwork.selectVizmapper(true);

											// Called with a null monitor, which updateCluePedia
											// accepts since it checks the monitor before using it.
											clueGOManager.getCluePediaTab().updateCluePedia(null,true);

											// Update as well the GeneResults GUI
											// table.
											clueGOManager.updateGeneResultTable();

										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									} catch (OutOfMemoryError ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										return;
									} catch (IOException ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IO Error!", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										return;
									} catch (Exception e) {
										e.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!\n" + e.getMessage(), e.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										if (cluepediaAnalysis != null) {
											cluepediaAnalysis.stopAnalysis();
										}
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									}
								}
							};
							createTestEdgeFileThread.start();
						}

						else if (clueGOCreateMICEnrichmentFileDialog.isCreateOntology()) {
							// Ontology creation writes an ontology file rather than an edge file,
							// so no table is rebuilt afterwards.
							final Thread createOntologyFileThread = new Thread() {
								public void run() {

									try {

										enableUpdateButtons(false);
										updateProgressBorder.setTitle("Create ClueGO Ontology File");
										getCluePedialUpdateProgressPanel().setVisible(true);

										updateProgressBorder.setTitle("Start Creating Custom ClueGO Ontology File...");
										cluePediaMineParameters
												.setAbsDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getAbsDeltaThreshold());
										cluePediaMineParameters
												.setSNRDeltaThreshold(clueGOCreateMICEnrichmentFileDialog.getSNRDeltaThreshold());
										cluePediaMineParameters
												.setMaxGroupSize(clueGOCreateMICEnrichmentFileDialog.getMaxGroupSize());
										cluePediaMineParameters
												.setPValueThreshold(clueGOCreateMICEnrichmentFileDialog.getPVThreshold());
										HashSet<String> testSet = new HashSet<>();
										// Both tests are used only when the p-value threshold is
										// chosen; otherwise the test set stays empty.
										if (clueGOCreateMICEnrichmentFileDialog.isPVThresholdSelected()) {
											testSet.add("Student's t-test");
											testSet.add("Mann\u2013Whitney U test");
										}
										
										cluepediaAnalysis = new CluePediaOntologyCreationAnalysis(clueGOPanelManager, clueGOManager, dataset,
												cluePediaMineParameters,
												clueGOCreateMICEnrichmentFileDialog.getSelectedGroupColumnName(),
												clueGOCreateMICEnrichmentFileDialog.getGroups(),
												testSet);

										updateProgressBorder.setTitle("Analyzing custom file and writing results...");
										boolean canceled;
										// Clears a stop flag that an earlier cancel may have left
										// on the shared bar.
										clueGOEnrichmentFileProgressBar.setStop(false);
										final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
												+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
												+ File.separator
												+ ClueGOProperties.getInstance().getOrganismPraefix()
												+ currentOrganism.getNameInFolder());
										String analysisName = outfileName + "_"
												+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
										canceled = cluepediaAnalysis.writeOutResultsForClueGO(analysisName, outfilePath,
												clueGOEnrichmentFileProgressBar);

										if (!canceled) {
											System.out.println("Writing file finished!");
											updateProgressBorder.setTitle("Writing file finished!");

										} else {
											System.out.println("Canceled!");
										}

										Runtime.getRuntime().gc();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									} catch (OutOfMemoryError ex) {
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",
												ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										return;
									} catch (IOException ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
												"IO Error!", JOptionPane.INFORMATION_MESSAGE);
										cluepediaAnalysis.stopAnalysis();
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
										return;
									} catch (Exception e) {
										e.printStackTrace();
										JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
												"An unexpected Error occured!\n" + e.getMessage(), e.getMessage(),
												JOptionPane.INFORMATION_MESSAGE);
										if (cluepediaAnalysis != null) {
											cluepediaAnalysis.stopAnalysis();
										}
										getCluePedialUpdateProgressPanel().setVisible(false);
										getClueGOEnrichmentFileProgressBar().setProgress(0, "");
										getDownloadButton().setText("Start");
										enableUpdateButtons(true);
									}
								}
							};

							createOntologyFileThread.start();
						}
					}
				} else {
					// Cancel path: stops a running analysis, if any, and resets the progress UI
					// and the button text.
					if (cluepediaAnalysis != null) {
						cluepediaAnalysis.stopAnalysis();
					}
					getCluePedialUpdateProgressPanel().setVisible(false);
					getClueGOEnrichmentFileProgressBar().set(0);
					getDownloadButton().setText("Start");
				}

			} else if (addCustomFileRadioButton().isSelected()) {
				// The dialog returns the filtered interaction data; with none the click ends here
				// and no thread starts.
				final CluePediaAddEnrichmentFileDialog cluePediaAddEnrichmentFileDialog = new CluePediaAddEnrichmentFileDialog(
						cySwingApplication);

				if (cluePediaAddEnrichmentFileDialog.getFilteredInteractionData() == null
						|| cluePediaAddEnrichmentFileDialog.getFilteredInteractionData().size() == 0) {
					return;
				}

				final Thread addNewEdgeFileThread = new Thread() {
					public void run() {
						try {

							enableUpdateButtons(false);
							updateProgressBorder.setTitle("Add Custom CluePedia File");
							getCluePedialUpdateProgressPanel().setVisible(true);

							updateProgressBorder.setTitle("Adding Custom CluePedia File...");
							final String outfileName = cluePediaAddEnrichmentFileDialog.getOutputFileName();

							final String outfilePath = (ClueGOProperties.getInstance().getFileSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getOrganismPraefix()
									+ currentOrganism.getNameInFolder());
							String analysisName = outfileName + "_"
									+ CluePediaFileIO.DATE_FORMAT.format(Calendar.getInstance().getTime());
							// The annotation file is written under the dated name into the
							// organism folder, built the same way as in the create branch.
							CluePediaFileIO.writeAnnotationFile(analysisName, outfilePath,
									cluePediaAddEnrichmentFileDialog.getFilteredInteractionData());

							updateProgressBorder.setTitle("Writing file finished!");

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();
							// The imported file's row is looked up as the dated name plus ".gz"
							// and checked, then the derived tables are rebuilt.
							String fileAdded = analysisName + ".gz";
							for (int index = 0; index < getAdditionalEdgesSelectionTable().getRowCount(); index++) {
								ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) getAdditionalEdgesSelectionTable()
										.getValueAt(index, 2);
								if (currentProgressBar.getName().equals(fileAdded)) {
									getAdditionalEdgesSelectionTable().getSelectionModel().setSelectionInterval(index,
											index);
									((ClueGOJCheckBox) getAdditionalEdgesSelectionTable().getValueAt(index, 0))
											.setSelected(true);
								}
							}

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();

							Runtime.getRuntime().gc();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							enableUpdateButtons(true);
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"A problem occured writing the resuls to the file system: " + ex.getMessage(),
									"IOException", JOptionPane.INFORMATION_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"An unexpected Error occured!", ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getDownloadButton().setText("Start");
							return;
						}
					}
				};
				addNewEdgeFileThread.start();

			} else {
				// Reached only when neither radio button is selected.
				download();
			}
		}

		if (e.getSource().equals(getUpdateButton())) {
			// The update button's text is its state. "Update" starts a worker, "Cancel" marks one
			// as running, and "Canceling..." disables the button. The worker restores "Update"
			// and enables it again when it ends.
			if (getUpdateButton().getText().equals("Update")) {
				// Runs the selected service's update off the event thread; the finally block
				// restores the progress panel, the "Update" text and the enabled state whatever
				// happened.
				final Thread updateEdgeFilesThread = new Thread() {
					public void run() {
						try {
							// Disables the other update controls but not this button, which now
							// reads "Cancel" so its next click takes the cancel branch.
							enableUpdateServiceButtons(false);
							getUpdateButton().setText("Cancel");

							updateProgressBorder.setTitle("Update CluePedia Action Files");
							getCluePedialUpdateProgressPanel().setVisible(true);
							((UpdateServiceVO) getUpdateServiceComboBox().getSelectedItem())
									.startUpdate(getClueGOEnrichmentFileProgressBar());

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);

							enableUpdateServiceButtons(true);
							getUpdateButton().setEnabled(true);
							getUpdateButton().setText("Update");
							checkFilesToDownload();

						} catch (OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Please close some analyses or edge files!",
									"Gene Identifyer Error:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (OrganismNotFoundException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
									"Organism not annotated error:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (IOException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Internet connection seems to be interrupted or the link has changed: "
											+ ex.getMessage() + "\n" + "Check in the file " + "ClueGOConfiguration"
											+ File.separator + "ClueGOConfiguration" + File.separator
											+ ClueGOProperties.getInstance().getRelease()
											+ "cluePedia.props  folder!",
									"IOError:", JOptionPane.ERROR_MESSAGE);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:",
									JOptionPane.ERROR_MESSAGE);
							return;
						} finally {
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							getClueGOEnrichmentFileProgressBar().reset();
							enableUpdateServiceButtons(true);
							getUpdateButton().setText("Update");
							getUpdateButton().setEnabled(true);
						}
					}
				};
				updateEdgeFilesThread.start();
			} else if (getUpdateButton().getText().equals("Cancel")) {
				// Sets the shared stop flag and disables the button; the worker's finally block
				// restores "Update" once the service returns.
				getUpdateButton().setText("Canceling...");
				getUpdateButton().setEnabled(false);
				getClueGOEnrichmentFileProgressBar().setStop(true);
			}
		}

		if (e.getSource().equals(getPsicquicServiceUpdateButton())) {

			if (getPsicquicServiceUpdateButton().getText().equals("Get")) {
				// In commercial builds the user must accept a license text naming the selected
				// service and its URL; declining, or an IOException while showing it, ends the
				// click.
				if (ClueGOProperties.IS_COMMERCIAL) {
					try {
						LicenseDialog licenseDialog = new LicenseDialog(null,
								ClueGOProperties.getLicenseAgreementText(), "Create/Update PSICQUIC Service File",
								"License Agreement:",
								"a PSICQUIC protein-protein Interaction Service file for "
										+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getName()
										+ "\n" + "from" + "\n"
										+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getUrlString()
										+ "\n");

						if (!licenseDialog.isAgreed()) {
							return;
						}
					} catch (IOException e1) {
						return;
					}
				}

				final Thread updateEdgeFilesThread = new Thread() {
					public void run() {

						try {

							// enableDownloadButtons(false) also turns this button's text into
							// "Cancel" and leaves it enabled, so the next click takes the else
							// branch below.
							enableDownloadButtons(false);
							updateProgressBorder.setTitle("Create/Update "
									+ ((PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem()).getName()
									+ " - PSICQUIC Service File");
							getCluePedialUpdateProgressPanel().setVisible(true);

							// Target folder: source path, jar source path, organism prefix plus
							// organism name, ending with a separator; download and
							// checkFilesToDownload build the same path.
							final String outputPath = (ClueGOProperties.getInstance().getFileSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getJarSourcePath()
									+ File.separator + ClueGOProperties.getInstance().getOrganismPraefix()
									+ currentOrganism.getName() + File.separator);
							UpdateCluePediaFiles.makePsicquic(
									(PSICQUICServiceVO) getPsicquicComboBox().getSelectedItem(), currentOrganism,
									outputPath, getClueGOEnrichmentFileProgressBar());

							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();

							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();

							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);

						} catch (OutOfMemoryError ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cytoscape is out of memory! Please close some analyses or edge files!",
									"Gene Identifyer Error:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (OrganismNotFoundException ex) {
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(),
									"Organism not annotated error:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (IOException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Internet connection seems to be interrupted or the link has changed: "
											+ ex.getMessage() + "\n" + "Check in the *.properties file in the "
											+ "ClueGOConfiguration" + "/.../Organism_..,/  folder!",
									"IOError:", JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
									"Cannot update files! " + ex.getMessage(), "General Error:",
									JOptionPane.ERROR_MESSAGE);
							getCluePedialUpdateProgressPanel().setVisible(false);
							getClueGOEnrichmentFileProgressBar().set(0);
							enableDownloadButtons(true);
							return;
						}

					}
				};

				updateEdgeFilesThread.start();
			} else {
				// Cancel: sets the stop flag, hides the progress panel and restores "Get" through
				// enableDownloadButtons(true) without waiting for the worker.
				getClueGOEnrichmentFileProgressBar().setStop(true);
				getCluePedialUpdateProgressPanel().setVisible(false);
				getClueGOEnrichmentFileProgressBar().set(0);
				enableDownloadButtons(true);
			}

		}
		if (e.getSource().equals(getDoEdgeBundlingButton())) {
			// Applies the edge bundling layout to the current ClueGO network's view.
			ClueGOCytoscapeDesktopFactory.makeEdgeBundelingLayout(cyActivator,
					clueGOPanelManager.getCurrentClueGONetwork().getNetworkView());
		}
	}

	private void download(){
		
		 // Lets the user pick repository files in a dialog and downloads them on a new thread. The
		 // URL is the repository plus "/" plus organism prefix and name plus "/", the target the
		 // organism's folder under the source path. Each error type has its own message; all reset
		 // the progress panel and re-enable the buttons.
		 Thread downloadLatestFilesThread = new Thread() {
			 
			 @Override
			 public void run(){
				
					Timer timer =ClueGOSwingUtils.getRefreshTimer(getRefreshLabel(), 500);
				
					try
					{			
						enableUpdateButtons(false);
						getDownloadButton().setEnabled(false);
					
						String inputUrlString=CluePediaProperties.getInstance().getCluePediaRepository()+"/"+ ClueGOProperties.getInstance().getOrganismPraefix()+ currentOrganism.getName()+"/";
						String outputPath=ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath()+File.separator+ClueGOProperties.getInstance().getOrganismPraefix()+ currentOrganism.getName()+File.separator;
						DownloadNewFilesDialog downloadNewEdgeFilesDialog=new DownloadNewFilesDialog(clueGOPanelManager,inputUrlString,outputPath,DownloadNewFilesDialog.TYPE_FILES ,"Choose interaction files to Download:",null);
							
						// The timer only starts once the dialog is confirmed; Timer.stop does
						// nothing on a timer that never started, so the catch blocks can call it
						// either way.
						if(downloadNewEdgeFilesDialog.isOk())
						{

							timer.start();
							
	
							updateProgressBorder.setTitle("Update/Download CluePedia Files");
							getCluePedialUpdateProgressPanel().setVisible(true);
					
							
							// Downloads only the rows the user chose in the dialog, reporting to
							// the shared progress bar.
							ClueGOFileIO.downloadRepositoryFiles("CluePedia",inputUrlString, downloadNewEdgeFilesDialog.getSelectedTableRows(),outputPath, getClueGOEnrichmentFileProgressBar());
						
							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
						
							// The file table rebuild drops checks, so the score and action tables
							// built after it come out empty until the user checks files again.
							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();
							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
						}
						Runtime.getRuntime().gc();
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
						// Rechecks the repository so the download label disappears when nothing
						// new is left.
						checkFilesToDownload();
						timer.stop();
						
						getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);
					
			
					}
					catch (SocketTimeoutException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"The download web site seems to be offline. Please try later again! "+ex.getMessage(), "Socket Time out Exception",JOptionPane.INFORMATION_MESSAGE );
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);

					}
					catch (NoRouteToHostException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! "+ ex.getMessage()+" available!. Please contact authors.",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);

					}
					catch (FileNotFoundException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! The file " + ex.getMessage() + " could not be found on the server. Please contact authors.","File not found Exception",JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);	
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (UnknownHostException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! The host " + ex.getMessage() + " is not known. Please check the cluePedia.props in you plugin or contact authors.","Host not found Exception",JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (OutOfMemoryError ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (Exception ex)
					{
						timer.stop();
						ex.printStackTrace();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"An unexpected Error occured!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);

				}
			};
			downloadLatestFilesThread.start();
	}

	private void enableUpdateButtons(boolean enableButtons){
		// The update button also needs the selected service to be available. Example: enabling
		// with an unavailable service leaves it disabled.
		getUpdateButton().setEnabled(enableButtons && ((UpdateServiceVO)getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		
		getDownloadAvailableLabel().setEnabled(enableButtons);
	}

	private void enableUpdateServiceButtons(boolean enableButtons){
		// Leaves the update button alone, since the update worker manages it through its
		// "Update"/"Cancel" text.
		getDownloadButton().setEnabled(enableButtons);
		createCustomFileRadioButton().setEnabled(enableButtons);
		addCustomFileRadioButton().setEnabled(enableButtons);
		
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		getUpdateServiceComboBox().setEnabled(enableButtons);
		getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		getDownloadAvailableLabel().setEnabled(enableButtons);
	}

	private void enableDownloadButtons(boolean enableButtons){
		getUpdateButton().setEnabled(enableButtons && ((UpdateServiceVO)getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		getDownloadButton().setEnabled(enableButtons);
		createCustomFileRadioButton().setEnabled(enableButtons);
		addCustomFileRadioButton().setEnabled(enableButtons);
		
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		getUpdateServiceComboBox().setEnabled(enableButtons);
		getDownloadAvailableLabel().setEnabled(enableButtons);
		// Text switches before the enable step, so enabling restores "Get" and re-enables the
		// button, while disabling sets "Cancel" and skips the enable step, keeping the button
		// clickable as a cancel control.
		if(enableButtons)
			getPsicquicServiceUpdateButton().setText("Get");
		else
			getPsicquicServiceUpdateButton().setText("Cancel");
		if(getPsicquicServiceUpdateButton().getText().equals("Get"))
			getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		
		
	}

	@Override
	public void loadEdgeFiles(TaskMonitor taskMonitor) throws Exception {


		// Loads every checked edge file in parallel and waits for all of them. With no file
		// checked the task list is empty and the call returns at once without error.
		taskMonitor.setStatusMessage("Load selected edge files ... (please wait, this may take some time)");

		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN);
		
		// A pool sized by CPU_NUMBER; running the parallel stream inside a task submitted to this
		// pool makes the stream's work run in this pool instead of the common pool.
		ForkJoinPool forkJoinPool= new ForkJoinPool(ClueGOProperties.CPU_NUMBER);
		ArrayList <LoadEdgesFilesTask> loadEdgesFilesTaskList= new ArrayList<LoadEdgesFilesTask>();
		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++)
		{
			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
			
			loadEdgesFilesTaskList.add(new LoadEdgesFilesTask(clueGOProgressPanel));

		}

		try{
			 // get() blocks until every file is done; a RuntimeException from any
			 // LoadEdgesFilesTask arrives wrapped in an ExecutionException and is turned into an
			 // IOException carrying its message.
			 forkJoinPool.submit(()->loadEdgesFilesTaskList.stream().parallel().forEach(LoadEdgesFilesTask::run)).get();
		
		} catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			throw new IOException(e.getMessage()); 
		}

	}

	/**
	 * Loads the edges for one progress panel inside the fork-join pool. An exception from loadEdges
	 * refreshes the table and is rethrown with a message for the user; the outer handler wraps it
	 * unchecked, so it fails the pool's get().
	 */
	private class LoadEdgesFilesTask implements Runnable{

		private final ClueGOProgressPanel clueGOProgressPanel;
	

		public LoadEdgesFilesTask(ClueGOProgressPanel clueGOProgressPanel) {
			super();
			this.clueGOProgressPanel = clueGOProgressPanel;
		
		}

		
		@Override
		public void run(){
			try
			{
				try{
					// Passes this row's own panel, which has a name, so loadEdges loads just that
					// file.
					loadEdges(clueGOProgressPanel);
					
				}
				catch (ClueGONoIdentifierFoundException ex)
				{
					// The table is rebuilt before rethrowing, which clears every file's check mark
					// as well as this file's progress.
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					throw new RuntimeException("None of the identifiers in the edge file was matching an actual ID in clueGOPanelManager! Please provide an appropriate ID mapping file. See in the clueGOPanelManager documentation.");
				}
				catch (IOException ex)
				{
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					throw new RuntimeException("I/O Error when loading the Edge File! Check the files and file locations!");
				}
				catch (Exception ex)
				{
					// Any other exception, including the no-file-selected exception loadEdges
					// throws for a nameless panel, gets this message.
					ex.printStackTrace();
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					throw new RuntimeException("Please select at least one edge file in the Gene Interaction Options!!");
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				throw new RuntimeException(ex);
				
			}
		}

	}

	@Override
	public void updateExpressionImageVisualization(HashMap<String, Object> expressionImageMap) {

		// Replaces the network's image map contents, enables and selects the expression toggle,
		// and runs the show task. It uses the toggle field directly, so the layout toolbar must
		// have been built.
		clueGOManager.getClueGONetwork().resetExpressionImageMap();
		clueGOManager.getClueGONetwork().getExpressionImageMap().putAll(expressionImageMap);
		showGeneExpressionToggleButton.setEnabled(true);
		getShowGeneExpressionToggleButton().setSelected(true);
		taskManager.execute(new ClueGOTaskFactory(new ShowGeneExpressionTask()).createTaskIterator());
		

	}

	/**
	 * Converts an array of Objects to a String Set
	 */
	private Set<String> getSet(Object[] array){
		// Strings are kept, progress panels contribute their names, any other element is dropped;
		// duplicates collapse in the set.
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < array.length; i++) {
			if (array[i] instanceof String)
				set.add((String)array[i]);
			else if (array[i] instanceof ClueGOProgressPanel)
				set.add(((ClueGOProgressPanel)array[i]).getName());
		}
		return set;
	}

	private HashMap<String, EdgeOptionVO> getEdgeVOHashMap(ClueGOJTable table){
		// Maps each checked row's name to its colors and line types from model columns 3, 6, 4 and
		// 5: positive color, negative color, positive line, negative line. A later row with the
		// same name overwrites an earlier one; a row missing columns is skipped.
		HashMap<String, EdgeOptionVO> map = new HashMap<String, EdgeOptionVO>();
		for (int i = 0; i < table.getRowCount(); i++) {
			try {
				if (((ClueGOJCheckBox)table.getModel().getValueAt(i,0)).isSelected()) {
					map.put((String) table.getModel().getValueAt(i, 1),
							new EdgeOptionVO(
									(Color) table.getModel().getValueAt(i, 3),
									(Color) table.getModel().getValueAt(i, 6),
									(LineType) table.getModel().getValueAt(i, 4),
									(LineType) table.getModel().getValueAt(i, 5)
							)
					);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// ignored
			}
		}
		return map;
	}

	/**
	 * Loads the edge file named by the progress listener, or all selected edge files
	 * when it has no name, into additionalEdgesMap.
	 *
	 * @param clueGOProgressPanel
	 * @throws Exception
	 */
	@Override
	public void loadEdges(ClueGOProgressListener clueGOProgressPanel) throws Exception
	{
	// A sorted set, so files load in name order and a name checked twice loads once.
	SortedSet<String> edgeFileNames = new TreeSet<String>();

	if (clueGOProgressPanel.getName() == null)//no name given: take all selected edge files
	{
		// Only a nameless listener reaches this check; a named one loads its own file whether
		// checked or not.
		if (getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN).length == 0)
		{
			throw new Exception("No edge file selected!!");
		}

		for (Object edgesPanel : getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN))//get the names of the entities in the list
		{
			edgeFileNames.add(((ClueGOProgressListener)edgesPanel).getName());
		}
	}
	else
	{
		edgeFileNames.add(clueGOProgressPanel.getName());
	}


	for (String edgeFileName : edgeFileNames)
	{
		String fileLocation = clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);//get the file location from the organism's edge location map

		// Already loaded files are skipped; closing a file removes its key, so it is read again on
		// the next load. Example: names {A, B} with A loaded reads only B.
		if (!additionalEdgesMap.containsKey(edgeFileName))
		{
			clueGOProgressPanel.setProgress(Math.round(0));
			try
			{
				//Here we store all the edges for the given edgeFileName
				SortedMap<String, SortedMap<String, String[]>> data = CluePediaFileIO.readAdditionalEdges(currentOrganism, clueGOManager.getGeneSymbolMap(), fileLocation,clueGOProgressPanel,clueGOPanelManager, false);
				// Only a complete read is stored; after an interruption or out-of-memory error
				// nothing is stored, so the file still counts as not loaded.
				additionalEdgesMap.put(edgeFileName, data);

			}
			catch (ClueGOInteruptException ex)
			{
				// Clears the stop flag so the next load of this panel isn't stopped at once, and
				// resets its display.
				clueGOProgressPanel.setStop(false);
				clueGOProgressPanel.reset();
			}
			catch (OutOfMemoryError ex)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\" or close some edge link files!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				clueGOProgressPanel.reset();

			}
			// Runs after every attempt, including interrupted ones: the bar jumps to 100 and is
			// then reset.
			clueGOProgressPanel.setProgress(Math.round(100));
			clueGOProgressPanel.reset();
		}
	}
	}

	public void loadSelectedEdge(SortedSet<String> geneIDset, String edgeFileName,ClueGOProgressListener clueGOProgressPanel) throws Exception
		{
			// Reads one edge file without storing it in additionalEdgesMap and adds both ids of
			// every edge to geneIDset. Example: keys {HEADER, "A|B", "B|C"} add A, B and C.
			String fileLocation = clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);

			clueGOProgressPanel.setProgress(Math.round(0));
			try
			{
				SortedMap<String, SortedMap<String, String[]>> data = CluePediaFileIO.readAdditionalEdges(currentOrganism,clueGOManager.getGeneSymbolMap(), fileLocation, clueGOProgressPanel,clueGOPanelManager,false);

				// Fewer than two keys means the map holds at most the header, so the file has no
				// edge rows; the ClueGOInteruptException thrown here is caught just below and
				// shown as a dialog.
				if(data.size()<2)
					throw new ClueGOInteruptException("The "+edgeFileName+" interaction file has no rows!");


				for (String key : data.keySet())
				{
					// Keys have the form "idA|idB", apart from the "HEADER" entry, which is skipped.
					if (key.equals("HEADER"))
						continue;
					// A key without "|" makes splitKey[1] throw ArrayIndexOutOfBoundsException,
					// which is not caught here and reaches the caller.
					String[] splitKey = key.split("\\|");

					geneIDset.add(splitKey[0]);
					geneIDset.add(splitKey[1]);
				}

			}
			catch (ClueGOInteruptException ex)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Loading edges interrupted!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				clueGOProgressPanel.setStop(false);
				clueGOProgressPanel.reset();
			}
			catch (OutOfMemoryError ex)
			{
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\" or close some edge link files!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				clueGOProgressPanel.reset();

			}
			clueGOProgressPanel.setProgress(Math.round(100));
			clueGOProgressPanel.reset();
		}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Writes a spinner edit into the cached header of every checked file. Only files whose
		// header is already cached are touched; the threshold in the file on disk doesn't change.
		// Exceptions are printed and dropped.
		if(e.getSource() instanceof JSpinner){
			JSpinner currentSpinner=(JSpinner)e.getSource();
			try{
				Object[] selectedAdditinalEdgeFiles=getSelectedTableRows(getAdditionalEdgesSelectionTable(),PROGRESS_BAR_COLUMN);
				String currentEdgeTypeName=currentSpinner.getName();
				for(Object edgeProgressListener:selectedAdditinalEdgeFiles){
					String edgeFileName=((ClueGOProgressListener)edgeProgressListener).getName();
					String fileLocation=clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);
					if(clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)){
						// a spinner named after a score edge type sets that type's threshold,
						// otherwise it holds the value of an entry in the ACTION section
						if(((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).containsKey(currentEdgeTypeName)){
							((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get(currentEdgeTypeName))
									.put("SCORE_THRESHOLD",(Double)currentSpinner.getValue());
						}
						else if(((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).containsKey("ACTION")
								&& ((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get("ACTION")).containsKey(currentEdgeTypeName)){
							((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get("ACTION"))
									.put(currentEdgeTypeName,(Double)currentSpinner.getValue());
						}
					}
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	public Set<String> getAdditionalEdgesSelectionSet() throws Exception {
		return getSet(getSelectedTableRows(getAdditionalEdgesSelectionTable(),PROGRESS_BAR_COLUMN));
	}

	public HashMap<String, EdgeOptionVO> getAdditionalEdgeScoreSelectionMap() throws Exception {
		return getEdgeVOHashMap(getAdditionalEdgeScoreSelectionTable());
	}

	public HashMap<String, EdgeOptionVO> getAdditionalEdgeActionSelectionMap() throws Exception {
		return getEdgeVOHashMap(getAdditionalEdgeActionSelectionTable());
	}

	private SortedMap<String,CluePediaTableRowVO> getTableRows(ClueGOJTable jTable){
		// All rows, checked or not, as value objects keyed by name, with checked flag, color and
		// threshold; rows missing columns are skipped, and a later row with the same name wins.
		SortedMap<String,CluePediaTableRowVO> map=new TreeMap<String,CluePediaTableRowVO>();
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				CluePediaTableRowVO vo=new CluePediaTableRowVO(
						((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).isSelected(),
						(String) jTable.getModel().getValueAt(i, 1),
						(Color) jTable.getModel().getValueAt(i, 3),
						(Double) ((JSpinner)jTable.getModel().getValueAt(i, 2)).getValue()
						);
				map.put((String) jTable.getModel().getValueAt(i, 1), vo);
			
			}
			catch(ArrayIndexOutOfBoundsException ex){}
		}
		return map;
	}

	private synchronized void setTableRows(ClueGOJTable jTable,SortedMap<String,CluePediaTableRowVO> rowMap){
		// Applies saved rows by name: checkbox, threshold and color, then pushes the color to the
		// network for both the "+" and "-" edge names. Rows with no saved entry keep their state;
		// on a ConcurrentModificationException the color update is tried once more.
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				if(!rowMap.containsKey((String) jTable.getModel().getValueAt(i, 1))) continue;
				CluePediaTableRowVO vo=rowMap.get((String) jTable.getModel().getValueAt(i, 1));
				((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).setSelected(vo.isSelected());
				((JSpinner)jTable.getModel().getValueAt(i, 2)).setValue(vo.getEdgeScoreThreshold());
				jTable.getModel().setValueAt(vo.getEdgeColor(), i, 3);
				
				try{
					clueGOManager.getClueGONetwork().updateEdgeColor("+"+vo.getEdgeName(), vo.getEdgeColor());
					clueGOManager.getClueGONetwork().updateEdgeColor("-"+vo.getEdgeName(), vo.getEdgeColor());
				}
				catch(ConcurrentModificationException ex){
					ex.printStackTrace();
					clueGOManager.getClueGONetwork().updateEdgeColor("+"+vo.getEdgeName(), vo.getEdgeColor());
					clueGOManager.getClueGONetwork().updateEdgeColor("-"+vo.getEdgeName(), vo.getEdgeColor());
					
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private Object[] getSelectedTableRows(ClueGOJTable jTable,int listColumnNr) throws Exception{
		// Collects column listColumnNr of every checked row. The checkbox is read from the model
		// and the value from the view, which line up while column reordering stays disabled.
		ArrayList<Object> list=new ArrayList<Object>();
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				if(((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).isSelected()){
						list.add(jTable.getValueAt(i, listColumnNr));
				}
			}
			catch(ArrayIndexOutOfBoundsException ex){}
		}
		return list.toArray();
	}

	private void setSelectedTableRows(ClueGOJTable jTable,SortedMap<String,String> map){
		try {
			// Rescans and rebuilds the file table, which clears all checks, then checks rows whose
			// file name is a key of map, and rebuilds the score and action tables from them. The
			// map's values are not used.
			clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
			updateAdditionalEdgesTable();
			updateAdditionalEdgesTable();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				if(map.containsKey(((ClueGOProgressListener)jTable.getModel().getValueAt(i, 2)).getName())){
					((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).setSelected(true);
				}
			}
			catch(ArrayIndexOutOfBoundsException ex){
				ex.printStackTrace();
			}
		}
		try {
			updateAdditionalEdgeScoreTableModel();
			updateAdditionalEdgeActionTableModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void enableExpressionDatasetOptions(boolean enableValue){
		// Toggles the dataset, extraction and save buttons and the cerebral toggle together; the
		// cerebral toggle is reached through its field, so the layout toolbar must exist.
		getOpenExpressionDataSetButton().setEnabled(enableValue);
		getExtractSelectedGenesFromDatasetFileButton().setEnabled(enableValue);
		getExtractPubmedInfoButton().setEnabled(enableValue);
		getSaveAllSelectedGenesButton().setEnabled(enableValue);
		useCerebralLayoutToggleButton.setEnabled(enableValue);
	}

	private void selectRowsFromTable(ClueGOJTable table,boolean isSelected,boolean flip,boolean markedOnly) throws Exception{
		// unless flipping, preset the opposite state so that the click ends on the requested one and fires the listeners
		if(markedOnly){
			// Example: select all with isSelected true unchecks each box, then doClick checks it;
			// flip just clicks, inverting each box. markedOnly works on highlighted rows rather
			// than all rows.
			for(int rowIndex:table.getSelectedRows()){
				ClueGOJCheckBox checkBox=((ClueGOJCheckBox)table.getModel().getValueAt(rowIndex, 0));
				if(!flip){
					checkBox.setSelected(!isSelected); 
				}
				checkBox.doClick();
			}
		}
		else{
			for(int rowIndex=0;rowIndex<table.getRowCount();rowIndex++){
				ClueGOJCheckBox checkBox=((ClueGOJCheckBox)table.getModel().getValueAt(rowIndex, 0));
				if(!flip){
					checkBox.setSelected(!isSelected); 
				}
				checkBox.doClick();
			}
		}
	}

	private void createAdditionalEdgesSelectionTablePopupMenu() {
		// The edge file menu: select, deselect or flip checks, load ids of marked files, close
		// marked files and delete marked files. Every check change is followed by rebuilding the
		// action and score tables.
		additionalEdgesSelectionTablePopupMenu = new JPopupMenu();
		Action selectAllEdgeFilesAction = new AbstractAction("Select All Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),true,false,false);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		Action selectAllMarkedEdgeFilesAction = new AbstractAction("Select Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),true,false,true);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action unSelectAllEdgeFilesAction = new AbstractAction("Deselect All Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,false,false);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};

		Action unSelectAllMarkedEdgeFilesAction = new AbstractAction("Deselect Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,false,true);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action fliplEdgeFileSelectionAction = new AbstractAction("Flip Enrichment File Selection") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,true,false);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action closeEdgeFilesAction = new AbstractAction("Close Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Closing only drops the loaded data; the file stays listed and checked. When no
				// file is checked any more, the toggles that need edge files are disabled.
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						String fileName = ((ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,PROGRESS_BAR_COLUMN)).getName();
						additionalEdgesMap.remove(fileName);
						if(getSelectedEdgeFiles().size()==0){
							getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
							getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
							getShowAllLinkedEdgesToggleButton().setEnabled(false);
							getShowOnlyLinkedNodesToggleButton().setEnabled(false);
						}
						MemoryStats.getInstance().updateMemoryStatus();
						getAdditionalEdgesSelectionTable().repaint();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action deleteEdgeFilesAction = new AbstractAction("Delete Marked Enrichment Files",CluePediaProperties.TRASH_IMAGE_ICON) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Deletes each marked file from disk and from the organism's location map and
				// drops its loaded data, then rebuilds all tables.
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						String fileName=((ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,PROGRESS_BAR_COLUMN)).getName();
						new File(clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(fileName)).delete();
						clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).remove(fileName);
						additionalEdgesSelectionList.removeRowSelectionInterval(rowIndex, rowIndex);
						additionalEdgesMap.remove(fileName);
						checkFilesToDownload();
					}
					Runtime.getRuntime().gc();
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action loadEdgeFilesAction = new AbstractAction("Load gene ids to Text Field",CluePediaProperties.DOWNLOAD_FILE_ICON) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Reads the marked (highlighted) rows, not the checked ones, and sends the union
				// of their gene ids to text field 1. Ids collected before an exception are still
				// sent.
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				SortedSet<String> geneIDSet=new TreeSet<String>();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,PROGRESS_BAR_COLUMN);
						String edgeFileName = clueGOProgressPanel.getName();
						loadSelectedEdge(geneIDSet,edgeFileName,clueGOProgressPanel);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				clueGOPanelManager.loadIDsToTextField(1, geneIDSet);
			}
			
		};
		
		additionalEdgesSelectionTablePopupMenu.add(selectAllEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(selectAllMarkedEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(unSelectAllEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(unSelectAllMarkedEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(fliplEdgeFileSelectionAction);
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(loadEdgeFilesAction);		
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(closeEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(deleteEdgeFilesAction);
	}

	private JPopupMenu createAdditionalEdgesSelectionTablePopupMenu(final ClueGOJTable table) {
		// Menu for the score and action tables: the same select, deselect and flip actions,
		// without any model rebuild.
		final JPopupMenu tableSelectionPopupMenu = new JPopupMenu();
		Action selectAllEdgeFilesAction = new AbstractAction("Select All Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,true,false,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		Action selectAllMarkedEdgeFilesAction = new AbstractAction("Select Marked Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,true,false,true);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action unSelectAllEdgeFilesAction = new AbstractAction("Deselect All Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,false,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};

		Action unSelectAllMarkedEdgeFilesAction = new AbstractAction("Deselect Marked Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,false,true);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action fliplEdgeFileSelectionAction = new AbstractAction("Flip Selection") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,true,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		
		
		tableSelectionPopupMenu.add(selectAllEdgeFilesAction);
		tableSelectionPopupMenu.add(selectAllMarkedEdgeFilesAction);
		tableSelectionPopupMenu.add(unSelectAllEdgeFilesAction);
		tableSelectionPopupMenu.add(unSelectAllMarkedEdgeFilesAction);
		tableSelectionPopupMenu.add(fliplEdgeFileSelectionAction);
		
		return tableSelectionPopupMenu;
	}

	/**
	 * Checks in a background thread whether new edge files are available for
	 * download and shows or hides the download label accordingly
	 */
	private void checkFilesToDownload() {
		// Counts entries whose value is false in the map of available files; that count decides
		// visibility. Example: {a: true, b: false, c: false} gives 2, so the label shows "2 new
		// edge link file(s) is/are ready to download!". Network and IO errors leave the count at 0
		// and hide the label.
		Thread downloadAvailableThread = new Thread() {
			@Override
			public void run() {

				if (getDownloadAvailableLabel() != null) {
					String inputUrlString = CluePediaProperties.getInstance()
							.getCluePediaRepository()
							+ "/"
							+ ClueGOProperties.getInstance()
									.getOrganismPraefix()
							+ CluePediaTabImpl.this.currentOrganism.getName()
							+ "/";

					String outputPath = ClueGOProperties.getInstance()
							.getFileSourcePath()
							+ File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath()
							+ File.separator
							+ ClueGOProperties.getInstance()
									.getOrganismPraefix()
							+ CluePediaTabImpl.this.currentOrganism.getName()
							+ File.separator;

					int nrOfNewCluePediaFilesAvailable = 0;
					String toolTip = "";
					try {
						nrOfNewCluePediaFilesAvailable = Collections.frequency(ClueGOFileIO
								.getNewFilesAvailableForDownload(inputUrlString,
										outputPath, "files").values(), false);
						toolTip = nrOfNewCluePediaFilesAvailable
								+ " new edge link file(s) is/are ready to download!";
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (nrOfNewCluePediaFilesAvailable > 0) {
						getDownloadAvailableLabel().setVisible(true);
						getDownloadAvailableLabel().setToolTipText(toolTip);
					} else {
						getDownloadAvailableLabel().setVisible(false);
					}
				}
			}
		};

		downloadAvailableThread.start();
	}

	/**
	 * Renders the progress panel cells of the edge file table.
	 */
	private class ClueGOProgressBarRenderer implements TableCellRenderer {
		/**
		 * Restyles the row's own progress panel, gives it a fixed preferred size, hands it the
		 * table through setTable, and uses its name as tooltip.
		 */
		public ClueGOProgressBarRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) value;
			if (currentProgressBar != null) {
				if (isSelected) {
					currentProgressBar.setTextColor(Color.WHITE);
					currentProgressBar.setBackground(new Color(57, 105, 138));
				} else {
					currentProgressBar.setTextColor(Color.BLACK);
					currentProgressBar.setBackground(Color.WHITE);
				}

				currentProgressBar.setFont(ClueGOProperties.DIALOG_FONT);

				currentProgressBar.setPreferredSize(new Dimension(100, 19));
				currentProgressBar.setTable(table);
				currentProgressBar.setToolTipText(currentProgressBar.getName());
			}
			return currentProgressBar;
		}
	}

	/**
	 * Renders the status cell of the edge file table, showing a close icon
	 * for loaded edge files.
	 */
	private class ClueGOStatusLabelRenderer extends ClueGOJLabel implements TableCellRenderer {
		/**
		 * Shows the close icon for files present in additionalEdgesMap; column 1 holds null, so
		 * the state comes from the name in column 2.
		 */
		private static final long serialVersionUID = 1L;

		public ClueGOStatusLabelRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);

			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(new Color(57, 105, 138));
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}

			setFont(ClueGOProperties.DIALOG_FONT);

			try {

				String edgeFileName = ((ClueGOProgressPanel) table.getValueAt(
						row, 2)).getName();

				if (CluePediaTabImpl.this.additionalEdgesMap
						.containsKey(edgeFileName)) {
					setIcon(CluePediaProperties.EDGE_FILE_TO_DELETE_ICON);

					setToolTipText("Close Enrichment File");
				} else {
					setIcon(null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

	}

	/*******
	 * EDGE SELECTION MOUSE HANDLERS
	 ************/
	private class SelectionTableMouseHandler extends MouseAdapter {
		/**
		 * Right-click opens the table's menu. A left click acts on the table's selected column: 0
		 * toggles the checkbox, 1 closes a loaded file, 3 opens the edge style dialog. On the
		 * score and action tables a column 1 click finds a spinner, not a progress panel, in
		 * column 2, so nothing happens.
		 */
		private ClueGOJTable table;
		private boolean updateModels;

		public SelectionTableMouseHandler(ClueGOJTable table,
				boolean updateModels) {
			this.table = table;
			this.updateModels = updateModels;
		}

		@Override
		public void mouseClicked(MouseEvent ev) {

			if (table.equals(CluePediaTabImpl.this.additionalEdgesSelectionList)) {

				if (ev.getButton() == MouseEvent.BUTTON3) {
					CluePediaTabImpl.this.additionalEdgesSelectionTablePopupMenu
							.show(table, ev.getX(), ev.getY());
					return;
				}
			} else if (table
					.equals(CluePediaTabImpl.this.additionalEdgeScoreSelectionList)
					|| table.equals(CluePediaTabImpl.this.additionalEdgeActionSelectionList)) {
				if (ev.getButton() == MouseEvent.BUTTON3) {
					createAdditionalEdgesSelectionTablePopupMenu(table).show(
							table, ev.getX(), ev.getY());
					return;
				}
			}

			// The column handling below works on the table's selected cell, not the clicked point.
			if (table.getSelectedColumn() == 0) {

				ClueGOJCheckBox box = (ClueGOJCheckBox) table.getValueAt(
						table.getSelectedRow(), 0);
				// The table's cells aren't editable, so the box is toggled by hand here.
				box.setSelected(!box.isSelected());
				// refresh the score and action tables
				if (updateModels) {
					try {
						updateAdditionalEdgeScoreTableModel();
						updateAdditionalEdgeActionTableModel();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				table.updateUI();
			} else if (table.getSelectedColumn() == 1) {
				if (table.getValueAt(table.getSelectedRow(), 2) instanceof ClueGOProgressPanel) {
					// The thread reads the selected row when it runs, not when the click happened.
					Thread deleteThread = new Thread() {
						@Override
						public void run() {
							String edgeFileName = ((ClueGOProgressPanel) table
									.getValueAt(table.getSelectedRow(), 2))
									.getName();

							CluePediaTabImpl.this.additionalEdgesMap
									.remove(edgeFileName);
							
							if(CluePediaTabImpl.this.getSelectedEdgeFiles().size()==0){
								CluePediaTabImpl.this.getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowAllLinkedEdgesToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowOnlyLinkedNodesToggleButton().setEnabled(false);
							}
							
							MemoryStats.getInstance().updateMemoryStatus();
							
							table.repaint();

						}
					};

					deleteThread.start();
				}
			} else if (table.getSelectedColumn() == 3) {
				if (table.getValueAt(table.getSelectedRow(), 3) instanceof Color) {
					// The dialog edits the clicked table's colors and line types for the row that
					// is selected.
					new CluePediaChangeEdgeStyleDialog(
							CluePediaTabImpl.this.cySwingApplication,
							CluePediaTabImpl.this.clueGOManager, table);
				}

			}
		}
	}

	public SortedSet<String> getActionTypesToShow() {
		// The panel's own set, not the manager's set that actionPerformed rebuilds.
		return CluePediaTabImpl.this.actionTypesToShow;
	}

	/**
	 * @return the currently selected nodes of the current network
	 */
	public Set<CyNode> getCurrentSelectedNodeList()

	{
		// When another network is current, such as the cerebral copy, its selected nodes are
		// mapped to ClueGO nodes with equal UNIQUE_ID; every matching row counts. Each selected
		// node scans all node rows, so 3 selected nodes over 500 rows make 1500 comparisons.
		CyNetwork currentNetwork = this.clueGOPanelManager.getCurrentClueGONetwork()
				.getCyNetwork();

		if (!currentNetwork.getSUID().equals(
				this.applicationManager.getCurrentNetwork().getSUID())) {

			Set<CyNode> selectedNodes = new HashSet<CyNode>();
			Iterator<CyNode> selectedIterator = new HashSet<CyNode>(
					CyTableUtil.getNodesInState(
							this.applicationManager.getCurrentNetwork(),
							"selected", true)).iterator();
			while (selectedIterator.hasNext()) {
				CyNode node = selectedIterator.next();

				String uniqueID = this.applicationManager.getCurrentNetwork()
						.getRow(node).get("UNIQUE_ID", String.class);

				Iterator<CyRow> rowIterator = currentNetwork
						.getDefaultNodeTable().getAllRows().iterator();

				while (rowIterator.hasNext()) {
					CyRow row = rowIterator.next();

					if (row.get("UNIQUE_ID", String.class).equals(uniqueID)) {
						selectedNodes.add(currentNetwork.getNode(row.get(
								"SUID", Long.class)));
					}
				}
			}
			return selectedNodes;

		} else {
			return new HashSet<CyNode>(CyTableUtil.getNodesInState(
					currentNetwork, "selected", true));
		}
	}

	@Override
	public void cancel() {
		// not used
	}

	public void initCluePedia(TaskMonitor taskMonitor) throws InterruptedException, ClueGOInteruptException {
		// Runs the three setup stages, file extraction, components and table setup, with progress
		// 0.2, 0.4, 0.6 and 1.0, wrapping each failure as ClueGOInteruptException with the
		// original message. Then it adds the tab, registers itself with the manager, and registers
		// the node, edge and network menu items once, remembered by flags in the properties.
		try  {
			initCluePediaFiles(taskMonitor);
	    } catch (ClueGOIOException ex) {
	    	ex.printStackTrace();
	    	if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
	    	throw new ClueGOInteruptException(ex.getMessage());
	    }
			
	    try {
				initComponents(taskMonitor);

				if (taskMonitor != null) {
					taskMonitor.setProgress(0.4);
				}
	    } catch (Exception ex) {
	    	ex.printStackTrace();
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
	    	ex.printStackTrace();
	    	throw new ClueGOInteruptException(ex.getMessage());
	    }
			
	    try {	
	    	if (taskMonitor != null) {
	    		taskMonitor.setStatusMessage("Update CluePedia tables");
	    	}

			// Refresh the organism location maps
	    	clueGOPanelManager.updateOrganismIdentifierLocationMap();
	    	// Rescanned before the file table is built so it lists current files.
	    	clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
				this.updateAdditionalEdgesTable();
				this.updateAdditionalEdgesTable();

				if (taskMonitor != null) {
					taskMonitor.setProgress(0.6);
				}

	    	
	    	try {
	    		if (this.cluePediaTabProperties == null) {

	    			// Without saved state, files whose name starts with "CluePedia_STRING-ACTIONS"
	    			// are checked by clicking their box, and in the action table every type
	    			// starting with "expression" is checked too.
	    			for (int i = 0; i < getAdditionalEdgesSelectionTable().getModel().getRowCount(); i++) {
	    				String name = getAdditionalEdgesSelectionTable().getModel().getValueAt(i, PROGRESS_BAR_COLUMN).toString();

						if (name.startsWith("CluePedia_STRING-ACTIONS")) {
							((ClueGOJCheckBox) getAdditionalEdgesSelectionTable().getModel().getValueAt(i, 0)).doClick();
							this.updateAdditionalEdgeActionTableModel();					
							for(int j = 0; j < getAdditionalEdgeActionSelectionTable().getRowCount(); j++){
								String actionName = getAdditionalEdgeActionSelectionTable().getModel().getValueAt(j, 1).toString();
								if(actionName.startsWith("expression")){
									((ClueGOJCheckBox) getAdditionalEdgeActionSelectionTable().getModel().getValueAt(j, 0)).setSelected(true);
								}
							}
						}
					}
				} else {
		        	// With saved state, settings are restored, the checked files loaded and the
		        	// dependent toggles recomputed.
		        	this.cluePediaTabProperties.deserializeCluePediaTabProperties(taskMonitor, this);
					this.loadEdgeFiles(taskMonitor);
					this.setCheckBoxes();
	    		}

	    		if (taskMonitor != null) {
	    			taskMonitor.setProgress(1.0);
	    		}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}


	    	// The tab is added only after the tables are filled, then selected so it comes to
	    	// front.
	    	tabbedPane.addTab(this.getTabName(), this.getTabIcon(), this);
			clueGOManager.setCluePediaTab(this);
			tabbedPane.setSelectedComponent(this);

		} catch (Exception ex) {
			ex.printStackTrace();
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
			throw new ClueGOInteruptException(ex.getMessage());
		}

		// The flags live in the shared properties, so a second CluePedia tab doesn't register the
		// menu items again.
		if (!ClueGOProperties.getInstance().isCluePediaNodeMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaNodeMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaNodeMenuItemRegistered(true);
		}
		
		if (!ClueGOProperties.getInstance().isCluePediaEdgeMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaEdgeMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaEdgeMenuItemRegistered(true);
		}
		
		if (!ClueGOProperties.getInstance().isCluePediaNetworkMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaNetworkMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaNetworkMenuItemRegistered(true);
		}
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		initCluePedia(taskMonitor);
	}

	@Override
	public void resetCluePediaTabToLoadStatus(TaskMonitor taskMonitor) throws Exception {
		// Does nothing without saved state; otherwise it restores the saved settings, reloads the
		// files and recomputes the toggles.
		if (this.cluePediaTabProperties != null) {
			this.cluePediaTabProperties.resetTabToLoadStatus(this);
			this.loadEdgeFiles(taskMonitor);
			this.setCheckBoxes();
		}
	}

	private class LoadEdgesTask implements Task {
		/**
		 * Loads the checked edge files and updates the network under the task manager, disabling
		 * the load button meanwhile. Errors end up in a dialog, and the toggles that need edge
		 * files are updated from the checked files afterwards.
		 */
		private boolean doLayout;

		public LoadEdgesTask(boolean doLayout) {
			this.doLayout = doLayout;
		}

		public void cancel() {
			// Cancels layout and network update and sets the stop flag on every checked file's
			// progress panel, then re-enables the load button.
			clueGOManager.getClueGONetwork().cancelLayout();
			clueGOManager.getClueGONetwork().cancelNetworkUpdate(true);

			Object[] selectedAdditinalEdgeFiles;
			try {
				selectedAdditinalEdgeFiles = getSelectedTableRows(
						getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN);
				for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {
					ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
					clueGOProgressPanel.setStop(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			loadAdditionalEdgeFilesButton.setEnabled(true);
		}

		public void run(TaskMonitor taskMonitor) throws Exception {
			getLoadAdditionalEdgesButton().setEnabled(false);
			
			taskMonitor.setTitle("Load New Edge Files");

			try {
				taskMonitor.setStatusMessage("Load Edge Files");
				loadEdgeFiles(taskMonitor);

				updateCluePedia(taskMonitor, doLayout);

			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(cySwingApplication.getJFrame(), ex.getMessage(), "Load Edge Files Error!", JOptionPane.ERROR_MESSAGE);
			}

			// Each toggle that needs edge files is enabled only when at least one file is checked,
			// whether loading succeeded or not.
			getShowAllLinkedEdgesToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);

			if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
				getShowAllAssociatedGenesFromTermToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
				if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
					getShowOnlyLinksToSelectedGenesToggleButton()
							.setEnabled(getSelectedEdgeFiles().size() > 0);
				}
			}

			getShowOnlyLinkedNodesToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);
			
			getLoadAdditionalEdgesButton().setEnabled(true);
		}

	}

	private class UpdatePsicquicComboBoxModelTask implements Task {
		/**
		 * Set by cancel and checked before each service is added; the loop still runs but adds
		 * nothing more.
		 */
		private boolean stop = false;

		public void cancel() {
			stop = true;
		}

		public void run(TaskMonitor taskMonitor) throws Exception {

			// Builds aliases of the selected genes, then one service value object per entry of
			// psicquic-service.props, and installs the sorted list as the combo box model.
			Properties psicquicServiceProperties = ClueGOFileIO
					.getProperties("psicquic-service.props");
			Vector<PSICQUICServiceVO> psicquicServiceVOs = new Vector<PSICQUICServiceVO>();
			taskMonitor.setTitle("Update PSICQUIC Services:");

			SortedSet<String> aliasSet = new TreeSet<String>();
			Set<CyNode> selectedNodes = getCurrentSelectedNodeList();
			
			String id = null;
			if (selectedNodes != null && selectedNodes.size() > 0) {
				taskMonitor
						.setTitle("Update PSICQUIC Services: the update will be done for "
								+ selectedNodes.size()
								+ " selected genes from the current network. Only links that contain at least one of the selected genes will be fetched! If it takes too long to initialize a service you can switch it on/off in the "
								+ "ClueGOConfiguration"
								+ "/"
								+ ClueGOProperties.getInstance().getRelease()
								+ "/psicquic-services.props.");
				
				double progress = 0;
				int cnt = 0;
				for (CyNode node : selectedNodes) {
					// Aliases of each selected node: its UNIQUE_ID plus any gene symbol, Ensembl
					// id and protein ids the maps hold for it.
					id = clueGOPanelManager.getCurrentClueGONetwork()
							.getCyNetwork().getDefaultNodeTable()
							.getRow(node.getSUID()).get("UNIQUE_ID", String.class);
					if (id != null) {
						aliasSet.add(id);
						if (clueGOManager.getGeneSymbolMap()
								.containsKey(id)) {
							aliasSet.add(clueGOManager.getGeneSymbolMap()
									.get(id));
						}
						if (clueGOPanelManager.getEnsemblGeneMap()
								.containsKey(id)) {
							aliasSet.add(clueGOPanelManager.getEnsemblGeneMap()
									.get(id));
						}
						if (clueGOPanelManager.getProteinsMap()
								.containsKey(id)) {
							aliasSet.addAll(clueGOPanelManager.getProteinsMap()
									.get(id));
						}
					}
					cnt++;
					// Node progress covers the first 20%; example: 3 of 5 nodes gives 0.12.
					progress = (double) cnt / (double) selectedNodes.size() * 0.2;
					taskMonitor.setProgress(progress);
				}

			}

			if (psicquicServiceProperties != null) {
				double progress = 0;
				int cnt = 0;
				for (Object key : psicquicServiceProperties.keySet()) {
					// Each property value holds the service settings separated by '|'
					String[] data = psicquicServiceProperties.getProperty(
							(String) key).split("\\|");
					// Each value needs at least eight "|"-separated fields; fewer, or a
					// non-numeric number field, throws inside this try, and the entry is reported
					// and skipped.
					try {
						taskMonitor.setStatusMessage("Initialize PSICQUIC "
								+ key + " service");
						if (!stop) {
							psicquicServiceVOs.add(new PSICQUICServiceVO(
									data[0], aliasSet, currentOrganism
											.getTaxonomyIds(), Integer
											.parseInt(data[1]), Integer
											.parseInt(data[2]), (String) key,
									data[3], data[4], Float
											.parseFloat(data[5]), data[6],
									Boolean.parseBoolean(data[7])));

							// cnt is read before it is increased, so the first service reports 0
							// and the last (n-1)/n × 0.8.
							progress = (double) cnt
									/ (double) psicquicServiceProperties.keySet().size() * 0.8;
							taskMonitor.setProgress(progress);
						}
					} catch (Exception ex) {
						System.out.println(data[0]
								+ " is not defined properly in the psicquic-service.props!");
						ex.printStackTrace();
					}
					cnt++;
				}

			}

			// Sorted by the value objects' own ordering.
			Collections.sort(psicquicServiceVOs);

			taskMonitor.setProgress(1.0);
			// A new model replaces the old one wholesale, so services dropped from the file
			// disappear.
			psicquicComboBoxModel = new DefaultComboBoxModel<PSICQUICServiceVO>(
					psicquicServiceVOs);
			psicquicComboBox.setModel(psicquicComboBoxModel);
		}
	}

	@Override
	public void updateCluePedia(TaskMonitor taskMonitor, boolean doLayout) {

		try {

			// If terms are still locked, no gene view is on, so clicking associated-only turns
			// that view on and its branch in actionPerformed redraws through a task. Otherwise the
			// edges are updated directly. Afterwards the toggles that need edge files follow the
			// checked files.
			if (!getShowTermsToggleButton().isEnabled()) {
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Update View");
				}
				getShowAssociatedOnlyGenesToggleButton().doClick();
			} else {
				updateEdges(taskMonitor, doLayout);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (getShowAssociatedOnlyGenesToggleButton().isSelected()) {
			getShowAllAssociatedGenesFromTermToggleButton().setEnabled(
					getSelectedEdgeFiles().size() > 0);
			if (getShowAllAssociatedGenesFromTermToggleButton().isSelected()) {
				getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
				getShowAllLinkedEdgesToggleButton().setEnabled(
						getSelectedEdgeFiles().size() > 0);
			}
		}
		getShowOnlyLinkedNodesToggleButton().setEnabled(
				getSelectedEdgeFiles().size() > 0);
	}

	public void updateEdges(TaskMonitor taskMonitor, boolean doLayout)
			throws Exception {
		// Pushes the toggle states to the network, then rebuilds additional edges, refreshes the
		// view and, with cerebral on, rebuilds the cerebral network. The arguments are positional,
		// so their order here decides which flag the network gets.
		ClueGONetwork currentNetwork = clueGOPanelManager
				.getCurrentClueGONetwork();

		if (currentNetwork != null) {
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Update Network");
			}
			currentNetwork.updateNetwork(getShowTermsToggleButton()
					.isSelected(), showAllGenesToggleButton.isSelected(),
					showAssociatedOnlyGenesToggleButton.isSelected(),
					showAllAssociatedGenesFromTermToggleButton.isSelected(),
					showOnlyLinksToSelectedGenesToggleButton.isSelected(),
					getShowAllLinkedEdgesToggleButton().isSelected(),
					getShowAllSharedNodesToggleButton().isSelected(),
					getShowOnlyLinkedNodesToggleButton().isSelected(),
					getShowKappaScoreEdgesToggleButton().isSelected(),
					getShowOntologyRelationsEdgesToggleButton().isSelected(),
					false, taskMonitor, 0.0);

			if (taskMonitor != null) {
				taskMonitor.setStatusMessage("Update Additional Edges");
			}
			currentNetwork.updateAdditionalEdges(taskMonitor, doLayout);

			currentNetwork.updateView();

			if (getUseCerebralLayoutToggleButton().isSelected()) {
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Create/Update Cerebral Network");
				}
				currentNetwork.applyCerebralLayoutToNetwork();
			}

		}

		// Runs even without a current network, so the memory display is refreshed after every
		// call.
		MemoryStats.getInstance().updateMemoryStatus();
	}

	@Override
	public boolean isUseCerebralLayoutSelected() {
		return getUseCerebralLayoutToggleButton().isSelected();
	}

	/*
	 * Updates the cerebral layout toggle to match the network view that became
	 * current: the ClueGO network, its cerebral network or one of its nested
	 * networks.
	 */
	public void handleEvent(
			SetCurrentNetworkViewEvent setCurrentNetworkViewEvent) {

		// Views without a network are ignored.
		if (setCurrentNetworkViewEvent.getNetworkView() != null) {

			if (clueGOManager.getClueGONetwork().getCyNetwork().getSUID()
					.equals(
							(setCurrentNetworkViewEvent.getNetworkView()
									.getModel()).getSUID())) {
				getUseCerebralLayoutToggleButton()
						.setSelected(
								clueGOManager.getClueGONetwork()
										.getCerebralNetwork() != null);
			} else {

				if (clueGOManager.getClueGONetwork().getCerebralNetwork() != null
						&& clueGOManager.getClueGONetwork()
								.getCerebralNetwork().getSUID().equals(
										(setCurrentNetworkViewEvent
												.getNetworkView().getModel())
												.getSUID())) {
					getUseCerebralLayoutToggleButton().setSelected(true);
				} else {

					// When nested networks exist but none matches, the toggle keeps its previous
					// state; only an empty nested map clears it.
					if (clueGOManager.getClueGONetwork()
							.getClueGONestedNetworkMap().size() > 0) {
						for (Long key : clueGOManager.getClueGONetwork()
								.getClueGONestedNetworkMap().keySet()) {
							ClueGONetwork nestedNetwork = clueGOManager
									.getClueGONetwork()
									.getClueGONestedNetworkMap().get(key);

							if (nestedNetwork.getCyNetwork().getSUID().equals(
									(setCurrentNetworkViewEvent.getNetworkView()
											.getModel()).getSUID())) {
								getUseCerebralLayoutToggleButton()
										.setSelected(
												nestedNetwork
														.getCerebralNetwork() != null);
							} else {

								if (nestedNetwork.getCerebralNetwork() != null
										&& nestedNetwork.getCerebralNetwork()
												.getSUID().equals(
														(setCurrentNetworkViewEvent
																.getNetworkView()
																.getModel())
																.getSUID())) {
									getUseCerebralLayoutToggleButton()
											.setSelected(true);
								}
							}
						}
					} else {
						getUseCerebralLayoutToggleButton().setSelected(false);
					}
				}
			}
		}
	}

	public void cleanUpCluePedia() {

		// Unregisters each stored service, ignoring ones that are already gone.
		for (ServiceRegistration serviceRegistration : serviceRegistrations) {
			try {
				serviceRegistration.unregister();
			} catch (IllegalStateException ex) {
				System.out.println("Service already unregistered.");
			}
		}

	}

	@Override
	public ExpressionDataset getExpressionDataSet() {
		// Null until the expression dialog has been created, and again after it is closed.
		if (cluePediaExpressionDatasetThresholdDialog != null) {
			return cluePediaExpressionDatasetThresholdDialog
					.getExpressionDataSet();
		} else
			return null;
	}

	@Override
	public void openExpressionDataSetDialog() {
		// Goes through the button so the open branch of actionPerformed runs as for a user click;
		// the button must already be built.
		openExpressionDataSetButton.doClick();
	}

	@Override
	public void enableClueGONetworkOptions(boolean enable) {
		// setSelected fires no ActionEvent, so this changes the toggle only; nothing is redrawn.
		showAssociatedOnlyGenesToggleButton.setSelected(enable);
	}

	@Override
	public boolean isAtLeastOneEnrichmentFileSelected() {
		// A failure while reading the table counts as no file selected.
		try {
			if (getSelectedTableRows(getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN).length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isShowTerms() {
		// These accessors read fields directly, so they require the toolbars built by
		// initComponents.
		return showTermsToggleButton.isSelected();
	}

	@Override
	public boolean isShowKappaScoreEdges() {
		return showKappaScoreEdgesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOntologyRelationsEdges() {
		return showOntologyRelationsEdgesToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllGenes() {
		return showAllGenesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyLinkedNodes() {
		return showOnlyLinkedNodesToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyAssociatedNodes() {
		return showAssociatedOnlyGenesToggleButton.isSelected();
	}

	@Override
	public boolean isUseCerebralLayout() {
		return useCerebralLayoutToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllAssociatedNodesFromTerms() {
		return showAllAssociatedGenesFromTermToggleButton.isSelected();
	}

	@Override
	public boolean isShowOnlyLinksToSelectedGenes() {
		return showOnlyLinksToSelectedGenesToggleButton.isSelected();
	}

	@Override
	public boolean isShowAllLinkedEdges() {
		return getShowAllLinkedEdgesToggleButton().isSelected();
	}

	@Override
	public boolean isShowAllSharedNodes() {
		return showAllSharedNodesToggleButton.isSelected();
	}

	@Override
	public boolean isShowPercentageOnTerm() {
		return showPercentageOnTermToggleButton.isSelected();
	}

	@Override
	public boolean isMergeEdgeScores() {
		return mergeEdgeScoresToggleButton.isSelected();
	}

	@Override
	public String getEdgeOptionSelection() {
		// Falls back to "INTERSECTION" when neither of the other two toggles is selected.
		if (getUnionSelectionToggleButton().isSelected()) {
			return "UNION";
		} else if (getIntersectionMinusUnionSelectionToggleButton().isSelected()) {
			return "UNION-INTERSECTION";
		} else {
			return "INTERSECTION";
		}
	}

	@Override
	public boolean isShowEvidenceCodes() {
		return showEvidenceCodeToggleButton.isSelected();
	}

	@Override
	public boolean isShowEdgesWithPositiveScore() {
		return showPositiveRelationToggleButton.isSelected();
	}

	@Override
	public boolean isShowEdgesWithNegativeScore() {
		return showNegativeRelationToggleButton.isSelected();
	}

	@Override
	public boolean isShowActivationAction() {
		return showActivationJToggleButton.isSelected();
	}

	@Override
	public boolean isShowInhibitionAction() {
		return showInhibitionJToggleButton.isSelected();
	}

	@Override
	public boolean isShowAssociationAction() {
		return showAssociationJToggleButton.isSelected();
	}

	@Override
	public boolean isShowNotDirectedAction() {
		return showNoneJToggleButton.isSelected();
	}

	@Override
	public SortedMap<String, String> getSelectedEdgeFiles() {

		// Checked file names mapped to their locations; a file missing from the location map maps
		// to null, and an exception returns the entries collected so far.
		SortedMap<String, String> map = new TreeMap<String, String>();

		Object[] selectedAdditinalEdgeFiles;
		try {

			selectedAdditinalEdgeFiles = getSelectedTableRows(
					getAdditionalEdgesSelectionTable(), PROGRESS_BAR_COLUMN);

			for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {
				ClueGOProgressListener clueGOProgressPanel = (ClueGOProgressListener) selectedAdditinalEdgeFiles[i];
				String edgeFileName = clueGOProgressPanel.getName();
				String fileLocation = clueGOPanelManager
						.getAdditionalEdgesLocationMapForOrganism(
								currentOrganism).get(edgeFileName);
				map.put(edgeFileName, fileLocation);
			}

			return map;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return map;
	}

	@Override
	public SortedMap<String, CluePediaTableRowVO> getSelectedScoresFiles() {
		// Despite the name, every row of the score table is returned, each with its checked flag.
		return getTableRows(additionalEdgeScoreSelectionList);
	}

	@Override
	public SortedMap<String, CluePediaTableRowVO> getSelectedActionScoresFiles() {
		return getTableRows(additionalEdgeActionSelectionList);
	}

	@Override
	public void setShowTerms(boolean show) {
		// Setters change selection only; no ActionEvent fires, so the network is redrawn only when
		// a caller such as the restore path runs an update.
		showTermsToggleButton.setSelected(show);
	}

	@Override
	public void setShowKappaScoreEdges(boolean show) {
		showKappaScoreEdgesToggleButton.setSelected(show);

	}

	@Override
	public void setShowOntologyRelationsEdges(boolean show) {
		showOntologyRelationsEdgesToggleButton.setSelected(show);

	}

	@Override
	public void setShowAllGenes(boolean show) {
		showAllGenesToggleButton.setSelected(show);
	}

	@Override
	public void setShowOnlyLinkedNodes(boolean show) {
		showOnlyLinkedNodesToggleButton.setSelected(show);
	}

	@Override
	public void setShowOnlyAssociatedNodes(boolean show) {
		showAssociatedOnlyGenesToggleButton.setSelected(show);
	}

	@Override
	public void setShowAllAssociatedNodesFromTerms(boolean show) {
		showAllAssociatedGenesFromTermToggleButton.setSelected(show);
	}

	@Override
	public void setShowOnlyLinksToSelectedGenes(boolean show) {
		showOnlyLinksToSelectedGenesToggleButton.setSelected(show);
	}

	@Override
	public void setShowAllLinkedEdges(boolean show) {
		this.getShowAllLinkedEdgesToggleButton().setSelected(show);
	}

	@Override
	public void setShowAllSharedNodes(boolean show) {
		showAllSharedNodesToggleButton.setSelected(show);
	}

	@Override
	public void setShowPercentageOnTerm(boolean show) {
		showPercentageOnTermToggleButton.setSelected(show);
	}

	@Override
	public void setMergeEdgeScores(boolean show) {
		mergeEdgeScoresToggleButton.setSelected(show);
	}

	@Override
	public void setEdgeOptionSelection(String option) {

		// Unknown strings select the intersection toggle but are still passed unchanged to the
		// network.
		if(option.equals("UNION")){
			this.getUnionSelectionToggleButton().setSelected(true);
		}else if(option.equals("UNION-INTERSECTION")){
			this.getIntersectionMinusUnionSelectionToggleButton().setSelected(true);
		}else {
			this.getIntersectionSelectionToggleButton().setSelected(true);
		}
		
		clueGOManager.getClueGONetwork().setEdgeOptionSelection(option);
	}

	@Override
	public void setShowEvidenceCodes(boolean show) {
		showEvidenceCodeToggleButton.setSelected(show);
	}

	@Override
	public void setShowEdgesWithPositiveScore(boolean show) {
		showPositiveRelationToggleButton.setSelected(show);
	}

	@Override
	public void setShowEdgesWithNegativeScore(boolean show) {
		showNegativeRelationToggleButton.setSelected(show);
	}

	@Override
	public void setShowActivationAction(boolean show) {
		showActivationJToggleButton.setSelected(show);
	}

	@Override
	public void setShowInhibitionAction(boolean show) {
		showInhibitionJToggleButton.setSelected(show);
	}

	@Override
	public void setShowAssociationAction(boolean show) {
		showAssociationJToggleButton.setSelected(show);
	}

	@Override
	public void setShowNotDirectedAction(boolean show) {
		showNoneJToggleButton.setSelected(show);
	}

	@Override
	public void setSelectedEdgeFiles(SortedMap<String, String> map) {
		// Rebuilds the file table first, so any check not named in map is cleared.
		setSelectedTableRows(additionalEdgesSelectionList, map);
	}

	@Override
	public void setSelectedScoresFiles(SortedMap<String, CluePediaTableRowVO> map) {
		setTableRows(additionalEdgeScoreSelectionList, map);
	}

	@Override
	public void setSelectedActionScoresFiles(SortedMap<String, CluePediaTableRowVO> map) {
		setTableRows(additionalEdgeActionSelectionList, map);
	}

	public void serializeCluePedia(final TaskMonitor taskMonitor, String zipRootPath, Long networkSUID, ZipOutputStream zos, OrganismVO organism) throws IOException {
		// Snapshots the tab's current settings into a new properties object and writes them into
		// the zip under the given root and network id.
		CluePediaTabProperties cluePediaTabProperties = new CluePediaTabProperties(this);
		cluePediaTabProperties.serializeCluePediaTabProperties(taskMonitor, zipRootPath, networkSUID, zos, organism);
	}

	@Override
	public void selectCerebralLayout(boolean enable){
		// Sets the toggle only; no layout is applied or removed.
		useCerebralLayoutToggleButton.setSelected(enable);
	}

	@Override
	public void createNodeGroup(String groupName, Set<CyNode> selectedNodes) throws IOException, Exception {

		// Writes a gzipped ontology file for the selected nodes: a header, one line per TERM node
		// with its id, levels, name and gene ids, and a final line naming the group with every
		// other collected node id. Example: group "my_set" becomes "my-set", and its line reads
		// "my-set:1", "-1", "my-set", then ids joined by "|". Underscores become hyphens, leaving
		// underscores in the file name only between organism, "Group", group name and date.
		groupName = groupName.replaceAll("_", "-");
		
		Date date = new Date();
		DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
		String today = DATE_FORMAT.format(date);
		
		String header = "Ontology_Group_"+groupName+"_"+today+"\tLevel\tCategory\tAllAssociatedGeneIDs\n";
		
		
		String outputPath =  ClueGOProperties.getInstance().getFileSourcePath() 
				+ File.separator
				+ ClueGOProperties.getInstance().getJarSourcePath()
				+ File.separator
				+  ClueGOProperties.getInstance().getOrganismPraefix()
				+ currentOrganism.getName();
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath+File.separator+clueGOManager.getCurrentOrganism().getName()+"_"+"Group"+"_"+groupName+"_"+today+".txt.gz"));
		
		
		out.write(header.getBytes());
		
		SortedSet<String> idSet = new TreeSet<String>();
		for(CyNode node: selectedNodes){
			String nodeId = clueGOManager.getClueGONetwork().getCyNetwork().getRow(node).get("UNIQUE_ID", String.class);

			if(clueGOManager.getClueGONetwork().getClueGOUniqueTermMap().containsKey(nodeId)){
				
				ClueGOTermVO term = clueGOManager.getClueGONetwork().getClueGOUniqueTermMap().get(nodeId);
				
				
				// Gene nodes and nodes unknown to the term map go into the group's id list; other
				// term types are left out.
				if(term.getType().startsWith("GENE")){
					idSet.add(nodeId);
				}else if(term.getType().equals("TERM") ){
					out.write((term.getGoIDString()+"\t"+formatSet(term.getGoLevels(),",")+"\t"+term.getName()+"\t"+formatSet(term.getAllAssociatedGeneIDs().keySet(),"|")+"\n").getBytes());
				}
				
			}else{
				idSet.add(nodeId);
			}
		}
		
		out.write((groupName+":1"+"\t"+"-1"+"\t"+groupName+"\t"+formatSet(idSet,"|")+"\n").getBytes());
		
		
		out.close();
		
		clueGOPanelManager.updateOntologySelectionList(true);
		
	}

	private String formatSet(Set<?> set, String sep){
		// Turns a set's toString into a separator-joined list, e.g. [a, b, c] with "|" gives
		// a|b|c; an element that itself contains ", " also gets the separator.
		return set.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(", ", sep);
	}

	@Override
	public void createEdgeGroup(String edgeGroupName, Set<CyEdge> selectedEdges) throws IOException, Exception {

		// Writes a gzipped edge file with a header and one line per selected edge: source name,
		// target name and score. The score comes from ACTION_SCORE, else from the column named by
		// the edge's edge-label; a missing score is written as "null".
		edgeGroupName = edgeGroupName.replaceAll("_", "-");
		
		Date date = new Date();
		DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
		String today = DATE_FORMAT.format(date);
		
		String header = "AdditionalEdges#interactor1\tinteractor2\tSCORE|"+edgeGroupName+"\n";
		
		
		String outputPath =  ClueGOProperties.getInstance().getFileSourcePath() 
				+ File.separator
				+ ClueGOProperties.getInstance().getJarSourcePath()
				+ File.separator
				+  ClueGOProperties.getInstance().getOrganismPraefix()
				+ currentOrganism.getName()
				+ File.separator;
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outputPath+File.separator+"CluePedia_EdgeGroup"+"_"+edgeGroupName+"_"+today+".txt.gz"));
		try {
		
		
		out.write(header.getBytes());
		
		for(CyEdge edge: selectedEdges){
			
			String sourceID = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("SOURCE_NAME", String.class);
			String targetID = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("TARGET_NAME", String.class);
			
			
			Double edgeScore = null;
			if(clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("ACTION_SCORE", Double.class)!=null){
				edgeScore =  clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("ACTION_SCORE", Double.class);
			}else{
				String edgeLabel = clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get("edge-label", String.class);
				edgeScore =  clueGOManager.getClueGONetwork().getCyNetwork().getRow(edge).get(edgeLabel, Double.class);
			}
			

			out.write((sourceID +"\t"+targetID+"\t"+edgeScore+"\n").getBytes());
			out.flush();
		}
		} catch (Exception ex) {
			// The stream is closed before rethrowing, so a failed write leaves no open file
			// handle.
			out.close();
			throw ex;
		}
		
		
		
		out.close();
		
		clueGOPanelManager.updateOntologySelectionList(true);
		
	}

	private JComboBox<UpdateServiceVO> getUpdateServiceComboBox() {
		// Building the model at creation selects its first service, which getUpdateButton relies
		// on.
		if(updateServiceComboBox == null){
			
			updateServiceComboBox = new JComboBox<UpdateServiceVO>();
			updateServiceComboBox.addActionListener(this);
			updateServiceComboBox.setRenderer(new UpdateServiceComboBoxRenderer());
			updateServiceComboBoxModel();
		}
		return updateServiceComboBox;
	}

	private void updateServiceComboBoxModel() {
		
		updateServiceComboBox.setToolTipText("Select update option for '"+clueGOManager.getCurrentOrganism().getName()+"'");
		
		Vector<UpdateServiceVO> updateServiceVOList = new Vector<UpdateServiceVO>();
		// The list order sets the combo order: STRING first and selected by default, then IntAct.
		updateServiceVOList.add( new STRINGUpdateService(clueGOManager.getCurrentOrganism(), cySwingApplication.getJFrame()) );
		updateServiceVOList.add( new IntActUpdateService(clueGOManager.getCurrentOrganism()) );
		updateServiceComboBoxModel = new DefaultComboBoxModel<UpdateServiceVO>(updateServiceVOList);
		
		updateServiceComboBox.setModel(updateServiceComboBoxModel);
	}

	public void createCerebralLayout(ClueGOCyActivatorInterface clueGOCyActivatorInterface, ClueGONetwork clueGONetworkSource, CyNetworkView updateCerebralNetwork) throws Exception{

		// Only constructs a CerebralLayoutTask from the manager's current network, the given
		// source network and view; whatever work there is happens in that constructor.
		new CerebralLayoutTask(clueGOPanelManager, clueGOCyActivatorInterface, clueGOManager.getClueGONetwork(), clueGONetworkSource, updateCerebralNetwork);
	}

	public void setCluePediaGEODatasetTableDialog(CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog) {
		this.cluePediaGEODatasetTableDialog = cluePediaGEODatasetTableDialog;
	}

	public CluePediaGEODatasetTableDialog getCluePediaGEODatasetTableDialog() {
		return cluePediaGEODatasetTableDialog;
	}

	// Both the button's action and a Task: a click hands the task to the task manager, and run
	// switches the edge toggles to ontology relations before adding parent nodes up to the root as
	// gray ellipses.
	private class AddAllOntologyParentsUpToRootAction extends AbstractAction implements Task {
		private static final long serialVersionUID = 1L;
		private ClueGONetwork clueGONetwork;

		public AddAllOntologyParentsUpToRootAction() {
			super("Add All Ontology Parents Up To Root Action");
		}
		
		
		public void startAction() {
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}

		
		@Override
		public void actionPerformed(ActionEvent e) {
			startAction();
		}

		
		@Override
		public void cancel() {
			// Cancels through the network that run captured.
			clueGONetwork.cancelAddFunctionsToClueGONetwork();
		}

		
		@Override
		public void run(final TaskMonitor taskMonitor)  throws Exception {
			
			getShowKappaScoreEdgesToggleButton().setSelected(false);
			getShowOntologyRelationsEdgesToggleButton().setSelected(true);
			
			clueGONetwork = clueGOManager.getClueGONetwork();
			if (clueGONetwork != null) {
				try {
					taskMonitor.setTitle("Add All Ontology Parents Up To Root Node");
					clueGONetwork.addNewClueGONodesUpToRoot(taskMonitor, Color.GRAY, NodeShapeVisualProperty.ELLIPSE, 0);
				} catch (ClueGOLicenseException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
