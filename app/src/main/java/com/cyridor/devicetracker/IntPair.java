/*
 * Mutable pair of public ints; BusTimetable.tableFor reads it as a date and a weekday.
 */
package com.cyridor.devicetracker;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }
}
