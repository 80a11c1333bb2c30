// Stand-in for the G5 holder of a migration's row source and its fields.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;

public interface IFromListItemParametersHolder extends IParametersHolderWithItems<IFromListItemFieldParametersHolder,
        ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>> {

    IFromListItemFieldParametersHolder findField(ShortName name);

    IFromListItem getRowSource();
}
