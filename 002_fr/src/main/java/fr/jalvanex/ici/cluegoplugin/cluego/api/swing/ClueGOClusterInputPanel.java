/*
 * Declares what a Swing panel for one cluster's gene input must offer: the entered genes as a
 * sorted set, in entry order and as a nested map, a check for empty text, and setters for the
 * minimum gene count, minimum percentage, node shape choice and the all-genes option. Its whole
 * state can be read back or restored through a ClueGOClusterPanelVO or the separate values it
 * holds.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOClusterPanelVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.SortedSet;

import javax.swing.JPanel;

public interface ClueGOClusterInputPanel {

	public HashMap<String, HashMap<String, HashSet<String>>> getGeneMap();

	public SortedSet<String> getGeneSet();

	public LinkedHashSet<String> getUnSortedOriginalGeneSet();

	public boolean isTextFieldEmpty();

	public void updateVisibility();

	public void setVisibleNodeShapeComboBox(boolean value);

	public ClueGOClusterPanelVO getClueGOClusterInputPanelVO();

	public void setMinGenesValue(int minGenes);

	public void setMinPercentage(double minPercentage);

	public JPanel getPanel();

	public JPanel getGeneNumberPerNodePanel();

	public void setText(String geneListText);
	
	public void setClueGOClusterInputPanelVO(ClueGOClusterPanelVO clueGOClusterPanelVO, boolean visibleNodeShapeComboBox);

	public void setClueGOClusterInputPanelVO(int minGenesValue, String nodeShapeAlyzerValue, String textFieldGenes,
			int geneCount, double percentage, boolean isAllowAllSelected);

	public void enableSelectFromNetworkButton(boolean isCytoscapeGUI);

	public void allowAllGenes(boolean isAllowAllSelected);

}
