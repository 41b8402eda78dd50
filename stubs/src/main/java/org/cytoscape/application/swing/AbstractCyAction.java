// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.view.model.CyNetworkViewManager;

/**
 * A menu action. Registered as a service, the host adds it as a menu item under its preferred menu.
 * Subclasses implement actionPerformed only.
 */
public abstract class AbstractCyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private String preferredMenu;

	/**
	 * @param name the menu item text
	 * @param applicationManager not used: the action is always enabled
	 * @param enableFor not used
	 * @param networkViewManager not used
	 */
	public AbstractCyAction(String name, CyApplicationManager applicationManager, String enableFor, CyNetworkViewManager networkViewManager) {
		super(name);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	/** @param preferredMenu the menu path, e.g. "Apps" */
	public void setPreferredMenu(String preferredMenu) {
		this.preferredMenu = preferredMenu;
	}

	public String getPreferredMenu() {
		return preferredMenu;
	}
}
