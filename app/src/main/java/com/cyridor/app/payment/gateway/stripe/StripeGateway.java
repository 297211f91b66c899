/*
 * Registers payment cards through the Stripe Android SDK. init builds a Stripe client from the
 * params string, fills the set of six accepted card types and reports readiness through the
 * GatewayCallback. registerCard turns the MM/YY expiry into numbers and checks the card locally.
 * It then asks Stripe for a token and delivers a CardRegistration holding the token id. A failure
 * at any of these steps goes to the listener's onFailure rather than being thrown.
 */
package com.cyridor.app.payment.gateway.stripe;

import android.app.Activity;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import paymentgateway.CardRegistration;
import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;
import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;

public class StripeGateway implements GatewayResponse {
    private Stripe stripe;
    /**
     * Package-visible set filled by init; setCardTypes replaces it.
     */
    HashSet<CardTypes.CardType> cardTypes  = new HashSet<>();

    public static final int GATEWAY = GatewayType.STRIPE.getCode();
    public static final boolean REQUIRES_CSC = GatewayType.STRIPE.requiresCsc();
    public static final boolean SUPPORTS_EXTRA_FLAG = GatewayType.STRIPE.supportsExtraFlag();
    @Override
    public void init(Activity activity, String params, GatewayCallback callback) throws Exception {

        try {
            // If the Stripe constructor throws, the failure goes to the callback instead of out of
            // init, and no card types are added.
            this.stripe = new Stripe(params);
            cardTypes.add(CardTypes.CardType.Visa);
            cardTypes.add(CardTypes.CardType.MasterCard);
            cardTypes.add(CardTypes.CardType.AmericanExpress);
            cardTypes.add(CardTypes.CardType.Discover);
            cardTypes.add(CardTypes.CardType.JCB);
            cardTypes.add(CardTypes.CardType.DinersClub);
            callback.onResponse(this);
        }catch (Exception e){
            callback.onFailure();
        }
    }

    @Override
    public void registerCard(final User user, int cardType, String cardHolderName, String cardNumber, String cardExpiry, String cardCsc, ArrayList<IdCard> idCards, final RegisterCardListener callback) {


        Calendar c = Calendar.getInstance();

        // A null, short or non-numeric expiry throws here and is reported through onFailure. The
        // year is the current century digits plus YY, so "07/29" gives month 7 and year CC29.
        try {
            // Expiry date is expected as "MM/YY"
            int expiryYear = Integer.parseInt(Integer.toString(c.get(Calendar.YEAR)).substring(0, 2)
                    + cardExpiry.substring(3,5));
            int expiryMonth = Integer.parseInt(cardExpiry.substring(0, 2));
            Card card = new Card(cardNumber, expiryMonth, expiryYear, cardCsc);
            // Local validation rejects the card before any token request is made.
            if (!card.validateCard()) {
                callback.onFailure(new Exception("Card not valid"));
                return;
            }
            // The token request finishes asynchronously; the listener hears of it only through
            // these two callbacks.
            stripe.createToken(card, new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    try {
                        // Only the token id is stored; a failure building the registration is
                        // reported rather than thrown from the SDK callback.
                        callback.onSuccess(CardRegistration.create(user, token.getId(), GATEWAY));
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onError(Exception error) {
                    callback.onFailure(error);
                }
            });
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    @Override
    public HashSet<CardTypes.CardType> getCardTypes() {
        return cardTypes;
    }

    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }

    @Override
    public void setCardTypes(HashSet<CardTypes.CardType> cardTypes) {
        // Replaces the set; a later init adds its six types to the new set.
        this.cardTypes = cardTypes;
    }
}
