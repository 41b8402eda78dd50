// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model;

/** Anything with a session-unique id (SUID). */
public interface CyIdentifiable {
	Long getSUID();
}
