// Stand-in for the migration comparator's common predicates and pointers: only what this module calls.
package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.parametersholders.IParameterPointer;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CommonPredicates {

    private CommonPredicates() {
    }

    public static <H, M, C> IPredicate<H, M, C> alwaysTrue() {
        return (context, holder) -> true;
    }

    @SafeVarargs
    public static <H, M, C> IPredicate<H, M, C> and(IPredicate<? super H, M, ? super C>... predicates) {
        return (context, holder) -> {
            for (IPredicate<? super H, M, ? super C> predicate : predicates) {
                if (!predicate.match(context, holder)) {
                    return false;
                }
            }
            return true;
        };
    }

    @SafeVarargs
    public static <H, M, C> IPredicate<H, M, C> or(IPredicate<? super H, M, ? super C>... predicates) {
        return (context, holder) -> {
            for (IPredicate<? super H, M, ? super C> predicate : predicates) {
                if (predicate.match(context, holder)) {
                    return true;
                }
            }
            return false;
        };
    }

    public static <H, M, C> IPredicate<H, M, C> not(IPredicate<? super H, M, ? super C> predicate) {
        return (context, holder) -> !predicate.match(context, holder);
    }

    public static <H, M, C> IPredicate<H, M, C> has(IParameterPointer<? super H, M, ? super C, ?> pointer) {
        return pointer::isPresent;
    }

    /** Matches a holder that has an item matching the predicate. */
    public static <F, M, C> IPredicate<IParametersHolderWithItems<? extends F, M, ?>, M, C> hasItem(
            IPredicate<? super F, M, ? super C> predicate) {
        return (context, holder) -> holder.getItems().anyMatch(item -> predicate.match(context, item));
    }

    /** The value of the pointer on the first item that matches the filter. */
    public static <F, M, C, V> IParameterPointer<IParametersHolderWithItems<? extends F, M, ?>, M, C, V> fromItem(
            IPredicate<? super F, M, ? super C> filter, IParameterPointer<? super F, M, ? super C, V> pointer) {
        return IParameterPointer.createParameterPointer(
                (context, holder) -> holder.getItems()
                        .filter(item -> filter.match(context, item))
                        .anyMatch(item -> pointer.isPresent(context, item)),
                (context, holder) -> pointer.value(context, holder.getItems()
                        .filter(item -> filter.match(context, item) && pointer.isPresent(context, item))
                        .findFirst().get()));
    }

    /** Present and empty (a missing value doesn't count as empty). */
    public static <H, M, C> IPredicate<H, M, C> isEmpty(
            IParameterPointer<? super H, M, ? super C, ? extends Collection<?>> pointer) {
        return (context, holder) -> pointer.isPresent(context, holder) && pointer.value(context, holder).isEmpty();
    }

    public static <H, M, C, V> IParameterPointer<H, M, C, Set<V>> intersection(
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> first,
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> second) {
        return both(first, second, (a, b) -> {
            Set<V> result = new LinkedHashSet<>(a);
            result.retainAll(b);
            return result;
        });
    }

    public static <H, M, C, V> IParameterPointer<H, M, C, Set<V>> difference(
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> first,
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> second) {
        return both(first, second, (a, b) -> {
            Set<V> result = new LinkedHashSet<>(a);
            result.removeAll(b);
            return result;
        });
    }

    private static <H, M, C, V> IParameterPointer<H, M, C, Set<V>> both(
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> first,
            IParameterPointer<? super H, M, ? super C, ? extends Set<? extends V>> second,
            java.util.function.BiFunction<Set<? extends V>, Set<? extends V>, Set<V>> operation) {
        return IParameterPointer.createParameterPointer(
                (context, holder) -> first.isPresent(context, holder) && second.isPresent(context, holder),
                (context, holder) -> operation.apply(first.value(context, holder), second.value(context, holder)));
    }

    public static <H, M, C, K> IParameterPointer<H, M, C, Set<K>> keySet(
            IParameterPointer<? super H, M, ? super C, ? extends Map<K, ?>> pointer) {
        return IParameterPointer.createParameterPointer(pointer::isPresent,
                (context, holder) -> new LinkedHashSet<>(pointer.value(context, holder).keySet()));
    }

    public static <H, M, C, V> IParameterPointer<H, M, C, V> value(V value) {
        return IParameterPointer.createParameterPointer((context, holder) -> true, (context, holder) -> value);
    }

    public static <H, M, C, V extends Comparable<? super V>> IPredicate<H, M, C> lt(
            IParameterPointer<? super H, M, ? super C, ? extends V> first,
            IParameterPointer<? super H, M, ? super C, ? extends V> second) {
        return (context, holder) -> compare(context, holder, first, second) < 0;
    }

    public static <H, M, C, V extends Comparable<? super V>> IPredicate<H, M, C> gt(
            IParameterPointer<? super H, M, ? super C, ? extends V> first,
            IParameterPointer<? super H, M, ? super C, ? extends V> second) {
        return (context, holder) -> compare(context, holder, first, second) > 0;
    }

    public static <H, M, C, V extends Comparable<? super V>> IPredicate<H, M, C> eq(
            IParameterPointer<? super H, M, ? super C, ? extends V> first,
            IParameterPointer<? super H, M, ? super C, ? extends V> second) {
        return (context, holder) -> first.isPresent(context, holder) && second.isPresent(context, holder)
                && Objects.equals(first.value(context, holder), second.value(context, holder));
    }

    /** Compares two present values; a missing one compares as neither less nor greater. */
    private static <H, M, C, V extends Comparable<? super V>> int compare(C context, H holder,
            IParameterPointer<? super H, M, ? super C, ? extends V> first,
            IParameterPointer<? super H, M, ? super C, ? extends V> second) {
        if (!first.isPresent(context, holder) || !second.isPresent(context, holder)) {
            return 0;
        }
        return first.value(context, holder).compareTo(second.value(context, holder));
    }
}
