// Stand-in for the host application (not the real host): a few small layouts under the names the code asks for.
package stubs.host;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;

/**
 * Layouts of the visible nodes of a view, over its visible edges: force-directed (spring and
 * repulsion), layered (rows by distance from the best connected node), circle and grid.
 */
public class Layouts implements CyLayoutAlgorithmManager {

	private final Map<String, Layout> layouts = new LinkedHashMap<String, Layout>();

	Layouts() {
		add("force-directed", "Force Directed", "force");
		add("kamada-kawai", "Spring Embedded", "force");
		add("fruchterman-rheingold", "Force Directed (Fruchterman-Rheingold)", "force");
		// Names that start with yfiles. only pick one of this stub's own force, layered, grid or
		// circle placements, so the results do not match the layouts those names refer to.
		add("yfiles.OrganicLayout", "Organic", "force");
		add("yfiles.HierarchicLayout", "Hierarchic", "layered");
		add("yfiles.TreeLayout", "Tree", "layered");
		add("yfiles.OrthogonalLayout", "Orthogonal", "grid");
		add("yfiles.RadialLayout", "Radial", "circle");
		add("grid", "Grid", "grid");
		add("circular", "Circular", "circle");
	}

	private void add(String name, String displayName, String kind) {
		layouts.put(name, new Layout(displayName, kind));
	}

	@Override
	public CyLayoutAlgorithm getLayout(String name) {
		return layouts.get(name);
	}

	/** @return the layouts by name */
	Map<String, CyLayoutAlgorithm> getLayouts() {
		return new LinkedHashMap<String, CyLayoutAlgorithm>(layouts);
	}

	static class Layout implements CyLayoutAlgorithm {
		private final String displayName;
		private final String kind;

		Layout(String displayName, String kind) {
			this.displayName = displayName;
			this.kind = kind;
		}

		@Override
		public Object createLayoutContext() {
			// Gives null, so a caller gets no settings object to edit, and createTaskIterator
			// never reads the context it is handed.
			return null;
		}

		@Override
		public TaskIterator createTaskIterator(final CyNetworkView networkView, Object layoutContext, Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
			return new TaskIterator(new AbstractTask() {
				@Override
				public void run(TaskMonitor taskMonitor) {
					taskMonitor.setTitle(displayName + " layout");
					layOut(networkView);
					networkView.updateView();
				}
			});
		}

		void layOut(CyNetworkView networkView) {
			List<CyNode> nodes = new ArrayList<CyNode>();
			for (View<CyNode> nodeView : networkView.getNodeViews()) {
				if (!Boolean.FALSE.equals(nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)))
					nodes.add(nodeView.getModel());
			}
			List<CyEdge> edges = new ArrayList<CyEdge>();
			for (CyEdge edge : networkView.getModel().getEdgeList()) {
				View<CyEdge> edgeView = networkView.getEdgeView(edge);
				if (edgeView != null && !Boolean.FALSE.equals(edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE))
						&& nodes.contains(edge.getSource()) && nodes.contains(edge.getTarget()))
					edges.add(edge);
			}
			int n = nodes.size();
			double[][] p = new double[n][2];
			double spacing = 80;
			if (kind.equals("circle") || kind.equals("force")) {
				double radius = Math.max(spacing, n * spacing / (2 * Math.PI));
				for (int i = 0; i < n; i++) {
					p[i][0] = radius * Math.cos(2 * Math.PI * i / n);
					p[i][1] = radius * Math.sin(2 * Math.PI * i / n);
				}
				if (kind.equals("force"))
					force(nodes, edges, p, spacing);
			} else if (kind.equals("layered")) {
				layers(nodes, edges, p, spacing);
			} else {
				int columns = (int) Math.ceil(Math.sqrt(n));
				for (int i = 0; i < n; i++) {
					p[i][0] = (i % columns) * spacing;
					p[i][1] = (i / columns) * spacing;
				}
			}
			for (int i = 0; i < n; i++) {
				View<CyNode> nodeView = networkView.getNodeView(nodes.get(i));
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, p[i][0]);
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, p[i][1]);
			}
		}

		/** Fruchterman-Reingold: edges pull, all nodes push, the centre pulls, the steps cool down. */
		private static void force(List<CyNode> nodes, List<CyEdge> edges, double[][] p, double k) {
			int n = nodes.size();
			Map<CyNode, Integer> index = indexOf(nodes);
			double temperature = k * Math.sqrt(n);
			int iterations = n > 500 ? 50 : 200;
			for (int it = 0; it < iterations; it++) {
				double[][] d = new double[n][2];
				for (int i = 0; i < n; i++) {
					for (int j = i + 1; j < n; j++) {
						double dx = p[i][0] - p[j][0], dy = p[i][1] - p[j][1];
						double dist = Math.max(0.01, Math.hypot(dx, dy));
						double f = k * k / dist;
						d[i][0] += dx / dist * f; d[i][1] += dy / dist * f;
						d[j][0] -= dx / dist * f; d[j][1] -= dy / dist * f;
					}
				}
				for (CyEdge edge : edges) {
					int i = index.get(edge.getSource()), j = index.get(edge.getTarget());
					double dx = p[i][0] - p[j][0], dy = p[i][1] - p[j][1];
					double dist = Math.max(0.01, Math.hypot(dx, dy));
					double f = dist * dist / k;
					d[i][0] -= dx / dist * f; d[i][1] -= dy / dist * f;
					d[j][0] += dx / dist * f; d[j][1] += dy / dist * f;
				}
				for (int i = 0; i < n; i++) {
					d[i][0] -= p[i][0] / 2;
					d[i][1] -= p[i][1] / 2;
					double length = Math.max(0.01, Math.hypot(d[i][0], d[i][1]));
					double step = Math.min(length, temperature);
					p[i][0] += d[i][0] / length * step;
					p[i][1] += d[i][1] / length * step;
				}
				temperature *= 0.97;
			}
		}

		/** One row per distance (in edges) from the best connected node of each component. */
		private static void layers(List<CyNode> nodes, List<CyEdge> edges, double[][] p, double spacing) {
			Map<CyNode, List<CyNode>> neighbors = new HashMap<CyNode, List<CyNode>>();
			for (CyNode node : nodes)
				neighbors.put(node, new ArrayList<CyNode>());
			for (CyEdge edge : edges) {
				neighbors.get(edge.getSource()).add(edge.getTarget());
				neighbors.get(edge.getTarget()).add(edge.getSource());
			}
			List<CyNode> order = new ArrayList<CyNode>(nodes);
			order.sort((a, b) -> neighbors.get(b).size() - neighbors.get(a).size());
			Map<CyNode, Integer> level = new HashMap<CyNode, Integer>();
			Map<Integer, Integer> rowSize = new HashMap<Integer, Integer>();
			Map<CyNode, Integer> index = indexOf(nodes);
			int offset = 0;
			for (CyNode start : order) {
				if (level.containsKey(start))
					continue;
				int deepest = offset;
				Deque<CyNode> queue = new ArrayDeque<CyNode>();
				level.put(start, offset);
				queue.add(start);
				while (!queue.isEmpty()) {
					CyNode node = queue.poll();
					int row = level.get(node);
					deepest = Math.max(deepest, row);
					int column = rowSize.merge(row, 1, Integer::sum) - 1;
					p[index.get(node)][0] = column * spacing;
					p[index.get(node)][1] = row * spacing;
					for (CyNode next : neighbors.get(node)) {
						if (!level.containsKey(next)) {
							level.put(next, row + 1);
							queue.add(next);
						}
					}
				}
				offset = deepest + 1;
			}
		}

		private static Map<CyNode, Integer> indexOf(List<CyNode> nodes) {
			Map<CyNode, Integer> index = new HashMap<CyNode, Integer>();
			for (int i = 0; i < nodes.size(); i++)
				index.put(nodes.get(i), i);
			return index;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}
}
