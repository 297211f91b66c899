/*
 * Holds a passenger app's branding record: an id, timestamp, company id and enabled flag, plus an
 * AppConfig that nests a name-to-ImageAsset map and a BrandingSettings object. BrandingSettings
 * carries feature toggles, booking requirements, a map center and format and UI settings. Nested
 * objects are created with the record, so app_config, assets, settings, formats and ui all start
 * non-null.
 */
package com.cyridor.common.data.brand.passenger;

import com.cyridor.common.data.brand.asset.ImageAsset;
import com.cyridor.common.data.settings.FormatSettings;
import com.cyridor.common.data.settings.UiSettings;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.HashMap;

public class PassengerApp {
	public String id;
	public int timestamp;
	public int company_id;
	public boolean enabled = true;
	public AppConfig app_config = new AppConfig();

	public static class AppConfig {
		public HashMap<String, ImageAsset> assets = new HashMap<String, ImageAsset>();
		public BrandingSettings settings = new BrandingSettings();
	}

	public static class BrandingSettings {
	    public boolean set_destination_enabled;
        public boolean hail_enabled;
        public boolean rate_driver_enabled;
        public boolean social_sharing_enabled;
        public boolean driver_pictures_enabled;
		public boolean account_booking_forced;
		public boolean account_booking_filter_by_companyid;
		public boolean hide_price_before_booking;

		public GeoPoint map_center;
		public boolean requires_when;
		public boolean require_destination;
		public boolean require_open_session;
		public boolean require_phone_verification;
		public boolean asap_disabled;

		public int provideridx;

		public FormatSettings formats = new FormatSettings();
		public UiSettings ui = new UiSettings();
	}

	/**
	 * Lists the asset names together with the class each one is expected to hold; both current
	 * entries use ImageAsset.
	 */
	public static enum Asset {
		//@formatter:off
		drawer_logo(ImageAsset.class, true),
		toolbar_logo(ImageAsset.class, true);
		//@formatter:on

		public final Class<?> type;
		public final boolean scale;

		Asset(Class<?> type, boolean scale) {
			this.type = type;
			this.scale = true;
		}

	}
}
