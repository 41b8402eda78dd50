// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

/** One row of a CyTable. */
public interface CyRow {
	/** @return the value of the column, or null if unset */
	<T> T get(String columnName, Class<? extends T> type);

	<T> void set(String columnName, T value);
}
