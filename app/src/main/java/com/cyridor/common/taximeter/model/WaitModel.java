/*
 * Classifies each wait interval as initial, free or paid. Once paid, it sets the stop and run-wait
 * fares from the formula applied to the total waited seconds.
 */
package com.cyridor.common.taximeter.model;

import com.cyridor.common.data.tariff.formula.StandardWaitFormula;

import meter.Accumulator;
import meter.ReportData;
import meter.ReportData.RunState;
import meter.ReportData.StopState;
import meter.ReportData.Totals;

public class WaitModel implements Accumulator {
	final StandardWaitFormula formula;
	final ReportData state;

	long waitedTime = 0;
	long waitStart;
	
	public WaitModel(ReportData state, StandardWaitFormula formula) {
		this.formula = formula;
		this.state = state;
	}

	@Override
	public void accumulate(long dS, long dT, long currentTime) {
		StopState stopState;
		// Stays initial until setWaitStart gives a nonzero start and the current time passes it.
		if (waitStart == 0 || currentTime <= waitStart) {
			stopState = StopState.initial;
		} else {
			// mDelay is in seconds. The check uses the waited time before this interval is added.
			if (waitedTime < formula.mDelay * 1000L) {
				stopState = StopState.free;
			} else {
				stopState = StopState.paid;
			}
			waitedTime += dT;
		}

		Totals totals = state.stopTotals.get(stopState);
		totals.time += dT;
		totals.distance += dS;
		totals.record(currentTime);

		if (stopState == StopState.paid) {
			// Assigned rather than added, because the price is recomputed from the whole waited
			// time.
			totals.fare = (long) (formula.getWaitPrice((int) (waitedTime / 1000L)) * 1000.0);
			Totals waitTotals = state.runTotals.get(RunState.wait);
			waitTotals.fare = totals.fare;
		}
	}

	public long getWaitStart(long currentTime) {
		return waitStart;
	}

	public void setWaitStart(long waitStart) {
		this.waitStart = waitStart;
	}

	@Override
	public ReportData getState() {
		return state;
	}
}
