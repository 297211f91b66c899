/*
 * Converts a track between its fields and the JSON object of a track message, using the KEY_
 * constants as the names on both sides.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track of a user's driver, device and vehicle fleets at time t, as sent in a track message.
 */
public class Track {
    public static final String KEY_UID = "uid";
    public static final String KEY_DRIVERFLEET = "driverfleet";
    public static final String KEY_DEVICEFLEET = "devicefleet";
    public static final String KEY_VEHICLEFLEET = "vehiclefleet";
    public static final String KEY_T = "t";

    public int uid;
    public String driverfleet;
    public String devicefleet;
    public String vehiclefleet;
    public long t;

    /**
     * Leaves the fields at their defaults until readJson fills them.
     */
    public Track() {
    }

    public Track(int uid, String driverfleet, String devicefleet, String vehiclefleet, long t) {
        this.uid = uid;
        this.driverfleet = driverfleet;
        this.devicefleet = devicefleet;
        this.vehiclefleet = vehiclefleet;
        this.t = t;
    }

    public void readJson(JSONObject json) throws JSONException {
        // uid and t are required, and a missing or wrong-typed value throws JSONException. The
        // fleets are optional and become null when absent.
        uid = json.getInt(KEY_UID);
        driverfleet = json.optString(KEY_DRIVERFLEET, null);
        devicefleet = json.optString(KEY_DEVICEFLEET, null);
        vehiclefleet = json.optString(KEY_VEHICLEFLEET, null);
        t = json.getLong(KEY_T);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_UID, uid);
        // putOpt leaves out a null fleet, so readJson gives it back as null again.
        json.putOpt(KEY_DRIVERFLEET, driverfleet);
        json.putOpt(KEY_DEVICEFLEET, devicefleet);
        json.putOpt(KEY_VEHICLEFLEET, vehiclefleet);
        json.put(KEY_T, t);
        return json;
    }
}
