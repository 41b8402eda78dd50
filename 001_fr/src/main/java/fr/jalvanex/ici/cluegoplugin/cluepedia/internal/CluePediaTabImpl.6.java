package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOColorFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.work.Task;

/**
 * The CluePedia tab. It listens for actions, network view changes and spinner changes, and builds
 * the edge score and edge action tables from the selected edge files.
 */
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener,
		ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface {

	private final ClueGOCyPanelManager clueGOPanelManager;
	private DefaultTableModel additionalEdgeScoreSelectionTableModel;
	private DefaultTableModel additionalEdgeActionSelectionTableModel;
	private final CySwingApplication cySwingApplication;
	private final OrganismVO currentOrganism;

	/**
	 * The tooltip repeats the label so text cut off by the column width can still be read.
	 */
	private class ClueGOLabelRenderer extends ClueGOJLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object label, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setOpaque(true);
			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(new Color(57, 105, 138));
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}
			setText((String) label);
			setToolTipText((String) label);
			setFont(ClueGOProperties.DIALOG_FONT);
			return this;

		}
	}

	/**
	 * Returns the cell's own spinner, so this styling changes the component stored in the model
	 * itself.
	 */
	private class ClueGOSpinnerRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object spinner, boolean isSelected,
				boolean hasFocus, int row, int column) {

			JSpinner thisSpinner = (JSpinner) spinner;
			JSpinner.NumberEditor editor = (JSpinner.NumberEditor) thisSpinner.getEditor();
			thisSpinner.setOpaque(true);
			if (isSelected) {
				thisSpinner.setForeground(Color.WHITE);
				thisSpinner.setBackground(new Color(57, 105, 138));
				editor.setBackground(new Color(57, 105, 138));
			} else {
				thisSpinner.setForeground(Color.BLACK);
				thisSpinner.setBackground(Color.WHITE);
				editor.setBackground(Color.WHITE);
			}
			editor.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			return thisSpinner;

		}
	}

	private class ClueGOEdgeSelectionThresholdCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;
		private JSpinner cellSpinner;

		public ClueGOEdgeSelectionThresholdCellEditor() {
		}

		// Return the spinner that is being edited.
		@Override
		public Object getCellEditorValue() {
			return cellSpinner;
		}

		// The cell value is itself the spinner used as the editor.
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			cellSpinner = (JSpinner) value;
			if (isSelected) {
				cellSpinner.setBackground(new Color(57, 105, 138));
			} else {
				cellSpinner.setBackground(Color.WHITE);
			}
			return cellSpinner;
		}

	}

	private class ClueGOColorLabelRenderer extends ClueGOJLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setOpaque(true);
			setBackground((Color) color);
			setToolTipText("Change Color");
			setFont(ClueGOProperties.DIALOG_FONT);
			return this;

		}
	}

	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object checkBox, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// A null cell is returned unchanged, with no styling applied.
			if (checkBox != null) {
				ClueGOJCheckBox thisBox = (ClueGOJCheckBox) checkBox;
				thisBox.setMaximumSize(new Dimension(10, 10));

				thisBox.setOpaque(true);
				if (isSelected) {
					thisBox.setForeground(Color.WHITE);
					thisBox.setBackground(new Color(57, 105, 138));
				} else {
					thisBox.setForeground(Color.BLACK);
					thisBox.setBackground(Color.WHITE);
				}
				thisBox.setFont(ClueGOProperties.DIALOG_FONT);
			}
			return (ClueGOJCheckBox) checkBox;

		}
	}

	/**
	 * Rebuilds the score table from the headers of the selected edge files. It adds one row per
	 * score column and keeps earlier rows whose name is unchanged.
	 */
	@SuppressWarnings(value = { "unchecked", "rawtypes" })
	private void updateAdditionalEdgeScoreTableModel() throws Exception {

		// The old rows must be taken before the model is replaced below, so that rows whose label
		// reappears keep their check box, threshold spinner and color.
		Vector dataVector = new Vector();
		if (additionalEdgeScoreSelectionTableModel != null) {
			dataVector = additionalEdgeScoreSelectionTableModel.getDataVector();
		}

		additionalEdgeScoreSelectionTableModel = new DefaultTableModel();
		additionalEdgeScoreSelectionTableModel.addColumn("CheckBox");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeScoreLabel");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeScoreSpinner");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgePosColor");
		additionalEdgeScoreSelectionTableModel.addColumn("PosEdgeLineType");
		additionalEdgeScoreSelectionTableModel.addColumn("NegEdgeLineType");
		additionalEdgeScoreSelectionTableModel.addColumn("EdgeNegColor");

		// Each selected entry in column 2 is cast to the file's ClueGOProgressPanel. Null entries
		// are skipped.
		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2);

		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {

			SortedMap<String, HashMap<String, Number>> edgeScoreTypes = null;
			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
			if (clueGOProgressPanel != null) {
				String edgeFileName = clueGOProgressPanel.getName();
				// The panel name is the key into the current organism's map of file locations.
				String fileLocation = (String) clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism)
						.get(edgeFileName);

				// header info is cached per file location
				if (clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)) {

					edgeScoreTypes = (SortedMap) clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation);

				} else {
					edgeScoreTypes = CluePediaFileIO.readAdditionalEdgesHeader(fileLocation, false);
					clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().put(fileLocation, edgeScoreTypes);
				}

				// Copying the names into a TreeSet gives the rows natural string order.
				SortedSet<String> set = new TreeSet<String>();
				set.addAll(edgeScoreTypes.keySet());
				for (String columnName : set) {

					// ACTION columns feed the action table and EDGE_INFO is not a score, so
					// neither gets a row here.
					if (!columnName.startsWith("ACTION") && !columnName.equals("EDGE_INFO")) {
						Vector<Object> row = new Vector();
						row.add(new ClueGOJCheckBox());
						row.add(columnName);

						// The spinner starts at the file's SCORE_THRESHOLD, clamped to 0 to 100 in
						// steps of 0.000001, matching the six-decimal editor format (0.4 shows as
						// 0.400000). A missing value or one outside 0 to 100 makes the constructor
						// throw, which ends in the damaged-files dialog of refreshTables.
						SpinnerNumberModel percentageGenesSpinner1Model = new SpinnerNumberModel(
								edgeScoreTypes.get(columnName).get("SCORE_THRESHOLD"), 0.0, 100.0, 0.000001);
						JSpinner cellSpinner = new JSpinner(percentageGenesSpinner1Model);
						JSpinner.NumberEditor editor = new JSpinner.NumberEditor(cellSpinner, "0.000000");
						editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
						editor.setBackground(Color.WHITE);
						cellSpinner.setEditor(editor);
						// Every spinner reports to this panel, and the name is what tells them
						// apart.
						cellSpinner.setName(columnName);
						cellSpinner.addChangeListener(this);
						row.add(cellSpinner);

						// Prefixes are tested in order and the first match wins. "MIC " with its
						// trailing space is kept apart from "MIC-p". Names with no listed prefix
						// get a color from the factory keyed by the name.
						Color col;
						if (columnName.startsWith("coexpression")) {
							col = new Color(50, 195, 50);
						} else if (columnName.startsWith("combined_score")) {
							col = new Color(135, 0, 0);
						} else if (columnName.startsWith("cooccurence")) {
							col = new Color(50, 50, 255);
						} else if (columnName.startsWith("database")) {
							col = new Color(50, 179, 211);
						} else if (columnName.startsWith("experimental")) {
							col = new Color(213, 59, 213);
						} else if (columnName.startsWith("fusion")) {
							col = new Color(255, 50, 50);
						} else if (columnName.startsWith("neighborhood")) {
							col = new Color(50, 195, 50);
						} else if (columnName.startsWith("textmining")) {
							col = new Color(187, 211, 50);
						} else if (columnName.startsWith("homology")) {
							col = new Color(161, 161, 255);

						} else if (columnName.startsWith("Pearson")) {
							col = new Color(102, 153, 255);
						} else if (columnName.startsWith("Spearman")) {
							col = new Color(204, 153, 255);
						} else if (columnName.startsWith("Distance")) {
							col = new Color(123, 225, 33);
						} else if (columnName.startsWith("MIC ")) {
							col = new Color(255, 183, 27);
						} else if (columnName.startsWith("MIC-p")) {
							col = new Color(195, 146, 41);
						} else if (columnName.startsWith("MCN")) {
							col = new Color(203, 156, 227);
						} else if (columnName.startsWith("MAS")) {
							col = new Color(87, 149, 234);
						} else if (columnName.startsWith("MEV")) {
							col = new Color(82, 231, 184);
						} else {
							col = ClueGOColorFactory.getInstance().getNextColor(true, columnName);
						}

						// The row must follow the seven columns declared above: check box, label,
						// spinner, positive color, positive line type, negative line type,
						// negative color. The same color fills both color slots.
						row.add(col);
						row.add(LineTypeVisualProperty.SOLID);
						row.add(LineTypeVisualProperty.EQUAL_DASH);
						row.add(col);

						// reuse the previous row of the same name to keep its settings
						if (dataVector.size() > 0) {
							boolean found = false;
							for (Object o : dataVector) {
								if (((String) ((Vector) o).elementAt(1)).equals(columnName)) {
									additionalEdgeScoreSelectionTableModel.addRow((Vector) o);
									found = true;
									break;
								}
							}
							if (!found) {
								additionalEdgeScoreSelectionTableModel.addRow(row);
							}

						} else {
							additionalEdgeScoreSelectionTableModel.addRow(row);
						}

					}
				}
			}
		}

		// Setting the model rebuilds the column model, so renderers, editor and widths have to be
		// applied after it. Applied earlier, they would be lost.
		getAdditionalEdgeScoreSelectionTable().setModel(additionalEdgeScoreSelectionTableModel);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(1).setCellRenderer(new ClueGOLabelRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2).setCellRenderer(new ClueGOSpinnerRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(3)
				.setCellRenderer(new ClueGOColorLabelRenderer());
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2)
				.setCellEditor(new ClueGOEdgeSelectionThresholdCellEditor());

		// line type and negative color columns are kept but hidden
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(0).setPreferredWidth(80);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(1).setPreferredWidth(900);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(2).setPreferredWidth(500);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(3).setPreferredWidth(25);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(4).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(4).setMaxWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(5).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(5).setMaxWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(6).setMinWidth(0);
		getAdditionalEdgeScoreSelectionTable().getColumnModel().getColumn(6).setMaxWidth(0);

	}

	/**
	 * Rebuilds the action table from the ACTION entries of the selected edge files, keeping
	 * earlier rows whose name is unchanged.
	 */
	@SuppressWarnings(value = { "unchecked", "rawtypes" })
	private void updateAdditionalEdgeActionTableModel() throws Exception {

		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2);

		Vector dataVector = new Vector();
		if (additionalEdgeActionSelectionTableModel != null) {
			dataVector = additionalEdgeActionSelectionTableModel.getDataVector();
		}

		additionalEdgeActionSelectionTableModel = new DefaultTableModel();
		additionalEdgeActionSelectionTableModel.addColumn("CheckBox");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeScoreLabel");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeScoreSpinner");
		additionalEdgeActionSelectionTableModel.addColumn("EdgePosColor");
		additionalEdgeActionSelectionTableModel.addColumn("PosEdgeLineType");
		additionalEdgeActionSelectionTableModel.addColumn("NegEdgeLineType");
		additionalEdgeActionSelectionTableModel.addColumn("EdgeNegColor");

		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++) {

			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];

			if (clueGOProgressPanel != null) {
				String edgeFileName = clueGOProgressPanel.getName();

				String fileLocation = (String) clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism)
						.get(edgeFileName);

				SortedMap<String, HashMap<String, Number>> edgeScoreTypes = null;

				// The same per-location header cache as the score table uses, so each file's
				// header is read only once.
				if (clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)) {

					edgeScoreTypes = (SortedMap) clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation);

				} else {

					edgeScoreTypes = CluePediaFileIO.readAdditionalEdgesHeader(fileLocation, false);
					clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().put(fileLocation, edgeScoreTypes);
				}

				// Only files whose header has an ACTION entry add rows. Its keys are action names,
				// apart from HEADER_POSITION, which is skipped.
				if (edgeScoreTypes.containsKey("ACTION")) {

					HashMap<String, Number> map = edgeScoreTypes.get("ACTION");

					SortedSet<String> set = new TreeSet<String>();
					set.addAll(map.keySet());
					for (String edgeActionName : set) {
						if (!edgeActionName.equals("HEADER_POSITION")) {
							Vector<Object> row = new Vector();
							row.add(new ClueGOJCheckBox());
							row.add(edgeActionName);

							// The starting value is the action's own entry in the ACTION map, not
							// a SCORE_THRESHOLD. It has the same 0 to 100 range and the same rule
							// that it throws when out of range.
							SpinnerNumberModel percentageGenesSpinner1Model = new SpinnerNumberModel(
									edgeScoreTypes.get("ACTION").get(edgeActionName), 0.0, 100.0, 0.000001);
							JSpinner cellSpinner = new JSpinner(percentageGenesSpinner1Model);
							JSpinner.NumberEditor editor = new JSpinner.NumberEditor(cellSpinner, "0.000000");
							editor.getTextField().setFont(ClueGOProperties.DIALOG_FONT_SMALL);
							editor.setBackground(Color.WHITE);
							cellSpinner.setEditor(editor);
							cellSpinner.setName(edgeActionName);
							row.add(cellSpinner);
							cellSpinner.addChangeListener(this);

							Color col;
							if (edgeActionName.startsWith("activation")) {
								col = new Color(38, 255, 38);
							} else if (edgeActionName.startsWith("binding")) {
								col = new Color(59, 59, 255);
							} else if (edgeActionName.startsWith("expression")) {
								col = new Color(214, 214, 50);
							} else if (edgeActionName.startsWith("reaction")) {
								col = new Color(38, 38, 38);
							} else if (edgeActionName.startsWith("catalysis")) {
								col = new Color(110, 50, 155);
							} else if (edgeActionName.startsWith("ptmod")) {
								col = new Color(255, 38, 255);
							} else if (edgeActionName.startsWith("phenotype")) {
								col = new Color(50, 255, 255);
							} else if (edgeActionName.startsWith("inhibition")) {
								col = new Color(255, 0, 0);
							} else {
								col = ClueGOColorFactory.getInstance().getNextColor(true, edgeActionName);
							}

							row.add(col);
							row.add(LineTypeVisualProperty.SOLID);
							row.add(LineTypeVisualProperty.EQUAL_DASH);
							row.add(col);

							// Same reuse as in the score table. A previous row with this action
							// name is re-added so its settings survive the rebuild.
							if (dataVector.size() > 0) {
								boolean found = false;
								for (Object o : dataVector) {
									if (((String) ((Vector) o).elementAt(1)).equals(edgeActionName)) {
										additionalEdgeActionSelectionTableModel.addRow((Vector) o);
										found = true;
										break;
									}
								}
								if (!found) {
									additionalEdgeActionSelectionTableModel.addRow(row);
								}

							} else {
								additionalEdgeActionSelectionTableModel.addRow(row);
							}

						}
					}
				}
			}
		}

		getAdditionalEdgeActionSelectionTable().setModel(additionalEdgeActionSelectionTableModel);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(0).setCellRenderer(new ClueGOCheckBoxRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(1).setCellRenderer(new ClueGOLabelRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2).setCellRenderer(new ClueGOSpinnerRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(3)
				.setCellRenderer(new ClueGOColorLabelRenderer());
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2)
				.setCellEditor(new ClueGOEdgeSelectionThresholdCellEditor());

		// As in the score table, columns 4 to 6 get zero width. They stay in the model but are not
		// shown.
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(0).setPreferredWidth(80);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(1).setPreferredWidth(900);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(2).setPreferredWidth(500);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(3).setPreferredWidth(25);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(4).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(4).setMaxWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(5).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(5).setMaxWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(6).setMinWidth(0);
		getAdditionalEdgeActionSelectionTable().getColumnModel().getColumn(6).setMaxWidth(0);

	}

	/**
	 * Rebuilds all three tables on a separate thread while a timer animates the refresh label
	 * every 500 ms. The locations are updated first and the edge file table next, because the
	 * action and score tables read its selection. checkFilesToDownload runs only if nothing threw.
	 */
	private void refreshTables() {

		Thread updateThread = new Thread() {

			@Override
			public void run() {

				Timer timer = ClueGOSwingUtils.getRefreshTimer(getRefreshLabel(), 500);
				try {
					timer.start();

					clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
					updateAdditionalEdgesTable();

					updateAdditionalEdgesTable();
					getAdditionalEdgesSelectionTable().repaint();

					updateAdditionalEdgeActionTableModel();
					getAdditionalEdgeActionSelectionTable().repaint();

					updateAdditionalEdgeScoreTableModel();
					getAdditionalEdgeScoreSelectionTable().repaint();

					checkFilesToDownload();

				} catch (Exception ex) {

					// Any failure ends up here and names the organism's source folder. The catch
					// does not rethrow, so the timer stop and icon reset after it always run.
					timer.stop();

					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),
							"It seems some files have been damaged after the update.\n"
									+ "Please clean them from the /your_home_folder/ClueGOConfiguration/"
									+ ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/"
									+ currentOrganism.getName() + "/ folder: " + ex.getMessage(),
							"Error:", JOptionPane.ERROR_MESSAGE);

				}

				timer.stop();

				getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);
			}
		};
		updateThread.start();

	}
}
