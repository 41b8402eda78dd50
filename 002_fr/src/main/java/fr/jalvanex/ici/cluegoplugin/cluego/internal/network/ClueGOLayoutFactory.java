/*
 * Applies layouts to a Cytoscape network view and finds Swing components inside the Cytoscape main
 * window. The force-directed layout runs through the layout manager and dialog task manager. The
 * organic layout is reached only through a menu item, found by walking the Layout menu and then
 * clicked in code after the view is made current. The desktop pane is found by descending a fixed
 * chain of nested containers, and network frames are then matched by title among its internal
 * frames. Both static fields cache their first successful lookup for later calls.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.network;

import fr.jalvanex.ici.cluegoplugin.cluego.internal.ClueGOCyActivator;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.ClueGOHideUtils;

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
	 * Set on the first search of the Layout menu that finds the item and reused afterwards; while
	 * it stays null, each call searches the menu again.
	 */
	private static JMenuItem yfilesMenuItem;
	/**
	 * Cached desktop pane from the first successful container walk, shared by every later frame
	 * lookup.
	 */
	private static JDesktopPane jDesktopPane;		
	
	
	/**
	 * Gets the layout registered as "force-directed", builds its default context and applies it to
	 * all node views, with an empty attribute name, through the dialog task manager.
	 */
	public static void makeForceDirectedLayout(ClueGOCyActivator cyActivator, CyNetworkView networkView) {					
		//Apply layout								
		CyLayoutAlgorithmManager cyLayoutAlgorithmManager = cyActivator.getMyCytoscapeService(CyLayoutAlgorithmManager.class);
		DialogTaskManager taskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);
		CyLayoutAlgorithm cyLayoutAlgorithm = cyLayoutAlgorithmManager.getLayout("force-directed");
		taskManager.execute(cyLayoutAlgorithm.createTaskIterator(
				networkView,
				cyLayoutAlgorithm.createLayoutContext(),
				CyLayoutAlgorithm.ALL_NODE_VIEWS, 
				""));
	}
	
	
	
	
	public static void makeYFilesOrganicLayout(ClueGOCyActivator cyActivator, CyNetworkView networkView) {						
		try {
			// Does nothing when every node view has NODE_VISIBLE locked, that is, when all nodes
			// are hidden.
			if(ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size()>0){

				if(yfilesMenuItem==null){
					CySwingApplication cySwingApplication = cyActivator.getMyCytoscapeService(CySwingApplication.class);			
					JMenu menu = cySwingApplication.getJMenu("Layout");					
					for (Component menuComponent : menu.getMenuComponents()) {						
						// Exact class comparison, so subclasses of JMenu or JMenuItem never match;
						// the inner loop does not break, so the last matching "Organic" item wins.
						if (menuComponent.getClass()==JMenu.class){
							if(((JMenu)menuComponent).getText().equals("yFiles Layouts")){
								JMenu yfilesMenu = ((JMenu)menuComponent);
								for(int i=0;i<yfilesMenu.getMenuComponentCount();i++){
									if(yfilesMenu.getMenuComponent(i).getClass()==JMenuItem.class && ((JMenuItem)yfilesMenu.getMenuComponent(i)).getText().equals("Organic")){
										yfilesMenuItem = (JMenuItem)yfilesMenu.getMenuComponent(i);
									}
								}

							}
						}
					}					
				}				

				CyApplicationManager cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
				// Makes this view current before the click, so that a menu action working on the
				// current view applies to this one.
				cyApplicationManager.setCurrentNetworkView(networkView);
				
				// doClick fires no action on a disabled menu item, so the item is enabled first.
				yfilesMenuItem.setEnabled(true);
				yfilesMenuItem.doClick();


			}
		}catch (Exception ex) {
			// Any exception is printed and swallowed, and the caller gets no sign that the layout
			// did not run.
			System.out.println("makeYFilesOrganicLayout crashed!!!!!!!!!!!!!! "+ex.getMessage());
		}					
	}							
	



	/**
	 * Walks root pane, then JLayeredPane (exact class), then JPanel, then three levels of
	 * JSplitPane, to a JDesktopPane; returns null when that chain is absent.
	 */
	public static JDesktopPane getCytoscapePane(CySwingApplication cySwingApplication){
		if(jDesktopPane==null){
			for (Component comp : cySwingApplication.getJFrame().getRootPane().getComponents()) {
				if (comp.getClass() == JLayeredPane.class) {
					JLayeredPane jLayeredPane = (JLayeredPane) comp;
					for (Component comp1 : jLayeredPane.getComponents()) {
						if (comp1 instanceof JPanel) {
							JPanel jPanel = (JPanel) comp1;
							for (Component comp2 : jPanel.getComponents()) {
								if (comp2 instanceof JSplitPane) {
									JSplitPane jSplitPane = (JSplitPane) comp2;
									for (Component comp3 : jSplitPane.getComponents()) {
										if (comp3 instanceof JSplitPane) {
											JSplitPane jSplitPane1 = (JSplitPane) comp3;
											for (Component comp4 : jSplitPane1.getComponents()) {
												if (comp4 instanceof JSplitPane) {
													JSplitPane jSplitPane2 = (JSplitPane) comp4;
													for (Component comp5 : jSplitPane2.getComponents()) {
														if (comp5 instanceof JDesktopPane) {
															jDesktopPane = (JDesktopPane) comp5;								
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



	public static JInternalFrame getCyNetworkFrame(String networkTitle, CySwingApplication cySwingApplication) throws Exception{
		JInternalFrame cyNetworkFrame = null;
		// The first internal frame whose title equals networkTitle exactly is returned.
		JInternalFrame jIFrame[] = getCytoscapePane(cySwingApplication).getAllFrames();
		for(int i=0;i<jIFrame.length;i++){
			if(jIFrame[i].getTitle().equals(networkTitle)){
				cyNetworkFrame = jIFrame[i]; 
				break;
			}
		}
		
		// Throws instead of returning null when no frame title matches.
		if(cyNetworkFrame!=null)
			return cyNetworkFrame;
		else
			throw new Exception("CyNetworkFrame for "+networkTitle+" not found!");
	}	
}
