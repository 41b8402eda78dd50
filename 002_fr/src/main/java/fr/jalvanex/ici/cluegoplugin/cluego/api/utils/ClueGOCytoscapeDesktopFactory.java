/*
 * Finds Cytoscape Swing components by walking the menu bar and the main window's component tree,
 * then drives them from code. Menu items are matched by exact class and visible text under the
 * Layout menu, then enabled and either clicked or handed back to the caller. Found components are
 * kept in static fields and one static map. Each lookup walks the Swing tree only until it first
 * succeeds, and later calls reuse that result for the life of the JVM.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.view.model.CyNetworkView;

public class ClueGOCytoscapeDesktopFactory {

	private static JDesktopPane jDesktopPane;
	/**
	 * Maps a layout's menu text to its item. It is filled only on successful lookups, so a name
	 * that was not found is searched again on the next call.
	 */
	private static HashMap<String,JMenuItem> yfilesMenuItemMap=new HashMap<String,JMenuItem>();
	private static JMenuItem edgeBundlingMenuItem;

	
	/**
	 * Returns the item named layoutName inside the Layout > yFiles Layouts submenu, enabling it
	 * first. Both comparisons use getClass() ==, so a subclass of JMenu or JMenuItem never
	 * matches. If no item matches, an Exception naming the layout is thrown.
	 */
	public static JMenuItem getyfilesMenuItem(ClueGOCyActivatorInterface cyActivator, String layoutName) throws Exception{
			
		if (!yfilesMenuItemMap.containsKey(layoutName)){							
			CySwingApplication cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
		    JMenuItem yfilesMenuItem = null;		    
		    JMenu menu=cySwingApplication.getJMenu("Layout");
		    for (Component menuComponent: menu.getMenuComponents()){
		    	if (menuComponent.getClass()==JMenu.class && ((JMenu)menuComponent).getText().equals("yFiles Layouts")){
		    		JMenu yfilesMenu=((JMenu)menuComponent);
		    		for (int j = 0; j<yfilesMenu.getMenuComponentCount(); j++){
		    			if (yfilesMenu.getMenuComponent(j).getClass()==JMenuItem.class 
		    			  && ((JMenuItem)yfilesMenu.getMenuComponent(j)).getText().equals(layoutName)){
		    				yfilesMenuItem=(JMenuItem)yfilesMenu.getMenuComponent(j);
		    			    yfilesMenuItem.setEnabled(true);
		    			    yfilesMenuItemMap.put(layoutName,yfilesMenuItem);
		    			    return yfilesMenuItem;
		    			}
				}
			}
		}

		throw new Exception(layoutName+" not found!");
		
		} else {
			return yfilesMenuItemMap.get(layoutName);
		}
	}
	
	@Deprecated
	private static JDesktopPane getCytoscapePane(CySwingApplication cySwingApplication){
		// The desktop pane is searched once and then cached. It is looked for only under three
		// nested split panes inside a panel of the root pane's layered pane.
		if (jDesktopPane==null){
			for (Component rootComponent: cySwingApplication.getJFrame().getRootPane().getComponents()){
				if (rootComponent.getClass()==JLayeredPane.class){
					JLayeredPane layeredPane=(JLayeredPane)rootComponent;
					for (Component cpx: layeredPane.getComponents()) {
						if(cpx instanceof JPanel) {
							for(Component cp: ((JPanel)cpx).getComponents()) {
								if(cp instanceof JSplitPane) {
									for(Component cp2: ((JSplitPane)cp).getComponents()) {
										if(cp2 instanceof JSplitPane) {
											for(Component cp3: ((JSplitPane)cp2).getComponents()) {
												if(cp3 instanceof JSplitPane) {
													for(Component cp4: ((JSplitPane)cp3).getComponents()) {
														if(cp4 instanceof JDesktopPane) {
															jDesktopPane = (JDesktopPane) cp4;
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
	@Deprecated
	public static JInternalFrame getCyNetworkFrame(String networkTitle, CySwingApplication cySwingApplication) throws Exception {
		JInternalFrame cyNetworkFrame = null; 
		
		JInternalFrame[] allViews = ClueGOCytoscapeDesktopFactory.getCytoscapePane(cySwingApplication).getAllFrames();
		for (int i=0; i<allViews.length; i++) {
			// The first internal frame whose title equals networkTitle exactly is used; if none
			// matches, an Exception is thrown.
			if (allViews[i].getTitle().equals(networkTitle)) {
				cyNetworkFrame = allViews[i];
				break;
			}
		}
	
		if (cyNetworkFrame != null) {
			return cyNetworkFrame;
		} else {
			throw new Exception("CyNetworkFrame for "+networkTitle+" not found!");
		}
	}
	
	/**
	 * Runs the Bundle Edges > All Nodes and Edges menu action on networkView, but only if at least
	 * one of its nodes is visible. setCurrentNetworkView comes before doClick, so the action runs
	 * while networkView is Cytoscape's current view. Any exception is caught and printed, so
	 * callers never see a failure.
	 */
	public static void makeEdgeBundelingLayout(ClueGOCyActivatorInterface cyActivator, CyNetworkView networkView){
		try {
			// Bundle edges if nodes available
			if (ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size() > 0) {
				
				if (edgeBundlingMenuItem==null){
					CySwingApplication cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);
				   
				    JMenu menu=cySwingApplication.getJMenu("Layout");
				    for (Component menuComponent: menu.getMenuComponents()){
				    	if (menuComponent.getClass()==JMenu.class && ((JMenu)menuComponent).getText().equals("Bundle Edges")){
				    		JMenu yfilesMenu=((JMenu)menuComponent);
				    		for (int j = 0; j<yfilesMenu.getMenuComponentCount(); j++){
				    			if (yfilesMenu.getMenuComponent(j).getClass()==JMenuItem.class 
				    			  && ((JMenuItem)yfilesMenu.getMenuComponent(j)).getText().equals("All Nodes and Edges")){
				    				// The loop does not stop at a match, so if several items
				    				// match, the last one found is kept.
				    				edgeBundlingMenuItem=(JMenuItem)yfilesMenu.getMenuComponent(j);
				    			} 
							}
						}
					}
				}
				CyApplicationManager cyApplicationManager=cyActivator.getMyCytoscapeService(CyApplicationManager.class);
				cyApplicationManager.setCurrentNetworkView(networkView);
				edgeBundlingMenuItem.setEnabled(true);
				edgeBundlingMenuItem.doClick();
		}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("makeEdgeBundelingLayout crashed!!!!!!!!!!!!!! " + ex.getMessage());
		}
	}

}
