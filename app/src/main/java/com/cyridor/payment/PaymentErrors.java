/*
 * Error codes passed as the code argument when payment promises are rejected.
 */
package com.cyridor.payment;

public class PaymentErrors {
    public static final String ERROR_GENERIC = "0xffffffff";
    public static final String ERROR_INVALID_CARD = "0x00a20000";
}
