// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
// It accepts no licence: the kit's key format is not known, and the licence check stays in force.
package jlk;

/**
 * The licence that a key grants. This stand-in decodes no key, so it always holds "no licence":
 * every module has mode 0 (no), no expiry date, version 0, no users and no host.
 */
public class LicenseDef {

	private static final String REFUSAL = "No licence is accepted: this licence kit is a stand-in that decodes no key";

	public LicenseDef() {
	}

	/**
	 * Refuses every string, null included.
	 */
	public void decode(String licenseString) {
		throw new NumberFormatException(REFUSAL);
	}

	/**
	 * The matrix is kept out of use: no key is decoded with it.
	 */
	public void setLicenseArray(LicenseMatrix matrix) {
	}

	/**
	 * @return 0 (no): the handler reads modes 0..3 as no, yes, free, demo
	 */
	public int getMode(int module) {
		return 0;
	}

	/**
	 * @return -1: no module has an expiry date
	 */
	public int getExpDateIndex(int module) {
		return -1;
	}

	public ExpDate getExpDate(int index) {
		throw new IndexOutOfBoundsException("No licence, so no expiry date " + index);
	}

	public int getVersion() {
		return 0;
	}

	public int getMaxUsers() {
		return 0;
	}

	/**
	 * @return -1, which matches no machine
	 */
	public int getHostID() {
		return -1;
	}

	public String getUserID() {
		return "";
	}

	/**
	 * Stored keys are not scrambled: this throws, and the handler then writes the key as it is.
	 */
	public static String scrambleLicenseString(String licenseString) {
		throw new UnsupportedOperationException(REFUSAL);
	}

	/**
	 * Stored keys are not unscrambled: this throws, and the handler then reads the key as it is.
	 */
	public static String unscrambleLicenseString(String licenseString) {
		throw new UnsupportedOperationException(REFUSAL);
	}
}
