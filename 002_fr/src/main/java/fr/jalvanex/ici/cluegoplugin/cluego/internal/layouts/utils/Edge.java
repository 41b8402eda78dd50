package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils;

/**
 * Link between two Node objects that carries the spring stiffness and rest length; its fields are
 * assigned only in the constructor and only read afterwards.
 */
public class Edge {

	private Node node1, node2;
	private float stiffness;
	private float length;

    public Edge(Node node1, Node node2, float stiffness, float length)
    {
        this.node1 = node1;
        this.node2 = node2;

        this.length = length; 
        
        this.stiffness = stiffness;
    }

    
    public Node getNode1() {
		return node1;
	}

    public Node getNode2() {
		return node2;
	}
    
    public float getStiffness() {
        return stiffness;
    }

	public float getLength() {
		return length;
	}
	


}
