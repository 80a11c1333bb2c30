// Stand-in for the migration comparator's holder of items (views of a model, fields of a view).
package com._1c.dmf.comparator.parametersholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;

import java.util.NoSuchElementException;

import java8.util.stream.Stream;

public interface IParametersHolderWithItems<F, M, C extends IComparisonContext<?, ?, M>> extends IParametersHolder<M> {

    Stream<? extends F> getItems();

    /** The one item whose parameter has the value, or null. */
    <V> F tryFind(C context, NamedParameterPointer<M, C, V> pointer, V value);

    /** The one item that has the parameter, or null. */
    F tryFind(C context, NamedParameterPointer<M, C, Void> pointer);

    default F find(C context, NamedParameterPointer<M, C, Void> pointer) {
        F item = tryFind(context, pointer);
        if (item == null) {
            throw new NoSuchElementException("No item with " + pointer.getName());
        }
        return item;
    }
}
