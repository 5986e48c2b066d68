/*
 * Converts between the app's stored date strings ("yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss"), Date
 * values, second or minute counts, and display text. Most string methods parse with one of the
 * shared static formatters and then re-format with another. A parse failure returns "null time",
 * null or an empty string, depending on the method. Calendar handles day arithmetic, and Android
 * DateUtils decides the today and yesterday labels.
 */
package com.solnovik.confpal.c.util;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Tag passed to Log.e when a parse fails.
	 */
	public final static String LOG_PREFIX_CONFPAL = "TimeUtil";
	/**
	 * Used by getStringForTime2 to drop whole days before converting to clock time.
	 */
	private final static int SECONDS_PER_DAY = 60 * 60 * 24;
	private final static int SECONDS_PER_HOUR = 60 * 60;
	private final static int SECONDS_PER_MINTUE = 60;
	/**
	 * The short and long formatters both parse stored strings and produce them; the remaining
	 * formatters are used only for output.
	 */
	private static SimpleDateFormat formatterShort = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	private static SimpleDateFormat formatterLong = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	private static SimpleDateFormat formatterRead = new SimpleDateFormat(
			"EEEE, MMMM d, yyyy", Locale.US);
	private static SimpleDateFormat formatterDateMonth = new SimpleDateFormat(
			"EEEE, MMMM d", Locale.US);
	private static SimpleDateFormat formatterTime = new SimpleDateFormat(
			"h:mm aa", Locale.US);
	private static SimpleDateFormat formatterWeekDay = new SimpleDateFormat(
			"EEE", Locale.US);
	private static SimpleDateFormat formatterFullWeekDay = new SimpleDateFormat(
			"EEEE", Locale.US);

	/**
	 * The minutes part is not capped at 59: 125 gives "02:05" and 3700 gives "61:40".
	 */
	public static String secondToString(int second) {
		int min = second / SECONDS_PER_MINTUE;
		int sec = second % SECONDS_PER_MINTUE;
		StringBuilder s = new StringBuilder();
		if (min < 10) {
			s.append('0');
		}
		s.append(min);
		s.append(':');
		if (sec < 10) {
			s.append('0');
		}
		s.append(sec);
		return s.toString();
	}

	public static String getTodayStr() {
		Calendar calendar = Calendar.getInstance();
		return formatterShort.format(calendar.getTime());
	}

	public static String getNowStr() {
		Calendar calendar = Calendar.getInstance();
		return formatterLong.format(calendar.getTime());
	}

	/**
	 * Friday, May 7, 2010
	 */
	public static String getReadableDate(String dateStr) {
		// The input must begin with yyyy-MM-dd, for example "2010-05-07"; a string that does not
		// parse yields the literal text "null time", not null.
		try {
			Date date = formatterShort.parse(dateStr);
			return formatterRead.format(date);
		} catch (ParseException e) {
			return "null time";
		}
	}

	/**
	 * 1:00 PM
	 */
	public static String getReadableTime(String dateStr) {
		try {
			// Needs the full date-time form, so "2010-05-07 13:00:00" becomes "1:00 PM" and a
			// date-only string gives "null time".
			Date date = formatterLong.parse(dateStr);
			return formatterTime.format(date);
		} catch (ParseException e) {
			return "null time";
		}
	}

	/**
	 * Friday, May 7
	 */
	public static String getReadableDateMonth(String dateStr) {
		try {
			Date date = formatterShort.parse(dateStr);
			return formatterDateMonth.format(date);
		} catch (ParseException e) {
			return "null time";
		}
	}

	public static String getDateStr(String dateStr) {
		try {
			// Drops the time of day: "2010-05-07 13:00:00" becomes "2010-05-07".
			Date date = formatterLong.parse(dateStr);
			return formatterShort.format(date);
		} catch (ParseException e) {
			return "null time";
		}
	}

	public static String getDateStr(Date date) {
		return date == null ? "" : formatterShort.format(date);
	}

	public static String getWeekDayStr(Date date, int daysFromCurr) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries across month and year ends, and a negative count moves backwards.
		cal.add(Calendar.DATE, daysFromCurr);
		return formatterWeekDay.format(cal.getTime());
	}

	public static String getFullWeekDayStr(Date date, int daysFromCurr) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, daysFromCurr);
		return formatterFullWeekDay.format(cal.getTime());
	}

	public static Date getDate(Date date, int daysFromCurr) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, daysFromCurr);
		return cal.getTime();
	}

	public static Date caculateDate(Date date, int interval) {
		Date ret = new Date();
		// The interval is in seconds; multiplying by 1000L keeps the product in long, so large
		// intervals do not overflow int. For example, 25200 gives a Date seven hours later.
		long secwithms = interval * 1000L;
		long cur = date.getTime();
		cur = cur + secwithms;
		ret.setTime(cur);
		return ret;
	}

	public static String getStringForTime2(int seconds) {
		// For example, 50400 seconds is 840 minutes, which encodes as 14*100+0 = 1400 and formats
		// as " 2:00pm".
		seconds = seconds % SECONDS_PER_DAY;
		int minutes = seconds / SECONDS_PER_MINTUE;
		return getStringForTime(minutes / 60 * 100 + minutes % 60);
	}

	public static String getStringForTime(int timeHHMM) {
		String suffix = timeHHMM >= 1200 ? "pm" : "am";
		// "%2d" pads hours 1-9 with a leading space. 1200 gives hours 12%12 = 0, shown as 12, so
		// "12:00pm"; 0 gives "12:00am".
		int hours = timeHHMM / 100 % 12;
		hours = hours == 0 ? 12 : hours;
		int minutes = timeHHMM % 100;

		return String.format("%2d:%02d%s", hours, minutes, suffix);
	}

	public static String getCanonicalForTime(int timeHHMM) {
		// Hours wrap at 24, so 2530 gives "01:30:00".
		int hours = timeHHMM / 100 % 24;
		int minutes = timeHHMM % 100;

		return String.format("%02d:%02d:00", hours, minutes);
	}

	public static Date getDate(String dateStr) {

		Date date = null;
		try {
			// On failure the error is logged and null is returned, so callers must check for null.
			date = formatterLong.parse(dateStr);
		} catch (ParseException e) {
			Log.e(LOG_PREFIX_CONFPAL, "dateStr parse error:" + e.getMessage());
		}

		return date;
	}

	public static String getLocalDateString(String dateStr) {

		TimeZone tz = Calendar.getInstance().getTimeZone();

		try {
			/*
			 * Date Formatter
			 */
			SimpleDateFormat formt = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss a", Locale.ENGLISH);
			// Both the output formatter and formatterLong use the device's default zone. The
			// result pairs a 24-hour HH with an am/pm marker, for example "2010-05-07 13:00:00
			// PM", followed by the zone's short standard-time name.
			formt.setTimeZone(tz);
			Date d = formatterLong.parse(dateStr);

			return String.format("%s %s", formt.format(d),
					tz.getDisplayName(false, TimeZone.SHORT));

		} catch (ParseException e) {
			Log.e(LOG_PREFIX_CONFPAL,
					"dateStr parse error:" + e.getMessage());
			return null;
		}

	}

	public static Date getDateShort(String dateStr) {
		Date dateShort = null;
		try {
			// Unlike getDate, a parse failure here is not logged; the method just returns null.
			dateShort = formatterShort.parse(dateStr);
		} catch (ParseException e) {
		}
		return dateShort;
	}

	/**
	 * Get time from minutes
	 * 
	 * @return like 2 hr 40 min
	 */
	public static String getTimeStrFromMinute(int minutes) {
		String totalTime = "";
		// For example, 150 gives "2 hr 30 min", and 120 gives "2 hr " with a trailing space.
		if (minutes >= 60) {
			int hour = minutes / 60;
			int mins = minutes % 60;
			totalTime += hour + " hr ";
			if (mins != 0) {
				totalTime += mins;
				totalTime += " min";
			}
		} else {
			totalTime += minutes;
			totalTime += " min";
		}
		// Negative and zero inputs are checked only after the text is built, and their results
		// replace it.
		if (minutes < 0) {
			return "";
		} else if (minutes == 0) {
			return "0 min";
		}
		return totalTime;
	}

	/**
	 * @return hour
	 */
	public static int getHourFromMinute(int minutes) {

		int hour = minutes / 60;

		if (hour < 0) {
			// Negative minute counts are clamped to zero hours.
			hour = 0;
		}

		return hour;

	}

	/**
	 * @return minutes
	 */
	public static int getMinutesFromMinute(int minutes) {
		// Java's remainder takes the dividend's sign, so -70 gives -10, which is then clamped to
		// 0.
		int mins = minutes % 60;
		if (mins < 0) {
			mins = 0;
		}
		return mins;
	}

	public static int dateDiff(Date date1, Date date2) {
		// Integer division truncates toward zero: 36 hours apart gives 1, and the result is
		// negative when date1 is earlier than date2.
		return (int) ((date1.getTime() - date2.getTime()) / 3600 / 24 / 1000);
	}

	/**
	 * get relative date from a specific time
	 */
	public static String getRelativeDate(long time) {

		String relativeDate = "";

		Date now = new Date();
		long timeNow = now.getTime();

		// A zero or negative timestamp yields an empty string.
		if (time <= 0) {
			relativeDate = "";
		} else {
			long diff = timeNow - time;

			// The thresholds are strict, so a difference of exactly one week takes the day branch
			// and shows 7. Anything older is shown as a full year-month-day date in the default
			// locale. A future time gives a negative difference and falls through to the final
			// branch.
			if (diff > 3600 * 24 * 7 * 1000) {
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("yyyy年MM月dd日");
				relativeDate = sdf.format(time);
			} else if (diff > 3600 * 24 * 1000) {
				// Each branch divides with truncation, so 90 minutes shows as 1 followed by the
				// hour suffix.
				relativeDate = diff / (3600 * 24 * 1000) + "天前";
			} else if (diff > 3600 * 1000) {
				relativeDate = diff / (3600 * 1000) + "小时前";
			} else if (diff > 60 * 1000) {
				relativeDate = diff / (60 * 1000) + "分钟前";
			} else if (diff > 1000) {
				relativeDate = diff / 1000 + "秒前";
			} else {
				relativeDate = "刚刚刷新";
			}
		}

		return relativeDate;
	}

	public static String getFormattedDate(long time) {

		Calendar smsTime = Calendar.getInstance();
		smsTime.setTimeInMillis(time);

		Calendar now = Calendar.getInstance();

		// DateUtils.isToday checks the calendar day in the default zone; if adding one day lands
		// on today, the time was yesterday.
		if (DateUtils.isToday(time)) { // today
			return "" + DateFormat.format("h:mm aa", smsTime);
		}

		else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) { // yesterday
			return "Yesterday " + DateFormat.format("h:mm aa", smsTime);
		}

		else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) { // other
			// date from
			// this year
			return DateFormat.format("MMMM d, h:mm aa", smsTime).toString();
		} else { // other date before this year
			return DateFormat.format("MMMM dd, yyyy, h:mm aa", smsTime)
					.toString();
		}

	}
	
public static String getFormattedLocalDateTime(long time){
		
		Calendar smsTime = Calendar.getInstance();
		smsTime.setTimeInMillis(time);

		Calendar now = Calendar.getInstance();
        TimeZone tz = now.getTimeZone();
      
		// These formatters take the default locale and are explicitly set to the device zone; the
		// branching matches getFormattedDate.
		SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm aa");
		dateFormat.setTimeZone(tz);
		
		SimpleDateFormat dateFormat_1 = new SimpleDateFormat("MMMM d, h:mm aa");
		dateFormat_1.setTimeZone(tz);
		
		SimpleDateFormat dateFormat_2 = new SimpleDateFormat("MMMM dd, yyyy, h:mm aa");
		dateFormat_2.setTimeZone(tz);

		if (DateUtils.isToday(time)) { // today
			return dateFormat.format(new Date(time));
		}

		else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) { // yesterday
			return "Yesterday " + dateFormat.format(new Date(time));
		}

		else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) { // other
			// date from
			// this year
			return dateFormat_1.format(new Date(time));
		} else { // other date before this year
			return dateFormat_2.format(new Date(time));
		}
		
	}

	public static void main(String[] args) {
		System.out.println(getReadableDate("2010-01-01"));
		// Prints a sample date and the current time plus 25200 seconds.
		System.out.println(caculateDate(new Date(), 25200));
	}

	public static Date addDays(final Date date, final int days) {
	    // Performs the same calculation as getDate(Date, int).
	    Calendar c = Calendar.getInstance();
	    c.setTime(date);
	    c.add(Calendar.DATE, days);	    
	    return c.getTime();
	}
}
