/*
 * Holds a user account record parsed from and written to JSON, with options and data kept as raw
 * JSONObjects. getContactInfo maps the contact_info entry inside data to a ContactInfo through
 * CommonJSONMapper.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.user.ContactInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class User2 {

    public long userId;
    public static final String KEY_ID = "id";

    public String resId;
    public static final String KEY_RES_ID = "res_id";

    public int companyId;
    public static final String KEY_CID = "cid";

    public int vehicleId = 0;
    public static final String KEY_VID = "vid";

    public int roles = 0;
    public static final String KEY_ROLES = "roles";

    public String email;
    public static final String KEY_EMAIL = "email";

    public String username;
    public static final String KEY_USERNAME = "username";
    public String firstName;
    public static final String KEY_FIRST_NAME = "first_name";

    public String lastName;
    public static final String KEY_LAST_NAME = "last_name";

    public String phoneNumber;
    public static final String KEY_PHONE_NUMBER = "phone_number";

    public String avatar;
    public static final String KEY_AVATAR = "avatar";

    public JSONObject options = new JSONObject();
    public static final String KEY_OPTIONS = "options";

    public JSONObject data = new JSONObject();
    public static final String KEY_DATA = "data";

    public int version;
    public static final String KEY_VERSION = "version";

    public long createdTime;
    public static final String KEY_CREATED = "created";

    public static final String KEY_PWD = "pwd";

    public User2() {
    }

    /**
     * Throws JSONException if cid, roles, first_name, last_name, phone_number or an options object
     * is missing; res_id, username, email and avatar fall back to empty strings rather than null.
     */
    public void readJson(JSONObject o) throws JSONException {

        userId = o.optLong(KEY_ID);
        resId = o.optString(KEY_RES_ID);

        companyId = o.getInt(KEY_CID);
        vehicleId = o.optInt(KEY_VID);

        roles = o.getInt(KEY_ROLES);

        username = o.optString(KEY_USERNAME);
        email = o.optString(KEY_EMAIL);

        firstName = o.getString(KEY_FIRST_NAME);
        lastName = o.getString(KEY_LAST_NAME);

        phoneNumber = o.getString(KEY_PHONE_NUMBER);
        avatar = o.optString(KEY_AVATAR);

        // options is stored by reference, so later edits through this field change the JSONObject
        // that was passed in.
        options = o.getJSONObject(KEY_OPTIONS);
        data = o.optJSONObject(KEY_DATA);
        // A missing or non-object data entry becomes an empty object, so getContactInfo and toJSON
        // can use data without a null check.
        data = (data != null) ? data : new JSONObject();

        version = o.optInt(KEY_VERSION);
        createdTime = o.optLong(KEY_CREATED);
    }

    /**
     * Returns a fresh empty ContactInfo both when contact_info is absent and when mapping it fails
     * with IOException, so callers cannot tell those cases apart.
     */
    public ContactInfo getContactInfo() {

        JSONObject cJson = data.optJSONObject("contact_info");
        if(cJson != null) {
            try {
                // Goes through a string: the org.json object is serialised and then read by the
                // shared mapper into a ContactInfo.
                return CommonJSONMapper.get().readValue(cJson.toString(), ContactInfo.class);
            } catch (IOException e) {
            }
        }

        return new ContactInfo();
    }

    /**
     * Writes every field under the keys readJson reads; avatar uses putOpt and is left out when
     * null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();

        o.put(KEY_ID, userId);
        o.put(KEY_RES_ID, resId);
        o.put(KEY_CID, companyId);
        o.put(KEY_VID, vehicleId);
        o.put(KEY_ROLES, roles);
        o.put(KEY_EMAIL, email);
        o.put(KEY_USERNAME, username);
        o.put(KEY_FIRST_NAME, firstName);
        o.put(KEY_LAST_NAME, lastName);
        o.put(KEY_PHONE_NUMBER, phoneNumber);
        o.putOpt(KEY_AVATAR, avatar);
        o.put(KEY_OPTIONS, options);
        o.put(KEY_DATA, data);
        o.put(KEY_VERSION, version);
        o.put(KEY_CREATED, createdTime);

        return o;
    }

}
