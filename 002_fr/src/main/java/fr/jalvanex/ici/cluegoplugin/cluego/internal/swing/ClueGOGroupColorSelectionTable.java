/*
 * Lists the network's single-group entries with each overview term that shares the group's color
 * and is still in the unique term map, and lets the user pick a new color by double-clicking the
 * fourth column. Every cell holds a ClueGOJLabel whose background carries the color. The mouse
 * handler writes chosen colors into the NEW_COLOR labels, and getChangedColors reads back rows
 * whose new color differs from the main-term color. The constructor runs updateTableModel, which
 * rebuilds the model from the network's current maps.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.network.ClueGONetworkImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

// Class for Color Selection Table

public class ClueGOGroupColorSelectionTable extends ClueGOJTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Model column indexes; they also serve as view indexes because header reordering is disabled
	 * below.
	 */
	private static final int GROUP = 0;

	private static final int MAIN_TERM = 1;

	private static final int NAME = 2;

	private static final int NEW_COLOR = 3;

	/**
	 * Assigned only after the model is built; the mouse handler uses it to refresh the look after
	 * a double-click.
	 */
	private ClueGOJTable  thisTable;

	private final ClueGOJDialog parent;

    //Instance for ClueGONetwork
    private final ClueGONetworkImpl clueGONetworkImpl;

	public ClueGOGroupColorSelectionTable(
			final ClueGOJDialog parent,
			final ClueGONetworkImpl clueGONetworkImpl) {
		this.parent = parent; //keepInMind to access parent
		this.clueGONetworkImpl = clueGONetworkImpl;
		this.addMouseListener(new ColorSelectionMouseHandler());
		// Must run after clueGONetworkImpl is assigned, since building the model reads the
		// network's maps.
		this.updateTableModel(); //Initialize the table
		thisTable = this;
	    this.setShowGrid(false);
	}

	//Method to initialize the table
	public void updateTableModel() {

		final SortedMap<String, Color> groupMap = clueGONetworkImpl.getGoGroupMap();

		final SortedMap<String, Color> overviewTermMap = clueGONetworkImpl.getOverViewTermMap();

		final Vector<String> columnNames = new Vector<String>();
		columnNames.add("Group");
		columnNames.add("Main Term");
		columnNames.add("Name");
		columnNames.add("New Color");

		//Table always at initial state
		final Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		for(final String group: groupMap.keySet()) {

			// Keeps only keys that name one group, e.g. "[Group 3]" is kept while "[Group 1, Group
			// 2]" splits into two parts and is skipped.
			if(group.startsWith("[Group") && group.split(", ").length == 1 ) {
				final ClueGOJLabel groupLabel = new ClueGOJLabel(group);
				// One label instance is shared by every row of this group.
				groupLabel.setBackground(groupMap.get(group));

				// A term is placed under a group purely by color equality, so a term appears under
				// every single group whose color matches its own.
				for(final String overviewTerm: overviewTermMap.keySet()) {
					//IF OVERVIEW TERM EXISTS IN ANY GROUP
					if(overviewTermMap.get(overviewTerm).equals(groupMap.get(group)) &&
						(clueGONetworkImpl.getClueGOUniqueTermMap().containsKey(overviewTerm))) { //Check if there is still this term and not removed!

						final String overviewTermName = overviewTerm;
						final ClueGOJLabel initialColorLabel = new ClueGOJLabel(overviewTermName);
						initialColorLabel.setBackground(groupMap.get(group));

						final String name = clueGONetworkImpl.getClueGOUniqueTermMap().get(overviewTerm).getName();
						final ClueGOJLabel nameLabel = new ClueGOJLabel(name);
						nameLabel.setBackground(groupMap.get(group));

						// Starts with the group color, so old and new colors are equal and
						// getChangedColors reports nothing for this row until a color is chosen.
						final ClueGOJLabel newColorLabel = new ClueGOJLabel();
						newColorLabel.setBackground(groupMap.get(group));

						final Vector<Object> row = new Vector<Object>();
						row.add(groupLabel);
						row.add(initialColorLabel); //Color Label
						row.add(nameLabel);
						row.add(newColorLabel); //Color Label


						data.add(row);
					}
				}
			}
		}

		// Replacing the model discards any chosen colors not yet collected with getChangedColors.
		final DefaultTableModel tableModel = new DefaultTableModel(data, columnNames);
		this.setModel(tableModel);
		this.getColumnModel().getColumn(GROUP).setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(MAIN_TERM).setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(NAME).setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(NEW_COLOR).setCellRenderer(new ClueGOLabelRenderer());

		this.getColumnModel().getColumn(GROUP).setPreferredWidth(50);
		this.getColumnModel().getColumn(MAIN_TERM).setPreferredWidth(150);
		this.getColumnModel().getColumn(NAME).setPreferredWidth(150);
		this.getColumnModel().getColumn(NEW_COLOR).setPreferredWidth(200);

		this.setSelectionMode(	ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		// With reordering off, view column indexes equal model indexes, which the renderer's
		// "column == NEW_COLOR" test and the getSelectedColumn check depend on.
		this.getTableHeader().setReorderingAllowed( false );
		this.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
		this.getTableHeader().setPreferredSize(new Dimension(16, 16));

		this.setRowSelectionAllowed(true);
    	this.setRowHeight(19);
    	// Viewport height fits eight rows, here 8 * 19 = 152 pixels.
    	this.setPreferredScrollableViewportSize( new Dimension( this.getPreferredScrollableViewportSize().width, 8 * this.getRowHeight() ) );


    	//SORTING
	    final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this.getModel());

	    final Comparator<ClueGOJLabel> labelComparator = new Comparator<ClueGOJLabel>() {

			@Override
			public int compare(final ClueGOJLabel s1, final ClueGOJLabel s2) {

				// Case-sensitive lexicographic order, so "[Group 10]" sorts before "[Group 2]".
				return (s1.getText().compareTo(s2.getText()));
			}
	    };

	    sorter.setComparator(GROUP, labelComparator);
	    sorter.setComparator(MAIN_TERM, labelComparator);
	    sorter.setComparator(NAME, labelComparator);

	    this.setRowSorter(sorter);
	    this.validate();
	}

	//Cells are not editable
	@Override
	public boolean isCellEditable(final int rowIndex, final int colIndex) {
			// Keeping cells read-only stops a double-click from starting an editor, so the mouse
			// handler handles it instead.
			return false;
	}

	//Inner class to create colored cells inside the table (like color labels in this case)
	private class ClueGOLabelRenderer extends ClueGOJLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

	public ClueGOLabelRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, Object cell, boolean isSelected, boolean hasFocus, int row, int column) {

			// Needed so the background set below is actually painted.
			setOpaque(true);

			// For a non-label cell the shared renderer keeps whatever text and colors it last had.
			if (cell instanceof ClueGOJLabel) {
				final Color color = ((ClueGOJLabel) cell).getBackground();
				if (isSelected) { //Background and Border depending on the selection on changing color table
					setBorder (BorderFactory.createLineBorder(color.darker()));
					setBackground(color.brighter());
				} else {
					setBackground(color);
					setBorder (BorderFactory.createEmptyBorder());
				}
				setFont(ClueGOProperties.DIALOG_FONT);
					// The new-color cell's label has no text of its own, so a fixed prompt is
					// shown instead.
					if (column == NEW_COLOR) {
						this.setText("Double click to change the color");
					} else {
						this.setText(((ClueGOJLabel) cell).getText());
					}
			}
			return this;
		}
	}

	//Inner Class to handle Mouse Actions on Color Selection Table
	private class ColorSelectionMouseHandler extends MouseAdapter {

		@Override
		public void mouseClicked(final MouseEvent ev) {

			//CLICK BUTTON
			if(ev.getButton() == MouseEvent.BUTTON1) {

	   			//DOUBLE CLICK
				if(ev.getClickCount() > 1) {

					//DOUBLE_CLICK CELL NEW_COLOR
					if(ClueGOGroupColorSelectionTable.this.getSelectedColumn() == NEW_COLOR) {
						// Selected row and getValueAt both use view indexes, so lookups stay
						// consistent when the table is sorted.
						final int selectedRow = ClueGOGroupColorSelectionTable.this.getSelectedRow();

						final ClueGOJLabel newColorLabel = (ClueGOJLabel) ClueGOGroupColorSelectionTable.this.getValueAt(selectedRow, NEW_COLOR);

						// The row's original group color, used to find other rows of the same
						// group.
						final Color thisOldColor = ((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(selectedRow, MAIN_TERM)).getBackground();
					 	final Color color = ((ClueGOJLabel) ClueGOGroupColorSelectionTable.this.getValueAt(selectedRow, NEW_COLOR)).getBackground();

					 	// The chooser opens on the pending color and returns null if the user
					 	// cancels.
					 	final Color newColor = JColorChooser.showDialog(ClueGOGroupColorSelectionTable.this.parent, "Choose the Color for "+ ((ClueGOJLabel) ClueGOGroupColorSelectionTable.this.getValueAt(selectedRow, GROUP)).getText(), color);

						// Flags rows of another original color whose original or pending color
						// equals the chosen one; a null choice matches nothing, so no prompt
						// appears.
						for (int row=0; row<ClueGOGroupColorSelectionTable.this.getModel().getRowCount(); row++) {
							final Color colorOld = ((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(row, MAIN_TERM)).getBackground();
							final Color colorNew = ((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(row, NEW_COLOR)).getBackground();
							if(selectedRow != row) {
								if(!colorOld.equals(thisOldColor) && (colorOld.equals(newColor) || colorNew.equals(newColor))) {


									final int option = JOptionPane.showConfirmDialog(ClueGOGroupColorSelectionTable.this.parent, "This color is already given to another group!\nDo you want to replace "+ ((ClueGOJLabel) ClueGOGroupColorSelectionTable.this.getValueAt(row, NAME)).getText()+ " with this color?","Color exists!",JOptionPane.YES_NO_OPTION);

									// Answering anything but Yes abandons the whole change,
									// including the selected row.
									if (option != JOptionPane.YES_OPTION) return;

									((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(row, NEW_COLOR)).setBackground(newColor);
									ClueGOGroupColorSelectionTable.this.repaint();
								}

							}
						}

						// Cancelling the chooser leaves every row unchanged.
						if (newColor != null) {
							for (int row=0; row<ClueGOGroupColorSelectionTable.this.getModel().getRowCount(); row++) {
								// Rows sharing the selected row's original color get the new color
								// too, so all terms of one group stay uniform.
								if(selectedRow != row && ((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(row, MAIN_TERM)).getBackground().equals(thisOldColor)) {
									((ClueGOJLabel)ClueGOGroupColorSelectionTable.this.getValueAt(row, NEW_COLOR)).setBackground(newColor);
								}
							}
							newColorLabel.setBackground(newColor);
							ClueGOGroupColorSelectionTable.this.repaint();
						}
					}
					// Runs after any left double-click, even outside the new-color column.
					thisTable.updateUI();
				}
			}
		}
	}

	//Method to get changed colors and groups
	public SortedMap<String, Color> getChangedColors() {
		// Keyed by group text; several rows of one group write the same key and the last row in
		// view order wins.
		final SortedMap<String, Color> map = new TreeMap<String, Color>();

		String group = null;
		Color oldColor = null;
		Color newColor = null;

		for(int i=0; i<this.getRowCount(); i++) {

			group = ((ClueGOJLabel) this.getValueAt(i, GROUP)).getText();
			oldColor = ((ClueGOJLabel) this.getValueAt(i, MAIN_TERM)).getBackground();
			newColor = ((ClueGOJLabel) this.getValueAt(i, NEW_COLOR)).getBackground();

			// Rows whose color was not changed are left out, so the map is empty when nothing
			// changed.
			if(oldColor.equals(newColor) == false) {
				map.put(group, newColor);
			}
		}
		return map;
	}

}
