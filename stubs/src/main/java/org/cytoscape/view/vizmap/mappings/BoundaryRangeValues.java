// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap.mappings;

/** The values of a continuous mapping below, at and above one point. */
public final class BoundaryRangeValues<T> {
	public final T lesserValue;
	public final T equalValue;
	public final T greaterValue;

	public BoundaryRangeValues(T lesserValue, T equalValue, T greaterValue) {
		this.lesserValue = lesserValue;
		this.equalValue = equalValue;
		this.greaterValue = greaterValue;
	}
}
