// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
// It stands for a licence server and always refuses.
package jlk;

import java.io.IOException;

/**
 * Counts the users of a floating licence on the licence server. There is no server: every
 * request is refused.
 */
public class FloatingLicense {

	/**
	 * @throws IOException always: no licence server answers, so no seat is free
	 */
	public static int getCurrentUsers(String appName, int maxUsers, FloatingDialog dialog) throws IOException {
		throw new IOException("No licence server: the floating licence of " + appName + " is refused");
	}
}
