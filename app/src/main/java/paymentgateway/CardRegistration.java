package paymentgateway;

import com.cyridor.devicetracker.datatypes.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card registration that the app server's payment API takes: the user, the gateway code and
 * either the gateway's token for the card or the card encrypted for the gateway.
 */
public class CardRegistration {
    /**
     * With Android's JSONObject, putting a null token removes the key, so a null token leaves no
     * "token" field.
     */
    public static JSONObject create(User user, String token, int gateway) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", user.userId);
        json.put("gateway", gateway);
        json.put("token", token);
        return json;
    }

    /**
     * Adds the card's display details and its id to the token registration.
     */
    public static JSONObject forToken(User user, String token, String cardType, String lastFour, int gateway, int cardId)
            throws JSONException {
        JSONObject json = create(user, token, gateway);
        json.put("card_type", cardType);
        json.put("last_four", lastFour);
        json.put("card_id", cardId);
        return json;
    }

    /**
     * Built on its own and not through create, so this form never has a "token" field, only the
     * card fields.
     */
    public static JSONObject forEncryptedCard(User user, int cardId, String holder, String number, String expiry,
                                              String csc, String cardType, int gateway) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", user.userId);
        json.put("gateway", gateway);
        json.put("card_id", cardId);
        json.put("holder", holder);
        json.put("number", number);
        json.put("expiry", expiry);
        json.put("csc", csc);
        json.put("card_type", cardType);
        return json;
    }
}
