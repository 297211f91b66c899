/*
 * Formats a job's timestamp by taking the first nonzero of service start, when time and filed
 * time, without offset; returns null when all three are zero.
 */
package com.cyridor.util;

import com.cyridor.devicetracker.datatypes.Job2;

public class EventTimeFormatter {



    public static String formatTimestamp(final Job2 j) {
        if(j.serviceTimes.startTime!=0) {
            return TimeFormatter.formatDateTime(j.serviceTimes.startTime, 0);
        } else if(j.whenTime!=0){
            return TimeFormatter.formatDateTime(j.whenTime, 0);
        } else if(j.filedTime!=0){
            return TimeFormatter.formatDateTime(j.filedTime, 0);
        } else {
            return null;
        }
    }

}
