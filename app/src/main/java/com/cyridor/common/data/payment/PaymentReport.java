package com.cyridor.common.data.payment;

/**
 * The payment of a finished job, as a FareReceipt carries it.
 */
public class PaymentReport {
}
