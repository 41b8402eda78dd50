package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGORESTErrorMessage;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOEvidenceCodeSelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.FindTypeIDTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.OpenClueGOSessionTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.SaveClueGOSessionTask;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
/**
 * This class is the main ClueGO panel shown in a CytoPanel of Cytoscape.
 * Most of the components from this Panel are triggered here.
 * 
 *
 */
public class ClueGOCytoPanelImpl
		extends 
			JScrollPane
		implements 
			CytoPanelComponent, 
			ActionListener,
			PropertyChangeListener,
			ChangeListener,
			ClueGOProgressListener,
			ClueGOCyPanelManager,
			ListSelectionListener,
			NetworkViewAddedListener,
			NetworkViewDestroyedListener{

	//Ontology
	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;

	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;

	private boolean cluePedialIsPresent;


	private int numberOfVisibleInputPanels = 1;

	private AddFunctionsToClueGONetworkMenuItemAction addFunctionsToClueGONetworkMenuItemAction;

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
		CopyOnWriteArraySet<String> foundTypeIDs = new CopyOnWriteArraySet<String>();

		ForkJoinPool forkJoinPool = new ForkJoinPool(ClueGOProperties.CPU_NUMBER);

		ArrayList<FindTypeIDTask> findTypeIDTaskList = new ArrayList<FindTypeIDTask>();

		for (SortedSet<String> geneIDSet : geneIDSets) {
			findTypeIDTaskList.add(new FindTypeIDTask(idTypeFileLocationMap, foundTypeIDs, geneIDSet, readFromJARArchive));
		}

		try {
			// run the tasks in parallel inside the dedicated pool and wait for all of them
			forkJoinPool.submit(() -> findTypeIDTaskList.stream().parallel().forEach(FindTypeIDTask::run)).get();
			return foundTypeIDs;
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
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
	public void setStatusMessage(String arg0) {
	}

	@Override
	public void setTitle(String arg0) {
	}

	private JComboBox<LayoutInterface> selectPreferredLayoutComboBox;
	
	public LayoutInterface getPreferredLayout() {
		return (LayoutInterface) this.selectPreferredLayoutComboBox.getSelectedItem();
	}

	public void showMessage(TaskMonitor.Level arg0, String arg1) {
	}

	public void setDetermined(boolean arg0) {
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

	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	private JButton startClueGO;
	public ClueGOProgressPanel progressPanel;
	private final DialogTaskManager taskManager;
	private final ClueGOCyActivator cyActivator;
	private ClueGOEvidenceCodeSelectionTable evidenceCodeSelectionTable;
	private ClueGOOntologySelectionTable ontologySourceSelectionTable;
	private static ClueGOCytoPanelImpl clueGOPanel;
}
