package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJToolbar;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.analysis.CluePediaAnalysisInterface;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaCreateEnrichmentFileDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExpressionDatasetThresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaTabProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.PSICQUICServiceVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.ServiceRegistration;

/**
 * Swing tab panel that also acts as a Cytoscape Task and listens for current-network-view changes.
 * The constructor only gathers services and state. Files and components are set up later by the
 * TaskMonitor-taking methods, and initCluePediaFiles must run before initComponents.
 */
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener,ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface{

	private static final long serialVersionUID = 1L;
	private static final int PROGRESS_BAR_COLUMN = 2;
	
	
	//CluePedia Tab Components

	//Additional Edges Sub Tab
	private ClueGOJLabel additionalEdgeScoreSelectionLabel;
	private ClueGOJLabel additionalEdgeActionSelectionLabel;
	private JToggleButton showActivationJToggleButton;
	private JToggleButton showInhibitionJToggleButton;
	private JToggleButton showAssociationJToggleButton;
	private JToggleButton showNoneJToggleButton;
	private ClueGOJButton downloadButton;
	private ClueGOJTable additionalEdgesSelectionList;
	private ClueGOJTable additionalEdgeScoreSelectionList;
	private ClueGOJTable additionalEdgeActionSelectionList;
	private JScrollPane additionalEdgesScrollableSelectionList;
	private JScrollPane additionalEdgeScoreScrollableSelectionList;
	private JScrollPane additionalEdgeActionScrollableSelectionList;
	private ClueGOJPanel buttonPanel;
	private ClueGOJPanel edgeActivationPanel;
	private ClueGOJPanel edgeFilePanel;

	private ClueGOJPanel cluePediaUpdateProgressPanel;
	private ClueGOJPanel cluePediaUpdatePanel;
	private TitledBorder updateProgressBorder;

	//CluePedia Update Settings Sub Tab
	private ClueGOJPanel clueGOSettingsPanel;
	private ClueGOJButton loadAdditionalEdgeFilesButton;
	private ClueGOJButton enrichNetworkButton;
	private ClueGOJButton removeGenesButton;
	private ClueGOJButton addGenesButton;
	private ClueGOJRadioButton showUpdateOptionsButton;
	private ClueGOJRadioButton createCustomFileRadioButton;
	private ClueGOJRadioButton addCustomFileRadioButton;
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
	private ButtonGroup unionSelectionRadioButtonGroup;
	private JToggleButton mergeEdgeScoresToggleButton;
	
	//Source data panel
	private ClueGOJButton updateButton;
	private ClueGOJLabel updateServiceLabel;
	private JComboBox<PSICQUICServiceVO> psicquicComboBox;
	private ComboBoxModel<PSICQUICServiceVO> psicquicComboBoxModel;
	private ClueGOJCheckBox psicquicServiceCheckBox;
	private ClueGOJButton psicquicServiceUpdateButton;
	
	private JPopupMenu additionalEdgesSelectionTablePopupMenu;

	//Edge Selection Table Models
	private DefaultTableModel additionalEdgeScoreSelectionTableModel;
	private DefaultTableModel additionalEdgeActionSelectionTableModel;

	//PosNegRelation
	private ClueGOJPanel edgePosNegRelationPanel;
	private JToggleButton showPositiveRelationToggleButton;
	private JToggleButton showNegativeRelationToggleButton;


	private JSplitPane tablesSplitPane;
	private JSplitPane rightSplitPane;

	//IO
	private ClueGOJButton downloadAvailableLabel;
	private ClueGOJButton refreshLabel;
	private ClueGOJButton psicquicRefreshLabel;

	//ClueGO Stuff
	private CluePediaAnalysisInterface cluepediaAnalysis;
	private final ClueGOCyPanelManager clueGOPanelManager;

	private boolean isGeneCenteredAnalysisMode;

	private ClueGOProgressPanel clueGOEnrichmentFileProgressBar;
	private final CySwingApplication cySwingApplication;
	private final CyApplicationManager applicationManager;
	
	//mic
	private CluePediaExpressionDatasetThresholdDialog cluePediaExpressionDatasetThresholdDialog;
	private CluePediaCreateEnrichmentFileDialog clueGOCreateMICEnrichmentFileDialog;
	
	public ClueGOProgressPanel progressPanel;
	private SortedSet<String> actionTypesToShow;
	private final ClueGOManager clueGOManager;
	private final CluePediaCyActivator cyActivator;
	private final DialogTaskManager taskManager;
	private final OrganismVO currentOrganism;
	private SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> additionalEdgesMap;
	private final JTabbedPane tabbedPane;

	/**
	 * One label instance is reused for every cell. When the value is null, the text, icon and
	 * tooltip from the previous cell are left in place.
	 */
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
			// JLabel is not opaque by default, and without this the selection background would not
			// paint.
			setOpaque(true);
			setFont(ClueGOProperties.DIALOG_FONT);

			//Set the text and image.

			if (psicquicServiceVO != null) {
				setText(psicquicServiceVO.getLabel());

				// Timeout is checked first, so a timed-out service shows the timeout icon whatever
				// its availability. Online or offline is only considered when the service is
				// available.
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
					setBackground(new Color(57,105,138));
				} else {
					setBackground(Color.WHITE);
				}
			} 
			return this;
		}
	}

	/**
	 * Unlike the PSICQUIC renderer, this one has only two states, available or not available, and
	 * takes its tooltip from the VO.
	 */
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

				// There is no offline icon here. Any service that is not available gets the
				// not-available icon.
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

	private HashSet<ServiceRegistration> serviceRegistrations = new HashSet<ServiceRegistration>();

	private CluePediaTabProperties cluePediaTabProperties;

	private ClueGOJToolbar cluepediaVizualizationToolBar;
	private ClueGOJToolbar cluepediaEdgeVizualizationToolBar;
	private ClueGOJToolbar cluepediaLayoutToolBar;

	public CluePediaTabImpl(CluePediaCyActivator cyActivator, ClueGOCyPanelManager clueGOPanelManager, ClueGOManager clueGOManager, JTabbedPane tabbedPane) throws Exception {

		this.cyActivator=cyActivator;
		this.cySwingApplication = cyActivator.<CySwingApplication>getMyCytoscapeService(CySwingApplication.class);
		this.applicationManager = cyActivator.<CyApplicationManager>getMyCytoscapeService(CyApplicationManager.class);
		this.taskManager = cyActivator.<DialogTaskManager>getMyCytoscapeService(DialogTaskManager.class);
		this.clueGOPanelManager=clueGOPanelManager;
		this.clueGOManager=clueGOManager;
		this.tabbedPane = tabbedPane;

		// Read once at construction. A later change of analysis mode does not reach this tab.
		this.isGeneCenteredAnalysisMode = ClueGOProperties.getInstance().getAnalysisMode().equals("GENE_CENTERED_ANALYSIS");

		// Both this map and currentOrganism come from the organism current at construction. They
		// are not refreshed if the organism changes later.
		additionalEdgesMap = clueGOPanelManager.getAdditionalEdgesMap(clueGOManager.getCurrentOrganism());

		// Registered before the remaining fields are assigned, so a view-change event can arrive
		// while actionTypesToShow, currentOrganism and the labels are still null.
		this.serviceRegistrations.add(cyActivator.registerMyInternalListener(this, SetCurrentNetworkViewListener.class));

		// TreeSet keeps the action types sorted, so "-" comes before the letter-named types when
		// iterated.
		actionTypesToShow = new TreeSet<String>();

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


		// Stays null until setCluePediaTabProperties is called.
		cluePediaTabProperties = null;

		
	}


	/**
	 * Replaces any earlier properties object. Passing null restores the state the constructor
	 * leaves.
	 */
	public void setCluePediaTabProperties(CluePediaTabProperties cluePediaTabProperties) {
		this.cluePediaTabProperties = cluePediaTabProperties;
	}


	/*
	 *----------------------------------------------------------
	 *-----------------CLUEPEDIA TAB IMPLEMENTATION -------------
	 *----------------------------------------------------------
	 */


	private void initCluePediaFiles(TaskMonitor taskMonitor) throws InterruptedException,  ClueGOIOException {

		try {

			String rootPathVersion = ClueGOProperties.getInstance().getRootPathVersion();

			File newFile = new File(rootPathVersion+File.separator+"cluePedia.props");
			// Whether cluePedia.props exists is the only test for a first run. Deleting it makes
			// the next start extract it again and show the longer title.
			if(!newFile.exists()) {
				taskMonitor.setTitle("First initialization of CluePedia. This can take a bit, please wait...");
				CluePediaFileIO.extractFileFromJar(newFile.getName(), rootPathVersion, newFile.getName(), "");
			}
			else{
				taskMonitor.setTitle("Initialization of CluePedia");
			}
			
			// Extracted only when missing, so an existing psicquic-service.props is never
			// overwritten here.
			newFile = new File(rootPathVersion+File.separator+"psicquic-service.props");
			if(!newFile.exists()) {
				CluePediaFileIO.extractFileFromJar(newFile.getName(), rootPathVersion, newFile.getName(), "");
			}


			taskMonitor.setStatusMessage("Initialize CluePedia files");

			// Loads the properties from the file that may just have been extracted above. Later
			// calls such as the one in getCluepediaVizualizationToolBar use the no-argument
			// getInstance and rely on this having run first.
			CluePediaProperties.getInstance(rootPathVersion, "cluePedia.props");


			// Runs on every initialization, not only the first one. The target is fileSourcePath,
			// a separator, then jarSourcePath.
			CluePediaFileIO.copyCluePediaSourceFilesFromJarToLocalFileSystem(CluePediaProperties.getInstance().getCluePediaJarSourcePath(), ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath());

			// The file stage ends at 20% of the task's progress.
			taskMonitor.setProgress(0.2);

		} 
		catch (ZipException ex) {

			throw new ClueGOIOException(
					"A zip file in your plugin is corrupted! Please download the plugin again!");
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			// An exception with no message becomes an InterruptedException. Any exception that has
			// a message is reported as a write-permission ClueGOIOException, whatever its real
			// cause.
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

		taskMonitor.setStatusMessage("Initialize CluePedia components");

		this.setLayout(new BorderLayout());

		ClueGOJPanel toolBarPanel = new ClueGOJPanel();
		toolBarPanel.setLayout(new BorderLayout());
		ClueGOJPanel subToolBarPanel = new ClueGOJPanel();
		subToolBarPanel.setLayout(new BorderLayout());
		// The visualization and edge toolbars share the west side of the outer panel. The layout
		// toolbar takes the remaining centre width.
		subToolBarPanel.add(getCluepediaVizualizationToolBar(),BorderLayout.WEST);
		subToolBarPanel.add(getCluepediaEdgeVizualizationToolBar(),BorderLayout.CENTER);

		toolBarPanel.add(subToolBarPanel,BorderLayout.WEST);
		toolBarPanel.add(getCluepediaLayoutToolBar(),BorderLayout.CENTER);

		JScrollPane thisScrollPane = new JScrollPane();
		// With the horizontal bar removed, content wider than the viewport cannot be scrolled
		// sideways.
		thisScrollPane.setHorizontalScrollBar(null);
		unionSelectionRadioButtonGroup = new ButtonGroup();
		// The values 1 and 3 are TitledBorder.LEFT justification and BELOW_TOP position. The title
		// is null, so only the default look-and-feel border is drawn.
		thisScrollPane.setBorder(BorderFactory.createTitledBorder(null, null, 1, 3, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray));

		buttonGroup = new ButtonGroup();


		ClueGOJPanel tablePanel = new ClueGOJPanel();

		
		GroupLayout layout = new GroupLayout(tablePanel);
        tablePanel.setLayout(layout);

  
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup()
                      .addComponent(getAssociatedGeneSettingsScrollPane(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      ));

    
        // The same settings pane is passed again for the vertical group, because GroupLayout
        // requires every component to appear in both the horizontal and the vertical group.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addComponent(getAssociatedGeneSettingsScrollPane(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		
		createAdditionalEdgesSelectionTablePopupMenu();

		thisScrollPane.setViewportView(tablePanel);
		thisScrollPane.getViewport().setBackground(Color.WHITE);

		// Toolbars sit on top and the scrollable settings fill the rest of the tab.
		add(toolBarPanel,BorderLayout.NORTH);
		add(thisScrollPane, BorderLayout.CENTER);
	}


	private ClueGOJToolbar getCluepediaVizualizationToolBar(){
		// Built once. Later calls return the same toolbar, so its buttons are added only on the
		// first call.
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
			
			// The show-all-linked-edges button is placed on the toolbar only when the CluePedia
			// properties enable it.
			if(CluePediaProperties.getInstance().isShowAllLinkedEdgesToggleButton()){
				cluepediaVizualizationToolBar.add(getShowAllLinkedEdgesToggleButton());	
			}
			// The getter runs even when the property keeps the button off the toolbar, so the
			// field is set up in both cases.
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

	private ClueGOJLabel cluepediaOptionsHelpLabel;
	private ClueGOJToolbar cluepediaEdgeFileSelectionToolBar;
	private ClueGOJToolbar cluepediaUndirectedEdgesToolBar;
	private ClueGOJToolbar cluepediaDirectedEdgesToolBar;
	private CluePediaGEODatasetTableDialog cluePediaGEODatasetTableDialog;
	private JComboBox<UpdateServiceVO> updateServiceComboBox;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;

}
