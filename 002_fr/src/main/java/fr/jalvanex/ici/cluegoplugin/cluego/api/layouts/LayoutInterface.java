/*
 * Contract for a named layout that can be applied to a Cytoscape network view and then stopped.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.layouts;

import org.cytoscape.view.model.CyNetworkView;

public interface LayoutInterface {

  public void applyLayout(CyNetworkView view);

  public void stopLayout();

  public String getLayoutName();
}
