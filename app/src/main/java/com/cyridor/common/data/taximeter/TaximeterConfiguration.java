package com.cyridor.common.data.taximeter;

import com.cyridor.common.data.tariff.Tariff;

import java.util.ArrayList;

/**
 * How the taximeter runs ("in_app" runs it in the app) and the tariffs it may use.
 */
public class TaximeterConfiguration {
    public static class TariffOptions {
        public ArrayList<Tariff> tariffs = new ArrayList<Tariff>();
    }

    public String mode;
    /**
     * Starts with an empty tariff list, so it is non-null unless set to null.
     */
    public TariffOptions tariff_options = new TariffOptions();
}
