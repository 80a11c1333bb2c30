/*
 * Truncates string values to the new field's maximum length when that length is tighter than the
 * source field's, as read through fieldPointer. getConvertCondition decides applicability from the
 * two lengths, and getConvertExpression delegates to buildStringExpression. That method returns a
 * plain substring when the source allows only strings. Otherwise it returns a CASE that casts and
 * truncates only string-typed values.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com._1c.dmf.comparator.converters.ConverterPriority;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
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

@DiComponent
public class StringLengthConverter implements MigrationFieldConverter {
    @Inject
    StringLengthConverter() {
        //Empty
    }

    @Override
    public IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, ? super IFieldComparisonContext> getConvertCondition() {
        // Applies in two cases. The first is when the new length is positive and smaller than the
        // source's: source 100 with new 50 applies, source 50 with new 100 does not. The second is
        // when the source length is 0 and the new length is positive: source 0 with new 50
        // applies. A new length of 0 never applies.
        return CommonPredicates.and(
                MigrationPredicates.hasFromListItemField(),
                CommonPredicates.or(
                        CommonPredicates.and(
                                CommonPredicates.gt(
                                        ConverterPredicates.maxStringLength(),
                                        CommonPredicates.value(0)
                                ),
                                CommonPredicates.lt(
                                        ConverterPredicates.maxStringLength(),
                                        MigrationPredicates.fieldPointer(
                                                ConverterPredicates.maxStringLength()
                                        )
                                )
                        ),
                        CommonPredicates.and(
                                CommonPredicates.eq(
                                        MigrationPredicates.fieldPointer(
                                                ConverterPredicates.maxStringLength()
                                        ),
                                        CommonPredicates.value(0)
                                ),
                                CommonPredicates.gt(
                                        ConverterPredicates.maxStringLength(),
                                        CommonPredicates.value(0)
                                )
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

    public IExpression buildStringExpression(
            IFieldComparisonContext context,
            @Nullable IExpression value,
            INewFieldParametersHolder newField
    ) {
        IFromListItemFieldParametersHolder from = MigrationPredicates.requireFromListItemField(context, newField);
        // The truncation length always comes from the new field's string qualifier.
        int strLength = newField.getTypeDomain().stringQualifier().getLength();
        // Exact set equality with {STRING}; any extra source type sends the value through the CASE
        // form.
        if (from.getTypeDomain().getTypesWithoutNull().equals(Collections.singleton(G5Types.STRING))) {
            // Only the numbers-only path skips the string cast; value is passed to substring as it
            // is.
            return Expressions.substring(value, 0, strLength);
        }
        // In the mixed case, the value is cast to string before substring is applied, and values
        // of any other type return unchanged through ELSE.
        return Expressions.caseExpr(
                Expressions.elseExpr(value),
                new CaseExpression.Alternative[]{
                        Expressions.when(Expressions.valueType(value).eq(Expressions.constant(G5Types.STRING)))
                                .then(Expressions.substring(Expressions.castToString(value), 0, strLength))
                }
        );
    }

    /**
     * Delegates directly with the old value as the value to truncate.
     */
    @Override
    public IExpression getConvertExpression(
            IFieldComparisonContext context,
            @Nullable IExpression oldValue,
            INewFieldParametersHolder newField
    ) {
        return buildStringExpression(
                context,
                oldValue,
                newField
        );
    }
}
