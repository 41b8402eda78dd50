// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.cytoscape.model.CyTable;

/** The values set in rows of one table since the previous event. */
public final class RowsSetEvent {
	private final CyTable source;
	private final Collection<RowSetRecord> records;

	public RowsSetEvent(CyTable source, Collection<RowSetRecord> records) {
		this.source = source;
		this.records = records;
	}

	public CyTable getSource() {
		return source;
	}

	/** @return the records of this column, in the order they were set */
	public Collection<RowSetRecord> getColumnRecords(String columnName) {
		List<RowSetRecord> columnRecords = new ArrayList<RowSetRecord>();
		for (RowSetRecord record : records) {
			if (record.getColumn().equals(columnName))
				columnRecords.add(record);
		}
		return columnRecords;
	}
}
