// Stand-in for the host application (not the real host): in-memory networks and their managers.
package stubs.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.model.subnetwork.CySubNetwork;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Creates networks (each a sub-network of a new root network) and keeps the networks known to the
 * host. Destroying a network destroys its views.
 */
public class Networks implements CyNetworkFactory, CyNetworkManager, CyRootNetworkManager {

	private static final AtomicLong SUID = new AtomicLong();

	private final Events events;
	private final Set<CyNetwork> networks = new LinkedHashSet<CyNetwork>();
	private Views views;

	Networks(Events events) {
		this.events = events;
	}

	void setViews(Views views) {
		this.views = views;
	}

	static Long nextSUID() {
		return SUID.incrementAndGet();
	}

	@Override
	public CyNetwork createNetwork() {
		return new Root(events).addSubNetwork();
	}

	/**
	 * Only records the network and fires no NetworkAddedEvent, whereas Cytoscape's network manager
	 * fires one when a network is added.
	 */
	@Override
	public synchronized void addNetwork(CyNetwork network) {
		networks.add(network);
	}

	/**
	 * Destroys the network's views and then drops the network without firing
	 * NetworkAboutToBeDestroyedEvent or NetworkDestroyedEvent, both of which Cytoscape's network
	 * manager fires.
	 */
	@Override
	public void destroyNetwork(CyNetwork network) {
		for (CyNetworkView view : views.getNetworkViews(network))
			views.destroyNetworkView(view);
		synchronized (this) {
			networks.remove(network);
		}
	}

	@Override
	public synchronized boolean networkExists(long suid) {
		for (CyNetwork network : networks) {
			if (network.getSUID() == suid)
				return true;
		}
		return false;
	}

	synchronized List<CyNetwork> getNetworks() {
		return new ArrayList<CyNetwork>(networks);
	}

	@Override
	public CyRootNetwork getRootNetwork(CyNetwork network) {
		return ((Net) network).root;
	}

	/** The nodes, edges and default tables of a network. */
	abstract static class Net implements CyNetwork {
		final Long suid = nextSUID();
		final Root root;
		final Map<Long, CyNode> nodes = new LinkedHashMap<Long, CyNode>();
		final Map<Long, CyEdge> edges = new LinkedHashMap<Long, CyEdge>();
		final Table nodeTable;
		final Table edgeTable;
		final Table networkTable;

		Net(Root root, Events events, Map<String, Class<?>> nodeColumns, Map<String, Class<?>> edgeColumns) {
			this.root = root == null ? (Root) this : root;
			nodeTable = new Table(events, "default node", nodeColumns, false);
			edgeTable = new Table(events, "default edge", edgeColumns, false);
			networkTable = new Table(events, "default network", new LinkedHashMap<String, Class<?>>(), true);
			networkTable.getRow(suid);
		}

		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public CyNode addNode() {
			return addNode(new NodeImpl());
		}

		synchronized CyNode addNode(CyNode node) {
			nodes.put(node.getSUID(), node);
			nodeTable.getRow(node.getSUID());
			return node;
		}

		@Override
		public CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
			return addEdge(new EdgeImpl(source, target, isDirected));
		}

		synchronized CyEdge addEdge(CyEdge edge) {
			if (!containsNode(edge.getSource()) || !containsNode(edge.getTarget()))
				throw new IllegalArgumentException("The nodes of the edge are not in the network");
			edges.put(edge.getSUID(), edge);
			edgeTable.getRow(edge.getSUID());
			return edge;
		}

		@Override
		public synchronized boolean removeNodes(Collection<CyNode> removed) {
			boolean changed = false;
			List<CyEdge> adjacent = new ArrayList<CyEdge>();
			for (CyNode node : removed) {
				for (CyEdge edge : edges.values()) {
					if (edge.getSource() == node || edge.getTarget() == node)
						adjacent.add(edge);
				}
			}
			removeEdges(adjacent);
			for (CyNode node : removed) {
				changed |= nodes.remove(node.getSUID()) != null;
				nodeTable.removeRow(node.getSUID());
			}
			return changed;
		}

		@Override
		public synchronized boolean removeEdges(Collection<CyEdge> removed) {
			boolean changed = false;
			for (CyEdge edge : removed) {
				changed |= edges.remove(edge.getSUID()) != null;
				edgeTable.removeRow(edge.getSUID());
			}
			return changed;
		}

		@Override
		public synchronized boolean containsNode(CyNode node) {
			return node != null && nodes.get(node.getSUID()) == node;
		}

		@Override
		public synchronized CyNode getNode(long suid) {
			return nodes.get(suid);
		}

		@Override
		public synchronized CyEdge getEdge(long suid) {
			return edges.get(suid);
		}

		@Override
		public synchronized List<CyNode> getNodeList() {
			return new ArrayList<CyNode>(nodes.values());
		}

		@Override
		public synchronized List<CyEdge> getEdgeList() {
			return new ArrayList<CyEdge>(edges.values());
		}

		/**
		 * The edge type is ignored in this stub: every edge touching the node counts, in either
		 * direction, whereas Cytoscape returns only the neighbours reached through edges of the
		 * given type, such as incoming or directed ones.
		 */
		@Override
		public synchronized List<CyNode> getNeighborList(CyNode node, CyEdge.Type type) {
			List<CyNode> neighbors = new ArrayList<CyNode>();
			for (CyEdge edge : edges.values()) {
				if (edge.getSource() == node)
					neighbors.add(edge.getTarget());
				else if (edge.getTarget() == node)
					neighbors.add(edge.getSource());
			}
			return neighbors;
		}

		/**
		 * The type is ignored and edges match in both directions, so asking for DIRECTED edges
		 * from a to b also returns an undirected edge or one from b to a; Cytoscape keeps only
		 * edges of the given type.
		 */
		@Override
		public synchronized List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type) {
			List<CyEdge> connecting = new ArrayList<CyEdge>();
			for (CyEdge edge : edges.values()) {
				if ((edge.getSource() == source && edge.getTarget() == target) || (edge.getSource() == target && edge.getTarget() == source))
					connecting.add(edge);
			}
			return connecting;
		}

		@Override
		public CyTable getDefaultNodeTable() {
			return nodeTable;
		}

		@Override
		public CyTable getDefaultEdgeTable() {
			return edgeTable;
		}

		@Override
		public CyTable getDefaultNetworkTable() {
			return networkTable;
		}

		@Override
		public CyRow getRow(CyIdentifiable entry) {
			if (entry instanceof CyNode)
				return nodeTable.getRow(entry.getSUID());
			if (entry instanceof CyEdge)
				return edgeTable.getRow(entry.getSUID());
			return networkTable.getRow(entry.getSUID());
		}

		@Override
		public String toString() {
			String name = networkTable.getRow(suid).get(NAME, String.class);
			return name == null ? "Network " + suid : name;
		}
	}

	/** Holds every node and edge of its sub-networks; the sub-networks share their columns. */
	static class Root extends Net implements CyRootNetwork {
		private final Events events;
		private final Map<String, Class<?>> sharedNodeColumns;
		private final Map<String, Class<?>> sharedEdgeColumns;
		final List<Sub> subNetworks = new ArrayList<Sub>();

		Root(Events events) {
			this(events, new LinkedHashMap<String, Class<?>>(), new LinkedHashMap<String, Class<?>>());
		}

		private Root(Events events, Map<String, Class<?>> nodeColumns, Map<String, Class<?>> edgeColumns) {
			super(null, events, new LinkedHashMap<String, Class<?>>(), new LinkedHashMap<String, Class<?>>());
			this.events = events;
			this.sharedNodeColumns = nodeColumns;
			this.sharedEdgeColumns = edgeColumns;
		}

		@Override
		public synchronized CySubNetwork addSubNetwork() {
			Sub sub = new Sub(this, events, sharedNodeColumns, sharedEdgeColumns);
			subNetworks.add(sub);
			return sub;
		}
	}

	/** A network sharing its nodes and edges (and their SUIDs) with its root. */
	static class Sub extends Net implements CySubNetwork {
		Sub(Root root, Events events, Map<String, Class<?>> nodeColumns, Map<String, Class<?>> edgeColumns) {
			super(root, events, nodeColumns, edgeColumns);
		}

		@Override
		synchronized CyNode addNode(CyNode node) {
			root.addNode(node);
			return super.addNode(node);
		}

		@Override
		synchronized CyEdge addEdge(CyEdge edge) {
			super.addEdge(edge);
			root.addEdge(edge);
			return edge;
		}
	}

	static class NodeImpl implements CyNode {
		private final Long suid = nextSUID();
		private volatile CyNetwork networkPointer;


		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public CyNetwork getNetworkPointer() {
			return networkPointer;
		}

		@Override
		public void setNetworkPointer(CyNetwork network) {
			this.networkPointer = network;
		}
	}

	static class EdgeImpl implements CyEdge {
		private final Long suid = nextSUID();
		private final CyNode source;
		private final CyNode target;
		private final boolean directed;

		EdgeImpl(CyNode source, CyNode target, boolean directed) {
			this.source = source;
			this.target = target;
			this.directed = directed;
		}

		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public CyNode getSource() {
			return source;
		}

		@Override
		public CyNode getTarget() {
			return target;
		}

		@Override
		public boolean isDirected() {
			return directed;
		}
	}
}
