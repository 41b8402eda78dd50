/*
 * Runs one step of a force-directed layout on plain float arrays indexed by vertex.
 * applyCoulombsAndHookesLaw adds pairwise repulsion and spring forces, taken from each vertex's
 * slice of edge_data, into acceleration. updateVertices then adds a pull toward the origin, clamps
 * acceleration, turns it into damped velocity, clears it and returns the total kinetic energy.
 * Both calls share the acceleration array, so accumulation has to come before the update in each
 * step. The vector helpers return new float2 objects, except clamp, which edits its argument.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl;

import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct.float2;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct.float3;

public class ClueGOLayoutCLAlgorithm {


	/**
	 * Mutates the given vector, limiting each component separately to the range [-clamp, clamp].
	 */
	private static void clamp ( float2 vect, float clamp )
	{
		if ( vect.x > clamp )
			vect.x = clamp;
		else
			if ( vect.x < -clamp )
				vect.x = -clamp;

		
		if ( vect.y > clamp )
			vect.y = clamp;
		else
			if ( vect.y < -clamp )
				vect.y = -clamp;		

	}

	private static float2 add ( float2 vect1, float2 vect2 )
	{
		return new float2 ( vect1.x + vect2.x, vect1.y + vect2.y);
	}
	
	private static float2 subtract ( float2 vect1, float2 vect2 )
	{
		return new float2 ( vect1.x - vect2.x, vect1.y - vect2.y);
	}
	
	private static float2 multiply ( float2 vect, float value )
	{
		return new float2 (vect.x * value, vect.y * value );
	}
	

	/**
	 * A zero divisor yields the zero vector instead of infinities, so norm of a zero-length
	 * difference and apply_force with zero mass both add nothing.
	 */
	private static float2 divide ( float2 vect, float value )
	{
		float newX;
		float newY;		
		if ( value != 0 )
		{ 
			newX = vect.x/value;
			newY = vect.y/value;
			
		}
		else
		{
			newX = 0;
			newY = 0;
			
		}
		return new float2 (newX, newY );
	}
	
	
	private static float magnitude ( float2 vect )
	{
		return (float) Math.sqrt ( vect.x*vect.x + vect.y*vect.y );
	}	
	
	
	private static float2 norm ( float2 vect , float magnitude)
	{
		return ClueGOLayoutCLAlgorithm.divide ( vect, magnitude );
	}	
	
	
	/**
	 * Adds force/mass to the acceleration; passing a negated mass applies the equal and opposite
	 * reaction to the other vertex.
	 */
	private static float2 apply_force ( float2 acceleration, float2 force , float mass)
	{
		return ClueGOLayoutCLAlgorithm.add( acceleration, ClueGOLayoutCLAlgorithm.divide(force, mass) );
		
	}
	
	
	public static void applyCoulombsAndHookesLaw (	
						float2 [] vertex_positions,
						float2 [] acceleration,
						float2 [] address_and_number,
						float3 [] edge_data,
						float [] mass,
						float [] individual_repulsion,

						float repulsion,
						float stiffness,
						float edgeLength) 
	{
		for ( int i = 0; i < vertex_positions.length; i++) 
		{
			float2 position1 = vertex_positions[i];
			
			// j < i visits each unordered pair once, and the pair's force is applied to both ends.
			for ( int j = 0; j < i ; j++) 
			{
				float2 position2 = vertex_positions[j];	
				
				if(i!=j) {

					float2 difference = ClueGOLayoutCLAlgorithm.subtract( position1, position2 );					
					float distance = ClueGOLayoutCLAlgorithm.magnitude( difference ); 
					
					float2 direction =  ClueGOLayoutCLAlgorithm.norm( difference , distance);

					// Coincident vertices already got a zero direction from norm, so they push
					// each other with no force even after this offset.
					distance = (float) (distance + 0.1); // avoid massive forces at small distances (and divide by zero)
					float distance_square = distance*distance;
					
					// E.g. a raw distance of 1.9 becomes 2, squared 4, times 0.25 gives 1, so the
					// force magnitude equals individual_repulsion[i]*repulsion.
					float2 force = ClueGOLayoutCLAlgorithm.divide ( ClueGOLayoutCLAlgorithm.multiply( direction, individual_repulsion[i]*repulsion),distance_square*0.25f);

					acceleration[i] = ClueGOLayoutCLAlgorithm.apply_force( acceleration[i], force, mass[i]);	
					acceleration[j] = ClueGOLayoutCLAlgorithm.apply_force( acceleration[j], force, -mass[j]);
					
				}
				

			}
			
			// Each vertex's edges occupy edge_data[address .. address+edge_number-1]; x holds the
			// start index and y the count, both as floats.
			int address = (int) address_and_number[i].x;
			int edge_number = (int)  address_and_number[i].y;			
			
			for ( int edge_counter = 0; edge_counter < edge_number; edge_counter++ ) 
			{
				
				float3 edge_data_info =  edge_data[address + edge_counter];
			
				int j =  (int)edge_data_info.vertex_position;
	
				// -1 marks an empty slot, which adds no force.
				if ( j !=-1) {
					
					float edge_length =  edge_data_info.edge_length*edgeLength;
					float edge_stiffness =  edge_data_info.edge_stiffness*stiffness;

					float2 difference =  ClueGOLayoutCLAlgorithm.subtract( vertex_positions[j], vertex_positions[i] ); // x2 - x1
					
					float distance = ClueGOLayoutCLAlgorithm.magnitude( difference ); 
					float displacement = edge_length - distance; 
					float2 direction =  ClueGOLayoutCLAlgorithm.norm( difference , distance );
					
					// With edge_length 10, distance 12 and stiffness 1, displacement is -2 and the
					// factor is +1, so i is pulled toward j and j toward i; a compressed edge
					// pushes them apart instead.
					float2 force = ClueGOLayoutCLAlgorithm.multiply( direction, edge_stiffness * displacement * -0.5f );

					acceleration[i] = ClueGOLayoutCLAlgorithm.apply_force( acceleration[i], force , mass[i]);

					acceleration[j] = ClueGOLayoutCLAlgorithm.apply_force( acceleration[j], force, -mass[j] );
			
				}
			
			
			}
			
			
		}
		
	}
	
	
	
	
	
	/**
	 * Integrates velocities from the accumulated acceleration and returns the sum of
	 * 0.5*m*speed^2; vertex_positions is only read here.
	 */
	public static  float updateVertices (float2 [] vertex_positions,
								float2 [] acceleration,
								float scaleFactor,
								float2 [] velocity,
								float [] individual_repulsion,
								float repulsion,
								float [] mass,
								float damping,
								float timestep) {
	
	  float energy = 0;
	  for ( int i = 0; i < vertex_positions.length ; i++) {

	    float2 direction = ClueGOLayoutCLAlgorithm.multiply( vertex_positions[i], -1f);		    	
	    
	    // The pull toward the origin grows linearly with distance from it, e.g. position (100,0)
	    // with individual_repulsion 1 and repulsion 50 gives force (-100,0).
	    float2 force =  ClueGOLayoutCLAlgorithm.multiply (direction, individual_repulsion[i]* repulsion /50f );	    
	    
	    acceleration[i] = ClueGOLayoutCLAlgorithm.apply_force( acceleration[i], force, mass[i] );
	    
	    // Each component is capped at ±500 before it scales the velocity.
	    ClueGOLayoutCLAlgorithm.clamp ( acceleration[i], 500f);
	    
	    // Damping multiplies the whole new velocity, so with damping below 1 a vertex under no
	    // force slows geometrically.
	    velocity[i] = ClueGOLayoutCLAlgorithm.multiply ( ClueGOLayoutCLAlgorithm.add( velocity[i], ClueGOLayoutCLAlgorithm.multiply( acceleration[i], timestep )), damping );
	    	    
	    // Cleared so the next applyCoulombsAndHookesLaw call starts accumulating from zero.
	    acceleration[i] = new float2 ( 0f, 0f );
	    
	    float speed = ClueGOLayoutCLAlgorithm.magnitude ( velocity[i] );
	    
	    energy += 0.5   * mass[i]*speed*speed; // kinetic energy.
	    
	  }
	  
	  return energy;
	}	
	

}
