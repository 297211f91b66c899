/*
 * Abstract base for tariff formulas under the Formula interface; Jackson picks the subclass from
 * the "@type" property, where "std_meter" maps to StandardMeteredFormula.
 */
package com.cyridor.common.data.tariff.formula;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

import v1.Formula;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "@type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes(
        @JsonSubTypes.Type(name = "std_meter", value = StandardMeteredFormula.class)
)
public abstract class TariffFormula implements Formula {
    /**
     * Holds the same name as the registered subtype label.
     */
    @JsonIgnore
    public static final String type = "std_meter";
}
