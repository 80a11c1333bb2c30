// Stand-in for the G5 holder of a view and its fields.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.views.ITableView;

import java.util.NoSuchElementException;

public interface IViewParametersHolder<F extends IFieldParametersHolder<?, ?, ?>, M, C extends IComparisonContext<?, ?, M>>
        extends IParametersHolderWithItems<F, M, C> {

    String getName();

    ITableView getView();

    default F findField(ShortName name) {
        return getItems().filter(field -> field.getName().equals(name)).findFirst().orElse(null);
    }

    default F getField(ShortName name) {
        F field = findField(name);
        if (field == null) {
            throw new NoSuchElementException("No field " + name + " in " + getName());
        }
        return field;
    }
}
