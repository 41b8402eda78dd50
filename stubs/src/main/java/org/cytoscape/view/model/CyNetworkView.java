// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model;

import java.util.Collection;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public interface CyNetworkView extends View<CyNetwork> {
	View<CyNode> getNodeView(CyNode node);

	View<CyEdge> getEdgeView(CyEdge edge);

	Collection<View<CyNode>> getNodeViews();

	/** Redraws the view. */
	void updateView();
}
