package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import java.awt.event.ActionListener;
import java.io.IOException;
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
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.work.Task;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener,
        RowsSetListener, Task, ClueGONetwork, ActionListener {
    private final ClueGOCyPanelManager clueGOCyPanelManager;

    private CyNetwork clueGONetwork;
    private final ClueGOImpl clueGO;

    private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;

    private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;

    private SortedMap<String, String> associatedUniqueTermMap;

    private SortedMap<String, CyNode> allGeneNodesMap;
    private SortedMap<String, CyNode> addedAssociatedNodesMap;
    private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
    private SortedMap<String, CyEdge> allGenesEdgesList;
    private SortedMap<String, CyEdge> addedAssociatedEdgesList;

    /**
     * Returns a gene list with major functions as gene attributes in the table
     * format: GeneName: 
     * e_Function_1 | e_Function_2 | e_Function_3 | Context
     */
    @Override
    public SortedMap<String, String[]> getSelectedGeneMapWithMajorFunctions(int numberOfFunctionsToShow, Set<CyNode> selectedNodes) {
        SortedMap<String, String[]> selectedGeneMapWithMajorFunctions = new TreeMap<>();
        SortedMap<String, SortedSet<String>> geneEnrichedFunction = new TreeMap<>();
        
        //Make groups
        for (CyEdge cyEdge : addedAssociatedEdgesList.values()) {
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

        // A null selection means every node in the three node maps; an empty set gives an empty
        // result.
        if (selectedNodes == null) {
            selectedNodes = new HashSet<>();
            selectedNodes.addAll(addedAssociatedNodesMap.values());
            selectedNodes.addAll(addedNewAssociatedNodesMap.values());
            selectedNodes.addAll(allGeneNodesMap.values());
        }

        //Build one entry per selected gene
        for (CyNode node : selectedNodes) {
            String entreGeneID = clueGONetwork.getDefaultNodeTable().getRow(node.getSUID()).get("UNIQUE_ID", String.class);
            // Stays "" when the Ensembl lookup throws IOException.
            String ensemblID = "";
            String key = entreGeneID;
            try {
                ensemblID = clueGOCyPanelManager.getEnsemblGeneMap().get(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SortedSet<String> aliases = clueGO.getGeneAliaseMap().get(entreGeneID);
            // Default type when the gene has no type entry; otherwise the "GENE-" prefix is
            // removed.
            String typ = "Unkown";
            if (clueGO.getGeneTypeMap().get(entreGeneID) != null) {
                typ = clueGO.getGeneTypeMap().get(entreGeneID).replaceAll("GENE-", "");
            }
            // Shown when the gene has no alias entry.
            String als = "This record was replaced or withdrawn from NCBI";
            if (aliases != null) {
                als = aliases.toString();
            }

            // Branch order decides the row type: a key in several node maps gets the first
            // matching label only.
            if (addedAssociatedNodesMap.containsKey(key)) {
                if (geneEnrichedFunction.containsKey(key)) {
                    SortedSet<String> termIDs = geneEnrichedFunction.get(key);
                    // Term names grouped by the number of genes associated with the term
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

                    // Example: terms A and B with 3 genes each and C with 10 give {3:"A | B",
                    // 10:"C"}; with three functions to show the array is ["A | B", "C", ""].
                    Object[] pValueSet = pTermName.keySet().toArray();

                    // Columns past the number of gene counts stay "". When zero functions are
                    // requested, the array is empty.
                    String[] groupAttributes = new String[numberOfFunctionsToShow];

                    for (int i = 0; i < numberOfFunctionsToShow; i++) {
                        if (i < pValueSet.length) {
                            groupAttributes[i] = pTermName.get(pValueSet[i]);
                        } else {
                            groupAttributes[i] = "";
                        }
                    }
                    // The key is a tab-separated row: symbol, clusters, Ensembl ID, gene ID,
                    // aliases, type and context. The result map sorts by this string, and an
                    // identical string replaces the earlier row.
                    selectedGeneMapWithMajorFunctions.put(
                            associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + 
                            "\t" + ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ + "\t" + "Initial Gene From Selection", groupAttributes);
                } else {
                    // With no linked term, the value is a single-element label array instead of
                    // numberOfFunctionsToShow columns.
                    selectedGeneMapWithMajorFunctions.put(associatedUniqueTermMap.get(key) + "\t" + getClustersForGeneSymbol(associatedUniqueTermMap.get(key)) + 
                            "\t" + ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ,
                            new String[] { "Initial Gene" });
                }

            } else if (addedNewAssociatedNodesMap.containsKey(key)) {
                // Enriched genes take their symbol from the gene symbol map and get no function
                // columns.
                selectedGeneMapWithMajorFunctions.put(
                        clueGO.getGeneSymbolMap().get(entreGeneID) + "\t" + getClustersForGeneSymbol(clueGO.getGeneSymbolMap().get(entreGeneID)) + "\t" + 
                		ensemblID + "\t" + entreGeneID + "\t" + als + "\t" + typ, new String[] { "Enriched Gene" });
            } else if (allGeneNodesMap.containsKey(key)) {
                if (geneEnrichedFunction.containsKey(key)) {
                    SortedSet<String> termIDs = geneEnrichedFunction.get(key);
                    // Same grouping by gene count as for initial genes.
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

    /**
     * Lists every cluster containing the symbol in ascending cluster order, joined with "|", such
     * as "Cluster#1|Cluster#4". Returns "" for a null symbol or when no cluster matches.
     */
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
}
