// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.io.read;

import java.io.InputStream;

public interface CySessionReaderManager {
	/** @return a reader of the session written in the stream, or null if the format is unknown */
	CySessionReader getReader(InputStream stream, String inputName);
}
