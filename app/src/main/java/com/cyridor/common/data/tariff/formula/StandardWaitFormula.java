package com.cyridor.common.data.tariff.formula;

import com.cyridor.common.data.tariff.formula.components.TimeRate;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Waiting is free for the first mDelay seconds; after that mWaitRate is charged.
 */
public class StandardWaitFormula {
    @JsonProperty("delay")
    public int mDelay = 0;

    @JsonProperty("wrate")
    public TimeRate mWaitRate = new TimeRate();

    /**
     * The price of waiting the given seconds, the free delay included.
     */
    public float getWaitPrice(int seconds) {
        if (seconds <= mDelay || mWaitRate.mPerTime == 0) {
            return 0;
        }
        // Partial periods are charged pro rata: a delay of 120, 300 s and 0.50 per 60 s give (180
        // / 60) * 0.50 = 1.50.
        return ((seconds - mDelay) / mWaitRate.mPerTime) * mWaitRate.mRate;
    }
}
