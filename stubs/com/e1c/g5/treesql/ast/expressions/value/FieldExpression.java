// Stand-in for a TreeSQL field of a row source, optionally qualified by the source's alias.
package com.e1c.g5.treesql.ast.expressions.value;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.expressions.ExpressionNode;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public final class FieldExpression extends ExpressionNode {

    private final String qualifier;
    private ShortName field;

    public FieldExpression(String qualifier, ShortName field) {
        super(List.of());
        this.qualifier = qualifier;
        this.field = field;
    }

    public String getQualifier() {
        return qualifier;
    }

    public ShortName getField() {
        return field;
    }

    public void setField(ShortName field) {
        checkNotSealed();
        this.field = field;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new FieldExpression(qualifier, field);
    }

    @Override
    public String toString() {
        return qualifier == null ? field.toString() : qualifier + "." + field;
    }
}
