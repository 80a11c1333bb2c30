// Stand-in for the G5 migration comparison context of a view.
package com.e1c.g5rt.datalayer.migration.comparison.contexts;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.ITableIndex;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.MigrationG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

import java.util.Set;

public interface IViewComparisonContext extends IG5ComparisonContext,
        IEntityComparisonContext<ITableView, IField, ConfigurationMigrationModel> {

    /** The migrations that fill the view of the new configuration. */
    Set<MigrationG5> getMigrations(ITableView view);

    Set<ITableIndex> getIncorrectIndices(INewViewParametersHolder view);
}
