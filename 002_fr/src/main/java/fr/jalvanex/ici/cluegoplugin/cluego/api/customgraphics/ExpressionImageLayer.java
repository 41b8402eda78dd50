/*
 * Wraps an image and its bounds as a Cytoscape image layer: getPaint tiles the image from a given
 * rectangle, and transform yields a moved copy that shares the same image.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.customgraphics;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.cytoscape.view.presentation.customgraphics.CustomGraphicLayer;
import org.cytoscape.view.presentation.customgraphics.ImageCustomGraphicLayer;

public class ExpressionImageLayer implements ImageCustomGraphicLayer{

    private Rectangle2D bounds2D;
    private BufferedImage originalImage;

    public ExpressionImageLayer(BufferedImage originalImage, Rectangle2D bounds2D) {        
        this.originalImage = originalImage;
        this.bounds2D = bounds2D;        
    }
  
    public Rectangle getBounds() {        
        return bounds2D.getBounds();        
    }

    @Override
    public Rectangle2D getBounds2D() {        
        return bounds2D;
    }

    @Override
    public CustomGraphicLayer transform(AffineTransform xform) {       
        // Only the position follows xform: the corner of the transformed box moves 3 right and 5
        // plus half the height up, and the original width and height are kept. Bounds (0, 0, 20,
        // 10) under a translation by (100, 50) become (103, 40, 20, 10).
        Rectangle2D newBounds2D = xform.createTransformedShape(bounds2D).getBounds2D();
       
        newBounds2D.setFrame(newBounds2D.getX()+3, newBounds2D.getY()-5-bounds2D.getHeight()/2, this.bounds2D.getWidth(), this.bounds2D.getHeight());       
        
        return new ExpressionImageLayer(originalImage, newBounds2D);
    }

    @Override
    public TexturePaint getPaint(Rectangle2D r2d) {      
        return new TexturePaint(originalImage, r2d);
    }

   
}
