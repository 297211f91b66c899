/*
 * Contract for loading an object from, and saving it to, a JSONObject.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
	void fromJSON(JSONObject json) throws JSONException;
	JSONObject toJSON() throws JSONException;
}
