/*
 * Pairs a name with a MicroGeoPoint and converts them to and from a JSON object under the keys
 * name and coords.
 */
package com.cyridor.geo;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NamedCoordinate implements JsonConvertible {
	public final static String NAME_KEY = "name";
	public final static String COORDS_KEY = "coords";
	public String name;
	public MicroGeoPoint coords = new MicroGeoPoint();

	@Override
	public void fromJSON(JSONObject jobj) throws JSONException {
		name = jobj.getString(NAME_KEY);
		// coords is optional on input, and the existing point is kept when it is absent; a missing
		// name makes getString throw JSONException.
		JSONArray jarr = jobj.optJSONArray(COORDS_KEY);
		if (jarr != null) {
			coords.fromJSONArray(jarr);
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put(NAME_KEY, name);
		jobj.put(COORDS_KEY, coords.toJSONArray());
		return jobj;
	}
}
