// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.layout;

public interface CyLayoutAlgorithmManager {
	/** @return the layout of this name, or null */
	CyLayoutAlgorithm getLayout(String name);
}
