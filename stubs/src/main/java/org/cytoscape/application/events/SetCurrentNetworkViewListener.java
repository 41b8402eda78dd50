// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.events;

public interface SetCurrentNetworkViewListener {
	void handleEvent(SetCurrentNetworkViewEvent e);
}
