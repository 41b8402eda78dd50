// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap.mappings;

import java.util.Map;
import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Maps each column value to one visual value. */
public interface DiscreteMapping<K, V> extends VisualMappingFunction<K, V> {
	<T extends V> void putMapValue(K key, T value);

	<T extends V> void putAll(Map<K, T> map);
}
