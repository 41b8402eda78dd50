/*
 * Stand-in for the Cerebral library's data-line renderer (outside code that no registry serves).
 */
package cerebral.impl.cerebral.parallelCoordinates.render;

/**
 * Draws nothing and caches nothing, so there is nothing to recompute when the axes move.
 */
public class DataRenderer
{
	public void validate()
	{
	}
}
