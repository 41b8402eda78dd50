// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.session.events;

import org.cytoscape.session.CySession;

public final class SessionSavedEvent {
	private final Object source;
	private final CySession savedSession;
	private final String savedFileName;

	public SessionSavedEvent(Object source, CySession savedSession, String savedFileName) {
		this.source = source;
		this.savedSession = savedSession;
		this.savedFileName = savedFileName;
	}

	public Object getSource() {
		return source;
	}

	public CySession getSavedSession() {
		return savedSession;
	}

	public String getSavedFileName() {
		return savedFileName;
	}
}
