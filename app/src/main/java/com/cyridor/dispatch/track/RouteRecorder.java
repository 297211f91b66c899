package com.cyridor.dispatch.track;

import com.cyridor.common.data.workshift.TraceData;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.geo.GeoMath;

import encoding.NumberEncoder;

/**
 * Records a route as delta-encoded points and time gaps, keeping only samples that moved far
 * enough and came late enough since the last kept one.
 */
public class RouteRecorder{
	private StringBuffer points;
	private StringBuffer times;
	private MicroGeoPoint lastPoint;
	int lastTime;
	public static final int MIN_INTERVAL = 5;
	public static final double MIN_DISTANCE_METERS = 50;
	public RouteRecorder(){
		reset();
	}


	public void addPoint(MicroGeoPoint cur, int time){
		double dist = GeoMath.microHaversineDistance(cur, lastPoint);
		int timeDelta = time - lastTime;

		// Both limits must be exceeded; a sample closer than 50 m or within 5 time units is
		// dropped and the next delta is measured from the last kept point.
		if((dist > MIN_DISTANCE_METERS) && (timeDelta > MIN_INTERVAL)){

	        // Deltas are stored at one tenth of the point's units, e.g. a lat change of 1234
	        // becomes 123; lastPoint moves by the stored amount, so the remainder is carried into
	        // the next delta.
	        int dLat = (cur.lat - lastPoint.lat) / 10;
	        int dLon = (cur.lon - lastPoint.lon) / 10;
	        NumberEncoder.appendSignedNumber(dLat, points);
	        NumberEncoder.appendSignedNumber(dLon,  points);
	        NumberEncoder.appendNumber(timeDelta, times);
	        lastPoint = new MicroGeoPoint(lastPoint.lat + dLat * 10, lastPoint.lon + dLon * 10);
	        lastTime = time;
		}
	}

	public TraceData.RouteSegment buildSegment(){
		TraceData.RouteSegment segment = new TraceData.RouteSegment();

        segment.pts = points.toString();
        segment.tdlt = times.toString();


		return segment;
	}


	/**
	 * Starts from point (0,0) and time 0, so the first accepted sample is encoded relative to that
	 * origin.
	 */
	public void reset(){
			points = new StringBuffer();
			times = new StringBuffer();
			lastPoint = new MicroGeoPoint(0,0);
			lastTime = 0;
	}

}
