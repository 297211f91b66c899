package meter;

import java.util.EnumMap;

/**
 * A taximeter's state and its totals, overall and per run, moving and stop state. Distances,
 * times and fares are in thousandths of their units.
 */
public class ReportData {
    public enum RunState {
        run, wait
    }

    public enum MovingState {
        moving, traffic
    }

    public enum StopState {
        initial, free, paid
    }

    /**
     * One Totals per state. All are created up front, so a lookup in any map never returns null.
     */
    public static class Totals {
        public long distance;
        public long time;
        public long fare;
        /** When these totals last changed. */
        public long timestamp;

        /**
         * Only the timestamp is set here. The caller changes distance, time and fare itself.
         */
        public void record(long ts) {
            timestamp = ts;
        }
    }

    /**
     * A new report starts running and moving, with all totals at zero.
     */
    public RunState runState = RunState.run;
    public MovingState movingState = MovingState.moving;
    public Totals totals = new Totals();
    public EnumMap<RunState, Totals> runTotals = totalsFor(RunState.class);
    public EnumMap<MovingState, Totals> movingTotals = totalsFor(MovingState.class);
    public EnumMap<StopState, Totals> stopTotals = totalsFor(StopState.class);

    private static <E extends Enum<E>> EnumMap<E, Totals> totalsFor(Class<E> kind) {
        EnumMap<E, Totals> map = new EnumMap<E, Totals>(kind);
        for (E value : kind.getEnumConstants()) {
            map.put(value, new Totals());
        }
        return map;
    }
}
