// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.io.write;

import org.cytoscape.work.Task;

/** Writes when run. */
public interface CyWriter extends Task {
}
