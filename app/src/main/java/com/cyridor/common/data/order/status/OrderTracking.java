/*
 * Reports an order's tracked vehicle, whose position travels in JSON as a two-integer pos array
 * rather than as an object.
 */
package com.cyridor.common.data.order.status;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderTracking {

	public String order_id;
	public long order_ts;
	public VehicleStatus vehicle;

	public static class VehicleStatus {
		public String id;
		public MicroGeoPoint pos = new MicroGeoPoint();
		public int az = 0;

		@JsonProperty("pos")
		public Integer[] getFixCoords() {
			// Emits lat then lon; the setter passes elements 0 and 1 to MicroGeoPoint in that
			// order, and any other length gives a default point.
			return new Integer[] { pos.lat, pos.lon };
		}

		@JsonProperty("pos")
		public void setFixCoords(Integer[] fixedCoords) {
			if (fixedCoords.length == 2) {
				pos = new MicroGeoPoint(fixedCoords[0], fixedCoords[1]);
			} else {
				pos = new MicroGeoPoint();
			}
		}
	}
}
