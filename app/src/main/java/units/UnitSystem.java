/*
 * Groups distance units into metric and imperial systems, each listed shortest first, so the first
 * and last entries are the shortest and longest; getUnits returns a copy.
 */
package units;

/**
 * A system of distance units, shortest unit first.
 */
public enum UnitSystem {
    METRIC(DistanceUnit.METER, DistanceUnit.KILOMETER),
    IMPERIAL(DistanceUnit.FOOT, DistanceUnit.MILE);

    private final DistanceUnit[] units;

    UnitSystem(DistanceUnit... units) {
        this.units = units;
    }

    public DistanceUnit[] getUnits() {
        return units.clone();
    }

    public DistanceUnit getShortestUnit() {
        return units[0];
    }

    public DistanceUnit getLongestUnit() {
        return units[units.length - 1];
    }
}
