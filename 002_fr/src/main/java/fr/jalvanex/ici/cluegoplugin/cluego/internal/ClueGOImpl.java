/*
 * Runs one enrichment analysis of ontology terms against one or more input gene clusters inside
 * the Cytoscape desktop, and turns the result into chart panels and result tabs. startGOMapping
 * drives it: makeFirstSelectionOfTheGenes runs one CheckOntologyTermTask per ontology term on a
 * ForkJoinPool, which fills a fresh term map and the shared found-gene sets; then come optional
 * fusion, term statistics and a p-value filter. startClueGO then groups terms by parents or kappa
 * score and appends coloured clones to sortedClueGOObjectMap, which createResultPanels splits into
 * cluster-specific and un-specific charts. A progress listener must be set through
 * addClueGOProgressListener first, because the selection step calls it without a null check. The
 * stopClueGO flag is polled between steps, so a stop ends the run through an InterruptedException
 * or an early task return.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.charts.ClueGOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOLogging;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.ChartListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOOverviewChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.HierarchicalGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOActionListener;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.ClueGOStatistics;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.GSEAStatistic;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOLogPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.IDListFilter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermExtendedVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.OverViewLeaderTermVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.TaskMonitor;

/**
 * Class that runs ClueGO. Makes the first selection of GO Terms after the initial set of genes was defined.
 * 
 */
public class ClueGOImpl implements ClueGOActionListener, ClueGOManager {

    
	/* User defined options */
	private final ClueGOAnalysisProperties analysisProperties;

	/* Ontology terms available for the analysis */
	private SortedMap<String, ClueGOOntologyTermVO> ontologySourceMap;
	/* Set of extended GO Terms definitions */
	private SortedMap<String, ClueGOTermExtendedVO> clueGOExtendedObjectMap;
	/* Group IDs (Key) with the GO Terms of the group (Value) */
	private SortedMap<String, SortedSet<String>> mapWithGroups;
	/* Sorted set of ClueGOTermVO */
	private SortedMap<Integer, ClueGOTermVO> sortedClueGOObjectMap;

	/* All genes from the initial list of genes found in the GO Terms / KEGG Pathway */
	private SortedSet<String> allGenesFromListFoundInGO;
	/* All genes from the initial list of genes found in the GO Terms / KEGG Pathway per cluster */
	private SortedMap<Integer, SortedSet<String>> allGenesFromListFoundInGOClusters;
	/* All genes from the initial list of genes not found in the GO Terms / KEGG Pathway per cluster */
	private SortedMap<Integer, SortedSet<String>> allMissingGenesFromListFoundInGOClusters;

	/* DecimalFormat for the Log Panel */
	private DecimalFormat format = new DecimalFormat("#0.0#");

	/* Defines if ClueGO run was stopped by the user */
	private boolean stopClueGO = false;

	/* Progress bar listener */
	private ClueGOProgressListener clueGOProgressListener;

	/* Action listener for events inside ClueGO */
	private ClueGOActionListener clueGOActionListener;
	
	/**
	 * Panel manager set through addClueGOListener; it shows user messages and supplies the
	 * identifier type file locations for an organism. startClueGO and makeFirstSelectionOfTheGenes
	 * accept it being null and print to standard output instead, but getIdentifierMap dereferences
	 * it directly.
	 */
	private ClueGOCyPanelManager clueGOListener;

	/* Panel list of the visualization */
	private final ArrayList<JComponent> panelList;
	
	/**
	 * Every chart built by createResultPanels: the term chart and overview chart of each specific
	 * cluster plus the un-specific overview chart. getClueGOChartList returns this list itself,
	 * not a copy.
	 */
	private final ArrayList<ClueGOChart> chartPanels;
	/**
	 * Charts that receive recoloring in updateResultTableColors; unlike chartPanels it holds only
	 * the per-cluster charts, not the un-specific overview chart.
	 */
	private final ArrayList<ChartListener> chartPanelList;

	/* Explorer to manage kappa score grouping relations */
	private KappaScoreGrouping kappaScoreExplorer;

	/* Gene Symbol List */
	private final SortedMap<String, String> geneSymbolMap;
	/* Gene Types */
	private final SortedMap<String, String> geneTypeMap;
	/* Gene Aliases List */
	private final SortedMap<String, SortedSet<String>> geneAliaseMap;

	/* Initial Gene Identifiers */
	private final SortedMap<String, String> geneIdentifierMap;
	/* Initial Reference Gene Identifiers */
	private final SortedMap<String, String>	referenceGeneMap;

	/* Set of OBO files */
	private HashMap<String, OBOReaderDriver> oboDriverMap;

	/**
	 * Network object supplied from outside through setClueGONetwork; getAddedNewClueGOTermMap
	 * delegates to it, so that getter needs this set first.
	 */
	private ClueGONetworkImpl clueGONetwork;
	/* Node Table data from the previous state */
	private SortedMap<String, String> allNodeTableData;
	/* Edge Table data from the previous state */
	private SortedMap<String, String> allEdgeTableData;

	/**
	 * Collects the text log of the run; makeFirstSelectionOfTheGenes and createResultPanels append
	 * to it, getCompleteClueGOLogging renders it and cleanup clears it.
	 */
	private ClueGOLogging clueGOLogging;

	/**
	 * Main panel of the plugin, used by getIdentifierMap to detect identifier types and by
	 * startClueGO to switch the visual style and untick grouping when a large network skips
	 * grouping.
	 */
	private final ClueGOCytoPanelImpl clueGOCytoPanel;

	private SortedSet<String> actionTypesToShow;

	/**
	 * analysisMode chooses the selection branch of each CheckOntologyTermTask:
	 * "PRESELECTED_FUNCTION_CENTERED_ANALYSIS", "FUNCTION_CENTERED_GSE_ANALYSIS", or anything else
	 * for plain function analysis; term and group statistics run only for
	 * "FUNCTION_CENTERED_ANALYSIS".
	 */
	private final String analysisCounter;
	private final String analysisType;
	private final String analysisMode;

	/**
	 * Set through setCluePediaTab; getActionTypesToShow delegates to it and cleanup tells it to
	 * release its content when it is not null.
	 */
	private CluePediaTab cluePediaTab;

	/**
	 * Activator through which the Swing application service is fetched in the constructor and the
	 * result panel is registered in addResultTabs.
	 */
	private final ClueGOCyActivator cyActivator;

	private final OrganismVO currentOrganism;

	private final CySwingApplication cySwingApplication;

	/**
	 * Result panel shared by analyses; this instance is the key under which its own tab is stored
	 * in getClueGOResultTabMap, which the table update methods look up.
	 */
	private final ClueGOResultCytoPanelImpl clueGOResultPanel;
	/**
	 * Tab for this analysis, set by createResultTabs or restoreResultTabs; getClueGOResultTable
	 * and getGeneResultTable need it set, and cleanup resets it to null.
	 */
	private ClueGOResultTabImpl clueGOResultTabImpl;
	
	/**
	 * Stores references to the caller's maps as they are, with no copying, so the gene and
	 * identifier maps stay shared with the caller. The working maps are created as synchronized
	 * wrappers because CheckOntologyTermTask instances add to them from several pool threads at
	 * once.
	 */
	public ClueGOImpl(ClueGOCytoPanelImpl clueGOMainCytoPanel, ClueGOAnalysisProperties clueGOAnalysisProperties, 
			ClueGOCyActivator cyActivator, int numberOfVisibleInputPanels, String analysisCounter, String analysisType, String analysisMode, 
			HashMap<String, OBOReaderDriver> oboDriverMap, SortedMap<String, ClueGOOntologyTermVO> allAvailableGOTermVOs, SortedMap<String, String> geneSymbolMap, 
			SortedMap<String, String> geneTypeMap, SortedMap<String, String> geneIdentifierMap, SortedMap<String, String> referenceGeneMap, 
			SortedMap<String, SortedSet<String>> geneAliaseMap, OrganismVO currentOrganism) {

		panelList = new ArrayList<>();
		chartPanels = new ArrayList<ClueGOChart>();
		chartPanelList = new ArrayList<ChartListener>();
		this.clueGOCytoPanel = clueGOMainCytoPanel;
		this.cyActivator = cyActivator;
		// The Swing application is looked up once here; it parents the large-network dialog and
		// gives access to the south panel where result tabs are shown.
		this.cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
		this.analysisType = analysisType;
		this.analysisMode = analysisMode;
		this.clueGOResultPanel = clueGOMainCytoPanel.getClueGOResultPanel();
		this.analysisProperties = clueGOAnalysisProperties;
		this.ontologySourceMap = allAvailableGOTermVOs;
		this.oboDriverMap = oboDriverMap;

		this.geneSymbolMap = geneSymbolMap;
		this.geneTypeMap = geneTypeMap;
		this.geneIdentifierMap = geneIdentifierMap;
		this.geneAliaseMap = geneAliaseMap;
		this.referenceGeneMap = referenceGeneMap;
		this.analysisCounter = analysisCounter;
		this.currentOrganism = currentOrganism;

		clueGOLogging = new ClueGOLogging();

		// Placeholder until makeFirstSelectionOfTheGenes swaps in the map its tasks filled; fusion
		// and significance filtering later replace it again with plain TreeMaps.
		clueGOExtendedObjectMap = Collections.synchronizedSortedMap(new TreeMap<String, ClueGOTermExtendedVO>());

		mapWithGroups = Collections.synchronizedSortedMap(new TreeMap<String, SortedSet<String>>());

		sortedClueGOObjectMap = Collections.synchronizedSortedMap(new TreeMap<Integer, ClueGOTermVO>());

		// Written by parallel tasks through addAll; the synchronized wrapper makes each single
		// call atomic, while the per-cluster map below also needs explicit synchronized blocks for
		// its check-then-put steps.
		allGenesFromListFoundInGO  = Collections.synchronizedSortedSet(new TreeSet<String>());
		allGenesFromListFoundInGOClusters = Collections.synchronizedSortedMap(new TreeMap<Integer, SortedSet<String>>());		
		allMissingGenesFromListFoundInGOClusters = Collections.synchronizedSortedMap(new TreeMap<Integer, SortedSet<String>>());


		// Self reference handed to GSEAStatistic.calculateGSEAStatistic from inside the parallel
		// tasks.
		this.clueGOActionListener= this;

		initActionTypes();

	}

	/**
	 * Replaces the group map read by createResultPanels, the overview builder and
	 * getGenesForGroups; the given map is kept as is.
	 */
	public void setMapWithGroups(SortedMap<String, SortedSet<String>> mapWithGroups) {
		this.mapWithGroups = mapWithGroups;
	}

	/**
	 * Replaces the ordered term map that createResultPanels and the result getters read; no copy
	 * is made.
	 */
	public void setSortedClueGOObjectMap(SortedMap<Integer, ClueGOTermVO> sortedClueGOObjectMap) {
		this.sortedClueGOObjectMap = sortedClueGOObjectMap;
	}

	/**
	 * Replaces the kappa explorer that startClueGO would otherwise build during a run.
	 */
	public void setKappaScoreExplorer(KappaScoreGrouping kappaScoreExplorer) {
		this.kappaScoreExplorer = kappaScoreExplorer;
	}

	/**
	 * Defines a set with the action types
	 */
	private void initActionTypes() {
		// Six fixed interaction labels, "-" among them, kept as a sorted set.
		actionTypesToShow = new TreeSet<String>();
		actionTypesToShow.add("association");
		actionTypesToShow.add("inhibition");
		actionTypesToShow.add("activation");
		actionTypesToShow.add("-");
		actionTypesToShow.add("positive");
		actionTypesToShow.add("negative");
	}

	/**
	 * Starts GO Mapping for the definition of nodes and edges for the network and creates the visualization
	 * 
	 * @throws IOException 
	 * @throws OutOfMemoryError 
	 * @throws InterruptedException 
	 */
	public void startGOMapping(String option, boolean showResultInfo) throws IOException, OutOfMemoryError, InterruptedException {


		// Each stage reports its label to the progress listener when one is set and prints to
		// standard output otherwise.
		if (clueGOProgressListener != null) {
			clueGOProgressListener.setLabel("Apply Gene Selection Criteria");
		} else {
			System.out.println("Apply Gene Selection Criteria");
		}

		// Does the selection, grouping and statistics work; it throws InterruptedException when
		// stopped or when nothing is found, so reaching the next line means terms exist.
		startClueGO(option, showResultInfo);

		// Covers a stop requested after startClueGO's own last check; no result panels are built
		// in that case.
		if (getClueGORunStatus()) {
			return;
		}

		if (clueGOProgressListener != null) {
			clueGOProgressListener.setLabel("Create Result Charts");
		} else {
			System.out.println("Create Result Charts");
		}


		if (clueGOProgressListener != null) {
			clueGOProgressListener.setLabel("Assign Terms To Specific Clusters");
		} else {
			System.out.println("Assign Terms To Specific Cluster");
		}

		// Charts are built from sortedClueGOObjectMap as left by startClueGO, so this must come
		// after it.
		createResultPanels();


		if (clueGOProgressListener != null) {
			// Marks the progress bar complete only on a run that reached the end.
			clueGOProgressListener.setProgress(100);
		}

	}

	
	
	/**
	 * Assigns every term of sortedClueGOObjectMap to a cluster and builds the panels. For each
	 * term it sums the per-cluster specific percentages and groups clusters by their percentage;
	 * only when the highest percentage belongs to a single cluster is a share tested. Example with
	 * two clusters at 60 and 20: the total is 80, the map is {20:{2}, 60:{1}}, cluster 1 gets
	 * 60/80*100 = 75 and is specific if the threshold is 66. With 40 and 40 the top key holds two
	 * clusters, so the term goes to the un-specific bucket 0.
	 */
	public void createResultPanels() throws InterruptedException {

		clueGOLogging.setSelectionCriteria(analysisProperties.getSelectionCriteriaSummary());

		// Outer key is the cluster number, with 0 for un-specific terms; inner keys run 1, 2, 3 in
		// insertion order, so each chart keeps the order of sortedClueGOObjectMap.
		SortedMap<Integer, SortedMap<Integer, ClueGOTermVO>> clusterResultsMaps = new TreeMap<Integer, SortedMap<Integer, ClueGOTermVO>>();

		boolean goTermAdded = false;

		ClueGOTermVO clueGOTerm;
		float percentageCorrected;
		SortedMap<Double, SortedSet<Integer>> map = null;
		for (Integer order : sortedClueGOObjectMap.keySet()) {

			 clueGOTerm = sortedClueGOObjectMap.get(order);
			goTermAdded = false;

			// Fresh per term: maps each percentage value to the clusters that have it, so lastKey
			// gives the highest percentage and its set tells whether it is unique.
			map = new TreeMap<Double, SortedSet<Integer>>();
			percentageCorrected = 0;
			int visibleClusterNumber;
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;

				// Denominator for the share test below; a term with zero percentage in every
				// cluster makes it 0 and the share division yields NaN or infinity as a float.
				percentageCorrected +=clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber, analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(), analysisMode).floatValue();


				if (map.containsKey(clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber, analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(), analysisMode))) {
					map.get(clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber, analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(), analysisMode)).add(visibleClusterNumber);
				} else {
					SortedSet<Integer> set = new TreeSet<Integer>();
					set.add(visibleClusterNumber);
					map.put(clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber, analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(), analysisMode), set);
				}

			}

			// Only a term whose maximum is held by exactly one cluster can become
			// cluster-specific; ties at the top fall through to "None Specific Cluster".
			if(map.get(map.lastKey()).size()==1){

				for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
					visibleClusterNumber=integer;

					// Every selected cluster whose share reaches the threshold receives the term,
					// so with a low threshold a term can enter more than one cluster map and its
					// cluster name is the one set last.
					if(clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber, analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(), analysisMode)/percentageCorrected*100>=analysisProperties.getClusterThreshold()){
						clueGOTerm.setClusterName("Specific for Cluster #"+visibleClusterNumber);	
						if (clusterResultsMaps.containsKey(visibleClusterNumber)) {
							// Appends under size+1, keeping keys dense from 1.
							clusterResultsMaps.get(visibleClusterNumber).put(clusterResultsMaps.get(visibleClusterNumber).size() + 1, clueGOTerm);
						} else {
							SortedMap<Integer, ClueGOTermVO> clueGOTermMap = new TreeMap<Integer, ClueGOTermVO>();
							clueGOTermMap.put(1, clueGOTerm);
							clusterResultsMaps.put(visibleClusterNumber, clueGOTermMap);
						}
						goTermAdded = true;	
					}
 
				}

			}  

			// Any term not placed in a cluster goes into bucket 0.
			if (!goTermAdded) {	
				clueGOTerm.setClusterName("None Specific Cluster");
				if (clusterResultsMaps.containsKey(0)) {
					clusterResultsMaps.get(0).put(clusterResultsMaps.get(0).size() + 1, clueGOTerm);
				} else {
					SortedMap<Integer, ClueGOTermVO> clueGOTermMap = new TreeMap<Integer, ClueGOTermVO>();
					clueGOTermMap.put(1, clueGOTerm);
					clusterResultsMaps.put(0, clueGOTermMap);
				}
			}
		}


		// Panels are made in cluster key order, and only for clusters that received at least one
		// specific term.
		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			int visibleClusterNumber=integer;
			if (clusterResultsMaps.containsKey(visibleClusterNumber)) {
				// getUniqueSize counts distinct term IDs, since the same term can appear several
				// times through its clones in different groups.
				clueGOLogging.add("#GO All Terms Specific for Cluster #" + visibleClusterNumber + ": " + getUniqueSize(clusterResultsMaps.get((visibleClusterNumber))));
				GOChart goVisualizationCluster = new GOChart("ClueGO_SpecificCluster #" + visibleClusterNumber, clusterResultsMaps.get(visibleClusterNumber), analysisProperties, mapWithGroups, visibleClusterNumber);
				// The overview holds one leader term per group, restricted to the terms specific
				// for this cluster.
				GOOverviewChart overviewChartCluster = new GOOverviewChart("Overview Specific Cluster #" + visibleClusterNumber, createOverViewLeaderTermMap(clusterResultsMaps.get(visibleClusterNumber)), visibleClusterNumber);

				goVisualizationCluster.setName("Specific Cluster #" + visibleClusterNumber);
				chartPanelList.add(goVisualizationCluster);
				overviewChartCluster.setName("Overview Specific Cluster #" + visibleClusterNumber);
				// Both charts join chartPanelList so updateResultTableColors can recolor them
				// later.
				chartPanelList.add((ChartListener) overviewChartCluster);

				// Term chart sits on top and the overview chart below it in one tab panel named
				// after the cluster.
				ClueGOJPanel finalPanel = new ClueGOJPanel();
				finalPanel.setLayout(new BorderLayout());
				finalPanel.add(goVisualizationCluster, BorderLayout.NORTH);
				finalPanel.add(overviewChartCluster, BorderLayout.SOUTH);
				finalPanel.setName("Cluster #" + visibleClusterNumber);
				panelList.add(finalPanel);
				
				chartPanels.add(goVisualizationCluster);
				chartPanels.add(overviewChartCluster);
				}
		}
		
		// Un-specific terms only get an overview chart, added straight to panelList and to
		// chartPanels but not to chartPanelList.
		if (clusterResultsMaps.containsKey(0)) {
			clueGOLogging.add("#GO All Terms not Specific for a Cluster: " + getUniqueSize(clusterResultsMaps.get(0)));
			GOOverviewChart overviewChartBothClusters = new GOOverviewChart("Overview Un-Specific Terms", createOverViewLeaderTermMap(clusterResultsMaps.get(0)), 0);
			overviewChartBothClusters.setName("Overview Un-Specific Terms");
			panelList.add((JComponent) overviewChartBothClusters);
			chartPanels.add(overviewChartBothClusters);
		}

		// Log panel is always the last entry in panelList.
		ClueGOLogPanel log = new ClueGOLogPanel(this);
		panelList.add(log);

	}
	
	

	public ArrayList<ClueGOChart> getClueGOChartList() {	
		return chartPanels;
	}



	/**
	 * Return the number of unique GO Ids
	 * 
	 * @param map
	 * @return
	 */
	private int getUniqueSize(SortedMap<Integer, ClueGOTermVO> map) {
		// Example: values with IDs A, A and B give a size of 2.
		SortedSet<String> uniqueIDSet = new TreeSet<String>();
		for (ClueGOTermVO term : map.values()) {
			uniqueIDSet.add(term.getGoIDString());
		}
		return uniqueIDSet.size();
	}



	/**
	 * Besides returning, per cluster, the "SYMBOLS" and "IDS" sets of recognized input genes, this
	 * records each cluster's unrecognized input IDs in the log, overwriting any earlier entry for
	 * that cluster.
	 */
	public SortedMap<Integer, HashMap<String, SortedSet<String>>> getGeneIDSetCluster() {

		SortedMap<Integer, HashMap<String, SortedSet<String>>> associatedGeneClusters = new TreeMap<Integer, HashMap<String, SortedSet<String>>>();

		int visibleClusterNumber;
		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			visibleClusterNumber=integer;

			clueGOLogging.getGeneIDsNotFoundSet().put(visibleClusterNumber,getListOfGeneIDsNotFound(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet(), geneIdentifierMap));
			associatedGeneClusters.put(visibleClusterNumber,getListOfGeneIDForIDs(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet(), geneIdentifierMap));

		}

		return associatedGeneClusters;
	}

	
	/**
	 * The single set is wrapped in a list because findTypeIDs takes a list of sets; the detected
	 * identifier types then decide which conversion files ClueGOFileIO reads. Needs clueGOListener
	 * to be set.
	 */
	public SortedMap<String, String> getIdentifierMap(SortedSet<String> geneIDSets) throws IOException, ClueGONoIdentifierFoundException {

		ArrayList<SortedSet<String>> list = new ArrayList<SortedSet<String>>();
		list.add(geneIDSets);
		System.out.println("Search for possible gene Identifiers");
		CopyOnWriteArraySet<String> selectedIDTypes = clueGOCytoPanel.findTypeIDs(list, clueGOListener.getIdTypeFileLocationMapForOrganism(getCurrentOrganism()), false);
		System.out.println("Load " + selectedIDTypes + " Gene Identifiers");
		return ClueGOFileIO.readTypeIDMap(selectedIDTypes, clueGOListener.getIdTypeFileLocationMapForOrganism(getCurrentOrganism()), geneSymbolMap, false);
	}

	

	

	/**
	 * Start ClueGO algorithm
	 * 
	 * @throws IOException
	 * @throws OutOfMemoryError
	 * @throws InterruptedException 
	 */
	private SortedMap<String, OverViewLeaderTermVO> startClueGO(String option, boolean showResultInfo) throws IOException, OutOfMemoryError, InterruptedException {

		// Make first selection of genes

		makeFirstSelectionOfTheGenes(showResultInfo);


		// Overview leader GO Terms
		SortedMap<String, OverViewLeaderTermVO> overviewTermMap = new TreeMap<String, OverViewLeaderTermVO>();

		// Ignore rest in case of a stop
		if (checkClueGORunStatus()) {
			// The first selection has just filled clueGOExtendedObjectMap; a stop during it ends
			// the run here before any grouping work starts.
			throw new InterruptedException("startClueGO interrupted");
		}

		// Check if GO Terms were found
		if (clueGOExtendedObjectMap.size() == 0) {
			// The dialog is shown only for an interactive run with a panel manager; the stop flag
			// is set either way so getClueGORunStatus reports the aborted run.
			if (clueGOListener!=null && showResultInfo) {
				clueGOListener.showMessage("There were no GO Terms found for this selection!\nPlease choose less restrictive parameters under 'Advanced Settings' and re-run ClueGO!");
			} else {
				System.out.println("There were no GO Terms found for this selection! Please choose less restrictive parameters under 'Advanced Settings' and re-run ClueGO!");
			}

			stopClueGO = true;
			throw new InterruptedException("There were no GO Terms found for this selection! Please choose less restrictive parameters under 'Advanced Settings' and re-run ClueGO!");
		}

		// Create Kappa Score Matrix
		System.out.println("Before Create Kappa Score Matrix: ");
		// The kappa explorer is built from all selected terms whatever grouping is chosen, and it
		// stays reachable through getKappaScoreExplorer afterwards.
		if (clueGOProgressListener != null) {
			clueGOProgressListener.setLabel("Create Kappa Score Matrix: ");
		} else {
			System.out.println("Create Kappa Score Matrix: ");
		}
		
		kappaScoreExplorer = new KappaScoreGrouping(clueGOExtendedObjectMap.values());
		kappaScoreExplorer.addClueGOActionListener(this);
		kappaScoreExplorer.addClueGOProgressListener(clueGOProgressListener);
		System.out.println("After Create Kappa Score Matrix: ");


		// Create Groups
		if (analysisProperties.isGoGroup()) {
			// Grouping by parents takes precedence; kappa grouping is used only when parent
			// grouping is off.
			if (analysisProperties.isGroupByParents()) {
				if (clueGOProgressListener != null) {
					clueGOProgressListener.setLabel("Start Grouping By Parents");
				} else {
					System.out.println("Start Grouping By Parents");
				}

				HierarchicalGrouping parentsExplorer = new HierarchicalGrouping();
				parentsExplorer.addClueGOProgressListener(clueGOProgressListener);
				parentsExplorer.addClueGOActionListener(this);
				// The group map is replaced by the result of the hierarchical grouping, which uses
				// the ontology drivers for parent lookups.
				mapWithGroups = parentsExplorer.createHierarchicalGroups(clueGOExtendedObjectMap, analysisProperties.getCommonParentsNo(), analysisProperties.getDifferentParentsNo(), oboDriverMap);

			} else if (analysisProperties.isGroupByKappaStat()) {
				if (clueGOProgressListener != null) {
					clueGOProgressListener.setLabel("Start Grouping By Kappa Score");
				} else {
					System.out.println("Start Grouping By Kappa Score");
				}

				// Stays -1 when no dialog is shown, so the non-interactive path decides from the
				// option string instead.
				int selection = -1;
				// Above 1000 terms the user, or the option string, decides whether to group, skip
				// grouping or cancel.
				if (clueGOExtendedObjectMap.size() > 1000) {
					String message2 = "There are more than " + clueGOExtendedObjectMap.size() + " nodes (terms/pathways) in the network!";
					if (showResultInfo) {
						// showOptionDialog returns the index of the chosen button, 0 to 2; closing
						// the dialog returns -1, which falls to the last branch and continues with
						// grouping.
						selection = JOptionPane.showOptionDialog(cySwingApplication.getJFrame(), message2, "Large network info!", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Continue analysis", "Skip the grouping", "Cancel and refine selection"}, "Cancel and refine selection");
					}
					// Interactive runs test the button index; other runs compare the option text
					// to the button labels, and any other text continues.
					if (showResultInfo ? (selection == 1) : (option.equals("Skip the grouping"))) {
						// Skipping turns grouping off in the properties and updates the panel to
						// match, so the isGoGroup test below takes the ungrouped branch.
						analysisProperties.setGoGroup(false);
						analysisProperties.setVisualStyleType("ShowSignificanceDifference");
						clueGOCytoPanel.selectSignificanceDifference();
						clueGOCytoPanel.getGroupingCheckBox().doClick();
					} else if (showResultInfo ? (selection == 2) : (option.equals("Cancel and refine selection"))) {
						// Cancel sets the stop flag before throwing so callers can tell a
						// deliberate cancel from a finished run.
						stopClueGO = true;
						throw new InterruptedException("Canceled to refine selection!");
					} else {
						// Listeners are attached again before grouping; they were already attached
						// when the explorer was built.
						kappaScoreExplorer.addClueGOActionListener(this);
						kappaScoreExplorer.addClueGOProgressListener(clueGOProgressListener);
						mapWithGroups = kappaScoreExplorer.createKappaScoreGroups(clueGOExtendedObjectMap, analysisProperties.getKappaScoreThreshold(), analysisProperties.getInitialGroupSize(), analysisProperties.getSharingGroupPercentage(), analysisProperties.getTermMergePercentage());
					}

				} else {
					kappaScoreExplorer.addClueGOActionListener(this);
					kappaScoreExplorer.addClueGOProgressListener(clueGOProgressListener);
					mapWithGroups = kappaScoreExplorer.createKappaScoreGroups(clueGOExtendedObjectMap, analysisProperties.getKappaScoreThreshold(), analysisProperties.getInitialGroupSize(), analysisProperties.getSharingGroupPercentage(), analysisProperties.getTermMergePercentage());
				}
			}
		}

		System.out.println("After Grouping");

		// isGoGroup is read again because it may have been switched off above for a large network.
		if (analysisProperties.isGoGroup()) {

			// Set to verify unique colors
			SortedSet<String> colorStore = new TreeSet<String>();
			// Set of leader terms for grouping
			SortedSet<String> overviewTermSet = new TreeSet<String>();

			// Groups are visited in key order; the "None" group is skipped here and handled after
			// the loop.
			for (String groupID : mapWithGroups.keySet()) {

				if (checkClueGORunStatus()) {
					throw new InterruptedException("startClueGO interrupted");
				}

				// Each non-None group gets a color that no earlier group used and that is neither
				// white nor black.
				SortedSet<String> groupedGOTerms = mapWithGroups.get(groupID);

				if (!groupID.equals("None")) {

					// Get a new color
					Color goGroupColor = ClueGOColorFactory.getInstance().getNextColor(analysisProperties.isUseRandomColors(), groupID);

					// Check if there are no equal or similar colors
					if (colorStore.contains(goGroupColor.toString()) || goGroupColor.equals(Color.WHITE) || goGroupColor.equals(Color.BLACK)) {
						// The loop keeps drawing colours from the factory until one is found that
						// colorStore does not already hold and that is neither white nor black.
						// Colours are compared by their toString form.
						while (colorStore.contains(goGroupColor.toString()) || goGroupColor.equals(Color.WHITE) || goGroupColor.equals(Color.BLACK)) {
							goGroupColor = ClueGOColorFactory.getInstance().getNextColor(analysisProperties.isUseRandomColors(), groupID);
						}
					}

					// Add the new color to the set
					colorStore.add(goGroupColor.toString());

					// For Overview
					String selectedInfoToDisplay = "";
					// infoToDisplay holds the value for the current term; initialSelectedInfo
					// holds the best so far, starting at Double.MAX_VALUE for the p-value mode so
					// the first term wins, and at Double.MIN_VALUE for the other modes where the
					// largest value wins.
					double infoToDisplay = 0;
					SortedMap<String, ClueGOTermVO> groupByLevelMap = new TreeMap<String, ClueGOTermVO>();
					double initialSelectedInfo = Double.MIN_VALUE;
					if (analysisProperties.isDisplaySmallestPValue()) {
						initialSelectedInfo = Double.MAX_VALUE;
					}
					// Union of the associated gene IDs of all group members, its size passed to
					// the overview entry.
					SortedSet<String> totalGenesPerGroup = new TreeSet<String>();

					for (String goID : groupedGOTerms) {

						if (checkClueGORunStatus()) {
							throw new InterruptedException("startClueGO interrupted");
						}

						ClueGOTermExtendedVO clueGOTermExtended = clueGOExtendedObjectMap.get(goID);
						String goIdString=clueGOTermExtended.getGoIDString();
						double level=clueGOTermExtended.getMeanLevel();
						// Key of mean level then term ID, compared as strings; the TreeMap order
						// of these keys fixes the order in which group members are appended to
						// sortedClueGOObjectMap.
						String groupByLevelKey = level+";"+goIdString;
						
						totalGenesPerGroup.addAll(clueGOTermExtended.getAssociatedGeneIDs());
						
						// Each group works on its own clone, so a term in two groups yields two
						// separate objects carrying different group colors.
						ClueGOTermVO clueGOTerm = clueGOTermExtended.clone();
						clueGOTerm.addGoGroup(groupID, goGroupColor);
						SortedMap<String, Color> map = new TreeMap<String, Color>();
						map.put(groupID, goGroupColor);
						clueGOTerm.setInitialGOGroup(map);
						
						groupByLevelMap.put(groupByLevelKey,clueGOTerm);

						
						// The display flags are tested in sequence and a later true flag
						// overwrites the value, so with several flags on the p-value mode wins.
						if(analysisProperties.isDisplayGeneNumber()) {
							infoToDisplay=clueGOTerm.getNumberOfAssociatedGenes().intValue();
						}

						if(analysisProperties.isDisplayGenePercentGOTerm())  {
							infoToDisplay=clueGOTerm.getTotalFrequency();
						}
						if(analysisProperties.isDisplayGenePercentInitialList()) {
							infoToDisplay=clueGOTerm.getGenePercentageFromInitList();

						}

						// The correction method picks which corrected p-value is used; any other
						// method name keeps the raw term p-value.
						if(analysisProperties.isDisplaySmallestPValue()) {
							infoToDisplay=clueGOTerm.getTermPvalue();
							String correctionMethod=analysisProperties.getCorrectionMethod();
							if(correctionMethod.equals("Bonferroni")){
								infoToDisplay=clueGOTerm.getBonferroniTermCorrection();
							}else if(correctionMethod.equals("Bonferroni step down")){
								infoToDisplay=clueGOTerm.getHolmTermCorrection();
							}else if(correctionMethod.equals("Benjamini-Hochberg")){
								infoToDisplay=clueGOTerm.getBenjaminiTermCorrection();
							}
							
						}

						// A term already picked as leader of an earlier group is not considered
						// again, so one term leads at most one group.
						if (!overviewTermSet.contains(groupByLevelKey)) {

							if (analysisProperties.isDisplaySmallestPValue()) {	
								if (infoToDisplay < initialSelectedInfo) {
									initialSelectedInfo = infoToDisplay;
									selectedInfoToDisplay = groupByLevelKey;
								}
							} else {
								if (infoToDisplay > initialSelectedInfo) {
									initialSelectedInfo = infoToDisplay;
									selectedInfoToDisplay = groupByLevelKey;
								}
							}
						}
					}

					// If no member beat the starting value the key stays empty, no entry matches
					// it, and the group gets no overview entry or selected leader.
					if (groupByLevelMap.containsKey(selectedInfoToDisplay)) {
						ClueGOTermVO clueGOTermForOverView = groupByLevelMap.get(selectedInfoToDisplay);
						clueGOTermForOverView.setSelected(true);
						overviewTermSet.add(selectedInfoToDisplay);
						String label="";
						// Zero-pads the group size to four digits so the string keys sort by group
						// size: 7 gives "0007", 42 gives "0042", 12345 stays "12345". The suffix
						// of the current map size keeps keys unique when sizes repeat.
						if((groupedGOTerms.size()+"").length()==1){
							label="000"+groupedGOTerms.size();
						}else if((groupedGOTerms.size()+"").length()==2){
							label="00"+groupedGOTerms.size();
						}else if((groupedGOTerms.size()+"").length()==3){
							label="0"+groupedGOTerms.size();
						}else{
							label=groupedGOTerms.size()+"";
						}
						
						overviewTermMap.put(label+"_"+overviewTermMap.size(), new OverViewLeaderTermVO(clueGOTermForOverView, goGroupColor, groupedGOTerms.size(), analysisProperties.getCorrectionMethod(), totalGenesPerGroup.size()));
						
					} 
					
					// Keys are copied first, then each clone is appended under the next integer
					// key, giving consecutive numbers per group.
					Object [] groupByLevelMapKeys = groupByLevelMap.keySet().toArray();
					
					for(int i=0;i<groupByLevelMapKeys.length;i++) {
						ClueGOTermVO clueGOTerm=groupByLevelMap.get(groupByLevelMapKeys[i]);
						sortedClueGOObjectMap.put(sortedClueGOObjectMap.size() + 1, clueGOTerm);

					}



				}

			}

			// Ungrouped terms each get a "None" clone and their own overview entry of size 1 with
			// key prefix "0001".
			if (mapWithGroups.containsKey("None")) {

				SortedSet<String> groupedGOTerms = mapWithGroups.get("None");
				for (String goID : groupedGOTerms) {
					ClueGOTermVO clueGOTerm = ((clueGOExtendedObjectMap.get(goID).clone()));
					clueGOTerm.addGoGroup("None", ClueGOProperties.NONE_COLOR);
					SortedMap<String, Color> map = new TreeMap<String, Color>();
					map.put("None", ClueGOProperties.NONE_COLOR);
					clueGOTerm.setInitialGOGroup(map);
					sortedClueGOObjectMap.put(sortedClueGOObjectMap.size() + 1, clueGOTerm);
					overviewTermMap.put("0001_"+overviewTermMap.size(), new OverViewLeaderTermVO(clueGOTerm, ClueGOProperties.NONE_COLOR, 1, analysisProperties.getCorrectionMethod(), clueGOTerm.getAssociatedGeneIDs().size()));
				}
			}

		} else {
			// Without grouping every term is cloned into the "None" group and all term IDs are
			// listed under "None" in mapWithGroups.
			SortedSet<String> allGOIds = new TreeSet<String>();
			for (String goIdString : clueGOExtendedObjectMap.keySet()) {
				ClueGOTermVO clueGOTerm = ((clueGOExtendedObjectMap.get(goIdString).clone()));
				clueGOTerm.addGoGroup("None", ClueGOProperties.NONE_COLOR);
				SortedMap<String, Color> map = new TreeMap<String, Color>();
				map.put("None", ClueGOProperties.NONE_COLOR);
				clueGOTerm.setInitialGOGroup(map);
				sortedClueGOObjectMap.put(sortedClueGOObjectMap.size() + 1, clueGOTerm);
				allGOIds.add(clueGOTerm.getGoIDString());
			}
			mapWithGroups.put("None", allGOIds);
		}



		if (checkClueGORunStatus()) {
			throw new InterruptedException("startClueGO interrupted");
		}
		
		// Calculate Significance per Go Group
		if(analysisProperties.isGoGroup() && analysisMode.equals("FUNCTION_CENTERED_ANALYSIS")) {
			// Group p-values are computed only for grouped function analysis, after all clones
			// exist in sortedClueGOObjectMap.
			if (clueGOProgressListener != null) {
				clueGOProgressListener.setLabel("Calculate Group Statistics");
			} else {
				System.out.println("Calculate Group Statistics");
			}

			// The reference gene count is passed as the population size for the group test.
			ClueGOStatistics.calculateSignificanceForAGoGroup(sortedClueGOObjectMap, clueGOExtendedObjectMap, mapWithGroups, referenceGeneMap.size(),this);

			if (clueGOProgressListener != null) {
				clueGOProgressListener.setProgress(98);
			}


		}



		return overviewTermMap;

	}


	/**
	 * Creates OverViewLeaderTermMap
	 * 
	 * @param clusterMap
	 * @return
	 * @throws InterruptedException 
	 */
	private SortedMap<String, OverViewLeaderTermVO> createOverViewLeaderTermMap(SortedMap<Integer, ClueGOTermVO> clusterMap) throws InterruptedException {

		// Mirrors the leader choice in startClueGO but only over terms present in clusterMap,
		// found by scanning clusterMap for each group member. Terms are keyed by ID alone here, so
		// a second clone of the same ID merges its group colors into the first. Colors come from
		// each leader's stored group color.
		SortedMap<String, OverViewLeaderTermVO> overviewTermMap = new TreeMap<String, OverViewLeaderTermVO>();
		// Set of leader terms for grouping
		SortedSet<String> overviewTermSet = new TreeSet<String>();
		// Check groups
		for (String groupID : mapWithGroups.keySet()) {

			// The scan is nested over groups, group members and the whole cluster map, so the stop
			// flag is polled at two levels.
			if (checkClueGORunStatus()) {
				throw new InterruptedException("createOverViewLeaderTermMap interrupted");
			}

			// Check all GO Terms of one group
			SortedSet<String> groupedGOTerms = mapWithGroups.get(groupID);
			if (!groupID.equals("None")) {


				String selectedInfoToDisplay = "";
				double infoToDisplay = 0;
				SortedMap<String, ClueGOTermVO> groupByLevelMap = new TreeMap<String, ClueGOTermVO>();
				double initialSelectedInfo = Double.MIN_VALUE;
				if (analysisProperties.isDisplaySmallestPValue()) {
					initialSelectedInfo = Double.MAX_VALUE;
				}
				SortedSet<String> totalGenesPerGroup = new TreeSet<String>();


				for (String goID : groupedGOTerms) {
					if (checkClueGORunStatus()) {
						throw new InterruptedException("createOverViewLeaderTermMap interrupted");
					}

					for (Integer key : clusterMap.keySet()) {

						if(clusterMap.get(key).getGoIDString().equals(goID)){

							ClueGOTermVO clueGOTerm=clusterMap.get(key);
							String groupByLevelKey = clueGOTerm.getGoIDString();
							totalGenesPerGroup.addAll(clueGOTerm.getAssociatedGeneIDs());
							if(!groupByLevelMap.containsKey(groupByLevelKey)){
								groupByLevelMap.put(groupByLevelKey,clueGOTerm);
							}else{

								// Merging group colors lets the leader carry every group the term
								// belongs to.
								groupByLevelMap.get(groupByLevelKey).getGoGroups().putAll(clueGOTerm.getGoGroups());
							}

							// Append info to GO Term Node Name
							if(analysisProperties.isDisplayGeneNumber()) {
								infoToDisplay=clueGOTerm.getNumberOfAssociatedGenes().intValue();
							}

							if(analysisProperties.isDisplayGenePercentGOTerm())  {
								infoToDisplay=clueGOTerm.getTotalFrequency();
							}
							if(analysisProperties.isDisplayGenePercentInitialList()) {
								infoToDisplay=clueGOTerm.getGenePercentageFromInitList();

							}

							if(analysisProperties.isDisplaySmallestPValue()) {
								infoToDisplay=clueGOTerm.getTermPvalue();
								String correctionMethod=analysisProperties.getCorrectionMethod();
								if(correctionMethod.equals("Bonferroni")){
									infoToDisplay=clueGOTerm.getBonferroniTermCorrection();
								}else if(correctionMethod.equals("Bonferroni step down")){
									infoToDisplay=clueGOTerm.getHolmTermCorrection();
								}else if(correctionMethod.equals("Benjamini-Hochberg")){
									infoToDisplay=clueGOTerm.getBenjaminiTermCorrection();
								}

							}

							// Same rule as in startClueGO: a term leads at most one group, the
							// smallest corrected or raw p-value wins in p-value mode, otherwise
							// the largest value wins.
							if (!overviewTermSet.contains(groupByLevelKey)) {

								if (analysisProperties.isDisplaySmallestPValue()) {	
									if (infoToDisplay < initialSelectedInfo) {
										initialSelectedInfo = infoToDisplay;
										selectedInfoToDisplay = groupByLevelKey;
									}
								} else {
									if (infoToDisplay > initialSelectedInfo) {
										initialSelectedInfo = infoToDisplay;
										selectedInfoToDisplay = groupByLevelKey;
									}
								}
							}

						}

					}


				}

				// Groups whose members are absent from this cluster map leave the key empty and
				// get no entry.
				if (groupByLevelMap.containsKey(selectedInfoToDisplay)) {
					ClueGOTermVO clueGOTermForOverView = groupByLevelMap.get(selectedInfoToDisplay);
					overviewTermSet.add(selectedInfoToDisplay);
					String label="";
					if((groupedGOTerms.size()+"").length()==1){
						label="000"+groupedGOTerms.size();
					}else if((groupedGOTerms.size()+"").length()==2){
						label="00"+groupedGOTerms.size();
					}else if((groupedGOTerms.size()+"").length()==3){
						label="0"+groupedGOTerms.size();
					}else{
						label=groupedGOTerms.size()+"";
					}
					// Group size counts every member of the group, also members not present in
					// this cluster map.
					overviewTermMap.put(label+"_"+overviewTermMap.size(), new OverViewLeaderTermVO(clueGOTermForOverView, clueGOTermForOverView.getGoGroupColor(groupID), groupedGOTerms.size(), analysisProperties.getCorrectionMethod(), totalGenesPerGroup.size()));
				}


			} 
		}


		// Each "None" term present in this cluster map becomes its own overview entry with size 1.
		if (mapWithGroups.containsKey("None")) {

			SortedSet<String> groupedGOTerms = mapWithGroups.get("None");
			for (String goID : groupedGOTerms) {
				for (Integer key : clusterMap.keySet()) {

					if(clusterMap.get(key).getGoIDString().equals(goID)){
						ClueGOTermVO clueGOTerm=clusterMap.get(key);
						overviewTermMap.put("0001_"+overviewTermMap.size(), new OverViewLeaderTermVO(clueGOTerm, ClueGOProperties.NONE_COLOR, 1, analysisProperties.getCorrectionMethod(), clueGOTerm.getAssociatedGeneIDs().size()));
					}
				}

			}
		}else{
			return overviewTermMap;	
		}



		return overviewTermMap;

	}
	
	
	

	/**
	 * Re-adjustment of the gene number per input panel in the case that some genes are the same on different representations
	 */
	public void restoreAdjustedGeneNumberPerInputPanel() {


		// Counts distinct internal genes per cluster and stores the count on each input panel,
		// then stores the sum on every panel. The sum is not a union: an internal gene found in
		// two clusters counts twice. Example: cluster 1 IDs a and b both map to g1, giving 1;
		// cluster 2 ID c maps to g2, giving 1; every panel gets a total of 2. This repeats the
		// counting of makeFirstSelectionOfTheGenes without the logging.
		int totalNumberOfInternalUniqueGene = 0;
		int visibleClusterNumber;
		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			visibleClusterNumber=integer;

			SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();
			SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(geneSetCluster);
			int internalUniqueGeneSetSize = geneSetClusterGeneIDs.size();
			totalNumberOfInternalUniqueGene += internalUniqueGeneSetSize;
			analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).setNumberOfInternalUniqueGene(internalUniqueGeneSetSize);
		}

		// Add general number of unique genes to EVERY cluster
		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			visibleClusterNumber=integer;
			analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).setTotalNumberOfInternalUniqueGene(totalNumberOfInternalUniqueGene);
		}

	}

	public void restoreResultTabs(String tabName, String zipRootPath, Long networkSUID, ZipFile zipFile, OrganismVO organism, TaskMonitor taskMonitor) throws Exception {
	
		// Rebuilds the tab from the saved archive entries and then shows it like a new tab.
		clueGOResultTabImpl = clueGOResultPanel.restoreClueGOResultTab(this, tabName, zipRootPath, networkSUID, zipFile, organism, taskMonitor);
		addResultTabs();
	}

	public void createResultTabs(String tabName) throws Exception {
		clueGOResultTabImpl = clueGOResultPanel.addClueGOResultTab(this, tabName);
		addResultTabs();
	}

	private void addResultTabs() {
		// The panel is registered with the platform only when it is not already in the south
		// panel, then selected if it is present.
		CytoPanel cytoPanelSouth = cySwingApplication.getCytoPanel(CytoPanelName.SOUTH);
		if (cytoPanelSouth.indexOfComponent(clueGOResultPanel) == -1) {
			cyActivator.registerMyService(clueGOResultPanel);
		}

		int index = cytoPanelSouth.indexOfComponent(clueGOResultPanel);
		if (index != -1) {
			cytoPanelSouth.setSelectedIndex(index);
		}
	}

	@Override
	public String getClueGOResultTable() {
		// Needs a result tab to be created or restored first.
		return clueGOResultTabImpl.getClueGOResultTable();
	}


	@Override
	public String getGeneResultTable() {
		return clueGOResultTabImpl.getGeneResultTable();
	}


	public ArrayList<JComponent> getClueGOResultGraphs() {
		return panelList;
	}



	public SortedMap<Integer, ClueGOTermVO> getClueGOResultMap() {
		return sortedClueGOObjectMap;
	}



	/**
	 * Return the set of currently associated gene IDs for the selected nodes (terms/groups)
	 * 
	 * @return
	 */
	private SortedSet<String> getUniqueGeneIDs(SortedMap<String, ClueGOTermExtendedVO> clueGOExtendedObjectMap) {
		// Union of the associated gene IDs of every term in the given map, used to count genes
		// before and after each filtering step.
		SortedSet<String> uniqueGeneIDSet = new TreeSet<String>();
		for (String key : clueGOExtendedObjectMap.keySet()) {
			uniqueGeneIDSet.addAll(clueGOExtendedObjectMap.get(key).getAssociatedGeneIDs());
		}
		return uniqueGeneIDSet;
	}

	/**
	 * Return the list of unique gene IDs not added 
	 * 
	 * @return
	 */
	public SortedSet<String> getUniqueGeneIDsNotAdded() {
		// Gathers the genes of all result terms and the internal IDs of all cluster inputs, then
		// passes the input IDs as the first list and the term genes as the second to
		// findDifferenceList1VsList2.
		SortedSet<String> uniqueGeneIDSet = new TreeSet<String>();
		for (Integer key : sortedClueGOObjectMap.keySet()) {
			uniqueGeneIDSet.addAll(sortedClueGOObjectMap.get(key).getAssociatedGeneIDs());
		}

		SortedSet<String> geneSetCluster = new TreeSet<String>();
		for (Integer cluster : analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()) {
			geneSetCluster.addAll(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(cluster).getGeneSet());
		}

		SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(geneSetCluster);
		return IDListFilter.findDifferenceList1VsList2(new TreeSet<String>(geneSetClusterGeneIDs.keySet()), uniqueGeneIDSet);
	}

	/**
	 * Return the map of unique gene symbol not added 
	 * 
	 * @return
	 */
	public SortedMap<Integer, SortedSet<String>> getUniqueGeneSymbolsWithClusterNotAdded() {
		// Per cluster, the input genes' symbols are compared with the symbols of all result terms;
		// symbols fall back to the gene ID when no symbol is known.
		SortedSet<String> uniqueGeneSymbolSet = new TreeSet<String>();
		for (Integer key : sortedClueGOObjectMap.keySet()) {
			uniqueGeneSymbolSet.addAll(sortedClueGOObjectMap.get(key).getAssociatedGeneSymbols());
		}
		SortedMap<Integer, SortedSet<String>> uniqueGeneSymbolsWithClusterNotAddedMap = new TreeMap<Integer, SortedSet<String>>();
		for (Integer cluster : analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()) {
			SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(cluster).getGeneSet());
			uniqueGeneSymbolsWithClusterNotAddedMap.put(cluster, IDListFilter.findDifferenceList1VsList2(getListOfAllGenesNamesPerTheGOTerm(new TreeSet<String>(geneSetClusterGeneIDs.keySet())), uniqueGeneSymbolSet));
		}
		return uniqueGeneSymbolsWithClusterNotAddedMap;
	}



	/**
	 * First selection of GO Terms based on general criteria (e.g. GO Tree Interval, Min and Max number of Genes, ...)
	 * 
	 */

	private void makeFirstSelectionOfTheGenes(boolean showResults) throws IOException, InterruptedException {

		// Requires a progress listener; it is called here without a null check.
		clueGOProgressListener.setDetermined(true);
		clueGOProgressListener.setProgress(0);

		// Synchronized because every CheckOntologyTermTask puts its accepted term into this shared
		// map concurrently.
		SortedMap<String, ClueGOTermExtendedVO> newclueGOExtendedObjectMap = Collections.synchronizedSortedMap(new TreeMap<String, ClueGOTermExtendedVO>());		

		if (newclueGOExtendedObjectMap.size() != 0) {
			newclueGOExtendedObjectMap.clear();
		}

		int visibleClusterNumber;
		// Select all Gene Ids that are not found in any GO Term/KEGG Pathway
		if (!analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {

			// Records per cluster which input IDs have no internal identifier, the figure the
			// later log lines report as missing.
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;

				// Get GSEA ranking parameters
				if (analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")) {

					clueGOProgressListener.setLabel("Apply Gene Selection Criteria: Prepare GSEA");
					// GSEA preparation uses 1000 permutations per cluster before any term task
					// runs.
					int nPerm = 1000;
					analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).prepareGSEA(nPerm, geneIdentifierMap);
				}

				clueGOLogging.getGeneIDsNotFoundSet().put(visibleClusterNumber,getListOfGeneIDsNotFound(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet(), geneIdentifierMap));
			}

		}else{
			// Preselected input lists terms rather than genes, so every cluster gets an empty
			// not-found set.
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;
				clueGOLogging.getGeneIDsNotFoundSet().put(visibleClusterNumber,new TreeSet<String>());
			}
		}

		//Iterate through the GO hierarchies of the different GO categories
		ForkJoinPool forkJoinPool  = new ForkJoinPool(ClueGOProperties.CPU_NUMBER); 

		// Each task adds this share, so the bar reaches 100 once all terms are done; 400 terms
		// give 0.25 per task.
		double increment = 100D / ontologySourceMap.size();


		ArrayList<CheckOntologyTermTask> checkOntologyTermsTaskList = new ArrayList<CheckOntologyTermTask>();
		for (ClueGOOntologyTermVO clueGOOntologyTerm : ontologySourceMap.values()) {
			checkOntologyTermsTaskList.add(new CheckOntologyTermTask( increment, clueGOOntologyTerm, newclueGOExtendedObjectMap));
		}

		// The parallel stream is started from inside the pool's submit so it runs on the pool's
		// workers, limited to CPU_NUMBER threads; get waits for every task. A task exception
		// arrives as ExecutionException and is rethrown as IOException, and the pool is shut down
		// in every case.
		try {
			//parallel execution 
			forkJoinPool.submit(() -> checkOntologyTermsTaskList.stream().parallel().forEach(CheckOntologyTermTask::run)).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		} finally {
			forkJoinPool.shutdown();
		}

		// Stopped tasks return early and leave partial results, so the run ends here instead of
		// using them.
		if (checkClueGORunStatus()) {
			throw new InterruptedException("Canceled!");
		}

		// From here on the freshly filled map is the working term map; the counts below are taken
		// before fusion so the log can compare both.
		clueGOExtendedObjectMap = newclueGOExtendedObjectMap;
		int initialGOTermNumber = clueGOExtendedObjectMap.size();
		int nrOfUniqueSelectedGenes = getUniqueGeneIDs(clueGOExtendedObjectMap).size();
		if (clueGOProgressListener != null) {
			clueGOProgressListener.setProgress(0.4);
		}

		// Fusion replaces clueGOExtendedObjectMap with a smaller map when parents and children
		// share their genes.
		if (analysisProperties.isGoFusion()) {
			if (clueGOProgressListener != null) {
				clueGOProgressListener.setLabel("Fuse redundant terms");
			} else {
				System.out.println("Fuse redundant terms");
			}

			fuseGOIDs();
		}

		// Union of internal input genes over all clusters, filled only in the function analysis
		// branch; it is the denominator of the percentage log lines.
		SortedSet<String> geneSetMinusNotFoundSum = new TreeSet<String>(); 

		// Precalculation 
		if (analysisMode.equals("FUNCTION_CENTERED_ANALYSIS")) {

			// Only clusters with at least one gene matched by a term have keys here; for them the
			// missing set is the input genes not matched by any term.
			for(Integer integer:allGenesFromListFoundInGOClusters.keySet()){
				visibleClusterNumber=integer;

				SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();
				SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(geneSetCluster);

				// Save missing genes per cluster
				if (allMissingGenesFromListFoundInGOClusters.containsKey(visibleClusterNumber)) {
					allMissingGenesFromListFoundInGOClusters.get(visibleClusterNumber).addAll(IDListFilter.findDifferenceList1VsList2(new TreeSet<String>(geneSetClusterGeneIDs.keySet()), allGenesFromListFoundInGOClusters.get(visibleClusterNumber)));
				} else {
					allMissingGenesFromListFoundInGOClusters.put(visibleClusterNumber, IDListFilter.findDifferenceList1VsList2(new TreeSet<String>(geneSetClusterGeneIDs.keySet()), allGenesFromListFoundInGOClusters.get(visibleClusterNumber)));
				}



			}

			boolean missingGenes = false;
			int totalNumberOfInternalUniqueGene = 0;
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;

				SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();
				SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(geneSetCluster);
				int initialGeneSetSize = geneSetCluster.size();
				int internalUniqueGeneSetSize = geneSetClusterGeneIDs.size();

				totalNumberOfInternalUniqueGene += internalUniqueGeneSetSize;
				analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).setNumberOfInternalUniqueGene(internalUniqueGeneSetSize);

				// Relies on the not-found set stored for this cluster at the start of the method.
				int geneIDsNotFoundSize = clueGOLogging.getGeneIDsNotFoundSet().get(visibleClusterNumber).size();

				// Example: 90 recognized genes and 10 unrecognized IDs give a total of 100 and 10%
				// missing.
				int totalGeneList = internalUniqueGeneSetSize + geneIDsNotFoundSize;
				clueGOLogging.add("#Genes from Cluster#" + visibleClusterNumber  +  ": unique uploaded ids " + initialGeneSetSize  + " -> corresponding genes " + internalUniqueGeneSetSize + ", with " + geneIDsNotFoundSize + " (" + format.format(((double) geneIDsNotFoundSize / (double) totalGeneList) * 100.0) + "%) missing " + (geneIDsNotFoundSize == 0 ? " -> All genes were recognized by ClueGO." : " -> " + internalUniqueGeneSetSize + " recognized by ClueGO."));

				if (geneIDsNotFoundSize > 0) {
					missingGenes = true;
				}

			}

			if (missingGenes) {
				clueGOLogging.add(" -> To improve the % of found genes, verify gene identifiers, download new available ClueGO conversion files or add/request additional files.\n");
			}

			// Total representation
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;
				// Every panel gets the same total, which sums per-cluster counts as in
				// restoreAdjustedGeneNumberPerInputPanel.
				analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).setTotalNumberOfInternalUniqueGene(totalNumberOfInternalUniqueGene);

				SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();
				SortedMap<String, SortedSet<String>> geneSetClusterGeneIDs = getInternalGeneIDsForInputIds(geneSetCluster);
				int internalUniqueGeneSetSize = geneSetClusterGeneIDs.size();
				geneSetMinusNotFoundSum.addAll(geneSetClusterGeneIDs.keySet());
				int allGenesFromListFoundInGOClusterSize = allGenesFromListFoundInGOClusters.get(visibleClusterNumber).size();

				// Example: 90 recognized genes of which 72 are annotated give 100 - 80 = 20% not
				// annotated, and the log line adds "18 (20%)".
				double percentageMissing = 100D - (((double) allGenesFromListFoundInGOClusterSize / (double) internalUniqueGeneSetSize) * 100D);

				clueGOLogging.add("#Genes with functional annotations in all selected Ontologies from Cluster#" + visibleClusterNumber + ": " + allGenesFromListFoundInGOClusterSize + " (" + format.format((((double) allGenesFromListFoundInGOClusterSize / (double) internalUniqueGeneSetSize) * 100.0)) + "%)" + (percentageMissing > 0 ? " -> " + (internalUniqueGeneSetSize - allGenesFromListFoundInGOClusterSize) + " (" + format.format(percentageMissing) + "%) are not functionally annotated in any selected Ontology!" : ""));
			}

			// The combined line over all clusters is logged only when more than one cluster is
			// selected.
			if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet().size()>1){
				double percentageMissing = 100D - (((double) allGenesFromListFoundInGO.size() / (double) geneSetMinusNotFoundSum.size()) * 100D);
				clueGOLogging.add("#Unique genes with functional annotations in all selected ontologies from the " + analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() + " Clusters: " + allGenesFromListFoundInGO.size() + " (" + format.format(((double) allGenesFromListFoundInGO.size() / (double) geneSetMinusNotFoundSum.size()) * 100.0) + "%)" + (percentageMissing > 0 ? " -> " + (geneSetMinusNotFoundSum.size() - allGenesFromListFoundInGO.size()) + " (" + format.format(percentageMissing) + "%) are not functionally annotated!" : ""));
			}

			if (geneSetMinusNotFoundSum.size() - allGenesFromListFoundInGO.size() > 0) {
				clueGOLogging.add(" -> To improve the % of annotated genes, chose additional ontologies.");
			}

			clueGOLogging.add("\n#Genes from all Clusters associated to " + initialGOTermNumber + " representative Terms and Pathways (after applying general selection criteria): " + nrOfUniqueSelectedGenes + " (" + format.format(((double) nrOfUniqueSelectedGenes / (double) geneSetMinusNotFoundSum.size()) * 100.0) + "%)");



			if (analysisProperties.isGoFusion()) {

				nrOfUniqueSelectedGenes = getUniqueGeneIDs(clueGOExtendedObjectMap).size();
				clueGOLogging.add("#Genes from all Clusters associated to " + clueGOExtendedObjectMap.size() + " representative Terms and Pathways (after fusion selection criteria): " + nrOfUniqueSelectedGenes + " (" + format.format(((double) nrOfUniqueSelectedGenes / (double) geneSetMinusNotFoundSum.size()) * 100.0) + "%)");

			}

			// Calculate Significance for a GO Term
			for (String goTerm : clueGOExtendedObjectMap.keySet()) {

				// Every term gets the number of annotated input genes before the term statistics
				// run.
				if (checkClueGORunStatus()) {
					throw new InterruptedException("startClueGO interrupted");
				}

				ClueGOTermExtendedVO clueGoTermExtended = (clueGOExtendedObjectMap.get(goTerm));
				clueGoTermExtended.setNumberOfGenesFromInitialListFoundInGO(allGenesFromListFoundInGO.size());
			}

			if (clueGOProgressListener != null) {
				clueGOProgressListener.setLabel("Calculate Term Statistics");
			} else {
				System.out.println("Calculate Term Statistics");
			}

			// Term statistics use the reference gene count as population size; this instance is
			// passed as the listener.
			ClueGOStatistics.calculateSignificanceForAGoTerm(clueGOExtendedObjectMap, referenceGeneMap.size(),this);


		} else if (analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")) {

			if (clueGOProgressListener != null) {
				clueGOProgressListener.setLabel("Calculate Corrected Term GSEA Statistics");
			} else {
				System.out.println("Calculate Corrected Term GSEA Statistics");
			}

			// GSEA terms get their corrected statistics in one pass over the selected map.
			ClueGOStatistics.calculateGSEASignificanceForAGoTerm(clueGOExtendedObjectMap,this);

		}




		// Show only significant
		if (analysisProperties.isShowSignificantOnly()) {

			// Keeps terms whose p-value, corrected by the chosen method or raw for any other
			// method, is at most the cutoff. Example: a Bonferroni value of 0.03 with cutoff 0.05
			// is kept, 0.07 is dropped.
			SortedMap<String, ClueGOTermExtendedVO> newMap = new TreeMap<String, ClueGOTermExtendedVO>();
			for (String key : clueGOExtendedObjectMap.keySet()) {

				double correctedPvalue;
				if (analysisProperties.getCorrectionMethod().equals("Bonferroni")) {
					correctedPvalue = clueGOExtendedObjectMap.get(key).getBonferroniTermCorrection();
				} else if (analysisProperties.getCorrectionMethod().equals("Bonferroni step down")) {
					correctedPvalue = clueGOExtendedObjectMap.get(key).getHolmTermCorrection();
				} else if (analysisProperties.getCorrectionMethod().equals("Benjamini-Hochberg")) {
					correctedPvalue = clueGOExtendedObjectMap.get(key).getBenjaminiTermCorrection();
				} else {
					correctedPvalue = clueGOExtendedObjectMap.get(key).getTermPvalue();
				}

				if (correctedPvalue <= analysisProperties.getPvalueCutoff()) {
					newMap.put(key, clueGOExtendedObjectMap.get(key));
				}
			}

			// An empty result stops the whole run with the stop flag set, like the empty case in
			// startClueGO.
			if (newMap.size() == 0) {
				if (clueGOListener!=null && showResults) {
					clueGOListener.showMessage("There were no GO Terms/Pathways found for your selection!\n Please choose less strict criteria e.g. lower pV threshold.");
				} else {
					System.out.println("There were no GO Terms/Pathways found for your selection! Please choose less strict criteria e.g. lower pV threshold.");
				}
				stopClueGO = true;
				throw new InterruptedException("There were no GO Terms/Pathways found for your selection! Please choose less strict criteria e.g. lower pV threshold.");
			}

			clueGOExtendedObjectMap = newMap;

			// Gene count is taken again after filtering for the third log line.
			nrOfUniqueSelectedGenes = getUniqueGeneIDs(clueGOExtendedObjectMap).size();
			clueGOLogging.add("#Genes from all Clusters associated to " + clueGOExtendedObjectMap.size() + " representative Terms and Pathways (after p-value significance selection criteria): " + nrOfUniqueSelectedGenes + " (" + format.format(((double) nrOfUniqueSelectedGenes / (double) geneSetMinusNotFoundSum.size()) * 100.0) + "%)");


		}


		// Blank entry separates this run's selection log from later entries.
		clueGOLogging.add("");

	}

	private SortedMap<String, String> adjustAllAssociatedGeneIDsToReferenceGeneList(SortedMap<String, String> allAssociatedGeneIDs) {
		// Keeps only the term genes that are also in the reference map, with their values.
		// Example: term genes {g1, g2, g3} with reference {g2, g3, g9} give {g2, g3}.
		SortedMap<String, String> adjustedGeneIDMap = new TreeMap<String, String>();


		for (String geneID : allAssociatedGeneIDs.keySet()) {
			if (referenceGeneMap.containsKey(geneID)) {
				adjustedGeneIDMap.put(geneID, allAssociatedGeneIDs.get(geneID));
			}
		}
		return adjustedGeneIDMap;
	}


	/**
	 * Class to check the GO Terms in a parallel mode
	 */
	private class CheckOntologyTermTask implements Runnable {

		/**
		 * Target map shared by all tasks of one run; a term is put here only when it passes the
		 * selection of the current mode.
		 */
		private final SortedMap<String, ClueGOTermExtendedVO> newclueGOExtendedObjectMap;
		private final ClueGOOntologyTermVO clueGOOntologyTerm;
		private final double increment;

		/**
		 * Constructor
		 * 
		 * @param increment
		 * @param clueGOOntologyTerm
		 * @param newclueGOExtendedObjectMap
		 */
		public CheckOntologyTermTask( double increment, ClueGOOntologyTermVO clueGOOntologyTerm, SortedMap<String, ClueGOTermExtendedVO> newclueGOExtendedObjectMap) {
			// One task per ontology term; the increment is the share of the progress bar this task
			// adds.
			this.clueGOOntologyTerm = clueGOOntologyTerm;
			this.newclueGOExtendedObjectMap = newclueGOExtendedObjectMap;
			this.increment = increment;
		}

		@Override
		public void run() {
			// Any runtime failure is printed and rethrown wrapped, so it surfaces through the pool
			// as an ExecutionException.
			try{
				if (clueGOProgressListener != null) {
					clueGOProgressListener.incrementProgress(increment);
				}

				String goIDString = clueGOOntologyTerm.getGoTermID();
				SortedSet<Integer> goLevels = clueGOOntologyTerm.getLevels();
				// Mean of the term's levels, e.g. levels {2, 3, 5} give 10/3 = 3.33; an empty
				// level set gives 0/0, which is NaN in float arithmetic.
				float sumLevel = 0;
				for (int i : goLevels) {
					sumLevel += i;
				}
				float meanLevel = sumLevel / (float) goLevels.size();
				String name = clueGOOntologyTerm.getCategoryName();
				String ontologySource = clueGOOntologyTerm.getOntologySource();
				String ontologyID = clueGOOntologyTerm.getOntologyID();

				NodeShape nodeShape = clueGOOntologyTerm.getOntologyNodeShape();
				SortedMap<String, String> allAssociatedGeneIDs = clueGOOntologyTerm.getAssociatedGeneIDs();

				// With a reference map all term genes outside it are dropped before any matching.
				if (referenceGeneMap != null) {
					// Reference set defined: keep only genes of the reference set
					allAssociatedGeneIDs = adjustAllAssociatedGeneIDsToReferenceGeneList(allAssociatedGeneIDs);
				}

				// Symbols of all term genes, falling back to the gene ID where no symbol exists.
				SortedSet<String> allAssociatedGeneSymbolSet = getListOfAllGenesNamesPerTheGOTerm(allAssociatedGeneIDs.keySet());

				SortedSet<String> associatedGeneSymbolSet = new TreeSet<String>();
				SortedSet<String> associatedGeneIDsSet = new TreeSet<String>();

				// Associated genes per cluster
				SortedMap<Integer, SortedSet<String>> associatedGeneSymbolClusters = new TreeMap<Integer, SortedSet<String>>();
				// Associated genes common clusters
				SortedSet<String> associatedGeneSymbolCommon = null;


				// Preselected Functions
				if (analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {


					// In preselected mode the cluster lists hold term entries; the part before the
					// first "#" is compared with the term ID, so "X#Y" matches term "X".
					clueGOProgressListener.setLabel("Apply Gene Selection Criteria: Preselected functions");
					// Prevent JVM out of memory
					if (allAssociatedGeneIDs.keySet().size() <= ClueGOProperties.getInstance().getMaxNumberOfGenesPerTermToShow()) {
						// Terms with more genes than the configured display maximum get empty gene
						// sets instead of their full symbol set.
						associatedGeneIDsSet = new TreeSet<String>();
						associatedGeneSymbolSet = allAssociatedGeneSymbolSet;

						int visibleClusterNumber;
						for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
							visibleClusterNumber=integer;

							// Ignore rest in case of a stop
							if (checkClueGORunStatus()) {
								return;
							}

							SortedSet<String> termSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();
							for (String term : termSetCluster) {
								if (term.split("#")[0].equals(goIDString)) {

									// All possible genes associated to this Go Term
									associatedGeneSymbolClusters.put(visibleClusterNumber, associatedGeneSymbolSet);


									// Cluster 1 seeds the set of symbols common to all clusters;
									// later clusters intersect with it.
									if (visibleClusterNumber == 1) {
										associatedGeneSymbolCommon = associatedGeneSymbolSet;
									} else {
										if (associatedGeneSymbolCommon != null) {
											associatedGeneSymbolCommon = IDListFilter.findCommon(associatedGeneSymbolSet, associatedGeneSymbolCommon);
										} else {
											associatedGeneSymbolCommon = new TreeSet<String>();
										}

									}



									// Check-then-put on the shared per-cluster map must happen as
									// one step, hence the explicit lock on top of the synchronized
									// wrapper.
									synchronized (allGenesFromListFoundInGOClusters) {
										if (allGenesFromListFoundInGOClusters.containsKey(visibleClusterNumber)) {
											allGenesFromListFoundInGOClusters.get(visibleClusterNumber).addAll(associatedGeneIDsSet);
										} else {
											allGenesFromListFoundInGOClusters.put(visibleClusterNumber, new TreeSet<String>(associatedGeneIDsSet));
										}
									}

								}

							}

						}

					} else {

						associatedGeneIDsSet = new TreeSet<String>();
						associatedGeneSymbolSet = new TreeSet<String>();
					}

					// Keep all genes from the initial list found in any
					allGenesFromListFoundInGO.addAll(associatedGeneIDsSet);




					// Preselected terms are kept whatever their gene counts, with the term p-value
					// copied as given.
					ClueGOTermExtendedVO clueGOExtendedObject = new ClueGOTermExtendedVO(goIDString, ontologyID, name, associatedGeneIDsSet, associatedGeneSymbolSet, allAssociatedGeneIDs, allAssociatedGeneSymbolSet, goLevels, meanLevel, ontologySource, nodeShape);
					clueGOExtendedObject.setAssociatedGeneClusters(associatedGeneSymbolClusters);

					clueGOExtendedObject.setTermPvalue(clueGOOntologyTerm.getpValue());

					// The level window applies only when not all levels are chosen and the term
					// lies in an ontology tree; otherwise the term is kept.
					if (!analysisProperties.isEntireLevel() && clueGOOntologyTerm.isInOntologyTree()) {
						if (IDListFilter.testGOLevels(analysisProperties.getMinLevel(), analysisProperties.getMaxLevel(), goLevels)) {
							newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
						}
					} else {
						newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
					}


					// GSE Analysis
				} else if (analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")) {

					clueGOProgressListener.setLabel("Apply Gene Selection Criteria: GSEA selection");
					SortedMap<Integer, float[]> resultMap = new TreeMap<Integer, float[]>();

					int visibleClusterNumber;
					for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
						visibleClusterNumber=integer;

						// Ignore rest in case of a stop
						if (checkClueGORunStatus()) {
							return;
						}

						// GSEA matching uses the cluster's top restricted gene list, which already
						// holds internal IDs.
						SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getUnorderedTopRestrictedGeneList();

						// List of matched genes between GO Term and list
						HashMap<String, SortedSet<String>> associatedGeneSetMap = getListOfInternalGenesFoundFromTheListInTheGOTerm(allAssociatedGeneIDs.keySet(), geneSetCluster);

						SortedSet<String> associatedGeneSymbolSetCluster = associatedGeneSetMap.get("SYMBOLS");
						SortedSet<String> associatedGeneIDsSetCluster = associatedGeneSetMap.get("IDS");
						associatedGeneSymbolSet.addAll(associatedGeneSymbolSetCluster);
						associatedGeneSymbolClusters.put(visibleClusterNumber, associatedGeneSymbolSetCluster);

						associatedGeneIDsSet.addAll(associatedGeneIDsSetCluster);

						if (visibleClusterNumber == 1) {
							associatedGeneSymbolCommon = associatedGeneSymbolSetCluster;
						} else {
							associatedGeneSymbolCommon = IDListFilter.findCommon(associatedGeneSymbolSetCluster, associatedGeneSymbolCommon);
						}

						// This map contains the initialized original order of a cluster
						ClueGOClusterPanelVO p=analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber);

						// Permutation indices and the cluster's index order feed the statistic;
						// weights stay null.
						ArrayList<int[]> rndIndices = p.getRndIndices();
						String[] geneList = p.getUnorderedGeneList();
						float[] weights = null;
						int[] indices = p.getOriginalIndices(geneIdentifierMap); 

						float[] results = GSEAStatistic.calculateGSEAStatistic(name, allAssociatedGeneIDs.keySet(), geneList, weights, indices, rndIndices, 0, clueGOActionListener);

						// A null result for a cluster leaves it out of resultMap; the term is kept
						// when at least one cluster produced a result.
						if(results!=null) {
							resultMap.put(visibleClusterNumber, results);
						}


					}


					if(resultMap.size()>0) {

						ClueGOTermExtendedVO clueGOExtendedObject = new ClueGOTermExtendedVO(goIDString, ontologyID, name, associatedGeneIDsSet, associatedGeneSymbolSet, allAssociatedGeneIDs, allAssociatedGeneSymbolSet, goLevels, meanLevel, ontologySource, nodeShape);
						clueGOExtendedObject.setAssociatedGeneClusters(associatedGeneSymbolClusters);

						// Add GSEA results

						for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()) {
							visibleClusterNumber=integer;

							// Results hold three values per cluster; clusters without a result get
							// NaN in all three.
							if(resultMap.containsKey(visibleClusterNumber)) {
								float[] gseaResults = resultMap.get(visibleClusterNumber);
								clueGOExtendedObject.setGSEAResults(visibleClusterNumber, gseaResults[0], gseaResults[1], gseaResults[2]);
							}else {
								clueGOExtendedObject.setGSEAResults(visibleClusterNumber, Float.NaN, Float.NaN, Float.NaN);
							}

						}


						newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
					}

					// Function Analysis
				} else {

					clueGOProgressListener.setLabel("Apply Gene Selection Criteria: Function selection");


					int visibleClusterNumber;
					for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
						visibleClusterNumber=integer;

						// Ignore rest in case of a stop
						if (checkClueGORunStatus()) {
							return;
						}

						// In function analysis the cluster list holds input IDs, translated to
						// internal IDs through geneIdentifierMap before matching.
						SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();

						// List of matched genes between GO Term and list
						HashMap<String, SortedSet<String>> associatedGeneSetMap = getListOfGenesFoundFromTheListInTheGOTerm(allAssociatedGeneIDs.keySet(), geneSetCluster);

						SortedSet<String> associatedGeneSymbolSetCluster = associatedGeneSetMap.get("SYMBOLS");
						SortedSet<String> associatedGeneIDsSetCluster = associatedGeneSetMap.get("IDS");
						associatedGeneSymbolSet.addAll(associatedGeneSymbolSetCluster);
						associatedGeneSymbolClusters.put(visibleClusterNumber, associatedGeneSymbolSetCluster);

						associatedGeneIDsSet.addAll(associatedGeneIDsSetCluster);

						if (visibleClusterNumber == 1) {
							associatedGeneSymbolCommon = associatedGeneSymbolSetCluster;
						} else {
							associatedGeneSymbolCommon = IDListFilter.findCommon(associatedGeneSymbolSetCluster, associatedGeneSymbolCommon);
						}


						synchronized (allGenesFromListFoundInGOClusters) {
							if (allGenesFromListFoundInGOClusters.containsKey(visibleClusterNumber)) {
								allGenesFromListFoundInGOClusters.get(visibleClusterNumber).addAll(associatedGeneIDsSetCluster);
							} else {
								allGenesFromListFoundInGOClusters.put(visibleClusterNumber, new TreeSet<String>(associatedGeneIDsSetCluster));	
							}
						}

					}


					// Keep all genes from the initial list found in any
					allGenesFromListFoundInGO.addAll(associatedGeneIDsSet);

					// Check number of genes associated to the GO Term
					if (associatedGeneSymbolSet.size() > 0) {

						// Only terms with at least one matched gene get here.
						ClueGOTermExtendedVO clueGOExtendedObject = new ClueGOTermExtendedVO(goIDString, ontologyID, name, associatedGeneIDsSet, associatedGeneSymbolSet, allAssociatedGeneIDs, allAssociatedGeneSymbolSet, goLevels, meanLevel, ontologySource, nodeShape);
						clueGOExtendedObject.setAssociatedGeneClusters(associatedGeneSymbolClusters);

						// Verify conditions for all input panels considered
						SortedSet<Integer> logicalSet = new TreeSet<Integer>();
						for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
							visibleClusterNumber=integer;

							// Ignore rest in case of a stop
							if (checkClueGORunStatus()) {
								return;
							}

							ClueGOClusterPanelVO p=analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber);

							double totalFrequencyCluster = clueGOExtendedObject.getPercentageOfGenesOfCluster(visibleClusterNumber);
							int associatedGeneSybolsSize = clueGOExtendedObject.getAssociatedGenesCluster(visibleClusterNumber).size();

							// A cluster passes when any of four cases holds: all genes and all
							// percentages accepted; all genes and frequency at least the minimum
							// percentage; all genes and gene count at least the minimum; or count
							// and frequency both at least their minimums. Example: minimum 3 genes
							// and 4.0%, a term with 5 genes at 2.5% fails unless all genes are
							// accepted.
							boolean isTrue = (p.isGetAllGenes()
									&& p.isGetAllPercentage()) ? true : (p.isGetAllGenes()
											&& totalFrequencyCluster >= p.getMinPercentage()) ? true : (associatedGeneSybolsSize >= p.getMinGenesValue()
													&& p.isGetAllGenes()) ? true : (associatedGeneSybolsSize >= p.getMinGenesValue()
															&& totalFrequencyCluster >= p.getMinPercentage());

							if (isTrue) {
								logicalSet.add(visibleClusterNumber);	
							}
						}


						if (!analysisProperties.isEntireLevel() && clueGOOntologyTerm.isInOntologyTree()) {
							if (IDListFilter.testGOLevels(analysisProperties.getMinLevel(), analysisProperties.getMaxLevel(), goLevels)) {

								// OR mode keeps a term passing in any cluster, AND mode only a
								// term passing in every selected cluster. Example with two
								// clusters and only cluster 1 passing: OR keeps it, AND drops it.
								if (analysisProperties.isOrCombine()) {
									if (logicalSet.size() > 0) {
										newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
									}
								} else {
									if (logicalSet.size() == analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()) {
										newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
									}
								}
							}
						} else {
							if (analysisProperties.isOrCombine()) {
								if (logicalSet.size() > 0) {
									newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
								}
							} else {
								if (logicalSet.size() == analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()) {
									newclueGOExtendedObjectMap.put(goIDString, clueGOExtendedObject);
								}
							}
						}

					}
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			} 
		}



	}

	/**
	 * Fuse parent GO Terms with their child terms when both are associated to the same genes
	 */
	private void fuseGOIDs() {



		// Selection added after fusion
		SortedMap<String, ClueGOTermExtendedVO> afterFusionMap = new TreeMap<String, ClueGOTermExtendedVO>();

		// List of GO Terms which should be removed
		SortedMap<String, String> goToRemoveMap = new TreeMap<String, String>();

		// For each term not at level -1 the ontology driver supplies its children, and every child
		// present in the map is compared with the parent. Same gene count with no difference keeps
		// the child and marks the parent for removal; a difference of one gene marks the term with
		// fewer genes; other cases keep both. Example: parent {a,b,c} and child {a,b,c} leave only
		// the child.
		String[] existingStatus = new String[3];
		for (String parentGoId : clueGOExtendedObjectMap.keySet()) {


			ClueGOTermExtendedVO parentClueGOTermExtended = clueGOExtendedObjectMap.get(parentGoId);
			// Terms with level -1 are copied unchanged and never compared with children.
			if (parentClueGOTermExtended.getGoLevels().contains(new Integer("-1"))) {

				afterFusionMap.put(parentClueGOTermExtended.getGoIDString(), parentClueGOTermExtended);
			} else {

				afterFusionMap.put(parentGoId, parentClueGOTermExtended);
				// Terms whose ontology has no driver are kept without any child check.
				if (oboDriverMap.containsKey(parentClueGOTermExtended.getOntologyID())) {
					SortedSet<String> childrenGOTerms = oboDriverMap.get(parentClueGOTermExtended.getOntologyID()).getChildrenForAGoTerm(parentClueGOTermExtended.getGoIDString());


					if (childrenGOTerms != null) {
						Set<String> keySets = clueGOExtendedObjectMap.keySet();
						Iterator<String> its = keySets.iterator();

						while(its.hasNext()){

							String childGoIdInMap = its.next();


							if (!childGoIdInMap.equalsIgnoreCase(parentGoId)) {

								for (String childGOTerm : childrenGOTerms) {

									if (childGoIdInMap.equalsIgnoreCase(childGOTerm)) {
										int noGenesAssocWithParent = parentClueGOTermExtended.getNumberOfAssociatedGenes();
										SortedSet<String> allGenesAssocWithParentTerm = parentClueGOTermExtended.getAssociatedGeneIDs();

										ClueGOTermExtendedVO childClueGOTermExtended = clueGOExtendedObjectMap.get(childGoIdInMap);
										int noGenesAssocWithChild = childClueGOTermExtended.getNumberOfAssociatedGenes();
										SortedSet<String> allGenesAssocWithChildTerm = childClueGOTermExtended.getAssociatedGeneIDs();
										// The difference is computed once per parent-child pair
										// and drives both tests below.
										SortedSet<String> findDifference = IDListFilter.findDifference(allGenesAssocWithParentTerm, allGenesAssocWithChildTerm);

										if  (noGenesAssocWithParent == noGenesAssocWithChild) {

											if (findDifference.size() == 0) {
												existingStatus[0] = "true";
												afterFusionMap.put(childClueGOTermExtended.getGoIDString(), childClueGOTermExtended);
												goToRemoveMap.put(parentGoId, parentClueGOTermExtended.getName());
											} else 
											{
												afterFusionMap.put(childClueGOTermExtended.getGoIDString(), childClueGOTermExtended);
												afterFusionMap.put(parentGoId, parentClueGOTermExtended);
											}



										} if (findDifference.size() == 1) {
											// Equal sizes with one differing gene mark neither
											// term.
											if (allGenesAssocWithParentTerm.size() > allGenesAssocWithChildTerm.size()) {
												goToRemoveMap.put(childGOTerm, childClueGOTermExtended.getName());
												afterFusionMap.put(parentGoId, parentClueGOTermExtended);
											} else if (allGenesAssocWithParentTerm.size() < allGenesAssocWithChildTerm.size()) {
												goToRemoveMap.put(parentGoId, parentClueGOTermExtended.getName());
												afterFusionMap.put(childClueGOTermExtended.getGoIDString(), childClueGOTermExtended);
											} 

										} else {
											afterFusionMap.put(parentGoId, parentClueGOTermExtended);
											afterFusionMap.put(childClueGOTermExtended.getGoIDString(), childClueGOTermExtended);
										}
									}
								}
							}
						}
					}
				}
			}
		}


		// Removals are applied only after all pairs are seen, so a term marked once is dropped
		// even if a later pair put it back into afterFusionMap.
		Set<String> goToRemoveKeySet = goToRemoveMap.keySet();
		Iterator<String> ito = goToRemoveKeySet.iterator();

		while (ito.hasNext()) {
			String goIdToRemove = ito.next().toString();
			afterFusionMap.remove(goIdToRemove);
		}


		// The fused map replaces the working term map; the caller logs its new gene count.
		clueGOExtendedObjectMap = afterFusionMap;

	}




	/**
	 * Here the input set already holds internal IDs, so they are matched directly; the symbol
	 * falls back to the internal ID.
	 */
	private HashMap<String, SortedSet<String>> getListOfInternalGenesFoundFromTheListInTheGOTerm(Set<String> allGeneIDsPerTerm, SortedSet<String> geneSet) {
		SortedSet<String> foundGeneSymbolsSet = new TreeSet<String>();
		SortedSet<String> foundGeneIDsSet = new TreeSet<String>();

		for (String internalGeneID : geneSet) {

			if (allGeneIDsPerTerm.contains(internalGeneID)) {
				foundGeneIDsSet.add(internalGeneID);
				if (geneSymbolMap.containsKey(internalGeneID)) {
					foundGeneSymbolsSet.add(geneSymbolMap.get(internalGeneID));
				} else {
					foundGeneSymbolsSet.add(internalGeneID);
				}
			}
		}
		HashMap<String, SortedSet<String>> resultMap = new HashMap<String, SortedSet<String>>();
		resultMap.put("SYMBOLS", foundGeneSymbolsSet);
		resultMap.put("IDS", foundGeneIDsSet);
		return resultMap;
	}

	/**
	 * Input IDs without an internal identifier are skipped; a found gene without a symbol is
	 * listed under its input ID.
	 */
	private HashMap<String, SortedSet<String>> getListOfGenesFoundFromTheListInTheGOTerm(Set<String> allGeneIDsPerTerm, SortedSet<String> geneSet) {
		SortedSet<String> foundGeneSymbolsSet = new TreeSet<String>();
		SortedSet<String> foundGeneIDsSet = new TreeSet<String>();

		for (String geneID : geneSet) {
			if (geneIdentifierMap.containsKey(geneID)) {
				String internalGeneID = geneIdentifierMap.get(geneID);

				if (allGeneIDsPerTerm.contains(internalGeneID)) {
					foundGeneIDsSet.add(internalGeneID);
					if (geneSymbolMap.containsKey(internalGeneID)) {
						foundGeneSymbolsSet.add(geneSymbolMap.get(internalGeneID));
					} else {
						foundGeneSymbolsSet.add(geneID);
					}
				}
			}
		}
		HashMap<String, SortedSet<String>> resultMap = new HashMap<String, SortedSet<String>>();
		resultMap.put("SYMBOLS", foundGeneSymbolsSet);
		resultMap.put("IDS", foundGeneIDsSet);
		return resultMap;
	}

	/**
	 * Like the method above but with no term filter and with the map passed in: every recognized
	 * input ID is returned under "IDS" and "SYMBOLS".
	 */
	public HashMap<String, SortedSet<String>> getListOfGeneIDForIDs(Set <String> geneSet, SortedMap<String,String> geneIdentifierMap) {
		SortedSet<String> foundGeneSymbolsSet = new TreeSet<String>();
		SortedSet<String> foundGeneIDsSet = new TreeSet<String>();

		for (String geneID : geneSet) {
			if (geneIdentifierMap.containsKey(geneID)) {
				String internalGeneID = geneIdentifierMap.get(geneID);

				foundGeneIDsSet.add(internalGeneID);
				if (geneSymbolMap.containsKey(internalGeneID)) {
					foundGeneSymbolsSet.add(geneSymbolMap.get(internalGeneID));
				} else {
					foundGeneSymbolsSet.add(geneID);
				}

			}
		}

		HashMap<String, SortedSet<String>> resultMap = new HashMap<String, SortedSet<String>>();
		resultMap.put("SYMBOLS", foundGeneSymbolsSet);
		resultMap.put("IDS", foundGeneIDsSet);
		return resultMap;
	}


	/**
	 * Returns the input IDs with no key in the given identifier map; an empty input gives an empty
	 * set.
	 */
	public SortedSet<String> getListOfGeneIDsNotFound(Set<String> geneSet, SortedMap<String,String> geneIdentifierMap) {
		SortedSet<String> notFoundGeneIDsSet = new TreeSet<String>();

		for (String geneID : geneSet) {
			if (!geneIdentifierMap.containsKey(geneID)) {
				notFoundGeneIDsSet.add(geneID);
			}
		}
		return notFoundGeneIDsSet;
	}

	/**
	 * Return a set of gene symbols for the associated genes
	 * 
	 * @param allGeneIDsPerTerm
	 * @return
	 */
	private SortedSet<String> getListOfAllGenesNamesPerTheGOTerm(Set<String> allGeneIDsPerTerm) {
		// Maps each ID to its symbol, keeping the ID itself where no symbol is known; two IDs with
		// the same symbol collapse into one entry.
		SortedSet<String> foundGeneSymbolsSet = new TreeSet<String>();
		for (String geneID : allGeneIDsPerTerm) {
			if (geneSymbolMap.containsKey(geneID)) {
				foundGeneSymbolsSet.add(geneSymbolMap.get(geneID));
			} else {
				foundGeneSymbolsSet.add(geneID);
			}
		}
		return foundGeneSymbolsSet;
	}

	/**
	 * Add progress listener
	 * 
	 * @param clueGOProgressListener
	 * 
	 */

	public void addClueGOProgressListener(ClueGOProgressListener clueGOProgressListener) {
		// Must be called before startGOMapping; the selection step and the tasks use it.
		this.clueGOProgressListener = clueGOProgressListener;
	}

	public void addClueGOListener(ClueGOCyPanelManager clueGOListener) {
		this.clueGOListener = clueGOListener;
	}

	
	
	/**
	 * Return whether the ClueGO run was stopped
	 */

	public boolean checkClueGORunStatus() {
		// Polled by the pipeline and by every task; a true value makes them throw or return early.
		return stopClueGO;
	}

	/**
	 * Set run status of ClueGO
	 * 
	 * @param runStatus
	 */

	public void setClueGORunStatus(boolean runStatus) {
		// Lets other code request a stop, which the pipeline notices at its next check.
		this.stopClueGO = runStatus;
	}


	/**
	 * Return run status of ClueGO
	 * 
	 * @return
	 */
	public boolean getClueGORunStatus() {
		return stopClueGO;
	}

	/**
	 * Return the reference to the KappaStat explorer
	 * 
	 * @return
	 */
	public KappaScoreGrouping getKappaScoreExplorer() {
		return kappaScoreExplorer;
	}


	/**
	 * Return the table data from the edge table
	 * 
	 * @return
	 */

	public SortedMap<String, String> getAllEdgeTableData() {
		// The header goes under key "-1", which sorts before digit keys in a string TreeMap since
		// '-' precedes '0'. Needs setAllEdgeTableData to have been called.
		allEdgeTableData.put("-1", "Edge1-Edge2\tKappaScore");
		return allEdgeTableData;
	}

	/**
	 * Return table data from the node table
	 * 
	 * @return
	 */

	public SortedMap<String, String> getAllNodeTableData() {
		// Per-cluster gene and percentage columns are added only when more than one cluster is
		// selected.
		String nodeTableHeader = "ID\tOntology Source\tTerm\tGOLevels\tGOGroups\tNr. Genes\t% Associated Genes\tTerm PValue\tTerm PValue Corrected with " + analysisProperties.getCorrectionMethod() + "\t" + "Group PValue" + "\t" + "Group PValue Corrected" + " with " + analysisProperties.getCorrectionMethod() + "\t" + "Associated Genes Found" + "\t" + "All Associated Genes" + "\t" + "OverViewTerm";

		if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			int visibleClusterNumber;
			for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
				visibleClusterNumber=integer;
				nodeTableHeader += "\tGenes Cluster #" + visibleClusterNumber + "\t" + "%Genes Cluster #" + visibleClusterNumber;

			}
		}

		allNodeTableData.put("-1", nodeTableHeader);
		return allNodeTableData;
	}

	/**
	 * Get genes for a group
	 * 
	 * @return
	 */
	public SortedMap<String, SortedSet<String>> getGenesForGroups(boolean allAssociatedGenes) {
		SortedMap<String, SortedSet<String>> groupGeneMap = new TreeMap<String, SortedSet<String>>();
		for (String group : mapWithGroups.keySet()) {
			SortedSet<String> geneSet = new TreeSet<String>();
			// Each term of the "None" group becomes its own entry "None1", "None2", and so on,
			// while every other group gets one entry with the union of its terms' genes.
			int noneCounter = 0;
			for (String term : mapWithGroups.get(group)) {

				if (group.equals("None")) {
					noneCounter++;
					// With allAssociatedGenes false only the genes matched from the input lists
					// are used; with true all genes annotated to the term.
					if (!allAssociatedGenes) {
						groupGeneMap.put(group + noneCounter, clueGOExtendedObjectMap.get(term).getAssociatedGeneIDs());
					} else {
						groupGeneMap.put(group + noneCounter, new TreeSet<String>(clueGOExtendedObjectMap.get(term).getAllAssociatedGeneIDs().keySet()));
					}

				} else {
					if (!allAssociatedGenes) {
						geneSet.addAll(clueGOExtendedObjectMap.get(term).getAssociatedGeneIDs());
					} else {
						geneSet.addAll(clueGOExtendedObjectMap.get(term).getAllAssociatedGeneIDs().keySet());
					}
				}
			}

			if (!group.equals("None")) {
				groupGeneMap.put(group, geneSet);
			}
		}

		return groupGeneMap;
	}

	
	/**
	 * Set edge table data
	 * 
	 * @param allEdgeTableData
	 */
	public void setAllEdgeTableData(SortedMap<String, String> allEdgeTableData) {
		this.allEdgeTableData = allEdgeTableData;
	}


	/**
	 * Set node table data
	 * 
	 * @param allNodeTableData
	 */
	public void setAllNodeTableData(SortedMap<String, String> allNodeTableData) {
		this.allNodeTableData = allNodeTableData;
	}

	/**
	 * Return the edge table data
	 * 
	 * @return
	 */
	public SortedMap<String, String> getEdgeTableData() {
		return allEdgeTableData;
	}

	/**
	 * Return the node table data
	 * 
	 * @return
	 */

	public SortedMap<String, String> getNodeTableData() {
		return allNodeTableData;
	}


	/**
	 * Set the reference to the ClueGO network object
	 * 
	 * @param clueGOClusterNetwork
	 * 
	 */

	public void setClueGONetwork(ClueGONetworkImpl clueGOClusterNetwork) {
		this.clueGONetwork = clueGOClusterNetwork;
	}

	/**
	 * Return the reference to the ClueGO network object
	 * 
	 * @return
	 */

	public ClueGONetworkImpl getClueGONetwork() {
		return clueGONetwork;
	}


	/**
	 * Add an entry to the log
	 * 
	 * @param logEntry
	 */

	public void setClueGOLog(String logEntry) {
		clueGOLogging.add(logEntry);
	}

	// Log for the Result Panel

	public ClueGOLogging getClueGOLogging() {
		return clueGOLogging;
	}

	public String getCompleteClueGOLogging() {


		ArrayList<String> idTypesUsed = new ArrayList<String>();
		try {
			// Failure to copy the identifier list, such as a null set, is logged and replaced by
			// an empty list so the rest of the log still renders.
			idTypesUsed = new ArrayList<String>(getClueGOLogging().getIdentifiersUsed());
		} catch (Exception ex) {
			idTypesUsed = new ArrayList<String>();
			System.out.println("Problem ID types used:" + getClueGOLogging().getIdentifiersUsed() + " -> set to empty");
			ex.printStackTrace();
		}

		String missingGenes = "List of missing Genes:\n";
		int i;
		// One section per cluster with recorded not-found IDs, in cluster order.
		for(Integer integer:getClueGOLogging().getGeneIDsNotFoundSet().keySet()){
			i=integer;

			missingGenes += "Cluster #" + i + "\n";
			if (getClueGOLogging().getGenesNotFoundList(i)!= null) {
				missingGenes += getClueGOLogging().getGenesNotFoundList(i);
			}
			missingGenes += "\n\n";

		}


		// Sections follow in fixed order: main log, ontologies, evidence codes, identifiers,
		// missing genes, selection criteria.
		return ClueGOProperties.getLogAsText(getClueGOLogging()) + "\n" + "Ontology used:\n" + ClueGOProperties.getLogAsText(new ArrayList<String>(getClueGOLogging().getOntologiesUsed().keySet())) + "\n" + "Evidence codes used:\n" + ClueGOProperties.getLogAsText(new ArrayList<String>(getClueGOLogging().getEvidenceCode().keySet())) + "\n" + "Identifiers used:\n" + ClueGOProperties.getLogAsText(idTypesUsed) + "\n\n" + missingGenes + "\n\n" + ClueGOProperties.getLogAsText(getAnalysisProperties().getSelectionCriteriaSummary());

	}

	/**
	 * Return the set of unique genes from the initial list that were found in GO
	 * 
	 * @return
	 */
	public SortedSet<String> getAllGenesFromListFoundInGO() {
		return allGenesFromListFoundInGO;
	}

	/**
	 * Return the set of unique genes that were found in GO inside a cluster
	 * 
	 * @return
	 */
	public SortedSet<String> getAllGenesFromListFoundInGOCluster(int clusterNumber) {
		// Returns null for a cluster in which no gene matched any term.
		return allGenesFromListFoundInGOClusters.get(clusterNumber);
	}


	/**
	 * Return the set of unique gene symbols that were found in GO inside a cluster
	 * 
	 * @return
	 */
	public SortedSet<String> getAllGeneSymbolsFromListFoundInGOCluster(int clusterNumber) {
		// Symbols of the matched genes of one cluster, falling back to the ID; an unknown cluster
		// gives an empty set.
		SortedSet<String> symbolSet = new TreeSet<String>();
		if (allGenesFromListFoundInGOClusters.containsKey(clusterNumber)) {
			for (String geneID : allGenesFromListFoundInGOClusters.get(clusterNumber)) {

				if (geneSymbolMap.containsKey(geneID)) {
					symbolSet.add(geneSymbolMap.get(geneID));
				} else {
					symbolSet.add(geneID);
				}	
			}
			return symbolSet;

		}
		return symbolSet;
	}

	/**
	 * Maps each internal ID to the input IDs that translate to it; unknown inputs are dropped.
	 * Example: a and b both mapping to g1 give {g1: {a, b}}, so the map size counts distinct
	 * genes.
	 */
	private SortedMap<String, SortedSet<String>> getInternalGeneIDsForInputIds(SortedSet<String> geneSet) {
		SortedMap<String, SortedSet<String>> foundGeneIDsMap = new TreeMap<String, SortedSet<String>>();

		for (String geneID : geneSet) {
			if (geneIdentifierMap.containsKey(geneID)) {
				String internalGeneID = geneIdentifierMap.get(geneID);

				if (foundGeneIDsMap.containsKey(internalGeneID)) {
					foundGeneIDsMap.get(internalGeneID).add(geneID);
				} else {
					SortedSet<String> set = new TreeSet<String>();
					set.add(geneID);
					foundGeneIDsMap.put(internalGeneID, set);
				}
			}
		}

		return foundGeneIDsMap;
	}

	/**
	 * Same translation for each selected cluster, keyed by cluster number.
	 */
	public SortedMap<Integer, SortedMap<String, SortedSet<String>>> getAllInternalGeneIDsForAllInputIds() {
		SortedMap<Integer, SortedMap<String, SortedSet<String>>> foundGeneIDsMap = new TreeMap<Integer, SortedMap<String, SortedSet<String>>>();

		for(Integer cluster:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			foundGeneIDsMap.put(cluster, getInternalGeneIDsForInputIds(analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(cluster).getGeneSet()));
		}

		return foundGeneIDsMap;
	}

	/**
	 * Symbols of the input genes not matched by any term, per cluster; filled only for function
	 * analysis.
	 */
	public SortedMap<Integer, SortedSet<String>> getAllMissingGeneSymbolsFromListFoundInGOClusters() {
		SortedMap<Integer, SortedSet<String>> map = new TreeMap<Integer, SortedSet<String>>();

		for (Integer clusterID : allMissingGenesFromListFoundInGOClusters.keySet()) {
			map.put(clusterID, getListOfAllGenesNamesPerTheGOTerm(allMissingGenesFromListFoundInGOClusters.get(clusterID)));
		}

		return map;
	}

	/**
	 * Union over all clusters, so a gene missing in two clusters appears once.
	 */
	public SortedSet<String> getAllMissingGeneIDsFromListFoundInGO() {
		SortedSet<String> set = new TreeSet<String>();
		for (SortedSet<String> clusterSet : allMissingGenesFromListFoundInGOClusters .values()) {
			set.addAll(clusterSet);
		}
		return set;
	}

	/**
	 * Return the set of genes from the list of a cluster that were not found in any selected term
	 * 
	 * @return
	 */
	public SortedSet<String> getAllMissingGenesFromListFoundInGOCluster(int clusterNumber) {
		return allMissingGenesFromListFoundInGOClusters.get(clusterNumber);
	}




	/**
	 * Return the reference of the initial downloaded ontologies
	 * 
	 * @return
	 */
	public HashMap<String, OBOReaderDriver> getOboDriverMap() {
		return oboDriverMap;
	}


	/**
	 * Updates the table colors according to a new selection
	 * 
	 * @param newColorMap
	 */
	public void updateResultTableColors(HashMap<Color, Color> newColorMap) {
		// Recolors this analysis's result tables and every chart in chartPanelList with the
		// old-to-new color map; needs this analysis's tab to exist in the panel's tab map.
		if (clueGOResultPanel != null) {
			clueGOResultPanel.getClueGOResultTabMap().get(this).updateTableColors(newColorMap);
			for(ChartListener chart:chartPanelList){
				
				chart.updateColors(newColorMap);
			}
		} else {
			return;
		}

	}

	@Override
	public void updateGeneResultTable() {
		// Each update delegates to this analysis's tab found in the shared panel's tab map.
		if (clueGOResultPanel != null) {
			clueGOResultPanel.getClueGOResultTabMap().get(this).updateGeneTableModel();
		}
	}
	
	@Override
	public void updateFunctionResultTable() {
		if (clueGOResultPanel != null) {
			clueGOResultPanel.getClueGOResultTabMap().get(this).updateFunctionResultTable();
		}
	}

	public void adjustSplitPane() {
		if (clueGOResultPanel != null) {
			clueGOResultPanel.getClueGOResultTabMap().get(this).adjustSplitPane();
		}
	}

	/**
	 * Add to log (from listener) and set the ontology, evidence code and identifier used
	 * 
	 * @param entries
	 * @param ontologiesUsed
	 * @param identifiersUsed
	 * @param evidenceCode
	 */
	public void addToLog(Collection<String> entries, SortedMap<String, NodeShape> ontologiesUsed, Set<String> identifiersUsed, SortedMap<String, String> evidenceCode) {

		// Called from listeners to add log lines and replace the recorded ontologies, identifier
		// types and evidence codes.
		clueGOLogging.addAll(entries);
		clueGOLogging.setOntologiesUsed(ontologiesUsed);
		clueGOLogging.setIdentifiersUsed(identifiersUsed);
		clueGOLogging.setEvidenceCode(evidenceCode);
	}

	public void showMessage(String string) {

	}


	@Override
	public SortedSet<String> getActionTypesToShow() {
		// Delegates to the CluePedia tab, so setCluePediaTab must have been called first.
		return cluePediaTab.getActionTypesToShow();
	}

	@Override
	public String getAnalysisCounterID() {
		return analysisCounter;
	}

	public CySwingApplication getCySwingApplication() {
		return cySwingApplication;
	}

	@Override
	public CluePediaTab getCluePediaTab() {
		return cluePediaTab;
	}

	@Override
	public void setCluePediaTab(CluePediaTab cluePediaTab) {
		this.cluePediaTab = cluePediaTab;
	}

	@Override
	public SortedMap<String, SortedSet<String>> getGeneAliaseMap() {
		return geneAliaseMap;
	}

	@Override
	public SortedMap<String, String> getGeneSymbolMap() {
		return geneSymbolMap;
	}

	@Override
	public SortedMap<String, String> getGeneTypeMap() {
		return geneTypeMap;
	}

	@Override
	public OrganismVO getCurrentOrganism() {
		return currentOrganism;
	}

	@Override
	public void cleanup() {
		// Each removal step is in its own try so a failure there does not stop the clearing of the
		// working maps below.
		try {
			if (cluePediaTab != null) {
				cluePediaTab.cleanUpCluePedia();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			clueGOResultPanel.removeClueGOResultTab(this);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Clears the run's own maps and log; the gene, identifier and ontology maps received in
		// the constructor are left as they are.
		clueGOExtendedObjectMap.clear();
		mapWithGroups.clear();
		sortedClueGOObjectMap.clear();
		allGenesFromListFoundInGO.clear();
		allGenesFromListFoundInGOClusters.clear();
		allMissingGenesFromListFoundInGOClusters.clear();
		panelList.clear();

		if (allNodeTableData != null) {
			allNodeTableData.clear();
		}

		if (allEdgeTableData != null) {
			allEdgeTableData.clear();
		}

		clueGOLogging.clear();
		clueGOResultTabImpl = null;

	}

	public void removeClueGOResultTab() {

		// Errors while removing the tab are ignored; cleanup then also removes the tab with its
		// own handling before the memory figures are refreshed.
		try {
			clueGOResultPanel.removeClueGOResultTab(this);
		} catch (Exception e) {
		}


		cleanup();
		MemoryStats.getInstance().updateMemoryStatus();

	}

	/**
	 * Builds one term for an externally given ontology term, using the same cluster matching as
	 * function analysis but without reference filtering or level checks. A null color makes the
	 * group "Group-" plus the ID without colons, e.g. "GO:0008150" gives "Group-GO0008150" with
	 * its fixed color; otherwise the group is "Group Enrichment" plus groupKey.
	 */
	public ClueGOTermExtendedVO createClueGOTerm(ClueGOOntologyTermVO clueGOOntologyTerm, Color color, NodeShape nodeShape, int groupKey, boolean isSelected) throws IOException {


		String goIDString = clueGOOntologyTerm.getGoTermID();
		SortedSet<Integer> goLevels = clueGOOntologyTerm.getLevels();
		String name = clueGOOntologyTerm.getCategoryName();
		SortedMap<String, String> allAssociatedGeneIDs = clueGOOntologyTerm.getAssociatedGeneIDs();
		SortedSet<String> allAssociatedGeneSymbolSet = getListOfAllGenesNamesPerTheGOTerm(allAssociatedGeneIDs.keySet());
		String ontologySource = clueGOOntologyTerm.getOntologySource();
		String ontologyID = clueGOOntologyTerm.getOntologyID();
		// The ontology's own node shape overrides the shape argument when it has one.
		if (clueGOOntologyTerm.getOntologyNodeShape() != null) {
			nodeShape = clueGOOntologyTerm.getOntologyNodeShape();
		}

		SortedSet<String> associatedGeneSymbolSet = new TreeSet<String>();
		SortedSet<String> associatedGeneIDsSet = new TreeSet<String>();
		SortedSet<String> associatedGeneSymbolCommon = null;
		SortedMap<Integer, SortedSet<String>> associatedGeneSymbolClusters = new TreeMap<Integer, SortedSet<String>>();



		int visibleClusterNumber;
		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			visibleClusterNumber=integer;

			SortedSet<String> geneSetCluster = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getGeneSet();

			SortedSet<String> associatedGeneSymbolSetCluster = null;
			SortedSet<String> associatedGeneIDsSetCluster = null;
			// List of matched genes between GO Term and list
			HashMap<String, SortedSet<String>> associatedGeneSetMap = getListOfGenesFoundFromTheListInTheGOTerm(allAssociatedGeneIDs.keySet(), geneSetCluster);
			associatedGeneSymbolSetCluster = associatedGeneSetMap.get("SYMBOLS");
			associatedGeneIDsSetCluster = associatedGeneSetMap.get("IDS");
			associatedGeneSymbolSet.addAll(associatedGeneSymbolSetCluster);
			associatedGeneSymbolClusters.put(visibleClusterNumber, associatedGeneSymbolSetCluster);
			associatedGeneIDsSet.addAll(associatedGeneIDsSetCluster);
			// Cluster 1 seeds the common symbol set and later clusters intersect with it, as in
			// the function analysis task.
			if (visibleClusterNumber == 1) {
				associatedGeneSymbolCommon = associatedGeneSymbolSetCluster;
			} else {
				associatedGeneSymbolCommon = IDListFilter.findCommon(associatedGeneSymbolSetCluster, associatedGeneSymbolCommon);
			}
		}





		// Mean level as in the task, e.g. levels {1, 4} give 2.5.
		float sumLevel = 0;
		for (int i : goLevels) {
			sumLevel += i;
		}
		float meanLevel = sumLevel / (float) goLevels.size();
		ClueGOTermExtendedVO clueGOExtendedObject = new ClueGOTermExtendedVO(goIDString, ontologyID, name, associatedGeneIDsSet, associatedGeneSymbolSet, allAssociatedGeneIDs, allAssociatedGeneSymbolSet, goLevels, meanLevel, ontologySource, nodeShape);
		clueGOExtendedObject.setAssociatedGeneClusters(associatedGeneSymbolClusters);

		// Statistics are copied only when the ontology term carries them, so absent values keep
		// the term's defaults.
		if(clueGOOntologyTerm.getpValue()!=null)clueGOExtendedObject.setTermPvalue(clueGOOntologyTerm.getpValue());
		if(clueGOOntologyTerm.getNumberOfTermTests()!=null)clueGOExtendedObject.setNumberOfTermTests(clueGOOntologyTerm.getNumberOfTermTests());
		if(clueGOOntologyTerm.getPvalueTermTestRank()!=null)clueGOExtendedObject.setPvalueTermTestRank(clueGOOntologyTerm.getPvalueTermTestRank());

		// Verify conditions for all input panels considered
		SortedSet<Integer> logicalSet = new TreeSet<Integer>();


		for(Integer integer:analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()){
			visibleClusterNumber=integer;


			ClueGOClusterPanelVO p=analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber);

			double totalFrequencyCluster = clueGOExtendedObject.getPercentageOfGenesOfCluster(visibleClusterNumber);
			int associatedGeneSybolsSize = clueGOExtendedObject.getAssociatedGenesCluster(visibleClusterNumber).size();

			// Same four-case test per cluster as in the function analysis task.
			boolean isTrue = (p.isGetAllGenes()
					&& p.isGetAllPercentage()) ? true : (p.isGetAllGenes()
							&& totalFrequencyCluster >= p.getMinPercentage()) ? true : (associatedGeneSybolsSize >= p.getMinGenesValue()
									&& p.isGetAllGenes()) ? true : (associatedGeneSybolsSize >= p.getMinGenesValue()
											&& totalFrequencyCluster >= p.getMinPercentage());

			if (isTrue) {
				logicalSet.add(visibleClusterNumber);	
			}

		}

		// Built terms carry "-" as cluster name rather than a specific or un-specific label.
		clueGOExtendedObject.setClusterName("-");


		String groupID;
		if (color == null) {
			groupID = "Group-" + goIDString.replaceAll(":", "");
			color = ClueGOColorFactory.getInstance().getFixColor(groupID);
		} else {
			groupID = "Group Enrichment" + groupKey;
		}
		// The group goes both into the term's groups and into its initial group map, and its color
		// also becomes the overview color.
		clueGOExtendedObject.addGoGroup(groupID, color);
		clueGOExtendedObject.setOverviewTermColor(color);
		clueGOExtendedObject.setSelected(isSelected);
		SortedMap<String, Color> map = new TreeMap<String, Color>();
		map.put(groupID, color);
		clueGOExtendedObject.setInitialGOGroup(map);
		return clueGOExtendedObject;
	}

	@Override
	public SortedMap<String, String> getGeneIdentifierMap() {
		return geneIdentifierMap;
	}

	@Override
	public SortedMap<String, String> getReferenceGeneMap() {
		return referenceGeneMap;
	}

	@Override
	public SortedMap<String, SortedSet<String>> getMapWithGroups() {
		return mapWithGroups;
	}

	@Override
	public SortedMap<Integer, ClueGOTermVO> getSortedClueGOObjectMap() {
		return sortedClueGOObjectMap;
	}

	@Override
	public String getAnalysisType() {
		return analysisType;
	}

	@Override
	public String getAnalysisMode() {
		return analysisMode;
	}

	

	@Override
	public ClueGOAnalysisProperties getAnalysisProperties() {
		return analysisProperties;
	}

	public SortedMap<Integer, SortedSet<String>> getAllGenesFromListFoundInGOClusters() {
		return allGenesFromListFoundInGOClusters;
	}

	/**
	 * Replaces the per-cluster found-gene map; later reads and cleanup work on the given map.
	 */
	public void setAllGenesFromListFoundInGOClusters(SortedMap<Integer, SortedSet<String>> allGenesFromListFoundInGOClusters) {
		this.allGenesFromListFoundInGOClusters = allGenesFromListFoundInGOClusters;
	}

	public SortedMap<Integer, SortedSet<String>> getAllMissingGenesFromListFoundInGOClusters() {
		return allMissingGenesFromListFoundInGOClusters;
	}

	/**
	 * Replaces the per-cluster missing-gene map used by the missing-gene getters.
	 */
	public void setAllMissingGenesFromListFoundInGOClusters(SortedMap<Integer, SortedSet<String>> allMissingGenesFromListFoundInGOClusters) {
		this.allMissingGenesFromListFoundInGOClusters = allMissingGenesFromListFoundInGOClusters;
	}

	/**
	 * Needs setClueGONetwork to have been called first.
	 */
	public SortedMap<String, ClueGOTermVO> getAddedNewClueGOTermMap() {
		return clueGONetwork.getAddedNewClueGOTermMap();
	}

}
