// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.VisualProperty;

/** Creates mappings of one kind; the kind is the service property "mapping.type" (continuous, discrete or passthrough). */
public interface VisualMappingFunctionFactory {
	<K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String columnName, Class<K> columnType, VisualProperty<V> visualProperty);
}
