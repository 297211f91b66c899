/*
 * Holds one user's profile fields, verification statuses and login counters, and converts the
 * profile part to and from an org.json object. fromJSON and toJSON cover the id, company, names,
 * phone, email, country and the two statuses. The password and the login counters are in neither.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/************************
	 * User attributes
	 ***********************/
	public static final String	KEY_ID				= "id";
	public static final String	KEY_COMPANY_ID		= "company_id";
	public static final String	KEY_FIRST_NAME		= "first_name";
	public static final String	KEY_LAST_NAME		= "last_name";

	public static final String	KEY_COUNTRY			= "country";
	public static final String	KEY_PHONE			= "phone";
	public static final String	KEY_EMAIL			= "email";

	public static final String	KEY_PWD				= "pwd";

	public static final String	KEY_PHONE_STATUS	= "phone_status";
	public static final String	KEY_EMAIL_STATUS	= "email_status";

	/**
	 * Each status travels as its num code. fromCode maps any unknown code to unverified, so a
	 * missing status key, which optInt reads as 0, also gives unverified.
	 */
	public enum VerificationStatus {
		unverified(0), pending(1), verified(2);

		public final int num;
		static HashMap<Integer, VerificationStatus> byCode = new HashMap<>();

		VerificationStatus(int num) {
			this.num = num;
		}

		static {
			for (VerificationStatus vs : VerificationStatus.values()) {
				byCode.put(vs.num, vs);
			}
		}

		public static VerificationStatus fromCode(int code) {
			VerificationStatus vs = byCode.get(code);
			return (vs == null) ? unverified : vs;
		}
	};


	public long						userId;
	public int						companyId;
	public String					firstName;
	public String					lastName;
	public String					email;
	public String					phone;
	public String					country;
	public String					password;

	public VerificationStatus		phoneStatus				= VerificationStatus.unverified;
	public VerificationStatus		emailStatus				= VerificationStatus.unverified;

	// login vars
	public int						loginAttempts;
	public int						loginFailures;
	public int						sessionId;


	public User() {
		userId = 0;
		companyId = 0;
		firstName = "";
		lastName = "";
		email = "";
		phone = "";
		country = "";
		password = "";
		loginAttempts = 0;
		loginFailures = 0;
		sessionId = -1;
	}

	public void fromJSON(JSONObject j) throws JSONException {
		// A null object leaves the user unchanged. email, first_name, last_name, phone and country
		// are required and throw JSONException when missing, while id and company_id fall back to
		// 0.
		if (j != null) {
			this.userId = j.optLong(KEY_ID, 0);
			this.companyId = j.optInt(KEY_COMPANY_ID, 0);
			this.email = j.getString(KEY_EMAIL);
			this.firstName = j.getString(KEY_FIRST_NAME);
			this.lastName = j.getString(KEY_LAST_NAME);
			this.phone = j.getString(KEY_PHONE);
			this.country = j.getString(KEY_COUNTRY);

			this.phoneStatus = VerificationStatus.fromCode(j.optInt(KEY_PHONE_STATUS));
			this.emailStatus = VerificationStatus.fromCode(j.optInt(KEY_EMAIL_STATUS));
		}
	}

	public String getFullName() {
		// With first name Ann and last name Bell this gives "Bell, Ann", and just "Ann" when the
		// last name is empty.
		return (lastName.length() > 0 ? lastName + ", " : "") + firstName;
	}

	public String getShortName() {
		// Uses the first letter of the last name, so Ann and Bell give "Ann B."; an empty last
		// name gives just "Ann".
		return firstName + (lastName.length() > 0 ? " " + lastName.charAt(0) + "." : "");
	}

	public JSONObject toJSON() {
		JSONObject j = new JSONObject();
		try {
			j.put(KEY_ID, this.userId);
			j.put(KEY_COMPANY_ID, this.companyId);
			j.put(KEY_FIRST_NAME, this.firstName);
			j.put(KEY_LAST_NAME, this.lastName);
			j.put(KEY_PHONE, this.phone);
			j.put(KEY_EMAIL, this.email);
			j.put(KEY_COUNTRY, this.country);

			j.put(KEY_PHONE_STATUS, phoneStatus.num);
			j.put(KEY_EMAIL_STATUS, emailStatus.num);
		} catch (JSONException e) {
			org.slf4j.LoggerFactory.getLogger(this.getClass()).error("JSONException: " + e.toString());
		}
		return j;
	}
}
