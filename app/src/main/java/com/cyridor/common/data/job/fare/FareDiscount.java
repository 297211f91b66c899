package com.cyridor.common.data.job.fare;

/**
 * A discount on a fare; the driver and company shares are in thousandths of the amount.
 */
public class FareDiscount {
	public enum ApplyStage {
	}

	public ApplyStage apply;
	public int driver;
	public int company;
}
