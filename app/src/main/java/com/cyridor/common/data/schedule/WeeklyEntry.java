/*
 * Weekly recurring schedule. Each day of the week is keyed by its Calendar.DAY_OF_WEEK number and
 * holds spans in minutes since midnight. contains checks one instant against that day's spans.
 * getSpan walks forward one day at a time, up to seven days and only while the day start is before
 * the caller's limit. It either finds that the start lies in a span and lowers the limit to that
 * span's end, or lowers the limit to the next span start. Jackson reads and writes the days as a
 * "days" collection, and they are kept in a map by day number.
 */
package com.cyridor.common.data.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class WeeklyEntry extends ScheduleEntry {
    public static class Day {
        /**
         * A Calendar.DAY_OF_WEEK number, and the default 2 is Monday; setDays uses it as the map
         * key.
         */
        @JsonProperty("day")
        public int mDay = 2;

        @JsonProperty("spans")
        public List<DayTimeSpan> mSpans = new ArrayList<DayTimeSpan>();

        boolean contains(int timeInMinutes){
            for(DayTimeSpan span : mSpans) if (span.contains(timeInMinutes))return true;
            return false;
        }

        /**
         * Returns the first span in list order whose end is after the given minute, so the result
         * may contain the minute or start later; the order of mSpans decides which span is found.
         */
        DayTimeSpan getFirstSpanFrom(int timeInMinutes){
            for(DayTimeSpan span : mSpans) if (timeInMinutes < span.mTo) return span;
            return null;
        }

    }

    public static class DayTimeSpan {
        @JsonProperty("from")
        public int mFrom = 0;
        @JsonProperty("to")
        public int mTo = 0;


        /**
         * Half-open range in minutes since midnight: from 480 to 540 contains 480 through 539 but
         * not 540.
         */
        boolean contains (int timeInMinutes){
            return (mFrom <= timeInMinutes) && (timeInMinutes < mTo);
        }
    }

    /**
     * Keyed by Day.mDay and filled by setDays; JSON uses the days property in its place.
     */
    @JsonIgnore
    public HashMap<Integer,Day> mDays = new HashMap<Integer, Day>();

    WeeklyEntry(){
        super(ScheduleEntry.TYPE_WEEKLY);
    }

    @Override
    public boolean contains(Calendar cal) {
        int day = cal.get(Calendar.DAY_OF_WEEK);
        Day d = mDays.get(day);
        if (d != null){
            // Minutes since midnight, so 13:45 is 825; a day with no entry contains nothing.
            return d.contains(cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE));
        } else {
            return false;
        }
    }

    @Override
    public boolean getSpan(Calendar onFrom, Calendar onTo, AtomicLong cal) {
        Calendar startcal = onFrom;
        int day = startcal.get(Calendar.DAY_OF_WEEK);
        int timeInMinutes = startcal.get(Calendar.HOUR_OF_DAY)*60 + startcal.get(Calendar.MINUTE);
        //Move to begin of day, to make sure we cover for days absent
        long onTimeInMillis = startcal.getTimeInMillis() - timeInMinutes*1000*60;
        // The limit as read on entry; the loop stops once a day start reaches it, and cal itself
        // is only ever lowered.
        long onFinalTime = cal.get();
        //Search
        boolean isFirstDay = true;
        for(int i=0;i<7 && onTimeInMillis < onFinalTime;i++){
            Day w=mDays.get(day);
            if (w != null){
                DayTimeSpan dt = w.getFirstSpanFrom(timeInMinutes);
                if (dt != null){
                    // Only the first day can contain onFrom; on later days timeInMinutes is 0, so
                    // any span found there is a future start.
                    if (isFirstDay && timeInMinutes >= dt.mFrom){
                        //It contains, can return...
                        int timeLeft = dt.mTo - timeInMinutes;
                        long finalFromTimeInMillis = onFrom.getTimeInMillis() + timeLeft*1000*60;
                        if (finalFromTimeInMillis < cal.get()) cal.set(finalFromTimeInMillis);
                        return true;
                    } else {
                        //Recompute millis
                        onTimeInMillis += dt.mFrom*60*1000L;
                        if (onTimeInMillis < cal.get()) cal.set(onTimeInMillis);
                        return false;
                    }
                }
            }
            //Move to next day
            onTimeInMillis += 1000*60*60*24;
            // Advances through 1..7 with wraparound: Saturday 7 gives 13%7 = 6, then 7%7+1 = 1
            // (Sunday); Monday 2 gives 1, then 3.
            day=(day+6)%7;
            day=(day+1)%7+1;
            //Offset time
            timeInMinutes = 0;
            isFirstDay = false;
        }
        //Failed by default...
        return false;
    }

    @JsonProperty("days")
    public void setDays (Collection<Day> days){
        mDays.clear();
        // If two Days share a day number, the later one replaces the earlier.
        for( Day d : days){
            mDays.put(d.mDay,d);
        }
    }

    @JsonProperty("days")
    public Collection<Day> getDays(){
        return mDays.values();
    }
}
