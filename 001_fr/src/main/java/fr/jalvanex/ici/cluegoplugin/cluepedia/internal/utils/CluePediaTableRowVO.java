/*
 * Holds one row of an edge table (a selection flag, an edge name, a colour and a score threshold)
 * and turns it to and from a '#'-separated string. toString writes selected#name#colour#threshold,
 * and the string constructor reads the same four fields back in that order through the ClueGO
 * colour transforms, so the two must change together.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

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

	public CluePediaTableRowVO(final String serializedString) {
		// A name containing '#' shifts every later field, and fewer than four parts throws
		// ArrayIndexOutOfBoundsException. A non-numeric threshold throws NumberFormatException,
		// while any flag text other than "true" (case ignored) reads as false.
		String[] splitString = serializedString.split("#");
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
	
	@Override
	public String toString() {
		return "" + selected + "#" + edgeName + "#" + ClueGOSerializationFactory.transformColorToString(edgeColor) + "#" + edgeScoreThreshold;
	}

	public Boolean isSelected() {
		return selected;
	}
}
