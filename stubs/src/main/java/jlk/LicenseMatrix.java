// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

/**
 * The tables of one licensed application. The project's matrix classes implement it; the
 * stand-in decodes none of them.
 */
public interface LicenseMatrix {

	String getApplicationName();

	String[] getPermArray();

	int getPermArrayChecksum();

	int[] getHexArray();

	int getRollPermArray();
}
