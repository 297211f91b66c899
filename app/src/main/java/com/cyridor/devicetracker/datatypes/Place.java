/*
 * Represents a place with id, company, name, number, coordinates, zone, category and flags,
 * converted to and from JSON. Tags are held as JSON text in tagsJson and are only parsed again
 * when toJSON runs.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Place {

    public static final String KEY_ID = "id";
    public static final String KEY_CID = "cid";
    public static final String KEY_NUM = "num";
    public static final String KEY_NAME = "name";
    public static final String KEY_COORDS = "coords";
    public static final String KEY_ZID = "zid";
    public static final String KEY_CAT = "cat";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_TS = "ts";


    public static int defaultMode = 1;
    public static int defaultFlags = 256;

    public long placeId = 0;
    public int companyId = 0;
    public String name = "";
    public String number;
    public MicroGeoPoint coordinates = null;
    public int category = 0;
    public int zoneId = 0;
    public String tagsJson = "{}";
    public int flags = 0;


    public Place() {

    }

    /**
     * cid, name and coords are required and throw JSONException when absent; coords must be an
     * array that MicroGeoPoint accepts, and a missing or non-object tags value leaves tagsJson as
     * "{}".
     */
    public void readJson(JSONObject o) throws JSONException {
        placeId = o.optLong(KEY_ID);
        companyId = o.getInt(KEY_CID);
        name = o.getString(KEY_NAME);
        number = o.optString(KEY_NUM);
        coordinates = new MicroGeoPoint(o.getJSONArray(KEY_COORDS));
        zoneId = o.optInt(KEY_ZID);
        category = o.optInt(KEY_CAT);
        flags = o.optInt(KEY_FLAGS);
        JSONObject tOb = o.optJSONObject(KEY_TAGS);
        tagsJson = tOb != null ? tOb.toString() : "{}";
    }

    public JSONObject toJSON() throws JSONException {

        JSONObject o = new JSONObject();

        o.put(KEY_ID, placeId);
        o.put(KEY_CID, companyId);
        o.put(KEY_NAME, name);
        o.putOpt(KEY_NUM, number);
        // coordinates must be set, by readJson or by hand, before this call.
        o.put(KEY_COORDS, coordinates.toJSONArray());
        o.put(KEY_FLAGS, flags);
        o.put(KEY_ZID, zoneId);
        o.put(KEY_CAT, category);
        // Re-parses tagsJson, so text assigned directly must be a valid JSON object or this throws
        // JSONException.
        o.put(KEY_TAGS, new JSONObject(tagsJson));

        return o;
    }


    public Place(JSONObject obj) throws JSONException {
        readJson(obj);
    }


}
