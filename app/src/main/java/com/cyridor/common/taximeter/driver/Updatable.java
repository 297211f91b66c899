/*
 * Contract for anything that advances one metering step per call.
 */
package com.cyridor.common.taximeter.driver;

public interface Updatable {
	public void update();
}
