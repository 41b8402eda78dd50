/*
 * Stand-in for the Cerebral library's axis comparator (outside code that no registry serves).
 */
package cerebral.impl.cerebral.parallelCoordinates;

import java.util.Comparator;

import prefuse.visual.VisualItem;

/**
 * Orders axes from left to right by their x position.
 */
public class CoordinateSorter implements Comparator<VisualItem>
{
	@Override
	public int compare(VisualItem a, VisualItem b)
	{
		return Double.compare(a.getX(), b.getX());
	}
}
