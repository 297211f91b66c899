/*
 * Shows each marker at its newest sample with no animation, updating once per call to update
 * because it runs no refresh thread.
 */
package com.cyridor.reactnativepassenger.maps.marker;

import android.os.Handler;

import java.util.Collection;
import java.util.List;

public class ImmediateMarkerManager extends AbstractMarkerManager {
	public ImmediateMarkerManager(MarkerFactory factory, Handler handler) {
		super(factory, NO_REFRESH, handler);
	}

	@Override
	public void onMarkersUpdated(Collection<TrackedMarker> marks) {
		for (TrackedMarker m : marks) {
			List<Sample> samples = m.samples;
			if (samples.size() > 0) {
				m.displayed = samples.get(samples.size() - 1).position;
			}
		}
	}
}
