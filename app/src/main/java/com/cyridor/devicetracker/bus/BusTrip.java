/*
 * Holds a trip's id, lineId, cid and a start..end range, and converts them to and from JSON under
 * matching keys. BusTimetable extends it and uses start and end as the inclusive range it checks
 * dates against.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class BusTrip implements JsonConvertible {

    public static final String ID_KEY = "id";
    public static final String LINE_ID_KEY = "lineid";
    public static final String CID_KEY = "cid";
    public static final String START_KEY = "start";
    public static final String END_KEY = "end";
    public static final String DATA_KEY = "data";


    // json
    public int id;
    public int lineId;
    public int cid;
    public int start;
    public int end;

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // id is optional and reads as 0 when absent; lineid, cid, start and end are required, and
        // a missing one throws JSONException.
        id = jsonObject.optInt(ID_KEY);
        lineId = jsonObject.getInt(LINE_ID_KEY);
        cid = jsonObject.getInt(CID_KEY);
        start = jsonObject.getInt(START_KEY);
        end = jsonObject.getInt(END_KEY);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Writes all five fields, including an id of 0.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ID_KEY, id);
        jsonObject.put(LINE_ID_KEY, lineId);
        jsonObject.put(CID_KEY, cid);
        jsonObject.put(START_KEY, start);
        jsonObject.put(END_KEY, end);
        return jsonObject;
    }

}
