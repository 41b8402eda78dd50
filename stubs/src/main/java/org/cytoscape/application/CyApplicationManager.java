// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

public interface CyApplicationManager {
	CyNetwork getCurrentNetwork();
	void setCurrentNetwork(CyNetwork network);
	CyNetworkView getCurrentNetworkView();
	void setCurrentNetworkView(CyNetworkView view);
}
