/*
 * TaskMonitor with added calls to show progress text with a fraction given as text, and to show an
 * error.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import org.cytoscape.work.TaskMonitor;

public interface SplashScreenTaskMonitor extends TaskMonitor {

	public void setUpdateInfo(String message, String fraction);

	public void showErrorMessage(String errorMessage);
}
