/*
 * Pairs a place name with coordinates, and maps the coords JSON property to and from an integer
 * array through MicroGeoPoint conversions.
 */
package com.cyridor.common.data.geo;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import org.codehaus.jackson.annotate.JsonProperty;

public class Location {
	public String name = "";
	public GeoPoint coords = new GeoPoint();

	/**
	 * Serializes coords as a two-element integer array in longitude, latitude order, converted
	 * with MicroGeoPoint.toMicro.
	 */
	@JsonProperty("coords")
	public Integer[] getFixCoords() {
		return new Integer[] { MicroGeoPoint.toMicro(coords.lon), MicroGeoPoint.toMicro(coords.lat) };
	}

	@JsonProperty("coords")
	public void setFixCoords(Integer[] fixedCoords) {
		// Any array whose length is not exactly two leaves coords at a default GeoPoint instead of
		// failing.
		if (fixedCoords.length == 2) {
			coords = new GeoPoint(MicroGeoPoint.toDegrees(fixedCoords[0]), MicroGeoPoint.toDegrees(fixedCoords[1]));
		} else {
			coords = new GeoPoint();
		}
	}

}
