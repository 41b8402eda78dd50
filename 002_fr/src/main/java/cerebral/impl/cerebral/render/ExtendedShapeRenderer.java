package cerebral.impl.cerebral.render;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import prefuse.Constants;
import prefuse.render.ShapeRenderer;
import prefuse.visual.VisualItem;

/**
 * Extension of ShapeRenderer to allow for shapes beyond those currently
 * supported by Prefuse. 
 * This class contains additional logic to handle those shapes.
 *
 */
public class ExtendedShapeRenderer extends ShapeRenderer
{
	/**
	 * These codes must differ from every Prefuse shape constant used in createShape, since a
	 * repeated value there is a duplicate case label and will not compile.
	 */
	public static final int SHAPE_ROUNDED_RECTANGLE	= 11;
	public static final int SHAPE_PARALLELOGRAM			= 12;
	public static final int SHAPE_OCTAGON					= 13;
	
	/**
	 * One shape object per field is reused by every call, so each returned Shape is overwritten by
	 * the next call and must be used before another item is shaped.
	 */
	private RoundRectangle2D roundedRect = new RoundRectangle2D.Double();
	private GeneralPath path = new GeneralPath();
	
	/**
	 * Uses the item's end coordinates instead of its current ones. NaN or infinite values become 0
	 * so the geometry stays finite.
	 */
	public Shape getFinalShape(VisualItem item)
	{
		double x = item.getEndX();
		if ( Double.isNaN(x) || Double.isInfinite(x) ) x = 0;
		double y = item.getEndY();
		if ( Double.isNaN(y) || Double.isInfinite(y) ) y = 0;

		return createShape(item, x, y);
	}	
	
	/**
	 * Factory method to return shape based on the given visual item shape type,
	 * including the shapes not supported by ShapeRenderer.
	 * 
	 * @param item - VisualItem to render
	 * @param x - x coord of shape location
	 * @param y - y coord of shape location
	 * @return - Shape for visual item
	 */
	private Shape createShape(final VisualItem item, double x, double y)
	{
		int stype = item.getShape();
		// Shapes are square, sized base size times item size, e.g. base 10 and size 1.5 give 15.
		// Only when this exceeds 1 is (x, y) shifted to centre the shape; otherwise (x, y) stays
		// the top-left corner.
		double width = (double)this.getBaseSize() * item.getSize();

		//Suitably adjusts the shape's coordinates to match the new width/height
		if ( width > 1 )
		{
			x -= width/2;
			y -= width/2;
		}

		switch ( stype )
		{
			case Constants.SHAPE_NONE:
				// No shape means nothing is drawn or hit-tested for the item.
				return null;
				
			case Constants.SHAPE_RECTANGLE:
				return rectangle(x, y, width, width);
			case Constants.SHAPE_ELLIPSE:
				return ellipse(x, y, width, width);
				
			case Constants.SHAPE_DIAMOND:
				return diamond((float)x, (float)y, (float)width);
			case Constants.SHAPE_CROSS:
				return cross((float)x, (float)y, (float)width);
			case Constants.SHAPE_STAR:
				return star((float)x, (float)y, (float)width);
				
			case Constants.SHAPE_TRIANGLE_UP:
				return triangle_up((float)x, (float)y, (float)width);
			case Constants.SHAPE_TRIANGLE_DOWN:
				return triangle_down((float)x, (float)y, (float)width);
			case Constants.SHAPE_TRIANGLE_LEFT:
				return triangle_left((float)x, (float)y, (float)width);
			case Constants.SHAPE_TRIANGLE_RIGHT:
				return triangle_right((float)x, (float)y, (float)width);
				
			case Constants.SHAPE_HEXAGON:
				return hexagon((float)x, (float)y, (float)width);
	
			// custom shapes
			case SHAPE_ROUNDED_RECTANGLE:
				return roundedRectangle(x, y, width, width);
			case SHAPE_PARALLELOGRAM:
				return parallelogram((float)x, (float)y, (float)width, (float)width);
			case SHAPE_OCTAGON:
				return octagon((float)x, (float)y, (float)width);
				
			default:
				// Unknown codes fail loudly instead of drawing nothing.
				throw new IllegalStateException("Unknown shape type: " + stype);
		}	
	}

	@Override
	protected Shape getRawShape(final VisualItem item)
	{
		double x = item.getX();
		if ( Double.isNaN(x) || Double.isInfinite(x) ) x = 0;
		double y = item.getY();
		if ( Double.isNaN(y) || Double.isInfinite(y) ) y = 0;
		
		return createShape(item, x, y);
	}
	
	
	/**
	 * Each corner is cut at a third of the side, e.g. a side of 30 leaves straight edges of 10.
	 */
	private Shape octagon(float x, float y, float height) 
	{
		float width = height;
		float width3 = height / 3f;
		float height3 = height / 3f;

		path.reset();
		path.moveTo(x, y + height3);
		path.lineTo(x + width3, y);
		path.lineTo(x + width3 + width3, y);
		path.lineTo(x + width, y + height3);
		path.lineTo(x + width, y + height3 + height3);
		path.lineTo(x + width3 + width3, y + height);
		path.lineTo(x + width3, y + height);
		path.lineTo(x, y + height3 + height3);
		path.closePath();
		return path;
	}
		
	
	public Shape roundedRectangle(
								  double x, double y,
								  double width, double height)
	{
		// Corner arcs are a quarter of the size, e.g. 20 wide gives arcs of 5.
		roundedRect.setRoundRect(x, y, width, height, width/4.0, height/4.0);
		return roundedRect;
	}
	
	
	public Shape parallelogram(float x, float y, float width, float height)
	{	
		// The points span 1.5 times this width horizontally, so height 30 gives width 20 and a
		// 30-wide shape that fills the square box.
		width = height * 2.0f / 3f;			//override the width parameter with one scaled to the height

		path.reset();
		path.moveTo(x, y);
		path.lineTo(x + width/2f, y + height);
		path.lineTo(x + width + width/2f, y + height);
		path.lineTo(x + width, y);
		path.closePath();
		return path;
	}	

}
