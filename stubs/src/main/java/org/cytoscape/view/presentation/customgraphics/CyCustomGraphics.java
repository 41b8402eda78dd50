// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.customgraphics;

import java.awt.Image;
import java.util.List;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

/** Graphics drawn on a node, made of layers. */
public interface CyCustomGraphics<T extends CustomGraphicLayer> {
	Long getIdentifier();

	void setIdentifier(Long id);

	String getDisplayName();

	void setDisplayName(String displayName);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	float getFitRatio();

	void setFitRatio(float ratio);

	List<T> getLayers(CyNetworkView networkView, View<? extends CyIdentifiable> graphObject);

	Image getRenderedImage();

	String toSerializableString();
}
