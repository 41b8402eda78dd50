/*
 * Adapts a Cytoscape layout algorithm, looked up by name in the layout manager, to ClueGO's
 * LayoutInterface. The constructor resolves the algorithm and the task manager once. applyLayout
 * then hides visible edges that touch hidden nodes and submits the layout task through the dialog
 * task manager. The algorithm's own name serves as both toString and the layout name.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;

import java.util.HashSet;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.swing.DialogTaskManager;

public class CytoscapeLayout implements LayoutInterface {

	private final CyLayoutAlgorithmManager cyLayoutAlgorithmManager;
	private final DialogTaskManager taskManager;
	private final CyLayoutAlgorithm cyLayoutAlgorithm;
	/**
	 * Passed to the layout task as its layout attribute, and set to KappaScore when the caller
	 * gives none.
	 */
	private final String layoutOption;

	public CytoscapeLayout(ClueGOCyActivatorInterface cyActivator,
			String layoutType, String layoutOption) throws Exception {

		this.cyLayoutAlgorithmManager = cyActivator.getMyCytoscapeService(CyLayoutAlgorithmManager.class);
		this.taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);

		cyLayoutAlgorithm = cyLayoutAlgorithmManager.getLayout(layoutType);

		if (layoutOption == null) {
			this.layoutOption = "KappaScore";
		} else {
			this.layoutOption = layoutOption;
		}

		// This check runs after the services and option are set, so an unknown layout name fails
		// construction with an exception naming the requested type.
		if (cyLayoutAlgorithm == null) {
			throw new Exception("Layout Type " + layoutType + " not found!");
		}

	}

	@Override
	public void applyLayout(CyNetworkView networkView) {
		try {
			// Nothing happens when no node is visible, so an empty or fully hidden network is left
			// untouched.
			if (ClueGOHideUtils
					.getVisibleNodes(networkView.getNodeViews()).size() > 0) {

				/**
				 * If for improve the layout just visible edges have to be send to the
				 * layout algorithm
				 */
				HashSet<Long> nodeList = new HashSet<Long>();

				// Collects the SUIDs of visible nodes so that the edge pass can test each endpoint
				// with a set lookup.
				for (CyNode node : networkView.getModel().getNodeList()) {
					View<CyNode> nodeView = networkView.getNodeView(node);
					Boolean isVisible = nodeView
							.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE);
					if (isVisible) {
						nodeList.add(node.getSUID());
					}
				}

				for (CyEdge edge : networkView.getModel().getEdgeList()) {
					View<CyEdge> edgeView = networkView.getEdgeView(edge);
					Boolean isEdgeVisible = edgeView
							.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE);
					if (isEdgeVisible) {
						long sourceID = edge.getSource().getSUID();
						long targetID = edge.getTarget().getSUID();
						// A visible edge stays visible only if both endpoints are visible. For
						// example, an edge from visible node 5 to hidden node 9 is hidden, so the
						// layout does not weigh edges to nodes it does not show.
						if (nodeList.contains(sourceID) && nodeList.contains(targetID)) {
							// don't hide
						} else {
							ClueGOHideUtils.setVisibleEdge(edge, false, networkView);
						}

					}
				}

				// Lays out all node views with a fresh layout context. Because the task manager
				// runs the task, the layout may still be in progress when applyLayout returns.
				taskManager.execute(cyLayoutAlgorithm.createTaskIterator(networkView,
						cyLayoutAlgorithm.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, layoutOption));
			}

		} catch (Exception e) {
			// Any failure is only printed, so callers get no signal that the layout did not run.
			System.out.println("Apply Prefuse Layout crashed! " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return cyLayoutAlgorithm.toString();
	}

	@Override
	public void stopLayout() {

	}

	@Override
	public String getLayoutName() {
		return cyLayoutAlgorithm.toString();
	}
}
