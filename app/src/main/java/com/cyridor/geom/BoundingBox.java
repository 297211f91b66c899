/*
 * Axis-aligned rectangle given by min and max corner points, with tests for whether it contains a
 * point or overlaps another box.
 */
package com.cyridor.geom;

public class BoundingBox {

    /**
     * Both corners are null until setCorners or setRect is called; setCorners keeps the Point
     * references it is given.
     */
    public Point min;
    public Point max;

    public BoundingBox() {

    }

    public BoundingBox(Point min, Point max) {
        setCorners(min, max);
    }

    public boolean contains(Point pt) {
        // Edges count as inside, so a point lying exactly on max.x is contained.
        if (pt.y >= min.y && pt.x >= min.x && pt.y <= max.y && pt.x <= max.x) {
            return true;
        }
        return false;
    }

    public boolean intersects(BoundingBox other) {
        // Boxes that only touch at an edge count as intersecting.
        if (max.x < other.min.x || min.x > other.max.x || max.y < other.min.y || min.y > other.max.y) {
            return false;
        }
        return true;
    }

    public void setCorners(Point min, Point max) {
        this.min = min;
        this.max = max;
    }

    public void setRect(double x, double y, double width, double height) {
        this.min = new Point(x, y);
        this.max = new Point(x + width, y + height);
    }
}
