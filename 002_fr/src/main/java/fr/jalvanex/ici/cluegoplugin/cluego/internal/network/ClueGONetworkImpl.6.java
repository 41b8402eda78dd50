package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.obo.OBOReaderDriver;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Holds the ClueGO network state and responds to Cytoscape view, row-change and action events.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener
        , NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener {

    private final CyEventHelper cyEventHelper;

    private final ClueGOCyPanelManager clueGOCyPanelManager;

    private final SortedMap<Integer, SortedSet<ClueGOTermVO>> byGroupSortedTerms;

    private final ClueGOAnalysisProperties analysisProperties;

    private CyNetwork clueGONetwork;

    private final ClueGOImpl clueGO;

    private boolean cluePediaIsPresent;

    private boolean showOnlyLinkedNodes;

    //ClueGO node modification
    private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
    private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
    private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;
    // Group, Color
    private SortedMap<String, Color> goGroupMap;
    private SortedMap<String, Color> overViewTermMap;
    private SortedSet<String> nodesWithGenesAlreadyAdded;

    private SortedMap<String, CyNode> addedClueGONodesMap;
    private SortedMap<String, CyNode> addedNewClueGONodesMap;

    private boolean showTerms;

    private boolean showAllGenes;
    private boolean showOnlyAssociatedNodes;
    private boolean showAllAssociatedNodesFromTerms;
    private boolean showOnlyLinksToSelectedGenes;
    private boolean showAllLinkedEdges;
    private boolean showAllSharedNodes;

    private boolean showKappaScoreEdges;
    private boolean showOntologyRelationsEdges;

    private boolean isCancelAddFunctionsToClueGONetwork = false;

    /**
     * Collects the ancestors of every unique and added term from the OBO driver of its ontology,
     * then adds them as nodes.
     */
    @Override
    public void addNewClueGONodesUpToRoot(TaskMonitor taskMonitor, final Color color, final NodeShape nodeShape, final int genesToAdd) throws IOException, ClueGOLicenseException {
        System.out.println(ClueGOProperties.getInstance().getAnnotationsWithOboFile());

        ArrayList<String> errors = new ArrayList<>();
        LinkedHashSet<String> allParentTerms = new LinkedHashSet<>();
        if (clueGO.getOboDriverMap() != null) {
            int cnt = 0;
            // When both maps are empty the loops never run, so the zero total is never divided by.
            int total = clueGOUniqueTermMap.size() + addedNewClueGOTermMap.size();
            if (taskMonitor != null) {
                taskMonitor.setStatusMessage("Add parent nodes for unique ClueGO terms");
            }
            for (ClueGOTermVO clueGOTerm : clueGOUniqueTermMap.values()) {
                if (taskMonitor != null) {
                    taskMonitor.setProgress((double)cnt/total);
                }
                // Returning here skips addAllParentsTerms, so none of the parents collected so far
                // are added.
                if (isCancelAddFunctionsToClueGONetwork) {
                    return;
                }
                if (clueGOTerm.getOntologyID() != null) {
                if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(clueGOTerm.getOntologyID())) {
                    if (clueGO.getOboDriverMap().containsKey(clueGOTerm.getOntologyID())) {
                        // The map is sorted by number of ancestors, so the shortest paths come
                        // first. Each entry lists paths whose last element is taken as that path's
                        // root.
                        SortedMap<Integer, ArrayList<LinkedHashSet<String>>> ancestorMap = clueGO.getOboDriverMap().get(clueGOTerm.getOntologyID()).getShortestWayToRoot(clueGOTerm.getGoIDString());
                        try {
                            HashSet<String> rootSet = new HashSet<>();
                            int pos = 0;
                            for (Integer nrAncestors : ancestorMap.keySet()) {
                                ArrayList<LinkedHashSet<String>> list = ancestorMap.get(nrAncestors);
                                for (LinkedHashSet<String> set : list) {
                                    String lastEntry = lastEntry(set);
                                    // The first (shortest) group of paths is always added in full.
                                    // After that, a path is added only if it ends in a root not
                                    // seen yet. Example: two 3-step paths ending in R1 are both
                                    // added, a later 5-step path ending in R1 is skipped, and a
                                    // 5-step path ending in R2 is added.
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
            // Same path selection as above for terms added later. cnt carries over, so progress
            // continues from where the first loop ended.
            for (ClueGOTermVO clueGOTerm : addedNewClueGOTermMap.values()) {
                if (isCancelAddFunctionsToClueGONetwork) {
                    return;
                }
                if (taskMonitor != null) {
                    taskMonitor.setProgress((double)cnt/total);
                }
                if (clueGOTerm.getOntologyID() != null) {
                    if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(clueGOTerm.getOntologyID())) {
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
        // Runs even without OBO drivers, in which case the set is empty.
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

        if (taskMonitor != null) {
            taskMonitor.setTitle("Add new ClueGO nodes");
        }

        SortedMap<String, CyNode> addedNodeMap = new TreeMap<>();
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
                // Only ontologies that have an OBO file and are requested in this call are loaded.
                if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(ontology) && ontologyDateMap.containsKey(ontology)) {
                    // Only one date per ontology may be requested in one call. Otherwise an
                    // IOException is thrown before any node is created.
                    if (ontologyDateMap.get(ontology).size() > 1) {
                        System.err.print(ontologyDateMap.get(ontology) + " only one ontology with a certain date allowed!!!");
                        throw new IOException(ontologyDateMap.get(ontology) + " only one ontology with a certain date allowed!!!");
                    } else if (!oboDateMap.get(ontology).contains(ontologyDateMap.get(ontology).first())) {
                        throw new IOException("Ontology with date " + ontologyDateMap.get(ontology).first() + " is not available!!!");
                    } else {
                        String date = ontologyDateMap.get(ontology).first();
                        try {
                            // File name is "<ontology>_<date>.obo.gz"; for example ontology "X"
                            // with date "d" gives "X_d.obo.gz". It lives under file source path /
                            // jar source path.
                            oboDriver = new OBOReaderDriver(ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath(), ontology + "_" + date + ".obo" + ".gz");
                            clueGO.getOboDriverMap().put(ontology, oboDriver);
                        } catch (Exception ex) {
                            System.out.println("Problem loading ontology: " + ex.getMessage());
                        }
                    }

                }
            }
        }

        // One CyNode is created up front per identifier not yet in either node map. Duplicate
        // identifiers in the input share one node because the map is keyed by identifier.
        for (String keyOnto : clueGOOntologyTerms.keySet()) {
            String nodeIdentifier = clueGOOntologyTerms.get(keyOnto).getGoTermID();
            if (!addedClueGONodesMap.containsKey(nodeIdentifier) && !addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
                addedNodeMap.put(nodeIdentifier, clueGONetwork.addNode());
            }
        }

        final SortedMap<ClueGOTermVO, CyNode> addedCyNodesMap = new TreeMap<>();
        final SortedMap<String, ClueGOTermVO> addedTermMap = new TreeMap<>();
        // Every term created in this call gets the same group key, derived from the current time.
        final int groupKey = new String("" + System.currentTimeMillis()).hashCode();

        if (taskMonitor != null) {
            taskMonitor.setStatusMessage("Add new nodes");
        }
        cnt = 0;
        int total = clueGOOntologyTerms.keySet().size();
        for (String keyOnto : clueGOOntologyTerms.keySet()) {
            final ClueGOTermVO newClueGOTerm;

            final String nodeIdentifier;
            if (isCancelAddFunctionsToClueGONetwork) {
                // The flag is reset, so the next run does not start cancelled.
                isCancelAddFunctionsToClueGONetwork = false;
                return;
            }
            newClueGOTerm = clueGO.createClueGOTerm(clueGOOntologyTerms.get(keyOnto), color, nodeShape, groupKey, areSelected);
            nodeIdentifier = newClueGOTerm.getGoIDString();
            if (!addedClueGONodesMap.containsKey(nodeIdentifier)
                    && !addedNewClueGONodesMap.containsKey(nodeIdentifier)) {
                if (taskMonitor != null) {
                    taskMonitor.setStatusMessage("Add new nodes: " + cnt + "/" + total);
                    // Progress runs 0–0.3 for nodes, 0.3–0.5 for genes, 0.5–0.8 for ontology
                    // edges, then 0.95 before the view update.
                    taskMonitor.setProgress(((float) cnt / total) * 0.3f);
                }
                overViewTermMap.put(nodeIdentifier, newClueGOTerm.getOverviewTermColor());
                cnt++;
                final CyNode node = addedNodeMap.get(nodeIdentifier);
                clueGOUniqueTermMap.put(nodeIdentifier, newClueGOTerm);
                addedCyNodesMap.put(newClueGOTerm, node);
                addedTermMap.put(nodeIdentifier, newClueGOTerm);

                clueGONetwork.getRow(node).set("UNIQUE_ID", nodeIdentifier);

                final SortedMap<String, Color> goGroups = newClueGOTerm.getGoGroups();

                setNodeAttribute(clueGONetwork, node, newClueGOTerm, true);

                // goGroupMap gets the whole group set as a key with the first group's colour, plus
                // one "[key]" entry per group. Example: groups "1" and "3" give "[1, 3]", "[1]"
                // and "[3]". A term with no groups maps "[]" to NONE_COLOR.
                if (goGroups.size() > 0) {

                    goGroupMap.put(goGroups.keySet().toString(), goGroups.get(goGroups.firstKey()));

                    // byGroupSortedTerms is keyed by how many groups a term belongs to.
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
                    goGroupMap.put(goGroups.keySet().toString(), ClueGOProperties.NONE_COLOR);
                }

            }
        }
        System.out.println("Nodes added before Add genes! genesToAdd: " + genesToAdd);
        if (taskMonitor != null) {
            taskMonitor.setProgress(0.3);
        }
        // Gene nodes are added only with CluePedia present and genesToAdd > 0. They are added only
        // for terms with fewer associated genes than genesToAdd: with 50, a term with 49 genes
        // qualifies and one with 50 does not.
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
                    // A failure for one term is printed and the remaining terms still get their
                    // genes.
                    e.printStackTrace();
                }
                cnt++;
            }

        }

        // Add ontoEdges
        if (clueGO.getOboDriverMap() != null) {
            System.out.println("Start Add Ontology Edge");
            cnt = 0;
            Object[] keys = addedCyNodesMap.keySet().toArray();
            // Number of distinct pairs among the new terms, n(n-1)/2; for example 10 terms give
            // 45. It only feeds the status text and does not count edges to nodes from earlier
            // calls.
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

                // Only terms whose ontology has an OBO file get ontology edges.
                if (ClueGOProperties.getInstance().getAnnotationsWithOboFile().containsKey(term1.getOntologyID())) {
                    CyNode node1 = addedCyNodesMap.get(term1);
                    int c = 0;

                    for (String addedClueGONodeID : addedClueGONodesMap.keySet()) {
                        addOntologyEdge(addedCyNodesMap.get(term1), addedClueGONodesMap.get(addedClueGONodeID), term1, clueGOUniqueTermMap.get(addedClueGONodeID), 2.0);
                        c++;
                        // Pending payload events are flushed every 100 edges so they do not pile
                        // up across large node sets.
                        if (c % 100 == 0) {
                            cyEventHelper.flushPayloadEvents();
                        }
                    }

                    c = 0;
                    for (String addedNewClueGONodeID : addedNewClueGONodesMap.keySet()) {
                        addOntologyEdge(addedCyNodesMap.get(term1), addedNewClueGONodesMap.get(addedNewClueGONodeID), term1, addedNewClueGOTermMap.get(addedNewClueGONodeID), 2.0);
                        c++;
                        if (c % 100 == 0) {
                            cyEventHelper.flushPayloadEvents();
                        }
                    }

                    // j < i visits each pair of new terms once, so an edge is never tried in both
                    // directions.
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
        // The maps are merged only after edge creation, so the loops above compare new terms
        // against nodes from earlier calls and against each other. A cancel before this point
        // leaves them unmerged.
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

        // View update failures are printed, not thrown, so the added nodes stay.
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
    
    /**
     * Returns the existing node when the identifier is already in addedClueGONodesMap. Only that
     * map is checked.
     */
    private CyNode addClueGONode(ClueGOTermVO clueGOTerm) throws ClueGOLicenseException {
        CyNode node = null;
        String nodeIdentifier = clueGOTerm.getGoIDString();
        if (!addedClueGONodesMap.containsKey(nodeIdentifier)) {

            node = clueGONetwork.addNode();

            clueGONetwork.getRow(node).set("UNIQUE_ID", nodeIdentifier);

            addedClueGONodesMap.put(nodeIdentifier, node);
            setNodeAttribute(clueGONetwork, node, clueGOTerm, true);

            if (cluePediaIsPresent) {

                // All genes are added only below the configured per-term maximum. The term is then
                // recorded in nodesWithGenesAlreadyAdded.
                if (clueGOTerm.getAllAssociatedGeneIDs().size() < analysisProperties.getMaxNumberOfGenesPerTermToShow()) {
                    addAllAssociatedGeneNodes(node, clueGOTerm, false);
                    nodesWithGenesAlreadyAdded.add(nodeIdentifier);
                }
                addAssociatedGeneNodes(node, clueGOTerm.getAssociatedGeneIDs(), clueGOTerm.getAssociatedGeneClusters(), clueGOTerm.getGoGroups(), clueGOTerm.getAllAssociatedGeneIDs(), true);
                //Collect the associated genes per cluster
                for (Integer nr : clueGOTerm.getAssociatedGeneClusters().keySet()) {
                    if (associatedGeneCluster.containsKey(nr)) {
                        associatedGeneCluster.get(nr).addAll(clueGOTerm.getAssociatedGenesCluster(nr));
                    } else {
                        associatedGeneCluster.put(nr, new TreeSet<>(clueGOTerm.getAssociatedGenesCluster(nr)));
                    }
                }

            }

            SortedMap<String, Color> goGroups = clueGOTerm.getGoGroups();

            if (goGroups.size() > 0) {

                goGroupMap.put(goGroups.keySet().toString(), goGroups.get(goGroups.firstKey()));

                if (!byGroupSortedTerms.containsKey(goGroups.size())) {
                    SortedSet<ClueGOTermVO> goTermSet = new TreeSet<>();
                    goTermSet.add(clueGOTerm);
                    byGroupSortedTerms.put((Integer) goGroups.size(), goTermSet);
                } else {
                    byGroupSortedTerms.get(goGroups.size()).add(clueGOTerm);
                }

                // Same group-colour bookkeeping as in addNewClueGONodes.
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

}
