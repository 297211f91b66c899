package units;

/**
 * A unit of distance, with its length in metres and its label.
 */
public enum DistanceUnit {
    METER(1.0, "m"),
    KILOMETER(1000.0, "km"),
    FOOT(0.3048, "ft"),
    MILE(1609.344, "mi");

    private final double meters;
    private final String label;

    DistanceUnit(double meters, String label) {
        this.meters = meters;
        this.label = label;
    }

    /**
     * 1609.344 metres in MILE gives 1.0, and 1000 metres in FOOT gives about 3280.84.
     */
    public double fromMeters(double distInMeters) {
        return distInMeters / meters;
    }

    public String getLabel() {
        return label;
    }
}
