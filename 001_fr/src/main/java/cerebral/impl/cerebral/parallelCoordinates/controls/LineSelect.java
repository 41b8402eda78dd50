package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.ParallelCoordinates;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import prefuse.controls.Control;
import prefuse.controls.ControlAdapter;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

/**
 * Selects data lines by clicking on them, keeping a record of the selected
 * items that is passed to the parallel coordinates.
 */
@SuppressWarnings("unchecked")
public class LineSelect extends ControlAdapter {

	private ParallelCoordinates PC;
	
	private Set selection = new HashSet();
	
	/**
	 * A one-element array, reused for every shift-click, to pass a single item.
	 */
	private Object[] addSelection = new Object[1];
	
	/**
	 * @param PC Parallel coordinates that receive the selection.
	 */
	public LineSelect(ParallelCoordinates PC) {
		this.PC = PC;
	}
	

	/**
	 * On a single left-click on a data item, selects only that item; with
	 * shift held, toggles the item's selection instead.
	 */
	public void itemClicked(VisualItem item, MouseEvent e) {
		if (UILib.isButtonPressed(e, Control.LEFT_MOUSE_BUTTON)) {
			// Only a click count of exactly 1 is handled, so double clicks do nothing.
			if (e.getClickCount() != 1) return;
			if (item.isInGroup("data")) {
				if ( ! e.isShiftDown() ) {
					// The same Set instance is cleared and handed to PC on every plain click.
					selection.clear();
					selection.add(item);
					PC.setSelectedItems(selection);
				} else {
					addSelection[0] = item;
					PC.selectInCytoscape(addSelection, ! item.isInteractive());
				}
			}
		}
	}
}
