/*
 * Adapts the Conekta SDK to the app's gateway interface by turning typed card details into a
 * Conekta token and then into a card-registration JSON object. init must come first. It stores the
 * activity and, on the UI thread, sets the public key and API version 1.0.0, starts device
 * collection, fills the supported card types and hands this gateway to the callback. registerCard
 * then tokenizes the card and reports through its listener. The cardTypes set is shared by init,
 * type detection and the getter and setter.
 */
package com.cyridor.app.payment.gateway.conekta;

import android.app.Activity;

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

public class ConektaGateway extends Conekta implements GatewayResponse {
	public final static int gatewayCode = GatewayType.CONEKTA.getCode();
    public final static boolean requiresCsc = paymentgateway.GatewayType.CONEKTA.requiresCsc();

    private HashSet<CardTypes.CardType> cardTypes = new HashSet<>();
    /**
     * Set by init. While it is still null, registerCard builds its Token without an activity.
     */
    Activity activity;

	@Override
	public void init(Activity activity, final String apiKey, final GatewayCallback cb) throws Exception {
		// The catch only covers posting the Runnable. An exception thrown inside run happens later
		// on the UI thread and does not reach cb.onFailure.
		try {
			this.activity = activity;
            final ConektaGateway gateway = this;
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Conekta.setPublicKey(apiKey);
					Conekta.setApiVersion("1.0.0");
					Conekta.collectDevice(activity);
					cardTypes.add(CardTypes.CardType.Visa);
					cardTypes.add(CardTypes.CardType.MasterCard);
					cardTypes.add(CardTypes.CardType.AmericanExpress);
					// Callers should wait for onResponse before registering cards, since the key
					// is only set inside this Runnable.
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
        // The expiry must be five characters, as MM/YY. For example, "07/29" gives month "07" and
        // a year made of the first two digits of the current year plus "29". Any other length
        // leaves both values empty.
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
                    // Any exception here, such as a missing "id" or a number shorter than four
                    // characters, goes to onFailure.
                    try {
                        final String tokenId = token.getString("id");
                        CardTypes.CardType type = CardTypes.CardType.fromCardNumber(cardNumber, cardTypes);
                        String lastFour = cardNumber.substring(cardNumber.length() - 4);

                        // The record gets only the token id and last four digits. The full number
                        // is used just to detect the card type.
                        JSONObject cardInfo = CardRegistration.forToken(u, tokenId, type.name(), lastFour, gatewayCode, cardid);

                        response.onSuccess(cardInfo);

                    } catch (Exception e) {
                        response.onFailure(e);
                    }

                }
            });
        // The listener is attached before create so that the token result has somewhere to go.
        sdk.create(card);
    }

    @Override
    public HashSet<CardTypes.CardType> getCardTypes() {
        // Returns the live set, so a caller's changes affect detection in registerCard.
        return this.cardTypes;
    }

    @Override
    public boolean requiresCSC() {
        return requiresCsc;
    }

    @Override
    public void setCardTypes(HashSet<CardTypes.CardType> types) {
        this.cardTypes = types;
    }


}
