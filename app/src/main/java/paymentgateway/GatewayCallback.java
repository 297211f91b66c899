package paymentgateway;

/**
 * Told whether a gateway's init succeeded.
 */
public interface GatewayCallback {
    /**
     * Gets the gateway once its init has succeeded.
     */
    void onResponse(GatewayResponse gateway);

    void onFailure();
}
