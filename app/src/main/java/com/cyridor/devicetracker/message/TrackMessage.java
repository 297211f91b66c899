/*
 * Message of TYPE_TRACK that wraps a final Track, which toJsonPayload serializes through
 * Track.toJSON.
 */
package com.cyridor.devicetracker.message;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.Track;

public class TrackMessage extends Message {

    final Track track;

    public TrackMessage(Track track) {
        super(Message.TYPE_TRACK);
        this.track = track;
    }

    protected TrackMessage() {
        super(Message.TYPE_TRACK);
        this.track = new Track();
    }

    /**
     * Builds the Track directly, passing null as its fourth constructor argument.
     */
    public TrackMessage(int uid, String driverfleet, String devicefleet, long t) {
        super(Message.TYPE_TRACK);
        this.track = new Track(uid, driverfleet, devicefleet, null, t);
    }

    /**
     * Used by Message.parse: starts from an empty Track and lets Track.readJson fill it from the
     * payload object.
     */
    TrackMessage(JSONObject jobj) throws JSONException {
        super(Message.TYPE_TRACK);
        this.track = new Track();
        this.track.readJson(jobj);
    }

    @Override
    JSONObject toJsonPayload() throws JSONException {
        return track.toJSON();
    }

    public Track getTrack() { return this.track; }

}
