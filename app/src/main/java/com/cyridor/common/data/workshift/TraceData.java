package com.cyridor.common.data.workshift;

/**
 * Recorded route data of a work shift.
 */
public class TraceData {
	/**
	 * One recorded stretch: pts holds the encoded point deltas, tdlt the encoded time deltas.
	 */
	public static class RouteSegment {
		public String pts;
		public String tdlt;
	}
}
