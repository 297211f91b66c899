package com.cyridor.geo;

/**
 * getBaseUrl reads the static value on every call, so setSharedBaseUrl also redirects instances
 * that already exist.
 */
public class ConfigurableMapsService extends GoogleGeocoder {
	private static String sharedBaseUrl = "http://maps.googleapis.com";

	public ConfigurableMapsService() {
		super(sharedBaseUrl);
	}

	public static void setSharedBaseUrl(String baseUrl) {
		ConfigurableMapsService.sharedBaseUrl = baseUrl;
	}

	@Override
	public String getBaseUrl() {
		return sharedBaseUrl;
	}

}
