// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.session;

public interface CySessionManager {
	CySession getCurrentSession();

	/** Replaces the current session, e.g. by one that was read from a file. */
	void setCurrentSession(CySession session, String fileName);
}
