// Stand-in for a TreeSQL CAST to a type.
package com.e1c.g5.treesql.ast.expressions;

import java.util.List;

public final class CastExpression extends ExpressionNode {

    private final String targetType;

    public CastExpression(IExpression expression, String targetType) {
        super(List.of(expression));
        this.targetType = targetType;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new CastExpression(copiedArgs.get(0), targetType);
    }

    @Override
    public String toString() {
        return "CAST(" + args.get(0) + " AS " + targetType + ")";
    }
}
