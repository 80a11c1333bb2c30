// Stand-in for the TreeSQL function that turns a date into a date-time.
package com.e1c.g5.treesql.lang.functions.datetime;

import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public final class DateToDateTimeFunctionExpression extends FunctionExpression {

    public DateToDateTimeFunctionExpression(IExpression value) {
        super("DateToDateTime", List.of(value));
    }
}
