package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOntologyNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOSelectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOCytoPanelImpl extends JScrollPane
		implements CytoPanelComponent, ActionListener, PropertyChangeListener, ChangeListener, ClueGOProgressListener,
		ClueGOCyPanelManager, ListSelectionListener, NetworkViewAddedListener, NetworkViewDestroyedListener {

	private JButton startClueGO;
	private ClueGOJPanel clueGOSettingsPanel;
	private ClueGOJPanel loadDataPanel;
	private JComboBox<String> supportedReferenceSetComboBox;

	private SortedSet<String> referenceGeneSet = null;

	// -------------organism specific---------------------
	// GO STORE
	private SortedMap<String, SortedMap<String, ClueGOOntologyTermVO>> ontologyStore;

	// ID networks and translation files
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;

	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;

	// ID translation information
	private SortedMap<String, String> geneSymbolMap;
	private SortedMap<String, String> geneTypeMap;
	private SortedMap<String, SortedSet<String>> geneAliaseMap;
	/**
	 * Null until the first analysis computes the background genes; initClueGO reuses it while it
	 * is non-null.
	 */
	private SortedMap<String, String> referenceGeneMap;
	private SortedMap<String, String> currentGeneIdentifierMap;

	private boolean readFromJARArchive;

	private HashMap<String, OBOReaderDriver> oboDriverMap;

	private final ClueGOCyActivator cyActivator;

	private boolean cluePedialIsPresent;
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * Input panels are numbered from 1, and this counts how many are shown.
	 */
	private int numberOfVisibleInputPanels = 1;
	private String currentOntologyLog;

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
}
