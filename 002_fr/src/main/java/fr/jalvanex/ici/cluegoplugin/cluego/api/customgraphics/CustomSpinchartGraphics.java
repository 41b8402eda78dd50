/*
 * Builds a Cytoscape custom node graphic that draws each key's expression values as a ring of
 * equal pie sectors, one ring per key with the first key innermost. Each sector is colored through
 * the gradient, scaled by the maximum absolute value. All shapes are computed once in the
 * constructor, and both getLayers overloads return that same list; the rendered image is only a
 * one-pixel placeholder.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.GradientImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;

public class CustomSpinchartGraphics implements CyCustomGraphics<CustomLayer> {

    private String displayName;
    private List<CustomLayer> layers;
    private int width;
    private int height;
    private float fitRatio;
    private Long identifier;

    /**
     * The size is 8 points per experiment by 8 per key, so 5 experiments and 3 keys give 40 by 24.
     * The ring radii do not use this size; they depend only on the cell size and the key count.
     */
    public CustomSpinchartGraphics(String displayName, int restrictedExperimentListSize, SortedMap<String, float[]> expressionMap, GradientImage grdImg, float maximumAbsolut) {
        this.displayName = displayName;

        int rectWidth = 8;
        int rectHeight = 8;

        this.fitRatio = 1.0f;

        int maxWidth = rectWidth * restrictedExperimentListSize;
        int maxHeight = rectHeight * expressionMap.size();
        this.width = maxWidth;
        this.height = maxHeight;

       
        layers = new ArrayList();        

        addCircularPlot(rectWidth, rectHeight, expressionMap, grdImg, maximumAbsolut);      
    }
	
    /**
     * Here dist is 3 * 8 - (8 + 2) = 14 before the division, so ring i has outer diameter dist * i
     * + 10 and the last ring reaches diameter 24 whatever the key count. With 2 keys the rings
     * have radii 8.5 and 12 around a hole of radius 5.
     */
    private void addCircularPlot(int rectWidth, int rectHeight, SortedMap<String, float[]> expressionMap, GradientImage grdImg, float maximumAbsolut) {

        int i = 1;

        float circleSize = 3.0f;
        float borderSize = 2.0f;
        float dist = circleSize * rectWidth - (rectWidth + borderSize);

        Area innerArea = new Area(new Ellipse2D.Double(-0.5 * rectWidth - 1, -0.5 * rectWidth - 1, rectWidth + borderSize, rectHeight + borderSize));

        dist = dist / (float) expressionMap.keySet().size();

        for (String initialID : expressionMap.keySet()) {

            // Sectors use a positive extent while the start angle steps backward. With four values
            // they cover 90 to 180, 0 to 90, -90 to 0 and -180 to -90, so the values run
            // clockwise, starting with the sector between 12 and 9 o'clock.
            float sectorAngle = 360.0f / expressionMap.get(initialID).length;
            float currentStartAngle = 90.0f;

            for (float valueA : expressionMap.get(initialID)) {

                Color cA = grdImg.getColor(valueA, maximumAbsolut);

                Arc2D arcA = new Arc2D.Double(-(dist * i + rectWidth + borderSize) / 2.0f, -(dist * i + rectWidth + borderSize) / 2.0f, dist * i + rectWidth + borderSize,
                        dist * i + rectHeight + borderSize, currentStartAngle,
                        sectorAngle, Arc2D.PIE);

                Area finalShape = new Area(arcA);

                // From the second ring on, the hole is the previous ring's outer circle; the first
                // ring keeps the radius-5 hole.
                if (i > 1) {
                    innerArea = new Area(new Ellipse2D.Double(-(dist * (i - 1) + rectWidth + borderSize) / 2.0f, -(dist * (i - 1) + rectWidth + borderSize) / 2.0f, dist * (i - 1) + rectWidth + borderSize,
                            dist * (i - 1) + rectHeight + borderSize));
                }

                finalShape.subtract(innerArea);

                layers.add(new CustomLayer(new Color(cA.getRed(), cA.getGreen(), cA.getBlue(), 255), finalShape));
                
                currentStartAngle -= sectorAngle;                
            }         
            i++;
        }     
        
        Color cAA = Color.BLACK;      
    }

    @Override
    public Image getRenderedImage() {
        // Returns a new 1 by 1 image on each call; the chart itself exists only as layers.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public float getFitRatio() {
        return fitRatio;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Long getIdentifier() {
        return null;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setDisplayName(String string) {
        this.displayName = string;
    }

    @Override
    public void setFitRatio(float value) {
        this.fitRatio = value;
    }

    @Override
    public void setHeight(int i) {
        this.height = i;
    }

    @Override
    public void setWidth(int i) {
        this.width = i;
    }

    @Override
    public String toSerializableString() {
        return "CluePedia Expression Image";
    }


   
    @Override
    public void setIdentifier(Long l) {
        this.identifier = l;
    }

    /**
     * Overload that takes a network and an element instead of a view; it returns the same list.
     */
    public List<CustomLayer> getLayers(CyNetwork cn, CyIdentifiable ci) {
        return layers;
    }

    @Override
    public List<CustomLayer> getLayers(CyNetworkView cnv, View<? extends CyIdentifiable> cyIdentifiable) {
        return layers;
    }
  
}
