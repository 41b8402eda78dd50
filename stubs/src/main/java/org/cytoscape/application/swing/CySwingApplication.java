// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToolBar;

/** The host's desktop window. */
public interface CySwingApplication {
	JFrame getJFrame();

	/** @return the menu of the menu bar with this name, created if absent */
	JMenu getJMenu(String name);

	JToolBar getJToolBar();

	CytoPanel getCytoPanel(CytoPanelName name);
}
