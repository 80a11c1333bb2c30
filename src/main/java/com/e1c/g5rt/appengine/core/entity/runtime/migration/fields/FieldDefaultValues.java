/*
 * Builds the constant expression a migrated field gets when no old value carries over. An explicit
 * field default wins; otherwise one is derived from the type domain. A field with neither is
 * reported as a comparison error.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.ComparatorException;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.DefaultFieldValue;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5rt.datalayer.migration.comparison.model.TargetModelUtils;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.google.common.collect.Iterables;

public final class FieldDefaultValues
{
	public static IExpression fieldDefaultExpression(INewFieldParametersHolder toHolder)
	{
		if (toHolder.getDefaultValue() != null)
		{
			// Only a plain computed value is supported; any other default kind throws.
			if (toHolder.getDefaultValue() instanceof DefaultFieldValue.Value)
			{
				return Expressions.constant(
						TargetModelUtils.targetTypeValue(((DefaultFieldValue.Value)toHolder.getDefaultValue()).compute()));
			}
			else
			{
				throw new UnsupportedOperationException("Default field expressions not supported for regular views");
			}
		}
		IExpression def = domainDefaultExpression(toHolder.getTypeDomain());
		if (def != null)
		{
			return def;
		}
		throw new ComparatorException(
				IMessageList.Messages.not_null_field_must_have_default_value(toHolder.getName()));
	}

	public static IExpression domainDefaultExpression(TypeDomain toDomain)
	{
		Object def;

		// The checks run in order, so a nullable domain gets NULL even if it also holds Undefined.
		if (toDomain.isNullable()) //nullable
		{
			return Expressions.constant(null);
		}
		if (toDomain.getTypesWithoutNull().contains(UndefinedG5Type.INSTANCE)) //undefined
		{
			return Expressions.constant(UndefinedG5Type.VALUE_INSTANCE);
		}
		// Example: a non-null domain {Number, String} matches no branch and returns null, which
		// makes fieldDefaultExpression throw.
		if (toDomain.getTypesWithoutNull().size() == 1 &&
		    (def = Iterables.getOnlyElement(toDomain.getTypesWithoutNull()).getDefaultValue()) != null)
		{
			return Expressions.constant(TargetModelUtils.targetTypeValue(def));
		}
		return null;
	}

}
