/*
 * Integer id paired with a salt byte array, exchanged as JSON with the salt as a hex string
 * through Hex.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.devicetracker.Hex;

import org.json.JSONException;
import org.json.JSONObject;

public class SaltedId {
    static public final String ID_KEY = "id";
    static public final String SALT_KEY = "salt";

    public int id;
    public byte[] salt;

    public SaltedId(int id, int id1, byte[] salt, int type)
    {
        this.id = id;
        this.salt = salt;
    }

    public void readFrom(JSONObject json) throws JSONException
    {
        // Both keys are required; getInt and getString throw JSONException when one is missing.
        this.id = json.getInt(ID_KEY);
        this.salt = Hex.fromHex(json.getString(SALT_KEY));
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(ID_KEY, this.id);
        json.put(SALT_KEY, Hex.toHex(this.salt));
        return json;
    }

    public SaltedId(SaltedId st)
    {
        id = st.id;
        // The salt array is shared with the source, not copied.
        salt = st.salt;
    }

    public SaltedId(JSONObject json) throws  JSONException
    {
        readFrom(json);
    }
}
