package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.MemoryStats;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.CluePediaTableRowVO;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.work.Task;

@SuppressWarnings("serial")
public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab, Task, CluePediaTabPropertiesInterface{
	
	private final ClueGOCyPanelManager clueGOPanelManager;
	private ClueGOJTable additionalEdgesSelectionList;
	private JToggleButton useCerebralLayoutToggleButton;
	private JPopupMenu additionalEdgesSelectionTablePopupMenu;
	private final ClueGOManager clueGOManager;
	private final OrganismVO currentOrganism;
	/**
	 * Keyed by edge file name at the top level. Closing or deleting a file removes its entry here.
	 */
	private SortedMap<String,SortedMap<String, SortedMap<String,String[]>>> additionalEdgesMap;
	
	@Override
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() instanceof JSpinner){
			JSpinner currentSpinner=(JSpinner)e.getSource();
			try{
				// Column 2 of the edge-file table holds a progress listener whose name is the key
				// into the organism's location map. Only checked files are changed.
				Object[] selectedAdditinalEdgeFiles=getSelectedTableRows(getAdditionalEdgesSelectionTable(),2);
				String currentEdgeTypeName=currentSpinner.getName();
				for(Object edgeProgressListener:selectedAdditinalEdgeFiles){
					String edgeFileName=((ClueGOProgressListener)edgeProgressListener).getName();
					String fileLocation=(String)clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);
					// Files whose header info has not been read are skipped without notice.
					if(clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().containsKey(fileLocation)){
						// a spinner named after a score edge type sets that type's threshold,
						// otherwise it holds the value of an entry in the ACTION section
						if(((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).containsKey(currentEdgeTypeName)){
							((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get(currentEdgeTypeName))
									.put("SCORE_THRESHOLD",(Double)currentSpinner.getValue());
						}
						else if(((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).containsKey("ACTION")
								&& ((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get("ACTION")).containsKey(currentEdgeTypeName)){
							((HashMap)((SortedMap)clueGOPanelManager.getEdgeDataHeaderInfoLocationMap().get(fileLocation)).get("ACTION"))
									.put(currentEdgeTypeName,(Double)currentSpinner.getValue());
						}
					}
				}
			}
			catch(Exception ex){
				// Any failure, such as a spinner value that is not a Double, ends the loop. Files
				// after the failing one keep their old values.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Names of the checked edge files only. Unchecked rows are left out.
	 */
	public Set<String> getAdditionalEdgesSelectionSet() throws Exception {
		return getSet(getSelectedTableRows(getAdditionalEdgesSelectionTable(),2));
	}
	
	public HashMap<String, EdgeOptionVO> getAdditionalEdgeScoreSelectionMap() throws Exception {
		return getEdgeVOHashMap(getAdditionalEdgeScoreSelectionTable());
	}

	public HashMap<String, EdgeOptionVO> getAdditionalEdgeActionSelectionMap() throws Exception {
		return getEdgeVOHashMap(getAdditionalEdgeActionSelectionTable());
	}
	
	/**
	 * Builds a snapshot of a score or action table keyed by edge name (column 1). Column 0 is the
	 * checkbox, 2 the threshold spinner and 3 the color. If two rows share a name, the later row
	 * wins. The TreeMap returns the snapshot sorted by name.
	 */
	private SortedMap<String,CluePediaTableRowVO> getTableRows(ClueGOJTable jTable){
		SortedMap<String,CluePediaTableRowVO> map=new TreeMap<String,CluePediaTableRowVO>();
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				CluePediaTableRowVO vo=new CluePediaTableRowVO(
						((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).isSelected(),
						(String) jTable.getModel().getValueAt(i, 1),
						(Color) jTable.getModel().getValueAt(i, 3),
						(Double) ((JSpinner)jTable.getModel().getValueAt(i, 2)).getValue()
						);
				map.put((String) jTable.getModel().getValueAt(i, 1), vo);
			
			}
			catch(ArrayIndexOutOfBoundsException ex){}
		}
		return map;
	}
	
	/**
	 * Restores a snapshot from getTableRows. Rows whose name is not in rowMap are left as they
	 * are, so a partial map is allowed.
	 */
	private synchronized void setTableRows(ClueGOJTable jTable,SortedMap<String,CluePediaTableRowVO> rowMap){
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				if(!rowMap.containsKey((String) jTable.getModel().getValueAt(i, 1))) continue;
				CluePediaTableRowVO vo=rowMap.get((String) jTable.getModel().getValueAt(i, 1));
				((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).setSelected(vo.isSelected());
				((JSpinner)jTable.getModel().getValueAt(i, 2)).setValue(vo.getEdgeScoreThreshold());
				jTable.getModel().setValueAt(vo.getEdgeColor(), i, 3);
				
				// Each edge name is drawn in the network twice, with a "+" and a "-" prefix, so
				// both must get the new color.
				try{
					clueGOManager.getClueGONetwork().updateEdgeColor("+"+vo.getEdgeName(), vo.getEdgeColor());
					clueGOManager.getClueGONetwork().updateEdgeColor("-"+vo.getEdgeName(), vo.getEdgeColor());
				}
				catch(ConcurrentModificationException ex){
					ex.printStackTrace();
					clueGOManager.getClueGONetwork().updateEdgeColor("+"+vo.getEdgeName(), vo.getEdgeColor());
					clueGOManager.getClueGONetwork().updateEdgeColor("-"+vo.getEdgeName(), vo.getEdgeColor());
					
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the column listColumnNr value of every checked row, or an empty array if none is
	 * checked.
	 */
	private Object[] getSelectedTableRows(ClueGOJTable jTable,int listColumnNr) throws Exception{
		ArrayList<Object> list=new ArrayList<Object>();
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				if(((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).isSelected()){
						list.add(jTable.getValueAt(i, listColumnNr));
				}
			}
			catch(ArrayIndexOutOfBoundsException ex){}
		}
		return list.toArray();
	}
	
	/**
	 * Only ever checks boxes, never clears them, so rows missing from map keep their current
	 * state. Only the keys of map are used.
	 */
	private void setSelectedTableRows(ClueGOJTable jTable,SortedMap<String,String> map){
		try {
			// The location map and the table are refreshed before matching, so that rows for newly
			// found files exist when their names are looked up.
			clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
			updateAdditionalEdgesTable();
			updateAdditionalEdgesTable();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for(int i=0;i<jTable.getRowCount();i++){
			try{
				// Rows are matched by the name of the column 2 listener, which is the edge file
				// name.
				if(map.containsKey(((ClueGOProgressListener)jTable.getModel().getValueAt(i, 2)).getName())){
					((ClueGOJCheckBox)jTable.getModel().getValueAt(i, 0)).setSelected(true);
				}
			}
			catch(ArrayIndexOutOfBoundsException ex){
				ex.printStackTrace();
			}
		}
		// The score and action tables depend on which files are checked, so they are rebuilt after
		// the checkboxes change.
		try {
			updateAdditionalEdgeScoreTableModel();
			updateAdditionalEdgeActionTableModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	@Override
	public void enableExpressionDatasetOptions(boolean enableValue){
		getOpenExpressionDataSetButton().setEnabled(enableValue);
		getExtractSelectedGenesFromDatasetFileButton().setEnabled(enableValue);
		getExtractPubmedInfoButton().setEnabled(enableValue);
		getSaveAllSelectedGenesButton().setEnabled(enableValue);
		useCerebralLayoutToggleButton.setEnabled(enableValue);
	}
	
	
	/**
	 * With flip, each checkbox is toggled from its current state. Otherwise every targeted box
	 * ends on isSelected. markedOnly limits the change to the highlighted rows. Changes go through
	 * doClick so that the checkbox listeners run.
	 */
	private void selectRowsFromTable(ClueGOJTable table,boolean isSelected,boolean flip,boolean markedOnly) throws Exception{
		// unless flipping, preset the opposite state so that the click ends on the requested one and fires the listeners
		if(markedOnly){
			for(int rowIndex:table.getSelectedRows()){
				ClueGOJCheckBox checkBox=((ClueGOJCheckBox)table.getModel().getValueAt(rowIndex, 0));
				if(!flip){
					checkBox.setSelected(!isSelected); 
				}
				checkBox.doClick();
			}
		}
		else{
			for(int rowIndex=0;rowIndex<table.getRowCount();rowIndex++){
				ClueGOJCheckBox checkBox=((ClueGOJCheckBox)table.getModel().getValueAt(rowIndex, 0));
				if(!flip){
					checkBox.setSelected(!isSelected); 
				}
				checkBox.doClick();
			}
		}
	}

	/**
	 * Popup for the edge-file table. Unlike the generic table popup, each selection action here
	 * also rebuilds the score and action tables, since their rows come from the checked files.
	 */
	private void createAdditionalEdgesSelectionTablePopupMenu() {
		additionalEdgesSelectionTablePopupMenu = new JPopupMenu();
		Action selectAllEdgeFilesAction = new AbstractAction("Select All Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),true,false,false);
					getAdditionalEdgesSelectionTable().updateUI();
					// Runs after the checkboxes change, so the rebuilt tables reflect the new
					// selection.
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		Action selectAllMarkedEdgeFilesAction = new AbstractAction("Select Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),true,false,true);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action unSelectAllEdgeFilesAction = new AbstractAction("Deselect All Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,false,false);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};

		Action unSelectAllMarkedEdgeFilesAction = new AbstractAction("Deselect Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,false,true);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action fliplEdgeFileSelectionAction = new AbstractAction("Flip Enrichment File Selection") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(getAdditionalEdgesSelectionTable(),false,true,false);
					getAdditionalEdgesSelectionTable().updateUI();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		// Close only drops the loaded data from memory. The file stays on disk and in the
		// organism's location map.
		Action closeEdgeFilesAction = new AbstractAction("Close Marked Enrichment Files") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						String fileName = ((ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,2)).getName();
						additionalEdgesMap.remove(fileName);
						// Once no edge file remains selected, the gene and link display toggles
						// are disabled because they have nothing to work on.
						if(getSelectedEdgeFiles().size()==0){
							getShowAllAssociatedGenesFromTermToggleButton().setEnabled(false);
							getShowOnlyLinksToSelectedGenesToggleButton().setEnabled(false);
							getShowAllLinkedEdgesToggleButton().setEnabled(false);
							getShowOnlyLinkedNodesToggleButton().setEnabled(false);
						}
						MemoryStats.getInstance().updateMemoryStatus();
						getAdditionalEdgesSelectionTable().repaint();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		// Delete removes the file from disk, from the location map, from the row selection and
		// from memory.
		Action deleteEdgeFilesAction = new AbstractAction("Delete Marked Enrichment Files",CluePediaProperties.TRASH_IMAGE_ICON) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						String fileName=((ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,2)).getName();
						// If a file name has no location entry, the File constructor throws. That
						// ends the loop and skips the table refresh below.
						new File((String)clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(fileName)).delete();
						clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).remove(fileName);
						additionalEdgesSelectionList.removeRowSelectionInterval(rowIndex, rowIndex);
						additionalEdgesMap.remove(fileName);
						checkFilesToDownload();
					}
					Runtime.getRuntime().gc();
					// The table is rebuilt after the loop, so the row indices used in the loop
					// still match the rows that were highlighted.
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					updateAdditionalEdgeActionTableModel();
					updateAdditionalEdgeScoreTableModel();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action loadEdgeFilesAction = new AbstractAction("Load gene ids to Text Field",CluePediaProperties.DOWNLOAD_FILE_ICON) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				int[] selectedEnrichmentFilesToDelete=additionalEdgesSelectionList.getSelectedRows();
				// A sorted set, so gene ids that appear in several files are listed once.
				SortedSet<String> geneIDSet=new TreeSet<String>();
				try{
					for(int rowIndex:selectedEnrichmentFilesToDelete){
						ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel)additionalEdgesSelectionList.getModel().getValueAt(rowIndex,2);
						String edgeFileName = clueGOProgressPanel.getName();
						loadSelectedEdge(geneIDSet,edgeFileName,clueGOProgressPanel);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				// Runs even when loading failed part way, passing whatever ids were gathered
				// before the failure.
				clueGOPanelManager.loadIDsToTextField(1, geneIDSet);
			}
			
		};
		
		additionalEdgesSelectionTablePopupMenu.add(selectAllEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(selectAllMarkedEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(unSelectAllEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(unSelectAllMarkedEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.add(fliplEdgeFileSelectionAction);
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(loadEdgeFilesAction);		
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(closeEdgeFilesAction);
		additionalEdgesSelectionTablePopupMenu.addSeparator();
		additionalEdgesSelectionTablePopupMenu.add(deleteEdgeFilesAction);
	}
	
	/**
	 * Generic popup for the score and action tables. It only changes checkboxes and offers no
	 * close, delete or load actions.
	 */
	private JPopupMenu createAdditionalEdgesSelectionTablePopupMenu(final ClueGOJTable table) {
		final JPopupMenu tableSelectionPopupMenu = new JPopupMenu();
		Action selectAllEdgeFilesAction = new AbstractAction("Select All Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,true,false,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		Action selectAllMarkedEdgeFilesAction = new AbstractAction("Select Marked Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,true,false,true);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action unSelectAllEdgeFilesAction = new AbstractAction("Deselect All Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,false,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};

		Action unSelectAllMarkedEdgeFilesAction = new AbstractAction("Deselect Marked Rows") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,false,true);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		Action fliplEdgeFileSelectionAction = new AbstractAction("Flip Selection") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				try{
					selectRowsFromTable(table,false,true,false);
					table.updateUI();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		
		
		tableSelectionPopupMenu.add(selectAllEdgeFilesAction);
		tableSelectionPopupMenu.add(selectAllMarkedEdgeFilesAction);
		tableSelectionPopupMenu.add(unSelectAllEdgeFilesAction);
		tableSelectionPopupMenu.add(unSelectAllMarkedEdgeFilesAction);
		tableSelectionPopupMenu.add(fliplEdgeFileSelectionAction);
		
		return tableSelectionPopupMenu;
	}

}
