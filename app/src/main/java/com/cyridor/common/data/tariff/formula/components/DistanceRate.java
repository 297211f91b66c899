package com.cyridor.common.data.tariff.formula.components;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * mRate is charged for every mPerDistance travelled, over the next mForDistance (0: with no end).
 */
public class DistanceRate {
    @JsonProperty("fdistance")
    public float mForDistance = 0;

    /**
     * Also the number of pulses in one unit of the metered formula; zero makes getFare skip this
     * stage's charge.
     */
    @JsonProperty("pdistance")
    public float mPerDistance = 0;

    @JsonProperty("rate")
    public float mRate = 0;

    /**
     * Copies every field, so edits to the copy leave the original alone.
     */
    @JsonIgnore
    public DistanceRate copy() {
        DistanceRate copy = new DistanceRate();
        copy.mForDistance = mForDistance;
        copy.mPerDistance = mPerDistance;
        copy.mRate = mRate;
        return copy;
    }
}
