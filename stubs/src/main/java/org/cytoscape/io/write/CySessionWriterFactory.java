// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.io.write;

import java.io.OutputStream;
import org.cytoscape.session.CySession;

public interface CySessionWriterFactory {
	CyWriter createWriter(OutputStream outputStream, CySession session);
}
