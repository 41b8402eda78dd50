/*
 * Runs ClueGOLayout.applyLayout twice on the same six-node network view, once with the first entry
 * of ClueGOProperties.getCLDevices and once with the second. It checks that every node moves and
 * that both runs end at the same positions within 1e-3. The network, nodes, edges, rows and views
 * are JDK dynamic proxies built by fake; they keep visual property values in a map and answer
 * other getters from fixed tables. The layout writes the node positions back into those views, and
 * layout reads the result from them.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.Test;

/**
 * The OpenCL force layout against the CPU force layout, each started by applyLayout with the
 * settings the layout panel starts with, on a small network view faked here. Skipped where no
 * OpenCL platform can be created.
 */
class ClueGOLayoutTest {

	/** View coordinates; a network height of 80 makes the layout unit 8 view units. */
	private static final double[][] POSITIONS = { { 0, 0 }, { 40, 8 }, { -24, 32 }, { 16, -40 }, { 56, 48 }, { -48, -16 } };
	/** Source, target and kappa score; the last node has no edge. */
	private static final double[][] EDGES = { { 0, 1, 0.8 }, { 1, 2, 0.5 }, { 0, 3, 0.6 }, { 2, 3, 0.4 }, { 4, 1, 0.9 } };

	/** A host object: visual property values over their defaults, other getters answered from answers. */
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Each fake keeps its own values, so a view shows every visual property at its default
		// until it is set.
		Map<Object, Object> values = new HashMap<Object, Object>();
		return type.cast(Proxy.newProxyInstance(ClueGOLayoutTest.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getVisualProperty":
				return values.containsKey(args[0]) ? values.get(args[0]) : ((VisualProperty<?>) args[0]).getDefault();
			case "setVisualProperty":
				values.put(args[0], args[1]);
				return null;
			case "getNodeView":
			case "getEdgeView":
			case "getRow":
				// These getters are looked up by their argument: answers holds a map under the
				// method name, so getNodeView(node) returns the view stored for that node.
				return ((Map<?, ?>) answers.get(method.getName())).get(args[0]);
			// Identity equality and hash codes let the fakes serve as HashMap keys in views and
			// rows; otherwise these calls would fall to the default branch and get null from
			// answers.
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				// Any other method returns the answer stored under its name, such as getSUID or
				// getModel, or null if there is none.
				return answers.get(method.getName());
			}
		}));
	}

	private static ClueGOJSlider slider(int min, int max, int value, double scale) {
		return new ClueGOJSlider(JSlider.HORIZONTAL, min, max, value, new Hashtable<>(Map.of(min, new ClueGOJLabel("" + min))), scale);
	}

	/** @return the node positions after the layout with the given device entry */
	private static double[][] layout(String device) {
		List<CyNode> nodes = new ArrayList<CyNode>();
		List<CyEdge> edges = new ArrayList<CyEdge>();
		Map<Object, Object> views = new HashMap<Object, Object>();
		Map<Object, Object> rows = new HashMap<Object, Object>();
		for (int i = 0; i < POSITIONS.length; i++) {
			// Nodes get SUIDs 1..6 and edges get 100..104, so every ID is distinct.
			CyNode node = fake(CyNode.class, Map.of("getSUID", (long) i + 1));
			View<?> view = fake(View.class, Map.of());
			view.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, POSITIONS[i][0]);
			view.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, POSITIONS[i][1]);
			nodes.add(node);
			views.put(node, view);
		}
		for (int i = 0; i < EDGES.length; i++) {
			CyEdge edge = fake(CyEdge.class, Map.of("getSUID", (long) i + 100, "getSource", nodes.get((int) EDGES[i][0]), "getTarget", nodes.get((int) EDGES[i][1])));
			edges.add(edge);
			views.put(edge, fake(View.class, Map.of()));
			// The edge's row answers any get with the edge's third value, its kappa score,
			// whatever column is asked for.
			rows.put(edge, fake(CyRow.class, Map.of("get", EDGES[i][2])));
		}
		CyNetwork network = fake(CyNetwork.class, Map.of("getNodeList", nodes, "getEdgeList", edges, "getRow", rows));
		CyNetworkView networkView = fake(CyNetworkView.class, Map.of("getModel", network, "getNodeView", views, "getEdgeView", views));
		networkView.setVisualProperty(BasicVisualLexicon.NETWORK_HEIGHT, 80.0);

		// The device is chosen by its entry text; every other widget below keeps the value given
		// here, so the two runs differ only in the device.
		JComboBox<String> devices = new JComboBox<String>(ClueGOProperties.getCLDevices());
		devices.setSelectedItem(device);
		new ClueGOLayout(slider(1, 2000, 1000, 1), slider(1, 2000, 200, 1), slider(1, 10, 8, 10), slider(100, 500, 101, 100),
				new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100.0, 0.1)), slider(1, 80, 10, 1000), slider(1, 50000, 4000, 5000),
				new JToggleButton(), new JToggleButton(), new ClueGOJSpinner(new SpinnerNumberModel(100.0, 0.0, Double.MAX_VALUE, 0.1)),
				new ClueGOJSpinner(new SpinnerNumberModel(20.0, 0.0, Double.MAX_VALUE, 1.0)), devices, new JButton()).applyLayout(networkView);

		double[][] positions = new double[nodes.size()][];
		for (int i = 0; i < positions.length; i++) {
			View<?> view = (View<?>) views.get(nodes.get(i));
			positions[i] = new double[] { view.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), view.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION) };
		}
		return positions;
	}

	@Test
	void openCLLayoutMovesTheNodesAsTheCpuLayout() {
		Vector<String> devices = ClueGOProperties.getCLDevices();
		// The first entry serves as the CPU run, so at least one more entry is needed for an
		// OpenCL device.
		assumeTrue(devices.size() > 1, "no OpenCL platform");
		double[][] cpu = layout(devices.get(0));
		double[][] cl = layout(devices.get(1));
		for (int i = 0; i < cpu.length; i++) {
			// The CPU run must move each node by more than 0.1 view units; otherwise the equality
			// checks below could pass with neither layout doing anything.
			assertTrue(Math.hypot(cpu[i][0] - POSITIONS[i][0], cpu[i][1] - POSITIONS[i][1]) > 0.1, "node " + i + " moves");
			assertEquals(cpu[i][0], cl[i][0], 1e-3, "x of node " + i);
			assertEquals(cpu[i][1], cl[i][1], 1e-3, "y of node " + i);
		}
	}
}
