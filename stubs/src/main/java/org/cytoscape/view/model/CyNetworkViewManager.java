// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model;

import java.util.Collection;
import java.util.Set;
import org.cytoscape.model.CyNetwork;

/** The network views shown by the host. */
public interface CyNetworkViewManager {
	void addNetworkView(CyNetworkView view);

	void destroyNetworkView(CyNetworkView view);

	Set<CyNetworkView> getNetworkViewSet();

	Collection<CyNetworkView> getNetworkViews(CyNetwork network);
}
