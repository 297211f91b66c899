/*
 * Base of JSON-encoded messages carried inside an Envelope. toEnvelope wraps a subclass payload as
 * an object with "t" set to the type and "d" set to the payload, inside a JSON-format envelope.
 * parse reverses this by dispatching on "t" to the job, track or location subclass.
 */
package com.cyridor.devicetracker.message;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public abstract class Message {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_JOB = 1;
    public static final int TYPE_TRACK = 2;
    public static final int TYPE_LOCATION = 3;

    public final int type;

    protected Message(int type) {
        this.type = type;
    }

    public static final String KEY_TYPE = "t";
    public static final String KEY_DATA = "d";

    /**
     * Returns null for non-JSON envelopes, for types other than 1 to 3, or for malformed JSON,
     * which is logged. For example, an object with "t" set to 2 and an object under "d" becomes a
     * TrackMessage.
     */
    public static Message parse(Envelope envelope) {
        try {
            if( envelope.format == Envelope.FORMAT_JSON ) {
                JSONObject jbase = new JSONObject(envelope.data);
                int type = jbase.getInt(KEY_TYPE);
                if( type == TYPE_JOB ) {
                    return new JobMessage(jbase.getJSONObject(KEY_DATA));
                } else if( type == TYPE_TRACK ) {
                    return new TrackMessage(jbase.getJSONObject(KEY_DATA));
                } else if( type == TYPE_LOCATION ) {
                    return new LocationMessage(jbase.getJSONObject(KEY_DATA));
                }
            }
        } catch (JSONException e) {
            LoggerFactory.getLogger(Message.class).error(null, e);
        }
        return null;
    }

    /**
     * The envelope keeps id 0; a JSONException from the payload is logged and null is returned.
     */
    public Envelope toEnvelope() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put(KEY_TYPE,type);
            jobj.put(KEY_DATA,this.toJsonPayload());
            return new Envelope(Envelope.FORMAT_JSON,jobj.toString());
        } catch (JSONException e) {
            LoggerFactory.getLogger(Message.class).error(null, e);
        }
        return null;
    }

    abstract JSONObject toJsonPayload() throws JSONException ;
}
