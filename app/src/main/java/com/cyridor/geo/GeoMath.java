package com.cyridor.geo;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GlobalPosition;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GeodeticCurve;

/**
 * Geodesic helpers on the default earth model plus cheap spherical variants; distances are in
 * metres and angles in degrees.
 */
public class GeoMath {
	/**
	 * Fills min and max with a box of w by h metres centred on pt, using the metre length of one
	 * degree at pt. For example, 1000 m across where one degree of longitude spans 50000 m gives a
	 * width of 0.02 degrees, so 0.01 on each side.
	 */
	public static void computeBounds(GeoPoint pt, double w, double h, GeoPoint min, GeoPoint max) {
		double[] degrspan = new double[2];
		computeDegreeSpans(pt, degrspan);
		double w2 = w / degrspan[0]; // degrees
		double h2 = h / degrspan[1]; // degrees

		GeoPoint p2 = new GeoPoint(w2 * 0.5d, h2 * 0.5d);
		min.lon = pt.lon - p2.lon;
		min.lat = pt.lat - p2.lat;
		max.lon = pt.lon + p2.lon;
		max.lat = pt.lat + p2.lat;
	}

	/**
	 * Despite the name, this returns the toSpeedKmh estimate, which is a travel time in seconds.
	 */
	public static float estimateSpeed(GeoPoint from, GeoPoint to) {
		float dist = (float) geodesicDistance(from, to);
		return toSpeedKmh(dist);
	}

	public static double geodesicDistance(GeoPoint from, GeoPoint to) {
		GeodeticCalculator geodesicCalculator = new GeodeticCalculator();
		GlobalPosition gp1 = new GlobalPosition(from.lat, from.lon, /* height */0);
		GlobalPosition gp2 = new GlobalPosition(to.lat, to.lon, /* height */0);

		GeodeticCurve geodesicCurve = geodesicCalculator.calculateGeodeticCurve(Ellipsoid.WGS84, gp1, gp2);

		return geodesicCurve.getEllipsoidalDistance();
	}

	/**
	 * Measures one degree each way as the geodesic across a one degree span centred on pt. Index 0
	 * holds metres per degree of longitude, which shrinks toward the poles, and index 1 holds
	 * metres per degree of latitude. degrspan needs at least two slots.
	 */
	public static void computeDegreeSpans(GeoPoint pt, double[] degrspan) {
		GeodeticCalculator geodesicCalculator = new GeodeticCalculator();
		Ellipsoid model = Ellipsoid.WGS84;
		GlobalPosition latP1 = new GlobalPosition((pt.lat - 0.5d), pt.lon, 0); // Points 0.5 degrees above and below
		GlobalPosition latP2 = new GlobalPosition((pt.lat + 0.5d), pt.lon, 0);
		GlobalPosition lngP1 = new GlobalPosition(pt.lat, (pt.lon - 0.5d), 0); // Points 0.5 degrees left and right of pt
		GlobalPosition lngP2 = new GlobalPosition(pt.lat, (pt.lon + 0.5d), 0);

		GeodeticCurve latCurve = geodesicCalculator.calculateGeodeticCurve(model, latP1, latP2);
		GeodeticCurve lngCurve = geodesicCalculator.calculateGeodeticCurve(model, lngP1, lngP2);
		degrspan[0] = lngCurve.getEllipsoidalDistance(); // longitude distance in meters
		degrspan[1] = latCurve.getEllipsoidalDistance(); // latitude distance in meters
	}

	/**
	 * Calculate bearing between two geopoints, in degrees between -180 and 180.
	 * 
	 * @return initial bearing from p1 to p2
	 */
	public static double bearing(GeoPoint p1, GeoPoint p2) {
		double longitude1 = p1.lon;
		double longitude2 = p2.lon;
		double latitude1 = p1.lat;
		double latitude2 = p2.lat;
		double longDiff = (longitude2 - longitude1);
		double y = Math.sin(Math.toRadians(longDiff)) * Math.cos(Math.toRadians(latitude2));
		double x = Math.cos(Math.toRadians(latitude1)) * Math.sin(Math.toRadians(latitude2)) - Math.sin(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.cos(Math.toRadians(longDiff));

		return Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * Same formula as bearing, for MicroGeoPoint values, which are scaled to degrees through INV_SCALE
	 * first.
	 */
	public static double microBearing(MicroGeoPoint p1, MicroGeoPoint p2) {
		double longitude1 = p1.lon * MicroGeoPoint.INV_SCALE;
		double longitude2 = p2.lon * MicroGeoPoint.INV_SCALE;
		double latitude1 = p1.lat * MicroGeoPoint.INV_SCALE;
		double latitude2 = p2.lat * MicroGeoPoint.INV_SCALE;
		double longDiff = (longitude2 - longitude1);
		double y = Math.sin(Math.toRadians(longDiff)) * Math.cos(Math.toRadians(latitude2));
		double x = Math.cos(Math.toRadians(latitude1)) * Math.sin(Math.toRadians(latitude2)) - Math.sin(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.cos(Math.toRadians(longDiff));

		return Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * Great circle distance on a sphere with a mean radius. It is cheaper than geodesicDistance
	 * and can differ from it by a fraction of a percent.
	 */
	public static double haversineDistance(GeoPoint p0, GeoPoint p1) {
		double R = 6371000; // metres 6371km
		double lat1 = p0.lat;
		double lat2 = p1.lat;
		double lon1 = p0.lon;
		double lon2 = p1.lon;
		double phi1 = Math.toRadians(lat2 - lat1);
		double lambda1 = Math.toRadians(lon1 - lon2);
		double lat1r = Math.toRadians(lat1);
		double lat2r = Math.toRadians(lat2);
		double a = Math.sin(phi1 / 2) * Math.sin(phi1 / 2) + Math.sin(lambda1 / 2) * Math.sin(lambda1 / 2) * Math.cos(lat1r) * Math.cos(lat2r);
		// atan2 keeps the result stable for points that are nearly the same or nearly opposite.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}

	/**
	 * Haversine distance for MicroGeoPoint, which is scaled to degrees through INV_SCALE first.
	 */
	public static double microHaversineDistance(MicroGeoPoint p0, MicroGeoPoint p1) {
		double R = 6371000; // metres 6371km
		double lat1 = p0.lat * MicroGeoPoint.INV_SCALE;
		double lat2 = p1.lat * MicroGeoPoint.INV_SCALE;
		double lon1 = p0.lon * MicroGeoPoint.INV_SCALE;
		double lon2 = p1.lon * MicroGeoPoint.INV_SCALE;
		double phi1 = Math.toRadians(lat2 - lat1);
		double lambda1 = Math.toRadians(lon1 - lon2);
		double lat1r = Math.toRadians(lat1);
		double lat2r = Math.toRadians(lat2);
		double a = Math.sin(phi1 / 2) * Math.sin(phi1 / 2) + Math.sin(lambda1 / 2) * Math.sin(lambda1 / 2) * Math.cos(lat1r) * Math.cos(lat2r);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}

	/**
	 * Correct a straight-line distance to an estimated travel distance. The correction factor eases from 1.6 at 0 km
	 * to 1.15 at 50 km and beyond.
	 * 
	 * @param distm
	 *            in meters
	 * @return corrected distance in meters
	 */
	public static float correctDistance(float distm) {
		float distkm = distm / 1000;// distance in km

		// eases from 0 at 0 km to 1 at 50 km
		float f = distkm / 50;
		if (f > 1) {
			f = 1;
		}
		if (f < 0) {
			f = 0;
		}
		// Ease-out curve t = 2f - f². For example, at 25 km f is 0.5, t is 0.75 and the factor is
		// 0.25*1.6 + 0.75*1.15, which comes to 1.2625.
		float t = f * (-1 * f + 2);

		float factor = (1 - t) * 1.6f + t * 1.15f;

		return distkm * factor * 1000;
	}

	/**
	 * Estimated travel time in seconds for a straight-line distance in meters.
	 */
	public static float toSpeedKmh(float distm) {
		final float minKmh = 20;
		final float maxKmh = 75;

		float distkm = distm / 1000;// distance in km

		// eases from 0 at 0 km to 1 at 50 km
		float f = distkm / 50;
		if (f > 1) {
			f = 1;
		}
		if (f < 0) {
			f = 0;
		}
		float t = f * (-1 * f + 2);

		float factor = (1 - t) * 1.6f + t * 1.15f;

		distkm = distkm * factor;// ...adjusted distance

		// time in hours, the assumed speed rises from minKmh to maxKmh with distance
		float timeh = distkm / (minKmh + t * (maxKmh - minKmh));

		return timeh * 3600;
	}
}
