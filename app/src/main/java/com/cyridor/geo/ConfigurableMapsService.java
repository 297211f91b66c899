package com.cyridor.geo;

/**
 * getBaseUrl reads the static value on every call, so setBaseUrl2 also redirects instances that
 * already exist.
 */
public class ConfigurableMapsService extends GoogleGeocoder {
	private static String baseUrl2 = "http://maps.googleapis.com";

	public ConfigurableMapsService() {
		super(baseUrl2);
	}

	public static void setBaseUrl2(String baseUrl) {
		ConfigurableMapsService.baseUrl2 = baseUrl;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl2;
	}

}
