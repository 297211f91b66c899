/*
 * Feeds platform location updates into LocationTracker. The constructor seeds the tracker with the
 * last known GPS and network fixes. The base class calls startUpdates and stopUpdates as listeners
 * come and go, and these register or unregister this object with the GPS and network providers.
 * Each delivered fix goes to onNewLocation, which picks the current best location, and provider
 * enable or disable events reach listeners as onProviderStateChanged.
 */
package com.cyridor.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.List;

public class AndroidLocationTracker extends LocationTracker implements
		LocationListener {
	private LocationManager locationManager;

	@Override
	protected void startUpdates() {
		List<String> providers = this.locationManager.getProviders(false);
		for (String provider : providers) {
			if (LocationManager.GPS_PROVIDER.equals(provider)
					|| LocationManager.NETWORK_PROVIDER.equals(provider)) {
				// Asks for updates at most every 1000 ms with no minimum distance; other
				// providers, such as passive, are skipped.
				this.locationManager.requestLocationUpdates(provider, 1000, 0,
						this);
			}
		}

	}

	@Override
	protected void stopUpdates() {
		this.locationManager.removeUpdates(this);
	}

	public AndroidLocationTracker(Context context, GeoPoint distantLocation) {
		super(context, distantLocation);
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		this.loadLastKnownLocations();
	}

	private void loadLastKnownLocations() {
		List<String> providers = locationManager.getProviders(false);
		for (String provider : providers) {
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				Location l = locationManager.getLastKnownLocation(provider);
				// getLastKnownLocation may return null, and onNewLocation ignores a null fix, so
				// the distant placeholder from the superclass stays in place.
				onNewLocation(l);
			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				Location l = locationManager.getLastKnownLocation(provider);
				onNewLocation(l);
			}
		}
		selectBestLocation();
	}

	@Override
	public void onLocationChanged(Location loc) {
		onNewLocation(loc);
	}
	
	@Override
	public void requestSingleFix() {
		// The single GPS fix arrives through onLocationChanged; a null Looper means the calling
		// thread's looper delivers it.
		this.locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
				this, null /* Looper */);
	}

	@Override
	public void onProviderDisabled(String provider) {
		this.notifyProviderChanged();
	}

	@Override
	public void onProviderEnabled(String provider) {
		this.notifyProviderChanged();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
