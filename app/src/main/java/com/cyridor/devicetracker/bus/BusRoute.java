/*
 * Holds a bus route as scalar fields plus an ordered list of stops, and converts it to and from
 * JSON. The stops sit under a nested data object as arrays of [stopId, arrival, departure], with
 * times in seconds in JSON and in milliseconds in memory. fromJSON clears and rebuilds the stop
 * list, so reading a second object replaces the stops of the first.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRoute implements JsonConvertible {

    public static final String ID_KEY = "id";
    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";
    public static final String CID_KEY = "cid";
    public static final String NUM_KEY = "num";
    public static final String NAME_KEY = "name";
    public static final String TS_KEY = "ts";
    public static final String STOPS_KEY = "stops";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    // props
    public int id;
    public int type;
    public int cid;
    public int num;
    public long ts;
    public String name;
    /**
     * One entry in stops; index is its position in the JSON array, set by parseStops.
     */
    public static class RouteStop {
        public int index;
        public int stopId;
        public int arrival; // millis
        public int departure; // millis
    }
    public ArrayList<RouteStop> stops = new ArrayList<RouteStop>();

    /**
     * Returns null when the route has no stops; lastStop does the same.
     */
    public RouteStop firstStop() {
        if (!stops.isEmpty()) {
            return stops.get(0);
        }
        return null;
    }

    public RouteStop lastStop() {
        if (!stops.isEmpty()) {
            return stops.get(stops.size() - 1);
        }
        return null;
    }

    /**
     * Returns null for an out-of-range i instead of throwing.
     */
    public RouteStop stopAt(int i) {
        if (i >= 0 && i < stops.size()) {
            return stops.get(i);
        }
        return null;
    }

    /**
     * Clears the list first so stops from an earlier parse do not remain. Each element must be an
     * array with at least three ints; a missing or bad element throws JSONException and leaves the
     * list partly filled.
     */
    public void parseStops(JSONObject data) throws JSONException {
        stops.clear();
        JSONArray stopArray = data.getJSONArray(STOPS_KEY);
        for (int i = 0; i < stopArray.length(); i++) {
            JSONArray s = stopArray.getJSONArray(i);
            RouteStop st = new RouteStop();
            st.index = i;
            st.stopId = s.getInt(0);
            // Converts seconds to milliseconds in int arithmetic, for example 3600 becomes
            // 3,600,000. Results fit in an int only for inputs up to 2,147,483 seconds.
            st.arrival = s.getInt(1) * 1000;
            st.departure = s.getInt(2) * 1000;
            stops.add(st);
        }
    }

    public JSONObject stopsToJson() throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray stopArray = new JSONArray();
        for (RouteStop s: stops) {
            JSONArray arr = new JSONArray();
            arr.put(0, s.stopId);
            // Converts milliseconds back to seconds by integer division, which drops any remainder
            // under a second, so 3,600,500 is written as 3600.
            arr.put(1, s.arrival / 1000);
            arr.put(2, s.departure / 1000);
            stopArray.put(arr);
        }
        data.put(STOPS_KEY, stopArray);
        return data;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // id, cid and name are optional and read as 0 or an empty string when absent. type, num
        // and data are required, and a missing one throws JSONException.
        id = jsonObject.optInt(ID_KEY);
        type = jsonObject.getInt(TYPE_KEY);
        cid = jsonObject.optInt(CID_KEY);
        name = jsonObject.optString(NAME_KEY);
        num = jsonObject.getInt(NUM_KEY);
        parseStops(jsonObject.getJSONObject(DATA_KEY));
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ID_KEY, id);
        jsonObject.put(TYPE_KEY, type);
        jsonObject.put(CID_KEY, cid);
        jsonObject.put(NAME_KEY, name);
        jsonObject.put(NUM_KEY, num);
        jsonObject.put(DATA_KEY, stopsToJson());
        return jsonObject;
    }

    public BusRoute() {

    }

    /**
     * Throws JSONException under the same rules as fromJSON.
     */
    public BusRoute(JSONObject jsonObject) throws JSONException {
        fromJSON(jsonObject);
    }
}
