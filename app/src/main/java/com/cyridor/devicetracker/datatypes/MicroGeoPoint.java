/*
 * Stores a coordinate as integer micro-degrees (degrees times one million), converting to and from
 * degrees, GeoPoint and a [lat, lon] JSON array.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

public class MicroGeoPoint {

	public static double SCALE = 1000000.0;
	public static double INV_SCALE = 1.0/SCALE;

	public int lon;
	public int lat;
	
	public MicroGeoPoint() {
		lon = 0;
		lat = 0;
	}
	
	public MicroGeoPoint(JSONArray json) throws JSONException {
		fromJSONArray(json);
	}

	/**
	 * Takes micro-degrees, while the double overload takes degrees; passing ints selects this one.
	 */
	public MicroGeoPoint(int lat, int lon) {
		this.lon = lon;
		this.lat = lat;
	}

	public MicroGeoPoint(double latitude, double longitude) {
		setDegrees(latitude, longitude);
	}
	
	public MicroGeoPoint(GeoPoint point) {
		setDegrees(point.lat, point.lon);
	}
	
	public void fromJSONArray(JSONArray json) throws JSONException {
		lat = json.getInt(0);
		lon = json.getInt(1);
	}
	
	public static int toMicro(double degrees) {
		// Rounds to the nearest integer, so 12.3456789 becomes 12345679.
		return (int)Math.round(degrees*SCALE);
	}
	
	public static double toDegrees(int micro) {
		return micro / SCALE;
	}

	/**
	 * A point exactly at 0,0 counts as unset.
	 */
	public boolean isSet() {
		return (lon != 0 || lat != 0);
	}
	
	/**
	 * Passes longitude first, then latitude, to the GeoPoint constructor.
	 */
	public GeoPoint toLatLng() {
		return new GeoPoint(lon / SCALE, lat / SCALE);
	}

	public void setDegrees(double latitude, double longitude) {
		lat = toMicro(latitude);
		lon = toMicro(longitude);
	}
	
	public JSONArray toJSONArray() throws JSONException {
		JSONArray json = new JSONArray();
		json.put(0, lat);
		json.put(1, lon);
		return json;
	}
}
