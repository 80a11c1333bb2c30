// Stand-in for the G5 holder of a view of the new configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IViewParametersHolder;

public interface INewViewParametersHolder extends IViewParametersHolder<INewFieldParametersHolder,
        ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>>, INewEntityParametersHolder {

    INewViewsModelParametersHolder getOwner(IG5ComparisonContext context);

    /** For a multiple-field storage view: the multiple field that owns it. */
    INewFieldParametersHolder getOwningMultipleField();
}
