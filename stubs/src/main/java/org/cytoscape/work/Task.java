// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work;

/** A unit of work run by a task manager. */
public interface Task {
	void run(TaskMonitor taskMonitor) throws Exception;

	void cancel();
}
