/*
 * Accrues a time charge from cumulative elapsed time and returns only the increase since the
 * previous call.
 */
package com.cyridor.common.taximeter.model;

import com.cyridor.common.data.tariff.formula.components.TimeRate;

public class TimeCharge {
	final TimeRate rate;
	final double ratePerMilli;
	long elapsed;
	long charged = 0;

	public TimeCharge(TimeRate rate) {
		this.rate = rate;
		if (rate.mRate > 0 && rate.mPerTime > 0) {
			this.ratePerMilli = (rate.mRate / (rate.mPerTime * 1000.0)) * 1000.0;
		} else {
			this.ratePerMilli = 0;
		}
	}

	public long accrue(long dT) {
		long diff = charged;
		elapsed += dT;
		// Computing from the running total stops truncation losses from piling up across calls.
		charged = (long) (ratePerMilli * elapsed);
		return charged - diff;
	}

	public long getCharged() {
		return charged;
	}

}
