/*
 * Job2 subtype that also carries a Route and a JobExtra, read from the "route" and "extra" keys
 * after the base fields. The four-argument constructor builds one where only the pickup point and
 * eta are known, with placeholder texts and an empty point list. Copies share route and extra with
 * their source, and mergeFrom lets non-null values from its argument replace these two.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information on a hailed booking.
 */
public class HailedBooking extends Job2
{
    /**
     * Fills client, extra and account so callers get non-null parts; the private constructor
     * supplies an empty route.
     */
    public static HailedBooking empty()
    {
        HailedBooking booking = new HailedBooking();
        booking.client = new Job2.Client();
        booking.extra = new JobExtra();
        booking.account = new JobAccount();
        return booking;
    }

    private HailedBooking()
    {
        route = new Route();
    }

    public HailedBooking(HailedBooking booking)
    {
        super(booking);
        // The route and extra are shared with the source, not copied.
        this.route = booking.route;
        this.extra = booking.extra;
    }

    public HailedBooking( JSONObject json ) throws JSONException
    {
        readJson(json);
    }

    /**
     * Creates a hailed booking.
     *
     * Sets the route dist to 0 and the filed time to now.
     */
    public HailedBooking(long jobId, int companyId, int eta, GeoPoint location )
    {
        this.jobId = jobId;
        this.companyId = companyId;
        this.whenTime = 0;
        // filedTime takes the current epoch-millisecond time.
        this.filedTime = System.currentTimeMillis();
        this.state = new JobState();
        this.state.state = 2;

        this.serviceTimes = new Job2.ServiceTimes();
        this.client = new Job2.Client();
        this.client.name = "unknown";
        extra = new JobExtra();
        route = new Route();
        route.dist = 0.0f;
        route.edur = eta;
        route.from = location;
        route.fromText = "hailed";
        route.toText = "unknown";
        route.routePoints = new ArrayList<>();
        account = new JobAccount();
    }

    /**
     * With route cleared, isComplete on the result is always false.
     */
    public static HailedBooking copyWithoutDetails(HailedBooking booking) {
        HailedBooking condensed = new HailedBooking(booking);
        condensed.state = null;
        condensed.serviceTimes = null;
        condensed.client = null;
        condensed.extra = null;
        condensed.route = null;
        return condensed;
    }


    @Override
    public JobExtra getExtra() {
        return extra;
    }

    @Override
    public Route getRoute() {
        return route;
    }

    @Override
    public boolean isComplete() {
        return (route != null && super.isComplete());
    }

    /**
     * Returns the extra it replaced, which may be null.
     */
    public JobExtra setExtra(JobExtra extra) {
        JobExtra old = this.extra;
        this.extra = extra;
        return old;
    }

    public Route route = null;
    protected JobExtra extra = null;


    @Override
    public void readJson(JSONObject json) throws JSONException
    {
        super.readJson(json);
        // extra and route are cleared first so a reused object keeps no values for keys this JSON
        // lacks.
        extra = null;
        JSONObject extraObj = json.optJSONObject("extra");
        if (extraObj != null)
        {
            extra = new JobExtra();
            extra.readJson(extraObj);
        }

        route = null;
        JSONObject routeObj = json.optJSONObject("route");
        if (routeObj != null) route = new Route(routeObj);

        if (serviceTimes == null )
        {
            serviceTimes = new ServiceTimes();
        }
        // A missing "filed" key sets filedTime to 0.
        this.filedTime = json.optLong("filed");
    }

    public void mergeFrom(HailedBooking first) {
        super.mergeFrom(first);
        // Each of route and extra is taken from first only when first has it.
        route = (first.route == null ? this.route : first.route);
        extra = (first.extra == null ? this.extra : first.extra);
    }
}
