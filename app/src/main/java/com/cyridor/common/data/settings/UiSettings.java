package com.cyridor.common.data.settings;

/**
 * A brand's user-interface settings, part of BrandingSettings.
 */
public class UiSettings {
}
