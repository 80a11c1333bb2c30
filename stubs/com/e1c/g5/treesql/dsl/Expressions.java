// Stand-in for the TreeSQL expression builders: only what this module calls.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
import com.e1c.g5.treesql.ast.expressions.CompareOperator;
import com.e1c.g5.treesql.ast.expressions.ConstExpression;
import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.OperatorExpression;
import com.e1c.g5.treesql.ast.expressions.ParameterExpression;
import com.e1c.g5rt.types.IG5Type;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Expressions {

    private Expressions() {
    }

    public static IExpression and(List<IExpression> operands) {
        return operands.size() == 1 ? operands.get(0) : new OperatorExpression("AND", operands);
    }

    public static IExpression namedParameter(String name) {
        return new ParameterExpression(name);
    }

    public static ConstExpression constant(Object value) {
        return new ConstExpression(value);
    }

    /** CASE operand WHEN value THEN ... ELSE ... END */
    public static CaseExpression caseExpr(IExpression operand, IExpression otherwise,
            CaseExpression.Alternative... alternatives) {
        return new CaseExpression(operand, List.of(alternatives), otherwise);
    }

    /** CASE WHEN condition THEN ... ELSE ... END */
    public static CaseExpression caseExpr(IExpression otherwise, CaseExpression.Alternative... alternatives) {
        return new CaseExpression(null, List.of(alternatives), otherwise);
    }

    public static IExpression elseExpr(IExpression otherwise) {
        return otherwise;
    }

    public static CaseExpression.Alternative when(IExpression condition) {
        return new CaseExpression.Alternative(condition, null);
    }

    public static IExpression valueType(IExpression value) {
        return new FunctionExpression("VALUETYPE", List.of(value));
    }

    public static CastExpression castToNumeric(IExpression value, int integerPartLength, int fractionalPartLength) {
        return new CastExpression(value, "DECIMAL(" + integerPartLength + ", " + fractionalPartLength + ")");
    }

    public static CastExpression castToString(IExpression value) {
        return new CastExpression(value, "STRING");
    }

    public static IExpression substring(IExpression value, int start, int length) {
        return new FunctionExpression("SUBSTRING", List.of(value, constant(BigDecimal.valueOf(start)),
                constant(BigDecimal.valueOf(length))));
    }

    public static IExpression compareUnsafe(CompareOperator operator, IExpression left, IExpression right) {
        return new OperatorExpression(operator.getSymbol(), left, right);
    }

    /** A new structure of the type from its field values in order. */
    public static IExpression structure(IG5Type type, List<IExpression> fields) {
        List<IExpression> args = new ArrayList<>();
        args.add(constant(type));
        args.addAll(fields);
        return new FunctionExpression("STRUCTURE", args);
    }
}
