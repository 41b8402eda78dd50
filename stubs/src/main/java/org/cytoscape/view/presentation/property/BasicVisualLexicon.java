// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation.property;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.values.ArrowShape;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.presentation.property.values.NodeShape;

/** The visual properties that every renderer knows. */
public class BasicVisualLexicon {

	/**
	 * Each constant here carries only a value type, default, id and display name; in Cytoscape the
	 * lexicon's properties also carry a range of allowed values and the class of object (network,
	 * node or edge) they apply to, which these lack.
	 */
	public static final VisualProperty<Paint> NETWORK_BACKGROUND_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.WHITE, "NETWORK_BACKGROUND_PAINT", "Network Background Paint");
	public static final VisualProperty<Double> NETWORK_CENTER_X_LOCATION = new BasicVisualProperty<Double>(Double.class, 0.0, "NETWORK_CENTER_X_LOCATION", "Network Center X Location");
	public static final VisualProperty<Double> NETWORK_CENTER_Y_LOCATION = new BasicVisualProperty<Double>(Double.class, 0.0, "NETWORK_CENTER_Y_LOCATION", "Network Center Y Location");
	public static final VisualProperty<Double> NETWORK_WIDTH = new BasicVisualProperty<Double>(Double.class, 550.0, "NETWORK_WIDTH", "Network Width");
	public static final VisualProperty<Double> NETWORK_HEIGHT = new BasicVisualProperty<Double>(Double.class, 400.0, "NETWORK_HEIGHT", "Network Height");
	public static final VisualProperty<Double> NETWORK_SCALE_FACTOR = new BasicVisualProperty<Double>(Double.class, 1.0, "NETWORK_SCALE_FACTOR", "Network Scale Factor");
	public static final VisualProperty<Double> NODE_X_LOCATION = new BasicVisualProperty<Double>(Double.class, 0.0, "NODE_X_LOCATION", "Node X Location");
	public static final VisualProperty<Double> NODE_Y_LOCATION = new BasicVisualProperty<Double>(Double.class, 0.0, "NODE_Y_LOCATION", "Node Y Location");
	public static final VisualProperty<NodeShape> NODE_SHAPE = new NodeShapeVisualProperty(NodeShapeVisualProperty.ELLIPSE, "NODE_SHAPE", "Node Shape");
	/**
	 * Typed Color in this stub, unlike Cytoscape, where NODE_FILL_COLOR is a
	 * VisualProperty<Paint>, so a Paint that is not a Color cannot be set as its value here.
	 */
	public static final VisualProperty<Color> NODE_FILL_COLOR = new BasicVisualProperty<Color>(Color.class, Color.LIGHT_GRAY, "NODE_FILL_COLOR", "Node Fill Color");
	public static final VisualProperty<Paint> NODE_SELECTED_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.YELLOW, "NODE_SELECTED_PAINT", "Node Selected Paint");
	public static final VisualProperty<Paint> NODE_BORDER_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.DARK_GRAY, "NODE_BORDER_PAINT", "Node Border Paint");
	public static final VisualProperty<Double> NODE_BORDER_WIDTH = new BasicVisualProperty<Double>(Double.class, 0.0, "NODE_BORDER_WIDTH", "Node Border Width");
	public static final VisualProperty<Double> NODE_SIZE = new BasicVisualProperty<Double>(Double.class, 35.0, "NODE_SIZE", "Node Size");
	public static final VisualProperty<Double> NODE_WIDTH = new BasicVisualProperty<Double>(Double.class, 35.0, "NODE_WIDTH", "Node Width");
	public static final VisualProperty<Double> NODE_HEIGHT = new BasicVisualProperty<Double>(Double.class, 35.0, "NODE_HEIGHT", "Node Height");
	public static final VisualProperty<Integer> NODE_TRANSPARENCY = new BasicVisualProperty<Integer>(Integer.class, 255, "NODE_TRANSPARENCY", "Node Transparency");
	public static final VisualProperty<Boolean> NODE_VISIBLE = new BasicVisualProperty<Boolean>(Boolean.class, true, "NODE_VISIBLE", "Node Visible");
	public static final VisualProperty<String> NODE_LABEL = new BasicVisualProperty<String>(String.class, "", "NODE_LABEL", "Node Label");
	public static final VisualProperty<Paint> NODE_LABEL_COLOR = new BasicVisualProperty<Paint>(Paint.class, Color.BLACK, "NODE_LABEL_COLOR", "Node Label Color");
	public static final VisualProperty<Font> NODE_LABEL_FONT_FACE = new BasicVisualProperty<Font>(Font.class, new Font("SansSerif", Font.PLAIN, 12), "NODE_LABEL_FONT_FACE", "Node Label Font Face");
	public static final VisualProperty<Integer> NODE_LABEL_FONT_SIZE = new BasicVisualProperty<Integer>(Integer.class, 12, "NODE_LABEL_FONT_SIZE", "Node Label Font Size");
	public static final VisualProperty<Integer> NODE_LABEL_TRANSPARENCY = new BasicVisualProperty<Integer>(Integer.class, 255, "NODE_LABEL_TRANSPARENCY", "Node Label Transparency");
	public static final VisualProperty<LineType> EDGE_LINE_TYPE = new LineTypeVisualProperty(LineTypeVisualProperty.SOLID, "EDGE_LINE_TYPE", "Edge Line Type");
	public static final VisualProperty<Double> EDGE_WIDTH = new BasicVisualProperty<Double>(Double.class, 2.0, "EDGE_WIDTH", "Edge Width");
	public static final VisualProperty<Paint> EDGE_STROKE_UNSELECTED_PAINT = new BasicVisualProperty<Paint>(Paint.class, Color.GRAY, "EDGE_STROKE_UNSELECTED_PAINT", "Edge Stroke Color (Unselected)");
	public static final VisualProperty<Integer> EDGE_TRANSPARENCY = new BasicVisualProperty<Integer>(Integer.class, 255, "EDGE_TRANSPARENCY", "Edge Transparency");
	public static final VisualProperty<Boolean> EDGE_VISIBLE = new BasicVisualProperty<Boolean>(Boolean.class, true, "EDGE_VISIBLE", "Edge Visible");
	public static final VisualProperty<ArrowShape> EDGE_SOURCE_ARROW_SHAPE = new ArrowShapeVisualProperty(ArrowShapeVisualProperty.NONE, "EDGE_SOURCE_ARROW_SHAPE", "Edge Source Arrow Shape");
	public static final VisualProperty<ArrowShape> EDGE_TARGET_ARROW_SHAPE = new ArrowShapeVisualProperty(ArrowShapeVisualProperty.NONE, "EDGE_TARGET_ARROW_SHAPE", "Edge Target Arrow Shape");
	public static final VisualProperty<String> EDGE_LABEL = new BasicVisualProperty<String>(String.class, "", "EDGE_LABEL", "Edge Label");
	public static final VisualProperty<Paint> EDGE_LABEL_COLOR = new BasicVisualProperty<Paint>(Paint.class, Color.BLACK, "EDGE_LABEL_COLOR", "Edge Label Color");
	public static final VisualProperty<Font> EDGE_LABEL_FONT_FACE = new BasicVisualProperty<Font>(Font.class, new Font("SansSerif", Font.PLAIN, 10), "EDGE_LABEL_FONT_FACE", "Edge Label Font Face");
	public static final VisualProperty<Integer> EDGE_LABEL_FONT_SIZE = new BasicVisualProperty<Integer>(Integer.class, 10, "EDGE_LABEL_FONT_SIZE", "Edge Label Font Size");
	public static final VisualProperty<Integer> EDGE_LABEL_TRANSPARENCY = new BasicVisualProperty<Integer>(Integer.class, 255, "EDGE_LABEL_TRANSPARENCY", "Edge Label Transparency");
}
