/*
 * Reduces the fractional part of numeric values when the new field allows fewer fractional digits
 * than the source field reached through fieldPointer. getConvertCondition decides applicability,
 * and getConvertExpression delegates to buildFractionalExpression. That method builds a DECIMAL
 * cast that keeps the source's integer length and takes the new fractional length. It returns the
 * bare cast or a CASE on the value type, depending on whether the source allows only numbers.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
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

import java.util.Collections;

import javax.inject.Inject;

/**
 * Приводит значение к новой длине дробной части. Если в исходном поле только тип число:
 * <pre>{@code
 * cast([old.item.value] as DECIMAL(<integer part from>, <fractional part>))
 * }</pre>
 * иначе
 * <pre>{@code
 * case when VALUETYPE([old.item.value]) = 'число'
 *     then cast([old.item.value] as DECIMAL(<integer part from>, <fractional part>))
 * else [old.item.value]
 * end
 * }</pre>
 */
@DiComponent
public final class FractionalLengthConverter implements MigrationFieldConverter {
    @Inject
    FractionalLengthConverter() {
        //Empty
    }

    @Override
    public IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition() {
        // Applies only when the new fractional length is strictly less than the source's. Example:
        // new 2 against source 4 applies; 4 against 4, or 5 against 4, does not.
        return CommonPredicates.and(
                MigrationPredicates.hasFromListItemField(),
                CommonPredicates.lt(
                        ConverterPredicates.fractionalPartLength(),
                        MigrationPredicates.fieldPointer(
                                ConverterPredicates.fractionalPartLength()
                        )
                )
        );
    }

    /**
     * Same SECONDARY priority as the other converters in this package.
     */
    public ConverterPriority getPriority() {
        return ConverterPriority.SECONDARY;
    }

    public IExpression buildFractionalExpression(
            IFieldComparisonContext context,
            @Nullable IExpression value,
            INewFieldParametersHolder newField
    ) {
        // Takes the integer length from the source field and the fractional length from the new
        // one. Example: source DECIMAL(10,4) with new fractional length 2 produces a cast to
        // DECIMAL(10,2).
        IFromListItemFieldParametersHolder from = MigrationPredicates.requireFromListItemField(context, newField);
        CastExpression castExpr = Expressions.castToNumeric(
                value,
                from.getTypeDomain().numberQualifier().getIntegerPartLength(),
                newField.getTypeDomain().numberQualifier().getFractionalPartLength()
        );
        // This is exact set equality: a source of {NUMBER, STRING} does not match, so it gets the
        // CASE form.
        if (from.getTypeDomain().getTypesWithoutNull().equals(Collections.singleton(G5Types.NUMBER))) {
            return castExpr;
        }
        // A single WHEN branch for numbers; values of any other type come back through ELSE
        // unchanged.
        return Expressions.caseExpr(
                Expressions.elseExpr(value),
                new CaseExpression.Alternative[]{
                        Expressions.when(Expressions.valueType(value).eq(Expressions.constant(G5Types.NUMBER))).then(castExpr)
                }
        );
    }

    /**
     * Delegates directly; the value is not null-checked on this path.
     */
    @Override
    public IExpression getConvertExpression(
            IFieldComparisonContext context,
            @Nullable IExpression oldValue,
            INewFieldParametersHolder newField
    ) {
        return buildFractionalExpression(
                context,
                oldValue,
                newField
        );
    }
}
