/*
 * Two-dimensional float vector used by the layout code. Its static operations return new
 * instances, while addBy, multiplyBy and divideBy change this instance and return it for chaining.
 * Every division by zero, by scalar or per component, yields zero instead of an infinity or NaN,
 * so norm of the zero vector is the zero vector. The main method prints sample repulsion
 * accelerations.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils;

public class Vect {

	
	private float x, y;


    /**
     * Compares the acceleration from the same pair for divisor factors 0.5 and 0.24; the third
     * print flips both the direction and the divisor's sign, so it matches the first.
     */
    public static void main (String[] args)
    {
            // test function for various Vect calculations

            Vect vect1 = new Vect ( 4.4677715f,2.3737178f);
            Vect vect2 = new Vect ( 3.0473683f,1.6078432f);              

            Vect difference = Vect.subtract( vect2,vect1 ); // x2 - x1
            
            float distance = difference.magnitude(); 
            
            Vect direction =  difference.norm();
            
            distance = (float)(distance + 0.1); // avoid massive forces at small distances (and divide by zero)
            float distance_square = distance*distance;
            
            float repulsion = 200.0f;
      float mass = 10f;
            
            Vect force = Vect.divide ( Vect.multiply( direction, repulsion),distance_square*0.5f);
            
            System.out.println(Vect.divide ( force, mass ));

            force = Vect.divide ( Vect.multiply( direction, repulsion),distance_square*0.24f);
              System.out.println(Vect.divide ( force, mass ));		
              

            direction =  Vect.multiply(direction, -1f); //Moving in the opposite direction 
            force = Vect.divide ( Vect.multiply( direction, repulsion),distance_square*-0.5f);
            
            System.out.println(Vect.divide ( force, mass ));
            
    }
    
    
	public Vect(float x, float y) {
		this.x = x;
		this.y = y;
	}

    
    public float getX() {
        return x;
    }
    
    public float getY() {
        return y;
    }
    
    
    public void setX(float x) {
        this.x = x;
    }
    
    public void setY(float y) {
        this.y = y;
    }    
    
    

    public static Vect add ( Vect vect1, Vect vect2 )
    {
    	float newX = vect1.getX()+vect2.getX();
    	float newY = vect1.getY()+vect2.getY();     	
        return new Vect ( newX,newY);
    }

    public static Vect subtract ( Vect vect1, Vect vect2 )
    {
    	float newX = vect1.getX()-vect2.getX();
    	float newY = vect1.getY()-vect2.getY(); 
        return new Vect ( newX,newY);
    }

    public static Vect multiply ( Vect vect, float value )
    {
    	float newX = vect.getX()*value;
    	float newY = vect.getY()*value;
        return new Vect ( newX,newY);
        
    }

    /**
     * Component-wise product, not a dot product.
     */
    public static Vect multiply ( Vect vect1, Vect vect2 )
    {
    	float newX = vect1.getX()*vect2.getX();
    	float newY = vect1.getY()*vect2.getY();
        return new Vect ( newX,newY);
        
    }    

    
    
    public static Vect divide ( Vect vect, float value )
    {
    	float newX;
    	float newY;    	
    	if ( value != 0 )
    	{ 
    		newX = vect.getX()/value;
    	    newY = vect.getY()/value;    	    
        	
        }
    	else
    	{
    		newX = 0;
    		newY = 0;
    		
    	}
        return new Vect ( newX,newY);
        
    }
    
    
    /**
     * Each component checks its own divisor, so (6,4) divided by (0,2) gives (0,2).
     */
    public static Vect divide ( Vect vect1, Vect vect2 )
    {
    	float newX;
    	if ( vect2.getX() != 0 )
    	{ 
    		newX = vect1.getX()/vect2.getX();
        	
        }
    	else
    	{
    		newX = 0;
    		
    	}    	
    	
    	float newY;    	
    	if ( vect2.getY() != 0 )
    	{ 
    		newY = vect1.getY()/vect2.getY();
        	
        }
    	else
    	{
    		newY = 0;
    		
    	}
        return new Vect ( newX,newY);
        
    }    
    
    
    /**
     * Mutates and returns this; the argument is left unchanged.
     */
    public Vect addBy(Vect vect)
    {
        x += vect.getX();
        y += vect.getY();
        return this;
    }

    public Vect multiplyBy(float value)
    {
        x *= value;
        y *= value;
        return this;
    }        
    
    
    /**
     * Same zero rule as divide, applied in place.
     */
    public Vect divideBy(float value)
    {
        if ( value != 0 )
    	{ 
        	x /= value;
            y /= value;
        }
    	else
    	{
    		x = 0;
    		y = 0;
    	}
        return this;
    }    
    
    
    public float magnitude()
    {
        return (float) Math.sqrt( x*x + y*y );
    }

    /**
     * Returns a new unit vector and leaves this one unchanged; the zero vector stays zero.
     */
    public Vect norm()
    {
        return Vect.divide ( this,  magnitude());
    }  
    
    

    /**
     * Each component is uniform in [0,10).
     */
    public static Vect random()
    {
        return new Vect ( 10 * (float) Math.random(), 10 * (float) Math.random() );
    }   

    /**
     * Offsets x and y each by a uniform amount in [0,100).
     */
    public static Vect random(float x, float y)
    {
        return new Vect ( x+(float) Math.random()*100f, y+ (float) Math.random()*100f );
    }       
    
    
    @Override
    public String toString()
    {    	
    	return new StringBuilder().append("[x:").append(x).append(" y:").append(y).append("]").toString();
    	
    }
    
    
}
