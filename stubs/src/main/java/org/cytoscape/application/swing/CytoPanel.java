// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import java.awt.Component;

/** A side or bottom panel of the desktop window; it shows the registered CytoPanelComponents as tabs. */
public interface CytoPanel {
	CytoPanelState getState();

	void setState(CytoPanelState state);

	/** @return the tab index of the component, or -1 */
	int indexOfComponent(Component component);

	void setSelectedIndex(int index);
}
