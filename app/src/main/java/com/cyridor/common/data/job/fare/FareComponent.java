/*
 * Models one fare line with its total, subtotal, discount, VAT and VAT rate. It supplies a copy, a
 * field-wise merge, and comparators that order components by a fixed rank table keyed on the
 * FareComponentTypes ids. The static block fills that table once, when the class is loaded.
 */
package com.cyridor.common.data.job.fare;

import java.util.Comparator;
import java.util.HashMap;

public class FareComponent {

	public static class Description {
		public String title = "";
		public String sub_title = "";
	}

	public String id = ""; // e.g. extra.stop
	public Description desc = new Description();
	public long tot = 0;
	public long sub = 0;
	public long dis = 0; // discount for this component
	public long vat = 0; // VAT for this
	public long vat_rate = 0;; // VAT rate

	/**
	 * A lower rank sorts earlier: the sum comes first, then the trip fares, then the extras.
	 */
	public static HashMap<String, Integer> sort = new HashMap<String, Integer>();
	static {
		sort.put(FareComponentTypes.sum.id, 0);
		sort.put(FareComponentTypes.trip_meter.id, 1);
		sort.put(FareComponentTypes.trip_flat.id, 2);
		sort.put(FareComponentTypes.extra_stop.id, 101);
		sort.put(FareComponentTypes.extra_wait.id, 102);
		sort.put(FareComponentTypes.extra_callout.id, 103);
		sort.put(FareComponentTypes.extra_soil.id, 104);
		sort.put(FareComponentTypes.extra_childseat.id, 105);
		sort.put(FareComponentTypes.extra_bike.id, 106);
		sort.put(FareComponentTypes.extra_toll.id, 107);
	}

	public static class TypeStringComparator implements Comparator<String> {
		@Override
		public int compare(String a, String b) {
			Integer intA = sort.get(a);
			Integer intB = sort.get(b);
			// Two ranked ids compare by rank, so trip.meter (1) comes before extra.toll (107). A
			// ranked id always precedes an unranked one, and two unranked ids fall back to plain
			// string order.
			if ((intA != null) && (intB != null)) {
				return intA - intB;
			}
			if (intA != null) {
				return -1;
			}

			if (intB != null) {
				return 1;
			}

			return a.compareTo(b);
		}
	}

	public static class TypeComparator implements Comparator<FareComponent> {
		final TypeStringComparator stringComparator = new TypeStringComparator();
		@Override
		public int compare(FareComponent a, FareComponent b) {
			return stringComparator.compare(a.id, b.id);
		}
	}

	public static FareComponent copy(FareComponent old) {
		FareComponent f = new FareComponent();
		f.desc.title = old.desc.title;
		f.desc.sub_title = old.desc.sub_title;
		f.id = old.id;
		f.dis = old.dis;
		f.sub = old.sub;
		f.tot = old.tot;
		f.vat = old.vat;
		f.vat_rate = old.vat_rate;
		return f;
	}

	/**
	 * Returns a new component and leaves both inputs unchanged. The id, description and vat_rate
	 * come from this component, and a null other yields a plain copy.
	 */
	public FareComponent merge(FareComponent other) {
		FareComponent newComponent = FareComponent.copy(this);

		if (other != null) {
			newComponent.dis += other.dis;
			newComponent.sub += other.sub;
			newComponent.tot += other.tot;
			newComponent.vat += other.vat;
		}

		return newComponent;
	}
}
