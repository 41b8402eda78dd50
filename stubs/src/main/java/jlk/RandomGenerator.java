// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

import java.security.SecureRandom;

/**
 * Draws the licence handler's permission codes.
 */
public class RandomGenerator {

	private final SecureRandom random = new SecureRandom();

	/**
	 * @return a value in [0, 1)
	 */
	public double get() {
		return random.nextDouble();
	}
}
