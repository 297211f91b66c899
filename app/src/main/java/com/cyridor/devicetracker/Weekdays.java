/*
 * Converts yyyymmdd integers to epoch milliseconds and to weekday numbers, where 1 is Monday and 7
 * is Sunday. It also maps the lowercase three-letter day names to those same numbers.
 */
package com.cyridor.devicetracker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class Weekdays {

    /**
     * The order matches dayIndex: position i holds the name whose number is i + 1.
     */
    public static String[] dayNames = new String[] {
            "mon" ,"tue", "wed", "thu", "fri", "sat", "sun"
    };

    private static final HashMap<String, Integer> dayIndex = new HashMap<String, Integer>();

    static {
        dayIndex.put("mon", 1);
        dayIndex.put("tue", 2);
        dayIndex.put("wed", 3);
        dayIndex.put("thu", 4);
        dayIndex.put("fri", 5);
        dayIndex.put("sat", 6);
        dayIndex.put("sun", 7);
    }

    // yyyymmdd
    public static long dateToMillis(int yyyymmdd) {
        // Splits the value by integer division: dividing by 10000 gives the year, the hundreds of
        // the remainder give the month, and the last two digits give the day.
        int year = yyyymmdd / 10000;
        int md = yyyymmdd - year * 10000;
        int month = md / 100;
        int day = md - month*100;
        // note, calendar months in range [0..11]
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);
        // GregorianCalendar uses the default time zone, so this is local midnight of that date.
        // The calendar is lenient by default, so an out-of-range month or day rolls over instead
        // of failing.
        return cal.getTimeInMillis();
    }

    /**
     * Returns null for any name other than the seven lowercase names above.
     */
    public static Integer dayNumber(String dayName) {
        return dayIndex.get(dayName);
    }

    // days 1 - 7
    public static int weekdayOf(int yyyymmdd) {
        GregorianCalendar cal = new GregorianCalendar();
        // The date round-trips through milliseconds so the calendar can compute DAY_OF_WEEK. The
        // formula below maps Sunday (1) to (1 + 5) % 7 + 1 = 7 and Monday (2) to (2 + 5) % 7 + 1 =
        // 1.
        cal.setTimeInMillis(dateToMillis(yyyymmdd));
        // Calendar counts Sunday as 1, dayNames Monday as 1.
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
