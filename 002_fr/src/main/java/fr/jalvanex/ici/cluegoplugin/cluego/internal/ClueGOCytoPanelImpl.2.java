package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOFileDamagedIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.AppStoreChecker;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.VisualLexicon;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.work.swing.DialogTaskManager;

public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener,
		ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener{

	private ClueGOJPanel getCluePediaPanel;
	
	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore; 
	private HashMap<Long, Cerebral> cerebralMap;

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
	private SortedMap<String, SortedMap<String, SortedMap<String, SortedMap<String, String[]>>>> additionalEdgesMap;
	private SortedMap<String, SortedMap<String, HashMap<String, Number>>> edgeDataHeaderInfoLocationMap;

	private String initErrorMessage;
	
	private boolean readFromJARArchive;

	private SortedMap<Long, ClueGONetwork> clueGONetworkMap;

	private final CyApplicationManager applicationManager;
	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	
	private TitledBorder thisTitledBorder;
	private ClueGOJPanel thisPanel;
	
	private final ClueGOCyActivator cyActivator;

	private String thisName;
	
	private boolean cluePedialIsPresent;
	
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;

	private final JMenuItem openClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionMenuItem;
	private final JMenuItem saveClueGOSessionAsMenuItem;

	private final OpenClueGOSessionMenuItemAction openClueGOSessionMenuItemAction;
	private final SaveClueGOSessionMenuItemAction saveClueGOSessionMenuItemAction;
	private final SaveClueGOSessionAsMenuItemAction saveClueGOSessionAsMenuItemAction;

	private final JButton openClueGOSessionButton;
	private final JButton saveClueGOSessionButton;
	
	
	/**
	 * Always asks for a target file through a chooser, unlike the plain save action.
	 */
	private final class SaveClueGOSessionAsMenuItemAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SaveClueGOSessionAsMenuItemAction() {
			super("Save " + ClueGOProperties.CLUEGO + " Session As...", ClueGOProperties.SAVE_CLUEGO_FILE_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			saveSessionFileWithFileChooser();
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
}
