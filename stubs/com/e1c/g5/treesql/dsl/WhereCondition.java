// Stand-in for a TreeSQL WHERE condition.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.IExpression;

public final class WhereCondition {

    private final IExpression expression;

    public WhereCondition(IExpression expression) {
        this.expression = expression;
    }

    public IExpression getExpression() {
        return expression;
    }

    @Override
    public String toString() {
        return String.valueOf(expression);
    }
}
