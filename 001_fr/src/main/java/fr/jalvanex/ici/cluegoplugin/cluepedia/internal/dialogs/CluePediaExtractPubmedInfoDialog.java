/*
 * A modal Swing dialog that collects an output file path, a wait time between queries and a
 * maximum number of abstracts per gene, then passes them to CluePediaFileIO.extractPubmedInfo on a
 * background thread for the node set given at construction. The constructor has initComponents
 * build three stacked panels, sizes the content from their preferred heights, centers the dialog,
 * and shows it. Every component is created lazily by its getter on first call, and the same
 * instance is returned afterwards; the layout and actionPerformed depend on that shared instance.
 * actionPerformed handles two buttons: the start button either launches the extraction thread or
 * sets the progress panel's stop flag, and the save button fills the read-only path field from a
 * file chooser.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.ClueGOFileHandler;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.CluePediaFileIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.model.CyNode;

/**
 * This class implements a dialog for enabling the user to extract the pubmed information for the selected genes 
 * and to write it to an output file.
 */
public class CluePediaExtractPubmedInfoDialog extends ClueGOJDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	//GUI variables 
	private ClueGOJPanel startMICFileCreationPanel, openFileSelectionSelectionPanel, saveFileSelectionSelectionPanel, thisPanel;
	
	/**
	 * Read-only path field; an empty text means no output file has been chosen yet, and the start
	 * handler checks for that.
	 */
	private JTextField saveFileTextField;
	private ClueGOJButton saveFileButton, startGeneDataExctractionButton;
	private JSpinner maxPubmedIDsToExtract, waitTimeSpinner;
	private ClueGOProgressPanel datasetExtractionProgressBar;
	
	//data variables
	private Set <CyNode> nodeSet;
	/**
	 * Asked for its current ClueGO network only when extraction starts, so the network used is the
	 * one current at that moment, not at construction.
	 */
	private final ClueGOCyPanelManager clueGOCyPanelManager;

	/**
	 * Used only in the constructor to sum the panels' preferred heights.
	 */
	private ArrayList<ClueGOJPanel> panelList;
	
	/**
	 * Constructor.
	 * 
	 * @param cySwingApplication <i>CySwingApplication</i>: Calling swing application.
	 * @param nodeSet <i>Set of CyNode</i>: The nodes for which the pubmed information should be extracted.
	 * @param clueGOCyPanelManager <i>ClueGOCyPanelManager</i>: ClueGO panel manager for retrieving the current 
	 * 			ClueGO network.
	 */
	public CluePediaExtractPubmedInfoDialog(CySwingApplication cySwingApplication, Set <CyNode> nodeSet, ClueGOCyPanelManager clueGOCyPanelManager)
	{
		// The Cytoscape main frame becomes the dialog's owner, so the modal dialog stays above it.
		super(cySwingApplication.getJFrame(), "Extract Pubmed Info for Selected Genes");

		// Kept as given and handed unchanged to the extraction call when Start is pressed.
		this.nodeSet = nodeSet;
		this.clueGOCyPanelManager = clueGOCyPanelManager;
		
		//initialize GUI
	    this.thisPanel = new ClueGOJPanel();
		
		// Must run before panelList is filled: the panel fields stay null until their getters are
		// first called here, and a null entry would make the size loop below throw on
		// getPreferredSize.
		initComponents();
		
		panelList = new ArrayList<>();
	    panelList.add(this.openFileSelectionSelectionPanel);
	    panelList.add(this.saveFileSelectionSelectionPanel);
		panelList.add(this.startMICFileCreationPanel);

		int width = 0, height=0;
	    for(ClueGOJPanel panel: panelList)
	    {
	          if(panel.getPreferredSize().width > width)
	          {
	             width = panel.getPreferredSize().width;
	          }
	          
	          // Heights add up because the panels are stacked vertically in initComponents.
	          height += panel.getPreferredSize().height;
	    }
	    
	    // Width is fixed at 420 pixels; height is the summed panel heights plus 12 pixels of
	    // slack, e.g. panels of 50, 55 and 45 give a preferred height of 162.
	    this.thisPanel.setPreferredSize(new Dimension(420,height+12));
	    
	    add(this.thisPanel);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension barSize = getPreferredSize();
	    // Centers by halving the leftover screen space, e.g. a 1920x1080 screen and a 440x200
	    // dialog put the top-left corner at (740, 440).
	    setLocation((screenSize.width - barSize.width) / 2, (screenSize.height - barSize.height) / 2);
	    
	    // Modal must be set before setVisible(true), which then blocks the constructor until the
	    // dialog is disposed.
	    setModal(true);
	    pack();
	    
	    //do not let resize
		setResizable(false);
		
		//show
		setVisible(true);
	}
	
	
	/**
	 * This method initializes the different components of this dialog.
	 */
    private void initComponents()
    {
	    // Horizontally each panel may stretch to the full width (maximum Short.MAX_VALUE);
	    // vertically they are stacked in order: output file, wait time and abstract limit, then
	    // progress and Start.
	    GroupLayout layout = new GroupLayout(this.thisPanel);
	    this.thisPanel.setLayout(layout);
	    layout.setHorizontalGroup(
	    	layout.createParallelGroup(Alignment.LEADING)
			.addComponent(getOpenFileSelectionPanel(),GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		    .addComponent(getSaveFileSelectionPanel(),GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(getStartMICFileCreationPanel(),GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	    );
	    layout.setVerticalGroup(
	    	layout.createParallelGroup(Alignment.LEADING)
	    	.addGroup(layout.createSequentialGroup()
	    		.addComponent(getOpenFileSelectionPanel(),GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	    		.addPreferredGap(ComponentPlacement.RELATED)
	    		.addComponent(getSaveFileSelectionPanel(),GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(getStartMICFileCreationPanel(),GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	    	)
	    );
    }

    
    /**
     * @return <i>ClueGOProgressPanel</i>: A progress bar for the data extraction.
     */
    private ClueGOProgressPanel getDatasetExtractionProgressBar()
    {
        // Created once; the same panel is reset, stopped and passed to the extraction call, so
        // every use must go through this getter.
        if (datasetExtractionProgressBar  == null)
        {
           	this.datasetExtractionProgressBar = new ClueGOProgressPanel();
    		// Empty 2/4 pixel padding outside a grey top-left and white bottom-right line, giving
    		// a sunken frame.
    		this.datasetExtractionProgressBar.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4),
    				new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)),
					                new MatteBorder(0, 0, 1, 1, Color.white))));
    		// The layout overrides the width with its own minimum 0, preferred 60 and unbounded
    		// maximum, so only the 22-pixel height matters here.
    		this.datasetExtractionProgressBar.setPreferredSize(new Dimension(22, 22));
        }
           	
        return datasetExtractionProgressBar;
	}    
    
    
	/**
	 * @return <i>ClueGOJButton</i>: The save button to open a new file chooser.
	 */
	private ClueGOJButton getSaveFileButton()
	{
        // The dialog listens to its own button, and actionPerformed recognizes it by comparing the
        // event source with the instance returned here.
        if (this.saveFileButton == null)
		{
            this.saveFileButton = new ClueGOJButton();
            this.saveFileButton.setText("Save out file");
            this.saveFileButton.addActionListener(this);
		}

    	return this.saveFileButton;
	}


	/**
	 * @return <i>ClueGOJButton</i>: The start button to start thread for the data extraction.
	 */
	private ClueGOJButton getStartGeneDataExctractionButton()
	{
        if (this.startGeneDataExctractionButton == null)
		{
            this.startGeneDataExctractionButton = new ClueGOJButton();
            // The label doubles as state: actionPerformed starts an extraction only while it reads
            // exactly "Start" and treats any other text as a cancel request.
            this.startGeneDataExctractionButton.setText("Start");
            this.startGeneDataExctractionButton.addActionListener(this);
		}

    	return this.startGeneDataExctractionButton;
	}
	
	
	/**
	 * @return <i>JTextField</i>: The text field with the path to the file.
	 */
	private JTextField getSaveFileTextField()
	{
        if (this.saveFileTextField == null)
		{
            this.saveFileTextField = new JTextField("");
            // Not editable, so the only way to set a path is the save button's file chooser.
            this.saveFileTextField.setEditable(false);
		}

    	return this.saveFileTextField;
	}
	
	
	/**
	 * @return <i>JSpinner</i>: The spinner component where the user sets the maximum number of abstracts per gene 
	 * 			for the data extraction.
	 */
	private JSpinner getMaxPubmedIDsToExtract()
	{
    	if (this.maxPubmedIDsToExtract == null)
    	{
        	// Default 20, range 1 to 10000, step 1; integer bounds keep the value an Integer,
        	// matching the cast in actionPerformed.
        	SpinnerNumberModel spinnerModel = new SpinnerNumberModel(20, 1, 10000, 1);
        	maxPubmedIDsToExtract = new ClueGOJSpinner(spinnerModel);
        	maxPubmedIDsToExtract.setEnabled(true);
        	maxPubmedIDsToExtract.setOpaque(true);
        	maxPubmedIDsToExtract.setFont(ClueGOProperties.DIALOG_FONT);
        	maxPubmedIDsToExtract.getEditor().setBackground(Color.WHITE);
        }
       
       return maxPubmedIDsToExtract;
	}
	
	
	/**
	 * @return <i>JSpinner</i>: The spinner component where the user sets the wait time in ms between two queries.
	 */
	private JSpinner getWaitTimeSpinner()
	{
    	if (this.waitTimeSpinner == null)
    	{
        	// Default 500 ms between queries; the minimum 0 allows querying with no pause.
        	SpinnerNumberModel spinnerModel = new SpinnerNumberModel(500, 0, 10000, 1);
        	waitTimeSpinner = new ClueGOJSpinner(spinnerModel);
        	waitTimeSpinner.setEnabled(true);
        	waitTimeSpinner.setOpaque(true);
        	waitTimeSpinner.setFont(ClueGOProperties.DIALOG_FONT);
        	waitTimeSpinner.getEditor().setBackground(Color.WHITE);
        }
       
       return waitTimeSpinner;
	}
	
	
    /**
     * @return <i>ClueGOJPanel</i>: A panel with the progress bar and the button to start the pubmed info extraction.
     */
    private ClueGOJPanel getStartMICFileCreationPanel()
    {
        if (this.startMICFileCreationPanel  == null)
        {
			this.startMICFileCreationPanel = new ClueGOJPanel();
			this.startMICFileCreationPanel.setBorder(BorderFactory.createTitledBorder(null, "Start pubmed info extraction", 
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT,Color.darkGray));
		
        	GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(this.startMICFileCreationPanel);
        	this.startMICFileCreationPanel.setLayout(geneNumberPerNodePanelLayout);
        	// The progress bar grows with the dialog while the button keeps a width of at most its
        	// preferred size, starting from 110 pixels.
        	geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
        	    .addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
        	        .addContainerGap()
        	        .addComponent(getDatasetExtractionProgressBar(),0, 60, Short.MAX_VALUE)
     				.addPreferredGap(ComponentPlacement.RELATED)
        			.addComponent(getStartGeneDataExctractionButton(), 0, 110, GroupLayout.PREFERRED_SIZE)
        	    )
        	);
        	
        	// Baseline alignment keeps the progress bar and button on one row.
        	geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
        			.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
        					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
        							.addComponent(getDatasetExtractionProgressBar(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        							.addComponent(getStartGeneDataExctractionButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					)
        			)
        	);
        }
        
        return this.startMICFileCreationPanel;
   	}
        

	/**
     * @return <i>ClueGOJPanel</i>: A panel to select the output file.
     */
    private ClueGOJPanel getOpenFileSelectionPanel()
    {
        if (this.openFileSelectionSelectionPanel  == null)
        {
			// Despite its name, this panel holds the output path field and the button that chooses
			// the file.
			this.openFileSelectionSelectionPanel = new ClueGOJPanel();
			this.openFileSelectionSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Select output file", 
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT,Color.darkGray));
		
        	GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(this.openFileSelectionSelectionPanel);
        	this.openFileSelectionSelectionPanel.setLayout(geneNumberPerNodePanelLayout);
        	// Field and button each start at 65 pixels and both may grow, so they share extra
        	// width.
        	geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
       		    .addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
       		        .addContainerGap()
       		        .addComponent(getSaveFileTextField(),0, 65, Short.MAX_VALUE)
       		        .addPreferredGap(ComponentPlacement.RELATED)
       				.addComponent(getSaveFileButton(), 0, 65, Short.MAX_VALUE)
       	    	)
       		);
        	
        	geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
       			.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
       					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
       							.addComponent(getSaveFileTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       							.addComponent(getSaveFileButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       					)
       			)
        	);
    	}
   	    
        return this.openFileSelectionSelectionPanel;
    }

    
    
	/**
     * @return <i>ClueGOJPanel</i>: A panel with the wait time and the maximum number of abstracts per gene.
     */
    private ClueGOJPanel getSaveFileSelectionPanel()
    {
        if (this.saveFileSelectionSelectionPanel  == null)
        {
			// Despite its name, this panel holds the wait time and abstract limit spinners.
			this.saveFileSelectionSelectionPanel = new ClueGOJPanel();
			this.saveFileSelectionSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Wait time [ms] bewteen queries"
					+ "  /  Maximum number of abtracts per gene to extract", 
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT,Color.darkGray));
		
        	GroupLayout geneNumberPerNodePanelLayout = new GroupLayout(this.saveFileSelectionSelectionPanel);
        	this.saveFileSelectionSelectionPanel.setLayout(geneNumberPerNodePanelLayout);
        	// The two spinners sit side by side with no gap, wait time first, matching the order
        	// in the border title.
        	geneNumberPerNodePanelLayout.setHorizontalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
       		    .addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
       		        .addContainerGap()
       		        .addComponent(getWaitTimeSpinner(),0, 65, Short.MAX_VALUE)
       				.addComponent(getMaxPubmedIDsToExtract(), 0, 65, Short.MAX_VALUE)
       	    	)
       		);
        	
        	geneNumberPerNodePanelLayout.setVerticalGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.LEADING)
       			.addGroup(geneNumberPerNodePanelLayout.createSequentialGroup()
       					.addGroup(geneNumberPerNodePanelLayout.createParallelGroup(Alignment.BASELINE)
       							.addComponent(getWaitTimeSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       							.addComponent(getMaxPubmedIDsToExtract(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
       					)
       			)
        	);
    	}
   	    
        return this.saveFileSelectionSelectionPanel;
    }

    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
    	// Identity with the lazily created button tells which control fired the event.
    	if(e.getSource().equals(getStartGeneDataExctractionButton()))
    	{
    		if(getStartGeneDataExctractionButton().getText().equals("Start"))
    		{
        		// Runs on a separate thread so the event thread stays free and the same button can
        		// be clicked again to cancel.
        		Thread extractGenesFromFileThread = new Thread()
        		{
        			public void run() 
        			{
        				
    					try
    					{
    						// Switched before the work starts, so a second click during extraction
    						// takes the cancel branch below.
    						getStartGeneDataExctractionButton().setText("Cancel");
        					// Clears a stop flag left over from an earlier cancel; otherwise a new
        					// run could stop at once.
        					getDatasetExtractionProgressBar().setStop(false);
        					
        					if(getSaveFileTextField().getText().equals(""))
        					{
        						JOptionPane.showMessageDialog(null, "Please indicate an output file for the extracted pubmed information!", "Error saving file!", JOptionPane.ERROR_MESSAGE);
        					}
        					else
        					{
        						// Reset before and after the call, so each run starts from an
        						// empty bar and leaves an empty one.
        						getDatasetExtractionProgressBar().reset();
        						
            					// Wait time and per-gene limit are read as Integer from the
            					// spinner models; the progress panel is passed along, and a cancel
            					// click sets its stop flag.
            					CluePediaFileIO.extractPubmedInfo(
            							clueGOCyPanelManager.getCurrentClueGONetwork().getCyNetwork(),
            							((Integer)getWaitTimeSpinner().getValue()).intValue(),
            							((Integer)getMaxPubmedIDsToExtract().getValue()).intValue(), 
        								getSaveFileTextField().getText(),
            							nodeSet,
        								getDatasetExtractionProgressBar());
            						
        						getDatasetExtractionProgressBar().reset();
        						
        					}
        					
    						// Runs whenever the try block ends without an exception, after the
    						// empty-path message as well as after an extraction; either caught
    						// exception skips it and leaves the dialog open.
    						dispose();
    					}
    					catch(IllegalArgumentException ex)
    					{
    						// An IllegalArgumentException is reported to the user as a network
    						// CluePedia does not recognize.
    						JOptionPane.showMessageDialog(null, "The network selected is not recognized by CluePedia!", "Error saving file!", JOptionPane.ERROR_MESSAGE);
        					getDatasetExtractionProgressBar().reset();
    					}
    					catch (IOException ex)
    					{	
    						// The IOException's own message is shown so the user sees the concrete
    						// file problem.
    						JOptionPane.showMessageDialog(null, ex.getMessage(), "Error loading file!", JOptionPane.ERROR_MESSAGE);
        					getDatasetExtractionProgressBar().reset();
    					}
    					
    					
    					// Restoring "Start" after success or a caught failure lets the next click
    					// begin a new extraction.
    					getStartGeneDataExctractionButton().setText("Start");
        			};
        		};
        		
        		extractGenesFromFileThread.start();
    		}
    		else
    		{
    			// Only raises the stop flag; the extraction thread itself restores the "Start"
    			// label when it finishes.
    			this.getDatasetExtractionProgressBar().setStop(true);
    		}
    	}
    	
       	// A plain if rather than else-if; since the two buttons are different objects, at most one
       	// branch runs.
       	if (e.getSource().equals(getSaveFileButton()))
		{
			// After the chooser reports a choice, the path is read back from the shared
			// ClueGOProperties saving path rather than from a return value.
			if (ClueGOFileHandler.showSaveFileDialog(this, ClueGOProperties.getInstance().getFileSavingPath()))
			{
				getSaveFileTextField().setText(ClueGOProperties.getInstance().getFileSavingPath());
				// Writes the shown path back to the shared properties, so the next file chooser
				// opens at this location.
				ClueGOProperties.getInstance().setFileSavingPath(this.getSaveFileTextField().getText());
			}
		}
    }
}
