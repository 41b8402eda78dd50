// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work.swing;

import org.cytoscape.work.TaskIterator;

/** Runs tasks off the event thread and shows their progress in a dialog. */
public interface DialogTaskManager {
	void execute(TaskIterator iterator);
}
