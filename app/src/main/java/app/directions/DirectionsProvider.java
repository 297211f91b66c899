/*
 * Base for route services. requestRoute sends the request through the inherited getRaw, passing
 * the caller's callback and params along.
 */
package app.directions;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Route;
import com.cyridor.web.ApiCallback;
import com.cyridor.web.ErrorHandler;
import com.cyridor.web.RawApiClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectionsProvider extends RawApiClient {

    public DirectionsProvider(String baseurl, ErrorHandler erh) {
        super(baseurl, erh);
    }

    public abstract void requestRoute(GeoPoint startloc, GeoPoint destloc, ApiCallback callback, Object callbackParams);

    /**
     * Fills the given Route from a response object. Missing fields surface as JSONException.
     */
    public abstract void parseResponse(JSONObject resp, Route route) throws JSONException, IOException;

}
