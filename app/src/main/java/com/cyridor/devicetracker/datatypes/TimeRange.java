/*
 * Holds a start time, a finish time, a duration and a count; copy returns an independent duplicate
 * of all four.
 */
package com.cyridor.devicetracker.datatypes;

public class TimeRange {
	public long start = 0;
	public long finish = 0;
	public long duration = 0;
	public int count = 0;

	public TimeRange copy() {
		TimeRange temp = new TimeRange();
		temp.start = start;
		temp.finish = finish;
		temp.duration = duration;
		temp.count = count;
		return temp;
	}
}
