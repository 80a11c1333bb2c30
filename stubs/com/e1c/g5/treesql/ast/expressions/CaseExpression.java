// Stand-in for a TreeSQL CASE: an optional operand, WHEN ... THEN alternatives and an ELSE.
package com.e1c.g5.treesql.ast.expressions;

import java.util.ArrayList;
import java.util.List;

public final class CaseExpression extends ExpressionNode {

    private final boolean hasOperand;

    public CaseExpression(IExpression operand, List<Alternative> alternatives, IExpression elseExpression) {
        super(flatten(operand, alternatives, elseExpression));
        this.hasOperand = operand != null;
    }

    private CaseExpression(boolean hasOperand, List<IExpression> args) {
        super(args);
        this.hasOperand = hasOperand;
    }

    private static List<IExpression> flatten(IExpression operand, List<Alternative> alternatives, IExpression otherwise) {
        List<IExpression> args = new ArrayList<>();
        if (operand != null) {
            args.add(operand);
        }
        for (Alternative alternative : alternatives) {
            args.add(alternative.when);
            args.add(alternative.then);
        }
        args.add(otherwise);
        return args;
    }

    public IExpression getOperand() {
        return hasOperand ? args.get(0) : null;
    }

    public List<Alternative> getAlternatives() {
        List<Alternative> alternatives = new ArrayList<>();
        for (int i = hasOperand ? 1 : 0; i + 1 < args.size(); i += 2) {
            alternatives.add(new Alternative(args.get(i), args.get(i + 1)));
        }
        return alternatives;
    }

    public IExpression getElse() {
        return args.get(args.size() - 1);
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new CaseExpression(hasOperand, copiedArgs);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("CASE");
        if (hasOperand) {
            text.append(' ').append(getOperand());
        }
        for (Alternative alternative : getAlternatives()) {
            text.append(" WHEN ").append(alternative.when).append(" THEN ").append(alternative.then);
        }
        return text.append(" ELSE ").append(getElse()).append(" END").toString();
    }

    public static final class Alternative {

        private final IExpression when;
        private final IExpression then;

        public Alternative(IExpression when, IExpression then) {
            this.when = when;
            this.then = then;
        }

        public Alternative then(IExpression result) {
            return new Alternative(when, result);
        }

        public IExpression getWhen() {
            return when;
        }

        public IExpression getThen() {
            return then;
        }
    }
}
