package meter;

/**
 * The taximeter's report of a finished job, as a FareReceipt carries it.
 */
public class MeterReport {
}
