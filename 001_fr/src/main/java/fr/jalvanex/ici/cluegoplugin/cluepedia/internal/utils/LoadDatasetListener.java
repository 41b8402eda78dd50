/*
 * Callback asking to load a dataset from its URL into an OpenDataPanel.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils;

import java.awt.event.ActionListener;

public interface LoadDatasetListener extends ActionListener{
	
	public void loadDataset(OpenDataPanel panel, String datasetUrl);

}
