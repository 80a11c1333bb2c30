// Stand-in for the G5 Undefined type and its single value.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5SimpleType;

public final class UndefinedG5Type extends G5SimpleType {

    public static final UndefinedG5Type INSTANCE = new UndefinedG5Type();
    public static final UndefinedValue VALUE_INSTANCE = UndefinedValue.INSTANCE;

    private UndefinedG5Type() {
        super("Undefined", "undefined", UndefinedValue.INSTANCE);
    }

    public static final class UndefinedValue {

        public static final UndefinedValue INSTANCE = new UndefinedValue();

        private UndefinedValue() {
        }

        @Override
        public String toString() {
            return "Undefined";
        }
    }
}
