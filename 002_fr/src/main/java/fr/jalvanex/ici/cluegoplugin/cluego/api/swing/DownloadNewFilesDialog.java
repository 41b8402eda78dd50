/*
 * Shows a modal dialog listing files or organisms that can be downloaded, lets the user tick
 * entries, and can also import a local GMT or tab-delimited gene-set file as a compressed custom
 * ontology file. The constructor builds the components, and their lazy getters fill a table from
 * the available-download map returned by ClueGOFileIO; it then shows the dialog and blocks until
 * the dialog is disposed. Button clicks go through actionPerformed: Download sets ok and closes,
 * Import converts the chosen file and writes it under outputPath, and Cancel just closes. Callers
 * read isOk and getSelectedTableRows after the constructor returns.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.NoInternetConnectionException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The dialog listens to its own buttons. All three lazy button getters register this instance, so
 * actionPerformed tells the buttons apart by event source.
 */
public class DownloadNewFilesDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	private ClueGOJPanel textPanel;
	private ClueGOJPanel buttonPanel;
	private JButton okButton;
	private JButton importButton;
	private JButton cancelButton;
	private ClueGOJPanel thisPanel;
	private JTable jTable;
	private JScrollPane textAreaScrollPane;
	private ClueGOCyPanelManager clueGOCyPanelManager;
	/**
	 * Source location passed unchanged to ClueGOFileIO when the table is filled.
	 */
	private String inputFileURL;
	/**
	 * Folder passed to ClueGOFileIO for the download list and used as the target folder for files
	 * written by Import.
	 */
	private String outputPath;
	/**
	 * Either TYPE_ORGANISMS or TYPE_FILES. It decides whether the table gets a fifth date column,
	 * how renderers trim names, and which warning text Download shows.
	 */
	private String type;
	/**
	 * Shown in red as the border title of the table panel.
	 */
	private String title;
	
	/**
	 * Fixed model column indices. They stay valid only because column reordering is disabled and
	 * rows are built in exactly this order. DATE exists only for the organism type.
	 */
	private static int COUNTER=0;
	private static int CHECK_BOX=1;
	private static int DOWNLOAD_LABEL= 2;
	private static int NAME=3;
	private static int DATE=4;
	
	/**
	 * When this is null the Import button is hidden, because the import branch writes progress to
	 * this panel.
	 */
	private ClueGOProgressPanel clueGOProgressPanel;
	
	public static String TYPE_ORGANISMS="organisms";
	public static String TYPE_FILES="files";
	
	/**
	 * Becomes true only after Download with at least one ticked row, or after an import that
	 * completes. Cancel leaves it unchanged.
	 */
	private boolean ok=false;
	
	/**
	 * Because the dialog is modal and made visible at the end, the constructor does not return
	 * until dispose is called. Callers can therefore query the result right after construction.
	 * Table building runs inside initComponents, so IO errors from fetching the file list reach
	 * the caller.
	 */
	public DownloadNewFilesDialog (ClueGOCyPanelManager clueGOCyPanelManager, String inputFileURL, String outputPath, String type, String title, ClueGOProgressPanel clueGOProgressPanel) throws FileNotFoundException, UnknownHostException, OutOfMemoryError, IOException{
		super(clueGOCyPanelManager.getCySwingApplication().getJFrame(), "New files to download:");
		this.inputFileURL=inputFileURL;
		this.outputPath=outputPath;
		this.clueGOCyPanelManager=clueGOCyPanelManager;
		this.type=type;
		this.clueGOProgressPanel=clueGOProgressPanel;
		this.title=title;
		thisPanel = new ClueGOJPanel();
		initComponents();
		// Fixes the content size to 500 x 277 pixels. The later centering and pack rely on this
		// preferred size.
		thisPanel.setPreferredSize(new Dimension(500,277));
		add(thisPanel);
		//Center the dialog on the screen
		Dimension screenSize =
			Toolkit.getDefaultToolkit().getScreenSize();
		// The size is read before pack, so the centering uses the preferred size computed from the
		// fixed content size rather than the final frame size.
		Dimension barSize = this.getPreferredSize();
		int left = (screenSize.width - barSize.width)/2;
		int top = (screenSize.height - barSize.height)/2;
		this.setLocation(left, top);				
		this.setModal(true);
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Stacks the table panel over the button panel. The first call to getTextPanel triggers the
	 * network lookup and table construction, so the exceptions come from there.
	 */
	private void initComponents() throws FileNotFoundException, UnknownHostException, OutOfMemoryError, IOException {
		GroupLayout layout = new GroupLayout(thisPanel);
		thisPanel.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(getTextPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(getButtonPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// The table panel may grow vertically up to Short.MAX_VALUE, while the button panel stays
		// at its preferred height.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)		
				.addGroup(layout.createSequentialGroup()
						.addComponent(getTextPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)		
				));
	}
	
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}
	
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Download");
			okButton.addActionListener(this);
		}
		return okButton;
	}
	
	/**
	 * The button is created visible and then hidden when there is no progress panel. In that case
	 * its text stays empty, which routes clicks to the mail branch of actionPerformed.
	 */
	private JButton getImportButton() {
		if (importButton == null) {
			importButton = new JButton();
			importButton.setVisible(true);
			if (clueGOProgressPanel!=null){
				importButton.setText("Import");
			}else{
				importButton.setVisible(false);
			}
			importButton.addActionListener(this);
		}
		return importButton;
	}
	
	
	/**
	 * Builds the table once and wraps it once. Later calls, including the repeated calls from the
	 * GroupLayout setup, return the same scroll pane without fetching again.
	 */
	private JScrollPane getTextField() throws SocketTimeoutException, FileNotFoundException, UnknownHostException, OutOfMemoryError, IOException{
		if (jTable == null) {
			// Cells are never editable, so checkbox toggling happens only through
			// SelectionTableMouseHandler.
			jTable = new JTable(){
		        private static final long serialVersionUID = 1L;
		        @Override
		        public boolean isCellEditable(int rowIndex, int colIndex) {
		            return false; //Disallow the editing of any cell
		        }
		    };			

		    Vector<String> columnNames = new Vector<String>(); 
		    columnNames.add("Nr");
		    columnNames.add("CheckBox");
		    columnNames.add("Installed");
		    columnNames.add("FileName");
		    
		    // The date column is added only for organisms. Every later access to DATE is guarded
		    // by the same check.
		    if (type.equals(TYPE_ORGANISMS)){
		    	columnNames.add("UpdateDate");
			}
				
			Vector<Vector<Object>> data = new Vector<Vector<Object>>();
			
			SortedMap<String, Boolean> cluePediaFilesToDownloadSet=null;
			boolean internetConnectionOK=true;
			// The returned map is keyed by file name, and its Boolean value tells whether that
			// file is already installed.
			try{
				cluePediaFilesToDownloadSet=ClueGOFileIO.getNewFilesAvailableForDownload(inputFileURL, outputPath, type);
			}catch(NoInternetConnectionException ex){
				JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), "Your internect connection is down: " + ex.getMessage(), "Warning:", JOptionPane.WARNING_MESSAGE);
				cluePediaFilesToDownloadSet=ex.getCluePediaFilesToDownloadMap();
				internetConnectionOK=false;
			}
			int counter=1;
			// Rows follow the SortedMap's key order, and Nr counts from 1 in that order. An empty
			// map gives an empty table.
			for (String downloadFile: cluePediaFilesToDownloadSet.keySet()){
				Vector<Object> row = new Vector<Object>();
				JCheckBox checkBox = new JCheckBox();
				checkBox.setSelected(false);
				// The tooltip wording follows the installed flag: installed files get
				// "re-install".
				checkBox.setToolTipText(cluePediaFilesToDownloadSet.get(downloadFile) ? "Check to re-install" : "Check to install");
				checkBox.setEnabled(internetConnectionOK);
				// Values must be added in COUNTER, CHECK_BOX, DOWNLOAD_LABEL, NAME, DATE order,
				// because renderers and getSelectedTableRows read them by those indices.
				row.add(counter); // Nr
				counter ++; 
				row.add(checkBox); // CheckBox
				row.add(cluePediaFilesToDownloadSet.get(downloadFile)); // install
				row.add(downloadFile); // FileName
			    if (type.equals(TYPE_ORGANISMS)){
			    	 // The date column stores the raw file name too. DateLabelRenderer extracts
			    	 // the date part from it when drawing.
			    	 row.add(downloadFile); // UpdateDate
			    }
				data.add(row);
			}
			DefaultTableModel additionalEdgesSelectionTableModel = new DefaultTableModel(data, columnNames);
			jTable.setModel(additionalEdgesSelectionTableModel);
			
			// The same FileLabelRenderer class draws both the name and the Nr column. It colours
			// each cell by the row's installed flag.
			jTable.getColumnModel().getColumn(NAME).setCellRenderer(new FileLabelRenderer());
			jTable.getColumnModel().getColumn(DOWNLOAD_LABEL).setCellRenderer(new InstalledRenderer());
			jTable.getColumnModel().getColumn(CHECK_BOX).setCellRenderer(new CheckBoxRenderer());
			jTable.getColumnModel().getColumn(COUNTER).setCellRenderer(new FileLabelRenderer());
			if (type.equals(TYPE_ORGANISMS)){
				jTable.getColumnModel().getColumn(DATE).setCellRenderer(new DateLabelRenderer());
			}
			
			
			// NAME gets a large preferred width so that it takes most of the space left by the
			// narrow fixed columns.
			jTable.getColumnModel().getColumn(NAME).setPreferredWidth(1000);
			jTable.getColumnModel().getColumn(DOWNLOAD_LABEL).setPreferredWidth(40);
			jTable.getColumnModel().getColumn(CHECK_BOX).setPreferredWidth(50);
			jTable.getColumnModel().getColumn(COUNTER).setPreferredWidth(40);
			if (type.equals(TYPE_ORGANISMS)){
				jTable.getColumnModel().getColumn(DATE).setPreferredWidth(180);
			}
			
			jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jTable.getTableHeader().setReorderingAllowed(false);
			// The header is hidden and also given zero height, so no empty header strip remains
			// above the rows.
			jTable.getTableHeader().setVisible(false);
			jTable.getTableHeader().setPreferredSize(new Dimension(-1, 0));
			jTable.setRowSelectionAllowed(true);
			jTable.setRowHeight(19);
			// Sets the visible height to eight rows: 8 x 19 = 152 pixels.
			jTable.setPreferredScrollableViewportSize(new Dimension(jTable.getPreferredScrollableViewportSize().width, 8 * jTable.getRowHeight()));
			jTable.addMouseListener(new SelectionTableMouseHandler());
		
		}
		
		if (textAreaScrollPane == null) {
			textAreaScrollPane = new JScrollPane(jTable);
			// Removing the horizontal scrollbar forces columns to fit the viewport width.
			textAreaScrollPane.setHorizontalScrollBar(null);
		}
		
		return textAreaScrollPane;
	}

	
	/**
	 * Lazily builds the titled panel around the scroll pane. The first call performs the
	 * download-list lookup through getTextField.
	 */
	private ClueGOJPanel getTextPanel() throws FileNotFoundException, UnknownHostException, OutOfMemoryError, IOException{
		if (textPanel == null) {			
			
			textPanel = new ClueGOJPanel();
			textPanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,ClueGOProperties.DIALOG_FONT_SMALL,Color.RED));
			
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(textPanel);
			textPanel.setLayout(geneNumberPerNodePanelLayout);


			geneNumberPerNodePanelLayout.setHorizontalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getTextField(), 0, 65, Short.MAX_VALUE)
							.addContainerGap() ));
			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									) ));

		}
		return textPanel;
	}

	
	/**
	 * Lays out Download, Import and Cancel in one row with equal minimum widths. A wider gap
	 * separates Cancel from the other two.
	 */
	private ClueGOJPanel getButtonPanel(){
		if (buttonPanel == null) {			
			buttonPanel = new ClueGOJPanel();
			buttonPanel.setBorder(BorderFactory.createTitledBorder(null, "Actions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,ClueGOProperties.DIALOG_FONT,Color.darkGray));
			GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(buttonPanel);
			buttonPanel.setLayout(geneNumberPerNodePanelLayout);
			geneNumberPerNodePanelLayout.setHorizontalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(getOkButton(), 0, 50, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(getImportButton(), 0, 50, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(getCancelButton(), 0, 50, Short.MAX_VALUE)
							.addContainerGap()));
			geneNumberPerNodePanelLayout.setVerticalGroup(
					geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
							.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(getOkButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getImportButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(getCancelButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
	
		}		
		return buttonPanel;
	}

	
	/**
	 * Collects the raw file names of all rows whose checkbox is ticked, including any suffixes the
	 * renderers hide. The result is a sorted set, so duplicate names collapse. A row that throws
	 * ArrayIndexOutOfBoundsException is skipped rather than aborting the scan.
	 */
	public SortedSet<String> getSelectedTableRows() throws Exception{
		SortedSet<String> list = new TreeSet<String>();
		for (int i = 0; i < jTable.getRowCount(); i++){
			try{
				// The checkbox is read from the model and the name from the view. With no sorter
				// and no column reordering, both use the same row and column indices.
				if (((JCheckBox)jTable.getModel().getValueAt(i,CHECK_BOX)).isSelected()){
					list.add((String)jTable.getValueAt(i, NAME));
				}
			}catch(java.lang.ArrayIndexOutOfBoundsException e){
				
			}
		}
		return list;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The three source checks are independent ifs. Each click matches exactly one button.
		if (e.getSource().equals(getOkButton())) {
			int selectedOrganisms=0;
			try {
				// Any exception while reading the selection is treated as nothing selected.
				selectedOrganisms=getSelectedTableRows().size();
			} catch (Exception e1) {
			}
			if (selectedOrganisms==0){		
				String message=null;
				if (type.equals(TYPE_FILES)){
					message="Please select at least one File to download!";
				}else{
					message="Please select at least one Organism to download!";
				}
				JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), message, "No selected:", JOptionPane.WARNING_MESSAGE);		
			}else{
				ok=true;
				// Disposing ends the modal block in the constructor, and the caller then sees ok
				// as true.
				dispose();	
			}				
		}
		
		if (e.getSource().equals(getImportButton())) {
			
			// The text is "Import" only when a progress panel was supplied. Otherwise this button
			// carries no text and the click falls to the mail branch below.
			if (getImportButton().getText() == "Import"){
				// Nothing below chooses a saving folder: the import leaves the current one (null would break the save dialogs).
				String imageFileSavingPath=ClueGOProperties.getInstance().getFileSavingPath();
				ClueGOFileChooserInterface chooser = new ClueGOFileChooser();
				String fileOpeningPath = ClueGOProperties.getInstance().getFileOpeningPath();
				// Dialog type 0 is JFileChooser.OPEN_DIALOG.
				chooser.setDialogType(0);
				chooser.setApproveButtonText("Import");
				chooser.setDialogTitle("Import Ontology/Pathway File");
				chooser.setCurrentDirectory(new File(fileOpeningPath));
				chooser.addChoosableFileFilter(new FileNameExtensionFilter("Gene Matrix Transposed file format (*.gmt)", "gmt"));
				chooser.addChoosableFileFilter(new FileNameExtensionFilter("Tab delimited file with 3 columns id, name and geneid (*.txt)", "txt"));
				
				int response = chooser.showDialog(DownloadNewFilesDialog.this);
				if (response == JFileChooser.APPROVE_OPTION){
					String ontologyName=null;
					// The branch is chosen by the first extension of the active filter, not by the
					// selected file's own name. A filter that is not a FileNameExtensionFilter
					// leads to the unsupported-extension message.
					if (chooser.getFileFilter() instanceof FileNameExtensionFilter) {
						if (((FileNameExtensionFilter)chooser.getFileFilter()).getExtensions()[0].equals("gmt")){
							// Underscores and slashes in the file name become dashes, so in the
							// output name underscores only separate organism, CUSTOM, ontology
							// name and date.
							ontologyName = chooser.getSelectedFile().getName().replaceAll("_","-").replaceAll("/", "-");
							clueGOProgressPanel.setTitle("Load file "+chooser.getSelectedFile().getName());
				    		try{
				    			SortedMap<String, SortedSet<String>> pathwayNames=new TreeMap<String, SortedSet<String>>();
				    			ArrayList<SortedSet<String>> geneIDSets=new ArrayList<SortedSet<String>>();
				    			BufferedReader bufferedReader=null;
				    			bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(chooser.getSelectedFile().getAbsolutePath())));
				    			boolean eof=false;
								int cnt=0;
								String[] splittedLine=null;
								SortedSet<String> allSet=new TreeSet<String>();
								try{
								while (!eof){
									String line=bufferedReader.readLine();
									if(line!=null){
										splittedLine=line.split("\t");
										String name=splittedLine[0].split("%")[0];
										String id=splittedLine[1].split("/")[splittedLine[1].split("/").length-1];
										SortedSet<String> set =new TreeSet<String>();
										for (int i=2; i<splittedLine.length;i++){
											String geneid=splittedLine[i];
											String[] geneids = geneid.split(" /// ");
											// Fields of one character or less are added unsplit.
											// Longer fields are split on " /// ", and a field
											// without the separator yields itself.
											if (geneid.length()>1){
									    		for (String gid:geneids){
									    			set.add(gid);
									    			allSet.add(gid);
									    		}
									    	}else{
									    		set.add(geneid);
									    		allSet.add(geneid);
									    	}
										}
										// Appending the line counter keeps keys unique, so two
										// lines with the same id do not overwrite each other in
										// the map.
										pathwayNames.put("CUSTOM:"+id+"_"+cnt+"\t"+"-1"+"\t"+name, set);
									}else{
										eof=true;
									}
									cnt++;
								}
								}finally{
									bufferedReader.close();
								}
								// Every gene of every term goes into one set, so identifier
								// detection runs once on the whole file.
								geneIDSets.add(allSet);
								
								clueGOProgressPanel.setTitle("Load gene identifiers");
								clueGOProgressPanel.setUpdateProgress(10);
								// Update the gene symbol map
								clueGOCyPanelManager.getGeneSymbolMap();
								// The returned map translates the file's gene ids into the
								// identifiers used for output. Ids missing from it are reported on
								// the console and dropped from that term.
								SortedMap<String, String> synonymMap = clueGOCyPanelManager.findAutomaticallyGeneIdentifiers(geneIDSets);

								Date date=new Date();
								DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
								String today = DATE_FORMAT.format(date);
								
								
								String organismNameInFolder = clueGOCyPanelManager.getCurrentOrganism().getNameInFolder();
								// The output is named outputPath/<organism folder
								// name>_CUSTOM_<ontology name>_<dd.MM.yyyy>.txt.gz and is written
								// gzip-compressed.
								File outFile=new File(outputPath+File.separator+organismNameInFolder+"_CUSTOM_"+ontologyName+"_"+today+".txt.gz");
								GZIPOutputStream out=new GZIPOutputStream(new FileOutputStream(outFile));
								// The header has four tab-separated columns. Each data row fills
								// the first three from the key and the fourth from the joined gene
								// list.
								String header="Ontology_CUSTOM_"+ontologyName+"_"+today+"\t"+"Level"+"\t"+"Category"+"\t"+"AllAssociatedGeneIDs"+"\n";
					    		out.write(header.getBytes());

								clueGOProgressPanel.setTitle("Write file "+outFile);
								clueGOProgressPanel.setUpdateProgress(40);
								
								cnt=0;
								for (String nameID: pathwayNames.keySet()){
									SortedSet<String> geneSet =new TreeSet<String>();
									for (String geneID: pathwayNames.get(nameID)){
										if(synonymMap!=null && synonymMap.containsKey(geneID)){
											geneID=synonymMap.get(geneID);
											geneSet.add(geneID);
										}else{
											System.out.println(geneID+" not found!!");
											
										}									
									}if(geneSet.size()>0){
										// A TreeSet prints as "[A, B]". Stripping the brackets and
										// turning ", " into "|" gives "A|B". Terms with no mapped
										// gene are skipped in the file but still echoed to the
										// console.
										out.write((nameID+"\t"+geneSet.toString().replaceAll("\\[","").replaceAll("\\]","").replaceAll(", ","|")+"\n").getBytes());
									}
									System.out.println(nameID+"\t"+geneSet.toString().replaceAll("\\[","").replaceAll("\\]","").replaceAll(", ","|"));
									cnt++;
									// Progress is the share of terms written, rounded. For
									// example, 3 of 8 terms gives 37.5, which rounds to 38.
									float percentage=((float)cnt/(float)pathwayNames.keySet().size())*100 ;
									clueGOProgressPanel.setUpdateProgress(Math.round(percentage));
								}
								out.close();
								
								// Writes back the saving path read at the start of the import.
								ClueGOProperties.getInstance().setFileSavingPath(imageFileSavingPath);
								JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), "The file was successfully imported!", "File imported:", JOptionPane.INFORMATION_MESSAGE);		
								ok=true;
							}catch(Exception ex){
								JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), ex.getMessage(), "Error:", JOptionPane.ERROR_MESSAGE);		
								ex.printStackTrace();
							}
						}else if (((FileNameExtensionFilter)chooser.getFileFilter()).getExtensions()[0].equals("txt")){
							ontologyName = chooser.getSelectedFile().getName().replaceAll("_","-").replaceAll("/", "-");
							clueGOProgressPanel.setTitle("Load file "+chooser.getSelectedFile().getName());
				    		try{
				    			SortedMap<String, SortedSet<String>> pathwayNames=new TreeMap<String, SortedSet<String>>();
								ArrayList<SortedSet<String>> geneIDSets=new ArrayList<SortedSet<String>>();
								SortedSet<String> geneIDSet =new TreeSet<String>();
								BufferedReader bufferedReader=null;
								// The tab file is read twice. The first pass collects every gene
								// id from column 2 so identifier detection runs once; the second
								// pass builds the terms with the mapped ids.
								bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(chooser.getSelectedFile().getAbsolutePath())));
								boolean eof=false;
								int cnt=0;
								String[] splittedLine=null;
								try{
								while (!eof){
									String line=bufferedReader.readLine();
									if(line==null){
										eof=true;
									}else{						
										splittedLine=line.split("\t");
										// Only column 2 is needed here. Column 0 is the term id
										// and column 1 the term name, and both are used in the
										// second pass.
										String geneid=splittedLine[2];
										geneIDSet.add(geneid);
									}
									cnt++;
								}
								}finally{
									bufferedReader.close();
								}
			    			
				    			geneIDSets.add(geneIDSet);
				
								
				    			clueGOProgressPanel.setTitle("Load gene identifiers");
								clueGOProgressPanel.setUpdateProgress(10);
								// Update the gene symbol map
								clueGOCyPanelManager.getGeneSymbolMap();
								SortedMap<String, String> synonymMap = clueGOCyPanelManager.findAutomaticallyGeneIdentifiers(geneIDSets);
												    			
								bufferedReader = new BufferedReader(new InputStreamReader(ClueGOFileIO.fileInputStreamReader(chooser.getSelectedFile().getAbsolutePath())));
									eof=false;
									cnt=0;
									while (!eof){
										String line=bufferedReader.readLine();
										if(line==null){
					    					eof=true;
					    				}else{						
											splittedLine=line.split("\t");
											String name=splittedLine[1];
											// The key is term id, then -1, then name, separated by
											// tabs. Lines that share both id and name are merged
											// into one gene set.
											String id=splittedLine[0]+"\t"+"-1"+"\t"+name;
											String geneid=splittedLine[2];
											// Unlike the GMT branch, a gene id missing from the
											// map is kept unchanged instead of being dropped.
											if(synonymMap!=null && synonymMap.containsKey(geneid)){
												geneid=synonymMap.get(geneid);
											}else{
												System.out.println(geneid+" not found!!");
												
											}
											if(pathwayNames.containsKey(id)){
												pathwayNames.get(id).add(geneid);
											}else{
												SortedSet<String> set =new TreeSet<String>();
												set.add(geneid);
												pathwayNames.put(id,set);
											}
										}
										cnt++;
									}
									bufferedReader.close();
				    			
									Date date=new Date();
									DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
									String today = DATE_FORMAT.format(date);
									
									
									String organismNameInFolder = clueGOCyPanelManager.getCurrentOrganism().getNameInFolder();
									File outFile=new File(outputPath+File.separator+organismNameInFolder+"_CUSTOM_"+ontologyName+"_"+today+".txt.gz");
									GZIPOutputStream out=new GZIPOutputStream(new FileOutputStream(outFile));
									String header="Ontology_CUSTOM_"+ontologyName+"_"+today+"\t"+"Level"+"\t"+"Category"+"\t"+"AllAssociatedGeneIDs"+"\n";
						    		out.write(header.getBytes());
									
						    		clueGOProgressPanel.setTitle("Write file "+outFile);
									clueGOProgressPanel.setUpdateProgress(40);

									cnt=0;
									for (String nameID: pathwayNames.keySet()){
										SortedSet<String> geneSet=pathwayNames.get(nameID);
										if(geneSet.size()>0){
											out.write((nameID+"\t"+geneSet.toString().replaceAll("\\[","").replaceAll("\\]","").replaceAll(", ","|")+"\n").getBytes());
										}
										System.out.println(nameID+"\t"+geneSet.toString().replaceAll("\\[","").replaceAll("\\]","").replaceAll(", ","|"));
										cnt++;
										float percentage=((float)cnt/(float)pathwayNames.keySet().size())*100 ;
										clueGOProgressPanel.setUpdateProgress(Math.round(percentage));
									}
									out.close();
									
									ClueGOProperties.getInstance().setFileSavingPath(imageFileSavingPath);
									JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), "The file was successfully imported!", "File imported:", JOptionPane.INFORMATION_MESSAGE);		
									ok=true;
								}catch(Exception ex){
									JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), ex.getMessage(), "Error:", JOptionPane.ERROR_MESSAGE);		
									ex.printStackTrace();
								}
							}									
					}else{
						JOptionPane.showMessageDialog(clueGOCyPanelManager.getCySwingApplication().getJFrame(), "Selected file extension is not supported!", "Error:", JOptionPane.ERROR_MESSAGE);		
					}
				}
				// The dialog closes after the chooser whether the user approved, cancelled or hit
				// an error. Only a completed import sets ok.
				dispose();
			}else{
				if (Desktop.isDesktopSupported()) {
					try{
						Desktop desktop = Desktop.getDesktop();
						// The subject and body placeholders in this mailto template are replaced
						// with URL-encoded text before the URI is built.
						String message="mailto:organism-requests@support.example?subject=Add_New_ClueGO_Organism&body=mail_body";
						
						message=message.replaceAll("Add_New_ClueGO_Organism",ClueGOProperties.urlEncode("Add New ClueGO Organism"));
						message=message.replaceAll("mail_body",ClueGOProperties.urlEncode(ClueGOProperties.getRequestOrganismMailBody()));
					    URI uri = URI.create(message);
						desktop.mail(uri);
					} catch(IOException e1){
					}
				}
			}
		}
		
		if (e.getSource().equals(getCancelButton())){
			dispose();
		}
		
	}
	

	// Renderer that sets the text and tooltip for the file name
	private class FileLabelRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
	
		@Override
		public Component getTableCellRendererComponent(JTable table, Object label, boolean isSelected, boolean hasFocus, int row, int column) {
			setFont(ClueGOProperties.DIALOG_FONT);
			setOpaque(true);				
			// For organisms, ".tar.gz" is removed and only the part before "---" is shown. For
			// example, "orgA---v2.tar.gz" is displayed as "orgA".
			if (label instanceof String && type.equals(TYPE_ORGANISMS)){
				label=((String)label).replaceAll("\\.tar.gz", "");
				label=((String)label).split("---")[0];
			}			
			// If the table cell is selected set the selection colors
			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(new Color(57,105,138));
			} else{
				// The colour comes from the row's installed flag: grey when not installed, black
				// when installed.
				if (((Boolean)table.getValueAt(row, DOWNLOAD_LABEL) )== false){
					setForeground(Color.GRAY);
					if (label instanceof String)setToolTipText("Install " + label);
				}else{
					setForeground(Color.BLACK);
					if (label instanceof String)setToolTipText(label+" is installed");
				}	
				setBackground(Color.WHITE);
			}

			// Set text
			setText(label instanceof String ? (String)label : " "+label);
			
			return this;
			
		}
	}


	
	// Renderer that shows the update date taken from the file name
		private class DateLabelRenderer extends JLabel implements TableCellRenderer {
			private static final long serialVersionUID = 1L;
		
			@Override
			public Component getTableCellRendererComponent(JTable table, Object label, boolean isSelected, boolean hasFocus, int row, int column) {
				setFont(ClueGOProperties.DIALOG_FONT);
				setOpaque(true);				
				
				// Removes ".tar.gz" and shows the part after "---" when the name has exactly one
				// separator. Otherwise it shows "-". For example, "orgA---v2.tar.gz" shows "v2",
				// while "orgA.tar.gz" shows "-".
				if (label instanceof String && type.equals(TYPE_ORGANISMS)){
					label=((String)label).replaceAll("\\.tar.gz", "");
					if (((String)label).split("---").length==2){
						label=((String)label).split("---")[1];
					}else{
						label="-";
					}
				}
				
				// If the table cell is selected set the selection colors
				if (isSelected) {
					setForeground(Color.WHITE);
					setBackground(new Color(57,105,138));
				} else{
					
					setForeground(Color.BLACK);	
					if (label instanceof String)setToolTipText("Latest update: " + label);

					setBackground(Color.WHITE);
				}

				// Set text
				setText(label instanceof String ? (String)label : " "+label);
				
				return this;
				
			}
		}
	
	
	
	// Renderer for the selection based on checkbox
	private class CheckBoxRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object checkBox, boolean isSelected, boolean hasFocus, int row, int column) {
			JCheckBox thisBox = ((JCheckBox)checkBox);			
			if(thisBox != null) {
				thisBox.setOpaque(true);
				
				if(isSelected) {
					thisBox.setForeground(Color.WHITE);
					thisBox.setBackground(new Color(57,105,138));
				} else{						
					thisBox.setForeground(Color.BLACK);					
					thisBox.setBackground(Color.WHITE);
				}
			}			
			return (JCheckBox)checkBox;
		}
	}
	
	/**
	 * Shows an online or offline icon from the row's Boolean installed value, with no text.
	 */
	private class InstalledRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;
	
		public InstalledRenderer() {
		}
	
		public Component getTableCellRendererComponent(JTable table, Object installed, boolean isSelected, boolean hasFocus, int row,int column){
			
			setOpaque(true);
			setBackground(Color.WHITE);
	
			if (isSelected) {
				setBackground(new Color(57,105,138));
			} else {
				setBackground(Color.WHITE);
			}
	
			// Unboxes the model value, which the table filling always stores as a Boolean.
			if ((Boolean)installed) {
				setIcon(ClueGOProperties.ONLINE_IMAGE_ICON);
				setToolTipText("Installed");
			} else {
				setIcon(ClueGOProperties.OFFLINE_IMAGE_ICON);
				setToolTipText("Not installed");
			}
			return this;
		}
	}
	
	

	// Mouse handler for the selection table:
	private class SelectionTableMouseHandler extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent ev) {
			// A click in the checkbox column toggles the checkbox of the selected row
			if (jTable.getSelectedColumn() == CHECK_BOX){
				JCheckBox box = (JCheckBox)jTable.getValueAt(jTable.getSelectedRow(), CHECK_BOX);
				box.setSelected(!box.isSelected());
				// The model is not notified of the change, so updateUI forces the table to redraw
				// the toggled checkbox.
				jTable.updateUI();
			}
		}
	}
	
	/**
	 * Read this after the constructor returns. It is true only for a Download with a selection or
	 * a completed import.
	 */
	public boolean isOk() {
		return ok;
	}
}
