/*
 * Plugs CluePedia into the host application's tabs by implementing CluePediaManager. The tab name
 * and icon come from CluePediaProperties, and the description, release and build date come from
 * the activator's bundle. It also constructs CluePediaTabImpl instances in two ways: a new tab has
 * its setup run as a task through Cytoscape's DialogTaskManager, and a restored tab is first given
 * saved-session properties and then initialised directly on the caller's task monitor.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOCyPanelManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.CluePediaManager;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOTaskFactory;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.CluePediaTabProperties;

import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;

public class CluePediaTabFactory implements CluePediaManager {

	/**
	 * Supplies both the Cytoscape services and the bundle metadata, and is passed to every tab
	 * this factory creates.
	 */
	private final CluePediaCyActivator cyActivator;

	public CluePediaTabFactory(CluePediaCyActivator cyActivator) {
		super();
		this.cyActivator = cyActivator;
	}

	@Override
	public String getTabName() {
		return CluePediaProperties.CLUEPEDIA;
	}

	/**
	 * The tab object is built first and then wrapped by ClueGOTaskFactory.
	 * DialogTaskManager.execute runs the resulting task iterator with a progress dialog instead of
	 * doing the work inline.
	 */
	@Override
	public void addCluePediaTabInstance(ClueGOCyPanelManager clueGOCyPanelManager,ClueGOManager clueGOManager,JTabbedPane tabbedPane) throws Exception{
		CluePediaTabImpl cluePediaGeneInteractionOptionsTabImpl= new CluePediaTabImpl(this.cyActivator,clueGOCyPanelManager,clueGOManager, tabbedPane);
		DialogTaskManager dialogTaskManager = cyActivator.getMyCytoscapeService(DialogTaskManager.class);
		dialogTaskManager.execute(new ClueGOTaskFactory(cluePediaGeneInteractionOptionsTabImpl).createTaskIterator());
	}

	@Override
	public String getCluePediaDescription() {
		return cyActivator.getBundleDescription();
	}

	@Override
	public String getRelease() {
		return cyActivator.getBundleVersion();
	}

	@Override
	public ImageIcon getTabIcon() {
		return CluePediaProperties.CLUEPEDIA_IMAGE_ICON;
	}

	@Override
	public String getBuiltDate() {
		return cyActivator.getBundleLastModified();
	}


	/**
	 * Restores a tab from a saved archive without going through DialogTaskManager; the work
	 * happens inside the caller's task, using its monitor.
	 */
	@Override
	public void restoreCluePediaTabInstance(ClueGOCyPanelManager clueGOCyPanelManager, ClueGOManager clueGOManager,
			JTabbedPane tabbedPane,String zipRootPath,Long networkSUID,ZipFile zipFile,OrganismVO organism,TaskMonitor taskMonitor) throws Exception {

		CluePediaTabImpl cluePediaGeneInteractionOptionsTabImpl= new CluePediaTabImpl(this.cyActivator,clueGOCyPanelManager,clueGOManager, tabbedPane);
		
		// The properties (archive root path, network SUID, zip file, organism) must be set before
		// initCluePedia so that initialisation can see them.
		cluePediaGeneInteractionOptionsTabImpl.setCluePediaTabProperties(new CluePediaTabProperties(zipRootPath, networkSUID, zipFile, organism));
		cluePediaGeneInteractionOptionsTabImpl.initCluePedia(taskMonitor);
		
	}

}
