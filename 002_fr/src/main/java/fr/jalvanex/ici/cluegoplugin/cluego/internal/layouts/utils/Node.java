/*
 * Holds per-node simulation state for a layout over Cytoscape node views. Mass comes from the
 * node's width and position is read live from the view. Velocity and acceleration are Vect objects
 * that forces update in place.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class Node {

	private long nodeID;
	private float size;
	private float mass;	
	private Vect velocity;
	private Vect acceleration;

	private View<CyNode> nodeView;
	private float repulsion;

    public Node(View<CyNode> nodeView, long nodeID, float repulsion)
        {
            this.nodeID = nodeID;
            
            size = nodeView.getVisualProperty(BasicVisualLexicon.NODE_WIDTH).floatValue();
            // E.g. a width of 50 gives mass 10, so larger nodes move less under the same force.
            mass = size/5f;
            this.repulsion = repulsion;
            velocity = new Vect(0f,0f);
            acceleration = new Vect(0f,0f);

            this.nodeView = nodeView; 

        }
        
        
        
        
        /**
         * divideBy mutates the passed force, so the caller's vector is left divided by mass; a
         * zero mass turns it into the zero vector.
         */
        public void applyForce( Vect force ){
            acceleration.addBy(force.divideBy(mass));
        }
        
        
        public void resetAcceleration()
        {
        	// Replaces the object rather than zeroing it, so a Vect obtained earlier from
        	// getAcceleration keeps its old value.
        	acceleration = new Vect ( 0f, 0f );
        }
        

        
       
        
        public void increaseMass(double factor) {
        	 mass = (float) (mass * factor);
        }
        

		public long getNodeID() {
			return nodeID;
		}

		public View<CyNode> getNodeView() {
			return nodeView;
		}


		/**
		 * Builds a new Vect on each call, so changing the result does not move the node.
		 */
		public Vect getPosition() {
			return new Vect ( nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION).floatValue(),
							nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION).floatValue());
		}
		

		public Vect getVelocity() {
			return velocity;
		}

		public Vect getAcceleration() {
			return acceleration;
		}
		

		public float getMass() {
			return mass;
		}

		public void setMass(float mass) {
			this.mass = mass;
		}

		
		@Override
		public String toString()
		{
			return new StringBuilder().append(nodeID).append(" pos:").append(getPosition()).append(" mass:").append(mass).append(" velocity:").append(velocity).toString();
		}
		
    public float getRepulsion()
    {
    	return repulsion;
    }
    
}
