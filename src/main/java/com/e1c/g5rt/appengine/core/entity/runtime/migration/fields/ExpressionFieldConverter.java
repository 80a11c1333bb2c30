/*
 * Converter chosen when a from-list item field exists for the new field. The new value is that
 * item's expression, so the previous value is dropped. Its condition is the one
 * DefaultFieldConverter negates.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;

import javax.inject.Inject;

@DiComponent
public final class ExpressionFieldConverter implements MigrationFieldConverter
{

	@Inject
	ExpressionFieldConverter()
	{
	}

	@Override
	public IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition()
	{
		// Both this converter and DefaultFieldConverter are ABSOLUTE, and their conditions are
		// complementary.
		return MigrationPredicates.hasFromListItemField();
	}

	@Override
	public ConverterPriority getPriority()
	{
		return ConverterPriority.ABSOLUTE;
	}

	@Override
	public IExpression getConvertExpression(IFieldComparisonContext c, @Nullable IExpression value,
			INewFieldParametersHolder newFieldHolder)
	{
		// The lookup repeats the one the condition made, so an item field is expected to exist
		// here.
		return MigrationPredicates.requireFromListItemField(c, newFieldHolder).getExpression();
	}
}
