/*
 * Runs Cytoscape layouts on a network view, either through a named layout algorithm or by clicking
 * items found in the application's Layout menu. The menu items and the desktop pane that holds the
 * network frames are looked up once by walking Swing component trees, then kept in static fields
 * and reused on later calls. Both menu-driven layouts first make the given view the current one
 * and then click the item. They do nothing when no node is visible.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.swing.DialogTaskManager;

public class ClueGOLayoutFactory {
	
	/**
	 * Cached menu items and desktop pane, shared by all callers; null until the first successful
	 * lookup.
	 */
	private static JMenuItem yfilesMenuItem;
	private static JMenuItem edgeBundlingMenuItem;
	private static JDesktopPane jDesktopPane;
	
	public static void makeForceDirectedLayout(ClueGOCyActivatorInterface cyActivator, CyNetworkView networkView)
	{
		CyLayoutAlgorithmManager cyLayoutAlgorithmManager = cyActivator.getMyCytoscapeService(CyLayoutAlgorithmManager.class);
		DialogTaskManager taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);

		// The layout is fetched by its registered name "force-directed" and run with a fresh
		// default context.
		CyLayoutAlgorithm cyLayoutAlgorithm = cyLayoutAlgorithmManager.getLayout("force-directed");

		// ALL_NODE_VIEWS lays out every node, and the empty string passes no layout attribute;
		// DialogTaskManager runs the task asynchronously.
		taskManager.execute(cyLayoutAlgorithm.createTaskIterator(networkView, cyLayoutAlgorithm.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, ""));
	}
	
	public static void makeYFilesOrganicLayout(ClueGOCyActivatorInterface cyActivator, CyNetworkView networkView)
	{
		try {
			// With zero visible nodes the method returns without touching the menu.
			if(ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size() > 0)
			{

				// The menu search runs only while nothing is cached, so the first match found
				// stays in use for the rest of the session.
				if(yfilesMenuItem == null)
				{
					CySwingApplication cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);

					JMenu menu = cySwingApplication.getJMenu("Layout");

					for (Component menuComponent : menu.getMenuComponents()) {

						// The exact-class comparison skips subclasses of JMenu, so only a plain
						// JMenu titled "yFiles Layouts" is searched.
						if(menuComponent.getClass() == JMenu.class && ((JMenu)menuComponent).getText().equals("yFiles Layouts"))
						{
							JMenu yfilesMenu = (JMenu)menuComponent;

							for(int j=0; j<yfilesMenu.getMenuComponentCount();j++)
							{
								// If several items are titled "Organic", the loop keeps the last
								// one.
								if(yfilesMenu.getMenuComponent(j).getClass()==JMenuItem.class && ((JMenuItem)yfilesMenu.getMenuComponent(j)).getText().equals("Organic"))
								{
									yfilesMenuItem = (JMenuItem)yfilesMenu.getMenuComponent(j);
								}
							}
						}
					}
				}

				CyApplicationManager cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
				// networkView is made the current view before the menu action is triggered.
				cyApplicationManager.setCurrentNetworkView(networkView);

				yfilesMenuItem.setEnabled(true);
				// doClick fires the item's action listeners the same way a user click would;
				// setEnabled above ensures a disabled item still responds.
				yfilesMenuItem.doClick();
			}

		}
		catch (Exception ex) {
			// Any exception, including a menu item that was never found, is caught here and only
			// printed.
			System.out.println("makeYFilesOrganicLayout crashed!!!!!!!!!!!!!! " + ex.getMessage());
		}
	}
	
	public static JDesktopPane getCytoscapePane(CySwingApplication cySwingApplication)
	{
		// The frame tree is walked only until a desktop pane has been cached; it descends layered
		// pane, panel, then three nested split panes.
		if(jDesktopPane == null)
		{
			// Walk the main frame's component tree down to the desktop pane holding the network views
			for(Component comp : cySwingApplication.getJFrame().getRootPane().getComponents())
			{
				if(comp.getClass() == JLayeredPane.class)
				{
					JLayeredPane layeredPane = (JLayeredPane)comp;
					for(Component comp2 : layeredPane.getComponents()){
						if(comp2 instanceof JPanel){
							for(Component comp3 : ((JPanel)comp2).getComponents()){
								if(comp3 instanceof JSplitPane){
									for(Component comp4 : ((JSplitPane)comp3).getComponents()){
										if(comp4 instanceof JSplitPane){
											for(Component comp5 : ((JSplitPane)comp4).getComponents()){
												if(comp5 instanceof JSplitPane){
													for(Component comp6 : ((JSplitPane)comp5).getComponents()){
														if(comp6 instanceof JDesktopPane){
															jDesktopPane = (JDesktopPane)comp6;
															break;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return jDesktopPane;
	}

	/**
	 * Returns the first internal frame whose title equals networkTitle exactly; throws if no frame
	 * matches.
	 */
	public static JInternalFrame getCyNetworkFrame(String networkTitle, CySwingApplication cySwingApplication) throws Exception
	{
		JInternalFrame cyNetworkFrame = null;
		JInternalFrame[] allViews = ClueGOLayoutFactory.getCytoscapePane(cySwingApplication).getAllFrames();

		for(int i=0; i<allViews.length; i++)
		{
			if(allViews[i].getTitle().equals(networkTitle)){
				cyNetworkFrame = allViews[i];
				break;
			}
		}

		if(cyNetworkFrame != null){
			return cyNetworkFrame;
		}

		throw (new Exception("CyNetworkFrame for " + networkTitle + " not found!"));
	}
	
	public static void makeEdgeBundelingLayout(ClueGOCyActivatorInterface cyActivator, CyNetworkView networkView)
	{
		try {
			if(ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size() > 0)
			{

				// Same lookup as the organic layout, but it targets the "All Nodes and Edges" item
				// under "Bundle Edges".
				if(edgeBundlingMenuItem == null)
				{
					CySwingApplication cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);

					JMenu menu = cySwingApplication.getJMenu("Layout");

					for (Component menuComponent : menu.getMenuComponents()) {

						if(menuComponent.getClass() == JMenu.class && ((JMenu)menuComponent).getText().equals("Bundle Edges"))
						{
							JMenu yfilesMenu = (JMenu)menuComponent;

							for(int j=0; j<yfilesMenu.getMenuComponentCount();j++)
							{
								if(yfilesMenu.getMenuComponent(j).getClass()==JMenuItem.class && ((JMenuItem)yfilesMenu.getMenuComponent(j)).getText().equals("All Nodes and Edges"))
								{
									edgeBundlingMenuItem = (JMenuItem)yfilesMenu.getMenuComponent(j);
								}
							}
						}
					}
				}

				CyApplicationManager cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
				cyApplicationManager.setCurrentNetworkView(networkView);

				edgeBundlingMenuItem.setEnabled(true);
				edgeBundlingMenuItem.doClick();
			}

		}
		catch (Exception ex) {
			// Unlike the organic variant, the full stack trace is printed as well as the message.
			ex.printStackTrace();
			System.out.println("makeEdgeBundelingLayout crashed!!!!!!!!!!!!!! " + ex.getMessage());
		}
	}

}
