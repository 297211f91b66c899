package paymentgateway;

import android.app.Activity;

import com.cyridor.app.payment.util.CardTypes;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.User;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A payment gateway: set up with the merchant's key, it turns card details into a card
 * registration for the app server.
 */
public interface GatewayResponse {
    /**
     * The outcome of init comes through callback, not through returning normally.
     */
    void init(Activity activity, String apiKey, GatewayCallback callback) throws Exception;

    /**
     * The registration, or the reason it failed, comes through listener.
     */
    void registerCard(User user, int cardType, String cardHolderName, String cardNumber, String expiry,
                      String csc, ArrayList<IdCard> idCards, RegisterCardListener listener);

    HashSet<CardTypes.CardType> getCardTypes();

    boolean requiresCSC();

    void setCardTypes(HashSet<CardTypes.CardType> cardTypes);
}
