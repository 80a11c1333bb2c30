// Stand-in for the G5 primitive types and the type of a value: only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.vals.IG5Value;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

public final class G5Types {

    public static final G5SimpleType STRING = new G5SimpleType("String", "string", "");
    public static final G5SimpleType BOOLEAN = new G5SimpleType("Boolean", "boolean", Boolean.FALSE);
    public static final G5SimpleType NUMBER = new G5SimpleType("Number", "number", BigDecimal.ZERO);
    public static final G5SimpleType DATE = new G5SimpleType("Date", "date", LocalDate.of(1, 1, 1));
    public static final G5SimpleType DATE_TIME = new G5SimpleType("DateTime", "datetime", LocalDateTime.of(1, 1, 1, 0, 0));
    public static final G5SimpleType INSTANT = new G5SimpleType("Instant", "instant", Instant.EPOCH);
    public static final G5SimpleType TIME = new G5SimpleType("Time", "time", LocalTime.MIDNIGHT);
    public static final G5SimpleType DURATION = new G5SimpleType("Duration", "duration", Duration.ZERO);
    public static final G5SimpleType ZONE_ID = new G5SimpleType("TimeZone", "zoneid", null);
    public static final G5SimpleType UUID_TYPE = new G5SimpleType("Uuid", "uuid", null);
    public static final G5SimpleType TYPE = new G5SimpleType("Type", "type", null);

    private static final Map<Class<?>, IG5Type> BY_CLASS = new LinkedHashMap<>();

    static {
        BY_CLASS.put(String.class, STRING);
        BY_CLASS.put(Boolean.class, BOOLEAN);
        BY_CLASS.put(BigDecimal.class, NUMBER);
        BY_CLASS.put(LocalDate.class, DATE);
        BY_CLASS.put(LocalDateTime.class, DATE_TIME);
        BY_CLASS.put(Instant.class, INSTANT);
        BY_CLASS.put(LocalTime.class, TIME);
        BY_CLASS.put(Duration.class, DURATION);
        BY_CLASS.put(ZoneId.class, ZONE_ID);
        BY_CLASS.put(UUID.class, UUID_TYPE);
    }

    private G5Types() {
    }

    /** The G5 type of a value, or null when the value has none. */
    public static IG5Type tryGetTypeFromObject(Object value) {
        if (value == UndefinedG5Type.VALUE_INSTANCE) {
            return UndefinedG5Type.INSTANCE;
        }
        if (value instanceof IG5Type) {
            return TYPE;
        }
        if (value instanceof IG5Value) {
            return ((IG5Value) value).getG5Type();
        }
        for (Map.Entry<Class<?>, IG5Type> entry : BY_CLASS.entrySet()) {
            if (entry.getKey().isInstance(value)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
