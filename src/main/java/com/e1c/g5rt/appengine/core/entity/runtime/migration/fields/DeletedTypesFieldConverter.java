/*
 * Converter that resets values whose runtime type the new field no longer accepts to the field's
 * default, and keeps all other values. Its condition requires a from-list item field and excludes
 * the item field of a multiple view. It then compares the non-null types read through fieldPointer
 * with the new field's non-null types. Types found only on the pointer side drive both the
 * condition and the generated CASE expression. Date types are left to DateTypesConverter when its
 * date-type condition matches.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.views.impl.MultipleFieldView;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.ConstExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.types.IG5Type;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

@DiComponent
public final class DeletedTypesFieldConverter implements MigrationFieldConverter
{
	@Inject
	DeletedTypesFieldConverter()
	{
	}

	@Override
	public IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition()
	{
		return (c, p) -> {
			// Without a from-list item field, DefaultFieldConverter's condition matches instead.
			if (!MigrationPredicates.hasFromListItemField().match(c, p))
				return false; //allow if field overlap

			if (!notItemFieldOfMultipleView().match(c, p))
				return false;

			// Example: pointer-side types {Date, String, Number} against new types {String} give
			// the deleted set {Date, Number}.
			Set<IG5Type> deletedTypes = Sets.difference(
					MigrationPredicates.fieldPointer(ConverterPredicates.typesWithoutNull()).value(c, p),
					ConverterPredicates.typesWithoutNull().value(c, p));

			if (deletedTypes.isEmpty())
				return false;

			// Any deleted type that is not a date type needs this converter, whatever the date
			// handling.
			if (!DateTypesConverter.dateTypes.containsAll(deletedTypes))
				return true;

			// Only date types were deleted, so apply only when DateTypesConverter's condition does
			// not match. This also keeps the set checked by Preconditions below non-empty.
			return !DateTypesConverter.dateTypeCondition().match(c, p);
		};
	}

	@Override
	public ConverterPriority getPriority()
	{
		return ConverterPriority.SECONDARY;
	}

	/**
	 * <code><pre> CASE WHEN [value].VALUETYPE IN (deleted.types)
	 * THEN defaultValue
	 * ELSE [value]
	 * END</pre></code>
	 *
	 * @param c               comparison context
	 * @param value           previous field value expression
	 * @param newFieldHolder  target field
	 * @return                new field value expression
	 */
	@Override
	public IExpression getConvertExpression(IFieldComparisonContext c, @Nullable IExpression value,
			INewFieldParametersHolder newFieldHolder)
	{
		Set<IG5Type> deletedTypes = CommonPredicates.difference(
				MigrationPredicates.fieldPointer(ConverterPredicates.typesWithoutNull()),
				ConverterPredicates.typesWithoutNull()
		).value(c, newFieldHolder);
		Set<IG5Type> intersection = CommonPredicates.intersection(
				MigrationPredicates.fieldPointer(ConverterPredicates.typesWithoutNull()),
				ConverterPredicates.typesWithoutNull()
		).value(c, newFieldHolder);

		boolean dateTypesMigration = DateTypesConverter.dateTypeCondition().match(c, newFieldHolder);

		// When the two sides share no type, every old value would land in the reset branch, so the
		// plain default is returned without a CASE. Date migration forces the CASE path because
		// date-typed values are then kept.
		if (intersection.isEmpty() && !dateTypesMigration)
			return FieldDefaultValues.fieldDefaultExpression(newFieldHolder); //deleted types break old values

		IExpression defaultValue = FieldDefaultValues.fieldDefaultExpression(newFieldHolder);

		List<CaseExpression.Alternative> alternatives = new ArrayList<>();

		//skip date types, when valid convert for them
		Set<IG5Type> deletedTypesJustToDefaultValue = dateTypesMigration ? Sets.difference(deletedTypes, DateTypesConverter.dateTypes)
		                                                        : deletedTypes;
		// This converter considered unnecessary.
		Preconditions.checkState(!deletedTypesJustToDefaultValue.isEmpty(), "Empty deleted types");
		// Each remaining deleted type becomes a constant in the IN list. Once dates are excluded,
		// date-typed values fall through to the ELSE branch unchanged.
		List<ConstExpression> deleteTypesFields2Defaults = StreamSupport.stream(deletedTypesJustToDefaultValue)
				.map(Expressions::constant)
				.collect(Collectors.toList());
		alternatives.add(Expressions
				.when(Expressions.valueType(value)
						.in(deleteTypesFields2Defaults))
				.then(defaultValue));

		// Values of any type outside the list, including the kept types, are returned as they
		// were.
		return Expressions.caseExpr(Expressions.elseExpr(value),
				alternatives.toArray(new CaseExpression.Alternative[0]));
	}

	/**
	 * True for fields outside a multiple view and for multiple-view fields other than its item
	 * field. The cast assumes belongsToMultipleView implies a MultipleFieldView.
	 */
	public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext> notItemFieldOfMultipleView()
	{
		return (c, p) -> {
			if (!p.belongsToMultipleView())
			{
				return true;
			}
			return !((MultipleFieldView)p.getField().getView()).getItemField().equals(p.getField());
		};
	}

}
