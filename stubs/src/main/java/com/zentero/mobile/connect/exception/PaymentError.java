/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.exception;

/** Why a transaction failed: a message and its details. */
public class PaymentError {
    private final String message;
    private final String details;

    public PaymentError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorInfo() {
        return details;
    }
}
