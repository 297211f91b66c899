/*
 * Declares the geocoding contract: lookup of a place name, the same lookup with a bounding box,
 * and reverse lookup of coordinates, each taking a result cap and able to throw IOException.
 */
package com.cyridor.geo;

import android.location.Address;

import java.io.IOException;
import java.util.List;

public interface AddressGeocoder {

	public abstract List<Address> geocodeInBounds(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException;

	public abstract List<Address> forwardGeocode(String location, int maxResults) throws IOException;

	public abstract List<Address> reverseGeocode(double latitude, double longitude, int maxResults) throws IOException;

}
