// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.io.util;

import java.net.URL;

public interface RecentlyOpenedTracker {
	void add(URL url);
}
