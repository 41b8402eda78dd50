// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property;

import java.util.LinkedHashMap;
import java.util.Map;
import org.cytoscape.view.presentation.property.values.LineType;

/** The edge line type property and its line types. */
public final class LineTypeVisualProperty extends BasicVisualProperty<LineType> {

	private static final Map<String, LineType> VALUES = new LinkedHashMap<String, LineType>();

	public static final LineType SOLID = value("SOLID", "Solid");
	public static final LineType DOT = value("DOT", "Dots");
	public static final LineType EQUAL_DASH = value("EQUAL_DASH", "Equal Dash");
	public static final LineType LONG_DASH = value("LONG_DASH", "Long Dash");
	public static final LineType DASH_DOT = value("DASH_DOT", "Dash Dot");

	/** Values that have no constant. */
	static {
		value("VERTICAL_SLASH", "Vertical Slash");
		value("FORWARD_SLASH", "Forward Slash");
		value("BACKWARD_SLASH", "Backward Slash");
		value("PARALLEL_LINES", "Parallel Lines");
		value("CONTIGUOUS_ARROW", "Contiguous Arrow");
		value("SEPARATE_ARROW", "Separate Arrow");
		value("SINEWAVE", "Sinewave");
		value("ZIGZAG", "Zigzag");
		value("MARQUEE_DASH", "Marquee Dash");
		value("MARQUEE_EQUAL", "Marquee Equal Dash");
		value("MARQUEE_DASH_DOT", "Marquee Dash Dot");
	}

	/**
	 * Takes no target data type, unlike Cytoscape's constructor, which also takes the class of
	 * object (node, edge or network) the property applies to.
	 */
	public LineTypeVisualProperty(LineType defaultValue, String idString, String displayName) {
		super(LineType.class, defaultValue, idString, displayName);
	}

	/** @return the value of this serializable string (e.g. "SOLID"), or null */
	public LineType parseSerializableString(String value) {
		return value == null ? null : VALUES.get(value.trim().toUpperCase());
	}

	private static LineType value(String serializableString, String displayName) {
		LineType value = new Value(serializableString, displayName);
		VALUES.put(serializableString, value);
		return value;
	}

	private static final class Value extends NamedValue implements LineType {
		Value(String serializableString, String displayName) {
			super(serializableString, displayName);
		}
	}
}
