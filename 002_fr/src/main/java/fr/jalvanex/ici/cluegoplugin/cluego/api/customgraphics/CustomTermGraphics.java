/*
 * Builds a Cytoscape custom node graphic as a stack of coloured pie sectors, each clipped to the
 * outline of the node's shape. A caller creates one instance per node image and then calls one of
 * the addNewPieChart methods. Each call appends one layer per sector to the shared layers list;
 * nothing removes layers, so repeated calls stack more sectors on top. Cytoscape then reads that
 * same list through either getLayers method. Sectors are laid clockwise from the top: each one
 * ends where the previous one started, beginning at 90°.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo.ClueGOTermVOImpl;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.customgraphics.PaintedShape;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

public class CustomTermGraphics implements CyCustomGraphics<PaintedShape> {

	/**
	 * Math.sqrt(2) is narrowed to float and then widened back, so the constant carries only float
	 * precision.
	 */
	private static final double SQRT2 = (float) Math.sqrt(2.0);
	private static final double SQRT2plus2 = 2 + SQRT2;
	private static final double min = -.5;
	private static final double max = .5;
	private static final double x = .25;
	private static final double z = .5;
	/**
	 * The height of an equilateral triangle with side 0.5, about 0.433; it places the top and
	 * bottom edges of the unit hexagon.
	 */
	private static final double y = z * Math.sin(Math.PI / 3);
	private String displayName;
	private List<PaintedShape> layers;
	private double width, height;
	private float fitRatio;
	private int transparency;
	
	/**
	 * Half-extents of the drawable node area, with the border line width taken off. They are fixed
	 * at construction, so setWidth and setHeight do not change them.
	 */
	private double nodeWidth, nodeHeight;
	/**
	 * Bounding box of the node outline, centred on the origin; every shape in addCustomLayer is
	 * built inside it.
	 */
	private double xMax, xMin, yMax, yMin;
	/**
	 * Arc2D measures angles in degrees counter-clockwise from three o'clock, so 90 is the top of
	 * the node.
	 */
	private static final float startAngle=90;
	private static final float totalAngle=360;

	public CustomTermGraphics(String displayName, double width, double height, double defaultNodeLineWidth, int transparency) {
		this.displayName = displayName;
		layers = new ArrayList<PaintedShape>();
		this.fitRatio = 1.0f;
		this.width = width;
		this.height = height;
		this.transparency = transparency;
		// Example: width 40 with line width 2 gives nodeWidth 18, so x runs from -18 to 18.
		nodeWidth = width / 2 - defaultNodeLineWidth;
		nodeHeight = height / 2 - defaultNodeLineWidth;
		xMax = nodeWidth;
		xMin = -xMax;
		yMax = nodeHeight;
		yMin = -yMax;
	}

	public void addNewPieChartLayer(NodeShape nodeShape, Color color) {
		addCustomLayer(nodeShape, color, startAngle, totalAngle);
	}

	
	
	public void addNewPieChartLayers(NodeShape nodeShape,SortedMap<Integer,ClueGOClusterPanelVO> clusterInputPanelMap,ClueGOTermVOImpl clueGOTerm) {
				
		// The running start moves down by each sector's angle before that sector is drawn, so
		// sectors follow one another clockwise from the top.
		float currentStartAngle = startAngle;
		
		float percentageCorrected=0;
		//Correction
		for (Integer clusterNumber : clusterInputPanelMap.keySet()) {
			// The sum over all clusters normalises the sectors, so they always fill 360° even when
			// the percentages do not add up to 100.
			percentageCorrected=percentageCorrected +  clueGOTerm.getPercentageOfSpecificGenesOfCluster(clusterNumber).floatValue();
		}
		
		//Draw Percentages
		for (Integer clusterNumber : clusterInputPanelMap.keySet()) {
			// Example: percentages 30 and 10 give a sum of 40, so the sectors are 270° and 90°.
			float sectorAngle = totalAngle * clueGOTerm.getPercentageOfSpecificGenesOfCluster(clusterNumber).floatValue() / (percentageCorrected);
			Color color=clusterInputPanelMap.get(clusterNumber).getClusterColor();
			currentStartAngle -= sectorAngle;
			addCustomLayer(nodeShape, color, currentStartAngle, sectorAngle);
		}
	}
	
	public void addNewPieChartLayers(NodeShape nodeShape,SortedMap<Integer,ClueGOClusterPanelVO> clusterInputPanelMap,ClueGOTermVOImpl clueGOTerm,boolean showSignificanceDifference) {
		
		//One equal sector for each cluster
		float sectorAngle = totalAngle / clueGOTerm.getClusterIDs().size();
		Color color;
		
		float currentStartAngle = startAngle;
		// Each of the term's cluster IDs must be a key of clusterInputPanelMap when colours are
		// shown, or the get returns null.
		for (Integer clusterNumber : clueGOTerm.getClusterIDs()) {
			if(!showSignificanceDifference){
				color=clusterInputPanelMap.get(clusterNumber).getClusterColor();
			}else{
				// With the flag set, every sector is the same grey, so only the number of clusters
				// shows.
				color=Color.LIGHT_GRAY;
			}
			currentStartAngle -= sectorAngle;
			addCustomLayer(nodeShape, color, currentStartAngle, sectorAngle);
		}
	}

	public void addNewPieChartLayers(NodeShape nodeShape, ClueGOTermVOImpl clueGOTerm) {
		addNewPieChartLayers(nodeShape, clueGOTerm,totalAngle);
	}

	/**
	 * This totalAngle shadows the 360° constant, so the pie can fill less than a full circle,
	 * starting at the top.
	 */
	public void addNewPieChartLayers(NodeShape nodeShape, ClueGOTermVOImpl clueGOTerm, float totalAngle) {

		float sectorAngle = totalAngle / clueGOTerm.getGoGroups().size();
		float currentStartAngle = startAngle;
		for (String goGroupID : clueGOTerm.getGoGroups().keySet()) {
			
			String initialID=goGroupID;
			
			// The bracketed form of the key is looked up first, and the plain key only if that
			// finds no colour.
			goGroupID="[" + goGroupID + "]";
			Color color = clueGOTerm.getGoGroups().get(goGroupID);
			if(color==null){
				color = clueGOTerm.getGoGroups().get(initialID);
			}
			
			currentStartAngle -= sectorAngle;
			addCustomLayer(nodeShape, color, currentStartAngle, sectorAngle);
		}
	}

	private void addCustomLayer(NodeShape nodeShape, Color color, float startAngle, float sectorAngle) {

		// The wedge reaches twice the node's half-extents, so it covers the outline's corners
		// before being intersected with it.
		Arc2D arc = new Arc2D.Double(-2 * nodeWidth, -2 * nodeHeight, 4 * nodeWidth, 4 * nodeHeight, startAngle,
				sectorAngle, Arc2D.PIE);
		
		Area finalShape;
		
		 /* Follow the standard order:
		  * Standard cytoscape order: 
		  * ...
		  * HEXAGON
		  * OCTAGON
		  * PARALLELOGRAM
		  * RECTANGLE
		  * ROUND_RECTANGLE
		  * TRIANGLE
		  * ...
		  */

		GeneralPath path = new GeneralPath();
		
		if (nodeShape.equals(NodeShapeVisualProperty.DIAMOND)) {

			path.reset();
			path.moveTo((xMin + xMax) / 2, yMin);
			path.lineTo(xMax, (yMin + yMax) / 2);
			path.lineTo((xMin + xMax) / 2, yMax);
			path.lineTo(xMin, (yMin + yMax) / 2);
			path.closePath();

			finalShape = new Area(arc);

			finalShape.intersect(new Area(path));

		} else if (nodeShape.equals(NodeShapeVisualProperty.HEXAGON)) {

			// A hexagon in a unit box from -0.5 to 0.5 with flat top and bottom. After scaling its
			// points sit at ±0.433 of the node height, so it is slightly shorter than the box.
			double[] coords = new double[12];
			coords[0] = min;
			coords[1] = 0;
			coords[2] = -x;
			coords[3] = 0 + y;
			coords[4] = x;
			coords[5] = 0 + y;
			coords[6] = max;
			coords[7] = 0;
			coords[8] = x;
			coords[9] = 0 - y;
			coords[10] = -x;
			coords[11] = 0 - y;
			AffineTransform xform = new AffineTransform();
			double[] xformCoords = new double[coords.length];

			double desiredXCenter = (xMin + xMax) / 2;
			double desiredYCenter = (yMin + yMax) / 2;

			double desiredWidth = xMax - xMin;
			double desiredHeight = yMax - yMin;

			// Translation is set first and scale second, so the scale acts on the raw coordinates
			// before the shift to the centre.
			xform.setToTranslation(desiredXCenter, desiredYCenter);
			xform.scale(desiredWidth, desiredHeight);
			xform.transform(coords, 0, xformCoords, 0, coords.length / 2);

			path.reset();
			path.moveTo((float) xformCoords[0], (float) xformCoords[1]);
			int i = 2;
			while (i < xformCoords.length) {
				path.lineTo((float) xformCoords[i++], (float) xformCoords[i++]);
			}
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));
		} else if (nodeShape.equals(NodeShapeVisualProperty.OCTAGON)) {

			// Each side splits into corner, edge, corner with the edge √2 times the corner, since
			// xx·(2+√2) equals the width. Width 100 gives corners of about 29.3 and an edge of
			// about 41.4.
			double xx = (xMax - xMin) / SQRT2plus2;
			double xz = xx * SQRT2;

			double yx = (yMax - yMin) / SQRT2plus2;
			double yz = yx * SQRT2;

			path.reset();
			path.moveTo(xMin, yMin + yx);
			path.lineTo(xMin, yMin + yx + yz);
			path.lineTo(xMin + xx, yMax);
			path.lineTo(xMin + xx + xz, yMax);
			path.lineTo(xMax, yMin + yx + yz);
			path.lineTo(xMax, yMin + yx);
			path.lineTo(xMin + xx + xz, yMin);
			path.lineTo(xMin + xx, yMin);

			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		} else if (nodeShape.equals(NodeShapeVisualProperty.PARALLELOGRAM)) {

			path.reset();
			path.moveTo(xMin, yMin);
			// Example with x from -30 to 30: the top edge runs from -30 to 10 and the bottom edge
			// from -10 to 30, so the slant is one third of the width.
			path.lineTo((2 * xMax + xMin) / 3, yMin);
			path.lineTo(xMax, yMax);
			path.lineTo((2 * xMin + xMax) / 3, yMax);
			path.closePath();

			finalShape = new Area(arc);

			finalShape.intersect(new Area(path));

		} else if (nodeShape.equals(NodeShapeVisualProperty.RECTANGLE)) {
			Rectangle2D rect = new Rectangle2D.Float(0, 0, 1, 1);

			rect.setRect(xMin, yMin, xMax - xMin, yMax - yMin);

			finalShape = new Area(arc);

			finalShape.intersect(new Area(rect));

		} else if (nodeShape.equals(NodeShapeVisualProperty.ROUND_RECTANGLE)) {

			RoundRectangle2D roundRect = new RoundRectangle2D.Float(0, 0, 1, 1, 0.3f, 0.3f);
			double w = xMax - xMin;
			double h = yMax - yMin;
			// The corner arc is a quarter of the shorter side.
			double arcSize = Math.min(w, h) / 4;
			roundRect.setRoundRect(xMin, yMin, w, h, arcSize, arcSize);

			finalShape = new Area(arc);

			finalShape.intersect(new Area(roundRect));

		} else if (nodeShape.equals(NodeShapeVisualProperty.TRIANGLE)) {

			path.reset();
			// yMin is the top on screen, so the apex points up and the base lies along yMax.
			path.moveTo((xMin + xMax) / 2, yMin);
			path.lineTo(xMax, yMax);
			path.lineTo(xMin, yMax);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		} else {

			// ELLIPSE and any other shape
			arc = new Arc2D.Double(-nodeWidth, -nodeHeight, 2 * nodeWidth, 2 * nodeHeight, startAngle, sectorAngle, Arc2D.PIE);

			finalShape = new Area(arc);

		}

		// The colour's own alpha is replaced by transparency, which must lie within 0–255 or the
		// Color constructor throws IllegalArgumentException. A null color fails here.
		layers.add(new CustomLayer(new Color (color.getRed(), color.getGreen(), color.getBlue(), transparency), finalShape));
	}

	public Image getRenderedImage() {
		// Returns a new blank 1×1 RGB image and does not draw the layers.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	}

	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Returns the first layer's paint, which carries the transparency alpha. It falls back to
	 * light grey when no layer has been added.
	 */
	public Color getFirstLayer() {
		 if (layers.size() > 0)
		 {
			 return (Color) layers.get(0).getPaint();
		 } else {
			 return Color.LIGHT_GRAY;
		 }
	 }

	public float getFitRatio() {
		return fitRatio;
	}

	public int getHeight() {
		return (int) height;
	}

	public Long getIdentifier() {
		return null;
	}

	public int getWidth() {
		return (int) width;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFitRatio(float fitRitio) {
		this.fitRatio = fitRitio;
	}

	/**
	 * Changes only the reported size; the clipping geometry keeps the half-extents set in the
	 * constructor.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setIdentifier(Long identifier) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String toSerializableString() {
		return "CluePedia Custom Term Image";
	}

	/**
	 * Both getLayers overloads ignore their arguments and return the same live list, so every node
	 * using this instance draws identical layers.
	 */
	public List<PaintedShape> getLayers(CyNetworkView cyNetworkView, View<? extends CyIdentifiable> cyIdentifiable) {
		return layers;
	}

	public List<PaintedShape> getLayers(CyNetwork network, CyIdentifiable identifiable) {
		return layers;
	}

}
