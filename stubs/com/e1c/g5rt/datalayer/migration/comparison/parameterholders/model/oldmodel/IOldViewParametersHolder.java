// Stand-in for the G5 holder of a view of the old configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IViewParametersHolder;

public interface IOldViewParametersHolder extends IViewParametersHolder<IOldFieldParametersHolder,
        ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>> {
}
