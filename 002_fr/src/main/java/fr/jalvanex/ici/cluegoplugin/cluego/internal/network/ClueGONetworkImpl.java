package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.ServiceRegistration;

/**
 * Holds one analysis result and its network. It reacts to current-view changes, view destruction
 * and row edits, and can also run as a Task and take Swing actions.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener {

	private final HashSet<ServiceRegistration> serviceRegistrations;
	private final CyNetworkManager cyNetworkManager;
	private final CyRootNetworkManager cyRootNetworkManager;
	private final CyNetworkFactory cyNetworkFactory;
	private final CyNetworkViewFactory cyNetworkViewFactory;
	private final VisualMappingManager visualMappingManager;
	private final CyNetworkViewManager cyNetworkViewManager;
	private final ClueGOCyActivator cyActivator;
	private final CyEventHelper cyEventHelper;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final CyApplicationManager cyApplicationManager;
	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	private final SortedMap<Long, ClueGONetwork> clueGONestedNetworkMap;
	private final SortedMap<Integer, SortedSet<ClueGOTermVO>> byGroupSortedTerms;
	private final ClueGOAnalysisProperties analysisProperties;
	private final String NOT_ANNOTATED;
	private CyNetwork clueGONetwork;
	private CyNetwork cerebralNetwork;
	private CyNetworkView clueGONetworkView;
	private final String defaultNetworkName;
	private KappaScoreGrouping kappaStatisticExplorer;
	private boolean interrupted = false;
	private TaskMonitor startTaskMonitor;
	private HashMap<String, Object> expressionImageMap;
	private ClueGOVisualStyle clueGOVisualStyle;
	private VisualStyle visualStyleForGroup;
	private VisualStyle visualStyleForSignificance;
	private VisualStyle visualStyleForComparison;
	private VisualStyle currentVisualStyle;
	private final ClueGOImpl clueGO;
	private String networkAnalysisType;
	private String analysisMode;
	private String analysisCounter;
	private String correctionMethod;
	private Double kappaScoreThreshold;
	private final String tabName;
	private boolean cluePediaIsPresent;
	private boolean isCanceled;
	private boolean showClusterDifference;
	private boolean showSignificanceDifference;
	private boolean showOnlyLinkedNodes;
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
	private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;
	private SortedMap<String, String> associatedUniqueTermMap;
	private SortedMap<String, Color> goGroupMap;
	private SortedMap<String, Color> significanceColorMap;
	private SortedMap<String, Color> clusterColorMap;
	private SortedMap<String, Color> initalColorMap;
	private SortedMap<String, Color> overViewTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedSet<String> nodesWithGenesAlreadyAdded;
	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;
	private SortedMap<String, String> allNodeTableData;
	private SortedMap<String, String> allEdgeTableData;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> allNewGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	private SortedMap<String, CyEdge> addedClueGOEdgesList;
	private SortedMap<String, CyEdge> addedOntologyEdgesList;
	private SortedMap<String, CyEdge> allGenesEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;
	private boolean showTerms;
	private boolean showAllGenes;
	private boolean showOnlyAssociatedNodes;
	private boolean useCerebralLayout;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showOnlyLinksToSelectedGenes;
	private boolean mergeEdgeScores;
	private String edgeOptionSelection;
	private boolean showEvidenceCodes;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showPercentageOnTerm;
	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;
	private boolean isCancelAddFunctionsToClueGONetwork = false;

	public ClueGONetworkImpl(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOImpl clueGO, String tabName,
			String analysisName, ClueGOCyActivator cyActivator) {

		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.cyActivator = cyActivator;
		this.clueGO = clueGO;
		this.tabName = tabName;
		this.analysisProperties = clueGO.getAnalysisProperties();
		// These are snapshots of the analysis properties taken at construction. Later edits to the
		// properties do not reach these fields.
		this.analysisMode = analysisProperties.getAnalysisMode();
		this.kappaScoreThreshold = analysisProperties.getKappaScoreThreshold();
		this.showEvidenceCodes = clueGOCyPanelManager.isEvidenceCodeBoxSelected();
		this.nodesShowingGeneNodesMap = new TreeMap<>();
		this.nodesWithGenesAlreadyAdded = new TreeSet<>();

		// Without a given name, the counter is appended with no space. For example, counter "3"
		// gives "Results for Analysis3".
		if (analysisName != null) {
			defaultNetworkName = analysisName;
		} else {
			defaultNetworkName = new StringBuilder("Results for Analysis").append(clueGO.getAnalysisCounterID())
					.toString();
		}

		cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
		taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);
		cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
		visualMappingManager = cyActivator.getMyCytoscapeService(VisualMappingManager.class);
		cyNetworkManager = cyActivator.getMyCytoscapeService(CyNetworkManager.class);
		cyRootNetworkManager = cyActivator.getMyCytoscapeService(CyRootNetworkManager.class);
		cyNetworkFactory = cyActivator.getMyCytoscapeService(CyNetworkFactory.class);
		cyNetworkViewFactory = cyActivator.getMyCytoscapeService(CyNetworkViewFactory.class);
		cyNetworkViewManager = cyActivator.getMyCytoscapeService(CyNetworkViewManager.class);
		cyEventHelper = cyActivator.getMyCytoscapeService(CyEventHelper.class);
		this.initalColorMap = new TreeMap<>();

		this.serviceRegistrations = new HashSet<>();
		// The instance is registered as a listener from inside its constructor, before the fields
		// below are assigned. Events delivered at this point see those fields unset.
		serviceRegistrations.add(cyActivator.registerMyInternalListener(this, RowsSetListener.class));
		serviceRegistrations.add(cyActivator.registerMyInternalListener(this, SetCurrentNetworkViewListener.class));
		serviceRegistrations
				.add(cyActivator.registerMyInternalListener(this, NetworkViewAboutToBeDestroyedListener.class));

		// The label names the organism's properties file. For an organism named X it reads
		// "0.Annotation definition not found in 'X.properties' file".
		NOT_ANNOTATED = new StringBuilder("0.Annotation definition not found in '")
				.append(clueGO.getCurrentOrganism().getName()).append(".properties' file").toString();

		// CluePedia counts as present only if its service can be looked up. Any exception during
		// the lookup is treated as absent.
		try {
			this.cluePediaIsPresent = (cyActivator.getMyCytoscapeService(CluePediaManager.class) != null);
		} catch (Exception ex) {
			this.cluePediaIsPresent = false;
		}

		isCanceled = false;
		this.networkAnalysisType = clueGO.getAnalysisType();

		this.clueGONestedNetworkMap = new TreeMap<>();
		this.nodeShapeMap = new TreeMap<>();
		this.kappaStatisticExplorer = clueGO.getKappaScoreExplorer();

		setVisualStyleType(clueGO.getAnalysisProperties().getVisualStyleType());

		// The maps touched from several threads are wrapped as synchronized. The wrappers lock
		// single calls only, so iterating one needs a synchronized block on that map. The plain
		// TreeMaps have no locking at all.
		addedClueGONodesMap = Collections.synchronizedSortedMap(new TreeMap<>());
		addedNewClueGONodesMap = Collections.synchronizedSortedMap(new TreeMap<>());

		addedAssociatedEdgesList = new TreeMap<>();

		allGeneNodesMap = Collections.synchronizedSortedMap(new TreeMap<>());
		allNewGeneNodesMap = Collections.synchronizedSortedMap(new TreeMap<>());

		addedAssociatedNodesMap = Collections.synchronizedSortedMap(new TreeMap<>());
		addedNewAssociatedNodesMap = Collections.synchronizedSortedMap(new TreeMap<>());
		addedAssociatedAdditionalEdgesList = new TreeMap<>();

		allGenesEdgesList = new TreeMap<>();

		showAllGenes = false;
		showAllLinkedEdges = false;
		showAllSharedNodes = false;
		showPercentageOnTerm = false;
		showTerms = true;
		showKappaScoreEdges = true;
		showOntologyRelationsEdges = false;
		// Edges start in INTERSECTION mode, with kappa-score edges shown and ontology-relation
		// edges hidden.
		edgeOptionSelection = "INTERSECTION";

		clueGOUniqueTermMap = Collections.synchronizedSortedMap(new TreeMap<>());
		addedNewClueGOTermMap = Collections.synchronizedSortedMap(new TreeMap<>());
		associatedUniqueTermMap = Collections.synchronizedSortedMap(new TreeMap<>());
		goGroupMap = new TreeMap<>();
		significanceColorMap = new TreeMap<>();
		clusterColorMap = new TreeMap<>();
		expressionImageMap = new HashMap<>();
		useCerebralLayout = false;
		mergeEdgeScores = false;

		// These associated-gene categories get fixed colors up front, so they already have an
		// entry before any group colors are assigned or updated.
		goGroupMap.put("CLUSTER1-2ASSOCIATED_GENE", Color.WHITE);
		goGroupMap.put("ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER1ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER2ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER1-2ASSOCIATED_NEW_GENE", Color.DARK_GRAY);

		overViewTermMap = new TreeMap<>();

		byGroupSortedTerms = Collections.synchronizedSortedMap(new TreeMap<>());

		allNodeTableData = Collections.synchronizedSortedMap(new TreeMap<>());
		allEdgeTableData = Collections.synchronizedSortedMap(new TreeMap<>());

		// This uses the same counter ID as the default network name above.
		analysisCounter = getClueGO().getAnalysisCounterID();
		correctionMethod = analysisProperties.getCorrectionMethod();

		// The instance hands itself to clueGO only after every field is set, so clueGO never
		// receives a half-built network object.
		this.clueGO.setClueGONetwork(this);

	}

	// ************************** INITIALIZATION METHODS
	// ********************************************************

	public CyNetwork initClueGONetwork(String networkName) {
		// The network is only created and given columns here. This method does not register it
		// with CyNetworkManager and builds no view for it.
		CyNetwork cyNetwork = this.cyNetworkFactory.createNetwork();
		cyNetwork.getRow(cyNetwork).set(CyNetwork.NAME, networkName);

		//// ************************************ NODE COLUMNS
		//// ************************************////
		cyNetwork.getDefaultNodeTable().createColumn("UNIQUE_ID", String.class, true);
		// Each column is created with isImmutable set to true, so users cannot delete it.
		// createColumn throws if the name already exists, so this must run on a freshly created
		// network only.
		cyNetwork.getDefaultNodeTable().createColumn("ENSEMBL_GENE_ID", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("UniProtKB_AC", String.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("Input Gene ID", String.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("GeneType", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("ID", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Ontology Source", String.class,
				true);
		cyNetwork.getDefaultNodeTable().createColumn("Term", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("GOLevels", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("GOGroups", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Nr. Genes", Integer.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("% Associated Genes", Double.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Term PValue", Double.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Group PValue", String.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("Associated Genes Found",
				String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("All Associated Genes",
				String.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("OverViewTerm", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Cluster", String.class, true);

		// common genes
		cyNetwork.getDefaultNodeTable().createColumn("Common Genes", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("%Genes Cluster #",
				Double.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("% Common Gene",
				Double.class, true);

		// ******************** Cerebral Specific ***********************
		cyNetwork.getDefaultNodeTable().createColumn("CEREBRAL_LOCALIZATION_INFO",
				String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("CEREBRAL_LOCALIZATION_INFO_ALL",
				String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("CEREBRAL_DOWNSTRAM_INFO", String.class,
				true);
		cyNetwork.getDefaultNodeTable().createColumn("CEREBRAL_DOWNSTRAM_INFO_ALL",
				String.class, true);

		//// ************************************ EDGE COLUMNS ********************////
		cyNetwork.getDefaultEdgeTable().createColumn("UNIQUE_ID", String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("INTERACTION_TYPE", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("KappaScore", Double.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("Regulates Source", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("Regulates Target", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("SIGNUM", String.class, true);

		cyNetwork.getDefaultEdgeTable().createColumn("ACTION_TYPE", String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("ACTION_SCORE", Double.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("ACTION_DIRECTION", String.class,
				true);

		cyNetwork.getDefaultEdgeTable().createColumn("edge-label", String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("EVIDENCE_CODE", String.class, true);

		cyNetwork.getDefaultEdgeTable().createColumn("SOURCE_NAME", String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("TARGET_NAME", String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("INITIAL_SOURCE_NAME",
				String.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("INITIAL_TARGET_NAME",
				String.class, true);

		// This is the only Long column, sized to hold an element SUID.
		cyNetwork.getDefaultEdgeTable().createColumn("EDGE_UNIQUE_SUID", Long.class, true);

		cyNetwork.getDefaultEdgeTable().createColumn("SOURCE_SYMBOL_NAME", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("TARGET_SYMBOL_NAME", String.class,
				true);

		return cyNetwork;

	}

	///////////// EVENTS ////////////////
	@Override
	public void updateGroupColors(SortedMap<String, Color> newColorMap) {

		HashMap<Color, Color> newOldToNewColorMap = new HashMap<>();
		Color oldColor = null;
		for (String key : newColorMap.keySet()) {

			// A key that had no color before gives null here. It is then left out of the
			// old-to-new map, so result-table colors are remapped only for groups that already
			// existed.
			oldColor = goGroupMap.get(key);
			if (oldColor != null)
				newOldToNewColorMap.put(oldColor, newColorMap.get(key));
			// update in group map
			goGroupMap.put(key, newColorMap.get(key));

			// update in other group map
			for (String groupKey : goGroupMap.keySet()) {
				// The key itself was just set to the new color, so this only repaints other groups
				// that shared the old color. When oldColor is null, equals never matches and
				// nothing else changes.
				if (goGroupMap.get(groupKey).equals(oldColor)) {
					goGroupMap.put(groupKey, newColorMap.get(key));
				}
			}

			// update in overViewMap
			for (String overviewKey : overViewTermMap.keySet()) {
				// Overview terms are matched by color value, not by group key, so every overview
				// entry painted with the old color moves to the new one.
				if (overViewTermMap.get(overviewKey).equals(oldColor)) {
					overViewTermMap.put(overviewKey, newColorMap.get(key));
				}
			}

			// old resultMap update
			for (String termKey : clueGOUniqueTermMap.keySet()) {
				// Keys in newColorMap may carry square brackets, but term group maps are matched
				// without them. For example "[3]" becomes "3" before the lookup.
				String keyClean = key.replaceAll("\\[", "").replaceAll("\\]", "");
				if (clueGOUniqueTermMap.get(termKey).getGoGroups().containsKey(keyClean))
					clueGOUniqueTermMap.get(termKey).getGoGroups().put(keyClean, newColorMap.get(key));
			}

			// based on added addedNewClueGOTermMap
			for (String termKey : addedNewClueGOTermMap.keySet()) {
				String keyClean = key.replaceAll("\\[", "").replaceAll("\\]", "");
				if (addedNewClueGOTermMap.get(termKey).getGoGroups().containsKey(keyClean))
					addedNewClueGOTermMap.get(termKey).getGoGroups().put(keyClean, newColorMap.get(key));

				// This runs for every term and every key, with no containsKey check. The first key
				// of the term's initial group takes newColorMap's color for the key being
				// processed, so after the outer loop it holds the color of the last key in
				// newColorMap.
				addedNewClueGOTermMap.get(termKey).getInitialGOGroup()
						.put((String) addedNewClueGOTermMap.get(termKey).getInitialGOGroup().firstKey(),
								newColorMap.get(key));
			}

			// Edge colors are refreshed after each key, once the term maps above already hold that
			// key's new color.
			this.updateClueGOTermEdgeColors();

			// initial clueGOMap
			for (Integer termKey : clueGO.getSortedClueGOObjectMap().keySet()) {
				String keyClean = key.replaceAll("\\[", "").replaceAll("\\]", "");
				if (clueGO.getSortedClueGOObjectMap().get(termKey).getInitialGOGroup().containsKey(keyClean))
					clueGO.getSortedClueGOObjectMap().get(termKey).getInitialGOGroup().put(keyClean,
							newColorMap.get(key));

				if (clueGO.getSortedClueGOObjectMap().get(termKey).getGoGroups().containsKey(keyClean))
					clueGO.getSortedClueGOObjectMap().get(termKey).getGoGroups().put(keyClean, newColorMap.get(key));

			}

		}

		// The result table is recolored from the accumulated old-to-new map only after every key
		// has been applied.
		clueGO.updateResultTableColors(newOldToNewColorMap);

		// The style is rebuilt from the updated maps before the view is reset and redrawn, so the
		// view picks up the new colors.
		this.updateVisualStyle();

		this.resetNetworkView();

		this.updateView();

	}

}
