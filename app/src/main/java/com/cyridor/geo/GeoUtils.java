/*
 * Static helpers that give the straight-line distance between two GeoPoints and join platform
 * Address lines into one string. Both join methods return an empty string for a null address.
 */
package com.cyridor.geo;

import android.location.Address;
import android.location.Location;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public class GeoUtils {
	public static double distanceMeters(GeoPoint prev, GeoPoint cur) {
		float[] result = new float[1];
		// distanceBetween writes the distance in meters into result[0], so the array needs room
		// for one value.
		Location.distanceBetween(prev.lat, prev.lon, cur.lat, cur.lon, result);
		return (double)result[0];
	}

	/**
	 * Join all available address lines using newline as separator
	 */
	public static String joinAddressLines(Address address) {
		String out = "";
		if (address != null) {
			// getMaxAddressLineIndex is -1 when the address has no lines, so the loop does not run
			// and the result is empty.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				out += address.getAddressLine(i);
				if (i < address.getMaxAddressLineIndex()) {
					out += "\n";
				}
			}
		}
		return out;
	}

	public static String joinAddressLinesWithSeparator(Address address, String separator) {
		String out = "";
		if (address != null) {
			// only the first two address lines are joined
			int end = (address.getMaxAddressLineIndex() > 1) ? 1 : address.getMaxAddressLineIndex();
			for (int i = 0; i <= end; i++) {
				String addressLine = address.getAddressLine(i);
				if (out.length() > 0 && addressLine.length() > 0) {
					out += separator;
				}
				out += addressLine;
			}
		}
		return out;
	}
}
