/*
 * Turns a stream of clock and location readings into metered distance and time and hands them to
 * fare accumulators. Each update reads the source, measures elapsed time and distance against the
 * last recorded sample, and decides whether the vehicle moved or stopped. A recorded tick feeds
 * the run model while the report is in the run state. Time since the previous call is then added
 * to the current run-state totals, and fed to the wait model in the wait state. Two baselines are
 * kept: the previous sample advances only on a recorded tick, while the current sample advances on
 * every call.
 */
package com.cyridor.common.taximeter.driver;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.geo.GeoMath;

import meter.Accumulator;
import meter.ReportData;
import meter.ReportData.RunState;

public class TaximeterDriver implements Updatable {
	/**
	 * One static instance that every driver built with the three-argument constructor shares.
	 */
	static MeterSettings defaults;

	static {
		defaults = new MeterSettings();
		defaults.minDistance = 75000;
		// Zero turns off the max-distance check, which only runs when this is positive.
		defaults.maxDistance = 0;
		defaults.minTime = 10000;
	}

	public static class Totals {
		public long totalDistance = 0;
		public long movingDistance = 0;
		public long stopCount;
		public long moveCount;
		public long ticks = 0;
	}

	public static class LocationFix {
		public long time;
		public double speed;
		public GeoPoint point;
		public boolean valid;
	}

	public interface SampleSource {
		public long getTime();

		public LocationFix getLocation();
	}

	/**
	 * Holds the previous sample (the last recorded tick, the baseline for movement) and the
	 * current sample (the last call, the baseline for elapsed time).
	 */
	static class Snapshots {
		Sample current = new Sample();
		Sample previous = new Sample();
		boolean started;
	}

	public static class MeterSettings {
		long minDistance = 0;
		long maxDistance = 0;
		long minTime = 1000;
	}

	public static class Sample {
		public long time;
		LocationFix location;
	}

	final Snapshots history = new Snapshots();
	final SampleSource source;
	final Accumulator runModel;
	final Accumulator waitModel;
	final Totals totals = new Totals();
	final MeterSettings settings;

	public TaximeterDriver(MeterSettings settings, SampleSource source, Accumulator runModel, Accumulator waitModel) {
		this.settings = settings;
		this.source = source;
		this.runModel = runModel;
		this.waitModel = waitModel;
	}

	public TaximeterDriver(SampleSource source, Accumulator runModel, Accumulator waitModel) {
		this.settings = defaults;
		this.source = source;
		this.runModel = runModel;
		this.waitModel = waitModel;
	}

	@Override
	public void update() {
		long dT = 0;
		long dS = 0;
		boolean moved = false;
		// Starts true so the first update, with no previous time, always records a tick.
		boolean stopped = true;

		// Read sensors
		long time = source.getTime();
		LocationFix location = source.getLocation();

		// Calculate deltas from most recent sample
		if (history.previous.time > 0) {
			// Clamped so a clock that goes backwards yields zero, not a negative interval.
			dT = Math.max(time - history.previous.time, 0);
			// For example, with the default minTime of 10000, a previous time of 5000 and a time
			// of 16000 give dT 11000, so the tick counts as a stop.
			stopped = dT >= settings.minTime;
		}

		if ((location != null) && location.valid) {
			if ((history.previous.location != null) && history.previous.location.valid) {
				long distance = (long) (GeoMath.geodesicDistance(history.previous.location.point, location.point) * 1000.0);
				// A shorter distance leaves moved false, so the previous location stays the
				// reference for the next measurement.
				if (distance >= settings.minDistance) {
					// Max distance sanity check
					if ((settings.maxDistance > 0) && (distance >= settings.maxDistance)) {
						// Don't save current point; instead check subsequent
						// movement against this place
						history.previous.location = location;
					} else {
						totals.movingDistance += distance;
						dS = distance;
						moved = true;
					}
				}
				// Counts every measured distance, including ones below minDistance and ones
				// rejected by the max check.
				totals.totalDistance += distance;
			} else {
				// The first valid fix counts as a move with dS 0, which stores it as the reference
				// location.
				moved = true;
			}
		}

		// Update totals with latest report data
		ReportData report = runModel.getState();
		ReportData.Totals runTotals = report.runTotals.get(report.runState);

		// Java groups this as (not started and running) or moved or stopped.
		if (!history.started && (report.runState == RunState.run) || moved || stopped) {
			history.previous.time = time;

			if (stopped) {
				totals.stopCount++;
			}

			if (moved) {
				history.previous.location = location;
				totals.moveCount++;
				runTotals.distance += dS;
				report.totals.distance += dS;
			}

			if (report.runState == RunState.run) {
				history.started = true;
				// Receives distance and time measured since the previous recorded tick, not since
				// the last call.
				runModel.accumulate(dS, dT, time);
			}

			totals.ticks++;
		}

		// Add time elapsed since the last sample
		dT = 0;
		// Zero before the first call, so nothing is added on the first update.
		if (history.current.time > 0) {
			dT = Math.max(time - history.current.time, 0);
			runTotals.time += dT;
			runTotals.record(time);
			report.totals.time += dT;
		}

		if (report.runState == RunState.wait) {
			if (waitModel != null) {
				// Gets this call's dS, which is zero unless the tick recorded a move.
				waitModel.accumulate(dS, dT, time);
			}
		}

		history.current.time = time;
		history.current.location = location;
	}
}
