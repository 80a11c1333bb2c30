// Stand-in for the G5 migration view converter: whether it converts a view, and the row sources it fills it from.
package com.e1c.g5rt.datalayer.migration.comparison.converters;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

import java.util.Collection;

public interface IViewConverter {

    IPredicate<? super INewViewParametersHolder, ConfigurationMigrationModel, ? super IViewComparisonContext> getConvertCondition();

    Collection<IFromListItemParametersHolder> createRowSources(IEntityComparisonContext context,
            INewEntityParametersHolder view);
}
