// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.subnetwork;

import org.cytoscape.model.CyNetwork;

/** A network that shares its nodes and edges (and their SUIDs) with its root network. */
public interface CySubNetwork extends CyNetwork {
}
