/*
 * Asks a directions service for a route between two points, then turns the first leg of the first
 * returned route into a Route. It copies distance and duration, and decodes the encoded overview
 * polyline into alternating latitude and longitude integers in millionths of a degree. The two
 * static helpers decode the same number format from a stream.
 */
package app.directions;

import android.util.Log;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PolylineDirectionsProvider extends DirectionsProvider {
    /**
     * The null Locale turns off localization, so coordinates are always written with '.' and six
     * decimals, for example 48.858400.
     */
    @Override
    public void requestRoute(GeoPoint startloc, GeoPoint destloc, ApiCallback callback, Object callbackParams) {
        getRaw(
                "json",
                String.format((Locale) null, "origin=%f,%f&destination=%f,%f&units=metric",
                        startloc.lat, startloc.lon,
                        destloc.lat, destloc.lon
                ),
                callback,
                callbackParams
        );
    }

    @Override
    public void parseResponse(JSONObject resp, Route route) throws JSONException, IOException {
        // Only routes[0] and its legs[0] are read. An empty or missing array makes org.json throw
        // JSONException before route is changed.
        JSONObject jsroute = resp.getJSONArray("routes").getJSONObject(0);
        JSONObject jsleg = jsroute.getJSONArray("legs").getJSONObject(0);
        route.dist = jsleg.getJSONObject("distance").getInt("value");
        Log.i(getClass().getName(), "Parsed distance is " + route.dist);
        route.edur = jsleg.getJSONObject("duration").getInt("value");
        Log.i(getClass().getName(), "Parsed duration is " + route.edur);

        route.routePoints.clear();
        String encoded = jsroute.getJSONObject("overview_polyline").getString("points");
        // encoded polyline: alternating zig-zag varint deltas of latitude and longitude (1e-5 degrees)
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        // Each character minus 63 gives five payload bits, lowest group first, and 0x20 means
        // another group follows. For example, "A@" decodes as 'A' to 2, a latitude delta of +1,
        // and '@' to 1, a longitude delta of ~0 = -1. A string that ends mid-pair throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < len; ) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                b = encoded.charAt(i++) - 0x3f;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            result = 0;
            shift = 0;
            do {
                b = encoded.charAt(i++) - 0x3f;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // lat and lng are running sums. Multiplying by 10 turns 1e-5 units into 1e-6 units, so
            // the +1 above is stored as 10.
            route.routePoints.add((int) ((double) lat / 100000D * 1000000D));
            route.routePoints.add((int) ((double) lng / 100000D * 1000000D));
        }
    }

    public PolylineDirectionsProvider(String baseurl, ErrorHandler erh) {
        super(baseurl + "/maps/api/directions/", erh);
    }

    public static int readUnsignedVarint(DataInputStream is) throws IOException {
        int tmpbyte;
        int index = 0;
        int result = 0;
        do {
            tmpbyte = is.readByte() - 0x3f;
            result |= (tmpbyte & 0x1f) << index;
            index += 5;
        } while (tmpbyte >= 0x20);
        return (int) result;
    }

    /**
     * Example: an unsigned 3 becomes ~1 = -2, and 4 becomes 2. readByte throws EOFException if the
     * stream ends mid-number.
     */
    public static int readSignedVarint(DataInputStream is) throws IOException {
        int result = PolylineDirectionsProvider.readUnsignedVarint(is);
        result = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
        return (int) result;
    }
}
