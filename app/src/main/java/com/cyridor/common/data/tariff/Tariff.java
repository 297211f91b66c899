package com.cyridor.common.data.tariff;

import com.cyridor.common.data.tariff.formula.TariffFormula;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A tariff: the fare formulas it is made of.
 */
public class Tariff {
    public ArrayList<TariffFormula> entries = new ArrayList<TariffFormula>();

    @JsonIgnore
    public boolean hasEntries() {
        // A null list counts as having no entries.
        return entries != null && !entries.isEmpty();
    }
}
