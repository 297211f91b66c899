/*
 * Holds eight boolean hide settings and maps each one to a JSON key whose value is 1 or 0.
 * fromJSON treats any nonzero number as true, and toJSON always writes all eight keys.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class HideOptions implements JsonConvertible {
	public static final String KEY_HIDE_FROM = "hide_from";
	public static final String KEY_HIDE_TO = "hide_to";
	public static final String KEY_HIDE_FROM_ZONE = "hide_from_zone";
	public static final String KEY_HIDE_TO_ZONE = "hide_to_zone";
	public static final String KEY_HIDE_PASSENGER = "hide_passenger";
	public static final String KEY_HIDE_EXTRA_INFO = "hide_extra_info";
	public static final String KEY_HIDE_FARE = "hide_fare";
	public static final String KEY_HIDE_JOBINFO_ON_TIMEOUT = "hide_jobinfo_on_timeout";

	public boolean hideFrom = false;
	public boolean hideFromZone = false;
	public boolean hideTo = false;
	public boolean hideToZone = false;
	public boolean hidePassenger = false;
	public boolean hideExtraInfo = false;
	public boolean hideFare = false;
	public boolean hideJobinfoOnTimeout = false;

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		// When hide_from or hide_to is absent, the field keeps its current value. The other keys
		// fall back to fixed defaults, so a missing key resets that field.
		hideFrom = object.optInt(KEY_HIDE_FROM, hideFrom ? 1 : 0) != 0;
		hideTo = object.optInt(KEY_HIDE_TO, hideTo ? 1 : 0) != 0;
		hideFromZone = object.optInt(KEY_HIDE_FROM_ZONE, 0) != 0;
		hideToZone = object.optInt(KEY_HIDE_TO_ZONE, 0) != 0;
		hidePassenger = object.optInt(KEY_HIDE_PASSENGER, 0) != 0;
		hideExtraInfo = object.optInt(KEY_HIDE_EXTRA_INFO, 0) != 0;
		// A missing hide_fare key gives true, unlike the field's initial false, so an object read
		// from JSON without that key hides the fare.
		hideFare = object.optInt(KEY_HIDE_FARE, 1) != 0;
		hideJobinfoOnTimeout = object.optInt(KEY_HIDE_JOBINFO_ON_TIMEOUT, 0) != 0;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(KEY_HIDE_FROM, hideFrom ? 1 : 0);
		obj.put(KEY_HIDE_TO, hideTo ? 1 : 0);
		obj.put(KEY_HIDE_FROM_ZONE, hideFromZone ? 1 : 0);
		obj.put(KEY_HIDE_TO_ZONE, hideToZone ? 1 : 0);
		obj.put(KEY_HIDE_PASSENGER, hidePassenger ? 1 : 0);
		obj.put(KEY_HIDE_EXTRA_INFO, hideExtraInfo ? 1 : 0);
		obj.put(KEY_HIDE_FARE, hideFare ? 1 : 0);
		obj.put(KEY_HIDE_JOBINFO_ON_TIMEOUT, hideJobinfoOnTimeout ? 1 : 0);
		return obj;
	}

}
