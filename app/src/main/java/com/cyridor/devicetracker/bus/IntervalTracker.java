package com.cyridor.devicetracker.bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Tracks signed intervals as start/end events; a running sum over the events sorted by start gives
 * the overlap level at each point.
 */
public class IntervalTracker {
	public IntervalStats stats = new IntervalStats();
	boolean needsSort = true;

	public static class IntervalPair {
		/**
		 * The first event adds value at start and the second takes it back at end, so a
		 * finished pair nets zero in the running sum.
		 */
		public IntervalPair(long id, int value, int start, int end) {
			this.id = id;
			first.start = start;
			first.length = value;
			second.start = end;
			second.length = -value;
		}

		Interval first = new Interval();
		Interval second = new Interval();
		public Long id;
	}

	public static class IntervalStats {
		public int maxLevel;
		public int positiveSum;
		public int transitions;
	}

	public static class Interval implements Comparable<Interval> {

		int start;
		int length;

		@Override
		public int compareTo(Interval other) {
			// Plain subtraction; starts far enough apart in sign and size overflow int and reverse
			// the order.
			return this.start - other.start;
		}

	};

	ArrayList<Interval> intervals = new ArrayList<Interval>();
	HashMap<Long, IntervalPair> pairsById = new HashMap<Long, IntervalPair>();

	private void sortIfNeeded() {
		if (!needsSort) {
			return;
		}
		Collections.sort(intervals);
		needsSort = false;
	}

	public void addPair(IntervalPair pair) {
		// Re-adding an id replaces the old pair, whose two events are removed first so the pair is
		// not counted twice.
		IntervalPair other = pairsById.put(pair.id, pair);
		if (other != null) {
			intervals.remove(other.first);
			intervals.remove(other.second);
		}

		intervals.add(pair.first);
		intervals.add(pair.second);

		// Sorting waits until the next read, so several adds cost a single sort.
		needsSort = true;
	}

	// Highest running sum of interval lengths seen at event points within [start, end)
	public int maxSumInRange(int start, int end) {
		if (needsSort) {
			Collections.sort(intervals);
			needsSort = false;
		}
		int maxVal = 0;
		if (intervals.isEmpty()) {
			return 0;
		}
		int last = 0;
		int sum = 0;
		for (Interval interval : intervals) {
			// Covers a level that starts before the range and still holds at its start;
			// example: +5 at 0, -5 at 100, range [10, 20) gives 5.
			if ((last < start) && (interval.start > start)) {
				if (sum > maxVal) {
					maxVal = sum;
				}
			}
			sum += interval.length;
			last = interval.start;

			if ((last >= start) && (last < end)) {
				if (sum > maxVal) {
					maxVal = sum;
				}
			}
		}
		// Never below 0, so negative levels report as 0.
		return maxVal;
	}

	public void updateStats() {
		sortIfNeeded();

		stats.maxLevel = 0;
		stats.positiveSum = 0;
		stats.transitions = 0;

		int last = -1;
		int sum = 0;
		if (intervals.isEmpty()) {
			return;
		}
		for (Interval interval : intervals) {
			sum += interval.length;
			if (sum > stats.maxLevel) {
				stats.maxLevel = sum;
			}
			if (interval.length > 0) {
				stats.positiveSum += interval.length;
			}
			// Events sharing a start count as one transition.
			if (interval.start > last) {
				++stats.transitions;
				last = interval.start;
			}
		}
	}

	public int getStart() {
		sortIfNeeded();
		return (intervals.isEmpty() ? 0 : intervals.get(0).start);
	}

	public int getEnd() {
		sortIfNeeded();
		return (intervals.isEmpty() ? 0 : intervals.get(intervals.size() - 1).start);
	}

	public boolean overlaps(int as, int ae, int bs, int be) {
		// Half-open ranges: touching ends such as [0,5) and [5,9) do not overlap.
		return (bs < ae) && (be > as);
	}
}
