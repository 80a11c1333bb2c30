// Stand-in for the migration comparator's holder of named parameters.
package com._1c.dmf.comparator.parametersholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;

public interface IParametersHolder<M> {

    boolean hasParameter(IComparisonContext<?, ?, M> context, String name);

    <V> V getParameterValue(IComparisonContext<?, ?, M> context, String name);
}
