// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.view.presentation;

import org.cytoscape.view.model.VisualLexicon;

public interface RenderingEngineManager {
	/** @return the lexicon of the renderer, with its renderer-specific properties */
	VisualLexicon getDefaultVisualLexicon();
}
