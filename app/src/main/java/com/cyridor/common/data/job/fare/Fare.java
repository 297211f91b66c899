package com.cyridor.common.data.job.fare;

/**
 * The fare of a finished job, as a FareReceipt carries it.
 */
public class Fare {
}
