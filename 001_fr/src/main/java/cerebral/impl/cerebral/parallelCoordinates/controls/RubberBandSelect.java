package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.ParallelCoordinates;
import cerebral.impl.cerebral.parallelCoordinates.YDisplay;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.Table;
import prefuse.visual.VisualItem;

/**
 * Registers a draggable rubber-band on the parallel coordinates graph. The
 * 'rubber band' object is a VisualItem on the same graph; this is simply an
 * easy way to put something on the graph such that it is drawn properly.
 * While dragging, a filter is applied along each axis crossed by the rubber
 * band. The filter bounds can also be edited by clicking on their labels.
 */
public class RubberBandSelect extends ControlAdapter {

	
	/**
	 * Absolute press position, truncated to int. It is the fixed corner of the rubber band.
	 */
	private int downX1;
	private int downY1;
	private VisualItem rubberBand;
	private Point2D screenPoint = new Point2D.Float();
	private Point2D absPoint = new Point2D.Float();
	private Rectangle2D rect = new Rectangle2D.Float();
	private Line2D line = new Line2D.Float();
	
	private ParallelCoordinates parallelCoordinates;
	private Table filterTable;
	
	private YDisplay axisDisplay;
	
	private NumberFormat nf = NumberFormat.getInstance();
	
	/**
	 * Text-edit state for a filter label. editTop selects which bound the typed value replaces.
	 */
	private boolean editing = false;
	private VisualItem editItem;
	private boolean editTop;
	
	public RubberBandSelect(ParallelCoordinates parallelCoordinates, YDisplay axisDisplay, Table filterTable, VisualItem rubberBand) {
		this.rubberBand = rubberBand;
		this.parallelCoordinates = parallelCoordinates;
		this.filterTable = filterTable;
		this.axisDisplay = axisDisplay;
		nf.setMaximumFractionDigits(2);
	}
	
	/**
	 * Sets the rubber band whenever the parallel coordinates gets a new vis
	 * with new coordinates and data.
	 */
	public void setRubberBand(VisualItem rubberBand) {
		this.rubberBand = rubberBand;
	}
	
	/**
	 * Proxies to mousePressed if we pressed on a graph line.
	 */
	public void itemPressed(VisualItem item, MouseEvent e) {
		if (item.isInGroup("data")) {
			mousePressed(e);
		}
	}
	
	/**
	 * Proxies to mouseDragged (see itemPressed).
	 */
	public void itemDragged(VisualItem item, MouseEvent e) {
		if (item.isInGroup("data")) {
			mouseDragged(e);
		} 
	}
	
	
	
	/**
	 * Proxies to mouseReleased (see itemPressed).
	 */
	public void itemReleased(VisualItem item, MouseEvent e) {
		if (item.isInGroup("data")) {
			mouseReleased(e);
		}
	}
	
	/**
	 * On a left-click on a "top" or "bottom" label, allows the user to type
	 * in a correction.
	 */
	public void itemClicked(VisualItem item, MouseEvent e) {
		
		Display d = (Display) e.getComponent();
		// Any click first commits an open edit before anything else is handled.
		if (editing) {
			stopEditing(d);
		}
		
		if ( ! SwingUtilities.isLeftMouseButton(e) ) { return; }
		if ( item.isInGroup("filterTopLabels") ) {
			editTop = true;
			double curVal = item.getDouble("top");
			item.setString("textEdit", nf.format(curVal));
			startEditing(item, d);
		} else if ( item.isInGroup("filterBottomLabels") ) {
			editTop = false;
			double curVal = item.getDouble("bottom");
			item.setString("textEdit", nf.format(curVal));
			startEditing(item, d);
		}
	}
	
	/**
	 *Handles pressing of the mouse on the new display, storing the absolute 
	 *coordinates in order to create the rubber band.
	 */
	public void mousePressed(MouseEvent e) {
		Display d = (Display) e.getComponent();
		// Release text edit, if there is one
		if (editing) {
			stopEditing(d);
		} else {
			if ( ! SwingUtilities.isLeftMouseButton(e) || e.isAltDown() ) { return; }
			// Without shift, existing filters are dropped and everything is selected. With shift,
			// the new band adds to the existing filters.
			if ( ! e.isShiftDown() ) {
				filterTable.clear();
				parallelCoordinates.selectAll();
			}
			screenPoint.setLocation(e.getX(), e.getY());
			d.getAbsoluteCoordinate(screenPoint, absPoint);
			downX1 = (int) absPoint.getX();
			downY1 = (int) absPoint.getY();
			rubberBand.setVisible(true);
		}

	}
	
	/**
	 * While dragging the selection box is updated, and temporary filters are
	 * applied.
	 */
	public void mouseDragged(MouseEvent e) {
		if ( ! SwingUtilities.isLeftMouseButton(e) || e.isAltDown() ) { return; }
		Display d = (Display) e.getComponent();
		screenPoint.setLocation(e.getX(), e.getY());
		d.getAbsoluteCoordinate(screenPoint, absPoint);
		int x1 = downX1, y1 = downY1;
		int x2 = (int)absPoint.getX(), y2 = (int)absPoint.getY();
		//update the rubber band dimensions
		float[] bandRect = (float[]) rubberBand.get(VisualItem.POLYGON);
		bandRect[0] = x1; bandRect[1] = y1;
		bandRect[2] = x2; bandRect[3] = y1;
		bandRect[4] = x2; bandRect[5] = y2;
		bandRect[6] = x1; bandRect[7] = y2;
		// The band's bounds are invalidated so they are recomputed from the changed polygon.
		rubberBand.setValidated(false);
		
		// Need to reorder the coordinates in x and y so that x1 <= x2 and y1 <= y2
		if ( x2 < x1 ) {
			int temp = x2;
			x2 = x1;
			x1 = temp;
		}
		if ( y2 < y1 ) {
			int temp = y2;
			y2 = y1;
			y1 = temp;
		}
		
		rect.setRect(x1, y1, x2-x1, y2-y1);
		Visualization vis = d.getVisualization();
		for (Iterator it = vis.getGroup("coordinates").tuples() ; it.hasNext() ; ) {
			// Each axis is treated as a tall vertical line for the intersection test.
			VisualItem item = (VisualItem) it.next();
			// The ±100000 ends make the axis line effectively unbounded vertically.
			line.setLine(item.getX(), -100000, item.getX(), 100000);
			// tempFilter is the row id of the filter this drag made for the axis, or -1 if none.
			// It is removed and recreated on each drag event, so an axis has at most one temporary
			// filter.
			int tempFilterId = item.getInt("tempFilter");
			if (tempFilterId >= 0) {
				filterTable.removeRow(tempFilterId);
			}
			if ( line.intersects(rect) ) {
				// The lower screen edge (max Y) gives "bottom" and the upper edge gives "top".
				double rangeBottom = axisDisplay.screenToValue(rect.getMaxY());
				double rangeTop = axisDisplay.screenToValue(rect.getMinY());
				tempFilterId = filterTable.addRow();
				item.setInt("tempFilter", tempFilterId);
				VisualItem visFilter = vis.getVisualItem("filters", filterTable.getTuple(tempFilterId));
				filterTable.setDouble(tempFilterId, "top", rangeTop);
				filterTable.setDouble(tempFilterId, "bottom", rangeBottom);
				filterTable.set(tempFilterId, "coordinate", item);
				visFilter.setX(item.getX());
				visFilter.setInteractive(false);
			}
		}
		parallelCoordinates.selectByFilters();
		d.getVisualization().repaint();
	}
	
	/**
	 * Upon release, the rubber band is hidden and the references to the
	 * temporary filters are cleared, so the filters stay in place.
	 */
	public void mouseReleased(MouseEvent e) {
		if ( ! SwingUtilities.isLeftMouseButton(e) || e.isAltDown() ) { return; }
		// After the ids are reset to -1, the next drag no longer removes these rows. They stay
		// until a press without shift clears the table.
		rubberBand.setVisible(false);
		Display d = (Display) e.getComponent();
		clearTempFilters(d);
		d.getVisualization().repaint();
	}
	
	/**
	 * Clears the temp filter reference on all the coordinate objects.
	 */
	private void clearTempFilters(Display d) {
		Visualization vis = d.getVisualization();
		for (Iterator it = vis.getGroup("coordinates").tuples() ; it.hasNext() ; ) {
			VisualItem item = (VisualItem) it.next();
			item.setInt("tempFilter", -1);
		}
	}
	
	private void startEditing(VisualItem item, Display d) {
		editing = true;
		d.editText(item, "textEdit");
		editItem = item;
	}
	
	private void stopEditing(Display d) {
		editing = false;
		d.stopEditing();
		String newText = editItem.getString("textEdit");
		try {
			double newVal = Double.parseDouble(newText);
			if (editTop) {
				double bottomVal = editItem.getDouble("bottom");
				// Top must end up above bottom. If the typed top is not greater, the values swap.
				// For example, bottom 5 and typed top 3 give top 5 and bottom 3.
				if (newVal > bottomVal) {
					editItem.setDouble("top", newVal); // Just proceed as usual.
				} else {
					editItem.setDouble("top", bottomVal);
					editItem.setDouble("bottom", newVal);
				}
			} else {
				double topVal = editItem.getDouble("top");
				// Same rule for the bottom bound. For example, top 4 and typed bottom 9 give
				// bottom 4 and top 9.
				if (newVal < topVal) {
					editItem.setDouble("bottom", newVal);
				} else { // Flip.
					editItem.setDouble("bottom", topVal);
					editItem.setDouble("top", newVal);
				}
			}
			// The selection is recomputed only when the text parsed as a number.
			parallelCoordinates.selectByFilters();
		} catch (NumberFormatException exc) {
			// Not a number; the filter is left unchanged.
		}
	}
	
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (editing) {
				Display d = (Display) e.getComponent();
				stopEditing(d);
			}
		}
	}
	
	public void itemKeyReleased(VisualItem item, KeyEvent e) {
		// Key events on items go to the same handler, so Enter commits an edit wherever the focus
		// is.
		keyReleased(e);
	}
	
}
