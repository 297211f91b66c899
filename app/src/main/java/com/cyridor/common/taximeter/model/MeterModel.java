/*
 * Meters a fare through distance bands built from the tariff: an initial band, then one band per
 * distance rate, with the last band open-ended. A cursor tracks the charged units traveled and
 * those left in the current step. Each accumulate call turns distance and time into charged units
 * by whichever is larger. When a step is empty it starts and pre-bills the next one. An interval
 * that overruns the step is split across passes until it is used up or no band remains. A separate
 * time charge is added to the run fare on every call.
 */
package com.cyridor.common.taximeter.model;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.data.tariff.formula.components.DistanceRate;
import com.cyridor.common.data.tariff.formula.components.TimeRate;
import com.cyridor.common.taximeter.util.ScaledAmount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import meter.Accumulator;
import meter.ReportData;
import meter.ReportData.RunState;
import meter.ReportData.Totals;

import java.util.ArrayList;

public class MeterModel implements Accumulator {
	/**
	 * endDistance is cumulative across bands. Price is stored times 1000, and stepDistance is the
	 * unit billed at that price.
	 */
	public static class FareBand {
		public long endDistance;
		public long length;
		public long price;
		public long stepDistance;
		public double pricePerDistance = 0;
		public double pricePerTime = 0;
	}

	/**
	 * remaining is what is left in the started step; traveled is the total charged so far and
	 * selects the band.
	 */
	public static class Cursor {
		FareBand band;
		long remaining;
		long traveled;
	}

	final Cursor cursor = new Cursor();
	final ArrayList<FareBand> bands;
	final StandardMeteredFormula formula;
	final ReportData state;
	final ScaledAmount scale = new ScaledAmount(1000);
	final TimeCharge timeCharge;

	static final Logger LOG = LoggerFactory.getLogger(MeterModel.class);

	int ticks;

	public MeterModel(ReportData state, StandardMeteredFormula formula) {
		this.state = state;
		this.formula = formula;
		this.timeCharge = new TimeCharge(formula.mTimeRate);
		bands = buildBands(formula, scale);
		// Always present, because buildBands adds the initial band unconditionally.
		cursor.band = bands.get(0);
	}

	public static ArrayList<FareBand> buildBands(StandardMeteredFormula formula, ScaledAmount scale) {
		ArrayList<FareBand> bands = new ArrayList<FareBand>();
		FareBand band = new FareBand();
		band.length = scale.scaleDouble(formula.mInitialDistance);
		band.endDistance = band.length;
		band.price = (long) (formula.mInitialPrice * 1000.0);
		// The initial band is one step spanning its whole length.
		band.stepDistance = band.length;
		if (formula.mInitialTime > 0) {
			band.pricePerTime = formula.mInitialDistance / formula.mInitialTime;
		}

		if (band.length > 0) {
			band.pricePerDistance = band.price / (double) band.length;
		}
		bands.add(band);

		long endDistance = band.endDistance;
		for (int i = 0; i < formula.mDistanceRates.size(); i++) {
			DistanceRate rate = formula.mDistanceRates.get(i);
			band = new FareBand();
			band.length = scale.scaleDouble(rate.mForDistance);
			// Ends accumulate: lengths 1000, 2000 and 3000 end at 1000, 3000 and 6000.
			band.endDistance = endDistance + band.length;
			band.price = (long) (rate.mRate * 1000.0);
			band.stepDistance = scale.scaleDouble(rate.mPerDistance);
			if (band.stepDistance == 0) {
				// A rate with a zero step is dropped and does not move the running end.
				continue;
			}
			TimeRate wait = formula.mWaitRate;
			if (wait.mRate > 0 && wait.mPerTime > 0 && rate.mRate > 0) {
				band.pricePerTime = (double) rate.mPerDistance / (wait.mPerTime * (rate.mRate / wait.mRate));
			}
			band.pricePerDistance = band.price / (double) band.stepDistance;
			bands.add(band);
			endDistance = band.endDistance;
		}

		// With only the initial band, its end stays finite, so the cursor runs out of bands past
		// it and accumulate stops charging distance.
		if (bands.size() > 1) {
			band = bands.get(bands.size() - 1);
			band.endDistance = Long.MAX_VALUE;
			band.length = Long.MAX_VALUE;
		}

		// Without an initial time, the initial band borrows the first rate band's time price.
		if (formula.mInitialTime <= 0 && bands.size() > 1) {
			bands.get(0).pricePerTime = bands.get(1).pricePerTime;
		}
		return bands;
	}

	/**
	 * For example, a time charge of 40 and a distance charge of 25 give 40 charged units and mark
	 * traffic. The moving state changes only when a wait rate is set.
	 */
	private long chargeFor(long dS, long dT) {
		/* Convert time charge to current units */
		long timeCharge = scale.scaleDouble((cursor.band.pricePerTime * dT) / 1000.0);
		/* Convert distance charge to current units */
		long distCharge = scale.scaleLong(dS);

		/* Note whether we are in traffic . . . . */
		long charge = Math.max(timeCharge, distCharge);

		TimeRate wait = formula.mWaitRate;
		if (wait != null && wait.mRate > 0.0f) {
			if (timeCharge > distCharge) {
				state.movingState = ReportData.MovingState.traffic;
			} else {
				state.movingState = ReportData.MovingState.moving;
			}
		}

		return charge;
	}

	private void advance(long nCharged, long dS, long dT, long currentTime) {
		cursor.traveled += nCharged;
		cursor.remaining -= nCharged;

		Totals totals = state.movingTotals.get(state.movingState);
		totals.distance += dS;
		totals.time += dT;
		// Compound assignment narrows the double product back to long, dropping the fraction.
		totals.fare += nCharged * cursor.band.pricePerDistance;

		totals.record(currentTime);
		// Null once traveled passes every band end, which ends the accumulate loop.
		cursor.band = findBand();
	}

	/**
	 * Sets remaining to a full step, or a partial one at the band's end, and bills its price at
	 * once. With a step of 200 and 50 left, t is 0.25, so 50 units are billed at a quarter of the
	 * price.
	 */
	private void startBand() {
		/* Scale the step down if less than a full step remains in the band */
		long amount = cursor.band.stepDistance;
		long charge = cursor.band.price;
		long remaining = cursor.band.endDistance - cursor.traveled;

		if (remaining < cursor.band.stepDistance && cursor.band.length > 0) {
			double t = remaining / (double) cursor.band.stepDistance;
			amount = (long) (cursor.band.stepDistance * t);
			charge = (long) (t * cursor.band.price);
		}

		cursor.remaining = amount;
		Totals totals = state.runTotals.get(RunState.run);
		totals.fare += charge;
	}

	@Override
	public void accumulate(long dS, long dT, long currentTime) {
		ticks++;

		long nCharged, pS, pT;
		long totalT = dT;

		/* Add distance/time to billed section(s) -- stops once no fare band remains */
		while ((dS > 0 || dT > 0) && cursor.band != null) {
			nCharged = chargeFor(dS, dT);
			if (cursor.remaining == 0) {
				startBand();
			}

			// With nCharged 300 and remaining 100, p is 1/3, so dS 90 and dT 60 give pS 30 and pT
			// 20. The rest carries into the next pass.
			if (nCharged > cursor.remaining) {
				double p = cursor.remaining / (double) nCharged;
				nCharged = cursor.remaining;
				pS = (long) (dS * p + 0.5);
				pT = (long) (dT * p + 0.5);
			} else {
				pS = dS;
				pT = dT;
			}

			advance(nCharged, pS, pT, currentTime);
			// At least 1 is taken per pass so the loop always ends, even when the split rounds to
			// zero; neither goes below zero.
			dS = Math.max(dS - Math.max(pS, 1), 0);
			dT = Math.max(dT - Math.max(pT, 1), 0);
		}

		Totals totals = state.runTotals.get(RunState.run);
		// totalT keeps the original dT, since the loop consumes dT.
		totals.fare += timeCharge.accrue(totalT);
	}

	/**
	 * Returns the first band whose end lies beyond the units traveled.
	 */
	public FareBand findBand() {
		for (int i = 0; i < bands.size(); i++) {
			FareBand band = bands.get(i);
			if (band.endDistance > cursor.traveled) {
				return band;
			}
		}
		return null;
	}

	public float timeFare(float t) {
		TimeRate timeRate = formula.mTimeRate;
		if (timeRate.mRate == 0 || timeRate.mPerTime == 0) {
			return 0;
		}
		return t * (timeRate.mRate / timeRate.mPerTime);
	}

	public StandardMeteredFormula getFormula() {
		return formula;
	}

	@Override
	public ReportData getState() {
		return state;
	}
}
