// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.model;

import org.cytoscape.model.CyIdentifiable;

/**
 * The view of a model object (node, edge or network). A locked value wins over a set value, which
 * wins over the style's default.
 */
public interface View<S> extends CyIdentifiable {
	S getModel();

	<T> T getVisualProperty(VisualProperty<T> visualProperty);

	<T, V extends T> void setVisualProperty(VisualProperty<? extends T> visualProperty, V value);

	<T, V extends T> void setLockedValue(VisualProperty<? extends T> visualProperty, V value);

	boolean isValueLocked(VisualProperty<?> visualProperty);

	void clearValueLock(VisualProperty<?> visualProperty);
}
