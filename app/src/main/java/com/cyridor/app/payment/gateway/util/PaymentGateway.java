/*
 * Checks a card and registers it through a PaymentManager once the gateway has been initialised.
 * submitPayment calls initGateway with a callback; when a response arrives, the callback validates
 * the card against the card types that response accepts, optionally builds an IdCard list, and
 * calls registerCard. Every outcome is reported through the given PaymentCallback. The manager and
 * merchant id are static, so each constructor call replaces them for all instances, and the static
 * isCardValid only works after a constructor has run.
 */
package com.cyridor.app.payment.gateway.util;

import models.CardData;
import com.cyridor.app.managers.PaymentManager;
import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.app.payment.util.CreditCardValidator;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.payment.PaymentErrors;

import java.util.ArrayList;

import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;

public class PaymentGateway {

	/**
	 * Static and overwritten by every constructor, so all instances and isCardValid share the last
	 * manager passed in.
	 */
	static PaymentManager gateway;

	final int accountId;

	/**
	 * Static like gateway; the last constructor call decides the merchant used everywhere.
	 */
	static int merchantId;

	public PaymentGateway(int merchantId, int accountId, PaymentManager gateway) {
		this.accountId = accountId;
		PaymentGateway.merchantId = merchantId;
		PaymentGateway.gateway = gateway;
	}

	/**
	 * Detects the card type from the number, limited to the types the response accepts. If the
	 * merchant supports payment, cardData.value must also be at least 5 characters long, e.g.
	 * "1234" fails; otherwise that extra check always passes.
	 */
	public static boolean isCardValid(final CardData cardData, GatewayResponse response) {

		CardTypes.CardType validatedCardType = CardTypes.CardType.fromCardNumber(cardData.number, response.getCardTypes());
		
		boolean cvvValidation = true;
		if (gateway.isPaymentSupported(merchantId)){
			cvvValidation = true;
			if (cardData.value.length() < 5){
				cvvValidation = false;
			}
		}
		// isValidCardFields runs even when cvvValidation is already false; the card is valid only
		// if both hold.
		return (
				CreditCardValidator.isValidCardFields(cardData.name, cardData.number, cardData.expiry, cardData.cvv, validatedCardType, response.getCardTypes())
				&&
				cvvValidation
		);
	}

    /**
     * Validation waits for the gateway response because the accepted card types come from it.
     */
    public void submitPayment(final CardData cardData, final PaymentManager.PaymentCallback callback, final String gatewayKey, final String idCardType) {
        GatewayCallback gatewayCallback = new GatewayCallback() {
            @Override
            public void onResponse(final GatewayResponse gatewayResponse) {
                if (isCardValid(cardData, gatewayResponse)) {

                    // Stays null when the merchant does not support payment, so registerCard then
                    // receives null instead of a list.
                    ArrayList<IdCard> replacement = null;

                    if (gateway.isPaymentSupported(merchantId)) {
                        replacement = new ArrayList<IdCard>();
                        IdCard cvc = new IdCard();
                        cvc.type = idCardType;
                        cvc.value = cardData.value;
                        replacement.add(cvc);
                    }

                    // All whitespace is removed from the number before registering, e.g. "4111
                    // 1111" becomes "41111111".
                    gateway.registerCard(gatewayResponse, accountId,cardData.name, cardData.number.replaceAll("\\s", ""),cardData.expiry,cardData.cvv, replacement, callback);
                    
                } else {
                    callback.onError(PaymentErrors.ERROR_INVALID_CARD);
                }
            }

            @Override
            public void onFailure() {
                callback.onError("Could not initialize gateway");
            }
        };

        try {
            // Exceptions thrown synchronously by initGateway go to onError with the exception's
            // message, which may be null.
            gateway.initGateway(merchantId, gatewayKey, gatewayCallback);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

}
