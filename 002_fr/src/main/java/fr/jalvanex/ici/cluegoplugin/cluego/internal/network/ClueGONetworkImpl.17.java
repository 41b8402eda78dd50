package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGONetworkTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.ServiceRegistration;

/**
 * Ties one ClueGO result network to Cytoscape: it follows current-view changes, view destruction
 * and node selection, runs as a Task, and reacts to the Cancel button of its start monitor.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener,
		NetworkViewAboutToBeDestroyedListener, RowsSetListener, 
		Task, ClueGONetwork, ActionListener {

	private final HashSet<ServiceRegistration> serviceRegistrations;
	private final CyNetworkManager cyNetworkManager;
	private final ClueGOCyActivator cyActivator;
	private final CyEventHelper cyEventHelper;
	private final ClueGOCyPanelManager clueGOCyPanelManager;
	private final CyApplicationManager cyApplicationManager;
	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	private final ClueGOAnalysisProperties analysisProperties;
	private CyNetwork clueGONetwork;
	private CyNetworkView clueGONetworkView;
	private TaskMonitor startTaskMonitor;
	private ClueGOVisualStyle clueGOVisualStyle;
	private final ClueGOImpl clueGO;
	private String analysisMode;
	private boolean showOnlyLinkedNodes;
	private SortedMap<Integer, SortedSet<String>> associatedGeneCluster;
	private SortedMap<String, String> associatedUniqueTermMap;
	private SortedMap<String, Color> goGroupMap;
	private SortedMap<String, Color> significanceColorMap;
	private SortedMap<String, Color> clusterColorMap;
	private SortedMap<String, Color> initalColorMap;
	private SortedMap<String, Color> overViewTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedSet<String> nodesWithGenesAlreadyAdded;
	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	private boolean showTerms;
	private boolean showAllGenes;
	private boolean showOnlyAssociatedNodes;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showOnlyLinksToSelectedGenes;
	private boolean showEvidenceCodes;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showKappaScoreEdges;
	private boolean showOntologyRelationsEdges;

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

		// Only the current network reacts. Each map is checked on its own, with no else, so a
		// UNIQUE_ID held in several maps is redrawn once for each of them.
		if (isThisNetworkTheCurrentNetwork()) {

			String nodeIdentifyer = null;

			for (final RowSetRecord rowChanged : rowEvent.getColumnRecords("selected")) {

				// Rows without a UNIQUE_ID, such as nodes not created by ClueGO, are skipped.
				if (rowChanged.getRow().get("UNIQUE_ID", String.class) != null) {

					nodeIdentifyer = (String) rowChanged.getRow().get("UNIQUE_ID", String.class);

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
		
		// Returns a fresh HashSet, so callers may change it without affecting the network table.
		return new HashSet<>(CyTableUtil.getNodesInState(clueGONetwork, "selected", true));
	}

	/**
	 * 
	 * @return entreGeneIDs
	 */
	@Override
	public SortedSet<String> getIDsForSelectedNodes() {
		
		// TreeSet sorts the IDs and merges duplicates. Every selected node needs a UNIQUE_ID,
		// because a TreeSet with natural ordering rejects null.
		final SortedSet<String> selectedNodeIDs = new TreeSet<>();
		final Set<CyNode> selectedNodes = getSelectedNodes();
		
		for (CyNode node : selectedNodes) {
			
			final String entreGeneID = (String) clueGONetwork.getDefaultNodeTable().getRow(node.getSUID()).get("UNIQUE_ID", String.class);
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
		// Runs through the dialog task manager, so this returns before the nested network exists.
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

		// taskMonitor may be null; in that case no status is shown.
		if (taskMonitor != null) {
			if (clueGOCyPanelManager.getPreferredLayout().getLayoutName().equals("ClueGO Layout")) {
				taskMonitor.setStatusMessage("Apply ClueGO Layout (Cancel to refine Layout props)");
			} else {
				taskMonitor.setStatusMessage("Apply "+clueGOCyPanelManager.getPreferredLayout().getLayoutName());
			}
		}

		// Flushing before the layout delivers queued model events so the layout sees the current
		// nodes. Flushing after it delivers the layout's own changes before the view is reset.
		if (flushPayload) {
			cyEventHelper.flushPayloadEvents();
		}

		clueGOCyPanelManager.getPreferredLayout().applyLayout(cyNetworkView);

		if (flushPayload) {
			cyEventHelper.flushPayloadEvents();
		}

		// Identity comparison: only this network's own view is reset, not nested or other views.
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

		// The flag is kept so that later network updates use the same evidence-code setting.
		this.showEvidenceCodes = showEvidenceCodes;
		clueGOVisualStyle.showEvidenceCodes(showEvidenceCodes);
		selectVizmapper(true);
		resetNetworkView();
	}

	/**
	 * Activates the network
	 */
	public void handleEvent(final SetCurrentNetworkViewEvent currentNetworkViewEvent) {
		try {

			if (isThisNetworkTheCurrentNetwork()) {

				// setCurrentNetworkView runs on a separate thread. The equality check skips the
				// call when this view is already current.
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
	
	
	/**
	 * Unregisters every registration in the set. OSGi throws IllegalStateException for a
	 * registration that is already unregistered, so a second call does no harm.
	 */
	public void unregisterListeners() {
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

		// Listeners are unregistered first so that destroying the network below does not reach
		// handleEvent for its own view and queue a CloseClueGOResultPanelTask for a network
		// already being removed.
		unregisterListeners();
		removeCerebralNetwork();
		removeAllClueGONestedNetworks();
		resetExpressionImageMap();
		removeAllVisualStyles();

		try {
			// Queued payload events are flushed right after destruction so that listeners see the
			// removal before this method returns; any failure here is dropped.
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

		/**
		 * Each step has its own try, so a failure while removing the tab still lets the network be
		 * removed.
		 */
		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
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

		// Compared by SUID so that only the destruction of this network's own view closes its
		// results.
		if (networkViewAboutToBeDestroyedEvent.getNetworkView().getSUID().equals(clueGONetworkView.getSUID())) {

			// With no task manager, nothing is cleaned up here.
			if (taskManager != null) {
				taskManager.execute(new ClueGOTaskFactory(new CloseClueGOResultPanelTask()).createTaskIterator());
			}
		}
	}

	/**
	 * Task that changes the visual style; cancelling re-enables the style update buttons.
	 */
	@SuppressWarnings("unused")
	private class ChangeVisualStyleTask implements Task {

		/**
		 * Re-enables the buttons that changeVisualStyle disabled at its start.
		 */
		@Override
		public void cancel() {

			clueGOCyPanelManager.enableStyleUpdateButtons(true);
		}

		@Override
		public void run(final TaskMonitor taskMonitor) throws Exception {
			changeVisualStyle(taskMonitor);
		}
	}

	/**
	 * Changes the visual style of the ClueGO given the current settings.
	 */
	public synchronized void changeVisualStyle(TaskMonitor taskMonitor) {

		clueGOCyPanelManager.enableStyleUpdateButtons(false);

		taskMonitor.setTitle("Change Visual Style");

		taskMonitor.setStatusMessage("Select Visual Mapper");
		// Progress moves through 0.2, 0.5, 0.8 and 1.0 across the three steps.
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

		// The title is the "name" column of the network's own row.
		return (String) clueGONetwork.getRow(clueGONetwork).get("name", String.class);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		// Only a JButton labelled exactly "Cancel" cancels. The listener is detached first so that
		// a later click does not cancel again.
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

		// True while the term's genes are shown through showAllGenesFromNode.
		final String entreGeneID = (String) getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);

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


		// Precondition: the node's UNIQUE_ID must be a key of the unique term map, or clueGOTerm
		// is null and the calls below throw.
		final String clueGOID = (String) getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);
		final ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
		
		// Terms with at least the configured maximum number of genes get their full gene set
		// attached once. nodesWithGenesAlreadyAdded keeps a later call from adding it a second
		// time.
		if(clueGOTerm.getAllAssociatedGeneIDs().size() >= analysisProperties.getMaxNumberOfGenesPerTermToShow() && !nodesWithGenesAlreadyAdded.contains(clueGOID)) {
			
			if (addedClueGONodesMap.containsKey(clueGOID)) {
				
				addAllAssociatedGeneNodes(addedClueGONodesMap.get(clueGOID), clueGOTerm, true);
				
			} else if (addedNewClueGONodesMap.containsKey(clueGOID)) {
				
				addAllAssociatedGeneNodes(addedNewClueGONodesMap.get(clueGOID), clueGOTerm, true);
			}
			
			// Flushes pending payload events so the nodes just added are visible to updateNetwork.
			cyEventHelper.flushPayloadEvents();
			updateNetwork(showTerms, showAllGenes, showOnlyAssociatedNodes, showAllAssociatedNodesFromTerms, showOnlyLinksToSelectedGenes, showAllLinkedEdges, showAllSharedNodes, showOnlyLinkedNodes, showKappaScoreEdges, showOntologyRelationsEdges, false, taskMonitor, 0);	
			nodesWithGenesAlreadyAdded.add(clueGOID);
		}
		
		taskMonitor.setTitle("Show all genes from " + clueGOTerm.getName());
		taskMonitor.setStatusMessage("Add genes");

		// The new gene nodes take the fill color and shape of the term node that was clicked.
		final Color color = (Color) nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
		final NodeShape nodeShape = nodeView.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
		
		// Records which genes this term put on screen under the key "ADDED". hideAllGenesFromNode
		// depends on this to keep genes that another shown term still uses.
		nodesShowingGeneNodesMap.put(clueGOID, (SortedSet<String>)addNewAssociatedGeneNodes(new TreeSet<>(clueGOTerm.getAllAssociatedGeneIDs().keySet()), color, nodeShape, false, false, true).get("ADDED"));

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

		// True when a shown term other than currentID also displays nodeID. It is a linear scan
		// over all shown terms.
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
		
		// Same as the check above, but the term itself also counts.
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

		final String clueGOID = (String) getCyNetwork().getDefaultNodeTable().getRow(nodeView.getModel().getSUID()).get("UNIQUE_ID", String.class);
		final ClueGOTermVO clueGOTerm = getClueGOUniqueTermMap().get(clueGOID);
		
		final ArrayList<CyNode> finalNodeListToRemove = new ArrayList<>();
		
		// Only genes added by showing terms are removed, and only when no other shown term still
		// displays them. A gene shared by two expanded terms stays until both are hidden.
		for (final String nodeID : clueGOTerm.getAllAssociatedGeneIDs().keySet()) {
			
			if (addedNewAssociatedNodesMap.containsKey(nodeID) && !checkIfOneShownNodeContainsGeneID(clueGOID, nodeID)) {
				
				removeAssociatedGeneNode(nodeID, addedNewAssociatedNodesMap.get(nodeID), finalNodeListToRemove);
				// Dropped from the map so that later hides and redraws no longer find the removed
				// node.
				addedNewAssociatedNodesMap.remove(nodeID);
			}
		}
		
		// Clearing the entry lets areNodesGenesShown return false and lets the genes be shown
		// again.
		nodesShowingGeneNodesMap.remove(clueGOID);
		updateVisualStyle();
		// This only requests a collection after the nodes are removed; the JVM may ignore it.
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
		// Returns the live map, not a copy; changes made by callers affect this network.
		return associatedGeneCluster;
	}

	/**
	 *
	 * @param associatedGeneCluster
	 */
	public void setAssociatedGeneCluster(SortedMap<Integer, SortedSet<String>> associatedGeneCluster) {
		// Stores the reference as given; no copy is made.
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

	

}
