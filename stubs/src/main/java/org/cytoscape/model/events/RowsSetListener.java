// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.events;

public interface RowsSetListener {
	void handleEvent(RowsSetEvent e);
}
