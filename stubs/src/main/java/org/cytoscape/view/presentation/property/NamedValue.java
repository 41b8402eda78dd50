// Stand-in for the host application's API: the part that its shape and line type values share.
package org.cytoscape.view.presentation.property;

/** A value of a visual property with its serializable string (e.g. "ELLIPSE") and its display name, which toString gives. */
abstract class NamedValue {
	private final String serializableString;
	private final String displayName;

	NamedValue(String serializableString, String displayName) {
		this.serializableString = serializableString;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSerializableString() {
		return serializableString;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
