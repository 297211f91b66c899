package com.cyridor.reactnativepassenger.maps.marker;

import java.util.Collection;

/**
 *
 * Helps maintain a gathering of markers from sources that
 * may report their state at different rates
 */

public interface MarkerManager {
	/**
	 * Each call must hold the full current set: ids not present are removed.
	 */
	public void update(Collection<? extends MarkerSource> markers);

	/**
	 * Begins the refresh thread and timer; repeat calls while running do nothing.
	 */
	public void start();

	public void stop();

	public String findIdByTag(String tag);
}
