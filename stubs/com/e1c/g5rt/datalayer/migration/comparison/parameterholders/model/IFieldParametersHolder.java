// Stand-in for the G5 holder of a field of a view.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model;

import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IColumnG5ParametersHolder;

public interface IFieldParametersHolder<O, M, C> extends IColumnG5ParametersHolder<O> {

    IField getField();
}
