package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOClusterInputPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.DownloadNewFilesDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOSwingUtils;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.UpdateServiceVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOClusterInputPanelImpl;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOOntologySelectionTable;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.SplashScreenTaskMonitor;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

public class ClueGOCytoPanelImpl extends JScrollPane implements CytoPanelComponent, ActionListener,
		PropertyChangeListener, ChangeListener, ClueGOProgressListener, ClueGOCyPanelManager, ListSelectionListener,
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	/**
	 * Builds the scrollable ClueGO panel and reports progress from 0.7 to 0.8. The task monitor
	 * may be null, and every use of it is guarded.
	 */
	private void initComponents(final SplashScreenTaskMonitor taskMonitor) throws ClueGOInteruptException {

		try{
			if(taskMonitor != null)
				taskMonitor.setTitle("Initialize ClueGO components");
			
			if(taskMonitor != null)
				taskMonitor.setStatusMessage("ClueGO Panel");
			
			// Pauses 500 ms. An interrupt during the pause ends in the catch below and becomes a
			// ClueGOInteruptException.
			Thread.sleep((int) (0.5 * 1000));
			
			mouseListener = new MouseLabelListener();
			
			thisPanel = new ClueGOJPanel();
			thisPanel.setName(getTitle());
			thisPanel.setAutoscrolls(false);
	
			createListPopupMenu();
	
			clueGOClusterInputPanelMap = new TreeMap<Integer, ClueGOClusterInputPanel>();
	
			// Keys run from 1 to the maximum cluster number inclusive; a maximum of 4 gives panels
			// 1, 2, 3 and 4.
			for (int cnt = 1; cnt < ClueGOProperties.getInstance().getMaxClusterNumber() + 1; cnt++)
				clueGOClusterInputPanelMap.put(cnt, new ClueGOClusterInputPanelImpl(cnt, this));
	
			// In TitledBorder, 3 and 3 are RIGHT justification and BELOW_TOP position.
			thisTitledBorder = javax.swing.BorderFactory.createTitledBorder(null,
					ClueGOProperties.CLUEGO + " " + ClueGOProperties.getInstance().getRelease(), 3, 3, ClueGOProperties.DIALOG_FONT_SMALL, Color.darkGray);
	
			thisPanel.setBorder(thisTitledBorder);
	
			CluePediaManager cluePediaManager = (CluePediaManager) cyActivator.getMyCytoscapeService(CluePediaManager.class);
			// The CluePedia service may be absent, and a null lookup takes the remove branch.
			if(cluePediaManager != null)
			{
				this.addCluePediaManager(cluePediaManager, null);
			}
			else
			{
				this.removeCluePediaManager(cluePediaManager, null);
			}
	
			GroupLayout layout = new GroupLayout(thisPanel);
	
			thisPanel.setLayout(layout);
	
			// GroupLayout needs every component in both the horizontal and the vertical group, so
			// each getter must return the same instance on both calls.
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(getCluePediaPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getAnalysisModePanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getLoadDataPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getComparisonViewSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getClueGOSettingsPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getProgressLabelPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getPreferredLayoutPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getStartClueGOAnalysisPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getClueGOFreeMemoryPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
	
			if(taskMonitor != null)
				taskMonitor.setProgress(0.7);
			
			// The order of this sequential group sets the top-to-bottom order. Only the settings
			// panel can grow past its preferred height, and the free-memory panel is fixed at 65
			// pixels.
			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
					layout.createSequentialGroup()
					.addComponent(getAnalysisModePanel(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getCluePediaPanel(taskMonitor), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getLoadDataPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getComparisonViewSelectionPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getClueGOSettingsPanel(taskMonitor), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(getProgressLabelPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getPreferredLayoutPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getStartClueGOAnalysisPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(getClueGOFreeMemoryPanel(), 65, 65, 65)));
	
	
			this.setViewportView(thisPanel);
	
			if(taskMonitor != null)
				taskMonitor.setProgress(0.8);
			
		}
		catch (Exception ex){
			ex.printStackTrace();
			throw new ClueGOInteruptException("Probably some source files got damaged during an update and can not be removed automatically.\n" +
					"Please verify your " + ClueGOProperties.getInstance().getRootPathVersion() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator + ClueGOProperties.getInstance().getOrganismPraefix() +   getCurrentOrganism().getNameInFolder() + 
					" directory\nor remove it and restart ClueGO!\n" +
					"If is still does not work please contact the autors!");
		}
	}

	public int getNumberOfVisibleInputPanels()
	{
		return numberOfVisibleInputPanels;
	}
	
	// Reloads the organism source files in a background thread while the refresh label spins
	private void refreshOrganisms()
	{
	    Thread updateThread = new Thread() {
			public void run() {
				Timer timer = ClueGOSwingUtils.getRefreshTimer(getRefreshOrganismsLabel(), 500); 
				try{
					timer.start();
					// initMaps must run first, because the ontology and identifier lists read
					// organismMap.
					initMaps(null);
					updateOntologySelectionList(false);
					updateIdentifierSelectionList(getCurrentOrganism());
					// The extra info maps are loaded only when CluePedia is present.
					if(cluePedialIsPresent)
					{
						initCerebralInfoMaps(getCurrentOrganism());
					}
					updateOrganismComboBox(getCurrentOrganism().getName());
		        	updateServiceComboBoxModel();
				}
				catch (Exception ex){
					// The timer is stopped here and again after the catch. Stopping a stopped
					// Swing Timer does nothing, so the second call is harmless.
					timer.stop();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
							+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() + "/ClueGOSourceFiles/" + 
							getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
							"Error:",JOptionPane.ERROR_MESSAGE);
				}
				timer.stop();
				// The refresh icon is set back after the spinning timer has stopped.
				getRefreshOrganismsLabel().setIcon(ClueGOProperties.REFRESH_ICON);
			}
	    };  
	    updateThread.start();
		
	}
	
	@Override
	public void updateOntologySelectionList(boolean updateTableModel) throws Exception, IOException {
		// The ontology map is always reread; the table is refreshed only when asked, and
		// refreshOrganisms asks not to.
		organismOntologyLocationMap = ClueGOFileIO.readOrganismOntologyLocationMap(organismMap, readFromJARArchive);

		if (updateTableModel) {
			ontologySourceSelectionTable.updateTableModel(organismOntologyLocationMap, (OrganismVO) organismComboBox.getSelectedItem());
			ontologySourceSelectionTable.validate();
		}

	}
	
	
	private void updateIdentifierSelectionList(OrganismVO selectedOrganism) throws Exception, IOException {

		organismDirectoryLocationMap = ClueGOFileIO.readOrganismIdentifierLocationMap(organismMap, readFromJARArchive);

		DefaultComboBoxModel<String> geneIdentifierSourceSelectionBoxModel = new DefaultComboBoxModel<String>();
		// "# Automatic #" is always entry 0, and the identifiers follow in the sorted key order of
		// the map.
		geneIdentifierSourceSelectionBoxModel.addElement("# Automatic #");

		// The selected organism must have an entry in organismDirectoryLocationMap, because get
		// returns null for an unknown name.
		Set<String> geneIdentifiers = organismDirectoryLocationMap.get(selectedOrganism.getName()).keySet();
		Iterator<String> iterator = geneIdentifiers.iterator();

		while (iterator.hasNext()) {
			String geneIdentifier = (String) iterator.next();

			geneIdentifierSourceSelectionBoxModel.addElement(geneIdentifier);
		}

		supportedGeneIdentifierComboBox.setModel(geneIdentifierSourceSelectionBoxModel);
		supportedGeneIdentifierComboBox.validate();
	}
	
	
	// Lets the user pick example files, additional files or new organisms and downloads them in a background thread
	private void download() {
		// Inside the anonymous Thread below, this would mean the thread, so the panel is captured
		// here for the dialog.
		final ClueGOCyPanelManager clueGOPanelManager = this;
	    Thread downloadLatestFilesThread = new Thread() {
	        public void run() {
	        	try{
	        		
		        	// The download controls stay disabled until the cleanup after the try, so a
		        	// second download cannot start while this one runs.
		        	getDownloadButton().setEnabled(false);
		        	getDownloadExampleFilesRadioButton().setEnabled(false);
		        	getDownloadAdditionalFilesRadioButton().setEnabled(false);
		        	getDownloadNewOrganismsRadioButton().setEnabled(false);
		        	
					String inputUrlString;
					String outputPath;
					String title;
					// The radio buttons choose the source: example files, additional files for the
					// current organism, or new organisms. The last branch is taken when neither of
					// the first two is selected.
					if(getDownloadExampleFilesRadioButton().isSelected())
					{
						inputUrlString = ClueGOProperties.getInstance().getSampleFilesRepository() + "/";
						outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getSampleFileDirectory() + File.separator;
						title = "Choose example files to download:";
					}
					else
					{
						if(getDownloadAdditionalFilesRadioButton().isSelected())
						{
							inputUrlString = ClueGOProperties.getInstance().getAdditionalFilesRepository() + "/" + ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName() + "/";
							outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator 
									+ ClueGOProperties.getInstance().getOrganismPraefix() + getCurrentOrganism().getName() + File.separator;
							title = "For other annotation and/or ontology files please contact us.";
						}
						else
						{
							inputUrlString = ClueGOProperties.getInstance().getNewOrganismsRepository() + "/";
							outputPath = ClueGOProperties.getInstance().getFileSourcePath() + File.separator + ClueGOProperties.getInstance().getJarSourcePath() + File.separator;
							title = "If you have questions please contact us at support@mail.example:";
						}
					}
					
					// Only the new-organism dialog gets no progress bar; the file types report
					// progress through the shared download bar.
					DownloadNewFilesDialog downloadNewFilesDialog = new DownloadNewFilesDialog(clueGOPanelManager, inputUrlString, outputPath,
							(getDownloadNewOrganismsRadioButton().isSelected() ? DownloadNewFilesDialog.TYPE_ORGANISMS : DownloadNewFilesDialog.TYPE_FILES),
					    		title, (getDownloadNewOrganismsRadioButton().isSelected() ? null : getClueGODownloadProgressBar()));
					
	        		if(downloadNewFilesDialog.isOk())
	        		{
	        			downloadProgressBorder.setTitle("Update/Download New ClueGO Files");
	        			getClueGODownloadProgressBar().setVisible(true);
			        	if(getDownloadNewOrganismsRadioButton().isSelected())
			        	{
			        		ClueGOFileIO.downloadNewOrganism(inputUrlString, downloadNewFilesDialog.getSelectedTableRows(), outputPath, getClueGODownloadProgressBar());
					        try{
								initMaps(null);
								updateOntologySelectionList(false);
								updateIdentifierSelectionList(getCurrentOrganism());
								// The combo box switches to the first organism the user picked, so
								// the lists refreshed above have to match it.
								updateOrganismComboBox((String) downloadNewFilesDialog.getSelectedTableRows().first());
					        	updateServiceComboBoxModel();
							}
							catch (Exception ex){
								ex.printStackTrace();
								JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
										+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() +  "/ClueGOSourceFiles/" + 
										getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
										"Error:",JOptionPane.ERROR_MESSAGE);
							}
			        	}
			        	else
			        	{
			        		ClueGOFileIO.downloadRepositoryFiles(ClueGOProperties.CLUEGO, inputUrlString, downloadNewFilesDialog.getSelectedTableRows(), outputPath, getClueGODownloadProgressBar());
			        		try{
								initMaps(null);
								// Files for the current organism may add ontologies, so the table
								// model is rebuilt here; the organism branch passes false and
								// refreshes the combo box instead.
								updateOntologySelectionList(true);
								updateIdentifierSelectionList(getCurrentOrganism());
							}
							catch (Exception ex){
								ex.printStackTrace();
								JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"It seems some files have been damaged after the update.\n"
										+ "Please clean them from the /your_home_folder/ClueGOConfiguration/" + ClueGOProperties.getInstance().getRelease() +  "/ClueGOSourceFiles/" + 
										getCurrentOrganism().getName() + "/ folder: " + ex.getMessage(),
										"Error:",JOptionPane.ERROR_MESSAGE);
							}
			        	}
	        		}
	        	}
				catch(SocketTimeoutException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"The download web site seems to be offline. Please try later again! "
							,ex.getMessage() + " Exception", JOptionPane.INFORMATION_MESSAGE);
				}
				catch(NoSuchElementException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! No file to download was selected!"
							,ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
				}
	  		    catch(NoRouteToHostException ex)
				{
					// NoRouteToHostException is a SocketException, so this handler has to stay
					// ahead of the SocketException one or the code will not compile.
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! " + ex.getMessage() + " available!. Please contact authors.", ex.getMessage(), JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch(FileNotFoundException ex)
	  		    {
	        		ex.printStackTrace();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! The file " + ex.getMessage() + " could not be found on the server. Please contact authors.", "File not found Exception", JOptionPane.INFORMATION_MESSAGE);
	  		    }
	        	catch(UnknownHostException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! Either your internet connection is down or the host " + ex.getMessage() + " is not known.\n"
																									  + "Please connect to the internet or check the cluePedia.props in you plugin or contact authors.",
																									  "Host not found Exception",JOptionPane.INFORMATION_MESSAGE);
				}
				catch(SocketException ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Error while downloading new files! Your internet connection is down. Please connect to the internet to use the download options!", "Socket not found Exception",JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch(OutOfMemoryError ex)
				{
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"Cytoscape is out of memory! Please increase the java heap space parameter\n e.g. -Xmx2048m in the \"Cytoscape.vmoptions\"," +
																				 "\n close some edge link files or reduce the input genes for the MIC (correlation) analysis!", ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				}
	        	catch (Exception ex){
	        		ex.printStackTrace();
					JOptionPane.showMessageDialog(cySwingApplication.getJFrame(),"An unexpected Error occured!", ex.getMessage(),JOptionPane.INFORMATION_MESSAGE);
				}
   	    		// Runs after the try and any caught exception, so the progress bar is cleared and
   	    		// the download controls come back for the next attempt.
   	    		getClueGODownloadProgressBar().set(0.0);
   	    		getClueGODownloadProgressBar().reset();
	    		getDownloadButton().setEnabled(true);
	    		getDownloadExampleFilesRadioButton().setEnabled(true);
	    		getDownloadAdditionalFilesRadioButton().setEnabled(true);
	    		getDownloadNewOrganismsRadioButton().setEnabled(true);
	    		// The download options are checked again, since the files on disk may have
	    		// changed.
	    		checkFilesToDownload();
	        }
	    };  
	    downloadLatestFilesThread.start();
	}

	private ClueGOOntologySelectionTable ontologySourceSelectionTable;
	private JComboBox<OrganismVO> organismComboBox;
	private JComboBox<String> supportedGeneIdentifierComboBox;
	private TitledBorder downloadProgressBorder;
	private ClueGOJPanel getCluePediaPanel;
	private ComboBoxModel<UpdateServiceVO> updateServiceComboBoxModel;
	private SortedMap<String, SortedMap<String, SortedSet<String>>> organismDirectoryLocationMap;
	private SortedMap<String, SortedMap<String, String>> organismOntologyLocationMap;
	private SortedMap<String, OrganismVO> organismMap;
	private boolean readFromJARArchive;
	private final CySwingApplication cySwingApplication;
	private TitledBorder thisTitledBorder;
	private ClueGOJPanel thisPanel;
	private final ClueGOCyActivator cyActivator;
	private boolean cluePedialIsPresent;
	private SortedMap<Integer, ClueGOClusterInputPanel> clueGOClusterInputPanelMap;
	/**
	 * Starts at 1, so one cluster input panel counts as visible before any change.
	 */
	private int numberOfVisibleInputPanels = 1;
	private MouseLabelListener mouseListener;

}
