// Stand-in for the G5 holder of a field of a migration's row source.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;

public interface IFromListItemFieldParametersHolder extends IColumnG5ParametersHolder<IFromListItemParametersHolder> {

    /** The expression that reads the field from the row source. */
    IExpression getExpression();

    IFromListItemParametersHolder getParentHolder(IG5ComparisonContext context);
}
