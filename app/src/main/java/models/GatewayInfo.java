package models;

import java.util.HashMap;

/**
 * The merchant's gateway as JavaScript hands it in: accountId is the gateway's code (see
 * paymentgateway.GatewayType) and merchantId the merchant's key at that gateway.
 */
public class GatewayInfo {
    public int accountId;
    public String merchantId;

    public GatewayInfo(HashMap<String, Object> map) {
        // A missing or non-numeric accountId becomes 0, which isValid rejects.
        accountId = (int) CardData.number(map, "accountId");
        merchantId = CardData.text(map, "merchantId");
    }

    public boolean isValid() {
        return accountId > 0 && !CardData.isEmpty(merchantId);
    }
}
