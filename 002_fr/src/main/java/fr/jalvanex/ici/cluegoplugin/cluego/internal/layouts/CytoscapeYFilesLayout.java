/*
 * Runs a yFiles layout by clicking the Cytoscape menu item registered under the given layout name,
 * rather than calling a layout API. applyLayout first hides visible edges whose endpoints are not
 * both visible, then makes the view current and triggers the menu item. When no menu item was
 * found, applying the layout does nothing.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOCytoscapeDesktopFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;

import java.util.HashSet;

import javax.swing.JMenuItem;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class CytoscapeYFilesLayout implements LayoutInterface {

	private JMenuItem yfilesMenuItem;
	private ClueGOCyActivatorInterface cyActivator;
	private String layoutName;

	public CytoscapeYFilesLayout(ClueGOCyActivatorInterface cyActivator, String layoutName) throws Exception {
		this.cyActivator = cyActivator;
		this.layoutName = layoutName;
		// Looked up once, at construction. A null result is kept, and it later turns applyLayout
		// into a no-op.
		yfilesMenuItem = ClueGOCytoscapeDesktopFactory.getyfilesMenuItem(cyActivator, layoutName);

	}

	@Override
	public void applyLayout(CyNetworkView networkView) {

		if (yfilesMenuItem != null) {
			try {
				if (ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size() > 0) {

					/*
					 * If for improve the layout just visible edges have to be send to the
					 * layout algorithm
					 */
					HashSet<Long> nodeList = new HashSet<Long>();

					for (CyNode node : networkView.getModel().getNodeList()) {
						View<CyNode> nodeView = networkView.getNodeView(node);
						Boolean isVisible = nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE);
						if (isVisible) {
							nodeList.add(node.getSUID());
						}
					}

					for (CyEdge edge : networkView.getModel().getEdgeList()) {
						View<CyEdge> edgeView = networkView.getEdgeView(edge);
						Boolean isEdgeVisible = edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE);
						if (isEdgeVisible) {
							long sourceID = edge.getSource().getSUID();
							long targetID = edge.getTarget().getSUID();
							// Only edges between two visible nodes stay visible, so an edge whose
							// target is hidden is itself hidden before the layout runs.
							if (nodeList.contains(sourceID) && nodeList.contains(targetID)) {
								// don't hide
							} else {
								ClueGOHideUtils.setVisibleEdge(edge, false, networkView);
							}

						}
					}

					CyApplicationManager cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
					// The menu action works on the current network view, so the target view must
					// be made current before the click.
					cyApplicationManager.setCurrentNetworkView(networkView);
					yfilesMenuItem.doClick();
				}

			} catch (Exception e) {
				System.out.println("Apply YFiles" + layoutName + "Layout crashed! " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	@Override
	public String toString() {
		return getLayoutName();
	}

	@Override
	public void stopLayout() {

	}

	@Override
	public String getLayoutName() {
		// Adds a yFiles suffix unless the name already contains Layout. For example, Organic
		// becomes Organic Layout (yFiles), while Organic Layout stays unchanged.
		return layoutName + (layoutName.contains("Layout") ? "" : " Layout (yFiles)");
	}

}
