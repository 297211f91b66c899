package com.cyridor.common.data.payment.instruction;

/**
 * Payload of a voucher payment instruction (type 30).
 */
public class VoucherPayData {
}
