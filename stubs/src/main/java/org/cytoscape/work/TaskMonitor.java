// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work;

/** Shows the progress of a running task. */
public interface TaskMonitor {
	void setTitle(String title);

	/** @param progress from 0.0 to 1.0 */
	void setProgress(double progress);

	void setStatusMessage(String statusMessage);

	void showMessage(Level level, String message);

	enum Level {
		INFO, WARN, ERROR
	}
}
