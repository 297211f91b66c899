/*
 * Declares a class with no fields or methods, so its instances carry no state.
 */
package com.cyridor.devicetracker.datatypes;

public class EmptyMarker {
}
