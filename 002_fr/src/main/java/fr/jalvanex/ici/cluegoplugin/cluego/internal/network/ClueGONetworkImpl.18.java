package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.work.Task;

/**
 * Holds one Cytoscape network together with String-keyed sorted maps of the terms, nodes, edges
 * and table data placed in it. Because the maps are sorted, iterating any of them visits entries
 * in key order.
 */
public class ClueGONetworkImpl  implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener, RowsSetListener, Task, ClueGONetwork, ActionListener  {

	private final ClueGOCyPanelManager clueGOCyPanelManager;

	private CyNetwork clueGONetwork;
	
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap;
	private SortedMap<String, NodeShape> nodeShapeMap;
	private SortedSet<String> nodesWithGenesAlreadyAdded;
	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;
	private SortedMap<String, String> allNodeTableData;
	private SortedMap<String, String> allEdgeTableData;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> allNewGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	
	private SortedMap<String, CyEdge> addedClueGOEdgesList;
	private SortedMap<String, CyEdge> addedOntologyEdgesList;
	private SortedMap<String, CyEdge> allGenesEdgesList;
    private SortedMap<String, CyEdge> addedAssociatedEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;

	private boolean showPercentageOnTerm;


	/**
	 * Every setter keeps the caller's instance rather than a copy. Later changes the caller makes
	 * to that collection show up here.
	 */
	public void setNodeShapeMap(SortedMap<String, NodeShape> nodeShapeMap) {
		this.nodeShapeMap = nodeShapeMap;
	}

	/**
	 * Every getter returns the stored collection itself. Callers that modify it change this
	 * object's state directly.
	 */
	public SortedSet<String> getNodesWithGenesAlreadyAdded() {
		return nodesWithGenesAlreadyAdded;
	}

	public void setNodesWithGenesAlreadyAdded(SortedSet<String> nodesWithGenesAlreadyAdded) {
		this.nodesWithGenesAlreadyAdded = nodesWithGenesAlreadyAdded;
	}

	public SortedMap<String, SortedSet<String>> getNodesShowingGeneNodesMap() {
		return nodesShowingGeneNodesMap;
	}

	public void setNodesShowingGeneNodesMap(SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap) {
		this.nodesShowingGeneNodesMap = nodesShowingGeneNodesMap;
	}

	public SortedMap<String, String> getAllNodeTableData() {
		return allNodeTableData;
	}

	public void setAllNodeTableData(SortedMap<String, String> allNodeTableData) {
		this.allNodeTableData = allNodeTableData;
	}

	public SortedMap<String, String> getAllEdgeTableData() {
		return allEdgeTableData;
	}

	public void setAllEdgeTableData(SortedMap<String, String> allEdgeTableData) {
		this.allEdgeTableData = allEdgeTableData;
	}

	public SortedMap<String, CyNode> getAddedClueGONodesMap() {
		return addedClueGONodesMap;
	}

	public void setAddedClueGONodesMap(SortedMap<String, CyNode> addedClueGONodesMap) {
		this.addedClueGONodesMap = addedClueGONodesMap;
	}

	public SortedMap<String, CyNode> getAddedNewClueGONodesMap() {
		return addedNewClueGONodesMap;
	}

	public void setAddedNewClueGONodesMap(SortedMap<String, CyNode> addedNewClueGONodesMap) {
		this.addedNewClueGONodesMap = addedNewClueGONodesMap;
	}

	public SortedMap<String, CyNode> getAllNewGeneNodesMap() {
		return allNewGeneNodesMap;
	}

	public void setAllNewGeneNodesMap(SortedMap<String, CyNode> allNewGeneNodesMap) {
		this.allNewGeneNodesMap = allNewGeneNodesMap;
	}

	public SortedMap<String, CyEdge> getAddedClueGOEdgesList() {
		return addedClueGOEdgesList;
	}

	public void setAddedClueGOEdgesList(SortedMap<String, CyEdge> addedClueGOEdgesList) {
		this.addedClueGOEdgesList = addedClueGOEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedOntologyEdgesList() {
		return addedOntologyEdgesList;
	}

	public void setAddedOntologyEdgesList(SortedMap<String, CyEdge> addedOntologyEdgesList) {
		this.addedOntologyEdgesList = addedOntologyEdgesList;
	}

	public SortedMap<String, CyEdge> getAllGenesEdgesList() {
		return allGenesEdgesList;
	}

	public void setAllGenesEdgesList(SortedMap<String, CyEdge> allGenesEdgesList) {
		this.allGenesEdgesList = allGenesEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedAssociatedEdgesList() {
		return addedAssociatedEdgesList;
	}

	public void setAddedAssociatedEdgesList(SortedMap<String, CyEdge> addedAssociatedEdgesList) {
		this.addedAssociatedEdgesList = addedAssociatedEdgesList;
	}

	public SortedMap<String, CyEdge> getAddedAssociatedAdditionalEdgesList() {
		return addedAssociatedAdditionalEdgesList;
	}

	public void setAddedAssociatedAdditionalEdgesList(SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList) {
		this.addedAssociatedAdditionalEdgesList = addedAssociatedAdditionalEdgesList;
	}

	public void setClueGOUniqueTermMap(SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap) {
		this.clueGOUniqueTermMap = clueGOUniqueTermMap;
	}




	public void setAllGeneNodesMap(SortedMap<String, CyNode> allGeneNodesMap) {
		this.allGeneNodesMap = allGeneNodesMap;
	}

	public void setAddedAssociatedNodesMap(SortedMap<String, CyNode> addedAssociatedNodesMap) {
		this.addedAssociatedNodesMap = addedAssociatedNodesMap;
	}

	public void setAddedNewAssociatedNodesMap(SortedMap<String, CyNode> addedNewAssociatedNodesMap) {
		this.addedNewAssociatedNodesMap = addedNewAssociatedNodesMap;
	}

	/**
	 * Requires clueGONetwork to be set; a null network throws NullPointerException here.
	 */
	@Override
	public Long getNetworkSUID() {
		return clueGONetwork.getSUID();
	}

	/**
	 * Returns a new HashSet, so the result is a snapshot at call time. Selecting or deselecting
	 * edges afterwards does not change it, and callers may modify it freely.
	 */
	@Override
	public Set<CyEdge> getSelectedEdges() {
		
		 // Reads the boolean "selected" column of the network's default edge table and keeps only
		 // the rows where it is true.
		 return new HashSet<CyEdge>(CyTableUtil.getEdgesInState(clueGONetwork, "selected", true));
	}

	/**
	 * The flag is stored before the reset and update, so both run with the new value. Calling this
	 * with the current value still resets and redraws the view.
	 */
	@Override
	public void showPercentageOnTerm(boolean showPercentageOnTerm) {
		this.showPercentageOnTerm = showPercentageOnTerm;
		resetNetworkView();
		updateView();
	}

	public SortedMap<String, ClueGOTermVO> getAddedNewClueGOTermMap() {
		return addedNewClueGOTermMap;
	}

	public void setAddedNewClueGOTermMap(SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap) {
		this.addedNewClueGOTermMap = addedNewClueGOTermMap;
	}

	/**
	 * Stops only the layout the panel manager reports as preferred, not any other running layout.
	 */
	@Override
	public void cancelLayout() {
		clueGOCyPanelManager.getPreferredLayout().stopLayout();
	}


}
