/*
 * Taximeter tariff with an initial price covering an initial distance or time, staged distance
 * rates, a wait rate, a time rate and a minimum price. getFare prices a whole trip from its
 * totals. updateModel advances a TaximeterModel step by step in pulses: once the current purchase
 * is used up, it buys the next block and adds that block's price to the fare in thousandths. It
 * then spends pulses equal to the larger of the time and distance equivalents. getPulseStages,
 * getStageWithTotalPulses and getRatioToAdd locate stage boundaries in cumulative pulses for that
 * purchase step.
 */
package com.cyridor.common.data.tariff.formula;

import com.cyridor.common.data.tariff.formula.components.DistanceRate;
import com.cyridor.common.data.tariff.formula.components.TimeRate;
import com.cyridor.common.data.taximeter.TaximeterModel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class StandardMeteredFormula extends TariffFormula {
    public static final String JS_DISTANCERATES = "drates";

    @JsonProperty("idistance")
    public float mInitialDistance = 0;

    @JsonProperty("itime")
    public float mInitialTime = 0;

    @JsonProperty("iprice")
    public float mInitialPrice = 0;

    @JsonProperty("min_price")
    public float mMinimumPrice = 0;

    @JsonProperty(JS_DISTANCERATES)
    public ArrayList<DistanceRate> mDistanceRates = new ArrayList<DistanceRate>();

    @JsonProperty("wrate")
    public TimeRate mWaitRate;

    @JsonProperty("trate")
    public TimeRate mTimeRate;

    @JsonIgnore
    public StandardMeteredFormula copy() {
        // The copy gets new DistanceRate objects from copy(), but mWaitRate and mTimeRate refer to
        // the same TimeRate objects as this one.
        StandardMeteredFormula copy = new StandardMeteredFormula();
        copy.mInitialDistance = mInitialDistance;
        copy.mInitialTime = mInitialTime;
        copy.mInitialPrice = mInitialPrice;
        copy.mMinimumPrice = mMinimumPrice;
        copy.mWaitRate = mWaitRate;
        copy.mTimeRate = mTimeRate;
        for (DistanceRate distanceRate : mDistanceRates) {
            copy.mDistanceRates.add(distanceRate.copy());
        }
        return copy;
    }

    @JsonIgnore
    public float getCurrentTimeRatio(double pulses) {
        final int stage = getStageWithTotalPulses(pulses);
        if (stage == 0) {
            if (mInitialTime > 0) {
                return mInitialDistance / mInitialTime;
            } else {
                // The time the wait rate needs to cost as much as one first-stage distance step,
                // so ratio is distance pulses per time unit at equal cost: wait 0.5 per 60 and
                // distance 0.25 per 100 give a time of 30 and a ratio of 100/30, about 3.33.
                float time = mWaitRate.mPerTime * (mDistanceRates.get(0).mRate / mWaitRate.mRate);
                float ratio = mDistanceRates.get(0).mPerDistance / time;
                // mInitialDistance / timeFor equals ratio whenever mInitialDistance is nonzero; a
                // zero initial distance yields 0.
                float timeFor = mInitialDistance / ratio;
                if (mInitialDistance != 0)
                    return mInitialDistance / timeFor;
                else
                    return 0;
            }

        } else {
            // Later stages use the same equal-cost conversion with the previous distance rate; a
            // zero wait rate or period gives 0 instead of dividing by zero.
            TimeRate rate = mWaitRate;
            if (rate.mRate != 0 && rate.mPerTime != 0) {
                float time = rate.mPerTime * (mDistanceRates.get(stage - 1).mRate / mWaitRate.mRate);
                return mDistanceRates.get(stage - 1).mPerDistance / time;
            } else {
                return 0.0f;
            }
        }
    }

    @Override
    public float getFare(float distance, float avgSpeed, float time) {
        float result = mInitialPrice;
        float totalDistance = distance;
        // Only distance and time beyond the initial allowance are billed.
        distance -= mInitialDistance;
        time -= mInitialTime;
        float proportionMoving;
        // Below 0.01 total distance the billed share is taken as 1, which avoids dividing by a
        // near-zero value; otherwise 4000 total with 1000 initial gives 0.75.
        if (totalDistance > 0.01f) {
            proportionMoving = Math.max(distance, 0) / totalDistance;
        } else {
            proportionMoving = 1.0f;
        }

        // Worked case: initial 1000, then stages of 2000 at 0.2 per 100 and 0.1 per 100, with
        // distance 4000. That leaves 3000 billed: 2000 cost 4, and the last stage absorbs 1000 for
        // 1, adding 5 to the initial price.
        for (int i = 0; i < mDistanceRates.size() && distance > 0; i++) {
            DistanceRate distanceRate = mDistanceRates.get(i);
            float portion;
            // A zero mForDistance, or the last stage, absorbs all remaining distance.
            if (distanceRate.mForDistance > 0 && i < mDistanceRates.size() - 1) {
                portion = Math.min(distance, distanceRate.mForDistance);
            } else {
                portion = distance;
            }

            // A zero mPerDistance still uses up its portion but adds nothing.
            if (distanceRate.mPerDistance != 0) {
                result += (portion / distanceRate.mPerDistance) * distanceRate.mRate;
            }

            distance -= portion;
        }

        if (mWaitRate.mPerTime != 0) {
            // Only time beyond mInitialTime is charged at the wait rate, and a negative remainder
            // counts as 0.
            result += (Math.max(time, 0) / mWaitRate.mPerTime) * mWaitRate.mRate;
        }

        if (mTimeRate.mPerTime != 0) {
            // The time-rate term scales avgSpeed by proportionMoving rather than using time.
            result += (proportionMoving * avgSpeed / mTimeRate.mPerTime) * mTimeRate.mRate;
        }

        // The minimum price is a floor applied after all other terms.
        if (mMinimumPrice > result) {
            result = mMinimumPrice;
        }

        return result;
    }

    @JsonIgnore
    public ArrayList<Float> getPulseStages() {
        ArrayList<Float> stagesList = new ArrayList<Float>();

        // Example: mInitialDistance 1000 and two rates with mForDistance 2000 give [1000, 2000,
        // 0].
        stagesList.add(mInitialDistance);
        for (int i = 0; i < mDistanceRates.size(); i++) {
            // The last stage has no end, as MeterModel's last band.
            stagesList.add(i == mDistanceRates.size() - 1 ? 0f : mDistanceRates.get(i).mForDistance);
        }

        return stagesList;
    }

    @JsonIgnore
    public float getRatioToAdd(double pulses, int stage) {
        ArrayList<Float> stagesList = getPulseStages();

        float stagePulse = mDistanceRates.get(stage - 1).mPerDistance;
        float pulseSum = 0;
        for (int i = 0; i <= stage; i++) {
            pulseSum += stagesList.get(i);
        }

        // pulseSum is the cumulative count where the current stage ends. If that end comes before
        // a full block would finish, only the fraction up to it is bought: stages [1000, 2000, 0],
        // stage 1, pulses 2950 and mPerDistance 100 give (3000-2950)/100 = 0.5. The last stage has
        // length 0 and always buys a whole block.
        if (pulseSum < pulses + stagePulse && stagesList.get(stage) > 0) {
            return (pulseSum - (float) pulses) / stagePulse;
        } else {
            return 1f;
        }
    }

    @JsonIgnore
    public int getStageWithTotalPulses(double pulses) {
        int stage = 0;
        float sum = 0;
        ArrayList<Float> stages = getPulseStages();
        for (int i = 0; i < stages.size(); ++i) {
            // A 0 entry marks the open-ended last stage, so reaching it ends the search.
            if (stages.get(i) == 0f) {
                if (i == 0)
                    i = 1; // go to stage one if initial pulse value is zero
                stage = i;
                break;
            } else {
                sum += stages.get(i);
                // The 0.001 tolerance puts a count that lies exactly on a boundary into the next
                // stage: with [1000, 2000, 0], 500 gives 0, 1000 gives 1, and 3500 reaches the 0
                // entry and gives 2.
                if (sum > pulses + 0.001) {
                    stage = i;
                    break;
                }
            }
        }

        return stage;
    }

    public void updateModel(TaximeterModel taximeterModel, double meters, double seconds) {
        // A new block is bought only when the current purchase is at 0.
        if (taximeterModel.getCurrentPurchasePulses() == 0) {
            // With no initial distance, getStageWithTotalPulses never returns 0, so the initial
            // price is charged here while no pulses have been counted.
            if (taximeterModel.getTotalPulses() == 0 && mInitialDistance == 0) {
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
            }
            int stage = getStageWithTotalPulses(taximeterModel.getTotalPulses());
            if (stage == 0) {
                taximeterModel.setCurrentPurchasePulses(mInitialDistance);
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
            } else {
                final double ratio = getRatioToAdd(taximeterModel.getTotalPulses(), stage);
                taximeterModel.setCurrentPurchasePulses(mDistanceRates.get(stage - 1).mPerDistance * ratio);
                // Fare is kept in thousandths and the long cast truncates: ratio 0.5 at rate 0.2
                // adds 100.
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (ratio * mDistanceRates.get(stage - 1).mRate * 1000));
            }
        }

        final double fareDistanceRatio = getCurrentDistanceRatio(taximeterModel.getTotalPulses());
        final double fareTimeRatio = getCurrentTimeRatio(taximeterModel.getTotalPulses());


        final double time = seconds * fareTimeRatio;
        final double distance = meters * fareDistanceRatio;
        // Pulses advance by whichever of elapsed time or distance is worth more, never both;
        // getCurrentDistanceRatio is 1, so distance pulses are meters.
        final double pulseIncrease = Math.max(time, distance);

        // The moving state is set only when a positive wait rate exists, and it follows which of
        // the two measures won.
        if (mWaitRate != null && mWaitRate.mRate > 0) {
            if (time > distance) {
                taximeterModel.setMovingState(TaximeterModel.MovingState.STANDING_STILL);
            } else {
                taximeterModel.setMovingState(TaximeterModel.MovingState.MOVING);
            }
        }

        // When the step overshoots the purchase, the rest of the purchase is counted. The meters
        // and seconds are then scaled to the leftover share before recursing to buy the next
        // block: with 30 pulses left and a step of 50, 20 remain, so 0.4 of each is passed on.
        if (pulseIncrease > taximeterModel.getCurrentPurchasePulses()) {
            final double spareIncrement = pulseIncrease - taximeterModel.getCurrentPurchasePulses();
            final double spareIncrementAbs = Math.abs(spareIncrement);
            taximeterModel.setTotalPulses(taximeterModel.getTotalPulses() + taximeterModel.getCurrentPurchasePulses());
            taximeterModel.setCurrentPurchasePulses(0);

            final double m = meters * (spareIncrementAbs / pulseIncrease);
            final double s = seconds * (spareIncrementAbs / pulseIncrease);

            updateModel(taximeterModel, m, s);
        } else {
            taximeterModel.setTotalPulses(taximeterModel.getTotalPulses() + pulseIncrease);
            taximeterModel.setCurrentPurchasePulses(taximeterModel.getCurrentPurchasePulses() - pulseIncrease);
        }
    }

    public void updateModelLegacy(TaximeterModel taximeterModel, float meters, float seconds) {
        // Unlike updateModel, this version first adds the time-rate price for seconds to the fare,
        // works in float, and leaves the moving state alone.
        taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (getPriceForTimeRatioWithTimeDiff(seconds) * 1000));

        if (taximeterModel.getCurrentPurchasePulses() == 0) {
            if (taximeterModel.getTotalPulses() == 0 && mInitialDistance == 0) {
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
            }
            int stage = getStageWithTotalPulses(taximeterModel.getTotalPulses());
            if (stage == 0) {
                taximeterModel.setCurrentPurchasePulses(mInitialDistance);
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (mInitialPrice * 1000));
            } else {
                final float ratio = getRatioToAdd(taximeterModel.getTotalPulses(), stage);
                taximeterModel.setCurrentPurchasePulses(mDistanceRates.get(stage - 1).mPerDistance * ratio);
                taximeterModel.setFare(taximeterModel.getFareTimesThousand() + (long) (ratio * mDistanceRates.get(stage - 1).mRate * 1000.0));
            }
        }

        final float fareDistanceRatio = getCurrentDistanceRatio(taximeterModel.getTotalPulses());
        final float fareTimeRatio = getCurrentTimeRatio(taximeterModel.getTotalPulses());


        final float time = seconds * fareTimeRatio;
        final float distance = meters * fareDistanceRatio;
        final float pulseIncrease = Math.max(time, distance);

        if (pulseIncrease > taximeterModel.getCurrentPurchasePulses()) {
            final float spareIncrement = (float) Math.abs(taximeterModel.getCurrentPurchasePulses() - pulseIncrease);
            taximeterModel.setTotalPulses(taximeterModel.getTotalPulses() + taximeterModel.getCurrentPurchasePulses());
            taximeterModel.setCurrentPurchasePulses(0);

            final float m = meters * (spareIncrement / pulseIncrease);
            final float s = seconds * (spareIncrement / pulseIncrease);

            updateModelLegacy(taximeterModel, m, s);
        } else {
            taximeterModel.setTotalPulses(taximeterModel.getTotalPulses() + pulseIncrease);
            taximeterModel.setCurrentPurchasePulses(taximeterModel.getCurrentPurchasePulses() - pulseIncrease);
        }
    }

    @JsonIgnore
    public float getCurrentDistanceRatio(double pulses) {
        // Distance converts to pulses one-to-one in every stage.
        return 1;
    }

    @JsonIgnore
    public float getPriceForTimeRatioWithTimeDiff(float timeDiff) {
        // Price of timeDiff at the time rate: rate 0.5 per 60 over 30 gives 0.25; a zero rate or
        // period gives 0 instead of dividing by zero.
        if (mTimeRate.mRate != 0 && mTimeRate.mPerTime != 0) {
            return timeDiff * (mTimeRate.mRate / mTimeRate.mPerTime);
        } else {
            return 0;
        }
    }

    @Override
    public boolean isTripValid(float distance, float time) {
        // A trip needs positive distance unless there are no distance rates or the first one is
        // free, and positive time unless the time rate is free.
        return (distance > 0 || mDistanceRates.size() == 0 || mDistanceRates.get(0).mRate == 0) &&
                (time > 0 || mTimeRate.mRate == 0);
    }

    public void updateFareTimeRateWithTime(TaximeterModel model, float seconds) {
        // Adds, in thousandths, the same time-rate charge that updateModelLegacy adds on each
        // call; updateModel itself adds none.
        model.setFare(model.getFareTimesThousand() + (long) (getPriceForTimeRatioWithTimeDiff(seconds) * 1000));
    }
}
