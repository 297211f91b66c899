/*
 * Offer is the JSON form of an OfferBase: it reads and writes the offerid, state, jid and replies
 * keys, and OfferReply converts each reply.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer extends OfferBase {
	/*
	 * Common JSON Keys
	 */

	public static final String KEY_OFFER_ID = "offerid";
	public static final String KEY_STATE = "state";

	public static final String KEY_REPLIES = "replies";
	public static final String KEY_JID = "jid";

	public Offer(int offerid, long jobid, int status) {
		super();
		this.offerId = offerid;
		this.jid = jobid;
		this.state = status;
	}

	public void fromJSON(JSONObject json) throws JSONException {
		// offerid, state and replies are required and throw JSONException when missing; jid falls
		// back to 0.
		this.offerId = json.getInt(KEY_OFFER_ID);
		this.state = json.getInt(KEY_STATE);
		this.jid = json.optLong(KEY_JID);

		JSONArray arr = json.getJSONArray(KEY_REPLIES);
		// Replies are appended to the current list, so reading into an offer that already has
		// replies keeps the old ones in front.
		for (int i = 0; i < arr.length(); ++i) {
			replies.add(new OfferReply(arr.getJSONObject(i)));
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject ret = new JSONObject();

		ret.put(KEY_OFFER_ID, this.offerId);
		ret.put(KEY_STATE, this.state);
		// An id of 0 is left out, and reading it back with optLong gives 0 again.
		if (this.jid != 0) {
			ret.put(KEY_JID, jid);
		}

		JSONArray arr = new JSONArray();
		for (OfferReply reply : replies) {
			arr.put(reply.toJSON());
		}
		ret.put(KEY_REPLIES, arr);

		return ret;
	}

	public Offer(JSONObject json) throws JSONException {
		super();
		fromJSON(json);
	}

}
