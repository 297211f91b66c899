/*
 * Polygon loaded from a flat JSON array of fixed-point coordinate pairs. After loading, it caches
 * its bounding box, unsigned area and vertex average. contains uses the cached bounds as a quick
 * reject before running an even-odd ray test over the edges.
 */
package com.cyridor.geom;

import com.cyridor.devicetracker.datatypes.MicroGeoPoint;

import org.json.JSONArray;
import org.json.JSONException;

public class Polygon {

    private Point[] vertices = new Point[0];
    double area = 0;
    BoundingBox bounds = new BoundingBox();
    Point centroid = new Point();

    private void computeBounds() {
        // Starts inverted so the first vertex sets both corners; with no vertices the box stays
        // inverted and contains is false for every point.
        bounds.min = new Point(200, 90);
        bounds.max = new Point(-200, -90);
        for (int i = 0; i < this.vertices.length; i++) {
            Point p = this.vertices[i];
            bounds.min.x = (p.x < bounds.min.x) ? p.x : bounds.min.x;
            bounds.min.y = (p.y < bounds.min.y) ? p.y : bounds.min.y;
            bounds.max.x = (p.x > bounds.max.x) ? p.x : bounds.max.x;
            bounds.max.y = (p.y > bounds.max.y) ? p.y : bounds.max.y;
        }
    }

    /**
     * Also recomputes the centroid as the plain average of the vertices, not the area-weighted
     * centre.
     */
    public double computeArea() {
        // Compute area of the polygon using Green's Theorem
        if (vertices.length > 2) {
            double a = 0;
            int n = vertices.length - 1;
            for (int i = 0; i < n; i++) {
                // Shoelace sum. For the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0, 1 and
                // 1, the closing term adds 0, and the area is 2/2 = 1.
                a += vertices[i].x * vertices[i + 1].y - vertices[i + 1].x * vertices[i].y;
            }
            a += vertices[n].x * vertices[0].y - vertices[0].x * vertices[n].y;
            area = a / 2;
            // The sign depends on vertex order, so the absolute value is taken to make clockwise
            // and counter-clockwise input give the same area.
            if (area < 0) {
                area = -1 * area;
            }
        } else {
            area = 0;
        }
        centroid = new Point(0, 0);
        if (vertices.length > 0) {
            for (int i = 0; i < vertices.length; i++) {
                centroid.x += vertices[i].x;
                centroid.y += vertices[i].y;
            }
            centroid.x /= vertices.length;
            centroid.y /= vertices.length;
        }
        return area;
    }

    public boolean contains(Point pt) {
        if (bounds.contains(pt)) {
            double testx = pt.x;
            double testy = pt.y;
            int i, j;
            int nvert = vertices.length;
            boolean contains = false;
            // counts edge crossings of a ray running from the point towards smaller x
            for (i = 0, j = vertices.length - 1; i < nvert; j = i++) {
                // The half-open test (one end below testy, the other at or above it) counts a
                // vertex lying exactly on the ray once, not twice. It also ensures the two y
                // values differ before the division below.
                if ((vertices[i].y < testy && vertices[j].y >= testy
                        || vertices[j].y < testy && vertices[i].y >= testy)
                        && (vertices[i].x <= testx || vertices[j].x <= testx)) {
                    if (vertices[i].x + (testy - vertices[i].y) / (vertices[j].y - vertices[i].y)
                            * (vertices[j].x - vertices[i].x) < testx) {
                        // Each crossing to the left of the point flips the result, so an odd count
                        // means inside.
                        contains = !contains;
                    }
                }
            }
            return contains;
        }
        return false;
    }

    public double getArea() {
        return area;
    }

    public BoundingBox getBounds() {
        return this.bounds;
    }

    public Point getCentroid() {
        return centroid;
    }

    /**
     * @return the vertices
     */
    public final Point[] getVertices() {
        return vertices;
    }

    public boolean isValid() {
        return vertices.length > 2;
    }

    /**
     * load fixed point coordinates into this.vertices
     */
    public void load(JSONArray data) {
        if (data != null) {
            try {
                // Values alternate x, y; for an odd-length array the last value is ignored.
                vertices = new Point[data.length() / 2];
                for (int i = 0; i < vertices.length; i++) {
                    Point v = new Point(data.getInt(i * 2) / MicroGeoPoint.SCALE, data.getInt(i * 2 + 1)
                            / MicroGeoPoint.SCALE);
                    vertices[i] = v;
                }
                computeBounds();
                computeArea();
            } catch (JSONException e) {
                // On a parse error the vertices are emptied, but bounds and area keep whatever
                // values they held before.
                org.slf4j.LoggerFactory.getLogger(getClass()).error("JSONException: " + e.toString());
                vertices = new Point[0];
            }
        } else {
            vertices = new Point[0];
        }
    }
}
