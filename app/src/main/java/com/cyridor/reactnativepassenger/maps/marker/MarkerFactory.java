package com.cyridor.reactnativepassenger.maps.marker;

/**
 *
 * Creates a managed marker based on the one of the sources
 * information using the reported information to create a visual representation
 * and maintain state
 */

public interface MarkerFactory {
    /**
     * Called once per new source id by the manager.
     */
    public ManagedMarker createMarker(MarkerSource source);
}
