/*
 * Job offer record, converted to and from an org.json JSONObject under the key constants below;
 * the extra block goes through CommonJSONMapper instead. fromJSON and toJSON use the same keys,
 * with pickup time in seconds on the wire and in milliseconds in the object.
 */
package com.cyridor.common.job;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.job.offer.JobOfferExtra;
import com.cyridor.devicetracker.datatypes.JsonConvertible;
import com.cyridor.devicetracker.datatypes.Job2;
import com.cyridor.devicetracker.datatypes.Route;

import org.json.JSONException;
import org.json.JSONObject;

public class JobOffer implements JsonConvertible {
    public Job2.Client client;
    public Route route;
    public JobOfferExtra extra;
    public String info;
    public int src;
    public long expires;
    public long offerId;
    public int offerType = OFFER_TYPE_DEFAULT;
    public int subType = SUB_TYPE_DEFAULT;
    public long pickupTime = 0L;

    public int statusFlags;
    JSONObject rawJson = null;

    final public static String SRC = "src";
    final public static String TS_PICKUP = "ts_pickup";
    final public static String EXPIRES = "expires";
    final public static String STATUS_FLAGS = "status_flags";

    public static final int OFFER_TYPE_DEFAULT = 0;
    public static final int OFFER_TYPE_1 = 1;
    public static final int OFFER_TYPE_2 = 2;

    public static final int SUB_TYPE_DEFAULT = 0;
    public static final int SUB_TYPE_1 = 1;
    public static final int SUB_TYPE_3 = 3;
    public static final int SUB_TYPE_4 = 4;

    public final static String OFFERTYPE = "offertype";
    public final static String SUB_TYPE = "sub_type";
    public final static String OFFERID = "offerid";
    public final static String CLIENT = "client";
    public final static String ROUTE = "route";
    public final static String EXTRA = "extra";
    public final static String INFO = "info";

    /**
     * statusFlags is not a parameter here; it stays 0 until setStatusFlags or fromJSON sets it.
     */
    public JobOffer(int offerType,
                    int subType,
                    long offerId,
                    long pickupTime,
                    Job2.Client client,
                    Route route,
                    JobOfferExtra extra,
                    String info,
                    int src,
                    long expires) {
        this.offerType = offerType;
        this.subType = subType;
        this.offerId = offerId;
        this.client = client;
        this.route = route;
        this.extra = extra;
        this.info = info;
        this.src = src;
        this.expires = expires;
        this.pickupTime = pickupTime;
    }

    @Override
    public void fromJSON(JSONObject incoming) throws JSONException {
        this.offerType = incoming.optInt(OFFERTYPE, OFFER_TYPE_DEFAULT);
        this.subType = incoming.optInt(SUB_TYPE, SUB_TYPE_DEFAULT);
        this.offerId = incoming.getLong(OFFERID);
        this.route = new Route(incoming.getJSONObject(ROUTE));
        // extra starts empty and is replaced only when the key exists and parses. Any parse error
        // is swallowed, leaving the empty object in place.
        this.extra = new JobOfferExtra();
        try {
            JSONObject extraJsonObject = incoming.optJSONObject(EXTRA);
            if(extraJsonObject != null) {
                this.extra = CommonJSONMapper.get().readValue(extraJsonObject.toString(), JobOfferExtra.class);
            }
        } catch(Throwable x) {}
        this.info = incoming.optString(INFO, "");
        this.src = incoming.optInt(SRC);
        this.client = new Job2.Client();
        this.client.readJson(incoming.getJSONObject(CLIENT));
        this.expires = incoming.getLong(EXPIRES);
        // Converts seconds to milliseconds, multiplying as long so the product cannot overflow an
        // int: 90 becomes 90000.
        this.pickupTime = incoming.optInt(TS_PICKUP)*1000L;
        this.statusFlags = incoming.optInt(STATUS_FLAGS);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject out = new JSONObject();
        out.put(OFFERID, offerId);
        out.put(SUB_TYPE, subType);
        out.put(CLIENT, client.toJSON());
        out.put(ROUTE, route.toJson());
        try {
            // If extra cannot be converted, the stack trace is printed and the extra key is left
            // out of the output.
            out.put(EXTRA, new JSONObject(CommonJSONMapper.get().writeValueAsString(extra)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        out.put(INFO, info);
        out.put(SRC, src);
        out.put(EXPIRES, expires);
        out.put(OFFERTYPE, offerType);
        // Integer division drops sub-second precision: 90500 ms is written as 90.
        out.put(TS_PICKUP, pickupTime/1000);
        out.put(STATUS_FLAGS, statusFlags);
        return out;
    }

    /**
     * Field initializers run first, then fromJSON overwrites every field it reads.
     */
    public JobOffer(JSONObject incoming) throws JSONException {
        fromJSON(incoming);
    }

    /**
     * True only when every bit of the mask is set. With statusFlags 6, mask 2 gives true and mask
     * 3 gives false; a mask of 0 is always true.
     */
    public boolean hasStatusFlag(int offerStatusFlags) {
        return (statusFlags & offerStatusFlags) == offerStatusFlags;
    }

    /**
     * Replaces the whole value rather than adding bits to it.
     */
    public void setStatusFlags(int offerStatusFlags) {
        statusFlags = offerStatusFlags;
    }
}
