/*
 * Holds a vehicle's position and whole-degree heading, in two JSON forms: a keyed object with
 * absolute micro-degree coordinates, or a compact array with coordinates as offsets from a map
 * center.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Waypoint {
	public int companyId = 0;
	public int vehicleId = 0;
	public MicroGeoPoint location = new MicroGeoPoint();
	public int heading = 0;

	public static final String KEY_C = "c";
	public static final String KEY_V = "v";
	public static final String KEY_LL = "ll";
	public static final String KEY_B = "b";

	/**
	 * The heading is truncated to whole degrees, so 101.25 becomes 101.
	 */
	public static Waypoint fromTrackPoint(int setCompanyId, int setVehicleId,
			TrackPoint trackPoint) {
		Waypoint waypoint = new Waypoint();
		waypoint.companyId = setCompanyId;
		waypoint.vehicleId = setVehicleId;
		waypoint.location.lon = trackPoint.location.lon;
		waypoint.location.lat = trackPoint.location.lat;
		waypoint.heading = (int)trackPoint.getHeading();
		return waypoint;
	}
	
	public Waypoint() {
	}

	public Waypoint(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	// Coordinates in the array are offsets from the given map center
	public Waypoint(JSONArray jsonArray, MicroGeoPoint mapCenter) throws JSONException {
		fromJSONArray(jsonArray, mapCenter);
	}

	public void fromJSON(JSONObject json) throws JSONException {
		companyId = json.getInt(KEY_C);
		vehicleId = json.getInt(KEY_V);
		location.fromJSONArray(json.getJSONArray(KEY_LL));
		heading = json.getInt(KEY_B);
	}

	/**
	 * Index 2 is lat and index 3 is lon, each an offset in micro-degrees: a center lat of 48000000
	 * with offset 1500 gives 48001500. Heading at index 4 is optional; without it, heading keeps
	 * its current value.
	 */
	public void fromJSONArray(JSONArray json, MicroGeoPoint mapCenter) throws JSONException {
		companyId = json.getInt(0);
		vehicleId = json.getInt(1);
		location.lat = json.getInt(2) + mapCenter.lat;
		location.lon = json.getInt(3) + mapCenter.lon;
		if (4 < json.length()) {
			heading = json.getInt(4);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_C, companyId);
		json.put(KEY_V, vehicleId);
		json.put(KEY_LL, location.toJSONArray());
		json.put(KEY_B, heading);
		return json;
	}

	public JSONArray toJSONArray(MicroGeoPoint mapCenter) throws JSONException {
		JSONArray json = new JSONArray();
		json.put(companyId);
		json.put(vehicleId);
		// Inverse of fromJSONArray: the same point and center write the offset 1500.
		json.put((location.lat-mapCenter.lat));
		json.put((location.lon-mapCenter.lon));
		json.put(heading);
		return json;
	}
}
