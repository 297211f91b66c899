package paymentgateway;

/**
 * The payment gateways, by the code the app server gives a merchant's gateway.
 */
public enum GatewayType {
    /**
     * The codes match GatewayInfo.accountId. All are above 0, so each passes GatewayInfo.isValid.
     * Only CONEKTA2 sets the extra flag.
     */
    EWAY(1, true, true, false),
    STRIPE(2, true, true, false),
    CONEKTA(3, true, true, false),
    CONEKTA2(4, true, true, true),
    PEACHPAYMENTS(5, true, true, false);

    private final int code;
    private final boolean requiresCsc;
    private final boolean enabled;
    private final boolean extraFlag;

    GatewayType(int code, boolean requiresCsc, boolean enabled, boolean extraFlag) {
        this.code = code;
        this.requiresCsc = requiresCsc;
        this.enabled = enabled;
        this.extraFlag = extraFlag;
    }

    public int getCode() {
        return code;
    }

    public boolean requiresCsc() {
        return requiresCsc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when a card registration through this gateway carries an identity document.
     */
    public boolean supportsExtraFlag() {
        return extraFlag;
    }
}
