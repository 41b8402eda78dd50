// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property;

import java.util.LinkedHashMap;
import java.util.Map;
import org.cytoscape.view.presentation.property.values.NodeShape;

/** The node shape property and its shapes. */
public final class NodeShapeVisualProperty extends BasicVisualProperty<NodeShape> {

	private static final Map<String, NodeShape> VALUES = new LinkedHashMap<String, NodeShape>();

	public static final NodeShape ELLIPSE = value("ELLIPSE", "Ellipse");
	public static final NodeShape RECTANGLE = value("RECTANGLE", "Rectangle");
	public static final NodeShape ROUND_RECTANGLE = value("ROUND_RECTANGLE", "Round Rectangle");
	public static final NodeShape TRIANGLE = value("TRIANGLE", "Triangle");
	public static final NodeShape DIAMOND = value("DIAMOND", "Diamond");
	public static final NodeShape HEXAGON = value("HEXAGON", "Hexagon");
	public static final NodeShape OCTAGON = value("OCTAGON", "Octagon");
	public static final NodeShape PARALLELOGRAM = value("PARALLELOGRAM", "Parallelogram");

	/** Values that have no constant. */
	static {
		value("VEE", "V");
	}

	public NodeShapeVisualProperty(NodeShape defaultValue, String idString, String displayName) {
		super(NodeShape.class, defaultValue, idString, displayName);
	}

	/** @return the value of this serializable string (e.g. "ELLIPSE"), or null */
	public NodeShape parseSerializableString(String value) {
		return value == null ? null : VALUES.get(value.trim().toUpperCase());
	}

	private static NodeShape value(String serializableString, String displayName) {
		NodeShape value = new Value(serializableString, displayName);
		VALUES.put(serializableString, value);
		return value;
	}

	private static final class Value extends NamedValue implements NodeShape {
		Value(String serializableString, String displayName) {
			super(serializableString, displayName);
		}
	}
}
