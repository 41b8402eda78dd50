package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.EdgeDataVO;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.Task;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener {
	
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final ClueGOImpl clueGO;

	/**
	 * Gene nodes keyed by node ID. These IDs are the parts from which edge keys are built.
	 */
	private SortedMap<String, CyNode> allGeneNodesMap;

	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	/**
	 * Edges added to the view from the additional edge files, keyed by a string ID.
	 */
	private SortedMap<String,CyEdge> addedAssociatedAdditionalEdgesList;
	
	/**
	 * When set, a pair of two original gene nodes is left to the gene-to-gene step instead of the
	 * associated-node step.
	 */
	private boolean showOnlyLinksToSelectedGenes;
	/**
	 * Compared against "UNION", "UNION-INTERSECTION" and "INTERSECTION" when edges are added, so
	 * it must be non-null by then.
	 */
	private String edgeOptionSelection;
	
	/**
	 * Adds the edges of the selected additional edge files between the nodes of the network
	 * and applies them to the view.
	 */
	public void addAdditionalEdges(CyNetworkView cyNetworkView, SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList,
			SortedMap<String, CyNode> addedAssociatedNodesMap, SortedMap<String, CyNode> allGeneNodesMap, SortedMap<String, CyNode> initialNodesMap,
			boolean showAllAssociatedNodesFromTerms, boolean showAllLinkedEdges, boolean isVisible) throws Exception {
			
			// key = sourceID|targetID
			SortedMap<String,Set<EdgeDataVO>> allEdgesMap = new TreeMap<String,Set<EdgeDataVO>>();
					
			// Without a CluePedia tab these stay empty, so no file is scanned and no edge is
			// added. If showAllAssociatedNodesFromTerms is set, the gene nodes are still hidden
			// below.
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
		
			// Nothing is hidden or added when no edge data is loaded for the current organism, or
			// when any selected file is missing from it. This also makes
			// allAdditionalEdgesMap.get(key) non-null for every selected key below.
			if (allAdditionalEdgesMap.size() == 0) {
				return;
			}
			
			for (String key : selectedEdgeFileSet) {
				if (!allAdditionalEdgesMap.containsKey(key)) {
					return;
				}
			}
			
			// Collects every gene node that the scan below makes visible.
			Set<CyNode> set = new HashSet<CyNode>();
			
			// Check if additional nodes need to be shown
			if (showAllAssociatedNodesFromTerms) {
				
				// All gene nodes are hidden first, and only those linked to an initial node by a
				// passing score or action are shown again. A gene node with no such link stays
				// hidden.
				for (String nodeID : allGeneNodesMap.keySet()) {
					setVisibleNode(allGeneNodesMap.get(nodeID), false, cyNetworkView);
				}
				
				// The hiding is applied to the view before the scan re-shows nodes.
				cyNetworkView.updateView();
				
				for (String initialNodeID : initialNodesMap.keySet()) {
					for (String nodeID : allGeneNodesMap.keySet()) {
						// Check selected edge files
						for (String key : selectedEdgeFileSet) {
							
							SortedMap<String,SortedMap<String,String[]>> additionalEdgesMap = allAdditionalEdgesMap.get(key);
			            
							// Check if edge ID is present
							if (additionalEdgesMap.containsKey(initialNodeID + "|" + nodeID) || 
									additionalEdgesMap.containsKey(nodeID + "|" + initialNodeID)) {
								
								// Edge keys are stored in one orientation only. When both exist,
								// the initialNodeID|nodeID form is preferred.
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
					
									String edgeFileLocation = (String) clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(key);
									
									// Check if relative location information is present for this file
									if (edgeDataHeaderInfoLocationMap.containsKey(edgeFileLocation)) {
										SortedMap<String,HashMap<String,Number>> headerPositions = edgeDataHeaderInfoLocationMap.get(edgeFileLocation);
									
										for (String edgeScoreType : edgeScoreMap.keySet()) {
										
											if (headerPositions.containsKey(edgeScoreType)) {
									
												HashMap<String,Number> dataInfoMap = headerPositions.get(edgeScoreType);
												// HEADER_POSITION is the column index into a row's
												// String array. SCORE_THRESHOLD is the minimum
												// absolute score a row must reach.
												int headerPosition = dataInfoMap.get("HEADER_POSITION").intValue();
												
												Double scoreValue = (double)0;
												
												if (additionalEdgesMap.containsKey(edgeKey)) {
													
													// Several entries for the same node pair: take the one with the highest absolute score
													if (additionalEdgesMap.get(edgeKey).size() > 1) {
														
														// Scores are stored negated so the ascending TreeMap
														// puts the largest absolute score first. For rows
														// scoring 0.4 and -0.9 the keys are -0.4 and -0.9,
														// and firstKey picks the -0.9 row. Rows with equal
														// absolute score share a key, so the later one in
														// key order replaces the earlier.
														SortedMap<Double,String[]> dummyMap = new TreeMap<Double, String[]>();
														
														for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
															
															// A row whose score column is missing or not numeric
															// is left out of the choice. If no row parses, the
															// first row in key order is used.
															try {
																// Check for value
																dummyMap.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key1)[headerPosition])),
																																		additionalEdgesMap.get(edgeKey).get(key1));
															}
															catch(Exception ex) {}
														}
														
														if (dummyMap.size() > 0) {
															
															if (dummyMap.containsKey(dummyMap.firstKey())) {
																edgeData = dummyMap.get(dummyMap.firstKey());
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
													
													
													// An unparsable score stays 0. It has signum 0, so
													// it passes the sign test whenever "positive" or
													// "negative" is shown, but it fails any threshold
													// above 0. Double.equals treats NaN as equal to NaN,
													// so the NaN test below does reject a parsed "NaN".
													try {
														scoreValue = Double.parseDouble(edgeData[headerPosition]);
													}
													catch(NumberFormatException ex) {}
													
													// Check if value is below or above than the set significance threshold
													if (!scoreValue.equals(Double.NaN) && Math.abs(scoreValue) >= dataInfoMap.get("SCORE_THRESHOLD").doubleValue() && 
														((clueGO.getActionTypesToShow().contains("positive") && Math.signum(scoreValue) >= 0)
															|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(scoreValue) <= 0))) {
														// A node, once shown, is not hidden again when a
														// later file, score type or initial node fails the
														// test.
														setVisibleNode(allGeneNodesMap.get(nodeID), true, cyNetworkView);
														set.add(allGeneNodesMap.get(nodeID));
													
													}
									
												}
											
											}
										}
									
										// The action filter runs only when at least one action is
										// selected and the file's header defines ACTION,
										// ACTION_DIRECTION, ACTION_SCORE and ACTION_TYPE.
										if (edgeActionMap.size() > 0 && headerPositions.get("ACTION") != null &&
												headerPositions.get("ACTION_DIRECTION") != null && 
												headerPositions.get("ACTION_SCORE") != null &&
												headerPositions.get("ACTION_TYPE") != null ) {
		
											String[] actions = {};
											String[] actionTypes = {};
											String[] actionScores = {};
											String[] dummy = {};
											double finalValue = 1;
											
											int position = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
											Double dummyValue = (double)0;
											
											if (additionalEdgesMap.containsKey(edgeKey)) {
												
												if (additionalEdgesMap.get(edgeKey).size() > 1) {
													
													SortedMap<Double,String[]> dummyMap = new TreeMap<Double, String[]>();
													
													for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
														
														try {
														
															// ArrayIndex out of bounds exception on edge file data / header definition error
															// Check score
															dummy = additionalEdgesMap.get(edgeKey).get(key1)[position].split("\\|");
															
															for (String val : dummy) {
																// The pipe-separated action scores are combined as
																// one minus the product of (1 - |v|). Starting from
																// 1, "0.5|0.2" gives 1 - 0.5 * 0.8 = 0.6. The result
																// is stored negated so firstKey picks the highest
																// combined score.
																finalValue = finalValue * (1 - Math.abs(Double.parseDouble(val)));
															}
															
															finalValue = 1 - finalValue;
															
															dummyMap.put(-finalValue, additionalEdgesMap.get(edgeKey).get(key1));
														}
														catch(Exception ex) {}
													}
													
													if (dummyMap.size() > 0) {
														
														if (dummyMap.containsKey(dummyMap.firstKey())) {
															edgeData = dummyMap.get(dummyMap.firstKey());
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
												if (edgeData.length >= headerPositions.get("ACTION").get("HEADER_POSITION").intValue() &&
														edgeData.length >= headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() &&
													   	edgeData.length >= headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue() &&
													   	edgeData.length >= headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue()) {
														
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
									
													// ACTION, ACTION_TYPE and ACTION_SCORE hold parallel
													// pipe-separated lists, where the i-th entry of each
													// describes the i-th action of the row. activation
													// takes its type from ACTION_TYPE (activation or
													// inhibition, otherwise "-"). binding gives "-".
													// reaction, catalysis and ptmod give association.
													// expression and any other action take activation,
													// inhibition or association from ACTION_TYPE,
													// otherwise "-".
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
															dummyValue = Double.parseDouble(actionScores[actionCnt]);
														}
														catch(NumberFormatException ex) {}
														
														if (clueGO.getActionTypesToShow().contains(actionType)) {
														
															String currentAction = null;
															
															// Set action data
															for (String actionTypeKey : headerPositions.get("ACTION").keySet()) {
																// The threshold is the value under the last ACTION
																// header key that starts with the action name. If
																// several keys match, the one kept depends on
																// HashMap iteration order.
																if (actionTypeKey.startsWith(actions[actionCnt])) {
																	currentAction = actionTypeKey;
																}
															}
															
															// An action counts only when a matching ACTION key
															// exists, its absolute score reaches that key's
															// threshold, its sign is shown, and the key is among
															// the selected actions in edgeActionMap.
															if (currentAction != null && !dummyValue.equals(Double.NaN) && Math.abs(dummyValue) >= headerPositions.get("ACTION").get(currentAction).doubleValue() &&
																	((clueGO.getActionTypesToShow().contains("positive") && Math.signum(dummyValue) >= 0)
																		|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(dummyValue) <= 0))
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
			
			// Visibility changes are applied before edges are collected, because the visibility
			// tests below read the view.
			cyNetworkView.updateView();
			
			String nodeID1 = "";
			String nodeID2 = "";
					
			// Keys come out in sorted order, and the nested loops below index into this array.
			Object[] addedAssociatedNodesListArray = addedAssociatedNodesMap.keySet().toArray();
		
			// Check additional edges
			for (int i = 0; i < addedAssociatedNodesListArray.length; i++) {
				
				nodeID1 = addedAssociatedNodesListArray[i] + "";
				
				// j starts at i, so each unordered pair is visited once. The self pair is dropped
				// at the nodeID1.equals(nodeID2) check.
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
							
							// direct is true when the stored key matches nodeID1|nodeID2. It
							// decides which part of the row key becomes the source and which the
							// target, and it is passed on with action entries.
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
					
								String edgeFileLocation = (String) clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(key);
									
								// Check if relative location information is present for this file
								if (edgeDataHeaderInfoLocationMap.containsKey(edgeFileLocation)) {
									SortedMap<String,HashMap<String,Number>> headerPositions = edgeDataHeaderInfoLocationMap.get(edgeFileLocation);
									
									String edgeInfos = "";
									
									for (String edgeScoreType : edgeScoreMap.keySet()) {
										
										if (headerPositions.containsKey(edgeScoreType)) {
									
											HashMap<String,Number> dataInfoMap = headerPositions.get(edgeScoreType);
											int headerPosition = dataInfoMap.get("HEADER_POSITION").intValue();
											
											if (additionalEdgesMap.get(edgeKey).size() > 1) {
										
												// Each candidate row is wrapped with its own key, so
												// the winning row's key can be split into source and
												// target.
												SortedMap<Double,SortedMap<String,String[]>> dummyMap = new TreeMap<Double, SortedMap<String,String[]>>();
												
												for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
													
													try {
														SortedMap<String,String[]> map1 = new TreeMap<String, String[]>();
														map1.put(key1, additionalEdgesMap.get(edgeKey).get(key1));
														
														// Check for value
														dummyMap.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key1)[headerPosition])),map1);
													}
													catch(Exception ex) {}
												}
												
												if (dummyMap.size() > 0) {
													
													if (dummyMap.containsKey(dummyMap.firstKey())) {
														
														SortedMap<String,String[]> firstMap = dummyMap.get(dummyMap.firstKey());
														
														// Row keys inside a pair's map must also have the
														// form "id|id". With direct false, their two parts
														// are swapped before becoming source and target.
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
													
														// Used when no row has a parsable score: the first
														// row in key order is taken instead.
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
													if (((CyNetwork)cyNetworkView.getModel()).containsNode(addedAssociatedNodesMap.get(nodeID1)) && 
														 ((CyNetwork)cyNetworkView.getModel()).containsNode(addedAssociatedNodesMap.get(nodeID2))) {
													
														// Both nodes must be in the network and currently
														// visible. A failure while reading visibility is
														// printed, and only that entry is skipped.
														try {
															if (((Boolean)cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID1)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) && ((Boolean)cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID2)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE))) {
	
																// Here we do not consider edges between Cluepedia added nodes the eventual edges between original genes
																if (showAllAssociatedNodesFromTerms) {
																	
																	if (showOnlyLinksToSelectedGenes) {
																		
																		// With showOnlyLinksToSelectedGenes, an edge is
																		// added here only when at least one end is not an
																		// original gene node. Gene-to-gene edges come from
																		// the block below.
																		if (!allGeneNodesMap.containsKey(nodeID1) || !allGeneNodesMap.containsKey(nodeID2)) {	
																			// Score-based entries always pass true where action
																			// entries pass direct, and leave the three action
																			// fields empty.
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
														if (((CyNetwork)cyNetworkView.getModel()).containsNode(allGeneNodesMap.get(nodeID1)) && 
															 ((CyNetwork)cyNetworkView.getModel()).containsNode(allGeneNodesMap.get(nodeID2))) {
														
															// Gene-to-gene edges use the original gene nodes.
															// They are added only when showAllLinkedEdges,
															// showOnlyLinksToSelectedGenes and
															// showAllAssociatedNodesFromTerms are all set.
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
										
											// The row is chosen as in the node scan above, but
											// here the winning row also yields source, target,
											// edge info and per-action direction.
											String[] actions = {};
											String[] actionTypes = {};
											String[] actionDirections = {};
											String[] actionScores = {};
											String[] dummy = {};
											double finalValue = 1;
											
											int position = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
											
											if (additionalEdgesMap.get(edgeKey).size() > 1) {
												
												SortedMap<Double,SortedMap<String,String[]>> dummyMap = new TreeMap<Double, SortedMap<String,String[]>>();
												
												for (String key1 : additionalEdgesMap.get(edgeKey).keySet()) {
													
													try {
													
														// ArrayIndex out of bounds exception on edge file data / header definition error
														// Check score
														dummy = additionalEdgesMap.get(edgeKey).get(key1)[position].split("\\|");
														
														for (String val : dummy) {
															finalValue = finalValue * (1 - Math.abs(Double.parseDouble(val)));
														}
														
														finalValue = 1 - finalValue;
														
														SortedMap<String,String[]> map1 = new TreeMap<String, String[]>();
														map1.put(key1, additionalEdgesMap.get(edgeKey).get(key1));
														
														dummyMap.put(-finalValue, map1);
													}
													catch(Exception ex) {}
												}
												
												if (dummyMap.size() > 0) {
													
													if (dummyMap.containsKey(dummyMap.firstKey())) {
														
														SortedMap<String,String[]> firstMap = dummyMap.get(dummyMap.firstKey());
														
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
											
											
											if (edgeData.length >= headerPositions.get("ACTION").get("HEADER_POSITION").intValue() &&
												edgeData.length >= headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() &&
												edgeData.length >= headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue() &&
												edgeData.length >= headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue()) {
		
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
							
												// The action name is mapped to a type as in the node
												// scan. ACTION_DIRECTION and the pipe-separated
												// EDGE_INFO or INFO column are read at the same
												// index.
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
														// A missing entry leaves edgeInfo as it was for the
														// previous action, which is "" for the first.
														edgeInfo = edgeInfos.split("\\|")[actionCnt];
													}
													catch(Exception ex) {}
													
													String actionDirection = "";
													
													// Direction codes 0 to 3 map to the names below. Any
													// other code leaves actionDirection empty.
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
													Double dummyValue = (double)0;
													
													// An unparsable action score stays 0, so it only
													// passes a zero threshold.
													try {
														dummyValue = Double.parseDouble(actionScores[actionCnt]);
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
		
														// An action name with no matching key in the ACTION
														// header is reported and skipped, and no edge is
														// added for it.
														if (currentAction == null) {
															System.out.println("ACTION header of the file does not contain '" + actions[actionCnt] + "' please add it!");
														}
														else {
															if (!dummyValue.equals(Double.NaN) && Math.abs(dummyValue) >= headerPositions.get("ACTION").get(currentAction).doubleValue() &&
															((clueGO.getActionTypesToShow().contains("positive") && Math.signum(dummyValue) >= 0)
																|| (clueGO.getActionTypesToShow().contains("negative") && Math.signum(dummyValue) <= 0))
																&& edgeActionMap.containsKey(currentAction)) {
													
																// Check if the EDGES FROM GENE TERM - NODE ARE CHOSEN --------------------------------------------------------------
																if (((CyNetwork)cyNetworkView.getModel()).containsNode(addedAssociatedNodesMap.get(nodeID1)) && ((CyNetwork)cyNetworkView.getModel()).containsNode(addedAssociatedNodesMap.get(nodeID2))) {
													
																	try {
	
																		if ((Boolean)cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID1)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE) && ((Boolean)cyNetworkView.getNodeView(addedAssociatedNodesMap.get(nodeID2)).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE))) {
	
																			// Here we do not consider edges between Cluepedia added nodes the eventual edges between original genes
																			if (showAllAssociatedNodesFromTerms) {
																				
																				if (showOnlyLinksToSelectedGenes) {
																					
																					if (!allGeneNodesMap.containsKey(nodeID1) || !allGeneNodesMap.containsKey(nodeID2)) {	
																						EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																								edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																								edgeActionMap.get(currentAction), dummyValue, currentAction, actionType, actionDirection, edgeInfo);
																						
																						addEdgeObject(allEdgesMap, edgeDataValueObject);
																					}
																				}
																				else {
																					EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																							edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																							edgeActionMap.get(currentAction), dummyValue, currentAction, actionType, actionDirection, edgeInfo);
																					
																					addEdgeObject(allEdgesMap, edgeDataValueObject);
																				}
																			}
																			else {
																				EdgeDataVO edgeDataValueObject = new EdgeDataVO(addedAssociatedNodesMap.get(nodeID1), addedAssociatedNodesMap.get(nodeID2), nodeID1, nodeID2,
																						edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																						edgeActionMap.get(currentAction), dummyValue, currentAction, actionType, actionDirection, edgeInfo);
																				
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
																	if (((CyNetwork)cyNetworkView.getModel()).containsNode(allGeneNodesMap.get(nodeID1)) && ((CyNetwork)cyNetworkView.getModel()).containsNode(allGeneNodesMap.get(nodeID2))) {
							
																		try {
																			EdgeDataVO edgeDataValueObject = new EdgeDataVO(allGeneNodesMap.get(nodeID1), allGeneNodesMap.get(nodeID2), nodeID1, nodeID2,
																					edgeInitialSource, edgeInitialTarget, direct, "ACTION_SCORE", 
																					edgeActionMap.get(currentAction), dummyValue, currentAction, actionType, actionDirection, edgeInfo);
							 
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
			
			// Keys have the form "id1|id2" and come in sorted order, so of two opposite keys the
			// one sorting first is handled and marks both orientations. For "A|B" and "B|A", only
			// the set under "A|B" is considered.
			for (String edgeID : allEdgesMap.keySet()) {
				
				String [] dummy = edgeID.split("\\|");
				nodeID1 = dummy[0];
				nodeID2 = dummy[1];
				
				// Consider both directions
				if (uniqueIDSet.contains(nodeID1 + "|" + nodeID2) && uniqueIDSet.contains(nodeID2 + "|" + nodeID1)) {
					continue;
				}
				
				// edgeOptionSelection must be non-null here. UNION adds every collected entry for
				// the pair. UNION-INTERSECTION adds the pair only when exactly one entry supports
				// it. INTERSECTION needs one entry per selected score type plus one per selected
				// action, so with two score types and one action a pair needs three entries. Any
				// other value adds nothing.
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
				
				// Both orientations are marked even when the selected mode added nothing, so the
				// reverse key is still skipped.
				uniqueIDSet.add(nodeID1 + "|" + nodeID2);
				uniqueIDSet.add(nodeID2 + "|" + nodeID1);
			}
	}
}
