/*
 * Holds int constants in three groups. Unlike those in Codes, the values are consecutive small
 * numbers rather than single bits, so each names one value and they cannot be combined.
 */
package com.cyridor.devicetracker.datatypes;

public interface Codes2 {
	static public final int CODE_NONE = -1;
	static public final int CODE_ZERO = 0;
	static public final int CODE_ONE = 1;
	
	static public final int STATE_ZERO = 0;
	static public final int STATE_ONE = 1;
	static public final int STATE_TWO = 2;
	static public final int STATE_THREE = 3;
	static public final int STATE_FOUR = 4;

	static public final int CODE_TEN = 10;
	static public final int CODE_ELEVEN = 11;
	static public final int CODE_TWELVE = 12;
}
