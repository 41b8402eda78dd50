// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model.events;

import org.cytoscape.view.model.CyNetworkViewManager;

/** Fired after a view was removed from the view manager. */
public final class NetworkViewDestroyedEvent {
	private final CyNetworkViewManager source;

	public NetworkViewDestroyedEvent(CyNetworkViewManager source) {
		this.source = source;
	}

	public CyNetworkViewManager getSource() {
		return source;
	}
}
