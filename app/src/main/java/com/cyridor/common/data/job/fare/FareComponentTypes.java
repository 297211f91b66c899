/*
 * Enumerates the known fare component kinds, each with the wire id used by FareComponent's rank
 * table, a default title and an empty subtitle.
 */
package com.cyridor.common.data.job.fare;

public enum FareComponentTypes {

	//@formatter:off
	sum("sum", "Sum", ""), 
	trip_meter("trip.meter", "Taxi fare", ""), 
	trip_flat("trip.flat", "Taxi fare", ""), 
	extra_stop("extra.stop", "Extra stop", ""), 
	extra_wait("extra.wait", "Extra waiting", ""), 
	extra_callout("extra.call_out", "Call out fee", ""), 
	extra_soil("extra.soil", "Soil", ""), 
	extra_childseat("extra.child_seat", "Child seat", ""), 
	extra_bike("extra.bike", "Bike extra", ""), 
	extra_toll("extra.toll", "Road toll", "");
	//@formatter:on

	public final String id;

	public final FareComponent.Description desc;

	private FareComponentTypes(String id, String title, String sub_title) {
		this.id = id;
		desc = new FareComponent.Description();
		desc.title = title;
		desc.sub_title = sub_title;
	}

	/**
	 * Matches ids ignoring case, so "EXTRA.STOP" gives extra_stop; an unknown or null id returns
	 * null.
	 */
	public static FareComponentTypes getForId(String type) {
		for (FareComponentTypes t : values()) {
			if (t.id.equalsIgnoreCase(type)) {
				return t;
			}
		}

		return null;
	}
}
