/*
 * Registers payment cards through a bound payment service, with Peach2ServiceManager owning the
 * connection. init first parses JSON app keys, then restarts the service binding, and reports the
 * gateway as ready through the GatewayCallback once the service connects. registerCard relies on
 * that connection: it passes card details to the manager's createToken. When a token comes back,
 * it is wrapped with the app keys into a Peach2CardToken, turned into JSON and sent on as a
 * CardRegistration. The cardTypes set and the type-to-brand map together pick the brand string
 * sent with each card.
 */
package com.cyridor.app.payment.gateway.peach2;

import android.app.Activity;
import android.content.Context;

import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.app.util.JsonUtils;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import paymentgateway.CardRegistration;
import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;
import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONException;

public class Peach2Gateway implements GatewayResponse{
    /**
     * Shared by init, registerCard and unbindAndStopService; it holds the service binding and the
     * pending token callback.
     */
    Peach2ServiceManager mPeachServiceManager;
    public static final int GATEWAY = GatewayType.PEACHPAYMENTS.getCode();

    /**
     * Filled by init and used to detect a card's type in registerCard; being a set, repeated init
     * calls add no duplicates.
     */
    public HashSet<CardTypes.CardType> cardTypes  = new HashSet<>();
    public static final boolean REQUIRES_CSC = GatewayType.PEACHPAYMENTS.requiresCsc();

    private PeachAppKeys appKeys;


    /**
     * Maps each supported card type to the brand string sent to the payment service; any type
     * outside these five entries looks up as null.
     */
    private HashMap<CardTypes.CardType,String> cardTypeToPeachFormat = new HashMap<>();

    CardTypes mCardTypeParser = new CardTypes();

    public Peach2Gateway(Context context){

        mPeachServiceManager = new Peach2ServiceManager(context);
        initCardTypeHashMap();

    }
    @Override
    public void init(Activity activity, String params, final GatewayCallback callback) throws Exception {

        cardTypes.add(CardTypes.CardType.Visa);
        cardTypes.add(CardTypes.CardType.MasterCard);
        cardTypes.add(CardTypes.CardType.DinersClub);
        cardTypes.add(CardTypes.CardType.JCB);
        cardTypes.add(CardTypes.CardType.AmericanExpress);

        // A null result stops init with an exception before any service work, so keys are set
        // whenever a bind is requested.
        appKeys = JsonUtils.fromJson(params,PeachAppKeys.class);
        if(appKeys == null){
            throw new Exception("Failed to parse Peach app keys");
        }
        // bindAndStartService does nothing while already bound, so unbinding first forces a fresh
        // connection that uses the newly parsed keys.
        mPeachServiceManager.unbindAndStopService();
        mPeachServiceManager.bindAndStartService(new Peach2ServiceManager.PeachServiceStartCallback() {

            @Override
            public void onPeachServiceConnected() {
                callback.onResponse(Peach2Gateway.this);
            }

            @Override
            public void onPeachServiceConnectFailed() {
                callback.onFailure();

            }

            // Releasing the binding after a disconnect lets a later init bind again.
            @Override
            public void onPeachServiceDisconnected() {
                mPeachServiceManager.unbindAndStopService();
            }
        },appKeys);

    }

    public void initCardTypeHashMap(){
        cardTypeToPeachFormat.put(CardTypes.CardType.Visa,"VISA");
        cardTypeToPeachFormat.put(CardTypes.CardType.MasterCard,"MASTER");
        cardTypeToPeachFormat.put(CardTypes.CardType.DinersClub,"DINERS");
        cardTypeToPeachFormat.put(CardTypes.CardType.JCB,"JCB");
        cardTypeToPeachFormat.put(CardTypes.CardType.AmericanExpress,"AMEX");
    }

    @Override
    public void registerCard(final User userProfile, int gatewayCardType, String cardToken, String cardNumber, String cardExpiryDate, String cardCSC, ArrayList<IdCard> idCards, final RegisterCardListener callback) {
        try {
            String expiryYear = null;
            String expiryMonth = null;

            // Only a five-character MM/YY value is split. The year is the current year's first two
            // digits plus YY, so with century digits CC, "07/29" gives year "CC29" and month "07".
            // Any other value leaves both null, and they are passed on as null.
            Calendar c = Calendar.getInstance();
            // Expiry date is expected as "MM/YY"
            if(cardExpiryDate!=null && cardExpiryDate.length()==5){
                expiryYear = Integer.toString(c.get(Calendar.YEAR)).substring(0, 2)
                        + cardExpiryDate.substring(3,5);

                expiryMonth = cardExpiryDate.substring(0, 2);
            }

                // The cardToken argument is sent as the card holder name, and the brand is the
                // detected type mapped through cardTypeToPeachFormat. The registration result is
                // reported later from the manager's callback, not before this method returns.
                mPeachServiceManager.createToken(new Peach2ServiceManager.PeachServiceCreateTokenCallback() {
                    @Override
                    public void onTokenCreated(String cardToken) {
                        try {
                            // Keys are only set by a successful init, so this catches a
                            // registration tried before init.
                            if(appKeys == null) {

                                callback.onFailure(new Exception("Unable to tokenize, couldn't find app keys"));
                                return;
                            }
                            // The service token becomes the id and is joined with the app keys, so
                            // the stored registration carries both the card token and the merchant
                            // settings it was made under.
                            Peach2CardToken peachToken  = new Peach2CardToken();
                            peachToken.id = cardToken;
                            peachToken.app_id = appKeys.app_id;
                            peachToken.app_profile_token = appKeys.app_profile_token;
                            peachToken.merchant_entity_id = appKeys.merchant_entity_id;
                            peachToken.checkout_id = appKeys.checkout_id;

                            String jsonToken = JsonUtils.toJson(peachToken);


                            callback.onSuccess(CardRegistration.create( userProfile, jsonToken, GATEWAY));


                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onTokenCreationFailed(String error) {
                        callback.onFailure(new Exception("Unable to tokenize: " + error));
                    }
                }, cardToken,cardTypeToPeachFormat.get(CardTypes.CardType.fromCardNumber(cardNumber, cardTypes)),cardNumber, expiryYear, expiryMonth,cardCSC);

        } catch (Exception e) {
            // Exceptions thrown while building or submitting the request, including from the
            // manager, are reported with only their message.
            callback.onFailure(new Exception(e.getMessage()));
        }
    }

    /**
     * Unbinds only when a bind is recorded, so calling it twice or before init does nothing.
     */
    public void unbindAndStopService(){
        if(mPeachServiceManager.isBound()){
            mPeachServiceManager.unbindAndStopService();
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
        // Replaces the set that init adds to and that registerCard detects types against.
        this.cardTypes = cardTypes;
    }

    /**
     * Unknown JSON fields are skipped; live false puts the service in test mode, true in live
     * mode.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PeachAppKeys{
        public String app_id = "";
        public String app_profile_token = "";
        public String checkout_id = "";
        public boolean live = false;

        public int merchant_entity_id = 0;
    }
}
