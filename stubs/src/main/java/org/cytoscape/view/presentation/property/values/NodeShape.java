// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property.values;

/** The shape of a node. */
public interface NodeShape {
	String getDisplayName();

	/** @return the name that parseSerializableString reads back */
	String getSerializableString();
}
