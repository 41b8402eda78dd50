package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.grouping.KappaScoreGrouping;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Builds the Cytoscape term network from grouped results: one node per unique term ID, kappa edges
 * between similar terms and ontology edges between parent and child terms.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener  {
	private final VisualMappingManager visualMappingManager;
	private final CyEventHelper cyEventHelper;
	private final SortedMap<Integer, SortedSet<ClueGOTermVO>> byGroupSortedTerms;
	private final ClueGOAnalysisProperties analysisProperties;

    private CyNetwork clueGONetwork;
    
	private final String defaultNetworkName;
	private KappaScoreGrouping kappaStatisticExplorer;
	private boolean interrupted = false;
	private final ClueGOImpl clueGO;
	private Double kappaScoreThreshold;
	
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;
	private SortedMap<String, Color> overViewTermMap;

	private SortedMap<String, String> allNodeTableData;
	private SortedMap<String, String> allEdgeTableData;
	
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyEdge> addedClueGOEdgesList;
	private SortedMap<String, CyEdge> addedOntologyEdgesList;

	/**
	 * Merges duplicate terms first, then links every unordered pair of unique terms once. Throws
	 * InterruptedException when the interrupted flag is set between pairs.
	 */
	private void createClueGONetwork(TaskMonitor taskMonitor, boolean showNetwork) throws Exception {
		clueGONetwork = initClueGONetwork(defaultNetworkName);

		associatedGeneCluster = new TreeMap<Integer, SortedSet<String>>();
		addedClueGOEdgesList = new TreeMap<String, CyEdge>();
		addedOntologyEdgesList = new TreeMap<String, CyEdge>();

		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Make Nodes Unique");
		}

		SortedMap<Integer, ClueGOTermVO> clueGOResultMap = clueGO.getClueGOResultMap();
		
		double currentProgress = 0;
		for (Integer key : clueGOResultMap.keySet()) {

			ClueGOTermVO clueGOTerm = (ClueGOTermVO) clueGOResultMap.get(key);
			if (taskMonitor != null) {
				// The first phase fills 0 to 10 percent and uses the integer key as the position.
				// Key 5 of 20 keys gives 10 * 5 / 20 = 2.5, reported as 0.025.
				currentProgress = 10	* ((double) key.intValue() / clueGOResultMap.keySet().size());
				taskMonitor.setProgress(currentProgress / 100);
			}
			
			//Collect all unique terms
			if (!clueGOUniqueTermMap.containsKey(clueGOTerm.getGoIDString())) {

				//mark all terms that could not be grouped as selected
				if (((String) clueGOTerm.getGoGroups().firstKey()).equals("None"))
					clueGOTerm.setSelected(true);

				// A copy is stored so that merging later duplicates changes this copy and not the
				// term held in the result map.
				ClueGOTermVO newTerm = clueGOTerm.fullCopy();

				if (clueGOTerm.isSelected())
					newTerm.setOverviewTermColor(clueGOTerm.getGoGroupColor((String) clueGOTerm.getGoGroups().firstKey()));

				clueGOUniqueTermMap.put(clueGOTerm.getGoIDString(), newTerm);
			} else {

				// Later entries overwrite earlier ones for the same group key. Selection only ever
				// switches on, and the colour comes from the first group of the term that selected
				// it.
				ClueGOTermVO existingClueGOTerm = clueGOUniqueTermMap.get(clueGOTerm.getGoIDString());
				
				//new info is added to that nodes -> since there will be only one unique node shown
				existingClueGOTerm.getGoGroups().putAll(clueGOTerm.getGoGroups());
				existingClueGOTerm.getGoGroupPValues().putAll(clueGOTerm.getGoGroupPValues());
				existingClueGOTerm.getGoGroupTestRank().putAll(clueGOTerm.getGoGroupTestRank());

				//if exist in one grouping results as a selected term then it is selected				
				if (!existingClueGOTerm.isSelected()) {
					if (clueGOTerm.isSelected()) {
						existingClueGOTerm.setSelected(true);
						existingClueGOTerm.setOverviewTermColor(clueGOTerm.getGoGroupColor((String) clueGOTerm.getGoGroups().firstKey()));
					}
				}
			}//else
		}//for
		
		if (interrupted)
			throw new InterruptedException();

		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Create Nodes(0/0) and Edges(0)");
		
		// Snapshot of the unique IDs in sorted order. Both loops index into it, so i and j always
		// refer to the same ordering.
		Object[] keys = clueGOUniqueTermMap.keySet().toArray();
		
		int cnt=0;
		for (int i = 0; i < keys.length; i++) {

			ClueGOTermVO clueGOTerm1 = clueGOUniqueTermMap.get(keys[i]);
			
			if (taskMonitor != null) {
				// The second phase runs from 7 to just under 70 percent. With 100 keys and i = 50
				// this gives (10 + 45) * 0.7 = 38.5, reported as 0.385.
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
			
			CyNode node1 = addClueGONode(clueGOTerm1);// Creates a node if it does not exist already
			
			// Only j < i is visited, so each pair is handled once with the later term as node1. A
			// term never pairs with itself.
			for (int j = 0; j < i; j++) {

				if (interrupted)
					throw new InterruptedException();
				
				ClueGOTermVO clueGOTerm2 = clueGOUniqueTermMap.get(keys[j]);
				
				CyNode node2 = addClueGONode(clueGOTerm2);// Creates a node if it does not exist already
				
				Double kappaScore = (Double) kappaStatisticExplorer
						.getKappaStatisticAtTermIDs(
								clueGOTerm1.getGoIDString(),
								clueGOTerm2.getGoIDString());

				
				addKappaScoreEdge(node1, node2, clueGOTerm1, clueGOTerm2,
						kappaScore);

				if (clueGO.getOboDriverMap() != null)
					addOntologyEdge(node1, node2, clueGOTerm1, clueGOTerm2,2);
				
				
				// Pending events are flushed every 100 pairs, starting with the first pair, so
				// they do not pile up during large builds.
				if (cnt%100 == 0){
					cyEventHelper.flushPayloadEvents();
				}
				
				cnt ++;
			}//for j
		}//for i

		if (analysisProperties.isAddAllInitialGenes()) {

			SortedMap<String, Color> colorMap = new TreeMap<String, Color>();
			colorMap.put("ASSOCIATED_GENE",	Color.GRAY);

			addAssociatedGeneNodes(null,
					clueGO.getUniqueGeneIDsNotAdded(),
					clueGO.getUniqueGeneSymbolsWithClusterNotAdded(), colorMap, null, true);
		}

		// Delivers events left over from the last partial batch of 100 and from the gene nodes.
		cyEventHelper.flushPayloadEvents();
		
		Iterator<Integer> byGroupSortedTermsIterator = byGroupSortedTerms.keySet().iterator();
		while (byGroupSortedTermsIterator.hasNext()) {

			SortedSet<ClueGOTermVO> clueGoTermSet = byGroupSortedTerms.get(byGroupSortedTermsIterator.next());

			Iterator<ClueGOTermVO> clueGoTermSetIterator = clueGoTermSet.iterator();
			while (clueGoTermSetIterator.hasNext()) {
				ClueGOTermVO clueGOTerm = (ClueGOTermVO) clueGoTermSetIterator.next();

				// Only the first selected term per colour becomes an overview term. The visiting
				// order is group key, then set order.
				if (clueGOTerm.isSelected() && !((String) clueGOTerm.getGoGroups().firstKey()).equals("None")) {
					Color color = clueGOTerm.getOverviewTermColor();
					if (!overViewTermMap.containsValue(color)) {
						overViewTermMap.put(clueGOTerm.getGoIDString(), color);
					}
				}
			}
		}

		clueGO.setClueGOLog("#GO Terms: " + allNodeTableData.size());
		clueGO.setClueGOLog("#GO Term Connections: " + allEdgeTableData.size() / 2);

		clueGO.setAllNodeTableData(allNodeTableData);
		clueGO.setAllEdgeTableData(allEdgeTableData);

		if (showNetwork)
			createClueGONetworkWindow(taskMonitor, false);
	}
	
	/**
	 * Ontology edges are only checked when the OBO driver map is not null. If either term is
	 * COMPLEXPORTAL, or else CORUM-GO, both terms are looked up in that one driver.
	 */
	private void addOntologyEdge(CyNode node1, CyNode node2, ClueGOTermVO clueGOTerm1, ClueGOTermVO clueGOTerm2, double strength) {

		String ontology1;
		String ontology2;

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

		if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology1) && ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology2)) {

			// Term2 is a child of term1 here. The relation is read from term2 toward term1, and
			// the default regulation is set on the target side.
			if (((OBOReaderDriver) clueGO.getOboDriverMap().get(ontology1))
					.getChildrenForAGoTerm(clueGOTerm1.getGoIDString()).contains(
							clueGOTerm2.getGoIDString())
					|| ((OBOReaderDriver) clueGO.getOboDriverMap().get(ontology1))
							.getChildRelationsForAGoTerm(clueGOTerm1.getGoIDString()).contains(clueGOTerm2.getGoIDString())) {
				

				String sourceRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, false);
				String targetRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, true);
				
				String edgeId = clueGOTerm1.getGoIDString() + " " + "(" + "term-term-ontology" + ")" + " " + clueGOTerm2.getGoIDString();
				String name = clueGOTerm1.getName() + " "+"("+"term-term-ontology"+")" + " " + clueGOTerm2.getName();

				// The edge always runs node1 to node2 in both branches. Only the regulation
				// default and the relation lookup differ.
				CyEdge edge = this.clueGONetwork.addEdge(node1, node2, true);
				this.clueGONetwork.getRow(edge).set("UNIQUE_ID",edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID",edge.getSUID());

				if (sourceRegulation == null && targetRegulation == null)
					targetRegulation = "POSITIVELY_REGULATES";

				String relation = "";
				// If the lookup fails, the stack trace is printed and the relation stays empty,
				// but the edge is still kept.
				try {
					relation = ((OBOReaderDriver) clueGO.getOboDriverMap().get(
										ontology2)).getTermFromString(clueGOTerm2.getGoIDString()).getRelationString(clueGOTerm1.getGoIDString());

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				setEdgeAttribute(clueGONetwork, edge, name, edgeId,	strength,sourceRegulation, targetRegulation, relation, true);
				addedOntologyEdgesList.put(edge.getSUID().toString(), edge);

			} else if (((OBOReaderDriver) clueGO.getOboDriverMap().get(ontology2))
					.getChildrenForAGoTerm(clueGOTerm2.getGoIDString()).contains( clueGOTerm1.getGoIDString()) 
					|| ((OBOReaderDriver) clueGO.getOboDriverMap().get(ontology2))
							.getChildRelationsForAGoTerm(clueGOTerm2.getGoIDString()).contains(clueGOTerm1.getGoIDString())) {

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
					relation = ((OBOReaderDriver) clueGO.getOboDriverMap().get(
									ontology1)).getTermFromString(clueGOTerm1.getGoIDString()).getRelationString(clueGOTerm2.getGoIDString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				setEdgeAttribute(clueGONetwork, edge, name, edgeId,	strength, sourceRegulation, targetRegulation, relation, true);
				addedOntologyEdgesList.put(edge.getSUID().toString(), edge);
			}
		}// if Obo driver
	}

	private void addKappaScoreEdge(CyNode node1, CyNode node2, ClueGOTermVO clueGOTerm1, ClueGOTermVO clueGOTerm2, double kappaScore) {

		// The threshold is inclusive, so a score equal to it still gets an edge.
		if (kappaScore >= kappaScoreThreshold) {
			String sourceRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, false);
			String targetRegulation = getRegulationInfo(clueGOTerm1, clueGOTerm2, true);

			// The "term-term" label keeps this ID apart from the "term-term-ontology" edge that
			// the same pair may also get.
			String edgeId = clueGOTerm1.getGoIDString() + " " + "(" + "term-term" + ")" + " " + clueGOTerm2.getGoIDString();
			String name = clueGOTerm1.getName() + " " + "(" + "term-term" + ")" + " " + clueGOTerm2.getName();

			CyEdge edge = this.clueGONetwork.addEdge(node1, node2, true);
			this.clueGONetwork.getRow(edge).set("UNIQUE_ID",edgeId);
			clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID",edge.getSUID());

			// The label rounds the score to two decimals. For example, 0.4567 becomes round(45.67)
			// / 100.0 = 0.46.
			setEdgeAttribute(clueGONetwork, edge, name, edgeId,	kappaScore, sourceRegulation, targetRegulation,	"kappa:" + (Math.round(kappaScore * 100) / 100.0),	true);

			addedClueGOEdgesList.put(edge.getSUID().toString(), edge);

		}
	}

	/**
	 * With isTarget set, this checks whether term1 regulates term2. Otherwise the roles are
	 * swapped. Returns null when there is no OBO driver map, when either ontology has no OBO file,
	 * or when nothing matches.
	 */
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

		if (clueGO.getOboDriverMap() != null
				&& (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontologyID1))
				&& (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontologyID2))) {

			// Only the first map that contains goID1 is checked. If that map's entry points to
			// another term, the later maps are not consulted, and the result stays null.
			if (((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1))
					.getRegulationMap().containsKey(goID1)) {

				if (((String) ((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1)).getRegulationMap().get(goID1)).equals(goID2)) {
					regulation = "REGULATES";
				}

			} else if (((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1)).getNegativeRegulationMap().containsKey(goID1)) {

				if (((String) ((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1)).getNegativeRegulationMap().get(goID1)).equals(goID2)) {
					regulation = "NEGATIVELY_REGULATES";
				}

			} else if (((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1)).getPositiveRegulationMap().containsKey(goID1)) {

				if (((String) ((OBOReaderDriver) clueGO.getOboDriverMap().get(ontologyID1)).getPositiveRegulationMap().get(goID1)).equals(goID2)) {
					regulation = "POSITIVELY_REGULATES";
				}
			}
		}
		return regulation;
	}

	/**
	 * Returns the first style whose title matches exactly, or null if none does.
	 */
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
}
