// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

public interface CyEdge extends CyIdentifiable {
	CyNode getSource();

	CyNode getTarget();

	boolean isDirected();

	/** Which edges of a node to consider. */
	enum Type {
		ANY
	}
}
