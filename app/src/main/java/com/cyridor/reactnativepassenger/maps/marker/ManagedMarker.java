package com.cyridor.reactnativepassenger.maps.marker;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

/**
 * A marker whose position is driven by a marker manager
 */

public interface ManagedMarker {
	/**
	 * findIdByTag compares against this value.
	 */
	public String getTag();

	public String getId();

	public void setPosition(MarkerPosition position);

	/**
	 * Called by the manager just before it drops the marker's track.
	 */
	public void refresh();

	public MarkerPosition getPosition();

	/**
	 * Bearing in whole degrees with a point. The copy constructor makes a fresh MicroGeoPoint so edits
	 * leave the source untouched.
	 */
	public static class MarkerPosition {
		public int bearing;

		public MarkerPosition(MarkerPosition mp) {
			bearing = mp.bearing;
			position = new MicroGeoPoint(mp.position.lat, mp.position.lon);
		}

		public MicroGeoPoint position;

		public MarkerPosition(int bearing, MicroGeoPoint position) {
			this.bearing = bearing;
			this.position = position;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof MarkerPosition) {
				MarkerPosition loc = (MarkerPosition) o;
				// Exact double comparison, so positions that differ only by rounding are not
				// equal.
				return (bearing == loc.bearing) && (position.lon == loc.position.lon) && position.lat == loc.position.lat;
			}
			return super.equals(o);
		}
	}

}
