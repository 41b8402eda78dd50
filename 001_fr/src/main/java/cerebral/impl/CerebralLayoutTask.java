package cerebral.impl;

import cerebral.impl.cerebral.Cerebral;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.network.ClueGONetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.VisualItem;

/**
 * The Cerebral layout of a ClueGO network's cerebral view: genes are placed in horizontal bands by
 * their cellular localization, in the order of the organism's localization categories (the
 * category names start with their rank, e.g. "1.Extracellular"). Building the task lays the view
 * out, shows it and keeps the task in the panel manager's cerebral map under the SUID of the
 * view's network, where ClueGO finds it to refresh or remove it.
 */
public class CerebralLayoutTask implements fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral {

	private static final String LAYER = "layer";
	private static final String SUID = "suid";

	private CyNetworkView cerebralView;
	private Cerebral cerebral;
	private HashMap<Long, View<CyNode>> nodeViews = new HashMap<Long, View<CyNode>>();

	/**
	 * @param currentClueGONetwork the ClueGO network of the current analysis
	 * @param sourceClueGONetwork the ClueGO network, or nested network, that the view copies
	 * @param cerebralView the new view of the copied network, not yet shown
	 */
	public CerebralLayoutTask(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOCyActivatorInterface cyActivator, ClueGONetwork currentClueGONetwork,
			ClueGONetwork sourceClueGONetwork, CyNetworkView cerebralView) throws Exception {
		this.cerebralView = cerebralView;
		CyNetwork network = cerebralView.getModel();

		// Categories of the organism plus any other value found, e.g. the "not annotated" one.
		SortedSet<String> layers = new TreeSet<String>();
		if (clueGOCyPanelManager.getCerebralLocalizationInfoMap() != null) {
			layers.addAll(clueGOCyPanelManager.getCerebralLocalizationInfoMap().keySet());
		}
		Graph graph = new Graph();
		graph.addColumn(SUID, long.class);
		graph.addColumn(LAYER, String.class);
		for (View<CyNode> nodeView : cerebralView.getNodeViews()) {
			CyNode node = nodeView.getModel();
			String layer = network.getRow(node).get("CEREBRAL_LOCALIZATION_INFO", String.class);
			Node graphNode = graph.addNode();
			graphNode.setLong(SUID, node.getSUID());
			graphNode.setString(LAYER, layer);
			if (layer != null) {
				layers.add(layer);
			}
			nodeViews.put(node.getSUID(), nodeView);
		}
		cerebral = new Cerebral(graph, LAYER, new ArrayList<String>(layers));
		layout();

		CyNetworkViewManager cyNetworkViewManager = cyActivator.getMyCytoscapeService(CyNetworkViewManager.class);
		cyNetworkViewManager.addNetworkView(cerebralView);
		clueGOCyPanelManager.getCerebralMap().put(network.getSUID(), this);
	}

	/**
	 * Lays the nodes out on a grid whose cells fit the largest node, and moves the view's nodes
	 * there.
	 */
	private void layout() {
		double cellSize = 0;
		for (View<CyNode> nodeView : nodeViews.values()) {
			cellSize = Math.max(cellSize, nodeView.getVisualProperty(BasicVisualLexicon.NODE_WIDTH));
			cellSize = Math.max(cellSize, nodeView.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT));
		}
		cerebral.layout(cellSize * 1.5);
		for (Iterator<?> it = cerebral.getVisualization().items(Cerebral.NODES); it.hasNext(); ) {
			VisualItem item = (VisualItem) it.next();
			View<CyNode> nodeView = nodeViews.get(item.getLong(SUID));
			nodeView.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, item.getEndX());
			nodeView.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, item.getEndY());
		}
		cerebralView.updateView();
	}

	/**
	 * Called after ClueGO applied its visual style to the view: the node sizes may have changed, so
	 * the grid is fitted to them again.
	 */
	@Override
	public void updateVizmapper() {
		layout();
	}

	@Override
	public void cleanUp() {
		cerebral.getVisualization().reset();
		nodeViews.clear();
	}
}
