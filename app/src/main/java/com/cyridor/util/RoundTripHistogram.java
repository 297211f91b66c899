/*
 * Counts round-trip times into buckets split by ascending boundaries and keeps a running total for
 * the average; summary prints the average, the count and each bucket.
 */
package com.cyridor.util;

public class RoundTripHistogram {
    int count = 0;
    long totalMs = 0;
    private final long[] boundaries;
    private final int[] buckets;
    public RoundTripHistogram(long[] boundariesMs) {
        // Interpreted like this [<b0, <b1, <b2, <b3 ... <bn, >bn]
        boundaries = boundariesMs;
        buckets = new int[boundaries.length+1];
        for(int i=0; i < buckets.length; i++) {
            buckets[i] = 0;
        }
    }

    public void record(long ms) {
        totalMs+=ms;
        count++;
        for(int i=0; i < boundaries.length; i++) {
            long boundary = boundaries[i];
            // The test is strict, so a value equal to a boundary goes to the next bucket: with
            // {100, 500}, 50 goes to bucket 0, 100 to bucket 1 and 700 to the last bucket.
            if(ms < boundary) {
                buckets[i]++;
                return;
            }
        }
        buckets[buckets.length-1]++;
    }

    public String summary() {
        if(count == 0) {
            return "No data";
        }
        // Integer division, so the average is truncated to whole milliseconds.
        StringBuilder results = new StringBuilder("roundtrip avg: " + (totalMs/count) + "ms on total: " + count + " msgs "+"\n");
        int i;
        for(i=0; i < boundaries.length; i++) {
            results.append(buckets[i]);
            results.append(" < ");
            results.append(boundaries[i]);
            results.append("ms, ");
        }
        // After the loop i equals boundaries.length, pointing at the overflow bucket;
        // boundaries[i-1] needs at least one boundary.
        results.append(buckets[i] + " > " + boundaries[i-1] + "ms ");
        return results.toString();
    }
}
