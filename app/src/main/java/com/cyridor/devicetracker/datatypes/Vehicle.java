/*
 * Represents a vehicle record converted to and from JSON, with tags held as JSON text and flags
 * and tier stored under the short keys f and a.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle {

    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_VEHICLE_ID = "vehicle_id";
    public static final String KEY_NUM = "num";

    public static final String KEY_VTYPE = "vtype";
    public static final String KEY_OWNER_ID = "owner_id";
    public static final String KEY_CALLSIGN = "callsign";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_F = "f";
    public static final String KEY_A = "a";
    public static final String KEY_VERSION = "version";
    public static final String KEY_TS = "ts";
    public static final String KEY_RES_ID = "res_id";

    public int companyId = 0;
    public int vehicleId = 0;
    public int num = 0;
    public int vtype = 0;
    public int ownerId = 0;
    public String tags = "{}";
    public String callsign = "";

    public String resId;

    public int tier = 1;
    public int flags = 0;
    public int version;

    public Vehicle() {

    }

    /**
     * company_id, vehicle_id, callsign and a tags object are required; num defaults to vehicleId,
     * tier to 1 and flags to 0 when their keys are absent.
     */
    public void readJson(JSONObject o) throws JSONException {
        companyId = o.getInt(KEY_COMPANY_ID);

        vehicleId = o.getInt(KEY_VEHICLE_ID);
        num = o.optInt(KEY_NUM, vehicleId);
        vtype = o.optInt(KEY_VTYPE);
        callsign = o.getString(KEY_CALLSIGN);
        ownerId = o.optInt(KEY_OWNER_ID);
        // Stored as text; toJSON parses it back, so a value set by hand must be a valid JSON
        // object string.
        tags = o.getJSONObject(KEY_TAGS).toString();
        flags = o.optInt(KEY_F, 0);
        tier = o.optInt(KEY_A, 1);
        version = o.optInt(KEY_VERSION);

        resId = o.optString(KEY_RES_ID);
    }

    /**
     * toJSON reads num through this getter, so an override changes the num that is written.
     */
    public int getNum() {
        return num;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(KEY_COMPANY_ID, companyId);
        o.put(KEY_VEHICLE_ID, vehicleId);
        o.put(KEY_NUM, getNum());
        o.put(KEY_VTYPE, vtype);
        o.put(KEY_CALLSIGN, callsign);
        o.put(KEY_OWNER_ID, ownerId);
        o.put(KEY_TAGS, new JSONObject(tags));
        o.put(KEY_F, flags);
        o.put(KEY_A, tier);
        o.put(KEY_VERSION, version);

        // resId comes from optString in readJson, so after parsing it is an empty string rather
        // than null when the key was absent.
        o.put(KEY_RES_ID, resId);

        return o;
    }

    public Vehicle(JSONObject obj) throws JSONException {
        readJson(obj);
    }

}
