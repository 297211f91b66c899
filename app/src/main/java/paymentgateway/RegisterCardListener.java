package paymentgateway;

import org.json.JSONObject;

/**
 * Receives the card registration a gateway built (see CardRegistration), or why it could not.
 */
public interface RegisterCardListener {
    /**
     * The registration is sent to the app server as it is.
     */
    void onSuccess(JSONObject registration);

    void onFailure(Exception e);
}
