// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.List;

/** Queries on the default tables of a network. */
public class CyTableUtil {

	private CyTableUtil() {
	}

	/** @return the nodes whose Boolean column holds this state */
	public static List<CyNode> getNodesInState(CyNetwork network, String columnName, boolean state) {
		List<CyNode> nodes = new ArrayList<CyNode>();
		for (CyNode node : network.getNodeList()) {
			if (Boolean.valueOf(state).equals(network.getRow(node).get(columnName, Boolean.class)))
				nodes.add(node);
		}
		return nodes;
	}

	/** @return the edges whose Boolean column holds this state */
	public static List<CyEdge> getEdgesInState(CyNetwork network, String columnName, boolean state) {
		List<CyEdge> edges = new ArrayList<CyEdge>();
		for (CyEdge edge : network.getEdgeList()) {
			if (Boolean.valueOf(state).equals(network.getRow(edge).get(columnName, Boolean.class)))
				edges.add(edge);
		}
		return edges;
	}
}
