/*
 * Name, picture URL and phone of a client, filled from JSON.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class Client {
	public static final String NAME_KEY  = "name";
	public static final String ID_KEY  = "id";

	public Client()
	{
	}
	
	public Client(JSONObject clientj ) {
		readFrom(clientj);
	}
	
	public void readFrom( JSONObject json )
	{
		// Missing keys yield empty strings; id is not read here and stays null unless the caller
		// sets it.
		name = json.optString(NAME_KEY);
		pictureUrl = json.optString("picture_url");
		phone = json.optString("phone");		
	}

	public String name = null;
	public String pictureUrl = null;
	public Long id = null;
	public String phone = null;
}
