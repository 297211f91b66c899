/*
 * Plain holder for pickup and dropoff time windows, a contact and a seating description; nothing
 * here fills them.
 */
package com.cyridor.devicetracker.datatypes;

public class TripInfo {
    public TimeWindow pickupWindow;
    public TimeWindow dropoffWindow;

    public static class TimeWindow {
        public long startTime;
        public long endTime;
        public int count;
    }

    public static class ContactInfo2 {
        public String name;
        public String phone;
        public String email;
    }

    public ContactInfo2 contact;

    public static class Seating {
        /**
         * Seating fields are package-private, so code outside this package cannot read them.
         */
        int seats;
        int bags;
        String label;
    }

    public Seating seating;

}
