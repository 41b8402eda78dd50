/*
 * Shows one table row for each ontology file key of the chosen organism, so the user can tick
 * ontologies and pick a node shape for each. updateTableModel splits each key into type, name and
 * date, counts its terms, and rebuilds the model, renderers, editors, sorter and header tooltips;
 * rows whose date cannot be parsed are left out. Each row holds live check box and combo box
 * components. The getters and setters read or change those components directly and use the full
 * key, kept in a zero-width column, as the lookup key. Clicks on either component call back into
 * the cyto panel through actionPerformed.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCytoPanelImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.cytoscape.view.presentation.property.values.NodeShape;

public class ClueGOOntologySelectionTable extends ClueGOJTable implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * One shared date format parses the date part of keys, builds OBO file names and formats dates
	 * for display, so all three use day.month.year.
	 */
	private static DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * These are column positions. Header reordering is turned off below, so view and model column
	 * indices stay equal and these constants work with both getValueAt and the column model.
	 */
	private static final int CHECKBOX_POS = 0;
	private static final int TYPE_POS = 1;
	private static final int NAME_POS = 2;
	private static final int TERM_COUNTER_POS = 3;
	private static final int DATE_POS = 4;
	private static final int HIDDEN_POS = 5;
	private static final int SHAPE_POS = 6;
	private ClueGOCytoPanelImpl clueGOCytoPanel;

	public ClueGOOntologySelectionTable(
			ClueGOCytoPanelImpl clueGOCytoPanel,
			Set<String> ontologies,
			SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap,
			OrganismVO organism) {
		this.clueGOCytoPanel = clueGOCytoPanel;
		this.setShowGrid(false);
		this.updateTableModel(organismOntologyLocationMap, organism);
	}

	public void updateTableModel(
			SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap,
			OrganismVO organism) {
		// Takes every ontology key stored for the organism, so the map must hold an entry under
		// the organism's name.
		Set<String> ontologies = organismOntologyLocationMap.get(
				organism.getName()).keySet();
		this.updateTableModel(ontologies, organismOntologyLocationMap, organism);
	}

	synchronized public void updateTableModel(
			Set<String> ontologies,
			SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap,
			OrganismVO organism) {

		Vector<String> columnNames = new Vector<String>();
		columnNames.add("");
		columnNames.add("Type");
		columnNames.add("Name");
		columnNames.add("#");
		columnNames.add("Date");
		columnNames.add("Hidden");
		columnNames.add("Shape");

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		// Keys are split on underscores. With three or more parts, as in "A_B_C", the type is A,
		// the name is B and the date is parsed from C. With fewer parts, the first part is both
		// type and name and the second part is the date.
		for (String ontology : ontologies) {

			String type = "";
			String name = "";
			Integer[] counter = { -1, -1 };
			Date date = null;
			boolean fileOK = true;
			String[] keyParts = ontology.split("_");
			if (keyParts.length > 2) {
				type = keyParts[0];
				name = keyParts[1];
				// A key with no underscore makes keyParts[1] throw. The generic catch then marks the
				// file bad, like an unparsable date.
				try {
					date = df.parse(keyParts[2]);
				} catch (ParseException e) {
					e.printStackTrace();
					fileOK = false;
				} catch (Exception e) {
					System.out
							.println("Error in :" + ontology + " naming check or delete the file!");
					e.printStackTrace();
					fileOK = false;
				}
			} else {
				type = keyParts[0];
				name = keyParts[0];
				try {
					// A key with no underscore splits into one part, so keyParts[1] throws here
					// and the generic catch drops the row.
					date = df.parse(keyParts[1]);
				} catch (ParseException e) {
					e.printStackTrace();
					fileOK = false;
				} catch (Exception e) {
					System.out
							.println("Error in :" + ontology + " naming check or delete the file!");
					e.printStackTrace();
					fileOK = false;
				}
			}
			
			// If counting fails, the row keeps the -1 placeholders and displays "-1 (-1)".
			try {
				counter = ClueGOFileIO.countTermsPerOntology(
						organismOntologyLocationMap.get(organism.getName()).get(ontology),
						false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Each row gets its own check box and shape box, and both report to this table's
			// actionPerformed; the shape starts as the Ellipse entry.
			ClueGOJCheckBox checkBox = new ClueGOJCheckBox();
			checkBox.setMaximumSize(new Dimension(10, 10));
			checkBox.addActionListener(this);
			ComboBoxModel<NodeShape> shapeBoxModel = new DefaultComboBoxModel<NodeShape>(
					new Vector<NodeShape>(
							ClueGOProperties.NODE_SHAPES.values()));
			JComboBox<NodeShape> shapeBox = new JComboBox<NodeShape>(
					shapeBoxModel);
			shapeBox.setSelectedItem(ClueGOProperties.NODE_SHAPES.get("Ellipse"));
			shapeBox.setBackground(Color.WHITE);
			shapeBox.addActionListener(this);

			// A row is added only when its date parsed, so every shown row has a non-null date for
			// the formatter, the comparator and the tooltip.
			if (fileOK) {
				Vector<Object> row = new Vector<Object>();
				row.add(checkBox);
				row.add(type);
				row.add(name);
				row.add(counter);
				row.add(date);
				row.add(ontology);
				row.add(shapeBox);
				data.add(row);
				
				// Rebuilds the expected compressed OBO file name from the type and the reformatted
				// date. If that file exists, the type is registered as having OBO-based
				// annotations.
				String oboFileLocation = ClueGOProperties.getInstance().getFileSourcePath()
						+ File.separator
						+ ClueGOProperties.getInstance().getJarSourcePath()
						+ File.separator
						+ type
						+ "_"
						+ df.format(date)
						+ ".obo" + ".gz";
				if (new File(oboFileLocation).exists())
					ClueGOProperties.getInstance().addAnnotationsWithOboFile(
							type);
			}

		}

		DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(
				data, columnNames);
		// Replacing the model throws away the previous rows, so earlier ticks and shapes are lost
		// unless they were saved first with getSelectedValues or getAllValues.
		this.setModel(additionalEdgesSelectionTableModel);

		this.getColumnModel().getColumn(CHECKBOX_POS)
				.setCellRenderer(new ClueGOCheckBoxRenderer());
		this.getColumnModel().getColumn(CHECKBOX_POS)
				.setCellEditor(new ClueGOCheckBoxCellEditor());
		this.getColumnModel().getColumn(TYPE_POS)
				.setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(NAME_POS)
				.setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(TERM_COUNTER_POS)
				.setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(DATE_POS)
				.setCellRenderer(new ClueGOLabelRenderer());
		this.getColumnModel().getColumn(SHAPE_POS)
				.setCellRenderer(new ClueGOComboBoxRenderer());
		this.getColumnModel().getColumn(SHAPE_POS)
				.setCellEditor(new ClueGOComboBoxCellEditor());

		this.getColumnModel().getColumn(CHECKBOX_POS).setMinWidth(25);
		this.getColumnModel().getColumn(CHECKBOX_POS).setMaxWidth(25);
		this.getColumnModel().getColumn(TYPE_POS).setPreferredWidth(35);
		this.getColumnModel().getColumn(NAME_POS).setPreferredWidth(100);
		this.getColumnModel().getColumn(TERM_COUNTER_POS)
				.setPreferredWidth(25);
		this.getColumnModel().getColumn(DATE_POS).setPreferredWidth(100);
		this.getColumnModel().getColumn(SHAPE_POS).setPreferredWidth(100);

		// The hidden column holds the full key; zero width keeps it out of sight, but getValueAt
		// can still read it.
		this.getColumnModel().getColumn(HIDDEN_POS).setWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMinWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMaxWidth(0);

		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
		this.getTableHeader().setPreferredSize(new Dimension(16, 16));
		this.setRowSelectionAllowed(true);
		this.setRowHeight(16);
		// The viewport is six rows high, which is 96 pixels at 16-pixel rows.
		this.setPreferredScrollableViewportSize(new Dimension(this.getPreferredScrollableViewportSize().width, 6*this.getRowHeight()));
		

		// Because of this sorter, the row indices used by the methods below are view rows: after
		// sorting, row i is the i-th displayed row.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
				this.getModel());
		// Dates sort by their millisecond value, oldest first when ascending.
		Comparator<Date> dateComparator = new Comparator<Date>() {
			public int compare(Date s1, Date s2) {
				long n1 = s1.getTime();
				long n2 = s2.getTime();
				if (n1 < n2) {
					return -1;
				} else if (n1 > n2) {
					return 1;
				} else {
					return 0;
				}
			}
		};

		Comparator<JComboBox<NodeShape>> shapeComparator = new Comparator<JComboBox<NodeShape>>() {
			public int compare(JComboBox<NodeShape> s1, JComboBox<NodeShape> s2) {
				NodeShape n1 = (NodeShape) s1.getSelectedItem();
				NodeShape n2 = (NodeShape) s2.getSelectedItem();
				return n1.getDisplayName().compareTo(n2.getDisplayName());
			}
		};

		// Term counts sort by the first element only, the term/pathway count; the gene count plays
		// no part.
		Comparator<Integer[]> integerComparator = new Comparator<Integer[]>() {
			public int compare(Integer[] s1, Integer[] s2) {
				return s1[0].compareTo(s2[0]);
			}
		};

		sorter.setComparator(DATE_POS, dateComparator);
		sorter.setComparator(SHAPE_POS, shapeComparator);
		sorter.setComparator(TERM_COUNTER_POS, integerComparator);
		this.setRowSorter(sorter);

		// Removes the tooltip listener left by an earlier call, so repeated updates do not pile
		// listeners onto the header.
		for (MouseMotionListener l : this.getTableHeader().getMouseMotionListeners()) {
			if (l instanceof ColumnHeaderToolTips)
				this.getTableHeader().removeMouseMotionListener(l);
		}
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		tips.setToolTip(TERM_COUNTER_POS, "Number of Terms/Pathways per Ontology");
		this.getTableHeader().addMouseMotionListener(tips);

		this.validate();
	}

	/**
	 * The index checked here is a view column, which equals the model column because reordering is
	 * disabled.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		// Only the check box and shape box can be edited.
		if (colIndex != CHECKBOX_POS && colIndex != SHAPE_POS)
			return false;
		else
			return true;
	}

	/**
	 * Ticks only the row whose key matches. setSelected(false) followed by doClick forces that box
	 * on and fires actionPerformed, so the panel updates as soon as that row is reached. Rows
	 * after it are cleared later with no event. If no key matches, every box ends up cleared and
	 * no event fires.
	 */
	public void selectOntologyByName(String ontologyName) {
		for (int i = 0; i < this.getRowCount(); i++) {
			System.out.println(this.getValueAt(i, HIDDEN_POS) + " "
					+ ontologyName);
			if (((String) (this.getValueAt(i, HIDDEN_POS))).equals(ontologyName)) {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(false);
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).doClick();
			} else {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(false);
			}
		}

	}

	/**
	 * Maps key to chosen shape for the ticked rows. The TreeMap orders entries by key, not by
	 * display order, and the map is empty when nothing is ticked.
	 */
	public SortedMap<String, NodeShape> getSelectedValues() {

		SortedMap<String, NodeShape> map = new TreeMap<String, NodeShape>();

		for (int i = 0; i < this.getRowCount(); i++) {
			if (((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).isSelected()) {
				String key = (String) (this.getValueAt(i, HIDDEN_POS));
				NodeShape nodeShape = (NodeShape) ((JComboBox) (this.getValueAt(
						i, SHAPE_POS))).getSelectedItem();
				map.put(key, nodeShape);
			}
		}

		return map;
	}

	/**
	 * Ticks rows whose key is in the map and applies the stored shape. setSelected fires no action
	 * event. The shape listener is detached while the item changes, so restoring state sends no
	 * shape updates to the network. Keys in the map with no matching row are ignored.
	 */
	public void setSelectedValues(SortedMap<String, NodeShape> map) {
		for (int i = 0; i < this.getRowCount(); i++) {
			if (map.containsKey((String) (this.getValueAt(i, HIDDEN_POS)))) {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(true);
				((JComboBox) (this.getValueAt(i, SHAPE_POS)))
						.removeActionListener(this);
				((JComboBox) (this.getValueAt(i, SHAPE_POS)))
						.setSelectedItem(map.get((String) (this.getValueAt(i, HIDDEN_POS))));
				((JComboBox) (this.getValueAt(i, SHAPE_POS)))
						.addActionListener(this);
			} else
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(false);
		}
		this.repaint();
	}

	/**
	 * Works like getSelectedValues but covers every row, whether its box is ticked or not.
	 */
	public SortedMap<String, NodeShape> getAllValues() {

		SortedMap<String, NodeShape> map = new TreeMap<String, NodeShape>();

		for (int i = 0; i < this.getRowCount(); i++) {

			String key = (String) (this.getValueAt(i, HIDDEN_POS));
			NodeShape nodeShape = (NodeShape) ((JComboBox) (this.getValueAt(i,
					SHAPE_POS))).getSelectedItem();
			map.put(key, nodeShape);

		}

		return map;
	}

	/**
	 * Keyed by view row index; each entry is a one-line summary of the row's tick, type, name,
	 * counts, date and shape display name.
	 */
	public SortedMap<Integer, String> getAllTableInfo() {

		SortedMap<Integer, String> map = new TreeMap<Integer, String>();

		for (int i = 0; i < this.getRowCount(); i++) {
			NodeShape nodeShape = (NodeShape) ((JComboBox) (this.getValueAt(i,
					SHAPE_POS))).getSelectedItem();
			Integer[] counts = (Integer[]) this.getValueAt(i, TERM_COUNTER_POS);
			map.put(i, "is.selected=" + ((ClueGOJCheckBox) this.getValueAt(i, CHECKBOX_POS)).isSelected() + ", type="
					+ this.getValueAt(i, TYPE_POS) + ", name="
					+ this.getValueAt(i, NAME_POS) + ", info=" + "ontologies=" + counts[0] + " and unique.genes=" + counts[1] +", date="
					+ df.format((Date) this.getValueAt(i, DATE_POS))
					+ ", shape=" + nodeShape.getDisplayName());

		}

		return map;
	}

	/**
	 * Each entry must read "row;shapeDisplayName", so "3;X" ticks view row 3 and picks the shape
	 * whose display name is X. A non-numeric index or a missing part throws. For a repeated index,
	 * the later entry in set order wins.
	 */
	public void setAllSelectedOnologiesWithShape(
			SortedSet<String> ontologyIDShapeMap) {
		SortedMap<Integer, String> map = new TreeMap<Integer, String>();
		for (String id : ontologyIDShapeMap) {
			String[] ids = id.split(";");
			map.put(Integer.parseInt(ids[0]), ids[1]);
		}
		for (int i = 0; i < this.getRowCount(); i++) {
			if (map.containsKey(i)) {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(false);
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).doClick();
				JComboBox<NodeShape> box = (JComboBox<NodeShape>) (this
						.getValueAt(i, SHAPE_POS));
				// The listener is detached so that picking the shape does not trigger a network
				// shape update. If no display name matches, the shape stays as it was.
				box.removeActionListener(this);
				for (int j = 0; j < box.getItemCount(); j++) {
					System.out.println(box.getItemAt(j).getDisplayName() + " "
							+ map.get(i));
					if (box.getItemAt(j).getDisplayName().equals(map.get(i))) {
						((JComboBox) (this.getValueAt(i, SHAPE_POS)))
								.setSelectedIndex(j);
						break;
					}
				}
				((JComboBox) (this.getValueAt(i, SHAPE_POS)))
						.addActionListener(this);
			} else {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).setSelected(false);
			}
		}
	}

	/**
	 * The renderers and editors return the component stored in the cell itself, so what is painted
	 * and edited is the same object the getters read.
	 */
	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object checkBox, boolean isSelected, boolean hasFocus,
				int row, int column) {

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

	private class ClueGOComboBoxRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object comboBox, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JComboBox thisBox = (JComboBox) comboBox;
			if (thisBox != null) {
				thisBox.setOpaque(true);
				if (isSelected) {
					thisBox.setForeground(Color.WHITE);
					thisBox.setBackground(new Color(57, 105, 138));
				} else {
					thisBox.setForeground(Color.BLACK);
					thisBox.setBackground(Color.WHITE);
				}
				thisBox.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
				thisBox.setToolTipText("Select Ontology Node Shape");
			}
			return (JComboBox) comboBox;
		}
	}

	private class ClueGOCheckBoxCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 1L;
		private ClueGOJCheckBox checkBox;

		/**
		 * Returning the cell's own check box means a committed edit writes that same object back
		 * into the model.
		 */
		@Override
		public Object getCellEditorValue() {
			return checkBox;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			checkBox = (ClueGOJCheckBox) value;
			if (checkBox != null) {
				if (isSelected) {
					checkBox.setBackground(new Color(57, 105, 138));
				} else {
					checkBox.setBackground(Color.WHITE);
				}
			}
			return checkBox;
		}

	}

	private class ClueGOComboBoxCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 1L;
		private JComboBox comboBox;

		@Override
		public Object getCellEditorValue() {
			return comboBox;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			comboBox = (JComboBox) value;
			if (comboBox != null) {
				if (isSelected) {
					comboBox.setBackground(new Color(57, 105, 138));
				} else {
					comboBox.setBackground(Color.WHITE);
				}
			}
			return comboBox;
		}

	}

	/**
	 * Renders text cells: dates in day.month.year form, count pairs as "terms (genes)" so {120,
	 * 3400} shows "120 (3400)", and anything else through toString.
	 */
	private class ClueGOLabelRenderer extends ClueGOJLabel implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object cell, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setOpaque(true);
			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(new Color(57, 105, 138));
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}

			setFont(ClueGOProperties.DIALOG_FONT);
			
				// The tooltip sums up the whole row and adds an abbreviation legend for types
				// containing GO. Any failure while building it is swallowed, and the shared
				// renderer keeps whatever tooltip it last had.
				try{
			setToolTipText("<html>" + "<b>"
					+ "" + table.getValueAt(row, TYPE_POS) + "-"
					+ table.getValueAt(row, NAME_POS) + "-"
					+ df.format((Date) table.getValueAt(row, DATE_POS)) + "</b>"
					+ "<br>" + "<b>" + ((Integer[]) table.getValueAt(row, TERM_COUNTER_POS))[0]
					+ "</b> terms/pathways with " + "<br>" + "<b>" + ((Integer[]) table.getValueAt(row, TERM_COUNTER_POS))[1]
					+ "</b> available unique genes"+
					(((String) table.getValueAt(row, TYPE_POS)).contains("GO")?
							"<br>" + "<b>" + "GOA" + "</b>" + ": GO Annotations; " 
							+ "<b>" + "ACAP" + "</b>" + ": Add Child Annotations to Parent; "
							+ "<b>" + "DACAP" + "</b>" + ": Don't Add Child Annotations to Parent; "
							+ "<b>" + "ARAP" + "</b>" + ": Allow Relations As Parents; "
							+ "<b>" + "DARAP" + "</b>" + ": Don't Allow Relations As Parents"
							+"</small>" : ""
					) +"</html>");
				}catch(Exception e){}
			
			

			if (cell instanceof Date)
				setText(df.format((Date) cell));
			else if (cell instanceof Integer[])
				setText(((Integer[]) cell)[0] + " ("+ ((Integer[]) cell)[1]+")");
			else
				setText(cell.toString());

			return this;
		}
	}

	/**
	 * Holds header tooltips per column, keyed by the TableColumn object, so they must be set again
	 * whenever the column model is rebuilt.
	 */
	private class ColumnHeaderToolTips extends MouseMotionAdapter {
		private TableColumn curCol;
		private HashMap<TableColumn, String> tips = new HashMap<TableColumn, String>();

		public void setToolTip(int colPosition, String tooltip) {
			TableColumn col = ClueGOOntologySelectionTable.this
					.getColumnModel().getColumn(colPosition);
			if (tooltip == null) {
				tips.remove(col);
			} else {
				tips.put(col, tooltip);
			}
		}

		/**
		 * Changes the header tooltip only when the pointer moves onto a different column. Outside
		 * all columns the index is -1, so col is null and the tooltip is cleared.
		 */
		public void mouseMoved(MouseEvent evt) {
			JTableHeader header = (JTableHeader) evt.getSource();
			JTable table = header.getTable();
			TableColumnModel colModel = table.getColumnModel();
			int vColIndex = colModel.getColumnIndexAtX(evt.getX());
			TableColumn col = null;
			if (vColIndex >= 0) {
				col = colModel.getColumn(vColIndex);
			}
			if (col != curCol) {
				header.setToolTipText(tips.get(col));
				curCol = col;
			}
		}
	}

	/**
	 * Every check box or shape box event first tells the panel to refresh its ontology-selected
	 * state. A shape box event then also finds its row by comparing the source with each row's box
	 * and sends that row's key and new shape to the current network.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		clueGOCytoPanel.updateIfOntologySelected();
		if (e.getSource() instanceof JComboBox) {
			for (int i = 0; i < this.getRowCount(); i++) {
				if (((JComboBox) (this.getValueAt(i, SHAPE_POS))).equals(e
						.getSource())) {
					String ontology = (String) (this.getValueAt(i, HIDDEN_POS));
					NodeShape nodeShape = (NodeShape) ((JComboBox) (this
							.getValueAt(i, SHAPE_POS))).getSelectedItem();
					clueGOCytoPanel.updateCurrentNetworkOntologyShape(ontology, nodeShape);
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Clicks the first displayed row whose type is exactly "GO". doClick toggles, so a row that is
	 * already ticked becomes unticked.
	 */
	public void selectFirstGOEntry() {
		for (int i = 0; i < this.getRowCount(); i++) {
			if (((String) (this.getValueAt(i, TYPE_POS))).equals("GO")) {
				((ClueGOJCheckBox) (this.getValueAt(i, CHECKBOX_POS))).doClick();
				break;
			}
		}
	}

}
