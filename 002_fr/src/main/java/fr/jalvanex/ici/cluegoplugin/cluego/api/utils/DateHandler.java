/*
 * Converts between millisecond timestamps and day.month.year text, and measures the span between
 * two timestamps in years, months or days. Every method is static and builds a fresh calendar in
 * the default time zone, so results depend on that zone. The FORMAT_ constants select the unit
 * that calculateTimeInterval reports.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateHandler
{
	/**
	 * Unit selectors compared against the format argument of calculateTimeInterval; any other
	 * value leaves the count at -1 and yields an empty string.
	 */
	public static int FORMAT_YEARS = 0;
	public static int FORMAT_MONTHS = 1;
	public static int FORMAT_DAYS = 2;

	private DateHandler() 
	{

	}
	
	/** parses day.month.year dates; '/' is accepted as separator and years
	 * shorter than four digits are prefixed with "19" */
	public static long parseDate (String date) throws NumberFormatException 
	{
		// Example: "5/3/97" becomes "5.3.97", giving day 5, month index 2 (Calendar months start
		// at zero) and year 1997. Only year, month and day are set, so the returned millis keep
		// the current time of day from the new calendar.
		date = date.replaceAll("/", ".");
		String year;
		int Position1, Position2;
		Calendar calendar = new GregorianCalendar();
		Position1 = date.indexOf(".");
		Position2 = date.indexOf(".", Position1 + 1);
		year = date.substring(Position2 + 1, date.length());
		if (year.length() < 4)
			year = "19"+year;
		calendar.set(Integer.parseInt(year),
					Integer.parseInt(date.substring(Position1 + 1, Position2))
						- 1, Integer.parseInt(date.substring(0, Position1)));
		return calendar.getTimeInMillis();
	}
	
	public static String toString(Date date)
	{
		String result = "";
		// A null date yields an empty string rather than an exception.
		if (date != null)
		{
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			if (day.length() == 1)
				day = "0" + day;
			String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			if (month.length() == 1)
				month = "0" + month;
			String year = String.valueOf(calendar.get(Calendar.YEAR));
			result = day + "." + month + "." + year;

		}
		return result;
	}
	
	public static String toString (long time)
	{
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis (time);
		
		String day = String.valueOf (calendar.get (Calendar.DAY_OF_MONTH));
		if (day.length() == 1)
			day = "0" + day;
		String month = String.valueOf (calendar.get (Calendar.MONTH) + 1);
		if (month.length() == 1)
			month = "0" + month;
		String year = String.valueOf (calendar.get (Calendar.YEAR));
		String hours = String.valueOf (calendar.get( Calendar.HOUR_OF_DAY));
		if (hours.length() == 1)
			hours = "0" + hours;
		
		String minutes = String.valueOf (calendar.get (Calendar.MINUTE));
		if (minutes.length() == 1)
			minutes = "0" + minutes;
		String seconds = String.valueOf (calendar.get (Calendar.SECOND));
		if (seconds.length() == 1)
			seconds = "0" + seconds;
		// Produces zero-padded text on a 24-hour clock, such as 05.03.1997 14:07:09.
		return new StringBuilder().append(day).append(".").append(month).append(".").append(year).append(" ").append(hours).append(":").append(minutes).append(":").append(seconds).toString();
	}

	public static String calculateTimeInterval(long start, 
			long end, int format)
	{
		// Shows at most two decimals, and a whole number still gets one, so 1 prints as 1.0.
		DecimalFormat formater = new DecimalFormat("##0.0#");
		// Starts at -1 so that the first loop pass counts zero days. If start lies after end, the
		// loop never runs and -1 selects the empty result below.
		float dif = -1;
		try {
			Calendar calStart = Calendar.getInstance();
			calStart.setTimeInMillis(start);
			Calendar calEnd = Calendar.getInstance();
			// The extra millisecond lets an end that is exactly whole days after start count the
			// final day: with start and end one day apart, the loop counts 0 and then 1, so the
			// result is 1.0.
			calEnd.setTimeInMillis(end + 1);
			if (format == FORMAT_YEARS) {
				while (calStart.before(calEnd)) {
					dif++;
					calStart.add(Calendar.DAY_OF_YEAR, 1);
				}
				// A year is taken as 365.25 days, so 730 days give 1.9986, which prints as 2.0.
				dif /= 365.25;
			} else if (format == FORMAT_MONTHS) {
				while (calStart.before(calEnd)) {
					dif++;
					calStart.add(Calendar.DAY_OF_YEAR, 1);
				}
				// Months are that year fraction times 12, so 365 days give 11.99.
				dif /= 365.25f;
				dif *= 12;
			} else if (format == FORMAT_DAYS) {
				while (calStart.before(calEnd)) {
					dif++;
					calStart.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			if (dif > -1)
				return formater.format(dif);
			else
				return "";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
}
