/*
 * Polls the live endpoint for vehicle locations inside the bounds given by a BoundsProvider, and
 * republishes each reply as a replacement vehicle list plus a location-update event. A debouncing
 * timer issues each request and schedules the next one from both the success and the error
 * callback, so a failed request does not end the cycle. A vehicle info client is also listened to,
 * so info arriving for a vehicle posts the same event and markers waiting on that info can appear.
 * start begins both halves and deactivate undoes both.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.content.Context;
import android.os.Handler;

import com.cyridor.devicetracker.datatypes.BoundingBox;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;
import com.cyridor.util.RequestDebouncer;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.endpoint.LiveApi;

public class LiveVehicleSourceImpl implements LiveVehicleSource {

    public interface BoundsProvider {
        BoundingBox getBounds();
    }

    Context context;
    ArrayList<Waypoint> vehicles;
    VehicleInfoCache vehicleInfo;

    /**
     * Handler() binds to the looper of the constructing thread, so this class must be created on a
     * looper thread, and the timer posts onto that thread.
     */
    Handler handler = new Handler();
    RequestDebouncer throttle;

    /**
     * Both hooks do nothing, so failures surface only through the ApiCallback paths below.
     */
    ErrorHandler listener = new ErrorHandler() {
        @Override
        public void notifyError(int errorCode) {
        }

        @Override
        public void showError(int errorCode) {
        }
    };

    LiveViewRequest request;
    String appId;

    VehicleInfoCache.VehicleChangeListener updateListener = new VehicleInfoCache.VehicleChangeListener() {
        @Override
        public void onChanged(int companyId, int vehicleId) {
            getEvents().post(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        }
    };

    public LiveVehicleSourceImpl(Context context, LiveViewRequest.UrlProvider urlProvider, BoundsProvider boundsProvider, String appId) {
        vehicles = new ArrayList<>();
        throttle = new ThrottledVehicleTimer(handler, 1000);
        request = new LiveViewRequest(urlProvider, listener);
        this.appId = appId;
        // The info client builds its own LiveViewRequest, so two request clients exist: this one
        // for locations and that one for vehicle infos.
        vehicleInfo = new VehicleInfoClient(urlProvider, listener);
        this.boundsProvider = boundsProvider;
    }

    /**
     * Vehicles come only from polling, so lists passed in are dropped and no event is posted.
     */
    @Override
    public void setVehicles(List<Waypoint> vehicles) {
        /**
         * Ignore
         */
    }

    private void applyLocationsUpdate(JSONObject response) {
        try {
            // Each entry of vlocs is built with this reference point, so ref has to parse before
            // any waypoint can.
            MicroGeoPoint ref = new MicroGeoPoint(response.getJSONArray("ref"));
            JSONArray vlocs = response.getJSONArray("vlocs");
            ArrayList<Waypoint> parsed = new ArrayList<>();
            for (int i = 0; i != vlocs.length(); ++i) {
                parsed.add(new Waypoint(vlocs.getJSONArray(i), ref));
            }
            // The list is replaced only after the whole reply parses, so a malformed reply keeps
            // the previous vehicles.
            vehicles.clear();
            vehicles.addAll(parsed);
            // Posted only once the list holds the new reply, so subscribers reading getVehicles
            // see the whole update.
            getEvents().post(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        throttle.startRequest(false);
        vehicleInfo.addListener(updateListener);
    }

    @Override
    public void deactivate() {
        throttle.stop();
        vehicleInfo.removeListener(updateListener);
    }

    @Override
    public List<Waypoint> getVehicles() {
        // Returns the live list, which applyLocationsUpdate clears and refills in place; a caller
        // holding it across an update sees the new contents.
        return vehicles;
    }

    private LiveViewEventBus events = new LiveViewEventBus();

    @Override
    public LiveViewEventBus getEvents() {
        return events;
    }

    public class ThrottledVehicleTimer extends RequestDebouncer {

        public ThrottledVehicleTimer(Handler uiHandler, int delay) {
            super(uiHandler, delay, null);

            // The listener reads this timer's callback field, which an argument to super cannot
            // capture, so super gets null and the listener is set right after.
            listener = new IndexCallback() {
                @Override
                public void accept(Integer index) {
                    // Bounds are read at each request, so the polled area follows whatever the
                    // provider reports at that moment; the index travels as the request context
                    // and comes back in the callback.
                    request.requestVehicleLocations(boundsProvider.getBounds(), appId, callback, index);
                }
            };
        }

        private ApiCallback callback = new ApiCallback() {
            @Override
            public int onError(String name, Object context, int responseCode) {
                LiveApi.LiveRequest r = LiveApi.LiveRequest.fromName(name);
                switch (r) {
                    case GET_VEHICLELOCATIONS:
                        // Reschedules even on failure, using the index this request carried, so
                        // one error does not stop polling.
                        scheduleDispatch((Integer) context);
                        break;
                }
                return responseCode;
            }

            @Override
            public void onSuccess(String name, Object context, JSONObject response) {
                LiveApi.LiveRequest r = LiveApi.LiveRequest.fromName(name);
                switch (r) {
                    case GET_VEHICLELOCATIONS:
                        // The update is applied before the next dispatch is scheduled.
                        applyLocationsUpdate(response);
                        scheduleDispatch((Integer) context);
                        break;
                }
            }
        };
    }


    @Override
    public VehicleInfo getVehicle(int companyId, int vehicleId) {
        return vehicleInfo.getVehicle(companyId, vehicleId);
    }

    public VehicleInfoCache getVehicleInfo() {
        return vehicleInfo;
    }

    final BoundsProvider boundsProvider;
}
