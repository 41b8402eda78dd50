// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

/** Maps the values of a table column (type K) to the values of a visual property (type V). */
public interface VisualMappingFunction<K, V> {
}
