/*
 * Hides nodes and edges in a network view by locking NODE_VISIBLE or EDGE_VISIBLE to false, and
 * shows them again by clearing that lock. Visibility is read back from whether the lock is
 * present. Hiding a node also hides each edge that joins it to a neighbour.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class ClueGOHideUtils {

	
	 /**
	  * A null node or view, or a node with no view in this network view, is ignored.
	  */
	 public static void setVisibleNode(CyNode node, boolean isVisible, CyNetworkView view) {
	      if (node == null || view == null) return;
	      CyNetwork net = view.getModel();
	      View<CyNode> nv = view.getNodeView(node);
	      
	      if (net == null || nv == null || view == null) return;
	      
	      if (isVisible) {
	         // Clearing the lock lets the visual style decide visibility again.
	         nv.clearValueLock(BasicVisualLexicon.NODE_VISIBLE);            
	      }
	      else {
	         // A locked value overrides the style, so the node stays hidden through style updates.
	         nv.setLockedValue(BasicVisualLexicon.NODE_VISIBLE, false);          
	      }
	      // Connecting edges in any direction are hidden only when hiding the node; showing it
	      // leaves earlier edge locks in place until setVisibleEdge clears them.
	      for (CyNode n2 : net.getNeighborList(node, CyEdge.Type.ANY)) {
	         for (CyEdge e : net.getConnectingEdgeList(node, n2, CyEdge.Type.ANY)) {
	            View<CyEdge> ev = view.getEdgeView(e);
	            if (ev != null && !isVisible) {
	               setVisibleEdge(e, isVisible, view);
	            }
	         }
	      }
	 }
	 
	 
	 @SuppressWarnings("deprecation")
	public static void setVisibleEdge(CyEdge edge, boolean isVisible, CyNetworkView view) {
	      // A null edge or view, or an edge with no view here, is skipped.
	      if (edge == null || view == null) return;
	      
	      View<CyEdge> ev = view.getEdgeView(edge);
	      if (ev != null) {
	         if (isVisible) {
	            ev.clearValueLock(BasicVisualLexicon.EDGE_VISIBLE);            
	         }
	         else {
	            ev.setLockedValue(BasicVisualLexicon.EDGE_VISIBLE, false);          
	         }
	      }
	   }
	 
	 
	 @SuppressWarnings("deprecation")
	public static Set<View<CyNode>>  getVisibleNodes(Collection<View<CyNode>> nodeViews) {		 
			Set<View<CyNode>> set = new HashSet<View<CyNode>>();
			
		      for (View<CyNode> nodeView : nodeViews) {
		          // Any lock on NODE_VISIBLE counts as hidden, whatever its locked value; only
		          // unlocked views are returned.
		          if (nodeView.isValueLocked(BasicVisualLexicon.NODE_VISIBLE)==false) {
		              set.add(nodeView);
		          }
		      }

		      return set;
		   }
	 
	 
	 @SuppressWarnings("deprecation")
	public static boolean isNodeVisible(CyNode node, CyNetworkView view) {
			// Same rule as getVisibleNodes, applied to one node's view.
			View<CyNode> nodeView = view.getNodeView(node);
			if(nodeView.isValueLocked(BasicVisualLexicon.NODE_VISIBLE)==false) 
				return true;
			 else 
			  return false;
	   }
	
}
