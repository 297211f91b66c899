/*
 * Formats taximeter totals taken from ReportData as fixed-width rows and prints two grouped
 * console reports. The run report shows the run state with its moving and traffic totals, and the
 * wait report shows the wait state with its initial, free and paid stop totals. Every amount is a
 * long in thousandths, shown with two decimals by formatDecimal.
 */
package com.cyridor.common.taximeter.util;

import java.text.DecimalFormat;

import meter.ReportData;

public class TaximeterReport {
    /**
     * The pattern "0.00" always prints at least one integer digit and exactly two decimals, so 0.5
     * prints as 0.50.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * The key is left-aligned in 10 characters and each value right-aligned in 10, so the rows
     * line up in columns. A null Totals, for example from a map lookup with no entry, throws
     * NullPointerException here.
     */
    public static String formatRow(String key, ReportData.Totals totals) {
        return String.format("%-10s: %10s m, %10s s, fare: %10s", key,
                                formatDecimal(totals.distance), formatDecimal(totals.time), formatDecimal(totals.fare));
    }

    /**
     * Looks up the run state in runTotals and the moving and traffic states in movingTotals, then
     * prints them as one block after the separator, followed by a dashed rule.
     */
    public static void printRunReport(String separator, ReportData rd) {
        ReportData.Totals runTotals = rd.runTotals.get(ReportData.RunState.run);
        ReportData.Totals movingTotals = rd.movingTotals.get(ReportData.MovingState.moving);
        ReportData.Totals trafficTotals = rd.movingTotals.get(ReportData.MovingState.traffic);
        System.out.println(String.format("%s%n%s%n%s%n%s",
            separator,
            formatRow("run", runTotals),
            formatRow("moving", movingTotals),
            formatRow("traffic", trafficTotals)));
        System.out.println("-------------------------------------------------");
    }

    /**
     * Works like printRunReport, but pairs the wait entry of runTotals with the three stopTotals
     * entries.
     */
    public static void printWaitReport(String separator, ReportData rd) {
        ReportData.Totals waitTotals = rd.runTotals.get(ReportData.RunState.wait);
        ReportData.Totals initialTotals = rd.stopTotals.get(ReportData.StopState.initial);
        ReportData.Totals freeTotals = rd.stopTotals.get(ReportData.StopState.free);
        ReportData.Totals paidTotals = rd.stopTotals.get(ReportData.StopState.paid);
        System.out.println(String.format("%s%n%s%n%s%n%s%n%s",
            separator,
            formatRow("wait", waitTotals),
            formatRow("initial", initialTotals),
            formatRow("free", freeTotals),
            formatRow("paid", paidTotals)));
        System.out.println("-------------------------------------------------");
    }

    /**
     * Divides by 1000.0 so the long is treated as thousandths, for example 1500 becomes 1.5 and
     * prints as 1.50.
     */
    public static String formatDecimal(long value) {
        return decimalFormat.format(value/1000.0);
    }
}
