package com.cyridor.reactnativepassenger.liveview.core;

import androidx.annotation.Nullable;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Maintains a cache of {@link LiveVehicleMarker} instances updated from a set of waypoints.
 */
public class VehicleMarkerCache {

    /**
     * Markers are identified by (companyId, vehicleId) pairs
     */
    private final HashMap<Long, LiveVehicleMarker> markers;

    public interface VehicleResolver {
        VehicleInfo resolve(Waypoint w);
    }

    private VehicleResolver resolver;

    public VehicleMarkerCache(VehicleResolver resolver) {
        markers = new HashMap<Long, LiveVehicleMarker>();
        this.resolver = resolver;
    }

    @Nullable
    public LiveVehicleMarker getMarker(String id) {
        // The id must be a decimal packed key; other strings throw NumberFormatException.
        long l = Long.parseLong(id);
        return markers.get(l);
    }

    /**
     * A copy is returned, so callers can iterate while updateVehicles changes the map.
     */
    public Collection<LiveVehicleMarker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<LiveVehicleMarker>(markers.values());
        }
    }

    /**
     * Updates the existing internal set of Marker positions from a list of waypoints.
     */
    public void updateVehicles(List<Waypoint> waypoints) {
        synchronized (markers) {

            List<Long> visitedWaypoints = new ArrayList<>();

            /**
             * Patch or allocate Markers
             */
            for (Waypoint w : waypoints) {
                long l = VehicleInfo.pack(w.companyId, w.vehicleId);
                visitedWaypoints.add(l);
                LiveVehicleMarker m = markers.get(l);
                if (m == null) {
                    m = new LiveVehicleMarker();
                }
                // Position and heading are refreshed on every update, even for markers that are
                // already kept.
                m.position = new MicroGeoPoint(w.location.lat, w.location.lon);
                m.heading = w.heading;
                /**
                 * Markers are only kept once their vehicle info is resolved
                 */
                if (m.vehicle == null) {
                    VehicleInfo info = resolver.resolve(w);
                    if (info != null) {
                        m.vehicle = info;
                        markers.put(l, m);
                    }
                }
            }

            /**
             * Drop markers whose vehicles are no longer listed
             */
            for (long l : new ArrayList<>(markers.keySet())) {

                // The lookup scans the visited list, so this step is quadratic in the number of
                // vehicles.
                if (visitedWaypoints.contains(l) == false) {
                    markers.remove(l);
                }
            }
        }

    }
}
