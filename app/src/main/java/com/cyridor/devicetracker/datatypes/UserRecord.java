/*
 * User record of id, cid, uid, a salt and a roles bit set, exchanged as JSON with the salt as a
 * hex string through Hex.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.devicetracker.Hex;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecord {
    /**
     * Single bits of roles; test one with (roles & ROLE_BIT_1) != 0, and a value of 3 holds both.
     */
    public static final int ROLE_BIT_1 = 1;
    public static final int ROLE_BIT_2 = 2;

    static public final String ID_KEY = "id";
    static public final String CID_KEY = "cid";
    static public final String UID_KEY = "uid";
    static public final String SALT_KEY = "salt";
    static public final String ROLES_KEY = "roles";

    public int id;
    public int cid;
    public int uid;
    public byte[] salt;
    public int roles;

    public UserRecord(int id, int cid, int uid, byte[] salt, int roles)
    {
        this.id = id;
        this.cid = cid;
        this.uid = uid;
        this.salt = salt;
        this.roles = roles;
    }

    public void readFrom(JSONObject json) throws JSONException
    {
        // All five keys are required; a missing one throws JSONException after the fields read
        // before it have already been overwritten.
        this.id = json.getInt(ID_KEY);
        this.cid = json.getInt(CID_KEY);
        this.uid = json.getInt(UID_KEY);
        this.roles = json.getInt(ROLES_KEY);
        this.salt = Hex.fromHex(json.getString(SALT_KEY));
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(ID_KEY, this.id);
        json.put(CID_KEY, this.cid);
        json.put(UID_KEY, this.uid);
        json.put(ROLES_KEY, this.roles);
        json.put(SALT_KEY, Hex.toHex(this.salt));
        return json;
    }

    public UserRecord( UserRecord ur )
    {
        id = ur.id;
        cid = ur.cid;
        uid = ur.uid;
        // The salt array is shared with the source, not copied.
        salt = ur.salt;
        roles = ur.roles;
    }

    public UserRecord(JSONObject json) throws  JSONException
    {
        readFrom(json);
    }
}
