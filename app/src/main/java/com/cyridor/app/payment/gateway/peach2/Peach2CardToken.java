/*
 * Plain data holder that Peach2Gateway fills and turns into JSON as a card registration token.
 */
package com.cyridor.app.payment.gateway.peach2;

public class Peach2CardToken {
    public String profile_token;
    public String app_profile_token;
    public String app_id;
    public String id;
    public int merchant_entity_id = 0;
    public String checkout_id;
}
