// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.event;

/** Delivers events to the listener services registered for them. */
public interface CyEventHelper {
	void fireEvent(Object event);

	/** Delivers the pending accumulated events (such as RowsSetEvent) now. */
	void flushPayloadEvents();
}
