// Stand-in for the G5 holder of a field of a view of the old configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel;

import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IFieldParametersHolder;

public interface IOldFieldParametersHolder extends IFieldParametersHolder<IOldViewParametersHolder,
        ConfigurationMigrationModel, IViewComparisonContext> {

    /** For a multiple field: the view that stores its items. */
    IOldViewParametersHolder getMultipleFieldStorageView();
}
