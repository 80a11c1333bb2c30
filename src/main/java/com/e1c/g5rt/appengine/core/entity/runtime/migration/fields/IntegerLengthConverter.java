/*
 * Clamps numeric values to the largest number the new field can hold when its integer part is
 * shorter than the source field's, as read through fieldPointer. getConvertExpression delegates to
 * buildIntegerExpression. That method derives the maximum from the new field's number qualifier
 * and builds a CASE that replaces larger values with that maximum. If the source allows only
 * numbers, the comparison is applied directly. Otherwise it is guarded by a value-type test and
 * uses an unchecked comparison.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.types.NumberTypeQualifier;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.CompareOperator;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.types.G5Types;
import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Ограничивает значение максимальным числом новой длины. Если в исходном поле только тип число:
 * <pre>{@code
 * case when [old.item.value] > 999...9.9...9 then 999...9.9...9
 * else [old.item.value]
 * end
 * }</pre>
 * иначе
 * <pre>{@code
 * case when VALUETYPE([old.item.value]) = 'число' and [old.item.value] > 999...9.9...9
 *     then 999...9.9...9
 * else [old.item.value]
 * end
 * }</pre>
 */
@DiComponent
public final class IntegerLengthConverter implements MigrationFieldConverter {
    @Inject
    IntegerLengthConverter() {
        //Empty
    }

    @Override
    public IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition() {
        // Applies only when the new integer length is strictly less than the source's. Example:
        // new 5 against source 10 applies; equal lengths do not, even if the fractional lengths
        // differ.
        return CommonPredicates.and(
                MigrationPredicates.hasFromListItemField(),
                CommonPredicates.lt(
                        ConverterPredicates.integerPartLength(),
                        MigrationPredicates.fieldPointer(ConverterPredicates.integerPartLength())
                )
        );
    }

    /**
     * Same SECONDARY priority as the other converters in this package.
     */
    public ConverterPriority getPriority() {
        return ConverterPriority.SECONDARY;
    }

    public IExpression buildIntegerExpression(
            IFieldComparisonContext context,
            @Nullable IExpression value,
            INewFieldParametersHolder newField
    ) {
        IFromListItemFieldParametersHolder from = MigrationPredicates.requireFromListItemField(context, newField);

        // The bound uses both lengths of the new field, so a clamped value already fits its
        // fractional length.
        BigDecimal maxValue = computeMaxValue(newField);

        // Exact set equality with {NUMBER}: here value is known to be numeric, so the typed gt
        // comparison is used directly.
        if (from.getTypeDomain().getTypesWithoutNull().equals(Collections.singleton(G5Types.NUMBER))) {
            return Expressions.caseExpr(
                    Expressions.elseExpr(value),
                    new CaseExpression.Alternative[]{
                            Expressions.when(value.gt(maxValue)).then(Expressions.constant(maxValue))
                    }
            );
        }
        // For mixed-type sources, the value-type test is ANDed with compareUnsafe against the
        // maximum. Values of other types, and numbers at or below the maximum, come back through
        // ELSE.
        return Expressions.caseExpr(
                Expressions.elseExpr(value),
                new CaseExpression.Alternative[]{
                        Expressions.when(Expressions.valueType(value).eq(Expressions.constant(G5Types.NUMBER))
                                .and(
                                        Expressions.compareUnsafe(
                                                CompareOperator.GREATER,
                                                value,
                                                Expressions.constant(maxValue)
                                        )
                                )
                        ).then(Expressions.constant(maxValue))
                }
        );
    }

    /**
     * Builds the bound as digit strings. Example: integer length 3 and fractional length 2 give
     * "999.99", and fractional length 0 gives "999.". If both lengths are 0, the text is "." and
     * the BigDecimal constructor throws NumberFormatException.
     */
    private BigDecimal computeMaxValue(INewFieldParametersHolder newField) {
        NumberTypeQualifier qualifier = newField.getTypeDomain().numberQualifier();
        return new BigDecimal(Strings.repeat("9", qualifier.getIntegerPartLength()) +
                "." + Strings.repeat("9", qualifier.getFractionalPartLength()));
    }

    /**
     * Delegates directly; value is dereferenced without a null check in the numbers-only path.
     */
    @Override
    public IExpression getConvertExpression(
            IFieldComparisonContext context,
            @Nullable IExpression oldValue,
            INewFieldParametersHolder newField
    ) {
        return buildIntegerExpression(
                context,
                oldValue,
                newField
        );
    }
}
