/*
 * Shows and hides nodes and edges of a Cytoscape network view through locked NODE_VISIBLE and
 * EDGE_VISIBLE values, and reads those properties back. Hiding sets a locked false. Showing clears
 * the lock, so the property falls back to its unlocked value.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class ClueGOHideUtils{
	
	/**
	 * Hiding a node also hides every edge between it and each neighbour, where the edge has a
	 * view. Showing a node leaves its edges untouched, because the loop skips all edges when
	 * visible is true.
	 */
	public static void setVisibleNode(CyNode node, boolean visible, CyNetworkView view) {
		if(node == null || view == null)
			return;

		CyNetwork net = view.getModel();
		View<CyNode> nv = view.getNodeView(node);
		
		if (net == null || nv == null || view == null)
			return;
		
		
		if(visible)
			nv.clearValueLock(BasicVisualLexicon.NODE_VISIBLE);
		else
			nv.setLockedValue(BasicVisualLexicon.NODE_VISIBLE, false);

		/* Check edges */
		for (CyNode neibourNode : net.getNeighborList(node,
				CyEdge.Type.ANY)) {

			for (CyEdge edge : net.getConnectingEdgeList(node,
					neibourNode, CyEdge.Type.ANY)) {

				// get edge view
				View<CyEdge> ev = view.getEdgeView(edge);

				if (ev == null || visible){
					continue;
				}
				setVisibleEdge(edge, visible, view);
			}
		}
	}

	public static void setVisibleEdge(CyEdge edge, boolean visible, CyNetworkView view){ 
		
			// Nothing to do if edge is null
			if (edge == null) 
				return;

			// Nothing to do if view is null
			if (view == null) 
				return;

			View<CyEdge> ev = view.getEdgeView(edge);

			if (ev != null){
				if (visible) {
					ev.clearValueLock(BasicVisualLexicon.EDGE_VISIBLE);
				} else {
					ev.setLockedValue(BasicVisualLexicon.EDGE_VISIBLE, false);
				}
			}
		  }

	/**
	 * Returns a new set holding only the views whose NODE_VISIBLE property is currently true; an
	 * empty input gives an empty set.
	 */
	public static Set<View<CyNode>> getVisibleNodes ( Collection< View<CyNode>> nodeViews){
		Set<View<CyNode>> set=new HashSet<View<CyNode>>();
		for (View<CyNode> nodeView: nodeViews){
			if (nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)){
				set.add(nodeView);
			}
		}
		return set;
	}
	
	/**
	 * Expects node to have a view in view; the result mirrors that view's NODE_VISIBLE value.
	 */
	public static boolean isNodeVisible(CyNode node, CyNetworkView view){
		
		View<CyNode> nodeView=view.getNodeView(node);
		if (nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)){
			return true;
		}
	return false;
	}

	public static boolean isEdgeVisible(CyEdge edge, CyNetworkView view){
		
		View<CyEdge> edgeView=view.getEdgeView(edge);
		if (edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE)){
			return true;
		}
	return false;
	}

}
