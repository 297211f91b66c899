/*
 * Holds int constants in three groups. CODE_B to CODE_E are distinct powers of two, so they can be
 * ORed together and tested by mask.
 */
package com.cyridor.devicetracker.datatypes;

public interface Codes {

	static public final int CODE_NONE = -1;
	static public final int CODE_A = 0;
	static public final int CODE_B = 1;
	static public final int CODE_C = 2;
	static public final int CODE_D = 4;
	static public final int CODE_E = 8;

	static public final int STATE_A = 0;
	static public final int STATE_B = 1;
	static public final int STATE_C = 2;
	
	
	static public final int LIMIT_LARGE = 65536;
	
}
