/*
 * TaskMonitor that also hands out a Thread through getCurrentThread.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import org.cytoscape.work.TaskMonitor;

public interface StartTaskMonitor extends TaskMonitor {
	public Thread getCurrentThread();
}
