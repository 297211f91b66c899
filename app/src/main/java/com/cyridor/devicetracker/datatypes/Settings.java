/*
 * Plain holder of a text, flags, a count and a start and end time, all starting empty, false or
 * zero.
 */
package com.cyridor.devicetracker.datatypes;

public class Settings {
	public String text                  = "";
	public boolean enabled              = false;
	public int count	                = 0;
	public long startTime               = 0;
	public long endTime                 = 0;

	public boolean active = false;
}
