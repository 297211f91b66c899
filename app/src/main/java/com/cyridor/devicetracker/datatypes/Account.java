/*
 * Holds one account record and converts it to and from an org.json object under the short keys
 * declared below. Both the JSON constructor and any later call go through fromJSON, with id and
 * cid required, and toJSON writes the fields back. The nested tags, etags and assign objects are
 * kept as JSON text and parsed again on output. Discounts become a DiscountInfo, and requirements
 * go through Requirement's array helpers.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyridor.job.requirement.Requirement;

public class Account {
	public static final String		KEY_ID					= "id";
	public static final String		KEY_CID					= "cid";
	public static final String		KEY_TYPE				= "t";
	public static final String		KEY_NAME				= "name";
	public static final String		KEY_CNAME				= "cname";
	public static final String		KEY_FNAME				= "fname";
	public static final String		KEY_LNAME				= "lname";
	public static final String		KEY_PHONE				= "phone";
	public static final String		KEY_PARENT_ID			= "parent_id";
	public static final String		KEY_FLAGS				= "flags";
	public static final String		KEY_TAGS				= "tags";
	public static final String		KEY_ETAGS				= "etags";
	public static final String		KEY_ASSIGN				= "assign";
	public static final String		KEY_TS					= "ts";
	public static final String		KEY_CTS					= "cts";
	public static final String		KEY_PAYW				= "payw";
	public static final String		KEY_COST_CODE			= "cost_code";
	public static final String		KEY_DISCOUNTS			= "discounts";
	public static final String		KEY_REQS				= "reqs";
	public static final String		KEY_PRIO				= "prio";
	public static final String		KEY_TARIFF_GROUP_TYPE	= "tariff_group_type";
	public static final String		KEY_TARIFF_GROUP		= "tariff_group";
	public static final String		KEY_NOTIFIES			= "notifies";

	public static final int			MODE_OFF				= 0;
	public static final int			MODE_ON					= 1;
	public static final int			FLAG_NONE				= 0;
	public static final int			FLAG_ONE				= 1;
	public static final int			FLAG_TWO				= 2;

	public static final int			NO_LIMIT				= -1;
	public static final int			DEFAULT_ZERO			= 0;
	public static final int			DEFAULT_PRIORITY		= 10;
	public static final int			DEFAULT_LIMIT			= 20;
	public static final int			DEFAULT_TYPE			= 1;

	public int						id						= 0;
	public int						type					= 0;
	public int						companyId				= 0;
	public String					name					= "";
	public String					companyName				= "";
	public String					firstName				= "";
	public String					lastName				= "";
	public String					phone					= "";
	/**
	 * Starts as an empty object's text, so toJSON and getTagsJson have something to parse before
	 * any tags arrive.
	 */
	public String					tags					= "{}";
	/**
	 * Stays null unless the input carries an etags object, and toJSON writes the key only when it
	 * is non-null; assign below works the same way.
	 */
	public String					etags					= null;
	public String					assign					= null;
	public int						flags					= 0;
	public int						payWeight				= 0;
	public String					costCode				= "";
	public DiscountInfo				discounts				= null;
	/**
	 * Kept in milliseconds, while the JSON cts value is in seconds. fromJSON multiplies by 1000
	 * and toJSON divides, so cts 1500 becomes 1500000 and goes back out as 1500, dropping any
	 * sub-second part.
	 */
	public long						createdTs				= 0;
	public int						parentId				= 0;
	public int						tariffGroupType			= 0;
	public int						tariffGroup				= 0;
	public int						priority				= 0;
	public ArrayList<Requirement>	requirements;

	public String					notifies;

	public Account() {

	}

	public final void fromJSON(JSONObject j) throws JSONException {

		// getInt throws JSONException when id or cid is missing or not a number, so both are
		// required; the other keys use opt calls and fall back to defaults.
		id = j.getInt(KEY_ID);
		companyId = j.getInt(KEY_CID);
		type = j.optInt(KEY_TYPE);
		name = j.optString(KEY_NAME);
		companyName = j.optString(KEY_CNAME, "");
		firstName = j.optString(KEY_FNAME, "");
		lastName = j.optString(KEY_LNAME, "");
		phone = j.optString(KEY_PHONE, "");

		parentId = j.optInt(KEY_PARENT_ID, 0);
		payWeight = j.optInt(KEY_PAYW, 0);
		costCode = j.optString(KEY_COST_CODE, "");
		createdTs = j.optLong(KEY_CTS) * 1000;

		priority = j.optInt(KEY_PRIO, 0);
		tariffGroupType = j.optInt(KEY_TARIFF_GROUP_TYPE);
		tariffGroup = j.optInt(KEY_TARIFF_GROUP);

		notifies = j.optString(KEY_NOTIFIES);

		flags = j.optInt(KEY_FLAGS);

		// tags, etags, assign and discounts are only set when their key holds an object. Calling
		// fromJSON on an account that is already filled therefore keeps the earlier values of
		// these four when the new input lacks them.
		JSONObject t = j.optJSONObject(KEY_TAGS);
		if (t != null) {
			tags = t.toString();
		}

		JSONObject et = j.optJSONObject(KEY_ETAGS);
		if (et != null) {
			etags = et.toString();
		}

		JSONObject eas = j.optJSONObject(KEY_ASSIGN);
		if (eas != null) {
			assign = eas.toString();
		}

		JSONObject discountsJSON = j.optJSONObject(KEY_DISCOUNTS);
		if (discountsJSON != null) {
			this.discounts = new DiscountInfo(discountsJSON);
			// A DiscountInfo that reports no discount is dropped, leaving discounts null so toJSON
			// leaves the key out.
			if (!discounts.hasDiscount()) {
				discounts = null;
			}
		}

		this.requirements = Requirement.fromJSONArray(j.optJSONArray(KEY_REQS));

	}

	public JSONObject toJSON() throws JSONException {
		JSONObject o = new JSONObject();
		o.put(KEY_ID, this.id);
		o.put(KEY_TYPE, this.type);
		o.put(KEY_CID, this.companyId);
		o.put(KEY_NAME, this.name);
		o.put(KEY_CNAME, this.companyName);
		o.put(KEY_FNAME, this.firstName);
		o.put(KEY_LNAME, this.lastName);
		o.put(KEY_PHONE, this.phone);
		o.put(KEY_PARENT_ID, this.parentId);
		o.put(KEY_FLAGS, this.flags);
		o.put(KEY_PAYW, this.payWeight);
		o.put(KEY_COST_CODE, this.costCode);
		o.put(KEY_CTS, this.createdTs / 1000);

		o.put(KEY_TARIFF_GROUP_TYPE, this.tariffGroupType);
		o.put(KEY_TARIFF_GROUP, this.tariffGroup);
		o.put(KEY_PRIO, this.priority);
		o.put(KEY_NOTIFIES, this.notifies);

		JSONObject t;
		// If the stored tags text does not parse, an empty object is written instead, so the
		// output always has a tags object.
		try {
			t = new JSONObject(this.tags);
		} catch (Throwable e) {
			t = new JSONObject();
		}
		o.put(KEY_TAGS, t);
		if (this.etags != null) {
			o.put(KEY_ETAGS, new JSONObject(this.etags));
		}
		if (this.assign != null) {
			o.put(KEY_ASSIGN, new JSONObject(this.assign));
		}

		if (this.discounts != null) {
			o.put(KEY_DISCOUNTS, this.discounts.toJSON());
		}

		// putOpt adds the reqs key only when the returned array is not null.
		o.putOpt(KEY_REQS, Requirement.toJSONArray(requirements));

		return o;
	}

	public Account(JSONObject json) throws JSONException {
		super();
		fromJSON(json);
	}

	public JSONObject getTagsJson() throws JSONException {
		return new JSONObject(tags);
	}

	public static enum InheritMode {
		inherit, on, off
	}
}
