// Stand-in for a field's default value: a value computed by its provider.
package com.e1c.g5.datalayer.views;

import kotlin.jvm.functions.Function0;

public abstract class DefaultFieldValue {

    private DefaultFieldValue() {
    }

    public static final class Value extends DefaultFieldValue {

        private final Function0<?> provider;

        public Value(Function0<?> provider) {
            this.provider = provider;
        }

        public Object compute() {
            return provider.invoke();
        }
    }
}
