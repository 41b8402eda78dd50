/*
 * Builds and maintains a Cytoscape subnetwork that expands one term node of a parent ClueGO
 * network into the genes associated with that term, and forwards most display and styling requests
 * to the parent network. The constructor reads the term from the parent's node row and registers
 * three event listeners. run calls createNestedNetwork, which creates the subnetwork and its view,
 * adds one node per associated gene, builds additional edges and attaches the subnetwork to the
 * term node. Two sorted maps keyed by gene ID track the term's own gene nodes and the genes added
 * later by enrichment; node creation, edge rebuilding, selection redrawing, enrichment and the
 * cerebral copy all read them. removeClueGONestedNetwork unregisters the listeners and destroys
 * the subnetwork and any cerebral copy.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOLicenseException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.task.CreateEnrichmentTask;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.model.subnetwork.CySubNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.osgi.framework.ServiceRegistration;

/**
 * Acts as a Cytoscape Task whose run builds the nested network, as three event listeners that
 * react to selection, current-view and view-destroy events, and as a ClueGONetwork so panels can
 * drive the nested view like a parent network. Many interface methods delegate straight to
 * parentNetwork or have empty bodies.
 */
public class ClueGONestedGeneNetworkImpl implements Task, SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, ClueGONetwork {

	/**
	 * Filled by the constructor and kept so that unregisterListeners can remove every listener
	 * this object registered.
	 */
	private final HashSet<ServiceRegistration> serviceRegistrations=new HashSet<ServiceRegistration>();

	/**
	 * Source of the root network, managers, factories, visual style, gene maps and most drawing
	 * helpers used here.
	 */
	private final ClueGONetworkImpl parentNetwork;
	private final CyApplicationManager cyApplicationManager;
	
	/**
	 * View of the term node in the parent network. Its shape and fill colour become the default
	 * look of gene nodes, its row supplies the term ID, and its model's network pointer is set to
	 * the subnetwork.
	 */
	private final View<CyNode> nestedNetworkNodeView;
	/**
	 * Read once in the constructor, so later changes to the term node's look do not reach gene
	 * nodes created afterwards.
	 */
	private final NodeShape termShape;
	private final Color termColor;
	/**
	 * Null until createNestedNetwork or restoreNestedNetwork sets it; the event handlers check for
	 * this before using it.
	 */
	private CyNetworkView clueGONestedNetworkView;
	private CySubNetwork nestedNetwork;
	/**
	 * Null unless updateCerebralNetwork has built a copy; removeCerebralNetwork destroys that copy
	 * and sets the field back to null.
	 */
	private CySubNetwork nestedCerebralNetwork;
	
	/**
	 * Additional edges currently in the subnetwork, keyed as filled by
	 * parentNetwork.addAdditionalEdges. updateAdditionalEdges removes these edges and replaces the
	 * whole map on every rebuild.
	 */
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;
	/**
	 * Gene ID to node for the genes that belong to the term itself. createNestedNetwork fills it,
	 * and its IDs are never removed by the node-removal methods.
	 */
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	/**
	 * Gene ID to node for genes added after creation through addNewAssociatedGeneNodes. That
	 * method skips any ID already held in addedAssociatedNodesMap, so the two maps stay disjoint
	 * unless the setters install overlapping maps.
	 */
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;

	/**
	 * Taken from the term's name; used as the subnetwork name, the task title and the string form
	 * of this object.
	 */
	private final String networkName;
	private final ClueGOTermVO clueGOTerm;

	/**
	 * Initializes the ClueGO network Listener.
	 */
	public ClueGONestedGeneNetworkImpl(CyApplicationManager cyApplicationManager, View<CyNode> nestedNetworkNodeView, ClueGONetworkImpl parentNetwork) {
		this.cyApplicationManager = cyApplicationManager;
		this.nestedNetworkNodeView = nestedNetworkNodeView;
		this.parentNetwork = parentNetwork;

		// TreeMaps keep gene IDs in sorted order, so node styling, edge rebuilding and redrawing
		// visit genes in a repeatable order.
		this.addedAssociatedAdditionalEdgesList = new TreeMap<String, CyEdge>();
		this.addedAssociatedNodesMap = new TreeMap<String, CyNode>();
		this.addedNewAssociatedNodesMap = new TreeMap<String, CyNode>();
		
		
		// Registered before any subnetwork exists. The handlers stay harmless until then, because
		// isThisNetworkTheCurrentNetwork returns false while nestedNetwork is null and the destroy
		// handler checks that the view is non-null.
		serviceRegistrations.add(parentNetwork.getClueGOCyActivator().registerMyInternalListener(this, RowsSetListener.class));
		serviceRegistrations.add(parentNetwork.getClueGOCyActivator().registerMyInternalListener(this, SetCurrentNetworkViewListener.class));
		serviceRegistrations.add(parentNetwork.getClueGOCyActivator().registerMyInternalListener(this, NetworkViewAboutToBeDestroyedListener.class));
		
		
        this.termShape=nestedNetworkNodeView.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
		this.termColor=(Color) nestedNetworkNodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
		//term Information from selected Nod eViews
		String entreGeneID=parentNetwork.getCyNetwork().getDefaultNodeTable().getRow(nestedNetworkNodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);
		// The term ID comes from the UNIQUE_ID column of the term node's row in the parent table.
		// If the parent term map has no entry for that ID, clueGOTerm is null and reading its name
		// throws, so construction requires a term node the parent knows.
		clueGOTerm=parentNetwork.getClueGOUniqueTermMap().get(entreGeneID);
		this.networkName=clueGOTerm.getName();
	}

	/**
	 * Initializes the ClueGO SubNetwork.
	 */
	public CySubNetwork initSubNetwork(String name) {
		// Created under the parent's root network and registered with the network manager before
		// it is returned, so the new subnetwork appears in Cytoscape's network list under the
		// given name.
		final CySubNetwork cyNetwork=parentNetwork.getCyRootNetwork().addSubNetwork();
		cyNetwork.getRow(cyNetwork).set(CyNetwork.NAME, name);		
		parentNetwork.getCyNetworkManager().addNetwork(cyNetwork);
		return cyNetwork;
	}
	
	/**
	 * Creates the nested ClueGO analysis network
	 */
	public void createNestedNetwork(TaskMonitor taskMonitor) throws Exception{
		
		// The subnetwork and its view are created and registered before any node is added; the
		// edge rebuilding and layout that follow work on this view.
		System.out.println("Nested Network Name: "+networkName);
		taskMonitor.setTitle("Create Nested Network: "+networkName);
		nestedNetwork=initSubNetwork(networkName);
		clueGONestedNetworkView=parentNetwork.getCyNetworkViewFactory().createNetworkView(nestedNetwork);
		parentNetwork.getCyNetworkViewManager().addNetworkView(clueGONestedNetworkView);
		taskMonitor.setStatusMessage("Create nodes");		

		//annotated + associated Nodes
		for (String geneID:clueGOTerm.getAllAssociatedGeneIDs().keySet()) {
			
			// The label falls back to the raw gene ID when the symbol map has no entry for it.
			String geneSymbol=geneID;
			if(parentNetwork.getClueGO().getGeneSymbolMap().containsKey(geneID)){
				geneSymbol=parentNetwork.getClueGO().getGeneSymbolMap().get(geneID);
			}
			
			// Cluster membership is computed only when more than one cluster is selected; with one
			// or none, the set stays empty. The lookup uses the gene symbol, not the ID. For
			// example, with clusters 1 and 2 selected and the symbol present only in cluster 2's
			// gene set, the set becomes {2}.
			SortedSet<Integer> foundInCluster=new TreeSet<Integer> ();
			if(parentNetwork.getClueGO().getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().size()>1){
				for (int visibleClusterNumber:parentNetwork.getClueGO().getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().keySet()) {
					if(parentNetwork.getAssociatedGeneCluster().get(visibleClusterNumber).contains(geneSymbol)){
						foundInCluster.add(visibleClusterNumber);
					}
				}
			}
			// Guards against a repeated ID so the map always holds exactly one node per gene.
			if(!addedAssociatedNodesMap.containsKey(geneID)){
				CyNode cyNode=nestedNetwork.addNode();
				nestedNetwork.getRow(cyNode).set("UNIQUE_ID", geneID);
				addedAssociatedNodesMap.put(geneID, cyNode);
				
				// The look is chosen in this order. A gene that is an associated node in the
				// parent takes the colour of the term's first GO group key and the parent node's
				// shape. A gene that the parent added by enrichment copies that parent node view's
				// fill colour and shape. Any other gene takes the term node's own colour and
				// shape.
				if(parentNetwork.getAddedAssociatedNodesMap().containsKey(geneID)){
					Color nodeColor=clueGOTerm.getGoGroups().get(clueGOTerm.getGoGroups().firstKey());
					NodeShape nodeShape=parentNetwork.getNetworkView().getNodeView(parentNetwork.getAddedAssociatedNodesMap().get(geneID)).getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
					parentNetwork.setAssociatedNodeAttribute(nestedNetwork, cyNode, geneSymbol, geneID,foundInCluster , 
							nodeColor, nodeShape, false, geneID, geneID);
				}else if(parentNetwork.getAddedNewAssociatedNodesMap().containsKey(geneID)){
					Color nodeColor=(Color) parentNetwork.getNetworkView().getNodeView(parentNetwork.getAddedNewAssociatedNodesMap().get(geneID)).getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
					NodeShape nodeShape=parentNetwork.getNetworkView().getNodeView(parentNetwork.getAddedNewAssociatedNodesMap().get(geneID)).getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
					parentNetwork.setAssociatedNodeAttribute(nestedNetwork, cyNode, geneSymbol, geneID, foundInCluster, 
							nodeColor, nodeShape, false, geneID, geneID);
				}else{
					parentNetwork.setAssociatedNodeAttribute(nestedNetwork, cyNode, geneSymbol, geneID, foundInCluster, 
								termColor, termShape, false, geneID, geneID);
				}
			}
		}

	
		//add additional info
		taskMonitor.setStatusMessage("Add nested network");
		
		// With update true, the edge rebuild also makes all nodes and edges visible, refreshes the
		// style and runs the preferred layout; the null monitor is passed on to that layout.
		taskMonitor.setStatusMessage("Add additional edges and apply Layout");
		this.updateAdditionalEdges(null,true);
		
		// Attaching the subnetwork to the term node makes it the node's nested network. This
		// happens only after the subnetwork's nodes and edges exist.
		nestedNetworkNodeView.getModel().setNetworkPointer(nestedNetwork);
		// The parent's style type is applied last, once the nested network is attached.
		parentNetwork.applyVisualStyleType();

	}

	/**
	 * Restores a nested ClueGO analysis network from an existing network view
	 */
	public void restoreNestedNetwork(TaskMonitor taskMonitor, CyNetworkView clueGONestedNetworkView) {
		// Takes an existing view instead of creating one. The node maps are not rebuilt from the
		// view here, so resetNetworkView redraws only the nodes already present in the two maps,
		// which can be filled through their setters.
		taskMonitor.setStatusMessage("Restore nested network: "+networkName);
		nestedNetwork=((CySubNetwork)clueGONestedNetworkView.getModel());
		this.clueGONestedNetworkView=clueGONestedNetworkView;
		this.resetNetworkView();
	}



	/**
	 * Returns a map with two keys: ADDED holds IDs that got a new node, and NOTFOUND holds IDs
	 * that could not be resolved. With checkGeneIDBool the input is first translated through the
	 * identifier map. With testOnly no node is touched, so ADDED is empty while NOTFOUND is still
	 * filled. IDs already among the term's own genes are skipped. IDs already enriched are
	 * restyled but not reported as added.
	 */
	@Override
	public SortedMap<String, SortedSet<String>> addNewAssociatedGeneNodes(SortedSet<String> newAssociatedGenes, Color nodeColor,
			NodeShape nodeShape, boolean checkGeneIDBool, boolean testOnly, boolean isVisible) throws Exception, IOException, ClueGONoIdentifierFoundException{
		SortedMap<String, SortedSet<String>> returnGeneMap=new TreeMap<String, SortedSet<String>>();
		SortedSet<String> genesAdded=new TreeSet<String> (); 
				
		//Test input IDs
		SortedSet<String> associatedGeneIDsNotFoundSet=new TreeSet<String> ();
		if (checkGeneIDBool) {
			// Resolving IDs works on the original input; the resolved set then replaces
			// newAssociatedGenes, so the nodes below are keyed by the resolved gene IDs.
			SortedMap<String, String> geneIdentifierMap=parentNetwork.getClueGO().getIdentifierMap(newAssociatedGenes);
			//the correct geneIDs will be used
			HashMap<String, SortedSet<String>>newGeneMap=parentNetwork.getClueGO().getListOfGeneIDForIDs(newAssociatedGenes, geneIdentifierMap);
			associatedGeneIDsNotFoundSet=parentNetwork.getClueGO().getListOfGeneIDsNotFound(newAssociatedGenes, geneIdentifierMap);
			newAssociatedGenes=newGeneMap.get("IDS");
		}
		if(!testOnly){
			for(String geneID:newAssociatedGenes){
				String newAssociatedNodeIdentifier=geneID;
				if(!addedAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)){
					CyNode associatedNode=null;
					String geneSymbol=parentNetwork.getClueGO().getGeneSymbolMap().get(geneID);
					if(geneSymbol==null){geneSymbol=geneID;}
					// A new node gets UNIQUE_ID, a map entry and attributes. An existing enriched
					// node only gets its attributes set again with the new colour, shape and
					// visibility. A failure while restyling is printed and the loop moves on.
					if(!addedNewAssociatedNodesMap.containsKey(newAssociatedNodeIdentifier)){
						associatedNode=nestedNetwork.addNode();
						nestedNetwork.getRow(associatedNode).set("UNIQUE_ID", newAssociatedNodeIdentifier);
						addedNewAssociatedNodesMap.put(newAssociatedNodeIdentifier,associatedNode);
						genesAdded.add(geneID);
						parentNetwork.setNewAssociatedNodeAttribute(nestedNetwork, associatedNode, geneSymbol, geneID, nodeColor, nodeShape, geneID, isVisible);
					}else{
						try{
							associatedNode=addedNewAssociatedNodesMap.get(newAssociatedNodeIdentifier);
							parentNetwork.setNewAssociatedNodeAttribute(nestedNetwork, associatedNode, geneSymbol, geneID, nodeColor, nodeShape, geneID, isVisible);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Flushing pending payload events makes sure the added nodes are fully registered
			// before edges are rebuilt or the view is restyled.
			parentNetwork.getCyEventHelper().flushPayloadEvents();
			// Edges and view are refreshed here only when IDs were checked. addNewAssociatedGenes
			// passes false and does its own rebuild and refresh afterwards.
			if (checkGeneIDBool) {
				this.updateAdditionalEdges(null,true);
				updateNetworkView();
			}
		}
		returnGeneMap.put("ADDED", genesAdded);
		returnGeneMap.put("NOTFOUND", associatedGeneIDsNotFoundSet);
		return returnGeneMap;
	
	}
	
	/**
	 * The steps run in this order: select the vizmapper, make the parent's style current, apply it
	 * to the nested view, then redraw node graphics through resetNetworkView. Every exception is
	 * printed and swallowed, so callers continue even if a step fails.
	 */
	public void updateNetworkView(){
		try { 
			this.selectVizmapper(true);
			parentNetwork.getVisualMappingManager().setCurrentVisualStyle(parentNetwork.getCurrentVisualStyle());
			parentNetwork.getCurrentVisualStyle().apply(clueGONestedNetworkView);
			this.resetNetworkView();
			ClueGONetwork currentNetwork=parentNetwork.getClueGOCyPanelManager().getCurrentClueGONetwork();
			// The cerebral copy is restyled only when it is the cerebral network of the ClueGO
			// network currently shown in the panel, compared by SUID.
			if(currentNetwork!=null&& this.nestedCerebralNetwork!=null&& currentNetwork.getCerebralNetwork()!=null){
				System.out.println("this.nestedCerebralNetwork!=null && parentNetwork.getClueGOCyPanelManager().getCurrentClueGONetwork().getCerebralNetwork()!=null");
				if(nestedCerebralNetwork.getSUID().equals(currentNetwork.getCerebralNetwork().getSUID())){
					// Takes the first view registered for the cerebral network; if there is none,
					// next() throws, and the catch below absorbs it.
					parentNetwork.getCurrentVisualStyle().apply(parentNetwork.getCyNetworkViewManager().getNetworkViews(nestedCerebralNetwork).iterator().next());
					parentNetwork.getClueGOCyPanelManager().getCerebralMap().get(nestedCerebralNetwork.getSUID()).updateVizmapper();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Sets the visibilities of the nodes, edges and updates/applies the final network layout.
	 */
	private void updateNetwork(TaskMonitor taskMonitor){
		
		//Update Nodes
		for (CyNode addedAssociatedNode:addedAssociatedNodesMap.values()) {
			// Every tracked node and edge is set visible in the nested view. Nothing here hides an
			// element, so visibility is only ever switched on by this path.
			parentNetwork.setVisibleNode(addedAssociatedNode, true, clueGONestedNetworkView);
		}
		for (CyNode newAssociatedNode:addedNewAssociatedNodesMap.values()) {
			parentNetwork.setVisibleNode(newAssociatedNode, true, clueGONestedNetworkView);
		}
		for (CyEdge addedAssociatedAdditional:addedAssociatedAdditionalEdgesList.values()) {
			parentNetwork.setVisibleEdge(addedAssociatedAdditional, true, clueGONestedNetworkView);
		}
		//update view
		updateNetworkView();
		//apply preferred layout
		applyPreferredLayout(clueGONestedNetworkView, taskMonitor,true);


	}

	/**
	 * Deletes the previous additional edges, then lets parentNetwork.addAdditionalEdges fill a
	 * fresh map for the union of both node maps. Because the enriched map is copied in second, its
	 * node wins for an ID that appears in both. A failure in addAdditionalEdges is printed, and
	 * the visibility and layout update still runs on whatever edges were made. With update false,
	 * visibility and layout are left to the caller.
	 */
	@Override
	public void updateAdditionalEdges(TaskMonitor taskMonitor, boolean update){
		
		// The old edges must leave the subnetwork before the map is replaced, or they would stay
		// in the network with no entry left to remove them later.
		nestedNetwork.removeEdges(addedAssociatedAdditionalEdgesList.values());
		addedAssociatedAdditionalEdgesList=new TreeMap<String, CyEdge> ();
		
		//Add Edges					
		SortedMap<String,CyNode> allNodesMap=new TreeMap<String, CyNode> ();
		allNodesMap.putAll(addedAssociatedNodesMap);
		allNodesMap.putAll(addedNewAssociatedNodesMap);
		try {
			parentNetwork.addAdditionalEdges(clueGONestedNetworkView, addedAssociatedAdditionalEdgesList, allNodesMap, new TreeMap<>(), new TreeMap<>(), false, false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(update){
			updateNetwork(taskMonitor);
		}
	}


	/**
	 * Listeners are unregistered first, so the view-destroy handler of this object does not run
	 * again during its own teardown. The cerebral copy goes next, then the term node's nested
	 * pointer is cleared, the subnetwork is destroyed, the parent view becomes current, and the
	 * term node is redrawn in the parent as unselected. An IllegalArgumentException skips the rest
	 * of that block silently.
	 */
	public void removeClueGONestedNetwork(){
	
		cleanupClueGONetwork();
		if(nestedCerebralNetwork!=null){
			removeCerebralNetwork();
		}
		nestedNetworkNodeView.getModel().setNetworkPointer(null);
		try{
			parentNetwork.getCyNetworkManager().destroyNetwork(nestedNetwork);
			parentNetwork.getCyApplicationManager().setCurrentNetworkView(parentNetwork.getNetworkView());
			parentNetwork.drawCustomOverlappingGroupsNodeView(parentNetwork.getCyNetwork().getRow(nestedNetworkNodeView.getModel()).get("UNIQUE_ID", String.class),parentNetwork.getNetworkView(), null, null, false);
		}catch (IllegalArgumentException e) {
		}
	
	}



	@Override
	public void applyCerebralLayoutToNetwork(){
		try {
			// Builds a fresh cerebral copy through updateCerebralNetwork, which first destroys any
			// earlier copy, and hands its view to the CluePedia tab for layout. Any failure is
			// printed and swallowed.
			parentNetwork.getClueGO().getCluePediaTab().createCerebralLayout(parentNetwork.getClueGOCyActivator(), this, updateCerebralNetwork());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	public Long getNestedNetworkIdentifier() {
		return nestedNetwork.getSUID();
	}


	@Override
	public SortedMap<String, CyNode> getAddedAssociatedNodesMap() {
		return addedAssociatedNodesMap;
	}

	@Override
	public SortedMap<String, CyNode> getAddedNewAssociatedNodesMap() {
		return addedNewAssociatedNodesMap;
	}

	@Override
	public SortedMap<String, ClueGOTermVO> getClueGOUniqueTermMap() {
		return parentNetwork.getClueGOUniqueTermMap();
	}

	@Override
	public CyNetwork getCyNetwork() {
		return nestedNetwork;
	}

	/**
	 * Both parameters are ignored; the whole nested network is always removed.
	 */
	@Override
	public void removeClueGONestedNetwork(Long sourceID, boolean removeAll) {
		removeClueGONestedNetwork();
	}

	@Override
	public void removeAllNewAssociatedGeneNodes(TaskMonitor taskMonitor) throws Exception{
		// Only enriched nodes are removed, so the term's own genes remain. The edges are rebuilt
		// afterwards over the remaining nodes so that the edge map matches the subnetwork again.
		ArrayList<CyNode> nodeList=new ArrayList<CyNode>(addedNewAssociatedNodesMap.values());
		nestedNetwork.removeNodes(nodeList);	
		addedNewAssociatedNodesMap= new TreeMap<String, CyNode> ();
		Runtime.getRuntime().gc();
		updateAdditionalEdges(taskMonitor,true);
	}

	@Override
	public void removeAllSelectedGeneNodes(Set<CyNode> selectedNodeViews, TaskMonitor taskMonitor) throws Exception{
		ArrayList<CyNode> nodeListToRemove=new ArrayList<CyNode> ();
		for (CyNode node : selectedNodeViews) {
			// Selected nodes are matched by their UNIQUE_ID. Only those found in the enriched map
			// are removed, so selected genes that belong to the term stay in place.
			String geneID=nestedNetwork.getRow(node).get("UNIQUE_ID", String.class);
			if(addedNewAssociatedNodesMap.containsKey(geneID)){
				addedNewAssociatedNodesMap.remove(geneID);
				nodeListToRemove.add(node);
			}
		}
		nestedNetwork.removeNodes(nodeListToRemove);	
		Runtime.getRuntime().gc();
		updateAdditionalEdges(taskMonitor,true);
	}

	/**
	 * Finds partner genes for the selected nodes in the loaded additional-edge files, ranks them
	 * and adds the best ones as enriched nodes. The selected files and the score and action
	 * options come from the CluePedia tab; without a tab no file is scanned and an empty set is
	 * added. Each file is split into chunks that CreateEnrichmentTask instances scan in parallel.
	 * The tasks fill shared maps, which are then reduced to at most nrOfGenesToAdd genes per
	 * group, either by link count or by score and intersection mode.
	 */
	@Override
	public void addNewAssociatedGenes(Set<CyNode> selectedNodes, int nrOfGenesToAdd, boolean countted, boolean doFilter, boolean enrichEachGeneSelected, String intersect, Color nodeColor, NodeShape nodeShape, ClueGOProgressListener progressListener, TaskMonitor taskMonitor) throws ClueGOInteruptException, Exception{
		Set<String> selectedEdgeFileSet=new HashSet<String>();
		HashMap<String, EdgeOptionVO> edgeScoreMap=new HashMap<String, EdgeOptionVO>();
		HashMap<String, EdgeOptionVO> edgeActionMap=new HashMap<String, EdgeOptionVO>();
		if(getClueGO().getCluePediaTab()!=null){
			selectedEdgeFileSet=getClueGO().getCluePediaTab().getAdditionalEdgesSelectionSet();
			edgeScoreMap=getClueGO().getCluePediaTab().getAdditionalEdgeScoreSelectionMap();
			edgeActionMap=getClueGO().getCluePediaTab().getAdditionalEdgeActionSelectionMap();
		}

		// Wrapped in synchronized maps because the parallel tasks write into them at the same
		// time. allDataScoreMap may later be swapped for a plain TreeMap, once all tasks have
		// finished.
		final SortedMap<String, SortedSet<String>> countMap = Collections.synchronizedSortedMap(new TreeMap<String, SortedSet<String>>());
		SortedMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>> allDataScoreMap = Collections.synchronizedSortedMap(new TreeMap<String, SortedMap<Double,SortedMap<Double, SortedSet<String>>>>());
		
		final SortedMap<String, SortedSet<String>> selectedNodeAssociatedNodes = Collections.synchronizedSortedMap(new TreeMap<String, SortedSet<String>>());
		
		// inputGeneSet holds every selected ID and is used to keep selected genes out of the
		// result. selectedInputGeneSet keeps only the selected IDs that are nodes of this network,
		// and it is what the tasks scan for.
		SortedSet<String> inputGeneSet=new TreeSet<String>();
		SortedSet<String> selectedInputGeneSet=new TreeSet<String>();
		int totalEdges=0;
		SortedMap<String, SortedMap<String, String[]>> additionalEdgesMap;

		// This first pass only sums edge counts; the total is passed to each task. A selected file
		// that is not loaded for the current organism aborts the call before any scanning starts.
		Iterator<String> selectedEdgeFileIterator=selectedEdgeFileSet.iterator();
		while (selectedEdgeFileIterator.hasNext()) {
			String edgeFileName=selectedEdgeFileIterator.next();
			additionalEdgesMap=parentNetwork.getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
			if (additionalEdgesMap==null) {
				throw new ClueGOInteruptException();
			}
			totalEdges=totalEdges+additionalEdgesMap.size();
		}


		Iterator<String> selectedEdgeFileIterator1=selectedEdgeFileSet.iterator();
		while (selectedEdgeFileIterator1.hasNext()) {
			String edgeFileName=selectedEdgeFileIterator1.next();
			long starttime=System.currentTimeMillis();
			additionalEdgesMap=parentNetwork.getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
			
			// Files with no registered location, or with no header information for that location,
			// are skipped without creating any task.
			if (parentNetwork.getClueGOCyPanelManager().getAdditionalEdgesLocationMapForOrganism(getClueGO().getCurrentOrganism()).containsKey(edgeFileName)) {
				String edgeFileLocation=parentNetwork.getClueGOCyPanelManager().getAdditionalEdgesLocationMapForOrganism(getClueGO().getCurrentOrganism()).get(edgeFileName);
				
				if(parentNetwork.getClueGOCyPanelManager().getEdgeDataHeaderInfoLocationMap().containsKey(edgeFileLocation)){
					final SortedMap<String, HashMap<String, Number>> headerPositions = parentNetwork.getClueGOCyPanelManager().getEdgeDataHeaderInfoLocationMap().get(edgeFileLocation);
					int cpuNumbers=ClueGOProperties.CPU_NUMBER;

					ArrayList<SortedMap<String, SortedMap<String, String[]>>> splittedInputMapList=new ArrayList<SortedMap<String,SortedMap<String,String[]>>>();
					
					// The map is cut into CPU_NUMBER minus one chunks of floor(size/chunks) keys
					// each, and the last chunk takes the rest. subMap excludes its upper key, so
					// the last chunk adds the final key by hand. Example: 10 keys and CPU_NUMBER 4
					// give 3 chunks with splitPoint 3, covering keys 0–2, 3–5 and 6–9. With fewer
					// keys than chunks, splitPoint is 0: the earlier chunks are empty and the last
					// chunk holds every key.
					if (cpuNumbers>1&&!additionalEdgesMap.isEmpty()) {
						cpuNumbers=ClueGOProperties.CPU_NUMBER-1;
						int splitPoint=(int)Math.floor(additionalEdgesMap.size()/(double)cpuNumbers);
						int splitPosition=0;
						Object[] keySetArray=additionalEdgesMap.keySet().toArray();
						for(int i=0;i<cpuNumbers;i++){
							if(i==cpuNumbers-1){
								SortedMap<String, SortedMap<String, String[]>> lastChunk=new TreeMap<String, SortedMap<String,String[]>>();
								lastChunk.putAll(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[keySetArray.length-1]));
								lastChunk.put(additionalEdgesMap.lastKey(), additionalEdgesMap.get(additionalEdgesMap.lastKey()));
								splittedInputMapList.add(lastChunk);
							}else{
								splittedInputMapList.add(additionalEdgesMap.subMap((String)keySetArray[splitPosition], (String)keySetArray[splitPosition+splitPoint]));
							}
							splitPosition=splitPosition+splitPoint;
						}
					}else{
						splittedInputMapList.add(additionalEdgesMap);
					}
					
					
					// Runs again for each file; because both targets are sets, the repeated IDs
					// have no effect.
					for (CyNode node : selectedNodes) {
						
						String entreGeneID=nestedNetwork.getRow(node).get("UNIQUE_ID", String.class);
						
						inputGeneSet.add(entreGeneID);
						if (addedAssociatedNodesMap.containsKey(entreGeneID)||addedNewAssociatedNodesMap.containsKey(entreGeneID)){
							selectedInputGeneSet.add(entreGeneID);
						}
					}
					
					
					// The pool has one thread per chunk, or CPU_NUMBER threads when unsplit.
					// Submitting the parallel stream from inside the pool runs its work on the
					// pool's threads. get() blocks until every chunk is done. An interruption or a
					// task failure is rethrown as IOException, and the pool is shut down in every
					// case.
					ForkJoinPool forkJoinPool = new ForkJoinPool(cpuNumbers);
					ArrayList<CreateEnrichmentTask> createEnrichmentTaskList=new ArrayList<CreateEnrichmentTask> ();
					int cnt=0;
					for (SortedMap<String, SortedMap<String, String[]>> splittedInputMap: splittedInputMapList) {
						createEnrichmentTaskList.add(new CreateEnrichmentTask("Thread: "+cnt, splittedInputMap, headerPositions, selectedInputGeneSet, edgeScoreMap, edgeActionMap, countMap, allDataScoreMap, selectedNodeAssociatedNodes,totalEdges,getClueGO().getActionTypesToShow(),progressListener));
						cnt++;
					}
					
					try {
						forkJoinPool.submit(() -> createEnrichmentTaskList.stream().parallel().forEach(Runnable::run)).get();
					} catch (InterruptedException | ExecutionException e1) {
						e1.printStackTrace();
						throw new IOException(e1.getMessage());
					} finally {
						forkJoinPool.shutdown();
					}
			
				}
			}
			// A stop request is checked only after a whole file has been scanned. Returning here
			// adds no node and leaves the reported progress where the tasks left it.
			if (progressListener!=null) {
				if(progressListener.isStop()){
					return;
				}
			}
			System.out.println("Stop: "+ (System.currentTimeMillis()-starttime)/1000);
		}

		SortedSet<String> allGeneIDSet=new TreeSet<String> ();
		
		// In count mode, candidates are grouped under the negated number of selected genes that
		// link to them, so the ascending TreeMap visits the most-linked first. For example, A
		// linked to 3 selected genes and B to 1 give keys -3 and -1, so A comes first. Ties follow
		// gene ID order. Unlike the score modes, genes already enriched are not skipped here;
		// addNewAssociatedGeneNodes then only restyles them.
		if(countted){

			SortedMap<Integer, SortedSet<String>> countedMap=new TreeMap<Integer, SortedSet<String>>();
			for (String geneToAdd:countMap.keySet()) {
				if(countedMap.containsKey(-countMap.get(geneToAdd).size())){
					countedMap.get(-countMap.get(geneToAdd).size()).add(geneToAdd);
				}else{
					SortedSet<String> newSet=new TreeSet<String>();
					newSet.add(geneToAdd);
					countedMap.put(-countMap.get(geneToAdd).size(), newSet);
				}
			}
			int geneFoundCount=0;
			for (Integer numberOfConnections:countedMap.keySet()) {
				for (String geneID : countedMap.get(numberOfConnections)) {
					if(!inputGeneSet.contains(geneID)){
						if (geneFoundCount<nrOfGenesToAdd) {
							allGeneIDSet.add(geneID);
							geneFoundCount++;
						}else{
							// break leaves only the inner loop. Each later group then breaks at
							// its first unselected gene, so the total still stops at
							// nrOfGenesToAdd.
							break;
						}
						
					}
				}
			}
		}else{
			// Without per-gene enrichment, the per-gene score maps are merged into a single
			// "allGenes" entry, with gene sets joined where both key levels match, so one cap of
			// nrOfGenesToAdd applies to all. With per-gene enrichment, each selected gene keeps
			// its own map and its own cap, so up to nrOfGenesToAdd times the number of those genes
			// can be added.
			if (!enrichEachGeneSelected) {
				SortedMap<Double, SortedMap<Double, SortedSet<String>>> newAllDataScoreMap=new TreeMap<Double, SortedMap<Double,SortedSet<String>>>();
				for (String geneID:allDataScoreMap.keySet()) {
					SortedMap<Double, SortedMap<Double, SortedSet<String>>> scoreMap=allDataScoreMap.get(geneID);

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
				allDataScoreMap=new TreeMap<String, SortedMap<Double,SortedMap<Double,SortedSet<String>>>>();
				allDataScoreMap.put("allGenes", newAllDataScoreMap);
			}
			// Both levels of each score map are visited in ascending key order, so the first keys
			// decide which genes fill the cap.
			for (SortedMap<Double, SortedMap<Double, SortedSet<String>>> dataScoreMap:allDataScoreMap.values()) {
				
				SortedSet<String> geneIDSet=new TreeSet<String> ();
				for(Double score:dataScoreMap.keySet()){
					// INTERSECTION accepts a candidate only when the number of selected genes
					// whose partner set contains it equals the number of selected IDs. For
					// example, with 3 selected genes, a candidate linked to 2 of them is rejected.
					if(intersect=="INTERSECTION"){
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(!inputGeneSet.contains(geneToAdd)){
									int geneFoundCount=0;
									for (String initalSelectedGene:selectedNodeAssociatedNodes.keySet()) {
										if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
											geneFoundCount++;
										}
									}
									if(geneFoundCount==inputGeneSet.size()&& geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)){
										geneIDSet.add(geneToAdd);
									}
								}
							}
						}
					}else if (intersect=="UNION-INTERSECTION"){
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(!inputGeneSet.contains(geneToAdd)){
									int geneFoundCount=0;
									for (String initalSelectedGene:selectedNodeAssociatedNodes.keySet()) {
										if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
											geneFoundCount++;
										}
									}
									if(geneFoundCount==1&& geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)){
										geneIDSet.add(geneToAdd);
									}
								}
							}
						}
					}else{
						// Any other mode takes candidates in ranked order, up to the cap,
						// excluding selected genes and genes already enriched.
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)&&!inputGeneSet.contains(geneToAdd)){
									geneIDSet.add(geneToAdd);
								}
							}
						}
					}
				}
				allGeneIDSet.addAll(geneIDSet);
	
			}
	
			
		}
		// Progress is reported as complete before the nodes are added and the layout runs.
		if (progressListener!=null) {
			progressListener.setProgress(100);
		}
		// The IDs come from the edge files, so no ID check is needed. The nodes are created
		// visible, and the edge rebuild and view refresh follow here.
		addNewAssociatedGeneNodes(allGeneIDSet,nodeColor,nodeShape,false,false,true);
		updateAdditionalEdges(null,true);
        updateNetworkView();

	}

	
	/**
	 * Performs the same enrichment as addNewAssociatedGenes in a single thread, scoring every edge
	 * key of every selected file against every selected node inline. It then applies the same
	 * count, merge and intersection selection, and afterwards also updates the parent's visual
	 * style and the nested view.
	 */
	public void XXXXaddNewAssociatedGenes(Set<CyNode> selectedNodes, int nrOfGenesToAdd, boolean countted, boolean doFilter, boolean enrichEachGeneSelected, String intersect, Color nodeColor, NodeShape nodeShape, ClueGOProgressListener progressListener, TaskMonitor taskMonitor) throws Exception{

		String keys[];
		
		Set<String> selectedEdgeFileSet=new HashSet<String>();
		HashMap<String, EdgeOptionVO> edgeScoreMap=new HashMap<String, EdgeOptionVO>();
		HashMap<String, EdgeOptionVO> edgeActionMap=new HashMap<String, EdgeOptionVO>();
		if(getClueGO().getCluePediaTab()!=null){
			selectedEdgeFileSet=getClueGO().getCluePediaTab().getAdditionalEdgesSelectionSet();
			edgeScoreMap=getClueGO().getCluePediaTab().getAdditionalEdgeScoreSelectionMap();
			edgeActionMap=getClueGO().getCluePediaTab().getAdditionalEdgeActionSelectionMap();
		}
		


		// Plain maps suffice here because a single thread fills them.
		SortedMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>> allDataScoreMap=new TreeMap<String, SortedMap<Double,SortedMap<Double, SortedSet<String>>>>();

		
		SortedMap<String, SortedSet<String>> selectedNodeAssociatedNodes=new TreeMap<String, SortedSet<String>>();

		
		SortedMap<String, SortedMap<String, HashMap<String, Number>>> edgeDataHeaderInfoLocationMap=parentNetwork.getClueGOCyPanelManager().getEdgeDataHeaderInfoLocationMap();

		SortedMap<String, SortedSet<String>> countMap=new TreeMap<String, SortedSet<String>>();
		

		SortedSet<String> inputGeneSet=new TreeSet<String>();
		
		int totalEdges=0;
		SortedMap<String, SortedMap<String, String[]>> additionalEdgesMap;

		Iterator<String> selectedEdgeFileIterator=selectedEdgeFileSet.iterator();
		while (selectedEdgeFileIterator.hasNext()) {
			String edgeFileName=selectedEdgeFileIterator.next();
			additionalEdgesMap=parentNetwork.getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
			totalEdges=totalEdges+additionalEdgesMap.size();
		}


		// Counts processed edge keys across all files. Progress is currentProgress/totalEdges×100
		// before the increment; for example, key 250 of 1000 reports 25.
		int currentProgress=0;


		Iterator<String> selectedEdgeFileIterator1=selectedEdgeFileSet.iterator();
		while (selectedEdgeFileIterator1.hasNext()) {
			String edgeFileName=selectedEdgeFileIterator1.next();
			additionalEdgesMap=parentNetwork.getAdditionalEdgesForCurrentOrganism().get(edgeFileName);
			
			
			Iterator<String> edgeIterator=additionalEdgesMap.keySet().iterator();
			
			while (edgeIterator.hasNext()) {
				// A stop request is checked before every edge key. Returning adds no node.
				if (progressListener!=null) {
					if(progressListener.isStop()){
						return;
					}
				}
				
				String edgeKey=edgeIterator.next();
				// Edge keys hold two gene IDs separated by a pipe; keys with fewer than two parts
				// are ignored.
				keys=edgeKey.split("\\|");
				
				for (CyNode node : selectedNodes) {
					String entreGeneID=nestedNetwork.getRow(node).get("UNIQUE_ID", String.class);
					inputGeneSet.add(entreGeneID);
					if (addedAssociatedNodesMap.containsKey(entreGeneID)||addedNewAssociatedNodesMap.containsKey(entreGeneID)){
						SortedMap<Double, SortedMap<Double, SortedSet<String>>> dataScoreMap=null;
						
						if(allDataScoreMap.containsKey(entreGeneID)){
							dataScoreMap=allDataScoreMap.get(entreGeneID);
						}else{
							dataScoreMap=new TreeMap<Double, SortedMap<Double,SortedSet<String>>>();
							allDataScoreMap.put(entreGeneID, dataScoreMap);
						}

						if (keys.length>1) {
							if (keys[0].equals(entreGeneID)||keys[1].equals(entreGeneID)&&(!keys[0].equals(entreGeneID)||!keys[1].equals(entreGeneID))) {
								// The partner gene is the other side of the pair. For key
								// "100|200" and selected gene "200", keys[0] does not match, so
								// the partner is "100".
								String geneToAdd=null;
								if (keys[0].equals(entreGeneID)) {
									geneToAdd=keys[1];
								}else{
									geneToAdd=keys[0];
								}
								
								String[] edgeData=null;
								Double actionScoreValue=0.0;
								Double edgeScoreValue=0.0;
								boolean addEdgeScore=false;
								boolean addActionScore=false;	
								double passedEdgeScore=0.0, passedActionScore=0.0;
								if (parentNetwork.getClueGOCyPanelManager().getAdditionalEdgesLocationMapForOrganism(getClueGO().getCurrentOrganism()).containsKey(edgeFileName)) {
									String edgeFileLocation=parentNetwork.getClueGOCyPanelManager().getAdditionalEdgesLocationMapForOrganism(getClueGO().getCurrentOrganism()).get(edgeFileName);		
									if (edgeDataHeaderInfoLocationMap.containsKey(edgeFileLocation)) {
										final SortedMap<String, HashMap<String, Number>> headerPositions=edgeDataHeaderInfoLocationMap.get(edgeFileLocation);
										
										// Each configured score type whose column is present in
										// the file is tested. When a pair has several rows, the
										// row with the largest absolute value in that column is
										// used: keys are negated absolute values, so firstKey
										// holds the maximum. Rows 0.4 and -0.9 give keys -0.4 and
										// -0.9, and the -0.9 row is chosen. Rows that fail to
										// parse are left out; if none parse, the first row is
										// used.
										for (String edgeScoreType:edgeScoreMap.keySet()) {	
											if (headerPositions.containsKey(edgeScoreType)) {
												int headerPosition=headerPositions.get(edgeScoreType).get("HEADER_POSITION").intValue();		
												if(additionalEdgesMap.get(edgeKey).size()>1){
													SortedMap<Double, String[]> edgesByScore=new TreeMap<Double, String[]>();
													for (String key:additionalEdgesMap.get(edgeKey).keySet()) {
														//looks for highest absolute score 	
														try {
															edgesByScore.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key)[headerPosition])),additionalEdgesMap.get(edgeKey).get(key));
														} catch (Exception e) {
														}											
													}
													if(edgesByScore.size()>0){
														if(edgesByScore.containsKey(edgesByScore.firstKey())){
															edgeData=edgesByScore.get(edgesByScore.firstKey());
														}else{
															edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
														}
													}else{
														edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
													}
													
												}else{
													edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
												}
				                       
	
												try {
													edgeScoreValue=Double.parseDouble(edgeData[headerPosition]);
												} catch (NumberFormatException e) {
													
												}
												if (!edgeScoreValue.equals(Double.NaN)) {
													// The absolute score must reach the column's
													// SCORE_THRESHOLD. A non-negative value then counts
													// when "positive" is shown, and a non-positive one
													// when "negative" is shown; a zero passes either.
													// passedEdgeScore keeps the largest absolute value
													// over all score types. Example: threshold 0.5,
													// value -0.7, only "negative" shown gives a pass and
													// passedEdgeScore 0.7.
													if(Math.abs(edgeScoreValue)>=headerPositions.get(edgeScoreType).get("SCORE_THRESHOLD").doubleValue()){
														if(getClueGO().getActionTypesToShow().contains("positive")&&Math.signum(edgeScoreValue)>=0){
															addEdgeScore=true;
															edgeScoreValue=Math.abs(edgeScoreValue);
															passedEdgeScore=Math.max(passedEdgeScore, edgeScoreValue);
														}else if(getClueGO().getActionTypesToShow().contains("negative")&&Math.signum(edgeScoreValue)<=0){
															addEdgeScore=true;
															edgeScoreValue=Math.abs(edgeScoreValue);
															passedEdgeScore=Math.max(passedEdgeScore, edgeScoreValue);
														}
									
													}
												}
											}

										}
										boolean addNode=false;
										Set<String> actionsToShowSet=getClueGO().getActionTypesToShow();
										// Actions are checked only when action options are
										// selected and all four action columns are described in
										// the header.
										if(edgeActionMap.size()>0&&headerPositions.get("ACTION")!=null&&headerPositions.get("ACTION_DIRECTION")!=null&&headerPositions.get("ACTION_SCORE")!=null&&headerPositions.get("ACTION_TYPE")!=null){

											String[] actions=new String[0];
											String[] actionTypes=new String[0];
											String[] actionScores=new String[0];
											String[] rowActionScores=null;

											double finalValue=1.0;
											int posique=headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
											
											if(additionalEdgesMap.get(edgeKey).size()>1){
												SortedMap<Double, String[]> edgesByScore=new TreeMap<Double, String[]>();
												
												for (String key:additionalEdgesMap.get(edgeKey).keySet()) {
													try {
														finalValue=1.0;
														// A row's combined action score is 1 minus the
														// product of (1 − |s|) over its pipe-separated
														// scores. For example, "0.5|0.5" gives 1 − 0.25 =
														// 0.75. Rows that fail to parse are skipped.
														rowActionScores = additionalEdgesMap.get(edgeKey).get(key)[posique].split("\\|");
														for (String val:rowActionScores){
															finalValue*=(1-Math.abs(Double.parseDouble(val)));
														}
														finalValue=(1-finalValue);
														//negated key, so the first entry holds the highest combined action score
														edgesByScore.put(-finalValue,additionalEdgesMap.get(edgeKey).get(key));
													} catch (Exception e) {
													}												
												}
												if(edgesByScore.size()>0){
													if(edgesByScore.containsKey(edgesByScore.firstKey())){
														edgeData=edgesByScore.get(edgesByScore.firstKey());
													}else{
														edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
													}
												}else{
													edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
												}
	
											}else{
												edgeData=additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
											}

											// The chosen row must reach all four action columns;
											// otherwise the action arrays stay empty and no action
											// can pass.
											if(edgeData.length>headerPositions.get("ACTION").get("HEADER_POSITION").intValue()&&edgeData.length>headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue()&&edgeData.length>headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue()&&edgeData.length>headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue()){
				
												int headerActionPosition=-1;
												if (headerPositions.containsKey("ACTION")) {
													headerActionPosition=headerPositions.get("ACTION").get("HEADER_POSITION").intValue();
													actions=edgeData[headerActionPosition].split("\\|");
												}
				
												if (headerPositions.containsKey("ACTION_SCORE")) {
													headerActionPosition=headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
													actionScores=edgeData[headerActionPosition].split("\\|");
												}
				
												if (headerPositions.containsKey("ACTION_TYPE")) {
													headerActionPosition=headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue();
													actionTypes=edgeData[headerActionPosition].split("\\|");
												}
				
												// The action, score and type fields are parallel
												// lists read by the same index. Only actions present
												// in edgeActionMap are tested, each against its own
												// threshold from the ACTION header entry, with the
												// same sign rule as the edge scores. addNode is set
												// when the action's type is among the types to show.
												for (int actionCnt = 0; actionCnt < actions.length; actionCnt++) {
				
													if(edgeActionMap.containsKey(actions[actionCnt])){
														try {
															actionScoreValue=Double.parseDouble(actionScores[actionCnt]);
														} catch (NumberFormatException e) {
															actionScoreValue=Double.NaN;
														}
				
														if (!actionScoreValue.equals(Double.NaN)) {
															if(Math.abs(actionScoreValue)>=headerPositions.get("ACTION").get(actions[actionCnt]).doubleValue()){
																if(getClueGO().getActionTypesToShow().contains("positive")&&Math.signum(actionScoreValue)>=0){
																	addActionScore=true;
																	actionScoreValue=Math.abs(actionScoreValue);
																	passedActionScore=Math.max(passedActionScore, actionScoreValue);
																}else if(getClueGO().getActionTypesToShow().contains("negative")&&Math.signum(actionScoreValue)<=0){
																	addActionScore=true;
																	actionScoreValue=Math.abs(actionScoreValue);
																	passedActionScore=Math.max(passedActionScore, actionScoreValue);
																}
				
															}
				
														}
				
														if (actionsToShowSet.contains(actionTypes[actionCnt])) {
															addNode=true;
														}
				
													}
				
												}
											}
				
										}
										
										// The partner is recorded when an edge score passed, or
										// when an action score passed together with a shown action
										// type.
										if(addEdgeScore||addActionScore&&addNode){
											//do the count map
											if(countMap.containsKey(geneToAdd)){
												countMap.get(geneToAdd).add(entreGeneID);
											}else{
												SortedSet<String> set=new TreeSet<String>();
												set.add(entreGeneID);
												countMap.put(geneToAdd, set);
											}
											
											//do the selected node associated nodes map
											if(selectedNodeAssociatedNodes.containsKey(entreGeneID)){
												selectedNodeAssociatedNodes.get(entreGeneID).add(geneToAdd);
											}else{
												SortedSet<String> set=new TreeSet<String>();
												set.add(geneToAdd);
												selectedNodeAssociatedNodes.put(entreGeneID, set);
											}
											
											// The primary key is the negated larger of the passed
											// edge and action scores, so ascending order puts the
											// strongest link first. Example: edge 0.7 and action
											// 0.9 give -0.9.
											double scoreValue=0.0d;
											
											if(passedEdgeScore>passedActionScore){
												scoreValue=-passedEdgeScore;
											}else{
												scoreValue=-passedActionScore;
											}
											
											//sort by general action score
											double actionRankValue=0.0d;
											// The secondary key is the negated combined action
											// score of the chosen row, which breaks ties between
											// equal primary keys. "0.2|0.5" gives a product of
											// 0.8×0.5 = 0.4, so the key is -0.6. It stays 0.0 if
											// parsing fails.
											if (headerPositions.containsKey("ACTION_SCORE")) {
												
												try {
													
													double rankProduct=1.0d;
													int headerActionPosition=headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
													String rowActionScores[]=edgeData[headerActionPosition].split("\\|");
													for (String value:rowActionScores) {
														rankProduct*=(1-Math.abs(Double.parseDouble(value)));
													}
													actionRankValue=-(1-rankProduct);
													
												} catch (Exception e) {
												}
											}
											
											//do the allEdgeDataList
											if(dataScoreMap.containsKey(scoreValue)){
												if(dataScoreMap.get(scoreValue).containsKey(actionRankValue)){
													dataScoreMap.get(scoreValue).get(actionRankValue).add(geneToAdd);
												}else{
													SortedSet<String> set=new TreeSet<String>();
													set.add(geneToAdd);
													dataScoreMap.get(scoreValue).put(actionRankValue, set);
												}
											}else{
												SortedMap<Double, SortedSet<String>> map=new TreeMap<Double, SortedSet<String>>();
												SortedSet<String> set=new TreeSet<String>();
												set.add(geneToAdd);
												map.put(actionRankValue, set);
												dataScoreMap.put(scoreValue, map);
											}
											
										}

									}
								}
								
							}
							
						}

						
					}
				}
				if (progressListener!=null) {
					int progress=(int) (((float)currentProgress / totalEdges)*100);
					progressListener.setProgress(progress);
				}
				currentProgress++;
			}
		}

		// The selection below follows the same rules as in addNewAssociatedGenes. Here the score
		// keys are the negated values built above, so ascending iteration takes the highest scores
		// first.
		SortedSet<String> allGeneIDSet=new TreeSet<String> ();
		
		if(countted){

			SortedMap<Integer, SortedSet<String>> countedMap=new TreeMap<Integer, SortedSet<String>>();
			for (String geneToAdd:countMap.keySet()) {
				if(countedMap.containsKey(-countMap.get(geneToAdd).size())){
					countedMap.get(-countMap.get(geneToAdd).size()).add(geneToAdd);
				}else{
					SortedSet<String> newSet=new TreeSet<String>();
					newSet.add(geneToAdd);
					countedMap.put(-countMap.get(geneToAdd).size(), newSet);
				}
			}
			int geneFoundCount=0;
			for (Integer numberOfConnections:countedMap.keySet()) {
				for (String geneID : countedMap.get(numberOfConnections)) {
					if(!inputGeneSet.contains(geneID)){
						if (geneFoundCount<nrOfGenesToAdd) {
							allGeneIDSet.add(geneID);
							geneFoundCount++;
						}else{
							break;
						}
						
					}
				}
			}
		}else{
			if (!enrichEachGeneSelected) {
				SortedMap<Double, SortedMap<Double, SortedSet<String>>> newAllDataScoreMap=new TreeMap<Double, SortedMap<Double,SortedSet<String>>>();
				for (String geneID:allDataScoreMap.keySet()) {
					SortedMap<Double, SortedMap<Double, SortedSet<String>>> scoreMap=allDataScoreMap.get(geneID);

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
				allDataScoreMap=new TreeMap<String, SortedMap<Double,SortedMap<Double,SortedSet<String>>>>();
				allDataScoreMap.put("allGenes", newAllDataScoreMap);
			}
			for (SortedMap<Double, SortedMap<Double, SortedSet<String>>> dataScoreMap:allDataScoreMap.values()) {
				
				SortedSet<String> geneIDSet=new TreeSet<String> ();
				for(Double score:dataScoreMap.keySet()){
					if(intersect=="INTERSECTION"){
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(!inputGeneSet.contains(geneToAdd)){
									int geneFoundCount=0;
									for (String initalSelectedGene:selectedNodeAssociatedNodes.keySet()) {
										if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
											geneFoundCount++;
										}
									}
									if(geneFoundCount==inputGeneSet.size()&& geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)){
										geneIDSet.add(geneToAdd);
									}
								}
							}
						}
					}else if (intersect=="UNION-INTERSECTION"){
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(!inputGeneSet.contains(geneToAdd)){
									int geneFoundCount=0;
									for (String initalSelectedGene:selectedNodeAssociatedNodes.keySet()) {
										if(selectedNodeAssociatedNodes.get(initalSelectedGene).contains(geneToAdd)){
											geneFoundCount++;
										}
									}
									if(geneFoundCount==1&& geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)){
										geneIDSet.add(geneToAdd);
									}
								}
							}
						}
					}else{
						for(Double value:dataScoreMap.get(score).keySet()){
							for (String geneToAdd:dataScoreMap.get(score).get(value)) {
								if(geneIDSet.size()<nrOfGenesToAdd&& !addedNewAssociatedNodesMap.containsKey(geneToAdd)&&!inputGeneSet.contains(geneToAdd)){
									geneIDSet.add(geneToAdd);
								}
							}
						}
					}
				}
				allGeneIDSet.addAll(geneIDSet);
	
			}
	
			
		}
		if (progressListener!=null) {
			progressListener.setProgress(100);
		}
		// Unlike addNewAssociatedGenes, this path also updates the parent's visual style and calls
		// updateView on the nested view after the refresh.
		addNewAssociatedGeneNodes(allGeneIDSet,nodeColor,nodeShape,false,false,true);
		updateAdditionalEdges(null,true);
        parentNetwork.updateVisualStyle();
        updateNetworkView();
	    clueGONestedNetworkView.updateView();

	}

	/**
	 * Adds nothing and always returns false; function enrichment has no effect on this network
	 * type.
	 */
	@Override
	public boolean addNewAssociatedFunctions(Set<CyNode> selectedNodes,
			int nrOfFunctionsToAdd, double pValue, int genesPerTerm,
			double genePercentage, boolean uniqueTerms, boolean doFilter,
			Color nodeColor, NodeShape nodeShape,
			ClueGOProgressListener progressListener) throws 
			ClueGOInteruptException, Exception {
		return false;
	}
	
	


	@Override
	public ClueGOImpl getClueGO() {
		return parentNetwork.getClueGO();
	}

	
	
	/**
	 * nrOfFunctionToTint is ignored. A null selection means all nodes in both maps. Each key joins
	 * symbol, ID and aliases with tabs, plus a category for term genes. The parent's associated
	 * nodes are checked first, so a gene listed there is labelled as initially selected even
	 * though it is also a term gene. Term genes map to the term name, enriched genes to a fixed
	 * label, and nodes in neither map are left out.
	 */
	@Override
	public SortedMap<String,String[]> getSelectedGeneMapWithMajorFunctions(int nrOfFunctionToTint,
			Set<CyNode> selectedNodeViewsList) {
		
		SortedMap<String,String[]> geneFunctionMap=new TreeMap<String, String[]> ();
		
		if(selectedNodeViewsList==null){
			selectedNodeViewsList=new HashSet<CyNode>();
			selectedNodeViewsList.addAll(addedAssociatedNodesMap.values());
			selectedNodeViewsList.addAll(addedNewAssociatedNodesMap.values());
		}
		
	
		for (CyNode node : selectedNodeViewsList) {
			String entreGeneID=nestedNetwork.getRow(node).get("UNIQUE_ID", String.class);
			SortedSet<String> aliaseSet=parentNetwork.getClueGO().getGeneAliaseMap().get(entreGeneID);
			String aliase;
			if(aliaseSet==null){
				aliase="This record was replaced or withdrawn from NCBI";
			}else{
				aliase=aliaseSet.toString();
			}
			if(parentNetwork.getAddedAssociatedNodesMap().containsKey(entreGeneID)){
				geneFunctionMap.put(parentNetwork.getClueGO().getGeneSymbolMap().get(entreGeneID)+"\t"+entreGeneID+"\t"+aliase+"\t"+"Initial Selected Gene", new String[] {networkName});
			}else if(addedAssociatedNodesMap.containsKey(entreGeneID)){
				geneFunctionMap.put(parentNetwork.getClueGO().getGeneSymbolMap().get(entreGeneID)+"\t"+entreGeneID+"\t"+aliase+"\t"+"Gene From Function", new String[] {networkName});
			}else if(addedNewAssociatedNodesMap.containsKey(entreGeneID)){
				geneFunctionMap.put(parentNetwork.getClueGO().getGeneSymbolMap().get(entreGeneID)+"\t"+entreGeneID+"\t"+aliase, new String[] {"Enriched Gene"});
			}
		}
		
		return geneFunctionMap;
	}

	/**
	 * Destroys any earlier copy and builds a new subnetwork that holds only the nodes and edges
	 * visible in the nested view, with every default column's value copied across. Events are
	 * flushed after nodes, after edges and after styling, so each stage is complete before the
	 * next. The network is registered only after its view has been styled. The returned view is
	 * not added to the view manager here, and the nested view is made current again.
	 */
	@Override
	public CyNetworkView updateCerebralNetwork(){
		
		removeCerebralNetwork();
		
		nestedCerebralNetwork=initSubNetwork(networkName+"- cerebral view");
		
		
		Collection<CyColumn> nodeAttribCollection=nestedNetwork.getDefaultNodeTable().getColumns();
		Collection<CyColumn> edgeAttribCollection=nestedNetwork.getDefaultEdgeTable().getColumns();
		
		
		
		// Maps old node SUIDs to their copies so that copied edges can be reconnected to the new
		// endpoints.
		HashMap<Long, CyNode> oldNodeToNewNodeMap=new HashMap<Long, CyNode>();
		for (CyNode oldCynode:nestedNetwork.getNodeList()) {
			if((boolean)(clueGONestedNetworkView.getNodeView(oldCynode).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE))){
				CyNode newCyNode=nestedCerebralNetwork.addNode();
				//the attributes
				for (CyColumn column:nodeAttribCollection) {
					// A missing column is created with the source column's name and type, and
					// marked immutable by the third argument.
					if(nestedCerebralNetwork.getDefaultNodeTable().getColumn(column.getName())==null){
						nestedCerebralNetwork.getDefaultNodeTable().createColumn(column.getName(), column.getType(), true);
					}
					nestedCerebralNetwork.getRow(newCyNode).set(column.getName(), nestedNetwork.getRow(oldCynode).get(column.getName(), column.getType()));
				}
				oldNodeToNewNodeMap.put(oldCynode.getSUID(), newCyNode);
			}
			
		}
		
		parentNetwork.getCyEventHelper().flushPayloadEvents();
		//Edges
		for (CyEdge oldCyEdge:nestedNetwork.getEdgeList()) {
			if((boolean)(clueGONestedNetworkView.getEdgeView(oldCyEdge).getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE))){
				CyEdge newCyEdge=nestedCerebralNetwork.addEdge(oldNodeToNewNodeMap.get(oldCyEdge.getSource().getSUID()), oldNodeToNewNodeMap.get(oldCyEdge.getTarget().getSUID()), oldCyEdge.isDirected());
				//the attributes
				for (CyColumn column:edgeAttribCollection) {
					if(nestedCerebralNetwork.getDefaultEdgeTable().getColumn(column.getName())==null){
						nestedCerebralNetwork.getDefaultEdgeTable().createColumn(column.getName(), column.getType(), true);
					}
					nestedCerebralNetwork.getRow(newCyEdge).set(column.getName(), nestedNetwork.getRow(oldCyEdge).get(column.getName(), column.getType()));
				}
			}
			
		}
		parentNetwork.getCyEventHelper().flushPayloadEvents();
		
		CyNetworkView clueGONestedCerebralNetworkView=parentNetwork.getCyNetworkViewFactory().createNetworkView(nestedCerebralNetwork);
		parentNetwork.getCurrentVisualStyle().apply(clueGONestedCerebralNetworkView);
		
		
		parentNetwork.getCyEventHelper().flushPayloadEvents();
		
		parentNetwork.getCyNetworkManager().addNetwork(nestedCerebralNetwork);
		cyApplicationManager.setCurrentNetworkView(clueGONestedNetworkView);
		return clueGONestedCerebralNetworkView;
	}

	@Override
	public void removeCerebralNetwork() {
		// Does nothing when there is no copy. Otherwise it cleans up and forgets the cerebral
		// panel entry for this SUID, destroys the network while ignoring any failure, clears the
		// field and switches off the cerebral layout option in the CluePedia tab.
		if(nestedCerebralNetwork!=null){
			//Remove cerebral
			if(parentNetwork.getClueGOCyPanelManager().getCerebralMap().containsKey(nestedCerebralNetwork.getSUID())){
				parentNetwork.getClueGOCyPanelManager().getCerebralMap().get(nestedCerebralNetwork.getSUID()).cleanUp();
				parentNetwork.getClueGOCyPanelManager().getCerebralMap().remove(nestedCerebralNetwork.getSUID());
			}

			try{
				parentNetwork.getCyNetworkManager().destroyNetwork(nestedCerebralNetwork);
			}catch (Exception e) {
			}
			nestedCerebralNetwork=null;
			if(parentNetwork.getClueGO().getCluePediaTab()!=null){
				parentNetwork.getClueGO().getCluePediaTab().selectCerebralLayout(false);
			}	
		}
	}

	@Override
	public SortedMap<String, CyNode> getAllGeneNodesMap() {
		// Returns a new empty map on every call, so callers see no gene nodes for this network
		// through this method.
		return new TreeMap<String, CyNode> ();
	}

	@Override
	public void resetExpressionImageMap() {
		parentNetwork.resetExpressionImageMap();
	}

	@Override
	public HashMap<String, Object> getExpressionImageMap() {
		return parentNetwork.getExpressionImageMap();
	}

	

	@Override
	public CyNetwork getCerebralNetwork() {
		return nestedCerebralNetwork;
	}

	@Override
	public Set<CyNode> getSelectedNodes() {
		// Collects the nodes whose SELECTED column is true and copies them into a new set.
		return new HashSet<CyNode>(CyTableUtil.getNodesInState(nestedNetwork, CyNetwork.SELECTED,true));
	}

	@Override
	public SortedSet<String> getIDsForSelectedNodes() {
		SortedSet<String> selectedNodeIDs=new TreeSet<String>();
		Set<CyNode> selectedNodes=getSelectedNodes();
		for (CyNode node : selectedNodes) {
			String entreGeneID=nestedNetwork.getDefaultNodeTable().getRow(node.getSUID()).get("UNIQUE_ID", String.class);
			selectedNodeIDs.add(entreGeneID);
		}
		return selectedNodeIDs;
	}

	@Override
	public void updateView() {
		this.updateNetworkView();
		
	}
	@Override
	public void selectVizmapper(boolean newAttributeMap) {
		parentNetwork.selectVizmapper(newAttributeMap);
	}
	


	@Override
	public void showGeneExpression(boolean showGeneExpression) {
		parentNetwork.showGeneExpression(showGeneExpression);
		
	}

	@Override
	public void setMergeEdgeScores(boolean mergeEdgeScores) {
		parentNetwork.setMergeEdgeScores(mergeEdgeScores);
		
	}

	@Override
	public void setUseCerebralLayout(boolean useCerebralLayout) {
		parentNetwork.setUseCerebralLayout(useCerebralLayout);
	}

	@Override
	public void setEdgeOptionSelection(String edgeSelection) {
		this.parentNetwork.setEdgeOptionSelection(edgeSelection);
		
	}

	/**
	 * Not implemented.
	 */
	@Override
	public SortedMap<Long, ClueGONetwork> getClueGONestedNetworkMap() {
		return null;
	}

	@Override
	public boolean isUseCerebralLayout() {
		// Always false, so run always takes the non-cerebral branch.
		return false;
	}


	@Override
	public void createNestedNetwork(View<CyNode> nodeView) throws Exception {
		
	}


	@Override
	public void updateNetwork(boolean showTerms,
			boolean showGeneNodes,
			boolean showAssociatedNodes, 
			boolean showOverviewAsociatedNodes,
			boolean showOverviewGeneNodes, 
			boolean showAllLinkedEdges,
			boolean showAllSharedGeneNodes, 
			boolean showOverviewLinkedGeneNodes,
			boolean showKappaScores,
			boolean showTermLinks,
			boolean doLayout,
			TaskMonitor taskMonitor, double currentProgress) throws Exception
	{
		
	}
	

	@Override
	public void updateEdgeColor(String edgeTypeName, Color newEdgeColor) {
		parentNetwork.updateEdgeColor(edgeTypeName, newEdgeColor);
	}




	@Override
	public void updateEdgeLineType(String edgeLineTypeName, LineType newLineType) {
		parentNetwork.updateEdgeLineType(edgeLineTypeName, newLineType);
	}


	@Override
	public void cancelNetworkUpdate(boolean cancelUpdate) {
		parentNetwork.cancelNetworkUpdate(cancelUpdate);
	}



	@Override
	public CyNetworkView getNetworkView() {
		return clueGONestedNetworkView;
	}



	@Override
	public void applyPreferredLayout(CyNetworkView networkView, TaskMonitor taskMonitor, boolean flushPayLoad) {
		// The networkView argument is ignored; the nested view is always the one laid out.
		parentNetwork.applyPreferredLayout(clueGONestedNetworkView, taskMonitor,flushPayLoad);
	}

	@Override
	public void resetNetworkView() {
		// Redraws each tracked node's overlapping-group graphics in the unselected state, term
		// genes first and then enriched genes.
		for(String nodeID:addedAssociatedNodesMap.keySet()){
			parentNetwork.drawCustomOverlappingGroupsNodeView(nodeID, clueGONestedNetworkView, addedAssociatedNodesMap, addedNewAssociatedNodesMap, false);
		}
		for(String nodeID:addedNewAssociatedNodesMap.keySet()){
			parentNetwork.drawCustomOverlappingGroupsNodeView(nodeID, clueGONestedNetworkView, addedAssociatedNodesMap, addedNewAssociatedNodesMap, false);
		}
	}

	@Override
	public void updateShowEvidenceCodes(boolean showEvidenceCodes) {
		parentNetwork.updateShowEvidenceCodes(showEvidenceCodes);
		
	}


	@Override
	public VisualStyle getCurrentVisualStyle() {
		return parentNetwork.getCurrentVisualStyle();
	}

	@Override
	public String getTitle() {
		return networkName;
	}
	
	@Override
	public void handleEvent(NetworkViewAboutToBeDestroyedEvent networkViewAboutToBeDestroyedEvent) {
		// Reacts only when the view being destroyed is this nested view, matched by SUID; views of
		// other networks are ignored.
		if(clueGONestedNetworkView!=null&&networkViewAboutToBeDestroyedEvent.getNetworkView().getSUID().equals(clueGONestedNetworkView.getSUID())){
			removeClueGONestedNetwork();
			//Set the current used Memory
			MemoryStats.getInstance().updateMemoryStatus();
		}
	}

	/**
	 * An IllegalStateException means the registration is already gone, so it is ignored; calling
	 * this twice is harmless.
	 */
	public void unregisterListeners() {
		for(ServiceRegistration serviceRegistration:serviceRegistrations){
			try {
				serviceRegistration.unregister();
			} catch (IllegalStateException e) {
			}
		}
	}

	@Override
	public ClueGOCyPanelManager getClueGOCyPanelManager() {
		return parentNetwork.getClueGOCyPanelManager();
	}

	@Override
	public void cleanupClueGONetwork() {
		unregisterListeners();
	}

	@Override
	public String toString(){
		return networkName;
	}

	@Override
	public String getClueGONetworkName() {
		return networkName;
	}

	private boolean isThisNetworkTheCurrentNetwork(){
		try {
			// Returns false when there is no current network or when nestedNetwork is still null,
			// because the resulting exception is caught.
			return cyApplicationManager.getCurrentNetwork().getSUID().equals(this.nestedNetwork.getSUID());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void handleEvent(RowsSetEvent rowEvent) {
		// Handled only while this subnetwork is the current network. Each changed SELECTED value
		// whose row carries a UNIQUE_ID is redrawn with the new selection state, in whichever map
		// holds that ID.
		if(isThisNetworkTheCurrentNetwork()){

			String nodeIdentifyer=null;
			for(RowSetRecord rowChanged:rowEvent.getColumnRecords(CyNetwork.SELECTED)){
				if (rowChanged.getRow().get("UNIQUE_ID", String.class)!=null) {
					nodeIdentifyer=rowChanged.getRow().get("UNIQUE_ID", String.class);
					if(addedAssociatedNodesMap.containsKey(nodeIdentifyer)){
						parentNetwork.drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONestedNetworkView, addedAssociatedNodesMap, addedNewAssociatedNodesMap, (Boolean)rowChanged.getValue());
					}
					
					if(addedNewAssociatedNodesMap.containsKey(nodeIdentifyer)){
						parentNetwork.drawCustomOverlappingGroupsNodeView(nodeIdentifyer, clueGONestedNetworkView, addedAssociatedNodesMap, addedNewAssociatedNodesMap, (Boolean)rowChanged.getValue());
					}
					

				}
			}

		}
		
	}
	
	@Override
	public void handleEvent(SetCurrentNetworkViewEvent currentNetworkViewEvent) {
		try {
			if(isThisNetworkTheCurrentNetwork()){			

				// The view switch runs on a separate thread and only when this view is not already
				// current. An IllegalArgumentException there is ignored.
				Thread activationThread = new Thread(){			
					public void run(){
						try {
							if(!clueGONestedNetworkView.equals(parentNetwork.getCyApplicationManager().getCurrentNetworkView())){
								parentNetwork.getCyApplicationManager().setCurrentNetworkView(clueGONestedNetworkView);
							}
						} catch (IllegalArgumentException e) {
						}

					} 
				};
				activationThread.start();	
				// Both calls reach parentNetwork.updateClusterAndVisualStyleTypeSelection, since
				// this class's version delegates to the parent. Any exception in the handler is
				// swallowed.
				this.updateClusterAndVisualStyleTypeSelection();
				parentNetwork.updateClusterAndVisualStyleTypeSelection();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		// The network is built first, then registered with the parent as a nested network, and
		// only then made current.
		createNestedNetwork(taskMonitor);
		parentNetwork.addClueGONestedNetwork(this);
		if(isUseCerebralLayout()){
			applyCerebralLayoutToNetwork();
			cyApplicationManager.setCurrentNetwork(getCerebralNetwork());
		}else{
			cyApplicationManager.setCurrentNetwork(getCyNetwork());
		}
		// Expression dataset options are switched on only when the CluePedia tab exists.
		if (parentNetwork.getClueGO().getCluePediaTab()!=null) {
			getClueGO().getCluePediaTab().enableExpressionDatasetOptions(true);
		}	
	}

	@Override
	public void showAllGenesFromNode(View<CyNode> viewNode, TaskMonitor taskMonitor)
			throws IOException, ClueGONoIdentifierFoundException, Exception {
		
	}

	@Override
	public boolean areNodesGenesShown(View<CyNode> viewNode) {
		return false;
	}

	@Override
	public void hideAllGenesFromNode(View<CyNode> viewNode,  TaskMonitor taskMonitor) throws Exception {
		
	}

	@Override
	public String getNetworkType() {
		return "FUNCTION_CENTERED_ANALYSIS";
	}

	@Override
	public String getTabName() {
		return "";
	}

	public SortedMap<String, CyEdge> getAddedAssociatedAdditionalEdgesList() {
		return addedAssociatedAdditionalEdgesList;
	}

	/**
	 * The setters replace the maps without touching the subnetwork. Edge rebuilding, redrawing and
	 * node removal all trust the map contents, so the maps must match the nodes actually in
	 * nestedNetwork.
	 */
	public void setAddedAssociatedAdditionalEdgesList(
			SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList) {
		this.addedAssociatedAdditionalEdgesList = addedAssociatedAdditionalEdgesList;
	}

	public void setAddedAssociatedNodesMap(
			SortedMap<String, CyNode> addedAssociatedNodesMap) {
		this.addedAssociatedNodesMap = addedAssociatedNodesMap;
	}

	public void setAddedNewAssociatedNodesMap(
			SortedMap<String, CyNode> addedNewAssociatedNodesMap) {
		this.addedNewAssociatedNodesMap = addedNewAssociatedNodesMap;
	}

	@Override
	public Long getNetworkSUID() {
		return nestedNetwork.getSUID();
	}

	@Override
	public void changeClusterColor(ClueGOClusterPanelVO newTableVO) {
		// Each of these change methods delegates to the parent and then refreshes the nested view,
		// so the change also shows here.
		parentNetwork.changeClusterColor(newTableVO);
		updateView();
	}
	
	@Override
	public void changeClusterNodeShape(ClueGOClusterPanelVO newTableVO) {
		parentNetwork.changeClusterNodeShape(newTableVO);
		updateView();
	}

	@Override
	public void changeVisualStyleType(String selectedItem) {
		parentNetwork.changeVisualStyleType(selectedItem);
		updateView();
	}

	@Override
	public void updateClusterAndVisualStyleTypeSelection() {
		parentNetwork.updateClusterAndVisualStyleTypeSelection();
	}

	@Override
	public void changeVisualStyle(TaskMonitor taskMonitor) {
		parentNetwork.changeVisualStyle(taskMonitor);
	}

	@Override
	public void addNewClueGONodes(TaskMonitor taskMonitor,
			SortedMap<String,ClueGOOntologyTermVO> termMap, Color nodeColor, NodeShape nodeShape, int nrOfGenesToAdd, boolean connectToClueGOIfPossible) throws IOException, ClueGOLicenseException {
	}

	@Override
	public void updateGroupColors(SortedMap<String, Color> groupColorMap) {
		parentNetwork.updateGroupColors(groupColorMap);	
	}

	@Override
	public void showLabelsFromNotOverViewTerms(boolean showLabelsFromNotOverViewTerms) {
		parentNetwork.showLabelsFromNotOverViewTerms(showLabelsFromNotOverViewTerms);
		
	}

	@Override
	public Set<CyEdge> getSelectedEdges() {
		return parentNetwork.getSelectedEdges();
	}

	@Override
	public void showPercentageOnTerm(boolean selected) {
		parentNetwork.showPercentageOnTerm(selected);
		
	}

	@Override
	public void updateClueGOTermEdgeColors() {
		parentNetwork.updateClueGOTermEdgeColors();
	}

	@Override
	public void cancelLayout() {
		parentNetwork.cancelLayout();
		
	}

	@Override
	public void applyVisualStyleType() {
		parentNetwork.applyVisualStyleType();
	}

	@Override
	public void cancelAddFunctionsToClueGONetwork() {
		parentNetwork.cancelAddFunctionsToClueGONetwork();
	}

	@Override
	public void addNewClueGONodesUpToRoot(TaskMonitor taskMonitor, Color nodeColor,
			NodeShape nodeShape, int nrOfGenesToAdd)
			throws IOException, ClueGOLicenseException {
	}

	@Override
	public void changeOntologyNodeShape(String ontologyName, NodeShape newShape) {
		parentNetwork.changeOntologyNodeShape(ontologyName, newShape);
	}

	@Override
	public void addAllParentsToClueGONodes(TaskMonitor taskMonitor,
			Color nodeColor, NodeShape nodeShape, int nrOfGenesToAdd)
			throws IOException, ClueGOLicenseException {
		
	}

	@Override
	public void addAllParentsToSelectedNodeViews(Set<View<CyNode>> clueGOSelectedNodeViewsList, TaskMonitor taskMonitor)
			throws IOException, ClueGOLicenseException {
	}



}
