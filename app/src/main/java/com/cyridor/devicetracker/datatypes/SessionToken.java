/*
 * sid/stoken pair carried in JSON, with stoken written as a decimal string.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionToken {
    static public final String SID_KEY = "sid";
    static public final String STOKEN_KEY = "stoken";

    public int sid;
    public long stoken;

    public SessionToken(int sid, long stoken)
    {
        this.sid = sid;
        this.stoken = stoken;
    }

    public void readFrom(JSONObject json) throws JSONException
    {
        this.sid = json.getInt(SID_KEY);
        // stoken is parsed from a string so all 64 bits survive readers that hold JSON numbers as
        // doubles; a non-numeric string throws NumberFormatException rather than JSONException.
        this.stoken = Long.parseLong(json.getString(STOKEN_KEY));
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(SID_KEY, this.sid);
        json.put(STOKEN_KEY, Long.toString(this.stoken));
        return json;
    }

    public SessionToken(JSONObject json) throws  JSONException
    {
        readFrom(json);
    }
}
