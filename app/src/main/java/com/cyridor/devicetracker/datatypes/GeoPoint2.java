package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Coordinates in millionths of a degree stored as ints, for example 59.5 degrees becomes 59500000.
 */
public class GeoPoint2 {

	public static double SCALE = 1000000.0;
	public static double INV_SCALE = 1.0/SCALE;

	public int lon;
	public int lat;
	
	public GeoPoint2() {
		lon = 0;
		lat = 0;
	}
	
	public GeoPoint2(JSONArray json) throws JSONException {
		fromJSONArray(json);
	}

	public GeoPoint2(int setLatitude, int setLongitude) {
		lon = setLongitude;
		lat = setLatitude;
	}

	public GeoPoint2(double ulat, double ulon) {
		setDegrees(ulat,ulon);
	}
	
	public GeoPoint2(GeoPoint point) {
		setDegrees(point.lat, point.lon);
	}
	
	public void fromJSONArray(JSONArray json) throws JSONException {
		lat = json.getInt(0);
		lon = json.getInt(1);
	}
	
	public static int toMicro(double degrees) {
		return (int)Math.round(degrees*SCALE);
	}
	
	public static double toDegrees(int micro) {
		return ((double)micro)/SCALE;
	}

	public boolean isSet() {
		// The 0,0 point counts as unset.
		return (lon != 0 || lat != 0);
	}
	
	public GeoPoint toLatLng() {
		return new GeoPoint(lon / SCALE, lat / SCALE);
	}

	public void setDegrees(double ulat, double ulon) {
		lat = toMicro(ulat);
		lon = toMicro(ulon);
	}
	
	public JSONArray toJSONArray() throws JSONException {
		JSONArray json = new JSONArray();
		json.put(0, lat);
		json.put(1, lon);
		return json;
	}
}
