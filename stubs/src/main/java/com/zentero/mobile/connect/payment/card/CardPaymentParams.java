/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.payment.card;

import com.zentero.mobile.connect.exception.PaymentException;

/** A card for a checkout; getToken() is the token the service gave it, null until then. */
public class CardPaymentParams {
    public final String checkoutId;
    public final String brand;
    public final String number;
    public final String holder;
    public final String expiryMonth;
    public final String expiryYear;
    public final String cvv;
    private String token;

    public CardPaymentParams(String checkoutId, String brand, String number, String holder, String expiryMonth,
                             String expiryYear, String cvv) throws PaymentException {
        if (brand == null || number == null || !number.matches("\\d{12,19}") || expiryMonth == null
                || expiryYear == null || cvv == null || !cvv.matches("\\d{3,4}")) {
            throw new PaymentException("invalid card payment parameters");
        }
        this.checkoutId = checkoutId;
        this.brand = brand;
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
