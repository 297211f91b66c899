/*
 * Holds one position with its source and accuracy, built from a platform Location or from given
 * parts, and measures distances from it with Location.distanceBetween.
 */
package com.cyridor.geo;

import android.location.Location;
import android.location.LocationManager;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public class LocationFix {
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_GPS = 1;
	public static final int SOURCE_NETWORK = 2;
	public static final int SOURCE_OTHER = 3;

	private GeoPoint point = new GeoPoint();
	private int source = SOURCE_NONE;
	private float accuracy = 0;

	public LocationFix(Location l) {
		super();
		// A null Location leaves the fix empty: a fresh GeoPoint, SOURCE_NONE and accuracy 0.
		if (l != null) {
			this.point.lat = l.getLatitude();
			this.point.lon = l.getLongitude();
			this.accuracy = l.getAccuracy();

			// A null provider or one other than GPS and network stays SOURCE_NONE; SOURCE_OTHER is
			// never assigned here.
			this.source = SOURCE_NONE;
			if (l.getProvider() != null) {
				if (LocationManager.GPS_PROVIDER.equals(l.getProvider())) {
					this.source = SOURCE_GPS;
				} else if (LocationManager.NETWORK_PROVIDER.equals(l.getProvider())) {
					this.source = SOURCE_NETWORK;
				}
			}
		}
	}

	public LocationFix(GeoPoint point, int source, float accuracy) {
		super();
		// The caller's GeoPoint is kept by reference, so later changes to it show up in this fix.
		this.point = point;
		this.source = source;
		this.accuracy = accuracy;
	}

	public LocationFix() {
	}

	public void computeDistance(GeoPoint to, float[] results) {
		// results needs at least one element; distanceBetween writes the distance in meters to
		// index 0 and, for longer arrays, bearings after it.
		Location.distanceBetween(point.lat, point.lon, to.lat, to.lon, results);
	}
	
	public float distanceTo(GeoPoint to) {
		float[] result = new float[] /* results */{ 0 };
		this.computeDistance(to, result);
		return result[0];
	}

	public void computeDistanceToFix(LocationFix to, float[] results) {
		Location.distanceBetween(point.lat, point.lon, to.point.lat, to.point.lon, results);
	}

	public float distanceToFix(LocationFix to) {
		return this.distanceTo(to.point);
	}

	public float getAccuracy() {
		return accuracy;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public int getSource() {
		return source;
	}

	/**
	 * Accuracy 0, the value for a fix built from a null Location, counts as no accuracy.
	 */
	public boolean hasAccuracy() {
		return accuracy > 0;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}
}
