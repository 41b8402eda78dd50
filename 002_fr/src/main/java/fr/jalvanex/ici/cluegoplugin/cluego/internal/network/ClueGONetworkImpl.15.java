package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.math.stattest.FisherExactTest;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.CreateEnrichmentTask;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.IDListFilter;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import javax.swing.JOptionPane;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * Cytoscape listener and task behind a ClueGO network; the methods here grow that network with new
 * gene neighbours or new enriched terms from the current selection.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener,  Task, ClueGONetwork, ActionListener {

	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final CySwingApplication cySwingApplication;
	 
	// In order to show a task manager
	private final DialogTaskManager taskManager;
    
    // Other
	private final ClueGOAnalysisProperties analysisProperties;

    // The ClueGO network
    private CyNetwork clueGONetwork;
    private final ClueGOImpl clueGO;
    private boolean showOnlyLinkedNodes;
 
    private SortedMap<String,ClueGOTermVO> clueGOUniqueTermMap;

    private SortedMap<String,CyNode> allGeneNodesMap;
    private SortedMap<String,CyNode> addedAssociatedNodesMap;
    private SortedMap<String,CyNode> addedNewAssociatedNodesMap;
	
    // Display options for full network
    private boolean showTerms;
    private boolean showAllGenes;

	private boolean showOnlyAssociatedNodes;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showOnlyLinksToSelectedGenes;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;
    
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
		
		// Every selected edge file must be loaded for the current organism, otherwise the whole
		// call is interrupted before any work. The summed edge count goes to each task, so it
		// covers all files, not just the one being processed.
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
					// One core is left free, so CPU_NUMBER 4 gives 3 chunks. With 10 keys,
					// splitPoint is floor(10/3) = 3, giving [k0,k3), [k3,k6) and [k6,k9) plus k9,
					// so the last chunk holds 4 keys.
					if(cpuNumbers>1) {
						cpuNumbers=ClueGOProperties.CPU_NUMBER-1;
					
						int splitPoint = (int)Math.floor((double)additionalEdgesMap.size()/(double)cpuNumbers);
					
						Object[] keySetArray = additionalEdgesMap.keySet().toArray();
						
						int splitPosition = 0;
						for (int i =0; i<cpuNumbers; i++){
							// subMap excludes its upper bound, so the last chunk copies up to the
							// last key and then adds that key by hand. If there are fewer keys
							// than chunks, splitPoint is 0, the earlier chunks are empty and the
							// last chunk takes everything.
							if(i==cpuNumbers-1){
								SortedMap<String,SortedMap<String,String[]>> dummy = new TreeMap<>();
								dummy.putAll(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[keySetArray.length-1]));
								dummy.put(additionalEdgesMap.lastKey(), additionalEdgesMap.get(additionalEdgesMap.lastKey()));
								splittedInputMapList.add(dummy);
							}
							else{
								// These chunks are views on the shared edge map, not copies.
								splittedInputMapList.add(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[splitPosition+splitPoint]));
							}
							splitPosition=splitPosition+splitPoint;
						}
						
					}else{
						// for single core computers execute everything in one go
						splittedInputMapList.add(additionalEdgesMap);
					}
					
					
					
					// inputGeneSet gets every selected ID. selectedInputGeneSet only gets IDs that
					// already have a node in one of the three node maps, and only that set goes to
					// the tasks.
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
		        	   // get() blocks until every chunk is done. After it returns, the shared maps
		        	   // can be read without any writer running. An interrupt or a task failure is
		        	   // rethrown as an IOException carrying only the message.
		        	   forkJoinPool.submit(() -> createEnrichmentTaskList.stream().parallel().forEach(Runnable::run)).get();
		           } catch (InterruptedException | ExecutionException e) {
		                e.printStackTrace();
		                throw new IOException(e.getMessage());
		           }
					
					
					
				}// end if edge data header info is present
			}
			
			// The stop flag is only checked between edge files, and stopping returns before any
			// node is added or the network is redrawn.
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
			// Keys are negated edge counts, so the ascending TreeMap yields the best-connected
			// genes first. A gene with 5 edges (key -5) comes before one with 2 (key -2).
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
						if(geneFoundCount<nrOfGenesToAdd){
							allGeneIDSet.add(geneID);
							geneFoundCount++;
						}else{
							// This only leaves the inner loop; later groups add nothing because
							// the count is already reached.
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
				
				// Without per-gene enrichment, all per-gene score maps are merged under one
				// "allGenes" key. The loop below then runs once, and nrOfGenesToAdd limits the
				// total rather than each selected gene.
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

				// A plain TreeMap is enough here because the tasks have finished.
				allDataScoreMap = new TreeMap<>();
				allDataScoreMap.put("allGenes", newAllDataScoreMap);
				
			}
			
			for(SortedMap<Double,SortedMap<Double,SortedSet<String>>> dataScoreMap: allDataScoreMap.values()){
			
				// Find the nodes to be added
				SortedSet<String> geneIDSet = new TreeSet<>();
				// Both score levels are walked in ascending order, so lower keys fill the
				// nrOfGenesToAdd limit first.
				for(Double score: dataScoreMap.keySet()){
					// INTERSECTION keeps a candidate only if it is associated with as many
					// selected genes as there are input genes.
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
									
								// UNION-INTERSECTION keeps candidates linked to exactly one
								// selected gene.
								if(geneFoundCount==1){
									if(geneIDSet.size()<nrOfGenesToAdd && !addedNewAssociatedNodesMap.containsKey(geneToAdd)) {
										geneIDSet.add(geneToAdd);
									}
								}
									
								}
							}
						}
						
					} else {  // union
						
						for(Double value: dataScoreMap.get(score).keySet()){
						for(String geneToAdd: dataScoreMap.get(score).get(value)){
						
							// Union keeps any neighbour that is neither already added nor
							// selected, up to the limit for this score map.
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
    	
    	
   
    		
    	// IDs of the selected nodes form the query list for the enrichment test.
    	SortedSet<String> inputGeneSet = new TreeSet<>();
		for (CyNode node : selectedNodes) {
            String entreGeneID = clueGONetwork.getRow(node).get("UNIQUE_ID", String.class);			
			inputGeneSet.add(entreGeneID);
		}

    	// The background is every gene annotated by any ontology source. totalCommonGenes is the
    	// part of the selection found in that background.
    	SortedSet<String> totalGeneIDs = new TreeSet<>();
    	SortedMap<String,ClueGOOntologyTermVO> ontologySources = ((ClueGOCytoPanelImpl)clueGOCyPanelManager).getOntologySources();
		for (String ontologyID : ontologySources.keySet()) {
			totalGeneIDs.addAll(ontologySources.get(ontologyID).getAssociatedGeneIDs().keySet());
	    }
		SortedSet<String> totalCommonGenes = IDListFilter.findCommon(totalGeneIDs, inputGeneSet);
		
        // Terms are grouped by p-value in ascending order. Terms whose ordering compares as equal
        // share a single entry in the per-value set.
        SortedMap<Double,SortedSet<ClueGOOntologyTermVO>> sortedOntologySources = new TreeMap<>();
        int counter = 0;
        for (String ontologyID : ontologySources.keySet()) {
        	// if term is not in default network
        	if(!clueGOUniqueTermMap.containsKey(ontologyID)){
        	
            // get term and check the associated genes
            ClueGOOntologyTermVO term = ontologySources.get(ontologyID);
            
            Set<String> geneIDs = term.getAssociatedGeneIDs().keySet();
            
            SortedSet<String> commonGenes = IDListFilter.findCommon(geneIDs, inputGeneSet);
            // A term with no genes gives 0/0 = NaN, and !(NaN >= x) is true, so it fails the
            // percentage check.
            Double percentage = (double)commonGenes.size() / (double) geneIDs.size() * 100.0;
            int genesFromListFoundInGOTerm = commonGenes.size();				
            int genesInGOTerm = term.getAssociatedGeneIDs().size();
            
            // not so necessary to ask after user's interactions and number of genes in the input file)
            int noGenesInInitialFile = totalCommonGenes.size();
            
            // 2x2 table for the test. Example: 1000 background genes, 50 selected, term with 20
            // genes of which 5 are selected: n11=5, n12=45, n21=15, n22=1000-20-45=935. A negative
            // n22 is clamped to 0.
            int n11 = genesFromListFoundInGOTerm; 	// no of genes found in GO
            int n12 = noGenesInInitialFile-n11;		// no of genes from the input file
            int n21 = genesInGOTerm-n11; 			// no of genes in GO TERM
            int n22 = totalGeneIDs.size()-genesInGOTerm-n12;
            if(n22<0){
	           	 n22=0;
             }
            
            // With isAnd, a term is dropped if either the percentage or the gene count is too low;
            // otherwise only if both are. The GO level filter applies only to terms in the
            // ontology tree when the entire level is not used. noThreshold disables both.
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


		            // If the configured test name matches none below, the p-value stays NaN, and
		            // NaN keys sort after every number in the TreeMap.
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
        
        // From here, counter is the number of terms kept so far; it also serves as the rank used
        // by the step-down and Benjamini-Hochberg corrections.
        counter = 0;
        
        SortedMap<String,ClueGOOntologyTermVO> finalSelectedTerms = new TreeMap<>();
        for(Double pValue: sortedOntologySources.keySet()){
        	for(ClueGOOntologyTermVO term: sortedOntologySources.get(pValue)){
	            
	            term.setPvalueTermTestRank(counter + 1);
	            // size() counts distinct p-value keys.
	            term.setNumberOfTermTests(sortedOntologySources.size());
	                
	            // corrected per term, starting from the uncorrected p-value
	            double correctedPValue = pValue;
	            
	            if (ClueGOProperties.getInstance().getCorrectionMethod().equals("Bonferroni")) {
	            	
	            	// Example with 4 keys and p = 0.01: Bonferroni gives 0.04.
	            	correctedPValue = pValue * sortedOntologySources.size();
	
	            }
	            else if(ClueGOProperties.getInstance().getCorrectionMethod().equals("Bonferroni step down")){
	            	
	            	// Step-down multiplies by 4, 3, 2, ... as counter grows; at counter 1, 0.01
	            	// becomes 0.03.
	            	correctedPValue = pValue * (double)(sortedOntologySources.size() - (counter + 1) + 1);
	            	
	            }
	            else if(ClueGOProperties.getInstance().getCorrectionMethod().equals("Benjamini-Hochberg")){ 
	            	
	            	// At counter 1 with 4 keys, 0.01 becomes 0.01*4/2 = 0.02.
	            	correctedPValue = pValue * (double)sortedOntologySources.size() / (double)(counter + 1);
	            	
	            }
	            
	            // The limit is checked before the threshold, so terms beyond nrOfFunctionsToAdd
	            // are never added, even if they would pass.
	            if(counter==nrOfFunctionsToAdd){
	            	break;
	            }
	            	
	            if(correctedPValue<=pValueThreshold){
		            finalSelectedTerms.put(term.getGoTermID(), term);
		            counter++;
	            }
	            
        	}
        }
			
        // Returns true after showing an error dialog when no term passed, and false after the new
        // term nodes are added.
        if(finalSelectedTerms.size()>0){
        	
            addNewClueGONodes(
							progressListener, 
							finalSelectedTerms, 
							color, 
							nodeShape, 
							analysisProperties.getMaxNumberOfGenesPerTermToShow(), 
							true);
        }else{
        	JOptionPane.showMessageDialog(this.cySwingApplication.getJFrame(),"There were no terms found for your selection.\nPlease refine your selection criteria!", "No Terms found:", JOptionPane.ERROR_MESSAGE); 
      	 	return true;
        }
		
    	
    	
		return false;

    }
    
    
    

    /**
     * Edge data for the current organism, keyed by edge file name.
     */
    public SortedMap<String, SortedMap<String, SortedMap<String,String[]>>> getAdditionalEdgesForCurrentOrganism(){
    	return clueGOCyPanelManager.getAdditionalEdgesMap(clueGO.getCurrentOrganism());
    }

}
