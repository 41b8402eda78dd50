// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model;

import java.util.Set;

/** The visual properties a renderer knows. */
public interface VisualLexicon {
	Set<VisualProperty<?>> getAllVisualProperties();
}
