/*
 * Holds passenger and bag counts plus an optional passenger id and name, read from and written to
 * JSON.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerInfo {

    public int passengerCount = 1;
    public static final String KEY_PASSENGERS = "passengers";

    public int bagCount = 0;
    public static final String KEY_BAGS = "bags";

    public int pid = 0;
    public static final String KEY_PID = "pid";

    public String pname = null;
    public static final String KEY_PNAME = "pname";

    public PassengerInfo() { }

    /**
     * passengers and bags are required; a missing pname becomes an empty string, so toJSON then
     * writes pname even though the input lacked it.
     */
    public void readJson(JSONObject o) throws JSONException {
        passengerCount = o.getInt(KEY_PASSENGERS);
        bagCount = o.getInt(KEY_BAGS);
        pid = o.optInt(KEY_PID);
        pname = o.optString(KEY_PNAME);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(KEY_PASSENGERS, passengerCount);
        o.put(KEY_BAGS, bagCount);
        if (pid != 0) o.put(KEY_PID, pid);
        if (pname != null) o.put(KEY_PNAME, pname);
        return o;
    }
}
