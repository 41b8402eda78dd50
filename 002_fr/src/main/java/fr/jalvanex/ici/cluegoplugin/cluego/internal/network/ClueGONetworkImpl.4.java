package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOImpl;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedMap;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

/**
 * Keeps the nodes and edges added to one ClueGO network in sorted maps, one map per category. It
 * switches their visibility in that network's view to follow the display options, and it can build
 * a separate cerebral copy of the visible part.
 */
public class ClueGONetworkImpl implements SetCurrentNetworkViewListener, NetworkViewAboutToBeDestroyedListener,
		RowsSetListener, Task, ClueGONetwork, ActionListener {

	private final ClueGOCyActivator cyActivator;
	private final CyEventHelper cyEventHelper;
	private final CyApplicationManager cyApplicationManager;
	private CyNetwork clueGONetwork;
	private CyNetwork cerebralNetwork;
	private CyNetworkView clueGONetworkView;
	private ClueGOVisualStyle clueGOVisualStyle;
	private VisualStyle currentVisualStyle;
	private final ClueGOImpl clueGO;
	private boolean isCanceled;
	private boolean showOnlyLinkedNodes;
	private SortedMap<String, CyNode> addedClueGONodesMap;
	private SortedMap<String, CyNode> addedNewClueGONodesMap;
	private SortedMap<String, CyNode> allGeneNodesMap;
	private SortedMap<String, CyNode> addedAssociatedNodesMap;
	private SortedMap<String, CyNode> addedNewAssociatedNodesMap;
	private SortedMap<String, CyEdge> addedClueGOEdgesList;
	private SortedMap<String, CyEdge> addedOntologyEdgesList;
	private SortedMap<String, CyEdge> allGenesEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedEdgesList;
	private SortedMap<String, CyEdge> addedAssociatedAdditionalEdgesList;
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
	public CyNetworkView updateCerebralNetwork() {
		// Each call rebuilds the copy from scratch after removing the previous one.
		this.removeCerebralNetwork();
		this.cerebralNetwork = this.initClueGONetwork(String.valueOf(this.getClueGONetworkName()) + "- cerebral view");
		Collection<CyColumn> nodeAttribCollection = this.clueGONetwork.getDefaultNodeTable().getColumns();
		Collection<CyColumn> edgeAttribCollection = this.clueGONetwork.getDefaultEdgeTable().getColumns();
		HashMap<Long, CyNode> oldNodeToNewNodeMap = new HashMap<Long, CyNode>();
		int cnt = 0;
		// Copy only the currently visible nodes and edges into the cerebral network
		for (CyNode oldCynode : this.clueGONetwork.getNodeList()) {
			if (!((Boolean) this.clueGONetworkView.getNodeView(oldCynode).getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)).booleanValue())
				continue;
			++cnt;
			CyNode newCyNode = this.cerebralNetwork.addNode();
			// Flushing after every 100 added nodes keeps pending event payloads small on large
			// networks. With 250 visible nodes, it flushes at the 100th and 200th.
			if (cnt % 100 == 0) {
				this.cyEventHelper.flushPayloadEvents();
			}
			for (CyColumn column : nodeAttribCollection) {
				// Columns are created on first use with the source name and type, as immutable
				// columns. Later rows reuse them.
				if (this.cerebralNetwork.getDefaultNodeTable().getColumn(column.getName()) == null) {
					this.cerebralNetwork.getDefaultNodeTable().createColumn(column.getName(), column.getType(), true);
				}
				this.cerebralNetwork.getRow(newCyNode).set(column.getName(),
						this.clueGONetwork.getRow(oldCynode).get(column.getName(), column.getType()));
			}
			// The map is keyed by the old node's SUID so that edges can be rewired to the copies
			// below.
			oldNodeToNewNodeMap.put(oldCynode.getSUID(), newCyNode);
		}
		this.getCyEventHelper().flushPayloadEvents();
		for (CyEdge oldCyEdge : this.clueGONetwork.getEdgeList()) {
			if (!((Boolean) this.clueGONetworkView.getEdgeView(oldCyEdge).getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE)).booleanValue())
				continue;
			// Endpoints come from the map built above. This assumes both ends of a visible edge
			// were visible nodes and were copied.
			CyEdge newCyEdge = this.cerebralNetwork.addEdge(
					oldNodeToNewNodeMap.get(oldCyEdge.getSource().getSUID()),
					oldNodeToNewNodeMap.get(oldCyEdge.getTarget().getSUID()),
					oldCyEdge.isDirected());
			for (CyColumn column : edgeAttribCollection) {
				if (this.cerebralNetwork.getDefaultEdgeTable().getColumn(column.getName()) == null) {
					this.cerebralNetwork.getDefaultEdgeTable().createColumn(column.getName(), column.getType(), true);
				}
				this.cerebralNetwork.getRow(newCyEdge).set(column.getName(),
						this.clueGONetwork.getRow(oldCyEdge).get(column.getName(), column.getType()));
			}
		}
		// Flushing before creating the view lets the view see every added node and edge.
		this.getCyEventHelper().flushPayloadEvents();
		CyNetworkView clueGOCerebralNetworkView = this.getCyNetworkViewFactory().createNetworkView(this.cerebralNetwork);
		this.getCurrentVisualStyle().apply(clueGOCerebralNetworkView);
		this.getCyNetworkManager().addNetwork(this.cerebralNetwork);
		// The ClueGO view is made current again. The cerebral view is only returned to the caller,
		// not made current here.
		this.cyApplicationManager.setCurrentNetworkView(this.clueGONetworkView);
		return clueGOCerebralNetworkView;
	}

	@Override
	public CyNetwork getCerebralNetwork() {
		return this.cerebralNetwork;
	}

	@Override
	public void applyCerebralLayoutToNetwork() {
		try {
			// Failures in the copy or the layout are printed and not rethrown, so callers get no
			// signal of failure.
			this.clueGO.getCluePediaTab().createCerebralLayout(this.cyActivator, this, this.updateCerebralNetwork());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelNetworkUpdate(boolean cancel) {
		// The flag is read between single node and edge updates. updateNetwork never clears it, so
		// after a cancel with true, later updates return at once until it is set back to false.
		this.isCanceled = cancel;
	}

	/**
	 * Applies the display options to the ClueGO view by showing or hiding whole node and edge
	 * groups. When several options are set, showAllGenes wins over showOnlyAssociatedNodes and
	 * showAllSharedNodes. A cancel stops between items and leaves visibility partly applied.
	 */
	@Override
	public synchronized void updateNetwork(boolean showTerms, boolean showAllGenes, boolean showOnlyAssociatedNodes, boolean showAllAssociatedNodesFromTerms, boolean showOnlyLinksToSelectedGenes,
			boolean showAllLinkedEdges, boolean showAllSharedNodes, boolean showOnlyLinkedNodes, boolean showKappaScoreEdges, boolean showOntologyRelationsEdges, boolean doLayout,
			TaskMonitor taskMonitor, double currentProgress) throws Exception {
		// The options are kept in fields because helper methods read them, such as the shared-node
		// check reading showTerms.
		this.showTerms = showTerms;
		this.showAllGenes = showAllGenes;
		this.showOnlyAssociatedNodes = showOnlyAssociatedNodes;
		this.showAllAssociatedNodesFromTerms = showAllAssociatedNodesFromTerms;
		this.showOnlyLinksToSelectedGenes = showOnlyLinksToSelectedGenes;
		this.showAllLinkedEdges = showAllLinkedEdges;
		this.showAllSharedNodes = showAllSharedNodes;
		this.showOnlyLinkedNodes = showOnlyLinkedNodes;
		this.showKappaScoreEdges = showKappaScoreEdges;
		this.showOntologyRelationsEdges = showOntologyRelationsEdges;
		// Progress is scaled into what is left after currentProgress. With currentProgress 0.4,
		// the edge step reports 0.4 + 0.3 * 0.6 = 0.58.
		double remainingProgress = 1.0 - currentProgress;
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Update Node Visibility");
		}
		if (showAllGenes) {
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
		} else if (showOnlyAssociatedNodes || showAllSharedNodes) {
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
		} else {
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
		}
		if (showTerms) {
			for (CyNode node : this.addedClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, true, this.clueGONetworkView);
			}
			if (showAllGenes) {
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				// Kappa and ontology edges follow their own flags in every branch, including when
				// terms are hidden.
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
			} else if (showOnlyAssociatedNodes || showAllSharedNodes) {
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, true, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
			} else {
				for (CyEdge edge : this.addedClueGOEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedOntologyEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
				}
				for (CyEdge edge : this.allGenesEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
				for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
					if (this.isCanceled) {
						return;
					}
					this.setVisibleEdge(edge, false, this.clueGONetworkView);
				}
			}
		} else {
			for (CyNode node : this.addedClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyNode node : this.addedNewClueGONodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleNode(node, false, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedClueGOEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, showKappaScoreEdges, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedOntologyEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, showOntologyRelationsEdges, this.clueGONetworkView);
			}
			for (CyEdge edge : this.addedAssociatedEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
			for (CyEdge edge : this.allGenesEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
		}
		if (taskMonitor != null) {
			taskMonitor.setStatusMessage("Update Edge Visibility");
			taskMonitor.setProgress(currentProgress + 0.3 * remainingProgress);
		}
		if (showAllGenes || showOnlyAssociatedNodes || showAllSharedNodes || showOnlyLinkedNodes) {
			this.checkNodeVisibility();
			if (this.isCanceled) {
				return;
			}
		} else {
			// Without any of these node options, the additional associated edges are always
			// hidden.
			for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
				if (this.isCanceled) {
					return;
				}
				this.setVisibleEdge(edge, false, this.clueGONetworkView);
			}
		}
		if (this.isCanceled) {
			return;
		}
		if (doLayout) {
			if (taskMonitor != null) {
				taskMonitor.setProgress(currentProgress + 0.3 * remainingProgress);
				taskMonitor.setStatusMessage("Update Edge Thickness");
			}
			this.updateEdgeThickness();
			if (taskMonitor != null) {
				taskMonitor.setProgress(currentProgress + 0.1 * remainingProgress);
				taskMonitor.setStatusMessage("Apply Layout");
			}
			this.applyPreferredLayout(this.clueGONetworkView, taskMonitor, false);
			if (taskMonitor != null) {
				taskMonitor.setProgress(1.0);
				taskMonitor.setStatusMessage("Update View");
			}
			this.selectVizmapper(false);
		} else if (taskMonitor != null) {
			taskMonitor.setProgress(1.0);
		}
	}

	private synchronized void updateEdgeThickness() {
		// The minimum starts high and the maximum low, so the first counted score sets both.
		double minEdgeScore = 1.0;
		double maxEdgeScore = 0.0;
		double edgeScore = 0.0;
		// Determine the kappa score range of the visible term edges
		for (CyRow cyRow : ((CyNetwork) this.clueGONetworkView.getModel()).getDefaultEdgeTable().getAllRows()) {
			if (this.isCanceled) {
				return;
			}
			// Any row that throws is skipped silently and leaves the range unchanged. This covers
			// a row with no interaction value or no KappaScore.
			try {
				if (!ClueGOHideUtils.isEdgeVisible(this.clueGONetwork.getEdge((Long) cyRow.get("SUID", Long.class)), this.clueGONetworkView))
					continue;
				String interactionType = (String) cyRow.get("interaction", String.class);
				// Edges of these three interaction types never affect the width range, even when
				// visible.
				if (interactionType.equals("gene-term") || interactionType.equals("term-term") || interactionType.equals("term-term-ontology"))
					continue;
				edgeScore = (Double) cyRow.get("KappaScore", Double.class);
				if (Math.abs(edgeScore) < minEdgeScore) {
					minEdgeScore = Math.abs(edgeScore);
				}
				// Scores are compared by absolute value. A score of exactly 1.0 can lower the
				// minimum but never raises the maximum, so the widest edge is set by the largest
				// score below 1.0.
				if (Math.abs(edgeScore) <= maxEdgeScore || edgeScore == 1.0)
					continue;
				maxEdgeScore = Math.abs(edgeScore);
				continue;
			} catch (Exception exception) {
			}
		}
		// This happens when no usable score was found, or when every counted score was exactly
		// 1.0. In both cases the width mapper falls back to the full 0 to 1 range.
		if (maxEdgeScore == 0.0 && minEdgeScore == 1.0) {
			minEdgeScore = 0.0;
			maxEdgeScore = 1.0;
		}
		// Lowering the minimum keeps the weakest visible edge above the bottom of the width range.
		// For example, a minimum of 0.5 becomes 0.4.
		minEdgeScore *= 0.8;
		this.clueGOVisualStyle.updateEdgeWidthMapper(this.currentVisualStyle, minEdgeScore, maxEdgeScore);
	}

	/**
	 * Never hides anything. The cost grows with the number of gene edges times all gene and
	 * associated nodes.
	 */
	private synchronized void checkNodeVisibilityForSharedNodes() {
		HashMap<CyNode, HashSet<CyEdge>> edgeCounter = new HashMap<CyNode, HashSet<CyEdge>>();
		for (CyEdge edge : this.allGenesEdgesList.values()) {
			if (this.isCanceled) {
				return;
			}
			for (CyNode node : this.addedAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				// A node held in several maps is visited more than once per edge. The set keeps
				// each edge once, so the count is of distinct edges.
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
			for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
			for (CyNode node : this.allGeneNodesMap.values()) {
				if (this.isCanceled) {
					return;
				}
				if (!edge.getSource().equals(node) && !edge.getTarget().equals(node))
					continue;
				if (edgeCounter.containsKey(node)) {
					edgeCounter.get(node).add(edge);
					continue;
				}
				HashSet<CyEdge> set = new HashSet<CyEdge>();
				set.add(edge);
				edgeCounter.put(node, set);
			}
		}
		// Nodes linked by more than one gene edge are shared and shown
		for (CyNode node : edgeCounter.keySet()) {
			if (this.isCanceled) {
				return;
			}
			// A node with a single edge is left as it was. A shared node's edges are shown only
			// when terms are shown.
			if (edgeCounter.get(node).size() <= 1)
				continue;
			this.setVisibleNode(node, true, this.clueGONetworkView);
			if (!this.showTerms)
				continue;
			for (CyEdge edge : edgeCounter.get(node)) {
				this.setVisibleEdge(edge, true, this.clueGONetworkView);
			}
		}
	}

	/**
	 * Only hides, never shows. A visible associated or gene node is hidden unless it is an
	 * endpoint of an additional associated edge.
	 */
	private synchronized void checkNodeVisibilityForLinkedNodes() {
		HashSet<CyNode> nodesToBeVisible = new HashSet<CyNode>();
		// Endpoints are collected whether or not the edge itself is visible.
		for (CyEdge edge : this.addedAssociatedAdditionalEdgesList.values()) {
			nodesToBeVisible.add(edge.getSource());
			nodesToBeVisible.add(edge.getTarget());
		}
		for (CyNode node : this.addedAssociatedNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
		for (CyNode node : this.addedNewAssociatedNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
		for (CyNode node : this.allGeneNodesMap.values()) {
			if (this.isCanceled) {
				return;
			}
			boolean nodeIsVisible = ClueGOHideUtils.isNodeVisible(node, this.clueGONetworkView);
			if (!nodeIsVisible || nodesToBeVisible.contains(node))
				continue;
			this.setVisibleNode(node, false, this.clueGONetworkView);
		}
	}
}
