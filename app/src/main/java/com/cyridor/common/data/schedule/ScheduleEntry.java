package com.cyridor.common.data.schedule;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Subtype is chosen by the "type" property; "1" maps to WeeklyEntry and "2" to DatesEntry,
 * matching TYPE_WEEKLY and TYPE_DATES.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = ScheduleEntry.JS_TYPE, use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({@JsonSubTypes.Type(name = "1", value = WeeklyEntry.class),
               @JsonSubTypes.Type(name = "2", value = DatesEntry.class)
})
public abstract class ScheduleEntry {

    public final static String JS_TYPE            = "type";
    public final static String JS_ACTION          = "act";
    public final static String JS_FLAGS           = "flg";

    public final static int TYPE_INVALID          = 0;
    public final static int TYPE_WEEKLY           = 1;
    public final static int TYPE_DATES            = 2;

    // Action values; the default is include.
    public final static int ACTION_INCLUDE        = 0x00000000;
    public final static int ACTION_EXCLUDE        = 0x00000001;

    // Bit flags held in mFlags.
    public final static int FLAG_FINALHANDLER     = 0x00000001;

    @JsonProperty(JS_ACTION)
    int mAction = ACTION_INCLUDE;

    @JsonProperty(JS_FLAGS)
    int mFlags = 0;

    // Set only by the subclass constructor and never serialized; the JSON type tag carries the
    // kind instead.
    @JsonIgnore
    final int mType;

    protected ScheduleEntry(int type) {
        mType = type;
    }

    @JsonIgnore
    public int getAction() {
        return mAction;
    }

    /**
     * Returns true if the given time falls inside this entry.
     */
    public abstract boolean contains(Calendar cal);

    /**
     * Returns true if onFrom lies inside a span of this entry. The limit in cal is lowered
     * to the end of that span, or to the start of the next span found before the limit.
     */
    public abstract boolean getSpan(Calendar onFrom, Calendar onTo, AtomicLong cal);

}
