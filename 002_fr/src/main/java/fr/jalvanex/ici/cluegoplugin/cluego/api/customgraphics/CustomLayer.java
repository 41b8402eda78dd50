package fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.cytoscape.view.presentation.customgraphics.CustomGraphicLayer;
import org.cytoscape.view.presentation.customgraphics.PaintedShape;

/**
 * A shape filled with one paint, with an optional outline (stroke and stroke paint).
 */
public class CustomLayer implements PaintedShape {

    private final Paint paint;
    private final Shape shape;
    private Stroke stroke;
    private Paint strokePaint;

    public CustomLayer(Paint paint, Shape shape) {
        this.paint = paint;
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    @Override
    public Rectangle2D getBounds2D() {
        return shape.getBounds2D();
    }

    /**
     * The paint is the same for any bounds.
     */
    @Override
    public Paint getPaint(Rectangle2D r2d) {
        return paint;
    }

    /**
     * The shape follows the transform; paint, stroke and stroke paint stay.
     */
    @Override
    public CustomGraphicLayer transform(AffineTransform xform) {
        CustomLayer layer = new CustomLayer(paint, xform.createTransformedShape(shape));
        layer.setStroke(stroke);
        layer.setStrokePaint(strokePaint);
        return layer;
    }

}
