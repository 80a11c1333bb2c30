// Stand-in for a TreeSQL named host parameter.
package com.e1c.g5.treesql.ast.expressions;

import java.util.List;

public final class ParameterExpression extends ExpressionNode {

    private final String name;

    public ParameterExpression(String name) {
        super(List.of());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new ParameterExpression(name);
    }

    @Override
    public String toString() {
        return ":" + name;
    }
}
