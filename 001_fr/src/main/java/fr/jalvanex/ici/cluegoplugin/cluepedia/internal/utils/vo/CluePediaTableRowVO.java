/*
 * Describes one edge-type row: selection flag, name, colour and score threshold, either set
 * directly or rebuilt from the '#'-joined string that toString produces.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGODeserializationFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOSerializationFactory;

import java.awt.Color;

public class CluePediaTableRowVO {

	private String edgeName;
	private Color edgeColor;
	private Double edgeScoreThreshold;
	private Boolean selected;
	
	public CluePediaTableRowVO(Boolean selected, String edgeName, Color edgeColor, Double edgeScoreThreshold) {
		this.edgeName = edgeName;
		this.edgeColor = edgeColor;
		this.edgeScoreThreshold = edgeScoreThreshold;
		this.selected = selected;
	}
	
	/**
	 * Expects the four fields in the order toString writes them, e.g. "true#name#<colour>#0.5"; a
	 * name holding '#' shifts the fields, and fewer than four parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CluePediaTableRowVO(String serializedString) {

		String[] splitString = serializedString.split("#");
		// Any text other than "true", ignoring case, yields false.
		this.selected = Boolean.parseBoolean(splitString[0]);
		this.edgeName = splitString[1];
		this.edgeColor = ClueGODeserializationFactory.transformStringToColor(splitString[2]);
		this.edgeScoreThreshold = Double.parseDouble(splitString[3]);
	}
	
	public String getEdgeName() {
		return edgeName;
	}

	public Color getEdgeColor() {
		return edgeColor;
	}

	public Double getEdgeScoreThreshold() {
		return edgeScoreThreshold;
	}
	
	public String toString(){
		return selected + "#" + edgeName + "#" + ClueGOSerializationFactory.transformColorToString(edgeColor) + "#" + edgeScoreThreshold;
	}
	
	public Boolean isSelected(){
		return selected;
	}

}
