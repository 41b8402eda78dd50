// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

/** A table of typed columns with one row per primary key (the SUID of a node, edge or network). */
public interface CyTable {
	String getTitle();

	<T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable);

	/** @return the column, or null */
	CyColumn getColumn(String columnName);

	Collection<CyColumn> getColumns();

	/** @return the row of this key, created if absent */
	CyRow getRow(Object primaryKey);

	List<CyRow> getAllRows();
}
