/*
 * Supplies the network half of the vehicle info cache: each batched id map is sent as a
 * vehicle-info request with this object as the callback, and replies are passed to handleInfos.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import api.endpoint.LiveApi;

public class VehicleInfoClient extends VehicleInfoCache implements ApiCallback {
    LiveViewRequest request;


    public VehicleInfoClient(LiveViewRequest.UrlProvider urlProvider, ErrorHandler errorHandler) {
        request = new LiveViewRequest(urlProvider, errorHandler);
    }


    @Override
    public int onError(String name, Object context, int responseCode) {
        LiveApi.LiveRequest r = LiveApi.LiveRequest.fromName(name);
        switch (r) {
            case GET_VEHICLEINFOS:
                // Clearing the pending ids and the flag lets later misses for the same vehicles
                // queue a new fetch instead of waiting on the failed one.
                pendingIds.clear();
                scheduled = false;
                break;
        }
        return responseCode;
    }

    @Override
    protected void sendRequest(HashMap<Integer, ArrayList<Integer>> map) {
        request.requestVehicleInfos(map, this);
    }

    @Override
    public void onSuccess(String name, Object context, JSONObject response) {
        LiveApi.LiveRequest r = LiveApi.LiveRequest.fromName(name);
        // Replies for other request names are ignored.
        switch (r) {
            case GET_VEHICLEINFOS:
                handleInfos(response);
                break;
        }
    }
}
