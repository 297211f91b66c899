/*
 * Keeps the current state of one offer along with its replies, each reply matched by its cid and
 * vid pair, and updates that state from incoming Offer objects.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferBase implements Codes2 {

	/**
	 * -1 means no state yet. resetForOffer sets it back to -1, and isAccepted treats 0 as
	 * accepted.
	 */
	public int					state	= -1;
	public int					offerId	= 0;
	public long					jid		= 0;
	public ArrayList<OfferReply>	replies	= new ArrayList<OfferReply>();

	public static class OfferReply {
		/*
		 * Common JSON Keys
		 */

		public static final String	KEY_CID		= "cid";
		public static final String	KEY_VID		= "vid";
		public static final String	KEY_REPLY	= "reply";

		public int			cid		= 0;
		public int			vid		= 0;
		public int			reply	= 0;

		public OfferReply(int cid, int vid, int reply) {
			super();
			this.cid = cid;
			this.vid = vid;
			this.reply = reply;
		}

		public void fromJSON(JSONObject o) throws JSONException {
			cid = o.getInt(KEY_CID);
			vid = o.getInt(KEY_VID);
			reply = o.getInt(KEY_REPLY);
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			o.put(KEY_CID, cid);
			o.put(KEY_VID, vid);
			o.put(KEY_REPLY, reply);
			return o;
		}

		public OfferReply(JSONObject o) throws JSONException {
			super();
			fromJSON(o);
		}
	}

	public void applyOffer(Offer offer) {
		this.state = offer.state;
		this.jid = offer.jid;
		// With the same offer id, the incoming replies are merged into the list. With a new id,
		// the offer's own list is taken over by reference, so later changes through either object
		// show in both.
		if (this.offerId == offer.offerId) {
			int olen = replies.size();
			for (OfferReply reply : offer.replies) {
				mergeReply(reply, olen);
			}
		} else {
			this.offerId = offer.offerId;
			this.replies = offer.replies;
		}
	}

	/**
	 * olen limits the search to replies present before this merge, so two incoming replies with
	 * the same pair are both appended. Example: an existing (cid 1, vid 2, reply 0) becomes reply
	 * 3 for an incoming (1, 2, 3).
	 */
	void mergeReply(OfferReply reply, int olen) {
		for (int i = 0; i < olen; ++i) {
			OfferReply t = replies.get(i);
			if (t.cid == reply.cid && t.vid == reply.vid) {
				t.reply = reply.reply;
				return;
			}
		}
		replies.add(reply);
	}

	public Offer toOffer() {
		Offer offer = new Offer(offerId, jid, state);
		for (OfferReply reply : replies) {
			offer.replies.add(reply);
		}
		return offer;
	}

	public OfferReply findReply(int cid, int vid) {
		for (OfferReply reply : replies) {
			if (vid == reply.vid && cid == reply.cid) {
				return reply;
			}
		}
		return null;
	}

	public void resetForOffer(int offerid) {
		if (offerid != this.offerId) {
			state = -1;
			this.offerId = offerid;
			this.jid = 0;
		}
	}

	public boolean isAccepted() {
		return state == 0;
	}

}
