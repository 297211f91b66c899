/*
 * Holds one fixed int; compared by identity, since equals is inherited.
 */
package com.cyridor.util;

public class Priority {
    private final int value;

    public Priority(int value) {
        this.value = value;
    }

    public int getValue () {
        return this.value;
    }


}
