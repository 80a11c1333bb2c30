/*
 * Builds a migration expression that converts a stored date-like value when the new field drops
 * one of the three date kinds (date, date-time, instant) but still allows another one. The types
 * read through fieldPointer are treated as the source side, and the new field's own types as the
 * target. dateTypeCondition compares these two non-null type sets to decide whether the converter
 * applies. getConvertExpression then calls buildCaseExpression, which emits a CASE on the value's
 * runtime type with one branch per dropped kind. Each branch wraps a deep copy of the value in a
 * sealed conversion-function node, and the only state is the constant type set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.ast.IQueryNodeKt;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.misc.DeepCopyableKt;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.lang.functions.datetime.DateTimeToDateFunctionExpression;
import com.e1c.g5.treesql.lang.functions.datetime.DateTimeToInstantUtcFunctionExpression;
import com.e1c.g5.treesql.lang.functions.datetime.DateToDateTimeFunctionExpression;
import com.e1c.g5.treesql.lang.functions.datetime.InstantToDateTimeUtcFunctionExpression;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

import javax.inject.Inject;

@SuppressWarnings("Guava")
@DiComponent
public final class DateTypesConverter implements MigrationFieldConverter {

    /**
     * The three kinds this converter handles; dateTypeCondition streams over this set to test for
     * dropped and remaining date kinds.
     */
    public static final ImmutableSet<IG5Type> dateTypes = ImmutableSet
            .of(G5Types.DATE, G5Types.DATE_TIME, G5Types.INSTANT);

    @Inject
    public DateTypesConverter() {
        //Empty
    }

    /**
     * Same SECONDARY priority as the other converters in this package.
     */
    public ConverterPriority getPriority() {
        return ConverterPriority.SECONDARY;
    }

    @Override
    public IPredicate<? super INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition() {
        // All three predicates must hold: a from-list item field exists, it is not an item field
        // of a multiple view (as judged by DeletedTypesFieldConverter), and dateTypeCondition is
        // true.
        return CommonPredicates.and(
                MigrationPredicates.hasFromListItemField(),
                DeletedTypesFieldConverter.notItemFieldOfMultipleView(),
                dateTypeCondition()
        );
    }

    @SuppressWarnings("squid:S134")
    public IExpression buildCaseExpression(
            IFieldComparisonContext context,
            @Nullable IExpression value,
            INewFieldParametersHolder newField
    ) {
        // Despite @Nullable, a null value is rejected here, so getConvertExpression fails on a
        // null old value.
        G5Preconditions.checkArgumentNotNull(value);
        Set<IG5Type> fieldTypes = MigrationPredicates.fieldPointer(ConverterPredicates.typesWithoutNull())
                .value(context, newField);
        Set<IG5Type> itemTypes = ConverterPredicates.typesWithoutNull().value(context, newField);
        // A view of the kinds the source allows but the target no longer does. Example: source
        // {DATE, STRING} and target {DATE_TIME} give {DATE, STRING}; only DATE gets a branch
        // below, and STRING values reach the ELSE part unchanged.
        Set<IG5Type> deletedTypes = Sets.difference(fieldTypes, itemTypes);
        final List<CaseExpression.Alternative> alternatives = new ArrayList<>();
        // When DATE is dropped, DATE_TIME is preferred; INSTANT is reached by going through
        // date-time first. If dateTypeCondition held, the target has a date kind other than DATE,
        // so the throw is reached only when that check was skipped.
        if (deletedTypes.contains(G5Types.DATE)) {
            IExpression caseExpression;
            if (itemTypes.contains(G5Types.DATE_TIME)) {
                caseExpression = toDateTime(value);
            } else if (itemTypes.contains(G5Types.INSTANT)) {
                caseExpression = toInstantUtc(toDateTime(value));
            } else {
                throw new IllegalStateException();
            }
            alternatives.add(Expressions.when(Expressions.constant(G5Types.DATE)).then(caseExpression));
        }
        // When DATE_TIME is dropped and the target has both INSTANT and DATE, INSTANT wins.
        // Example: target {DATE, INSTANT} gives toInstantUtc(value).
        if (deletedTypes.contains(G5Types.DATE_TIME)) {
            IExpression caseExpression;
            if (itemTypes.contains(G5Types.INSTANT)) {
                caseExpression = toInstantUtc(value);
            } else if (itemTypes.contains(G5Types.DATE)) {
                caseExpression = toDate(value);
            } else {
                throw new IllegalStateException();
            }
            alternatives.add(Expressions.when(Expressions.constant(G5Types.DATE_TIME)).then(caseExpression));
        }
        // When INSTANT is dropped, DATE_TIME is preferred; to reach DATE, the value is first
        // turned into a UTC date-time and then into a date.
        if (deletedTypes.contains(G5Types.INSTANT)) {
            IExpression caseExpression;
            if (itemTypes.contains(G5Types.DATE_TIME)) {
                caseExpression = toDateTimeUtc(value);
            } else if (itemTypes.contains(G5Types.DATE)) {
                caseExpression = toDate(toDateTimeUtc(value));
            } else {
                throw new IllegalStateException();
            }
            alternatives.add(Expressions.when(Expressions.constant(G5Types.INSTANT)).then(caseExpression));
        }
        // Holds whenever dateTypeCondition held, because that condition requires at least one date
        // kind present in the source and absent from the target.
        Preconditions.checkState(!alternatives.isEmpty());
        // Produces CASE VALUETYPE(value) WHEN <dropped kind> THEN <conversion> ... ELSE value, so
        // non-date values and still-allowed kinds pass through as they are.
        return Expressions.caseExpr(Expressions.valueType(value), Expressions.elseExpr(value),
                alternatives.toArray(new CaseExpression.Alternative[0]));
    }

    /**
     * Wraps a deep copy of value rather than value itself; the same value node is also used in the
     * CASE built by buildCaseExpression.
     */
    private IExpression toDateTime( IExpression value) {
        return IQueryNodeKt.sealDeep(new DateToDateTimeFunctionExpression(DeepCopyableKt.deepCopy(value, false)));
    }

    /**
     * Unlike the other three helpers, this one passes true to deepCopy and marks the function call
     * as an extension call before sealing it.
     */
    private IExpression toDate(IExpression value) {
        FunctionExpression toDate = new DateTimeToDateFunctionExpression(DeepCopyableKt.deepCopy(value, true));
        toDate.setExtensionCall(true);
        return IQueryNodeKt.sealDeep(toDate);
    }

    private IExpression toInstantUtc(IExpression value) {
        return IQueryNodeKt.sealDeep(new DateTimeToInstantUtcFunctionExpression(DateTimeToInstantUtcFunctionExpression.Description, DeepCopyableKt.deepCopy(value, false)));
    }

    private IExpression toDateTimeUtc(IExpression value) {
        return IQueryNodeKt.sealDeep(new InstantToDateTimeUtcFunctionExpression(InstantToDateTimeUtcFunctionExpression.Description, DeepCopyableKt.deepCopy(value, false)));
    }

    /**
     * True only when some date kind is in the source but not the target, and the target still
     * contains at least one date kind. Example: source {DATE} with target {STRING} gives false
     * (the second test fails). Source {DATE} with target {DATE, DATE_TIME} also gives false
     * (nothing is dropped).
     */
    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext> dateTypeCondition() {
        return (IFieldComparisonContext context, INewFieldParametersHolder newField) -> {
            Set<IG5Type> fieldTypes = MigrationPredicates.fieldPointer(ConverterPredicates.typesWithoutNull()).value(context, newField);
            Set<IG5Type> itemTypes = ConverterPredicates.typesWithoutNull().value(context, newField);

            if (StreamSupport.stream(dateTypes)
                    .anyMatch(type -> needsConversion(fieldTypes, itemTypes, type))) {
                if (StreamSupport.stream(dateTypes)
                        .anyMatch(itemTypes::contains)) {
                    return true;
                }
            }
            return false;
        };
    }

    /**
     * A kind needs conversion when the source allows it and the target does not.
     */
    private static boolean needsConversion(Set<IG5Type> fieldTypes, Set<IG5Type> itemTypes,
                                           IG5Type type) {
        return fieldTypes.contains(type) && !itemTypes.contains(type);
    }

    /**
     * Delegates directly; the precondition in buildCaseExpression makes a null oldValue fail here.
     */
    @Override
    public IExpression getConvertExpression(
            IFieldComparisonContext context,
            @Nullable IExpression oldValue,
            INewFieldParametersHolder newField
    ) {
        return buildCaseExpression(context, oldValue, newField);
    }

}
