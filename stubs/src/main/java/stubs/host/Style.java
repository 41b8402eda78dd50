// Stand-in for the host application (not the real host): a visual style and its three kinds of mappings.
package stubs.host;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.BasicVisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualPropertyDependency;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;

/**
 * Default values and mappings. apply() sets, on each node, edge and network view, the default of
 * each property the style has a default for, then the value of each mapping for the row of the
 * node or edge, or, where the mapping gives none, the style's default for its property (the
 * property's own where the style has none). A property's id tells whether it is a node, edge or
 * network property. With the dependency "Lock node width and height" on, the node size also sets
 * the width and height.
 */
public class Style implements VisualStyle {

	private final String title;
	private final Map<VisualProperty<?>, Object> defaults = new LinkedHashMap<VisualProperty<?>, Object>();
	private final Map<VisualProperty<?>, Mapping<?, ?>> mappings = new LinkedHashMap<VisualProperty<?>, Mapping<?, ?>>();
	private final VisualPropertyDependency<Double> lockNodeSize = new VisualPropertyDependency<Double>("Lock node width and height");
	private final Set<VisualPropertyDependency<?>> dependencies = new LinkedHashSet<VisualPropertyDependency<?>>();

	Style(String title) {
		this.title = title;
		dependencies.add(lockNodeSize);
		dependencies.add(new VisualPropertyDependency<Object>("Fit Custom Graphics to node"));
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <V> V getDefaultValue(VisualProperty<V> visualProperty) {
		return (V) defaults.get(visualProperty);
	}

	@Override
	public synchronized <V, S extends V> void setDefaultValue(VisualProperty<V> visualProperty, S value) {
		defaults.put(visualProperty, value);
	}

	@Override
	public synchronized void addVisualMappingFunction(VisualMappingFunction<?, ?> mapping) {
		Mapping<?, ?> m = (Mapping<?, ?>) mapping;
		mappings.put(m.property, m);
	}

	@Override
	public synchronized void removeVisualMappingFunction(VisualProperty<?> visualProperty) {
		mappings.remove(visualProperty);
	}

	/** @return the defaults, e.g. to save them in a session */
	synchronized Map<VisualProperty<?>, Object> getDefaults() {
		return new LinkedHashMap<VisualProperty<?>, Object>(defaults);
	}

	/** @return the mappings, e.g. to save them in a session */
	synchronized List<Mapping<?, ?>> getMappings() {
		return new ArrayList<Mapping<?, ?>>(mappings.values());
	}

	@Override
	public Set<VisualPropertyDependency<?>> getAllVisualPropertyDependencies() {
		return dependencies;
	}

	@Override
	public void apply(CyNetworkView networkView) {
		Map<VisualProperty<?>, Object> defaults;
		List<Mapping<?, ?>> mappings;
		synchronized (this) {
			defaults = new HashMap<VisualProperty<?>, Object>(this.defaults);
			mappings = new ArrayList<Mapping<?, ?>>(this.mappings.values());
		}
		CyNetwork network = networkView.getModel();
		apply(networkView, network, "NETWORK_", defaults, mappings);
		for (CyNode node : network.getNodeList()) {
			View<CyNode> nodeView = networkView.getNodeView(node);
			apply(nodeView, network, "NODE_", defaults, mappings);
			if (lockNodeSize.isDependencyEnabled()) {
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_WIDTH, nodeView.getVisualProperty(BasicVisualLexicon.NODE_SIZE));
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_HEIGHT, nodeView.getVisualProperty(BasicVisualLexicon.NODE_SIZE));
			}
		}
		for (CyEdge edge : network.getEdgeList())
			apply(networkView.getEdgeView(edge), network, "EDGE_", defaults, mappings);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void apply(View<? extends CyIdentifiable> view, CyNetwork network, String kind, Map<VisualProperty<?>, Object> defaults, List<Mapping<?, ?>> mappings) {
		for (Map.Entry<VisualProperty<?>, Object> entry : defaults.entrySet()) {
			if (isOfKind(entry.getKey(), kind))
				view.setVisualProperty((VisualProperty) entry.getKey(), entry.getValue());
		}
		if (kind.equals("NETWORK_"))
			return;
		for (Mapping<?, ?> mapping : mappings) {
			if (isOfKind(mapping.property, kind)) {
				Object value = mapping.map(network.getRow(view.getModel()).get(mapping.columnName, Object.class));
				view.setVisualProperty((VisualProperty) mapping.property, value != null ? value : defaults.getOrDefault(mapping.property, mapping.property.getDefault()));
			}
		}
	}

	private static boolean isOfKind(VisualProperty<?> property, String kind) {
		return ((BasicVisualProperty<?>) property).getIdString().startsWith(kind);
	}

	@Override
	public String toString() {
		return title;
	}

	/** Maps the value of a column to the value of a visual property. */
	abstract static class Mapping<K, V> implements VisualMappingFunction<K, V> {
		final String columnName;
		final VisualProperty<V> property;

		Mapping(String columnName, VisualProperty<V> property) {
			this.columnName = columnName;
			this.property = property;
		}

		/** @return the value for this column value, or null for none */
		abstract Object map(Object key);
	}

	static class Discrete<K, V> extends Mapping<K, V> implements DiscreteMapping<K, V> {
		final Map<K, V> map = new HashMap<K, V>();

		Discrete(String columnName, VisualProperty<V> property) {
			super(columnName, property);
		}

		@Override
		public synchronized <T extends V> void putMapValue(K key, T value) {
			map.put(key, value);
		}

		@Override
		public synchronized <T extends V> void putAll(Map<K, T> values) {
			map.putAll(values);
		}

		@Override
		synchronized Object map(Object key) {
			return map.get(key);
		}
	}

	/**
	 * Points on a numeric column: below the first point its lesser value, at a point its equal
	 * value, above the last its greater value, and between two points a value interpolated
	 * (numbers and colours) from the greater value of the lower point to the lesser value of the
	 * upper one, or else the greater value of the lower point.
	 */
	static class Continuous<K, V> extends Mapping<K, V> implements ContinuousMapping<K, V> {
		final TreeMap<Double, BoundaryRangeValues<V>> points = new TreeMap<Double, BoundaryRangeValues<V>>();

		Continuous(String columnName, VisualProperty<V> property) {
			super(columnName, property);
		}

		@Override
		public synchronized void addPoint(K value, BoundaryRangeValues<V> range) {
			points.put(((Number) value).doubleValue(), range);
		}

		@Override
		synchronized Object map(Object key) {
			if (!(key instanceof Number) || points.isEmpty())
				return null;
			double x = ((Number) key).doubleValue();
			Map.Entry<Double, BoundaryRangeValues<V>> below = points.floorEntry(x);
			Map.Entry<Double, BoundaryRangeValues<V>> above = points.ceilingEntry(x);
			if (below == null)
				return above.getValue().lesserValue;
			if (below.getKey() == x)
				return below.getValue().equalValue;
			if (above == null)
				return below.getValue().greaterValue;
			double f = (x - below.getKey()) / (above.getKey() - below.getKey());
			return interpolate(below.getValue().greaterValue, above.getValue().lesserValue, f);
		}

		private static Object interpolate(Object from, Object to, double f) {
			if (from instanceof Color && to instanceof Color) {
				Color a = (Color) from;
				Color b = (Color) to;
				return new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())), (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
						(int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())), (int) Math.round(a.getAlpha() + f * (b.getAlpha() - a.getAlpha())));
			}
			if (from instanceof Double && to instanceof Double)
				return (Double) from + f * ((Double) to - (Double) from);
			if (from instanceof Integer && to instanceof Integer)
				return (int) Math.round((Integer) from + f * ((Integer) to - (Integer) from));
			return from;
		}
	}

	/** The column value itself, as a text where the property takes text. */
	static class Passthrough<K, V> extends Mapping<K, V> implements PassthroughMapping<K, V> {
		Passthrough(String columnName, VisualProperty<V> property) {
			super(columnName, property);
		}

		@Override
		Object map(Object key) {
			if (key != null && ((BasicVisualProperty<?>) property).getType() == String.class)
				return key.toString();
			return key;
		}
	}
}
