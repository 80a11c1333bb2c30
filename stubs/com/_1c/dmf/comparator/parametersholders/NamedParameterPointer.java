// Stand-in for the migration comparator's pointer to a named parameter of a holder.
package com._1c.dmf.comparator.parametersholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;

public class NamedParameterPointer<M, C extends IComparisonContext<?, ?, M>, V>
        implements IParameterPointer<IParametersHolder<M>, M, C, V> {

    private final String name;

    public NamedParameterPointer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isPresent(C context, IParametersHolder<M> holder) {
        return holder.hasParameter(context, name);
    }

    @Override
    public V value(C context, IParametersHolder<M> holder) {
        return holder.getParameterValue(context, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
