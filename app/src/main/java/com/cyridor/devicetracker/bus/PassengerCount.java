/*
 * Holds a passenger count record for a line and date, with total and maximum counts, timestamps
 * and a type, and converts it to and from JSON under fixed keys.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerCount implements JsonConvertible {

    public static final String ID_KEY = "id";
    public static final String CID_KEY = "cid";
    public static final String LINE_KEY = "line";
    public static final String DATE_KEY = "date";
    public static final String DATE_SI_KEY = "date_si";
    public static final String DEPARTURE_KEY = "departure";
    public static final String TS_FIRST_KEY = "ts_first";
    public static final String TS_LAST_KEY = "ts_last";
    public static final String COUNT_TOTAL_KEY = "count_total";
    public static final String COUNT_MAX_KEY = "count_max";
    public static final String COUNT_MIN_KEY = "count_min";
    public static final String TYPE_KEY = "type";
    public static final String TS_KEY = "ts";


    public int id;
    public int cid;
    public int line;
    public int date;
    public int dateSi;
    public int departure;
    public int tsFirst;
    public int tsLast;
    public int countTotal;
    public int countMax;
    public long ts;
    /**
     * type starts at 2 for a new object, but fromJSON sets it to 0 when "type" is absent.
     */
    public int type = 2;


    public PassengerCount() {

    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // id, line, date, date_si, count_total and count_max are required and throw JSONException
        // when missing. cid, departure, type, ts, ts_first and ts_last are optional and read as 0
        // when absent.
        id = jsonObject.getInt(ID_KEY);
        cid = jsonObject.optInt(CID_KEY);
        line = jsonObject.getInt(LINE_KEY);
        date = jsonObject.getInt(DATE_KEY);
        dateSi = jsonObject.getInt(DATE_SI_KEY);
        departure = jsonObject.optInt(DEPARTURE_KEY);
        countTotal =jsonObject.getInt(COUNT_TOTAL_KEY);
        countMax = jsonObject.getInt(COUNT_MAX_KEY);
        type = jsonObject.optInt(TYPE_KEY);
        // ts is read as a long, while tsFirst and tsLast are ints.
        ts = jsonObject.optLong(TS_KEY);
        tsFirst = jsonObject.optInt(TS_FIRST_KEY);
        tsLast = jsonObject.optInt(TS_LAST_KEY);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Writes every field, including optional ones left at 0, so the output always carries all
        // twelve keys.
        jsonObject.put(ID_KEY, id);
        jsonObject.put(CID_KEY, cid);
        jsonObject.put(LINE_KEY, line);
        jsonObject.put(DATE_KEY, date);
        jsonObject.put(DATE_SI_KEY, dateSi);
        jsonObject.put(DEPARTURE_KEY, departure);
        jsonObject.put(COUNT_TOTAL_KEY, countTotal);
        jsonObject.put(COUNT_MAX_KEY, countMax);
        jsonObject.put(TYPE_KEY, type);
        jsonObject.put(TS_KEY, ts);
        jsonObject.put(TS_FIRST_KEY, tsFirst);
        jsonObject.put(TS_LAST_KEY, tsLast);
        return jsonObject;
    }


    /**
     * Throws JSONException under the same rules as fromJSON.
     */
    public PassengerCount(JSONObject jsonObject) throws JSONException {
        fromJSON(jsonObject);
    }

}
