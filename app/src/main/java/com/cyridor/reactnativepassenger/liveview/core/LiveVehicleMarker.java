/*
 * Adapts one live vehicle to the map's marker interface. The marker cache sets position and
 * heading on each location update, and the resolved vehicle info supplies the id and display id.
 * The getters need position and vehicle to be set first.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.reactnativepassenger.maps.marker.MarkerSource;

/**
 * A {@link MarkerSource} implementation suited for live vehicle views.
 */
public class LiveVehicleMarker implements MarkerSource {

    /**
     * The vehicle
     */
    public VehicleInfo vehicle;

    /**
     * Where the marks sits
     */
    public MicroGeoPoint position;

    /**
     * The heading of the vehicle
     */
    public int heading;

    public LiveVehicleMarker() {
    }

    /**
     * Returns null while the vehicle or its tags are unknown, so callers must handle a marker with
     * no display id.
     */
    public String getDisplayId() {
        if (vehicle == null || vehicle.tags == null) {
            return null;
        }
        return vehicle.tags.optString("display_id");
    }

    @Override
    public double getLatitude() {
        return position.toLatLng().lat;
    }

    @Override
    public double getLongitude() {
        return position.toLatLng().lon;
    }

    @Override
    public int getBearing() {
        return heading;
    }

    @Override
    public String getId() {
        // Packs the same (companyId, vehicleId) pair the marker cache uses as its map key, so a
        // map id can be parsed back to find this marker.
        return Long.toString(VehicleInfo.pack(vehicle.companyId, vehicle.vehicleId));
    }
}
