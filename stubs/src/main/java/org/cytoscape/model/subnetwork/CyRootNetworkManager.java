// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.subnetwork;

import org.cytoscape.model.CyNetwork;

public interface CyRootNetworkManager {
	CyRootNetwork getRootNetwork(CyNetwork network);
}
