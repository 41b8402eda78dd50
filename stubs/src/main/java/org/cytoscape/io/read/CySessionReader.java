// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.io.read;

import org.cytoscape.session.CySession;
import org.cytoscape.work.Task;

/** Reads a session when run. */
public interface CySessionReader extends Task {
	/** @return the session read by run */
	CySession getSession();
}
