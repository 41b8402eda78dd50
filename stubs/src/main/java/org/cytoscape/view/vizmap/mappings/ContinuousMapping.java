// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Interpolates between points of a numeric column. */
public interface ContinuousMapping<K, V> extends VisualMappingFunction<K, V> {
	void addPoint(K value, BoundaryRangeValues<V> range);
}
