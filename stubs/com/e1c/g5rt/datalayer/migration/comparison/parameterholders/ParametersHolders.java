// Stand-in for the G5 holders' factory: an old view as a migration's row source.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.NamedParameterPointer;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;

import java.util.Objects;

import java8.util.stream.Stream;

public final class ParametersHolders {

    private ParametersHolders() {
    }

    /** The old view as a row source: each of its fields read by name, with the old field's parameters. */
    public static IFromListItemParametersHolder fromView(IOldViewParametersHolder oldView) {
        return new IFromListItemParametersHolder() {
            @Override
            public IFromListItemFieldParametersHolder findField(ShortName name) {
                IOldFieldParametersHolder field = oldView.findField(name);
                return field == null ? null : column(this, field);
            }

            @Override
            public IFromListItem getRowSource() {
                return new NamedFromListItem(oldView.getView().getName(), null);
            }

            @Override
            public Stream<? extends IFromListItemFieldParametersHolder> getItems() {
                IFromListItemParametersHolder self = this;
                return oldView.getItems().map(field -> column(self, field));
            }

            @Override
            public <V> IFromListItemFieldParametersHolder tryFind(IComparisonContext<?, ?, ConfigurationMigrationModel> context,
                    NamedParameterPointer<ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>, V> pointer,
                    V value) {
                return getItems().filter(item -> Objects.equals(value, pointer.valueOrNull(context, item)))
                        .findFirst().orElse(null);
            }

            @Override
            public IFromListItemFieldParametersHolder tryFind(IComparisonContext<?, ?, ConfigurationMigrationModel> context,
                    NamedParameterPointer<ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>, Void> pointer) {
                return getItems().filter(item -> pointer.isPresent(context, item)).findFirst().orElse(null);
            }

            @Override
            public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
                return oldView.hasParameter(context, name);
            }

            @Override
            public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
                return oldView.getParameterValue(context, name);
            }

            @Override
            public String toString() {
                return oldView.getName();
            }
        };
    }

    private static IFromListItemFieldParametersHolder column(IFromListItemParametersHolder parent,
            IOldFieldParametersHolder field) {
        return new IFromListItemFieldParametersHolder() {
            @Override
            public IExpression getExpression() {
                return new FieldExpression(null, field.getName());
            }

            @Override
            public IFromListItemParametersHolder getParentHolder(IG5ComparisonContext context) {
                return parent;
            }

            @Override
            public IFromListItemParametersHolder getOwner(IG5ComparisonContext context) {
                return parent;
            }

            @Override
            public ShortName getName() {
                return field.getName();
            }

            @Override
            public TypeDomain getTypeDomain() {
                return field.getTypeDomain();
            }

            @Override
            public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
                return field.hasParameter(context, name);
            }

            @Override
            public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
                return field.getParameterValue(context, name);
            }
        };
    }
}
