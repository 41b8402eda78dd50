package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener,
		RowsSetListener, Task, ClueGONetwork, ActionListener {
	  
	private final CyEventHelper cyEventHelper;
	private final ClueGOAnalysisProperties analysisProperties;
	
	private CyNetwork clueGONetwork;
	private CyNetworkView clueGONetworkView;
	
	private final ClueGOImpl clueGO;
	
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;		
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
	private SortedMap<String, String> associatedUniqueTermMap;
	private SortedMap<String, Color> initalColorMap;

	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	
	private SortedMap<String, CyEdge> allGenesEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedEdgesList;


	/**
	 * This clears selection and redraws every node in all five node maps with no overlay. Each
	 * node is held in one of these maps.
	 */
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


	/**
	 * Draws the genes linked to a term but not directly associated with it, and links them to the
	 * term node when one is given.
	 */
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
	
			// This maps the gene ID to its display symbol. It is overwritten on every call, so the
			// last symbol wins.
			associatedUniqueTermMap.put(nodeIdentifier, geneSymbol);
	
			// Extract the first one.
			Color color = goGroups.get(goGroups.firstKey());
			ClueGOTermVO newClueGOTerm = null;
	
			// An existing VO is reused, so its goGroups accumulate across every term that mentions
			// the gene.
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
			// Cluster membership is recorded only when more than one cluster is selected.
			// Membership is tested on the gene symbol, but the gene ID is what gets stored.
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
				// A gene added earlier through addNewAssociatedGeneNodes is moved back here rather
				// than drawn a second time. Each gene node then sits in allGeneNodesMap or
				// addedNewAssociatedNodesMap, never both.
				if (addedNewAssociatedNodesMap.containsKey(nodeIdentifier)) {
					associatedNode = addedNewAssociatedNodesMap.get(nodeIdentifier);
					addedNewAssociatedNodesMap.remove(nodeIdentifier);

				} else {
					cnt++;
					associatedNode = clueGONetwork.addNode();
					// Payload events are flushed every 100 newly created nodes. cnt counts only
					// nodes made by addNode, not reused ones, so the pending batch stays bounded.
					if (cnt % 100 == 0) {
						cyEventHelper.flushPayloadEvents();
					}
					clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", nodeIdentifier);
				}

				allGeneNodesMap.put(nodeIdentifier, associatedNode);

				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color,
						newClueGOTerm.getNodeShape(), geneID, clueGOTerm.getAssociatedGeneClusters().keySet(),
						isVisible);
			} else {
				associatedNode = allGeneNodesMap.get(nodeIdentifier);

				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color,
						newClueGOTerm.getNodeShape(), geneID, clueGOTerm.getAssociatedGeneClusters().keySet(),
						isVisible);

			}

			if (node != null) {
				// For term "T1" and gene "G7" the id reads "T1 (gene-term) G7". A second call for
				// the same pair adds another edge with the same UNIQUE_ID.
				String edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + nodeIdentifier;
				String name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
				CyEdge edge = clueGONetwork.addEdge(node, associatedNode, true);
				
				clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
				clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID", edge.getSUID());

				setAssociatedEdgeAttribute(clueGONetwork, edge, name, nodeId, nodeIdentifier,
						allAssociatedGenes.get(geneID));
				// Edges are keyed by SUID, so duplicate edges between the same pair stay distinct
				// entries.
				allGenesEdgesList.put(edge.getSUID().toString(), edge);
			}
		}
		// Final flush so that the rows and attributes set after the last batch boundary are
		// delivered.
		cyEventHelper.flushPayloadEvents();
	}


	/**
	 * Draws the directly associated genes, choosing colour and shape per gene, and links them to
	 * node when it is not null.
	 */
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
			// If the gene maps in several clusters, the last cluster wins. inputGeneID stays "NaN"
			// when no cluster knows the gene. The bracket stripping turns "[A, B]" into "A, B".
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
			
			// A gene without a term node is drawn light gray, gets "ASSOCIATED_GENE" as its parent
			// id and gets no edge.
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
				// With one selected cluster, the shape is read from the entry keyed 1, so that
				// cluster must be stored under key 1.
				nodeShape = clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(1).getSelectedNodeShape();
			}

			clueGOTerm.setNodeShape(nodeShape);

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

		SortedMap<String, SortedSet<String>> returnGeneMap = new TreeMap<>();
		SortedSet<String> genesAdded = new TreeSet<>();
		String mappingID = null;

		SortedSet<String> associatedGeneIDsNotFoundSet = new TreeSet<>();
		
		// Input identifiers are mapped to internal gene IDs, which come back under "IDS".
		// Identifiers with no match are collected for the "NOTFOUND" result.
		if (checkIDs) {
			SortedMap<String, String> geneIdentifierMap = clueGO.getIdentifierMap(newAssociatedGenes);
			HashMap<String, SortedSet<String>> newGeneMap = clueGO.getListOfGeneIDForIDs(newAssociatedGenes, geneIdentifierMap);
			associatedGeneIDsNotFoundSet = clueGO.getListOfGeneIDsNotFound(newAssociatedGenes, geneIdentifierMap);
	
			newAssociatedGenes = newGeneMap.get("IDS");
		}
		
		// When test is true the network is left untouched. "ADDED" comes back empty while
		// "NOTFOUND" is still filled.
		if (!test) {
			int cnt = 0;
	
			for (String geneID : newAssociatedGenes) {
				String newAssociatedNodeIdentifier = geneID;
				mappingID = geneID;
				CyNode associatedNode = null;
	
				String geneSymbol = clueGO.getGeneSymbolMap().get(geneID);
				String geneType = clueGO.getGeneTypeMap().get(geneID);
				if (geneSymbol == null) {
					geneSymbol = geneID;
				}
	
				// A gene already drawn as an associated node keeps its node, but it still gets
				// edges to matching terms below.
				if (!addedAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)) {
					
					associatedUniqueTermMap.put(newAssociatedNodeIdentifier, geneSymbol);
	
					ClueGOTermVO clueGOTerm = null;
	
					if (!allGeneNodesMap.containsKey(newAssociatedNodeIdentifier)) {
						clueGOTerm = new ClueGOTermVO(geneID, geneSymbol, geneType);
						clueGOTerm.setNodeShape(nodeShape);
		
						if (!addedNewAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)) {
							cnt++;
							associatedNode = clueGONetwork.addNode();
							// New nodes here are flushed in batches of 50, not 100.
							if (cnt % 50 == 0) {
								cyEventHelper.flushPayloadEvents();
							}
							
							clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", newAssociatedNodeIdentifier);
							addedNewAssociatedNodesMap.put(newAssociatedNodeIdentifier, associatedNode);
						}
		
					} else {
						// the gene is already drawn as a gene node of a term
						associatedNode = allGeneNodesMap.get(newAssociatedNodeIdentifier);
		
						// The node's current fill colour is kept in initalColorMap, keyed by gene
						// ID, before setNewAssociatedNodeAttribute recolours it.
						Color nodeColor = (Color) clueGONetworkView.getNodeView(allGeneNodesMap.get(geneID)).getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
		
						initalColorMap.put(newAssociatedNodeIdentifier, nodeColor);
		
						// This is the reverse move: the term's gene node becomes a list-added
						// node, so it leaves allGeneNodesMap and is reported under "ADDED".
						addedNewAssociatedNodesMap.put(newAssociatedNodeIdentifier, associatedNode);
						allGeneNodesMap.remove(newAssociatedNodeIdentifier);
						genesAdded.add(newAssociatedNodeIdentifier);
					}
		
					try {
						setNewAssociatedNodeAttribute(clueGONetwork, associatedNode, geneSymbol, mappingID, color,
								clueGOTerm.getNodeShape(), geneID, isVisible);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
	
				// Terms are gathered from both the original and the newly added term maps. Only
				// terms that already have a drawn node get an edge.
				HashMap<ClueGOTermVO, CyNode> termsToAdd = new HashMap<>();
	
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

		// The caller reads the fixed keys "ADDED" (term gene nodes taken over) and "NOTFOUND"
		// (unmapped input).
		returnGeneMap.put("ADDED", genesAdded); 
		returnGeneMap.put("NOTFOUND", associatedGeneIDsNotFoundSet);

		return returnGeneMap;
	}
	
	
}
