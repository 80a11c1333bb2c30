// Stand-in for the migration comparator's pointer to a value computed from a holder in a context.
package com._1c.dmf.comparator.parametersholders;

import com._1c.dmf.comparator.predicates.IPredicate;

public interface IParameterPointer<H, M, C, V> {

    boolean isPresent(C context, H holder);

    V value(C context, H holder);

    default V valueOrNull(C context, H holder) {
        return isPresent(context, holder) ? value(context, holder) : null;
    }

    static <H, M, C, V> IParameterPointer<H, M, C, V> createParameterPointer(IPredicate<H, M, C> isPresent,
            ValueFunction<H, C, V> value) {
        return new IParameterPointer<H, M, C, V>() {
            @Override
            public boolean isPresent(C context, H holder) {
                return isPresent.match(context, holder);
            }

            @Override
            public V value(C context, H holder) {
                return value.value(context, holder);
            }
        };
    }

    interface ValueFunction<H, C, V> {

        V value(C context, H holder);
    }
}
