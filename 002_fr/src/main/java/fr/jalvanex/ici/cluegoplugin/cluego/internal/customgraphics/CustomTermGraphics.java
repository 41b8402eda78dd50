/*
 * Builds layered pie-chart graphics for Cytoscape nodes. Each public add method splits an angle
 * into sectors, starting at the top (90 degrees) and stepping clockwise, and passes each sector to
 * addCustomLayer. That method clips an oversized pie wedge to the outline of the given node shape,
 * or uses the node's own elliptical wedge for shapes it does not handle, then appends the colored
 * result to the layers list. That list is shared by every add method and returned as is by
 * getLayers, so layers pile up across calls and nothing here clears them.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.customgraphics;

import fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics.CustomLayer;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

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
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.customgraphics.PaintedShape;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.NodeShape;

public class CustomTermGraphics implements CyCustomGraphics<PaintedShape> {

	/**
	 * Hexagon vertices are in a unit box: min and max are the side tips at plus or minus 0.5, x is
	 * 0.25, and y = 0.5*sin(60 degrees) ≈ 0.433. SQRT2 passes through a float cast, so it has only
	 * float precision.
	 */
	private static final double
	SQRT2 = (float) Math.sqrt(2.0),
	SQRT2plus2 = 2.0 + SQRT2,
	min = -0.5,
	max = 0.5,
	x = 0.25,
	z = max,
	y = 0.5 * Math.sin(Math.PI/3.0);
	
	private String analysisMode, displayName;
	private List<PaintedShape> layers;
	/**
	 * nodeWidth and nodeHeight are half-extents, and the x and y bounds are centered on the
	 * origin, as the shapes are drawn around the node center.
	 */
	private double width, height, nodeWidth, nodeHeight, xMax, xMin, yMax, yMin;
	private float fitRatio;
	private int transparency;
	private static final float startAngle = 90.0f, totalAngle = 360.0f;
	
	public CustomTermGraphics(String displayName, double width, double height,
			double borderWidth, int transparency, String analysisMode) {
		super();
		this.displayName = displayName;
		this.layers = new ArrayList<PaintedShape>();
		this.fitRatio = 1f;
		this.width = width;
		this.height = height;
		this.transparency = transparency;
		// Example: width 40 and borderWidth 2 give nodeWidth 18, so shapes span x from -18 to 18.
		this.nodeWidth = width/2.0 - borderWidth;
		this.nodeHeight = height/2.0 - borderWidth;
		this.analysisMode = analysisMode;

		this.xMax = nodeWidth;
		this.xMin = -xMax;
		this.yMax = nodeHeight;
		this.yMin = -yMax;
	}

	/**
	 * Adds one full-circle layer in a single color.
	 */
	public void addNewPieChartLayer(NodeShape termShape, Color legendLayerColor) {
		addCustomLayer(	termShape, legendLayerColor, startAngle, totalAngle);	
	}

	public void addNewPieChartLayers(NodeShape termShape, SortedMap<Integer, ClueGOClusterPanelVO> clusterIDCP, ClueGOTermVO term) {

		// Uses two passes over the same keys: the first sums the percentages, and the second
		// divides each one by that sum so the sectors fill 360 degrees. Example: 30 and 10 give a
		// total of 40, so the sectors are 270 and 90 degrees. An empty map adds no layer.
		float startAngle = CustomTermGraphics.startAngle, sectorAngle, totalPercentages=0;
		Color c;
		Integer groupID;

		for (Iterator<Integer> iterator = clusterIDCP.keySet().iterator(); iterator.hasNext();) {
			groupID = iterator.next();

			totalPercentages += term.getPercentageOfSpecificGenesOfCluster(groupID,
					clusterIDCP.get(groupID).getPercentageOfInternalGenesPerCluster(), analysisMode).floatValue();

		}

		for (Iterator<Integer> iterator = clusterIDCP.keySet().iterator(); iterator.hasNext();) {
			groupID = iterator.next();

			sectorAngle = totalAngle * (
					term.getPercentageOfSpecificGenesOfCluster(groupID,
							clusterIDCP.get(groupID).getPercentageOfInternalGenesPerCluster(), analysisMode).floatValue()/totalPercentages);
			c= clusterIDCP.get(groupID).getClusterColor();

			// The start is lowered before the layer is added, so each sector runs counterclockwise
			// from the new start back up to the previous one, and the sectors follow each other
			// clockwise from the top.
			startAngle -= sectorAngle;
			addCustomLayer(	termShape, c, startAngle, sectorAngle);
		}
	}

	/**
	 * @param equalSegments - for analyzing the significance of the difference
	 */
	public void addNewPieChartLayers(NodeShape termShape, SortedMap<Integer, ClueGOClusterPanelVO> clusterIDCP, ClueGOTermVO term,
			boolean equalSegments) {
		Color c;
		Integer groupID;

		// Gives each of the term's cluster IDs an equal sector, for example 120 degrees each for
		// three IDs. When equalSegments is false, every ID must be a key of clusterIDCP, because
		// its color is read from there.
		float sectorAngle = totalAngle/(float)term.getClusterIDs().size();
		float startAngle = CustomTermGraphics.startAngle;

		for (Iterator<Integer> iterator = term.getClusterIDs().iterator(); iterator.hasNext();) {
			groupID = iterator.next();

			if(!equalSegments){
				c = clusterIDCP.get(groupID).getClusterColor();
			}else{
				c = Color.LIGHT_GRAY;
			}
			startAngle -= sectorAngle;
			addCustomLayer(	termShape, c, startAngle, sectorAngle);
		}
	}

	public void addNewPieChartLayers(NodeShape termShape, ClueGOTermVO term) {
		addNewPieChartLayers(termShape, term, totalAngle);
	}
	
	public void addNewPieChartLayers(NodeShape termShape, ClueGOTermVO term, float totalAngle) {

		SortedMap<String, Color> goGroupsMap = term.getGoGroups();
		// Sectors share the given totalAngle rather than a full circle. For example, 180 degrees
		// over 4 groups gives 45 degrees each.
		float sectorAngle = totalAngle/(float)goGroupsMap.size();
		float startAngle = CustomTermGraphics.startAngle;
		Color c;

			String groupID, groupIDSec;
			for (Iterator<String> iterator = goGroupsMap.keySet().iterator(); iterator.hasNext();) {
				groupIDSec = iterator.next();
				// look up the bracketed key first, then fall back to the plain one
				groupID = "[" + groupIDSec + "]";
				c = goGroupsMap.get(groupID);

				// If neither key has a color, c stays null, and addCustomLayer reads its color
				// components.
				if (c == null){
					c = goGroupsMap.get(groupIDSec);
				}
				startAngle -= sectorAngle;
				addCustomLayer(	termShape, c, startAngle, sectorAngle);
			}
	}
	
	private void addCustomLayer(NodeShape termShape, Color c, float startAngle, float sectorAngle) {

		// The wedge is drawn in a box twice the node size, so after clipping it still reaches the
		// corners of angular shapes. A wedge of the node's own ellipse would leave those corners
		// bare.
		Arc2D.Double arc = new Arc2D.Double(-2.0*nodeWidth, -2.0*nodeHeight, 
				4.0*nodeWidth, 4.0*nodeHeight, startAngle, sectorAngle, Arc2D.PIE);

		PaintedShape ca;

		// intersect the arc with any Area we want.
		Area finalShape;

		GeneralPath path = new GeneralPath();

		if(termShape.equals(NodeShapeVisualProperty.DIAMOND)){

			path.reset();
			path.moveTo((xMin+xMax)/2.0, yMin);
			path.lineTo(xMax, (yMin+yMax)/2.0);
			path.lineTo((xMin+xMax)/2.0, yMax);
			path.lineTo(xMin, (yMin+yMax)/2.0);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));	

		}else if(termShape.equals(NodeShapeVisualProperty.HEXAGON)){

			// These are the vertices of a regular hexagon, width 1, centered on the origin.
			double[] coords = new double[] {
					min,0.0,
					-x, y,
					x, y,
					max, 0.0,
					x, -y,
					-x, -y
			};

			AffineTransform xform = new AffineTransform();
			double[] xformCoords = new double[coords.length];
			// center the unit hexagon in the node bounds and scale it to their size
			final double desiredXCenter = (xMin+xMax)/2.0;
			final double desiredYCenter = (yMin+yMax)/2.0;
			final double desiredWidth = xMax-xMin;
			final double desiredHeight = yMax-yMin;
			// The scale is applied to the points first and the translation second. With half-width
			// 18, the vertex (0.5, 0) maps to (18, 0).
			xform.setToTranslation(desiredXCenter, desiredYCenter);
			xform.scale(desiredWidth, desiredHeight);
			xform.transform(coords, 0,  xformCoords, 0, coords.length/2);


			path.reset();
			path.moveTo((float)xformCoords[0],(float)xformCoords[1]);

			// Each lineTo call reads one x,y pair. Both indexes are bumped inside the call, and
			// Java evaluates the arguments from left to right.
			for(int i=2; i< xformCoords.length;) {
				path.lineTo((float)xformCoords[i++], (float)xformCoords[i++] );
			}
			path.closePath(); 

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		}else if(termShape.equals(NodeShapeVisualProperty.OCTAGON)){

			// xx/yx: length of the cut corners, xz/yz: length of the straight sides
			final double 
			xx = (xMax-xMin)/SQRT2plus2, xz = xx*SQRT2,
			yx = (yMax-yMin)/SQRT2plus2, yz = yx*SQRT2;

			// Since 2*xx + xz equals the width, the vertices land exactly on the bounds. Example:
			// width 36 gives xx ≈ 10.54 and xz ≈ 14.91.
			path.reset();
			path.moveTo(xMin, yMin+yx);
			path.lineTo(xMin,yMin+yx+yz );
			path.lineTo(xMin+xx, yMax);
			path.lineTo(xMin+xx+xz, yMax);
			path.lineTo(xMax, yMin+yx+yz);
			path.lineTo(xMax, yMin+yx);
			path.lineTo(xMin+xx+xz, yMin);
			path.lineTo(xMin+xx, yMin);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		}else if(termShape.equals(NodeShapeVisualProperty.PARALLELOGRAM)){

			path.reset();
			path.moveTo(xMin, yMin);
			// The top edge runs from xMin to two thirds of the way across, and the bottom edge
			// from one third to xMax. With bounds -18..18, the top spans -18..6 and the bottom
			// spans -6..18.
			path.lineTo((2*xMax+xMin)/3.0, yMin);
			path.lineTo(xMax, yMax);
			path.lineTo((2*xMin+xMax)/3.0, yMax);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		}else if(termShape.equals(NodeShapeVisualProperty.RECTANGLE)){

			Rectangle2D rect = new Rectangle2D.Float(0,0,1,1);
			// setRect replaces the unit size given to the constructor.
			rect.setRect(xMin, yMin, xMax-xMin, yMax-yMin);	

			finalShape = new Area(arc);
			finalShape.intersect(new Area(rect));

		}else if(termShape.equals(NodeShapeVisualProperty.ROUND_RECTANGLE)){

			RoundRectangle2D roundRect = new RoundRectangle2D.Float(0,0,1f,1f,0.3f,0.3f);
			double xLen = xMax-xMin;
			double yLen = yMax-yMin;
			// The corner arc size is a quarter of the shorter side. Example: 36 by 20 gives 5.
			double round = Math.min(xLen,yLen)/4.0;

			roundRect.setRoundRect(xMin, yMin, xLen, yLen, round, round);	

			finalShape = new Area(arc);
			finalShape.intersect(new Area(roundRect));

		}else if(termShape.equals(NodeShapeVisualProperty.TRIANGLE)){

			path.reset();
			path.moveTo((xMin+xMax)/2.0, yMin);
			path.lineTo(xMax, yMax);
			path.lineTo(xMin, yMax);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		}else if(termShape.getDisplayName().equals("V")){
			// "V" shape segment

			path.reset();
			path.moveTo(xMin, yMin);
			// The inner notch sits a third of the way down from the top. With y bounds -18..18 it
			// is at y = -6. This shape is matched by its display name rather than a
			// NodeShapeVisualProperty constant.
			path.lineTo((xMin+xMax)/2.0, (2.0*yMin + yMax)/3.0);
			path.lineTo(xMax, yMin);
			path.lineTo((xMin+xMax)/2.0, yMax);
			path.closePath();

			finalShape = new Area(arc);
			finalShape.intersect(new Area(path));

		}else{

			// For any other shape, the wedge is cut from the node ellipse itself with no clipping.
			arc = new Arc2D.Double(-nodeWidth, -nodeHeight, 
					2.0*nodeWidth, 2.0*nodeHeight, startAngle, sectorAngle, Arc2D.PIE);

			finalShape = new Area(arc);
		}

		// The color's own alpha is replaced by transparency, which must be 0 to 255 or the Color
		// constructor throws.
		ca = new CustomLayer( new Color(c.getRed(), c.getGreen(), c.getBlue(), transparency), finalShape);

		layers.add(ca);
	}
	
	@Override
	public Image getRenderedImage() {

		// Returns a new blank 1x1 RGB image on each call, whatever the layers hold.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public float getFitRatio() {
		return this.fitRatio;
	}

	@Override
	public int getHeight() {
		// Truncates the stored double size to an int.
		return (int) this.height;
	}

	@Override
	public Long getIdentifier() {
		// No identifier is kept: this returns null, and setIdentifier ignores its argument.
		return null;
	}

	@Override
	public int getWidth() {
		return (int) this.width;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void setFitRatio(float fitRatio) {
		this.fitRatio = fitRatio;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void setIdentifier(Long identifier) {
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toSerializableString() {
		return "CluePedia Custom Term Image";
	}

	@Override
	public List<PaintedShape> getLayers(CyNetworkView cyNetworkView, View<? extends CyIdentifiable> cyIdentifiable) {
		// Returns the live list, the same one for every view, so later add calls show up in lists
		// already handed out.
		return layers;
	}

	/**
	 * Layers added here are built with a Color, so the cast holds for them. With no layers, this
	 * returns light gray.
	 */
	public Color getFirstLayer() {
		
		if(layers.size() >0)
			return (Color) layers.get(0).getPaint();
		
		return Color.LIGHT_GRAY;
	}

}
