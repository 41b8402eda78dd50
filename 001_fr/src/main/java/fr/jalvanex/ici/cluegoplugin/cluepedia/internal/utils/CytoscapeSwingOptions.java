/*
 * Finds Cytoscape's JDesktopPane by walking a fixed chain of nested Swing containers below the
 * main frame's root pane. It caches the result in a static field shared by all calls.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.cytoscape.application.swing.CySwingApplication;

public class CytoscapeSwingOptions {
	/**
	 * Once non-null, later calls skip the walk; while it is still null, every call walks the tree
	 * again.
	 */
	private static JDesktopPane jDesktopPane;
	/**
	 * Get the Java Swing Desktop Pane
	 * @param cySwingApplication
	 */
	public static JDesktopPane getCytoscapePane(CySwingApplication cySwingApplication) {
		
		if(jDesktopPane==null){
			// Get the desktop in Cytoscape
			Component cytoscapePanel[] = cySwingApplication.getJFrame().getRootPane()
					.getComponents();
			for (Component c : cytoscapePanel) {
				// Exact class comparison, so subclasses of JLayeredPane are skipped, unlike the
				// instanceof checks below.
				if (c.getClass() == JLayeredPane.class) {
					JLayeredPane jLayeredPane = (JLayeredPane) c;
					Component jLayeredComp[] = jLayeredPane.getComponents();
					for (Component jLcomp : jLayeredComp) {
						if (jLcomp instanceof JPanel) {
							JPanel pane = (JPanel) jLcomp;
							Component jlPaneComp[] = pane
									.getComponents();
							for (Component pComp : jlPaneComp) {
								if (pComp instanceof JSplitPane) {
									JSplitPane jSplitPane1 = (JSplitPane) pComp;
									Component jSpComp1[] = jSplitPane1
											.getComponents();
									for (Component jSp1Comp1 : jSpComp1) {
										// Expected chain: JLayeredPane, JPanel, three nested
										// JSplitPanes, then the JDesktopPane.
										if (jSp1Comp1 instanceof JSplitPane) {
											JSplitPane jSpInSplitPane1 = (JSplitPane) jSp1Comp1;
											Component jSpInSpComp[] = jSpInSplitPane1
													.getComponents();
											for (Component jSpInSp1Comp1 : jSpInSpComp) {
												if (jSpInSp1Comp1 instanceof JSplitPane) {
													JSplitPane jSpInSplitPane2 = (JSplitPane) jSpInSp1Comp1;
													Component jSpInSpComp2[] = jSpInSplitPane2
															.getComponents();
													for (Component jSpInSp2Comp2 : jSpInSpComp2) {
														if (jSpInSp2Comp2 instanceof JDesktopPane) {
															jDesktopPane = (JDesktopPane) jSpInSp2Comp2;
															// Leaves only the innermost loop, so the outer loops
															// keep scanning and a later match replaces the
															// cached pane.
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
		// Returns null when the chain is not found.
		return jDesktopPane;
		
	}
}
