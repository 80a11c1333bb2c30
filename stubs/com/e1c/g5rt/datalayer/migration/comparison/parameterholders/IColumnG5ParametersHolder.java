// Stand-in for the G5 holder of a column (a field of a view, structure or row source).
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;

public interface IColumnG5ParametersHolder<T> extends IParametersHolder<ConfigurationMigrationModel> {

    ShortName getName();

    TypeDomain getTypeDomain();

    T getOwner(IG5ComparisonContext context);
}
