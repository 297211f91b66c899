/*
 * Keeps distinct Priority objects and their smallest value, recomputed by a full scan after every
 * add or remove. When empty, getMin returns Integer.MAX_VALUE.
 */
package com.cyridor.util;

import java.util.ArrayList;

public class PriorityTracker {

    private int min = Integer.MAX_VALUE;
    ArrayList<Priority> items = new ArrayList<>();


    private void recomputeMin() {
        min = Integer.MAX_VALUE;
        for(Priority item: items) {
            min = Math.min(item.getValue(), min);
        }
    }

    public void add(Priority item) {
        // contains uses identity, so two objects with equal values are both tracked.
        if(!items.contains(item)) {
            items.add(item);
            recomputeMin();
        }
    }

    public void remove(Priority item) {
        items.remove(item);
        recomputeMin();
    }

    public int getMin() {
        return min;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }


}
