/*
 * Multiplies values by a fixed scale: scaleLong divides the product by 1000, and scaleDouble
 * truncates it toward zero.
 */
package com.cyridor.common.taximeter.util;

public class ScaledAmount {
    final long scale;

    public ScaledAmount(long scale) {
        this.scale = scale;
    }

    public long scaleLong(long v) {return scale*v/1000;}

    public long scaleDouble(double v) {
        return (long)(scale*v);
    }
}
