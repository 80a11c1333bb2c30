// Stand-in for a TreeSQL expression, with the builder methods this module calls.
package com.e1c.g5.treesql.ast.expressions;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.IQueryNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface IExpression extends IQueryNode {

    default IExpression as(String alias) {
        return new AliasExpression(this, alias);
    }

    default IExpression eq(IExpression other) {
        return new OperatorExpression("=", this, other);
    }

    default IExpression eq(Object value) {
        return eq(ConstExpression.of(value));
    }

    default IExpression notEq(IExpression other) {
        return new OperatorExpression("<>", this, other);
    }

    default IExpression gt(Object value) {
        return new OperatorExpression(">", this, ConstExpression.of(value));
    }

    default IExpression and(IExpression other) {
        return new OperatorExpression("AND", this, other);
    }

    default IExpression in(IExpression values) {
        return new OperatorExpression("IN", this, values);
    }

    default IExpression in(List<? extends IExpression> values) {
        List<IExpression> operands = new ArrayList<>();
        operands.add(this);
        operands.addAll(values);
        return new OperatorExpression("IN", operands);
    }

    default IExpression inValues(Collection<?> values) {
        List<IExpression> constants = new ArrayList<>();
        for (Object value : values) {
            constants.add(new ConstExpression(value));
        }
        return in(constants);
    }

    default IExpression attribute(ShortName name) {
        return new AttributeExpression(this, name);
    }
}
