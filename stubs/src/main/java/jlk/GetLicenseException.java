// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

/**
 * Thrown when a start is refused for want of a licence.
 */
public class GetLicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public GetLicenseException(String message) {
		super(message);
	}
}
