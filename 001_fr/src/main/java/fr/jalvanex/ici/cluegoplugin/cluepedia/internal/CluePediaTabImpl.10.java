package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOIOException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaChangeEdgeStyleDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaEdgeMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaNetworkMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.menus.CluePediaNodeMenuItem;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaTabProperties;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import javax.swing.AbstractCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener,
		SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task,
		CluePediaTabPropertiesInterface {

	// The application handles the creation and assembly of the UI
	private final CySwingApplication cySwingApplication;
	private final CyApplicationManager applicationManager;

	// Access to the ClueGO manager and panel manager
	private final ClueGOManager clueGOManager;
	private final ClueGOCyPanelManager clueGOPanelManager;

	// The Activator is used to register additional items in the context menu
	private final CluePediaCyActivator cyActivator;

	// Tab that holds this UI
	private final JTabbedPane tabbedPane;

	// The current organism
	private final OrganismVO currentOrganism;

	// The loaded additional edge files, keyed by file name
	private SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> additionalEdgesMap;

	// This table (a list) displays all files which are available as
	// additional edges
	private ClueGOJTable additionalEdgesSelectionList;

	// This table (a list) displays all scores available in the lately used
	// additional edges
	private ClueGOJTable additionalEdgeScoreSelectionList;

	// This table (a list) displays all action types of the enrichment file used
	private ClueGOJTable additionalEdgeActionSelectionList;

	// Context menu for the table displaying the additional edge enrichment
	// files
	private JPopupMenu additionalEdgesSelectionTablePopupMenu;

	// Keeps track of the edge action types that should be displayed
	private SortedSet<String> actionTypesToShow;

	// Tab properties used to restore a saved state of the tab
	private CluePediaTabProperties cluePediaTabProperties;

	/**
	 * Checks in a background thread whether new edge files are available for
	 * download and shows or hides the download label accordingly
	 */
	private void checkFilesToDownload() {
		// The repository is queried off the calling thread, so a slow or unreachable server does
		// not block the panel.
		Thread downloadAvailableThread = new Thread() {
			@Override
			public void run() {

				// With no download label there is nothing to update, so the repository is not
				// contacted.
				if (getDownloadAvailableLabel() != null) {
					// Remote folder and local folder share the same tail: organism prefix followed
					// by organism name.
					String inputUrlString = CluePediaProperties.getInstance()
							.getCluePediaRepository()
							+ "/"
							+ ClueGOProperties.getInstance()
									.getOrganismPraefix()
							+ CluePediaTabImpl.this.currentOrganism.getName()
							+ "/";

					String outputPath = ClueGOProperties.getInstance()
							.getFileSourcePath()
							+ File.separator
							+ ClueGOProperties.getInstance().getJarSourcePath()
							+ File.separator
							+ ClueGOProperties.getInstance()
									.getOrganismPraefix()
							+ CluePediaTabImpl.this.currentOrganism.getName()
							+ File.separator;

					// Any caught failure, including running out of memory, leaves the count at 0.
					// The label is then hidden, just as when nothing new exists.
					int nrOfNewCluePediaFilesAvailable = 0;
					String toolTip = "";
					try {
						nrOfNewCluePediaFilesAvailable = ClueGOFileIO
								.getNewFilesAvailableForDownload(inputUrlString,
										outputPath, "files").size();
						// The tooltip is only built after a successful check.
						toolTip = nrOfNewCluePediaFilesAvailable
								+ " new edge link file(s) is/are ready to download!";
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (nrOfNewCluePediaFilesAvailable > 0) {
						getDownloadAvailableLabel().setVisible(true);
						getDownloadAvailableLabel().setToolTipText(toolTip);
					} else {
						getDownloadAvailableLabel().setVisible(false);
					}
				}
			}
		};

		downloadAvailableThread.start();
	}

	/*************************************************************************************
	 * 
	 * RENDERER AND CELL EDITOR SETUP FOR THE ADDITIONAL EDGE ENRICHMENT FILE
	 * TABLES
	 * 
	 ************************************************************************************/

	/**
	 * Renders text label cells of the edge selection tables.
	 */
	private class ClueGOLabelRenderer extends ClueGOJLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public ClueGOLabelRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);

			if (isSelected) {
				setForeground(Color.WHITE);
				// Same selection colour (57, 105, 138) as the other renderers, so a selected row
				// looks uniform across columns.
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

	private class ClueGOSpinnerRenderer implements TableCellRenderer {
		public ClueGOSpinnerRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object spinner, boolean isSelected, boolean hasFocus,
				int row, int column) {

			// The cell value is the spinner itself, so the renderer styles and returns the
			// component stored in the model. The value must be a JSpinner with a NumberEditor, or
			// the casts fail.
			JSpinner thisSpinner = (JSpinner) spinner;
			JSpinner.NumberEditor editor = (JSpinner.NumberEditor) thisSpinner.getEditor();

			thisSpinner.setOpaque(true);

			if (isSelected) {
				thisSpinner.setForeground(Color.WHITE);
				thisSpinner.setBackground(new Color(57,105,138));
				editor.setBackground(new Color(57,105,138));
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

		@Override
		public Object getCellEditorValue() {
			// The edited value is the same spinner object, so the model keeps its component and
			// the spinner holds the number.
			return cellSpinner;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			cellSpinner = (JSpinner)value;
			if(isSelected)
				cellSpinner.setBackground(new Color(57,105,138));
			else
				cellSpinner.setBackground(Color.WHITE);
			
			return cellSpinner;
		}
		
	}

	/**
	 * Renders the progress panel cells of the edge file table.
	 */
	private class ClueGOProgressBarRenderer implements TableCellRenderer {
		public ClueGOProgressBarRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			ClueGOProgressPanel currentProgressBar = (ClueGOProgressPanel) value;
			// A null cell renders as an empty cell.
			if (currentProgressBar != null) {
				if (isSelected) {
					currentProgressBar.setTextColor(Color.WHITE);
					currentProgressBar.setBackground(new Color(57, 105, 138));
				} else {
					currentProgressBar.setTextColor(Color.BLACK);
					currentProgressBar.setBackground(Color.WHITE);
				}

				currentProgressBar.setFont(ClueGOProperties.DIALOG_FONT);

				// Fixed preferred size of 100 × 19 pixels for every progress cell.
				currentProgressBar.setPreferredSize(new Dimension(100, 19));
				currentProgressBar.setTable(table);
				currentProgressBar.setToolTipText(currentProgressBar.getName());
			}
			return currentProgressBar;
		}
	}

	/**
	 * Renders the status cell of the edge file table, showing a close icon
	 * for loaded edge files.
	 */
	private class ClueGOStatusLabelRenderer extends ClueGOJLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public ClueGOStatusLabelRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object label, boolean isSelected, boolean hasFocus, int row,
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

			try {

				// The status column has no name of its own, so the file name comes from the
				// progress panel in column 2 of the same row. The close icon appears only for
				// files loaded into additionalEdgesMap. A failed lookup is printed, and the label
				// keeps the colours and font set above.
				String edgeFileName = ((ClueGOProgressPanel) table.getValueAt(
						row, 2)).getName();

				if (CluePediaTabImpl.this.additionalEdgesMap
						.containsKey(edgeFileName)) {
					setIcon(CluePediaProperties.EDGE_FILE_TO_DELETE_ICON);

					setToolTipText("Close Enrichment File");
				} else {
					setIcon(null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}

	}

	/**
	 * Renders the edge color cells of the edge selection tables.
	 */
	private class ClueGOColorLabelRenderer extends ClueGOJLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public ClueGOColorLabelRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object color, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);

			// The cell value must be a Color. It becomes the label background, so the swatch
			// ignores selection.
			setBackground((Color) color);

			setToolTipText("Change Color");

			setFont(ClueGOProperties.DIALOG_FONT);
			return this;
		}

	}

	/**
	 * Renders the check box cells of the edge selection tables.
	 */
	private class ClueGOCheckBoxRenderer implements TableCellRenderer {
		public ClueGOCheckBoxRenderer() {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object checkBox, boolean isSelected, boolean hasFocus,
				int row, int column) {

			// A null cell returns null and nothing is styled.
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

	/*******
	 * EDGE SELECTION MOUSE HANDLERS
	 ************/
	private class SelectionTableMouseHandler extends MouseAdapter {
		private ClueGOJTable table;
		private boolean updateModels;

		public SelectionTableMouseHandler(ClueGOJTable table,
				boolean updateModels) {
			this.table = table;
			this.updateModels = updateModels;
		}

		@Override
		public void mouseClicked(MouseEvent ev) {

			// Right-clicking the file table shows the one shared popup. The score and action
			// tables get a new popup built for each click.
			if (table.equals(CluePediaTabImpl.this.additionalEdgesSelectionList)) {

				if (ev.getButton() == MouseEvent.BUTTON3) {
					CluePediaTabImpl.this.additionalEdgesSelectionTablePopupMenu
							.show(table, ev.getX(), ev.getY());
				}
			} else if (table
					.equals(CluePediaTabImpl.this.additionalEdgeScoreSelectionList)
					|| table.equals(CluePediaTabImpl.this.additionalEdgeActionSelectionList)) {
				if (ev.getButton() == MouseEvent.BUTTON3) {
					createAdditionalEdgesSelectionTablePopupMenu(table).show(
							table, ev.getX(), ev.getY());
				}
			}

			// The column handling below runs for every mouse button, right clicks included. It
			// works on the table's selected cell, not the clicked point.
			if (table.getSelectedColumn() == 0) {

				ClueGOJCheckBox box = (ClueGOJCheckBox) table.getValueAt(
						table.getSelectedRow(), 0);
				box.setSelected(!box.isSelected());
				// refresh the score and action tables
				if (updateModels) {
					try {
						updateAdditionalEdgeScoreTableModel();
						updateAdditionalEdgeActionTableModel();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				table.updateUI();
			} else if (table.getSelectedColumn() == 1) {
				// Column 1 closes a file only when column 2 holds its progress panel, since the
				// file name comes from that panel. The row is read when the thread runs, not at
				// click time.
				if (table.getValueAt(table.getSelectedRow(), 2) instanceof ClueGOProgressPanel) {
					Thread deleteThread = new Thread() {
						@Override
						public void run() {
							String edgeFileName = ((ClueGOProgressPanel) table
									.getValueAt(table.getSelectedRow(), 2))
									.getName();

							CluePediaTabImpl.this.additionalEdgesMap
									.remove(edgeFileName);
							
							// With no edge file left selected, the link display toggles have
							// nothing to work on and are disabled.
							if(CluePediaTabImpl.this.getSelectedEdgeFiles().size()==0){
								CluePediaTabImpl.this.getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowAllLinkedEdgesToggleButton().setEnabled(false);
								CluePediaTabImpl.this.getShowOnlyLinkedNodesToggleButton().setEnabled(false);
							}
							
							MemoryStats.getInstance().updateMemoryStatus();
							
							table.repaint();

						}
					};

					deleteThread.start();
				}
			} else if (table.getSelectedColumn() == 3) {
				// Column 3 opens the style dialog only when the cell holds a Color.
				if (table.getValueAt(table.getSelectedRow(), 3) instanceof Color) {
					new CluePediaChangeEdgeStyleDialog(
							CluePediaTabImpl.this.cySwingApplication,
							CluePediaTabImpl.this.clueGOManager, table);
				}

			}
		}
	}

	/**
	 * Returns the live set, not a copy, so callers' changes alter which action types are shown.
	 */
	public SortedSet<String> getActionTypesToShow() {
		return CluePediaTabImpl.this.actionTypesToShow;
	}

	/**
	 * @return the currently selected nodes of the current network
	 */
	public Set<CyNode> getCurrentSelectedNodeList()

	{
		CyNetwork currentNetwork = this.clueGOPanelManager.getCurrentClueGONetwork()
				.getCyNetwork();

		// Selection lives on the network of the current view. When that is not the ClueGO network,
		// selected nodes are mapped across by their UNIQUE_ID column. Every selected node scans
		// all rows of the ClueGO node table, so the cost is selected nodes × ClueGO rows. Every
		// row with a matching ID is added, and the set drops repeats.
		if (!currentNetwork.getSUID().equals(
				this.applicationManager.getCurrentNetwork().getSUID())) {

			Set<CyNode> selectedNodes = new HashSet<CyNode>();
			Iterator<CyNode> selectedIterator = new HashSet<CyNode>(
					CyTableUtil.getNodesInState(
							this.applicationManager.getCurrentNetwork(),
							"selected", true)).iterator();
			while (selectedIterator.hasNext()) {
				CyNode node = selectedIterator.next();

				String uniqueID = this.applicationManager.getCurrentNetwork()
						.getRow(node).get("UNIQUE_ID", String.class);

				Iterator<CyRow> rowIterator = currentNetwork
						.getDefaultNodeTable().getAllRows().iterator();

				while (rowIterator.hasNext()) {
					CyRow row = rowIterator.next();

					if (row.get("UNIQUE_ID", String.class).equals(uniqueID)) {
						selectedNodes.add(currentNetwork.getNode(row.get(
								"SUID", Long.class)));
					}
				}
			}
			return selectedNodes;

		} else {
			// Same network: the selection is returned directly, in a new set.
			return new HashSet<CyNode>(CyTableUtil.getNodesInState(
					currentNetwork, "selected", true));
		}
	}

	@Override
	public void cancel() {
		// not used
	}

	/**
	 * Order is fixed: edge files, then components (progress 0.4), then location maps and the edge
	 * table (0.6), then the default or restored selection (1.0), then the tab, then the menu
	 * items. Any failure before the tab is added is rethrown as ClueGOInteruptException with the
	 * same message, so the tab and menu items are then never set up.
	 */
	public void initCluePedia(TaskMonitor taskMonitor) throws InterruptedException, ClueGOInteruptException {
		try  {
			initCluePediaFiles(taskMonitor);
	    } catch (ClueGOIOException ex) {
	    	ex.printStackTrace();
	    	if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
	    	throw new ClueGOInteruptException(ex.getMessage());
	    }
			
	    try {
				initComponents(taskMonitor);

				if (taskMonitor != null) {
					taskMonitor.setProgress(0.4);
				}
	    } catch (Exception ex) {
	    	ex.printStackTrace();
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
	    	ex.printStackTrace();
	    	throw new ClueGOInteruptException(ex.getMessage());
	    }
			
	    try {	
	    	if (taskMonitor != null) {
	    		taskMonitor.setStatusMessage("Update CluePedia tables");
	    	}

			// Refresh the organism location maps
	    	clueGOPanelManager.updateOrganismIdentifierLocationMap();
	    	clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
				this.updateAdditionalEdgesTable();
				this.updateAdditionalEdgesTable();

				if (taskMonitor != null) {
					taskMonitor.setProgress(0.6);
				}

	    	
	    	try {
	    		// Without saved properties, files whose name starts with
	    		// "CluePedia_STRING-ACTIONS" are preselected. doClick fires the box's action
	    		// listeners, which setSelected would not. The action table is refreshed before its
	    		// rows are read, so the "expression" actions of that file are there to select.
	    		if (this.cluePediaTabProperties == null) {

	    			for (int i = 0; i < getAdditionalEdgesSelectionTable().getModel().getRowCount(); i++) {
	    				String name = getAdditionalEdgesSelectionTable().getModel().getValueAt(i, 2).toString();

						if (name.startsWith("CluePedia_STRING-ACTIONS")) {
							((ClueGOJCheckBox) getAdditionalEdgesSelectionTable().getModel().getValueAt(i, 0)).doClick();
							this.updateAdditionalEdgeActionTableModel();					
							for(int j = 0; j < getAdditionalEdgeActionSelectionTable().getRowCount(); j++){
								String actionName = getAdditionalEdgeActionSelectionTable().getModel().getValueAt(j, 1).toString();
								if(actionName.startsWith("expression")){
									((ClueGOJCheckBox) getAdditionalEdgeActionSelectionTable().getModel().getValueAt(j, 0)).setSelected(true);
								}
							}
						}
					}
				} else {
		        	// Restoring needs this order: read the properties, load the files they name,
		        	// then tick the boxes of the loaded rows.
		        	this.cluePediaTabProperties.deserializeCluePediaTabProperties(taskMonitor, this);
					this.loadEdgeFiles(taskMonitor);
					this.setCheckBoxes();
	    		}

	    		if (taskMonitor != null) {
	    			taskMonitor.setProgress(1.0);
	    		}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}


	    	// The tab is added only once everything above has run. It is handed to the manager
	    	// before it is selected.
	    	tabbedPane.addTab(this.getTabName(), this.getTabIcon(), this);
			clueGOManager.setCluePediaTab(this);
			tabbedPane.setSelectedComponent(this);

		} catch (Exception ex) {
			ex.printStackTrace();
			if (taskMonitor != null) {
				taskMonitor.setStatusMessage(ex.getMessage());
			}
			throw new ClueGOInteruptException(ex.getMessage());
		}

		// The registration flags live in the ClueGOProperties singleton, so each context menu item
		// is registered once, however many times the tab is initialised.
		if (!ClueGOProperties.getInstance().isCluePediaNodeMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaNodeMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaNodeMenuItemRegistered(true);
		}
		
		if (!ClueGOProperties.getInstance().isCluePediaEdgeMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaEdgeMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaEdgeMenuItemRegistered(true);
		}
		
		if (!ClueGOProperties.getInstance().isCluePediaNetworkMenuItemRegistered()) {
			this.cyActivator.registerMyService(new CluePediaNetworkMenuItem(this.cyActivator));
			ClueGOProperties.getInstance() .setCluePediaNetworkMenuItemRegistered(true);
		}
	}
	
	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		initCluePedia(taskMonitor);
	}

	@Override
	public void resetCluePediaTabToLoadStatus(TaskMonitor taskMonitor) throws Exception {
		// Without saved properties there is no load state to return to, and the call does nothing.
		if (this.cluePediaTabProperties != null) {
			this.cluePediaTabProperties.resetTabToLoadStatus(this);
			// Files are reloaded before the boxes are set, since the boxes belong to rows of
			// loaded files.
			this.loadEdgeFiles(taskMonitor);
			this.setCheckBoxes();
		}
	}

}
