// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work;

public interface TaskFactory {
	TaskIterator createTaskIterator();

	boolean isReady();
}
