// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model;

/** A visual attribute of a node, edge or network view, e.g. the fill colour of nodes. */
public interface VisualProperty<T> {
	T getDefault();

	String getDisplayName();
}
