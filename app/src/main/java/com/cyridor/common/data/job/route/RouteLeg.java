/*
 * Describes one route leg: its destination point and text, distance and duration under short JSON
 * names, and a list of integer points.
 */
package com.cyridor.common.data.job.route;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class RouteLeg {

	public GeoPoint to = new GeoPoint();
	public String to_text = "";

	@JsonProperty("dist")
	public int distance;
	@JsonProperty("edur")
	public int duration;
	public ArrayList<Integer> pts = new ArrayList<Integer>();

}
