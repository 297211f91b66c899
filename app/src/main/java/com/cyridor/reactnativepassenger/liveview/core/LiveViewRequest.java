/*
 * Builds the JSON bodies for the live endpoint's vehicle-info and vehicle-location calls and sends
 * them through the JsonApiClient base. The base URL comes from a provider plus a fixed live path.
 * Replies go to the ApiCallback given with each call, together with its context object.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.BoundingBox;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;
import com.cyridor.web.JsonApiClient;

import java.util.ArrayList;
import java.util.Map;

import api.endpoint.LiveApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewRequest extends JsonApiClient implements LiveApi {

    public interface UrlProvider {
        public String getBaseUrl();
    }

    final UrlProvider urlProvider;

    public LiveViewRequest(UrlProvider urlProvider, ErrorHandler errorListener) {
        super(errorListener);
        this.urlProvider = urlProvider;
        // The request table is set up before any request.
        LiveRequest.initLookup();
    }

    public void requestVehicleInfos(Map<Integer, ArrayList<Integer>> request, ApiCallback callback) {
        try {
            // Example: a map {5: [7, 9]} becomes {"co": [{"cid": 5, "vids": [7, 9]}]}.
            JSONArray cos = new JSONArray();
            for (Map.Entry<Integer, ArrayList<Integer>> entry : request.entrySet()) {
                JSONObject co = new JSONObject();
                JSONArray vhids = new JSONArray();
                co.put("cid", entry.getKey());
                co.put("vids", vhids);
                for (Integer vid : entry.getValue()) {
                    vhids.put(vid);
                }
                cos.put(co);
            }
            JSONObject r = new JSONObject();
            r.put("co", cos);
            // No context is passed, so callbacks for this request receive null.
            getJson(LiveRequest.GET_VEHICLEINFOS.name, r, callback, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestVehicleLocations (BoundingBox bounds, String appId, ApiCallback callback, Object context) {
        try {
            JSONObject request = new JSONObject();
            request.put("bounds", bounds.toJSON());
            request.put("app_id", appId);
            // The context is handed back unchanged to the callback, which is how the polling timer
            // gets its index back.
            getJson(LiveRequest.GET_VEHICLELOCATIONS.name, request, callback, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getBaseUrl() {
        // The provider is asked on each call, so a changed base URL applies to later requests; a
        // base B yields B/TaxiServer/live.
        return urlProvider.getBaseUrl() + "/TaxiServer/live";
    }
}
