package v1;

/**
 * A tariff's fare formula.
 */
public interface Formula {
    /**
     * Returns the fare for a trip with the given distance, average speed and time.
     */
    float getFare(float distance, float avgSpeed, float time);

    boolean isTripValid(float distance, float time);
}
