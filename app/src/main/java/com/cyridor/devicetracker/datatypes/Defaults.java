/*
 * Holds UNSET, a shared static int equal to -1.
 */
package com.cyridor.devicetracker.datatypes;

public class Defaults {

    public static int UNSET = -0x1;

}
