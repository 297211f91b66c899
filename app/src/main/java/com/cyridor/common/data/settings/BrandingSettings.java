/*
 * Plain data holder for per-provider branding: public feature flags, a map center point and nested
 * format and UI settings, accessed directly by field.
 */
package com.cyridor.common.data.settings;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public class BrandingSettings {
    public int provideridx;


    public boolean hide_price_before_booking;
    public boolean rate_driver_enabled;
    public boolean set_destination_enabled;
    public boolean social_sharing_enabled;
    public boolean driver_pictures_enabled;
    public boolean require_open_session;
    public boolean require_destination;
    public boolean asap_disabled;
    public boolean account_booking_forced;
    public boolean account_booking_filter_by_companyid;
    public boolean require_phone_verification;
    public boolean requires_when;
    public boolean hail_enabled;

    public GeoPoint map_center;

    /**
     * The nested settings start as new objects, while map_center stays null until it is set.
     */
    public FormatSettings formats = new FormatSettings();
    public UiSettings ui = new UiSettings();


}
