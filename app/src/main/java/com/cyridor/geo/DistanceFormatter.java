/*
 * Turns a distance in meters into display text in a unit of the current unit system, which is held
 * in one static field shared by every caller. formatWith picks the unit through pickUnit by
 * Precision and falls back to METER when none is found. It then hands the value and unit to a
 * Formatter, using the default one when null is passed. The system stays METRIC until
 * setUnitSystem or setUnitSystemByName changes it, and a null system resets it to METRIC.
 */
package com.cyridor.geo;

import java.util.Locale;

import units.DistanceUnit;
import units.UnitSystem;

public class DistanceFormatter {

    /**
     * Static and shared by all callers, so a change through setUnitSystem affects every later
     * format call in the process.
     */
    private static UnitSystem unitSystem = UnitSystem.METRIC;

    public static interface Formatter {
        public String format(double distInMeters, DistanceUnit unit);
    }


    /**
     * Example: 2.46 in a unit other than the shortest prints with one decimal as 2.5, and 150.0
     * prints as 150. Any value in the shortest unit prints with no decimals. String.format uses
     * the default locale, so the decimal mark may be a comma.
     */
    private static final Formatter defaultFormatter = new Formatter() {
            /**
             * Policy: use one decimal except if >= 100 units OR shortest unit.
             */
            public String format(double d, DistanceUnit unit) {
                double val = unit.fromMeters(d);

                if(val < 100 && !unitSystem.getShortestUnit().equals(unit)){
                    return String.format("%.1f %s", val, unit.getLabel());
                } else {
                    return String.format("%.0f %s", val, unit.getLabel());
                }
            }
    };

    public static enum Precision {
        NONE, /* default. longest unit of the system in which the distance is at least 1.0 */
        SHORTEST,
        LONGEST;
    }

    public static String formatWith(double distInMeters, Precision p, Formatter f) {
    	DistanceUnit unit = pickUnit(distInMeters, p);
    	// pickUnit can return null, for instance when Precision NONE meets an empty unit list;
    	// METER covers that case.
    	if(unit == null){
    		unit = DistanceUnit.METER;
    	}

    	if(f == null){
    		f = defaultFormatter;
    	}

    	return f.format(distInMeters, unit);
    }

    private static DistanceUnit pickUnit(
    		double distInMeters, 
    		Precision p){
    	
    	DistanceUnit unit = null;

    	if(p == null){
    		p = Precision.NONE;
    	}

    	switch(p){
    		case NONE:{
    			DistanceUnit[] units = unitSystem.getUnits();
	            // Walks from the last unit toward the first and stops at the first one in which
	            // the distance reaches 1.0. If none does, unit is left at units[0].
	            for(int i = units.length-1; i >= 0; i--){
	                unit = units[i];

	                if(unit.fromMeters(distInMeters) >= 1.0){
	                    // preferred case, unit is dividable.
	                    break;
	                }
	            }
    		}break;

    		case SHORTEST:{
    			unit = unitSystem.getShortestUnit();
    		}break;

    		case LONGEST:{
    			unit = unitSystem.getLongestUnit();
    		}
    	}
    	return unit;
    }

    /**
     * 
     * Sets unit system by name
     * 
     * @param unitSystemName A value from {@link UnitSystem}
     */
    public static void setUnitSystemByName(String unitSystemName){
    	UnitSystem system = null;
    	if ( unitSystemName != null ) {
    		// Upper-casing with ROOT keeps the lookup independent of the device locale; valueOf
    		// throws IllegalArgumentException for a name matching no constant.
    		system = UnitSystem.valueOf(unitSystemName.toUpperCase(Locale.ROOT));
    	}
        setUnitSystem(system);
    }

    public static void setUnitSystem(UnitSystem system){
    	if(system != null){
    		unitSystem = system;
    	} else {
    		unitSystem = UnitSystem.METRIC;
    	}
    }

    public static String formatLongest(double distInMeters) {
        // Always uses the longest unit and prints only the number with no label, e.g. 12.34 gives
        // 12.3 and 250.6 gives 251.
        return formatWith(distInMeters, Precision.LONGEST, new Formatter() {
                @Override
                public String format(double distInMeters, DistanceUnit unit) {
                    double val = unit.fromMeters(distInMeters);

                    if(val < 100){
                        return String.format("%.1f", val);
                    } else {
                        return String.format("%.0f", val);
                    }
                }
            });
    }

    public static String formatDefault(double distInMeters) {
        return formatWithPrecision(distInMeters, Precision.NONE);
    }

    public static String formatWithPrecision(double distInMeters, Precision p) {
        return formatWith(distInMeters, p, null);
    }

    public static UnitSystem getUnitSystem(){
    	return DistanceFormatter.unitSystem;
    }

    /**
     * Get the name of the longest unit in the current system
     */
    public static String getUnitName(){
        // Returns only the label of the current system's longest unit, regardless of which unit a
        // formatted distance used.
        return unitSystem.getLongestUnit().getLabel();
    }
}
