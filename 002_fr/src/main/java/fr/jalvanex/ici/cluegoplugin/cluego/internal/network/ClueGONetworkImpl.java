/*
 * Builds one enrichment result network inside Cytoscape and keeps it in step with user actions. A
 * build runs as a task: it creates a network with fixed node and edge columns, adds a node per
 * term, kappa-score and ontology edges between term pairs, and gene nodes for each term's genes,
 * then creates the view, three visual styles and the layout. The SortedMaps keyed by term or gene
 * ID are shared state: each records which CyNode belongs to which category (original terms, added
 * terms, term genes, input genes, added genes), and updateNetwork reads them to decide visibility.
 * Later operations add or remove terms, parents, genes and gene-gene edges read from edge files,
 * and each ends by recomputing visibility and restyling.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EvidenceCodeVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.customgraphics.CustomTermGraphics;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.FisherExactTest;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.CreateEnrichmentTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.IDListFilter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.EdgeDataVO;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.ServiceRegistration;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.ZipFile;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * The class is both the Task that builds the network (run, cancel, getTitle) and the listener for
 * row changes, current-view switches and view destruction; the constructor registers the listeners
 * and unregisterListeners removes them. Methods such as updateNetwork and resetNetworkView
 * dereference clueGONetworkView, so they assume run or restoreClueGONetwork has already set
 * clueGONetwork and its view.
 */
@SuppressWarnings({ "rawtypes" })
public class ClueGONetworkImpl
		implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener {

	// Holds the three listener registrations made in the constructor so that unregisterListeners
	// can undo each of them.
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

	// Nested gene networks made from this network, keyed by the identifier each one reports;
	// removeAllClueGONestedNetworks empties it.
	private final SortedMap<Long, ClueGONetwork> clueGONestedNetworkMap;

	// Terms bucketed by how many groups they belong to (the size of their goGroups map); the
	// ascending key order lets createClueGONetwork hand out overview colors to terms in fewer
	// groups first.
	private final SortedMap<Integer, SortedSet<ClueGOTermVO>> byGroupSortedTerms;

	private final ClueGOAnalysisProperties analysisProperties;

	// Placeholder text written into the localization columns of a gene that falls in no
	// localization category; it embeds the current organism's name.
	private final String NOT_ANNOTATED;

	// The network this instance manages; assigned by createClueGONetwork, createGeneNetwork or
	// restoreClueGONetwork, and read by the methods that add, hide or remove nodes.
	private CyNetwork clueGONetwork;

	// Copy of the visible part of the network made by updateCerebralNetwork; null when no such
	// copy exists.
	private CyNetwork cerebralNetwork;

	// View of clueGONetwork; node visibility, locked fill colors and custom graphics are all set
	// on this view.
	private CyNetworkView clueGONetworkView;

	private final String defaultNetworkName;

	// Source of the kappa score between two term IDs, read once for each pair of terms while edges
	// are built.
	private KappaScoreGrouping kappaStatisticExplorer;

	// Set by cancel; the pair loops of createClueGONetwork and the start of
	// createClueGONetworkWindow check it and throw InterruptedException, which run handles.
	private boolean interrupted = false;

	// The monitor run received, kept so actionPerformed can detach this listener from it on
	// cancel.
	private TaskMonitor startTaskMonitor;

	// Images for the gene expression display, handed to every style change call.
	private HashMap<String, Object> expressionImageMap;

	// Builder of the visual styles and of the discrete shape, edge color, line type and edge width
	// mappers; null until the network window or a restore creates it, which is why several
	// attribute setters check it before use.
	private ClueGOVisualStyle clueGOVisualStyle;

	private VisualStyle visualStyleForGroup;

	private VisualStyle visualStyleForSignificance;

	private VisualStyle visualStyleForComparison;

	// One of the three styles, picked by changeCurrentStyle from showClusterDifference and
	// showSignificanceDifference.
	private VisualStyle currentVisualStyle;

	private final ClueGOImpl clueGO;

	private String networkAnalysisType;

	private String analysisMode;

	private String analysisCounter;

	private String correctionMethod;

	// Minimum kappa score, inclusive, for an edge between two terms.
	private Double kappaScoreThreshold;

	// Name of the result tab, used in status messages and when result tabs are created or
	// restored.
	private final String tabName;

	// True when a CluePediaManager service could be obtained; gene nodes for terms are only added
	// in that case.
	private boolean cluePediaIsPresent;

	// Cancellation flag for visibility updates: updateNetwork and the visibility checks return
	// early while it is true, and updateAdditionalEdges clears it at its end.
	private boolean isCanceled;

	// Together with showSignificanceDifference this selects the style: both false means group
	// colors, and setVisualStyleType keeps at most one of them true.
	private boolean showClusterDifference;

	private boolean showSignificanceDifference;

	private boolean showOnlyLinkedNodes;

	// One entry per term ID and also per gene ID, because gene nodes get a gene-typed ClueGOTermVO
	// here too; drawCustomOverlappingGroupsNodeView reads the group colors of every node it
	// redraws from this map.
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;

	// Terms added after the first build by addNewClueGONodes, keyed by term ID; emptied by
	// removeAllNewAssociatedGeneNodes.
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;

	// Gene symbols per cluster number, filled while terms or gene clusters are added;
	// getClustersForGeneSymbol reads it.
	private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;

	// Gene ID to the gene symbol shown for it.
	private SortedMap<String, String> associatedUniqueTermMap;

	// Color per key, where keys are group sets such as "[G1, G2]", single groups such as "[G1]",
	// and the association written into a gene node's GOGroups column (a term ID, a gene ID or
	// "ASSOCIATED_GENE"); the map is handed to the group style when it is created or changed.
	private SortedMap<String, Color> goGroupMap;

	private SortedMap<String, Color> significanceColorMap;

	// Colors used by the comparison style; updateClueGOTermEdgeColors also writes each term's
	// color here.
	private SortedMap<String, Color> clusterColorMap;

	// Fill color a gene node had before it was taken over as a newly added gene; a key here makes
	// removeAssociatedGeneNode restore the node instead of deleting it.
	private SortedMap<String, Color> initalColorMap;

	// Overview term ID to color; createClueGONetwork keeps one term per color, and
	// updateOverViewTerms writes black for terms that are not overview terms.
	private SortedMap<String, Color> overViewTermMap;

	// Node ID to shape, pushed into the style's shape mapper; createClueGONetworkWindow replays it
	// once the style exists.
	private SortedMap<String, NodeShape> nodeShapeMap;

	// Term IDs whose full gene set has already been drawn, so showAllGenesFromNode adds it only
	// once.
	private SortedSet<String> nodesWithGenesAlreadyAdded;

	// Term ID to the gene IDs that showAllGenesFromNode shows for it; updateNetwork keeps these
	// genes visible, and hideAllGenesFromNode removes a gene only when no other term lists it.
	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;

	// Rows for the result tables, keyed by term ID, with fields joined by "###"; allEdgeTableData
	// below does the same for edges by edge ID. Both are handed to clueGO after a build.
	private SortedMap<String, String> allNodeTableData;

	private SortedMap<String, String> allEdgeTableData;

	// Nodes of the terms from the analysis result, keyed by term ID.
	private SortedMap<String, CyNode> addedClueGONodesMap;

	// Nodes of terms added later, for example parent terms or enriched functions.
	private SortedMap<String, CyNode> addedNewClueGONodesMap;

	// Gene nodes attached to terms (all genes of a term), keyed by gene ID; a gene leaves this map
	// when it is taken over as a newly added gene.
	private SortedMap<String, CyNode> allGeneNodesMap;

	// The subset of allGeneNodesMap created by addNewGeneNodes; removeNewClueGONodes deletes these
	// together with their term.
	private SortedMap<String, CyNode> allNewGeneNodesMap;

	// Nodes of genes from the input list that some term contains, keyed by gene ID.
	private SortedMap<String, CyNode> addedAssociatedNodesMap;

	// Gene nodes added after the build, from a list, a neighbor search or showAllGenesFromNode.
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;

	// Kappa score edges between terms, keyed by the edge SUID as text, as are the edge maps below.
	private SortedMap<String, CyEdge> addedClueGOEdgesList;

	// Parent-child edges between terms read from the ontology files.
	private SortedMap<String, CyEdge> addedOntologyEdgesList;

	// Term-to-gene edges whose gene is in allGeneNodesMap or was created together with it.
	private SortedMap<String, CyEdge> allGenesEdgesList;

	// Term-to-gene edges for genes in the input and newly added maps.
	private SortedMap<String, CyEdge> addedAssociatedEdgesList;

	// Gene-gene edges taken from the selected edge files; updateAdditionalEdges rebuilds them from
	// scratch.
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;

	private boolean showTerms;

	private boolean showAllGenes;

	private boolean showOnlyAssociatedNodes;

	private boolean useCerebralLayout;

	private boolean showAllAssociatedNodesFromTerms;

	private boolean showOnlyLinksToSelectedGenes;

	// When true, addAssociatedEdges draws one gray edge per gene pair instead of one edge per
	// score type or action.
	private boolean mergeEdgeScores;

	// How entries from several score types and actions combine: "UNION", "UNION-INTERSECTION" or
	// "INTERSECTION"; the end of addAdditionalEdges applies it.
	private String edgeOptionSelection;

	private boolean showEvidenceCodes;

	private boolean showAllLinkedEdges;

	private boolean showAllSharedNodes;

	private boolean showPercentageOnTerm;

	private boolean showKappaScoreEdges;

	private boolean showOntologyRelationsEdges;

	// Set by cancelAddFunctionsToClueGONetwork and polled by the loops that collect parent terms
	// and add new term nodes.
	private boolean isCancelAddFunctionsToClueGONetwork = false;

	// Sets up services, maps and listeners but creates no network; run, or restoreClueGONetwork,
	// must follow before the network methods are used.
	public ClueGONetworkImpl(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOImpl clueGO, String tabName,
			String analysisName, ClueGOCyActivator cyActivator) {

		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.cyActivator = cyActivator;
		this.clueGO = clueGO;
		this.tabName = tabName;
		// The kappa threshold, evidence code setting and analysis mode are captured here, so later
		// changes to those properties do not reach this network.
		this.analysisProperties = clueGO.getAnalysisProperties();
		this.analysisMode = analysisProperties.getAnalysisMode();
		this.kappaScoreThreshold = analysisProperties.getKappaScoreThreshold();
		this.showEvidenceCodes = clueGOCyPanelManager.isEvidenceCodeBoxSelected();
		this.nodesShowingGeneNodesMap = new TreeMap<>();
		this.nodesWithGenesAlreadyAdded = new TreeSet<>();

		// Without a name the network is called "Results for Analysis" followed directly by the
		// analysis counter ID, for example "Results for Analysis3" for counter "3".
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

		// Listeners are registered before any network exists; each handler guards first, and
		// isThisNetworkTheCurrentNetwork returns false when its lookup throws, as it does while
		// clueGONetwork is still null.
		this.serviceRegistrations = new HashSet<>();
		serviceRegistrations.add(cyActivator.registerMyInternalListener(this, RowsSetListener.class));
		serviceRegistrations.add(cyActivator.registerMyInternalListener(this, SetCurrentNetworkViewListener.class));
		serviceRegistrations
				.add(cyActivator.registerMyInternalListener(this, NetworkViewAboutToBeDestroyedListener.class));

		// Built once per network from the current organism's name.
		NOT_ANNOTATED = new StringBuilder("0.Annotation definition not found in '")
				.append(clueGO.getCurrentOrganism().getName()).append(".properties' file").toString();

		// An exception while looking up the service counts as the service being absent.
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

		// Sets showClusterDifference and showSignificanceDifference from the stored style type
		// before any style exists.
		setVisualStyleType(clueGO.getAnalysisProperties().getVisualStyleType());

		// Node maps and term maps are wrapped as synchronized maps, while the edge lists are plain
		// TreeMaps.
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
		// Default edge combination: a gene pair keeps its additional edges only when every
		// selected score type and action supports it.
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

		// Preset colors for these association keys; every other key enters goGroupMap when a node
		// with that association is written.
		goGroupMap.put("CLUSTER1-2ASSOCIATED_GENE", Color.WHITE);
		goGroupMap.put("ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER1ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER2ASSOCIATED_NEW_GENE", Color.DARK_GRAY);
		goGroupMap.put("CLUSTER1-2ASSOCIATED_NEW_GENE", Color.DARK_GRAY);

		overViewTermMap = new TreeMap<>();

		byGroupSortedTerms = Collections.synchronizedSortedMap(new TreeMap<>());

		allNodeTableData = Collections.synchronizedSortedMap(new TreeMap<>());
		allEdgeTableData = Collections.synchronizedSortedMap(new TreeMap<>());

		// The counter suffixes the three style names, keeping this analysis's styles apart from
		// those of other analyses.
		analysisCounter = getClueGO().getAnalysisCounterID();
		correctionMethod = analysisProperties.getCorrectionMethod();

		// Registers this instance with clueGO; addAssociatedGeneNodes relies on it when it calls
		// clueGO.getClueGONetwork().
		this.clueGO.setClueGONetwork(this);

	}

	// ************************** INITIALIZATION METHODS
	// ********************************************************
	public CyNetwork initClueGONetwork(String networkName) {
		// Creates an empty network with the node and edge columns every build expects; each column
		// is created immutable (third argument true), so it cannot be deleted. Columns that depend
		// on the correction method or cluster number are created later, on first use. The cerebral
		// copy is made by this method too.
		CyNetwork cyNetwork = this.cyNetworkFactory.createNetwork();
		// The NAME column of the network's own row holds its title; getClueGONetworkName reads it
		// back.
		cyNetwork.getRow(cyNetwork).set(CyNetwork.NAME, networkName);

		//// ************************************ NODE COLUMNS
		//// ************************************////
		cyNetwork.getDefaultNodeTable().createColumn("UNIQUE_ID", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("ENSEMBL_GENE_ID", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("UniProtKB_AC", String.class, true);

		// Filled for input genes with the input identifiers that mapped to the gene, brackets
		// removed.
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
		// Holds the term's group p-value map as text, for example "{G1=0.01}".
		cyNetwork.getDefaultNodeTable().createColumn("Group PValue", String.class, true);

		cyNetwork.getDefaultNodeTable().createColumn("Associated Genes Found",
				String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("All Associated Genes",
				String.class, true);

		// "TRUE" or "FALSE" for terms, "ASSOCIATED_GENE" or "ASSOCIATED_NEW_GENE" for gene nodes;
		// showLabelsFromNotOverViewTerms tests for "FALSE".
		cyNetwork.getDefaultNodeTable().createColumn("OverViewTerm", String.class, true);
		cyNetwork.getDefaultNodeTable().createColumn("Cluster", String.class, true);

		// common genes
		cyNetwork.getDefaultNodeTable().createColumn("Common Genes", String.class, true);
		// Summary cluster code, written by setNodeAttribute and by the gene attribute setters.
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
		// Kappa score for term edges, 0.5 for ontology relationship edges, 2.0 for experimentally
		// evidenced term-gene edges, and the absolute score for gene-gene edges;
		// updateEdgeThickness reads it.
		cyNetwork.getDefaultEdgeTable().createColumn("KappaScore", Double.class, true);
		cyNetwork.getDefaultEdgeTable().createColumn("Regulates Source", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("Regulates Target", String.class,
				true);
		// "+" or "-" for kappa edges, positive, negative or neutral for ontology relations, and
		// the sign joined with a score type or action for gene-gene edges.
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

		// Copy of the edge's SUID, set right after each edge is created.
		cyNetwork.getDefaultEdgeTable().createColumn("EDGE_UNIQUE_SUID", Long.class, true);

		// Gene symbols of the two ends of a gene-gene edge, falling back to the ID when no symbol
		// is known.
		cyNetwork.getDefaultEdgeTable().createColumn("SOURCE_SYMBOL_NAME", String.class,
				true);
		cyNetwork.getDefaultEdgeTable().createColumn("TARGET_SYMBOL_NAME", String.class,
				true);

		return cyNetwork;

	}

	///////////// EVENTS ////////////////
	@Override
	public void updateGroupColors(SortedMap<String, Color> newColorMap) {

		// Old to new color pairs, passed to clueGO so the result table can repaint cells that used
		// an old color.
		HashMap<Color, Color> newOldToNewColorMap = new HashMap<>();
		Color oldColor = null;
		for (String key : newColorMap.keySet()) {

			// A key new to goGroupMap has no old color; the loops below then compare with null and
			// change nothing else.
			oldColor = goGroupMap.get(key);
			if (oldColor != null)
				newOldToNewColorMap.put(oldColor, newColorMap.get(key));
			// update in group map
			goGroupMap.put(key, newColorMap.get(key));

			// update in other group map
			for (String groupKey : goGroupMap.keySet()) {
				// Any other key that shared the old color, such as a gene's association key, takes
				// the new color too.
				if (goGroupMap.get(groupKey).equals(oldColor)) {
					goGroupMap.put(groupKey, newColorMap.get(key));
				}
			}

			// update in overViewMap
			for (String overviewKey : overViewTermMap.keySet()) {
				if (overViewTermMap.get(overviewKey).equals(oldColor)) {
					overViewTermMap.put(overviewKey, newColorMap.get(key));
				}
			}

			// old resultMap update
			for (String termKey : clueGOUniqueTermMap.keySet()) {
				// Term group maps store bare group names, while keys here may carry brackets; for
				// example "[G1]" is looked up as "G1".
				String keyClean = key.replaceAll("\\[", "").replaceAll("\\]", "");
				if (clueGOUniqueTermMap.get(termKey).getGoGroups().containsKey(keyClean))
					clueGOUniqueTermMap.get(termKey).getGoGroups().put(keyClean, newColorMap.get(key));
			}

			// based on added addedNewClueGOTermMap
			for (String termKey : addedNewClueGOTermMap.keySet()) {
				String keyClean = key.replaceAll("\\[", "").replaceAll("\\]", "");
				if (addedNewClueGOTermMap.get(termKey).getGoGroups().containsKey(keyClean))
					addedNewClueGOTermMap.get(termKey).getGoGroups().put(keyClean, newColorMap.get(key));

				// The first entry of each added term's initial group takes the new color whether
				// or not it matched the key.
				addedNewClueGOTermMap.get(termKey).getInitialGOGroup()
						.put(addedNewClueGOTermMap.get(termKey).getInitialGOGroup().firstKey(),
								newColorMap.get(key));
			}

			// Edge colors follow node colors, so the edge mapper is refreshed after each changed
			// key.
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

		// Order matters: the style is rebuilt from the updated maps, then resetNetworkView redraws
		// the pie charts from the updated term groups, then the view repaints.
		clueGO.updateResultTableColors(newOldToNewColorMap);

		this.updateVisualStyle();

		this.resetNetworkView();

		this.updateView();

	}

	// Builds the term network in three passes: merge result entries into one term per ID, create a
	// node per term and an edge per qualifying term pair, then choose overview colors; with
	// showNetwork it also creates the view.
	private void createClueGONetwork(TaskMonitor taskMonitor, boolean showNetwork) throws Exception {
		// Each build starts a new network and fresh cluster and edge maps; the node maps made in
		// the constructor are reused.
		clueGONetwork = initClueGONetwork(defaultNetworkName);

		associatedGeneCluster = new TreeMap<Integer, SortedSet<String>>();
		addedClueGOEdgesList = new TreeMap<String, CyEdge>();
		addedOntologyEdgesList = new TreeMap<String, CyEdge>();

		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Make Nodes Unique");
		}

		// Result entries are keyed by integer; the same term ID can appear under several keys, one
		// per grouping result.
		SortedMap<Integer, ClueGOTermVO> clueGOResultMap = clueGO.getClueGOResultMap();
		
		double currentProgress = 0;
		for (Integer key : clueGOResultMap.keySet()) {

			ClueGOTermVO clueGOTerm = clueGOResultMap.get(key);
			if (taskMonitor != null) {
				// The first 10% of progress follows the result key: key 25 of 50 gives 10*0.5 = 5
				// percent, sent as 0.05.
				currentProgress = 10	* ((double) key.intValue() / clueGOResultMap.keySet().size());
				taskMonitor.setProgress(currentProgress / 100);
			}
			
			//Collect all unique terms
			if (!clueGOUniqueTermMap.containsKey(clueGOTerm.getGoIDString())) {

				//mark all terms that could not be grouped as selected
				if (clueGOTerm.getGoGroups().firstKey().equals("None"))
					clueGOTerm.setSelected(true);

				// A term ID seen for the first time is copied with fullCopy and the copy is
				// stored; a term whose first group is "None" is marked selected just before.
				ClueGOTermVO newTerm = clueGOTerm.fullCopy();

				if (clueGOTerm.isSelected())
					newTerm.setOverviewTermColor(clueGOTerm.getGoGroupColor(clueGOTerm.getGoGroups().firstKey()));

				clueGOUniqueTermMap.put(clueGOTerm.getGoIDString(), newTerm);
			} else {

				// A repeated term ID merges this entry's groups, group p-values and test ranks
				// into the stored copy, so one node carries all its groups.
				ClueGOTermVO existingClueGOTerm = clueGOUniqueTermMap.get(clueGOTerm.getGoIDString());
				
				//new info is added to that nodes -> since there will be only one unique node shown
				existingClueGOTerm.getGoGroups().putAll(clueGOTerm.getGoGroups());
				existingClueGOTerm.getGoGroupPValues().putAll(clueGOTerm.getGoGroupPValues());
				existingClueGOTerm.getGoGroupTestRank().putAll(clueGOTerm.getGoGroupTestRank());

				//if exist in one grouping results as a selected term then it is selected				
				if (!existingClueGOTerm.isSelected()) {
					// The stored term becomes selected, with this entry's first group color as
					// overview color, if any of its entries is selected.
					if (clueGOTerm.isSelected()) {
						existingClueGOTerm.setSelected(true);
						existingClueGOTerm.setOverviewTermColor(clueGOTerm.getGoGroupColor(clueGOTerm.getGoGroups().firstKey()));
					}
				}
			}//else
		}//for
		
		if (interrupted)
			throw new InterruptedException();

		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Create Nodes(0/0) and Edges(0)");
		
		// Keys are snapshotted into an array: addClueGONode inserts gene entries into
		// clueGOUniqueTermMap during the loop, which would break an iterator over the live key
		// set, and only these term keys are meant to be visited.
		Object[] keys = clueGOUniqueTermMap.keySet().toArray();
		
		int cnt=0;
		for (int i = 0; i < keys.length; i++) {

			ClueGOTermVO clueGOTerm1 = clueGOUniqueTermMap.get(keys[i]);
			
			if (taskMonitor != null) {
				// Node creation fills 10% to 70% of the bar as (10 + 90*i/n)*0.7 percent: i = 50
				// of n = 100 gives 38.5, sent as 0.385. The message warns above 200 terms or 500
				// kappa edges.
				currentProgress = (10 + 90 * ((double) i / keys.length)) * 0.7;
				taskMonitor.setProgress(currentProgress / 100);
				taskMonitor
						.setStatusMessage("Create Nodes("
								+ addedClueGONodesMap.keySet().size()
								+ "/"
								+ keys.length
								+ (keys.length > 200 ? ("\n-> too many nodes? -> e.g. increase min #/% of genes")
										: "") + ") and Edges ("
								+ addedClueGOEdgesList.size()
								+ (addedClueGOEdgesList.size() > 500 ? (" -> too many edges? -> e.g. increase the edge threshold (Kappa Score)") : "")
								+ ")");
			}
			
			// addClueGONode returns the existing node for a known ID, so calling it for both terms
			// of every pair still creates each node once.
			CyNode node1 = addClueGONode(clueGOTerm1);// Creates a node if it does not exist already
			
			// Only j < i is visited, so each unordered pair is handled once: 4 terms give 6 pairs.
			for (int j = 0; j < i; j++) {

				if (interrupted)
					throw new InterruptedException();
				
				ClueGOTermVO clueGOTerm2 = clueGOUniqueTermMap.get(keys[j]);
				
				CyNode node2 = addClueGONode(clueGOTerm2);// Creates a node if it does not exist already
				
				// Score for the pair from the kappa explorer; addKappaScoreEdge draws an edge only
				// at or above the threshold.
				Double kappaScore = (Double) kappaStatisticExplorer
						.getKappaStatisticAtTermIDs(
								clueGOTerm1.getGoIDString(),
								clueGOTerm2.getGoIDString());

				
				addKappaScoreEdge(node1, node2, clueGOTerm1, clueGOTerm2,
						kappaScore);

				// Ontology edges need loaded ontology drivers; the strength 2 is stored in
				// KappaScore unless the relation text starts with "relationship:".
				if (clueGO.getOboDriverMap() != null)
					addOntologyEdge(node1, node2, clueGOTerm1, clueGOTerm2,2);
				
				
				// Pending payload events are flushed every 100 pairs, so they are delivered in
				// batches during long builds.
				if (cnt%100 == 0){
					cyEventHelper.flushPayloadEvents();
				}
				
				cnt ++;
			}//for j
		}//for i

		// Input genes that appear in no term are added as gray nodes without term edges.
		if (analysisProperties.isAddAllInitialGenes()) {

			SortedMap<String, Color> colorMap = new TreeMap<String, Color>();
			colorMap.put("ASSOCIATED_GENE",	Color.GRAY);

			addAssociatedGeneNodes(null,
					clueGO.getUniqueGeneIDsNotAdded(),
					clueGO.getUniqueGeneSymbolsWithClusterNotAdded(), colorMap, null, true);
		}

		cyEventHelper.flushPayloadEvents();
		
		// Walks terms from fewest groups upward and gives each overview color to the first
		// selected, grouped term that carries it; later terms with an already used color are not
		// recorded.
		Iterator<Integer> byGroupSortedTermsIterator = byGroupSortedTerms.keySet().iterator();
		while (byGroupSortedTermsIterator.hasNext()) {

			SortedSet<ClueGOTermVO> clueGoTermSet = byGroupSortedTerms.get(byGroupSortedTermsIterator.next());

			Iterator<ClueGOTermVO> clueGoTermSetIterator = clueGoTermSet.iterator();
			while (clueGoTermSetIterator.hasNext()) {
				ClueGOTermVO clueGOTerm = clueGoTermSetIterator.next();

				if (clueGOTerm.isSelected() && !clueGOTerm.getGoGroups().firstKey().equals("None")) {
					Color color = clueGOTerm.getOverviewTermColor();
					if (!overViewTermMap.containsValue(color)) {
						overViewTermMap.put(clueGOTerm.getGoIDString(), color);
					}
				}
			}
		}

		// Counts come from the table rows written by setNodeAttribute and setEdgeAttribute.
		clueGO.setClueGOLog("#GO Terms: " + allNodeTableData.size());
		clueGO.setClueGOLog("#GO Term Connections: " + allEdgeTableData.size());

		clueGO.setAllNodeTableData(allNodeTableData);
		clueGO.setAllEdgeTableData(allEdgeTableData);

		// Skipped when the caller only needs the data and no view.
		if (showNetwork)
			createClueGONetworkWindow(taskMonitor, false);
	}

	// Draws a directed edge node1 to node2 when one term is a child of the other in the ontology
	// file; the first test asks whether term2 is a child of term1, the second whether term1 is a
	// child of term2.
	private void addOntologyEdge(CyNode node1, CyNode node2, ClueGOTermVO clueGOTerm1, ClueGOTermVO clueGOTerm2, double strength) {

		String ontology1;
		String ontology2;

		// When either term comes from "COMPLEXPORTAL" (or, next, "CORUM-GO"), both terms are
		// looked up in that one ontology; otherwise each uses its own.
		if (clueGOTerm1.getOntologyID().equals("COMPLEXPORTAL") || clueGOTerm2.getOntologyID().equals("COMPLEXPORTAL")) {

			ontology1 = "COMPLEXPORTAL";
			ontology2 = "COMPLEXPORTAL";

		} else if (clueGOTerm1.getOntologyID().equals("CORUM-GO")|| clueGOTerm2.getOntologyID().equals("CORUM-GO")) {

			ontology1 = "CORUM-GO";
			ontology2 = "CORUM-GO";

		} else {

			ontology1 = clueGOTerm1.getOntologyID();
			ontology2 = clueGOTerm2.getOntologyID();

		}

		// Both ontologies must be registered as having an OBO file; otherwise no edge is drawn.
		if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology1) && ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology2)) {

			// term2 is among term1's children or child relations, so term1 is the parent here.
			if (clueGO.getOboDriverMap().get(ontology1)
					.getChildrenForAGoTerm(clueGOTerm1.getGoIDString()).contains(
							clueGOTerm2.getGoIDString())
					|| clueGO.getOboDriverMap().get(ontology1)
							.getChildRelationsForAGoTerm(clueGOTerm1.getGoIDString()).contains(clueGOTerm2.getGoIDString())) {
				

				// Regulation flags are read in both directions; the source flag checks the
				// regulation maps with the two terms swapped.
				String sourceRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, false);
				String targetRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, true);
				
				// Example: term IDs A and B give the ID "A (term-term-ontology) B"; the name uses
				// the term names in the same pattern.
				String edgeId = clueGOTerm1.getGoIDString() + " " + "(" + "term-term-ontology" + ")" + " " + clueGOTerm2.getGoIDString();
				String name = clueGOTerm1.getName() + " "+"("+"term-term-ontology"+")" + " " + clueGOTerm2.getName();

				CyEdge edge = this.clueGONetwork.addEdge(node1, node2, true);
				this.clueGONetwork.getRow(edge).set("UNIQUE_ID",edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID",edge.getSUID());

				// With no regulation found, a parent-to-child edge still gets a target flag of
				// "POSITIVELY_REGULATES"; the mirror branch below sets the source flag instead.
				if (sourceRegulation == null && targetRegulation == null)
					targetRegulation = "POSITIVELY_REGULATES";

				String relation = "";
				try {
					// The relation text comes from the child's entry naming the parent; a failed
					// lookup is printed and leaves it empty, which setEdgeAttribute writes as a
					// plain term-term edge.
					relation = clueGO.getOboDriverMap().get(
										ontology2).getTermFromString(clueGOTerm2.getGoIDString()).getRelationString(clueGOTerm1.getGoIDString());

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				setEdgeAttribute(clueGONetwork, edge, name, edgeId,	strength,sourceRegulation, targetRegulation, relation, true);
				addedOntologyEdgesList.put(edge.getSUID().toString(), edge);

			} else if (clueGO.getOboDriverMap().get(ontology2)
					.getChildrenForAGoTerm(clueGOTerm2.getGoIDString()).contains( clueGOTerm1.getGoIDString()) 
					|| clueGO.getOboDriverMap().get(ontology2)
							.getChildRelationsForAGoTerm(clueGOTerm2.getGoIDString()).contains(clueGOTerm1.getGoIDString())) {

				// Mirror case: term1 is the child of term2, yet the edge still runs node1 to
				// node2.
				String sourceRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, false);
				String targetRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, true);

				String edgeId = clueGOTerm1.getGoIDString()+" "+"("+"term-term-ontology"+")"+" "+clueGOTerm2.getGoIDString();
				String name = clueGOTerm1.getName() + " "+"("+"term-term-ontology"+")"+" "+clueGOTerm2.getName();

				CyEdge edge = this.clueGONetwork.addEdge(node1, node2, true);
				this.clueGONetwork.getRow(edge).set("UNIQUE_ID",edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID",edge.getSUID());

				if (sourceRegulation == null && targetRegulation == null)
					sourceRegulation = "POSITIVELY_REGULATES";

				String relation = "";
				
				try {
					// The relation is read from term1's entry naming term2, since term1 is the
					// child here.
					relation = clueGO.getOboDriverMap().get(
									ontology1).getTermFromString(clueGOTerm1.getGoIDString()).getRelationString(clueGOTerm2.getGoIDString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				setEdgeAttribute(clueGONetwork, edge, name, edgeId,	strength, sourceRegulation, targetRegulation, relation, true);
				addedOntologyEdgesList.put(edge.getSUID().toString(), edge);
			}
		}// if Obo driver
	}

	// Draws a directed edge node1 to node2 labeled "kappa:" plus the score rounded to two
	// decimals; 0.4567 gives round(45.67) = 46, so "kappa:0.46".
	private void addKappaScoreEdge(CyNode node1, CyNode node2, ClueGOTermVO clueGOTerm1, ClueGOTermVO clueGOTerm2, double kappaScore) {

		// Inclusive: with a threshold of 0.4 a score of exactly 0.4 gets an edge.
		if (kappaScore >= kappaScoreThreshold) {
			String sourceRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, false);
			String targetRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, true);

			String edgeId = clueGOTerm1.getGoIDString() + " " + "(" + "term-term" + ")" + " " + clueGOTerm2.getGoIDString();
			String name = clueGOTerm1.getName() + " " + "(" + "term-term" + ")" + " " + clueGOTerm2.getName();

			CyEdge edge = this.clueGONetwork.addEdge(node1, node2, true);
			this.clueGONetwork.getRow(edge).set("UNIQUE_ID",edgeId);
			clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID",edge.getSUID());

			setEdgeAttribute(clueGONetwork, edge, name, edgeId,	kappaScore, sourceRegulation, targetRegulation,	"kappa:" + (Math.round(kappaScore * 100) / 100.0),	true);

			addedClueGOEdgesList.put(edge.getSUID().toString(), edge);

		}
	}

	// Returns "REGULATES", "NEGATIVELY_REGULATES" or "POSITIVELY_REGULATES" when a regulation map
	// of goID1's ontology maps goID1 to goID2, and null otherwise; isTarget false swaps which term
	// is goID1.
	private String getRegulationInfo(ClueGOTermVO clueGOTerm1, ClueGOTermVO clueGOTerm2, boolean isTarget) {

		String regulation = null;

		String goID1;
		String ontologyID1;
		String goID2;
		String ontologyID2;

		if (isTarget) {

			goID1 = clueGOTerm1.getGoIDString();
			ontologyID1 = clueGOTerm1.getOntologyID();
			goID2 = clueGOTerm2.getGoIDString();
			ontologyID2 = clueGOTerm2.getOntologyID();

		} else {

			goID2 = clueGOTerm1.getGoIDString();
			ontologyID2 = clueGOTerm1.getOntologyID();
			goID1 = clueGOTerm2.getGoIDString();
			ontologyID1 = clueGOTerm2.getOntologyID();

		}

		// Drivers must be loaded and both ontologies registered with an OBO file.
		if (clueGO.getOboDriverMap() != null
				&& (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontologyID1))
				&& (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontologyID2))) {

			// The maps are tried in order and only the first that contains goID1 is compared: if
			// the general map holds goID1 with another partner, the negative and positive maps are
			// not consulted.
			if (clueGO.getOboDriverMap().get(ontologyID1)
					.getRegulationMap().containsKey(goID1)) {

				if (clueGO.getOboDriverMap().get(ontologyID1).getRegulationMap().get(goID1).equals(goID2)) {
					regulation = "REGULATES";
				}

			} else if (clueGO.getOboDriverMap().get(ontologyID1).getNegativeRegulationMap().containsKey(goID1)) {

				if (clueGO.getOboDriverMap().get(ontologyID1).getNegativeRegulationMap().get(goID1).equals(goID2)) {
					regulation = "NEGATIVELY_REGULATES";
				}

			} else if (clueGO.getOboDriverMap().get(ontologyID1).getPositiveRegulationMap().containsKey(goID1)) {

				if (clueGO.getOboDriverMap().get(ontologyID1).getPositiveRegulationMap().get(goID1).equals(goID2)) {
					regulation = "POSITIVELY_REGULATES";
				}
			}
		}
		return regulation;
	}

	// Returns the first registered style whose title equals styleName exactly, or null when none
	// does.
	private VisualStyle getVisualStyleByName(String styleName) {

		VisualStyle fountStyle = null;
		Set<VisualStyle> vsSet = this.visualMappingManager.getAllVisualStyles();
		
		for (VisualStyle style : vsSet) {
			if (style.getTitle().equals(styleName)) {
				fountStyle = style;
				break;
			}
		}

		return fountStyle;
	}

	// Rebuilds styles, added terms and result tabs for a network view read back from a zip file,
	// without creating nodes; any exception is printed and the restore stops where it failed.
	public void restoreClueGONetwork(TaskMonitor taskMonitor, CyNetworkView clueGONetworkView, String analysisMode, String zipRootPath, Long clueGONetworkSUID, ZipFile zipFile, OrganismVO organism){
		taskMonitor.setStatusMessage("Restore ClueGO network: " + this.tabName);
		this.clueGONetwork = clueGONetworkView.getModel();
		try{
			
			this.clueGONetworkView = clueGONetworkView;
			
			
			taskMonitor.setStatusMessage("Restore ClueGO Visual Styles");
			// Styles are recreated under the same counter-suffixed titles and then fetched by
			// title from the visual mapping manager, so the stored reference is whatever style
			// holds that title there.
			clueGOVisualStyle = new ClueGOVisualStyle(this.cyActivator, this.clueGO, cyEventHelper, analysisCounter, correctionMethod);	
			clueGOVisualStyle.showEvidenceCodes(this.showEvidenceCodes);
			this.clueGOVisualStyle.createVisualStyleForGroups("ClueGOVisualStyleForGroups_" + this.analysisCounter, goGroupMap, overViewTermMap);
			this.visualStyleForGroup = this.getVisualStyleByName("ClueGOVisualStyleForGroups_" + this.analysisCounter);
			this.clueGOVisualStyle.createVisualStyleForSignificance("ClueGOVisualStyleForSignificance_" + this.analysisCounter, significanceColorMap, goGroupMap);
			this.visualStyleForSignificance = this.getVisualStyleByName("ClueGOVisualStyleForSignificance_" + this.analysisCounter);
			if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
				this.clueGOVisualStyle.createVisualStyleForComparison("ClueGOVisualStyleForComparison_" + this.analysisCounter, clusterColorMap, goGroupMap);
				this.visualStyleForComparison = this.getVisualStyleByName("ClueGOVisualStyleForComparison_" + this.analysisCounter);
			}
			
			// The style choice follows the flags the constructor set from the stored style type.
			if(showClusterDifference){
				this.currentVisualStyle = this.visualStyleForComparison;
				
			}else if(showSignificanceDifference){
				this.currentVisualStyle = this.visualStyleForSignificance;
			}else{
				this.currentVisualStyle = this.visualStyleForGroup;
			}
			
			
			if(analysisMode.equals("FUNCTION_CENTERED_ANALYSIS") || analysisMode.equals("FUNCTION_CENTERED_GSE_ANALYSIS")){
				this.clueGO.getGeneIDSetCluster();
			}
			// Added terms are rebuilt from the added node map, keeping only IDs the unique term
			// map still holds.
			this.addedNewClueGOTermMap = new TreeMap<String, ClueGOTermVO>();
			if(this.getAddedNewClueGONodesMap() != null && this.getAddedNewClueGONodesMap().size()>0){
				for(String pathwayID: this.getAddedNewClueGONodesMap().keySet()){
					if(this.clueGOUniqueTermMap.containsKey(pathwayID)){
						this.addedNewClueGOTermMap.put(pathwayID, this.clueGOUniqueTermMap.get(pathwayID));
					}
				}
			}
			
			taskMonitor.setStatusMessage("Restore ClueGO network: " + this.tabName +" result tabs");
			// Result tabs are restored from the zip before the result tables refresh from them.
			this.clueGO.restoreResultTabs(this.tabName, zipRootPath, clueGONetworkSUID, zipFile, organism, taskMonitor);
			this.clueGO.updateFunctionResultTable();
			this.clueGO.updateGeneResultTable();
			this.clueGO.adjustSplitPane();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	// Builds a network of gene nodes only, one per gene across all clusters, for analysis modes
	// other than the three term modes; no terms or term edges are made.
	private void createGeneNetwork(TaskMonitor taskMonitor, boolean visualize) throws Exception{
		this.clueGONetwork = this.initClueGONetwork(this.defaultNetworkName);
		this.addedClueGOEdgesList = new TreeMap<String, CyEdge>();
		this.addedOntologyEdgesList = new TreeMap<String, CyEdge>();
		SortedMap<Integer, SortedSet<String>> associatedGeneCluster = new TreeMap<Integer, SortedSet<String>>();
		SortedMap<Integer, HashMap<String, SortedSet<String>>> associatedGeneIDSetCluster = this.clueGO.getGeneIDSetCluster();
		
		SortedSet<String> associatedGenes = new TreeSet<String>();
		for (int clusterNumber : associatedGeneIDSetCluster.keySet()){ 
			
			
			if (taskMonitor != null) {
				// Status and progress use the cluster number against the size of that cluster's
				// entry, which holds the "IDS" and "SYMBOLS" sets read below.
				taskMonitor.setStatusMessage("Create Nodes(" + (clusterNumber - 1) + "/" + associatedGeneIDSetCluster.get(clusterNumber).size() + ")");
				double newProgress = (double)(clusterNumber - 1)/associatedGeneIDSetCluster.get(clusterNumber).size();
				double currentProgress = newProgress * 0.7;
				taskMonitor.setProgress(currentProgress);	
			} 


			// Gene IDs are pooled over all clusters, while symbols stay per cluster so cluster
			// membership can be shown later.
			associatedGenes.addAll(associatedGeneIDSetCluster.get(clusterNumber).get("IDS"));
			if (associatedGeneCluster.containsKey(clusterNumber)){
				associatedGeneCluster.get(clusterNumber).addAll(associatedGeneIDSetCluster.get(clusterNumber).get("SYMBOLS"));
			}else{
				associatedGeneCluster.put(
					clusterNumber, 
					new TreeSet<String>(associatedGeneIDSetCluster.get(clusterNumber).get("SYMBOLS"))
				);
			}
		}
		SortedMap<String, Color> colorMap = new TreeMap<String, Color>();
		colorMap.put("ASSOCIATED_GENE", Color.LIGHT_GRAY);
		this.associatedGeneCluster = associatedGeneCluster;
		// A null term node makes every gene light gray with association "ASSOCIATED_GENE" and no
		// edges; isAssociatedNode true also records them red in the overview, significance and
		// cluster maps.
		this.addAssociatedGeneNodes(null, associatedGenes, associatedGeneCluster, colorMap,  null, true);
		this.clueGO.setClueGOLog("#GO Terms (Unique): " + allNodeTableData.size());
		this.clueGO.setClueGOLog("#GO Term Connections: "  + allEdgeTableData.size());
		this.clueGO.setAllNodeTableData(allNodeTableData);
		this.clueGO.setAllEdgeTableData(allEdgeTableData);
		// Result panels are created here, in addition to the result tabs that
		// createClueGONetworkWindow creates.
		this.clueGO.createResultPanels();	
		
		if(visualize){
			this.createClueGONetworkWindow(taskMonitor, true);
		}
	}

	// Registers the network, creates and selects its view, builds and applies the styles, sets
	// visibility and layout, then repaints; styles and visibility act on the view, so the view
	// must exist first.
	private void createClueGONetworkWindow(TaskMonitor taskMonitor, boolean showAssociatedGeneNodes) throws Exception{
		
		if(this.interrupted){
			throw new InterruptedException();
		}
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Create Result Tabs");
		}
		// Result tabs come first; the interrupt check just before is the last point where a cancel
		// stops the window.
		this.clueGO.createResultTabs(this.tabName);
		
			
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.82);
			taskMonitor.setStatusMessage("Create Network View");
		}
		
		// The network is registered before its view is created and made current.
		this.cyNetworkManager.addNetwork(clueGONetwork);
		clueGONetworkView = this.cyNetworkViewFactory.createNetworkView(clueGONetwork);
		this.cyNetworkViewManager.addNetworkView(clueGONetworkView);
		this.cyApplicationManager.setCurrentNetworkView(clueGONetworkView);
		
		
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.85);
			taskMonitor.setStatusMessage("Create Visual Styles");
		}
		
		
		//create the visual styles for groups, significance and, if needed, comparison
		this.clueGOVisualStyle = new ClueGOVisualStyle(this.cyActivator, this.clueGO, cyEventHelper, analysisCounter, correctionMethod);
		this.clueGOVisualStyle.showEvidenceCodes(this.showEvidenceCodes);
		
		// Shapes recorded while no style existed are replayed into the shape mapper now.
		for(String geneID:this.nodeShapeMap.keySet()){
				this.clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShapeMap.get(geneID));
		}
		this.visualStyleForGroup = this.clueGOVisualStyle.createVisualStyleForGroups("ClueGOVisualStyleForGroups_" + this.analysisCounter, goGroupMap, overViewTermMap);
		this.visualMappingManager.addVisualStyle(this.visualStyleForGroup);
		
		this.visualStyleForSignificance = this.clueGOVisualStyle.createVisualStyleForSignificance("ClueGOVisualStyleForSignificance_" + this.analysisCounter, significanceColorMap, goGroupMap);
		this.visualMappingManager.addVisualStyle(this.visualStyleForSignificance);
		
		// A comparison style only exists when more than one cluster is selected.
		if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
			this.visualStyleForComparison = this.clueGOVisualStyle.createVisualStyleForComparison("ClueGOVisualStyleForComparison_" + this.analysisCounter, clusterColorMap, goGroupMap);
			this.visualMappingManager.addVisualStyle(this.visualStyleForComparison);
		}
		
		
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.88);
			taskMonitor.setStatusMessage("Select Current Visual Style");
		}
		
		// Rebuilds the chosen style's mappings and makes it current, then applies it, so the fill
		// colors exist before updateClueGOTermEdgeColors reads them from the view.
		this.changeCurrentStyle(true);		
		this.currentVisualStyle.apply(clueGONetworkView);
		this.cyEventHelper.flushPayloadEvents();	

		this.updateClueGOTermEdgeColors();
	
		if (taskMonitor != null) {
			taskMonitor.setProgress(0.90);
			taskMonitor.setStatusMessage("Update and Layout Network");
		}
		
		// Full visibility pass with layout; its progress runs from 0.9 to 1.0.
		this.updateNetwork(
				this.showTerms, this.showAllGenes, showAssociatedGeneNodes, this.showAllAssociatedNodesFromTerms, this.showOnlyLinksToSelectedGenes,  
				this.showAllLinkedEdges, this.showAllSharedNodes, this.showOnlyLinkedNodes,
				this.showKappaScoreEdges, this.showOntologyRelationsEdges, true, taskMonitor, 0.9);
		
			
		// A gene network enables the tab's network options with true, a term network with false.
		if (clueGO.getCluePediaTab() != null) clueGO.getCluePediaTab().enableClueGONetworkOptions(showAssociatedGeneNodes);
		
		
		this.resetNetworkView();
		this.updateView();
		
		// Reapplies the style after layout, so the final view carries it.
		this.selectVizmapper(true);
	}

	@Override
	public String getTabName() {
		return tabName;
	}

	// Picks the style from the flags, optionally rebuilding its mappings first; with one cluster
	// selected, showClusterDifference falls through to the significance or group style. Does
	// nothing before clueGOVisualStyle exists.
	private void changeCurrentStyle(boolean updateVisualStyle){
			if(clueGOVisualStyle != null){
				if(this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForComparison(this.visualStyleForComparison, clusterColorMap, this.goGroupMap, nodeShapeMap, this.expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForComparison;
				}else if(this.showSignificanceDifference){
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForSignificance(this.visualStyleForSignificance, significanceColorMap, nodeShapeMap, this.expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForSignificance;
				}else{
					if(updateVisualStyle){
						this.clueGOVisualStyle.changeVisualStyleForGroup(this.visualStyleForGroup, goGroupMap, overViewTermMap, nodeShapeMap, expressionImageMap);
					}
					this.currentVisualStyle = this.visualStyleForGroup;
				}
				
				// The application-wide current style is shown on the current network view, so it is
				// set only while this network's view is the current one.
				if(this.clueGONetworkView.equals(this.cyApplicationManager.getCurrentNetworkView()))
					this.visualMappingManager.setCurrentVisualStyle(this.currentVisualStyle);
				this.cyEventHelper.flushPayloadEvents();
			}

		
	}

	// Compares the SUIDs of the panel's current network and this one; any failure, such as no
	// current network or no network built yet, counts as false.
	private boolean isThisNetworkTheCurrentNetwork(){
		try{
			return (this.clueGOCyPanelManager.getCurrentClueGONetwork().getCyNetwork().getSUID().equals(this.clueGONetwork.getSUID()));
		}catch(Exception ex){
			return false;
		}
	}

	// Chooses, optionally rebuilds, and applies the current style, then does the same for the
	// cerebral copy when the panel's current network owns it; a ConcurrentModificationException
	// while changing styles is ignored and the method goes on.
	@Override
	synchronized public void selectVizmapper(boolean updateVisualStyle) {
		try{      
			try{
					this.changeCurrentStyle(updateVisualStyle);
			    }catch(java.util.ConcurrentModificationException ex){
			  
			}
				
			// The style is applied to the view only while this is the panel's current network.
			if(this.isThisNetworkTheCurrentNetwork()){
				try{
					if(this.currentVisualStyle != null){
						this.cyEventHelper.flushPayloadEvents();
						this.currentVisualStyle.apply(this.clueGONetworkView);
						this.cyEventHelper.flushPayloadEvents();
						this.updateClueGOTermEdgeColors();
					}
				} catch ( java.util.ConcurrentModificationException ex) {
					// After a concurrent modification during apply, the apply is retried once and
					// edge colors are not refreshed.
					this.currentVisualStyle.apply(this.clueGONetworkView);
					this.cyEventHelper.flushPayloadEvents();
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
				
			
			//update cerebral visual mapper
			ClueGONetwork currentCGN = this.clueGOCyPanelManager.getCurrentClueGONetwork();
			// The cerebral copy is restyled only when it is the copy belonging to the panel's
			// current network; its view is the first one registered for it.
			if(currentCGN != null && this.cerebralNetwork != null && currentCGN.getCerebralNetwork() != null && this.cerebralNetwork.getSUID().equals(currentCGN.getCerebralNetwork().getSUID())){
				this.currentVisualStyle.apply(this.getCyNetworkViewManager().getNetworkViews(this.cerebralNetwork).iterator().next());
				this.clueGOCyPanelManager.getCerebralMap().get(this.cerebralNetwork.getSUID()).updateVizmapper();
				this.cyEventHelper.flushPayloadEvents();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println("Can not select vizmapper in 'selectVizmapper'-> ConcurrentModificationException: " + ex.getMessage());
		}
	}

	// Records each term node's color in clusterColorMap and in the edge color mapper under its
	// term ID, so edges colored by term follow their term's color.
	@Override
	public void updateClueGOTermEdgeColors(){
		View<CyNode> nodeView = null;
		Color color = null;
		
		//clueGO Terms
		for(String nodeID:this.addedClueGONodesMap.keySet()){
			nodeView = this.clueGONetworkView.getNodeView(this.addedClueGONodesMap.get(nodeID));
			// In comparison or significance mode the color is the one the style already rendered
			// on the view; otherwise it is the term ID's entry in goGroupMap.
			if((this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1) || this.showSignificanceDifference){
				color = (Color)nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			}else{
				color = this.goGroupMap.get(nodeID);
			}
			this.clusterColorMap.put(nodeID, color);
			this.clueGOVisualStyle.updateDiscreteEdgeColorMapper(nodeID, color);
		}
		
		//other ClueGO terms
		for(String nodeID:this.addedNewClueGONodesMap.keySet()){
			// Added terms always take the rendered fill color.
			nodeView = this.clueGONetworkView.getNodeView(this.addedNewClueGONodesMap.get(nodeID));
			color = (Color)nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			this.clusterColorMap.put(nodeID, color);
			this.clueGOVisualStyle.updateDiscreteEdgeColorMapper(nodeID, color);
		}
	}

	// Rebuilds and selects the style without applying it to the view, which selectVizmapper does.
	public void updateVisualStyle(){
		this.changeCurrentStyle(true);		
		if(this.isThisNetworkTheCurrentNetwork()){
			this.visualMappingManager.setCurrentVisualStyle(this.currentVisualStyle);
			this.cyEventHelper.flushPayloadEvents();
		}
	}

	// Removes this analysis's styles from the manager; failures, for example for a style never
	// created, are ignored.
	private void removeAllVisualStyles(){
		try{
			this.visualMappingManager.removeVisualStyle(this.visualStyleForGroup);
			this.visualMappingManager.removeVisualStyle(this.visualStyleForSignificance);
			if(analysisProperties.getSelectedClueGOClusterInputPanelVOs().size()>1){
				this.visualMappingManager.removeVisualStyle(this.visualStyleForComparison);
			}
		}catch(Exception ex){}
	}

	// Forgets the cerebral copy: its panel entry is cleaned up and removed, its network destroyed
	// and the tab's layout option cleared; does nothing when there is no copy.
	@Override
	public void	removeCerebralNetwork(){
		if(this.cerebralNetwork != null){
			if(this.clueGOCyPanelManager.getCerebralMap().containsKey(this.cerebralNetwork.getSUID())){
				this.clueGOCyPanelManager.getCerebralMap().get(this.cerebralNetwork.getSUID()).cleanUp();
				this.clueGOCyPanelManager.getCerebralMap().remove(this.cerebralNetwork.getSUID());
			}
			this.getCyNetworkManager().destroyNetwork(this.cerebralNetwork);
			this.cerebralNetwork = null;
			this.resetNetworkView();
			if(this.clueGO.getCluePediaTab() != null) this.clueGO.getCluePediaTab().selectCerebralLayout(false);
		}
	}

	// Replaces any cerebral copy with a new network holding the visible nodes and edges of the
	// main view and all their column values, then returns a view of it with the current style
	// applied; the view is not added to the view manager here.
	@Override
	public CyNetworkView updateCerebralNetwork() {
		this.removeCerebralNetwork();
		this.cerebralNetwork = this.initClueGONetwork(String.valueOf(this.getClueGONetworkName()) + "- cerebral view");
		Collection<CyColumn> nodeAttribCollection = this.clueGONetwork.getDefaultNodeTable().getColumns();
		Collection<CyColumn> edgeAttribCollection = this.clueGONetwork.getDefaultEdgeTable().getColumns();
		HashMap<Long, CyNode> oldNodeToNewNodeMap = new HashMap<Long, CyNode>();
		int cnt = 0;
		// Copy only the currently visible nodes and edges into the cerebral network
		for (CyNode oldCynode : this.clueGONetwork.getNodeList()) {
			// Hidden nodes are skipped; the map from old SUID to new node lets the edge pass find
			// the copied endpoints.
			if (!this.clueGONetworkView.getNodeView(oldCynode).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE).booleanValue())
				continue;
			++cnt;
			CyNode newCyNode = this.cerebralNetwork.addNode();
			if (cnt % 100 == 0) {
				this.cyEventHelper.flushPayloadEvents();
			}
			for (CyColumn column : nodeAttribCollection) {
				// Columns the copy lacks, such as cluster columns made on demand, are created with
				// the source column's type before values are copied.
				if (this.cerebralNetwork.getDefaultNodeTable().getColumn(column.getName()) == null) {
					this.cerebralNetwork.getDefaultNodeTable().createColumn(column.getName(), column.getType(), true);
				}
				this.cerebralNetwork.getRow(newCyNode).set(column.getName(),
						this.clueGONetwork.getRow(oldCynode).get(column.getName(), column.getType()));
			}
			oldNodeToNewNodeMap.put(oldCynode.getSUID(), newCyNode);
		}
		this.getCyEventHelper().flushPayloadEvents();
		for (CyEdge oldCyEdge : this.clueGONetwork.getEdgeList()) {
			if (!this.clueGONetworkView.getEdgeView(oldCyEdge).getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE).booleanValue())
				continue;
			CyEdge newCyEdge = this.cerebralNetwork.addEdge(
					oldNodeToNewNodeMap.get(oldCyEdge.getSource().getSUID()),
					oldNodeToNewNodeMap.get(oldCyEdge.getTarget().getSUID()),
					oldCyEdge.isDirected());
			for (CyColumn column : edgeAttribCollection) {
				if (this.cerebralNetwork.getDefaultEdgeTable().getColumn(column.getName()) == null) {
					this.cerebralNetwork.getDefaultEdgeTable().createColumn(column.getName(), column.getType(), true);
				}
				this.cerebralNetwork.getRow(newCyEdge).set(column.getName(),
						this.clueGONetwork.getRow(oldCyEdge).get(column.getName(), column.getType()));
			}
		}
		this.getCyEventHelper().flushPayloadEvents();
		CyNetworkView clueGOCerebralNetworkView = this.getCyNetworkViewFactory().createNetworkView(this.cerebralNetwork);
		this.getCurrentVisualStyle().apply(clueGOCerebralNetworkView);
		this.getCyNetworkManager().addNetwork(this.cerebralNetwork);
		// The main view is made current again after the copy is added.
		this.cyApplicationManager.setCurrentNetworkView(this.clueGONetworkView);
		return clueGOCerebralNetworkView;
	}

	@Override
	public CyNetwork getCerebralNetwork() {
		return this.cerebralNetwork;
	}

	// Builds a fresh cerebral copy and hands it to the tab's layout; any failure, including a
	// missing tab, is printed.
	@Override
	public void applyCerebralLayoutToNetwork() {
		try {
			this.clueGO.getCluePediaTab().createCerebralLayout(this.cyActivator, this, this.updateCerebralNetwork());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sets isCanceled, which the visibility loops poll.
	@Override
	public void cancelNetworkUpdate(boolean cancel) {
		this.isCanceled = cancel;
	}

	// Stores the display flags, then sets visibility in stages: gene nodes by mode, term nodes and
	// their edges, genes shown by terms, then gene-gene edges through checkNodeVisibility, and
	// optionally widths, layout and style. A cancel returns at the next check and leaves the view
	// partly updated.
	@Override
	public synchronized void updateNetwork(boolean showTerms, boolean showAllGenes, boolean showOnlyAssociatedNodes, boolean showAllAssociatedNodesFromTerms, boolean showOnlyLinksToSelectedGenes,
			boolean showAllLinkedEdges, boolean showAllSharedNodes, boolean showOnlyLinkedNodes, boolean showKappaScoreEdges, boolean showOntologyRelationsEdges, boolean doLayout,
			TaskMonitor taskMonitor, double currentProgress) throws Exception {
		this.showTerms = showTerms;
		this.showAllGenes = showAllGenes;
		this.showOnlyAssociatedNodes = showOnlyAssociatedNodes;
		this.showAllAssociatedNodesFromTerms = showAllAssociatedNodesFromTerms;
		this.showOnlyLinksToSelectedGenes = showOnlyLinksToSelectedGenes;
		this.showAllLinkedEdges = showAllLinkedEdges;
		this.showAllSharedNodes = showAllSharedNodes;
		this.showOnlyLinkedNodes = showOnlyLinkedNodes;
		this.showKappaScoreEdges = showKappaScoreEdges;
		this.showOntologyRelationsEdges = showOntologyRelationsEdges;
		// Share of the bar left for this call: with currentProgress 0.9 the edge stage reports 0.9
		// + 0.3*0.1 = 0.93.
		double remainingProgress = 1.0 - currentProgress;
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Update Node Visibility");
		}
		// Showing all genes makes every gene category visible.
		if (showAllGenes) {
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
		} else if (showOnlyAssociatedNodes || showAllSharedNodes) {
			// In the input-gene or shared modes term genes are hidden and input and added genes
			// shown; checkNodeVisibility later shows the shared term genes.
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
		} else {
			// With no gene mode, every gene node is hidden.
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
		}
		// Term nodes are shown, gene-term edges follow the gene mode, and kappa and ontology edges
		// always follow their own flags.
		if (showTerms) {
			for (CyNode node : this.addedClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			if (showAllGenes) {
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
			} else if (showOnlyAssociatedNodes || showAllSharedNodes) {
				// In these modes only the edges to input and added genes show.
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
			} else {
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
			}
		} else {
			// With terms hidden, every gene-term edge is hidden, while term-term edges still take
			// their flags.
			for (CyNode node : this.addedClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedClueGOEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedOntologyEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
			for (CyEdge edge : this.allGenesEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
		}
		// The genes that showAllGenesFromNode recorded for a term are shown whatever the options,
		// with their edges to the shown terms.
		HashSet<CyNode> shownGeneNodes = getShownGeneNodes();
		for (CyNode node : shownGeneNodes) {
			this.setVisibleNode(node, true, this.clueGONetworkView);
		}
		if (showTerms) {
			for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
				if (shownGeneNodes.contains(edge.getTarget())) {
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
			}
			// A gene taken over from a term's own gene nodes keeps its original edge to that term.
			for (CyEdge edge : this.allGenesEdgesList.values()) {
				if (shownGeneNodes.contains(edge.getTarget())) {
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
			}
		}
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Update Edge Visibility");
			taskMonitor.setProgress(currentProgress + 0.3 * remainingProgress);
		}
		// Gene-gene edges are decided by checkNodeVisibility only in a gene mode; otherwise they
		// are all hidden.
		if (showAllGenes || showOnlyAssociatedNodes || showAllSharedNodes || showOnlyLinkedNodes) {
			this.checkNodeVisibility();
			if (this.isCanceled) {
				return;
			}
		} else {
			for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
		}
		if (this.isCanceled) {
			return;
		}
		// Callers that pass false, such as addNewClueGONodes, lay out later through
		// updateAdditionalEdges.
		if (doLayout) {
			if (taskMonitor != null) {
				taskMonitor.setProgress(currentProgress + 0.3 * remainingProgress);
				taskMonitor.setStatusMessage("Update Edge Thickness");
			}
			this.updateEdgeThickness();
			if (taskMonitor != null) {
				taskMonitor.setProgress(currentProgress + 0.3 * remainingProgress);
				taskMonitor.setStatusMessage("Apply Layout");
			}
			this.applyPreferredLayout(this.clueGONetworkView, taskMonitor, false);
			if (taskMonitor != null) {
				taskMonitor.setProgress(1.0);
				taskMonitor.setStatusMessage("Update View");
			}
			this.selectVizmapper(false);
		} else if (taskMonitor != null) {
			taskMonitor.setProgress(1.0);
		}
	}

	// Finds the range of absolute KappaScore values over visible edges whose interaction is none
	// of the three term kinds, which are the gene-gene edges, and passes it to the width mapper of
	// the current style with the lower end scaled by 0.8.
	private synchronized void updateEdgeThickness() {
		double minEdgeScore = 1.0;
		double maxEdgeScore = 0.0;
		double edgeScore = 0.0;
		// Determine the kappa score range of the visible term edges
		for (CyRow cyRow : this.clueGONetworkView.getModel().getDefaultEdgeTable().getAllRows()) {
			if (this.isCanceled) {
				return;
			}
			try {
				// Rows that throw, for example with no interaction or no score, are skipped by the
				// empty catch.
				if (!ClueGOHideUtils.isEdgeVisible(this.clueGONetwork.getEdge(cyRow.get("SUID", Long.class)), this.clueGONetworkView))
					continue;
				String interactionType = cyRow.get("interaction", String.class);
				if (interactionType.equals("gene-term") || interactionType.equals("term-term") || interactionType.equals("term-term-ontology"))
					continue;
				edgeScore = cyRow.get("KappaScore", Double.class);
				if (Math.abs(edgeScore) < minEdgeScore) {
					minEdgeScore = Math.abs(edgeScore);
				}
				// A score of exactly 1.0 can lower the minimum but never sets the maximum: scores
				// 0.3, 0.7 and 1.0 give min 0.3 and max 0.7.
				if (Math.abs(edgeScore) <= maxEdgeScore || edgeScore == 1.0)
					continue;
				maxEdgeScore = Math.abs(edgeScore);
				continue;
			} catch (Exception exception) {
			}
		}
		// No qualifying edge, or only scores of 1.0, leaves min 1 and max 0, so the range falls
		// back to 0 to 1.
		if (maxEdgeScore == 0.0 && minEdgeScore == 1.0) {
			minEdgeScore = 0.0;
			maxEdgeScore = 1.0;
		}
		// Example: a minimum of 0.3 becomes 0.24.
		minEdgeScore *= 0.8;
		this.clueGOVisualStyle.updateEdgeWidthMapper(this.currentVisualStyle, minEdgeScore, maxEdgeScore);
	}

	// Shows each gene node with more than one gene-term edge, that is a gene of two or more terms,
	// and its edges when terms are shown. Every edge is checked against every gene node, so the
	// cost grows with edges times gene nodes.
	private synchronized void checkNodeVisibilityForSharedNodes() {
		HashMap<CyNode, HashSet<CyEdge>> edgeCounter = new HashMap<CyNode, HashSet<CyEdge>>();
		for (CyEdge edge : this.allGenesEdgesList.values()) {
			if (this.isCanceled) {
				return;
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
		}
		// Nodes linked by more than one gene edge are shared and shown
		for (CyNode node : edgeCounter.keySet()) {
			if (this.isCanceled) {
				return;
			}
			// A node with a single edge is left as updateNetwork set it.
			if (edgeCounter.get(node).size() <= 1)
				continue;
			this.setVisibleNode(node, true, this.clueGONetworkView);
			if (!this.showTerms)
				continue;
			for (CyEdge edge : edgeCounter.get(node)) {
				this.setVisibleEdge(edge, true, this.clueGONetworkView);
			}
		}
	}

	// Hides every visible gene node that is not an end of some gene-gene edge; nodes already
	// hidden stay hidden.
	private synchronized void checkNodeVisibilityForLinkedNodes() {
		HashSet<CyNode> nodesToBeVisible = new HashSet<CyNode>();
		for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
			nodesToBeVisible.add(edge.getSource());
			nodesToBeVisible.add(edge.getTarget());
		}
		for (CyNode node : this.addedAssociatedNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
		for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
		for (CyNode node : this.allGeneNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
	}

	// Applies the shared and linked node filters, then decides which gene-gene edges to show: all
	// of them with showAllGenes, otherwise those between input or added genes, widened by the
	// term-gene options. It ends by setting the gene-term edges of newly added genes.
	private synchronized void checkNodeVisibility() {
		if (this.showAllSharedNodes) {
			checkNodeVisibilityForSharedNodes();
		}
		if (this.showOnlyLinkedNodes) {
			checkNodeVisibilityForLinkedNodes();
		}

		CyNode nodeToCheck = null;
		HashSet<CyNode> foundNodesFromTerms = new HashSet<CyNode>();
		for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
			if (this.isCanceled) {
				return;
			}
			if (this.showAllGenes) {
				setVisibleEdge(edge, true, this.clueGONetworkView);
			} else {
				// Gene-gene edges are only considered in the input-gene or shared modes; in any
				// other mode this loop leaves them as they were.
				if ((this.showOnlyAssociatedNodes) || (this.showAllSharedNodes)) {
					for (CyNode node : this.addedAssociatedNodesMap.values()) {
						if (this.isCanceled) {
							return;
						}
						if ((edge.getSource().equals(node))
								|| (edge.getTarget().equals(node))) {
							// Without showing nodes from terms, an edge touching this gene is
							// shown only when its other end is also an input or added gene.
							if (!this.showAllAssociatedNodesFromTerms) {
								if ((edge.getSource().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getTarget())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getTarget()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
								else if ((edge.getTarget().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getSource())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getSource()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
							} else {
								// With showing nodes from terms the edge is shown, its other end
								// is remembered, and that end's gene-term edges show when terms
								// are shown.
								setVisibleEdge(edge, true,
										this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource()
												.equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}
					for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
						if (this.isCanceled) {
							return;
						}
						if ((edge.getSource().equals(node))
								|| (edge.getTarget().equals(node))) {
							if (!this.showAllAssociatedNodesFromTerms) {
								if ((edge.getSource().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getTarget())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getTarget()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
								else if ((edge.getTarget().equals(node))
										&& ((this.addedAssociatedNodesMap
												.containsValue(edge.getSource())) || (this.addedNewAssociatedNodesMap
												.containsValue(edge.getSource()))))
									setVisibleEdge(edge, true,
											this.clueGONetworkView);
							} else {
								setVisibleEdge(edge, true,
										this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource()
												.equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}

					// With all linked edges requested, edges starting from term genes are shown
					// the same way.
					if (this.showAllLinkedEdges) {
						for (CyNode node : this.allGeneNodesMap.values()) {
							if (this.isCanceled) {
								return;
							}
							if ((edge.getSource().equals(node))
									|| (edge.getTarget().equals(node))) {
								setVisibleEdge(edge, true, this.clueGONetworkView);

								nodeToCheck = null;
								if (edge.getSource().equals(node))
									nodeToCheck = edge.getTarget();
								else {
									nodeToCheck = edge.getSource();
								}
								foundNodesFromTerms.add(nodeToCheck);
								if (this.showTerms)
									for (CyEdge edge2 : this.allGenesEdgesList
											.values())
										if ((edge2.getSource().equals(nodeToCheck))
												|| (edge2.getTarget()
														.equals(nodeToCheck)))
											setVisibleEdge(edge2, true,
													this.clueGONetworkView);
							}
						}
					}
				}
			}
		}
		// Edges between genes reached from terms are shown as well, unless only links to the
		// selected genes are wanted.
		if ((foundNodesFromTerms.size() > 0)
				&& (!this.showOnlyLinksToSelectedGenes)) {
			for (CyNode node : foundNodesFromTerms) {
				if (this.isCanceled) {
					return;
				}
				for (CyEdge edge : this.addedAssociatedAdditionalEdgesList
						.values()) {
					if (this.isCanceled) {
						return;
					}
					if ((edge.getSource().equals(node))
							&& (foundNodesFromTerms.contains(edge.getTarget()))) {
						setVisibleEdge(edge, true, this.clueGONetworkView);
					} else if ((edge.getTarget().equals(node))
							&& (foundNodesFromTerms.contains(edge.getSource()))) {
						setVisibleEdge(edge, true, this.clueGONetworkView);
					}

				}

			}

		}

		if (this.isCanceled) {
			return;
		}
		// This is the only step here that can hide an edge. Gene edges touching a newly added
		// associated node stay visible only while one of the four display modes is on, or while
		// a shown term shows the gene.
		HashSet<CyNode> shownGeneNodes = getShownGeneNodes();
		if (this.showTerms)
			for (CyEdge edge : this.allGenesEdgesList.values())
				if ((this.addedNewAssociatedNodesMap.containsValue(edge
						.getTarget()))
						|| (this.addedNewAssociatedNodesMap.containsValue(edge
								.getSource()))) {
					setVisibleEdge(edge, (this.showOnlyAssociatedNodes)
							|| (this.showAllGenes) || (this.showAllSharedNodes)
							|| (this.showOnlyLinkedNodes) || shownGeneNodes.contains(edge.getTarget()),
							this.clueGONetworkView);
				}
	}

	/** The gene nodes that showAllGenesFromNode recorded for the terms it shows. */
	private HashSet<CyNode> getShownGeneNodes() {
		HashSet<CyNode> shownGeneNodes = new HashSet<CyNode>();
		for (SortedSet<String> geneIDs : this.nodesShowingGeneNodesMap.values()) {
			for (String geneID : geneIDs) {
				// A recorded gene ID that is no longer a newly added gene contributes null, which
				// matches no node.
				shownGeneNodes.add(this.addedNewAssociatedNodesMap.get(geneID));
			}
		}
		return shownGeneNodes;
	}

	// Visibility first, then edge widths computed from what is now visible.
	private synchronized void checkEdgeVisibility() {
		checkNodeVisibility();

		if (this.isCanceled) {
			return;
		}
		updateEdgeThickness();
	}

	// addNewClueGONodes clears the flag when it stops on it; the parent-collecting loops return on
	// it and leave it set.
	@Override
	public void cancelAddFunctionsToClueGONetwork() {
		this.isCancelAddFunctionsToClueGONetwork = true;
	}

	// Last element in insertion order, used as a path's root; "" for an empty set.
	private String lastEntry(LinkedHashSet<String> set) {
		String lastEntry = "";
		for (String entry : set) {
			lastEntry = entry;
		}
		return lastEntry;
	}

	// //////////////////////////////Add parents
	private void addAllParentsTerms(LinkedHashSet<String> allParentTerms,
			TaskMonitor taskMonitor, Color color, NodeShape nodeShape,
			int genesToAdd) throws IOException {

		// Turns parent IDs into term objects and adds them through addNewClueGONodes; an empty set
		// throws IOException before any work.
		if (allParentTerms.size() == 0) {
			throw new IOException(
					"No parent terms found. Make sure you have selected an ontology file in the ClueGO Settings Panel!");
		}
		SortedMap<String, ClueGOOntologyTermVO> ontologyTerms = this.clueGOCyPanelManager
				.getOntologySources();

		// maps an OBO namespace to "ontologySource|ontologyDate"
		SortedMap<String, String> ontologySourcesMap = new TreeMap<String, String>();
		// Each property name is matched as a prefix of an ontology source, and sources that match
		// are stored under the property's value as "source|date"; failing to read the file falls
		// back to four fixed namespaces below.
		try {
			Properties oboNamespaceProperties = new Properties();

			try (InputStream oboNamespaceStream = ClueGOProperties.class.getResource(
					"/obo-namespace.props").openConnection().getInputStream()) {
				oboNamespaceProperties.load(oboNamespaceStream);
			}

			for (String property : oboNamespaceProperties
					.stringPropertyNames()) {
				System.out.println("Register: " + property + " for "
						+ oboNamespaceProperties.get(property));
				for (ClueGOOntologyTermVO ontologyTermVO : ontologyTerms
						.values()) {
					if (ontologyTermVO.getOntologySource().startsWith(property)) {
						ontologySourcesMap.put(oboNamespaceProperties
								.getProperty(property),
								ontologyTermVO.getOntologySource() + "|"
										+ ontologyTermVO.getOntologyDate());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			System.out.println("No obo-namespace.props found!!!!!!");
			for (ClueGOOntologyTermVO ontologyTermVO : ontologyTerms.values()) {
				if ((ontologyTermVO.getOntologySource().startsWith("GO_BiologicalProcess"))
						|| (ontologyTermVO.getOntologySource().startsWith("GO_ImmuneSystemProcess"))) {
					ontologySourcesMap.put("biological_process",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"GO_CellularComponent")) {
					ontologySourcesMap.put("cellular_component",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"GO_MolecularFunction")) {
					ontologySourcesMap.put("molecular_function",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				} else if (ontologyTermVO.getOntologySource().startsWith(
						"NCBITaxon")) {
					ontologySourcesMap.put("ncbi_taxonomy",
							ontologyTermVO.getOntologySource()
									+ "|"
									+ ontologyTermVO
											.getOntologyDate());
				}
			}

		}

		SortedMap<String, ClueGOOntologyTermVO> clueGOOntologyTermsSelected = new TreeMap<>();
		for (String id : allParentTerms) {
			System.out.println("id: " + id + " ontologyTerms.containsKey(id) "
					+ ontologyTerms.containsKey(id));
			if (ontologyTerms.containsKey(id)) {

				String nameSpace = null;
				// nameSpace ends as the value reported by the last driver iterated.
				for (String ontology : this.clueGO.getOboDriverMap().keySet()) {
					nameSpace = this.clueGO.getOboDriverMap().get(ontology)
							.getTermFromString(id).getNamespace();

				}
				// A known term is kept when its namespace is empty or has a loaded source.
				if (!nameSpace.equals("")) {
					if (ontologySourcesMap.containsKey(nameSpace)) {
						clueGOOntologyTermsSelected.put(id, ontologyTerms.get(id));
					}
				}
				else {
					clueGOOntologyTermsSelected.put(id, ontologyTerms.get(id));
				}

			} else {

				// IDs without annotation become placeholder terms with level -1 and no genes,
				// built from the first driver whose term has a name other than "Unknown" and a
				// known namespace.
				boolean found = false;
				for (String ontology : this.clueGO.getOboDriverMap().keySet()) {
					String termName = this.clueGO.getOboDriverMap()
							.get(ontology).getTermFromString(id).getName();
					String nameSpace = this.clueGO.getOboDriverMap()
							.get(ontology).getTermFromString(id).getNamespace();

					System.out.println(nameSpace);
					System.out.println(ontology);

					System.out.println(termName);
					if ((!termName.equals("Unknown"))
							& (ontologySourcesMap.containsKey(nameSpace))) {
						// The stored "source|date" splits into source and date.
						String[] info = ontologySourcesMap
								.get(nameSpace).split("\\|");

						String ontologySource = info[0];
						String ontologyDate = info[1];

						SortedSet<Integer> levels = new TreeSet<>();
						levels.add(Integer.valueOf(-1));
						clueGOOntologyTermsSelected.put(id,
								new ClueGOOntologyTermVO(id, ontology,
										ontologyDate, levels, termName,
										new TreeMap<>(), ontologySource,
										nodeShape));

						System.out
								.println("Add dummy node with name '"
										+ termName
										+ "' and no annotation available for "
										+ id);
						found = true;
						break;
					}
				}
				if (!found){
					System.out.println("Nothing found for " + id + "!!!");
				}

			}
		}
		if (this.isCancelAddFunctionsToClueGONetwork) {
			return;
		}
		System.out.println("clueGOOntologyTermsSelected");
		System.out.println(clueGOOntologyTermsSelected);
		// When parents were found, the display switches from kappa to ontology edges before they
		// are added unselected.
		if (clueGOOntologyTermsSelected.size() > 0) {

			this.showKappaScoreEdges = false;
			this.showOntologyRelationsEdges = true;

			addNewClueGONodes(taskMonitor, clueGOOntologyTermsSelected, color,
					nodeShape, genesToAdd, false);
		}
	}

	// Adds the parents of every term, original and added.
	@Override
	public void addAllParentsToClueGONodes(TaskMonitor taskMonitor, Color color,
			NodeShape nodeShape, int genesToAdd) throws IOException,
			ClueGOLicenseException {
		SortedSet<ClueGOTermVO> clueGOTerms = new TreeSet<>();
		clueGOTerms.addAll(this.clueGOUniqueTermMap.values());
		clueGOTerms.addAll(this.addedNewClueGOTermMap.values());
		addAllParentsToSelectedClueGONodes(clueGOTerms, taskMonitor, color,
				nodeShape, genesToAdd);
	}

	// Adds parents of chosen term nodes as gray ellipses with no genes; the given node views are
	// used, or the selected nodes when none are given. Nodes whose term type is not "TERM" are
	// skipped.
	@Override
	public void addAllParentsToSelectedNodeViews(Set<View<CyNode>> nodeViews,
			TaskMonitor taskMonitor) throws ClueGOLicenseException, IOException {
		SortedSet<ClueGOTermVO> clueGOTerms = new TreeSet<>();

		if (nodeViews != null) {
			for (View<CyNode> nodeView : nodeViews) {

				String clueGOID = getCyNetwork()
						.getDefaultNodeTable()
						.getRow(
								nodeView.getModel().getSUID()).get(
								"UNIQUE_ID", String.class);
				ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
				if (clueGOTerm.getType() == "TERM") {
					clueGOTerms.add(clueGOTerm);
				}
			}
		} else {
			Set<CyNode> selectedNodes = getSelectedNodes();

			for (CyNode node : selectedNodes) {

				String clueGOID = this.clueGONetwork
						.getDefaultNodeTable()
						.getRow(node.getSUID()).get(
								"UNIQUE_ID", String.class);
				ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
				if (clueGOTerm.getType() == "TERM") {
					clueGOTerms.add(clueGOTerm);
				}
			}
		}
		addAllParentsToSelectedClueGONodes(clueGOTerms, taskMonitor,
				Color.GRAY, NodeShapeVisualProperty.ELLIPSE, 0);
	}

	// Collects, in order, all ancestors of the given terms from their ontology drivers, then
	// passes them to addAllParentsTerms; a term with no ontology ID, no registered OBO file or no
	// loaded driver contributes nothing.
	private void addAllParentsToSelectedClueGONodes(
			SortedSet<ClueGOTermVO> clueGOTerms, TaskMonitor taskMonitor,
			Color color, NodeShape nodeShape, int genesToAdd)
			throws IOException, ClueGOLicenseException {
		LinkedHashSet<String> allParentTerms;

		System.out.println(ClueGOProperties.getInstance()
				.getAnnotationsWithOboFile());
		ArrayList<String> errors = new ArrayList<>();

		allParentTerms = new LinkedHashSet<>();
		if (this.clueGO.getOboDriverMap() != null) {

			int cnt = 0;
			int total = clueGOTerms.size();
			taskMonitor.setStatusMessage("Add all parents for ClueGO terms");
			for (ClueGOTermVO clueGOTerm : clueGOTerms) {
				if (taskMonitor != null) {
					taskMonitor.setProgress((double) cnt / total);
				}

				if (this.isCancelAddFunctionsToClueGONetwork) {
					return;
				}
				if ((clueGOTerm.getOntologyID() != null)
						&& (ClueGOProperties.getInstance()
								.getAnnotationsWithOboFile()
								.containsKey(clueGOTerm.getOntologyID()))) {
					if (this.clueGO.getOboDriverMap().containsKey(
							clueGOTerm.getOntologyID())) {
						try {
							SortedSet<String> parentSet = this.clueGO
									.getOboDriverMap()
									.get(clueGOTerm.getOntologyID())
									.getAllParentTerms(
											clueGOTerm.getGoIDString());
							allParentTerms.addAll(parentSet);
						} catch (NoSuchElementException ex) {
							ex.printStackTrace();
							// A missing root is recorded as a message naming the OBO file, and the
							// loop goes on.
							errors.add("No root term found in OBO file ("
									+ this.clueGO.getOboDriverMap()
											.get(clueGOTerm.getOntologyID())
											.getOboFile() + ")!");
						}
					}else
						System.out.println("ID not in map: " + clueGOTerm.getGoIDString());

				}

				cnt++;
			}
		}

		addAllParentsTerms(allParentTerms, taskMonitor, color, nodeShape,
				genesToAdd);
	}

	// Like the parent methods, but keeps shortest paths to a root: for each term it takes every
	// path with the fewest ancestors, then longer paths only when they end at a root not reached
	// yet.
	@Override
	public void addNewClueGONodesUpToRoot(TaskMonitor taskMonitor, final Color color, final NodeShape nodeShape, final int genesToAdd) throws IOException, ClueGOLicenseException {
	    System.out.println(ClueGOProperties.getInstance().getAnnotationsWithOboFile());

	    ArrayList<String> errors = new ArrayList<>();
	    LinkedHashSet<String> allParentTerms = new LinkedHashSet<>();
	    if (clueGO.getOboDriverMap() != null) {
	        int cnt = 0;
	        int total = clueGOUniqueTermMap.size() + addedNewClueGOTermMap.size();
	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Add parent nodes for unique ClueGO terms");
	        }
	        for (ClueGOTermVO clueGOTerm : clueGOUniqueTermMap.values()) {
	            if (taskMonitor != null) {
	                taskMonitor.setProgress((double)cnt/total);
	            }
	            if (isCancelAddFunctionsToClueGONetwork) {
	                return;
	            }
	            if (clueGOTerm.getOntologyID() != null) {
	            if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(clueGOTerm.getOntologyID())) {
	                if (clueGO.getOboDriverMap().containsKey(clueGOTerm.getOntologyID())) {
	                    SortedMap<Integer, ArrayList<LinkedHashSet<String>>> ancestorMap = clueGO.getOboDriverMap().get(clueGOTerm.getOntologyID()).getShortestWayToRoot(clueGOTerm.getGoIDString());
	                    try {
	                        HashSet<String> rootSet = new HashSet<>();
	                        int pos = 0;
	                        // Example: two 3-step paths to root R1 are both added; a 5-step path
	                        // ending at R1 is dropped, while one ending at R2 is added.
	                        for (Integer nrAncestors : ancestorMap.keySet()) {
	                            ArrayList<LinkedHashSet<String>> list = ancestorMap.get(nrAncestors);
	                            for (LinkedHashSet<String> set : list) {
	                                String lastEntry = lastEntry(set);
	                                // pos < 1 is the shortest length, where every path is taken
	                                // even when its root repeats.
	                                if (!rootSet.contains(lastEntry) || pos < 1) {
	                                    allParentTerms.addAll(set);
	                                    rootSet.add(lastEntry);
	                                }
	                            }
	                            pos++;
	                        }
	                    } catch (NoSuchElementException ex) {
	                        ex.printStackTrace();
	                        errors.add("No root term found in OBO file (" + clueGO.getOboDriverMap().get(clueGOTerm.getOntologyID()).getOboFile() + ")!");
	                    }
	                } else {
	                    System.out.println("ID not in map: " + clueGOTerm.getGoIDString());
	                }

	            }
	            }
	            cnt++;
	        }
	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Add parent nodes for added ClueGO terms");
	        }
	        // The same selection for added terms, without catching a missing root.
	        for (ClueGOTermVO clueGOTerm : addedNewClueGOTermMap.values()) {
	            if (isCancelAddFunctionsToClueGONetwork) {
	                return;
	            }
	            if (taskMonitor != null) {
	                taskMonitor.setProgress((double)cnt/total);
	            }
	            if (clueGOTerm.getOntologyID() != null) {
	                if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(clueGOTerm.getOntologyID()) && clueGO.getOboDriverMap().containsKey(clueGOTerm.getOntologyID())) {
	                    SortedMap<Integer, ArrayList<LinkedHashSet<String>>> ancestorMap = clueGO.getOboDriverMap().get(clueGOTerm.getOntologyID()).getShortestWayToRoot(clueGOTerm.getGoIDString());
	                    HashSet<String> rootSet = new HashSet<>();
	                    int pos = 0;
	                    for (Integer nrAncestors : ancestorMap.keySet()) {
	                        ArrayList<LinkedHashSet<String>> list = ancestorMap.get(nrAncestors);
	                        for (LinkedHashSet<String> set : list) {
	                            String lastEntry = lastEntry(set);
	                            if (!rootSet.contains(lastEntry) || pos < 1) {
	                                allParentTerms.addAll(set);
	                                rootSet.add(lastEntry);
	                            }
	                        }
	                        pos++;
	                    }
	                }
	            }
	            cnt++;
	        }

	    }
	    // Also runs when no drivers are loaded; the empty set then makes addAllParentsTerms throw.
	    addAllParentsTerms(allParentTerms, taskMonitor, color, nodeShape, genesToAdd);

	}

	/*
	* Methods to handle and add new nodes using ClueGO functions
	 */
	@Override
	public void addNewClueGONodes(TaskMonitor taskMonitor
	        , final SortedMap<String, ClueGOOntologyTermVO> clueGOOntologyTerms
	        , final Color color, final NodeShape nodeShape, final int genesToAdd, final boolean areSelected
	) throws IOException, ClueGOLicenseException {

	    // Adds the given ontology terms as nodes: loads the matching ontology files, creates a
	    // node and term for each new ID, adds gene nodes and ontology edges, then refreshes
	    // visibility, gene-gene edges and style. IDs already in the network are skipped.
	    if (taskMonitor != null) {
	        taskMonitor.setTitle("Add new ClueGO nodes");
	    }

	    SortedMap<String, CyNode> addedNodeMap = new TreeMap<>();
	    // Dates requested per ontology, so each ontology is loaded at exactly one date.
	    SortedMap<String, SortedSet<String>> ontologyDateMap = new TreeMap<>();
	    int cnt = 0;
	    //Collect all dates requested per ontology
	    for (String keyOnto : clueGOOntologyTerms.keySet()) {
	        ClueGOOntologyTermVO clueGOOntologyTerm = clueGOOntologyTerms.get(keyOnto);
	        if (ontologyDateMap.containsKey(clueGOOntologyTerm.getOntologyID())) {
	            ontologyDateMap.get(clueGOOntologyTerm.getOntologyID()).add(clueGOOntologyTerm.getOntologyDate());
	        } else {
	            SortedSet<String> set = new TreeSet<>();
	            set.add(clueGOOntologyTerm.getOntologyDate());
	            ontologyDateMap.put(clueGOOntologyTerm.getOntologyID(), set);
	        }

	    }

	    //Load the new ontology data
	    SortedMap<String, SortedSet<String>> oboDateMap = clueGOCyPanelManager.getDatesForAllOBOs();
	    if (oboDateMap != null) {
	        for (String ontology : oboDateMap.keySet()) {
	            OBOReaderDriver oboDriver;
	            if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology) && ontologyDateMap.containsKey(ontology)) {
	                // Two dates for one ontology stop the whole call, as does a date with no file.
	                if (ontologyDateMap.get(ontology).size() > 1) {
	                    System.err.print(ontologyDateMap.get(ontology) + " only one ontology with a certain date allowed!!!");
	                    throw new IOException(ontologyDateMap.get(ontology) + " only one ontology with a certain date allowed!!!");
	                } else if (!oboDateMap.get(ontology).contains(ontologyDateMap.get(ontology).first())) {
	                    throw new IOException("Ontology with date " + ontologyDateMap.get(ontology).first() + " is not available!!!");
	                } else {
	                    String date = ontologyDateMap.get(ontology).first();
	                    try {
	                        // The file is "<ontology>_<date>.obo.gz" under the configured file and
	                        // jar paths; it replaces any driver already loaded for that ontology,
	                        // and a loading failure is only printed.
	                        oboDriver = new OBOReaderDriver(ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath(), ontology + "_" + date + ".obo" + ".gz");
	                        clueGO.getOboDriverMap().put(ontology, oboDriver);
	                    } catch (Exception ex) {
	                        System.out.println("Problem loading ontology: " + ex.getMessage());
	                    }
	                }

	            }
	        }
	    }

	    // Nodes are created before the term objects, keyed by the ontology term's ID.
	    for (String keyOnto : clueGOOntologyTerms.keySet()) {
	        String nodeIdentifier = clueGOOntologyTerms.get(keyOnto).getGoTermID();
	        if (!addedClueGONodesMap.containsKey(nodeIdentifier) && !addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
	            addedNodeMap.put(nodeIdentifier, clueGONetwork.addNode());
	        }
	    }

	    final SortedMap<ClueGOTermVO, CyNode> addedCyNodesMap = new TreeMap<>();
	    final SortedMap<String, ClueGOTermVO> addedTermMap = new TreeMap<>();
	    // One group key, the hash of the current time in milliseconds as text, is shared by every
	    // term made in this call.
	    final int groupKey = new String("" + System.currentTimeMillis()).hashCode();

	    if (taskMonitor != null) {
	        taskMonitor.setStatusMessage("Add new nodes");
	    }
	    cnt = 0;
	    int total = clueGOOntologyTerms.keySet().size();
	    for (String keyOnto : clueGOOntologyTerms.keySet()) {
	        final ClueGOTermVO newClueGOTerm;

	        final String nodeIdentifier;
	        // A cancel clears the flag and returns.
	        if (isCancelAddFunctionsToClueGONetwork) {
	            isCancelAddFunctionsToClueGONetwork = false;
	            return;
	        }
	        newClueGOTerm = clueGO.createClueGOTerm(clueGOOntologyTerms.get(keyOnto), color, nodeShape, groupKey, areSelected);
	        nodeIdentifier = newClueGOTerm.getGoIDString();
	        if (!addedClueGONodesMap.containsKey(nodeIdentifier)
	                && !addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
	            if (taskMonitor != null) {
	                taskMonitor.setStatusMessage("Add new nodes: " + cnt + "/" + total);
	                taskMonitor.setProgress(((float) cnt / total) * 0.3f);
	            }
	            overViewTermMap.put(nodeIdentifier, newClueGOTerm.getOverviewTermColor());
	            cnt++;
	            // The node created above for this ID.
	            final CyNode node = addedNodeMap.get(nodeIdentifier);
	            clueGOUniqueTermMap.put(nodeIdentifier, newClueGOTerm);
	            addedCyNodesMap.put(newClueGOTerm, node);
	            addedTermMap.put(nodeIdentifier, newClueGOTerm);

	            clueGONetwork.getRow(node).set("UNIQUE_ID", nodeIdentifier);

	            final SortedMap<String, Color> goGroups = newClueGOTerm.getGoGroups();

	            setNodeAttribute(clueGONetwork, node, newClueGOTerm, true);

	            // Group bookkeeping as in addClueGONode: the group set takes its first color, each
	            // "[group]" its own color, and the term joins its group-count bucket.
	            if (goGroups.size() > 0) {

	                goGroupMap.put(goGroups.keySet().toString(), goGroups.get(goGroups.firstKey()));

	                if (!byGroupSortedTerms.containsKey(goGroups.size())) {
	                    SortedSet<ClueGOTermVO> goTermSet = new TreeSet<>();
	                    goTermSet.add(newClueGOTerm);
	                    byGroupSortedTerms.put((Integer) goGroups.size(), goTermSet);
	                } else {
	                    byGroupSortedTerms.get(goGroups.size()).add(newClueGOTerm);
	                }

	                for (String key : goGroups.keySet()) {
	                    goGroupMap.put("[" + key + "]", goGroups.get(key));
	                }
	            } else {
	                // With no groups the key is "[]", the text of an empty set, mapped to the none
	                // color.
	                goGroupMap.put(goGroups.keySet().toString(), ClueGOProperties.NONE_COLOR);
	            }

	        }
	    }
	    System.out.println("Nodes added before Add genes! genesToAdd: " + genesToAdd);
	    if (taskMonitor != null) {
	        taskMonitor.setProgress(0.3);
	    }
	    // Gene nodes are only added with the CluePediaManager service present, and only for terms
	    // with fewer genes than genesToAdd: with 50, a term of 49 genes gets them and one of 50
	    // does not.
	    if (cluePediaIsPresent && genesToAdd > 0) {

	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Add gene nodes");
	        }
	        cnt = 0;
	        total = addedCyNodesMap.keySet().size();

	        for (ClueGOTermVO term : addedCyNodesMap.keySet()) {
	            if (isCancelAddFunctionsToClueGONetwork) {
	                isCancelAddFunctionsToClueGONetwork = false;
	                return;
	            }
	            if (taskMonitor != null) {
	                taskMonitor.setStatusMessage("Add genes nodes for new terms: " + cnt + "/" + total);
	                taskMonitor.setProgress(0.3f + (((float) cnt / total) * 0.2f));
	            }
	            try {
	                if (term.getAllAssociatedGeneIDs().size() < genesToAdd) {
	                    addNewGeneNodes(addedCyNodesMap.get(term), term.getGoGroups(), term.getNodeShape(), term.getAllAssociatedGeneIDs(), false);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            cnt++;
	        }

	    }

	    // Add ontoEdges
	    if (clueGO.getOboDriverMap() != null) {
	        // Each new term is compared with every original term, every earlier added term and
	        // every term before it in this batch.
	        System.out.println("Start Add Ontology Edge");
	        cnt = 0;
	        Object[] keys = addedCyNodesMap.keySet().toArray();
	        // Pair count for the message: 5 terms give 5*4/2 = 10.
	        int max = (int) (((float) keys.length) * (keys.length - 1f) / 2f);
	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Add " + max + " OntologyEdges: ");
	            taskMonitor.setProgress(0.5);
	        }
	        for (int i = 0; i < keys.length; i++) {
	            if (isCancelAddFunctionsToClueGONetwork) {
	                isCancelAddFunctionsToClueGONetwork = false;
	                return;
	            }

	            ClueGOTermVO term1 = (ClueGOTermVO) keys[i];

	            if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(term1.getOntologyID())) {
	                CyNode node1 = addedCyNodesMap.get(term1);
	                int c = 0;

	                for (String addedClueGONodeID : addedClueGONodesMap.keySet()) {
	                    addOntologyEdge(addedCyNodesMap.get(term1), addedClueGONodesMap.get(addedClueGONodeID), term1, clueGOUniqueTermMap.get(addedClueGONodeID), 2.0);
	                    c++;
	                    if (c % 100 == 0) {
	                        cyEventHelper.flushPayloadEvents();
	                    }
	                }

	                c = 0;
	                for (String addedNewClueGONodeID : addedNewClueGONodesMap.keySet()) {
	                    // addedNewClueGOTermMap does not yet hold this batch; the inner loop over
	                    // keys covers pairs within it.
	                    addOntologyEdge(addedCyNodesMap.get(term1), addedNewClueGONodesMap.get(addedNewClueGONodeID), term1, addedNewClueGOTermMap.get(addedNewClueGONodeID), 2.0);
	                    c++;
	                    if (c % 100 == 0) {
	                        cyEventHelper.flushPayloadEvents();
	                    }
	                }

	                for (int j = 0; j < i; j++) {
	                    ClueGOTermVO term2 = (ClueGOTermVO) keys[j];

	                    if (i != j) {
	                        addOntologyEdge(node1, addedCyNodesMap.get(term2), term1, term2, 2.0);
	                    }
	                }
	            }
	        }
	        if (taskMonitor != null) {
	            taskMonitor.setStatusMessage("Add " + max + " OntologyEdges: 100%");
	            taskMonitor.setProgress(0.8);
	        }

	        cyEventHelper.flushPayloadEvents();
	    }
	    // The batch joins the added maps only now, after its edges were built.
	    addedNewClueGONodesMap.putAll(addedNodeMap);
	    addedNewClueGOTermMap.putAll(addedTermMap);

	    if (isCancelAddFunctionsToClueGONetwork) {
	        isCancelAddFunctionsToClueGONetwork = false;
	        return;
	    }

	    if (taskMonitor != null) {
	        taskMonitor.setProgress(0.95);
	    }

	    if (taskMonitor != null) {
	        taskMonitor.setStatusMessage("Update Network View");
	    }

	    // No layout here; updateAdditionalEdges lays out after redrawing gene-gene edges. Failures
	    // are printed.
	    try {
	        updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes,
	                showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0.0);
	        updateAdditionalEdges(taskMonitor, true);

	        clueGO.updateFunctionResultTable();
	        changeVisualStyle(taskMonitor);

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	}

	// Creates a term's node, attributes and gene nodes on the first call for an ID and returns the
	// stored node on later calls.
	private CyNode addClueGONode(ClueGOTermVO clueGOTerm) throws ClueGOLicenseException {
	    CyNode node = null;
	    String nodeIdentifier = clueGOTerm.getGoIDString();
	    if (!addedClueGONodesMap.containsKey(nodeIdentifier)) {

	        node = clueGONetwork.addNode();

	        clueGONetwork.getRow(node).set("UNIQUE_ID", nodeIdentifier);

	        addedClueGONodesMap.put(nodeIdentifier, node);
	        setNodeAttribute(clueGONetwork, node, clueGOTerm, true);

	        if (cluePediaIsPresent) {

	            // Terms with fewer genes than the limit get all their genes now, hidden; larger
	            // terms get them later through showAllGenesFromNode.
	            if (clueGOTerm.getAllAssociatedGeneIDs().size() < analysisProperties.getMaxNumberOfGenesPerTermToShow()) {
	                addAllAssociatedGeneNodes(node, clueGOTerm, false);
	                nodesWithGenesAlreadyAdded.add(nodeIdentifier);
	            }
	            // The term's input genes always get nodes and edges.
	            addAssociatedGeneNodes(node, clueGOTerm.getAssociatedGeneIDs(), clueGOTerm.getAssociatedGeneClusters(), clueGOTerm.getGoGroups(), clueGOTerm.getAllAssociatedGeneIDs(), true);
	            //Collect the associated genes per cluster
	            for (Integer nr : clueGOTerm.getAssociatedGeneClusters().keySet()) {
	                // associatedGeneCluster must already exist, as createClueGONetwork makes it.
	                if (associatedGeneCluster.containsKey(nr)) {
	                    associatedGeneCluster.get(nr).addAll(clueGOTerm.getAssociatedGenesCluster(nr));
	                } else {
	                    associatedGeneCluster.put(nr, new TreeSet<>(clueGOTerm.getAssociatedGenesCluster(nr)));
	                }
	            }

	        }

	        SortedMap<String, Color> goGroups = clueGOTerm.getGoGroups();

	        if (goGroups.size() > 0) {

	            // Example: groups G1 and G2 give "[G1, G2]" with G1's color, plus "[G1]" and
	            // "[G2]" with their own colors.
	            goGroupMap.put(goGroups.keySet().toString(), goGroups.get(goGroups.firstKey()));

	            if (!byGroupSortedTerms.containsKey(goGroups.size())) {
	                SortedSet<ClueGOTermVO> goTermSet = new TreeSet<>();
	                goTermSet.add(clueGOTerm);
	                byGroupSortedTerms.put((Integer) goGroups.size(), goTermSet);
	            } else {
	                byGroupSortedTerms.get(goGroups.size()).add(clueGOTerm);
	            }

	            Iterator<String> groupIterator = goGroups.keySet().iterator();

	            while (groupIterator.hasNext()) {
	                String key = groupIterator.next();
	                goGroupMap.put("[" + key + "]", goGroups.get(key));

	            }
	        } else {
	            goGroupMap.put(goGroups.keySet().toString(), ClueGOProperties.NONE_COLOR);
	        }

	    } else {
	        node = addedClueGONodesMap.get(nodeIdentifier);
	    }
	    return node;
	}

	// Deselects and redraws the custom graphics of every node in the five node maps.
	@Override
	public void resetNetworkView() {
		for (String nodeIdentifier : addedClueGONodesMap.keySet()) {
			setSelectedNodeState(nodeIdentifier, false);
			drawCustomOverlappingGroupsNodeView(nodeIdentifier, clueGONetworkView, null, null, false);
		}

		for (String nodeIdentifier : addedNewClueGONodesMap.keySet()) {
			setSelectedNodeState(nodeIdentifier, false);
			drawCustomOverlappingGroupsNodeView(nodeIdentifier, clueGONetworkView, null, null, false);
		}

		for (String nodeIdentifier : allGeneNodesMap.keySet()) {
			setSelectedNodeState(nodeIdentifier, false);
			drawCustomOverlappingGroupsNodeView(nodeIdentifier, clueGONetworkView, null, null, false);
		}
		
		for (String nodeIdentifier : addedAssociatedNodesMap.keySet()) {
			setSelectedNodeState(nodeIdentifier, false);
			drawCustomOverlappingGroupsNodeView(nodeIdentifier, clueGONetworkView, null, null, false);
		}
		
		for (String nodeIdentifier : addedNewAssociatedNodesMap.keySet()) {
			setSelectedNodeState(nodeIdentifier, false);
			drawCustomOverlappingGroupsNodeView(nodeIdentifier, clueGONetworkView, null, null, false);
		}
	}

	// Adds nodes for a term's genes that are not among its input genes, keeps them in
	// allGeneNodesMap and links each to the term when node is given.
	public void addAllAssociatedGeneNodes(CyNode node, ClueGOTermVO clueGOTerm, boolean isVisible) {

		SortedMap<String, String> allAssociatedGenes = clueGOTerm.getAllAssociatedGeneIDs();
		SortedSet<String> associatedGenes = clueGOTerm.getAssociatedGeneIDs();

		SortedMap<String, Color> goGroups = clueGOTerm.getGoGroups();

		String nodeId = "";
		String nodeName = "";

		if (node != null) {
			nodeId = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);
			nodeName = clueGONetwork.getRow(node).get(CyNetwork.NAME, String.class);
		}
		int cnt = 0;

		// Input genes are handled by addAssociatedGeneNodes instead.
		for (String geneID : allAssociatedGenes.keySet()) {
			//color genes which are not directly associated with the driver term.
			if (associatedGenes.contains(geneID))
				continue;

			String nodeIdentifier = geneID;
			CyNode associatedNode = null;

			String geneSymbol = clueGO.getGeneSymbolMap().get(geneID);
			String geneType = clueGO.getGeneTypeMap().get(geneID);

			if (geneSymbol == null)
				geneSymbol = geneID;
			if (geneType == null)
				geneType = "GENE";
	
			associatedUniqueTermMap.put(nodeIdentifier, geneSymbol);
	
			// Extract the first one.
			Color color = goGroups.get(goGroups.firstKey());
			ClueGOTermVO newClueGOTerm = null;
	
			// The gene's entry in the unique map gathers the group colors of every term that
			// contains it.
			if (clueGOUniqueTermMap.containsKey(nodeIdentifier)) {
				newClueGOTerm = clueGOUniqueTermMap.get(nodeIdentifier);
				newClueGOTerm.getGoGroups().putAll(goGroups);
			} else {
				// save it to the map
				newClueGOTerm = new ClueGOTermVO(geneID, geneSymbol, geneType);
				newClueGOTerm.getGoGroups().putAll(goGroups);
				clueGOUniqueTermMap.put(nodeIdentifier, newClueGOTerm);
			}

			SortedSet<Integer> foundInCluster = new TreeSet<>();
			if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
				for (int visibleClusterNumber : analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()) {
					if (clueGOTerm.getAssociatedGeneClusters().containsKey(visibleClusterNumber)) {
						if (clueGOTerm.getAssociatedGeneClusters().get(visibleClusterNumber).contains(geneSymbol)) {
							SortedSet<String> set = new TreeSet<>();
							set.add(geneID);
							newClueGOTerm.addAssociatedGeneClusters(visibleClusterNumber, set);
							foundInCluster.add(visibleClusterNumber);
						}
					}
				}
			}

			if (!allGeneNodesMap.containsKey(nodeIdentifier)) {
				// A gene already present as a newly added gene gives up that role: its node moves
				// into allGeneNodesMap.
				if (addedNewAssociatedNodesMap.containsKey(nodeIdentifier)) {
					associatedNode = addedNewAssociatedNodesMap.get(nodeIdentifier);
					addedNewAssociatedNodesMap.remove(nodeIdentifier);

				} else {
					cnt++;
					associatedNode = clueGONetwork.addNode();
					if (cnt % 100 == 0) {
						cyEventHelper.flushPayloadEvents();
					}
					clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", nodeIdentifier);
				}

				allGeneNodesMap.put(nodeIdentifier, associatedNode);

				// The association is the term ID, so goGroupMap maps it to the term's first group
				// color.
				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color,
						newClueGOTerm.getNodeShape(), geneID, clueGOTerm.getAssociatedGeneClusters().keySet(),
						isVisible);
			} else {
				associatedNode = allGeneNodesMap.get(nodeIdentifier);

				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color,
						newClueGOTerm.getNodeShape(), geneID, clueGOTerm.getAssociatedGeneClusters().keySet(),
						isVisible);

			}

			// Each call adds a new term-to-gene edge for every such gene.
			if (node != null) {
				String edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + nodeIdentifier;
				String name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
				CyEdge edge = clueGONetwork.addEdge(node, associatedNode, true);
				
				clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID", edge.getSUID());

				setAssociatedEdgeAttribute(clueGONetwork, edge, name, nodeId, nodeIdentifier,
						allAssociatedGenes.get(geneID));
				allGenesEdgesList.put(edge.getSUID().toString(), edge);
			}
		}
		cyEventHelper.flushPayloadEvents();
	}

	// Adds or updates nodes for the given genes in addedAssociatedNodesMap and links each to node
	// when given; node null is used for genes that belong to no term.
	public void addAssociatedGeneNodes(CyNode node, SortedSet<String> associatedGenes,
			SortedMap<Integer, SortedSet<String>> associatedGeneClusters, SortedMap<String, Color> goGroups, 
			SortedMap<String, String> allAssociatedGenes, boolean isAssociatedNode) { 

		String nodeId = "";
		String nodeName = "";

		if (node != null) {
			nodeId = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);
			nodeName = clueGONetwork.getRow(node).get(CyNetwork.NAME, String.class);

		}

		int cnt = 0;

		for (String geneID : associatedGenes) {
			String associatedNodeIdentifier = geneID;

			CyNode associatedNode = null;

			String geneSymbol = clueGO.getGeneSymbolMap().get(geneID);
			String geneType = clueGO.getGeneTypeMap().get(geneID);

			//which cluster(s)?
			String inputGeneID = "NaN";
			// The input identifiers behind the gene come from the last cluster that lists it,
			// brackets removed: "[A, B]" becomes "A, B"; "NaN" when none does.
			for (int visibleClusterNumber : clueGO.getClueGONetwork().getAssociatedGeneCluster().keySet()) {
				if (clueGO.getAllGenesFromListFoundInGOCluster(visibleClusterNumber) != null) {
					if(clueGO.getAllInternalGeneIDsForAllInputIds().get(visibleClusterNumber).containsKey(geneID)) {
						inputGeneID = clueGO.getAllInternalGeneIDsForAllInputIds().get(visibleClusterNumber).get(geneID).toString().replaceAll("\\[", "").replaceAll("\\]","");
					}
				} 
				if (clueGO.getAllMissingGenesFromListFoundInGOCluster(visibleClusterNumber) != null) {
					if(clueGO.getAllInternalGeneIDsForAllInputIds().get(visibleClusterNumber).containsKey(geneID)) {
						inputGeneID = clueGO.getAllInternalGeneIDsForAllInputIds().get(visibleClusterNumber).get(geneID).toString().replaceAll("\\[", "").replaceAll("\\]","");
					}
				} 
			}

			if (geneSymbol == null)
				geneSymbol = geneID;
			if (geneType == null)
				geneType = "GENE";

			associatedUniqueTermMap.put(associatedNodeIdentifier, geneSymbol);

			// Extract the first one.
			Color color = null;
			NodeShape nodeShape = null;
			
			// Genes with no term are light gray; others take the term's first group color.
			if (node == null) {
				color = Color.LIGHT_GRAY; 
			} else {
				color = goGroups.get(goGroups.firstKey());
			}

			ClueGOTermVO clueGOTerm = null;

			if (clueGOUniqueTermMap.containsKey(associatedNodeIdentifier)) {
				clueGOTerm = clueGOUniqueTermMap.get(associatedNodeIdentifier);
				clueGOTerm.getGoGroups().putAll(goGroups);
			} else {
				//save it to the map
				clueGOTerm = new ClueGOTermVO(geneID,geneSymbol,geneType);
				clueGOTerm.getGoGroups().putAll(goGroups);
				clueGOUniqueTermMap.put(associatedNodeIdentifier, clueGOTerm);
			}

			SortedSet<Integer> foundInCluster = new TreeSet<>();
			// check if there are any shapes used
			if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
				for (int visibleClusterNumber : analysisProperties.getSelectedClueGOClusterInputPanelVOs().keySet()) {
					if (associatedGeneClusters.containsKey(visibleClusterNumber)
							&& associatedGeneClusters.get(visibleClusterNumber).contains(geneSymbol)) {
						SortedSet<String> set = new TreeSet<>();
						set.add(geneID);
						clueGOTerm.addAssociatedGeneClusters(visibleClusterNumber, set);
						foundInCluster.add(visibleClusterNumber);
						nodeShape = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getSelectedNodeShape();
					} else {
						if (nodeShape == null) { 
							nodeShape = analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getSelectedNodeShape();
						}
					}
				}
			} else {
				nodeShape = clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(1).getSelectedNodeShape();
			}

			clueGOTerm.setNodeShape(nodeShape);

			// Existing nodes get their attributes written again, with this term's association and
			// color.
			if (!addedAssociatedNodesMap.containsKey(associatedNodeIdentifier)) {
				cnt++;
				associatedNode = clueGONetwork.addNode();
				if (cnt % 100 == 0) {
					cyEventHelper.flushPayloadEvents();
				}
				
				clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", associatedNodeIdentifier);

				addedAssociatedNodesMap.put(associatedNodeIdentifier, associatedNode);
				setAssociatedNodeAttribute(clueGONetwork, associatedNode, geneSymbol, 
						node != null ? nodeId : "ASSOCIATED_GENE", foundInCluster, color,
						clueGOTerm.getNodeShape(), isAssociatedNode, geneID, inputGeneID);
			} else {
				associatedNode = addedAssociatedNodesMap.get(associatedNodeIdentifier);

				setAssociatedNodeAttribute(clueGONetwork, associatedNode, geneSymbol, 
						node != null ? nodeId : "ASSOCIATED_GENE", foundInCluster, color,
						clueGOTerm.getNodeShape(), isAssociatedNode, geneID, inputGeneID);
			}

			if (node != null) {
				String edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + associatedNodeIdentifier;
				String name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
				CyEdge edge = clueGONetwork.addEdge(node, associatedNode, true);
				
				clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID", edge.getSUID());

				setAssociatedEdgeAttribute(clueGONetwork, edge, name, nodeId, associatedNodeIdentifier, allAssociatedGenes.get(geneID));
				addedAssociatedEdgesList.put(edge.getSUID().toString(), edge);
			}
		}
		cyEventHelper.flushPayloadEvents();
	}

	/*
	 *  Add gene from a list to already drawn network.
	 */
	@Override
	public SortedMap<String, SortedSet<String>> addNewAssociatedGeneNodes(SortedSet<String> newAssociatedGenes, Color color, NodeShape nodeShape, boolean checkIDs, boolean test, boolean isVisible)
			throws Exception, IOException, ClueGONoIdentifierFoundException {

		// Returns "ADDED", the genes taken over from term genes, and "NOTFOUND", the identifiers
		// that could not be mapped.
		SortedMap<String, SortedSet<String>> returnGeneMap = new TreeMap<>();
		SortedSet<String> genesAdded = new TreeSet<>();
		String mappingID = null;

		SortedSet<String> associatedGeneIDsNotFoundSet = new TreeSet<>();
		
		// With checkIDs the input identifiers are first mapped to gene IDs, and only mapped IDs go
		// on.
		if (checkIDs) {
			SortedMap<String, String> geneIdentifierMap = clueGO.getIdentifierMap(newAssociatedGenes);
			HashMap<String, SortedSet<String>> newGeneMap = clueGO.getListOfGeneIDForIDs(newAssociatedGenes, geneIdentifierMap);
			associatedGeneIDsNotFoundSet = clueGO.getListOfGeneIDsNotFound(newAssociatedGenes, geneIdentifierMap);
	
			newAssociatedGenes = newGeneMap.get("IDS");
		}
		
		// With test true only the mapping runs and nothing is drawn.
		if (!test) {
			int cnt = 0;
	
			for (String geneID : newAssociatedGenes) {
				String newAssociatedNodeIdentifier = geneID;
				mappingID = geneID;
				// A gene drawn already keeps its node, which the edges below link to.
				CyNode associatedNode = addedAssociatedNodesMap.containsKey(geneID) ? addedAssociatedNodesMap.get(geneID) : addedNewAssociatedNodesMap.get(geneID);
	
				String geneSymbol = clueGO.getGeneSymbolMap().get(geneID);
				String geneType = clueGO.getGeneTypeMap().get(geneID);
				if (geneSymbol == null) {
					geneSymbol = geneID;
				}
	
				// Input genes already drawn keep their role and only gain edges below.
				if (!addedAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)) {
					
					associatedUniqueTermMap.put(newAssociatedNodeIdentifier, geneSymbol);
	
					ClueGOTermVO clueGOTerm = null;
	
					// A gene not yet drawn gets a new node, or keeps its node when it was added
					// before.
					if (!allGeneNodesMap.containsKey(newAssociatedNodeIdentifier)) {
						clueGOTerm = new ClueGOTermVO(geneID, geneSymbol, geneType);
						clueGOTerm.setNodeShape(nodeShape);
		
						if (!addedNewAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)) {
							cnt++;
							associatedNode = clueGONetwork.addNode();
							if (cnt % 50 == 0) {
								cyEventHelper.flushPayloadEvents();
							}
							
							clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", newAssociatedNodeIdentifier);
							addedNewAssociatedNodesMap.put(newAssociatedNodeIdentifier, associatedNode);
						}
		
					} else {
						// the gene is already drawn as a gene node of a term
						associatedNode = allGeneNodesMap.get(newAssociatedNodeIdentifier);
		
						// A term gene taken over keeps its node: its current fill color is saved
						// so removal can restore it, and it moves from allGeneNodesMap to the
						// added map.
						Color nodeColor = (Color) clueGONetworkView.getNodeView(allGeneNodesMap.get(geneID)).getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
		
						initalColorMap.put(newAssociatedNodeIdentifier, nodeColor);
		
						addedNewAssociatedNodesMap.put(newAssociatedNodeIdentifier, associatedNode);
						allGeneNodesMap.remove(newAssociatedNodeIdentifier);
						genesAdded.add(newAssociatedNodeIdentifier);
					}
		
					try {
						// The association is the gene ID itself.
						setNewAssociatedNodeAttribute(clueGONetwork, associatedNode, geneSymbol, mappingID, color,
								nodeShape, geneID, isVisible);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
	
				HashMap<ClueGOTermVO, CyNode> termsToAdd = new HashMap<>();
	
				// Every drawn term, original or added, whose genes include this gene is linked to
				// it.
				for (ClueGOTermVO clueGOTermVO : clueGOUniqueTermMap.values()) {
					if ((clueGOTermVO.getAllAssociatedGeneIDs().containsKey(geneID))) {
						if (addedClueGONodesMap.containsKey(clueGOTermVO.getGoIDString())) {
							termsToAdd.put(clueGOTermVO, addedClueGONodesMap.get(clueGOTermVO.getGoIDString()));
						}
					}
				}
	
				for (ClueGOTermVO clueGOTermVO : addedNewClueGOTermMap.values()) {
					if (clueGOTermVO.getAllAssociatedGeneIDs().containsKey(geneID)) {
						if (addedNewClueGONodesMap.containsKey(clueGOTermVO.getGoIDString())) {
							termsToAdd.put(clueGOTermVO, addedNewClueGONodesMap.get(clueGOTermVO.getGoIDString()));
						}
					}
				}
	
				for (ClueGOTermVO clueGOTermVO : termsToAdd.keySet()) {
					String nodeId = clueGOTermVO.getGoIDString();
					String nodeName = clueGOTermVO.getName();
					SortedMap<String, String> allAssociatedGenes = clueGOTermVO.getAllAssociatedGeneIDs();
	
					CyNode node = termsToAdd.get(clueGOTermVO);
					// A term already linked to the gene keeps its one edge.
					if (!clueGONetwork.getConnectingEdgeList(node, associatedNode, CyEdge.Type.ANY).isEmpty()) {
						continue;
					}
	
					String edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + newAssociatedNodeIdentifier;
					String name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
					CyEdge edge = clueGONetwork.addEdge(node, associatedNode, true);
					
					clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
					setAssociatedEdgeAttribute(clueGONetwork, edge, name, nodeId, newAssociatedNodeIdentifier,
							allAssociatedGenes.get(geneID));
					addedAssociatedEdgesList.put(edge.getSUID().toString(), edge);
				}
			}
			cyEventHelper.flushPayloadEvents();
		}

		returnGeneMap.put("ADDED", genesAdded); 
		returnGeneMap.put("NOTFOUND", associatedGeneIDsNotFoundSet);

		return returnGeneMap;
	}

	// Adds nodes for all genes of an added term and links them to it; genes already drawn are
	// reused.
	private void addNewGeneNodes(CyNode node, SortedMap<String, Color> goGroups, NodeShape nodeShape,
			final SortedMap<String, String> allAssociatedGenes, boolean isVisible)
			throws Exception,
			IOException, ClueGONoIdentifierFoundException {
		String nodeId = "";
		String newNodeIdentifier;
		String nodeName = "";
		Color color = null;
		if (node != null) {
			nodeId = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);
			nodeName = clueGONetwork.getRow(node).get("name", String.class);
			color = goGroups.get(goGroups.firstKey());
		} else {
			color = Color.LIGHT_GRAY;
		}

		final SortedMap<String, CyNode> nodeMap = new TreeMap<String, CyNode>();
		int cnt = 0;
		for (final String newGeneID : allAssociatedGenes.keySet()) {
			newNodeIdentifier = newGeneID;
			CyNode associatedNode = null;
			
			String geneSymbol = clueGO.getGeneSymbolMap().get(newGeneID);
			String geneType = clueGO.getGeneTypeMap().get(newGeneID);
			if(geneSymbol == null){
				geneSymbol = newGeneID;
			}
			if(geneType == null){
				geneType = "GENE";
			}		
			
			// A gene already present gets its color recorded in initalColorMap, so removal
			// recolors it rather than deleting it. An added gene keeps its entry, if any, so that
			// removing it restores it only when it was drawn before it was added.
			if (allGeneNodesMap.containsKey(newNodeIdentifier)) {
				associatedNode = allGeneNodesMap.get(newNodeIdentifier);
				// add inital color for smart removing
				initalColorMap.put(newNodeIdentifier, color);

			} else if (addedAssociatedNodesMap.containsKey(newNodeIdentifier)) {
				associatedNode = addedAssociatedNodesMap.get(newNodeIdentifier);
				// add inital color for smart removing
				initalColorMap.put(newNodeIdentifier, color);

			} else if (addedNewAssociatedNodesMap.containsKey(newNodeIdentifier)) {
				associatedNode = addedNewAssociatedNodesMap.get(newNodeIdentifier);

			} else {
				associatedUniqueTermMap.put(newNodeIdentifier, geneSymbol);
				
				ClueGOTermVO newClueGOTerm = null;
				if (clueGOUniqueTermMap.containsKey(newNodeIdentifier)) {
					newClueGOTerm = clueGOUniqueTermMap.get(newNodeIdentifier);
					newClueGOTerm.getGoGroups().putAll(goGroups);
					newClueGOTerm.setNodeShape(nodeShape);
				} else {
					newClueGOTerm = new ClueGOTermVO(newGeneID, geneSymbol, geneType);
					newClueGOTerm.getGoGroups().putAll(goGroups);
					clueGOUniqueTermMap.put(newNodeIdentifier, newClueGOTerm);
					newClueGOTerm.setNodeShape(nodeShape);
				}

				// New nodes go into both allGeneNodesMap and allNewGeneNodesMap, which marks them
				// for deletion together with the term.
				associatedNode = clueGONetwork.addNode();
				if (cnt % 50 == 0) {
					cyEventHelper.flushPayloadEvents();
				}
				allGeneNodesMap.put(newNodeIdentifier, associatedNode);
				allNewGeneNodesMap.put(newNodeIdentifier, associatedNode);
				clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", newNodeIdentifier);
				
				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color, newClueGOTerm.getNodeShape(), newGeneID, new TreeSet<Integer>(), isVisible);

				cnt++;

			}
			if (node != null && associatedNode != null) {
				nodeMap.put(newNodeIdentifier, associatedNode);
			}
		}
		cyEventHelper.flushPayloadEvents();
		String name;
		String edgeId;
		CyEdge edge;
		cnt = 0;
		final SortedMap<String, CyEdge> edgeMap = new TreeMap<String, CyEdge>();
		// All edges are created first and flushed before their attributes are set.
		for (String targetNode : nodeMap.keySet()) {

			edge = clueGONetwork.addEdge(node, nodeMap.get(targetNode), true);

			edgeMap.put(targetNode, edge);
			cnt++;
			if (cnt % 50 == 0) {
				cyEventHelper.flushPayloadEvents();
			}
			
			// Edges to input genes join addedAssociatedEdgesList; all others, including those to
			// new genes, join allGenesEdgesList.
			if (addedAssociatedNodesMap.containsKey(targetNode)) {
				addedAssociatedEdgesList.put(edge.getSUID().toString(), edge);
			} else {
				allGenesEdgesList.put(edge.getSUID().toString(), edge);
			}
		}
		cyEventHelper.flushPayloadEvents();

		for (String currentGeneID : nodeMap.keySet()) {

			String geneSymbol = clueGO.getGeneSymbolMap().get(currentGeneID);
			String geneType = clueGO.getGeneTypeMap().get(currentGeneID);
			if(geneType == null){
				geneType = "GENE";
			}						
			
			edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + currentGeneID;
			name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
			edge = edgeMap.get(currentGeneID);
			
			clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
			clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID", edge.getSUID());

			// Each linked gene's unique map entry takes this term's groups and shape.
			if (clueGOUniqueTermMap.containsKey(currentGeneID)) {
				ClueGOTermVO newClueGOTerm = clueGOUniqueTermMap.get(currentGeneID);
				newClueGOTerm.getGoGroups().putAll(goGroups);
				newClueGOTerm.setNodeShape(nodeShape);
			} else {
				ClueGOTermVO newClueGOTerm = new ClueGOTermVO(currentGeneID, geneSymbol, geneType);
				newClueGOTerm.getGoGroups().putAll(goGroups);
				clueGOUniqueTermMap.put(currentGeneID, newClueGOTerm);
				newClueGOTerm.setNodeShape(nodeShape);
			}
			setAssociatedEdgeAttribute(clueGONetwork, edge, name, nodeId, currentGeneID,allAssociatedGenes.get(currentGeneID));

		}

	}

	// Removes all added genes and added terms, restoring genes that existed before, then resets
	// the added maps and recomputes visibility and gene-gene edges.
	@Override
	public void removeAllNewAssociatedGeneNodes(TaskMonitor taskMonitor) throws Exception {
		ArrayList<CyNode> finalNodeListToRemove = new ArrayList<CyNode>();
		
		for (CyNode node : addedNewAssociatedNodesMap.values()) {
			String nodeID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);

			removeAssociatedGeneNode(nodeID, node, finalNodeListToRemove);
	
		}
		
		for (CyNode clueGONode : addedNewClueGONodesMap.values()) {
			removeNewClueGONodes(clueGONode, finalNodeListToRemove);

		}
		
		// Nodes are removed together, after removeNewClueGONodes has removed their edges.
		clueGONetwork.removeNodes(finalNodeListToRemove);
		
		if(finalNodeListToRemove.size()!=addedNewAssociatedNodesMap.values().size()){
			updateVisualStyle();
		}

		addedNewAssociatedNodesMap = new TreeMap<String, CyNode>();
		addedNewClueGONodesMap = new TreeMap<String, CyNode>();
		addedNewClueGOTermMap = Collections.synchronizedSortedMap(new TreeMap<String, ClueGOTermVO>());	        

		// Term-gene display records are cleared, so every term can show its genes again.
		nodesWithGenesAlreadyAdded = new TreeSet<String>();
		nodesShowingGeneNodesMap.clear();
		Runtime.getRuntime().gc();
		
		updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0.0);
		updateAdditionalEdges(taskMonitor, true);
	}

	// Removes only selected nodes that are added genes or added terms; other selected nodes are
	// ignored.
	@Override
	public void removeAllSelectedGeneNodes(Set<CyNode> nodeSet, TaskMonitor taskMonitor) throws Exception {
		ArrayList<CyNode> finalNodeListToRemove = new ArrayList<CyNode>();
		
		
		// A copy of the set is iterated.
		for (Object nodeObject : nodeSet.toArray()) {
			CyNode node = (CyNode) nodeObject;
			
			String nodeID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);

			if (addedNewAssociatedNodesMap.containsKey(nodeID)) {
				removeAssociatedGeneNode(nodeID, node, finalNodeListToRemove);
				addedNewAssociatedNodesMap.remove(nodeID);
			}	
			
			if (addedNewClueGONodesMap.containsKey(nodeID)) {
				removeNewClueGONodes(node, finalNodeListToRemove);
				addedNewClueGONodesMap.remove(nodeID);
			}
		}
		
		clueGONetwork.removeNodes(finalNodeListToRemove);
		
		if(finalNodeListToRemove.size()!=nodeSet.size()){
			updateVisualStyle();
		}

		Runtime.getRuntime().gc();
		
		updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0.0);
		updateAdditionalEdges(taskMonitor, true);
	}

	// Queues an added term's node for removal after removing its edges; genes created with the
	// term are queued too, while other genes lose this term's groups.
	private void removeNewClueGONodes(CyNode clueGONode, ArrayList<CyNode> finalNodeListToRemove) {

		String clueGONodeID = clueGONetwork.getRow(clueGONode).get("UNIQUE_ID", String.class);

		finalNodeListToRemove.add(clueGONode);
		
		ArrayList<CyEdge> finalEdgeListToRemove = new ArrayList<CyEdge>();
		// Every edge touching the term is removed now; only allGenesEdgesList drops them from its
		// entries.
		for (CyNode n2 : clueGONetwork.getNeighborList(clueGONode, CyEdge.Type.ANY)) {
			for (CyEdge e : clueGONetwork.getConnectingEdgeList(clueGONode, n2, CyEdge.Type.ANY)) {
				// collect the connecting edge for removal
				finalEdgeListToRemove.add(e);
				allGenesEdgesList.remove(e.getSUID().toString());
			}
		}
		clueGONetwork.removeEdges(finalEdgeListToRemove);

		for (String geneIDToDelete : clueGOUniqueTermMap.get(clueGONodeID).getAllAssociatedGeneIDs().keySet()) {

			// remove node if it was newly added, otherwise just remove the
			// GO groups of this term from the gene
			if (allNewGeneNodesMap.containsKey(geneIDToDelete)) {
				finalNodeListToRemove.add(allNewGeneNodesMap.get(geneIDToDelete));
				
				allNewGeneNodesMap.remove(geneIDToDelete);
				allGeneNodesMap.remove(geneIDToDelete);
				
				clueGOUniqueTermMap.remove(geneIDToDelete);
			} else {
				try {
					for (String goGroup : clueGOUniqueTermMap.get(clueGONodeID).getGoGroups().keySet()) {
						if (clueGOUniqueTermMap.containsKey(geneIDToDelete)) {
							clueGOUniqueTermMap.get(geneIDToDelete).getGoGroups().remove(goGroup);
						}
					}
				} catch (Exception ex) {
					System.out.println(clueGOUniqueTermMap.get(clueGONodeID));
					ex.printStackTrace();
				}
			}
		}

		
		// Finally the term leaves the overview, added-term and unique maps.
		overViewTermMap.remove(clueGONodeID);
		addedNewClueGOTermMap.remove(clueGONodeID);
		clueGOUniqueTermMap.remove(clueGONodeID);
		addedClueGONodesMap.remove(clueGONodeID);
	}

	private void removeAssociatedGeneNode(String nodeID, CyNode node, ArrayList<CyNode> finalNodeListToRemove) {
		// if the node already existed before it was associated, restore its
		// initial color instead of removing it
		if (initalColorMap.containsKey(nodeID)) {

			// The gene-term edges added to it since go with it, so its edges are as before.
			ArrayList<CyEdge> addedEdges = new ArrayList<CyEdge>();
			for (CyNode term : clueGONetwork.getNeighborList(node, CyEdge.Type.ANY)) {
				for (CyEdge edge : clueGONetwork.getConnectingEdgeList(node, term, CyEdge.Type.ANY)) {
					if (addedAssociatedEdgesList.remove(edge.getSUID().toString()) != null) {
						addedEdges.add(edge);
					}
				}
			}
			clueGONetwork.removeEdges(addedEdges);
			Color color = initalColorMap.get(nodeID);
			// The restored gene rejoins the term genes, loses its added-gene shape, and gets its
			// former color back as fill and as group color.
			allGeneNodesMap.put(nodeID, node);
			nodeShapeMap.remove(nodeID);
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID, null);
			goGroupMap.put(nodeID, color);
			clueGONetworkView.getNodeView(node).setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR, color);
		} else if (!allGeneNodesMap.containsKey(nodeID)) {
			finalNodeListToRemove.add(node);
		}
	}

	/**
	 * Task that changes the visual style; cancelling re-enables the style update buttons.
	 */
	@SuppressWarnings("unused")
	private class ChangeVisualStyleTask implements Task {

		@Override
		public void cancel() {

			clueGOCyPanelManager.enableStyleUpdateButtons(true);
		}

		/**
		 * Runs in the task manager, after the caller has returned.
		 */
		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			changeVisualStyle(taskMonitor);
		}
	}

	// Writes a term's columns and records its table row:
	// ID###source###name###levels###groups###genes###frequency###p, then corrected p, group
	// p-values, corrected group p-values, genes found, all genes, overview flag, and per cluster
	// its genes and share.
	private void setNodeAttribute(final CyNetwork cyNetwork, final CyNode node, final ClueGOTermVO clueGOTerm,
			boolean showOverViewTermsOnly) throws ClueGOLicenseException {
		String nodeTableEntry = clueGOTerm.getGoIDString() + "###" + clueGOTerm.getOntologySource() + "###"
				+ clueGOTerm.getName() + "###" + clueGOTerm.getGoLevels() + "###"
				+ clueGOTerm.getGoGroups().keySet().toString() + "###" + clueGOTerm.getNumberOfAssociatedGenes() + "###"
				+ clueGOTerm.getTotalFrequency() + "###" + clueGOTerm.getTermPvalue();

		// Spaces in the name are written as "%20", so "cell cycle" becomes "cell%20cycle"; the
		// plain name goes to Term.
		cyNetwork.getRow(node).set(CyNetwork.NAME, clueGOTerm.getName().replaceAll(" ", "%20"));

		cyNetwork.getRow(node).set("ID", clueGOTerm.getGoIDString());
		cyNetwork.getRow(node).set("Ontology Source", clueGOTerm.getOntologySource());
		cyNetwork.getRow(node).set("Term", clueGOTerm.getName());
		cyNetwork.getRow(node).set("GOLevels", clueGOTerm.getGoLevels().toString());
		cyNetwork.getRow(node).set("GOGroups", clueGOTerm.getGoGroups().keySet().toString());
		cyNetwork.getRow(node).set("Nr. Genes", clueGOTerm.getNumberOfAssociatedGenes());
		cyNetwork.getRow(node).set("% Associated Genes", (double) clueGOTerm.getTotalFrequency());
		cyNetwork.getRow(node).set("Term PValue", clueGOTerm.getTermPvalue());

		// The corrected p-value follows the correction method; any other method keeps the raw
		// p-value.
		Double correctedPvalue = clueGOTerm.getTermPvalue();
		if (correctionMethod.equals("Bonferroni"))
			correctedPvalue = clueGOTerm.getBonferroniTermCorrection();
		else if (correctionMethod.equals("Bonferroni step down"))
			correctedPvalue = clueGOTerm.getHolmTermCorrection();
		else if (correctionMethod.equals("Benjamini-Hochberg"))
			correctedPvalue = clueGOTerm.getBenjaminiTermCorrection();

		// Both corrected columns are made by the first term written with this method.
		if (cyNetwork.getDefaultNodeTable().getColumn("Term PValue Corrected with " + correctionMethod) == null) {
			cyNetwork.getDefaultNodeTable().createColumn("Term PValue Corrected with " + correctionMethod,
					Double.class, true);
			cyNetwork.getDefaultNodeTable().createColumn("Group PValue Corrected with " + correctionMethod,
					String.class, true);
		}

		cyNetwork.getRow(node).set("Term PValue Corrected with " + correctionMethod, correctedPvalue);

		nodeTableEntry += "###" + correctedPvalue + "###" + clueGOTerm.getGoGroupPValues();

		cyNetwork.getRow(node).set("Group PValue", clueGOTerm.getGoGroupPValues().toString());

		// A method other than the three leaves the map empty, written as "{}".
		SortedMap<String, Double> correctedPValueMap = new TreeMap<String, Double>();
		Iterator<String> i = clueGOTerm.getGoGroupPValues().keySet().iterator();
		while (i.hasNext()) {
			String groupID = i.next();
			if (correctionMethod.equals("Bonferroni"))
				correctedPValueMap.put(groupID, clueGOTerm.getBonferroniGroupCorrection(groupID));
			else if (correctionMethod.equals("Bonferroni step down"))
				correctedPValueMap.put(groupID, clueGOTerm.getHolmGroupCorrection(groupID));
			else if (correctionMethod.equals("Benjamini-Hochberg"))
				correctedPValueMap.put(groupID, clueGOTerm.getBenjaminiGroupCorrection(groupID));
		}

		cyNetwork.getRow(node).set("Group PValue Corrected with " + correctionMethod,
				correctedPValueMap.toString());
		nodeTableEntry += "###" + correctedPValueMap.toString();

		nodeTableEntry += "###" + clueGOTerm.getAssociatedGeneSymbols().toString() + "###"
				+ clueGOTerm.getAllAssociatedGeneSymbols().toString() + "###"
				+ (clueGOTerm.isSelected() + "").toUpperCase();

		cyNetwork.getRow(node).set("Associated Genes Found", clueGOTerm.getAssociatedGeneSymbols().toString());
		cyNetwork.getRow(node).set("All Associated Genes", clueGOTerm.getAllAssociatedGeneSymbols().toString());
		cyNetwork.getRow(node).set("OverViewTerm", (clueGOTerm.isSelected() + "").toUpperCase());

		if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			cyNetwork.getRow(node).set("Cluster", clueGOTerm.getClusterName());

			// Shares are normalized to sum to 100 and grouped by value. Example: raw 30 and 10
			// give 75 and 25; cluster 2 leading with 75 over a threshold of 60 gives a summary of
			// (2 - 1)*100 + 75 = 175, and 150 when its share does not exceed the threshold.
			SortedMap<Double, SortedSet<Integer>> map = new TreeMap<Double, SortedSet<Integer>>();

			double correctedPercentage = 0;
			float percentageCorrected = 0;
			// Sum of the raw shares over the selected clusters, the divisor for the normalization.
			for (Integer clusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {

				percentageCorrected += clueGOTerm.getPercentageOfSpecificGenesOfCluster(clusterNumber,
						analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(clusterNumber)
								.getPercentageOfInternalGenesPerCluster(),
						clueGO.getAnalysisMode()).floatValue();
			}

			for (int visibleClusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {
				correctedPercentage = clueGOTerm.getPercentageOfSpecificGenesOfCluster(visibleClusterNumber,
						analysisProperties.getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber)
								.getPercentageOfInternalGenesPerCluster(),
						clueGO.getAnalysisMode());
				correctedPercentage = correctedPercentage / percentageCorrected * 100;

				if (map.containsKey(correctedPercentage)) {
					map.get(correctedPercentage).add(visibleClusterNumber);
				} else {
					SortedSet<Integer> set = new TreeSet<Integer>();
					set.add(visibleClusterNumber);
					map.put(correctedPercentage, set);
				}

				// Setting a missing column throws, so the column is created and the value set
				// again.
				try {
					cyNetwork.getRow(node).set("Genes Cluster #" + visibleClusterNumber,
							clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber).toString());

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("Genes Cluster #" + visibleClusterNumber,
							String.class, true);
					cyNetwork.getRow(node).set("Genes Cluster #" + visibleClusterNumber,
							clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber).toString());

				}

				nodeTableEntry += "###" + clueGOTerm.getAssociatedGenesCluster(visibleClusterNumber);

				try {
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber, correctedPercentage);

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber, correctedPercentage);

				}

				nodeTableEntry += "###" + correctedPercentage;

			}

			// Dominant cluster encoded as (cluster - 1) * 100 plus its share; 0 when several clusters tie
			cyNetwork.getRow(node).set("%Genes Cluster #", (map.get(map.lastKey()).size() > 1 ? 0
					: (((map.get(map.lastKey()).first().intValue() - 1) * 100)
							+ (map.lastKey().doubleValue() > analysisProperties.getClusterThreshold()
									? map.lastKey().doubleValue()
									: 50))));
		}

		// The shape goes to the mapper once a style exists; before that createClueGONetworkWindow
		// replays nodeShapeMap.
		nodeShapeMap.put(clueGOTerm.getGoIDString(), clueGOTerm.getNodeShape());
		if (clueGOVisualStyle != null) {
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(clueGOTerm.getGoIDString(), clueGOTerm.getNodeShape());
		}

		allNodeTableData.put(clueGOTerm.getGoIDString(), nodeTableEntry);
	}

	// Marks the given terms as overview terms or not, in the node column and in overViewTermMap,
	// and clears labels of non-overview terms when labels are hidden; the style update then runs
	// as a queued task.
	public void updateOverViewTerms(final Set<ClueGOTermVO> termSet) {
		try {
			System.out.println("Start updateOverViewTerms");

			for (final ClueGOTermVO clueGOTerm : termSet) {
				System.out.println(clueGOTerm);
				System.out.println("clueGOTerm.isSelected() " + clueGOTerm.isSelected());

				if (addedClueGONodesMap.containsKey(clueGOTerm.getGoIDString())) {
					System.out.println("addedClueGONodesMap");

					clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString())).set("OverViewTerm",
							(clueGOTerm.isSelected() + "").toUpperCase());

					if (clueGOTerm.isSelected()) {
						// An overview term takes its initial group's color; a non-overview term
						// maps to black.
						overViewTermMap.put(clueGOTerm.getGoIDString(),
								clueGOTerm.getInitialGOGroup().get(clueGOTerm.getInitialGOGroup().firstKey()));

						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString()))
									.set("Term", clueGOTerm.getName());
						}

					} else {
						overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedClueGONodesMap.get(clueGOTerm.getGoIDString())).set("Term",
									null);
						}
					}
				}

				if (addedNewClueGONodesMap.containsKey(clueGOTerm.getGoIDString())) {
					System.out.println("addedNewClueGONodesMap");
					clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString())).set("OverViewTerm",
							(clueGOTerm.isSelected() + "").toUpperCase());

					if (clueGOTerm.isSelected()) {

						try {

							overViewTermMap.put(clueGOTerm.getGoIDString(),
									clueGOTerm.getInitialGOGroup()
											.get(clueGOTerm.getInitialGOGroup().firstKey()));
						} catch (Exception ex) {
							// An added term with no initial group falls back to black.
							overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						}
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString()))
									.set("Term", clueGOTerm.getName());
						}

					} else {
						overViewTermMap.put(clueGOTerm.getGoIDString(), Color.BLACK);
						if (clueGO.getAnalysisProperties().isHideLabels()) {

							clueGONetwork.getRow(addedNewClueGONodesMap.get(clueGOTerm.getGoIDString())).set("Term",
									null);
						}
					}
				}

			}
			taskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask()).createTaskIterator());

		} catch (ConcurrentModificationException ex) {
			ex.printStackTrace();
		}
	}

	// Shows or clears the Term label of nodes whose OverViewTerm is "FALSE", then queues a style
	// update; a concurrent modification ends the call quietly.
	@Override
	public void showLabelsFromNotOverViewTerms(final boolean showLabels) {
		try {
			for (String goID : addedClueGONodesMap.keySet()) {
				if (clueGONetwork.getRow(addedClueGONodesMap.get(goID)).get("OverViewTerm", String.class)
						.equals("FALSE")) {
					if (showLabels) {

						clueGONetwork.getRow(addedClueGONodesMap.get(goID)).set("Term",
								clueGOUniqueTermMap.get(goID).getName());

					} else {
						clueGONetwork.getRow(addedClueGONodesMap.get(goID)).set("Term", null);

					}
				}
			}
			for (String goID : addedNewClueGONodesMap.keySet()) {
				if (clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).get("OverViewTerm", String.class)
						.equals("FALSE")) {
					if (showLabels) {

						clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).set("Term",
								clueGOUniqueTermMap.get(goID).getName());

					} else {
						clueGONetwork.getRow(addedNewClueGONodesMap.get(goID)).set("Term", null);

					}
				}
			}
			taskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask()).createTaskIterator());
		} catch (ConcurrentModificationException e) {

		}
	}

	// Categories, sorted, that have a term listing the gene; on any failure the categories found
	// so far are returned.
	private SortedSet<String> getLocalizationCategory(final String geneID) {
		SortedSet<String> foundCategories = new TreeSet<String>();
		try {
			for (String category : clueGOCyPanelManager.getCerebralLocalizationInfoMap().keySet()) {
				for (ClueGOOntologyTermVO term : (Set<ClueGOOntologyTermVO>) (Set) clueGOCyPanelManager
						.getCerebralLocalizationInfoMap().get(category)) {
					if (term.getAssociatedGeneIDs().containsKey(geneID)) {
						foundCategories.add(category);
					}
				}
			}
		} catch (Exception e) {

		}
		return foundCategories;
	}

	private SortedSet<String> getDownstreamCategory(final String geneID) {
		SortedSet<String> foundCategories = new TreeSet<String>();
		try {
			for (String category : clueGOCyPanelManager.getCerebralDownstreamInfoMap().keySet()) {
				for (ClueGOOntologyTermVO term : (Set<ClueGOOntologyTermVO>) (Set) clueGOCyPanelManager
						.getCerebralDownstreamInfoMap().get(category)) {
					if (term.getAssociatedGeneIDs().containsKey(geneID)) {
						foundCategories.add(category);
					}
				}
			}
		} catch (Exception e) {

		}
		return foundCategories;
	}

	// Writes a term gene's columns: NAME is the gene ID, ID and Term the symbol, and GOGroups the
	// association, whose color enters goGroupMap.
	public void setGeneNodeAttribute(CyNetwork cyNetwork, final CyNode node, final String name,
			final String association, final Color color, NodeShape nodeShape, final String geneID,
			final Set<Integer> foundInCluster, final boolean isVisible) {
		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_GENE");

		// A lookup that throws leaves its column unset.
		try {
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID",
					clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID)
							? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID)
							: "");
		} catch (Exception e) {

		}

		try {
			cyNetwork.getRow(node).set("UniProtKB_AC",
					clueGOCyPanelManager.getProteinsMap().containsKey(geneID)
							? clueGOCyPanelManager.getProteinsMap().get(geneID).toString()
							: "");
		} catch (Exception e) {

		}
		try {
			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID)
					? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		} catch (Exception e) {

		}

		SortedSet<String> localizationCategorySet = getLocalizationCategory(geneID);

		// The first category alphabetically, then all of them without brackets: "[A, B]" becomes
		// "A, B".
		if (localizationCategorySet.size() > 0) {
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO", localizationCategorySet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					localizationCategorySet.toString().replaceAll("\\[|\\]", ""));
		} else {
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO", NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL", NOT_ANNOTATED);
		}

		SortedSet<String> downstreamCategorySet = getDownstreamCategory(geneID);

		// Unlike localization, missing downstream categories leave the columns unset.
		if (downstreamCategorySet.size() > 0) {

			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO", downstreamCategorySet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downstreamCategorySet.toString().replaceAll("\\[|\\]", ""));
		}

		// Only in the pre-selected mode with several clusters: each cluster column is 100 or 0 (50
		// with no cluster set given), and the summary column takes the largest key, 100 times a
		// cluster number; a gene in clusters 1 and 3 gets 300.
		if (analysisMode.equals("PRESELECTED_FUNCTION_CENTERED_ANALYSIS")
				&& analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			SortedMap<Double, Integer> map = new TreeMap<Double, Integer>();
			for (int visibleClusterNumber : clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
					.keySet()) {
				try {
					map.put(foundInCluster == null ? 0d
							: foundInCluster.contains(visibleClusterNumber) ? (100.0 * visibleClusterNumber) : 0.0,
							visibleClusterNumber);

					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber,
							foundInCluster == null ? 50.0 : foundInCluster.contains(visibleClusterNumber) ? 100.0 : 0.0);

				} catch (Exception ex) {

					cyNetwork.getDefaultNodeTable().createColumn("%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #" + visibleClusterNumber,
							foundInCluster == null ? 50.0 : foundInCluster.contains(visibleClusterNumber) ? 100.0 : 0.0);
				}

			}

			cyNetwork.getRow(node).set("%Genes Cluster #", map.lastKey());
		}

		// The shape is stored for replay and pushed now if the style exists.
		nodeShapeMap.put(geneID, nodeShape);

		if (clueGOVisualStyle != null) {
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShape);
		}

		cyNetwork.getRow(node).set("GOGroups", association);

		goGroupMap.put(association, color);

	}

	// Writes an input gene's columns, including its input identifiers; with several clusters it
	// writes cluster columns as setGeneNodeAttribute does, in any analysis mode.
	public void setAssociatedNodeAttribute(
			CyNetwork cyNetwork,
			CyNode node, String name, String association,
			SortedSet<Integer> foundInCluster, Color color,
			NodeShape nodeShape, boolean isAssociatedNode,
			String geneID, String inputGene) {



		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_GENE");
		cyNetwork.getRow(node).set("Input Gene ID", inputGene);


		try{
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID", clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID) ? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID) : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("UniProtKB_AC", clueGOCyPanelManager.getProteinsMap().containsKey(geneID) ? clueGOCyPanelManager.getProteinsMap().get(geneID)
					.toString() : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID) ? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		}catch(Exception ex){}


		SortedSet<String> locSet = getLocalizationCategory(geneID);

		if(locSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					locSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					locSet.toString().replaceAll("\\[|\\]", ""));
		}else{
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					NOT_ANNOTATED);
		}


		SortedSet<String> downStrSet = getDownstreamCategory(geneID);
		if(downStrSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO",
					downStrSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downStrSet.toString().replaceAll("\\[|\\]", ""));
		}


		if (analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1) {
			// the largest key is written to the summary "%Genes Cluster #" column
			SortedMap<Double, Integer> clusterPercentageMap = new TreeMap<Double, Integer>();
			for (int visibleClusterNumber : clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().keySet()) {
				try {
					clusterPercentageMap.put(foundInCluster == null ? 0.0
							: foundInCluster.contains(visibleClusterNumber) ? 100.0 * visibleClusterNumber
									: 0.0,visibleClusterNumber);
					cyNetwork.getRow(node).set("%Genes Cluster #"
							+ visibleClusterNumber,
							foundInCluster == null ? 50.0
									: foundInCluster
									.contains(visibleClusterNumber) ? 100.0
											: 0.0);
				} catch (Exception ex) {
					cyNetwork.getDefaultNodeTable().createColumn(
							"%Genes Cluster #" + visibleClusterNumber,
							Double.class, true);
					cyNetwork.getRow(node).set("%Genes Cluster #"
							+ visibleClusterNumber,
							foundInCluster == null ? 50.0
									: foundInCluster
									.contains(visibleClusterNumber) ? 100.0
											: 0.0);
				}

			}

			cyNetwork.getRow(node).set("%Genes Cluster #",clusterPercentageMap.lastKey());
		}

		cyNetwork.getRow(node).set("GOGroups", association);
		goGroupMap.put(association, color);



		// Input genes are recorded red in the overview, significance and cluster maps, keyed by
		// symbol.
		if(isAssociatedNode){
			overViewTermMap.put(name, Color.RED);

			significanceColorMap.put(name, Color.RED);
			clusterColorMap.put(name, Color.RED);
		}

		nodeShapeMap.put(geneID, nodeShape);

		if (clueGOVisualStyle != null) {
			clueGOVisualStyle
			.updateDiscreteNodeShapeMapper(geneID, nodeShape);
		}


	}

	// Writes an added gene's columns, marked "ASSOCIATED_NEW_GENE", and colors its association in
	// the group, significance and cluster maps; it calls clueGOVisualStyle without a null check,
	// so the style must exist.
	public void setNewAssociatedNodeAttribute(
			CyNetwork cyNetwork,
			CyNode node, String name, String association,Color color,
			NodeShape nodeShape, String geneID, boolean isAssociatedNode) {



		cyNetwork.getRow(node).set(CyNetwork.NAME, geneID);
		cyNetwork.getRow(node).set("ID", name);
		cyNetwork.getRow(node).set("Term", name);
		cyNetwork.getRow(node).set("OverViewTerm", "ASSOCIATED_NEW_GENE");

		try{
			cyNetwork.getRow(node).set("ENSEMBL_GENE_ID", clueGOCyPanelManager.getEnsemblGeneMap().containsKey(geneID) ? clueGOCyPanelManager.getEnsemblGeneMap().get(geneID) : "");
		}catch(Exception ex){}
		try{
			cyNetwork.getRow(node).set("UniProtKB_AC", clueGOCyPanelManager.getProteinsMap().containsKey(geneID) ? clueGOCyPanelManager.getProteinsMap().get(geneID)
					.toString() : "");
		}catch(Exception ex){}
		try{

			cyNetwork.getRow(node).set("GeneType", clueGOCyPanelManager.getGeneTypeMap().containsKey(geneID) ? clueGOCyPanelManager.getGeneTypeMap().get(geneID)
					: "");
		}catch(Exception ex){}



		SortedSet<String> locSet = getLocalizationCategory(geneID);

		if(locSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					locSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					locSet.toString().replaceAll("\\[|\\]", ""));
		}else{
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO",
					NOT_ANNOTATED);
			cyNetwork.getRow(node).set("CEREBRAL_LOCALIZATION_INFO_ALL",
					NOT_ANNOTATED);
		}


		SortedSet<String> downStrSet = getDownstreamCategory(geneID);
		if(downStrSet.size()>0){
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO",
					downStrSet.first());
			cyNetwork.getRow(node).set("CEREBRAL_DOWNSTRAM_INFO_ALL",
					downStrSet.toString().replaceAll("\\[|\\]", ""));
		}



		cyNetwork.getRow(node).set("GOGroups", association);
		goGroupMap.put(association, color);

		significanceColorMap.put(association, color);
		clusterColorMap.put(association, color);

		nodeShapeMap.put(geneID, nodeShape);
		clueGOVisualStyle.updateDiscreteNodeShapeMapper(geneID, nodeShape);



	}

	// Writes a term-term edge: interaction is always "term-term", while INTERACTION_TYPE, SIGNUM
	// and KappaScore depend on interactionType.
	private void setEdgeAttribute(CyNetwork cyNetwork,
			CyEdge edge, String edege,
			String interactionID, Double kapaValue,
			String interactionSourceRegulation, String interactionTargetRegulation,
			String interactionType, boolean isAssociatedType) {


		cyNetwork.getRow(edge).set(CyNetwork.NAME, edege);
		cyNetwork.getRow(edge).set("interaction", "term-term");
		cyNetwork.getRow(edge).set("KappaScore", kapaValue);

		if(interactionSourceRegulation!=null){
			cyNetwork.getRow(edge).set("Regulates Source", interactionSourceRegulation);
		}
		if(interactionTargetRegulation!=null){
			cyNetwork.getRow(edge).set("Regulates Target", interactionTargetRegulation);
		}

		if(interactionType==null){
			interactionType = "";
		}
		// Ontology relations: "relationship: part_of ..." gives "term-term-part-of"; others give
		// "term-term-pos", "-neg" or "-neut" by the words "positively" and "negatively", and
		// KappaScore becomes 0.5.
		if (interactionType.startsWith("relationship:")) {

			String signum;
			if (interactionType.contains("positively"))
				signum = "positive";
			else if (interactionType.contains("negatively"))
				signum = "negative";
			else
				signum = "neutral";

			String ruleGOinteraction = "";
			if (interactionType.startsWith("relationship: part_of")) {
				ruleGOinteraction = "term-term-part-of";
			} else {
				ruleGOinteraction = interactionType
						.contains("positively") ? "term-term-pos"
								: interactionType.contains("negatively") ? "term-term-neg"
										: "term-term-neut";
			}

			cyNetwork.getRow(edge).set("KappaScore", 0.5);
			cyNetwork.getRow(edge).set("SIGNUM", signum);
			cyNetwork.getRow(edge).set("INTERACTION_TYPE", ruleGOinteraction);

		} else {

			cyNetwork.getRow(edge).set("KappaScore", kapaValue);
			// Other edges: SIGNUM "+" for a positive score and "-" otherwise, including 0.
			cyNetwork.getRow(edge).set("SIGNUM", kapaValue > 0 ? "+" : "-");
			cyNetwork.getRow(edge).set("INTERACTION_TYPE", "term-term");

		}


		cyNetwork.getRow(edge).set("EVIDENCE_CODE", interactionType);




		// The table row keeps the score passed in, for example 2.0 for an ontology edge, even
		// where the column holds 0.5.
		allEdgeTableData.put(interactionID, interactionID + "###"
				+ kapaValue);

	}

	// ASSOCIATED
	private void setAssociatedEdgeAttribute(CyNetwork cyNetwork,
			CyEdge edge, String name, String sourceRegulation,
			String targetRegulation, String interactionType) {

		// The two ID parameters carry the term ID and gene ID: INTERACTION_TYPE and
		// INITIAL_SOURCE_NAME take the term ID, INITIAL_TARGET_NAME the gene ID.
		cyNetwork.getRow(edge).set(CyNetwork.NAME, name);
		cyNetwork.getRow(edge).set("interaction", "gene-term");


		cyNetwork.getRow(edge).set("INTERACTION_TYPE",sourceRegulation);
		cyNetwork.getRow(edge).set("EVIDENCE_CODE", interactionType);

		cyNetwork.getRow(edge).set("INITIAL_SOURCE_NAME", sourceRegulation);
		cyNetwork.getRow(edge).set("INITIAL_TARGET_NAME", targetRegulation);


		// Experimentally evidenced links get KappaScore 2.0; others leave it unset.
		if (EvidenceCodeVO.EXPERIMENTAL_EVIDENCE_CODE_SET.contains(interactionType)) {
			cyNetwork.getRow(edge).set("KappaScore", 2.0);
		}

	}

	// Writes a gene-gene edge and registers its colors and line types in the style mappers under
	// "+" and "-" keys.
	public void setAssociatedAdditionalEdgeAttribute(
			CyNetwork cyNetwork, CyEdge edge,
			String sourceName, String targetName,
			String initialSourceName, String initialTargetName, String infoName,
			EdgeOptionVO edgeOptionVO, Double edgeSimilarity,
			String action, String actionType, String actionDirection, String additionalInteractionType, boolean visibility) {


		if(!additionalInteractionType.equals("")){
			cyNetwork.getRow(edge).set(CyNetwork.NAME, additionalInteractionType);
			cyNetwork.getRow(edge).set("EVIDENCE_CODE", additionalInteractionType);
		}



		try{
			cyNetwork.getRow(edge).set("SOURCE_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(sourceName) ? clueGO.getGeneSymbolMap().get(sourceName) : sourceName);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn("SOURCE_SYMBOL_NAME", String.class, true);
			cyNetwork.getRow(edge).set("SOURCE_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(sourceName) ? clueGO.getGeneSymbolMap().get(sourceName) : sourceName);
		}
		try{
			cyNetwork.getRow(edge).set("TARGET_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(targetName) ? clueGO.getGeneSymbolMap().get(targetName) : targetName);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn("TARGET_SYMBOL_NAME", String.class, true);
			cyNetwork.getRow(edge).set("TARGET_SYMBOL_NAME", clueGO.getGeneSymbolMap().containsKey(targetName) ? clueGO.getGeneSymbolMap().get(targetName) : targetName);
		}
		cyNetwork.getRow(edge).set("SOURCE_NAME", sourceName);
		cyNetwork.getRow(edge).set("TARGET_NAME", targetName);
		cyNetwork.getRow(edge).set("INITIAL_SOURCE_NAME", initialSourceName);
		cyNetwork.getRow(edge).set("INITIAL_TARGET_NAME", initialTargetName);

		try{
			// The score is stored in a column named after its score type, created on first use.
			cyNetwork.getRow(edge).set(infoName, edgeSimilarity);
		}catch(Exception ex){
			cyNetwork.getDefaultEdgeTable().createColumn(infoName, Double.class, true);
			cyNetwork.getRow(edge).set(infoName, edgeSimilarity);
		}


		// Sign of the score, with 0 counted as "-".
		String signum = edgeSimilarity > 0 ? "+" : "-";

		// Without an action the score decides the interaction: above 1 "gene-gene", from just
		// above 0 to 1 "gene-gene-pos", below 0 "gene-gene-neg"; 0.8 of type "S" gives
		// INTERACTION_TYPE "+S". A score of exactly 0 sets only the label.
		if (action.equals("")) {

			if (edgeSimilarity > 1) {


				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene");
				cyNetwork.getRow(edge).set("KappaScore",Math.abs(edgeSimilarity));


			} else if (edgeSimilarity > 0) {

				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene-pos");

				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("KappaScore", Math.abs(edgeSimilarity));


			} else if (edgeSimilarity < 0) {

				cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + infoName);
				cyNetwork.getRow(edge).set("interaction", "gene-gene-neg");

				clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+infoName, edgeOptionVO.getEdgePosColor());
				clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+infoName, edgeOptionVO.getEdgeNegColor());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+infoName, edgeOptionVO.getEdgePosLineType());
				clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+infoName, edgeOptionVO.getEdgeNegLineType());

				cyNetwork.getRow(edge).set("SIGNUM", signum + infoName);
				cyNetwork.getRow(edge).set("KappaScore",  Math.abs(edgeSimilarity));

			}


			cyNetwork.getRow(edge).set("edge-label", infoName);
		} else {

			// With an action, keys are the sign plus the action name, and the action direction
			// decides which Regulates column receives the action type.
			cyNetwork.getRow(edge).set("INTERACTION_TYPE", signum + action);
			cyNetwork.getRow(edge).set("interaction", "gene-gene");
			clueGOVisualStyle.updateDiscreteEdgeColorMapper("+"+action, edgeOptionVO.getEdgePosColor());
			clueGOVisualStyle.updateDiscreteEdgeColorMapper("-"+action, edgeOptionVO.getEdgeNegColor());




			clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("+"+action, edgeOptionVO.getEdgePosLineType());
			clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper("-"+action, edgeOptionVO.getEdgeNegLineType());


			cyNetwork.getRow(edge).set("SIGNUM", signum + action);

			if(actionType.equals("inhibition")){
				action = actionType;
			}
			cyNetwork.getRow(edge).set("KappaScore", Math.abs(edgeSimilarity));


			if(!actionDirection.equals("") && !actionType.equals("")){
				if(actionDirection.equals("GENE_ACTS_ON")){
					cyNetwork.getRow(edge).set("Regulates Target", actionType);
				}else if(actionDirection.equals("GENE_IS_ACTED_ON")){
					cyNetwork.getRow(edge).set("Regulates Source", actionType);
				}else if(actionDirection.equals("GENE_ACTS_AND_IS_ACTED_ON")){
					cyNetwork.getRow(edge).set("Regulates Target", actionType);
					cyNetwork.getRow(edge).set("Regulates Source", actionType);
				}
			}

			cyNetwork.getRow(edge).set("ACTION_TYPE", actionType);
			cyNetwork.getRow(edge).set("ACTION_SCORE", edgeSimilarity);
			cyNetwork.getRow(edge).set("ACTION_DIRECTION", actionDirection);

			cyNetwork.getRow(edge).set("edge-label", actionType);

		}



	}

	// Redraws one node's custom graphics: clears locked fill and graphics, then builds pie layers
	// for multi-group terms, gene nodes or percentage display. With both maps null the node is
	// looked up in this network's maps, otherwise in the two given maps; any failure leaves the
	// node cleared.
	public void drawCustomOverlappingGroupsNodeView(String nodeIdentifier, CyNetworkView cyNetworkView,
			SortedMap<String, CyNode> subNetworkNodeMap, SortedMap<String, CyNode> subNetworkNewAddedNodeMap,
			boolean isSelected) {
		View<CyNode> nodeView = null;
		try {
			if (subNetworkNodeMap == null && subNetworkNewAddedNodeMap == null) {
				if (this.addedClueGONodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedClueGONodesMap.get(nodeIdentifier));
				else if (this.addedNewClueGONodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedNewClueGONodesMap.get(nodeIdentifier));
				else if (this.allGeneNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.allGeneNodesMap.get(nodeIdentifier));
				else if (this.addedAssociatedNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedAssociatedNodesMap.get(nodeIdentifier));
				else if (this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedNewAssociatedNodesMap.get(nodeIdentifier));
			} else {
				if (subNetworkNodeMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(subNetworkNodeMap.get(nodeIdentifier));
				else if (subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(subNetworkNewAddedNodeMap.get(nodeIdentifier));
			}
			if (nodeView == null)
				return;
		} catch (Exception ex) {
			return;
		}

		try {
			nodeView.clearValueLock(BasicVisualLexicon.NODE_FILL_COLOR);
			// A selected node keeps its selection paint lock.
			if (!isSelected) {
				nodeView.clearValueLock(BasicVisualLexicon.NODE_SELECTED_PAINT);
			}
			nodeView.clearValueLock(
					ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator));
			nodeView.setVisualProperty(
					ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator),
					null);
			NodeShape nodeShape = nodeView.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);

			double nodeWidth = nodeView.getVisualProperty(BasicVisualLexicon.NODE_WIDTH);
			double nodeHeight = nodeView.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT);
			int transparency = this.currentVisualStyle.getDefaultValue(BasicVisualLexicon.NODE_TRANSPARENCY);

			double defaultNodeLineWidth = nodeView.getVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH) / 2;

			CustomTermGraphics customTermGraphics = null;

			if (!this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier) && (subNetworkNewAddedNodeMap == null
					|| !subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))) {

				customTermGraphics = new CustomTermGraphics(nodeIdentifier, nodeWidth, nodeHeight, defaultNodeLineWidth,
						transparency, clueGO.getAnalysisMode());
				ClueGOTermVO clueGOTerm = this.clueGOUniqueTermMap.get(nodeIdentifier);
				SortedMap<String, Color> goGroups = clueGOTerm.getGoGroups();

				// Pies are drawn only for unselected nodes that are terms in several groups (group
				// mode), gene nodes, or terms showing percentages outside significance mode; their
				// fill is made transparent so the pie shows.
				if (((goGroups.size() > 1 && !this.showSignificanceDifference && !this.showClusterDifference)
						|| clueGOTerm.getType().startsWith("GENE")
						|| this.showPercentageOnTerm && !this.showSignificanceDifference) && !isSelected) {
					nodeView.setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(255, 255, 255, 0));

					if (this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1
							|| this.showSignificanceDifference) {
						if (clueGOTerm.getType().equals("TERM") && !this.showSignificanceDifference) {
							if (this.showPercentageOnTerm) {
								customTermGraphics.addNewPieChartLayers(nodeShape,
										clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs(),
										clueGOTerm);
							} else {
								Color color = nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
								customTermGraphics.addNewPieChartLayer(nodeShape, color);
							}
						} else if (clueGOTerm.getType().startsWith("GENE")) {
							customTermGraphics.addNewPieChartLayers(nodeShape,
									clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs(), clueGOTerm,
									this.showSignificanceDifference);
						}
					} else {
						if (clueGOTerm.getType().equals("TERM") && this.showPercentageOnTerm) {
							CyNode currentNode = null;
							int visibleNodeCounter = 0;
							if (this.showAllGenes || this.showOnlyAssociatedNodes || this.showAllSharedNodes) {
								for (String geneID : clueGOTerm.getAllAssociatedGeneIDs().keySet()) {
									if (this.allGeneNodesMap.containsKey(geneID))
										currentNode = this.allGeneNodesMap.get(geneID);
									else if (this.addedAssociatedNodesMap.containsKey(geneID))
										currentNode = this.addedAssociatedNodesMap.get(geneID);
									else if (this.addedNewAssociatedNodesMap.containsKey(geneID))
										currentNode = this.addedNewAssociatedNodesMap.get(geneID);
									if (currentNode != null && ClueGOHideUtils.isNodeVisible(currentNode, cyNetworkView))
										visibleNodeCounter++;
									currentNode = null;
								}
							} else
								visibleNodeCounter = clueGOTerm.getAssociatedGeneSymbols().size();
							// The pie covers the visible share of the term's genes: 12 of 40
							// visible gives 360*12/40 = 108 degrees.
							float totalSectorSize = 360
									* ((float) visibleNodeCounter / clueGOTerm.getAllAssociatedGeneIDs().keySet().size());
							customTermGraphics.addNewPieChartLayers(nodeShape, clueGOTerm, totalSectorSize);
						} else {
							customTermGraphics.addNewPieChartLayers(nodeShape, clueGOTerm);
						}
					}
				}
			}
			// Added genes get pies only when a shown term lists them; otherwise, in comparison
			// mode, one slice in their cluster color.
			if (this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier)
					|| (subNetworkNewAddedNodeMap != null && subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))) {
				customTermGraphics = new CustomTermGraphics(nodeIdentifier, nodeWidth, nodeHeight, defaultNodeLineWidth,
						transparency, clueGO.getAnalysisMode());
				if (checkIfGeneIDisPartOfTerm(nodeIdentifier)
						&& this.clueGOUniqueTermMap.containsKey(nodeIdentifier)) {
					if (!isSelected) {
						customTermGraphics.addNewPieChartLayers(nodeShape,
								this.clueGOUniqueTermMap.get(nodeIdentifier));
					}
				} else if (this.showClusterDifference && !isSelected) {
					Color color = this.clusterColorMap.get(nodeIdentifier);
					nodeView.setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(255, 255, 255, 0));
					customTermGraphics.addNewPieChartLayer(nodeShape, color);
				}
			}
			// Terms showing their genes get a red border of width 2.5.
			if (this.nodesShowingGeneNodesMap.containsKey(nodeIdentifier)) {
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH, 2.5);
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT, Color.RED);
			}

			if (nodeView != null && customTermGraphics != null && this.clueGOVisualStyle != null) {
				nodeView.setLockedValue(
						ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator),
						customTermGraphics);
			}
		} catch (Exception e) {
		}

	}

	// Removes every gene-gene edge and rebuilds them from the edge files, hidden at first, then
	// lets checkEdgeVisibility show them; it clears isCanceled at its end.
	@Override
	public synchronized void updateAdditionalEdges(TaskMonitor taskMonitor, boolean doLayout) throws Exception {
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Remove Previous Edges");
		this.clueGONetwork.removeEdges(this.addedAssociatedAdditionalEdgesList.values());
		this.addedAssociatedAdditionalEdgesList = new TreeMap<>();
		// Every gene node can be an edge end; the start set is the input and added genes, plus
		// term genes with showAllLinkedEdges.
		SortedMap<String, CyNode> allNodesMap = new TreeMap<String, CyNode>();
		allNodesMap.putAll(this.allGeneNodesMap);
		allNodesMap.putAll(this.addedAssociatedNodesMap);
		allNodesMap.putAll(this.addedNewAssociatedNodesMap);

		SortedMap<String, CyNode> initialNodesMap = new TreeMap<String, CyNode>();
		initialNodesMap.putAll(this.addedAssociatedNodesMap);
		initialNodesMap.putAll(this.addedNewAssociatedNodesMap);
		if (this.showAllLinkedEdges)
			initialNodesMap.putAll(this.allGeneNodesMap);
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Add New Additional Edges");
		// allNodesMap is passed as the pair list and initialNodesMap as the start set.
		this.addAdditionalEdges(this.clueGONetworkView, this.addedAssociatedAdditionalEdgesList, allNodesMap,
				this.allGeneNodesMap, initialNodesMap, this.showAllAssociatedNodesFromTerms, this.showAllLinkedEdges,
				false);
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Check Edge Visibility");
		this.checkEdgeVisibility();
		if (doLayout)
			applyPreferredLayout(this.clueGONetworkView, taskMonitor, true);
		else {
			this.cyEventHelper.flushPayloadEvents();
			resetNetworkView();
		}
		this.isCanceled = false;
	}

	/**
	 * Adds the edges of the selected additional edge files between the nodes of the network
	 * and applies them to the view.
	 */
	public void addAdditionalEdges(CyNetworkView cyNetworkView, SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList,
			SortedMap<String, CyNode> addedAssociatedNodesMap, SortedMap<String, CyNode> allGeneNodesMap, SortedMap<String, CyNode> initialNodesMap,
			boolean showAllAssociatedNodesFromTerms, boolean showAllLinkedEdges, boolean isVisible) throws Exception {
			
			// key = sourceID|targetID
			SortedMap<String,Set<EdgeDataVO>> allEdgesMap = new TreeMap<String,Set<EdgeDataVO>>();
					
			// Without the tab, no file, score type or action is selected.
			Set<String> selectedEdgeFileSet = new HashSet<String>();
			HashMap<String, EdgeOptionVO> edgeScoreMap = new HashMap<String, EdgeOptionVO>();
			HashMap<String, EdgeOptionVO> edgeActionMap = new HashMap<String, EdgeOptionVO>();
			
			if (getClueGO().getCluePediaTab() != null) {
			
				selectedEdgeFileSet = getClueGO().getCluePediaTab().getAdditionalEdgesSelectionSet();
				edgeScoreMap = getClueGO().getCluePediaTab().getAdditionalEdgeScoreSelectionMap();
				edgeActionMap = getClueGO().getCluePediaTab().getAdditionalEdgeActionSelectionMap();
			}
			
			// key = file name, then nodeID1|nodeID2, then the header columns
			SortedMap<String, SortedMap<String, SortedMap<String,String[]>>> allAdditionalEdgesMap = getAdditionalEdgesForCurrentOrganism();
			
			// file location, score type, score specific information (HEADER_POSITION, SCORE_THRESHOLD, ...)
			SortedMap<String, SortedMap<String,HashMap<String,Number>>> edgeDataHeaderInfoLocationMap = clueGOCyPanelManager.getEdgeDataHeaderInfoLocationMap();
		
			// No edge files loaded for the organism: nothing is added.
			if (allAdditionalEdgesMap.size() == 0) {
				return;
			}
			
			// If any selected file is not loaded, nothing is added.
			for (String key : selectedEdgeFileSet) {
				if (!allAdditionalEdgesMap.containsKey(key)) {
					return;
				}
			}
			
			Set<CyNode> set = new HashSet<CyNode>();
			
			// Check if additional nodes need to be shown
			if (showAllAssociatedNodesFromTerms) {
				
				// First phase: term genes are hidden, then each one linked to a start node by a
				// passing edge is shown again.
				for (String nodeID : allGeneNodesMap.keySet()) {
					setVisibleNode(allGeneNodesMap.get(nodeID), false, cyNetworkView);
				}
				
				cyNetworkView.updateView();
				
				for (String initialNodeID : initialNodesMap.keySet()) {
					for (String nodeID : allGeneNodesMap.keySet()) {
						// Check selected edge files
						for (String key : selectedEdgeFileSet) {
							
							SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = allAdditionalEdgesMap.get(key);
			            
							// Check if edge ID is present
							if (additionalEdgesMap.containsKey(initialNodeID + "|" + nodeID) || 
									additionalEdgesMap.containsKey(nodeID + "|" + initialNodeID)) {
								
								// Pair keys are "ID1|ID2" and may be stored either way round.
								String edgeKey = null;
								if (additionalEdgesMap.containsKey(initialNodeID + "|" + nodeID)) {
									edgeKey = initialNodeID + "|" + nodeID;
								}
								else {
									edgeKey = nodeID + "|" + initialNodeID;
								}
								
								String [] edgeData = null;
								
								// Check if there is relative location information for the edges of a certain organism and file key
								if (clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).containsKey(key)) {
					
									String edgeFileLocation = clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(key);
									
									// Check if relative location information is present for this file
									if (edgeDataHeaderInfoLocationMap.containsKey(edgeFileLocation)) {
										SortedMap<String,HashMap<String,Number>> headerPositions = edgeDataHeaderInfoLocationMap.get(edgeFileLocation);
									
										for (String edgeScoreType : edgeScoreMap.keySet()) {
										
											if (headerPositions.containsKey(edgeScoreType)) {
									
												HashMap<String,Number> dataInfoMap = headerPositions.get(edgeScoreType);
												int headerPosition = dataInfoMap.get("HEADER_POSITION").intValue();
												
												Double scoreValue = (double)0;
												
												if (additionalEdgesMap.containsKey(edgeKey)) {
													
													// Several entries for the same node pair: take the one with the highest absolute score
													if (additionalEdgesMap.get(edgeKey).size() > 1) {
														
														// Several rows for one pair: the largest absolute
														// score wins. Keys are negated absolute values, so
														// the first key is the largest: scores 0.3 and -0.9
														// give -0.3 and -0.9, and the -0.9 row wins.
														SortedMap<Double,String[]> edgesByScore = new TreeMap<Double, String[]>();
														
														for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
															
															try {
																// Check for value
																edgesByScore.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key1)[headerPosition])),
																																		additionalEdgesMap.get(edgeKey).get(key1));
															}
															catch(Exception ex) {}
														}
														
														if (edgesByScore.size() > 0) {
															
															if (edgesByScore.containsKey(edgesByScore.firstKey())) {
																edgeData = edgesByScore.get(edgesByScore.firstKey());
															}
															else {
																 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
															}
														}
														else {
															 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
														}
														
													}
													else {
														edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
													}
													
													
													try {
														// An unparsable value leaves the score at 0.
														scoreValue = Double.parseDouble(edgeData[headerPosition]);
													}
													catch(NumberFormatException ex) {}
													
													// Check if value is below or above than the set significance threshold
													if (!scoreValue.equals(Double.NaN) && Math.abs(scoreValue) >= dataInfoMap.get("SCORE_THRESHOLD").doubleValue() && 
														((clueGO.getActionTypesToShow().contains("positive") && Math.signum(scoreValue) >= 0)
															|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(scoreValue) <= 0))) {
														// A score passes when its absolute value reaches the
														// threshold and its sign is shown, with 0 passing
														// for either; Double.equals treats NaN as equal to
														// NaN, so a NaN score is excluded.
														setVisibleNode(allGeneNodesMap.get(nodeID), true, cyNetworkView);
														set.add(allGeneNodesMap.get(nodeID));
													
													}
									
												}
											
											}
										}
									
										if (edgeActionMap.size() > 0 && headerPositions.get("ACTION") != null &&
												headerPositions.get("ACTION_DIRECTION") != null && 
												headerPositions.get("ACTION_SCORE") != null &&
												headerPositions.get("ACTION_TYPE") != null ) {
		
											String[] actions = {};
											String[] actionTypes = {};
											String[] actionScores = {};
											String[] rowActionScores = {};
											double finalValue = 1;
											
											int position = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
											Double actionScoreValue = (double)0;
											
											if (additionalEdgesMap.containsKey(edgeKey)) {
												
												if (additionalEdgesMap.get(edgeKey).size() > 1) {
													
													SortedMap<Double,String[]> edgesByScore = new TreeMap<Double, String[]>();
													
													for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
														
														try {
														
															// ArrayIndex out of bounds exception on edge file data / header definition error
															// Check score
															rowActionScores = additionalEdgesMap.get(edgeKey).get(key1)[position].split("\\|");
															
															// A row's combined action score is 1 minus the
															// product of (1 - |s|): "0.5|0.4" gives 1 - 0.5*0.6
															// = 0.7.
															finalValue = 1;
															for (String val : rowActionScores) {
																finalValue = finalValue * (1 - Math.abs(Double.parseDouble(val)));
															}
															
															finalValue = 1 - finalValue;
															
															edgesByScore.put(-finalValue, additionalEdgesMap.get(edgeKey).get(key1));
														}
														catch(Exception ex) {}
													}
													
													if (edgesByScore.size() > 0) {
														
														if (edgesByScore.containsKey(edgesByScore.firstKey())) {
															edgeData = edgesByScore.get(edgesByScore.firstKey());
														}
														else {
															 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
														}
														
													}
													else {
														 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
													}
													
												}
												else {
													 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
												}
												
												// Edge has actions information in the edge attribute file
												if (edgeData.length > headerPositions.get("ACTION").get("HEADER_POSITION").intValue() &&
														edgeData.length > headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() &&
													   	edgeData.length > headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue() &&
													   	edgeData.length > headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue()) {
														
													int headerActionPosition = -1;
													
													if (headerPositions.containsKey("ACTION")) {
														headerActionPosition = headerPositions.get("ACTION").get("HEADER_POSITION").intValue();
														actions = edgeData[headerActionPosition].split("\\|");
													}
													
													if (headerPositions.containsKey("ACTION_DIRECTION")) {
														headerActionPosition = headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue();
													}
													
													if (headerPositions.containsKey("ACTION_SCORE")) {
														headerActionPosition = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
														actionScores = edgeData[headerActionPosition].split("\\|");
													}
													
													if (headerPositions.containsKey("ACTION_TYPE")) {
														headerActionPosition = headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue();
														actionTypes = edgeData[headerActionPosition].split("\\|");
													}
													
													// In case only for a specific action type the edge is considered regulated
													String actionType = "";
									
													// Each action maps to a type: activation to
													// activation or inhibition, binding to "-",
													// expression and unlisted actions to activation,
													// inhibition or association, and reaction, catalysis
													// and ptmod to association. A missing ACTION_TYPE
													// entry gives "-".
													for (int actionCnt = 0; actionCnt < actions.length;actionCnt ++) {
														
														// Get edge type from edge attribute table so we know if the node is the cause of or is affected by the other node
														// This is given by actions[actionCnt],  for example activation	TheOtherNode	 GenerNode
														// But we don't consider this
														if (actions[actionCnt].equals("activation")) {
																
															if (actionTypes.length > 0) {
																
																if (actionTypes[actionCnt].equals("activation")) {
																	actionType = "activation";
																}
																else if (actionTypes[actionCnt].equals("inhibition")) {
																	actionType = "inhibition";
																}
																else {
																	actionType = "-";
																}
															}
														} 
														else if (actions[actionCnt].equals("binding")) {
																actionType = "-";
																
														} 
														else if (actions[actionCnt].equals("expression")) {
																
															try {
																	
																	if (actionTypes.length > 0) {
																		
																		if (actionTypes[actionCnt].equals("activation")) {
																			actionType = "activation";
																		}
																		else if (actionTypes[actionCnt].equals("inhibition")) {
																			actionType = "inhibition";
																		}
																		else if (actionTypes[actionCnt].equals("association")) {
																			actionType = "association";
																		}
																		else {
																			actionType = "-";
																		}
																
																	}
															}
															catch(ArrayIndexOutOfBoundsException ex) {
																actionType = "-";
															}
															
														}
														else if (actions[actionCnt].equals("reaction")) {
																
																actionType =  "association";
														}
														
														else if (actions[actionCnt].equals("catalysis")) {
																
																actionType =  "association";
														}
														
														else if (actions[actionCnt].equals("ptmod")) {
																
																actionType =  "association";
														}
														
														else {
															
															try {
															
																if (actionTypes.length > 0) {
													
																	if (actionTypes[actionCnt].equals("activation")) {
																		actionType = "activation";
																	}
																	else if (actionTypes[actionCnt].equals("inhibition")) {
																		actionType = "inhibition";
																	}
																	else if (actionTypes[actionCnt].equals("association")) {
																		actionType = "association";
																	}
																	else {
																		actionType = "-";
																	}
																
																}
															}
															catch(ArrayIndexOutOfBoundsException ex) {
																actionType = "-";
															}
															
														}
														
														
														// Check if value is below or above than the set significance threshold
														try {
															actionScoreValue = Double.parseDouble(actionScores[actionCnt]);
														}
														catch(NumberFormatException ex) {}
														
														if (clueGO.getActionTypesToShow().contains(actionType)) {
														
															// The header's ACTION keys are matched by prefix;
															// the last match wins and its value is the
															// threshold.
															String currentAction = null;
															
															// Set action data
															for (String actionTypeKey : headerPositions.get("ACTION").keySet()) {
																if (actionTypeKey.startsWith(actions[actionCnt])) {
																	currentAction = actionTypeKey;
																}
															}
															
															if (currentAction != null && !actionScoreValue.equals(Double.NaN) && Math.abs(actionScoreValue) >= headerPositions.get("ACTION").get(currentAction).doubleValue() &&
																	((clueGO.getActionTypesToShow().contains("positive") && Math.signum(actionScoreValue) >= 0)
																		|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(actionScoreValue) <= 0))
																		&& edgeActionMap.containsKey(currentAction)) {
																setVisibleNode(allGeneNodesMap.get(nodeID), true, cyNetworkView);
																
																set.add(allGeneNodesMap.get(nodeID));
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			cyNetworkView.updateView();
			
			String nodeID1 = "";
			String nodeID2 = "";
					
			// Second phase: every pair of gene nodes, including a node with itself, is looked up;
			// self pairs are skipped once found.
			Object[] addedAssociatedNodesListArray = addedAssociatedNodesMap.keySet().toArray();
		
			// Check additional edges
			for (int i = 0; i < addedAssociatedNodesListArray.length; i++) {
				
				nodeID1 = addedAssociatedNodesListArray[i] + "";
				
				for (int j = i; j < addedAssociatedNodesListArray.length; j++) {
					
					nodeID2 = addedAssociatedNodesListArray[j] + "";
					
					// Check selected edge files
					Iterator<String> it = selectedEdgeFileSet.iterator();
					
					while (it.hasNext()) {
					
						String key = it.next();
					
						SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = allAdditionalEdgesMap.get(key);
						
						// Has to be checked in both direction, we don't know how the edge was initially created
						if (additionalEdgesMap.containsKey(nodeID1 + "|" + nodeID2) || additionalEdgesMap.containsKey(nodeID2 + "|" + nodeID1)) {
							
							String edgeKey = null;
							
							// direct records whether the file stores the pair in this order;
							// initial source and target come from the row key, swapped otherwise.
							boolean direct = true;
							if (additionalEdgesMap.containsKey(nodeID1 + "|" + nodeID2)) {
								edgeKey = nodeID1 + "|" + nodeID2;
							}
							else {
								edgeKey = nodeID2 + "|" + nodeID1;
								direct = false;
							}
							
							if (nodeID1.equals(nodeID2)) {
								continue;
							}
										
							String [] edgeData = null;
							
							String edgeInitialTarget = null;
							String edgeInitialSource = null;
							
							// Check if there is relative location information for the edges of a certain organism and file key
							if (clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).containsKey(key)) {
					
								String edgeFileLocation = clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(key);
									
								// Check if relative location information is present for this file
								if (edgeDataHeaderInfoLocationMap.containsKey(edgeFileLocation)) {
									SortedMap<String,HashMap<String,Number>> headerPositions = edgeDataHeaderInfoLocationMap.get(edgeFileLocation);
									
									String edgeInfos = "";
									
									for (String edgeScoreType : edgeScoreMap.keySet()) {
										
										if (headerPositions.containsKey(edgeScoreType)) {
									
											HashMap<String,Number> dataInfoMap = headerPositions.get(edgeScoreType);
											int headerPosition = dataInfoMap.get("HEADER_POSITION").intValue();
											
											// Same best-row choice as in the first phase, keeping
											// the row key to recover the initial direction.
											if (additionalEdgesMap.get(edgeKey).size() > 1) {
										
												SortedMap<Double,SortedMap<String,String[]>> edgesByScore = new TreeMap<Double, SortedMap<String,String[]>>();
												
												for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
													
													try {
														SortedMap<String,String[]> map1 = new TreeMap<String, String[]>();
														map1.put(key1, additionalEdgesMap.get(edgeKey).get(key1));
														
														// Check for value
														edgesByScore.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key1)[headerPosition])),map1);
													}
													catch(Exception ex) {}
												}
												
												if (edgesByScore.size() > 0) {
													
													if (edgesByScore.containsKey(edgesByScore.firstKey())) {
														
														SortedMap<String,String[]> firstMap = edgesByScore.get(edgesByScore.firstKey());
														
														String [] initialKey = firstMap.firstKey().split("\\|");
														
														if (direct) {
															edgeInitialSource = initialKey[0];
															edgeInitialTarget = initialKey[1];
														}
														else {
															edgeInitialSource = initialKey[1];
															edgeInitialTarget = initialKey[0];
														}
														
														edgeData = firstMap.get(firstMap.firstKey());
													}
												}
												else {
													
														String [] initialKey = additionalEdgesMap.get(edgeKey).firstKey().split("\\|");
														
														if (direct) {
															edgeInitialSource = initialKey[0];
															edgeInitialTarget = initialKey[1];
														}
														else {
															edgeInitialSource = initialKey[1];
															edgeInitialTarget = initialKey[0];
														}
														
													 	edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
												}
												
											}
											else {
												
												String [] initialKey = additionalEdgesMap.get(edgeKey).firstKey().split("\\|");
												
												if (direct) {
													edgeInitialSource = initialKey[0];
													edgeInitialTarget = initialKey[1];
												}
												else {
													edgeInitialSource = initialKey[1];
													edgeInitialTarget = initialKey[0];
												}
												
												 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
											}
											
											Double scoreValue = (double)0;
											
											try {
												scoreValue = Double.parseDouble(edgeData[headerPosition]);
											}
											catch(NumberFormatException ex) {}
											
											// Try to get EDGE_INFO information
											if (headerPositions.containsKey("EDGE_INFO")) {
												// Edge info comes from EDGE_INFO, or from INFO when
												// that column is missing.
												edgeInfos = edgeData[headerPositions.get("EDGE_INFO").get("HEADER_POSITION").intValue()];
											}
											else if (headerPositions.containsKey("INFO")){
												edgeInfos = edgeData[headerPositions.get("INFO").get("HEADER_POSITION").intValue()];
											}
											
											
											if (!scoreValue.equals(Double.NaN)) {
											
												// Check if value is below or above than the set significance threshold
												if (Math.abs(scoreValue) >= dataInfoMap.get("SCORE_THRESHOLD").doubleValue() && 
														((clueGO.getActionTypesToShow().contains("positive") && Math.signum(scoreValue) >= 0)
																|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(scoreValue) <= 0))) {
													
													// Check if the EDGES FROM TERMS - NODES CHOSEN -------------------------------
													if (cyNetworkView.getModel().containsNode(addedAssociatedNodesMap.get(nodeID1)) && 
														 cyNetworkView.getModel().containsNode(addedAssociatedNodesMap.get(nodeID2))) {
													
														// Both ends must be in the network and visible.
														try {
															if (cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID1)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE) && cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID2)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) {
	
																// Here we do not consider edges between Cluepedia added nodes the eventual edges between original genes
																if (showAllAssociatedNodesFromTerms) {
																	
																	if (showOnlyLinksToSelectedGenes) {
																		
																		// With only links to selected genes, pairs of two
																		// term genes are left out.
																		if (!allGeneNodesMap.containsKey(nodeID1) || !allGeneNodesMap.containsKey(nodeID2)) {	
																			EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																					edgeInitialSource, edgeInitialTarget,
																					true, edgeScoreType, edgeScoreMap.get(edgeScoreType), scoreValue, "", "", "", edgeInfos);	
																			
																			addEdgeObject(allEdgesMap, edgeDataValueObject);
																		}
																	}
																	else {
																		EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																				edgeInitialSource, edgeInitialTarget,true, edgeScoreType, edgeScoreMap.get(edgeScoreType), scoreValue, "", "", "", edgeInfos);
																		
																		addEdgeObject(allEdgesMap, edgeDataValueObject);
																	}
																}
																else {
																	EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																			edgeInitialSource, edgeInitialTarget,	true, edgeScoreType, edgeScoreMap.get(edgeScoreType), scoreValue, "", "", "", edgeInfos);
																	
																	addEdgeObject(allEdgesMap, edgeDataValueObject);
																}
															}
														}
														catch(Exception ex) {
															ex.printStackTrace();
														}
													}
													
													// Edges between the original gene nodes
													if (showAllLinkedEdges && showOnlyLinksToSelectedGenes && showAllAssociatedNodesFromTerms) {
													
														//GENES -----------------------
														if (cyNetworkView.getModel().containsNode(allGeneNodesMap.get(nodeID1)) && 
															 cyNetworkView.getModel().containsNode(allGeneNodesMap.get(nodeID2))) {
														
															// Extra edges between term genes need all three
															// options.
															try {
																EdgeDataVO edgeDataValueObject = new EdgeDataVO(allGeneNodesMap.get(nodeID1), allGeneNodesMap.get(nodeID2), nodeID1, nodeID2,
																edgeInitialSource, edgeInitialTarget,
																true, edgeScoreType, edgeScoreMap.get(edgeScoreType), scoreValue, "", "", "", edgeInfos);
														
																addEdgeObject(allEdgesMap, edgeDataValueObject);
															}
															catch(Exception ex) {
																ex.printStackTrace();
															}
														}
													}
												}
											}
										}
									}
									
									
									// Actions information specific part -------------------------------------------------------
									// Check if the filter for the current table values is selected
									if (edgeActionMap.size() > 0 && headerPositions.get("ACTION") != null && 
											headerPositions.get("ACTION_DIRECTION") != null && 
											headerPositions.get("ACTION_SCORE") != null &&
											headerPositions.get("ACTION_TYPE") != null ) {
										
											String[] actions = {};
											String[] actionTypes = {};
											String[] actionDirections = {};
											String[] actionScores = {};
											String[] rowActionScores = {};
											double finalValue = 1;
											
											// For action edges the row with the highest combined
											// action score is chosen.
											int position = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
											
											if (additionalEdgesMap.get(edgeKey).size() > 1) {
												
												SortedMap<Double,SortedMap<String,String[]>> edgesByScore = new TreeMap<Double, SortedMap<String,String[]>>();
												
												for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
													
													try {
													
														// ArrayIndex out of bounds exception on edge file data / header definition error
														// Check score
														rowActionScores = additionalEdgesMap.get(edgeKey).get(key1)[position].split("\\|");
														
														finalValue = 1;
														for (String val : rowActionScores) {
															finalValue = finalValue * (1 - Math.abs(Double.parseDouble(val)));
														}
														
														finalValue = 1 - finalValue;
														
														SortedMap<String,String[]> map1 = new TreeMap<String, String[]>();
														map1.put(key1, additionalEdgesMap.get(edgeKey).get(key1));
														
														edgesByScore.put(-finalValue, map1);
													}
													catch(Exception ex) {}
												}
												
												if (edgesByScore.size() > 0) {
													
													if (edgesByScore.containsKey(edgesByScore.firstKey())) {
														
														SortedMap<String,String[]> firstMap = edgesByScore.get(edgesByScore.firstKey());
														
														String [] initialKey = firstMap.firstKey().split("\\|");
														
														if (direct) {
															edgeInitialSource = initialKey[0];
															edgeInitialTarget = initialKey[1];
														}
														else {
															edgeInitialSource = initialKey[1];
															edgeInitialTarget = initialKey[0];
														}
														
														edgeData = firstMap.get(firstMap.firstKey());
													}
												}
												else {
													
													String [] initialKey = additionalEdgesMap.get(edgeKey).firstKey().split("\\|");
													
													if (direct) {
														edgeInitialSource = initialKey[0];
														edgeInitialTarget = initialKey[1];
													}
													else {
														edgeInitialSource = initialKey[1];
														edgeInitialTarget = initialKey[0];
													}
													
												 	edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
												}
												
											}
											else {
												
												String [] initialKey = additionalEdgesMap.get(edgeKey).firstKey().split("\\|");
												
												if (direct) {
													edgeInitialSource = initialKey[0];
													edgeInitialTarget = initialKey[1];
												}
												else {
													edgeInitialSource = initialKey[1];
													edgeInitialTarget = initialKey[0];
												}
												
												 edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
											}
		
											// Try to get EDGE_INFO information
											if (headerPositions.containsKey("EDGE_INFO")) {
												edgeInfos = edgeData[headerPositions.get("EDGE_INFO").get("HEADER_POSITION").intValue()];
											}
											else if (headerPositions.containsKey("INFO")){
												edgeInfos = edgeData[headerPositions.get("INFO").get("HEADER_POSITION").intValue()];
											}
											
											
											if (edgeData.length > headerPositions.get("ACTION").get("HEADER_POSITION").intValue() &&
												edgeData.length > headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() &&
												edgeData.length > headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue() &&
												edgeData.length > headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue()) {
		
												int headerActionPosition = -1;
												
												if (headerPositions.containsKey("ACTION")) {
													headerActionPosition = headerPositions.get("ACTION").get("HEADER_POSITION").intValue();
													actions = edgeData[headerActionPosition].split("\\|");
												}
												
												if (headerPositions.containsKey("ACTION_DIRECTION")) {
													headerActionPosition = headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue();
													actionDirections = edgeData[headerActionPosition].split("\\|");
												}
												
												if (headerPositions.containsKey("ACTION_SCORE")) {
													headerActionPosition = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
													actionScores = edgeData[headerActionPosition].split("\\|");
												}
												
												if (headerPositions.containsKey("ACTION_TYPE")) {
													headerActionPosition = headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue();
													actionTypes = edgeData[headerActionPosition].split("\\|");
												}
		
												// In case only for a specific action type the edge is considered regulated
												String actionType = "";
												String edgeInfo = "";
							
												for (int actionCnt = 0; actionCnt < actions.length;actionCnt ++) {
													
													// Get edge type from edge attribute table so we know if the node is the cause of or is affected by the other node
													// This is given by actions[actionCnt],  for example activation	TheOtherNode	 GenerNode
													// But we don't consider this
													if (actions[actionCnt].equals("activation")) {
															
														if (actionTypes.length > 0) {
															
															if (actionTypes[actionCnt].equals("activation")) {
																actionType = "activation";
															}
															else if (actionTypes[actionCnt].equals("inhibition")) {
																actionType = "inhibition";
															}
															else {
																actionType = "-";
															}
														}
													} 
													else if (actions[actionCnt].equals("binding")) {
														actionType = "-";
															
													} 
													else if (actions[actionCnt].equals("expression")) {
															
														try {
																
																if (actionTypes.length > 0) {
																	
																	if (actionTypes[actionCnt].equals("activation")) {
																		actionType = "activation";
																	}
																	else if (actionTypes[actionCnt].equals("inhibition")) {
																		actionType = "inhibition";
																	}
																	else if (actionTypes[actionCnt].equals("association")) {
																		actionType = "association";
																	}
																	else {
																		actionType = "-";
																	}
															
																}
														}
														catch(ArrayIndexOutOfBoundsException ex) {
															actionType = "-";
														}
														
													}
													else if (actions[actionCnt].equals("reaction")) {
															
														actionType =  "association";
													}
													
													else if (actions[actionCnt].equals("catalysis")) {
														
														actionType =  "association";
													}
													
													else if (actions[actionCnt].equals("ptmod")) {
															
															actionType =  "association";
													}
													
													else {
														
														try {
														
															if (actionTypes.length > 0) {
												
																if (actionTypes[actionCnt].equals("activation")) {
																	actionType = "activation";
																}
																else if (actionTypes[actionCnt].equals("inhibition")) {
																	actionType = "inhibition";
																}
																else if (actionTypes[actionCnt].equals("association")) {
																	actionType = "association";
																}
																else {
																	actionType = "-";
																}
															
															}
														}
														catch(ArrayIndexOutOfBoundsException ex) {
															actionType = "-";
														}
														
													}
													
													
													try {
														edgeInfo = edgeInfos.split("\\|")[actionCnt];
													}
													catch(Exception ex) {}
													
													// Direction codes: "0" no action, "1" acted on, "2"
													// acts on, "3" both; any other code leaves "".
													String actionDirection = "";
													
													if (actionDirections[actionCnt].equals("0")) {
														actionDirection = "GENE_NO_ACTION";
													}
													else if (actionDirections[actionCnt].equals("2")) {
														actionDirection = "GENE_ACTS_ON";
													}
													else if (actionDirections[actionCnt].equals("1")) {
														actionDirection = "GENE_IS_ACTED_ON";
													}
													else if (actionDirections[actionCnt].equals("3")) {
														actionDirection = "GENE_ACTS_AND_IS_ACTED_ON";
													}
													
													// Check if value is below or above than the set significance threshold
													Double actionScoreValue = (double)0;
													
													try {
														actionScoreValue = Double.parseDouble(actionScores[actionCnt]);
													}
													catch(NumberFormatException ex) {}
												
													if (clueGO.getActionTypesToShow().contains(actionType)) {
												
														String currentAction = null;
														
														// Set action data
														for (String actionTypeKey : headerPositions.get("ACTION").keySet()) {
															if (actionTypeKey.startsWith(actions[actionCnt])) {
																currentAction = actionTypeKey;
															}
														}
		
														// An action missing from the file's header is
														// reported and skipped.
														if (currentAction == null) {
															System.out.println("ACTION header of the file does not contain '" + actions[actionCnt] + "' please add it!");
														}
														else {
															if (!actionScoreValue.equals(Double.NaN) && Math.abs(actionScoreValue) >= headerPositions.get("ACTION").get(currentAction).doubleValue() &&
															((clueGO.getActionTypesToShow().contains("positive") && Math.signum(actionScoreValue) >= 0)
																|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(actionScoreValue) <= 0))
																&& edgeActionMap.containsKey(currentAction)) {
													
																// Check if the EDGES FROM GENE TERM - NODE ARE CHOSEN --------------------------------------------------------------
																if (cyNetworkView.getModel().containsNode(addedAssociatedNodesMap.get(nodeID1)) && cyNetworkView.getModel().containsNode(addedAssociatedNodesMap.get(nodeID2))) {
													
																	try {
	
																		if (cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID1)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE) && cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID2)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) {
	
																			// Here we do not consider edges between Cluepedia added nodes the eventual edges between original genes
																			if (showAllAssociatedNodesFromTerms) {
																				
																				if (showOnlyLinksToSelectedGenes) {
																					
																					if (!allGeneNodesMap.containsKey(nodeID1) || !allGeneNodesMap.containsKey(nodeID2)) {	
																						EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																								edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																								edgeActionMap.get(currentAction), actionScoreValue, currentAction, actionType, actionDirection, edgeInfo);
																						
																						addEdgeObject(allEdgesMap, edgeDataValueObject);
																					}
																				}
																				else {
																					EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																							edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																							edgeActionMap.get(currentAction), actionScoreValue, currentAction, actionType, actionDirection, edgeInfo);
																					
																					addEdgeObject(allEdgesMap, edgeDataValueObject);
																				}
																			}
																			else {
																				EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																						edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																						edgeActionMap.get(currentAction), actionScoreValue, currentAction, actionType, actionDirection, edgeInfo);
																				
																				addEdgeObject(allEdgesMap, edgeDataValueObject);
																			}
																		}
																	}
																	catch(Exception ex) {
																		ex.printStackTrace();
																	}
																}
																
																if (showAllLinkedEdges && showOnlyLinksToSelectedGenes && showAllAssociatedNodesFromTerms) {
											 
																	//GENES -----------------------
																	if (cyNetworkView.getModel().containsNode(allGeneNodesMap.get(nodeID1)) && cyNetworkView.getModel().containsNode(allGeneNodesMap.get(nodeID2))) {
							
																		try {
																			EdgeDataVO edgeDataValueObject = new EdgeDataVO(allGeneNodesMap.get(nodeID1), allGeneNodesMap.get(nodeID2), nodeID1, nodeID2,
																					edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																					edgeActionMap.get(currentAction), actionScoreValue, currentAction, actionType, actionDirection, edgeInfo);
							 
																			addEdgeObject(allEdgesMap, edgeDataValueObject);
																		}
																		catch(Exception ex) {
																			ex.printStackTrace();
																		}
																	}
																}
															}
														}
													}
												}
											}
									}
								}
							}
						}
					}
				}
			}
		
			// add the edges, avoiding the duplicates if both directions are present between the nodes
			SortedSet<String> uniqueIDSet = new TreeSet<String>();
			
			// Each pair is stored under both key orders; uniqueIDSet makes sure the pair is
			// handled once.
			for (String edgeID : allEdgesMap.keySet()) {
				
				String [] nodeIDs = edgeID.split("\\|");
				nodeID1 = nodeIDs[0];
				nodeID2 = nodeIDs[1];
				
				// Consider both directions
				if (uniqueIDSet.contains(nodeID1 + "|" + nodeID2) && uniqueIDSet.contains(nodeID2 + "|" + nodeID1)) {
					continue;
				}
				
				// UNION adds every pair; UNION-INTERSECTION only pairs with one supporting entry;
				// INTERSECTION only pairs supported by every selected score type and action, so
				// two score types and one action need three entries.
				if (edgeOptionSelection.equals("UNION")) {
					addAssociatedEdges(cyNetworkView, addedAssociatedAdditionalEdgesList, allEdgesMap.get(edgeID), isVisible);
				
				}
				else if (edgeOptionSelection.equals("UNION-INTERSECTION")) {
					
					if (allEdgesMap.get(edgeID).size() == 1) {
						addAssociatedEdges(cyNetworkView, addedAssociatedAdditionalEdgesList, allEdgesMap.get(edgeID), isVisible);
					}
					
				}
				else if (edgeOptionSelection.equals("INTERSECTION") && allEdgesMap.get(edgeID).size() == edgeScoreMap.size() + edgeActionMap.size()) {
					addAssociatedEdges(cyNetworkView, addedAssociatedAdditionalEdgesList, allEdgesMap.get(edgeID), isVisible);
				}
				
				uniqueIDSet.add(nodeID1 + "|" + nodeID2);
				uniqueIDSet.add(nodeID2 + "|" + nodeID1);
			}
	}

	// Groups entries by unordered node pair.
	private void addEdgeObject(SortedMap<String, Set<EdgeDataVO>> allEdgesMap,
			EdgeDataVO edgeDataValueObject) {

		if (allEdgesMap.containsKey(edgeDataValueObject.getNodeSourceId() + "|"
				+ edgeDataValueObject.getNodeTargetId())) {
			allEdgesMap
					.get(edgeDataValueObject.getNodeSourceId() + "|"
							+ edgeDataValueObject.getNodeTargetId()).add(
							edgeDataValueObject);
		} else if (allEdgesMap.containsKey(edgeDataValueObject
				.getNodeTargetId() + "|" + edgeDataValueObject.getNodeSourceId())) {
			allEdgesMap
					.get(edgeDataValueObject.getNodeTargetId() + "|"
							+ edgeDataValueObject.getNodeSourceId()).add(
							edgeDataValueObject);
		} else {
			// the same set is stored under both key directions
			Set<EdgeDataVO> edgeSet = new HashSet<EdgeDataVO>();
			edgeSet.add(edgeDataValueObject);
			allEdgesMap.put(edgeDataValueObject.getNodeSourceId() + "|"
					+ edgeDataValueObject.getNodeTargetId(), edgeSet);
			allEdgesMap.put(edgeDataValueObject.getNodeTargetId() + "|"
					+ edgeDataValueObject.getNodeSourceId(), edgeSet);
		}

	}

	/**
	 * Adds the associated edges.
	 *
	 * @param cyNetworkView
	 *            the cy network view
	 * @param addedAssociatedAdditionalEdgesList
	 *            the added associated additional edges list
	 * @param edgeDataValueObjects
	 *            the edge data value objects
	 * @param isVisible
	 *            the is visible
	 */
	private void addAssociatedEdges(CyNetworkView cyNetworkView,
			SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList,
			Set<EdgeDataVO> edgeDataValueObjects, boolean isVisible) {

		EdgeDataVO mergedEdgeDataValueObject = null;
		int cnt = 0;
		for (EdgeDataVO edgeDataValueObject : edgeDataValueObjects) {
			// Merged mode seeds a gray entry from the first and folds the others' scores and info
			// into it.
			if (mergeEdgeScores) {

				if (cnt == 0) {
					mergedEdgeDataValueObject = new EdgeDataVO(
							edgeDataValueObject.getSourceNode(),
							edgeDataValueObject.getTargetNode(),
							edgeDataValueObject.getNodeSourceId(),
							edgeDataValueObject.getNodeTargetId(),
							edgeDataValueObject.getNodeInitialSourceId(),
							edgeDataValueObject.getNodeInitialTargetId(), true,
							"ACTION_SCORE", new EdgeOptionVO(Color.GRAY,
									Color.GRAY, edgeDataValueObject
											.getEdgeOptionVO()
											.getEdgePosLineType(),
									edgeDataValueObject.getEdgeOptionVO()
											.getEdgeNegLineType()),
							edgeDataValueObject.getScore(), "", "", "",
							edgeDataValueObject.getEdgeInfo());
				} else {
					mergedEdgeDataValueObject.mergeScores(edgeDataValueObject
							.getScore());
					mergedEdgeDataValueObject.mergeInfos((edgeDataValueObject
							.getEdgeInfo()));
				}

			} else {

				// Separate mode draws one edge per entry, directed only when it has an action
				// direction.
				CyEdge edge = cyNetworkView.getModel().addEdge(
						edgeDataValueObject.getSourceNode(),
						edgeDataValueObject.getTargetNode(),
						(edgeDataValueObject.getActionDirection().equals("") ? false : true));
				cyNetworkView.getModel().getRow(edge).set(
						"UNIQUE_ID", edgeDataValueObject.getEdgeId());

				cyNetworkView.getModel().getRow(edge).set(
						"EDGE_UNIQUE_SUID", edge.getSUID());

				setVisibleEdge(edge, isVisible, cyNetworkView);

				String nodeName1 = cyNetworkView
						.getModel().getRow(edgeDataValueObject.getSourceNode())
						.get("name", String.class);
				String nodeName2 = cyNetworkView
						.getModel().getRow(edgeDataValueObject.getTargetNode())
						.get("name", String.class);

				setAssociatedAdditionalEdgeAttribute(
						cyNetworkView.getModel(),
						edge,
						nodeName1,
						nodeName2,
						edgeDataValueObject.getNodeInitialSourceId(),
						edgeDataValueObject.getNodeInitialTargetId(),
						edgeDataValueObject.getEdgeScoreType(),
						edgeDataValueObject.getEdgeOptionVO(),
						edgeDataValueObject.getScore(),
						edgeDataValueObject.getAction(),
						edgeDataValueObject.getActionType(),
						edgeDataValueObject.getActionDirection(),
						edgeDataValueObject.getEdgeInfo(), isVisible);

				addedAssociatedAdditionalEdgesList.put(edge.getSUID()
						.toString(), edge);
			}
			cnt++;
		}

		if (mergeEdgeScores) {

			// The merged edge is undirected.
			CyEdge mergedEdge = cyNetworkView.getModel()
					.addEdge(mergedEdgeDataValueObject.getSourceNode(),
							mergedEdgeDataValueObject.getTargetNode(), false);

			// set Edge Attributes
			cyNetworkView.getModel().getRow(mergedEdge).set(
					"UNIQUE_ID", mergedEdgeDataValueObject.getEdgeId("merged"));
			cyNetworkView.getModel().getRow(mergedEdge).set(
					"EDGE_UNIQUE_SUID", mergedEdge.getSUID());

			setVisibleEdge(mergedEdge, isVisible, cyNetworkView);

			String nodeName1 = cyNetworkView.getModel()
					.getRow(mergedEdgeDataValueObject.getSourceNode()).get(
							"name", String.class);
			String nodeName2 = cyNetworkView.getModel()
					.getRow(mergedEdgeDataValueObject.getTargetNode()).get(
							"name", String.class);

			setAssociatedAdditionalEdgeAttribute(
					cyNetworkView.getModel(), mergedEdge,
					nodeName1, nodeName2,
					mergedEdgeDataValueObject.getNodeInitialSourceId(),
					mergedEdgeDataValueObject.getNodeInitialTargetId(),
					mergedEdgeDataValueObject.getEdgeScoreType(),
					mergedEdgeDataValueObject.getEdgeOptionVO(),
					mergedEdgeDataValueObject.getScore(),
					mergedEdgeDataValueObject.getAction(),
					mergedEdgeDataValueObject.getActionType(),
					mergedEdgeDataValueObject.getActionDirection(),
					mergedEdgeDataValueObject.getEdgeInfo(), isVisible);

			addedAssociatedAdditionalEdgesList.put(mergedEdge.getSUID()
					.toString(), mergedEdge);

		}

	}

	@Override
	public String getTitle() {
		return getClueGONetworkName();
	}

	/**
	 * Stop the algorithm execution.
	 */
	@Override
	public void cancel() {
		// Stops the layout, sets clueGO's run status, sets interrupted so the build loops stop,
		// cleans up clueGO and removes this network from the panel.
		cancelLayout();
		clueGO.setClueGORunStatus(true);
		interrupted = true;
		clueGO.cleanup();
		clueGOCyPanelManager.removeClueGONetwork(getNetworkSUID());
		MemoryStats.getInstance().updateMemoryStatus();
	}

	/**
	 * Method to run the algorithm.
	 *
	 * @param taskMonitor
	 * @throws Exception
	 */
	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {

		// Builds the network for the analysis mode, term networks for the three term modes and a
		// gene network otherwise, then registers it with the panel under its SUID.
		try {
			startTaskMonitor = taskMonitor;

			// Lets the monitor deliver action events to this object while the network is built;
			// the listener is removed again on success, interruption and failure.
			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor).addActionListener(this);
			}

			// The three term modes differ only in the title; each shows the log when the monitor
			// asks for it, which casts the monitor to ClueGONetworkTaskMonitor.
			if (analysisProperties.getAnalysisMode().equals(
					"FUNCTION_CENTERED_ANALYSIS")) {

				taskMonitor.setTitle("Create ClueGO network:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else if (analysisProperties.getAnalysisMode().equals(
					"FUNCTION_CENTERED_GSE_ANALYSIS")) {

				taskMonitor.setTitle("Create ClueGO GSEA network:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else if (analysisProperties.getAnalysisMode().equals(
					"PRESELECTED_FUNCTION_CENTERED_ANALYSIS")) {

				taskMonitor
						.setTitle("Create ClueGO network with pre-selected Terms:");

				createClueGONetwork(taskMonitor, true);

				ClueGOJLabel label = new ClueGOJLabel(
						ClueGOProperties.getLogAsHTML(clueGO.getClueGOLogging()));
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);

				if (((ClueGONetworkTaskMonitor) taskMonitor).getShowResultInfo()) {
					JOptionPane.showMessageDialog(cySwingApplication
							.getJFrame(), label, "ClueGO Result Information",
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else {
				taskMonitor.setTitle("Create gene network:");

				createGeneNetwork(taskMonitor, true);
			}

			MemoryStats.getInstance().updateMemoryStatus();

			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor)
						.removeActionListener(this);
			}

			// The panel gets this network only after a complete build.
			clueGOCyPanelManager.getClueGONetworkMap().put(getNetworkSUID(),
					this);

			clueGO.adjustSplitPane();

		} catch (InterruptedException e) {
			// A cancel during the build cleans up as cancel does.
			taskMonitor.setStatusMessage("Network Creation Canceled");
			clueGO.setClueGORunStatus(true);
			interrupted = true;
			clueGO.cleanup();
			clueGOCyPanelManager.removeClueGONetwork(getNetworkSUID());
			MemoryStats.getInstance().updateMemoryStatus();

			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor)
						.removeActionListener(this);
			}
		} catch (Exception e) {
			if (taskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) taskMonitor)
						.removeActionListener(this);
			}
			// Other failures reach the task manager after the listener is removed.
			throw e;
		}
	}

	/**
	 * Stores the new visual style type and reapplies the visual style.
	 *
	 * @param styleType
	 */
	@Override
	public void changeVisualStyleType(String styleType) {
		// Stores the type in the properties, updates the flags, then queues a restyle.
		analysisProperties.setVisualStyleType(styleType);
		setVisualStyleType(styleType);
		changeVisualStyle(taskManager);
	}

	@Override
	public void applyVisualStyleType() {
		changeVisualStyle(taskManager);
	}

	/*
	 * Sets the cluster and significance difference flags for the style type.
	 */
	private void setVisualStyleType(String styleType) {

		// An unknown type leaves the flags as they were.
		if (styleType.equals("ShowGroupDifference")) {

			showClusterDifference = false;
			showSignificanceDifference = false;

		}

		if (styleType.equals("ShowClusterDifference")) {

			showClusterDifference = true;
			showSignificanceDifference = false;

		}

		if (styleType.equals("ShowSignificanceDifference")) {

			showClusterDifference = false;
			showSignificanceDifference = true;

		}
	}

	@Override
	public void changeClusterColor(ClueGOClusterPanelVO newVO) {

		// Only clusters in the current selection are changed; the restyle runs as a queued task.
		if (clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
				.containsKey(newVO.getClusterNumber())) {
			ClueGOClusterPanelVO oldVO = clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().get(
							newVO.getClusterNumber());
			oldVO.setClusterColor(newVO.getClusterColor());
			changeVisualStyle(taskManager);
		}
	}

	@Override
	public void changeClusterNodeShape(ClueGOClusterPanelVO newVO) {

		if (clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs()
				.containsKey(newVO.getClusterNumber())) {
			ClueGOClusterPanelVO oldVO = clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().get(
							newVO.getClusterNumber());
			oldVO.setSelectedNodeShape(newVO.getSelectedNodeShape());

			// Input genes in that cluster, or in no cluster, take the new shape.
			for (String nodeID : addedAssociatedNodesMap.keySet()) {
				if (clueGOUniqueTermMap.containsKey(nodeID)) {
					ClueGOTermVO term = clueGOUniqueTermMap.get(nodeID);

					if (term.getAssociatedGeneClusters().size() != 0) {

						if (term.getAssociatedGeneClusters().containsKey(
								newVO.getClusterNumber())) {

							term.setNodeShape(newVO.getSelectedNodeShape());

							clueGOVisualStyle.updateDiscreteNodeShapeMapper(
									nodeID, term.getNodeShape());

							nodeShapeMap.put(nodeID, term.getNodeShape());
						}

					} else {
						// no associated gene clusters
						term.setNodeShape(newVO.getSelectedNodeShape());

						clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID,
								term.getNodeShape());

						nodeShapeMap.put(nodeID, term.getNodeShape());
					}
				}
			}

			changeVisualStyle(taskManager);
		}
	}

	@Override
	public void changeOntologyNodeShape(String ontologySource, NodeShape nodeShape) {

		// Only original terms from that source change shape.
		for (String nodeID : addedClueGONodesMap.keySet()) {
			if (clueGOUniqueTermMap.containsKey(nodeID)) {
				ClueGOTermVO term = clueGOUniqueTermMap.get(nodeID);

				if (term.getOntologySource().equals(ontologySource)) {
					term.setNodeShape(nodeShape);

					clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID,
							term.getNodeShape());

					nodeShapeMap.put(nodeID, term.getNodeShape());
				}
			}
		}

		changeVisualStyle(taskManager);
	}

	public synchronized void changeVisualStyle(DialogTaskManager dialogTaskManager) {

		// Queues ChangeVisualStyleTask, so the change happens after this returns.
		dialogTaskManager.execute(new ClueGOTaskFactory(new ChangeVisualStyleTask())
				.createTaskIterator());
	}

	@Override
	public void showGeneExpression(boolean showGeneExpression) {

		clueGOVisualStyle.showGeneExpressionCalculator(showGeneExpression);
	}

	@Override
	public void updateView() {
		
		try {
			clueGONetworkView.updateView();

		} catch (Exception ex) {
			System.out.println("Error updateView line 4815:" + ex.getMessage());
		}
	}

	public void setSelectedNode(String nodeIdentifier, boolean selected) {

		try {
			// Only term nodes; failures are ignored.
			if (clueGONetwork != null) {

				if (addedClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork
							.getRow(addedClueGONodesMap.get(nodeIdentifier)).set(
									"selected", Boolean.valueOf(selected));
				}

				if (addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(
							addedNewClueGONodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
			}
		} catch (Exception ex) {
		}
	}

	private void setSelectedNodeState(String nodeIdentifier, boolean selected) {

		try {
			// Covers all five node maps; failures are printed.
			if (clueGONetwork != null) {

				if (addedClueGONodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork
							.getRow(addedClueGONodesMap.get(nodeIdentifier)).set(
									"selected", Boolean.valueOf(selected));
				}

				if (addedNewClueGONodesMap.containsKey(nodeIdentifier)) {

					clueGONetwork.getRow(
							addedNewClueGONodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
				if (allGeneNodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(allGeneNodesMap.get(nodeIdentifier))
							.set("selected", Boolean.valueOf(selected));
				}
				if (addedAssociatedNodesMap.containsKey(nodeIdentifier)) {
					clueGONetwork.getRow(
							addedAssociatedNodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
				if (addedNewAssociatedNodesMap.containsKey(nodeIdentifier)) {

					clueGONetwork.getRow(
							addedNewAssociatedNodesMap.get(nodeIdentifier)).set(
							"selected", Boolean.valueOf(selected));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a gene list with major functions as gene attributes in the table
	 * format: GeneName: 
	 * e_Function_1 | e_Function_2 | e_Function_3 | Context
	 */
	@Override
	public SortedMap<String, String[]> getSelectedGeneMapWithMajorFunctions(int numberOfFunctionsToShow, Set<CyNode> selectedNodes) {
	    // Builds one row per gene: a tab-separated key of symbol, clusters, Ensembl ID, gene ID,
	    // aliases, type and origin, mapped to up to numberOfFunctionsToShow term names.
	    SortedMap<String, String[]> selectedGeneMapWithMajorFunctions = new TreeMap<>();
	    SortedMap<String, SortedSet<String>> geneEnrichedFunction = new TreeMap<>();
        
	    //Make groups
	    for (CyEdge cyEdge : addedAssociatedEdgesList.values()) {
	        // Term-gene edges run from term to gene, so the target is the gene and the source the
	        // term.
	        String geneID = clueGONetwork.getDefaultNodeTable().getRow(cyEdge.getTarget().getSUID()).get("UNIQUE_ID",
	                String.class);
	        String termID = clueGONetwork.getDefaultNodeTable().getRow(cyEdge.getSource().getSUID()).get("UNIQUE_ID",
	                String.class);
	        if (geneEnrichedFunction.containsKey(geneID)) {
	            geneEnrichedFunction.get(geneID).add(termID);
	        } else {
	            SortedSet<String> termIDs = new TreeSet<>();
	            termIDs.add(termID);
	            geneEnrichedFunction.put(geneID, termIDs);
	        }
	    }

	    for (CyEdge cyEdge : allGenesEdgesList.values()) {
	        String geneID = clueGONetwork.getDefaultNodeTable().getRow(cyEdge.getTarget().getSUID()).get("UNIQUE_ID",
	                String.class);
	        String termID = clueGONetwork.getDefaultNodeTable().getRow(cyEdge.getSource().getSUID()).get("UNIQUE_ID",
	                String.class);
	        if (geneEnrichedFunction.containsKey(geneID)) {
	            geneEnrichedFunction.get(geneID).add(termID);
	        } else {
	            SortedSet<String> termIDs = new TreeSet<>();
	            termIDs.add(termID);
	            geneEnrichedFunction.put(geneID, termIDs);
	        }
	    }

	    // No selection means every gene node.
	    if (selectedNodes == null) {
	        selectedNodes = new HashSet<>();
	        selectedNodes.addAll(addedAssociatedNodesMap.values());
	        selectedNodes.addAll(addedNewAssociatedNodesMap.values());
	        selectedNodes.addAll(allGeneNodesMap.values());
	    }

	    //Build one entry per selected gene
	    for (CyNode node : selectedNodes) {
	        String entreGeneID = clueGONetwork.getDefaultNodeTable().getRow(node.getSUID()).get("UNIQUE_ID", String.class);
	        String ensemblID = "";
	        String key = entreGeneID;
	        try {
	            ensemblID = clueGOCyPanelManager.getEnsemblGeneMap().get(key);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        SortedSet<String> aliases = clueGO.getGeneAliaseMap().get(entreGeneID);
	        String typ = "Unkown";
	        if (clueGO.getGeneTypeMap().get(entreGeneID) != null) {
	            // The "GENE-" prefix is stripped from the type.
	            typ = clueGO.getGeneTypeMap().get(entreGeneID).replaceAll("GENE-", "");
	        }
	        String als = "This record was replaced or withdrawn from NCBI";
	        if (aliases != null) {
	            als = aliases.toString();
	        }

	        // The label tells where the gene comes from: input, added or term gene.
	        if (addedAssociatedNodesMap.containsKey(key)) {
	            if (geneEnrichedFunction.containsKey(key)) {
	                SortedSet<String> termIDs = geneEnrichedFunction.get(key);
	                // Term names grouped by the number of genes associated with the term
	                SortedMap<Integer, String> pTermName = new TreeMap<>();
	                // Terms are grouped by gene count, smallest first, equal counts joined by " |
	                // ": terms of 12, 12 and 30 genes with three slots give "A | B", "C" and "".
	                Iterator<String> it = termIDs.iterator();
	                while (it.hasNext()) {
	                    String tid = it.next();
	                    ClueGOTermVO term = clueGOUniqueTermMap.get(tid);

	                    if (!pTermName.containsKey(term.getAllAssociatedGeneIDs().size())) {
	                        pTermName.put(term.getAllAssociatedGeneIDs().size(), term.getName());
	                    } else {
	                        pTermName.put(term.getAllAssociatedGeneIDs().size(),
	                                pTermName.get(term.getAllAssociatedGeneIDs().size()) + " | " + term.getName());
	                    }
	                }

	                Object[] pValueSet = pTermName.keySet().toArray();

	                String[] groupAttributes = new String[numberOfFunctionsToShow];

	                for (int i = 0; i < numberOfFunctionsToShow; i++) {
	                    if (i < pValueSet.length) {
	                        groupAttributes[i] = pTermName.get(pValueSet[i]);
	                    } else {
	                        groupAttributes[i] = "";
	                    }
	                }
	                selectedGeneMapWithMajorFunctions.put(
	                        associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + 
	                        "\t" + ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ + "\t" + "Initial Gene From Selection", groupAttributes);
	            } else {
	                selectedGeneMapWithMajorFunctions.put(associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + 
	                        "\t" + ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ,
	                        new String[] { "Initial Gene" });
	            }

	        } else if (addedNewAssociatedNodesMap.containsKey(key)) {
	            selectedGeneMapWithMajorFunctions.put(
	                    clueGO.getGeneSymbolMap().get(entreGeneID) + "\t" + getClustersForGeneSymbol(clueGO.getGeneSymbolMap().get(entreGeneID)) + "\t" + 
	            		ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ, new String[] { "Enriched Gene" });
	        } else if (allGeneNodesMap.containsKey(key)) {
	            if (geneEnrichedFunction.containsKey(key)) {
	                SortedSet<String> termIDs = geneEnrichedFunction.get(key);
	                SortedMap<Integer, String> pTermName = new TreeMap<>();
	                Iterator<String> it = termIDs.iterator();
	                while (it.hasNext()) {
	                    String tid = it.next();
	                    ClueGOTermVO term = clueGOUniqueTermMap.get(tid);

	                    if (!pTermName.containsKey(term.getAllAssociatedGeneIDs().size())) {
	                        pTermName.put(term.getAllAssociatedGeneIDs().size(), term.getName());
	                    } else {
	                        pTermName.put(term.getAllAssociatedGeneIDs().size(),
	                                pTermName.get(term.getAllAssociatedGeneIDs().size()) + " | " + term.getName());
	                    }
	                }
	                Object[] pValueSet = pTermName.keySet().toArray();
	                String[] groupAttributes = new String[numberOfFunctionsToShow];
	                for (int i = 0; i < numberOfFunctionsToShow; i++) {
	                    if (i < pValueSet.length) {
	                        groupAttributes[i] = pTermName.get(pValueSet[i]);
	                    } else {
	                        groupAttributes[i] = "";
	                    }
	                }
	                selectedGeneMapWithMajorFunctions.put(associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + "\t" +
	                ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ + "\t" + "Gene From Function", groupAttributes);
	            } else {
	                selectedGeneMapWithMajorFunctions.put(
	                associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + "\t" + ensemblID + "\t" + entreGeneID + "\t" + 
	                als + "\t" + typ, new String[] { "Gene From Function" });
	            }
	        }
	    }
	    return selectedGeneMapWithMajorFunctions;
	}

	// Example: a symbol in clusters 1 and 3 gives "Cluster#1|Cluster#3"; null gives "".
	private String getClustersForGeneSymbol(String geneSymbol) {
		String clusters = "";
    	
		for (Integer clusterNumber : associatedGeneCluster.keySet()) {
			if ((associatedGeneCluster.containsKey(clusterNumber)) && (geneSymbol != null)) {
				if (associatedGeneCluster.get(clusterNumber).contains(geneSymbol)) {
					clusters += ((clusters.equals("")) ? "" : "|") + "Cluster#" + clusterNumber;
				}
			}
		}
    	
		return clusters;
	}

	// Finds neighbors of the selected genes in the selected edge files, picks up to nrOfGenesToAdd
	// as hubs or by score, adds them as new genes and refreshes; the search runs as tasks that
	// fill three shared synchronized maps.
	@Override
	public void addNewAssociatedGenes(
	final Set<CyNode> selectedNodes,
	final int nrOfGenesToAdd, 
	final boolean findHubs,
	final boolean fixedCounts,
	final boolean enrichEachGeneSelected ,
	final String unionSelection,
	final Color color,
	final NodeShape nodeShape,
	final ClueGOProgressListener progressListener,
	final TaskMonitor taskMonitor // the task monitor retrieved from the update network task
	) throws ClueGOInteruptException, Exception {
	
		
	
	Set<String> selectedEdgeFileSet = new HashSet<>();
	HashMap<String,EdgeOptionVO> edgeScoreMap = new HashMap<>();
	HashMap<String,EdgeOptionVO> edgeActionMap = new HashMap<>();
		
		
	if(getClueGO().getCluePediaTab() != null){
	selectedEdgeFileSet = getClueGO().getCluePediaTab().getAdditionalEdgesSelectionSet();
	edgeScoreMap = getClueGO().getCluePediaTab().getAdditionalEdgeScoreSelectionMap();
	edgeActionMap = getClueGO().getCluePediaTab().getAdditionalEdgeActionSelectionMap();
	}
		
		
		
	// All genes with counted edges
	SortedMap<String,SortedSet<String>> countMap = Collections.synchronizedSortedMap(new TreeMap<>());
		
	// All edges with scores
	SortedMap<String,SortedMap<Double,SortedMap<Double,SortedSet<String>>>> allDataScoreMap = Collections.synchronizedSortedMap(new TreeMap<>());
		
	// All nodes with overlapping edges
	SortedMap<String,SortedSet<String>> selectedNodeAssociatedNodes = Collections.synchronizedSortedMap(new TreeMap<>());
		
		
	SortedSet<String> inputGeneSet = new TreeSet<>();
	SortedSet<String> selectedInputGeneSet = new TreeSet<>();

	// Number of total edges
	int totalEdges = 0;
		
	// A selected file not loaded for the organism aborts with ClueGOInteruptException; the total
	// row count feeds the tasks' progress.
	for (String edgeFileName : selectedEdgeFileSet) {
	SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
	if(additionalEdgesMap==null){
	throw new ClueGOInteruptException();
	}
	totalEdges += additionalEdgesMap.size();
	}
		
		
	for (String edgeFileName : selectedEdgeFileSet) {
			
			
			
	SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
			
			
	long starttime = System.currentTimeMillis();		
	// now search with header info
	if(getAdditionalEdgesForCurrentOrganism().containsKey(edgeFileName)){
	String edgeFileLocation = clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(edgeFileName);
	if(clueGOCyPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(edgeFileLocation)){
	SortedMap<String,HashMap<String,Number>> headerPositions = clueGOCyPanelManager.getEdgeDataHeaderInfoLocationMap().get(edgeFileLocation);
					
					
	// Estimate workload (job splitting)
	int cpuNumbers= ClueGOProperties.CPU_NUMBER;
	ArrayList<SortedMap<String,SortedMap<String,String[]>>> splittedInputMapList = new ArrayList<>();
	// Splits the file's keys into CPU_NUMBER - 1 chunks of floor(size/chunks) keys, the last
	// running to the end with lastKey added because subMap excludes its upper end. 10 keys and 4
	// CPUs give keys 0-2, 3-5 and 6-9; 2 keys and 4 CPUs give two empty chunks and a last holding
	// both.
	if(cpuNumbers>1 && !additionalEdgesMap.isEmpty()) {
	cpuNumbers=ClueGOProperties.CPU_NUMBER-1;
					
	int splitPoint = (int)Math.floor((double)additionalEdgesMap.size()/(double)cpuNumbers);
					
	Object[] keySetArray = additionalEdgesMap.keySet().toArray();
						
	int splitPosition = 0;
	for (int i =0; i<cpuNumbers; i++){
	if(i==cpuNumbers-1){
	SortedMap<String,SortedMap<String,String[]>> lastChunk = new TreeMap<>();
	lastChunk.putAll(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[keySetArray.length-1]));
	lastChunk.put(additionalEdgesMap.lastKey(), additionalEdgesMap.get(additionalEdgesMap.lastKey()));
	splittedInputMapList.add(lastChunk);
	}
	else{
	splittedInputMapList.add(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[splitPosition+splitPoint]));
	}
	splitPosition=splitPosition+splitPoint;
	}
						
	}else{
	// for single core computers execute everything in one go
	splittedInputMapList.add(additionalEdgesMap);
	}
					
					
					
	// Selected genes already drawn form the task input; the sets grow with each file.
	for (CyNode node : selectedNodes) {
	
	String entreGeneID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);			
	inputGeneSet.add(entreGeneID);
						
	// Check if the selected node is already created
	if(
	addedAssociatedNodesMap.containsKey(entreGeneID) 
	|| addedNewAssociatedNodesMap.containsKey(entreGeneID) 
	|| allGeneNodesMap.containsKey(entreGeneID)) {
	selectedInputGeneSet.add(entreGeneID);
	}
							
	}
							
	// Make parallel execution here
						
	ForkJoinPool forkJoinPool = new ForkJoinPool(ClueGOProperties.CPU_NUMBER);
	ArrayList<CreateEnrichmentTask> createEnrichmentTaskList = new ArrayList<>();
					
	int cnt = 0;
					
	for(SortedMap<String,SortedMap<String,String[]>> splittedInputMap: splittedInputMapList){
	createEnrichmentTaskList.add(new CreateEnrichmentTask("Thread: "+cnt, splittedInputMap, headerPositions,selectedInputGeneSet, 
	edgeScoreMap, edgeActionMap, countMap, allDataScoreMap, selectedNodeAssociatedNodes, totalEdges, 
	getClueGO().getActionTypesToShow(), progressListener));		
	cnt++;
	}
				    
				    	
	try{
	// The parallel stream runs inside this pool, so the work uses its threads, and get waits for
	// all of it; interruption or failure becomes an IOException, and the pool is shut down either
	// way.
	forkJoinPool.submit(() -> createEnrichmentTaskList.stream().parallel().forEach(Runnable::run)).get();
	} catch (InterruptedException | ExecutionException e) {
	e.printStackTrace();
	throw new IOException(e.getMessage());
	} finally {
	forkJoinPool.shutdown();
	}
					
					
					
	}// end if edge data header info is present
	}
			
	// A stop request ends the method after the current file.
	if(progressListener != null && progressListener.isStop()){
	return;
	}
		
	System.out.println("Stop: "+(System.currentTimeMillis()-starttime)/1000);
			
	}//end edge file iteration
		
	SortedSet<String> allGeneIDSet = new TreeSet<>();
		
		
	// find all hub genes neighboring the current genes
	if(findHubs){
	// invert the map of associated nodes so we can sort them according to the number of edges
	SortedMap<Integer,SortedSet<String>> countedMap = new TreeMap<>();
	// Negated counts sort the best-connected genes first: counts 5, 3 and 5 give -5 for two genes
	// and -3 for one.
	for(String geneToAdd: countMap.keySet()){
	// check if it already has an entry
				
	// sort by inverse order to take the max first
	if(countedMap.containsKey(-countMap.get(geneToAdd).size())){
	countedMap.get(-countMap.get(geneToAdd).size()).add(geneToAdd);
	}else{
	SortedSet<String> newSet = new TreeSet<>();
	newSet.add(geneToAdd);
	countedMap.put(-countMap.get(geneToAdd).size(), newSet);
	}
	}
	int geneFoundCount = 0;
	for(Integer numberOfConnections: countedMap.keySet()){
	for(String geneID: countedMap.get(numberOfConnections)){
	// check if we found the selected genes before
	if(!inputGeneSet.contains(geneID)){
	// Selected genes are never added, and adding stops at nrOfGenesToAdd.
	if(geneFoundCount<nrOfGenesToAdd){
	allGeneIDSet.add(geneID);
	geneFoundCount++;
	}else{
	break;
	}
	}
	}
	}
	}
	// or find all genes neighboring the current genes
	else{
			
	// Make a merged score map for all genes
	if(!enrichEachGeneSelected){
				
	// Unless each gene is enriched separately, all score maps merge into one under "allGenes", so
	// one limit applies to all.
	SortedMap<Double,SortedMap<Double,SortedSet<String>>> newAllDataScoreMap = new TreeMap<>();
				
	for(String geneID: allDataScoreMap.keySet()){
	SortedMap<Double,SortedMap<Double,SortedSet<String>>> scoreMap = allDataScoreMap.get(geneID);
	for(Double keyValue: scoreMap.keySet()){
	if(newAllDataScoreMap.containsKey(keyValue)){

	for(Double keyValue2: scoreMap.get(keyValue).keySet()){
	if(newAllDataScoreMap.get(keyValue).containsKey(keyValue2)){
	newAllDataScoreMap.get(keyValue).get(keyValue2).addAll(scoreMap.get(keyValue).get(keyValue2));
	}else{
	newAllDataScoreMap.get(keyValue).put(keyValue2, scoreMap.get(keyValue).get(keyValue2));
	}
	}

							
	}else{
	newAllDataScoreMap.put(keyValue, scoreMap.get(keyValue));
	}
	}
					
	}

	allDataScoreMap = new TreeMap<>();
	allDataScoreMap.put("allGenes", newAllDataScoreMap);
				
	}
			
	for(SortedMap<Double,SortedMap<Double,SortedSet<String>>> dataScoreMap: allDataScoreMap.values()){
			
	// Find the nodes to be added
	SortedSet<String> geneIDSet = new TreeSet<>();
	for(Double score: dataScoreMap.keySet()){
	// INTERSECTION keeps genes that every selected gene lists as neighbor: with three selected
	// genes the count must be three.
	if(unionSelection=="INTERSECTION") {
						
	// genes that are neighbors of all selected genes
	for(Double value: dataScoreMap.get(score).keySet()){
	for(String geneToAdd: dataScoreMap.get(score).get(value)){
							
	if(!inputGeneSet.contains(geneToAdd)){
	int geneFoundCount = 0;
	//check if a common neighbor was found
	for(String initalSelectedGene: selectedNodeAssociatedNodes.keySet()){
	if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
	geneFoundCount++;
	}
	}
								
	if(geneFoundCount==inputGeneSet.size()){
	if(geneIDSet.size()<nrOfGenesToAdd && !addedNewAssociatedNodesMap.containsKey(geneToAdd)) {
	geneIDSet.add(geneToAdd);
	}
	}
	}
	}
	}
						
	}else if (unionSelection=="UNION-INTERSECTION") {
						
	for(Double value: dataScoreMap.get(score).keySet()){
	for(String geneToAdd: dataScoreMap.get(score).get(value)){
						
	if(!inputGeneSet.contains(geneToAdd)){
								
	int geneFoundCount = 0;
	//check if a common neighbor was found
	for(String initalSelectedGene: selectedNodeAssociatedNodes.keySet()){
	if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
	geneFoundCount++;
	}
	}
									
	// UNION-INTERSECTION keeps genes that exactly one selected gene lists.
	if(geneFoundCount==1){
	if(geneIDSet.size()<nrOfGenesToAdd && !addedNewAssociatedNodesMap.containsKey(geneToAdd)) {
	geneIDSet.add(geneToAdd);
	}
	}
									
	}
	}
	}
						
	} else {  // union
						
	// Union keeps any neighbor; each mode skips added genes and stops at the limit per score map.
	for(Double value: dataScoreMap.get(score).keySet()){
	for(String geneToAdd: dataScoreMap.get(score).get(value)){
						
	if(geneIDSet.size()<nrOfGenesToAdd){
	if(!addedNewAssociatedNodesMap.containsKey(geneToAdd) && !inputGeneSet.contains(geneToAdd)){
	geneIDSet.add(geneToAdd);
	}
	}
	}
	}
						
	}
					
	}
	// Add all new nodes in a list
	allGeneIDSet.addAll(geneIDSet);

	}
		
	}
		
	// Set progress if visualization is a background process
	if(progressListener != null){
	progressListener.setProgress(100);
	}
		
		
	// add all new nodes
	addNewAssociatedGeneNodes(allGeneIDSet, color, nodeShape, false, false, true);
		
	// update the displayed current network
	updateNetwork(this.showTerms, this.showAllGenes, this.showOnlyAssociatedNodes, this.showAllAssociatedNodesFromTerms, this.showOnlyLinksToSelectedGenes, this.showAllLinkedEdges, 
	            this.showAllSharedNodes, this.showOnlyLinkedNodes, this.showKappaScoreEdges, this.showOntologyRelationsEdges, false, taskMonitor, 0);
		
	
	// Redraws gene-gene edges with layout, then queues a style change.
	updateAdditionalEdges(null, true);
	this.changeVisualStyle(taskManager);
		
        
        
	}

	/**
	 * Adds a new set of functions that are associated to nodes already in the network
	 * @throws ClueGOInteruptException 
	 */
	@Override
	public boolean addNewAssociatedFunctions(
	final Set<CyNode> selectedNodes,
	final int nrOfFunctionsToAdd,
	final double pValueThreshold,
	final int noOfGenePerTerm,
	final double percentageOfGenesFound,
	final boolean isAnd,
	final boolean noThreshold,
	final Color color,
	final NodeShape nodeShape,
	final ClueGOProgressListener progressListener
	) throws ClueGOInteruptException, Exception  {
    	
    	
   
    		
		// IDs of the selected genes, the list tested against each term.
		SortedSet<String> inputGeneSet = new TreeSet<>();
	for (CyNode node : selectedNodes) {
	        String entreGeneID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);			
	inputGeneSet.add(entreGeneID);
	}

		// All annotated genes over every source, the background of the test.
		SortedSet<String> totalGeneIDs = new TreeSet<>();
		SortedMap<String,ClueGOOntologyTermVO> ontologySources = ((ClueGOCytoPanelImpl)clueGOCyPanelManager).getOntologySources();
	for (String ontologyID : ontologySources.keySet()) {
	totalGeneIDs.addAll(ontologySources.get(ontologyID).getAssociatedGeneIDs().keySet());
	}
	SortedSet<String> totalCommonGenes = IDListFilter.findCommon(totalGeneIDs, inputGeneSet);
		
	    SortedMap<Double,SortedSet<ClueGOOntologyTermVO>> sortedOntologySources = new TreeMap<>();
	    int counter = 0;
	    for (String ontologyID : ontologySources.keySet()) {
	    	// if term is not in default network
	    	if(!clueGOUniqueTermMap.containsKey(ontologyID)){
        	
	        // get term and check the associated genes
	        ClueGOOntologyTermVO term = ontologySources.get(ontologyID);
            
	        // Only terms not yet in the network are tested.
	        Set<String> geneIDs = term.getAssociatedGeneIDs().keySet();
            
	        SortedSet<String> commonGenes = IDListFilter.findCommon(geneIDs, inputGeneSet);
	        Double percentage = (double)commonGenes.size() / (double) geneIDs.size() * 100.0;
	        int genesFromListFoundInGOTerm = commonGenes.size();				
	        int genesInGOTerm = term.getAssociatedGeneIDs().size();
            
	        // not so necessary to ask after user's interactions and number of genes in the input file)
	        int noGenesInInitialFile = totalCommonGenes.size();
            
	        // 2x2 table example: 1000 genes in all, 20 selected and annotated, a term of 50 genes
	        // with 5 selected gives n11 5, n12 15, n21 45, n22 1000 - 50 - 15 = 935; a negative
	        // n22 is raised to 0.
	        int n11 = genesFromListFoundInGOTerm; 	// no of genes found in GO
	        int n12 = noGenesInInitialFile-n11;		// no of genes from the input file
	        int n21 = genesInGOTerm-n11; 			// no of genes in GO TERM
	        int n22 = totalGeneIDs.size()-genesInGOTerm-n12;
	        if(n22<0){
	n22=0;
	         }
            
	        // With a threshold, AND mode drops a term missing either the percentage or the gene
	        // count, the other mode only one missing both; level limits apply to terms in the tree
	        // unless all levels are allowed.
	        if( ( !noThreshold && 																// is there a selection threshold set?  
	(	isAnd
	? !(percentage >= percentageOfGenesFound)								// AND setting: gene percentage is below value
	|| genesFromListFoundInGOTerm < noOfGenePerTerm 					// OR the number of genes from the initial list is below number input
	: !(percentage >= percentageOfGenesFound) 								// not an AND setting: gene percentage is below value
	&& genesFromListFoundInGOTerm < noOfGenePerTerm					// AND the number of genes from the initial list is below number input
	) 
	) 
	    		|| // OR
	    		!ClueGOProperties.getInstance().isEntireLevel() && !noThreshold && term.isInOntologyTree() && !IDListFilter.testGOLevels(ClueGOProperties.getInstance().getMinLevel(), ClueGOProperties.getInstance().getMaxLevel(), term.getLevels())     //does not SATISFY the level criteria (min/max)? 
	){
	        	continue;
	        }


	// A test name other than the three leaves the p-value NaN, which sorts after every number in
	// the map.
	double pvalue = Double.NaN;

	if (ClueGOProperties.getInstance().getStatisticalTestToUse().equals("Enrichment (Right-sided hypergeometric test)")) {

	pvalue = FisherExactTest.test(n11, n12, n21, n22, FisherExactTest.RIGHT_SIDED, ClueGOProperties.getInstance().isUseMidPValues(), false);

	}
	else if (ClueGOProperties.getInstance().getStatisticalTestToUse().equals("Depletion (Left-sided hypergeometric test)")) {

	pvalue = FisherExactTest.test(n11, n12, n21, n22, FisherExactTest.LEFT_SIDED, ClueGOProperties.getInstance().isUseMidPValues(), false);

	}
	else if (ClueGOProperties.getInstance().getStatisticalTestToUse().equals("Enrichment/Depletion (Two-sided hypergeometric test)")) {

	pvalue = FisherExactTest.test(n11, n12, n21, n22, FisherExactTest.TWO_TAILED,  ClueGOProperties.getInstance().isUseMidPValues(), ClueGOProperties.getInstance().isUseDoublingForTwoSidedTest());

	}

	term.setpValue(pvalue);
	counter++;
		            
	// Put all terms in a sorted list
	if(sortedOntologySources.containsKey(pvalue)){
	sortedOntologySources.get(pvalue).add(term);
	}else{
	SortedSet<ClueGOOntologyTermVO>set = new TreeSet<>();
	set.add(term);
	sortedOntologySources.put(pvalue, set);
	}
	             
	    	}

	    }
        
	    // Up to here, counter is the number of terms tested, the m of the corrections. From here, it
	    // is the number of terms kept so far; it also serves as the rank used by the step-down and
	    // Benjamini-Hochberg corrections.
	    final int numberOfTermTests = counter;
	    counter = 0;
        
	    SortedMap<String,ClueGOOntologyTermVO> finalSelectedTerms = new TreeMap<>();
	    for(Double pValue: sortedOntologySources.keySet()){
	    	for(ClueGOOntologyTermVO term: sortedOntologySources.get(pValue)){
	            
	term.setPvalueTermTestRank(counter + 1);
	term.setNumberOfTermTests(numberOfTermTests);
	                
	// corrected per term, starting from the uncorrected p-value
	double correctedPValue = pValue;
	            
	if (ClueGOProperties.getInstance().getCorrectionMethod().equals("Bonferroni")) {
	            	
	// Example with 4 tested terms and p = 0.01: Bonferroni gives 0.04.
	correctedPValue = pValue * numberOfTermTests;
	
	}
	else if(ClueGOProperties.getInstance().getCorrectionMethod().equals("Bonferroni step down")){
	            	
	// Step-down example: 4 tests at rank 2 multiply p by 4 - 2 + 1 = 3.
	correctedPValue = pValue * (double)(numberOfTermTests - (counter + 1) + 1);
	            	
	}
	else if(ClueGOProperties.getInstance().getCorrectionMethod().equals("Benjamini-Hochberg")){ 
	            	
	// At counter 1 with 4 tested terms, 0.01 becomes 0.01*4/2 = 0.02.
	correctedPValue = pValue * (double)numberOfTermTests / (double)(counter + 1);
	            	
	}
	            
	// Stops once nrOfFunctionsToAdd terms are kept.
	if(counter==nrOfFunctionsToAdd){
	break;
	}
	            	
	if(correctedPValue<=pValueThreshold){
	finalSelectedTerms.put(term.getGoTermID(), term);
	counter++;
	}
	            
	    	}
	    }
			
	    if(finalSelectedTerms.size()>0){
        	
	        // New terms enter selected, with genes for terms under the per-term limit.
	        addNewClueGONodes(
	progressListener, 
	finalSelectedTerms, 
	color, 
	nodeShape, 
	analysisProperties.getMaxNumberOfGenesPerTermToShow(), 
	true);
	    }else{
	    	// Returns true when no term qualified, after telling the user.
	    	JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(),"There were no terms found for your selection.\nPlease refine your selection criteria!", "No Terms found:", JOptionPane.ERROR_MESSAGE); 
	  	 	return true;
	    }
		
    	
    	
	return false;

	}

	// Nested map: file name, then node pair "ID1|ID2", then row key to row columns.
	public SortedMap<String, SortedMap<String, SortedMap<String,String[]>>> getAdditionalEdgesForCurrentOrganism(){
		return clueGOCyPanelManager.getAdditionalEdgesMap(clueGO.getCurrentOrganism());
	}

	public void addNewHubGenessss(boolean allEdgeSelection, int sizeInGroupLimit,
	                                   Color colorHubNode, ClueGOProgressListener taskMonitor) throws Exception {


	    // For each row of each selected file and each drawn gene of each group, records neighbors
	    // linked by a passing edge, then prints which groups' genes every neighbor links to;
	    // nothing is added to the network.
	    SortedMap<String, SortedSet<String>> individualGroupsMap = clueGO.getGenesForGroups(allEdgeSelection);
        
        
	    Set<String> additionalEdgesSelectionSet = new HashSet<String>();
        
	    HashMap<String, EdgeOptionVO> additionalEdgeScoreSelectionMap = new  HashMap<String, EdgeOptionVO>();
	    HashMap<String, EdgeOptionVO> additionalEdgeActionSelectionMap = new  HashMap<String, EdgeOptionVO>();
        
	    if(getClueGO().getCluePediaTab()!=null){
	    	additionalEdgesSelectionSet  = getClueGO().getCluePediaTab().getAdditionalEdgesSelectionSet();
	    	additionalEdgeScoreSelectionMap = getClueGO().getCluePediaTab().getAdditionalEdgeScoreSelectionMap();
	    	additionalEdgeActionSelectionMap = getClueGO().getCluePediaTab().getAdditionalEdgeActionSelectionMap();
	    }
        
	    //<GeneID,<Score,<Rank,{connGeneID}>>>
	    SortedMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>> dataScoreOverAllMap = new TreeMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>>();
        
	    SortedMap<String, SortedSet<String>> addedNodesToInitiatedNodeMap= new TreeMap<String, SortedSet<String>>();
      
        
        
	    SortedMap<String, SortedMap<String, HashMap<String, Number>>> edgeLocationAdditionalEdgesHeaderMap = clueGOCyPanelManager.getEdgeDataHeaderInfoLocationMap();
        
	    SortedMap<String, SortedMap<String, SortedSet<String>>> geneGroupIndividualCounterMap = new TreeMap<String, SortedMap<String, SortedSet<String>>>();
        
        
	    SortedSet<String> allEntreGenesFromSelectedGroups = new TreeSet<String>();		

	
        
	// Row count over all files, the base of the progress percentage.
	int largesMaps = 0;
	    for(String additionalEdgesFile:additionalEdgesSelectionSet){
        	
	    	SortedMap<String, SortedMap<String, String[]>> nodeIdentifierAdditionalEdgesNodeMap = getAdditionalEdgesForCurrentOrganism().get(additionalEdgesFile);
	largesMaps = largesMaps + nodeIdentifierAdditionalEdgesNodeMap.size();
	    }
	
	int progressCounter = 0;
	
	    for(String additionalEdgesFile:additionalEdgesSelectionSet){
        	
	    	SortedMap<String, SortedMap<String, String[]>> nodeIdentifierAdditionalEdgesNodeMap = getAdditionalEdgesForCurrentOrganism().get(additionalEdgesFile);
        	        	
	    	for(String edgeKey:nodeIdentifierAdditionalEdgesNodeMap.keySet()){
        		
	    		if(taskMonitor!=null && taskMonitor.isStop())
	    		{
	    			return;
	    		}
        		
	    		String[] name = edgeKey.split("\\|");
        		
	    		// Every group gene is checked against every row, so the cost is rows times group
	    		// genes.
	    		for(String groupName:individualGroupsMap.keySet()){
	    			for(String entreGeneID:individualGroupsMap.get(groupName)){
        				
	    				allEntreGenesFromSelectedGroups.add(entreGeneID);
        				
	    				if(this.addedAssociatedNodesMap.containsKey(entreGeneID) || this.addedNewAssociatedNodesMap.containsKey(entreGeneID) || this.allGeneNodesMap.containsKey(entreGeneID)){

	    					SortedMap<Double, SortedMap<Double, SortedSet<String>>> dataScoreMap = null;
	    					if(dataScoreOverAllMap.containsKey(entreGeneID)){
	    						dataScoreMap = dataScoreOverAllMap.get(entreGeneID);
	    					}
	    					else{
	    						dataScoreMap = new TreeMap<Double, SortedMap<Double, SortedSet<String>>>();
	    						dataScoreOverAllMap.put(entreGeneID, dataScoreMap);
	    					}

	        				// Only edges touching this gene, skipping self-loops
	        				if(name.length>1 && (name[0].equals(entreGeneID) || name[1].equals(entreGeneID)) &&( !name[0].equals(entreGeneID) || !name[1].equals(entreGeneID))){

            					
	        					// The other end of the edge is the candidate neighbor.
	        					String geneToAdd = null;
	        					if(name[0].equals(entreGeneID)){
	        						geneToAdd = name[1];
	        					}
	        					else{
	        						geneToAdd = name[0];
	        					}
            					
    						
            					
	        					String[] nodeAdditionalEdgesData = null;
	        					Double actionScoreValue = 0.0;
	        					Double edgeScoreValue = 0.0;

	        					boolean addNode = false;
	        					boolean edgeScoreAdd = false;
            					
	        					if(getAdditionalEdgesForCurrentOrganism().containsKey(additionalEdgesFile)){

	        						String relativeLocation = clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(additionalEdgesFile);
	        						if(edgeLocationAdditionalEdgesHeaderMap.containsKey(relativeLocation)){

	        							SortedMap<String, HashMap<String, Number>> nodeIdentifierAdditionalEdgesNodeTypeMap = edgeLocationAdditionalEdgesHeaderMap.get(relativeLocation);
	        							for(String pluginKyes:additionalEdgeScoreSelectionMap.keySet()){
            	    						
	        	    						if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey(pluginKyes)){
            	    							
	        	    							// get the score header position
	        	    							int scoreHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get(pluginKyes).get("HEADER_POSITION").intValue();


	                	    					// Same highest-absolute-score row choice as
	                	    					// addAdditionalEdges.
	                	    					if(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).size()>1){
	                	    						SortedMap<Double, String[]> weightEdge = new TreeMap<Double, String[]>();
	                	    						for(String edgeSource:nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).keySet()){
	                	    							try{
	                    	    						weightEdge.put(-Math.abs(Double.parseDouble(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(edgeSource)[scoreHeaderPosition])),nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(edgeSource));
	                	    							}
	                	    							catch(Exception e){}
	                	    						}
	                	    						//Get the higested score
	                	    						if(weightEdge.size()>0){
	                	    							if(weightEdge.containsKey(weightEdge.firstKey())){
	                    	    							nodeAdditionalEdgesData = weightEdge.get(weightEdge.firstKey());
	                    	    						}
	                    	    						else{
	                    	    							nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());
	                    	    						}
	                	    						}
	                	    						else{
	                	    							nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());

	                	    						}
                    	    						
	                	    					}
	                	    					else{
	                	    						nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());
	                	    					}
                    	    					
	                	    					try{
	            	    							edgeScoreValue = Math.abs(Double.parseDouble(nodeAdditionalEdgesData[scoreHeaderPosition]));
	            	    						}
	            	    						catch(NumberFormatException nfe){

	            	    						}

	            	    						if(!edgeScoreValue.equals(Double.NaN)){
	            	    							if(Math.abs(edgeScoreValue) >= nodeIdentifierAdditionalEdgesNodeTypeMap.get(pluginKyes).get("SCORE_THRESHOLD").doubleValue() ){
	            	    								edgeScoreAdd = true;
	                    	    					}
	            	    						}
                	    				
	        	    						}
	        							}
            							
	        							boolean addNodeByAction = false;
	        							Set<String> selectedActionSet = getClueGO().getActionTypesToShow();

	        							if(additionalEdgeActionSelectionMap.size()>0 && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_DIRECTION")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_TYPE")!=null){

	        								String[] splitEdgeData = new String[0];
	        								String[] splitNodeActionTypeData = new String[0];
	        								String[] splitActionScoreData = new String[0];
	        								String[] edgeSourceSplit = null;
	        								if(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).size()>1){

	        									SortedMap<Double, String[]> actionEdgeMap = new TreeMap<Double, String[]>();
	        									Double weightNodeAction = 1.0;
	        									int scoreHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
            									
	        									for(String edgeSource:nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).keySet()){
	        										try{
	        											weightNodeAction = 1.0;
	        											edgeSourceSplit = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(edgeSource)[scoreHeaderPosition].split("\\|");
	        											for(String value:edgeSourceSplit){
	        												weightNodeAction = weightNodeAction*(1-Math.abs(Double.parseDouble(value)));
	        											}
	        											weightNodeAction = 1-weightNodeAction;
	        											actionEdgeMap.put(-weightNodeAction, nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(edgeSource));
	        										}
	        										catch(Exception e){}
	        									}

	        									if(actionEdgeMap.size()>0){
		        									if(actionEdgeMap.containsKey(actionEdgeMap.firstKey())){
		        										nodeAdditionalEdgesData = actionEdgeMap.get(actionEdgeMap.firstKey());
		        									}
		        									else{
		        										nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());
		        									}
	        									}
	        									else{
	        										nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());
	        									}
	        								}
	        								else{
	        									nodeAdditionalEdgesData = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).firstKey());
	        								}
 
	        								if(nodeAdditionalEdgesData.length>nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").get("HEADER_POSITION").intValue() && 
	        										nodeAdditionalEdgesData.length>nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() && 
	        										nodeAdditionalEdgesData.length>nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue() && 
	        										nodeAdditionalEdgesData.length>nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_TYPE").get("HEADER_POSITION").intValue()){

	int actionHeaderPosition = -1;
	//Get Action
	if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey("ACTION")){
	actionHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").get("HEADER_POSITION").intValue();
	splitEdgeData = nodeAdditionalEdgesData[actionHeaderPosition].split("\\|");
	}        									
	if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey("ACTION_SCORE")){
	actionHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
	splitActionScoreData = nodeAdditionalEdgesData[actionHeaderPosition].split("\\|");		    										
	}
	if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey("ACTION_TYPE")){
	actionHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_TYPE").get("HEADER_POSITION").intValue();
	splitNodeActionTypeData = nodeAdditionalEdgesData[actionHeaderPosition].split("\\|");
	}

	for(int i=0;i<splitEdgeData.length;i++){
	        										
	String actionName = null;

	for(String actions:nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").keySet()){
	if(actions.startsWith(splitEdgeData[i])){
	actionName = actions;
	}
		        										
	}
	if(additionalEdgeActionSelectionMap.containsKey(actionName)){
	        											
	try{
	actionScoreValue = Math.abs(Double.parseDouble(splitActionScoreData[i]));
	}
	catch(NumberFormatException nfe){

	}

	if(!actionScoreValue.equals(Double.NaN)){
	if(Math.abs(actionScoreValue) >= nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").get(actionName).doubleValue()){
	addNodeByAction = true;
	}
	}
	        										

	        											
	// addNode needs the action's type to be shown, while addNodeByAction needs its score to pass.
	if(selectedActionSet.contains(splitNodeActionTypeData[i])){
	addNode = true;
	}
	}

	}	        		 				
	}
    										
	}
	        		 					
	        							// Keep the edge if its score passes, or if an action score passes and its type is shown
	        							if(edgeScoreAdd || (addNodeByAction && addNode)){


	        								// Records neighbor, then group, then the group genes
	        								// it links to.
	        								if(geneGroupIndividualCounterMap.containsKey(geneToAdd)){
	            	    						SortedMap<String, SortedSet<String>> groupMap = geneGroupIndividualCounterMap.get(geneToAdd);
	            	    						if(groupMap.containsKey(groupName)){
	            	    							Set<String> inputGeneIDSet = groupMap.get(groupName);
	            	    							inputGeneIDSet.add(entreGeneID);
	            	    						}
	            	    						else{
	            	    							SortedSet<String> inputGeneIDSet = new TreeSet<String>();
	            	    							inputGeneIDSet.add(entreGeneID);
	            	    							groupMap.put(groupName, inputGeneIDSet);
	        									} 
	            	    					}
	            	    					else{
	            	    						SortedMap<String, SortedSet<String>> groupMap = new TreeMap<String, SortedSet<String>>();
	            	    						SortedSet<String> inputGeneIDSet = new TreeSet<String>();
	    										inputGeneIDSet.add(entreGeneID);
	    										groupMap.put(groupName, inputGeneIDSet);
	            	    						geneGroupIndividualCounterMap.put(geneToAdd, groupMap);
	            	    					}
            								
	            	    					if(addedNodesToInitiatedNodeMap.containsKey(entreGeneID)){
	            	    						Set<String> connectedNodes = addedNodesToInitiatedNodeMap.get(entreGeneID);
	            	    						connectedNodes.add(geneToAdd);
	            	    					}
	            	    					else{
	            	    						SortedSet<String> connectedNodes = new TreeSet<String>();
	            	    						connectedNodes.add(geneToAdd);
	            	    						addedNodesToInitiatedNodeMap.put(entreGeneID, connectedNodes);
	            	    					}


	            	    					//Determine which value to select as the score value.
            								
	        								Double score = 0.0;

	    									// The score key is the negated larger of edge and
	    									// action score, the inner key the negated combined
	    									// action weight, so the strongest come first.
	    									if(edgeScoreValue>actionScoreValue){
	    										score = -edgeScoreValue;
	    									}
	    									else{
	    										score = -actionScoreValue;
	    									}

	    									Double weightNodeAction = 0.0;
	        								if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey("ACTION_SCORE")){
	        									try{
	weightNodeAction = 0.0;		           	
	int actionHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
	double actionProduct = 1.0;
	for(String value:nodeAdditionalEdgesData[actionHeaderPosition].split("\\|")){
	actionProduct = actionProduct*(1-Math.abs(Double.parseDouble(value)));
	}
	weightNodeAction = -(1-actionProduct);
	        									}
	        									catch(Exception e){
            										
	        									}
            									
	        								}
        									            								
	    									// add to scoreMap
	    									if(dataScoreMap.containsKey(score)){
	    										SortedMap<Double, SortedSet<String>> rankMap = dataScoreMap.get(score);
	    										if(rankMap.containsKey(weightNodeAction)){
	    											SortedSet<String> addedNodesSet = rankMap.get(weightNodeAction);
	    											addedNodesSet.add(geneToAdd);
	    										}
	    										else{
	    											SortedSet<String> addedNodesSet = new TreeSet<String>();
	    											addedNodesSet.add(geneToAdd);
	    											rankMap.put(weightNodeAction, addedNodesSet );
	    										}
        		
	    									}
	    									else{
	    										SortedMap<Double, SortedSet<String>> rankMap = new TreeMap<Double, SortedSet<String>>(); 
	    										SortedSet<String> addedNodesSet = new TreeSet<String>();
	addedNodesSet.add(geneToAdd);
	rankMap.put(weightNodeAction, addedNodesSet);
	dataScoreMap.put(score, rankMap);
	    									}

	        							}	        		 				
	        						}
            
	        					}
            					
	        				}
	        			}
        		
	    			}
	    		}
        		
	    		if(taskMonitor!=null){
	// Percent of rows processed so far.
	int progress = (int) ((((float) progressCounter) / largesMaps ) * 100.0f );
	taskMonitor.setProgress(progress);
	}
	progressCounter++;
	    	}
	    }
        
	    for(String gene:geneGroupIndividualCounterMap.keySet()){
        	
	    	int cntr = 0;
        	
	    	String individualOutCome = gene;
	    	for(String group:individualGroupsMap.keySet()){
	    		individualOutCome = individualOutCome + " group: " + group;
	    		if(geneGroupIndividualCounterMap.get(gene).keySet().contains(group)){

	    			individualOutCome = individualOutCome + " "  + geneGroupIndividualCounterMap.get(gene).get(group);
	    			cntr++;
	    		}
	    		else{
	    			individualOutCome = individualOutCome + " "  + "NONE ";
	    		}
	    	}
	    	// Neighbors linked to more than one group are printed with a "##########" prefix.
	    	if(cntr>1){
	    		System.out.println("########## " + individualOutCome);
	    	}
	    	else{
	    		System.out.println(individualOutCome);
	    	}

	    }

	}

	public void setVisibleNode(CyNode node, boolean visible, CyNetworkView networkView) {
	    ClueGOHideUtils.setVisibleNode(node, visible, networkView);
	}

	public void setVisibleEdge(CyEdge edge, boolean visible, CyNetworkView networkView) {
	    ClueGOHideUtils.setVisibleEdge(edge, visible, networkView);
	}

	public String getAnalysisCounterID(){
		return this.analysisCounter;
	}

	@Override
	public CyNetwork getCyNetwork(){
		return this.clueGONetwork;
	}

	public String getNetworkAnalysisType(){
		return this.networkAnalysisType;
	}

	public void setNetworkAnalysisType(String type){
		this.networkAnalysisType = type;
	}

	@Override
	public ClueGOImpl getClueGO(){
		return this.clueGO;
	}

	@Override
	public SortedMap<String,ClueGOTermVO> getClueGOUniqueTermMap(){
		return this.clueGOUniqueTermMap;
	}

	@Override
	public SortedMap<String, CyNode> getAddedAssociatedNodesMap() {
		return this.addedAssociatedNodesMap;
	}

	@Override
	public SortedMap<String, CyNode> getAddedNewAssociatedNodesMap() {
		return this.addedNewAssociatedNodesMap;
	}

	public void addClueGONestedNetwork(ClueGONestedGeneNetworkImpl clueGONestedNetwork) {
		this.clueGONestedNetworkMap.put(clueGONestedNetwork.getNestedNetworkIdentifier(), clueGONestedNetwork);
	}

	@Override
	public void removeClueGONestedNetwork(Long id, boolean removeAll) {
		// removeAll true leaves the map entry, so removeAllClueGONestedNetworks can iterate the
		// keys without changing the map and clear it afterwards.
		if(this.clueGONestedNetworkMap.containsKey(id)){

			// Only networks still registered are torn down.
			if(this.getCyNetworkManager().networkExists(id)){
				this.clueGONestedNetworkMap.get(id).removeClueGONestedNetwork(null, false);
			}
			
			if(!removeAll){
				this.clueGONestedNetworkMap.remove(id);
			}

			Runtime.getRuntime().gc();			
		}
	}

	public void removeAllClueGONestedNetworks() {
		for(Long id:clueGONestedNetworkMap.keySet()){
			removeClueGONestedNetwork(id,true);
		}
		this.clueGONestedNetworkMap.clear();	
		Runtime.getRuntime().gc();
	}

	@Override
	public SortedMap<Long,ClueGONetwork> getClueGONestedNetworkMap() {
		return this.clueGONestedNetworkMap;
	}

	@Override
	public SortedMap<String, CyNode> getAllGeneNodesMap() {
		return this.allGeneNodesMap;
	}

	@Override
	public void resetExpressionImageMap(){
		this.expressionImageMap.clear();
	}

	@Override
	public HashMap<String, Object> getExpressionImageMap(){
		return expressionImageMap;
	}

	@Override
	public VisualStyle getCurrentVisualStyle() {
		return currentVisualStyle;
	}

	@Override
	public boolean isUseCerebralLayout(){
		return this.useCerebralLayout;
	}

	@Override
	public void setUseCerebralLayout(boolean useCerebralLayout){
		this.useCerebralLayout = useCerebralLayout;
	}

	@Override
	public void setMergeEdgeScores(boolean mergeEdgeScores){
		this.mergeEdgeScores = mergeEdgeScores;
	}

	public boolean isMergeEdgeScores(){
		return this.mergeEdgeScores;
	}

	@Override
	public void setEdgeOptionSelection(String selection){
		this.edgeOptionSelection = selection;
	}

	public CyNetworkManager getCyNetworkManager(){
		return this.cyNetworkManager;
	}

	public CyRootNetwork getCyRootNetwork(){
		return this.cyRootNetworkManager.getRootNetwork(this.clueGONetwork);
	}

	public CyNetworkFactory getCyNetworkFactory(){
		return this.cyNetworkFactory;
	}

	public VisualMappingManager getVisualMappingManager(){
		return this.visualMappingManager;
	}

	public CyNetworkViewFactory getCyNetworkViewFactory(){
		return this.cyNetworkViewFactory;
	}

	public CyNetworkViewManager getCyNetworkViewManager(){
		return this.cyNetworkViewManager;
	}

	/**
	 * @return cyActivator
	 */
	public ClueGOCyActivator getClueGOCyActivator() {
		return cyActivator;
	}

	/**
	 * When the selection state of a ClueGO node changes, its custom node view is redrawn.
	 * 
	 */
	@Override
	public void handleEvent(final RowsSetEvent rowEvent) {

		// Only while this is the panel's current network; each change to a "selected" value
		// redraws that node with the new selection state.
		if (isThisNetworkTheCurrentNetwork()) {

			String nodeIdentifyer = null;

			for (final RowSetRecord rowChanged : rowEvent.getColumnRecords("selected")) {

				if (rowChanged.getRow().get("UNIQUE_ID", String.class) != null) {

					nodeIdentifyer = rowChanged.getRow().get("UNIQUE_ID", String.class);

					if (addedClueGONodesMap.containsKey(nodeIdentifyer)) {
						drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONetworkView, null, null, (Boolean) rowChanged.getValue());
					}

					if (addedNewClueGONodesMap.containsKey(nodeIdentifyer)) {
						drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONetworkView, null, null, (Boolean) rowChanged.getValue());
					}

					if (allGeneNodesMap.containsKey(nodeIdentifyer)) {
						drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONetworkView, null, null, (Boolean) rowChanged.getValue());
					}

					if (addedAssociatedNodesMap.containsKey(nodeIdentifyer)) {
						drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONetworkView, null, null, (Boolean) rowChanged.getValue());
					}

					if (addedNewAssociatedNodesMap.containsKey(nodeIdentifyer)) {
						drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONetworkView, null, null, (Boolean) rowChanged.getValue());
					}
				}
			}
		}
	}

	/**
	 * 
	 * @return selectedNodes
	 */
	@Override
	public Set<CyNode> getSelectedNodes() {
		
		// A copy, so callers may change it freely.
		return new HashSet<>(CyTableUtil.getNodesInState(clueGONetwork, "selected", true));
	}

	/**
	 * 
	 * @return entreGeneIDs
	 */
	@Override
	public SortedSet<String> getIDsForSelectedNodes() {
		
		final SortedSet<String> selectedNodeIDs = new TreeSet<>();
		final Set<CyNode> selectedNodes = getSelectedNodes();
		
		for (CyNode node : selectedNodes) {
			
			final String entreGeneID = clueGONetwork.getDefaultNodeTable().getRow(node.getSUID()).get("UNIQUE_ID", String.class);
			selectedNodeIDs.add(entreGeneID);
		}
		
		return selectedNodeIDs;
	}

	/**
	 * 
	 * @param nodeView
	 * @throws Exception
	 */
	@Override
	public void createNestedNetwork(View<CyNode> nodeView) throws Exception {
		// Nested network creation runs as a queued task.
		taskManager.execute(new ClueGOTaskFactory(new ClueGONestedGeneNetworkImpl(cyApplicationManager, nodeView, this)).createTaskIterator());
	}

	/**
	 * Updates the edge color mapping for the given attribute and reapplies
	 * the visual style.
	 * 
	 * @param attributeName
	 * @param color
	 */
	@Override
	public void updateEdgeColor(String attributeName, Color color) {

		clueGOVisualStyle.updateDiscreteEdgeColorMapper(attributeName, color);
		selectVizmapper(true);
	}

	/**
	 * Updates the edge line type mapping for the given attribute and reapplies
	 * the visual style.
	 * 
	 * @param attributeName
	 * @param lineType
	 */
	public void updateEdgeLineType(String attributeName, LineType lineType) {

		clueGOVisualStyle.updateDiscreteEdgeLineTypeMapper(attributeName, lineType);
		selectVizmapper(true);
	}

	/**
	 * @return the clueGONetworkView
	 */
	public CyNetworkView getNetworkView() {
		return clueGONetworkView;
	}

	/**
	 * Applies the preferred layout of the panel manager to the given network view.
	 */
	public void applyPreferredLayout(CyNetworkView cyNetworkView, TaskMonitor taskMonitor, boolean flushPayload) {

		// The message names the preferred layout; for "ClueGO Layout" it notes that cancel refines
		// the layout settings.
		if (taskMonitor != null) {
			if (clueGOCyPanelManager.getPreferredLayout().getLayoutName().equals("ClueGO Layout")) {
				taskMonitor.setStatusMessage("Apply ClueGO Layout (Cancel to refine Layout props)");
			} else {
				taskMonitor.setStatusMessage("Apply "+clueGOCyPanelManager.getPreferredLayout().getLayoutName());
			}
		}

		// Flushing before and after lets the layout see pending changes and the view see the
		// layout's.
		if (flushPayload) {
			cyEventHelper.flushPayloadEvents();
		}

		clueGOCyPanelManager.getPreferredLayout().applyLayout(cyNetworkView);

		if (flushPayload) {
			cyEventHelper.flushPayloadEvents();
		}

		// Only the main view, compared by reference, gets its custom graphics redrawn.
		if (cyNetworkView == clueGONetworkView) {
			resetNetworkView();
		}
	}

	/**
	 * Shows or hides the evidence codes in the visual style.
	 * 
	 * @param showEvidenceCodes
	 */
	public void updateShowEvidenceCodes(boolean showEvidenceCodes) {

		this.showEvidenceCodes = showEvidenceCodes;
		clueGOVisualStyle.showEvidenceCodes(showEvidenceCodes);
		selectVizmapper(true);
		resetNetworkView();
	}

	/**
	 * Activates the network
	 */
	public void handleEvent(final SetCurrentNetworkViewEvent currentNetworkViewEvent) {
		// When this is the panel's current network, a separate thread makes its view current if it
		// is not already, and the panel's cluster and style controls are updated; failures are
		// ignored.
		try {

			if (isThisNetworkTheCurrentNetwork()) {

				final Thread activationTask = new Thread() {

					@Override
					public void run() {

						if (!clueGONetworkView.equals(cyApplicationManager.getCurrentNetworkView())) {
							System.out.println("activated: set " + clueGO.getAnalysisProperties().getVisualStyleType());
							cyApplicationManager.setCurrentNetworkView(clueGONetworkView);
						}
					}
				};
				
				activationTask.start();
				updateClusterAndVisualStyleTypeSelection();

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Updates the cluster and visual style type selection in the panel manager.
	 */
	@Override
	public void updateClusterAndVisualStyleTypeSelection() {

		clueGOCyPanelManager.updateClusterAndVisualStyleTypeSelection(clueGO);
	}

	public CyEventHelper getCyEventHelper() {
		return cyEventHelper;
	}

	public ClueGOCyPanelManager getClueGOCyPanelManager() {
		return clueGOCyPanelManager;
	}

	public void unregisterListeners() {
		// A registration already removed throws IllegalStateException, which is ignored, so
		// repeated calls work.
		for (final ServiceRegistration serviceRegistration : serviceRegistrations) {
			try {
				serviceRegistration.unregister();
			} catch (IllegalStateException ex) {
			}
		}
	}

	/**
	 * Resets network specific information
	 */
	@Override
	public void cleanupClueGONetwork() {

		// Listeners go first, then the cerebral copy, nested networks, images and styles, and
		// finally the network itself; failures destroying the network are ignored.
		unregisterListeners();
		removeCerebralNetwork();
		removeAllClueGONestedNetworks();
		resetExpressionImageMap();
		removeAllVisualStyles();

		try {
			this.cyNetworkManager.destroyNetwork(getCyNetwork());
			cyEventHelper.flushPayloadEvents();

		} catch (Exception ex) {
		}
	}

	/**
	 * 
	 * @return cySwingApplication
	 */
	public CySwingApplication getCySwingApplication() {
		return cySwingApplication;
	}

	/**
	 * @return the taskManager
	 */
	public DialogTaskManager getTaskManager() {
		return taskManager;
	}

	/**
	 * @return the cyApplicationManager
	 */
	public CyApplicationManager getCyApplicationManager() {
		return cyApplicationManager;
	}

	/**
	 * This task removes the ClueGO result tab and the ClueGO network.
	 * 
	 */
	private class CloseClueGOResultPanelTask implements Task {

		@Override
		public void cancel() {
		}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			// Removes the result tab, then the network from the panel, each failure printed
			// without stopping the next step.
			taskMonitor.setTitle("Remove ClueGO results for " + getTitle());

			taskMonitor.setStatusMessage("Remove Tabs");
			try {
				clueGO.removeClueGOResultTab();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			taskMonitor.setStatusMessage("Remove Networks");
			try {
				clueGOCyPanelManager.removeClueGONetwork(getNetworkSUID());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			taskMonitor.setStatusMessage("Clean up ClueGO ");

			MemoryStats.getInstance().updateMemoryStatus();
		}
	}

	/**
	 * When the view of this ClueGO network is about to be destroyed, the ClueGO results of this analysis are removed.
	 * 
	 * @param networkViewAboutToBeDestroyedEvent
	 * 
	 */
	@Override
	public void handleEvent(final NetworkViewAboutToBeDestroyedEvent networkViewAboutToBeDestroyedEvent) {

		// Only the destruction of this network's own view closes its results.
		if (clueGONetworkView != null && networkViewAboutToBeDestroyedEvent.getNetworkView().getSUID().equals(clueGONetworkView.getSUID())) {

			if (taskManager != null) {
				taskManager.execute(new ClueGOTaskFactory(new CloseClueGOResultPanelTask()).createTaskIterator());
			}
		}
	}

	/**
	 * Changes the visual style of the ClueGO given the current settings.
	 */
	public synchronized void changeVisualStyle(TaskMonitor taskMonitor) {

		// Style buttons are disabled for the duration and enabled again at the end.
		clueGOCyPanelManager.enableStyleUpdateButtons(false);

		taskMonitor.setTitle("Change Visual Style");

		taskMonitor.setStatusMessage("Select Visual Mapper");
		taskMonitor.setProgress(0.2);
		selectVizmapper(true);

		taskMonitor.setProgress(0.5);
		taskMonitor.setStatusMessage("Reset Network View");
		resetNetworkView();

		taskMonitor.setProgress(0.8);
		taskMonitor.setStatusMessage("Update View");
		updateView();

		taskMonitor.setProgress(1.0);
		clueGOCyPanelManager.enableStyleUpdateButtons(true);
	}

	/**
	 * 
	 * Returns the name of the network
	 */
	public String toString() {
		return getClueGONetworkName();
	}

	/**
	 * 
	 * @return title
	 */
	@Override
	public String getClueGONetworkName() {

		// Reads the title from the network row's "name" column.
		return clueGONetwork.getRow(clueGONetwork).get("name", String.class);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Only the "Cancel" button cancels; the listener is detached first.
		if (e.getSource() instanceof JButton && ((JButton) e.getSource()).getText().equals("Cancel")) {
			if (startTaskMonitor instanceof ClueGONetworkTaskMonitor) {
				((ClueGONetworkTaskMonitor) startTaskMonitor).removeActionListener(this);
			}
			cancel();
		}
	}

	/**
	 * 
	 * @return true or false
	 */
	@Override
	public boolean areNodesGenesShown(View<CyNode> nodeView) {

		// True when the node's term currently shows its genes.
		final String entreGeneID = getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);

		return nodesShowingGeneNodesMap.containsKey(entreGeneID);
	}

	/**
	 * 
	 * @param nodeView
	 * @param taskMonitor 
	 * @throws IOException
	 * @throws ClueGONoIdentifierFoundException
	 * @throws Exception
	 */
	@Override
	public void showAllGenesFromNode(View<CyNode> nodeView, TaskMonitor taskMonitor) throws IOException, ClueGONoIdentifierFoundException, Exception {


		final String clueGOID = getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);
		final ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
		
		// Large terms got no genes at build time, so the first call adds them hidden and
		// refreshes; smaller terms already have them.
		if(clueGOTerm.getAllAssociatedGeneIDs().size() >= analysisProperties.getMaxNumberOfGenesPerTermToShow() && !nodesWithGenesAlreadyAdded.contains(clueGOID)) {
			
			if (addedClueGONodesMap.containsKey(clueGOID)) {
				
				addAllAssociatedGeneNodes(addedClueGONodesMap.get(clueGOID), clueGOTerm, true);
				
			} else if (addedNewClueGONodesMap.containsKey(clueGOID)) {
				
				addAllAssociatedGeneNodes(addedNewClueGONodesMap.get(clueGOID), clueGOTerm, true);
			}
			
			cyEventHelper.flushPayloadEvents();
			updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0);	
			nodesWithGenesAlreadyAdded.add(clueGOID);
		}
		
		taskMonitor.setTitle("Show all genes from " + clueGOTerm.getName());
		taskMonitor.setStatusMessage("Add genes");

		// Added genes take the term node's current fill color and shape.
		final Color color = (Color) nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
		final NodeShape nodeShape = nodeView.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
		
		// Records which genes this term shows: those that another shown term shows already, and
		// those this call put on screen under the key "ADDED". hideAllGenesFromNode depends on this
		// to keep genes that another shown term still uses.
		final SortedSet<String> shownGeneIDs = new TreeSet<>();
		for (String geneID : clueGOTerm.getAllAssociatedGeneIDs().keySet()) {
			if (checkIfGeneIDisPartOfTerm(geneID)) {
				shownGeneIDs.add(geneID);
			}
		}
		shownGeneIDs.addAll(addNewAssociatedGeneNodes(new TreeSet<>(clueGOTerm.getAllAssociatedGeneIDs().keySet()), color, nodeShape, false, false, true).get("ADDED"));
		nodesShowingGeneNodesMap.put(clueGOID, shownGeneIDs);

		taskMonitor.setStatusMessage("Update Network");
		updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0);

		taskMonitor.setStatusMessage("Update Edges");
		updateAdditionalEdges(taskMonitor, true);

		taskMonitor.setStatusMessage("Select Visual Style");
		resetNetworkView();		
		selectVizmapper(true);

	}

	/**
	 * 
	 * @param currentID
	 * @param nodeID
	 * @return
	 */
	private boolean checkIfOneShownNodeContainsGeneID(String currentID, String nodeID) {

		// True when a term other than currentID shows the gene.
		for (String id : nodesShowingGeneNodesMap.keySet()) {
			
			if (!id.equals(currentID) && nodesShowingGeneNodesMap.get(id).contains(nodeID)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * @param nodeID
	 * @return
	 */
	private boolean checkIfGeneIDisPartOfTerm(String nodeID) {
		
		// True when any term shows the gene.
		for (String id : nodesShowingGeneNodesMap.keySet()) {
			
			if (nodesShowingGeneNodesMap.get(id).contains(nodeID)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * @param nodeView
	 * @throws Exception 
	 */
	@Override
	public void hideAllGenesFromNode(final View<CyNode> nodeView, TaskMonitor taskMonitor) throws Exception {

		final String clueGOID = getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);
		
		final ArrayList<CyNode> finalNodeListToRemove = new ArrayList<>();
		
		// Only newly added genes that no other shown term lists are removed or restored.
		for (final String nodeID : nodesShowingGeneNodesMap.get(clueGOID)) {
			
			if (addedNewAssociatedNodesMap.containsKey(nodeID) && !checkIfOneShownNodeContainsGeneID(clueGOID, nodeID)) {
				
				removeAssociatedGeneNode(nodeID, addedNewAssociatedNodesMap.get(nodeID), finalNodeListToRemove);
				addedNewAssociatedNodesMap.remove(nodeID);
			}
		}
		
		nodesShowingGeneNodesMap.remove(clueGOID);
		updateVisualStyle();
		Runtime.getRuntime().gc();
		updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0);
		updateAdditionalEdges(taskMonitor, true);
	}

	/**
	 * 
	 * @return analysisMode
	 */
	@Override
	public String getNetworkType() {

		return analysisMode;
	}

	/**
	 * @return the associatedGeneCluster
	 */
	public SortedMap<Integer, SortedSet<String>> getAssociatedGeneCluster() {
		return associatedGeneCluster;
	}

	/**
	 *
	 * @param associatedGeneCluster
	 */
	public void setAssociatedGeneCluster(SortedMap<Integer, SortedSet<String>> associatedGeneCluster) {
		this.associatedGeneCluster = associatedGeneCluster;
	}

	/**
	 * @return the associatedUniqueTermMap
	 */
	public SortedMap<String, String> getAssociatedUniqueTermMap() {
		return associatedUniqueTermMap;
	}

	/**
	 * @param associatedUniqueTermMap the associatedUniqueTermMap to set
	 */
	public void setAssociatedUniqueTermMap(SortedMap<String, String> associatedUniqueTermMap) {
		this.associatedUniqueTermMap = associatedUniqueTermMap;
	}

	/**
	 * @return the goGroupMap
	 */
	public SortedMap<String, Color> getGoGroupMap() {
		return goGroupMap;
	}

	/**
	 * @param goGroupMap the goGroupMap to set
	 */
	public void setGoGroupMap(SortedMap<String, Color> goGroupMap) {
		this.goGroupMap = goGroupMap;
	}

	/**
	 * @return the significanceColorMap
	 */
	public SortedMap<String, Color> getSignificanceColorMap() {
		return significanceColorMap;
	}

	/**
	 * @param significanceColorMap the significanceColorMap to set
	 */
	public void setSignificanceColorMap(SortedMap<String, Color> significanceColorMap) {
		this.significanceColorMap = significanceColorMap;
	}

	/**
	 * @return the clusterColorMap
	 */
	public SortedMap<String, Color> getClusterColorMap() {
		return clusterColorMap;
	}

	/**
	 * @param clusterColorMap the clusterColorMap to set
	 */
	public void setClusterColorMap(SortedMap<String, Color> clusterColorMap) {
		this.clusterColorMap = clusterColorMap;
	}

	/**
	 * @return the initalColorMap
	 */
	public SortedMap<String, Color> getInitalColorMap() {
		return initalColorMap;
	}

	/**
	 * @param initalColorMap the initalColorMap to set
	 */
	public void setInitalColorMap(SortedMap<String, Color> initalColorMap) {
		this.initalColorMap = initalColorMap;
	}

	/**
	 * @return the overViewTermMap
	 */
	public SortedMap<String, Color> getOverViewTermMap() {
		return overViewTermMap;
	}

	/**
	 * @param overViewTermMap the overViewTermMap to set
	 */
	public void setOverViewTermMap(SortedMap<String, Color> overViewTermMap) {
		this.overViewTermMap = overViewTermMap;
	}

	/**
	 * @return the nodeShapeMap
	 */
	public SortedMap<String, NodeShape> getNodeShapeMap() {
		return nodeShapeMap;
	}

	public void setNodeShapeMap(SortedMap<String, NodeShape> nodeShapeMap) {
		this.nodeShapeMap = nodeShapeMap;
	}

	public SortedSet<String> getNodesWithGenesAlreadyAdded() {
		return nodesWithGenesAlreadyAdded;
	}

	public void setNodesWithGenesAlreadyAdded(SortedSet<String> nodesWithGenesAlreadyAdded) {
		this.nodesWithGenesAlreadyAdded = nodesWithGenesAlreadyAdded;
	}

	public SortedMap<String, SortedSet<String>> getNodesShowingGeneNodesMap() {
		return nodesShowingGeneNodesMap;
	}

	public void setNodesShowingGeneNodesMap(SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap) {
		this.nodesShowingGeneNodesMap = nodesShowingGeneNodesMap;
	}

	public SortedMap<String, String> getAllNodeTableData() {
		return allNodeTableData;
	}

	public void setAllNodeTableData(SortedMap<String, String> allNodeTableData) {
		this.allNodeTableData = allNodeTableData;
	}

	public SortedMap<String, String> getAllEdgeTableData() {
		return allEdgeTableData;
	}

	public void setAllEdgeTableData(SortedMap<String, String> allEdgeTableData) {
		this.allEdgeTableData = allEdgeTableData;
	}

	public SortedMap<String, CyNode> getAddedClueGONodesMap() {
		return addedClueGONodesMap;
	}

	public void setAddedClueGONodesMap(SortedMap<String, CyNode> addedClueGONodesMap) {
		this.addedClueGONodesMap = addedClueGONodesMap;
	}

	public SortedMap<String, CyNode> getAddedNewClueGONodesMap() {
		return addedNewClueGONodesMap;
	}

	public void setAddedNewClueGONodesMap(SortedMap<String, CyNode> addedNewClueGONodesMap) {
		this.addedNewClueGONodesMap = addedNewClueGONodesMap;
	}

	public SortedMap<String, CyNode> getAllNewGeneNodesMap() {
		return allNewGeneNodesMap;
	}

	public void setAllNewGeneNodesMap(SortedMap<String, CyNode> allNewGeneNodesMap) {
		this.allNewGeneNodesMap = allNewGeneNodesMap;
	}

	public SortedMap<String, CyEdge> getAddedClueGOEdgesList() {
		return addedClueGOEdgesList;
	}

	public void setAddedClueGOEdgesList(SortedMap<String, CyEdge> addedClueGOEdgesList) {
		this.addedClueGOEdgesList = addedClueGOEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedOntologyEdgesList() {
		return addedOntologyEdgesList;
	}

	public void setAddedOntologyEdgesList(SortedMap<String, CyEdge> addedOntologyEdgesList) {
		this.addedOntologyEdgesList = addedOntologyEdgesList;
	}

	public SortedMap<String, CyEdge> getAllGenesEdgesList() {
		return allGenesEdgesList;
	}

	public void setAllGenesEdgesList(SortedMap<String, CyEdge> allGenesEdgesList) {
		this.allGenesEdgesList = allGenesEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedAssociatedEdgesList() {
		return addedAssociatedEdgesList;
	}

	public void setAddedAssociatedEdgesList(SortedMap<String, CyEdge> addedAssociatedEdgesList) {
		this.addedAssociatedEdgesList = addedAssociatedEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedAssociatedAdditionalEdgesList() {
		return addedAssociatedAdditionalEdgesList;
	}

	public void setAddedAssociatedAdditionalEdgesList(SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList) {
		this.addedAssociatedAdditionalEdgesList = addedAssociatedAdditionalEdgesList;
	}

	public void setClueGOUniqueTermMap(SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap) {
		this.clueGOUniqueTermMap = clueGOUniqueTermMap;
	}

	public void setAllGeneNodesMap(SortedMap<String, CyNode> allGeneNodesMap) {
		this.allGeneNodesMap = allGeneNodesMap;
	}

	public void setAddedAssociatedNodesMap(SortedMap<String, CyNode> addedAssociatedNodesMap) {
		this.addedAssociatedNodesMap = addedAssociatedNodesMap;
	}

	public void setAddedNewAssociatedNodesMap(SortedMap<String, CyNode> addedNewAssociatedNodesMap) {
		this.addedNewAssociatedNodesMap = addedNewAssociatedNodesMap;
	}

	@Override
	public Long getNetworkSUID() {
		// SUID of the managed network, also its key in the panel's network map.
		return clueGONetwork.getSUID();
	}

	@Override
	public Set<CyEdge> getSelectedEdges() {
		
		 return new HashSet<CyEdge>(CyTableUtil.getEdgesInState(clueGONetwork, "selected", true));
	}

	@Override
	public void showPercentageOnTerm(boolean showPercentageOnTerm) {
		// Switches percentage pies on terms and redraws every node.
		this.showPercentageOnTerm = showPercentageOnTerm;
		resetNetworkView();
		updateView();
	}

	public SortedMap<String, ClueGOTermVO> getAddedNewClueGOTermMap() {
		return addedNewClueGOTermMap;
	}

	public void setAddedNewClueGOTermMap(SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap) {
		this.addedNewClueGOTermMap = addedNewClueGOTermMap;
	}

	@Override
	public void cancelLayout() {
		// Stops the preferred layout.
		clueGOCyPanelManager.getPreferredLayout().stopLayout();
	}
}
