package com.cyridor.common.data.tariff.formula.components;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * mRate is charged for every mPerTime seconds.
 */
public class TimeRate {
    /**
     * A zero period makes the formulas skip this rate rather than divide by it.
     */
    @JsonProperty("ptime")
    public float mPerTime = 0;

    @JsonProperty("rate")
    public float mRate = 0;
}
