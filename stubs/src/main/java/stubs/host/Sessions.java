// Stand-in for the host application (not the real host): sessions written to and read from a stream.
package stubs.host;

import java.awt.Color;
import java.awt.Font;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.cytoscape.io.read.CySessionReader;
import org.cytoscape.io.read.CySessionReaderManager;
import org.cytoscape.io.util.RecentlyOpenedTracker;
import org.cytoscape.io.write.CySessionWriterFactory;
import org.cytoscape.io.write.CyWriter;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.session.CySession;
import org.cytoscape.session.CySessionManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualProperty;
import org.cytoscape.view.vizmap.VisualPropertyDependency;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

/**
 * A session is the networks of the host (with their roots, nodes, edges, table values and nested
 * network pointers), their views (the visual property values set and locked) and the visual styles
 * (defaults, mappings and the dependencies switched on). It is written as
 * serialized Java objects; values other than texts, numbers, booleans, colours, fonts, lists of
 * these and shapes are left out. Reading makes new networks and views with new SUIDs; the
 * session read maps the saved SUIDs to them, and setting it as the current session replaces the
 * networks, views and styles of the host with them.
 */
public class Sessions implements CySessionManager, CySessionWriterFactory, CySessionReaderManager, RecentlyOpenedTracker {

	private final Networks networks;
	private final Views views;
	private final Styles styles;
	private final Map<CySession, Saved> restored = Collections.synchronizedMap(new WeakHashMap<CySession, Saved>());
	private final List<URL> recentlyOpened = Collections.synchronizedList(new ArrayList<URL>());
	private volatile String fileName;

	Sessions(Networks networks, Views views, Styles styles) {
		this.networks = networks;
		this.views = views;
		this.styles = styles;
	}

	/**
	 * This session holds only the host's networks, their nodes and edges, and the views, gathered
	 * by SUID; a Cytoscape session also carries the tables, visual styles and properties.
	 */
	@Override
	public CySession getCurrentSession() {
		Map<Long, Object> objects = new HashMap<Long, Object>();
		for (CyNetwork network : networks.getNetworks()) {
			objects.put(network.getSUID(), network);
			for (CyNode node : network.getNodeList())
				objects.put(node.getSUID(), node);
			for (CyEdge edge : network.getEdgeList())
				objects.put(edge.getSUID(), edge);
		}
		for (CyNetworkView view : views.getNetworkViewSet())
			objects.put(view.getSUID(), view);
		return new CySession(objects);
	}

	/**
	 * Only a session made by this class's reader changes anything here. For any other session,
	 * null included, just the file name is kept and the networks, views and styles stay as they
	 * are, while Cytoscape treats a null session as a new, empty one.
	 */
	@Override
	public void setCurrentSession(CySession session, String fileName) {
		this.fileName = fileName;
		Saved saved = restored.get(session);
		if (saved == null)
			return;
		for (CyNetworkView view : views.getNetworkViewSet())
			views.destroyNetworkView(view);
		for (CyNetwork network : networks.getNetworks())
			networks.destroyNetwork(network);
		for (Object object : saved.objects.values()) {
			if (object instanceof Networks.Sub)
				networks.addNetwork((CyNetwork) object);
		}
		for (Object object : saved.objects.values()) {
			if (object instanceof NetworkViewImpl)
				views.addNetworkView((CyNetworkView) object);
		}
		for (VisualStyle style : styles.getAllVisualStyles())
			styles.removeVisualStyle(style);
		for (VisualStyle style : saved.styles)
			styles.addVisualStyle(style);
	}

	/** @return the file of the current session, or null if it has none */
	String getFileName() {
		return fileName;
	}

	@Override
	public void add(URL url) {
		recentlyOpened.remove(url);
		recentlyOpened.add(0, url);
	}

	/**
	 * The session argument is ignored: the writer saves the host's current state as serialized
	 * Java objects, where Cytoscape writes the given session as a .cys zip archive. Closing the
	 * object stream only flushes it, so the caller's stream stays open.
	 */
	@Override
	public CyWriter createWriter(final OutputStream outputStream, CySession session) {
		return new CyWriter() {
			@Override
			public void run(TaskMonitor taskMonitor) throws IOException {
				ObjectOutputStream out = new ObjectOutputStream(new FilterOutputStream(outputStream) {
					@Override
					public void close() throws IOException {
						flush();
					}
				});
				out.writeObject(snapshot());
				out.close();
			}

			@Override
			public void cancel() {
			}
		};
	}

	/**
	 * The input name is ignored and a reader for this class's own serialized format is always
	 * returned, whereas Cytoscape chooses the reader by the file's format.
	 */
	@Override
	public CySessionReader getReader(final InputStream stream, String inputName) {
		return new Reader(stream);
	}

	/** The state of the networks and views of the host, as serializable values. */
	private Saved snapshot() {
		Saved saved = new Saved();
		Map<Networks.Root, List<Networks.Net>> roots = new LinkedHashMap<Networks.Root, List<Networks.Net>>();
		for (CyNetwork network : networks.getNetworks())
			roots.computeIfAbsent(((Networks.Net) network).root, r -> new ArrayList<Networks.Net>()).add((Networks.Net) network);
		for (Map.Entry<Networks.Root, List<Networks.Net>> root : roots.entrySet()) {
			SavedRoot savedRoot = new SavedRoot();
			for (CyNode node : root.getKey().getNodeList()) {
				savedRoot.nodes.add(node.getSUID());
				if (node.getNetworkPointer() != null)
					saved.pointers.put(node.getSUID(), node.getNetworkPointer().getSUID());
			}
			for (CyEdge edge : root.getKey().getEdgeList())
				savedRoot.edges.add(new long[] { edge.getSUID(), edge.getSource().getSUID(), edge.getTarget().getSUID(), edge.isDirected() ? 1 : 0 });
			for (Networks.Net network : root.getValue()) {
				SavedNetwork savedNetwork = new SavedNetwork();
				savedNetwork.suid = network.getSUID();
				for (CyNode node : network.getNodeList())
					savedNetwork.nodes.add(node.getSUID());
				for (CyEdge edge : network.getEdgeList())
					savedNetwork.edges.add(edge.getSUID());
				for (Table table : new Table[] { network.nodeTable, network.edgeTable, network.networkTable }) {
					savedNetwork.columns.add(new LinkedHashMap<String, Class<?>>(table.columnTypes()));
					Map<Object, Map<String, Object>> values = new LinkedHashMap<Object, Map<String, Object>>();
					for (Map.Entry<Object, Map<String, Object>> row : table.values().entrySet()) {
						Map<String, Object> rowValues = new HashMap<String, Object>();
						for (Map.Entry<String, Object> value : row.getValue().entrySet()) {
							if (tableValue(value.getValue()) != null)
								rowValues.put(value.getKey(), tableValue(value.getValue()));
						}
						values.put(row.getKey(), rowValues);
					}
					savedNetwork.values.add(values);
				}
				savedRoot.networks.add(savedNetwork);
			}
			saved.roots.add(savedRoot);
		}
		for (CyNetworkView view : views.getNetworkViewSet()) {
			NetworkViewImpl networkView = (NetworkViewImpl) view;
			SavedView savedView = new SavedView();
			savedView.network = view.getModel().getSUID();
			savedView.states.put(view.getSUID(), visualState(networkView));
			for (org.cytoscape.view.model.View<CyNode> nodeView : networkView.getNodeViews())
				savedView.states.put(nodeView.getModel().getSUID(), visualState((ViewImpl<?>) nodeView));
			for (org.cytoscape.view.model.View<CyEdge> edgeView : networkView.getEdgeViews())
				savedView.states.put(edgeView.getModel().getSUID(), visualState((ViewImpl<?>) edgeView));
			saved.views.put(view.getSUID(), savedView);
		}
		for (VisualStyle visualStyle : styles.getAllVisualStyles()) {
			Style style = (Style) visualStyle;
			SavedStyle savedStyle = new SavedStyle();
			savedStyle.title = style.getTitle();
			for (Map.Entry<VisualProperty<?>, Object> entry : style.getDefaults().entrySet())
				savedStyle.defaults.put(((BasicVisualProperty<?>) entry.getKey()).getIdString(), storable(entry.getValue()));
			for (Style.Mapping<?, ?> mapping : style.getMappings()) {
				Map<Object, Object> values = new LinkedHashMap<Object, Object>();
				if (mapping instanceof Style.Discrete) {
					for (Map.Entry<?, ?> entry : ((Style.Discrete<?, ?>) mapping).map.entrySet())
						values.put(storable(entry.getKey()), storable(entry.getValue()));
				} else if (mapping instanceof Style.Continuous) {
					for (Map.Entry<Double, ? extends BoundaryRangeValues<?>> point : ((Style.Continuous<?, ?>) mapping).points.entrySet())
						values.put(point.getKey(), new Object[] { storable(point.getValue().lesserValue), storable(point.getValue().equalValue), storable(point.getValue().greaterValue) });
				}
				String kind = mapping instanceof Style.Discrete ? "discrete" : mapping instanceof Style.Continuous ? "continuous" : "passthrough";
				savedStyle.mappings.add(new Object[] { kind, mapping.columnName, ((BasicVisualProperty<?>) mapping.property).getIdString(), values });
			}
			for (VisualPropertyDependency<?> dependency : style.getAllVisualPropertyDependencies()) {
				if (dependency.isDependencyEnabled())
					savedStyle.dependencies.add(dependency.getDisplayName());
			}
			saved.savedStyles.add(savedStyle);
		}
		return saved;
	}

	/** @return a text, number, boolean, colour or font itself, a shape or position by its name, or else null */
	private static Object storable(Object value) {
		if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Color || value instanceof Font)
			return value;
		return value == null ? null : named(value);
	}

	/** @return the value of the property that the saved value stands for */
	private static Object value(VisualProperty<?> property, Object saved) {
		return saved instanceof Named ? unnamed(property, ((Named) saved).name) : saved;
	}

	private static Object tableValue(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (List<?>) value)
				list.add(tableValue(element));
			return list.contains(null) ? null : list;
		}
		return value instanceof String || value instanceof Number || value instanceof Boolean ? value : null;
	}

	/** @return the set and the locked values by property id */
	private static List<Map<String, Object>> visualState(ViewImpl<?> view) {
		List<Map<String, Object>> state = new ArrayList<Map<String, Object>>();
		for (Map<VisualProperty<?>, Object> values : view.state()) {
			Map<String, Object> saved = new HashMap<String, Object>();
			for (Map.Entry<VisualProperty<?>, Object> entry : values.entrySet()) {
				Object value = storable(entry.getValue());
				if (value != null)
					saved.put(((BasicVisualProperty<?>) entry.getKey()).getIdString(), value);
			}
			state.add(saved);
		}
		return state;
	}

	/** @return a shape or position by its name, or null if it has none */
	private static Named named(Object value) {
		try {
			Method method = value.getClass().getMethod("getSerializableString");
			method.setAccessible(true);
			return new Named((String) method.invoke(value));
		} catch (ReflectiveOperationException e) {
			return value instanceof Styles.LabelPosition ? new Named(value.toString()) : null;
		}
	}

	/** @return the value of the property that the name stands for, or null */
	private static Object unnamed(VisualProperty<?> property, String name) {
		try {
			for (Method method : property.getClass().getMethods()) {
				if (method.getName().equals("parseSerializableString"))
					return method.invoke(property, name);
			}
			Object defaultValue = property.getDefault();
			if (defaultValue instanceof Styles.LabelPosition)
				return Styles.LabelPosition.parse(name);
			List<Object> candidates = new ArrayList<Object>();
			candidates.add(defaultValue);
			for (Field field : property.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					candidates.add(field.get(null));
			}
			for (Object candidate : candidates) {
				Named named = candidate == null ? null : named(candidate);
				if (named != null && named.name.equals(name))
					return candidate;
			}
			return null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Reads a session written by the writer. */
	private class Reader extends AbstractTask implements CySessionReader {
		private final InputStream stream;
		private CySession session;

		Reader(InputStream stream) {
			this.stream = stream;
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void run(TaskMonitor taskMonitor) throws Exception {
			Saved saved = (Saved) new ObjectInputStream(stream).readObject();
			Map<Long, Object> objects = saved.objects;
			for (SavedRoot savedRoot : saved.roots) {
				Networks.Net first = (Networks.Net) networks.createNetwork();
				Networks.Root root = first.root;
				for (Long suid : savedRoot.nodes)
					objects.put(suid, root.addNode());
				for (long[] edge : savedRoot.edges)
					objects.put(edge[0], root.addEdge((CyNode) objects.get(edge[1]), (CyNode) objects.get(edge[2]), edge[3] == 1));
				for (SavedNetwork savedNetwork : savedRoot.networks) {
					Networks.Sub network = (Networks.Sub) (savedNetwork == savedRoot.networks.get(0) ? first : root.addSubNetwork());
					objects.put(savedNetwork.suid, network);
					for (Long suid : savedNetwork.nodes)
						network.addNode((CyNode) objects.get(suid));
					for (Long suid : savedNetwork.edges)
						network.addEdge((CyEdge) objects.get(suid));
					Table[] tables = { network.nodeTable, network.edgeTable, network.networkTable };
					for (int i = 0; i < 3; i++) {
						tables[i].columnTypes().putAll(savedNetwork.columns.get(i));
						for (Map.Entry<Object, Map<String, Object>> row : savedNetwork.values.get(i).entrySet()) {
							Object key = ((CyIdentifiable) objects.get(row.getKey())).getSUID();
							for (Map.Entry<String, Object> value : row.getValue().entrySet())
								tables[i].getRow(key).set(value.getKey(), value.getValue());
						}
					}
				}
			}
			for (Map.Entry<Long, Long> pointer : saved.pointers.entrySet())
				((CyNode) objects.get(pointer.getKey())).setNetworkPointer((CyNetwork) objects.get(pointer.getValue()));
			for (SavedStyle savedStyle : saved.savedStyles) {
				Style style = new Style(savedStyle.title);
				for (Map.Entry<String, Object> value : savedStyle.defaults.entrySet()) {
					VisualProperty property = styles.getProperty(value.getKey());
					if (property != null && value(property, value.getValue()) != null)
						style.setDefaultValue(property, value(property, value.getValue()));
				}
				for (Object[] savedMapping : savedStyle.mappings) {
					VisualProperty property = styles.getProperty((String) savedMapping[2]);
					if (property == null)
						continue;
					Style.Mapping mapping = (Style.Mapping) Styles.mappingFactory((String) savedMapping[0]).createVisualMappingFunction((String) savedMapping[1], Object.class, property);
					for (Map.Entry<Object, Object> value : ((Map<Object, Object>) savedMapping[3]).entrySet()) {
						if (mapping instanceof Style.Discrete) {
							((Style.Discrete) mapping).putMapValue(value.getKey(), value(property, value.getValue()));
						} else {
							Object[] range = (Object[]) value.getValue();
							((Style.Continuous) mapping).addPoint(value.getKey(), new BoundaryRangeValues(value(property, range[0]), value(property, range[1]), value(property, range[2])));
						}
					}
					style.addVisualMappingFunction(mapping);
				}
				for (VisualPropertyDependency<?> dependency : style.getAllVisualPropertyDependencies())
					dependency.setDependency(savedStyle.dependencies.contains(dependency.getDisplayName()));
				saved.styles.add(style);
			}
			for (Map.Entry<Long, SavedView> entry : saved.views.entrySet()) {
				NetworkViewImpl view = new NetworkViewImpl((CyNetwork) objects.get(entry.getValue().network));
				objects.put(entry.getKey(), view);
				for (Map.Entry<Long, List<Map<String, Object>>> state : entry.getValue().states.entrySet()) {
					Object model = objects.get(state.getKey());
					ViewImpl target = state.getKey().equals(entry.getKey()) ? view
							: (ViewImpl) (model instanceof CyNode ? view.getNodeView((CyNode) model) : view.getEdgeView((CyEdge) model));
					for (int locked = 0; locked < 2; locked++) {
						for (Map.Entry<String, Object> value : state.getValue().get(locked).entrySet()) {
							VisualProperty property = styles.getProperty(value.getKey());
							Object v = property == null ? null : value(property, value.getValue());
							if (v == null)
								continue;
							if (locked == 0)
								target.setVisualProperty(property, v);
							else
								target.setLockedValue(property, v);
						}
					}
				}
			}
			session = new CySession(objects);
			restored.put(session, saved);
		}

		@Override
		public CySession getSession() {
			return session;
		}
	}

	private static final class Saved implements Serializable {
		private static final long serialVersionUID = 1L;
		final List<SavedRoot> roots = new ArrayList<SavedRoot>();
		final Map<Long, Long> pointers = new HashMap<Long, Long>();
		final Map<Long, SavedView> views = new LinkedHashMap<Long, SavedView>();
		final List<SavedStyle> savedStyles = new ArrayList<SavedStyle>();
		/** Filled when read: the new objects by their saved SUIDs, and the styles. */
		transient Map<Long, Object> objects = new LinkedHashMap<Long, Object>();
		transient List<VisualStyle> styles = new ArrayList<VisualStyle>();

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			objects = new LinkedHashMap<Long, Object>();
			styles = new ArrayList<VisualStyle>();
		}
	}

	private static final class SavedStyle implements Serializable {
		private static final long serialVersionUID = 1L;
		String title;
		/** By property id. */
		final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
		/** Each: kind (as the mapping factories name it), column, property id, and the values by key or by point (lesser, equal, greater). */
		final List<Object[]> mappings = new ArrayList<Object[]>();
		/** The names of the dependencies switched on. */
		final List<String> dependencies = new ArrayList<String>();
	}

	private static final class SavedRoot implements Serializable {
		private static final long serialVersionUID = 1L;
		final List<Long> nodes = new ArrayList<Long>();
		final List<long[]> edges = new ArrayList<long[]>();
		final List<SavedNetwork> networks = new ArrayList<SavedNetwork>();
	}

	private static final class SavedNetwork implements Serializable {
		private static final long serialVersionUID = 1L;
		Long suid;
		final List<Long> nodes = new ArrayList<Long>();
		final List<Long> edges = new ArrayList<Long>();
		/** Node, edge and network table: column types and values by row key. */
		final List<Map<String, Class<?>>> columns = new ArrayList<Map<String, Class<?>>>();
		final List<Map<Object, Map<String, Object>>> values = new ArrayList<Map<Object, Map<String, Object>>>();
	}

	private static final class SavedView implements Serializable {
		private static final long serialVersionUID = 1L;
		Long network;
		/** By SUID of the network, node or edge: set values and locked values by property id. */
		final Map<Long, List<Map<String, Object>>> states = new LinkedHashMap<Long, List<Map<String, Object>>>();
	}

	private static final class Named implements Serializable {
		private static final long serialVersionUID = 1L;
		final String name;

		Named(String name) {
			this.name = name;
		}
	}
}
