/*
 * Static helpers for tariff data: one checks whether an "in_app" taximeter configuration has any
 * tariff with entries, and one rounds a value to n significant figures.
 */
package com.cyridor.common.data.tariff;

import com.cyridor.common.data.taximeter.TaximeterConfiguration;

import java.util.ArrayList;

public class TariffUtils {

    public static boolean hasTaximeterConfigurationAnyTariffs(TaximeterConfiguration configuration){
        boolean result = false;

        if( configuration != null && configuration.mode.equals("in_app")){
            if( configuration.tariff_options != null && configuration.tariff_options.tariffs != null && configuration.tariff_options.tariffs.size() > 0){
                for( Tariff tariff : configuration.tariff_options.tariffs){
                    if( tariff.hasEntries())
                        return true;
                }
            }
        }

        return result;
    }

    public static double roundToSignificantFigures(double num, int n) {
        // Zero is returned directly because log10 of 0 is negative infinity.
        if(num == 0) {
            return 0;
        }

        // Example: 1234.5 with n 2 gives d 4, power -2, round(12.345) = 12, and a result of
        // 1200.0.
        final double d = Math.ceil(Math.log10(num < 0 ? -num: num));
        final int power = n - (int) d;

        final double magnitude = Math.pow(10, power);
        final long shifted = Math.round(num*magnitude);
        return shifted/magnitude;
    }
}
