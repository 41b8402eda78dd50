// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

/**
 * Called by the licence handler when a start is refused, before it gives up.
 */
public interface LicenseHandlerExitDelegate {

	void exitApplication();
}
