package com.cyridor.common.data.geo;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.GeoPoint2;

import org.codehaus.jackson.annotate.JsonProperty;

public class Location {
	public String name = "";
	public GeoPoint coords = new GeoPoint();

	/**
	 * Serializes coords as a two-element integer array in longitude, latitude order, converted
	 * with GeoPoint2.toMicro.
	 */
	@JsonProperty("coords")
	public Integer[] getFixCoords() {
		return new Integer[] { GeoPoint2.toMicro(coords.lon), GeoPoint2.toMicro(coords.lat) };
	}

	@JsonProperty("coords")
	public void setFixCoords(Integer[] fixedCoords) {
		// Any array whose length is not two resets coords to a default point instead of failing; a
		// null array throws.
		if (fixedCoords.length == 2) {
			coords = new GeoPoint(GeoPoint2.toDegrees(fixedCoords[0]), GeoPoint2.toDegrees(fixedCoords[1]));
		} else {
			coords = new GeoPoint();
		}
	}

}
