// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

import java.util.Set;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;

/** Default values and mappings (at most one per visual property) that set the values of a network view. */
public interface VisualStyle {
	String getTitle();

	<V> V getDefaultValue(VisualProperty<V> visualProperty);

	<V, S extends V> void setDefaultValue(VisualProperty<V> visualProperty, S value);

	/** Replaces the mapping of the same visual property. */
	void addVisualMappingFunction(VisualMappingFunction<?, ?> mapping);

	void removeVisualMappingFunction(VisualProperty<?> visualProperty);

	Set<VisualPropertyDependency<?>> getAllVisualPropertyDependencies();

	/** Sets the values of the view and of its node and edge views from the defaults and mappings. */
	void apply(CyNetworkView networkView);
}
