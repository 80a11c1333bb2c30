// Stand-in for a TreeSQL attribute read: a field of the value (entity or structure) of another expression.
package com.e1c.g5.treesql.ast.expressions;

import com.e1c.g5.datalayer.misc.ShortName;

import java.util.List;

public final class AttributeExpression extends ExpressionNode {

    private final ShortName attribute;

    public AttributeExpression(IExpression source, ShortName attribute) {
        super(List.of(source));
        this.attribute = attribute;
    }

    public IExpression getSource() {
        return args.get(0);
    }

    public ShortName getAttribute() {
        return attribute;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new AttributeExpression(copiedArgs.get(0), attribute);
    }

    @Override
    public String toString() {
        return parenthesized(args.get(0)) + "." + attribute;
    }
}
