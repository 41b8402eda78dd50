package fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;

import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

import org.cytoscape.work.TaskMonitor;

/**
 * OSGi service of the interaction add-on: adds its tab to the result panel of an analysis, new or
 * restored from a session.
 */
public interface CluePediaManager {

	public String getTabName();

	public ImageIcon getTabIcon();

	public String getCluePediaDescription();

	public String getRelease();

	public String getBuiltDate();

	public void addCluePediaTabInstance(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager, JTabbedPane tabbedPane) throws Exception;

	public void restoreCluePediaTabInstance(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager,
			JTabbedPane tabbedPane, String zipRootPath, Long networkSUID, ZipFile zipFile, OrganismVO organism, TaskMonitor taskMonitor) throws Exception;
}
