/*
 * Stand-in for the Cerebral library's vertical value axis (outside code that no registry serves):
 * a linear mapping between screen y and data values that can be scaled and panned.
 */
package cerebral.impl.cerebral.parallelCoordinates;

/**
 * value = (offset - y) / scale, so values grow upwards on the screen.
 */
public class YDisplay
{
	private double scale = 1;
	private double offset;

	public void scale(double zoom)
	{
		scale *= zoom;
	}

	public void pan(int dy)
	{
		offset += dy;
	}

	public double screenToValue(double y)
	{
		return (offset - y) / scale;
	}
}
