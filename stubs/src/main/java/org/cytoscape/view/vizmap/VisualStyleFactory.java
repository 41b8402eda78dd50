// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

public interface VisualStyleFactory {
	VisualStyle createVisualStyle(String title);
}
