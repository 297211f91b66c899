/*
 * Axis-aligned longitude/latitude box kept as two corner GeoPoints, read from and written to JSON
 * as nested "min" and "max" objects.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Bounds {
    static public final String MIN_KEY = "min";
    static public final String MAX_KEY = "max";

    /**
     * One shared instance with both corners at (0,0), so isSet is false for it.
     */
    static public final Bounds DEFAULT = new Bounds();

    public GeoPoint min = new GeoPoint();
    public GeoPoint max = new GeoPoint();

    public void readFrom(JSONObject bounds) throws JSONException
    {
        min.readFrom(bounds.getJSONObject(MIN_KEY));
        max.readFrom(bounds.getJSONObject(MAX_KEY));
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(MIN_KEY, min.toJson());
        json.put(MAX_KEY, max.toJson());
        return json;
    }

    public Bounds( GeoPoint min, GeoPoint max )
    {
        // Stores the given points themselves, not copies.
        this.min = min;
        this.max = max;
    }

    public Bounds()
    {
    }

    public Bounds( JSONObject bounds ) throws JSONException
    {
        readFrom(bounds);
    }

    public boolean contains( GeoPoint point )
    {
        // Inclusive on every edge; with min above max on either axis no point is inside.
        return (point.lon >= min.lon && point.lon <= max.lon && point.lat >= min.lat && point.lat <= max.lat);
    }

    public GeoPoint center()
    {
        // Corner midpoint: min (10,50) and max (12,52) give (11,51).
        return new GeoPoint( 0.5 * (min.lon + max.lon), 0.5 * (min.lat + max.lat));
    }

    public boolean isSet()
    {
        // A corner lying exactly at (0,0) counts as unset.
        return min.isNonZero() && max.isNonZero();
    }
}
