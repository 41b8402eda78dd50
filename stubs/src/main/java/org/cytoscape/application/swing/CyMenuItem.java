// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import javax.swing.JMenuItem;

/** A context menu entry and its position (lower gravity comes first). */
public final class CyMenuItem {
	private final JMenuItem menuItem;
	private final float menuGravity;

	public CyMenuItem(JMenuItem menuItem, float menuGravity) {
		this.menuItem = menuItem;
		this.menuGravity = menuGravity;
	}

	public JMenuItem getMenuItem() {
		return menuItem;
	}

	public float getMenuGravity() {
		return menuGravity;
	}
}
