package cerebral.impl.cerebral.render;

import cerebral.impl.cerebral.Cerebral;
import cerebral.impl.cerebral.layout.SearchGridLayout;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import prefuse.Visualization;
import prefuse.render.Renderer;
import prefuse.util.ColorLib;
import prefuse.util.StrokeLib;
import prefuse.visual.VisualItem;

/**
 * Renderer for horizontal lines dividing categories.
 *
 */
public class SmallLineDividerRenderer implements Renderer
{
	private final int LINE_THICKNESS		= 2;
	private Visualization vis;
	/**
	 * Reused buffers that getBounds fills in, so no rectangle is allocated per paint.
	 */
	private Rectangle2D r = new Rectangle2D.Double();
	private Rectangle2D r2 = new Rectangle2D.Double();
	
	/**
	 * Constructor gets reference to the visualization.
	 * 
	 * @param vis the visualization whose bounds size the lines
	 */
    public SmallLineDividerRenderer(final Visualization vis) 
    {
        this.vis = vis;
    }
	
	@Override
	public void render(Graphics2D g , VisualItem item) 
	{
		vis.getBounds("graph.nodes", r);
		vis.getBounds("lineDividerLabels", r2);

		double y = item.getY();
		g.setColor(ColorLib.getColor(0.4f,0.4f,0.4f));
		g.setStroke(StrokeLib.getStroke(LINE_THICKNESS, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		// The end x is the start x plus the node width, the label width and SCALE.
		g.drawLine((int)r.getMinX(), (int)y, (int)(r.getMinX() + r.getWidth() + r2.getWidth() + SearchGridLayout.SCALE), (int)y);
	}

	@Override
	public boolean locatePoint(Point2D p, VisualItem item) 
	{
		return item.getBounds().contains(p);
	}

	@Override
	public void setBounds(VisualItem item) 
	{
		// Node extents here come from Cerebral.getEndBounds, while render reads the current bounds
		// of the same group.
		Rectangle2D r = Cerebral.getEndBounds(item.getVisualization(), "graph.nodes");
		vis.getBounds("lineDividerLabels", r2);

		int lineWidth = (int)(r.getWidth() + r2.getWidth() + SearchGridLayout.SCALE);
		double lineHeight = item.getY();
		// The hit band is twice the line thickness tall and centred on y, e.g. thickness 2 spans
		// y-2 to y+2, so locatePoint can catch clicks near the line.
		item.setBounds(r.getMinX(), lineHeight - LINE_THICKNESS, lineWidth, LINE_THICKNESS * 2);
	}

}
