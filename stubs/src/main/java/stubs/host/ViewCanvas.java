// Stand-in for the host application (not the real host): a plain drawing of a network view, not a renderer.
package stubs.host;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.cytoscape.application.swing.CyEdgeViewContextMenuFactory;
import org.cytoscape.application.swing.CyMenuItem;
import org.cytoscape.application.swing.CyNetworkViewContextMenuFactory;
import org.cytoscape.application.swing.CyNodeViewContextMenuFactory;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.values.NodeShape;

/**
 * Draws the visible nodes (shape, fill, border, label) and edges (paint, width, bend) of a view, fitted
 * to the panel. A click selects the node or edge under the mouse (the "selected" column), a right
 * click shows the context menu of the registered factories for it (or for the network).
 */
class ViewCanvas extends JPanel {

	private static final long serialVersionUID = 1L;

	final NetworkViewImpl view;
	private final SwingApp app;
	private AffineTransform transform = new AffineTransform();

	ViewCanvas(NetworkViewImpl view, SwingApp app) {
		this.view = view;
		this.app = app;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				click(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showMenu(e);
			}
		};
		addMouseListener(mouse);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setPaint(view.getVisualProperty(BasicVisualLexicon.NETWORK_BACKGROUND_PAINT));
		g.fillRect(0, 0, getWidth(), getHeight());
		List<View<CyNode>> nodes = visibleNodes();
		Rectangle2D bounds = null;
		for (View<CyNode> node : nodes) {
			Rectangle2D b = shape(node).getBounds2D();
			bounds = bounds == null ? b : bounds.createUnion(b);
		}
		if (bounds == null)
			return;
		// Unlike the host's renderer, this stub refits the whole view to the panel on every paint
		// and offers no panning or zooming.
		double scale = Math.min(2, Math.min((getWidth() - 40) / Math.max(1, bounds.getWidth()), (getHeight() - 40) / Math.max(1, bounds.getHeight())));
		transform = new AffineTransform();
		transform.translate(getWidth() / 2.0, getHeight() / 2.0);
		transform.scale(scale, scale);
		transform.translate(-bounds.getCenterX(), -bounds.getCenterY());
		g.transform(transform);
		// Edges are drawn here without arrowheads or edge labels, which the host's renderer does
		// draw.
		for (View<CyEdge> edge : visibleEdges(nodes)) {
			// A selected edge is always drawn red in this stub, ignoring the edge's selected
			// stroke paint property that the host uses.
			g.setPaint(alpha(selected(edge) ? Color.RED : edge.getVisualProperty(BasicVisualLexicon.EDGE_STROKE_UNSELECTED_PAINT), edge.getVisualProperty(BasicVisualLexicon.EDGE_TRANSPARENCY)));
			g.setStroke(new BasicStroke(edge.getVisualProperty(BasicVisualLexicon.EDGE_WIDTH).floatValue()));
			Line2D line = line(edge);
			Point2D bend = view.getBend(edge.getModel());
			g.draw(bend == null ? line : new QuadCurve2D.Double(line.getX1(), line.getY1(), bend.getX(), bend.getY(), line.getX2(), line.getY2()));
		}
		for (View<CyNode> node : nodes) {
			Shape shape = shape(node);
			Paint fill = selected(node) ? node.getVisualProperty(BasicVisualLexicon.NODE_SELECTED_PAINT) : node.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			g.setPaint(alpha(fill, node.getVisualProperty(BasicVisualLexicon.NODE_TRANSPARENCY)));
			g.fill(shape);
			double border = node.getVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH);
			if (border > 0) {
				g.setPaint(node.getVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT));
				g.setStroke(new BasicStroke((float) border));
				g.draw(shape);
			}
			String label = node.getVisualProperty(BasicVisualLexicon.NODE_LABEL);
			if (label != null && !label.isEmpty()) {
				Font font = node.getVisualProperty(BasicVisualLexicon.NODE_LABEL_FONT_FACE);
				g.setFont(font.deriveFont((float) node.getVisualProperty(BasicVisualLexicon.NODE_LABEL_FONT_SIZE)));
				g.setPaint(node.getVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR));
				Rectangle2D text = g.getFontMetrics().getStringBounds(label, g);
				Rectangle2D b = shape.getBounds2D();
				g.drawString(label, (float) (b.getCenterX() - text.getWidth() / 2), (float) (b.getCenterY() + text.getHeight() / 3));
			}
		}
	}

	private List<View<CyNode>> visibleNodes() {
		List<View<CyNode>> nodes = new ArrayList<View<CyNode>>();
		for (View<CyNode> node : view.getNodeViews()) {
			if (!Boolean.FALSE.equals(node.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)))
				nodes.add(node);
		}
		return nodes;
	}

	private List<View<CyEdge>> visibleEdges(List<View<CyNode>> nodes) {
		Set<CyNode> shown = new HashSet<CyNode>();
		for (View<CyNode> node : nodes)
			shown.add(node.getModel());
		List<View<CyEdge>> edges = new ArrayList<View<CyEdge>>();
		for (View<CyEdge> edge : view.getEdgeViews()) {
			if (!Boolean.FALSE.equals(edge.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE)) && shown.contains(edge.getModel().getSource())
					&& shown.contains(edge.getModel().getTarget()))
				edges.add(edge);
		}
		return edges;
	}

	private Line2D line(View<CyEdge> edge) {
		View<CyNode> source = view.getNodeView(edge.getModel().getSource());
		View<CyNode> target = view.getNodeView(edge.getModel().getTarget());
		return new Line2D.Double(source.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), source.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION),
				target.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), target.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION));
	}

	private static Shape shape(View<CyNode> node) {
		double x = node.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
		double y = node.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
		double w = node.getVisualProperty(BasicVisualLexicon.NODE_WIDTH);
		double h = node.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT);
		NodeShape nodeShape = node.getVisualProperty(BasicVisualLexicon.NODE_SHAPE);
		String name = nodeShape == null ? "ELLIPSE" : nodeShape.getSerializableString();
		// Only these shapes get their own outline here; any other node shape, such as a
		// parallelogram, falls through to a plain rectangle, unlike the host, which draws each
		// shape.
		int sides = name.equals("TRIANGLE") ? 3 : name.equals("DIAMOND") ? 4 : name.equals("HEXAGON") ? 6 : name.equals("OCTAGON") ? 8 : 0;
		if (sides > 0) {
			Path2D.Double polygon = new Path2D.Double();
			for (int i = 0; i < sides; i++) {
				double angle = -Math.PI / 2 + 2 * Math.PI * i / sides;
				if (i == 0)
					polygon.moveTo(x + w / 2 * Math.cos(angle), y + h / 2 * Math.sin(angle));
				else
					polygon.lineTo(x + w / 2 * Math.cos(angle), y + h / 2 * Math.sin(angle));
			}
			polygon.closePath();
			return polygon;
		}
		if (name.equals("ELLIPSE"))
			return new Ellipse2D.Double(x - w / 2, y - h / 2, w, h);
		if (name.equals("ROUND_RECTANGLE"))
			return new RoundRectangle2D.Double(x - w / 2, y - h / 2, w, h, w / 3, h / 3);
		return new Rectangle2D.Double(x - w / 2, y - h / 2, w, h);
	}

	private static Paint alpha(Paint paint, Integer transparency) {
		if (!(paint instanceof Color) || transparency == null)
			return paint;
		Color c = (Color) paint;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, transparency)));
	}

	private boolean selected(View<? extends CyIdentifiable> v) {
		return Boolean.TRUE.equals(view.getModel().getRow(v.getModel()).get(CyNetwork.SELECTED, Boolean.class));
	}

	/** @return the node or edge view under the point, or null */
	private View<? extends CyIdentifiable> hit(MouseEvent e) {
		Point2D p;
		try {
			p = transform.inverseTransform(e.getPoint(), null);
		} catch (NoninvertibleTransformException ex) {
			return null;
		}
		List<View<CyNode>> nodes = visibleNodes();
		for (int i = nodes.size() - 1; i >= 0; i--) {
			if (shape(nodes.get(i)).contains(p))
				return nodes.get(i);
		}
		double tolerance = 4 / Math.max(0.01, transform.getScaleX());
		for (View<CyEdge> edge : visibleEdges(nodes)) {
			if (line(edge).ptSegDist(p) <= tolerance)
				return edge;
		}
		return null;
	}

	/** Selects only the node or edge clicked, or nothing. */
	private void click(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showMenu(e);
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		// Each left click here replaces the whole selection with the hit object or nothing; unlike
		// the host, there is no shift click to extend it and no drag to select a region.
		View<? extends CyIdentifiable> clicked = hit(e);
		CyNetwork network = view.getModel();
		List<CyIdentifiable> all = new ArrayList<CyIdentifiable>(network.getNodeList());
		all.addAll(network.getEdgeList());
		for (CyIdentifiable object : all) {
			boolean select = clicked != null && clicked.getModel() == object;
			if (select != Boolean.TRUE.equals(network.getRow(object).get(CyNetwork.SELECTED, Boolean.class)))
				network.getRow(object).set(CyNetwork.SELECTED, select);
		}
		app.getEvents().flushPayloadEvents();
		repaint();
	}

	@SuppressWarnings("unchecked")
	private void showMenu(MouseEvent e) {
		View<? extends CyIdentifiable> clicked = hit(e);
		List<CyMenuItem> items = new ArrayList<CyMenuItem>();
		if (clicked != null && clicked.getModel() instanceof CyNode) {
			for (CyNodeViewContextMenuFactory factory : app.getContextMenuFactories(CyNodeViewContextMenuFactory.class))
				items.add(factory.createMenuItem(view, (View<CyNode>) clicked));
		} else if (clicked != null) {
			for (CyEdgeViewContextMenuFactory factory : app.getContextMenuFactories(CyEdgeViewContextMenuFactory.class))
				items.add(factory.createMenuItem(view, (View<CyEdge>) clicked));
		} else {
			for (CyNetworkViewContextMenuFactory factory : app.getContextMenuFactories(CyNetworkViewContextMenuFactory.class))
				items.add(factory.createMenuItem(view));
		}
		items.removeIf(item -> item == null || item.getMenuItem() == null);
		if (items.isEmpty())
			return;
		items.sort(Comparator.comparingDouble(CyMenuItem::getMenuGravity));
		JPopupMenu menu = new JPopupMenu();
		for (CyMenuItem item : items)
			menu.add(item.getMenuItem());
		menu.show(this, e.getX(), e.getY());
	}
}
