/*
 * Holds the colour and line type for positive and negative edges, fixed at construction; each
 * getter returns the stored object unchanged.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo;

import java.awt.Color;

import org.cytoscape.view.presentation.property.values.LineType;

public class EdgeOptionVO {

	private Color edgePosColor;
	private Color edgeNegColor;
	
	private LineType edgePosLineType;
	private LineType edgeNegLineType;
	
	
	/**
	 * Arguments are stored as given without null checks, so a null colour or line type reaches
	 * callers.
	 */
	public EdgeOptionVO(Color edgePosColor, Color edgeNegColor, LineType edgePosLineType, LineType edgeNegLineType){
		this.edgePosColor = edgePosColor;
		this.edgeNegColor = edgeNegColor;
		
		this.edgePosLineType = edgePosLineType;
		this.edgeNegLineType = edgeNegLineType;
	}

	public Color getEdgePosColor() {
		return edgePosColor;
	}

	public Color getEdgeNegColor() {
		return edgeNegColor;
	}

	public LineType getEdgePosLineType() {
		return edgePosLineType;
	}

	public LineType getEdgeNegLineType() {
		return edgeNegLineType;
	}
	
	
}
