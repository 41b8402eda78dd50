// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.customgraphics;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;

/** A layer drawn as an image paint. */
public interface ImageCustomGraphicLayer extends CustomGraphicLayer {
	@Override
	TexturePaint getPaint(Rectangle2D bounds);
}
