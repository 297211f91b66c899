/*
 * Extends a trip's start..end range with day tables: lists of start times keyed by table id, a map
 * from weekday to table, and per-date overrides, all parsed from the data object. tableFor chooses
 * a table for a given date and weekday. It returns nothing outside start..end, the override table
 * when the date is listed, and otherwise the weekday's table. toJSON writes only the BusTrip
 * fields, so day tables, vehicleId and capacity are not serialized.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.IntPair;
import com.cyridor.devicetracker.Weekdays;
import com.cyridor.devicetracker.datatypes.JsonConvertible;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTimetable extends BusTrip {

    /**
     * Maps weekday numbers 1 (Monday) to 7 (Sunday) to tables; a weekday with no table is absent.
     */
    private HashMap<Integer, DayTableEntry> dayTableByDay = new HashMap<Integer, DayTableEntry>();
    /**
     * Maps a date, as read from "date", to a table id; an id with no table makes tableFor return
     * null.
     */
    private HashMap<Integer, Integer> specialDays = new HashMap<Integer, Integer>();
    /**
     * The store that the other two maps point into.
     */
    private HashMap<Integer, DayTableEntry> dayTablesById = new HashMap<Integer, DayTableEntry>();
    public int vehicleId = 0;

    /**
     * One day table. id, name and starts are all required, and each start is converted from
     * minutes to milliseconds, so 90 becomes 5,400,000.
     */
    public static class DayTableEntry {
        public int id = 0;
        public String name = "";
        public ArrayList<Integer> starts = new ArrayList<Integer>();

        public DayTableEntry(JSONObject jsonObject) throws JSONException {
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
            JSONArray s = jsonObject.getJSONArray("starts");
            for (int i = 0; i < s.length(); i++) {
                // minutes to millis
                starts.add(s.getInt(i)*60*1000);
            }
        }
    }

    /**
     * Both values are read with optInt, so a missing field reads as 0.
     */
    public static class Capacity implements JsonConvertible {
        public static final String STOPS_KEY = "stops";
        public static final String TPASSENGERS_KEY = "tpassengers";
        public int stops = 0;
        public int tpassengers = 0;

        @Override
        public void fromJSON(JSONObject jsonObject) throws JSONException {
            stops =jsonObject.optInt(STOPS_KEY);
            tpassengers = jsonObject.optInt(TPASSENGERS_KEY);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(STOPS_KEY, stops);
            jsonObject.put(TPASSENGERS_KEY, tpassengers);
            return jsonObject;
        }
    }
    public Capacity capacity  = new Capacity();


    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // Reads the BusTrip fields first; lineid, cid, start and end are required there.
        super.fromJSON(jsonObject);
        JSONObject data = jsonObject.getJSONObject("data");
        // The tables must be loaded before the daymap step, because that step resolves ids through
        // dayTablesById. Clearing drops tables from an earlier parse, and with duplicate ids the
        // later entry wins.
        dayTablesById.clear();
        JSONArray daytables = data.getJSONArray("daytables");
        for (int i=0; i < daytables.length(); i++) {
            DayTableEntry dt = new DayTableEntry(daytables.getJSONObject(i));
            dayTablesById.put(dt.id, dt);
        }
        dayTableByDay.clear();
        JSONObject daymap = data.getJSONObject("daymap");
        for (String day: Weekdays.dayNames) {
            // A day missing from daymap, or mapped to an id with no table, stays unmapped.
            int dtid = daymap.optInt(day, -1);
            DayTableEntry dt = dayTablesById.get(dtid);
            if (dt != null) {
                dayTableByDay.put(Weekdays.dayNumber(day), dt);
            }
        }
        // special is optional; for a repeated date, the last dtid wins.
        specialDays.clear();
        JSONArray special = data.optJSONArray("special");
        if (special != null) {
            for (int i = 0; i < special.length(); i++) {
                JSONObject kv = special.getJSONObject(i);
                int date = kv.getInt("date");
                int dtid = kv.getInt("dtid");
                specialDays.put(date, dtid);
            }
        }

        // vid is optional and reads as 0 when absent.
        vehicleId = data.optInt("vid");

        // Creating a fresh Capacity on each parse keeps an earlier parse's values from surviving
        // when caps is absent.
        capacity = new Capacity();

        JSONObject caps = data.optJSONObject("caps");
        if (caps != null) {
            capacity.fromJSON(caps);
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Writes only the BusTrip fields.
        return super.toJSON();
    }

    /**
     * The date in first is compared against start and end with inclusive bounds, so it must use
     * the same integer form as those fields and the special dates. Returns null outside that
     * range, or when the chosen day or id has no table.
     */
    public DayTableEntry tableFor(IntPair dateAndWeekday) {
        if (start <= dateAndWeekday.first && dateAndWeekday.first <= end) {
            // An override for the date takes precedence over the weekday mapping.
            Integer dtid = specialDays.get(dateAndWeekday.first);
            if (dtid == null) {
                return dayTableByDay.get(dateAndWeekday.second);
            } else {
                return dayTablesById.get(dtid);
            }
        }
        return null;

    }

    /**
     * Returns null for an unknown id.
     */
    public DayTableEntry dayTable(int dtid) {
        return dayTablesById.get(dtid);
    }

}
