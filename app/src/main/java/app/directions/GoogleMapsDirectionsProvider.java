/*
 * Polyline provider bound to the Google Maps host; it inherits all of its request and parsing
 * code.
 */
package app.directions;

import com.cyridor.web.ErrorHandler;

public class GoogleMapsDirectionsProvider extends PolylineDirectionsProvider {
    public GoogleMapsDirectionsProvider(ErrorHandler erh) {
        super("https://maps.googleapis.com", erh);
    }
}
