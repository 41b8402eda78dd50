package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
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
import org.cytoscape.work.TaskMonitor;

public class ClueGONetworkImpl implements
										SetCurrentNetworkViewListener,	
										NetworkViewAboutToBeDestroyedListener, 		
										RowsSetListener, 			
										Task,								
										ClueGONetwork,
										ActionListener
{
	final private CyEventHelper cyEventHelper;

	private CyNetwork clueGONetwork;
	private  CyNetworkView clueGONetworkView;

	private ClueGOVisualStyle clueGOVisualStyle;
	
	private final ClueGOImpl clueGO;
	
	private boolean showOnlyLinkedNodes;
	
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
	
	private SortedMap<String, String> associatedUniqueTermMap;
	
	private SortedMap<String, Color> goGroupMap;
	private SortedMap<String, Color> initalColorMap;
	private SortedMap<String, Color> overViewTermMap;
	
	private SortedMap<String, NodeShape> nodeShapeMap;
	
	private SortedSet<String> nodesWithGenesAlreadyAdded;

	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;

	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	
	private SortedMap<String, CyNode> allGeneNodesMap; 
	private SortedMap<String, CyNode> allNewGeneNodesMap; 
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	
	private SortedMap<String, CyEdge> allGenesEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedEdgesList;

	private boolean showTerms;
	private boolean showAllGenes;
	private boolean showOnlyAssociatedNodes;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showOnlyLinksToSelectedGenes;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;

	
	/**
	 * Adds a gene node for each associated gene, reusing a node already tracked under the same ID.
	 * Only when a term node is given are the genes linked to it. With a null node, genes are
	 * colored light gray, no edges are made and the IDs stay empty.
	 */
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
			// Takes the first group's color, so goGroups must be non-empty whenever node is
			// non-null, or firstKey throws.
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
			// recolors it rather than deleting it.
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
				// add inital color for smart removing
				initalColorMap.put(newNodeIdentifier, color);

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

				associatedNode = clueGONetwork.addNode();
				// Flushes batched payload events while new nodes are created. Because cnt starts
				// at 0, 120 new nodes flush after nodes 1, 51 and 101, then once more after the
				// loop.
				if (cnt % 50 == 0) {
					cyEventHelper.flushPayloadEvents();
				}
				allGeneNodesMap.put(newNodeIdentifier, associatedNode);
				// allNewGeneNodesMap marks nodes created here, so removing a term also deletes
				// them instead of only stripping its groups.
				allNewGeneNodesMap.put(newNodeIdentifier, associatedNode);
				// Later lookups and removals find nodes through this UNIQUE_ID, not through the
				// CyNode.
				clueGONetwork.getRow(associatedNode).set("UNIQUE_ID", newNodeIdentifier);
				
				setGeneNodeAttribute(clueGONetwork, associatedNode, geneSymbol, nodeId, color, newClueGOTerm.getNodeShape(), newGeneID, new TreeSet<Integer>(), isVisible);

				cnt++;

			}
			// Reused nodes are linked as well, so the term reaches every associated gene.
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
		for (String targetNode : nodeMap.keySet()) {

			// Directed edge from the term node to the gene, keyed by gene ID so the next loop can
			// find it.
			edge = clueGONetwork.addEdge(node, nodeMap.get(targetNode), true);

			edgeMap.put(targetNode, edge);
			cnt++;
			if (cnt % 50 == 0) {
				cyEventHelper.flushPayloadEvents();
			}
			
			// Edges to associated nodes are kept apart from ordinary gene edges. Both maps are
			// keyed by the edge SUID as a string.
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
			
			// For term "T1" and gene "G7" the edge ID becomes "T1 (gene-term) G7".
			edgeId = nodeId + " " + "(" + "gene-term" + ")" + " " + currentGeneID;
			name = nodeName + " " + "(" + "gene-term" + ")" + " " + geneSymbol;
			edge = edgeMap.get(currentGeneID);
			
			clueGONetwork.getRow(edge).set("UNIQUE_ID", edgeId);
			clueGONetwork.getRow(edge).set("EDGE_UNIQUE_SUID", edge.getSUID());

			// Reused genes skipped term creation in the first loop, so their term entry is updated
			// or created here.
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



	/**
	 * Nodes are queued first and removed in one call, then the "new" tracking is reset. The
	 * network is then rebuilt with the current display flags.
	 */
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
		
		clueGONetwork.removeNodes(finalNodeListToRemove);
		
		// The style is refreshed only when the number removed differs from the number of new
		// associated nodes.
		if(finalNodeListToRemove.size()!=addedNewAssociatedNodesMap.values().size()){
			updateVisualStyle();
		}

		addedNewAssociatedNodesMap = new TreeMap<String, CyNode>();
		addedNewClueGONodesMap = new TreeMap<String, CyNode>();
		addedNewClueGOTermMap = Collections.synchronizedSortedMap(new TreeMap<String, ClueGOTermVO>());	        

		nodesWithGenesAlreadyAdded = new TreeSet<String>();
		nodesShowingGeneNodesMap.clear();
		Runtime.getRuntime().gc();
		
		updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0.0);
		updateAdditionalEdges(taskMonitor, true);
	}
	
	@Override
	public void removeAllSelectedGeneNodes(Set<CyNode> nodeSet, TaskMonitor taskMonitor) throws Exception {
		ArrayList<CyNode> finalNodeListToRemove = new ArrayList<CyNode>();
		
		
		for (Object nodeObject : nodeSet.toArray()) {
			CyNode node = (CyNode) nodeObject;
			
			String nodeID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);

			// Only nodes tracked as newly added are handled. They leave the tracking maps so a
			// later removal does not handle them twice.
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

	/**
	 * Requires the node's UNIQUE_ID to be in clueGOUniqueTermMap, or the lookup below fails.
	 */
	private void removeNewClueGONodes(CyNode clueGONode, ArrayList<CyNode> finalNodeListToRemove) {

		String clueGONodeID = clueGONetwork.getRow(clueGONode).get("UNIQUE_ID", String.class);

		finalNodeListToRemove.add(clueGONode);
		
		ArrayList<CyEdge> finalEdgeListToRemove = new ArrayList<CyEdge>();
		for (CyNode n2 : clueGONetwork.getNeighborList(clueGONode, CyEdge.Type.ANY)) {
			for (CyEdge e : clueGONetwork.getConnectingEdgeList(clueGONode, n2, CyEdge.Type.ANY)) {
				// collect the connecting edge for removal
				finalEdgeListToRemove.add(e);
				// Dropped from allGenesEdgesList so the map keeps no edge that is no longer in the
				// network.
				allGenesEdgesList.remove(e.getSUID().toString());
			}
		}
		clueGONetwork.removeEdges(finalEdgeListToRemove);

		// Genes created for this term are queued for removal. Genes that existed before only lose
		// this term's GO groups.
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

		
		// The term is dropped from the maps only after the loop above, which still reads it from
		// clueGOUniqueTermMap.
		overViewTermMap.remove(clueGONodeID);
		addedNewClueGOTermMap.remove(clueGONodeID);
		clueGOUniqueTermMap.remove(clueGONodeID);
		addedClueGONodesMap.remove(clueGONodeID);
	}

	private void removeAssociatedGeneNode(String nodeID, CyNode node, ArrayList<CyNode> finalNodeListToRemove) {
		// if the node already existed before it was associated, restore its
		// initial color instead of removing it
		if (initalColorMap.containsKey(nodeID)) {

			Color color = initalColorMap.get(nodeID);
			// Tracked again as an ordinary gene node, so later removals leave it in place.
			allGeneNodesMap.put(nodeID, node);
			nodeShapeMap.remove(nodeID);
			// A null shape clears this node's entry in the shape mapper.
			clueGOVisualStyle.updateDiscreteNodeShapeMapper(nodeID, null);
			goGroupMap.put(nodeID, color);
			clueGONetworkView.getNodeView(node).setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR, color);
		} else if (!allGeneNodesMap.containsKey(nodeID)) {
			finalNodeListToRemove.add(node);
		}
	}

}
