package com.cyridor.common.data.payment.instruction;

/**
 * Payload of a e-ticket payment instruction (type 31).
 */
public class ETicketPayData {
}
