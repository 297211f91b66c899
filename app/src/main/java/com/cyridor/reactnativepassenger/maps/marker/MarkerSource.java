/*
 * Reports one tracked object's id, coordinates and whole-degree bearing.
 */
package com.cyridor.reactnativepassenger.maps.marker;

public interface MarkerSource {
	public double getLatitude();

	public double getLongitude();

	public int getBearing();

	public String getId();
}
