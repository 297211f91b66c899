/*
 * Models a contact as a JSON-backed record: readJson fills the public fields from a JSONObject and
 * toJSON writes them back under the same KEY_ constants. Category is a bit mask over the four
 * CATEGORY_ bits, tested by hasCategory, and the name methods build display strings from firstName
 * and lastName.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact {

    public static final String KEY_ID = "id";
    public static final String KEY_CID = "cid";
    public static final String KEY_CAT = "cat";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_AVATAR = "avatar";

    public static final int CATEGORY_1 = 0x01;
    public static final int CATEGORY_2  = 0x02;
    public static final int CATEGORY_4 = 0x04;
    public static final int CATEGORY_8 = 0x08;

    /**
     * Union of the four category bits (1|2|4|8), the default for a new Contact.
     */
    public static final int CATEGORY_ALL = 0x0F;

    public long contactId;
    public int category = CATEGORY_ALL;
    public long companyId;

    public String firstName;
    public String lastName;
    public String phone;
    public String avatar;

    public Contact() {
    }

    /**
     * Requires id, cid, first_name, last_name and phone_number, throwing JSONException if any is
     * missing; a missing cat sets category to 0, not CATEGORY_ALL.
     */
    public void readJson(JSONObject o) throws JSONException {
        contactId = o.getLong(KEY_ID);
        category = o.optInt(KEY_CAT);
        companyId = o.getLong(KEY_CID);
        firstName = o.getString(KEY_FIRST_NAME);
        lastName = o.getString(KEY_LAST_NAME);
        phone = o.getString(KEY_PHONE_NUMBER);
        avatar = o.optString(KEY_AVATAR);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(KEY_ID, contactId);
        o.put(KEY_CAT, category);
        o.put(KEY_CID, companyId);
        o.put(KEY_FIRST_NAME, firstName);
        o.put(KEY_LAST_NAME, lastName);
        o.put(KEY_PHONE_NUMBER, phone);
        o.putOpt(KEY_AVATAR, avatar);
        return o;
    }


    public Contact(JSONObject o) throws JSONException {
        readJson(o);
    }

    /**
     * True only when every bit of type is set: with category 0x05, type 0x04 passes but 0x06
     * fails.
     */
    public boolean hasCategory(int type) {
        return (category & type) == type;
    }

    public String getFullName() {
        return firstName + (lastName.length() > 0 ? (" " + lastName) : "");
    }

    /**
     * lastName must be non-null; "Ann" and "Smith" give "Ann S.", while an empty lastName gives
     * "Ann".
     */
    public String getShortName() {
        return firstName + (lastName.length() > 0 ? (" " + lastName.charAt(0) + ".") : "");
    }


}
