/*
 * Stand-in for the Conekta SDK's token request (io.conekta.conektasdk): instead of asking
 * Conekta's API it answers with a token computed from the public key and the card, or with an
 * error object when there is no key or the card lacks a number, CSC or expiry.
 */
package io.conekta.conektasdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    public interface CreateToken {
        void onCreateTokenReady(JSONObject token);
    }

    private CreateToken listener;

    public Token() {
    }

    public Token(Activity activity) {
    }

    public void onCreateTokenListener(CreateToken listener) {
        this.listener = listener;
    }

    public void create(Card card) {
        JSONObject token = new JSONObject();
        try {
            if (Conekta.publicKey == null || Conekta.publicKey.isEmpty()) {
                token.put("object", "error").put("message", "no public key");
            } else if (isEmpty(card.number) || isEmpty(card.cvc) || isEmpty(card.expMonth) || isEmpty(card.expYear)) {
                token.put("object", "error").put("message", "incomplete card");
            } else {
                String seed = Conekta.publicKey + Conekta.apiVersion + card.number + card.expMonth + card.expYear + card.cvc;
                token.put("object", "token").put("id", "tok_" + Integer.toHexString(seed.hashCode() & 0x7fffffff));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onCreateTokenReady(token);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
