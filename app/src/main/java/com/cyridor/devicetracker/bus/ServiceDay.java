/*
 * Holds a line id, a date and a day label together with ttid and dti values, and converts them to
 * and from JSON.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDay implements JsonConvertible {
    public final static String TTID_KEY = "ttid";
    public final static String LID_KEY = "lid";
    public final static String DATE_KEY = "date";
    public final static String DTI_KEY = "dti";
    public final static String DAY_KEY = "day";

    public int ttid;
    /**
     * When built from line, date and day, dti starts at -1 and ttid at 0.
     */
    public int dti = -1;
    public int lineId;
    public int date;
    public String day;

    public ServiceDay(int lid, int dt, String d) {
        lineId = lid;
        date = dt;
        day = d;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // All five keys are required; a missing one throws JSONException, and fields read before
        // it keep their new values.
        ttid = jsonObject.getInt(TTID_KEY);
        lineId = jsonObject.getInt(LID_KEY);
        date = jsonObject.getInt(DATE_KEY);
        dti = jsonObject.getInt(DTI_KEY);
        day = jsonObject.getString(DAY_KEY);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Writes all five fields, in the same shape fromJSON reads.
        jsonObject.put(TTID_KEY, ttid);
        jsonObject.put(LID_KEY, lineId);
        jsonObject.put(DATE_KEY, date);
        jsonObject.put(DTI_KEY, dti);
        jsonObject.put(DAY_KEY, day);
        return jsonObject;
    }

    /**
     * Throws JSONException under the same rules as fromJSON.
     */
    public ServiceDay(JSONObject jsonObject) throws JSONException {
        fromJSON(jsonObject);
    }
}
