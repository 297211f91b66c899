/*
 * Holds a user's ids, names, phone number and optional avatar, read from and written to a JSON
 * object with fixed keys.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public static final String KEY_ID = "id";
	public static final String KEY_CID = "cid";

	public static final String KEY_USERNAME = "username";
	public static final String KEY_FIRST_NAME = "first_name";
	public static final String KEY_LAST_NAME = "last_name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_AVATAR = "avatar";
	
	public long userId;
	public long companyId;
	
	public String username;
	public String firstName;
	public String lastName;
	public String phoneNumber;
	public String avatar;

	public UserInfo(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	public UserInfo() {
	}
	
	/**
	 * Every key except avatar is required. A missing avatar becomes the empty string from
	 * optString, which toJSON then writes back, while a null avatar is left out by putOpt.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.getLong(KEY_ID);
		companyId = json.getLong(KEY_CID);
		
		username = json.getString(KEY_USERNAME);
		firstName = json.getString(KEY_FIRST_NAME);
		lastName = json.getString(KEY_LAST_NAME);
		phoneNumber = json.getString(KEY_PHONE_NUMBER);
		
		avatar = json.optString(KEY_AVATAR);
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_ID, userId);
		json.put(KEY_CID, companyId);
		json.put(KEY_USERNAME, username);
		json.put(KEY_FIRST_NAME, firstName);
		json.put(KEY_LAST_NAME, lastName);
		json.put(KEY_PHONE_NUMBER, phoneNumber);
		json.putOpt(KEY_AVATAR, avatar);
		return json;
	}
	
	public String getDisplayName() {
		// Builds the first name plus the last initial: Alex and Smith give "Alex S.", and an empty
		// last name gives "Alex". lastName must be non-null, which the no-argument constructor
		// does not ensure.
		return firstName+(((lastName.length() > 0) ? (" "+lastName.charAt(0)+".") : ""));
	}
	
}
