/*
 * Message of TYPE_LOCATION whose payload is the Job held in the location field. toJsonPayload
 * serializes that Job, and the package-private JSON constructor used by Message.parse rebuilds it
 * through readJson.
 */
package com.cyridor.devicetracker.message;

import com.cyridor.devicetracker.datatypes.Job;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessage extends Message {

    public Job location;

    public LocationMessage(Job location) {
        super(TYPE_LOCATION);
        this.location = location;
    }

    LocationMessage(JSONObject object) throws JSONException {
        super(TYPE_LOCATION);
        this.readJson(object);
    }


    @Override
    JSONObject toJsonPayload() throws JSONException {
        return location.toJSON();
    }

    void readJson(JSONObject object) throws JSONException {
        this.location = new Job(object);
    }

}
