// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.subnetwork;

import org.cytoscape.model.CyNetwork;

/** Holds every node and edge of its sub-networks. */
public interface CyRootNetwork extends CyNetwork {
	CySubNetwork addSubNetwork();
}
