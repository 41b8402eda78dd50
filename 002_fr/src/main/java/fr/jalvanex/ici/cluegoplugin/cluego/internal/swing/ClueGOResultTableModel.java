package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a result table (functions or genes). Each data row carries one entry more than there
 * are column names: the term of the row, which has no column.
 */
public class ClueGOResultTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private Object[] columnNames;
	private Object[][] data;

	public ClueGOResultTableModel(Object[] columnNames, Object[][] data) {
		this.columnNames = columnNames;
		this.data = data;
	}

	public void updateClueGOResultTableModel(Object[] columnNames, Object[][] data) {
		this.columnNames = columnNames;
		this.data = data;
		fireTableDataChanged();
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int c) {
		return columnNames[c].toString();
	}

	/**
	 * The class of the first row's value, so that Boolean columns show and edit as check boxes.
	 */
	public Class<?> getColumnClass(int c) {
		if (data.length == 0 || data[0][c] == null) {
			return Object.class;
		}
		return data[0][c].getClass();
	}

	public Object getValueAt(int r, int c) {
		return data[r][c];
	}

	public void setValueAt(Object aValue, int r, int c) {
		data[r][c] = aValue;
		fireTableCellUpdated(r, c);
	}

	/**
	 * The term of row r: the entry after the last column.
	 */
	public ClueGOTermVO getClasseAt(int r) {
		return (ClueGOTermVO) data[r][columnNames.length];
	}
}
