/*
 * Stand-in for the Cerebral library's cluster-glyph renderer (outside code that no registry serves).
 */
package cerebral.impl.cerebral.parallelCoordinates.render;

/**
 * Draws nothing and caches nothing, so there is nothing to recompute when the axis order changes.
 */
public class ClusterGlyphRenderer
{
	public void validate()
	{
	}
}
