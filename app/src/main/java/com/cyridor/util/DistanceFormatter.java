/*
 * Turns meter counts into kilometer strings in three styles: truncated whole kilometers, exactly
 * two decimals, or up to two decimals.
 */
package com.cyridor.util;

import java.text.DecimalFormat;

public class DistanceFormatter {

    static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    static DecimalFormat flexibleFormat = new DecimalFormat("0.##");

    public static String formatWithUnit(long meters,String unit_short){
        if (unit_short != null){
            // The unit goes before the number, e.g. "km 1.23".
            return unit_short+ " " + formatKm(meters);
        }else{
            return formatKm(meters);
        }
    }

    public static String formatWholeUnits(long meters) {
        double km = (double)meters / 1000.0;
        // Truncates down: 2999 m gives "2".
        return Integer.toString((int)Math.floor(km));
    }

    public static String formatKm(long meters) {
        double km = (double)meters / 1000.0;
        // 1234 m gives "1.23".
        return twoDecimalFormat.format(km);
    }

    public static String formatKmFlexible(long meters){
        double km = (double)meters / 1000.0;
        // Trailing zeros drop: 1500 m gives "1.5", 2000 m gives "2".
        return flexibleFormat.format(km);
    }
}
