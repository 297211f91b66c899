/*
 * A push-based source: the caller supplies vehicle locations through setVehicles, each call posts
 * a location-update event, and nothing is polled. Vehicle info is fetched lazily through a vehicle
 * info client. While started, info arrivals also post the update event, so markers waiting on that
 * info can appear.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.content.Context;

import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;
import com.cyridor.web.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class SimpleLiveVehicleSource implements LiveVehicleSource {

    Context context;
    ArrayList<Waypoint> vehicles = new ArrayList<>();

    ErrorHandler listener = new ErrorHandler() {
        @Override
        public void notifyError(int errorCode) {
        }

        @Override
        public void showError(int errorCode) {
        }
    };

    LiveViewRequest request;

    VehicleInfoCache.VehicleChangeListener updateListener = new VehicleInfoCache.VehicleChangeListener() {
        @Override
        public void onChanged(int companyId, int vehicleId) {
            getEvents().post(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        }
    };

    VehicleInfoCache vehicleInfo;

    public SimpleLiveVehicleSource(Context ctx, LiveViewRequest.UrlProvider urlProvider) {
        request = new LiveViewRequest(urlProvider, listener);
        vehicleInfo = new VehicleInfoClient(urlProvider, listener);
    }


    @Override
    public void setVehicles(List<Waypoint> vehicles) {
        // The entries are copied into this list rather than the caller's list being kept, so later
        // changes to it do not show here; null clears all vehicles.
        this.vehicles.clear();
        if (vehicles != null) {
            this.vehicles.addAll(vehicles);
        }
        // Posted even when the list is unchanged or empty, so subscribers refresh and drop markers
        // for vehicles no longer present.
        getEvents().post(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
    }

    @Override
    public void start() {
        // Only info-change events depend on start; setVehicles posts events whether or not the
        // source is started.
        vehicleInfo.addListener(updateListener);
    }


    @Override
    public void deactivate() {
        vehicleInfo.removeListener(updateListener);
    }


    private LiveViewEventBus events = new LiveViewEventBus();

    @Override
    public LiveViewEventBus getEvents() {
        return events;
    }


    @Override
    public VehicleInfo getVehicle(int companyId, int vehicleId) {
        return vehicleInfo.getVehicle(companyId, vehicleId);
    }


    @Override
    public List<Waypoint> getVehicles() {
        return vehicles;
    }

    public VehicleInfoCache getVehicleInfo() {
        return vehicleInfo;
    }
}
