// Stand-in base of the TreeSQL expression nodes: a list of child expressions, sealed or not.
package com.e1c.g5.treesql.ast.expressions;

import com.e1c.g5.treesql.ast.IQueryNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ExpressionNode implements IExpression {

    protected final List<IExpression> args;
    private boolean sealed;

    protected ExpressionNode(List<? extends IExpression> args) {
        this.args = new ArrayList<>(args);
    }

    public List<IExpression> getArgs() {
        return Collections.unmodifiableList(args);
    }

    /** The same node over the given children. */
    protected abstract ExpressionNode copyWith(List<IExpression> copiedArgs);

    @Override
    public List<IQueryNode> getChildren() {
        return Collections.unmodifiableList(args);
    }

    @Override
    public void replaceChild(IQueryNode child, IQueryNode replacement) {
        checkNotSealed();
        int index = args.indexOf(child);
        if (index < 0) {
            throw new IllegalArgumentException(child + " is not a child of " + this);
        }
        args.set(index, (IExpression) replacement);
    }

    @Override
    public IQueryNode copy() {
        List<IExpression> copied = new ArrayList<>(args.size());
        for (IExpression arg : args) {
            copied.add(arg == null ? null : (IExpression) arg.copy());
        }
        return copyWith(copied);
    }

    @Override
    public void seal() {
        sealed = true;
    }

    @Override
    public boolean isSealed() {
        return sealed;
    }

    protected final void checkNotSealed() {
        if (sealed) {
            throw new IllegalStateException("Sealed node can't be changed: " + this);
        }
    }

    static String parenthesized(IExpression expression) {
        return expression instanceof OperatorExpression ? "(" + expression + ")" : String.valueOf(expression);
    }
}
