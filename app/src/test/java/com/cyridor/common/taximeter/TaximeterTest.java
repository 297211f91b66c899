/*
 * Exercises the standard metered formula directly and through the meter models. It covers fares by
 * distance stage and waiting time, fare growth in a TaximeterModel, a TaximeterDriver fed by
 * simulated GPS into MeterModel and WaitModel or into FareModel, the printed report, and
 * TariffUtils helpers. ReportData totals are in thousandths: 1000 is a fare of 1.00, and 2_000_000
 * is a distance of 2000 m.
 */
package com.cyridor.common.taximeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.tariff.TariffUtils;
import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.data.tariff.formula.StandardWaitFormula;
import com.cyridor.common.data.tariff.formula.TariffFormula;
import com.cyridor.common.data.taximeter.TaximeterConfiguration;
import com.cyridor.common.data.taximeter.TaximeterModel;
import com.cyridor.common.taximeter.driver.TaximeterDriver;
import com.cyridor.common.taximeter.model.FareModel;
import com.cyridor.common.taximeter.model.MeterModel;
import com.cyridor.common.taximeter.model.WaitModel;
import com.cyridor.common.taximeter.util.TaximeterReport;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import meter.ReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaximeterTest {
    /** 1000 m for 3.00, then 0.20 a 100 m for 2000 m, then 0.10 a 100 m; waiting 0.50 a minute. */
    static StandardMeteredFormula formula(int initialTime) throws Exception {
        // The first drates entry covers 2000 m after the initial 1000 m, and the second covers
        // 1000 m after that. itime is the number of seconds included in the initial price.
        return (StandardMeteredFormula) CommonJSONMapper.get().readValue("{\"@type\":\"std_meter\",\"idistance\":1000,\"itime\":" + initialTime
                + ",\"iprice\":3,\"drates\":[{\"fdistance\":2000,\"pdistance\":100,\"rate\":0.2},{\"fdistance\":1000,\"pdistance\":100,\"rate\":0.1}],"
                + "\"wrate\":{\"ptime\":60,\"rate\":0.5},\"trate\":{\"ptime\":0,\"rate\":0}}", TariffFormula.class);
    }

    @Test
    public void formulaFareByStagesInitialAllowanceAndWait() throws Exception {
        StandardMeteredFormula f = formula(0);
        // 500 m is within the initial 1000 m, so the fare is only 3.00. 2000 m adds 1000 m at 0.20
        // per 100 m, for 5.00.
        assertEquals(3.0f, f.getFare(500, 0, 0), 1e-4);
        assertEquals(5.0f, f.getFare(2000, 0, 0), 1e-4);
        // 4000 m costs 3.00, plus 2000 m at 0.20 (4.00), plus 1000 m at 0.10 (1.00), for 8.00.
        // 5000 m goes past the last stage's 1000 m and still adds 0.10 per 100 m, for 9.00.
        assertEquals(8.0f, f.getFare(4000, 0, 0), 1e-4);
        assertEquals(9.0f, f.getFare(5000, 0, 0), 1e-4);
        // 120 s of time at 0.50 per 60 s adds 1.00 to the 3.00 start.
        assertEquals(4.0f, f.getFare(0, 0, 120), 1e-4);
        StandardMeteredFormula timed = formula(60);
        // With 60 s included, 30 s costs nothing extra, and 120 s bills only 60 s, which is 0.50.
        assertEquals(3.0f, timed.getFare(100, 0, 30), 1e-4);
        assertEquals(3.5f, timed.getFare(100, 0, 120), 1e-4);
        // A trip with distance is valid; one with only time is not.
        assertTrue(f.isTripValid(10, 0));
        assertFalse(f.isTripValid(0, 10));
        // The copy keeps both distance rates.
        assertEquals(3, f.copy().mDistanceRates.size() + 1);
    }

    @Test
    public void updateModelGrowsTheFareWithDistanceAndTime() throws Exception {
        StandardMeteredFormula f = formula(0);
        List<Long> seen = new ArrayList<>();
        TaximeterModel[] model = new TaximeterModel[1];
        // The callback reads the model through the array because the model does not exist yet when
        // the lambda is made. It records the fare each time the model calls it.
        model[0] = new TaximeterModel(1, () -> seen.add(model[0].getFareTimesThousand()));
        for (int i = 0; i < 60; i++) {
            // 60 updates of 100 m, each taking 1 s, give 6000 m.
            f.updateModel(model[0], 100, 1);
        }
        // 6000 m: 3.00 + 2.0 km at 0.20 + 3.0 km on the last stage, which goes on past its 1000 m.
        assertEquals(10000, model[0].getFareTimesThousand());
        // The fare must never go down from one callback to the next.
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.get(i) >= seen.get(i - 1));
        }
        long before = model[0].getFareTimesThousand();
        // 600 s with no distance must add waiting fare and leave the model standing still.
        f.updateModel(model[0], 0, 600);
        assertTrue(model[0].getFareTimesThousand() > before);
        assertEquals(TaximeterModel.MovingState.STANDING_STILL, model[0].getMovingState());
    }

    /** Samples as a device's GPS gives them: one each 10 s, moving north by the given metres. */
    static class Gps implements TaximeterDriver.SampleSource {
        /**
         * The start time is in ms, and each tick moves it on by 10 s.
         */
        long time = 1_000_000;
        double lat = 59.0;
        double step;

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public TaximeterDriver.LocationFix getLocation() {
            TaximeterDriver.LocationFix fix = new TaximeterDriver.LocationFix();
            fix.time = time;
            // The lat value goes second here. Each tick moves it by step / 111 200 degrees, which
            // is about step metres at 111.2 km per degree.
            fix.point = new GeoPoint(24.0, lat);
            fix.valid = true;
            return fix;
        }

        void tick(TaximeterDriver driver) {
            // update runs before time and position advance, so the first tick reads the starting
            // fix.
            driver.update();
            time += 10_000;
            lat += step / 111_200.0;
        }
    }

    @Test
    public void driverFeedsTheMeterAndTheWaitModel() throws Exception {
        StandardMeteredFormula f = formula(0);
        ReportData report = new ReportData();
        StandardWaitFormula waitFormula = CommonJSONMapper.get().readValue("{\"delay\":60,\"wrate\":{\"ptime\":60,\"rate\":0.5}}", StandardWaitFormula.class);
        WaitModel wait = new WaitModel(report, waitFormula);
        Gps gps = new Gps();
        gps.step = 100;
        TaximeterDriver driver = new TaximeterDriver(gps, new MeterModel(report, f), wait);
        // 21 ticks give 20 intervals of 100 m each: 2000 m in 200 s, at 10 m/s.
        for (int i = 0; i <= 20; i++) {
            gps.tick(driver);
        }
        long distance = report.runTotals.get(ReportData.RunState.run).distance;
        // 2000 m is 2_000_000 in thousandths, and the tolerance allows 20 m of error.
        assertEquals(2_000_000, distance, 20_000);
        long fare = report.runTotals.get(ReportData.RunState.run).fare;
        // Expected about 5.00, the fare for 2000 m, with up to 0.20 of margin.
        assertTrue("fare " + fare, fare >= 5000 && fare <= 5200);
        assertTrue(report.movingTotals.get(ReportData.MovingState.moving).distance > 0);

        // From here on, the run fare must stay as it was, and time goes to the wait totals.
        report.runState = ReportData.RunState.wait;
        gps.step = 0;
        wait.setWaitStart(gps.time);
        // 19 ticks span 180 s. The first 60 s are free because of the delay, and the other 120 s
        // at 0.50 per minute cost 1.00.
        for (int i = 0; i <= 18; i++) {
            gps.tick(driver);
        }
        assertEquals(60_000, report.stopTotals.get(ReportData.StopState.free).time);
        assertEquals(1000, report.stopTotals.get(ReportData.StopState.paid).fare);
        assertEquals(1000, report.runTotals.get(ReportData.RunState.wait).fare);
        assertEquals(fare, report.runTotals.get(ReportData.RunState.run).fare);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is swapped to capture the printed reports and is restored in finally even if
        // printing throws.
        System.setOut(new PrintStream(out));
        try {
            TaximeterReport.printRunReport("run", report);
            TaximeterReport.printWaitReport("wait", report);
        } finally {
            System.setOut(old);
        }
        // Checks the text for a paid line and for the 1.00 wait fare.
        assertTrue(out.toString(), out.toString().contains("paid      :"));
        assertTrue(out.toString(), out.toString().contains("fare:       1.00"));
    }

    @Test
    public void fareModelBillsTheFormulaIncrease() throws Exception {
        StandardMeteredFormula f = formula(0);
        ReportData report = new ReportData();
        Gps gps = new Gps();
        gps.step = 200;
        // No wait model is given here, so FareModel alone bills the formula's fare.
        TaximeterDriver driver = new TaximeterDriver(gps, new FareModel(report, f), null);
        // 11 ticks of 200 m give 2000 m at 20 m/s, so the fare should match getFare(2000, 100, 0)
        // within 0.03.
        for (int i = 0; i <= 10; i++) {
            gps.tick(driver);
        }
        long fare = report.runTotals.get(ReportData.RunState.run).fare;
        assertEquals(Math.round(f.getFare(2000, 100, 0) * 1000), fare, 30);
        assertEquals(ReportData.MovingState.moving, report.movingState);
    }

    @Test
    public void tariffUtils() throws Exception {
        TaximeterConfiguration config = CommonJSONMapper.get().readValue("{\"mode\":\"in_app\",\"tariff_options\":{\"tariffs\":[{\"entries\":[]},"
                + "{\"entries\":[{\"@type\":\"std_meter\",\"iprice\":3}]}]}}", TaximeterConfiguration.class);
        // The second tariff has one entry, so the configuration has tariffs. Removing it leaves
        // only the empty tariff, which counts as none.
        assertTrue(TariffUtils.hasTaximeterConfigurationAnyTariffs(config));
        config.tariff_options.tariffs.remove(1);
        assertFalse(TariffUtils.hasTaximeterConfigurationAnyTariffs(config));
        config.mode = "device";
        // A null configuration counts as having no tariffs.
        assertFalse(TariffUtils.hasTaximeterConfigurationAnyTariffs(null));
        // With two significant figures, 1234.5 becomes 1200 and -0.001234 becomes -0.0012, keeping
        // the sign.
        assertEquals(1200, TariffUtils.roundToSignificantFigures(1234.5, 2), 1e-9);
        assertEquals(-0.0012, TariffUtils.roundToSignificantFigures(-0.001234, 2), 1e-12);
    }
}
