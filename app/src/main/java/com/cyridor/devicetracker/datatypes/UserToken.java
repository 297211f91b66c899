/*
 * Pairs a user id with a 64-bit token and converts both to and from a JSON object.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class UserToken {

	public static final String KEY_ID = "id";
	public static final String KEY_TOKEN = "token";
	
	public int userId = 0;
	public long token = 0;
	
	public UserToken(int userId, long token) {
		this.userId = userId;
		this.token = token;
	}
	
	public UserToken(JSONObject json) throws JSONException {
		fromJSON(json);
	}
	
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.getInt(KEY_ID);
		// The token travels as a decimal string, so all 64 bits survive readers that hold numbers
		// as doubles. A non-numeric string makes parseLong throw NumberFormatException.
		token = Long.parseLong(json.getString(KEY_TOKEN));
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_ID, userId);
		json.put(KEY_TOKEN, Long.toString(token));		
		return json;
	}
}
