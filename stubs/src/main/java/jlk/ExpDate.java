// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

/**
 * An expiry date of a licensed module. The stand-in's LicenseDef holds none.
 */
public class ExpDate {

	private final int year;
	private final int month;
	private final int day;

	/**
	 * @param month 1 to 12
	 */
	public ExpDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int year() {
		return year;
	}

	/**
	 * @return 1 to 12
	 */
	public int month() {
		return month;
	}

	public int day() {
		return day;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
