/*
 * Binds GoogleGeocoder to the fixed public maps API host.
 */
package com.cyridor.geo;

public class GoogleMapsService extends GoogleGeocoder {
	public GoogleMapsService() {
		super("http://maps.googleapis.com");
	}

}
