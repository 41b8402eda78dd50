// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model.events;

public interface NetworkViewDestroyedListener {
	void handleEvent(NetworkViewDestroyedEvent e);
}
