/*
 * Shows GEO dataset search results in a sortable Swing table and lets the user fetch each dataset
 * by platform. Each addLine call turns a GEODatasetVO into a row, and the row's last, zero-width
 * column holds the value object itself. The table-level mouse handler reads that object back to
 * show the summary or open the PubMed link. Platform cells are PlatFormJPanel components with a
 * label, a download icon and a save icon for each GPL platform, and the platform column is the
 * only editable one so that clicks reach those icons through the cell editor. Save downloads to a
 * chosen file and download imports straight into OpenDataPanel, each on a background thread, and
 * both hide the parent dialog when they succeed.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.CluePediaProperties;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs.CluePediaGEODatasetTableDialog;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.DuplicateNameException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.FileFormatException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GEODatasetVO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.cytoscape.application.swing.CySwingApplication;

public class CluePediaGEOResultsTable extends ClueGOJTable implements ActionListener{

	private static final long serialVersionUID = 1L;						
	/**
	 * Column indexes into the model. They must match the order in which addLine fills a row and
	 * resetTableModel names the columns. Because column reordering is disabled, they are also
	 * valid as view column indexes.
	 */
	private static final int ACCESSION_ID_POS = 0;
	private static final int DATE_POS = 1;
	private static final int TITLE_POS = 2;
	private static final int SUMMARY_POS = 3;
	private static final int SAMPLE_NUMBER_POS = 4;
	private static final int PLATFORMS_POS = 5;
	private static final int PUBMED_IDS_POS = 6;
	private static final int HIDDEN_POS = 7;
	private final ClueGOProgressListener progressListener;
	private final CySwingApplication cySwingApplication;
	private final OpenDataPanel openDataPanel;
	/**
	 * Reference to this table, used by the import thread to switch input methods off and on around
	 * the import.
	 */
	private JTable thisTable;
	/**
	 * Replaced on every resetTableModel call, which drops all existing rows.
	 */
	private DefaultTableModel additionalEdgesSelectionTableModel;
	private final CluePediaGEODatasetTableDialog parentDialog;

	/**
	 * The model, renderers and mouse listener are installed here, so addLine can be called right
	 * after construction.
	 */
	public CluePediaGEOResultsTable (CluePediaGEODatasetTableDialog parentDialog, CySwingApplication cySwingApplication,  OpenDataPanel openDataPanel, TreeSet<GEODatasetVO> treeSet, ClueGOProgressListener progressListener) {
		this.cySwingApplication = cySwingApplication;
		this.thisTable = this;
		
		this.parentDialog = parentDialog;
		
		this.progressListener = progressListener;
		
		this.openDataPanel = openDataPanel;
		
		
		this.resetTableModel();
		this.addMouseListener(new SelectionTableMouseHandler());
	}

	/**
	 * Values are appended in *_POS order. The platform cell receives a ready-made panel, and the
	 * hidden cell receives the whole value object so that handlers can recover it from any row.
	 */
	public void addLine(GEODatasetVO geoDatasetVO) {
		
		Vector<Object> row = new Vector<Object>();
		row.add(geoDatasetVO.getAccessionID());
		row.add(geoDatasetVO.getDate());
		row.add(geoDatasetVO.getTitle());
		row.add(geoDatasetVO.getSummary());
		row.add(geoDatasetVO.getSampleNumber());
		row.add(new PlatFormJPanel(geoDatasetVO));
		row.add(geoDatasetVO.getPubmedIds());
		row.add(geoDatasetVO);
		
		this.additionalEdgesSelectionTableModel.addRow(row);
		// Forces a repaint so that the new row appears immediately.
		this.updateUI();
	}
	
	/**
	 * setModel rebuilds the column model from the new table model, so every renderer, editor and
	 * width setting below has to be reapplied afterwards.
	 */
	public void resetTableModel(){
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("AccessionID");
		columnNames.add("Date");
		columnNames.add("Title");
		// The summary column has no header text; its cells show only a help icon.
		columnNames.add("");
		columnNames.add("Sample Number");
		columnNames.add("Platform IDs");
		columnNames.add("Pubmed IDs");
		columnNames.add("Hidden");

		

		this.additionalEdgesSelectionTableModel = new DefaultTableModel(new Vector(), columnNames) {
			private static final long serialVersionUID = 1L;

			// The declared column classes drive the row sorter. Sample numbers sort numerically
			// and dates chronologically. Object columns are compared by their string form.
			@SuppressWarnings("rawtypes")
			@Override
		    public Class getColumnClass(int columnIndex) {
				if(columnIndex == SAMPLE_NUMBER_POS){
					return Integer.class;
				}else if(columnIndex == DATE_POS){
					 return Date.class;
				}else if((columnIndex == ACCESSION_ID_POS)||(columnIndex == TITLE_POS)){
					return String.class;
				}
				else{
					return Object.class;
				}
			}
		};
		this.setModel(this.additionalEdgesSelectionTableModel);
		
		// Each column gets its own GEOCellRenderer instance. This keeps the help icon set for the
		// summary column from appearing in other columns, because a single JLabel is reused for
		// every cell of its column.
		this.getColumnModel().getColumn(ACCESSION_ID_POS).setCellRenderer(new GEOCellRenderer());
		this.getColumnModel().getColumn(TITLE_POS).setCellRenderer(new GEOCellRenderer());
		this.getColumnModel().getColumn(DATE_POS).setCellRenderer(new GEOCellRenderer());
		this.getColumnModel().getColumn(SUMMARY_POS).setCellRenderer(new GEOCellRenderer());
		this.getColumnModel().getColumn(SAMPLE_NUMBER_POS).setCellRenderer(new GEOCellRenderer());
		
		this.getColumnModel().getColumn(PLATFORMS_POS).setCellRenderer(new GEOPlatformCellRenderer());
		this.getColumnModel().getColumn(PLATFORMS_POS).setCellEditor(new GEOPlatformCellEditor());
		this.getColumnModel().getColumn(PUBMED_IDS_POS).setCellRenderer(new GEOCellRenderer());
		
		// Setting the minimum and maximum width to the same value fixes the accession column at 80
		// pixels and the icon column at 15.
		this.getColumnModel().getColumn(ACCESSION_ID_POS).setMinWidth(80);
		this.getColumnModel().getColumn(ACCESSION_ID_POS).setMaxWidth(80);
		
		this.getColumnModel().getColumn(SUMMARY_POS).setMinWidth(15);
		this.getColumnModel().getColumn(SUMMARY_POS).setMaxWidth(15);
		
		this.getColumnModel().getColumn(SAMPLE_NUMBER_POS).setMinWidth(100);
	
		
		this.getColumnModel().getColumn(PLATFORMS_POS).setMinWidth(100);
		
		
		this.getColumnModel().getColumn(PUBMED_IDS_POS).setMinWidth(100);
		
		this.getColumnModel().getColumn(DATE_POS).setMinWidth(80);
		
		this.getColumnModel().getColumn(TITLE_POS).setPreferredWidth(500);
		
		// the hidden column keeps the value object of each row
		this.getColumnModel().getColumn(HIDDEN_POS).setWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMinWidth(0);
		this.getColumnModel().getColumn(HIDDEN_POS).setMaxWidth(0);
		
		// Disabled so that view column indexes stay equal to the *_POS constants used by the
		// renderers and the mouse handler.
		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setFont(ClueGOProperties.DIALOG_FONT_SMALL);                                                                                                                        
		
		this.setRowSelectionAllowed(true);
				this.setRowHeight(14);
				// The viewport asks for five rows of height: 5 × 14 = 70 pixels.
				this.setPreferredScrollableViewportSize(new Dimension(
		this.getPreferredScrollableViewportSize().width,
		5 * this.getRowHeight()));

		
		// A new sorter is built because the old one was bound to the replaced model.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this.getModel());
		this.setRowSorter(sorter);
		this.validate();


	}
	
	/**
	 * Only the platform column is editable. This lets the editor hand out the live PlatFormJPanel
	 * so that its icon labels receive mouse clicks; a rendered cell is only painted and never gets
	 * events.
	 */
	public boolean isCellEditable(int rowIndex, int colIndex){
		boolean isEditable = false;
		if(colIndex == PLATFORMS_POS){
			isEditable = true;
		}
		return isEditable;
	}
	
	public SortedMap<String, GroupVO> getSelectedGroups() {
		return new TreeMap<String, GroupVO>();
	}
	
	/**
	 * One JLabel is reconfigured and returned for every cell it paints, so every property must be
	 * set on each call.
	 */
	private class GEOCellRenderer extends JLabel implements TableCellRenderer  {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object cell, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.setOpaque(true);

			// The selection colours match the ones PlatFormJPanel.update uses, so platform cells
			// look the same as the rest of the row.
			if (isSelected) {
				this.setForeground(Color.WHITE);
				this.setBackground(new Color(57, 105, 138));
			} else {
				this.setForeground(Color.BLACK);
				this.setBackground(Color.WHITE);
			}
		
			// Sample numbers are right-aligned like numbers, while dates and PubMed ids are
			// centred.
			if (column == SAMPLE_NUMBER_POS) {
				this.setText(cell.toString());
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				this.setText(cell.toString());
			} else if (column == DATE_POS) {
				this.setText(cell.toString());
				this.setHorizontalAlignment(SwingConstants.CENTER);
			}else if (column == PUBMED_IDS_POS) {
				this.setText(cell.toString());
				this.setHorizontalAlignment(SwingConstants.CENTER);
			}
			else if (column == SUMMARY_POS) {
				this.setHorizontalAlignment(SwingConstants.CENTER);
				this.setIcon(new ImageIcon(ClueGOProperties.HELP_ICON.getImage().getScaledInstance(13, 13, Image.SCALE_SMOOTH)));
			}
			else if (column == TITLE_POS) {
				// The row index is converted to a model index, so the tooltip shows the full title
				// of the correct row even when the table is sorted.
				this.setToolTipText(table.getModel().getValueAt(table.convertRowIndexToModel(row), 2).toString());
				this.setText(cell.toString());
			} 
			else {
				this.setText(cell.toString());
			}
		

			this.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
			return this;
		}
	}
	
	/**
	 * Returns the panel stored in the cell instead of building a new component, recolouring it to
	 * match the selection state.
	 */
	private class GEOPlatformCellRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object panel, boolean isSelected, boolean hasFocus, int row,
				int column) {

		
			PlatFormJPanel thisPanel = (PlatFormJPanel) panel;
			thisPanel.update(isSelected);
			return thisPanel;

		}

		

	}
	
	
	/**
	 * Returns the same stored panel as both the editor component and the edited value, so editing
	 * never changes the cell's contents. It only makes the panel's icons clickable.
	 */
	private class GEOPlatformCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;
		private PlatFormJPanel thisPanel;
		
		@Override
		public Object getCellEditorValue() {

			return this.thisPanel;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object panel, boolean isSelected, int row, int column) {

			this.thisPanel = (PlatFormJPanel) panel;
			this.thisPanel.update(isSelected);
			return this.thisPanel;
		}

	}
	
	private class PlatFormJPanel extends ClueGOJPanel{

		private static final long serialVersionUID = 1L;
		private GEODatasetVO geoDatasetVO;
		/**
		 * Holds every child label so that update can recolour all of them at once.
		 */
		private HashSet<JLabel> labels;
		
		public PlatFormJPanel (GEODatasetVO geoDatasetVO){
			this.geoDatasetVO = geoDatasetVO;
			this.labels = new HashSet<JLabel>();
			this.initPanel();
		}
		
		/**
		 * Both the panel and all its labels are recoloured. Only the icon labels are opaque, so
		 * their background change is visible, while the text labels show only the foreground
		 * change.
		 */
		public void update(boolean isSelected) {
		
			
			if (isSelected) {
				this.setForeground(Color.WHITE);
				this.setBackground(new Color(57, 105, 138));
			} else {
				this.setForeground(Color.BLACK);
				this.setBackground(Color.WHITE);
			}
		
			for(JLabel thisLabel:this.labels){
				
				if (isSelected) {
					thisLabel.setForeground(Color.WHITE);
					thisLabel.setBackground(new Color(57, 105, 138));
				} else {
					thisLabel.setForeground(Color.BLACK);
					thisLabel.setBackground(Color.WHITE);
				}
			}
		}
		
		/**
		 * Each platform gets a "GPL<id>" label, a download icon and a save icon. Both icons get
		 * their own PlatformMouseHandler carrying that platform's id, and the label name
		 * "download" or "save" tells the handler which action to run.
		 */
		private void initPanel(){
			FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
			
			flowLayout.setVgap(1);
			this.setLayout(flowLayout);
			
			int cnt = 0;
			for (Integer platform : this.geoDatasetVO.getGpls()) {
				JLabel label = new JLabel("GPL" + platform);
				this.labels.add(label);
				label.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
				this.add(label);

				JLabel download = new JLabel(new ImageIcon(ClueGOProperties.DOWNLOAD_AVAILABLE_ICON.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH)));
				this.labels.add(download);
				download.addMouseListener(new PlatformMouseHandler(this.geoDatasetVO, "GPL" + platform));
				download.setName("download");
				download.setOpaque(true);
				download.setToolTipText("Directly Download GEO Data Set to CluePedia");
				download.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
				this.add(download);
				
				
				JLabel save = new JLabel(new ImageIcon(CluePediaProperties.SAVE_FILE_ICON.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH)));
				this.labels.add(save);
				save.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
				save.addMouseListener(new PlatformMouseHandler(this.geoDatasetVO, "GPL" + platform));
				save.setName("save");
				save.setOpaque(true);
				save.setToolTipText("Save GEO Data Set to Harddisk");
				this.add(save);

			
				// A separator goes between platforms but not after the last one. With three
				// platforms, cnt is 0 and 1 for the first two, which are below size − 1 = 2, so
				// they get a "|"; the third, with cnt 2, does not.
				if (cnt < this.geoDatasetVO.getGpls().size() - 1) {
					JLabel separator = new JLabel("|");
					this.labels.add(separator);
					separator.setFont(ClueGOProperties.DIALOG_FONT_SMALL);
					this.add(separator);

				}
				cnt++;

			}
		}
	
	}
	
	private class SelectionTableMouseHandler extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent ev) {
			// Uses the selected cell rather than the click point. JTable.getValueAt converts the
			// view row through the sorter, so the hidden value object belongs to the clicked row
			// even when the table is sorted.
			if (getSelectedColumn() == SUMMARY_POS) {
				GEODatasetVO geoDatasetVO = (GEODatasetVO) getValueAt(getSelectedRow(), HIDDEN_POS);
				JOptionPane.showMessageDialog(cySwingApplication
						.getJFrame(), geoDatasetVO.getSummaryHTML(), "GEO Data Set Summary", JOptionPane.INFORMATION_MESSAGE);
				
			}else if (getSelectedColumn() == PUBMED_IDS_POS) {
				try{
				    GEODatasetVO geoDatasetVO = (GEODatasetVO) getValueAt(getSelectedRow(), HIDDEN_POS);
					// A browser is opened only when the dataset lists at least one PubMed id. Any
					// failure while browsing is ignored silently.
					if(geoDatasetVO.getPubmedIds().size()>0){
						Desktop.getDesktop().browse(geoDatasetVO.getPubmedLink());
					}
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Bound to one dataset and one "GPL<id>" string, so the same handler class serves both icons
	 * of every platform.
	 */
	private class PlatformMouseHandler extends MouseAdapter {

		private final GEODatasetVO geoDatasetVO;
		private final String gplID;
		public PlatformMouseHandler(GEODatasetVO geoDatasetVO, String gplID) {
			this.geoDatasetVO = geoDatasetVO;
			this.gplID = gplID;
			
		}
		@Override
		public void mouseClicked(MouseEvent ev) {
			if(ev.getSource() instanceof JLabel){
				String beforeDownloadMessage =
						"Make sure that you have the propper id converting file for " + gplID + " (e.g. " + gplID + "->EntrezGeneID)\n" +
						"added to ClueGO before you map the data to your genes! ClueGO will automatically search for matching ids,\n" +
						"if these ids are similar to the " + gplID + " ids the data will be mapped to the network gene nodes! If you\n" +
						"are not sure about the GLP platform, download the data matrix and verify the ids or ask us for a conversion file!\n" +
						"Make also sure that the automatically created groups are OK!";
				// The warning about id conversion is shown before both the save and the download
				// action. Choosing Cancel stops here.
				int option = JOptionPane.showConfirmDialog(
						CluePediaGEOResultsTable.this.cySwingApplication.getJFrame(), beforeDownloadMessage, "Data Type Matching",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);				
				if (option == JOptionPane.CANCEL_OPTION) {
					return;
				}
			
				if(((JLabel)ev.getSource()).getName().equals("save")){
					
					// The FTP link is built for this platform. Its last path segment is offered as
					// the default file name in the save dialog.
					final String stringUrl = this.geoDatasetVO.getFtpLink(gplID);
					final String filePath =
							ClueGOFileHandler.showSaveResultsFileDialog(
									cySwingApplication.getJFrame(),
									"Save GEO Data Set",
									stringUrl.split("/")[stringUrl.split("/").length - 1]);
					// The download starts only when the dialog returns a non-empty path.
					if (!filePath
							.equals("")) {
						// The file is downloaded on a separate thread so that the table's event
						// thread is not blocked. The progress listener is reset first, and the
						// parent dialog is hidden only if the download finishes without an
						// exception. Errors are only printed, which leaves the dialog open.
						Thread thread = new Thread() {

							@Override
							public void run() {
								try {
									CluePediaGEOResultsTable.this.progressListener.reset();
									CluePediaFileIO.downloadGEOFile(stringUrl,filePath
											,progressListener);
									CluePediaGEOResultsTable.this.parentDialog.setVisible(false);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					}
				}else if (((JLabel)ev.getSource()).getName().equals("download")){
					final String stringUrl = this.geoDatasetVO.getFtpLink(gplID);
					
					// A second confirmation shows the link. Only OK starts the import.
					option = JOptionPane.showConfirmDialog(
							cySwingApplication.getJFrame(), "Directly download dataset without saving it?\nLink: " + stringUrl, "Directly Load Dataset Without Saving?",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if(option == JOptionPane.OK_OPTION){
						Thread thread = new Thread() {
							
							@Override
							public void run() {
								// Input methods are switched off while the dataset is imported and
								// switched back on afterwards, whether or not one of the caught
								// exceptions occurred.
								thisTable.enableInputMethods(false);
								try {
									
									// The imported dataset is summarised in an information dialog
									// and then passed with its URL to the open-data panel, after
									// which the parent dialog is hidden. A caught exception skips
									// all three steps.
									ImportedDataSetInfo importedDataSetInfo = CluePediaFileIO.importDataset(stringUrl, true, false, progressListener);
									JOptionPane.showMessageDialog(cySwingApplication
											.getJFrame(), importedDataSetInfo.getDataSetInfoInHTML(), "Dataset Information", JOptionPane.INFORMATION_MESSAGE);
									
									openDataPanel.openDataFile(importedDataSetInfo, stringUrl);
									parentDialog.setVisible(false);
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (DuplicateNameException e) {
									e.printStackTrace();
								} catch (FileFormatException e) {
									e.printStackTrace();
								}
								thisTable.enableInputMethods(true);
							}
						};
						thread.start();
					}
				
				}
			}
			
			
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
}
