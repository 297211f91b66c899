/*
 * Registers a passenger's payment card through the merchant's gateway. initGateway maps the
 * merchant's gateway code to an enabled GatewayType, builds the matching gateway and initialises
 * it with the merchant's key. The caller receives the ready gateway through GatewayCallback and
 * passes it to registerCard. registerCard lets the gateway turn the card into a registration, adds
 * any identity documents, and posts the result to the app server's payment API. The user copied in
 * the constructor goes into every registration this manager sends.
 */
package com.cyridor.app.managers;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import api.endpoint.PaymentApi;
import com.cyridor.app.payment.gateway.conekta.ConektaGateway;
import com.cyridor.app.payment.gateway.conekta2.ConektaV2Gateway;
import com.cyridor.app.payment.gateway.eway.EwayGateway;
import com.cyridor.app.payment.gateway.peach2.Peach2Gateway;
import com.cyridor.app.payment.gateway.stripe.StripeGateway;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorToaster;
import com.cyridor.web.JsonApiClient;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.Locale;

import models.UserInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import paymentgateway.GatewayCallback;
import paymentgateway.GatewayResponse;
import paymentgateway.GatewayType;
import paymentgateway.RegisterCardListener;

/**
 * Picks the merchant's payment gateway and registers cards: the gateway builds the card
 * registration, which is then sent to the app server's payment API.
 */
public class PaymentManager {
    /** The app server's address, a setting of the app; the payment API is under /TaxiServer/. */
    public static final String SERVER_URL_SETTING = "server_url";
    public static final String DEFAULT_SERVER_URL = "https://taxi.example.com";

    public interface PaymentCallback {
        void onSuccess(JSONObject result);

        void onError(String errorCode);
    }

    private final Context context;
    /**
     * Filled once from the UserInfo given to the constructor, and handed to the gateway each time
     * it builds a registration.
     */
    private final User user = new User();

    public PaymentManager(Context context, UserInfo userInfo) {
        this.context = context;
        user.userId = userInfo.userId;
        user.companyId = userInfo.companyId;
        user.firstName = userInfo.firstName;
        user.lastName = userInfo.lastName;
        user.email = userInfo.email;
        user.phone = userInfo.phone;
    }

    /**
     * Returns the first GatewayType whose code equals merchantId and which is enabled, so 4 gives
     * CONEKTA2. An unknown or disabled code gives null, and both callers treat null as no gateway.
     */
    private static GatewayType typeOf(int merchantId) {
        for (GatewayType type : GatewayType.values()) {
            if (type.getCode() == merchantId && type.isEnabled()) {
                return type;
            }
        }
        return null;
    }

    /** True when the merchant's gateway takes an identity document with the card. */
    public boolean isPaymentSupported(int merchantId) {
        GatewayType type = typeOf(merchantId);
        return type != null && type.supportsExtraFlag();
    }

    public void initGateway(int merchantId, String gatewayKey, GatewayCallback callback) throws Exception {
        GatewayType type = typeOf(merchantId);
        GatewayResponse gateway = null;
        if (type == GatewayType.EWAY) {
            gateway = new EwayGateway(context);
        } else if (type == GatewayType.STRIPE) {
            gateway = new StripeGateway();
        } else if (type == GatewayType.CONEKTA) {
            gateway = new ConektaGateway();
        } else if (type == GatewayType.CONEKTA2) {
            gateway = new ConektaV2Gateway(context);
        } else if (type == GatewayType.PEACHPAYMENTS) {
            gateway = new Peach2Gateway(context);
        }
        // A code with no enabled type leaves gateway null, which ends in onFailure without any
        // init.
        if (gateway == null) {
            callback.onFailure();
            return;
        }
        // The gateway gets the Activity React Native currently shows. It gets null when the
        // context is not a ReactContext or when no Activity is in front.
        Activity activity = (context instanceof ReactContext) ? ((ReactContext) context).getCurrentActivity() : null;
        gateway.init(activity, gatewayKey, callback);
    }

    public void registerCard(GatewayResponse gateway, int cardType, String holder, String number, String expiry,
                             String csc, final ArrayList<IdCard> idCards, final PaymentCallback callback) {
        gateway.registerCard(user, cardType, holder, number, expiry, csc, idCards, new RegisterCardListener() {
            @Override
            public void onSuccess(JSONObject registration) {
                try {
                    // A null list adds no id_cards key, while an empty list adds an empty array.
                    if (idCards != null) {
                        JSONArray ids = new JSONArray();
                        for (IdCard id : idCards) {
                            ids.put(new JSONObject().put("type", id.type).put("value", id.value));
                        }
                        registration.put("id_cards", ids);
                    }
                } catch (JSONException e) {
                    // A failure while building the array reports its message and returns, so
                    // nothing is posted.
                    callback.onError(e.getMessage());
                    return;
                }
                new PaymentApiClient().send(PaymentApi.PaymentRequest.POST_REGISTER_CARD, registration, new ApiCallback() {
                    @Override
                    public void onSuccess(String action, Object tag, JSONObject data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public int onError(String action, Object tag, int flags) {
                        // The client's error flags become eight hex digits, so flags 255 give
                        // 0x000000ff.
                        callback.onError(String.format(Locale.ROOT, "0x%08x", flags));
                        return 0;
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    private class PaymentApiClient extends JsonApiClient {
        PaymentApiClient() {
            // The ErrorToaster is given the context and a function that labels each error code
            // with its name().
            super(new ErrorToaster(context, code -> code.name()));
        }

        @Override
        protected String getBaseUrl() {
            // The setting is read on every request, so a changed server_url applies to the next
            // call. When it is unset, DEFAULT_SERVER_URL is used, followed by /TaxiServer/ and the
            // payment API's path.
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(SERVER_URL_SETTING, DEFAULT_SERVER_URL) + "/TaxiServer/" + PaymentApi.path;
        }

        void send(PaymentApi.PaymentRequest request, JSONObject data, ApiCallback callback) {
            postJson(request.name, data, callback, null);
        }
    }
}
