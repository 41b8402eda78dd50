// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.model.VisualProperty;

/** A visual property with its value type, default value, id and display name. */
public class BasicVisualProperty<T> implements VisualProperty<T> {
	private final Class<T> type;
	private final T defaultValue;
	private final String idString;
	private final String displayName;

	public BasicVisualProperty(Class<T> type, T defaultValue, String idString, String displayName) {
		this.type = type;
		this.defaultValue = defaultValue;
		this.idString = idString;
		this.displayName = displayName;
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public T getDefault() {
		return defaultValue;
	}

	public String getIdString() {
		return idString;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
