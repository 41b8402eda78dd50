/*
 * Shows a set of evidence codes as a two-column table, with a checkbox column and a code-name
 * column, where only the checkbox column is editable. updateTableModel rebuilds the whole model
 * from the given set, installs the custom renderers and editor, and ticks the first row. The
 * checkbox components themselves are stored as cell values, so the getters and setters read and
 * change selection by calling isSelected and setSelected on those objects rather than through
 * setValueAt. getSelectedValues and getAllEvidenceCodes return sorted copies of the ticked names
 * and of all names.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ClueGOEvidenceCodeSelectionTable extends ClueGOJTable {

	private static final int CHECKBOX_POS = 0;
	private static final int NAME_POS = 1;
	private static final long serialVersionUID = 1L;

	public ClueGOEvidenceCodeSelectionTable(Set<String> evidenceCodes) {

		this.setShowGrid(false);
		updateTableModel(evidenceCodes);
	}

	/**
	 * Any exception is caught and ignored, so an empty code set, which has no row 0, simply leaves
	 * nothing ticked.
	 */
	private void selectFirstElement() {
		try {
			((ClueGOJCheckBox) this.getValueAt(0, CHECKBOX_POS)).setSelected(true);
		} catch (Exception e) {
		}
	}

	public void updateTableModel(Set<String> evidenceCodes) {

		Vector<String> columnNames = new Vector<String>();
		
		columnNames.add("");
		columnNames.add("Code");

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		// Builds one row per code in the set's iteration order, each with a fresh checkbox that
		// starts unticked.
		for (String evidenceCode : evidenceCodes) {
			Vector<Object> row = new Vector<Object>();
			ClueGOJCheckBox checkBox = new ClueGOJCheckBox();
			checkBox.setMaximumSize(new Dimension(10, 10));
			row.add(checkBox);
			row.add(evidenceCode);
			data.add(row);
		}

		DefaultTableModel evidenceCodeSelectionTableModel = new DefaultTableModel(data, columnNames);

		this.setModel(evidenceCodeSelectionTableModel);
		// Renderers, editor and widths are set after setModel because JTable rebuilds its columns
		// from a new model by default, which discards earlier column settings.
		this.getColumnModel().getColumn(CHECKBOX_POS).setCellRenderer(new ClueGOCheckBoxRenderer());
		this.getColumnModel().getColumn(CHECKBOX_POS).setCellEditor(new ClueGOCheckBoxCellEditor());
		this.getColumnModel().getColumn(NAME_POS).setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(CHECKBOX_POS).setMinWidth(25);
		this.getColumnModel().getColumn(CHECKBOX_POS).setMaxWidth(25);
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
		this.getTableHeader().setPreferredSize(new Dimension(16, 16));
		this.setRowSelectionAllowed(true);
		this.setRowHeight(16);
		// Keeps the current width and sets the viewport to six rows: 6 * 16 = 96 px high.
		this.setPreferredScrollableViewportSize(new Dimension(getPreferredScrollableViewportSize().width, 6 * getRowHeight()));
		selectFirstElement();

		this.validate();
	}

	/**
	 * Only the checkbox column opens an editor; clicks on a code name just select the row.
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) {
		if (colIndex == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The TreeSet sorts the names and drops duplicates.
	 */
	public SortedSet<String> getSelectedValues(){
		SortedSet<String> set = new TreeSet<String>(); 
		for(int i = 0; i < this.getRowCount(); i++){
			if(((ClueGOJCheckBox)this.getValueAt(i, CHECKBOX_POS)).isSelected()){
				set.add((String)this.getValueAt(i, NAME_POS));
			}
		}
		return set;
	}
	
	public SortedSet<String> getAllEvidenceCodes(){
		SortedSet<String> set = new TreeSet<String>(); 
		for(int i = 0; i < this.getRowCount(); i++){
			set.add((String)this.getValueAt(i, NAME_POS));
		}
		return set;
	}

	/**
	 * Matches row names against the map's values, not its keys. Each row is ticked if its name is
	 * among the values and unticked otherwise.
	 */
	public void setSelectedValues(SortedMap<String, String> hashSet) {
		for(int i = 0; i < this.getRowCount(); i++){
			if(hashSet.containsValue((String)this.getValueAt(i, NAME_POS))){
				((ClueGOJCheckBox)this.getValueAt(i, CHECKBOX_POS)).setSelected(true);
			}else{
				((ClueGOJCheckBox)this.getValueAt(i, CHECKBOX_POS)).setSelected(false);
			}
		}
		// Repaints because the checkboxes were changed directly and the model fires no change
		// event for that.
		this.repaint();
	}
	
	/**
	 * Each row is ticked if its name is in the set and unticked otherwise, so the previous
	 * selection is fully replaced.
	 */
	public void setSelectedEvidenceCodes(SortedSet<String> hashSet) {
		for(int i = 0; i < this.getRowCount(); i++){
			if(hashSet.contains((String)this.getValueAt(i, NAME_POS))){
				((ClueGOJCheckBox)this.getValueAt(i, CHECKBOX_POS)).setSelected(true);
			}else{
				((ClueGOJCheckBox)this.getValueAt(i, CHECKBOX_POS)).setSelected(false);
			}
		}
		this.repaint();
	}

	private class ClueGOCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		private ClueGOJCheckBox checkBox;

		/**
		 * Returns the same checkbox object it was handed, so when editing stops the model receives
		 * that object back with its toggled state.
		 */
		public Object getCellEditorValue() {
			return this.checkBox;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			checkBox = (ClueGOJCheckBox) value;

			if (isSelected) {
				checkBox.setBackground(new Color(57, 105, 138));
			} else {
				checkBox.setBackground(Color.WHITE);
			}

			return checkBox;
		}
	}

	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, final Object checkBox, boolean isSelected, boolean hasFocus, int row, int column) {

			// Renders the stored checkbox component itself, restyled for the row's selection
			// state; a null cell skips the styling.
			ClueGOJCheckBox thisBox = (ClueGOJCheckBox) checkBox;

			if (thisBox != null) {

				thisBox.setOpaque(true);

				if (isSelected) {
					thisBox.setForeground(Color.WHITE);
					thisBox.setBackground(new Color(57, 105, 138));
				} else {
					thisBox.setForeground(Color.BLACK);
					thisBox.setBackground(Color.WHITE);

				}

			}

			return (ClueGOJCheckBox) checkBox;
		}
	}

	/**
	 * One label instance is reused for every name cell, restyled on each call; it shows the cell's
	 * toString as both text and tooltip.
	 */
	private class ClueGOLabelRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object cell, boolean isSelected, boolean hasFocus, int row, int column) {

			this.setOpaque(true);

			if (isSelected) {
				this.setForeground(Color.WHITE);
				this.setBackground(new Color(57, 105, 138));
			} else {
				this.setForeground(Color.BLACK);
				this.setBackground(Color.WHITE);
			}

			this.setFont(ClueGOProperties.DIALOG_FONT);
			this.setText(cell.toString());
			this.setToolTipText(cell.toString());
			
			
			return this;
		}
	}	

}
