package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaTab;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJCheckBox;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJRadioButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJTable;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class CluePediaTabImpl extends ClueGOJPanel implements ActionListener, SetCurrentNetworkViewListener, ChangeListener, CluePediaTab,Task,CluePediaTabPropertiesInterface
{


	private ClueGOJRadioButton createCustomFileRadioButton;
	private ClueGOJRadioButton addCustomFileRadioButton;

	private TitledBorder updateProgressBorder;

	private JToggleButton showGeneExpressionToggleButton;
	
    private final CySwingApplication cySwingApplication;
    private final ClueGOManager clueGOManager;
	private final DialogTaskManager taskManager;
    private final ClueGOCyPanelManager clueGOPanelManager;
    

    private SortedMap<String, SortedMap<String, SortedMap<String, String[]>>> additionalEdgesMap;
    private final OrganismVO currentOrganism;
    

	private void download(){
		
		 // Downloading runs on its own thread, so download() returns at once.
		 Thread downloadLatestFilesThread = new Thread() {
			 
			 @Override
			 public void run(){
				
					Timer timer =ClueGOSwingUtils.getRefreshTimer(getRefreshLabel(), 500);
				
					try
					{			
						// The buttons stay disabled for the whole download. Every handled outcome
						// below re-enables them.
						enableUpdateButtons(false);
						getDownloadButton().setEnabled(false);
					
						// For organism name N the URL is repository + "/" + prefix + N + "/", and
						// the local target is fileSource/jarSource/prefixN/.
						String inputUrlString=CluePediaProperties.getInstance().getCluePediaRepository()+"/"+ ClueGOProperties.getInstance().getOrganismPraefix()+ currentOrganism.getName()+"/";
						String outputPath=ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath()+File.separator+ClueGOProperties.getInstance().getOrganismPraefix()+ currentOrganism.getName()+File.separator;
						DownloadNewFilesDialog downloadNewEdgeFilesDialog=new DownloadNewFilesDialog(clueGOPanelManager,inputUrlString,outputPath,DownloadNewFilesDialog.TYPE_FILES ,"Choose interaction files to Download:",null);
							
						if(downloadNewEdgeFilesDialog.isOk())
						{

							timer.start();
							
	
							updateProgressBorder.setTitle("Update/Download CluePedia Files");
							getCluePedialUpdateProgressPanel().setVisible(true);
					
							
							ClueGOFileIO.downloadRepositoryFiles("CluePedia",inputUrlString, downloadNewEdgeFilesDialog.getSelectedTableRows(),outputPath, getClueGOEnrichmentFileProgressBar());
						
							// The location map is refreshed before the tables are rebuilt, so the
							// tables list the newly downloaded files.
							clueGOPanelManager.updateOrganismAdditionalEdgesLocationMap();
						
							updateAdditionalEdgesTable();
							updateAdditionalEdgesTable();
							getAdditionalEdgesSelectionTable().repaint();
							updateAdditionalEdgeActionTableModel();
							getAdditionalEdgeActionSelectionTable().repaint();
							updateAdditionalEdgeScoreTableModel();
							getAdditionalEdgeScoreSelectionTable().repaint();
						}
						// Runs whether or not the dialog was confirmed. Only this path calls
						// checkFilesToDownload and restores the icon before the final reset.
						Runtime.getRuntime().gc();
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
						checkFilesToDownload();
						timer.stop();
						
						getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);
					
			
					}
					catch (SocketTimeoutException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"The download web site seems to be offline. Please try later again! "+ex.getMessage(), "Socket Time out Exception",JOptionPane.INFORMATION_MESSAGE );
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);

					}
					catch (NoRouteToHostException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! "+ ex.getMessage()+" available!. Please contact authors.",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);

					}
					catch (FileNotFoundException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! The file " + ex.getMessage() + " could not be found on the server. Please contact authors.","File not found Exception",JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);	
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (UnknownHostException ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while updating CluePedia files! The host " + ex.getMessage() + " is not known. Please check the cluePedia.props in you plugin or contact authors.","Host not found Exception",JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (OutOfMemoryError ex)
					{
						timer.stop();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\",\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					catch (Exception ex)
					{
						timer.stop();
						ex.printStackTrace();
						JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"An unexpected Error occured!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
						getCluePedialUpdateProgressPanel().setVisible(false);
						getClueGOEnrichmentFileProgressBar().set(0.0);
						getDownloadButton().setEnabled(true);
						enableUpdateButtons(true);
			
					}
					// Runs after success and after every caught exception. Errors other than
					// OutOfMemoryError skip it.
					getRefreshLabel().setIcon(ClueGOProperties.REFRESH_ICON);

				}
			};
			downloadLatestFilesThread.start();
	}
	
	
	private void enableUpdateButtons(boolean enableButtons){
		// Update is enabled only when the selected service isAvailable. The combo box must hold a
		// selected UpdateServiceVO.
		getUpdateButton().setEnabled(enableButtons && ((UpdateServiceVO)getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		
		getDownloadAvailableLabel().setEnabled(enableButtons);
	}
	
	/**
	 * Unlike enableUpdateButtons and enableDownloadButtons, this leaves the Update button
	 * untouched.
	 */
	private void enableUpdateServiceButtons(boolean enableButtons){
		getDownloadButton().setEnabled(enableButtons);
		createCustomFileRadioButton().setEnabled(enableButtons);
		addCustomFileRadioButton().setEnabled(enableButtons);
		
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		getUpdateServiceComboBox().setEnabled(enableButtons);
		getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		getDownloadAvailableLabel().setEnabled(enableButtons);
	}
	
	private void enableDownloadButtons(boolean enableButtons){
		getUpdateButton().setEnabled(enableButtons && ((UpdateServiceVO)getUpdateServiceComboBox().getSelectedItem()).isAvailable());
		getDownloadButton().setEnabled(enableButtons);
		createCustomFileRadioButton().setEnabled(enableButtons);
		addCustomFileRadioButton().setEnabled(enableButtons);
		
		getPsicquicServiceCheckBox().setEnabled(enableButtons);
		getUpdateServiceComboBox().setEnabled(enableButtons);
		getDownloadAvailableLabel().setEnabled(enableButtons);
		// While disabled, the PSICQUIC button becomes "Cancel" and keeps its current enabled
		// state, so a running fetch can still be cancelled.
		if(enableButtons)
			getPsicquicServiceUpdateButton().setText("Get");
		else
			getPsicquicServiceUpdateButton().setText("Cancel");
		if(getPsicquicServiceUpdateButton().getText().equals("Get"))
			getPsicquicServiceUpdateButton().setEnabled(enableButtons);
		
		
	}
	@Override
	public void loadEdgeFiles(TaskMonitor taskMonitor) throws Exception {


		taskMonitor.setStatusMessage("Load selected edge files ... (please wait, this may take some time)");

		Object[] selectedAdditinalEdgeFiles = getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2);
		
		ForkJoinPool forkJoinPool= new ForkJoinPool(ClueGOProperties.CPU_NUMBER);
		ArrayList <LoadEdgesFilesTask> loadEdgesFilesTaskList= new ArrayList<LoadEdgesFilesTask>();
		for (int i = 0; i < selectedAdditinalEdgeFiles.length; i++)
		{
			ClueGOProgressPanel clueGOProgressPanel = (ClueGOProgressPanel) selectedAdditinalEdgeFiles[i];
			
			loadEdgesFilesTaskList.add(new LoadEdgesFilesTask(clueGOProgressPanel));

		}

		try{
			 // The parallel stream is started inside forkJoinPool, so its tasks run in that pool
			 // and at most ClueGOProperties.CPU_NUMBER files load at once instead of using the
			 // common pool. get() blocks until every file is done, and a task that throws surfaces
			 // here as ExecutionException.
			 forkJoinPool.submit(()->loadEdgesFilesTaskList.stream().parallel().forEach(LoadEdgesFilesTask::run)).get();
		
		} catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			// Only the message is kept in the IOException; the full stack trace is printed just
			// above.
			throw new IOException(e.getMessage()); 
		}

	}



	/**
	 * Loads the edges for one progress panel inside the fork-join pool. Exceptions from loadEdges
	 * end in a table refresh. Only an exception raised while refreshing reaches the outer handler,
	 * where it is rethrown unchecked and fails the pool's get().
	 */
	private class LoadEdgesFilesTask implements Runnable{

		private final ClueGOProgressPanel clueGOProgressPanel;
	

		public LoadEdgesFilesTask(ClueGOProgressPanel clueGOProgressPanel) {
			super();
			this.clueGOProgressPanel = clueGOProgressPanel;
		
		}

		
		@Override
		public void run(){
			try
			{
				try{
					loadEdges(clueGOProgressPanel);
					
				}
				catch (ClueGONoIdentifierFoundException ex)
				{
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					new RuntimeException("None of the identifiers in the edge file was matching an actual ID in clueGOPanelManager! Please provide an appropriate ID mapping file. See in the clueGOPanelManager documentation.");
				}
				catch (IOException ex)
				{
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					new RuntimeException("I/O Error when loading the Edge File! Check the files and file locations!");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					updateAdditionalEdgesTable();
					updateAdditionalEdgesTable();
					new RuntimeException("Please select at least one edge file in the Gene Interaction Options!!");
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				throw new RuntimeException(ex);
				
			}
		}

	}

	@Override
	public void updateExpressionImageVisualization(HashMap<String, Object> expressionImageMap) {

		// The old map is cleared first so no image from an earlier run remains.
		clueGOManager.getClueGONetwork().resetExpressionImageMap();
		clueGOManager.getClueGONetwork().getExpressionImageMap().putAll(expressionImageMap);
		showGeneExpressionToggleButton.setEnabled(true);
		// The toggle is selected before the task runs because the task reads its state when it
		// executes.
		getShowGeneExpressionToggleButton().setSelected(true);
		taskManager.execute(new ClueGOTaskFactory(new ShowGeneExpressionTask()).createTaskIterator());
		

	}
	
	private class ShowGeneExpressionTask implements Task {

		@Override
		public void cancel(){}

		@Override
		public void run(TaskMonitor taskMonitor) throws Exception {
			taskMonitor.setTitle("Show Gene Expression");
			// The state of the toggle button at run time decides whether expression is shown.
			clueGOManager.getClueGONetwork().showGeneExpression(getShowGeneExpressionToggleButton().isSelected());
			clueGOManager.getClueGONetwork().selectVizmapper(true);
			clueGOManager.getClueGONetwork().resetNetworkView();
		}

	}

	/**
	 * Converts an array of Objects to a String Set
	 */
	private Set<String> getSet(Object[] array){
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < array.length; i++) {
			if (array[i] instanceof String)
				set.add((String)array[i]);
			else if (array[i] instanceof ClueGOProgressPanel)
				set.add(((ClueGOProgressPanel)array[i]).getName());
		}
		return set;
	}

	
	/**
	 * Maps the name in column 1 of each checked row to its edge options, built from columns 3 and
	 * 6 (colours) and 4 and 5 (line types). Rows lacking a column are skipped. A later row with
	 * the same name replaces an earlier one.
	 */
	private HashMap<String, EdgeOptionVO> getEdgeVOHashMap(ClueGOJTable table){
		HashMap<String, EdgeOptionVO> map = new HashMap<String, EdgeOptionVO>();
		for (int i = 0; i < table.getRowCount(); i++) {
			try {
				if (((ClueGOJCheckBox)table.getModel().getValueAt(i,0)).isSelected()) {
					map.put((String) table.getModel().getValueAt(i, 1),
							new EdgeOptionVO(
									(Color) table.getModel().getValueAt(i, 3),
									(Color) table.getModel().getValueAt(i, 6),
									(LineType) table.getModel().getValueAt(i, 4),
									(LineType) table.getModel().getValueAt(i, 5)
							)
					);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// ignored
			}
		}
		return map;
	}

		/**
		 * Loads the edge file named by the progress listener, or all selected edge files
		 * when it has no name, into additionalEdgesMap.
		 *
		 * @param clueGOProgressPanel
		 * @throws Exception
		 */
	@Override
	public void loadEdges(ClueGOProgressListener clueGOProgressPanel) throws Exception
	{
		// The TreeSet drops duplicate names and loads the files in sorted name order.
		SortedSet<String> edgeFileNames = new TreeSet<String>();

		// A listener with a null name stands for every selected row. An empty selection throws
		// before anything is read.
		if (clueGOProgressPanel.getName() == null)//no name given: take all selected edge files
		{
			if (getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2).length == 0)
			{
				throw new Exception("No edge file selected!!");
			}

			for (Object edgesPanel : getSelectedTableRows(getAdditionalEdgesSelectionTable(), 2))//get the names of the entities in the list
			{
				edgeFileNames.add(((ClueGOProgressListener)edgesPanel).getName());
			}
		}
		else
		{
			edgeFileNames.add(clueGOProgressPanel.getName());
		}


		for (String edgeFileName : edgeFileNames)
		{
			// For a name not in the organism's location map this is null, and it is passed to the
			// reader as is.
			String fileLocation = (String) clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);//get the file location from the organism's edge location map

			// A file already in additionalEdgesMap is never read again, so reloading a file means
			// removing its entry first.
			if (!additionalEdgesMap.containsKey(edgeFileName))
			{
				// Progress restarts at 0 for each file that still has to be read.
				clueGOProgressPanel.setProgress(Math.round(0));
				try
				{
					//Here we store all the edges for the given edgeFileName
					SortedMap<String, SortedMap<String, String[]>> data = CluePediaFileIO.readAdditionalEdges(currentOrganism, clueGOManager.getGeneSymbolMap(), fileLocation,clueGOProgressPanel,clueGOPanelManager, false);
					additionalEdgesMap.put(edgeFileName, data);

				}
				catch (ClueGOInteruptException ex)
				{
					clueGOProgressPanel.setStop(false);
					clueGOProgressPanel.reset();
				}
				catch (OutOfMemoryError ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\" or close some edge link files!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
					clueGOProgressPanel.reset();

				}
				// Reached after success or after a handled interruption or memory error. Any other
				// exception leaves the listener without this final reset.
				clueGOProgressPanel.setProgress(Math.round(100));
				clueGOProgressPanel.reset();
			}
		}
	}
	
	
/**
 * Reads one edge file and adds both end IDs of every edge to geneIDset. The edges are not stored
 * in additionalEdgesMap.
 */
public void loadSelectedEdge(SortedSet<String> geneIDset, String edgeFileName,ClueGOProgressListener clueGOProgressPanel) throws Exception
	{
		String fileLocation = (String) clueGOPanelManager.getAdditionalEdgesLocationMapForOrganism(currentOrganism).get(edgeFileName);

		clueGOProgressPanel.setProgress(Math.round(0));
		try
		{
			SortedMap<String, SortedMap<String, String[]>> data = CluePediaFileIO.readAdditionalEdges(currentOrganism,clueGOManager.getGeneSymbolMap(), fileLocation, clueGOProgressPanel,clueGOPanelManager,false);

			// A map with fewer than two entries is reported as having no rows.
			if(data.size()<2)
				throw new ClueGOInteruptException("The "+edgeFileName+" interaction file has no rows!");


			for (String key : data.keySet())
			{
				// Keys have the form "idA|idB". A key without "|" makes splitKey[1] throw
				// ArrayIndexOutOfBoundsException, which no handler here catches.
				String[] splitKey = key.split("\\|");

				geneIDset.add(splitKey[0]);
				geneIDset.add(splitKey[1]);
			}

		}
		catch (ClueGOInteruptException ex)
		{
			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Loading edges interrupted!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
			clueGOProgressPanel.setStop(false);
			clueGOProgressPanel.reset();
		}
		catch (OutOfMemoryError ex)
		{
			JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\" or close some edge link files!",ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
			clueGOProgressPanel.reset();

		}
		clueGOProgressPanel.setProgress(Math.round(100));
		clueGOProgressPanel.reset();
	}
}
