// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.layout;

import java.util.Collections;
import java.util.Set;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/** A layout; toString() gives the name shown to the user. */
public interface CyLayoutAlgorithm {
	/** Passed as the node set to lay out all nodes. */
	Set<View<CyNode>> ALL_NODE_VIEWS = Collections.emptySet();

	Object createLayoutContext();

	TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext, Set<View<CyNode>> nodesToLayOut, String layoutAttribute);
}
