// Stand-in for the host application (not the real host): a network view holding visual property values.
package stubs.host;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

/**
 * The view of a network: one view per node and edge of the network, made when first asked for,
 * and the bends of bundled edges. updateView() repaints the panel that shows it.
 */
public class NetworkViewImpl extends ViewImpl<CyNetwork> implements CyNetworkView {

	private final Map<CyNode, ViewImpl<CyNode>> nodeViews = new LinkedHashMap<CyNode, ViewImpl<CyNode>>();
	private final Map<CyEdge, ViewImpl<CyEdge>> edgeViews = new LinkedHashMap<CyEdge, ViewImpl<CyEdge>>();
	private final Map<CyEdge, Point2D> bends = new LinkedHashMap<CyEdge, Point2D>();
	private volatile Runnable repaint;

	NetworkViewImpl(CyNetwork network) {
		super(network);
	}

	@Override
	public synchronized View<CyNode> getNodeView(CyNode node) {
		ViewImpl<CyNode> view = nodeViews.get(node);
		if (view == null && getModel().containsNode(node)) {
			view = new ViewImpl<CyNode>(node);
			nodeViews.put(node, view);
		}
		return view;
	}

	@Override
	public synchronized View<CyEdge> getEdgeView(CyEdge edge) {
		ViewImpl<CyEdge> view = edgeViews.get(edge);
		if (view == null && getModel().getEdge(edge.getSUID()) == edge) {
			view = new ViewImpl<CyEdge>(edge);
			edgeViews.put(edge, view);
		}
		return view;
	}

	/** @return the views of the nodes now in the network */
	@Override
	public synchronized Collection<View<CyNode>> getNodeViews() {
		List<CyNode> nodes = getModel().getNodeList();
		List<View<CyNode>> views = new ArrayList<View<CyNode>>();
		for (CyNode node : nodes)
			views.add(getNodeView(node));
		nodeViews.keySet().retainAll(new HashSet<CyNode>(nodes));
		return views;
	}

	/** @return the views of the edges now in the network */
	public synchronized Collection<View<CyEdge>> getEdgeViews() {
		List<CyEdge> edges = getModel().getEdgeList();
		List<View<CyEdge>> views = new ArrayList<View<CyEdge>>();
		for (CyEdge edge : edges)
			views.add(getEdgeView(edge));
		edgeViews.keySet().retainAll(new HashSet<CyEdge>(edges));
		return views;
	}

	/**
	 * Edge bundling, plain: each edge of the view bends through the point halfway between its
	 * middle and the centre of the nodes, so that edges crossing the view draw together.
	 */
	public synchronized void bundleEdges() {
		double x = 0, y = 0;
		Collection<View<CyNode>> nodes = getNodeViews();
		for (View<CyNode> node : nodes) {
			x += node.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION) / nodes.size();
			y += node.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION) / nodes.size();
		}
		for (CyEdge edge : getModel().getEdgeList()) {
			View<CyNode> source = getNodeView(edge.getSource());
			View<CyNode> target = getNodeView(edge.getTarget());
			bends.put(edge, new Point2D.Double(
					(source.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION) + target.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION)) / 4 + x / 2,
					(source.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION) + target.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)) / 4 + y / 2));
		}
		updateView();
	}

	/** @return the point the edge bends through, or null for a straight edge */
	public synchronized Point2D getBend(CyEdge edge) {
		return bends.get(edge);
	}

	@Override
	public void updateView() {
		Runnable r = repaint;
		if (r != null)
			r.run();
	}

	void setRepaint(Runnable repaint) {
		this.repaint = repaint;
	}

	@Override
	public String toString() {
		return getModel().toString();
	}

}
