package cerebral.impl.cerebral.parallelCoordinates.controls;

import cerebral.impl.cerebral.parallelCoordinates.CoordinateSorter;
import cerebral.impl.cerebral.parallelCoordinates.ParallelCoordinates;
import cerebral.impl.cerebral.parallelCoordinates.render.ClusterGlyphRenderer;
import cerebral.impl.cerebral.parallelCoordinates.render.DataRenderer;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

/**
 * Enables the coordinates to be dragged around. This involves setting the
 * X-position of the coordinate, and changing its index in the coordinateOrder
 * field. Also, a change of the order is announced through an event and the
 * new attribute order is saved.
 */
public class CoordinateDragger extends ControlAdapter {
	
	private DataRenderer dataRenderer;
	private ClusterGlyphRenderer clusterGlyphRenderer;
	
	/**
	 * Absolute point of the previous press or drag event. Each drag measures dx from it and then
	 * moves it to the current point, so dx is the movement since the last event.
	 */
	private Point2D down = new Point2D.Double();
    private Point2D temp = new Point2D.Double();
    
	private CoordinateSorter coordinateSorter = new CoordinateSorter();
	
	/**
	 * sorter is scratch space that is refilled and re-sorted on every check. coordinateOrder holds
	 * the last accepted order. Comparing the two shows whether a drag changed an axis's index.
	 */
	private VisualItem[] sorter;
	private VisualItem[] coordinateOrder;
	
	private Visualization vis;
	
	private ParallelCoordinates PC;
	private String prefix;
	
	public CoordinateDragger(ParallelCoordinates PC, Visualization vis, int dataDimensions, DataRenderer renderer, ClusterGlyphRenderer clusterGlyphRenderer, String prefix) {
		this.dataRenderer = renderer;
		this.clusterGlyphRenderer = clusterGlyphRenderer;
		this.vis = vis;
		this.PC = PC;
		this.prefix = prefix;
		coordinateOrder = new VisualItem[dataDimensions];
		sorter = new VisualItem[dataDimensions];
		
		initializeAxisOrder();
	}

	public void initializeAxisOrder() {
		TupleSet coordinates = vis.getVisualGroup("coordinates");
		int i = 0;
		// At most sorter.length coordinates are taken. If the group has fewer, the remaining slots
		// keep their earlier contents.
		for (Iterator coordsIt = coordinates.tuples(); coordsIt.hasNext() && i < sorter.length; ) {
			VisualItem coordinate = (VisualItem) coordsIt.next();
			sorter[i++] = coordinate;
		}
		Arrays.sort(sorter, coordinateSorter);
		for (int j = 0; j < coordinateOrder.length; j++) {
			coordinateOrder[j] = sorter[j];
		}
	}
	
	/* (non-Javadoc)
	 * @see prefuse.controls.ControlAdapter#itemEntered(prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemEntered(VisualItem item, MouseEvent e) {
		if (item.isInGroup("coordinates")) {
			Display d = (Display) e.getSource();
			d.setCursor(Cursor
					.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
	}

	/* (non-Javadoc)
	 * @see prefuse.controls.ControlAdapter#itemExited(prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemExited(VisualItem item, MouseEvent e) {
		if (item.isInGroup("coordinates")) {
			Display d = (Display) e.getSource();
			d.setCursor(Cursor.getDefaultCursor());
		}
	}

	/* (non-Javadoc)
	 * @see prefuse.controls.ControlAdapter#itemPressed(prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemPressed(VisualItem item, MouseEvent e) {
		if (item.isInGroup("coordinates")) {
			if ( ! SwingUtilities.isLeftMouseButton(e) ) { return; }
			Display d = (Display) e.getComponent();
	        d.getAbsoluteCoordinate(e.getPoint(), down);
	        // This is marked on every left press of an axis, even one that never moves.
	        PC.setUserEditedCoordinates();
		}
	}

	/* (non-Javadoc)
	 * @see prefuse.controls.ControlAdapter#itemDragged(prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemDragged(VisualItem item, MouseEvent e) {
		if (item.isInGroup("coordinates")) {
			if ( ! SwingUtilities.isLeftMouseButton(e) ) { return; }
			Display d = (Display) e.getComponent();
			d.getAbsoluteCoordinate(e.getPoint(), temp);
			double dx = temp.getX() - down.getX();
			double x = item.getX();
			// Keeps the new X between 40 and the display width. For example, x = 50 and dx = -20
			// gives dx = -10, so the axis lands at 40.
			if (x+dx < 40) {
				dx = 40 - x;
			} else if (x+dx > d.getWidth()) {
				dx = d.getWidth() - x;
			}
			moveAxis(item, x + dx);
			validateAxisOrder(item, (dx > 0));
			dataRenderer.validate();
			item.getVisualization().repaint();
			down.setLocation(temp);
		}
	}
	
	private void moveAxis(VisualItem axis, double newX) {
		axis.setX(newX);
		vis.run("filterLayout");
		// The axis label is its "decorator" item and is moved to the same X, so it stays aligned
		// with the axis.
		VisualItem label = (VisualItem) axis.get("decorator");
		label.setX(newX);
	}
	
	/**
	 * Checks if an axis is in a new location in the axis ordering. If so, the
	 * new order is saved. (Also, when this happens, it fires an event, and 
	 * revalidates the cluster glyph renderer.)
	 * 
	 * @param axis The current axis being dragged.
	 * @param right True if the axis is being dragged in the "right" direction.
	 */
	private void validateAxisOrder(VisualItem axis, boolean right) {
		TupleSet coordinates = vis.getVisualGroup("coordinates");
		int i = 0;
		for (Iterator coordsIt = coordinates.tuples(); coordsIt.hasNext() && i < sorter.length; ) {
			VisualItem coordinate = (VisualItem) coordsIt.next();
			sorter[i++] = coordinate;
		}
		Arrays.sort(sorter, coordinateSorter);

		// Figure out where the axis was in the previous order.
		int oldLocation = 0;
		for (int j = 0; j < coordinateOrder.length; j++) {
			if (coordinateOrder[j] == axis) {
				oldLocation = j;
				break;
			}
		}
		
		// Figure out the new location of the axis
		int newLocation = 0;
		for (int j = 0; j < coordinateOrder.length; j++) {
			if (sorter[j] == axis) {
				newLocation = j;
				break;
			}
		}
		
		// If changed location, fire an event
		if (oldLocation != newLocation) {
			for (int j = 0; j < coordinateOrder.length; j++) {
				coordinateOrder[j] = sorter[j];
			}
			clusterGlyphRenderer.validate();
			PC.fireEvent("axisReorder", prefix+axis.getString("label"), 
					       oldLocation + ":" + newLocation);
			PC.saveAttributeSelection(getAttributeNamesAsList());
		}
		
	}
	
	/**
	 * Moves the axis at sourceLoc to destLoc, shifting the axes in between;
	 * snaps the axes into place.
	 */
	public void axisOrderChange(int sourceLoc, int destLoc) {
		// The destination X is saved before the shifting loop overwrites it. For sourceLoc 1 and
		// destLoc 3: axis 3 takes the X of axis 2, axis 2 takes the X of axis 1, and axis 1 takes
		// the old X of axis 3.
		double saveX = coordinateOrder[destLoc].getX();
		if (sourceLoc < destLoc) {
			for (int i = destLoc; i > sourceLoc; i--) {
				moveAxis(coordinateOrder[i],coordinateOrder[i-1].getX());
				
			}
		} else {
			for (int i = destLoc; i < sourceLoc; i++) {
				moveAxis(coordinateOrder[i],coordinateOrder[i+1].getX());
			}
		}
		moveAxis(coordinateOrder[sourceLoc], saveX);
		// coordinateOrder is rebuilt from the moved items before the order is saved.
		initializeAxisOrder();
		PC.saveAttributeSelection(getAttributeNamesAsList());
		dataRenderer.validate();
		clusterGlyphRenderer.validate();
		vis.repaint();
	}
	
	private List getAttributeNamesAsList() {
		List names = new ArrayList();
		// The names follow coordinateOrder, so the saved list matches the on-screen axis order.
		for (int i = 0; i < coordinateOrder.length; i++) {
			VisualItem item = coordinateOrder[i];
			names.add(item.getString("label"));
		}
		return names;
	}

	/**
	 * Fires an axis selection event when a coordinate label is left-clicked;
	 * holding shift is passed on as "y".
	 */
	public void itemClicked(VisualItem item, MouseEvent e) {
		if (item.isInGroup("coordinateLabels")) {
			if ( ! SwingUtilities.isLeftMouseButton(e) ) { return; }
			String coordinateName = item.getString("label");
			PC.fireEvent("axisSelect", coordinateName, (e.isShiftDown() ? "y" : "n"));

		}
	}
}
