/*
 * Ride-sharing details gathered from one booking JSON object: share criteria from
 * "share_criteria", CO2 and fare savings from extra.tags.savings, an added client from
 * "added_client", and co-riders listed in the nodes of route.ext. Each section is optional and
 * sets hasData when found. Co-riders are collected into clients in order of first appearance and
 * indexed by id in clientsById, both holding the same Client objects. toShareCriteriaJson writes
 * back the keys that readShareCriteria reads.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCriteria {
	public static final String NON_SHARED_AMOUNT_KEY	   = "non_shared_amount";
	public static final String AMOUNT_KEY			 = "amount";
	public static final String CO2_KEY				= "co2";
	public static final String FARE_KEY				 = "fare";
	public static final String SAVINGS_KEY			   = "savings";
	public static final String ADDED_CLIENT_KEY  = "added_client";
	public static final String NAME_KEY			  =  "name";
	public static final String PHONE_KEY			 =  "phone";
	public static final String PICTURE_URL_KEY	   =  "picture_url";
	public static final String SHARE_CRITERIA_KEY	=  "share_criteria";
	public static final String GENDER_KEY			=  "gender";
	public static final String VERIFY_CHANGES_KEY	=  "verify_changes";
	public static final String MAX_COMPANIONS_KEY	=  "max_companions";
	public static final String EARLIEST_PICKUP_KEY	=  "earliest_pickup";
	public static final String LATEST_DROPOFF_KEY	=  "latest_dropoff";
	public static final String EARLIEST_PICKUP_TEXT_KEY		=  "earliest_pickup_text";
	public static final String LATEST_DROPOFF_TEXT_KEY	   =  "latest_dropoff_text";
	public static final String CLIENTS_KEY			 =  "clients";

	public ShareCriteria(JSONObject json)  throws JSONException {
		JSONObject shareCriteria = json.optJSONObject(SHARE_CRITERIA_KEY);
		if (shareCriteria!=null) {
			hasData=true;
			readShareCriteria(shareCriteria);
		}

		JSONObject savings;
		// Each level is checked for null because optJSONObject returns null for a missing or
		// non-object value.
		if (json.optJSONObject("extra")!=null && json.optJSONObject("extra").optJSONObject("tags")!=null)
			savings = json.optJSONObject("extra").optJSONObject("tags").optJSONObject(SAVINGS_KEY);
		else savings=null;
		if (savings!=null) {
			hasData=true;
			readSavings(savings);
		}

		JSONObject client = json.optJSONObject(ADDED_CLIENT_KEY);
		if (client!=null) {
			hasData=true;
			readClientInfo(client);
		}

		try {
			if (json.optJSONObject("route")!=null && json.optJSONObject("route").optJSONObject("ext")!=null && json.optJSONObject("route").optJSONObject("ext").optJSONArray("nodes")!=null) {
				JSONArray nodes = json.optJSONObject("route").optJSONObject("ext").optJSONArray("nodes");
				// clients and clientsById stay null when there are no nodes.
				if (nodes.length() > 0) {
					clients = new ArrayList<Client>();
					clientsById = new HashMap<Long,Client>();
				}
				for (int i = 0; i < nodes.length(); i++) {
					JSONArray nodeClients = nodes.getJSONObject(i).optJSONArray(CLIENTS_KEY);
					if (nodeClients != null) {
						hasData=true;
						for (int j = 0; j < nodeClients.length(); j++) {
							JSONObject clientj = nodeClients.getJSONObject(j);
							if (clientj!=null) {
								// The null default lets the check below skip clients without a
								// name.
								String name = clientj.optString(NAME_KEY, null);
								// optLong returns 0 for a missing id and the boxed value is never
								// null, so co-riders without an id all share key 0 and only the
								// first is kept.
								Long id = clientj.optLong(Client.ID_KEY, 0);
								if (id != null && name != null) {
									// A client listed at several nodes is added once, with the
									// name from its first appearance.
									if (!clientsById.containsKey(id)) {
										Client coRider = new Client();
										coRider.name = name;
										coRider.id = id;
										clients.add(coRider);
										clientsById.put(id,coRider);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// A node that is not an object ends parsing here; clients found before it remain.
			e.printStackTrace();
		}
	}

	public void readShareCriteria(JSONObject obj) throws JSONException {
		// Missing keys default to empty text, false or 0.
		this.gender = obj.optString(GENDER_KEY,"");
		this.verifyChanges = obj.optBoolean(VERIFY_CHANGES_KEY,false);
		this.maxCompanions = obj.optInt(MAX_COMPANIONS_KEY,0);
		this.earliestPickup = obj.optLong(EARLIEST_PICKUP_KEY,0);
		this.latestDropoff = obj.optLong(LATEST_DROPOFF_KEY,0);
		this.earliestPickupText = obj.optString(EARLIEST_PICKUP_TEXT_KEY,"");
		this.latestDropoffText = obj.optString(LATEST_DROPOFF_TEXT_KEY,"");
	}

	public void readSavings(JSONObject obj) {
		try {
			// Same layout as FareSummary.readFrom: the amounts come from a nested "fare" object
			// and keep their prior values when it is absent.
			this.co2 = obj.optDouble(CO2_KEY, 0.0);
			JSONObject fare = obj.optJSONObject(FARE_KEY);
			if (fare != null) {
				this.nonSharedAmount = fare.optDouble(NON_SHARED_AMOUNT_KEY, 0.0);
				this.amount = fare.optDouble(AMOUNT_KEY, 0.0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readClientInfo(JSONObject obj) {
		try {
			this.name = obj.optString(NAME_KEY);
			this.phone = obj.optString(PHONE_KEY);
			this.pictureUrl = obj.optString(PICTURE_URL_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when clients was never built.
	 */
	public boolean  renameClient(long clientId, String newName)
	{
		if (clients == null) return false;
		for (int i=0;i<clients.size();i++)
		{
			Client c = clients.get(i);
			// The boxed id is unboxed for comparison; only the first client with that id is
			// renamed, and since clientsById holds the same object the new name shows there too.
			if (clients.get(i).id == clientId)
			{
				clients.get(i).name = newName;
				return true;
			}
		}
		return false;
	}

	public JSONObject toShareCriteriaJson() throws JSONException {
		// Uses the same keys as readShareCriteria, so readShareCriteria can read its output back.
		JSONObject agree = new JSONObject();
		agree.put(GENDER_KEY,gender);
		agree.put(VERIFY_CHANGES_KEY,verifyChanges);
		agree.put(MAX_COMPANIONS_KEY,maxCompanions);
		agree.put(EARLIEST_PICKUP_KEY,earliestPickup);
		agree.put(LATEST_DROPOFF_KEY, latestDropoff);
		agree.put(EARLIEST_PICKUP_TEXT_KEY,earliestPickupText);
		agree.put(LATEST_DROPOFF_TEXT_KEY,latestDropoffText);
		return agree;
	}

	public ShareCriteria() {}


	public double co2;
	public double nonSharedAmount;
	public double amount;
	public boolean sharing;
	public String name;
	public String phone;
	public String pictureUrl;
	/**
	 * Package-private; the constructor sets it when any section was found.
	 */
	boolean hasData;
	public String gender;
	public boolean verifyChanges;
	public int maxCompanions;
	public long earliestPickup;
	public long latestDropoff;
	public String earliestPickupText;
	public String latestDropoffText;

	public ArrayList<Client> clients;
	public HashMap<Long,Client> clientsById;
}
