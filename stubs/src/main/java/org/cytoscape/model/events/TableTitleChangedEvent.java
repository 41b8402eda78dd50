// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.model.events;

import org.cytoscape.model.CyTable;

public final class TableTitleChangedEvent {
	private final CyTable source;
	private final String oldTitle;

	public TableTitleChangedEvent(CyTable source, String oldTitle) {
		this.source = source;
		this.oldTitle = oldTitle;
	}

	public CyTable getSource() {
		return source;
	}

	public String getOldTitle() {
		return oldTitle;
	}
}
