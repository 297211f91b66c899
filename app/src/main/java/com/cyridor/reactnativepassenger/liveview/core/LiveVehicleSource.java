package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;
import com.cyridor.reactnativepassenger.maps.event.EventBus;

import java.util.List;

/**
 * <p>A <b>LiveVehicleSource</b> is the instance that will be queried by {@link LiveVehicleMarkers}
 * to display the vehicles.
 * <p>A <b>Source</b> will keep a list of vehicle locations updated, and may <b>notify</b> to indicate when the vehicle list
 * changes.
 */
public interface LiveVehicleSource {

    /**
     * This is the only event, and it is posted both for new locations and for newly resolved
     * vehicle info.
     */
    public enum LiveViewEvent {
        VEHICLES_LOCATIONS_UPDATE,
    }

    public static class LiveViewEventBus extends EventBus<LiveViewEvent> {
        ;
    }

    public void start();

    public void deactivate();

    public void setVehicles(List<Waypoint> vehicles);

    public List<Waypoint> getVehicles();

    public LiveViewEventBus getEvents();

    /**
     * This may return null while the vehicle's info is not yet loaded.
     */
    public VehicleInfo getVehicle(int companyId, int vehicleId);

}
