/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.exception;

public class PaymentException extends Exception {
    public PaymentException(String message) {
        super(message);
    }
}
