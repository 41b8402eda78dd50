package fr.jalvanex.ici.cluegoplugin.cluego.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.swing.ClueGOResultPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.TableTitleChangedEvent;
import org.cytoscape.model.events.TableTitleChangedListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.work.TaskMonitor;

/**
 * South CytoPanel holding one inner tabbed pane per ClueGO analysis. Each outer tab is titled with
 * the analysis' network name, and that title is the only link back to the network: tabs are
 * matched to views by the default network table title with its " default network" suffix removed.
 */
public class ClueGOResultCytoPanelImpl extends ClueGOJPanel
     implements CytoPanelComponent, ClueGOResultPanel, ChangeListener, SetCurrentNetworkViewListener, TableTitleChangedListener {

	private static final long serialVersionUID = 1L;
	
	private final JTabbedPane clueGOResultsTabbedPane;
    private final CyApplicationManager applicationManager;
    private final CyNetworkViewManager cyNetworkViewManager;
    private boolean isInitialized;
    private final ClueGOCyActivator cyActivator;
    private final ClueGOCytoPanelImpl clueGOPanel;
    private String thisName;
    private final HashMap<JTabbedPane,ClueGOImpl> clueGOPaneMap;
    private final HashMap<ClueGOImpl, ClueGOResultTabImpl> clueGOResultTabMap;

    public ClueGOResultCytoPanelImpl(ClueGOCyActivator cyActivator, ClueGOCytoPanelImpl clueGOPanel) {
        super();

         this.clueGOPanel = clueGOPanel;
         this.cyActivator = cyActivator;

     	applicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
     	cyNetworkViewManager = cyActivator.getMyCytoscapeService(CyNetworkViewManager.class);

     	thisName = ClueGOProperties.CLUEGO;

        // The service listener calls addCluePediaManager and removeCluePediaManager by name, so
        // those method names and signatures must stay as they are.
        cyActivator.registerMyListener(this, SetCurrentNetworkViewListener.class);
        cyActivator.registerMyListener(this, TableTitleChangedListener.class);
        
        cyActivator.registerMyServiceListener(this, "addCluePediaManager", "removeCluePediaManager", CluePediaManager.class);
        // A CluePediaManager that is already registered at construction shows up in the panel
        // title right away.
        CluePediaManager cluePediaManager = cyActivator.getMyCytoscapeService(CluePediaManager.class);
        if(cluePediaManager != null) {
        	thisName = ClueGOProperties.CLUEGO + "+" + cluePediaManager.getTabName();
        }

        this.setVisible(false);
        this.setName(ClueGOProperties.getInstance().getPanelName());
        this.setLayout(new BorderLayout());

        isInitialized = false;
        clueGOResultsTabbedPane = new JTabbedPane();
        clueGOResultsTabbedPane.setFont(ClueGOProperties.DIALOG_FONT);
        clueGOResultsTabbedPane.addChangeListener(this);
        clueGOPaneMap = new HashMap<JTabbedPane,ClueGOImpl>();
        clueGOResultTabMap = new HashMap<ClueGOImpl, ClueGOResultTabImpl>();
        
        initComponents();
    }
    
    //Add a new CluePediaManager instance
    public void addCluePediaManager(final CluePediaManager cluePediaManager, Dictionary<?, ?> properties) {
    	System.out.println("CluePediaManager: " + cluePediaManager.getTabName() + " added!");
    	if(cluePediaManager == null || clueGOPaneMap == null)
    		return;    	
    	for(JTabbedPane jTabbedPane: clueGOPaneMap.keySet()) {
    		try {
    			cluePediaManager.addCluePediaTabInstance(clueGOPanel, 
    	        		clueGOPaneMap.get(jTabbedPane), jTabbedPane);
    	        thisName = ClueGOProperties.CLUEGO + "+" + cluePediaManager.getTabName();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    //Remove CluePediaManager instance
    public void removeCluePediaManager(final CluePediaManager cluePediaManager, Dictionary<?, ?> properties) {
    	System.out.println("CluePediaManager: " + cluePediaManager.getTabName() + " removed!");
    	if(clueGOPaneMap == null)
    		return;    	
    	for(JTabbedPane jTabbedPane: clueGOPaneMap.keySet()) {
    		jTabbedPane.remove(clueGOPaneMap.get(jTabbedPane).
    				getCluePediaTab().getCluePedia());
    	}
        thisName = ClueGOProperties.CLUEGO;
    }

    private void initComponents() {
        final ClueGOJPanel northPanel = new ClueGOJPanel();
        clueGOResultsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Both this panel and clueGOPanel react to outer tab changes. This one switches the
        // current network, and clueGOPanel gets its own notification.
        clueGOResultsTabbedPane.addChangeListener(clueGOPanel);

        add(northPanel, BorderLayout.NORTH);
        add(clueGOResultsTabbedPane, BorderLayout.CENTER);

        isInitialized = true;
    }

    /**
     * Selects the tab with the input title.
     *
     * @param title The title of the tab to select.
     *
     * @return boolean Whether the tab was found.
     */
    @Override
    public boolean selectClueGOResultPanel(final String title) {
        for (int i = 0; i < this.getComponentCount(); i++) {
            // Search within all JTabbedPanes.
            if (this.getComponent(i).getClass() == JTabbedPane.class) {
            	final JTabbedPane tabbedPane = (JTabbedPane)this.getComponent(i);

                for (int j = 0; j < tabbedPane.getTabCount(); j++) {
                    if (tabbedPane.getTitleAt(j) != null && tabbedPane.getTitleAt(j).equals(title)) {
                        tabbedPane.setSelectedIndex(j);

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Adds a new tabbed pane for the given ClueGO analysis as a new tab into the result panel.
     *
     * @param clueGO The ClueGO analysis whose results are shown.
     * @param title The name passed to the ClueGO result tab.
     * 
     * @return The newly created ClueGo result tab.
     */
    public ClueGOResultTabImpl addClueGOResultTab(ClueGOImpl clueGO, String title) throws Exception {
    	final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont(ClueGOProperties.DIALOG_FONT);
    	
    	ClueGOResultTabImpl clueGOResultTab = new ClueGOResultTabImpl(
				clueGOPanel, cyActivator, clueGO, title);

    	tabbedPane.addTab(clueGOResultTab.getTabName(), clueGOResultTab.getTab());
        for(JComponent component: clueGO.getClueGOResultGraphs()) {
            tabbedPane.addTab(component.getName(), new JScrollPane(component));
        }

        final CluePediaManager cluePediaManager = cyActivator.getMyCytoscapeService(CluePediaManager.class);
        if(cluePediaManager != null) {
        	// CluePedia is attached on a separate thread, so this method can return before the
        	// CluePedia tab exists. In commercial mode the tab is added only if the module
        	// permission check passes. Failures are only printed, and the result tab stays without
        	// CluePedia.
        	Thread addCluePediaTabThread = new Thread() {
        		public void run() {
        			try {
        				if (ClueGOProperties.IS_COMMERCIAL) {
        					if (ClueGOProperties.checkModulePermissionIfNotChecked(ClueGOProperties.MODULE_NAME_CLUEPEDIA,
        							ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cluepedia-chk",
        									"cluepedia checked", true))) {
        						cluePediaManager.addCluePediaTabInstance(clueGOPanel, 
        								clueGO, tabbedPane);
        					}
        				} else {
        					cluePediaManager.addCluePediaTabInstance(clueGOPanel, 
    								clueGO, tabbedPane);
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        	};
        	addCluePediaTabThread.start();
        }
        	
        // Both maps must be filled. addCluePediaManager and removeCluePediaManager walk
        // clueGOPaneMap to change CluePedia on results that already exist.
        clueGOResultTabMap.put(clueGO, clueGOResultTab);
        clueGOPaneMap.put(tabbedPane, clueGO);
        // The network name becomes the outer title. removeClueGOResultTab and both handleEvent
        // methods find the tab by this exact string.
        clueGOResultsTabbedPane.addTab(clueGO.getClueGONetwork().getClueGONetworkName(), tabbedPane);
        // Selecting the new tab fires stateChanged, which makes the matching network current. The
        // restore path does not select.
        clueGOResultsTabbedPane.setSelectedComponent(tabbedPane);
        return clueGOResultTab;
    }

    /**
     * Adds a restored ClueGO result tab + adds CluePedia, if available.
     *
     * @param clueGO The restored ClueGO analysis
     * @param title The name passed to the ClueGO result tab
     * @param zipRootPath The location the of the session state file within the .cys file
     * @param networkSUID The SUID of the network
     * @param zipFile The zipped results property file
     * @param organismVO The annotation properties
     * @param taskMonitor A task monitor
     * 
     * @return The newly created ClueGo result tab.
     */
    public ClueGOResultTabImpl restoreClueGOResultTab(ClueGOImpl clueGO, String title,
    		String zipRootPath, Long networkSUID, ZipFile zipFile, OrganismVO organismVO, 
    		TaskMonitor taskMonitor) throws Exception {
    	final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont(ClueGOProperties.DIALOG_FONT);
        
    	ClueGOResultTabImpl clueGOResultTab = new ClueGOResultTabImpl(
				clueGOPanel, cyActivator, clueGO, title);

    	tabbedPane.addTab(clueGOResultTab.getTabName(), clueGOResultTab.getTab());
        for(JComponent component: clueGO.getClueGOResultGraphs()) {
            tabbedPane.addTab(component.getName(), new JScrollPane(component));
        }

        final CluePediaManager cluePediaManager = cyActivator.getMyCytoscapeService(CluePediaManager.class);
        // Unlike the add path, CluePedia state is restored on the calling thread, so it has
        // finished before the tab is registered and returned.
        if(cluePediaManager != null) {
        	if (ClueGOProperties.IS_COMMERCIAL) {
        		if (ClueGOProperties.checkModulePermissionIfNotChecked(ClueGOProperties.MODULE_NAME_CLUEPEDIA,
        				ClueGOFileIO.verifyIfCluePediaPermissionChecked(".cluepedia-chk",
        						"cluepedia checked", true))) {
        			cluePediaManager.restoreCluePediaTabInstance(clueGOPanel, 
    						clueGO, tabbedPane, zipRootPath, networkSUID, zipFile, organismVO, taskMonitor);
        		}
        	} else {
        		cluePediaManager.restoreCluePediaTabInstance(clueGOPanel, 
						clueGO, tabbedPane, zipRootPath, networkSUID, zipFile, organismVO, taskMonitor);
        	}
        }
        
        clueGOResultTabMap.put(clueGO, clueGOResultTab);
        clueGOPaneMap.put(tabbedPane, clueGO);
        clueGOResultsTabbedPane.addTab(clueGO.getClueGONetwork().getClueGONetworkName(), tabbedPane);
        return clueGOResultTab;
    }
    
    /**
     * Removes the result tab titled with the network name of the given ClueGO analysis.
     *
     * @param clueGO The ClueGO analysis whose result tab is removed.
     */
    public void removeClueGOResultTab(ClueGOImpl clueGO) throws Exception {
        // The first outer tab whose title equals the network name and holds a JTabbedPane is
        // removed. If nothing matches, nothing changes.
        for (int i = 0; i < clueGOResultsTabbedPane.getTabCount(); i++) {
        	if (clueGOResultsTabbedPane.getTitleAt(i).equals(clueGO.getClueGONetwork().getClueGONetworkName())) {
        		if(clueGOResultsTabbedPane.getComponentAt(i).getClass() == JTabbedPane.class) {
        			JTabbedPane jTabbedPane = (JTabbedPane)clueGOResultsTabbedPane.getComponentAt(i);
        			// Inner tabs are cleared before both map entries are dropped, so CluePedia
        			// hooks no longer see this pane.
        			jTabbedPane.removeAll();
        			clueGOResultTabMap.remove(clueGO);
        			clueGOPaneMap.remove(jTabbedPane);
                    clueGOResultsTabbedPane.removeTabAt(i);
                    // This selects the last remaining tab. With no tabs left the index is -1,
                    // which clears the selection.
                    clueGOResultsTabbedPane.setSelectedIndex(clueGOResultsTabbedPane.getTabCount()-1);
                    break;
        		}
            }
        }
    }
    
    /**
     * Gets the ClueGO result tab map
     * 
     * @return clueGOResultTabMap
     */
    public HashMap<ClueGOImpl, ClueGOResultTabImpl> getClueGOResultTabMap() {
    	// This returns the live map, so changes made by callers affect this panel.
    	return clueGOResultTabMap;
    }

    /**
     * Returns true if the cytopanel is initialized.
     * 
     * @return boolean If the CytoPanel is initialized.
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Sets isInitialized to the input boolean.
     * 
     * @param isInitialized If the panel is initialized.
     */
    public void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    /**
     * Returns the type (ClueGO) of the cytopanel.
     * 
     * @return String Of the type stored in {@link ClueGOProperties}.CLUEGO.
     */
    @Override
    public String getType() {
        return ClueGOProperties.CLUEGO;
    }

    /**
     * Returns the component instance.
     * 
     * @return Component The result panel.
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Set the CytoPanel to SOUTH.
     * 
     * @return The CytoPanelName.SOUTH.
     */
    @Override
    public CytoPanelName getCytoPanelName() {
        return CytoPanelName.SOUTH;
    }

    /**
     * Returns the title of the full panel.
     * @return  THe title
     */
    public String getTitle() {
        return thisName;
    }

    /**
     * Returns the icon of the full panel.
     * @return  THe icon
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Returns a String without the ' default  network' or ' default network' extensions.
     *
     * @param title The title String to clean.
     *
     * @return The clean title.
     */
    private String cleanTitle(final String title) {
        // String.replaceAll takes a regex, but these literals have no special characters. Every
        // occurrence is removed, not only a trailing one. For example, "Net1 default network"
        // becomes "Net1".
        String newTitle = title.replaceAll(" default  network", "");
        newTitle = newTitle.replaceAll(" default network", "");

        return newTitle;
    }

    /**
     * Changes the current network to the selected networks tab.
     *
     * @param e Interface method.
     */
    public void stateChanged(final ChangeEvent e) {
        final Set<CyNetworkView> CyNetworkViews = cyNetworkViewManager.getNetworkViewSet();

        for (final CyNetworkView CyNetworkView : CyNetworkViews) {
        	// getTitleAt(-1) throws when no tab is selected, for example after the last tab is
        	// removed. That case is swallowed, so the current network stays unchanged.
        	try {
        		// Find and select the appropriate network in the applications manager.
        		if (cleanTitle(CyNetworkView.getModel().getDefaultNetworkTable().getTitle()).equals(
        				clueGOResultsTabbedPane.getTitleAt(clueGOResultsTabbedPane.getSelectedIndex()))) {
        			applicationManager.setCurrentNetwork(CyNetworkView.getModel());
        		}
        	} catch (final IndexOutOfBoundsException AIOOBEE) {
        		// No tab is selected.
        	}
        }
    }

    /**
     * Changes the selected panel to the current network.
     *
     * @param event Interface method.
     */
    @Override
    public void handleEvent(final SetCurrentNetworkViewEvent event) {
        // A null view, meaning no current view, leaves the selection as it is.
        if (event.getNetworkView() != null) {
            final String title = cleanTitle(
                    event.getNetworkView().getModel().getDefaultNetworkTable().getTitle());

            for (int i = 0; i < clueGOResultsTabbedPane.getTabCount(); i++) {
                final String tabTitle = clueGOResultsTabbedPane.getTitleAt(i);

                // Only the first tab with this title is selected. If none matches, the selection
                // stays unchanged.
                if (tabTitle.equals(title)) {
                    clueGOResultsTabbedPane.setSelectedIndex(i);

                    return;
                }
            }
        }
    }

    /**
     * Renames the JTabbedPane when the Table Title is altered.
     *
     * @param event Interface method.
     */
    public void handleEvent(final TableTitleChangedEvent event) {
        final CyTable nodeTable = event.getSource();
        String newTitle = nodeTable.getTitle();

        // Only renames of default network tables count. Titles of other tables never reach the tab
        // loop.
        if (newTitle.endsWith(" default network") || newTitle.endsWith(" default  network")) {
            // The old title is cleaned the same way the tab titles were built, so it can match
            // them. Only the first matching tab is renamed.
            String oldTitle = cleanTitle(event.getOldTitle());
            newTitle = cleanTitle(newTitle);

            for (int i = 0; i < clueGOResultsTabbedPane.getTabCount(); i++) {
                if (oldTitle.equals(clueGOResultsTabbedPane.getTitleAt(i))) {
                    clueGOResultsTabbedPane.setTitleAt(i, newTitle);

                    return;
                }
            }
        }
    }
}
