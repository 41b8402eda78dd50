// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.presentation.property.values.ArrowShape;

/** The edge end property and its arrow shapes. */
public final class ArrowShapeVisualProperty extends BasicVisualProperty<ArrowShape> {

	public static final ArrowShape ARROW = value("ARROW", "Arrow");
	public static final ArrowShape T = value("T", "T");
	public static final ArrowShape DIAMOND = value("DIAMOND", "Diamond");
	public static final ArrowShape CIRCLE = value("CIRCLE", "Circle");

	/** No arrow: the default of the arrow shape properties. */
	static final ArrowShape NONE = value("NONE", "None");

	public ArrowShapeVisualProperty(ArrowShape defaultValue, String idString, String displayName) {
		super(ArrowShape.class, defaultValue, idString, displayName);
	}

	private static ArrowShape value(String serializableString, String displayName) {
		return new Value(serializableString, displayName);
	}

	private static final class Value extends NamedValue implements ArrowShape {
		Value(String serializableString, String displayName) {
			super(serializableString, displayName);
		}
	}
}
