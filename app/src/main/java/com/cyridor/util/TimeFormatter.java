/*
 * Static helpers for clock times, dates and durations that share mutable static formatters.
 * applyFormats picks clock and date patterns by key from the tables built in the static block and
 * rebuilds the formatters used by formatTime, formatShortTime and formatRelative. setPatterns must
 * run before formatLocalFull, formatLocalShort, the UTC variants and formatDateTime, which
 * otherwise yield null or "null null". setLabelProvider must run before formatRelative or
 * formatDurationLong, which read labels from it. The duration helpers take whole seconds and use
 * integer division.
 */
package com.cyridor.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class TimeFormatter {

	public static ClockFormatPattern clockFormat = new ClockFormatPattern();
	public static DateFormatPattern dateFormat = new DateFormatPattern();
	/**
	 * Keys are "24H" and "12H"; an unknown key falls back to the 24-hour defaults.
	 */
	static HashMap<String, ClockFormatPattern> clockFormats = new HashMap<String, ClockFormatPattern>();
	static HashMap<String, DateFormatPattern> dateFormats = new HashMap<String,DateFormatPattern>();

	static {
		ClockFormatPattern clock_24h = new ClockFormatPattern();
		clockFormats.put("24H", clock_24h);

		ClockFormatPattern clock_12h = new ClockFormatPattern();
		clock_12h.fullPattern = "hh:mm:ss a";
		clock_12h.shortPattern = "hh:mm a";
		clockFormats.put("12H", clock_12h);

		DateFormatPattern d_ddmmyyyy = new DateFormatPattern();
		d_ddmmyyyy.fullDatePattern = "dd/MM/yyyy";
		d_ddmmyyyy.shortDatePattern = "dd/MM";
		dateFormats.put("dd/mm/yyyy", d_ddmmyyyy);

		DateFormatPattern d_mmddyyyy= new DateFormatPattern();
		d_mmddyyyy.fullDatePattern = "MM/dd/yyyy";
		d_mmddyyyy.shortDatePattern = "MM/dd";
		dateFormats.put("mm/dd/yyyy", d_mmddyyyy);

		DateFormatPattern d_ddmmyyyy_bars = new DateFormatPattern();
		d_ddmmyyyy_bars.fullDatePattern="dd.MM.yyyy";
		d_ddmmyyyy_bars.shortDatePattern="dd.MM";
		dateFormats.put("dd.mm.yyyy",d_ddmmyyyy_bars);

		DateFormatPattern d_yyyymmdd = new DateFormatPattern();
		d_yyyymmdd.fullDatePattern = "yyyy-MM-dd";
		d_yyyymmdd.shortDatePattern = "MM-dd";
		dateFormats.put("yyyy-mm-dd", d_yyyymmdd);

	}

	/**
	 * Calendar holds mutable state, so isDifferentDay locks on it while it sets and reads two
	 * times in turn.
	 */
	final static private Calendar calendar = Calendar.getInstance();
	public static class ClockFormatPattern {
		String fullPattern = "HH:mm:ss";
		String shortPattern = "HH:mm";
	}

	public static class DateFormatPattern {
		public String shortDatePattern = "dd/MM";
		public String fullDatePattern = "dd/MM/yyyy";
	}

	/**
	 * Drops seconds and never wraps hours: 3725 gives "01:02", 90000 gives "25:00".
	 */
	public static String formatClock(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;

		minutes %= 60;
		
		return String.format(
				"%s:%s",
				hours < 10 ? "0" + hours : hours, 
				minutes < 10 ? "0" + minutes : minutes);
	}

	/**
	 * Omits hours when zero: 125 gives "02:05", 3725 gives "01:02:05".
	 */
	public static String formatDuration(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;

		minutes %= 60;
		seconds %= 60;
		
		if (hours > 0) {
			return String.format("%s:%s:%s",
					hours < 10 ? "0" + hours : hours,
					minutes < 10 ? "0" + minutes : minutes,
					seconds < 10 ? "0" + seconds : seconds);
		} else {
			return String.format("%s:%s",
					minutes < 10 ? "0" + minutes : minutes,
					seconds < 10 ? "0" + seconds : seconds);
		}
	}

	public static String formatHms(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;

		minutes %= 60;
		seconds %= 60;



		return String.format("%s:%s:%s",
				hours < 10 ? "0" + hours : hours,
				minutes < 10 ? "0" + minutes : minutes,
				seconds < 10 ? "0" + seconds : seconds);

	}

	/**
	 * Drops seconds: 3725 gives "1h 2min", 59 gives "0min".
	 */
	public static String formatHumanDuration(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;
		minutes %= 60;
		if (hours > 0) {
			return String.format("%dh %dmin", hours,minutes);
		} else {
			return String.format("%dmin", minutes);
		}
	}

	/**
	 * Detail falls as the duration grows: 45 gives "45s", 125 gives "2m 5s", 605 gives "10m", 3725
	 * gives "1h 2m".
	 */
	public static String formatHumanDurationShort(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;
		minutes %= 60;
		seconds %= 60;
		if (hours > 0) {
			return String.format("%dh %dm", hours,minutes);
		} else if (minutes > 9) {
			return String.format("%dm", minutes);
		} else if (minutes > 0) {
			return String.format("%dm %ds", minutes,seconds);
		} else {
			return String.format("%ds",seconds);
		}
	}
	public static synchronized String formatShortTime(Date d){
		// SimpleDateFormat keeps internal state while formatting; locking the class as well means
		// applyFormats cannot swap the formatter mid-call.
		synchronized(shortTimeFormat) {
			return shortTimeFormat.format(d);
		}
	}
	/**
	 * Replaced by applyFormats; until then dayMonthFormat is "MM/dd", unlike the "dd/MM" default
	 * of DateFormatPattern.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
	static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("MM/dd");

    /**
     * For ("yyyy-mm-dd", "12H") this builds "hh:mm:ss a", "hh:mm a" and "MM-dd". Only
     * shortDatePattern is turned into a formatter here.
     */
    public static synchronized void applyFormats(String dateType,String clockType){

        ClockFormatPattern _clockFormat = clockFormats.get(clockType);
        if (_clockFormat!=null){
            clockFormat = _clockFormat;
        }else{
            clockFormat = new ClockFormatPattern();
        }
        timeFormat = new SimpleDateFormat(clockFormat.fullPattern);
        shortTimeFormat = new SimpleDateFormat(clockFormat.shortPattern);

		DateFormatPattern _dateFormat = dateFormats.get(dateType);
        if (_dateFormat!=null){
			dateFormat = _dateFormat;
        }else{
			dateFormat = new DateFormatPattern();
        }
        dayMonthFormat = new SimpleDateFormat(dateFormat.shortDatePattern);
    }

	public static synchronized String formatTime(Date d){
		synchronized(timeFormat) {
			return timeFormat.format(d);
		}
	}

    /**
     * Compares day of year and year in the JVM default time zone.
     */
    public static boolean isDifferentDay(long timeA, long timeB) {
		synchronized(calendar) {
			calendar.setTimeInMillis(timeA);
			int dayA = calendar.get(Calendar.DAY_OF_YEAR);
			int yearA = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(timeB);
			int dayB = calendar.get(Calendar.DAY_OF_YEAR);
			return dayA != dayB || yearA != calendar.get(Calendar.YEAR);
		}
	}

	/**
	 * Set only by setPatterns.
	 */
	private static DateFormat localFullFormat;
	private static DateFormat localShortFormat;
	private static DateFormat utcFullFormat;
	private static DateFormat utcShortFormat;
	
	public static String formatLocalFull(long t) {
		if(localFullFormat!=null) {
			return localFullFormat.format(new Date(t));
		} else {
			return null;
		}
	}
	
	/**
	 * The offset is in milliseconds and the formatter uses UTC, so the output is the UTC time
	 * shifted by offset, not device local time.
	 */
	public static String formatUtcWithOffset(long t, int offset) {
		if(utcFullFormat!=null) {
			return utcFullFormat.format(new Date(t+offset));
		} else {
			return null;
		}
	}
	
	
	public static String formatLocalShort(long t) {
		if(localShortFormat!=null) {
			return localShortFormat.format(new Date(t));
		} else {
			return null;
		}
	}

	public static String formatUtcShortWithOffset(long t, int offset) {
		if(utcShortFormat!=null) {
			return utcShortFormat.format(new Date(t+offset));
		} else {
			return null;
		}
	}

	/**
	 * A zero timestamp means the asap label. Otherwise the short time is shown alone for today,
	 * and preceded by the day-month part for any other day.
	 */
	public static synchronized String formatRelative(long timestamp) {
		if(timestamp==0)
			return labelProvider.formatLabel(TimeLabelProvider.TimeLabel.asap);
		boolean isDifferentDay = isDifferentDay(timestamp, System.currentTimeMillis());
		Date d = new Date(timestamp);
		return isDifferentDay ? (dayMonthFormat.format(d)+" "+shortTimeFormat.format(d)) : shortTimeFormat.format(d);
	}
	
	/**
	 * 3660 gives "1 " plus hour_long, a space, then "1 " plus minute_long; 7200 gives only "2 "
	 * plus hours_long; 30 gives "0 " plus minutes_long, since minutes print whenever hours are
	 * zero.
	 */
	public static String formatDurationLong(int seconds) {
		int minutes = seconds / 60;
		int hours = minutes / 60;
		minutes %= 60;
		String ret = "";
		if(hours > 0) {
			ret += String.format("%d %s", hours, labelProvider.formatLabel(hours>1 ? TimeLabelProvider.TimeLabel.hours_long : TimeLabelProvider.TimeLabel.hour_long));
			if(minutes > 0) {
				ret += " ";
			}
		}
		if(minutes > 0 || hours==0) {
			ret += String.format("%d %s", minutes, labelProvider.formatLabel(minutes!=1 ? TimeLabelProvider.TimeLabel.minutes_long : TimeLabelProvider.TimeLabel.minute_long));
		}
		return ret;
	}
	
	public static String[] formatAll(int[] secondsToMinutes, int multiplier) {
		String[] ret = new String[secondsToMinutes.length];
		for(int i = 0; i < secondsToMinutes.length; i++) {
			// Each value is scaled before formatting, e.g. a multiplier of 60 turns minute counts
			// into seconds.
			ret[i] = formatDurationLong(secondsToMinutes[i] * multiplier);
		}
		return ret;
	}
	
	/**
	 * Both patterns feed a UTC pair and a device-zone pair of formatters.
	 */
	public static void setPatterns(String longtimePattern, String shorttimePattern) {
        TimeZone utc=TimeZone.getTimeZone("UTC");
        utcFullFormat = new SimpleDateFormat(longtimePattern);
        utcShortFormat = new SimpleDateFormat(shorttimePattern);
        utcFullFormat.setTimeZone(utc);
		utcShortFormat.setTimeZone(utc);
		localFullFormat = new SimpleDateFormat(longtimePattern);
		localShortFormat = new SimpleDateFormat(shorttimePattern);
	}

	public static String formatDateTime(long timeStamp, long offset)
	{
		// Raw offset ignores daylight saving.
		long localTimeOffset=new GregorianCalendar().getTimeZone().getRawOffset();

		long time;

		// Shifts the time so the device-zone formatter shows wall time in the zone given by
		// offset: with device raw offset +1 h and offset +3 h the timestamp moves +2 h. A zero
		// offset shows plain device local time.
		if(offset!=0)  time=timeStamp+offset-localTimeOffset;
		else             time=timeStamp;

		return formatLocalFull(time)+" "+formatLocalShort(time);
	}

	public static long addOffset(long time, int offset)
	{
		return time+offset;
	}
	
	private static TimeLabelProvider labelProvider;
	public static void setLabelProvider(TimeLabelProvider labelProvider) {
		TimeFormatter.labelProvider = labelProvider;
	}
	/**
	 * Supplies the words used by formatRelative and formatDurationLong: asap, hour_long,
	 * hours_long, minute_long and minutes_long.
	 */
	public interface TimeLabelProvider {
		public enum TimeLabel {
			second_short, second_long, seconds_long, 
			minute_short, minute_long, minutes_long, 
			hour_short, hour_long, hours_long, 
			asap,
			format_day_of_month
		}
		String formatLabel(TimeLabel label);
	}

}
