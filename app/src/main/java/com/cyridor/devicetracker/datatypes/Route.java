/*
 * Trip geometry: start and end points with display texts, an estimated duration, a distance, an
 * optional raw ext object and a flat list of scaled integer coordinates. readFrom turns each JSON
 * route-point number into an int by multiplying by MicroGeoPoint.SCALE, and toJson divides it
 * back. decimate thins that list in place toward a size limit.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route {
    public static final String	FROM_KEY        = "from";
    public static final String	FROM_TEXT_KEY   = "from_text";
    public static final String	TO_KEY          = "to";
    public static final String	TO_TEXT_KEY     = "to_text";
    public static final String	ROUTE_POINTS_KEY = "route_points";
    public static final String	EDUR_KEY        = "edur";
    public static final String	DIST_KEY        = "dist";
    public static final String EXT_KEY         = "ext";

    public GeoPoint from = new GeoPoint();
    public String   fromText;
    public GeoPoint to = new GeoPoint();
    public String   toText;
    public JSONObject ext = null;
    /// Scaled route coordinates, stored in pairs
    public ArrayList<Integer> routePoints = null;
    public int edur = 0;
    public float dist = 0.0f;

    public void readFrom( JSONObject json ) throws JSONException
    {
        // from is required and getJSONObject throws without it; to is optional, and when absent
        // becomes the origin with empty text.
        this.from.readFrom(json.getJSONObject(FROM_KEY));
        this.fromText = json.optString(FROM_TEXT_KEY);
        JSONObject toObj = json.optJSONObject(TO_KEY);
        if (toObj!= null)
        {
            this.to.readFrom(toObj);
            this.toText = json.optString(TO_TEXT_KEY);
        } else {
            this.to = new GeoPoint();
            this.toText = "";
        }

        this.edur = json.optInt(EDUR_KEY);
        this.dist = (float)json.optDouble(DIST_KEY, 0);

        JSONArray rp = json.optJSONArray(ROUTE_POINTS_KEY);
        if (rp != null)
        {
            // The existing list is cleared and reused; without a route_points key the previous
            // list is kept unchanged.
            if (routePoints != null)
            {
                routePoints.clear();
            } else {
                routePoints = new ArrayList<Integer>();
            }
            for (int i = 0; i < rp.length(); i++)
            {
                // The cast truncates toward zero after scaling.
                this.routePoints.add((int)(rp.getDouble(i) * MicroGeoPoint.SCALE ));
            }
        }

        // Replaced outright, and null when the key is missing.
        this.ext = json.optJSONObject(EXT_KEY);
    }

    /**
     * maxNodes is compared with the count of ints, two per point. Pairs are kept while the kept
     * fraction have/want stays below maxNodes/size, and the last pair always. Example: 10 ints (5
     * points) with maxNodes 4 gives 0.4; pairs 1, 3 and 5 are kept (ratios 0 and 0.33, then forced
     * last), so 6 ints remain, more than maxNodes.
     */
    public void decimate( int maxNodes )
    {
        if (routePoints == null) return;
        if (routePoints.size() <= maxNodes) return;

        // Lists of two points or fewer are left as they are.
        if (routePoints.size() <= 4) return;

        float probAccept = (float)maxNodes/routePoints.size();

        float want = 1;
        float have = 0;

        ArrayList<Integer> newRoutePoints = new ArrayList<Integer>();
        for (int i = 1; i < routePoints.size(); i += 2 )
        {
            boolean accept = false;

            // want is the 1-based number of the current pair and have the pairs kept, so the first
            // pair is kept whenever maxNodes is positive.
            if (have/want < probAccept) accept = true;
            if (i == routePoints.size() - 1) accept = true;
            if (accept)
            {
                newRoutePoints.add(routePoints.get(i-1));
                newRoutePoints.add(routePoints.get(i));
                have += 1;
            }
            want += 1;
        }

        routePoints = newRoutePoints;
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(FROM_KEY, this.from.toJson());
        json.put(FROM_TEXT_KEY, this.fromText);
        json.put(TO_KEY, this.to.toJson());
        json.put(TO_TEXT_KEY, this.toText);
        json.put(EDUR_KEY, this.edur);
        json.put(DIST_KEY, this.dist);
        if (this.routePoints != null)
        {
            JSONArray rp = new JSONArray();
            for (int i = 0; i < this.routePoints.size(); i++)
            {
                // Division follows the type of MicroGeoPoint.SCALE; an integer SCALE would drop the
                // fraction.
                rp.put(this.routePoints.get(i) / MicroGeoPoint.SCALE);
            }
            json.put(ROUTE_POINTS_KEY, rp);
        }
        if (this.ext != null) json.put(EXT_KEY, this.ext);
        return json;
    }

    public Route()
    {
    }

    public Route( Route route )
    {
        // Shares from, to, routePoints and ext with the source rather than copying them.
        this.from = route.from;
        this.fromText = route.fromText;
        this.to = route.to;
        this.toText = route.toText;
        this.routePoints = route.routePoints;
        this.edur = route.edur;
        this.dist = route.dist;
        this.ext = route.ext;
    }

    public Route( JSONObject json ) throws JSONException
    {
        readFrom(json);
    }
}
