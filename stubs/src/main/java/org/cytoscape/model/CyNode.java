// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

public interface CyNode extends CyIdentifiable {
	/** @return the network nested in this node, or null */
	CyNetwork getNetworkPointer();

	void setNetworkPointer(CyNetwork network);
}
