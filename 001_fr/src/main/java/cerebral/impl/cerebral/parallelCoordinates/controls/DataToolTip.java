package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.ParallelCoordinates;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

/**
 * Shows a tooltip with the item's label on hover over a data line in a
 * parallel coordinates graph, and fires a hover event.
 */
public class DataToolTip extends ControlAdapter {

	private ParallelCoordinates PC;
	
	/**
	 * Creates a new tooltip control for the parallel coordinates.
	 * 
	 * @param PC The parallel coordinates. Don't forget to add this as a 
	 * control to the visualization.
	 */
	public DataToolTip(ParallelCoordinates PC) {
		this.PC = PC;
		// This changes the shared ToolTipManager, so every tooltip in the application appears
		// without delay, not only this display's.
		ToolTipManager.sharedInstance().setInitialDelay(0);
	}
	
	
	/**
	 * Sets the tooltip on entry to a data line. It also highlights the line,
	 * reruns the color and repaint actions, and fires a hover event with the
	 * label of the entered line.
	 */
	public void itemEntered(VisualItem item, MouseEvent e) {
		if (item.isInGroup("data")) {
			Display d = (Display) e.getSource();
			d.setToolTipText(item.getString("label"));
			item.setHover(true);
			// Color is rerun after the hover flag is set, so the highlight reflects the new state.
			d.getVisualization().run("color");
			d.getVisualization().run("repaint");
			PC.fireEvent("hover", null, item.getString("label"));
		}
	}
	
	
	
	/**
	 * Clears the tooltip and the hover state, reruns the color and repaint
	 * actions, and fires an empty hover event.
	 */
	public void itemExited(VisualItem item, MouseEvent e) {
		if (item.isInGroup("data")) {
			Display d = (Display) e.getSource();
			d.setToolTipText(null);
			item.setHover(false);
			d.getVisualization().run("color");
			d.getVisualization().run("repaint");
			// A null value signals that no data line is hovered.
			PC.fireEvent("hover", null, null);
		}
	}
	

}
