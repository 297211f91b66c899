/*
 * Holds one job record and converts it to and from an org.json object; the location travels as the
 * JSON array form of MicroGeoPoint.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Job {
	/*
	 * Common JSON Keys
	 */

	public static final String KEY_ID = "id";
	public static final String KEY_UID = "uid";
	public static final String KEY_UNAME = "uname";
	public static final String KEY_VID = "vid";
	public static final String KEY_LOC = "loc";
	public static final String KEY_ADDR = "addr";
	public static final String KEY_STATUS = "s";
	public static final String KEY_CR = "cr";
	public static final String KEY_TS = "ts";

	public static final int STATUS_ASSIGNED = 1;
	public static final int STATUS_CANCELLED = 2;

	public long id;
	public int userId;
	public int status;
	public int vehicleId;
	public String userName;
	public MicroGeoPoint location;
	public String address;

	public int createdBy;
	public long timestamp;

	/**
	 * vehicleId, status and createdBy are not set here and stay 0 until fromJSON or a direct
	 * assignment sets them.
	 */
	public Job(long id, int userId, String userName, MicroGeoPoint location, String address, long timestamp) {
		super();
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.location = location;
		this.address = address;
		this.timestamp = timestamp;
	}

	public void fromJSON(JSONObject json) throws JSONException {
		// uid, vid, s, uname, loc and addr are read with get calls and throw JSONException when
		// missing, while id, cr and ts fall back to 0.
		this.id = json.optLong(KEY_ID);
		this.userId = json.getInt(KEY_UID);
		this.vehicleId = json.getInt(KEY_VID);
		this.status = json.getInt(KEY_STATUS);
		this.userName = json.getString(KEY_UNAME);
		this.location = new MicroGeoPoint(json.getJSONArray(KEY_LOC));
		this.address = json.getString(KEY_ADDR);
		this.createdBy = json.optInt(KEY_CR);
		this.timestamp = json.optLong(KEY_TS);

	}

	public JSONObject toJSON() throws JSONException {
		JSONObject ret = new JSONObject();

		ret.put(KEY_ID, this.id);
		ret.put(KEY_UID, this.userId);
		ret.put(KEY_VID, this.vehicleId);
		ret.put(KEY_STATUS, this.status);
		ret.put(KEY_UNAME, this.userName);
		// location must be set before toJSON is called, since a null location throws
		// NullPointerException here.
		ret.put(KEY_LOC, this.location.toJSONArray());
		ret.put(KEY_ADDR, this.address);
		ret.put(KEY_CR, this.createdBy);
		ret.put(KEY_TS, this.timestamp);

		return ret;
	}

	public Job(JSONObject json) throws JSONException {
		super();
		fromJSON(json);
	}

}
