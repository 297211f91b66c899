/*
 * Lets a schedule made of listed date spans answer whether a moment falls inside it and when that
 * answer next changes.
 */
package com.cyridor.common.data.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Schedule of fixed date spans, each from and to in milliseconds since the epoch, the end
 * exclusive.
 */
public class DatesEntry extends ScheduleEntry {
    public static class DateSpan {
        @JsonProperty("from")
        public long mFrom = 0;
        @JsonProperty("to")
        public long mTo = 0;

        boolean contains(long timeInMillis) {
            return (mFrom <= timeInMillis) && (timeInMillis < mTo);
        }
    }

    @JsonProperty("dates")
    public List<DateSpan> mDates = new ArrayList<DateSpan>();

    DatesEntry() {
        super(ScheduleEntry.TYPE_DATES);
    }

    @Override
    public boolean contains(Calendar cal) {
        long time = cal.getTimeInMillis();
        for (DateSpan span : mDates) if (span.contains(time)) return true;
        return false;
    }

    @Override
    public boolean getSpan(Calendar onFrom, Calendar onTo, AtomicLong cal) {
        long time = onFrom.getTimeInMillis();
        for (DateSpan span : mDates) {
            if (span.contains(time)) {
                if (span.mTo < cal.get()) cal.set(span.mTo);
                return true;
            }
        }
        for (DateSpan span : mDates) {
            if (time < span.mFrom && span.mFrom < cal.get()) cal.set(span.mFrom);
        }
        return false;
    }
}
