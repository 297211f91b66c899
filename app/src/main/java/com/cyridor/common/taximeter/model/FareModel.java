/*
 * Prices the run state by re-evaluating the tariff formula on cumulative distance and time, then
 * billing only the change since the last call. It adds a separate time charge to the run totals.
 * It classifies each interval as moving or traffic by its speed, and splits distance, time and
 * fare into that bucket.
 */
package com.cyridor.common.taximeter.model;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;

import meter.Accumulator;
import meter.ReportData;
import meter.ReportData.MovingState;
import meter.ReportData.RunState;
import meter.ReportData.Totals;

public class FareModel implements Accumulator {
	final ReportData state;
	final StandardMeteredFormula formula;
	final TimeCharge timeCharge;

	final MeterModel.Cursor cursor = new MeterModel.Cursor();
	long distance = 0;
	long elapsedTime = 0;
	// Speeds at or below this count as traffic
	double trafficSpeed = 8.333333333333334;
	long billedFare = 0;

	public FareModel(ReportData state, StandardMeteredFormula formula) {
		this.state = state;
		this.formula = formula;
		this.timeCharge = new TimeCharge(formula.mTimeRate);
	}

	@Override
	public void accumulate(long dS, long dT, long currentTime) {
		distance += dS;
		elapsedTime += dT;

		// No elapsed time gives speed 0, which counts as traffic.
		double speed = dT > 0 ? (dS / (double) dT) : 0;

		Totals totals = state.runTotals.get(RunState.run);

		Totals moveTotals;
		if (speed > trafficSpeed) {
			state.movingState = MovingState.moving;
			moveTotals = state.movingTotals.get(MovingState.moving);
		} else {
			state.movingState = MovingState.traffic;
			moveTotals = state.movingTotals.get(MovingState.traffic);
		}

		// The whole trip is repriced each call. If the formula returns 3.5 and then 4.25, the
		// billed fare goes from 3500 to 4250, adding 750.
		double preCharge = formula.getFare((float) (distance / 1000.0), (float) (elapsedTime / 1000.0), 0.0f);
		long nextBilled = (long) (preCharge * 1000.0);
		long delta = nextBilled - billedFare;
		billedFare = nextBilled;

		totals.fare += delta;
		// The time charge goes to the run totals only, not to the moving or traffic bucket.
		totals.fare += timeCharge.accrue(dT);
		moveTotals.distance += dS;
		moveTotals.time += dT;
		moveTotals.fare += delta;
		moveTotals.record(currentTime);
	}

	@Override
	public ReportData getState() {
		return state;
	}
}
