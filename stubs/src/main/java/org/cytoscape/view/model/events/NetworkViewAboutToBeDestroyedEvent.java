// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model.events;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;

/** Fired before a view is removed from the view manager. */
public final class NetworkViewAboutToBeDestroyedEvent {
	private final CyNetworkViewManager source;
	private final CyNetworkView networkView;

	public NetworkViewAboutToBeDestroyedEvent(CyNetworkViewManager source, CyNetworkView networkView) {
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
