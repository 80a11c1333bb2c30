// Stand-in for a migration of a new view: its row source, filters and each field's expression.
package com.e1c.g5rt.datalayer.migration.comparison.model;

import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.IFromListItem;

import java.util.List;
import java.util.Map;

public final class MigrationG5 {

    private final IFromListItem rowSource;
    private final List<IExpression> filters;
    private final Map<IField, IExpression> attributeExpressions;

    public MigrationG5(IFromListItem rowSource, List<IExpression> filters, Map<IField, IExpression> attributeExpressions) {
        this.rowSource = rowSource;
        this.filters = filters;
        this.attributeExpressions = attributeExpressions;
    }

    public IFromListItem getRowSource() {
        return rowSource;
    }

    public List<IExpression> getFilters() {
        return filters;
    }

    public IExpression getAttributeExpression(IField field) {
        return attributeExpressions.get(field);
    }
}
