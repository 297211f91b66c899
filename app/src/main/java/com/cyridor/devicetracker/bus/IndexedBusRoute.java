/*
 * A BusRoute with a map from stopId to stop, built after JSON parsing so stops can be looked up by
 * id.
 */
package com.cyridor.devicetracker.bus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class IndexedBusRoute extends BusRoute {
    HashMap<Integer, RouteStop> stopsById = new HashMap<Integer, RouteStop>();

    public IndexedBusRoute(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // Must run after super(): the superclass constructor runs before this class's field
        // initializers, and stopsById is only ready once they have run.
        rebuildIndex();
    }

    /**
     * Call again whenever stops changes, for example after another fromJSON. When stop ids repeat,
     * the last stop in the list wins.
     */
    public void rebuildIndex() {
        stopsById.clear();
        for (RouteStop s: stops) {
            stopsById.put(s.stopId, s);
        }
    }

    /**
     * Returns null for an id that is not on the route.
     */
    public RouteStop stopById(int id) {
        return stopsById.get(id);
    }
}
