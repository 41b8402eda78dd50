// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

/** Registered as a service: the host asks it for an entry of the context menu of a node. */
public interface CyNodeViewContextMenuFactory {
	CyMenuItem createMenuItem(CyNetworkView netView, View<CyNode> nodeView);
}
