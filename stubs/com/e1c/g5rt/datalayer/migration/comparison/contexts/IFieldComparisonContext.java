// Stand-in for the G5 migration comparison context of a field: the row source that it is filled from.
package com.e1c.g5rt.datalayer.migration.comparison.contexts;

import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;

public interface IFieldComparisonContext extends IViewComparisonContext {

    IFromListItemParametersHolder getRowSource();

    /** The migration's expression for the field. */
    IExpression getConvertExpression(IField field);
}
