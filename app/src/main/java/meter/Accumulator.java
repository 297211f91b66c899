package meter;

/**
 * A meter model fed with distance and time deltas; its totals are kept in its ReportData.
 */
public interface Accumulator {
    void accumulate(long dS, long dT, long now);

    /**
     * The ReportData that accumulate has been adding to.
     */
    ReportData getState();
}
