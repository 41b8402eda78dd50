/*
 * Tests the layout task against dynamic proxies of the network, view, view manager, activator and
 * panel manager. Each node view keeps its visual properties in a map, so the test can read back
 * the coordinates the task writes. It checks that the constructor alone registers the task under
 * the network's SUID, calls the view manager once and orders rows by localization category. It
 * also checks that column spacing follows node width, both at first and again after
 * updateVizmapper.
 */
package cerebral.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral.Cerebral;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.Test;

class CerebralLayoutTaskTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// Any method a handler does not name returns null, which Java turns into a
		// NullPointerException for a primitive return type.
		return (T) Proxy.newProxyInstance(CerebralLayoutTaskTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** A node view whose visual properties are kept in a map, 35 wide and high unless set. */
	private static View<CyNode> nodeView(final long suid, final Map<VisualProperty<?>, Object> properties) {
		// The node answers only getSUID, and that value is later used as the index into layers.
		final CyNode node = proxy(CyNode.class, (p, m, a) -> m.getName().equals("getSUID") ? suid : null);
		// These defaults go into the caller's map, so the test can later overwrite them to
		// simulate a new style.
		properties.put(BasicVisualLexicon.NODE_WIDTH, 35.0);
		properties.put(BasicVisualLexicon.NODE_HEIGHT, 35.0);
		return proxy(View.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getModel": return node;
			case "getVisualProperty": return properties.get(a[0]);
			case "setVisualProperty": properties.put((VisualProperty<?>) a[0], a[1]); return null;
			default: return null;
			}
		});
	}

	/**
	 * Genes are banded by their localization category, the organism's categories in rank order, a
	 * category found only in the network ("0.") among them and genes without one at the bottom.
	 */
	@Test
	void placesGenesInBandsByLocalization() throws Exception {
		// Node i gets SUID i and layers[i] as its category; node 4 has none.
		final String[] layers = { "2.Membrane", "1.Extracellular", "1.Extracellular", "0.Not annotated", null };
		final List<View<CyNode>> nodeViews = new ArrayList<View<CyNode>>();
		final List<Map<VisualProperty<?>, Object>> properties = new ArrayList<Map<VisualProperty<?>, Object>>();
		for (int i = 0; i < layers.length; i++) {
			properties.add(new HashMap<VisualProperty<?>, Object>());
			nodeViews.add(nodeView(i, properties.get(i)));
		}
		final CyNetwork network = proxy(CyNetwork.class, (p, m, a) -> {
			if (m.getName().equals("getSUID")) return 99L;
			// Every other network call is taken to be getRow with a CyNode first argument, and
			// each row answers only the localization column.
			final int node = ((CyNode) a[0]).getSUID().intValue();
			return proxy(CyRow.class, (p2, m2, a2) -> a2[0].equals("CEREBRAL_LOCALIZATION_INFO") ? layers[node] : null);
		});
		final CyNetworkView view = proxy(CyNetworkView.class, (p, m, a) -> m.getName().equals("getModel") ? network
				: m.getName().equals("getNodeViews") ? nodeViews : null);
		final List<CyNetworkView> shownViews = new ArrayList<CyNetworkView>();
		// Every call on the manager records its first argument, so the list size counts the calls.
		final CyNetworkViewManager viewManager = proxy(CyNetworkViewManager.class, (p, m, a) -> shownViews.add((CyNetworkView) a[0]));
		ClueGOCyActivatorInterface activator = proxy(ClueGOCyActivatorInterface.class, (p, m, a) -> a[0] == CyNetworkViewManager.class ? viewManager : null);
		// A TreeMap keeps the keys sorted, so "1.Extracellular" ranks before "2.Membrane"; the
		// values are never read.
		final TreeMap<String, Object> categories = new TreeMap<String, Object>();
		categories.put("1.Extracellular", null);
		categories.put("2.Membrane", null);
		final HashMap<Long, Cerebral> cerebralMap = new HashMap<Long, Cerebral>();
		ClueGOCyPanelManager panelManager = proxy(ClueGOCyPanelManager.class, (p, m, a) -> m.getName().equals("getCerebralMap") ? cerebralMap
				: m.getName().equals("getCerebralLocalizationInfoMap") ? categories : null);

		// No run call is needed: the checks below rely on the constructor having registered the
		// task and placed the nodes.
		CerebralLayoutTask task = new CerebralLayoutTask(panelManager, activator, null, null, view);

		assertSame(task, cerebralMap.get(99L));
		assertEquals(1, shownViews.size());
		double[] y = new double[layers.length];
		for (int i = 0; i < layers.length; i++) {
			y[i] = (Double) properties.get(i).get(BasicVisualLexicon.NODE_Y_LOCATION);
		}
		// Expected order: the network-only "0." node first, the two Extracellular nodes on one
		// row, Membrane next and the uncategorized node last.
		assertTrue(y[3] < y[1] && y[1] == y[2] && y[2] < y[0] && y[0] < y[4]);
		double x1 = (Double) properties.get(1).get(BasicVisualLexicon.NODE_X_LOCATION);
		double x2 = (Double) properties.get(2).get(BasicVisualLexicon.NODE_X_LOCATION);
		// Nodes 1 and 2 share a row in adjacent columns, 52.5 = 1.5 × 35 apart.
		assertEquals(52.5, Math.abs(x2 - x1), 1e-9);

		// larger nodes after a new visual style get a wider grid
		for (Map<VisualProperty<?>, Object> nodeProperties : properties) {
			nodeProperties.put(BasicVisualLexicon.NODE_WIDTH, 100.0);
		}
		task.updateVizmapper();
		x1 = (Double) properties.get(1).get(BasicVisualLexicon.NODE_X_LOCATION);
		x2 = (Double) properties.get(2).get(BasicVisualLexicon.NODE_X_LOCATION);
		// Only width changed, and the spacing grew to 150 = 1.5 × 100, so the column pitch follows
		// node width.
		assertEquals(150, Math.abs(x2 - x1), 1e-9);
	}
}
