// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

public interface CyColumn {
	String getName();

	Class<?> getType();
}
