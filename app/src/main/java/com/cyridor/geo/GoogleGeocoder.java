/*
 * Calls an HTTP endpoint that answers in the Google Geocoding API JSON format and turns each
 * response into platform Address objects. Each public lookup builds a URL from getBaseUrl(), the
 * query or coordinates and the default locale's language. fetchAddresses then runs the request,
 * and parseResponse maps the status to a list, an empty list for no matches or null for any other
 * outcome. GeocoderSwitcher reads that null as an error. Subclasses supply the base URL through
 * the constructor or setBaseUrl.
 */
package com.cyridor.geo;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * External geocoder, using Google. 
 */
public abstract class GoogleGeocoder implements AddressGeocoder {

	/**
	 * Google Geocoding API base url
	 */
	private String baseUrl;
	
	public GoogleGeocoder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	private List<Address> parseResponse(JSONObject response, int max) throws JSONException {
		String status = response.getString("status");
		List<Address> results = new ArrayList<Address>();

		if ("OK".equalsIgnoreCase(status)) {
			JSONArray array = response.getJSONArray("results");
			// At most max entries are read, and entries that parseAddress cannot read are dropped,
			// so fewer than max may come back even when more exist.
			for (int i = 0; i < array.length() && i < max; i++) {
				JSONObject result = array.getJSONObject(i);
				Address address = parseAddress(result);
				if (address != null) {
					results.add(address);
				}
			}
		} else if ("ZERO_RESULTS".equalsIgnoreCase(status)) {
			
			return results;
		} else {
			
			// Any status other than OK or ZERO_RESULTS yields null, which callers treat as a
			// failed lookup.
			return null;
		}

		return results;
	}

	/**
	 * Perform an HTTP call against the Google Geocoding API
	 * @return List of addresses found. empty when none found. null on error.
	 * @throws IOException on HTTP errors
	 */
	private List<Address> fetchAddresses(String url, int max) throws IOException {

		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();

		try {
			// An IOException from execute passes to the caller; only protocol and JSON errors are
			// logged here and turned into null.
			HttpResponse response = client.execute(request);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject json = new JSONObject(data);
			return parseResponse(json, max);

		} catch (ClientProtocolException e1) {
			Log.e(GoogleGeocoder.class.getName(), "Error calling GWS.", e1);
		} catch (JSONException e) {
			Log.e(GoogleGeocoder.class.getName(), "Error parsing GWS response.", e);
		} finally {
			// Each call creates its own client and shuts down its connection manager after the
			// request, whether it succeeded or not.
			client.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	@Override
	public List<Address> reverseGeocode(double lat, double lng, int max) throws IOException {
		
		final String url = getBaseUrl() + "/maps/api/geocode/json?latlng=%f,%f&sensor=true&language="+Locale.getDefault().getLanguage();

		// A null locale gives unlocalized formatting, so %f always uses a dot as the decimal mark
		// and the latlng pair stays well-formed.
		String query = String.format((Locale) null, url, lat, lng);

		return fetchAddresses(query, max);
	}

	@Override
	public List<Address> forwardGeocode(String query, int max) throws IOException {
		final String url = "address=%s&sensor=true&language=%s";
		String params = String.format((Locale) null, url, URLEncoder.encode(query, "UTF-8"), Locale.getDefault().getLanguage());
		return fetchAddresses(getBaseUrl() + "/maps/api/geocode/json?" + params, max);
	}

	@Override
	public List<Address> geocodeInBounds(String query, int max, double lowLat, double lowLng,
			double highLat, double highLng) throws IOException {
		// The bounds take the form lowLat,lowLng|highLat,highLng and are URL-encoded like the
		// query.
		String bounds = String.format((Locale) null, "%f,%f|%f,%f", lowLat, lowLng, highLat, highLng);
		String params = String.format((Locale) null, "address=%s&bounds=%s&sensor=true&language=%s",
				URLEncoder.encode(query, "UTF-8"),
				URLEncoder.encode(bounds, "UTF-8"),
				Locale.getDefault().getLanguage());
		return fetchAddresses(getBaseUrl() + "/maps/api/geocode/json?" + params, max);
	}

	/**
	 * Parse Address from JSON, google geocoder
	 * @return Address or null on parse errors
	 */
	Address parseAddress(JSONObject json) {
		try {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, json.getString("formatted_address"));
			JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
			address.setLatitude(location.getDouble("lat"));
			address.setLongitude(location.getDouble("lng"));

			return address;
		} catch (JSONException e) {
			return null;
		}
	} 

	/**
	 * Fetch address indexed by place id.
	 */
	public List<Address> fetchByPlaceId(String placeId, int max) throws IOException {
		final String url = getBaseUrl() + "/maps/api/geocode/json?place_id=%s&sensor=true&language="+Locale.getDefault().getLanguage();

		String query = String.format((Locale) null, url, placeId);
		

		return fetchAddresses(query, max);
		
	
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Protected, so only subclasses and classes in this package can redirect requests to another
	 * host after construction.
	 */
	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
