package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOrganismAllreadyAddedException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOUpdateProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.io.UpdateClueGOFiles;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOProgressBarAdapter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OrganismVOImpl;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * West-panel component that holds the organism list, the per-organism file location maps, the
 * ontology caches, and the ClueGO networks keyed by network SUID.
 */
public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener, ClueGOProgressListener, ClueGOCyPanelManager {

	private JComboBox<OrganismVO> organismComboBox;
	private TitledBorder updateProgressBorder;

	/**
	 * Caches that are filled while networks exist and cleared once the last ClueGO network is
	 * removed.
	 */
	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String, SortedMap<String, String>> organismAdditionalEdgesLocationMap;
	private SortedMap<String, OrganismVO> organismMap;
	private SortedMap<String, SortedMap<String, SortedMap<String, SortedMap<String, String[]>>>> additionalEdgesMap;
	private SortedMap<String, SortedMap<String, HashMap<String, Number>>> edgeDataHeaderInfoLocationMap;

	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralLocalizationInfoMap;
	private SortedMap<String, Set<ClueGOOntologyTermVO>> cerebralDownstreamInfoMap;

	/**
	 * Passed to the file readers that rebuild the location maps.
	 */
	private boolean readFromJARArchive;

	private HashMap<String, OBOReaderDriver> oboDriverMap;

	private SortedMap<Long, ClueGONetwork> clueGONetworkMap;

	private boolean isInitialized = false;

	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;

	private ClueGOJPanel thisPanel;
	private String thisName;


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

		for (Long networkSUID : this.getClueGONetworkMap().keySet()) {

			ClueGOManager clueGO = this.getClueGONetworkMap().get(networkSUID).getClueGO();
			clueGO.cleanup();
			removeClueGONetwork(clueGO.getClueGONetwork().getNetworkSUID());

		}

	}

	@Override
	synchronized public void removeAllNetworks() {

		for (long networkSUID : clueGONetworkMap.keySet()) {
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
	public void handleEvent(NetworkViewDestroyedEvent arg0) {

		// The event source is taken to be the view manager. The button stays enabled only while at
		// least one view is left.
		CyNetworkViewManager nvm = (CyNetworkViewManager) arg0.getSource();

		if (nvm.getNetworkViewSet().size() > 0)
			this.enableSelectFromNetworkButton(true);
		else
			this.enableSelectFromNetworkButton(false);
	}

	@Override
	public void handleEvent(NetworkViewAddedEvent arg0) {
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
	
}
