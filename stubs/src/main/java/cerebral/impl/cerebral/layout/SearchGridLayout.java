/*
 * Stand-in for the Cerebral library's layer layout (outside code that no registry serves): it puts
 * the nodes of each layer on a grid inside that layer's band, bands from top to bottom.
 */
package cerebral.impl.cerebral.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prefuse.action.layout.Layout;
import prefuse.visual.VisualItem;

/**
 * Each layer gets a band of whole grid rows; a band is as many cells wide as the grid has columns
 * and starts one empty row below the band above it. Nodes keep their order within a band.
 */
public class SearchGridLayout extends Layout
{
	/** Smallest grid cell size, in pixels. */
	public static final double SCALE = 40;

	private final String layerField;
	private final List<String> layers;
	private double cellSize = SCALE;

	public SearchGridLayout(String group, String layerField, List<String> layers)
	{
		super(group);
		this.layerField = layerField;
		this.layers = layers;
	}

	public void setCellSize(double cellSize)
	{
		this.cellSize = Math.max(SCALE, cellSize);
	}

	@Override
	public void run(double frac)
	{
		// one list per listed layer, and a last one for the rest
		List<List<VisualItem>> bands = new ArrayList<List<VisualItem>>();
		for (int i = 0; i <= layers.size(); i++) {
			bands.add(new ArrayList<VisualItem>());
		}
		int count = 0;
		for (Iterator<?> it = m_vis.items(m_group); it.hasNext(); count++) {
			VisualItem item = (VisualItem) it.next();
			int band = layers.indexOf(item.getString(layerField));
			bands.get(band < 0 ? layers.size() : band).add(item);
		}
		// about twice as wide as high: 50 nodes give 10 columns
		int columns = Math.max(1, (int) Math.ceil(Math.sqrt(2.0 * count)));
		int row = 0;
		for (List<VisualItem> band : bands) {
			for (int i = 0; i < band.size(); i++) {
				VisualItem item = band.get(i);
				double x = (i % columns) * cellSize;
				double y = (row + i / columns) * cellSize;
				setX(item, null, x);
				setY(item, null, y);
			}
			if (!band.isEmpty()) {
				row += (band.size() + columns - 1) / columns + 1;
			}
		}
	}
}
