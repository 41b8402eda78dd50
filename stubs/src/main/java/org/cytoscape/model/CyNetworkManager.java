// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

/** The networks known to the host. */
public interface CyNetworkManager {
	void addNetwork(CyNetwork network);

	void destroyNetwork(CyNetwork network);

	boolean networkExists(long suid);
}
