// Stand-in for a TreeSQL inner join of two named row sources on a condition.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.treesql.ast.expressions.IExpression;

public final class JoinFromListItem implements IFromListItem {

    private final NamedFromListItem left;
    private final NamedFromListItem right;
    private IExpression condition;

    JoinFromListItem(NamedFromListItem left, NamedFromListItem right) {
        this.left = left;
        this.right = right;
    }

    public JoinFromListItem on(IExpression condition) {
        this.condition = condition;
        return this;
    }

    public NamedFromListItem getLeft() {
        return left;
    }

    public NamedFromListItem getRight() {
        return right;
    }

    public IExpression getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return left + " INNER JOIN " + right + " ON " + condition;
    }
}
