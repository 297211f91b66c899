/*
 * Holds one vehicle's ids, number, type, flags, callsign, free-form tags and optional driver, read
 * from and written to a JSON object with short keys. Static helpers pack two ints into one long
 * and split it again.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfo {

	public static final String KEY_UID = "uid";
	public static final String KEY_CID = "cid";
	public static final String KEY_VID = "vid";
	public static final String KEY_NUM = "num";
	public static final String KEY_VTYPE = "vtype";
	public static final String KEY_CALLSIGN = "callsign";
	
	public static final String KEY_TAGS = "tags";
	public static final String KEY_DRIVER = "driver";
	public static final String KEY_F = "f";
	
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_THREE = 3;
	public static final int FLAG_FOUR = 4;
	public static final int FLAG_EIGHT = 8;
	public static final int FLAG_256 = 256;
	
	public int vehicleNumber;

	public int vehicleType;
	public int flags;
	
	public int userId = 0;
	public int companyId = 0;
	public int vehicleId = 0;

	/**
	 * pack stores high * 2147483647 + low; packedHigh and packedLow undo it by division and
	 * remainder. pack(3, 5) gives 6442450946, which splits back into 3 and 5. The round trip holds
	 * only when low is from 0 up to 2147483646: pack(0, 2147483647) splits into 1 and 0.
	 */
	private static long MAX_PACKED_PART = ((long)1 << 31)-1;

	public static int packedHigh(long value) {
		return (int)(value / MAX_PACKED_PART);
	}

	public static int packedLow(long value) {
		return (int)(value % MAX_PACKED_PART);
	}
	
	public static long pack(int high, int low) {
		return high*MAX_PACKED_PART + low;
	}
	
	public JSONObject tags = new JSONObject();
	public Contact driver;
	
	public String callsign = "";
	

	public int getPointIndex() {
		return tags.optInt("pidx", 0);
	}
	
	public VehicleInfo(JSONObject json) throws JSONException {
		fromJSON(json);
	}
	public VehicleInfo() {
	}
	
	/**
	 * The cid, vid, callsign and tags keys are required. num falls back to vehicleId, the other
	 * optional ints fall back to 0, and a missing driver leaves driver null. tags is kept as the
	 * very object held by the input.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.optInt(KEY_UID, 0);
		companyId = json.getInt(KEY_CID);
		vehicleId = json.getInt(KEY_VID);
		vehicleNumber = json.optInt(KEY_NUM, vehicleId);
		vehicleType = json.optInt(KEY_VTYPE);
		callsign = json.getString(KEY_CALLSIGN);
		tags = json.getJSONObject(KEY_TAGS);
		flags = json.optInt(KEY_F);
		
		JSONObject driverJSON = json.optJSONObject(KEY_DRIVER);
		driver = null;
		if (driverJSON != null) {
			driver = new Contact(driverJSON);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_UID, userId);
		json.put(KEY_CID, companyId);
		json.put(KEY_VID, vehicleId);
		json.put(KEY_NUM, vehicleNumber);
		json.put(KEY_VTYPE, vehicleType);
		json.put(KEY_CALLSIGN, callsign);
		json.put(KEY_TAGS, tags);
		json.put(KEY_F, flags);
		if (driver != null) {
			json.put(KEY_DRIVER, driver.toJSON());
		}
		return json;
	}
}
