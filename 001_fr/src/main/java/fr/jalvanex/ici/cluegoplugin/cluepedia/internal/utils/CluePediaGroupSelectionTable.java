/*
 * Shows a set of groups as a Swing table with one row per group: a checkbox, the group name, a
 * color swatch label, and a zero-width column holding the group object itself. The cells hold the
 * Swing components themselves, and the inner renderers and editor draw them directly. Toggling a
 * checkbox copies its state into the row's GroupVOImpl and then calls updateSelectedExpriments on
 * the dialog. A right-click popup sets many checkboxes at once. Clicking a color cell opens a
 * color chooser and stores the chosen color on the label and the group.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaExpressionDatasetThresholdDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.cytoscape.application.swing.CySwingApplication;

public class CluePediaGroupSelectionTable extends ClueGOJTable implements
		ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Column indices; they must match the order in which updateTableModel adds column names and
	 * row cells.
	 */
	private static final int CHECKBOX_POS = 0;

	private static final int NAME_POS = 1;

	private static final int COLOR_POS = 2;

	/**
	 * Holds the GroupVO of each row, so handlers can map a row back to its group; its width is
	 * forced to zero so it never shows.
	 */
	private static final int HIDDEN_POS = 3;

	private final CySwingApplication cySwingApplication;

	/**
	 * Built on first use by getTablePopupMenu and reused after that.
	 */
	private JPopupMenu tableSelectionPopupMenu;
   
   /**
    * Refers to this table, so the inner mouse handler can show the popup over it.
    */
   private JTable thisTable;
   
   /**
    * Notified by actionPerformed after a single checkbox toggle.
    */
   private CluePediaExpressionDatasetThresholdDialog d;

	/**
	 * thisTable and d are set before the model is built. The mouse listener is added here rather
	 * than in updateTableModel, so rebuilding the model does not stack extra listeners.
	 */
	public CluePediaGroupSelectionTable(CySwingApplication cySwingApplication,
			SortedSet<GroupVO> groups, final CluePediaExpressionDatasetThresholdDialog d) {
		this.cySwingApplication = cySwingApplication;
		this.thisTable = this;
		this.d = d;
		updateTableModel(groups);
		this.addMouseListener(new SelectionTableMouseHandler());
	}

	/**
	 * Rebuilds the whole model from the set's iteration order, so an empty set gives an empty
	 * table. Each call creates fresh checkboxes registered with this listener, fresh renderers and
	 * a fresh sorter bound to the new model.
	 */
	public void updateTableModel(SortedSet<GroupVO> groups) {

		Vector<String> columnNames = new Vector<String>();
		columnNames.add("");
		columnNames.add("Name");
		columnNames.add("Color");
		columnNames.add("Hidden");

		// data contain actual row data
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		for (final GroupVO group : groups) {

			String name = group.getGroupName();

			
			JCheckBox checkBox = new JCheckBox();
			// Every group must be a GroupVOImpl; any other GroupVO implementation throws
			// ClassCastException here.
			checkBox.setSelected(((GroupVOImpl)group).isSelected());
			checkBox.addActionListener(this);

			JLabel colorLabel = new JLabel();
			// The label is never made opaque itself; the color renderer copies this background
			// onto its own opaque label.
			colorLabel.setBackground(group.getGroupColor());

			// add row data
			Vector<Object> row = new Vector<Object>();
			row.add(checkBox);
			row.add(name);
			row.add(colorLabel);
			// Storing the group as the fourth cell lets getSelectedGroups, the popup actions and
			// the color handler reach it from a row.
			row.add(group);

			data.add(row);

		}

		DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(
				data, columnNames);
		this.setModel(additionalEdgesSelectionTableModel);

		// The checkbox editor returns the stored JCheckBox, so a click toggles the cell object in
		// place rather than replacing it.
		this.getColumnModel().getColumn(CHECKBOX_POS)
				.setCellRenderer(new ClueGOCheckBoxRenderer());
		this.getColumnModel().getColumn(CHECKBOX_POS)
				.setCellEditor(new ClueGOCheckBoxCellEditor());

		this.getColumnModel().getColumn(NAME_POS)
				.setCellRenderer(new ClueGOLabelRenderer());

		this.getColumnModel().getColumn(COLOR_POS)
				.setCellRenderer(new ClueGOLabelRenderer());

		this.getColumnModel().getColumn(CHECKBOX_POS).setMinWidth(25);
		this.getColumnModel().getColumn(CHECKBOX_POS).setMaxWidth(25);

		this.getColumnModel().getColumn(NAME_POS).setPreferredWidth(100);

		this.getColumnModel().getColumn(HIDDEN_POS).setWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMinWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMaxWidth(0);

		this.getColumnModel().getColumn(COLOR_POS).setMinWidth(25);
		this.getColumnModel().getColumn(COLOR_POS).setMaxWidth(25);

		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT);
		// Together with the zero preferred height below, this hides the header entirely.
		this.getTableHeader().setVisible(false);
		this.getTableHeader().setPreferredSize(new Dimension(-1, 0));
		this.setRowSelectionAllowed(true);
		this.setRowHeight(14);
		// Viewport height is five rows: 5 * 14 = 70 pixels, keeping the current width.
		this.setPreferredScrollableViewportSize(new Dimension(this
				.getPreferredScrollableViewportSize().width,
				5 * this.getRowHeight()));
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this
				.getModel());
		this.setRowSorter(sorter);
		this.validate();

	}

	/**
	 * Only the checkbox column is editable; the literal 0 equals CHECKBOX_POS.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		if (colIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the checkbox state, not the GroupVOImpl flag, and keys by name in a TreeMap. If two
	 * rows share a name, the row later in view order wins.
	 */
	public SortedMap<String, GroupVO> getSelectedGroups() {

		SortedMap<String, GroupVO> map = new TreeMap<>();

		for (int i = 0; i < this.getRowCount(); i++) {
			if (((JCheckBox) this.getValueAt(i, CHECKBOX_POS)).isSelected()) {
				map.put(
						(String) this.getValueAt(i,
								CluePediaGroupSelectionTable.NAME_POS),
						(GroupVO) this.getValueAt(i,
								CluePediaGroupSelectionTable.HIDDEN_POS));
			}
		}

		return map;
	}

	/**
	 * select is the target state, and flip inverts it. For example, select=false with flip=true
	 * checks the box. markedOnly limits the change to highlighted rows, otherwise every row
	 * changes. Each row's resulting checkbox state is then copied into its GroupVOImpl.
	 */
	private void selectRowsFromTable(boolean select, boolean flip,
			boolean markedOnly) throws Exception {
		if (markedOnly) {

			for (int rowIndex : this.getSelectedRows()) {
				JCheckBox checkBox = (JCheckBox) this.getValueAt(rowIndex,
						CHECKBOX_POS);
				if (flip == false) {
					checkBox.setSelected(select);
				} else {
					checkBox.setSelected(!select);
				}
				
				 ((GroupVOImpl)this.getValueAt(rowIndex, CluePediaGroupSelectionTable.HIDDEN_POS)).setSelected(((JCheckBox)this.getValueAt(rowIndex, CluePediaGroupSelectionTable.CHECKBOX_POS)).isSelected());
			}

		} else {

			for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
				JCheckBox checkBox = (JCheckBox) this.getValueAt(rowIndex,
						CHECKBOX_POS);
				if (flip == false) {
					checkBox.setSelected(select);
				} else {
					checkBox.setSelected(!select);
				}
				 ((GroupVOImpl)this.getValueAt(rowIndex, CluePediaGroupSelectionTable.HIDDEN_POS)).setSelected(((JCheckBox)this.getValueAt(rowIndex, CluePediaGroupSelectionTable.CHECKBOX_POS)).isSelected());
			}
		}
	}

	/**
	 * Each of the four actions calls selectRowsFromTable with its own flags, then calls updateUI
	 * so the changed checkbox components are redrawn. Exceptions are only printed.
	 */
	private JPopupMenu getTablePopupMenu() {
		if (tableSelectionPopupMenu == null) {
			tableSelectionPopupMenu = new JPopupMenu();

			Action selectAllEdgeFilesAction = new AbstractAction(
					"Select All Rows") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					try {
						selectRowsFromTable(true, false, false);
						updateUI();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			Action selectAllMarkedEdgeFilesAction = new AbstractAction(
					"Select Marked Rows") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					try {
						selectRowsFromTable(true, false, true);
						updateUI();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			Action unSelectAllEdgeFilesAction = new AbstractAction(
					"Deselect All Rows") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					try {
						selectRowsFromTable(false, false, false);
						updateUI();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			Action unSelectAllMarkedEdgeFilesAction = new AbstractAction(
					"Deselect Marked Rows") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					try {
						selectRowsFromTable(false, false, true);
						updateUI();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			tableSelectionPopupMenu.add(selectAllEdgeFilesAction);
			tableSelectionPopupMenu.add(selectAllMarkedEdgeFilesAction);
			tableSelectionPopupMenu.add(unSelectAllEdgeFilesAction);
			tableSelectionPopupMenu.add(unSelectAllMarkedEdgeFilesAction);

		}
		return tableSelectionPopupMenu;
	}

	/**
	 * Two separate instances are created, one for the name column, which only holds Strings, and
	 * one for the color column, which only holds JLabels. The text set for names therefore never
	 * shows on a color cell.
	 */
	private class ClueGOLabelRenderer extends JLabel implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object cell, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Without opacity, the backgrounds set below would not be painted.
			setOpaque(true);

			if (cell instanceof String) {

				if (isSelected) {
					setForeground(Color.WHITE);
					// This selection color is also used by the checkbox renderer and editor, so a
					// highlighted row looks uniform.
					setBackground(new Color(57, 105, 138));
				} else {
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				}

				this.setFont(ClueGOProperties.DIALOG_FONT);
				this.setText(cell.toString());

			} else if (cell instanceof JLabel) {
				// A color cell shows only the stored label's background, whatever the selection
				// state.
				setBackground(((JLabel) cell).getBackground());
			}

			return this;
		}
	}

	/**
	 * Styles and returns the cell's own JCheckBox, so what is drawn is the same object
	 * getSelectedGroups later reads.
	 */
	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object checkBox, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JCheckBox thisBox = (JCheckBox) checkBox;
			thisBox.setOpaque(true);

			if (isSelected) {
				thisBox.setForeground(Color.WHITE);
				thisBox.setBackground(new Color(57, 105, 138));
			} else {
				thisBox.setForeground(Color.BLACK);
				thisBox.setBackground(Color.WHITE);
			}
			return (JCheckBox) checkBox;
		}

	}

	/**
	 * Returns the cell's JCheckBox as both editor component and value. The value written back on
	 * stopping an edit is therefore the same instance, which keeps identity lookups in
	 * actionPerformed working.
	 */
	private class ClueGOCheckBoxCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 1L;
		private JCheckBox checkBox;

		public Object getCellEditorValue() {
			return checkBox;
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			checkBox = (JCheckBox) value;

			if (isSelected) {
				checkBox.setBackground(new Color(57, 105, 138));
			} else {
				checkBox.setBackground(Color.WHITE);
			}

			return checkBox;

		}

	}

	/**
	 * Button 3 opens the bulk-selection popup at the click point. Any other click acts on the
	 * table's current selected row and column rather than on the point clicked.
	 */
	private class SelectionTableMouseHandler extends MouseAdapter {

		public void mouseClicked(MouseEvent ev) {

			if (ev.getButton() == MouseEvent.BUTTON3) {
				getTablePopupMenu().show(thisTable, ev.getX(), ev.getY());
				return;
			}

			if (getSelectedColumn() == CluePediaGroupSelectionTable.COLOR_POS
					&& getValueAt(getSelectedRow(), COLOR_POS) instanceof JLabel) {
				JLabel colorLabel = (JLabel) (getValueAt(getSelectedRow(),
						COLOR_POS));
				Color color = ((JLabel) (getValueAt(getSelectedRow(), COLOR_POS)))
						.getBackground();
				Color newColor = JColorChooser.showDialog(
						cySwingApplication.getJFrame(), "Choose the Color for "
								+ getValueAt(getSelectedRow(), NAME_POS), color);
				// A null result means the chooser was cancelled, and nothing changes.
				if (newColor != null) {
					// The label and the group are both updated, so the swatch and the stored new
					// color stay in step.
					colorLabel.setBackground(newColor);
					((GroupVOImpl) getValueAt(getSelectedRow(),
							CluePediaGroupSelectionTable.HIDDEN_POS))
							.setNewColor(newColor);
					repaint();
				}
			}
		}

	}

	

	/**
	 * Fired by a row checkbox, and acts only while the checkbox column is selected. The source is
	 * found by identity among the checkbox cells, falling back to the selected row. Its state is
	 * copied into the group before the dialog is told, so the dialog reads the new value.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (getSelectedColumn() == CHECKBOX_POS ) {
			int row = this.getSelectedRow();
			for (int i = 0; i < this.getRowCount(); i++) {
				if (this.getValueAt(i, CHECKBOX_POS) == e.getSource()) {
					row = i;
					break;
				}
			}
			((GroupVOImpl) this.getValueAt(row,
					CluePediaGroupSelectionTable.HIDDEN_POS))
					.setSelected(((JCheckBox) this.getValueAt(
							row,
							CluePediaGroupSelectionTable.CHECKBOX_POS))
							.isSelected());
			d.updateSelectedExpriments();
		}
		
	}
}
