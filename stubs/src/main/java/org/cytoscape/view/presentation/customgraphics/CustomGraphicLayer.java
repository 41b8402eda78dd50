// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.customgraphics;

import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/** One layer of a custom graphics drawn on a node. */
public interface CustomGraphicLayer {
	Rectangle2D getBounds2D();

	/** @return the paint that fills the given bounds */
	Paint getPaint(Rectangle2D bounds);

	CustomGraphicLayer transform(AffineTransform xform);
}
