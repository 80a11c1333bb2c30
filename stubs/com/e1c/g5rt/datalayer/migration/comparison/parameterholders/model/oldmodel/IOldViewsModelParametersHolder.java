// Stand-in for the G5 holder of the views of the old configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;

public interface IOldViewsModelParametersHolder extends IParametersHolderWithItems<IOldViewParametersHolder,
        ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>> {

    default IOldViewParametersHolder findView(String name) {
        return getItems().filter(view -> view.getName().equals(name)).findFirst().orElse(null);
    }
}
