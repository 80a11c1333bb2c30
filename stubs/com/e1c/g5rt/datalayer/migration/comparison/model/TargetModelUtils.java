// Stand-in for the conversions into the target (new) model; the G5 model here is the same on both sides.
package com.e1c.g5rt.datalayer.migration.comparison.model;

import com.e1c.g5rt.types.IG5Type;

public final class TargetModelUtils {

    private TargetModelUtils() {
    }

    public static Object targetTypeValue(Object value) {
        return value;
    }

    public static IG5Type targetType(IG5Type type) {
        return type;
    }
}
