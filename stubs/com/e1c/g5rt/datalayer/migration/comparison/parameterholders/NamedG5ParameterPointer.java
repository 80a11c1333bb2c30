// Stand-in for a pointer to a named parameter of a G5 holder.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.NamedParameterPointer;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;

public final class NamedG5ParameterPointer<V>
        extends NamedParameterPointer<ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>, V> {

    private NamedG5ParameterPointer(String name) {
        super(name);
    }

    public static <V> NamedG5ParameterPointer<V> param(String name) {
        return new NamedG5ParameterPointer<>(name);
    }
}
