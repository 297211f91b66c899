/*
 * Longitude/latitude pair of doubles with JSON reading and writing under "lat" and "lon",
 * vector-style plus and minus, and exact comparison; the origin (0,0) serves as the unset value
 * that isNonZero tests.
 */
package com.cyridor.devicetracker.datatypes;

import org.codehaus.jackson.annotate.JsonIgnore;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Geographical point, defined by longitude and latitude.
 */
public class GeoPoint {	
	public GeoPoint( double lon, double lat )
	{
		this.lon = lon;
		this.lat = lat;
	}
	
	public void readFrom( JSONObject json )
	{
		// A null object, a missing key or a non-numeric value resets both coordinates to 0, even
		// when lat was already read.
		if (json != null)
		{
			try {
				this.lat = json.getDouble("lat");
				this.lon = json.getDouble("lon");				
			} catch (JSONException jse)
			{
				this.lat = 0;
				this.lon = 0;
			}
		} else {
			this.lat = 0;
			this.lon = 0;
		}
	}
	
	public GeoPoint plus( GeoPoint p )
	{
		return new GeoPoint( lon + p.lon, lat + p.lat );
	}
	
	public boolean isSameAs( GeoPoint p )
	{
		// Exact double equality, with no tolerance.
		return (this.lon == p.lon && this.lat == p.lat);
	}
	
	public void reset() {
		this.lon = 0;
		this.lat = 0;
	}
	
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		// org.json rejects NaN and infinite doubles; the error is then logged and an empty or
		// partly filled object is returned.
		try {
			obj.put("lat", lat);
			obj.put("lon", lon);
		} catch (JSONException jse )
		{
            LoggerFactory.getLogger(GeoPoint.class).error("JSONException: " + jse.toString());
		}
		return obj;
	}
	
	public GeoPoint() {
		this.lon = 0;
		this.lat = 0;
	}
	
	public GeoPoint(JSONObject json)
	{
		readFrom(json);
	}

	
	
	public GeoPoint( GeoPoint point )
	{
		if (point != null)
		{
			this.lon = point.lon;
			this.lat = point.lat;
		} else {
			this.lon = 0;
			this.lat = 0;
		}
	}
	public double lon;
	public double lat;
	
	public GeoPoint minus( GeoPoint p )
	{
		return new GeoPoint( lon - p.lon, lat - p.lat );
	}
	
	/**
	 * Keeps Jackson from writing this getter out as a property.
	 */
	@JsonIgnore
	public boolean isNonZero() {
		return (lon != 0 || lat != 0);
	}

    public double squaredLength() {
        // No square root: (3,4) gives 25, enough for comparing lengths.
        return lon * lon + lat * lat;
    }
}
