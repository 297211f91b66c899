package com.cyridor.common.data.payment.instruction;

/**
 * Payload of a billed payment instruction (type 10).
 */
public class BilledPayData {
}
