package nativemap;

import com.cyridor.reactnativepassenger.maps.marker.MapMarker;

/**
 * The map that the live view draws on, handed in by the map screen.
 */
public interface NativeMap {
    /**
     * Adds a marker at the given latitude and longitude, in degrees.
     */
    MapMarker addMarker(double lat, double lon);
}
