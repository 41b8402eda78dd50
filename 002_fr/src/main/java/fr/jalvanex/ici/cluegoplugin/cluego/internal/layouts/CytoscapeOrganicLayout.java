/*
 * Wraps the yFiles organic layout's desktop menu entry as a LayoutInterface. The constructor looks
 * up the menu item by its "Organic" label. applyLayout first hides visible edges that touch a
 * hidden node. It then makes the given view current and clicks the item, so the menu action lays
 * out that view. Exceptions in either step are printed and swallowed.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyActivatorInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOCytoscapeDesktopFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOHideUtils;

import java.util.HashSet;

import javax.swing.JMenuItem;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class CytoscapeOrganicLayout implements LayoutInterface{

	
    /**
     * Stays null if the lookup fails, and applyLayout then does nothing.
     */
    private JMenuItem yfilesMenuItem;
     private ClueGOCyActivatorInterface cyActivator;
     
     
     public CytoscapeOrganicLayout(ClueGOCyActivatorInterface cyActivator) {
          this.cyActivator = cyActivator;
          try {
               // An exception here is caught, so construction still succeeds without a usable
               // layout.
               yfilesMenuItem = ClueGOCytoscapeDesktopFactory.getyfilesMenuItem(cyActivator, "Organic");
          }
          catch (Exception ex) {
               System.out.println("Can not create YFilesOrganicLayout! "+ex.getMessage());
               ex.printStackTrace();
          }
     }

     
     /**
      * Empty body, so this class cannot stop a layout once it has been triggered.
      */
     @Override
     public void stopLayout() {
          
     }

     @Override
     public void applyLayout(CyNetworkView networkView) {
          if (yfilesMenuItem != null) {
               try {
                    // Skips everything when no node is visible, so an empty or fully hidden view
                    // is left untouched.
                    if(ClueGOHideUtils.getVisibleNodes(networkView.getNodeViews()).size()>0){
	                    // Holds the SUIDs of visible nodes so that each edge's endpoints can be
	                    // checked by a set lookup.
	                    HashSet<Long> nodeList = new HashSet<Long>();
	                    for (CyNode node : networkView.getModel().getNodeList()) {	                    	
	            			View<CyNode> nodeView = networkView.getNodeView(node);
	            			if (nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE) == true) {
	            				nodeList.add(node.getSUID());
	            			}
					    }
	                    
	                    // hide visible edges that connect to a hidden node
	                    for (CyEdge edge : networkView.getModel().getEdgeList()) {
	             			   View<CyEdge> edgeView = networkView.getEdgeView(edge);
	                        
	                        
	             			   if (edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE) == true) {
		                        long sourceID = edge.getSource().getSUID();
		                        long targetID = edge.getTarget().getSUID();
		                        
		                        // An endpoint missing from the set is hidden. For example, an edge
		                        // from a visible node to a hidden node gets hidden here too.
		                        if(!nodeList.contains(sourceID)||!nodeList.contains(targetID)){
			              				 ClueGOHideUtils.setVisibleEdge(edge, false, networkView);
			              			 }
		                        
	                        }
	                    } 
	                    
	                    CyApplicationManager cyApplicationManager = cyActivator.getMyCytoscapeService(CyApplicationManager.class);
	                    // The menu action works on the current view, so this must happen before
	                    // doClick.
	                    cyApplicationManager.setCurrentNetworkView(networkView);
	                    // Runs the yFiles organic layout as if the user had chosen the menu entry.
	                    yfilesMenuItem.doClick();
                    }
               }
               catch (Exception ex) {
                    System.out.println("Apply YFilesOrganicLayout crashed! "+ex.getMessage());
                    ex.printStackTrace();
               }
          }
       }

     @Override
     public String toString() {
          // Returns the display name, so text rendering of this object shows the layout label.
          return this.getLayoutName();
     }
     
     
     @Override
     public String getLayoutName() {
          return "Organic Layout (yFiles)";
     }




	
              
}
