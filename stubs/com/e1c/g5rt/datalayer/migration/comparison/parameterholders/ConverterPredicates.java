// Stand-in for the G5 converters' common predicates and pointers: only what this module calls.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com._1c.dmf.comparator.parametersholders.IParameterPointer;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;

import java.util.Set;
import java.util.function.Function;

public final class ConverterPredicates {

    private ConverterPredicates() {
    }

    public static IParameterPointer<IColumnG5ParametersHolder<?>, ConfigurationMigrationModel, IG5ComparisonContext, Set<IG5Type>> typesWithoutNull() {
        return IParameterPointer.createParameterPointer((context, holder) -> true,
                (context, holder) -> holder.getTypeDomain().getTypesWithoutNull());
    }

    /** The integer part length of a domain that has numbers. */
    public static IParameterPointer<IColumnG5ParametersHolder<?>, ConfigurationMigrationModel, IG5ComparisonContext, Integer> integerPartLength() {
        return qualifier(G5Types.NUMBER, domain -> domain.numberQualifier().getIntegerPartLength());
    }

    public static IParameterPointer<IColumnG5ParametersHolder<?>, ConfigurationMigrationModel, IG5ComparisonContext, Integer> fractionalPartLength() {
        return qualifier(G5Types.NUMBER, domain -> domain.numberQualifier().getFractionalPartLength());
    }

    /** The string length of a domain that has strings, 0 for unlimited. */
    public static IParameterPointer<IColumnG5ParametersHolder<?>, ConfigurationMigrationModel, IG5ComparisonContext, Integer> maxStringLength() {
        return qualifier(G5Types.STRING, domain -> domain.stringQualifier().getLength());
    }

    private static IParameterPointer<IColumnG5ParametersHolder<?>, ConfigurationMigrationModel, IG5ComparisonContext, Integer> qualifier(
            IG5Type type, Function<TypeDomain, Integer> length) {
        return IParameterPointer.createParameterPointer(
                (context, holder) -> holder.getTypeDomain().getTypesWithoutNull().contains(type),
                (context, holder) -> length.apply(holder.getTypeDomain()));
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IG5ComparisonContext> isObjectView() {
        return (context, view) -> view.getView() instanceof IReferenceView
                && ((IReferenceView) view.getView()).getReferenceField() != null;
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> hasIncorrectIndex() {
        return (context, view) -> !context.getIncorrectIndices(view).isEmpty();
    }
}
