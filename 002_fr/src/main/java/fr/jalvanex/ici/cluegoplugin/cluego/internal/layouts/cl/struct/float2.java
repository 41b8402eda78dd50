package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct;

/**
 * A pair of floats: a position, velocity or acceleration of a vertex, or a (start offset, count)
 * pair into the flat edge array.
 */
public class float2 {

	public float2 ( float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float x;
	public float y;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("x:").append(x).append(" y:").append(y).toString();
	}

}
