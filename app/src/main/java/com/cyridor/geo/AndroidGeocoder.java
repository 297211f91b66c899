/*
 * Wraps a platform Geocoder built from the given Context and offers its three lookups as
 * AddressGeocoder calls, so GeocoderSwitcher can rotate to it alongside the HTTP-based geocoders.
 */
package com.cyridor.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

/**
 * Adapter from the platform Geocoder to AddressGeocoder; each call passes its arguments straight
 * through and blocks until the lookup returns.
 */
public class AndroidGeocoder implements AddressGeocoder {
    private Geocoder geocoder;

    public AndroidGeocoder(Context context) {
        this.geocoder = new Geocoder(context);
    }

    @Override
    public List<Address> reverseGeocode(double lat, double lng, int max) throws IOException {
        // Returns at most max addresses near the point; an IOException from the platform reaches
        // the caller, which GeocoderSwitcher counts as a failed attempt.
        return geocoder.getFromLocation(lat, lng, max);
    }

    @Override
    public List<Address> forwardGeocode(String query, int max) throws IOException {
        return geocoder.getFromLocationName(query, max);
    }

    @Override
    public List<Address> geocodeInBounds(String query, int max, double lowLat, double lowLng,
            double highLat, double highLng) throws IOException {
        // The low pair is the lower-left corner and the high pair the upper-right corner, in the
        // platform's argument order.
        return geocoder.getFromLocationName(query, max, lowLat, lowLng, highLat, highLng);
    }
}
