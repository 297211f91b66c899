package com.cyridor.common.cardpay;

/**
 * An identity document sent with a card registration: its type and value.
 */
public class IdCard {
    /**
     * PaymentGateway fills type from idCardType and value from the card data.
     */
    public String type;
    public String value;
}
