// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

import java.util.Set;

/** The visual styles known to the host. */
public interface VisualMappingManager {
	void addVisualStyle(VisualStyle style);

	void removeVisualStyle(VisualStyle style);

	Set<VisualStyle> getAllVisualStyles();

	void setCurrentVisualStyle(VisualStyle style);
}
