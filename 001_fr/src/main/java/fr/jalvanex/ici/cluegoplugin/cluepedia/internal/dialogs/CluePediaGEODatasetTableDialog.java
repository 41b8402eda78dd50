/*
 * Builds and shows a modal dialog for searching GEO data sets: a row with a query text field, a
 * platform combo box and a Search button, then a progress panel and a scrollable results table.
 * The platform list is fetched for the current organism while the components are built, and an
 * empty list aborts construction with NoGEOPlatformFoundException. Clicking Search relabels the
 * button to Cancel and starts a background thread in which a fresh ImportGEODatasets fills the
 * table and reports to the progress panel. A second click sets that importer's stop flag.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.dialogs;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJButton;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJDialog;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.exceptions.NoGEOPlatformFoundException;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.io.ImportGEODatasets;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaGEOResultsTable;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.OpenDataPanel;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GEOPlatformVO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.swing.CySwingApplication;

public class CluePediaGEODatasetTableDialog extends ClueGOJDialog implements ActionListener, ChangeListener
{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	private ClueGOJPanel searchGEODatasetPanel;
	
	/**
	 * Content panel of the dialog; it holds only the search panel, through its own GroupLayout.
	 */
	private ClueGOJPanel thisPanel;

	private ClueGOJButton startSearchButton;

	private JTextField searchGEOTextField;

	private JComboBox<GEOPlatformVO> platformComboBox;

	private ClueGOProgressPanel progressPanel;

	private JScrollPane geoResultTableScrollPane;

	private CluePediaGEOResultsTable cluePediaGEOResultTable;
	
	private final ClueGOManager clueGOManager;

	/**
	 * Importer of the most recent search, which the Cancel branch stops; the instance made in the
	 * constructor is only replaced once a search starts.
	 */
	private ImportGEODatasets importGEODatasets;

	/**
	 * Panels whose preferred sizes set the dialog size; only the search panel is added.
	 */
	private ArrayList<ClueGOJPanel> panelList;

	private final CySwingApplication cySwingApplication;

	private final OpenDataPanel openDataPanel;

	public CluePediaGEODatasetTableDialog(CySwingApplication cySwingApplication, ClueGOManager clueGOManager, OpenDataPanel openDataPanel) throws SocketTimeoutException, IOException, NoGEOPlatformFoundException
	{
		super(cySwingApplication.getJFrame(), "CluePedia GEO Data Table");

		this.cySwingApplication = cySwingApplication;
		
		this.importGEODatasets = new ImportGEODatasets();

		this.openDataPanel = openDataPanel;
		
		this.clueGOManager = clueGOManager;

		thisPanel = new ClueGOJPanel();

		// Must run before the size loop below, because it creates searchGEODatasetPanel; otherwise
		// the list would hold null and getPreferredSize would throw.
		initComponents();

		panelList = new ArrayList<>();

		panelList.add(searchGEODatasetPanel);

		// The width is the widest panel and the height is the sum of all panels, e.g. one panel of
		// 600x300 gives width 600 and height 300 before the fixed 228 is added.
		int width = 0;
		int height = 0;
		for(ClueGOJPanel panel : panelList)
		{
			if(panel.getPreferredSize().width > width)
			{
				width = panel.getPreferredSize().width;
			}
			height += panel.getPreferredSize().height;
		}
		
		height += 228;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Continuing the example: 300 + 228 = 528, so the content panel asks for 1050x528.
		thisPanel.setPreferredSize(new Dimension(width + 450, height));

		// If the height would come within 100 pixels of the screen height, the dialog height is
		// capped at screen height minus 100 and the content scrolls vertically. On a 1080-pixel
		// screen, 528 stays below 980 and the panel is added directly.
		if(height > (screenSize.getHeight() - 100))
		{
			setPreferredSize(new Dimension(width + 450, (int) screenSize.getHeight() - 100));
			JScrollPane scrPane = new JScrollPane(thisPanel);
			scrPane.setHorizontalScrollBar(null);
			add(scrPane);

		}
		else
		{
			add(thisPanel);
		}

		// Centering uses the preferred size before pack(). A width of 1050 on a 1920-pixel screen
		// gives x = (1920 - 1050) / 2 = 435.
		Dimension barSize = getPreferredSize();

		setLocation((screenSize.width - barSize.width) / 2, ((screenSize.height - barSize.height) / 2));

		// Because the dialog is modal, setVisible(true) blocks until it is closed, so the
		// constructor returns only after the user closes the dialog.
		setModal(true);
		pack();
		setResizable(true);
		setVisible(true);

	}
	
	/**
	 * Adds the GUI components
	 * @throws NoGEOPlatformFoundException 
	 * @throws IOException 
	 * @throws SocketTimeoutException 
	 */
	private void initComponents() throws SocketTimeoutException, IOException, NoGEOPlatformFoundException
	{
		GroupLayout layout = new GroupLayout(thisPanel);
		this.thisPanel.setLayout(layout);
		
		// The search panel stretches horizontally with the dialog and vertically up to
		// Short.MAX_VALUE, so the results table gets any spare height.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(getSearchGEODatasetPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(getSearchGEODatasetPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)));
		
	}
	
	/**
	 * 
	 * @return search panel
	 * @throws NoGEOPlatformFoundException 
	 * @throws IOException 
	 * @throws SocketTimeoutException 
	 */
	private ClueGOJPanel getSearchGEODatasetPanel() throws SocketTimeoutException, IOException, NoGEOPlatformFoundException
	{
		// The component is created once and cached because both layout groups call this getter.
		// GroupLayout needs the same instance in the horizontal and vertical groups, and the text
		// field, combo box, button, progress panel and table getters are cached for the same
		// reason.
		if(searchGEODatasetPanel == null)
		{
			searchGEODatasetPanel = new ClueGOJPanel();
			searchGEODatasetPanel.setBorder(BorderFactory.createTitledBorder(null, "Search GEO data sets", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, ClueGOProperties.DIALOG_FONT, Color.darkGray));
			
			GroupLayout layout = new GroupLayout(searchGEODatasetPanel);
			this.searchGEODatasetPanel.setLayout(layout);
			
			// The horizontal layout has three rows: the text field (preferred 365) beside the
			// combo box and button (preferred 65 each), then the progress panel, then the table.
			// Each can shrink to 0 and grow without limit.
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(getSearchGEOTextField(), 0, 365, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(getPlatformComboBox(), 0, 65, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addComponent(getStartSearchButton(), 0, 65, Short.MAX_VALUE).addContainerGap())
					.addGroup(layout.createSequentialGroup().addContainerGap().addComponent(getProgressBar(), 0, 200, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED))
					.addGroup(layout.createSequentialGroup().addContainerGap().addComponent(getGEOResultTableScrollPane(), 0, 200, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)));
			// Vertically, the top three components share a baseline row at their preferred
			// heights, and the progress panel is fixed. Only the table scroll pane may grow, with
			// maximum Short.MAX_VALUE.
			layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getSearchGEOTextField(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(getPlatformComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(getStartSearchButton(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addComponent(getProgressBar(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(getGEOResultTableScrollPane(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		}

		return searchGEODatasetPanel;
	}
		

	/**
	 * 
	 * @return Scroll pane holding the results table
	 */
	private JScrollPane getGEOResultTableScrollPane()
	{

		// Building the scroll pane also creates the results table. In the layout order the
		// progress panel is built first, so the table receives a non-null progress panel.
		if(geoResultTableScrollPane == null)
		{
			geoResultTableScrollPane = new JScrollPane(getCluePediaGEOResultTable());
			// Removing the horizontal scroll bar leaves only vertical scrolling for the results.
			geoResultTableScrollPane.setHorizontalScrollBar(null);
			geoResultTableScrollPane.getViewport().setBackground(Color.WHITE);
		}

		return geoResultTableScrollPane;
	}
	
	/**
	*
	* @return combo box with the GEO platforms of the current organism
	 * @throws NoGEOPlatformFoundException 
	 * @throws IOException 
	 * @throws SocketTimeoutException 
	*/
	private JComboBox<GEOPlatformVO> getPlatformComboBox() throws SocketTimeoutException, IOException, NoGEOPlatformFoundException
	{

		if(platformComboBox == null)
		{
			int submitter = 5;
			int numberOfMostUsedPlatforms = 10;
			
			Vector<GEOPlatformVO> geoPlatforms = new Vector<GEOPlatformVO>();

			// A separate importer fetches the platforms for the current organism, with the two
			// values above passed as arguments. Any I/O failure propagates out of the constructor,
			// so the dialog is never shown.
			geoPlatforms = new Vector<>(new ImportGEODatasets().getGEOPlatforms(this.clueGOManager.getCurrentOrganism(), submitter, numberOfMostUsedPlatforms));
			
			if(geoPlatforms.isEmpty()){
				throw new NoGEOPlatformFoundException("No GEO platforms for " + this.clueGOManager.getCurrentOrganism().getName() + "!");
			}

			platformComboBox = new JComboBox<GEOPlatformVO>(geoPlatforms);
			platformComboBox.setFocusable(false);
			// Index 0 always exists here, because the empty case has already thrown.
			platformComboBox.setSelectedIndex(0);
			platformComboBox.setFont(ClueGOProperties.DIALOG_FONT);
		}

		return platformComboBox;
	}

	/**
	*
	* @return Table with results
	*/
	private CluePediaGEOResultsTable getCluePediaGEOResultTable()
	{
		if(cluePediaGEOResultTable == null)
		{
			// The table starts with an empty TreeSet and receives this dialog, the Cytoscape
			// application, the open-data panel and the progress panel already created by the
			// layout.
			cluePediaGEOResultTable = new CluePediaGEOResultsTable(this, cySwingApplication, this.openDataPanel,new TreeSet<>(), progressPanel);
		}
		return cluePediaGEOResultTable;
	}
	
	/**
	*
	* @return Button to start the search
	*/
	private ClueGOJButton getStartSearchButton()
	{

		if(startSearchButton == null)
		{
			startSearchButton = new ClueGOJButton();
			startSearchButton.setText("Search");
			startSearchButton.setFont(ClueGOProperties.DIALOG_FONT);
			// Clicks go to actionPerformed, which tells them apart by comparing the event source
			// with this button.
			startSearchButton.addActionListener(this);
			startSearchButton.requestFocus();
		}

		return startSearchButton;
	}

	/**
	*
	* @return TextField where the user can add an search query
	*/
	private JTextField getSearchGEOTextField()
	{

		if(searchGEOTextField == null)
		{
			// An empty initial query is passed unchanged to startSearch if the user clicks Search
			// without typing.
			searchGEOTextField = new JTextField("");
			searchGEOTextField.setFont(ClueGOProperties.DIALOG_FONT);
		}

		return searchGEOTextField;
	}

	/**
	*
	* @return Progress bar to show the progress of searching
	*/
	public ClueGOProgressPanel getProgressBar()
	{

		if(progressPanel == null)
		{
			progressPanel = new ClueGOProgressPanel();
			// The border is an empty margin of 2 and 4 pixels around two matte edges: a gray
			// top-left line and a white bottom-right line.
			progressPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4), new CompoundBorder(new MatteBorder(1, 1, 0, 0, new Color(172, 168, 153)), new MatteBorder(0, 0, 1, 1, Color.white))));
		}

		return progressPanel;
	}
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(this.getStartSearchButton()))
		{
			// The button label acts as the search state: "Search" means idle and anything else
			// means a search is running.
			if(this.getStartSearchButton().getText().equals("Search"))
			{
				// Switching the label first sends a second click to the cancel branch
				// while the search is still running.
				getStartSearchButton().setText("Cancel");
				// Each search gets its own importer, so a cancelled thread keeps its stop flag.
				final ImportGEODatasets importer = new ImportGEODatasets();
				importer.setStop(false);
				// The importer is stored in the field so that the Cancel branch and the
				// end-of-thread check refer to this search.
				importGEODatasets = importer;
				// The search runs off the Swing event thread, so the dialog stays responsive
				// enough for the Cancel click.
				Thread thread = new Thread()
				{

					@Override
					public void run()
					{
						try
						{
							getProgressBar().reset();
							// The field is used directly; it is non-null because initComponents
							// built the table before the dialog could be shown.
							cluePediaGEOResultTable.resetTableModel();
							// Starts the query and fills the table
							importer.startSearch(cluePediaGEOResultTable, clueGOManager.getCurrentOrganism().getName(), (GEOPlatformVO)getPlatformComboBox().getSelectedItem(), getSearchGEOTextField().getText(), 5000,getProgressBar());
							// The progress panel is reset again after a normal finish; this line
							// is skipped when startSearch throws.
							getProgressBar().reset();
						}
						catch(IOException e2)
						{
							e2.printStackTrace();
							// IOException is caught before the general case, so read failures get
							// the "Cannot read:" prefix in the error message.
							JOptionPane.showMessageDialog(CluePediaGEODatasetTableDialog.this, "Cannot read: " + e2.getMessage(), "GEO search error!", JOptionPane.ERROR_MESSAGE);
						}
						catch(Exception e2)
						{
							e2.printStackTrace();
							JOptionPane.showMessageDialog(CluePediaGEODatasetTableDialog.this, e2.getMessage(), "GEO search error!", JOptionPane.ERROR_MESSAGE);
						}

						// This runs after success and after any caught exception, so the button
						// returns to "Search" unless a newer search has started.
						if(importGEODatasets == importer)
							getStartSearchButton().setText("Search");
					}

				};

				thread.start();
			}
			else
			{
				// Stops the searching
				getStartSearchButton().setText("Search");
				// Cancelling only sets the flag on the current search's importer. The worker thread is not
				// interrupted, and the label is reset at once rather than when the thread ends.
				importGEODatasets.setStop(true);
			}
		}
        
	}

}
