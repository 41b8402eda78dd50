/*
 * Builds and runs the result panel for one ClueGO analysis: a toolbar above a split pane with a
 * term table on the left and a gene table on the right. The constructor reads the analysis from
 * ClueGOImpl, fills term rows and gene rows, and wires sort models, renderers and mouse handlers
 * to both tables. updateFunctionResultTable and updateGeneTableModel rebuild the rows later and
 * push them into the existing sort models. Checkbox clicks queue terms in a pending set, and the
 * update-labels button sends that set to the network. Each toolbar listener is also a Cytoscape
 * Task that runs on the dialog task manager and reads state it shares with the tab.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOResultTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJToolbar;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.charts.GOOverviewChart;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOChangeGroupColorsDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOResultTableModel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOResultTableSortFilterModel;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.ClueGOTableExcelWriter;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.NumberFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

/**
 * ClueGOResultTabImpl class (clueGO visualization). This class provides a GUI
 * for clueGO results.
 *
 */
@SuppressWarnings("serial")
public class ClueGOResultTabImpl extends ClueGOJPanel implements
		ClueGOResultTab, ActionListener {

	private static final long serialVersionUID = 1L;

	private ClueGOImpl clueGO;
	/**
	 * True when more than one cluster input is selected. It switches both the column layout and
	 * the row layout to the per-cluster form, so it must be set before initComponents runs.
	 */
	private boolean isComparison;

	private String name;

	private JScrollPane jScrollPane1, jScrollPane2;
	private ClueGOJPanel jPanel;
	private ClueGOJTable functionTable;
	/**
	 * Rows of the term table. Each row holds one more element than functionColumnNames: the term
	 * object itself, after the named columns.
	 */
	private Object[][] functionData;
	private Object[] functionColumnNames;
	private ClueGOJTable geneTable;
	/**
	 * Rows of the gene table, eight elements each against seven column names. The eighth element
	 * is a ClueGOTermVO built from the gene ID.
	 */
	private Object[][] geneData;
	private Object[] geneColumnNames;
	private Cursor hand = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * Fixed column indices of the term table. createTableColumns disables column reordering, so
	 * these view indices match the model indices the handlers and renderers use.
	 */
	public final static int SELECT_COLUMN = 0;
	public final static int CLASSE_ID_COLUMN = 1;
	public final static int CLASSE_DESCRIPTION_COLUMN = 2;
	public final static int CLASSE_TYPE_DESCRIPTION_COLUMN = 3;

	/**
	 * Set at most once through setTaskMonitor; a second call throws.
	 */
	private TaskMonitor taskMonitor;

	/**
	 * Maps each group name to the sorted union of the gene symbols of all its terms. Each term of
	 * the 'None' group gets its own key (None0, None1, ...) in result-map order. The save task
	 * reads this map for the group gene file.
	 */
	private SortedMap<String, SortedSet<String>> groupGeneMap;
	/**
	 * Uses the same keys as groupGeneMap and maps each to the name of a selected term. A later
	 * selected term in the same group overwrites an earlier one, so the last one in iteration
	 * order wins.
	 */
	private SortedMap<String, String> leadingGroupTermMap;

	private final CySwingApplication cySwingApplication;
	private final DialogTaskManager taskManager;
	/**
	 * Supplies the current ClueGO network to the color, label and restore tasks, and removes the
	 * network when the project is closed.
	 */
	private final ClueGOCytoPanelImpl clueGOCyPanelManager;

	/**
	 * Colors assigned to the terms of the function table.
	 */
	private HashMap<ClueGOTermVO, Color> classeColor;

	/**
	 * Its icon shows whether termsToUpdateSet holds checkbox changes that have not yet been sent
	 * to the network.
	 */
	private ClueGOJButton updateLabelsClueGOButton;
	/**
	 * Terms whose checkbox changed since the last press of the update button; the set is cleared
	 * after they are sent.
	 */
	private Set<ClueGOTermVO> termsToUpdateSet;
	private JSplitPane tablesSplitPane;
	private ClueGOJLabel clueGOOptionsHelpLabel;

	/**
	 * Creates new ClueGOResultTab
	 * 
	 * @param clueGOCyPanelManager
	 *            ClueGOCytoPanelImpl
	 * @param cyActivator
	 *            the connection to Cytoscape
	 * @param clueGO
	 *            ClueGO data
	 * @param name
	 *            tab name
	 */
	public ClueGOResultTabImpl(ClueGOCytoPanelImpl clueGOCyPanelManager,
			ClueGOCyActivator cyActivator, ClueGOImpl clueGO, String name) {

		// These fields are assigned before initComponents because it reads clueGO, isComparison,
		// both group maps and the color map while it builds the rows.
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		this.clueGO = clueGO;
		this.name = name;

		isComparison = (clueGO.getAnalysisProperties()
				.getSelectedClueGOClusterInputPanelVOs().size() > 1) ? true
				: false;

		groupGeneMap = new TreeMap<String, SortedSet<String>>();
		leadingGroupTermMap = new TreeMap<String, String>();

		// Both services are looked up once. The toolbar listeners use the application frame as the
		// parent of their dialogs and the task manager to run their work.
		cySwingApplication = cyActivator
				.getMyCytoscapeService(CySwingApplication.class);

		taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);
		termsToUpdateSet = new HashSet<ClueGOTermVO>();
		classeColor = new HashMap<ClueGOTermVO, Color>();
		initComponents();

	}

	private void initComponents() {

		// adjustSplitPane moves the divider later so that the term table gets three quarters of
		// the width.
		tablesSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		tablesSplitPane.setDividerSize(2);

		// Seven names; each row built in updateGeneTableModel holds an eighth element.
		geneColumnNames = new Object[] { " ", "Selection", "GeneType",
				"GeneID", "Symbol Name", "Input Gene ID", "Gene Aliases" };
		// Comparison layout: 13 fixed columns, then three blocks with one column per cluster, then
		// the gene list. With 2 clusters that is 13 + 6 + 1 = 20 names, which matches the array
		// size 14 + 3 * 2.
		if (isComparison) {
			int clusterLength = clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().size();

			functionColumnNames = new Object[14 + 3 * clusterLength];
			functionColumnNames[0] = " ";
			functionColumnNames[1] = "ID";
			functionColumnNames[2] = "Term";
			functionColumnNames[3] = "Ontology Source";
			functionColumnNames[4] = "Term PValue";
			functionColumnNames[5] = "Term PValue Corrected with "
					+ clueGO.getAnalysisProperties().getCorrectionMethod();
			functionColumnNames[6] = "Group PValue";
			functionColumnNames[7] = "Group PValue Corrected with "
					+ clueGO.getAnalysisProperties().getCorrectionMethod();
			functionColumnNames[8] = "GOLevels";
			functionColumnNames[9] = "GOGroups";
			functionColumnNames[10] = "% Associated Genes";
			functionColumnNames[11] = "Nr. Genes";
			functionColumnNames[12] = "Cluster";
			for (int visibleClusterNumber : clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().keySet()) {
				// The index 12 + cluster number puts cluster 1 at column 13. The block is filled
				// without gaps only when the keys run from 1 to clusterLength; for example, keys 1
				// and 2 fill columns 13 and 14.
				functionColumnNames[12 + visibleClusterNumber] = "Genes Cluster #"
						+ visibleClusterNumber;
			}

			for (int visibleClusterNumber : clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().keySet()) {
				// The second block starts after the first. With 2 clusters, keys 1 and 2 land at
				// columns 15 and 16.
				functionColumnNames[12 + clusterLength + visibleClusterNumber] = "%Genes Cluster #"
						+ visibleClusterNumber;
			}

			for (int visibleClusterNumber : clueGO.getAnalysisProperties()
					.getSelectedClueGOClusterInputPanelVOs().keySet()) {
				// The third block has the adjusted percentages. With two clusters, keys 1 and 2
				// land at columns 17 and 18; the suffix tells these names apart from the second
				// block.
				functionColumnNames[12 + clusterLength * 2
						+ visibleClusterNumber] = "%Genes Cluster #"
						+ visibleClusterNumber + ".adjusted.to.input.list.size";
			}
			// This is the last named column: 13 + 3 * 2 = 19 for two clusters.
			functionColumnNames[13 + clusterLength * 3] = "Associated Genes Found";
		} else {
			// Single-list layout: 13 names, while each row stores 14 elements.
			functionColumnNames = new Object[] { " ", "ID", "Term",
					"Ontology Source", "Term PValue",
					"Term PValue Corrected with "
							+ clueGO.getAnalysisProperties()
									.getCorrectionMethod(), "Group PValue",
					"Group PValue Corrected with "
							+ clueGO.getAnalysisProperties()
									.getCorrectionMethod(), "GOLevels",
					"GOGroups", "% Associated Genes", "Nr. Genes",
					"Associated Genes Found" };
		}
		// Any exception while the rows are built is printed, and the panel is still assembled
		// below with whatever data arrays exist at that point.
		try {
			// geneTable is still null here, so this call only fills geneData; the gene sort model
			// is created from that array further down.
			updateGeneTableModel();
			SortedMap<Integer, ClueGOTermVO> clueGOResultMap = clueGO
					.getClueGOResultMap();

			// One row per result term, filled in the key order of the result map.
			functionData = new Object[clueGOResultMap.size()][functionColumnNames.length];

			int cnt = 0;
			// Counts terms in the 'None' group so that each one gets its own key in groupGeneMap.
			int noneCnt = 0;
			for (Iterator<Integer> termIterator = clueGOResultMap.keySet()
					.iterator(); termIterator.hasNext(); cnt++) {
				ClueGOTermVO associatedTermData = clueGOResultMap
						.get(termIterator.next());
				String termID = associatedTermData.getGoIDString();
				Boolean isSelected = associatedTermData.isSelected();
				ClueGOTermJCheckBox overViewTermCheckBox = new ClueGOTermJCheckBox(
						associatedTermData);
				overViewTermCheckBox.setSelected(isSelected);
				overViewTermCheckBox.addActionListener(this);
				ClueGOJLabel description = new ClueGOJLabel(
						associatedTermData.getName());
				Float totalFrequency = associatedTermData.getTotalFrequency();
				Double termPvalue = associatedTermData.getTermPvalue();
				// Starts as the raw p-value. It is replaced below only when the correction method
				// name equals one of the three handled strings; for any other name the corrected
				// columns show the raw values.
				Double correctedTermPvalue = associatedTermData.getTermPvalue();
				// The group shown in the row, and used for the group p-values and the color, is
				// the first key of the term's sorted group map.
				String goGroup = associatedTermData.getGoGroups()
						.firstKey();
				Double groupPvalue = associatedTermData
						.getGoGroupPValue(goGroup);
				Double correctedGroupPvalue = associatedTermData
						.getGoGroupPValue(goGroup);

				if (clueGO.getAnalysisProperties().getCorrectionMethod()
						.equals("Bonferroni")) {
					correctedTermPvalue = associatedTermData
							.getBonferroniTermCorrection();
					correctedGroupPvalue = associatedTermData
							.getBonferroniGroupCorrection(goGroup);
				} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
						.equals("Bonferroni step down")) {
					correctedTermPvalue = associatedTermData
							.getHolmTermCorrection();
					correctedGroupPvalue = associatedTermData
							.getHolmGroupCorrection(goGroup);
				} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
						.equals("Benjamini-Hochberg")) {
					correctedTermPvalue = associatedTermData
							.getBenjaminiTermCorrection();
					correctedGroupPvalue = associatedTermData
							.getBenjaminiGroupCorrection(goGroup);
				}

				// 'None' terms are not merged: three such terms give the keys None0, None1 and
				// None2, each with its own gene set.
				if (goGroup.equals("None")) {
					SortedSet<String> set = new TreeSet<String>();
					for (String symbol : associatedTermData
							.getAssociatedGeneSymbols()) {
						set.add(symbol);
					}
					groupGeneMap.put(goGroup + (noneCnt), set);
					if (associatedTermData.isSelected()) {
						leadingGroupTermMap.put(goGroup + (noneCnt),
								associatedTermData.getName());
					}
					noneCnt++;
				} else {
					// Named groups accumulate genes: two terms of one group with genes {A,B} and
					// {B,C} leave the group mapped to {A,B,C}.
					if (groupGeneMap.containsKey(goGroup)) {
						for (String symbol : associatedTermData
								.getAssociatedGeneSymbols()) {
							groupGeneMap.get(goGroup).add(symbol);
						}
					} else {
						SortedSet<String> set = new TreeSet<String>();
						for (String symbol : associatedTermData
								.getAssociatedGeneSymbols()) {
							set.add(symbol);
						}
						groupGeneMap.put(goGroup, set);
					}

					// Overwrites any earlier selected term of the same group.
					if (associatedTermData.isSelected()) {
						leadingGroupTermMap.put(goGroup,
								associatedTermData.getName());
					}
				}

				String ontologySource = associatedTermData.getOntologySource();

				String goLevels = associatedTermData.getGoLevels().toString();
				String genesAnnotated = associatedTermData
						.getAssociatedGeneSymbols().toString();
				Integer numberOfGenes = associatedTermData
						.getNumberOfAssociatedGenes();

				// The term's color is the color stored under the first group key, the same group
				// shown in the GOGroups column. ClueGOColorRenderer reads this color back for each
				// term.
				if (associatedTermData.getGoGroups().size() > 0) {
					setColor(associatedTermData, associatedTermData
							.getGoGroups().get(
									associatedTermData.getGoGroups().firstKey()));
				} else {
					this.setColor(associatedTermData, Color.WHITE);
				}

				if (isComparison) {
					int clusterLength = clueGO
							.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().size();

					// 15 + 3n elements: the 14 + 3n named columns plus the term object at the end.
					Object[] newRow = new Object[15 + clusterLength * 3];
					newRow[0] = overViewTermCheckBox;
					newRow[1] = termID;
					newRow[2] = description;
					newRow[3] = ontologySource;
					newRow[4] = termPvalue;
					newRow[5] = correctedTermPvalue;
					newRow[6] = groupPvalue;
					newRow[7] = correctedGroupPvalue;
					newRow[8] = goLevels;
					newRow[9] = goGroup;
					newRow[10] = totalFrequency;
					newRow[11] = numberOfGenes;
					newRow[12] = associatedTermData.getClusterName();

					// Running totals of each cluster's share across all selected clusters. One
					// uses factor 1 and the other uses the cluster's internal-gene percentage;
					// they serve as the denominators of the two percentage blocks below.
					float percentageCorrected = 0f;
					float percentageUnCorrected = 0f;
					for (int visibleClusterNumber : clueGO
							.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().keySet()) {
						percentageUnCorrected = (float) (percentageUnCorrected
								+ associatedTermData
										.getPercentageOfSpecificGenesOfCluster(
												visibleClusterNumber,
												1f,
												clueGO.getAnalysisMode()));
						percentageCorrected = (float) (percentageCorrected
								+ associatedTermData
										.getPercentageOfSpecificGenesOfCluster(
												visibleClusterNumber,
												clueGO.getAnalysisProperties()
														.getSelectedClueGOClusterInputPanelVOs()
														.get(visibleClusterNumber)
														.getPercentageOfInternalGenesPerCluster(),
												clueGO.getAnalysisMode()));

						// The first block shows the term's genes in each cluster, as the text form
						// of the set.
						newRow[12 + visibleClusterNumber] = associatedTermData
								.getAssociatedGenesCluster(visibleClusterNumber)
								.toString();
					}						
					for (int visibleClusterNumber : clueGO
							.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().keySet()) {
						// Each cluster's raw share relative to the total: shares 30 and 10 give
						// 30/40*100 = 75 and 10/40*100 = 25.
						newRow[12 + clusterLength + visibleClusterNumber] = associatedTermData
								.getPercentageOfSpecificGenesOfCluster(
										visibleClusterNumber, 1f,
										clueGO.getAnalysisMode())
								/ percentageUnCorrected * 100d;
					}

					for (int visibleClusterNumber : clueGO
							.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().keySet()) {
							// The same normalisation applied to the adjusted shares, so the
							// adjusted block of each term also adds up to 100.
							newRow[12 + clusterLength * 2 + visibleClusterNumber] = associatedTermData
									.getPercentageOfSpecificGenesOfCluster(
											visibleClusterNumber,
											clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(),
											clueGO.getAnalysisMode()) / percentageCorrected
									* 100d;
					}

					newRow[13 + clusterLength * 3] = genesAnnotated;
					// The term object sits past the last named column, so it travels with the row
					// but has no header.
					newRow[14 + clusterLength * 3] = associatedTermData;

					functionData[cnt] = newRow;

				} else {

					// The same 13 visible values, plus the term object as the fourteenth element.
					functionData[cnt] = new Object[] { overViewTermCheckBox,
							termID, description, ontologySource, termPvalue,
							correctedTermPvalue, groupPvalue,
							correctedGroupPvalue, goLevels, goGroup,
							totalFrequency, numberOfGenes, genesAnnotated,
							associatedTermData };
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		jPanel = new ClueGOJPanel();

		setLayout(new BorderLayout());
		jPanel.setLayout(new BorderLayout());

		// *********************************** ToolBar
		// *************************************************
		ClueGOJToolbar toolBar = new ClueGOJToolbar("ClueGO Panel Options");

		// HIDE SMALL LABEL
		JToggleButton hideShowLabesGOButton = new JToggleButton();
		// The toggle starts in the saved hide-labels state. Its icon shows what a press will do:
		// 'show' while labels are hidden.
		hideShowLabesGOButton.setSelected(clueGO.getAnalysisProperties()
				.isHideLabels());
		if (clueGO.getAnalysisProperties().isHideLabels()) {
			hideShowLabesGOButton
					.setIcon(ClueGOProperties.SHOW_LABELS_ICON);
		} else {
			hideShowLabesGOButton
					.setIcon(ClueGOProperties.HIDE_LABELS_ICON);
		}
		hideShowLabesGOButton.setBorderPainted(false);
		hideShowLabesGOButton.setRolloverEnabled(true);
		hideShowLabesGOButton.setHideActionText(true);
		hideShowLabesGOButton.setToolTipText("Show/Hide small labels");
		hideShowLabesGOButton.addActionListener(new HideShowLabelListener());

		toolBar.add(hideShowLabesGOButton);

		// CHANGE GROUP COLORS
		ClueGOJButton changeGroupColorsClueGOButton = new ClueGOJButton(
				ClueGOProperties.CHANGE_COLORS_IMAGE);
		changeGroupColorsClueGOButton.setBorderPainted(false);
		changeGroupColorsClueGOButton.setRolloverEnabled(true);
		changeGroupColorsClueGOButton.setHideActionText(true);
		changeGroupColorsClueGOButton
				.setToolTipText("Change Group Colors");

		changeGroupColorsClueGOButton
				.addActionListener(new ChangeGroupColorsListener());

		toolBar.add(changeGroupColorsClueGOButton);

		// UPDATE TERM LABELS
		updateLabelsClueGOButton = new ClueGOJButton(
				ClueGOProperties.UPDATE_TERM_LABELS_IMAGE);
		updateLabelsClueGOButton.setBorderPainted(false);
		updateLabelsClueGOButton.setRolloverEnabled(true);
		updateLabelsClueGOButton.setHideActionText(true);
		updateLabelsClueGOButton
				.setToolTipText("Update Term Labels");
		// Handled by this tab's actionPerformed, which sends the pending term changes to the
		// network.
		updateLabelsClueGOButton.addActionListener(this);
		toolBar.add(updateLabelsClueGOButton);

		// separator
		toolBar.addSeparator();

		// RESTORE CURRENT CLUEGO RESULT PANEL IN CLUEGO
		ClueGOJButton jRestoreClueGOButton = new ClueGOJButton(
				ClueGOProperties.RESTORE_PANELS_IMAGE);
		jRestoreClueGOButton.setBorderPainted(false);
		jRestoreClueGOButton.setRolloverEnabled(true);
		jRestoreClueGOButton.setHideActionText(true);
		jRestoreClueGOButton
				.setToolTipText("Restore Project Settings");
		jRestoreClueGOButton
				.addActionListener(new RestoreClueGOResultPanelListener());
		toolBar.add(jRestoreClueGOButton);

		// SAVE CLUEGO RESULT TABLES
		ClueGOJButton jSaveButton = new ClueGOJButton(
				ClueGOProperties.SAVE_CLUEGO_TABLES_IMAGE);
		jSaveButton.setBorderPainted(false);
		jSaveButton.setRolloverEnabled(true);
		jSaveButton.setHideActionText(true);
		jSaveButton
				.setToolTipText("Save ClueGO Result Tables");
		jSaveButton
				.addActionListener(new SaveClueGOResultPanelListener());
		toolBar.add(jSaveButton, ClueGOProperties.SAVE_CLUEGO_FILE_ICON);

		// SAVE CLUEGO RESULTS AS EXCEL SHEET
		ClueGOJButton jSaveXLSButton = new ClueGOJButton(
				ClueGOProperties.SAVE_XLS_FILE_ICON);
		jSaveXLSButton.setBorderPainted(false);
		jSaveXLSButton.setRolloverEnabled(true);
		jSaveXLSButton.setHideActionText(true);
		jSaveXLSButton
				.setToolTipText("Save ClueGO Result Table as Excel Sheet");
		jSaveXLSButton
				.addActionListener(new SaveClueGOResultAsExcelPanelListener());
		toolBar.add(jSaveXLSButton, ClueGOProperties.SAVE_XLS_FILE_ICON);

		// separator
		toolBar.addSeparator();

		// CLOSE CURRENT CLUEGO RESULT PANEL IN CLUEGO
		ClueGOJButton jCloseButton = new ClueGOJButton(
				ClueGOProperties.TRASH_CLUEGO_IMAGE);
		jCloseButton.setToolTipText("Close Project");
		jCloseButton.setBorderPainted(false);
		jCloseButton.setRolloverEnabled(true);
		jCloseButton.setHideActionText(true);
		jCloseButton
				.addActionListener(new CloseClueGOResultPanelListener());
		toolBar.add(jCloseButton);

		toolBar.addSeparator();

		// HELP SECTION
		clueGOOptionsHelpLabel = new ClueGOJLabel(
				ClueGOProperties.HELP_ICON);
		clueGOOptionsHelpLabel.setOpaque(true);
		clueGOOptionsHelpLabel.setToolTipText("Show Toolbar Options Help");
		clueGOOptionsHelpLabel.addMouseListener(new MouseLabelListener());

		toolBar.add(clueGOOptionsHelpLabel);

		jPanel.add(toolBar, BorderLayout.NORTH);
		// *********************************** ToolBar
		// *************************************************

		ClueGOResultTableSortFilterModel functionSorter = new ClueGOResultTableSortFilterModel(
				new ClueGOResultTableModel(functionColumnNames, functionData),
				clueGO.getAnalysisProperties().getCorrectionMethod());
		// Only the checkbox column is editable, so clicks there reach ClueGOCheckBoxCellEditor and
		// all other cells stay read-only.
		functionTable = new ClueGOJTable(functionSorter) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				if (colIndex != SELECT_COLUMN)
					return false;
				return true;
			}
		};
		// false marks the term table. It adds the checkbox renderer and editor, the mouse
		// handlers, and the color and p-value renderers.
		createTableColumns(functionTable, functionSorter, functionColumnNames,
				false);
		functionTable.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT);
		functionTable.setFont(ClueGOProperties.DIALOG_FONT);

		jScrollPane1 = new JScrollPane(functionTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		jScrollPane1.setViewportBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		jScrollPane1.getViewport().setBackground(Color.WHITE);

		tablesSplitPane.setLeftComponent(jScrollPane1);

		// The gene table gets its own sort model, built over the geneData array filled earlier by
		// updateGeneTableModel.
		ClueGOResultTableSortFilterModel geneSorter = new ClueGOResultTableSortFilterModel(
				new ClueGOResultTableModel(geneColumnNames, geneData),
				clueGO.getAnalysisProperties().getCorrectionMethod());

		// The same editability rule as the term table: only column 0 accepts edits.
		geneTable = new ClueGOJTable(geneSorter) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				if (colIndex != SELECT_COLUMN)
					return false;
				return true;
			}

		};
		// true skips the term-specific renderers, the checkbox editor and the network mouse
		// handlers.
		createTableColumns(geneTable, geneSorter, geneColumnNames, true);
		geneTable.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT);
		geneTable.setFont(ClueGOProperties.DIALOG_FONT);

		jScrollPane2 = new JScrollPane(geneTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane2.setViewportBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		jScrollPane2.getViewport().setBackground(Color.WHITE);

		tablesSplitPane.setRightComponent(jScrollPane2);

		jPanel.add(tablesSplitPane);

		add(jPanel, BorderLayout.CENTER);
	}

	/**
	 * Setup table columns.
	 * 
	 * @param table
	 *            ClueGOJTable
	 * @param functionSorter
	 *            model sorted on a double click on a column header
	 * @param columnNames
	 *            Array of Objects
	 * @param geneCentered
	 *            boolean
	 */
	private void createTableColumns(ClueGOJTable table,
			final ClueGOResultTableSortFilterModel functionSorter,
			Object[] columnNames, boolean geneCentered) {
		// The screen width is used below to size the gene list column.
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		TableColumnModel tcModel = table.getColumnModel();
		// Term table only: the checkbox cells render and edit the ClueGOTermJCheckBox stored in
		// the row, and the mouse handlers link rows to network nodes.
		if (!geneCentered) {
			tcModel.getColumn(SELECT_COLUMN).setCellRenderer(new ClueGOCheckBoxRenderer());
			tcModel.getColumn(SELECT_COLUMN).setCellEditor(new ClueGOCheckBoxCellEditor());
			table.addMouseListener(new MouseT1Handler(this, table));
			table.addMouseMotionListener(new MouseMotionT1Handler(table));
		}

		// With reordering off, view column indices stay equal to model indices, which the fixed
		// column numbers used by the renderers and handlers rely on.
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(true);
		// Auto resize is off so the preferred widths set below are kept and the table scrolls
		// horizontally instead.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		tcModel = table.getColumnModel();

		// Widths are matched by header text, so a name that matches no case keeps the default
		// width. An exception for one column is printed and the loop moves on to the next.
		for (int i = 0; i < columnNames.length; i++) {
			try {

				if (columnNames[i].equals("Ontology Source")) {
					tcModel.getColumn(i).setPreferredWidth(150);
				}

				if (columnNames[i].equals(" ")) {
					tcModel.getColumn(i).setPreferredWidth(20);
				}

				if (columnNames[i].equals("ID")) {
					tcModel.getColumn(i).setPreferredWidth(50);
				}
				if (columnNames[i].equals("Term")) {
					tcModel.getColumn(i).setPreferredWidth(550);
				}

				// Matches the adjusted percentage block as well, because those names share this
				// prefix.
				if ((columnNames[i].toString()).startsWith("%Genes Cluster #")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("% Common Gene")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("Cluster")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("Genes Cluster #1")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("Genes Cluster #2")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("Common Genes")) {
					tcModel.getColumn(i).setPreferredWidth(120);
				}
				if (columnNames[i].equals("Nr. Genes")) {
					tcModel.getColumn(i).setPreferredWidth(70);
				}
				if (columnNames[i].equals("GOLevels")) {
					tcModel.getColumn(i).setPreferredWidth(70);
				}
				if (columnNames[i].equals("GOGroups")) {
					tcModel.getColumn(i).setPreferredWidth(70);
				}
				if (columnNames[i].equals("% Associated Genes")) {
					tcModel.getColumn(i).setPreferredWidth(80);
				}
				// Half of the screen width left after 420 pixels for the other columns: on a
				// 1920-pixel screen, (1920 - 420) / 2 = 750.
				if (columnNames[i].equals("Associated Genes Found")) {
					tcModel.getColumn(i)
							.setPreferredWidth(
									(screenSize.width - 20 - 50 - 85
											- 85 - 70 - 70 - 40) / 2);
				}
				if (columnNames[i].equals("Term PValue")) {
					tcModel.getColumn(i).setPreferredWidth(90);
				}
				// The header text includes the correction method name, so it is rebuilt the same
				// way here to match.
				if (columnNames[i].equals("Term PValue Corrected with "
						+ clueGO.getAnalysisProperties().getCorrectionMethod())) {
					tcModel.getColumn(i).setPreferredWidth(150);
				}
				if (columnNames[i].equals("Group PValue")) {
					tcModel.getColumn(i).setPreferredWidth(90);
				}
				if (columnNames[i].equals("Group PValue Corrected with "
						+ clueGO.getAnalysisProperties().getCorrectionMethod())) {
					tcModel.getColumn(i).setPreferredWidth(150);
				}
				if (columnNames[i].equals("GeneID")) {
					tcModel.getColumn(i).setPreferredWidth(80);
				}
				if (columnNames[i].equals("Symbol Name")) {
					tcModel.getColumn(i).setPreferredWidth(100);
				}
				if (columnNames[i].equals("Gene Aliases")) {
					tcModel.getColumn(i).setPreferredWidth(300);
				}
				if (columnNames[i].equals("Selection")) {
					tcModel.getColumn(i).setPreferredWidth(130);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Single clicks are ignored. A double click sorts by the model column under the pointer.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() < 2) {
					return;
				}

				// Get index of column, and convert to model
				int column = table.columnAtPoint(e.getPoint());
				column = table.convertColumnIndexToModel(column);

				functionSorter.sort(column);
			}
		});

		TableColumn coloredColumn = table.getColumnModel().getColumn(2);

		// The raw p-value columns 4 and 6 are never highlighted; the corrected columns 5 and 7
		// turn pink at 0.05 or below.
		if (!geneCentered) {
			coloredColumn.setCellRenderer(new ClueGOColorRenderer(
					getClasseColor(), this));
			table.getColumnModel().getColumn(4)
					.setCellRenderer(new ClueGOSignRenderer(false));
			table.getColumnModel().getColumn(5)
					.setCellRenderer(new ClueGOSignRenderer(true));
			table.getColumnModel().getColumn(6)
					.setCellRenderer(new ClueGOSignRenderer(false));
			table.getColumnModel().getColumn(7)
					.setCellRenderer(new ClueGOSignRenderer(true));
		}

	}

	/**
	 * Updates the GeneTable
	 */
	public void updateGeneTableModel() {
		// The row count is computed in a first pass and the rows are written in a second. Both
		// passes visit the same collections in the same order, so cnt ends equal to rowSize as
		// long as those collections do not change in between.
		SortedMap<String, CyNode> addedAssociatedNodesMap = clueGO
				.getClueGONetwork().getAddedAssociatedNodesMap();
		SortedMap<String, CyNode> addedNewAssociatedNodesMap = clueGO
				.getClueGONetwork().getAddedNewAssociatedNodesMap();

		int rowSize = 0;
		// Function-centered mode counts, per cluster: genes found with annotation, genes found
		// without annotation, and IDs not found.
		if (clueGO.getAnalysisProperties().getAnalysisMode()
				.equals("FUNCTION_CENTERED_ANALYSIS")) {
			for (int visibleClusterNumber : clueGO.getClueGONetwork()
					.getAssociatedGeneCluster().keySet()) {

				if (clueGO.getAllGenesFromListFoundInGOCluster(
						visibleClusterNumber) != null) {

					rowSize = rowSize
							+ clueGO.getAllGenesFromListFoundInGOCluster(
									visibleClusterNumber).size();
				}
				if (clueGO.getAllMissingGenesFromListFoundInGOCluster(
						visibleClusterNumber) != null) {

					rowSize = rowSize
							+ clueGO.getAllMissingGenesFromListFoundInGOCluster(
									visibleClusterNumber).size();
				}

				rowSize = rowSize
						+ clueGO.getClueGOLogging()
								.getGeneIDsNotFoundSet()
								.get(visibleClusterNumber).size();
			}
		} else {
			// Other modes count one row per node in the associated-node map, independent of
			// cluster, plus the not-found IDs of each cluster.
			rowSize = addedAssociatedNodesMap.size();

			for (int visibleClusterNumber : clueGO.getClueGONetwork()
					.getAssociatedGeneCluster().keySet()) {

				rowSize = rowSize
						+ clueGO.getClueGOLogging()
								.getGeneIDsNotFoundSet()
								.get(visibleClusterNumber).size();
			}
		}

		// Every mode adds one 'Enriched' row for each node in the new-associated-node map.
		rowSize = rowSize + addedNewAssociatedNodesMap.size();

		SortedMap<String, String> geneSymbolMap = clueGO.getGeneSymbolMap();
		SortedMap<String, String> geneTypeMap = clueGO.getGeneTypeMap();

		SortedMap<Integer, SortedMap<String, SortedSet<String>>> internalVsinputGeneMap = clueGO
				.getAllInternalGeneIDsForAllInputIds();

		// Sized exactly; writing past rowSize would throw.
		geneData = new Object[rowSize][geneColumnNames.length];

		int cnt = 0;

		if (clueGO.getAnalysisProperties().getAnalysisMode()
				.equals("FUNCTION_CENTERED_ANALYSIS")) {
			for (int visibleClusterNumber : clueGO.getClueGONetwork()
					.getAssociatedGeneCluster().keySet()) {
				if (clueGO.getAllGenesFromListFoundInGOCluster(
						visibleClusterNumber) != null) {

					for (String geneID : clueGO
							.getAllGenesFromListFoundInGOCluster(
									visibleClusterNumber)) {

						String geneSymbol = "";
						// Missing map entries fall back to an empty symbol, the type 'GENE' and an
						// empty alias set.
						if (geneSymbolMap.containsKey(geneID)) {
							geneSymbol = geneSymbolMap.get(geneID);
						}
						String inputGeneID = "";
						if (internalVsinputGeneMap.get(visibleClusterNumber)
								.containsKey(geneID)) {
							// The set of input IDs is shown without brackets: [A, B] becomes A, B.
							inputGeneID = internalVsinputGeneMap
									.get(visibleClusterNumber).get(geneID)
									.toString().replaceAll("\\[", "")
									.replaceAll("\\]", "");
						}
						String geneType = "GENE";
						if (geneTypeMap.containsKey(geneID)) {
							geneType = geneTypeMap.get(geneID);
						}
						SortedSet<String> geneAliase;
						if (clueGO.getGeneAliaseMap().containsKey(geneID)) {
							geneAliase = clueGO.getGeneAliaseMap().get(geneID);
						} else {
							geneAliase = new TreeSet<String>();
						}

						// Column 0 is true only for genes present as associated nodes, and the
						// selection text says whether they pass the criteria. A 'GENE-' prefix is
						// removed from the shown type.
						geneData[cnt] = new Object[] {
								addedAssociatedNodesMap.containsKey(geneID),
								"Cluster #"
										+ visibleClusterNumber
										+ ": "
										+ (addedAssociatedNodesMap.containsKey(
												geneID) ? "Functionally annotated IDs passing criteria"
												: "Functionally annotated IDs not passing criteria"),
								geneType.replaceAll("GENE-", ""), geneID, geneSymbol,
								inputGeneID,
								geneAliase != null ? geneAliase.toString() : "",
								new ClueGOTermVO(geneID, geneID, geneType) };
						cnt++;
					}
				}

				if (clueGO.getAllMissingGenesFromListFoundInGOCluster(
						visibleClusterNumber) != null) {
					for (String geneID : clueGO
							.getAllMissingGenesFromListFoundInGOCluster(
									visibleClusterNumber)) {

						String geneSymbol = "";
						if (geneSymbolMap.containsKey(geneID)) {
							geneSymbol = geneSymbolMap.get(geneID);
						}
						String geneType = "GENE";
						if (geneTypeMap.containsKey(geneID)) {
							geneType = geneTypeMap.get(geneID);
						}
						String inputGeneID = "";
						if (internalVsinputGeneMap.get(visibleClusterNumber)
								.containsKey(geneID)) {
							inputGeneID = internalVsinputGeneMap
									.get(visibleClusterNumber).get(geneID)
									.toString().replaceAll("\\[", "")
									.replaceAll("\\]", "");
						}

						SortedSet<String> geneAliase;
						if (clueGO.getGeneAliaseMap().containsKey(geneID)) {
							geneAliase = clueGO.getGeneAliaseMap().get(geneID);
						} else {
							geneAliase = new TreeSet<String>();
						}

						// Genes without functional annotation are always written with column 0
						// false.
						geneData[cnt] = new Object[] {
								false,
								"Cluster #"
										+ visibleClusterNumber
										+ ": Not functionally annotated IDs",
								geneType.replaceAll("GENE-", ""), geneID, geneSymbol,
								inputGeneID,
								geneAliase != null ? geneAliase.toString() : "",
								new ClueGOTermVO(geneID, geneID, geneType) };

						cnt++;
					}
				}

				for (String geneID : clueGO.getClueGOLogging()
						.getGeneIDsNotFoundSet().get(visibleClusterNumber)) {

					// Unknown IDs fill only the input ID column; their term object is given 'NA'
					// as its first argument.
					geneData[cnt] = new Object[] {
							false,
							"Cluster #" + visibleClusterNumber
									+ ": IDs not found!", "",
							"", "", geneID, "",
							new ClueGOTermVO("NA", geneID, "GENE") };

					cnt++;
				}
			}
		} else {
			for (String geneID : addedAssociatedNodesMap.keySet()) {

				// Stays -1 until a cluster whose gene set contains the symbol is found. The scan
				// does not stop at the first match, so the last matching cluster in key order
				// wins.
				int cluster = -1;
				String geneSymbol = geneID;
				if (geneSymbolMap.containsKey(geneID)) {
					geneSymbol = geneSymbolMap.get(geneID);
				}
				String geneType = "GENE";
				if (geneTypeMap.containsKey(geneID)) {
					geneType = geneTypeMap.get(geneID);
				}

				for (int visibleClusterNumber : clueGO.getClueGONetwork()
						.getAssociatedGeneCluster().keySet()) {

					if (clueGO.getClueGONetwork().getAssociatedGeneCluster()
							.get(visibleClusterNumber).contains(geneSymbol)) {
						cluster = visibleClusterNumber;
					}

				}

				String inputGeneID = "";
				if (cluster != -1) {
					if (internalVsinputGeneMap.get(cluster)
							.containsKey(geneID)) {
						inputGeneID = internalVsinputGeneMap.get(cluster)
								.get(geneID).toString().replaceAll("\\[", "")
								.replaceAll("\\]", "");
					}
				} else {
					// With no matching cluster, the gene ID itself is shown as the input ID and
					// the selection text reads 'Cluster #-1: Found IDs'.
					inputGeneID = geneID;
				}

				SortedSet<String> geneAliase;
				if (clueGO.getGeneAliaseMap().containsKey(geneID)) {
					geneAliase = clueGO.getGeneAliaseMap().get(geneID);
				} else {
					geneAliase = new TreeSet<String>();
				}

				// Column 0 is true in this loop, because geneID comes from the keys of
				// addedAssociatedNodesMap itself.
				geneData[cnt] = new Object[] {
						addedAssociatedNodesMap.containsKey(geneID),
						"Cluster #" + cluster + ": Found IDs",
						geneType.replaceAll("GENE-", ""), geneID, geneSymbol, inputGeneID,
						geneAliase != null ? geneAliase.toString() : "",
						new ClueGOTermVO(geneID, geneID, geneType) };
				cnt++;

			}

			for (int visibleClusterNumber : clueGO.getClueGONetwork()
					.getAssociatedGeneCluster().keySet()) {

				for (String geneID : clueGO.getClueGOLogging()
						.getGeneIDsNotFoundSet().get(visibleClusterNumber)) {

					geneData[cnt] = new Object[] {
							false,
							"Cluster #" + visibleClusterNumber
									+ ": IDs not found!", "",
							"", "", geneID, "",
							new ClueGOTermVO("NA", geneID, "GENE") };

					cnt++;
				}
			}
		}

		for (String geneID : addedNewAssociatedNodesMap.keySet()) {

			// There is no fallback here: a gene without a symbol shows null in both the symbol and
			// input ID columns.
			String geneSymbol = geneSymbolMap.get(geneID);

			String geneType = "GENE";
			if (geneTypeMap.containsKey(geneID)) {
				geneType = geneTypeMap.get(geneID);
			}

			SortedSet<String> geneAliase = clueGO.getGeneAliaseMap().get(
					geneID);

			// Enriched genes are marked true and show their symbol as the input ID.
			geneData[cnt] = new Object[] { true,
					"Enriched",
					geneType.replaceAll("GENE-", ""),
					geneID, geneSymbol, geneSymbol,
					geneAliase != null ? geneAliase.toString() : "",
					new ClueGOTermVO(geneID, geneID, geneType) };

			cnt++;
		}

		// geneTable is null during construction. Afterwards the new rows replace the model data
		// and the table is redrawn.
		if (geneTable != null) {
			((ClueGOResultTableSortFilterModel) geneTable.getModel())
					.updateClueGOResultTableModel(geneColumnNames, geneData);
			geneTable.repaint();
			geneTable.updateUI();
		}

	}

	/**
	 * Updates the function result table.
	 */
	public void updateFunctionResultTable() {
		// The group gene map and the leading terms are rebuilt from scratch on every update.
		groupGeneMap.clear();
		leadingGroupTermMap.clear();
		SortedMap<Integer, ClueGOTermVO> clueGOResultMap = clueGO
				.getClueGOResultMap();
		SortedMap<String, ClueGOTermVO> addedNewClueGOTermMap = clueGO
				.getAddedNewClueGOTermMap();
		System.out.println("addedNewClueGOTermMap: "+addedNewClueGOTermMap.size());
		// Rows for result terms come first, then rows for terms in addedNewClueGOTermMap, each
		// part in key order.
		functionData = new Object[clueGOResultMap.size()
				+ addedNewClueGOTermMap.size()][functionColumnNames.length];

		int cnt = 0;
		int noneCnt = 0;
		// The same per-term steps as in initComponents, except that the description label also
		// gets the dialog font.
		for (Iterator<Integer> termIterator = clueGOResultMap.keySet()
				.iterator(); termIterator.hasNext(); cnt++) {
			ClueGOTermVO associatedTermData = clueGOResultMap
					.get(termIterator.next());
			String termID = associatedTermData.getGoIDString();
			Boolean isSelected = associatedTermData.isSelected();
			ClueGOTermJCheckBox overViewTermCheckBox = new ClueGOTermJCheckBox(
					associatedTermData);
			overViewTermCheckBox.setSelected(isSelected);
			overViewTermCheckBox.addActionListener(this);
			ClueGOJLabel description = new ClueGOJLabel(
					associatedTermData.getName());
			description.setFont(ClueGOProperties.DIALOG_FONT);
			Float totalFrequency = associatedTermData.getTotalFrequency();
			Double termPvalue = associatedTermData.getTermPvalue();

			Double correctedTermPvalue = associatedTermData.getTermPvalue();

			String goGroup = associatedTermData.getGoGroups()
					.firstKey();
			Double groupPvalue = associatedTermData.getGoGroupPValue(goGroup);
			Double correctedGroupPvalue = associatedTermData
					.getGoGroupPValue(goGroup);
			if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Bonferroni")) {
				correctedTermPvalue = associatedTermData
						.getBonferroniTermCorrection();
				correctedGroupPvalue = associatedTermData
						.getBonferroniGroupCorrection(goGroup);
			} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Bonferroni step down")) {
				correctedTermPvalue = associatedTermData.getHolmTermCorrection();
				correctedGroupPvalue = associatedTermData.getHolmGroupCorrection(goGroup);
			} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Benjamini-Hochberg")) {
				correctedTermPvalue = associatedTermData.getBenjaminiTermCorrection();
				correctedGroupPvalue = associatedTermData.getBenjaminiGroupCorrection(goGroup);
			}

			// Group bookkeeping matches initComponents. The maps were cleared above, so 'None'
			// numbering restarts at None0 on every update.
			if (goGroup.equals("None")) {

				SortedSet<String> set = new TreeSet<String>();
				for (String symbol : associatedTermData
						.getAssociatedGeneSymbols()) {
					set.add(symbol);
				}
				groupGeneMap.put(goGroup + (noneCnt), set);
				if (associatedTermData.isSelected()) {
					leadingGroupTermMap.put(goGroup + (noneCnt),
							associatedTermData.getName());
				}
				noneCnt++;
			} else {
				if (groupGeneMap.containsKey(goGroup)) {
					for (String symbol : associatedTermData
							.getAssociatedGeneSymbols()) {
						groupGeneMap.get(goGroup).add(symbol);
					}
				} else {
					SortedSet<String> set = new TreeSet<String>();
					for (String symbol : associatedTermData
							.getAssociatedGeneSymbols()) {
						set.add(symbol);
					}
					groupGeneMap.put(goGroup, set);
				}
				if (associatedTermData.isSelected()) {
					leadingGroupTermMap.put(goGroup,
							associatedTermData.getName());
				}
			}

			String ontologySource = associatedTermData.getOntologySource();

			String goLevels = associatedTermData.getGoLevels().toString();
			String genesAnnotated = associatedTermData
					.getAssociatedGeneSymbols().toString();
			Integer numberOfGenes = associatedTermData
					.getNumberOfAssociatedGenes();

			if (associatedTermData.getGoGroups().size() > 0) {
				setColor(associatedTermData, associatedTermData.getGoGroups()
						.get(associatedTermData.getGoGroups().firstKey()));
			} else {
				this.setColor(associatedTermData, Color.WHITE);
			}

			// The comparison row layout and the percentage normalisation match initComponents.
			if (isComparison) {
				int clusterLength = clueGO
						.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().size();

				Object[] newRow = new Object[15 + clusterLength * 3];
				newRow[0] = overViewTermCheckBox;
				newRow[1] = termID;
				newRow[2] = description;
				newRow[3] = ontologySource;
				newRow[4] = termPvalue;
				newRow[5] = correctedTermPvalue;
				newRow[6] = groupPvalue;
				newRow[7] = correctedGroupPvalue;
				newRow[8] = goLevels;
				newRow[9] = goGroup;
				newRow[10] = totalFrequency;
				newRow[11] = numberOfGenes;
				newRow[12] = associatedTermData.getClusterName();

				float percentageCorrected = 0f;
				float percentageUnCorrected = 0f;
				for (int visibleClusterNumber : clueGO.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {

					percentageUnCorrected = (float) (percentageUnCorrected
							+ associatedTermData
									.getPercentageOfSpecificGenesOfCluster(
											visibleClusterNumber,
											1f,
											clueGO.getAnalysisMode()));
					percentageCorrected = (float) (percentageCorrected
							+ associatedTermData
									.getPercentageOfSpecificGenesOfCluster(
											visibleClusterNumber,
											clueGO.getAnalysisProperties()
													.getSelectedClueGOClusterInputPanelVOs()
													.get(visibleClusterNumber)
													.getPercentageOfInternalGenesPerCluster(),
											clueGO.getAnalysisMode()));

					newRow[12 + visibleClusterNumber] = associatedTermData
							.getAssociatedGenesCluster(visibleClusterNumber)
							.toString();
				}							
				for (int visibleClusterNumber : clueGO.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {
					newRow[12 + clusterLength + visibleClusterNumber] = associatedTermData
							.getPercentageOfSpecificGenesOfCluster(
									visibleClusterNumber, 1f,
									clueGO.getAnalysisMode())
							/ percentageUnCorrected * 100d;
				}

				for (int visibleClusterNumber : clueGO
						.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {
						newRow[12 + clusterLength * 2 + visibleClusterNumber] = associatedTermData
								.getPercentageOfSpecificGenesOfCluster(
										visibleClusterNumber,
										clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(),
										clueGO.getAnalysisMode()) / percentageCorrected
								* 100d;
				}

				newRow[13 + clusterLength * 3] = genesAnnotated;
				newRow[14 + clusterLength * 3] = associatedTermData;

				functionData[cnt] = newRow;

			} else {
				functionData[cnt] = new Object[] { overViewTermCheckBox,
						termID, description, ontologySource, termPvalue,
						correctedTermPvalue, groupPvalue,
						correctedGroupPvalue, goLevels, goGroup,
						totalFrequency, numberOfGenes, genesAnnotated,
						associatedTermData };

			}

		}

		// Added terms get an 'Enriched->' prefix on their ontology source. cnt is advanced by hand
		// at the end of the body because this loop has no increment clause.
		for (String key : addedNewClueGOTermMap.keySet()) {

			ClueGOTermVO associatedTermData = addedNewClueGOTermMap.get(key);
			String termID = associatedTermData.getGoIDString();
			Boolean isSelected = associatedTermData.isSelected();
			ClueGOTermJCheckBox overViewTermCheckBox = new ClueGOTermJCheckBox(associatedTermData);
			overViewTermCheckBox.setSelected(isSelected);
			overViewTermCheckBox.addActionListener(this);
			ClueGOJLabel description = new ClueGOJLabel(
					associatedTermData.getName());
			description.setFont(ClueGOProperties.DIALOG_FONT);
			Float totalFrequency = associatedTermData.getTotalFrequency();
			Double termPvalue = associatedTermData.getTermPvalue();
			Double correctedTermPvalue = associatedTermData.getTermPvalue();

			String goGroup = associatedTermData.getGoGroups().firstKey();
			Double groupPvalue = associatedTermData.getGoGroupPValue(goGroup);
			Double correctedGroupPvalue = associatedTermData
					.getGoGroupPValue(goGroup);

			if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Bonferroni")) {
				correctedTermPvalue = associatedTermData
						.getBonferroniTermCorrection();
				correctedGroupPvalue = associatedTermData
						.getBonferroniGroupCorrection(goGroup);
			} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Bonferroni step down")) {
				correctedTermPvalue = associatedTermData.getHolmTermCorrection();
				correctedGroupPvalue = associatedTermData.getHolmGroupCorrection(goGroup);
			} else if (clueGO.getAnalysisProperties().getCorrectionMethod()
					.equals("Benjamini-Hochberg")) {
				correctedTermPvalue = associatedTermData.getBenjaminiTermCorrection();
				correctedGroupPvalue = associatedTermData.getBenjaminiGroupCorrection(goGroup);
			}

			String ontologySource = "Enriched->"+
					associatedTermData.getOntologySource();
			
			String goLevels = associatedTermData.getGoLevels().toString();
			String genesAnnotated = "";
			Integer numberOfGenes = 0;
			// If reading the genes throws, the row shows an empty gene list and 0 genes instead of
			// the whole update failing.
			try{
			genesAnnotated = associatedTermData
					.getAssociatedGeneSymbols().toString();
			}catch(Exception e){
				// keep the empty default
			}
			try{
			numberOfGenes = associatedTermData
					.getNumberOfAssociatedGenes();
			}catch(Exception e){
				// keep the default of 0
			}

			// An added term always becomes the leading term of its group, selected or not, and
			// overwrites any earlier entry. Its genes are not added to groupGeneMap.
			this.leadingGroupTermMap
					.put(goGroup, associatedTermData.getName());

			if (associatedTermData.getGoGroups().size() > 0) {
				setColor(associatedTermData, associatedTermData.getGoGroups()
						.get(associatedTermData.getGoGroups().firstKey()));
			} else {
				this.setColor(associatedTermData, Color.WHITE);
			}

			if (isComparison) {
				int clusterLength = clueGO
						.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().size();

				Object[] newRow = new Object[15 + clusterLength * 3];
				newRow[0] = overViewTermCheckBox;
				newRow[1] = termID;
				newRow[2] = description;
				newRow[3] = ontologySource;
				newRow[4] = termPvalue;
				newRow[5] = correctedTermPvalue;
				newRow[6] = groupPvalue;
				newRow[7] = correctedGroupPvalue;
				newRow[8] = goLevels;
				newRow[9] = goGroup;
				newRow[10] = totalFrequency;
				newRow[11] = numberOfGenes;
				newRow[12] = associatedTermData.getClusterName();

				float percentageCorrected = 0f;
				float percentageUnCorrected = 0f;
				for (int visibleClusterNumber : clueGO.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {

					percentageUnCorrected = (float) (percentageUnCorrected
							+ associatedTermData
									.getPercentageOfSpecificGenesOfCluster(
											visibleClusterNumber,
											1f,
											clueGO.getAnalysisMode()));
					percentageCorrected = (float) (percentageCorrected
							+ associatedTermData
									.getPercentageOfSpecificGenesOfCluster(
											visibleClusterNumber,
											clueGO.getAnalysisProperties()
													.getSelectedClueGOClusterInputPanelVOs()
													.get(visibleClusterNumber)
													.getPercentageOfInternalGenesPerCluster(),
											clueGO.getAnalysisMode()));

					newRow[12 + visibleClusterNumber] = associatedTermData
							.getAssociatedGenesCluster(visibleClusterNumber)
							.toString();
				}					
				
				for (int visibleClusterNumber : clueGO.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {
					newRow[12 + clusterLength + visibleClusterNumber] = associatedTermData
							.getPercentageOfSpecificGenesOfCluster(
									visibleClusterNumber, 1f,
									clueGO.getAnalysisMode())
							/ percentageUnCorrected * 100d;
				}

				for (int visibleClusterNumber : clueGO
						.getAnalysisProperties()
						.getSelectedClueGOClusterInputPanelVOs().keySet()) {
					newRow[12 + clusterLength * 2 + visibleClusterNumber] = associatedTermData
							.getPercentageOfSpecificGenesOfCluster(
									visibleClusterNumber,
									clueGO.getAnalysisProperties().getSelectedClueGOClusterInputPanelVOs().get(visibleClusterNumber).getPercentageOfInternalGenesPerCluster(),
									clueGO.getAnalysisMode()) / percentageCorrected
							* 100d;
				}

				newRow[13 + clusterLength * 3] = genesAnnotated;
				newRow[14 + clusterLength * 3] = associatedTermData;

				functionData[cnt] = newRow;

			} else {
				functionData[cnt] = new Object[] { overViewTermCheckBox,
						termID, description, ontologySource, termPvalue,
						correctedTermPvalue, groupPvalue,
						correctedGroupPvalue, goLevels, goGroup,
						totalFrequency, numberOfGenes, genesAnnotated,
						associatedTermData };

			}

			cnt++;

		}

		((ClueGOResultTableSortFilterModel) functionTable.getModel())
				.updateClueGOResultTableModel(functionColumnNames, functionData);
		// The new arrays go through the existing sort model, so the renderers, editor and
		// listeners stay attached to the table.
		functionTable.repaint();
		functionTable.updateUI();

	}

	/* Table management */

	public boolean getSelected(int index) {
		// The index is a view row. The cell holds the term's checkbox object, whose state is read
		// or set directly.
		return ((ClueGOTermJCheckBox) functionTable.getValueAt(index, SELECT_COLUMN))
				.isSelected();
	}

	public void setSelected(boolean selected, int index) {
		((ClueGOTermJCheckBox) functionTable.getValueAt(index, SELECT_COLUMN))
				.setSelected(selected);
	}

	public int getClasseCount() {
		return functionTable.getRowCount();
	}

	/* Classe info management */
	public int getClasseIndex(ClueGOTermVO classe) {
		// Linear search by identity (==), not equals. Returns -1 when the term is not in the
		// table.
		ClueGOResultTableSortFilterModel stm = (ClueGOResultTableSortFilterModel) functionTable
				.getModel();
		for (int i = 0; i < getClasseCount(); i++) {
			if (stm.getClasseAt(i) == classe) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resolves the term for a row through the table's sort model.
	 */
	public ClueGOTermVO getClasseAt(int index) {
		return ((ClueGOResultTableSortFilterModel) functionTable.getModel())
				.getClasseAt(index);
	}

	/**
	 * Colors the label object stored in the description cell of that row.
	 */
	public void setColorAt(Color color, int index) {
		((ClueGOJLabel) functionTable.getValueAt(index, CLASSE_DESCRIPTION_COLUMN)).setBackground(color);
	}

	private String formatPValue(Double pvalue) {
		// Stays 'N/A' when the formatter throws, for example on a null value.
		String returnPvalue = "N/A";
		try {
			// Keeps one decimal of the mantissa plus the exponent part. If sci_format returns
			// 1.23456E-4, the mantissa text 1.23456 is cut to 1.2 and the result is '1.2 E-4'. If
			// a later step throws, the unshortened sci_format text is returned.
			returnPvalue = NumberFormatter.sci_format(pvalue.toString(), 5);
			double leadingValue = Double.parseDouble(returnPvalue
					.substring(0, returnPvalue.indexOf("E")));
			leadingValue = (leadingValue * 10.0) / 10.0;
			returnPvalue = "" + Double.toString(leadingValue).substring(0, 3)
					+ " " + returnPvalue.substring(returnPvalue.indexOf("E"));
		} catch (Exception e) {

		}
		return returnPvalue;
	}

	/**
	 * Re-maps the old color of each term to its new color and updates the
	 * term cells of the function table.
	 * 
	 * @param newColorMap
	 *            HashMap<Color, Color>
	 */
	public void updateTableColors(HashMap<Color, Color> newColorMap) {

		// Walks the view rows, looks up each term's current color, and replaces it only if the map
		// has an entry for that color. Terms whose gene IDs are null get a white label.
		for (int tableRow = 0; tableRow < functionTable.getRowCount(); tableRow++) {

			ClueGOTermVO clueGOTerm = getClasseAt(tableRow);

			if (clueGOTerm.getAllAssociatedGeneIDs() != null) {
				Color oldColor = getColor(clueGOTerm);
				if (newColorMap.containsKey(oldColor)) {
					Color newColor = newColorMap.get(oldColor);
					// Both the color map and the cell label are updated, so the renderer and the
					// stored label agree.
					setColor(clueGOTerm, newColor);
					((ClueGOJLabel) functionTable.getValueAt(tableRow, CLASSE_DESCRIPTION_COLUMN))
							.setBackground(newColor);
				}

			} else {
				((ClueGOJLabel) functionTable.getValueAt(tableRow, CLASSE_DESCRIPTION_COLUMN))
						.setBackground(Color.WHITE);
			}
		}
		functionTable.validate();
		functionTable.repaint();
	}

	/**
	 * Always clears the view selection first. With reset false, the selected table rows of type
	 * TERM are then selected as network nodes by their ID string, and the view is refreshed in
	 * either case.
	 */
	private void selectClueGONetworkNodes(boolean reset) {

		clueGO.getClueGONetwork().resetNetworkView();

		if (!reset) {
			int[] selectedRows = functionTable.getSelectedRows();

			for (int i = 0; i < selectedRows.length; i++) {

				ClueGOTermVO clueGOTerm = getClasseAt(selectedRows[i]);

				// Rows of any other type are skipped.
				if (clueGOTerm.getType().equals("TERM")) {
					clueGO.getClueGONetwork().setSelectedNode(
							clueGOTerm.getGoIDString(), true);
				}
			}
		}
		clueGO.getClueGONetwork().updateView();

	}

	// ///////////////////////////////////////////////////
	// ////////////// MouseMotionT1Handler //////////////
	// ///////////////////////////////////////////////////

	private class MouseMotionT1Handler extends MouseMotionAdapter {

		private ClueGOJTable table;

		/**
		 * Creates a handler that selects network nodes while dragging and
		 * shows a hand cursor over the ID column.
		 * 
		 * @param table
		 *            ClueGOJTable
		 */
		public MouseMotionT1Handler(ClueGOJTable table) {
			this.table = table;
		}

		/**
		 * Dragging over the description column selects network nodes for the selected rows;
		 * dragging over any other column clears the node selection.
		 */
		public void mouseDragged(final MouseEvent ev) {

			int column = table.columnAtPoint(ev.getPoint());
			selectClueGONetworkNodes(column != CLASSE_DESCRIPTION_COLUMN);
		}

		public void mouseMoved(final MouseEvent ev) {

			int column = table.columnAtPoint(ev.getPoint());
			// The hand cursor marks the ID column.
			if (column == CLASSE_ID_COLUMN) {
				table.setCursor(hand);
			} else {
				table.setCursor(Cursor.getDefaultCursor());
			}

		}
	}

	// //////////////////////////////////////////////
	// ////////////// MouseT1Handler //////////////
	// //////////////////////////////////////////////

	private class MouseT1Handler extends MouseAdapter {
		private ClueGOResultTabImpl resultTab;
		private ClueGOJTable table;

		/**
		 * Creates a handler that selects network nodes on click and lets the
		 * user change a term color by a right double click.
		 * 
		 * @param resultPane
		 *            ClueGOResultTabImpl
		 * @param table
		 *            ClueGOJTable
		 */
		public MouseT1Handler(ClueGOResultTabImpl resultPane,
				ClueGOJTable table) {
			this.resultTab = resultPane;
			this.table = table;
		}

		/**
		 * Every click first syncs the network selection: the description column selects the nodes
		 * of the selected rows, and any other column resets the selection.
		 */
		public void mouseClicked(MouseEvent ev) {
			int column = table.columnAtPoint(ev.getPoint());
			int row = table.rowAtPoint(ev.getPoint());
			selectClueGONetworkNodes(column != CLASSE_DESCRIPTION_COLUMN);

			// A right-button double click on the description opens a color chooser seeded with the
			// term's current color. Cancel returns null and leaves the colors unchanged.
			if (column == CLASSE_DESCRIPTION_COLUMN
					&& ev.getButton() == MouseEvent.BUTTON3
					&& ev.getClickCount() == 2) {

				ClueGOTermVO clueGOTerm = resultTab.getClasseAt(row);
				Color newColor = JColorChooser.showDialog(table,
						"Choose GO Color", getClasseColor().get(clueGOTerm));
				if (newColor != null) {
					setColor(clueGOTerm, newColor);
					((ClueGOJLabel) table.getValueAt(row, CLASSE_DESCRIPTION_COLUMN)).setBackground(newColor);
					table.validate();
				}
			}

		}
	}

	// ///////////////////////////////////////////////////////////
	// //////////////// ChangeGroupColorsListener //////////////
	// ///////////////////////////////////////////////////////////
	private class ChangeGroupColorsListener implements Task, ActionListener {

		/**
		 * Set in actionPerformed and read in run, because the listener object is itself the task
		 * that runs.
		 */
		private SortedMap<String, Color> newColorMap;

		public void actionPerformed(ActionEvent e) {

			ClueGOChangeGroupColorsDialog dialog = new ClueGOChangeGroupColorsDialog(
					cySwingApplication, clueGO.getClueGONetwork());

			newColorMap = dialog.getChangedColors();

			// No task is started when the dialog reports no changed colors.
			if (newColorMap.size() > 0) {
				taskManager.execute(new ClueGOTaskFactory(this)
						.createTaskIterator());

			}
		}

		public void cancel() {
			// Cancel the task - not implemented
		}

		/**
		 * Runs the task.
		 * 
		 * @param taskMonitor
		 *            TaskMonitor
		 * @throws Exception
		 */
		public void run(TaskMonitor taskMonitor) throws Exception {

			taskMonitor.setTitle("Change Group Colors");
			taskMonitor.setStatusMessage("Update group colors");
			// Applies the colors to the network the panel manager reports as current.
			clueGOCyPanelManager.getCurrentClueGONetwork().updateGroupColors(
					newColorMap);

		}

	}

	// //////////////////////////////////////////////////////
	// //////////////// HideShowLabelListener //////////////
	// //////////////////////////////////////////////////////
	private class HideShowLabelListener implements Task, ActionListener {

		private boolean hideLabels;

		public void actionPerformed(ActionEvent e) {
			JToggleButton button = (JToggleButton) e.getSource();
			// The button state after the click: selected means labels are hidden.
			hideLabels = button.isSelected();

			if (hideLabels) {
				button.setIcon(ClueGOProperties.SHOW_LABELS_ICON);
			} else {
				button.setIcon(ClueGOProperties.HIDE_LABELS_ICON);
			}

			// Stored in the analysis properties before the task runs; initComponents reads this
			// property to set the toggle's initial state and icon.
			clueGO.getAnalysisProperties().setHideLabels(hideLabels);
			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());

		}

		public void cancel() {
			// Cancel the task - not implemented
		}

		/**
		 * Runs the task.
		 * 
		 * @param taskMonitor
		 *            TaskMonitor
		 * @throws Exception
		 */
		public void run(TaskMonitor taskMonitor) throws Exception {

			taskMonitor.setTitle("Show/Hide Labels");
			taskMonitor.setStatusMessage((hideLabels ? "Hide" : "Show"));

			// Passes the inverse, so labels are shown when they are not hidden.
			clueGOCyPanelManager.getCurrentClueGONetwork()
					.showLabelsFromNotOverViewTerms(!hideLabels);

		}

	}

	private class RestoreClueGOResultPanelListener implements Task,
			ActionListener {

		public void actionPerformed(ActionEvent e) {

			taskManager.execute(new ClueGOTaskFactory(this).createTaskIterator());
		}

		public void cancel() {
			// Cancel the task - not implemented
		}

		/**
		 * Runs the task.
		 * 
		 * @param taskMonitor
		 *            TaskMonitor
		 * @throws Exception
		 */
		public void run(TaskMonitor taskMonitor) throws Exception {

			taskMonitor.setTitle("Restore Panel Settings");
			taskMonitor
					.setStatusMessage("Restore Analysis Settings to ClueGOPanel");

			// Reloads the analysis settings into the ClueGO panel. The CluePedia reset follows
			// only when CluePedia is present, and a failure there is printed without failing the
			// task.
			clueGOCyPanelManager
					.updateAfterOpeningClusterAndVisualStyleTypeSelection(clueGO);

			if (clueGOCyPanelManager.isCluePedialIsPresent()) {
				taskMonitor
						.setStatusMessage("Restore Analysis Settings to CluePediaPanel");

				try {
					clueGO.getCluePediaTab().resetCluePediaTabToLoadStatus(
							taskMonitor);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	private class SaveClueGOResultAsExcelPanelListener implements Task,
			ActionListener {

		private java.io.File xlsFile;

		public SaveClueGOResultAsExcelPanelListener() {

		}

		public void actionPerformed(ActionEvent e) {

			// The task starts only when the dialog returns true; the file path is then read from
			// ClueGOProperties.
			if (ClueGOFileHandler.showSaveFileDialog(
					cySwingApplication.getJFrame(),
					"ClueGOResultTable-" + clueGO.getAnalysisCounterID()
							+ ".xls")) {
				xlsFile = new File(ClueGOProperties.getInstance()
						.getFileSavingPath());
				taskManager.execute(new ClueGOTaskFactory(this)
						.createTaskIterator());

			}

		}

		/**
		 * Cancels the task. Has no effect.
		 */
		public void cancel() {
			// Cancel the task - not implemented
		}

		/**
		 * Runs the task.
		 * 
		 * @param taskMonitor
		 *            TaskMonitor
		 * @throws Exception
		 */
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Save ClueGO results as Excel Sheet");
			taskMonitor.setStatusMessage("Create xls Sheet");
			(new ClueGOTableExcelWriter()).writeXLS(functionTable, xlsFile);

		}

	}

	// //////////////////////////////////////////////////////
	// //////////// SaveClueGOResultPanelListener //////////////
	// //////////////////////////////////////////////////////
	private class SaveClueGOResultPanelListener implements Task,
			ActionListener {

		/**
		 * Set by cancel and checked between the save steps. When it is set, the task stops with
		 * InterruptedException, and files already written stay on disk.
		 */
		private boolean interrupted;

		public SaveClueGOResultPanelListener() {
			interrupted = false;
		}

		/**
		 * Opens a save dialog to select the file system path where to save the
		 * results and starts the saving task.
		 * 
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {

			if (ClueGOFileHandler.showSaveFileDialog(
					cySwingApplication.getJFrame(),
					"ClueGOResults" + clueGO.getAnalysisCounterID())) {
				// Reset so that a cancel from an earlier run does not stop this one.
				interrupted = false;
				try {

					taskManager.execute(new ClueGOTaskFactory(this)
							.createTaskIterator());
				} catch (Exception ex) {
					// If execute throws, the save is marked as interrupted and the user is asked
					// to choose another directory.
					interrupted = true;
					ex.printStackTrace();
					JOptionPane
							.showMessageDialog(
									cySwingApplication.getJFrame(),
									"Could not create file for "
											+ name
											+ "\n\nPlease choose a different directory name");
				}
			}
		}

		/**
		 * Cancels the task; saving stops at the next checkpoint.
		 */
		public void cancel() {
			interrupted = true;
		}

		public void run(TaskMonitor taskMonitor) throws Exception {

			// Nothing is written when the ClueGO network has no Cytoscape network.
			CyNetwork thisNetwork = clueGO.getClueGONetwork().getCyNetwork();

			if (thisNetwork != null) {
				// Every monitor call is null-checked, so run also works without a monitor.
				if (taskMonitor != null)
					taskMonitor.setTitle("Save ClueGO Tables");

				String fileSavingPath = ClueGOProperties.getInstance()
						.getFileSavingPath();
				// The last path element becomes the prefix of every file. For a chosen path
				// out/Run1, the log is written as out/Run1/Run1 ClueGOLog.txt.
				String praefix = new File(fileSavingPath).getName();
				// The directory, and any missing parents, is created when it does not exist.
				if (!new File(fileSavingPath).exists()) {
					new File(fileSavingPath).mkdirs();
				}
				fileSavingPath = fileSavingPath + File.separator;

				if (interrupted) {
					throw new InterruptedException();
				}

				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Save ClueGO Logging");
				}

				ClueGOFileIO.writeClueGOLogToFileSystem(
						clueGO.getClueGOLogging(), fileSavingPath + praefix
								+ " " + "ClueGOLog.txt",
						clueGO.getAnalysisProperties());

				if (taskMonitor != null) {
					taskMonitor
							.setStatusMessage("Save Functional Groups With Genes");
				}

				// Writes the group maps as they were last built by initComponents or
				// updateFunctionResultTable.
				ClueGOFileIO
						.writeGOGroupGenesToFileSystem(
								groupGeneMap,
								leadingGroupTermMap,
								fileSavingPath
										+ praefix
										+ " "
										+ "Functional Groups With Genes.txt");

				if (taskMonitor != null) {
					taskMonitor
							.setStatusMessage("Save Genes With Corresponding Functions");
				}
				ClueGOFileIO
						.writeGeneFunctionFile(
								fileSavingPath
										+ praefix
										+ " "
										+ "Genes With Corresponding Functions.txt",
								clueGO.getClueGONetwork()
										.getSelectedGeneMapWithMajorFunctions(
												ClueGOProperties.getInstance()
														.getNumberOfFunctionsToAdd(),
												null));

				// Comparison only: one gene list file per selected cluster.
				if (isComparison) {
					for (int visibleClusterNumber : clueGO
							.getAnalysisProperties()
							.getSelectedClueGOClusterInputPanelVOs().keySet()) {
						ClueGOFileIO.writeGeneListToFileSystem(clueGO
								.getAllGeneSymbolsFromListFoundInGOCluster(visibleClusterNumber),
								fileSavingPath
										+ praefix
										+ " "
										+ "All Genes Found For Selection in Cluster#"
										+ visibleClusterNumber + ".txt");
					}

				}

				if (interrupted) {
					throw new InterruptedException();
				}

				// make kappa-score file
				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Create BinaryGeneTermMatrix");
					taskMonitor.setProgress(10d);

				}

				clueGO.getKappaScoreExplorer().saveBinaryGeneTermMatrix(
						fileSavingPath + praefix + " "
								+ "BinaryGeneTermMatrix.txt");

				if (interrupted) {
					throw new InterruptedException();
				}

				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Create KappaScoreMatrix");
					taskMonitor.setProgress(10d);

				}
				clueGO.getKappaScoreExplorer().saveKappaScoreMatrix(
						fileSavingPath + praefix + " "
								+ "KappaScoreMatrix.txt");

				if (interrupted) {
					throw new InterruptedException();
				}

				if (taskMonitor != null) {
					taskMonitor
							.setStatusMessage("Create Node Attribute Table TXT");
					taskMonitor.setProgress(5d);

				}

				// Node rows are stored with ### as the separator and are written tab-separated,
				// one line per row in key order.
				FileWriter fileWriter = new FileWriter(new File(fileSavingPath
						+ praefix + " " + "NodeAttributeTable.txt"));

				SortedMap<String, String> nodeTable = clueGO
						.getAllNodeTableData();

				Iterator<String> nodeIterator = nodeTable.keySet().iterator();

				while (nodeIterator.hasNext()) {
					fileWriter.write(nodeTable.get(nodeIterator.next())
							.replaceAll("###", "\t") + "\n");
				}
				fileWriter.close();

				if (interrupted) {
					throw new InterruptedException();
				}

				if (taskMonitor != null) {
					taskMonitor
							.setStatusMessage("Create Edge Attribute Table TXT");
					taskMonitor.setProgress(10d);

				}

				// Edge rows use the same ### to tab conversion as the node table.
				fileWriter = new FileWriter(new File(fileSavingPath + praefix
						+ " " + "EdgeAttributeTable.txt"));

				SortedMap<String, String> edgeTable = clueGO
						.getAllEdgeTableData();

				Iterator<String> edgeIterator = edgeTable.keySet().iterator();

				while (edgeIterator.hasNext()) {
					fileWriter.write(edgeTable.get(edgeIterator.next())
							.replaceAll("###", "\t") + "\n");
				}
				fileWriter.close();

				if (interrupted) {
					throw new InterruptedException();
				}

				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Create Chart PNGs");
					taskMonitor.setProgress(20d);
				}

				ArrayList<JComponent> resultGraphs = clueGO
						.getClueGOResultGraphs();

				int progressCounter = 0;
				// Progress step per chart: 80 split over the graphs, so 4 graphs give round(20.0)
				// = 20. The counter grows once for each child component of each panel.
				int stepSize = Math.round(80f / resultGraphs.size());
				for (int j = 0; j < resultGraphs.size(); j++) {
					// Only ClueGOJPanel entries are searched, and only their GOChart and
					// GOOverviewChart children are saved, each under the prefix plus its component
					// name.
					if (resultGraphs.get(j) instanceof ClueGOJPanel) {
						ClueGOJPanel panel = (ClueGOJPanel) resultGraphs.get(j);
						for (int n = 0; n < panel.getComponentCount(); n++) {
							if (panel.getComponent(n) instanceof GOChart) {
								GOChart goChart = (GOChart) panel
										.getComponent(n);
								if (taskMonitor != null) {
									taskMonitor.setStatusMessage("Create "
											+ goChart.getName());
								}

								goChart.saveTheChart(fileSavingPath + praefix
										+ " " + goChart.getName());

							} else if (panel.getComponent(n) instanceof GOOverviewChart) {
								GOOverviewChart goOverviewChart = (GOOverviewChart) panel
										.getComponent(n);
								if (taskMonitor != null) {
									taskMonitor.setStatusMessage("Create "
											+ goOverviewChart.getName());
								}

								goOverviewChart.saveTheChart(fileSavingPath
										+ praefix + " "
										+ goOverviewChart.getName());

							}
							if (taskMonitor != null) {
								progressCounter = progressCounter + stepSize;
								taskMonitor.setProgress(progressCounter);
							}
						}
					}
				}

				if (taskMonitor != null) {
					taskMonitor.setStatusMessage("Finished");
					taskMonitor.setProgress(100d);
				}
			}

		}

	}

	// //////////////////////////////////////////////////////////
	// //////////////// CloseClueGOResultPanelListener //////////////
	// //////////////////////////////////////////////////////////

	private class CloseClueGOResultPanelListener implements Task,
			ActionListener {

		public void actionPerformed(ActionEvent e) {

			// The close task runs only when the user answers Yes.
			int closeFlag = JOptionPane.showConfirmDialog(
					cySwingApplication.getJFrame(),
					"Are you sure you want to close the project?",
					"Close ClueGO Project", JOptionPane.YES_NO_OPTION);

			if (closeFlag == JOptionPane.YES_OPTION) {
				taskManager.execute(new ClueGOTaskFactory(this)
						.createTaskIterator());
			}
		}

		public void cancel() {
			// Cancel the task - not implemented
		}

		/**
		 * Runs the task.
		 * 
		 * @param taskMonitor
		 *            TaskMonitor
		 * @throws Exception
		 */
		public void run(TaskMonitor taskMonitor) throws Exception {
			
			 taskMonitor.setTitle("Remove ClueGO results for "+clueGO.getClueGONetwork().getTitle());
			 taskMonitor.setStatusMessage("Clean up ClueGO ");
			 // Cleanup runs before the network is removed by its SUID; the memory statistics are
			 // refreshed last.
			 clueGO.cleanup();
			 taskMonitor.setStatusMessage("Remove Networks");
			 clueGOCyPanelManager.removeClueGONetwork(clueGO.getClueGONetwork().getNetworkSUID());	
			
			MemoryStats.getInstance().updateMemoryStatus();
		}

	}

	public void setTabName(String name) {
		this.name = name;

	}

	public String getTabName() {

		return this.name;
	}

	public String getTitle() {
		return "Save " + clueGO.getClueGONetwork().getTitle();
	}

	public void setTaskMonitor(TaskMonitor taskMonitor)
			throws IllegalThreadStateException {
		// One-time setter: a second call throws IllegalStateException.
		if (this.taskMonitor != null) {
			throw new IllegalStateException("Task Monitor is already set.");
		}
		this.taskMonitor = taskMonitor;
	}

	/**
	 * Returns the live map, the same instance that ClueGOColorRenderer reads from.
	 */
	public HashMap<ClueGOTermVO, Color> getClasseColor() {
		return classeColor;
	}

	public Color getColor(ClueGOTermVO classe) {
		return classeColor.get(classe);
	}

	public void setColor(ClueGOTermVO classe, Color color) {
		classeColor.put(classe, color);
	}

	public void removeColor(ClueGOTermVO classe) {
		classeColor.remove(classe);
	}

	public ClueGOJPanel getTab() {
		return this;
	}

	public void actionPerformed(ActionEvent e) {
		// Handles two kinds of source, checked independently of each other.
		if (e.getSource().equals(updateLabelsClueGOButton)) {
			updateLabelsClueGOButton
					.setIcon(ClueGOProperties.UPDATE_TERM_LABELS_IMAGE);
			// Sends the pending terms to the network, then clears the set; the icon is reset first
			// to show nothing is pending.
			clueGO.getClueGONetwork().updateOverViewTerms(termsToUpdateSet);
			termsToUpdateSet.clear();
		}
		if (e.getSource() instanceof ClueGOTermJCheckBox) {
			ClueGOTermJCheckBox clueGOTermJCheckBox = (ClueGOTermJCheckBox) (e
					.getSource());
			// Copies the checkbox state into its term, queues the term, and switches the button to
			// the pending icon.
			clueGOTermJCheckBox.getClueGOTermVO().setSelected(
					clueGOTermJCheckBox.isSelected());
			termsToUpdateSet.add(clueGOTermJCheckBox.getClueGOTermVO());
			updateLabelsClueGOButton
					.setIcon(ClueGOProperties.TO_UPDATE_TERM_LABELS_IMAGE);

		}

	}

	// //////////////////////////////////////////////////////////////
	// //////////////// ClueGOColorRenderer ClueGOSignRenderer //////////////
	// //////////////////////////////////////////////////////////////
	private class ClueGOColorRenderer extends ClueGOJLabel implements
			TableCellRenderer {
		private static final long serialVersionUID = 1L;

		HashMap<ClueGOTermVO, Color> classeColor;
		ClueGOResultTabImpl result;

		public ClueGOColorRenderer(HashMap<ClueGOTermVO, Color> classeColor,
				ClueGOResultTabImpl result) {
			this.classeColor = classeColor;
			this.result = result;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
				int column) {
			String text = null;
			// The text and color come from the term at this row, not from the cell value.
			ClueGOTermVO clueGOTerm = result.getClasseAt(row);
			text = clueGOTerm.getName();

			Color color = classeColor.get(result.getClasseAt(row));

			if (color != null) {
				// Selected cells get a brighter fill with a darker border. Unselected cells also
				// push the color into the label stored in the cell.
				if (isSelected) {
					setBorder(BorderFactory.createLineBorder(color.darker()));
					setBackground(color.brighter());
				} else {
					setBackground(color);
					setBorder(BorderFactory.createEmptyBorder());
					if (label instanceof ClueGOJLabel)
						((ClueGOJLabel) label).setBackground(color);

				}
			} else {
				// Terms without a stored color render white.
				setBackground(Color.WHITE);
				setBorder(BorderFactory.createEmptyBorder());
			}
			setFont(ClueGOProperties.DIALOG_FONT);
			setText(text);

			return this;

		}
	}

	private class ClueGOSignRenderer extends ClueGOJLabel implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * True for the corrected p-value columns, which highlight values at or below 0.05.
		 */
		private final boolean colorLabel;

		public ClueGOSignRenderer(boolean colorLabel) {
			this.colorLabel = colorLabel;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
				int column) {
			String text = null;
			// Defaults to 1 so that non-numeric cells are never highlighted.
			Double value = 1d;
			if (label instanceof Double) {
				text = formatPValue((Double) label);
				value = (Double) label;
			} else {
				text = (String) label;
			}
			if (!isSelected) {
				setForeground(Color.BLACK);
				try {
					if (value <= 0.05
							&& colorLabel)
						setBackground(new Color(255, 200, 200));
					else
						setBackground(Color.WHITE);
				} catch (Exception ex) {
					setBackground(Color.WHITE);
				}
			} else {
				// Selected cells use a fixed white-on-blue style, whatever their value.
				setForeground(Color.WHITE);
				setBackground(new Color(57, 105, 138));

			}
			setFont(ClueGOProperties.DIALOG_FONT);
			setText(text);

			return this;
		}
	}

	// //////////////////////////////////////////////////////////////
	// //////////////// ClueGOCheckBoxRenderer ////////////////////////
	// //////////////////////////////////////////////////////////////
	private class ClueGOCheckBoxRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object checkBox, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The cell value is the term's own checkbox, which is recolored and returned as the
			// renderer component.
			ClueGOTermJCheckBox thisBox = (ClueGOTermJCheckBox) checkBox;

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
			return (ClueGOTermJCheckBox) checkBox;
		}

	}

	// //////////////////////////////////////////////////////////////
	// //////////////// ClueGOCheckBoxCellEditor //////////////////////
	// //////////////////////////////////////////////////////////////
	private class ClueGOCheckBoxCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 1L;
		private ClueGOTermJCheckBox checkBox;

		public Object getCellEditorValue() {
			return checkBox;
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// Edits the same checkbox object that is stored in the cell, and getCellEditorValue
			// returns it, so the model keeps that instance. Its action listener is this tab.
			checkBox = (ClueGOTermJCheckBox) value;

			if (isSelected) {

				checkBox.setBackground(new Color(57, 105, 138));

			} else {
				checkBox.setBackground(Color.WHITE);

			}

			return checkBox;
		}

	}

	@Override
	public void adjustSplitPane() {
		// Gives the term table 75 percent of the width. A proportional location only takes effect
		// once the split pane has a size.
		tablesSplitPane.setDividerLocation(0.75);

	}

	// //////////////////////////////////////////////////////
	// ////////////// MouseLabelListener ///////////////
	// //////////////////////////////////////////////////////
	private class MouseLabelListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// The toolbar features image is shown as the whole content of the dialog.
			if (e.getSource().equals(clueGOOptionsHelpLabel)) {
				JOptionPane.showMessageDialog(
						cySwingApplication.getJFrame(),
						null, // no message, the icon shows the features
						"ClueGO Toolbar Features", // the title of the dialog
						JOptionPane.INFORMATION_MESSAGE, // the message type
						ClueGOProperties.CLUEGO_TOOLBAR_FEATURES_ICON); // the icon
			}
		}
	}

	public String getClueGOResultTable() {

		// Guarded by geneTable being set, while the text itself is built from functionTable;
		// otherwise 'Table is empty!' is returned.
		if (geneTable != null) {
			// The header starts with LeadingGOTerm in place of column 0's blank name, followed by
			// the other headers, tab-separated.
			String resultTable = "LeadingGOTerm";

			for (int column = 1; column < functionTable.getColumnCount(); column++) {

				resultTable = resultTable + "\t"
						+ functionTable.getColumnName(column);
			}

			resultTable = resultTable + "\n";

			for (int row = 0; row < functionTable.getRowCount(); row++) {
				for (int column = 0; column < functionTable.getColumnCount(); column++) {
					resultTable = resultTable + ((column > 0) ? "\t" : "");
					// Checkbox cells become true or false, label cells become their text, and all
					// other cells their string form.
					if (functionTable
							.getValueAt(row, column) instanceof ClueGOTermJCheckBox) {
						resultTable = resultTable
								+ (((ClueGOTermJCheckBox) functionTable
										.getValueAt(row, column)).isSelected() ? "true"
										: "false");

					} else if (functionTable
							.getValueAt(row, column) instanceof ClueGOJLabel) {
						resultTable = resultTable
								+ ((ClueGOJLabel) functionTable
										.getValueAt(row, column)).getText();
					} else {
						resultTable = resultTable
								+ functionTable.getValueAt(row, column);
					}

				}
				resultTable = resultTable + "\n";

			}
			return resultTable;
		} else {
			return "Table is empty!";
		}
	}

	public String getGeneResultTable() {

		if (geneTable != null) {
			// InitialGene replaces the first header of the gene table.
			String resultTable = "InitialGene";

			for (int column = 1; column < geneTable.getColumnCount(); column++) {

				resultTable = resultTable + "\t"
						+ geneTable.getColumnName(column);
			}

			resultTable = resultTable + "\n";

			for (int row = 0; row < geneTable.getRowCount(); row++) {
				for (int column = 0; column < geneTable.getColumnCount(); column++) {
					resultTable = resultTable + ((column > 0) ? "\t" : "");

					// Blank or whitespace-only cells are written as '-', so an empty symbol
					// appears as '-'.
					resultTable = resultTable
							+ (new String(geneTable.getValueAt(row, column)
									+ "").trim().equals("") ? "-" : geneTable
									.getValueAt(row, column));
				}
				resultTable = resultTable + "\n";

			}
			return resultTable;
		} else {
			// Returned when geneTable is not set.
			return "CluePedia is not installed!";
		}
	}

	/**
	 * A checkbox bound to one term, so that actionPerformed can write the new state back into that
	 * term and queue it.
	 */
	private class ClueGOTermJCheckBox extends ClueGOJCheckBox {

		final ClueGOTermVO term;

		public ClueGOTermJCheckBox(ClueGOTermVO term) {
			super();
			this.term = term;
		}

		public ClueGOTermVO getClueGOTermVO() {
			return term;
		}

	}

}
