/*
 * Seat, bag and cap_wc counts of a vehicle, written into and read from a caller-supplied vehicle
 * JSON object rather than one of its own.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Capacity {
    public int capacity = 4;
    public int capacityBags = 4;
    public int capWc = 0;

    static public final String CAPACITY_KEY = "capacity";
    static public final String CAPACITY_BAGS_KEY = "capacity_bags";
    static public final String CAP_WC_KEY = "cap_wc";

    public void toJson(JSONObject vehicle) throws JSONException
    {
        vehicle.put(CAPACITY_KEY, capacity);
        vehicle.put(CAPACITY_BAGS_KEY, capacityBags);
        vehicle.put(CAP_WC_KEY, capWc);
    }

    public void readFrom(JSONObject vehicle) throws JSONException
    {
        // Missing or non-numeric keys fall back to the same defaults as the field initialisers, 4,
        // 4 and 0.
        capacity = vehicle.optInt(CAPACITY_KEY, 4);
        capacityBags = vehicle.optInt(CAPACITY_BAGS_KEY, 4);
        capWc = vehicle.optInt(CAP_WC_KEY, 0);
    }
}
