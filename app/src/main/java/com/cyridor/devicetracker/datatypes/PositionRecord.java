/*
 * Holds one position report as a six-element JSON array of ids, a timestamp and two extras.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

public class PositionRecord {
	public int vehicleId;
	public int companyId;
	public int driverId;
	public long timestamp;
	public int extraA = 0;
	public int extraB = 0;

	public void fromJSONArray(JSONArray json) throws JSONException {
		vehicleId = json.getInt(0);
		companyId = json.getInt(1);
		driverId = json.getInt(2);
		// Timestamps are seconds in JSON and milliseconds here: 1234 reads as 1234000, and
		// toJSONArray drops any sub-second part. Indexes 4 and 5 default to 0 when missing.
		timestamp = json.getLong(3)*1000;
		extraA = json.optInt(4);
		extraB = json.optInt(5);
	}

	public JSONArray toJSONArray() {
		JSONArray json = new JSONArray();
		json.put(vehicleId);
		json.put(companyId);
		json.put(driverId);
		json.put(timestamp/1000);
		json.put(extraA);
		json.put(extraB);
		return json;
	}
}
