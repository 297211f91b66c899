/*
 * React Native bridge module, registered as TcPayment, that exposes card payment operations to
 * JavaScript. Results return through Promises. encryptCSC settles its own promise. registerCard
 * validates its input, hands the card to a PaymentGateway and leaves settling the promise to a
 * callback.
 */
package com.cyridor.payment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import api.endpoint.PaymentApi;
import com.cyridor.app.managers.PaymentManager;
import com.cyridor.app.payment.gateway.util.CardDataEncryptor;
import com.cyridor.app.payment.gateway.util.PaymentGateway;

import models.CardData;
import models.GatewayInfo;
import models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModule extends ReactContextBaseJavaModule {
    public PaymentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // This runs on every construction of the module, before any bridged method can be called.
        PaymentApi.PaymentRequest.initLookup();
    }

    @Override
    public String getName() {
        return "TcPayment";
    }

    // Settles the given promise with the outcome of registering a card
    PaymentManager.PaymentCallback registerCallBack(final Promise promise) {
        return new PaymentManager.PaymentCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A result without a token makes get throw, which turns a success into a
                    // generic rejection.
                    promise.resolve(result.get("token").toString());
                } catch (JSONException e) {
                    onError(PaymentErrors.ERROR_GENERIC);
                }
            }
            @Override
            public void onError(String errorCode) {
                promise.reject(errorCode, "Could not register card");
            }
        };
    }

    @ReactMethod
    public void requiresCSC(int accountId, Promise promise) {
        // Always rejects, with the message as the only argument.
        promise.reject("Not implemented");
    }

    @ReactMethod
    public void requiresIdentification(int merchantId, Promise promise) {
        promise.reject("Not implemented");
    }

    @ReactMethod
    public void encryptCSC(String CSC, String exponentBase64, String keyBase64, String payloadToEncrypt, Promise promise) {
        // If either key part is missing, the promise is rejected at once and nothing is encrypted.
        if (exponentBase64 == null || keyBase64 == null) {
            promise.reject("failed");
        }
        else {
            JSONObject out = new JSONObject();
            CardDataEncryptor cse = new CardDataEncryptor(keyBase64, exponentBase64);

            try {
                // The CSC goes through encryptAes, and the key from getAesKeyBase64 then goes
                // through encryptRsa, so the caller gets the ciphertext together with a wrapped
                // key. These are resolved as a JSON string under "cvv" and "secret". Only a
                // JSONException from building out is caught here.
                String encryptedPayload = cse.encryptAes(CSC);
                String aesKey = cse.encryptRsa(cse.getAesKeyBase64());

                out.put("cvv", encryptedPayload);
                out.put("secret", aesKey);
            } catch (JSONException e) {
                promise.reject("failed");
                return;
            }

            promise.resolve(out.toString());
        }
    }

    @ReactMethod
    public void registerCard(ReadableMap cardData, ReadableMap userInfo,
                             ReadableMap gatewayInfo, int cardType, String reference, Promise promise) {
        // The bridged maps are copied into plain HashMaps for the model constructors.
        CardData jCardData = new CardData(cardData.toHashMap());
        UserInfo jUserInfo = new UserInfo(userInfo.toHashMap());
        GatewayInfo jGatewayInfo = new GatewayInfo(gatewayInfo.toHashMap());

        // The checks run in the order card, user, gateway, and the first failure rejects; only
        // invalid card data gets the card-specific code.
        if(!jCardData.isValid()){
            promise.reject(PaymentErrors.ERROR_INVALID_CARD, "Invalid card details.");
            return;
        }
        if(!jUserInfo.isValid()){
            promise.reject(PaymentErrors.ERROR_GENERIC, "Invalid user info.");
            return;
        }
        if(!jGatewayInfo.isValid()){
            promise.reject(PaymentErrors.ERROR_GENERIC, "Invalid gateway info.");
            return;
        }

        // A new manager and gateway are built on each call, from the validated user and gateway
        // info.
        PaymentManager paymentManager = new PaymentManager(getReactApplicationContext(), jUserInfo);
        PaymentGateway paymentGateway = new PaymentGateway(jGatewayInfo.accountId, cardType, paymentManager);
        // The outcome arrives through registerCallBack, which settles this call's promise.
        paymentGateway.submitPayment(jCardData, registerCallBack(promise), jGatewayInfo.merchantId, reference);
    }
}
