/*
 * Contact fields read from JSON, keeping the source object itself in raw.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class Contact2 {
    public Long id;
    public String phone;
    public String name;
    public JSONObject raw;

    public Contact2( JSONObject json ) {
        // A missing or non-numeric id becomes 0, never null.
        this.id = json.optLong("id");
        this.phone = json.optString("phone");
        this.name = json.optString("name");
        this.raw = json;
    }
}
