// Stand-in for the G5 holder of the views of the new configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewsModelParametersHolder;

public interface INewViewsModelParametersHolder extends IParametersHolderWithItems<INewViewParametersHolder,
        ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>> {

    IOldViewsModelParametersHolder getOldModel(IG5ComparisonContext context);
}
