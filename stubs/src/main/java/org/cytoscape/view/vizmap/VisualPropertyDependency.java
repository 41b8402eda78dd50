// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.vizmap;

/** A named rule of a style that ties visual properties together, e.g. node width and height; off by default. */
public final class VisualPropertyDependency<T> {
	private final String displayName;
	private boolean enabled;

	public VisualPropertyDependency(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDependency(boolean enable) {
		this.enabled = enable;
	}

	public boolean isDependencyEnabled() {
		return enabled;
	}
}
