// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model.events;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;

/** Fired after a view was added to the view manager. */
public final class NetworkViewAddedEvent {
	private final CyNetworkViewManager source;
	private final CyNetworkView networkView;

	public NetworkViewAddedEvent(CyNetworkViewManager source, CyNetworkView networkView) {
		this.source = source;
		this.networkView = networkView;
	}

	public CyNetworkViewManager getSource() {
		return source;
	}

	public CyNetworkView getNetworkView() {
		return networkView;
	}
}
