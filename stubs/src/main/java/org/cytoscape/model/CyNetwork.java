// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

/** A graph of nodes and edges with a default node, edge and network table. */
public interface CyNetwork extends CyIdentifiable {
	/** The column of the name of a node, edge or network. */
	String NAME = "name";
	/** The Boolean column of the selection state. */
	String SELECTED = "selected";

	CyNode addNode();

	CyEdge addEdge(CyNode source, CyNode target, boolean isDirected);

	boolean removeNodes(Collection<CyNode> nodes);

	boolean removeEdges(Collection<CyEdge> edges);

	boolean containsNode(CyNode node);

	/** @return the node with this SUID, or null */
	CyNode getNode(long suid);

	/** @return the edge with this SUID, or null */
	CyEdge getEdge(long suid);

	List<CyNode> getNodeList();

	List<CyEdge> getEdgeList();

	List<CyNode> getNeighborList(CyNode node, CyEdge.Type type);

	List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type);

	CyTable getDefaultNodeTable();

	CyTable getDefaultEdgeTable();

	CyTable getDefaultNetworkTable();

	/** @return the row of the node, edge or network in its default table */
	CyRow getRow(CyIdentifiable entry);
}
