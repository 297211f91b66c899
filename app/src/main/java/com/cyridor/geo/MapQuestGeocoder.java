/*
 * Geocodes through a remote JSON web service. Each public method formats a request URL, and
 * executeQuery fetches it, parses a JSON array for searches or a single object for reverse
 * lookups, and turns the entries into Address objects through parseAddress. parseAddress shortens
 * each display name with removeRedundantParts, which drops region values that are repeated in it.
 * Protocol and JSON failures are logged and give null, and entries that lack required keys are
 * skipped.
 */
package com.cyridor.geo;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestGeocoder implements AddressGeocoder {
	private enum QueryType {
		REVERSE, SEARCH
	};

	private static final String API_KEY = "YOUR_MAPQUEST_API_KEY";
	/**
	 * Address keys whose values count as region parts that may be removed from the display name.
	 */
	private static ArrayList<String> REDUNDANT_FIELDS = new ArrayList<String>(Arrays.asList(
			"station", "county", "state", "country", "continent", "state_district"));

	private List<Address> executeQuery(String url, int maxResults, QueryType queryType) throws IOException {
		HttpGet request = new HttpGet(url);

		// A new client is made for each query, and the finally block shuts down its connection
		// manager whether or not the query succeeds.
		HttpClient client = new DefaultHttpClient();

		try {
			// An IOException from execute or from reading the body is not caught here, so it
			// reaches the caller after the shutdown in finally.
			HttpResponse response = client.execute(request);

			String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

			// call the method that parses the address; a reply without one gives an empty list
			if (queryType == QueryType.SEARCH) return parseAddresses(new JSONArray(json), maxResults);
			Address address = parseAddress(new JSONObject(json));
			// A reverse lookup yields at most one address, whatever maxResults is.
			return address != null ? new ArrayList<Address>(Arrays.asList(address)) : new ArrayList<Address>();
		} catch (ClientProtocolException e) {
			Log.e(MapQuestGeocoder.class.getSimpleName(), "Error calling MapQuest geocode webservice.", e);
		} catch (JSONException e) {
			Log.e(MapQuestGeocoder.class.getSimpleName(), "Error parsing MapQuest geocode webservice response.", e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		// Reached only after a logged protocol or JSON error, so callers must handle null as well
		// as an empty list.
		return null;
	}

	private List<Address> parseAddresses(JSONArray jAddresses, int maxResults) throws JSONException {
		ArrayList<Address> addresses = new ArrayList<Address>();

		// The limit counts entries read, not addresses kept, so dropped entries lower the result
		// count; maxResults of 0 or less gives an empty list.
		for (int i = 0; i < jAddresses.length() && i < maxResults; i++) {
			Address a = parseAddress(jAddresses.getJSONObject(i));
			if (a != null) {
				addresses.add(a);
			}
		}

		return addresses;
	}

	/**
	 * Counts non-overlapping matches: "aa" in "aaaa" counts 2. An empty tag returns 0, because
	 * indexOf would keep finding it at the same index and the loop would never end.
	 */
	private int countOccurrences(String hostString, String tag) {
		int index = 0, count = 0;
		if (tag.isEmpty()) {
			return 0;
		}
		while (index != -1) {
			index = hostString.indexOf(tag, index);
			if (index != -1) {
				count++;
				index += tag.length();
			}
		}
		return count;
	}

	@Override
	public List<Address> reverseGeocode(double latitude, double longitude, int maxResults) throws IOException {
		// Locale.US keeps a decimal point in the coordinates whatever the device locale is; %f
		// prints six decimals.
		String uri = String.format(Locale.US,
				"http://open.mapquestapi.com/nominatim/v1/reverse.php?format=json&key=%s&lat=%f&lon=%f&zoom=18&addressdetails=1", API_KEY,
				latitude, longitude);
		return executeQuery(uri, maxResults, QueryType.REVERSE);
	}

	@Override
	public List<Address> forwardGeocode(String locationName, int maxResults) throws IOException {
		// The name is URL-encoded as UTF-8 so that spaces and separators survive in the query
		// string.
		String uri = String.format(Locale.US,
				"http://open.mapquestapi.com/nominatim/v1/search.php?format=json&key=%s&q=%s&polygon=0&addressdetails=1", API_KEY,
				URLEncoder.encode(locationName, "UTF-8"));
		return executeQuery(uri, maxResults, QueryType.SEARCH);
	}

	@Override
	public List<Address> geocodeInBounds(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude) throws IOException {
		String uri = String.format(Locale.US,
				"http://open.mapquestapi.com/nominatim/v1/search.php?format=json&key=%s&q=%s&polygon=0&addressdetails=1", API_KEY,
				URLEncoder.encode(locationName, "UTF-8"));
		return executeQuery(uri, maxResults, QueryType.SEARCH);
	}

	Address parseAddress(JSONObject aObj) {
		try {
			// A missing display_name, lat or lon makes getString or getDouble throw, and the entry
			// is dropped as null.
			Address a = new Address(Locale.getDefault());
			// A missing address object is passed on as null, and the display name then comes back
			// unchanged.
			a.setAddressLine(0, removeRedundantParts(aObj.getString("display_name"), aObj.optJSONObject("address")));
			a.setLatitude(aObj.getDouble("lat"));
			a.setLongitude(aObj.getDouble("lon"));
			return a;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Remove redundant parts from the display name. Values of the REDUNDANT_FIELDS in the 'address' sub object are
	 * removed from the display name while they occur there more often than the same value occurs among the other
	 * address fields. Each removal first tries "value, ", then ", value", then the bare value, and stops once the
	 * display name has no comma left.
	 * 
	 * @return the address without redundancy
	 */
	public String removeRedundantParts(String fullAddress, JSONObject addressParts) {
		ArrayList<String> otherFields = new ArrayList<String>();
		ArrayList<String> redundantFields = new ArrayList<String>();

		if (addressParts != null) {
			String jF, jV;
			for (Iterator<String> iter = addressParts.keys(); iter.hasNext();) {
				jF = iter.next();
				if (jF != null) {
					jV = addressParts.optString(jF);
					// Only values found in the display name are kept; keys in REDUNDANT_FIELDS go
					// to one list and all other keys to the other.
					if (jV != null && fullAddress.contains(jV)) {// A field that exists in the full address
						if (REDUNDANT_FIELDS.contains(jF)) {
							redundantFields.add(jV);
						} else {
							otherFields.add(jV);
						}
					}
				}
			}
		}

		int noRedundants, noOthers;
		// Example: display name "Main Street 5, Springfield, Ohio" with state "Ohio" and no other
		// field equal to it: one occurrence is more than zero, "Ohio, " is absent, and removing ",
		// Ohio" leaves "Main Street 5, Springfield".
		for (String f : redundantFields) {
			noRedundants = 0;
			for (String o : otherFields) {
				if (f.equals(o)) {
					noRedundants++; // As many as there are occurrences of this value in other fields
				}
			}
			noOthers = countOccurrences(fullAddress, f);
			// Each pass removes every match of the chosen pattern at once but lowers the remaining
			// count by only one.
			while (noOthers > noRedundants) {
				int len = fullAddress.length();
				fullAddress = fullAddress.replace(String.format(Locale.US, "%s, ", f), "");
				if (len == fullAddress.length()) {
					fullAddress = fullAddress.replace(String.format(Locale.US, ", %s", f), "");
				}
				if (len == fullAddress.length()) {
					// With no comma left, the name is a single part, which is kept rather than
					// emptied.
					if (!fullAddress.contains(",")) {
						break;
					}
					fullAddress = fullAddress.replace(String.format(Locale.US, "%s", f), "");
				}
				noOthers--;
			}
		}
		return fullAddress;
	}
}
