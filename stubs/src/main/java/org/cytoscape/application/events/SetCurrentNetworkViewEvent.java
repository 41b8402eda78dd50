// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.events;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.view.model.CyNetworkView;

/** Fired when the current network view changes; the view may be null. */
public final class SetCurrentNetworkViewEvent {
	private final CyApplicationManager source;
	private final CyNetworkView networkView;

	public SetCurrentNetworkViewEvent(CyApplicationManager source, CyNetworkView networkView) {
		this.source = source;
		this.networkView = networkView;
	}

	public CyApplicationManager getSource() {
		return source;
	}

	public CyNetworkView getNetworkView() {
		return networkView;
	}
}
