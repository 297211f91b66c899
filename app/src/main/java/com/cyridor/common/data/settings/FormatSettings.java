package com.cyridor.common.data.settings;

/**
 * A brand's formatting settings, part of BrandingSettings.
 */
public class FormatSettings {
}
