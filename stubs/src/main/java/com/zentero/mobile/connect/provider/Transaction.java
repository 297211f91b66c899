/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.card.CardPaymentParams;

/** A payment transaction with its card parameters. */
public class Transaction {
    private final CardPaymentParams params;

    public Transaction(CardPaymentParams params) throws PaymentException {
        if (params == null) {
            throw new PaymentException("no payment parameters");
        }
        this.params = params;
    }

    public CardPaymentParams getPaymentParams() {
        return params;
    }
}
