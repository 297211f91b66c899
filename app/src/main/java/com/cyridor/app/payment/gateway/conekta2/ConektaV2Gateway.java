/*
 * Same Conekta adapter as the first gateway, but it is built with a Context and sets API version
 * 2.0.0 instead. init stores the activity and then, on the UI thread, configures the SDK key,
 * version and device collection. It also adds Visa, MasterCard and American Express to the shared
 * type set and returns this gateway through the callback. registerCard parses the expiry, asks a
 * Token to tokenize the Card and turns the token id, detected type and last four digits into a
 * registration JSON object for the listener.
 */
package com.cyridor.app.payment.gateway.conekta2;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.UiThreadUtil;
import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;

import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Conekta;
import io.conekta.conektasdk.Token;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import paymentgateway.CardRegistration;
import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;
import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;

import org.json.JSONObject;

public class ConektaV2Gateway extends Conekta implements GatewayResponse {
    public final static int gatewayCode = GatewayType.CONEKTA2.getCode();
    public final static boolean requiresCsc = GatewayType.CONEKTA2.requiresCsc();
    private static CardTypes cardUtil = new CardTypes();

    private HashSet<CardTypes.CardType> cardTypes = new HashSet<>();
    /**
     * Filled by init. If init has not run, registerCard falls back to the no-argument Token
     * constructor.
     */
    Activity activity;
    Context context;

    public ConektaV2Gateway(Context context) {
        this.context = context;
    }

    @Override
    public void init(Activity activity, final String apiKey, final GatewayCallback cb) throws Exception {
        // Only a failure while posting the Runnable reaches cb.onFailure. Errors inside run are
        // raised later on the UI thread.
        try {
            this.activity = activity;
            final ConektaV2Gateway gateway = this;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Conekta.setPublicKey(apiKey);
                    Conekta.setApiVersion("2.0.0");
                    Conekta.collectDevice(activity);
                    // Because the set is a HashSet, calling init again adds no duplicate types.
                    cardTypes.add(CardTypes.CardType.Visa);
                    cardTypes.add(CardTypes.CardType.MasterCard);
                    cardTypes.add(CardTypes.CardType.AmericanExpress);
                    // onResponse fires only after the key and version are set, so registration
                    // should wait for it.
                    cb.onResponse(gateway);
                }
            });
        } catch (Exception e) {
            cb.onFailure();
        }
    }

    @Override
    public void registerCard(final User u, final int cardid, final String fullName, final String cardNumber,
                             final String expDate, final String cscVal, ArrayList<IdCard> idCards, final RegisterCardListener response) {
        String exp_Month = "";
        String exp_Year = "";
        // Expects MM/YY. For example, "11/30" yields month "11" and a year of the current year's
        // first two digits followed by "30". Other lengths leave month and year as empty strings
        // for the Card.
        if ((expDate != null) && (expDate.length() == 5)) {
            exp_Year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2) + expDate.substring(3, 5);
            exp_Month = expDate.substring(0, 2);
        }

        Card card = new Card(fullName, cardNumber, cscVal, exp_Month, exp_Year);

        Token sdk;
        if (activity != null) {
            sdk = new Token(activity);
        } else {
            sdk = new Token();
        }
        sdk.onCreateTokenListener(new Token.CreateToken() {

            @Override
            public void onCreateTokenReady(JSONObject token) {
                // Runs when the SDK delivers a token. Any exception, such as a missing "id" or a
                // card number under four characters, is passed to onFailure.
                try {
                    final String tokenId = token.getString("id");
                    CardTypes.CardType type = CardTypes.CardType.fromCardNumber(cardNumber, cardTypes);
                    String lastFour = cardNumber.substring(cardNumber.length() - 4);

                    // Only the token id and the last four digits go into the record, never the
                    // full number.
                    JSONObject cardInfo = CardRegistration.forToken(u, tokenId, type.name(), lastFour, gatewayCode, cardid);

                    response.onSuccess(cardInfo);

                } catch (Exception e) {
                    response.onFailure(e);
                }

            }
        });
        sdk.create(card);
    }

    @Override
    public HashSet<CardTypes.CardType> getCardTypes() {
        // The returned set is the same instance that registerCard checks numbers against.
        return this.cardTypes;
    }

    @Override
    public boolean requiresCSC() {
        return requiresCsc;
    }

    @Override
    public void setCardTypes(HashSet<CardTypes.CardType> types) {
        // Replaces the set outright. A later init adds the three default types to the new set.
        this.cardTypes = types;
    }
}
