/*
 * Region read from a JSON object: id, optional parent id, name, boundary polygon, optional centre,
 * and optional numeric and requirement lists. RegionComparator orders regions so that each parent
 * comes before its child and regions of the same family sort together.
 */
package com.cyridor.geom;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.job.requirement.Requirement;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region {
    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String BOUNDARY_KEY = "boundary";
    public static final String CENTER_KEY = "center";
    public static final String PARENT_ID_KEY = "parent_id";
    public static final String QS_KEY = "qs";
    public static final String RQS_KEY = "rqs";
    public static final String FROM_REQUIREMENTS_KEY = "f";
    public static final String TO_REQUIREMENTS_KEY = "t";
    public static final String SR_KEY = "sr";

    public static class RegionComparator implements Comparator<Region> {
        @Override
        public int compare(Region lhs, Region rhs) {
            // Siblings, and top-level regions (whose parentId is 0), are ordered by their own id.
            if (lhs.parentId != rhs.parentId) {
                if (lhs.id == rhs.parentId) {
                    return -1;
                } else if (rhs.id == lhs.parentId) {
                    return 1;
                } else {
                    // no parent/child relation exists, so sort by parent ID
                    int pid0 = lhs.parentId != 0 ? lhs.parentId : lhs.id;
                    int pid1 = rhs.parentId != 0 ? rhs.parentId : rhs.id;
                    return pid0 - pid1;
                }
            } else {
                return lhs.id - rhs.id;
            }
        }
    }

    public int id = 0;
    public int parentId = 0;
    public String name = "";
    public MicroGeoPoint center = new MicroGeoPoint();
    public Polygon boundary;
    private int[] qs = null;
    private int sr = 0;
    ArrayList<Requirement> fromRequirements;
    ArrayList<Requirement> toRequirements;

    public Region(JSONObject region) throws JSONException {
        parse(region);
    }

    /**
     * Entries that fail to parse, or for which Requirement.parse returns null, are skipped. The
     * result is null, not an empty list, when the array is missing or holds no usable entries.
     */
    private ArrayList<Requirement> parseRequirements(JSONArray requirements) {
        if (requirements != null) {
            ArrayList<Requirement> r = new ArrayList<Requirement>();
            for (int i = 0; i < requirements.length(); i++) {
                JSONObject o;
                try {
                    o = requirements.getJSONObject(i);
                    Requirement rq = Requirement.parse(o);
                    if (rq != null) {
                        r.add(rq);
                    }
                } catch (JSONException e) {
                    org.slf4j.LoggerFactory.getLogger(Region.class).error(null, e);
                }
            }
            if (!r.isEmpty()) {
                return r;
            }
        }
        return null;
    }

    void parse(JSONObject data) throws JSONException {
        // id, name and boundary are required and throw JSONException when absent; every other key
        // is optional.
        this.id = data.getInt(ID_KEY);
        this.parentId = data.optInt(PARENT_ID_KEY);
        this.name = data.getString(NAME_KEY);
        this.boundary = new Polygon();
        this.boundary.load(data.getJSONArray(BOUNDARY_KEY));
        JSONArray jCenter = data.optJSONArray(CENTER_KEY);
        if (jCenter != null) {
            this.center.fromJSONArray(jCenter);
        }
        JSONArray jQs = data.optJSONArray(QS_KEY);
        if (jQs != null) {
            qs = new int[jQs.length()];
            for (int i = 0; i < jQs.length(); i++) {
                // Non-numeric entries become 0.
                qs[i] = jQs.optInt(i);
            }
        }
        JSONObject r = data.optJSONObject(RQS_KEY);
        if (r != null) {
            // Each list stays null when the rqs object is absent.
            fromRequirements = parseRequirements(r.optJSONArray(FROM_REQUIREMENTS_KEY));
            toRequirements = parseRequirements(r.optJSONArray(TO_REQUIREMENTS_KEY));
        }
        sr = data.optInt(SR_KEY);
    }

    public final MicroGeoPoint getCenter() {
        if (this.center == null || !this.center.isSet()) {
            // Polygon y is used as latitude and x as longitude, matching the lat/lon order of the
            // set-centre branch.
            Point p = boundary.getCentroid();
            return new MicroGeoPoint(p.y, p.x);
        } else {
            // A fresh copy is returned, so callers cannot change the stored centre.
            return new MicroGeoPoint(center.lat, center.lon);
        }
    }

    /**
     * @return the fromRequirements
     */
    public final ArrayList<Requirement> getFromRequirements() {
        return fromRequirements;
    }

    public int[] getQs() {
        return qs;
    }

    public int getSr() {
        return sr;
    }

    /**
     * @return the toRequirements
     */
    public final ArrayList<Requirement> getToRequirements() {
        return toRequirements;
    }

}
