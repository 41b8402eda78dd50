package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.customgraphics.CustomTermGraphics;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.NodeShape;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener,
		RowsSetListener, Task, ClueGONetwork, ActionListener {

	private final ClueGOCyActivator cyActivator;
	private final CyEventHelper cyEventHelper;
	private final ClueGOAnalysisProperties analysisProperties;

	private CyNetwork clueGONetwork;
	private CyNetworkView clueGONetworkView;
	private ClueGOVisualStyle clueGOVisualStyle;
	private VisualStyle currentVisualStyle;
	private final ClueGOImpl clueGO;

	private boolean isCanceled;
	private boolean showClusterDifference;
	private boolean showSignificanceDifference;
	private SortedMap<String, ClueGOTermVO> clueGOUniqueTermMap;
	private SortedMap<String, Color> clusterColorMap;

	private SortedMap<String, SortedSet<String>> nodesShowingGeneNodesMap;

	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;

	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;

	private boolean showAllGenes;
	private boolean showOnlyAssociatedNodes;
	private boolean showAllAssociatedNodesFromTerms;
	private boolean showAllLinkedEdges;
	private boolean showAllSharedNodes;
	private boolean showPercentageOnTerm;

	public void drawCustomOverlappingGroupsNodeView(String nodeIdentifier, CyNetworkView cyNetworkView,
			SortedMap<String, CyNode> subNetworkNodeMap, SortedMap<String, CyNode> subNetworkNewAddedNodeMap,
			boolean isSelected) {
		View<CyNode> nodeView = null;
		try {
			// Both sub-network maps must be passed together or both left null. If only one is
			// null, the else branch throws, the catch below swallows it, and the node is left
			// untouched.
			if (subNetworkNodeMap == null && subNetworkNewAddedNodeMap == null) {
				if (this.addedClueGONodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedClueGONodesMap.get(nodeIdentifier));
				else if (this.addedNewClueGONodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedNewClueGONodesMap.get(nodeIdentifier));
				else if (this.allGeneNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.allGeneNodesMap.get(nodeIdentifier));
				else if (this.addedAssociatedNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedAssociatedNodesMap.get(nodeIdentifier));
				else if (this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(this.addedNewAssociatedNodesMap.get(nodeIdentifier));
			} else {
				if (subNetworkNodeMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(subNetworkNodeMap.get(nodeIdentifier));
				else if (subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))
					nodeView = cyNetworkView.getNodeView(subNetworkNewAddedNodeMap.get(nodeIdentifier));
			}
			if (nodeView == null)
				return;
		} catch (Exception ex) {
			return;
		}

		try {
			// Locks from an earlier draw are cleared first, so a stale transparent fill or pie
			// chart does not survive a change of display options.
			nodeView.clearValueLock(BasicVisualLexicon.NODE_FILL_COLOR);
			if (!isSelected) {
				nodeView.clearValueLock(BasicVisualLexicon.NODE_SELECTED_PAINT);
			}
			nodeView.clearValueLock(
					ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator));
			nodeView.setVisualProperty(
					ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator),
					null);
			NodeShape nodeShape = nodeView.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);

			double nodeWidth = nodeView.getVisualProperty(BasicVisualLexicon.NODE_WIDTH);
			double nodeHeight = nodeView.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT);
			int transparency = this.currentVisualStyle.getDefaultValue(BasicVisualLexicon.NODE_TRANSPARENCY);

			double defaultNodeLineWidth = nodeView.getVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH) / 2;

			CustomTermGraphics customTermGraphics = null;

			// This branch and the one at 173 exclude each other. Nodes newly added as associated
			// nodes, in either map, only get the second branch.
			if (!this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier) && (subNetworkNewAddedNodeMap == null
					|| !subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))) {

				customTermGraphics = new CustomTermGraphics(nodeIdentifier, nodeWidth, nodeHeight, defaultNodeLineWidth,
						transparency, clueGO.getAnalysisMode());
				// A node id with no entry in clueGOUniqueTermMap throws here. The outer catch then
				// ends drawing silently, after the locks above were already cleared.
				ClueGOTermVO clueGOTerm = this.clueGOUniqueTermMap.get(nodeIdentifier);
				SortedMap<String, Color> goGroups = clueGOTerm.getGoGroups();

				if (((goGroups.size() > 1 && !this.showSignificanceDifference && !this.showClusterDifference)
						|| clueGOTerm.getType().startsWith("GENE")
						|| this.showPercentageOnTerm && !this.showSignificanceDifference) && !isSelected) {
					// The fill is made fully transparent so that only the pie chart layers show
					// the node's colors.
					nodeView.setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(255, 255, 255, 0));

					// By Java precedence this reads (showClusterDifference && more than one
					// cluster) || showSignificanceDifference.
					if (this.showClusterDifference && this.analysisProperties.getSelectedClueGOClusterInputPanelVOs().size() > 1
							|| this.showSignificanceDifference) {
						if (clueGOTerm.getType().equals("TERM") && !this.showSignificanceDifference) {
							if (this.showPercentageOnTerm) {
								customTermGraphics.addNewPieChartLayers(nodeShape,
										clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs(),
										clueGOTerm);
							} else {
								Color color = nodeView.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
								customTermGraphics.addNewPieChartLayer(nodeShape, color);
							}
						} else if (clueGOTerm.getType().startsWith("GENE")) {
							customTermGraphics.addNewPieChartLayers(nodeShape,
									clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs(), clueGOTerm,
									this.showSignificanceDifference);
						}
					} else {
						if (clueGOTerm.getType().equals("TERM") && this.showPercentageOnTerm) {
							CyNode currentNode = null;
							int visibleNodeCounter = 0;
							// Visible gene nodes are counted only when gene nodes can be on
							// screen. Otherwise every associated gene symbol counts.
							if (this.showAllGenes || this.showOnlyAssociatedNodes || this.showAllSharedNodes) {
								for (String geneID : clueGOTerm.getAllAssociatedGeneIDs().keySet()) {
									if (this.allGeneNodesMap.containsKey(geneID))
										currentNode = this.allGeneNodesMap.get(geneID);
									else if (this.addedAssociatedNodesMap.containsKey(geneID))
										currentNode = this.addedAssociatedNodesMap.get(geneID);
									else if (this.addedNewAssociatedNodesMap.containsKey(geneID))
										currentNode = this.addedNewAssociatedNodesMap.get(geneID);
									if (currentNode != null && ClueGOHideUtils.isNodeVisible(currentNode, cyNetworkView))
										visibleNodeCounter++;
									// This is reset for each gene, so a gene missing from all
									// three maps is not counted using the previous gene's node.
									currentNode = null;
								}
							} else
								visibleNodeCounter = clueGOTerm.getAssociatedGeneSymbols().size();
							// The float cast keeps this from being integer division, which would
							// truncate every partial share to 0. For example, 3 visible genes out
							// of 12 gives 360 * 0.25 = 90 degrees. A term with no gene IDs yields
							// NaN or infinity here, not an exception.
							float totalSectorSize = 360
									* ((float) visibleNodeCounter / clueGOTerm.getAllAssociatedGeneIDs().keySet().size());
							customTermGraphics.addNewPieChartLayers(nodeShape, clueGOTerm, totalSectorSize);
						} else {
							customTermGraphics.addNewPieChartLayers(nodeShape, clueGOTerm);
						}
					}
				}
			}
			if (this.addedNewAssociatedNodesMap.containsKey(nodeIdentifier)
					|| (subNetworkNewAddedNodeMap != null && subNetworkNewAddedNodeMap.containsKey(nodeIdentifier))) {
				customTermGraphics = new CustomTermGraphics(nodeIdentifier, nodeWidth, nodeHeight, defaultNodeLineWidth,
						transparency, clueGO.getAnalysisMode());
				if (checkIfGeneIDisPartOfTerm(nodeIdentifier)
						&& this.clueGOUniqueTermMap.containsKey(nodeIdentifier)) {
					if (!isSelected) {
						customTermGraphics.addNewPieChartLayers(nodeShape,
								this.clueGOUniqueTermMap.get(nodeIdentifier));
					}
				} else if (this.showClusterDifference && !isSelected) {
					Color color = this.clusterColorMap.get(nodeIdentifier);
					nodeView.setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(255, 255, 255, 0));
					customTermGraphics.addNewPieChartLayer(nodeShape, color);
				}
			}
			if (this.nodesShowingGeneNodesMap.containsKey(nodeIdentifier)) {
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH, 2.5);
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT, Color.RED);
			}

			// The custom graphic is locked only when a ClueGO visual style exists. Otherwise the
			// node keeps the cleared value from line 104.
			if (nodeView != null && customTermGraphics != null && this.clueGOVisualStyle != null) {
				nodeView.setLockedValue(
						ClueGOVisualStyle.getVisualPropertyByName(ClueGOProperties.CUSTOM_GRAPHICS_1, this.cyActivator),
						customTermGraphics);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Synchronized so that two updates cannot interleave their removal and re-adding of the shared
	 * edge map.
	 */
	@Override
	public synchronized void updateAdditionalEdges(TaskMonitor taskMonitor, boolean doLayout) throws Exception {
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Remove Previous Edges");
		// Earlier additional edges are removed and the map is replaced, so edges from a previous
		// option set never stay in the network.
		this.clueGONetwork.removeEdges(this.addedAssociatedAdditionalEdgesList.values());
		this.addedAssociatedAdditionalEdgesList = new TreeMap<>();
		SortedMap<String, CyNode> allNodesMap = new TreeMap<String, CyNode>();
		allNodesMap.putAll(this.allGeneNodesMap);
		// Later putAll calls overwrite earlier ones, so for duplicate ids the node from
		// addedNewAssociatedNodesMap wins.
		allNodesMap.putAll(this.addedAssociatedNodesMap);
		allNodesMap.putAll(this.addedNewAssociatedNodesMap);

		SortedMap<String, CyNode> initialNodesMap = new TreeMap<String, CyNode>();
		initialNodesMap.putAll(this.addedAssociatedNodesMap);
		initialNodesMap.putAll(this.addedNewAssociatedNodesMap);
		// Existing gene nodes serve as starting points only when all linked edges are shown.
		if (this.showAllLinkedEdges)
			initialNodesMap.putAll(this.allGeneNodesMap);
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Add New Additional Edges");
		this.addAdditionalEdges(this.clueGONetworkView, this.addedAssociatedAdditionalEdgesList, allNodesMap,
				this.allGeneNodesMap, initialNodesMap, this.showAllAssociatedNodesFromTerms, this.showAllLinkedEdges,
				false);
		if (taskMonitor != null)
			taskMonitor.setStatusMessage("Check Edge Visibility");
		this.checkEdgeVisibility();
		if (doLayout)
			applyPreferredLayout(this.clueGONetworkView, taskMonitor, true);
		else {
			// Pending payload events are fired before the view reset, so the reset sees the edges
			// just added and removed.
			this.cyEventHelper.flushPayloadEvents();
			resetNetworkView();
		}
		// This is only reached on success. If a step above throws, isCanceled keeps its value.
		this.isCanceled = false;
	}

}
