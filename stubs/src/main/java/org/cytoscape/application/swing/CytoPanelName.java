// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

public enum CytoPanelName {
	WEST, SOUTH
}
