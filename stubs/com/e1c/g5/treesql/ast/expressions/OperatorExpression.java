// Stand-in for a TreeSQL operator over its operands (=, <>, >, AND, OR, IN, ...).
package com.e1c.g5.treesql.ast.expressions;

import java.util.List;
import java.util.stream.Collectors;

public final class OperatorExpression extends ExpressionNode {

    private final String operator;

    public OperatorExpression(String operator, IExpression... operands) {
        this(operator, List.of(operands));
    }

    public OperatorExpression(String operator, List<? extends IExpression> operands) {
        super(operands);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new OperatorExpression(operator, copiedArgs);
    }

    @Override
    public String toString() {
        if (operator.equals("IN")) {
            String first = parenthesized(args.get(0));
            return first + " IN (" + args.subList(1, args.size()).stream().map(String::valueOf)
                    .collect(Collectors.joining(", ")) + ")";
        }
        return args.stream().map(ExpressionNode::parenthesized).collect(Collectors.joining(" " + operator + " "));
    }
}
