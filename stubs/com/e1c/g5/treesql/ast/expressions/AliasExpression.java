// Stand-in for a TreeSQL select item with its alias.
package com.e1c.g5.treesql.ast.expressions;

import java.util.List;

public final class AliasExpression extends ExpressionNode {

    private final String alias;

    public AliasExpression(IExpression expression, String alias) {
        super(List.of(expression));
        this.alias = alias;
    }

    public IExpression getExpression() {
        return args.get(0);
    }

    public String getAlias() {
        return alias;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new AliasExpression(copiedArgs.get(0), alias);
    }

    @Override
    public String toString() {
        return args.get(0) + " AS " + alias;
    }
}
