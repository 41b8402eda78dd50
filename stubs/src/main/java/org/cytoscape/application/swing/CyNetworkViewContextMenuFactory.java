// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import org.cytoscape.view.model.CyNetworkView;

/** Registered as a service: the host asks it for an entry of the context menu of the network background. */
public interface CyNetworkViewContextMenuFactory {
	CyMenuItem createMenuItem(CyNetworkView netView);
}
