/*
 * Route provider for the MapQuest directions service. requestRoute sends the two coordinates with
 * fixed options. parseResponse reads distance, time and the raw shape points, and thins the points
 * so the list holds about 200 numbers.
 */
package app.directions;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestDirectionsProvider extends DirectionsProvider {
    public static final String API_KEY = "YOUR_MAPQUEST_API_KEY";

    public static final String BASE_URL = "http://open.mapquestapi.com/directions/v1/";

    public MapQuestDirectionsProvider(ErrorHandler erh) {
        super(BASE_URL, erh);
    }

    @Override
    public void requestRoute(GeoPoint startloc, GeoPoint destloc, ApiCallback callback, Object callbackParams) {
        // unit=k asks for kilometres, which parseResponse turns into metres by multiplying by
        // 1000. The null Locale turns off localization, so the decimal separator is always '.'.
        String params = "key=" + API_KEY + "&outFormat=json&unit=k&generalize=10&shapeFormat=raw&narrativeType=none&"
                + String.format((Locale) null, "from=%f,%f" + "&to=%f,%f",
                startloc.lat, startloc.lon,
                destloc.lat, destloc.lon
        );

        getRaw(
                "route",
                params,
                callback,
                callbackParams
        );
    }

    @Override
    public void parseResponse(JSONObject resp, Route route) throws JSONException, IOException {
        JSONObject rt = resp.getJSONObject("route");
        route.dist = (float) rt.getDouble("distance") * 1000;
        route.edur = rt.getInt("time");

        JSONArray pts = rt.getJSONObject("shape").getJSONArray("shapePoints");
        route.routePoints.clear();
        // A point is kept only while the kept fraction stays below 200/length. With 1000 numbers
        // (500 points) the factor is 0.2, so about one point in five is kept. With 200 numbers or
        // fewer, every point is kept. An empty array makes the factor Infinity, but the loop never
        // runs. An odd trailing number is ignored.
        float skipfactor = 200f / (float) pts.length();
        float addedpoints = 0;
        float iterations = 1;
        for (int i = 1; i < pts.length(); i += 2) {
            if (addedpoints / iterations < skipfactor || i == pts.length() - 1) { // always include last point
                route.routePoints.add(MicroGeoPoint.toMicro(pts.getDouble(i - 1)));
                route.routePoints.add(MicroGeoPoint.toMicro(pts.getDouble(i)));
                addedpoints++;
            }
            iterations++;
        }
    }

}
