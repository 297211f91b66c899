/*
 * Declares an empty class with no fields or methods.
 */
package com.cyridor.geo;

public class EmptyGeoMarker {
}
