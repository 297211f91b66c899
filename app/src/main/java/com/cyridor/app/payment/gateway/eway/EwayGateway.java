/*
 * Registers cards with eWAY by encrypting the card number and the CSC on the device and building a
 * registration record from the ciphertext. init must run before registerCard. It builds the
 * encryptor from the API key and adds six supported card types. It then returns this gateway to
 * the callback at once, on the calling thread. registerCard prefixes each ciphertext with
 * "eCrypted:" and passes the expiry through unchanged.
 */
package com.cyridor.app.payment.gateway.eway;

import android.app.Activity;
import android.content.Context;

import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;

import java.util.ArrayList;
import java.util.HashSet;

import paymentgateway.CardRegistration;
import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;
import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;

import org.json.JSONException;

public class EwayGateway implements GatewayResponse {
    public final static int gatewayCode = GatewayType.EWAY.getCode();
    public final static boolean requiresCsc = GatewayType.EWAY.requiresCsc();
    public final static boolean enabledFlag = GatewayType.EWAY.isEnabled();

    private String publicKey = "pubkey";
    private String flagText = "";
    private EwayEncryptor encryptor ;
    HashSet<CardTypes.CardType> cardTypes = new HashSet<>();
    Context context;

    public EwayGateway(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the encryptor from the key. The test flag only chooses the flagText value.
     */
    public void setPublicKey(String key, boolean isTest) {
        this.publicKey = key;
        if (isTest) {
            this.flagText = "true";
        } else {
            this.flagText = "false";
        }
		encryptor = new EwayEncryptor(key);

    }

    @Override
    public void init(Activity activity, final String apiKey, final GatewayCallback cb) {
        setPublicKey(apiKey, false);
        cardTypes.add(CardTypes.CardType.Visa);
        cardTypes.add(CardTypes.CardType.MasterCard);
        cardTypes.add(CardTypes.CardType.AmericanExpress);
        cardTypes.add(CardTypes.CardType.Discover);
        cardTypes.add(CardTypes.CardType.JCB);
        cardTypes.add(CardTypes.CardType.DinersClub);
        cb.onResponse(this);


    }

    @Override
    public void registerCard(User u, final int cardid, final String cardHolderName, final String cardNumber,
                                    final String expDate, final String cscVal, ArrayList<IdCard> idCards, final RegisterCardListener cb) {
        try {
            // The number and the CSC are encrypted separately, while the type is detected from the
            // plain number. Only a JSONException becomes onFailure, and any other exception
            // reaches the caller.
            cb.onSuccess( CardRegistration.forEncryptedCard(u, cardid, cardHolderName, "eCrypted:"+encryptor.encrypt(cardNumber), expDate,
                    "eCrypted:"+encryptor.encrypt(cscVal), CardTypes.CardType.fromCardNumber(cardNumber, cardTypes).name(), gatewayCode));
        } catch (JSONException e) {
            cb.onFailure(e);
        }
    }

    @Override
    public HashSet<CardTypes.CardType> getCardTypes() {
        // Returns the live set that registerCard matches card numbers against.
        return this.cardTypes;
    }

    @Override
    public boolean requiresCSC() {
        return requiresCsc;
    }

    @Override
    public void setCardTypes(HashSet<CardTypes.CardType> types) {
        // Replaces the set. A later init adds the six default types to the new set.
        this.cardTypes = types;
    }
}
