/*
 * CO2 savings and fare amounts read from a JSON object whose amounts sit in a nested "fare"
 * object.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class FareSummary {
    static public final String NON_SHARED_AMOUNT_KEY = "non_shared_amount";
    static public final String AMOUNT_KEY = "amount";
    static public final String CO2_KEY = "co2";
    static public final String FARE_KEY = "fare";

    public FareSummary(JSONObject json ) {
        readFrom(json);
    }

    public void readFrom(JSONObject obj) {
        try {
            // Missing numbers default to 0.0; if "fare" is absent both amounts keep their prior
            // values, which are 0.0 on construction.
            this.co2 = obj.optDouble(CO2_KEY, 0.0);
            JSONObject fare = obj.optJSONObject(FARE_KEY);
            if (fare != null) {
                this.nonSharedAmount = fare.optDouble(NON_SHARED_AMOUNT_KEY, 0.0);
                this.amount = fare.optDouble(AMOUNT_KEY, 0.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * CO2 savings
     */
    public double co2;
    public double nonSharedAmount;
    public double amount;
}
