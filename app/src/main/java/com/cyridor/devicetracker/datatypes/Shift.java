/*
 * Holds a named shift whose times travel as minutes in JSON and are kept in milliseconds in
 * memory.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Shift {

    public static final String KEY_ID = "id";
    public static final String KEY_S = "s";
    public static final String KEY_E = "e";
    public static final String KEY_LE = "le";
    public static final String KEY_N = "n";

    public int shiftId = 0;
    public int index = 0;

    public long startTime = 0;
    public long endTime = 0;
    public long latestEnd = 0;

    public String name = "";

    public Shift() { }

    public void readJson(JSONObject o) throws JSONException {
        shiftId = o.getInt(KEY_ID);
        // Times are sent in minutes
        startTime = o.optLong(KEY_S) * 60 * 1000;
        // Example: e = 90 becomes 90 * 60 * 1000 = 5,400,000 ms; id and n are required.
        endTime = o.optLong(KEY_E) * 60 * 1000;
        latestEnd = o.optLong(KEY_LE) * 60 * 1000;
        name = o.getString(KEY_N);
    }

    /**
     * Fills a TimeRange with the shift's start and end as start and finish, the argument as
     * duration and shiftId as count.
     */
    public TimeRange toTimeWindow(long startTime) {
        TimeRange tw = new TimeRange();
        tw.duration = startTime;
        tw.start = this.startTime;
        tw.finish = this.endTime;
        tw.count = shiftId;
        return tw;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(KEY_ID, shiftId);
        o.put(KEY_N, name);
        // Integer division back to minutes drops any sub-minute remainder, so 90,030 ms is written
        // as 1.
        o.put(KEY_S, startTime/(60*1000));
        o.put(KEY_E, endTime/(60*1000));
        o.put(KEY_LE, latestEnd/(60*1000));
        return o;
    }
}
