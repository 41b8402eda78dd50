package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener{
   
	private final CyNetworkManager cyNetworkManager;
	private final CyRootNetworkManager cyRootNetworkManager;
	private final CyNetworkFactory cyNetworkFactory;
	private final CyNetworkViewFactory cyNetworkViewFactory;
	private final VisualMappingManager visualMappingManager;
	private final CyNetworkViewManager cyNetworkViewManager;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	
	private final SortedMap<Long,ClueGONetwork> clueGONestedNetworkMap;
	
	private CyNetwork clueGONetwork;
	private HashMap<String, Object> expressionImageMap;
	private VisualStyle currentVisualStyle;
	
	private final ClueGOImpl clueGO;
	private String networkAnalysisType;
	private String analysisCounter;
	
	private SortedMap<String,ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String,CyNode> allGeneNodesMap;
	
	private SortedMap<String,CyNode> addedAssociatedNodesMap;	
	private SortedMap<String,CyNode> addedNewAssociatedNodesMap;				

	private boolean useCerebralLayout;
	private boolean mergeEdgeScores;
	private String edgeOptionSelection;

    /**
     * Scans every selected additional-edge file for edges with one end on a gene of a selected
     * group. It keeps only edges that pass a score or action threshold, and builds per-gene score
     * maps. Finally it prints, for each partner gene, which seed genes from each group reached it.
     */
    public void addNewHubGenessss(boolean allEdgeSelection, int sizeInGroupLimit,
                                       Color colorHubNode, ClueGOProgressListener taskMonitor) throws Exception {


        SortedMap<String, SortedSet<String>> individualGroupsMap = clueGO.getGenesForGroups(allEdgeSelection);
        
        
        Set<String> additionalEdgesSelectionSet = new HashSet<String>();
        
        HashMap<String, EdgeOptionVO> additionalEdgeScoreSelectionMap = new  HashMap<String, EdgeOptionVO>();
        HashMap<String, EdgeOptionVO> additionalEdgeActionSelectionMap = new  HashMap<String, EdgeOptionVO>();
        
        // Without the CluePedia tab the selections stay empty, so no file is scanned and nothing
        // is printed.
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

	
        
	// The first pass only counts the edge keys across all selected files, to use as the progress
	// denominator. For example, 300 and 700 keys give 1000. Every selected file must be present in
	// the organism's edge map, or the lookup yields null.
	int largesMaps = 0;
        for(String additionalEdgesFile:additionalEdgesSelectionSet){
        	
        	SortedMap<String, SortedMap<String, String[]>> nodeIdentifierAdditionalEdgesNodeMap = (SortedMap<String, SortedMap<String, String[]>>) getAdditionalEdgesForCurrentOrganism().get(additionalEdgesFile);
		largesMaps = largesMaps + nodeIdentifierAdditionalEdgesNodeMap.size();
        }
	
	int progressCounter = 0;
	
        for(String additionalEdgesFile:additionalEdgesSelectionSet){
        	
        	SortedMap<String, SortedMap<String, String[]>> nodeIdentifierAdditionalEdgesNodeMap = (SortedMap<String, SortedMap<String, String[]>>) getAdditionalEdgesForCurrentOrganism().get(additionalEdgesFile);
        	        	
        	for(String edgeKey:nodeIdentifierAdditionalEdgesNodeMap.keySet()){
        		
        		// Stopping is checked once per edge key. It returns without printing the report.
        		if(taskMonitor!=null && taskMonitor.isStop())
        		{
        			return;
        		}
        		
        		// Keys are expected as "A|B". A key without "|" gives a single element and is
        		// skipped by the length check below.
        		String[] name = edgeKey.split("\\|");
        		
        		for(String groupName:individualGroupsMap.keySet()){
        			for(String entreGeneID:individualGroupsMap.get(groupName)){
        				
        				allEntreGenesFromSelectedGroups.add(entreGeneID);
        				
        				// Only genes that already have a node in one of the three node maps are
        				// considered.
        				if(this.addedAssociatedNodesMap.containsKey(entreGeneID) || this.addedNewAssociatedNodesMap.containsKey(entreGeneID) || this.allGeneNodesMap.containsKey(entreGeneID)){

        					// Every gene that passes the presence check gets a score map, even
        					// when this edge does not touch it.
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

            						String relativeLocation = (String) clueGOCyPanelManager.getAdditionalEdgesLocationMapForOrganism(clueGO.getCurrentOrganism()).get(additionalEdgesFile);
            						if(edgeLocationAdditionalEdgesHeaderMap.containsKey(relativeLocation)){

            							SortedMap<String, HashMap<String, Number>> nodeIdentifierAdditionalEdgesNodeTypeMap = (SortedMap<String, HashMap<String, Number>>) edgeLocationAdditionalEdgesHeaderMap.get(relativeLocation);
            							// The edge score passes if any selected score column
            							// present in this file meets its threshold. edgeScoreValue
            							// keeps the last parsed value.
            							for(String pluginKyes:additionalEdgeScoreSelectionMap.keySet()){
            	    						
            	    						if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey(pluginKyes)){
            	    							
            	    							// get the score header position
            	    							int scoreHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get(pluginKyes).get("HEADER_POSITION").intValue();


                    	    					// When several sources share one edge key, the row
                    	    					// with the largest absolute score is used. Otherwise
                    	    					// the row of the first source in key order is used.
                    	    					if(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).size()>1){
                    	    						SortedMap<Double, String[]> weightEdge = new TreeMap<Double, String[]>();
                    	    						for(String edgeSource:nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).keySet()){
                    	    							try{
                        	    						// Rows are keyed by the negated absolute score, so
                        	    						// the first key is the strongest row. For example,
                        	    						// scores 0.4 and -0.9 give keys -0.4 and -0.9, and
                        	    						// firstKey picks the row with 0.9. Rows whose score
                        	    						// does not parse are dropped, and two rows with
                        	    						// equal strength keep only the later one.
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

                	    						// Double.equals treats NaN as equal to NaN, so this
                	    						// check does reject a NaN parse result. A failed
                	    						// parse leaves the previous value in place, which
                	    						// starts at 0.0.
                	    						if(!edgeScoreValue.equals(Double.NaN)){
                	    							// The threshold is per score column and is compared
                	    							// against the absolute value, so negative scores
                	    							// count by magnitude.
                	    							if(Math.abs(edgeScoreValue) >= ((Number)(nodeIdentifierAdditionalEdgesNodeTypeMap.get(pluginKyes).get("SCORE_THRESHOLD"))).doubleValue() ){
                	    								edgeScoreAdd = true;
                        	    					}
                	    						}
                	    				
            	    						}
            							}
            							
            							boolean addNodeByAction = false;
            							Set<String> selectedActionSet = getClueGO().getActionTypesToShow();

            							// Action filtering applies only when the user selected at
            							// least one action and the file defines all four action
            							// columns.
            							if(additionalEdgeActionSelectionMap.size()>0 && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_DIRECTION")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE")!=null && nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_TYPE")!=null){

            								String[] splitEdgeData = new String[0];
            								String[] splitNodeActionTypeData = new String[0];
            								String[] splitActionScoreData = new String[0];
            								String[] edgeSourceSplit = null;
            								// Several sources again: the row with the highest
            								// combined action score is kept.
            								if(nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).size()>1){

            									SortedMap<Double, String[]> actionEdgeMap = new TreeMap<Double, String[]>();
            									Double weightNodeAction = 1.0;
            									int scoreHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
            									
            									for(String edgeSource:nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).keySet()){
            										try{
            											edgeSourceSplit = nodeIdentifierAdditionalEdgesNodeMap.get(edgeKey).get(edgeSource)[scoreHeaderPosition].split("\\|");
            											for(String value:edgeSourceSplit){
            												// Each value multiplies the running product by (1 -
            												// |value|). Starting from 1.0, "0.5|0.6" leaves a
            												// product of 0.2, which the next step turns into
            												// 0.8.
            												weightNodeAction = weightNodeAction*(1-Math.abs(Double.parseDouble(value)));
            											}
            											weightNodeAction = 1-weightNodeAction;
            											// Negated so that firstKey gives the row with the
            											// highest combined action score.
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
 
            								if(nodeAdditionalEdgesData.length>=nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").get("HEADER_POSITION").intValue() && 
            										nodeAdditionalEdgesData.length>=nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue() && 
            										nodeAdditionalEdgesData.length>=nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue() && 
            										nodeAdditionalEdgesData.length>=nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_TYPE").get("HEADER_POSITION").intValue()){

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

	        									// The ACTION, ACTION_SCORE and ACTION_TYPE columns
	        									// are read in parallel, so the i-th pipe-separated
	        									// entry of each belongs to the same interaction. The
	        									// score and type lists must have at least as many
	        									// entries as the action list, or the indexing
	        									// throws.
	        									for(int i=0;i<splitEdgeData.length;i++){
	        										
	        										String actionName = null;

	        											// Matching is by prefix against the configured
	        											// action names. If several names match, the last one
	        											// seen wins. If none match, actionName stays null
	        											// and the entry is skipped.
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
	        												// Each action name carries its own threshold in the
	        												// ACTION header map.
	        												if(Math.abs(actionScoreValue) >= ((Number)(nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION").get(actionName))).doubleValue()){
	        													addNodeByAction = true;
	        												}
	        											}
	        										

	        											
	        											// The action type must be one of those chosen for
	        											// display.
	        											if(selectedActionSet.contains(splitNodeActionTypeData[i])){
		        											addNode = true;
		        										}
		        								}

	        									}	        		 				
	        								}
    										
	        							}
	        		 					
            							// Keep the edge if its score passes, or if an action score passes and its type is shown
            							if(edgeScoreAdd || (addNodeByAction && addNode)){


            								// Records, per partner gene, which seed genes of each
            								// group reached it.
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
            								
                	    					// Records the reverse direction: each seed gene and
                	    					// the partners it picked up.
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

        									// The key is the negated larger of the edge score and
        									// the action score, so ascending TreeMap order lists
        									// the strongest partners first. For example, edge 0.7
        									// and action 0.9 give the key -0.9.
        									if(edgeScoreValue>actionScoreValue){
        										score = -edgeScoreValue;
        									}
        									else{
        										score = -actionScoreValue;
        									}

        									// The rank key stays 0.0 when there is no ACTION_SCORE
        									// column or its value fails to parse.
        									Double weightNodeAction = 0.0;
            								if(nodeIdentifierAdditionalEdgesNodeTypeMap.containsKey("ACTION_SCORE")){
            									try{
	    									    	weightNodeAction = 0.0;		           	
	    									    	int actionHeaderPosition = nodeIdentifierAdditionalEdgesNodeTypeMap.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
	    									    	for(String value:nodeAdditionalEdgesData[actionHeaderPosition].split("\\|")){
	    									    		weightNodeAction = weightNodeAction*(1-Math.abs(Double.parseDouble(value)));
		    		           		    	    }
	    									    	weightNodeAction = -(1-weightNodeAction);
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
        		
        		// Progress is a percentage of all edge keys. After 250 of 1000 keys it reports 25.
        		// The divisor is non-zero here because this runs only inside the loop over keys.
        		if(taskMonitor!=null){
					int progress = (int) ((((float) progressCounter) / largesMaps ) * 100.0f );
					taskMonitor.setProgress(progress);
				}
				progressCounter++;
        	}
        }
        
        // Builds one line per partner gene with the seed genes found for each group, or NONE.
        // Genes reached from more than one group get a "##########" prefix. For example, reached
        // from groups A and B gives cntr 2.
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
	
	/**
	 * Keyed by nested network identifier. Adding a network with an existing identifier replaces
	 * the previous entry.
	 */
	public void addClueGONestedNetwork(ClueGONestedGeneNetworkImpl clueGONestedNetwork) {
		this.clueGONestedNetworkMap.put(clueGONestedNetwork.getNestedNetworkIdentifier(), clueGONestedNetwork);
	}
	@Override
	public void removeClueGONestedNetwork(Long id, boolean removeAll) {
		if(this.clueGONestedNetworkMap.containsKey(id)){

			// The nested network's own cleanup runs only while its Cytoscape network still exists.
			if(this.getCyNetworkManager().networkExists(id)){
				this.clueGONestedNetworkMap.get(id).removeClueGONestedNetwork(null, false);
			}
			
			if(!removeAll){
				this.clueGONestedNetworkMap.remove(id);
			}

			// Only a hint to the JVM; the map state does not depend on it.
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
	
	/**
	 * Looked up on every call. The network must be set first.
	 */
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
	

}
