// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Uses the column value itself as the visual value. */
public interface PassthroughMapping<K, V> extends VisualMappingFunction<K, V> {
}
