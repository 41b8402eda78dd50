package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.YDisplay;

import java.awt.event.MouseEvent;

import prefuse.controls.Control;
import prefuse.controls.ControlAdapter;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

/**
 * Controller that can be used for scaling the YDisplay. It scales it between
 * 1 and 10000, though this is kind of arbitrary.
 */
public class ScaleControl extends ControlAdapter {
	
	/**
	 * The product of all zoom steps, starting at 100. It is kept strictly between 1 and 10000, and
	 * a step that would leave that range is skipped entirely.
	 */
	private double totalScale = 100;
	private int yLast;
	private YDisplay yDisplay;
	
	public ScaleControl(YDisplay yDisplay) {
		this.yDisplay = yDisplay;
	}

	public void mousePressed(MouseEvent e) {
		if (UILib.isButtonPressed(e, Control.RIGHT_MOUSE_BUTTON)) {
			yLast = e.getY();
		}
	}
	
	public void mouseDragged(MouseEvent e) {
		if (UILib.isButtonPressed(e, Control.RIGHT_MOUSE_BUTTON)) {
			int y = e.getY();
			double dy = y - yLast;
			yLast = y;
			// Dragging down grows the scale and dragging up shrinks it. For example, dy = 50 gives
			// zoom 1.01 and dy = -50 gives 0.99.
			double zoom = 1 + dy/5000.0;
			if (totalScale * zoom < 10000 && totalScale * zoom > 1) {
				yDisplay.scale(zoom);
				totalScale *= zoom;
			}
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
