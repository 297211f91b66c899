package com.cyridor.common.data.job.fare;

/**
 * A discount on a fare; the driver and company shares are in thousandths of the amount.
 */
public class FareDiscount {
	/**
	 * The amount the discount applies to, named after FareComponent's subtotal and total.
	 */
	public enum ApplyStage {
		sub, tot
	}

	public ApplyStage apply;
	/**
	 * A share in thousandths of the amount, so 250 is a quarter of it.
	 */
	public int driver;
	public int company;
}
