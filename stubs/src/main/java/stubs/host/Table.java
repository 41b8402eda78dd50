// Stand-in for the host application (not the real host): an in-memory table of typed columns.
package stubs.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.TableTitleChangedEvent;

/**
 * A default node, edge or network table. The node and edge tables of the networks of one root
 * share their columns (a column created in one exists in all), each network keeps its own values.
 */
public class Table implements CyTable {

	private final Events events;
	private final Map<String, Class<?>> columns;
	private final Map<Object, Row> rows = new LinkedHashMap<Object, Row>();
	/** Only a network table has a title that follows the network's name. */
	private final boolean isNetworkTable;
	private String title;

	Table(Events events, String title, Map<String, Class<?>> columns, boolean isNetworkTable) {
		this.events = events;
		this.title = title;
		this.columns = columns;
		this.isNetworkTable = isNetworkTable;
		columns.putIfAbsent(CyNetwork.NAME, String.class);
		columns.putIfAbsent(CyNetwork.SELECTED, Boolean.class);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public synchronized <T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable) {
		if (columns.containsKey(columnName))
			throw new IllegalArgumentException("Column '" + columnName + "' already exists in " + title);
		columns.put(columnName, type);
	}

	@Override
	public CyColumn getColumn(String columnName) {
		Class<?> type = columns.get(columnName);
		return type == null ? null : new Column(columnName, type);
	}

	@Override
	public Collection<CyColumn> getColumns() {
		List<CyColumn> list = new ArrayList<CyColumn>();
		for (Map.Entry<String, Class<?>> column : new ArrayList<Map.Entry<String, Class<?>>>(columns.entrySet()))
			list.add(new Column(column.getKey(), column.getValue()));
		return list;
	}

	@Override
	public synchronized CyRow getRow(Object primaryKey) {
		Row row = rows.get(primaryKey);
		if (row == null) {
			row = new Row(primaryKey);
			rows.put(primaryKey, row);
		}
		return row;
	}

	@Override
	public synchronized List<CyRow> getAllRows() {
		return new ArrayList<CyRow>(rows.values());
	}

	synchronized void removeRow(Object primaryKey) {
		rows.remove(primaryKey);
	}

	synchronized Map<Object, Map<String, Object>> values() {
		Map<Object, Map<String, Object>> values = new LinkedHashMap<Object, Map<String, Object>>();
		for (Row row : rows.values())
			values.put(row.key, new HashMap<String, Object>(row.values));
		return values;
	}

	Map<String, Class<?>> columnTypes() {
		return columns;
	}

	@Override
	public String toString() {
		return title;
	}

	/** One row; a new row of a node or edge table is not selected. */
	class Row implements CyRow {
		private final Object key;
		private final Map<String, Object> values = new HashMap<String, Object>();

		Row(Object key) {
			this.key = key;
			values.put(CyNetwork.SELECTED, Boolean.FALSE);
		}

		@Override
		public <T> T get(String columnName, Class<? extends T> type) {
			synchronized (Table.this) {
				return type.cast(values.get(columnName));
			}
		}

		/** Sets the value; the change reaches the RowsSetListeners at the next flush of payload events. */
		@Override
		public <T> void set(String columnName, T value) {
			String oldTitle = title;
			synchronized (Table.this) {
				if (!columns.containsKey(columnName)) {
					if (value == null)
						return;
					columns.put(columnName, value.getClass());
				}
				values.put(columnName, value);
				if (isNetworkTable && CyNetwork.NAME.equals(columnName))
					title = value + " default network";
			}
			events.addPayload(Table.this, new RowSetRecord(this, columnName, value));
			if (!title.equals(oldTitle))
				events.fireEvent(new TableTitleChangedEvent(Table.this, oldTitle));
		}
	}

	static class Column implements CyColumn {
		private final String name;
		private final Class<?> type;

		Column(String name, Class<?> type) {
			this.name = name;
			this.type = type;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Class<?> getType() {
			return type;
		}
	}
}
