// Stand-in for the G5 holder of a field of a view of the new configuration.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel;

import com.e1c.g5.datalayer.views.DefaultFieldValue;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IFieldParametersHolder;

public interface INewFieldParametersHolder extends IFieldParametersHolder<INewViewParametersHolder,
        ConfigurationMigrationModel, IFieldComparisonContext> {

    DefaultFieldValue getDefaultValue();

    boolean belongsToMultipleView();

    IField getAttribute();

    /** For a multiple field: the view that stores its items. */
    INewViewParametersHolder getMultipleFieldStorageView();
}
