/*
 * Mutable two-coordinate value with public fields, zero by default.
 */
package com.cyridor.geom;

public class Point {

    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
