// Stand-in for the G5 migration field converter: whether it converts a field, and the expression it fills the field with.
package com.e1c.g5rt.datalayer.migration.comparison.converters;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;

public interface IFieldConverter {

    IPredicate<? super INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition();

    ConverterPriority getPriority();

    IExpression getConvertExpression(IFieldComparisonContext context, IExpression previous,
            INewFieldParametersHolder field);
}
