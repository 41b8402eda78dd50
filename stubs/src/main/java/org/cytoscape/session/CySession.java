// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.session;

import java.util.Map;

/** The state of a session: its networks, nodes, edges and views, known by the SUIDs they had when saved. */
public final class CySession {

	private final Map<Long, ?> objects;

	/** @param objects the objects of the session by the SUID they had when the session was saved */
	public CySession(Map<Long, ?> objects) {
		this.objects = objects;
	}

	/** @return the object that had this SUID when the session was saved, or null if there is none of this type */
	public <T> T getObject(Long savedSUID, Class<T> type) {
		Object object = objects.get(savedSUID);
		return type.isInstance(object) ? type.cast(object) : null;
	}
}
