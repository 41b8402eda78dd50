// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import java.awt.Component;
import javax.swing.Icon;

/** Registered as a service: the host shows the component as a tab of the named panel. */
public interface CytoPanelComponent {
	Component getComponent();

	CytoPanelName getCytoPanelName();

	String getTitle();

	Icon getIcon();

	/** Implemented by the project's result panel; the host reads nothing from it. */
	default String getType() {
		return null;
	}
}
