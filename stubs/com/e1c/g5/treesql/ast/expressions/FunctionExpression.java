// Stand-in for a TreeSQL function call.
package com.e1c.g5.treesql.ast.expressions;

import java.util.List;
import java.util.stream.Collectors;

public class FunctionExpression extends ExpressionNode {

    private final String name;
    private boolean extensionCall;

    public FunctionExpression(String name, List<? extends IExpression> args) {
        super(args);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Marks the call as one of the platform's extension functions. */
    public void setExtensionCall(boolean extensionCall) {
        checkNotSealed();
        this.extensionCall = extensionCall;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        FunctionExpression copy = new FunctionExpression(name, copiedArgs);
        copy.extensionCall = extensionCall;
        return copy;
    }

    @Override
    public String toString() {
        return name + "(" + args.stream().map(String::valueOf).collect(Collectors.joining(", ")) + ")";
    }
}
