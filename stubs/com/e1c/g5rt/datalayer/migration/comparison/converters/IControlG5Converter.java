// Stand-in for the G5 migration control converter: whether a view needs a control, and the control.
package com.e1c.g5rt.datalayer.migration.comparison.converters;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.IPredicate;
import com._1c.dmf.model.changes.Control;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

public interface IControlG5Converter {

    IPredicate<? super INewViewParametersHolder, ConfigurationMigrationModel, ? super IViewComparisonContext> getConvertCondition();

    Control createControl(IEntityComparisonContext context, INewEntityParametersHolder view);
}
