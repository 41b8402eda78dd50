/*
 * Mutable record for one adjacency entry in the edge_data array: the neighbour index stored as a
 * float, plus per-edge length and stiffness multipliers that the layout scales by global factors.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct;

public class float3 {

	public float3 ( float vertex_position, float edge_length, float edge_stiffness)
	{
		this.vertex_position = vertex_position;
		this.edge_length = edge_length;
		this.edge_stiffness = edge_stiffness;
	}
	
	/**
	 * The layout reads this as an int index; -1 means no neighbour.
	 */
	public float vertex_position;
	public float edge_length;
	public float edge_stiffness;
	/**
	 * Not set by the constructor, so it stays 0 unless assigned directly.
	 */
	public float empty;

	
	
	public void setVertex_position(float vertex_position) {
		this.vertex_position = vertex_position;
	}

	public void setEdge_length(float edge_length) {
		this.edge_length = edge_length;
	}

	public void setEdge_stiffness(float edge_stiffness) {
		this.edge_stiffness = edge_stiffness;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("vertex_position:").append(vertex_position).append(" edge_length:").append(edge_length).append(" edge_stiffness:").append(edge_stiffness).toString();
	}	
	
}
