// Stand-in for a TreeSQL constant.
package com.e1c.g5.treesql.ast.expressions;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.LangAlias;

import java.math.BigDecimal;
import java.util.List;

public final class ConstExpression extends ExpressionNode {

    private final Object value;

    public ConstExpression(Object value) {
        super(List.of());
        this.value = value;
    }

    static IExpression of(Object value) {
        return value instanceof IExpression ? (IExpression) value : new ConstExpression(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    protected ExpressionNode copyWith(List<IExpression> copiedArgs) {
        return new ConstExpression(value);
    }

    @Override
    public String toString() {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof String) {
            return "'" + ((String) value).replace("'", "''") + "'";
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "TRUE" : "FALSE";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof IG5Type) {
            return "TYPE(" + ((IG5Type<?>) value).getSignature(LangAlias.DEFAULT) + ")";
        }
        return "'" + value + "'";
    }
}
