package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.YDisplay;

import java.awt.event.MouseEvent;

import prefuse.controls.Control;
import prefuse.controls.ControlAdapter;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

/**
 * Pans the container display vertically while dragging with the middle
 * mouse button.
 */
public class VerticalPanControl extends ControlAdapter {

	/**
	 * Screen y of the previous middle-button event.
	 */
	private int yLast;
	private YDisplay yDisplay;
	
	public VerticalPanControl(YDisplay yDisplay) {
		this.yDisplay = yDisplay;
	}
	
	public void mousePressed(MouseEvent e) {
		if (UILib.isButtonPressed(e, Control.MIDDLE_MOUSE_BUTTON)) {
			yLast = e.getY();
		}
	}
	
	/**
	 * Pans the display along the y-axis.
	 */
	public void mouseDragged(MouseEvent e) {
		if (UILib.isButtonPressed(e, Control.MIDDLE_MOUSE_BUTTON)) {
			int y = e.getY();
			int dy = y - yLast;
			yDisplay.pan(dy);
			// yLast advances on every drag, so pan gets only the movement since the last event. A
			// pointer going 200, 205, 212 pans 5 and then 7.
			yLast = y;
		}
	}
	
	/**
	 * Passes to mousePressed.
	 */
	public void itemPressed(VisualItem item, MouseEvent e) {
		mousePressed(e);
	}
	
	/**
	 * Passes to mouseDragged.
	 */
	public void itemDragged(VisualItem item, MouseEvent e) {
		mouseDragged(e);
	}
	
}
