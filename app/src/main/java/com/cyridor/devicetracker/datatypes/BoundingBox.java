/*
 * Holds two MicroGeoPoint corners, min and max, and reads and writes them as [lat, lon] arrays
 * under the keys min and max.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundingBox {
	public final static String KEY_MIN = "min";
	public final static String KEY_MAX = "max";
	
	public MicroGeoPoint min = new MicroGeoPoint();
	public MicroGeoPoint max = new MicroGeoPoint();

	public BoundingBox(JSONObject json) throws JSONException {
		fromJSON(json);
	}
	
	public BoundingBox() {
	}

	/**
	 * Overwrites the existing corner objects in place, and does not check that min lies below max.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		min.fromJSONArray(json.getJSONArray(KEY_MIN));
		max.fromJSONArray(json.getJSONArray(KEY_MAX));
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_MIN, min.toJSONArray());
		json.put(KEY_MAX, max.toJSONArray());
		return json;
	}

}
