/*
 * Stand-in for the Cerebral library's main class (outside code that no registry serves): it holds a
 * prefuse visualization of a graph and lays its nodes out in horizontal bands, one band per layer.
 */
package cerebral.impl.cerebral;

import cerebral.impl.cerebral.layout.SearchGridLayout;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import prefuse.Visualization;
import prefuse.data.Graph;
import prefuse.visual.VisualItem;

/**
 * A graph shown in layers. The graph goes into the visualization as group "graph", so its nodes form
 * the group "graph.nodes".
 */
public class Cerebral
{
	public static final String GRAPH = "graph";
	public static final String NODES = "graph.nodes";

	private final Visualization vis = new Visualization();
	private final SearchGridLayout layout;

	/**
	 * @param graph the graph to lay out
	 * @param layerField the node column that names each node's layer
	 * @param layers the layers from top to bottom; a node whose layer is not listed goes below them
	 */
	public Cerebral(Graph graph, String layerField, List<String> layers)
	{
		vis.add(GRAPH, graph);
		layout = new SearchGridLayout(NODES, layerField, layers);
		vis.putAction("layout", layout);
	}

	public Visualization getVisualization()
	{
		return vis;
	}

	/**
	 * Runs the layout at once, on the calling thread.
	 *
	 * @param cellSize the width and height of one grid cell, at least SearchGridLayout.SCALE
	 */
	public void layout(double cellSize)
	{
		layout.setCellSize(cellSize);
		layout.run(1.0);
	}

	/**
	 * Bounds of the group's items at their end positions, each item counted with its own size.
	 */
	public static Rectangle2D getEndBounds(Visualization vis, String group)
	{
		Rectangle2D bounds = null;
		for (Iterator<?> it = vis.items(group); it.hasNext(); ) {
			VisualItem item = (VisualItem) it.next();
			Rectangle2D b = item.getBounds();
			Rectangle2D r = new Rectangle2D.Double(item.getEndX() - b.getWidth() / 2, item.getEndY() - b.getHeight() / 2, b.getWidth(), b.getHeight());
			if (bounds == null) {
				bounds = r;
			} else {
				bounds.add(r);
			}
		}
		return bounds == null ? new Rectangle2D.Double() : bounds;
	}
}
