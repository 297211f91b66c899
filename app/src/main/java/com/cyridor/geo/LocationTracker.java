/*
 * Keeps the best current location from GPS and network fixes and pushes it to listeners.
 * Subclasses supply startUpdates and stopUpdates; adding the first listener starts them, and
 * removing the last one stops them. Each fix goes through onNewLocation into a per-provider slot,
 * then selectBestLocation chooses between the slots and updateCurrent sets location and quality
 * and notifies every listener. Until a real fix arrives, location is a placeholder at the optional
 * distant point.
 */
package com.cyridor.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationTracker {
	/**
	 * getFixTime handles only SOURCE_GPS and SOURCE_NETWORK; SOURCE_BEST falls through to a time
	 * of 0.
	 */
	public static final int SOURCE_NETWORK = 2;
	public static final int SOURCE_GPS = 1;
	public static final int SOURCE_BEST = 0;

	public interface Listener {
		void onLocationChanged(Location location);

		void onProviderStateChanged();
	}

	private Context context;
	private List<Listener> listeners = new ArrayList<Listener>();
	private Location gpsLocation = null;
	private Location networkLocation = null;

	private Location location = null;
	/**
	 * Quality is 0 for GPS with accuracy under 50 m, 1 for any other real fix, and 2 before any
	 * fix and again after reset.
	 */
	private int quality = 2;

	private boolean started = false;

	protected abstract void startUpdates();

	protected abstract void stopUpdates();

	public LocationTracker(Context context, GeoPoint distantLocation) {
		this.context = context;
		location = new Location("none");
		if (distantLocation != null) {
			location.setLatitude(distantLocation.lat);
			location.setLongitude(distantLocation.lon);
		}
		// No provider fix is stored yet, so this call leaves the placeholder and quality 2
		// unchanged.
		selectBestLocation();
	}

	private void notifyListeners() {
		for (Listener l : listeners) {
			l.onLocationChanged(location);
		}
	}

	private void updateCurrent(Location location) {
		if (location != null) {
			this.location = location;

			this.quality = 1;
			// Example: a GPS fix with accuracy 30 m gives quality 0, while 80 m or no accuracy
			// gives 1; a network fix always gives 1.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				if (location.hasAccuracy()) {
					quality = location.getAccuracy() < 50 ? 0 : 1;
				}
			}

			notifyListeners();
		}
	}

	private void startProviders() {
		// started keeps a second listener from registering the same updates with the platform
		// again.
		if (!started) {
			this.startUpdates();
			started = true;
		}
	}

	private void stopProviders() {
		this.stopUpdates();
		started = false;
	}

	public void addListener(Listener l) {
		// A listener that is already present is neither added twice nor allowed to restart
		// updates.
		if (!listeners.contains(l)) {
			listeners.add(l);
			startProviders();
		}
	}

	public abstract void requestSingleFix();

	public void reset() {
		location = new Location("none");
		quality = 2;
		notifyListeners();
	}

	public long getFixTime(int source) {
		switch (source) {
		case SOURCE_GPS:
			if (this.gpsLocation != null) {
				return this.gpsLocation.getTime();
			}
			// no GPS fix yet, fall back to the network fix
		case SOURCE_NETWORK:
			if (this.networkLocation != null) {
				return this.networkLocation.getTime();
			}
		}
		// Without a fix of the requested kind, or for any other source value, the result is 0.
		return 0;
	}

	public boolean isGpsEnabled() {
		try {
			LocationManager m = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
			return m.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the provider check throws, GPS is reported as enabled.
		return true;
	}

	protected void notifyProviderChanged() {
		for (Listener l : listeners) {
			l.onProviderStateChanged();
		}
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
		// stopProviders runs whenever the list ends up empty, even if the removed listener was
		// never registered.
		if (listeners.isEmpty()) {
			stopProviders();
		}
	}

	public void onNewLocation(Location loc) {
		if (loc != null) {
			// Fixes from other providers are not stored, but they still trigger a reselection,
			// which notifies listeners again with the stored best fix.
			if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				setGpsLocation(loc);
			} else if (loc.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
				setNetworkLocation(loc);
			}
			selectBestLocation();
		}
	}

	protected void selectBestLocation() {
		// Example: a network fix at 300 s and a GPS fix at 100 s are 200 s apart, so the network
		// fix wins; at 100 s apart GPS stays, and a newer GPS fix gives a negative gap and keeps
		// GPS.
		if (gpsLocation != null && networkLocation != null) {
			// prefer GPS unless the network fix is at least two minutes newer
			if ((networkLocation.getTime() - gpsLocation.getTime()) / 1000 < 120) {
				this.updateCurrent(gpsLocation);
			} else {
				this.updateCurrent(networkLocation);
			}
		} else if (gpsLocation != null) {
			this.updateCurrent(gpsLocation);
		} else if (networkLocation != null) {
			this.updateCurrent(networkLocation);
		}

	}

	private void setGpsLocation(Location gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	private void setNetworkLocation(Location networkLocation) {
		this.networkLocation = networkLocation;
	}

	public int getQuality() {
		return quality;
	}

	public Location getLocation() {
		return location;
	}

}
