// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.customgraphics;

import java.awt.Paint;

/** A layer drawn as a filled shape. */
public interface PaintedShape extends CustomGraphicLayer {
	Paint getPaint();
}
