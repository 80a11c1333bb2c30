// Stand-in for the TreeSQL function that turns a date-time into a date.
package com.e1c.g5.treesql.lang.functions.datetime;

import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public final class DateTimeToDateFunctionExpression extends FunctionExpression {

    public DateTimeToDateFunctionExpression(IExpression value) {
        super("DateTimeToDate", List.of(value));
    }
}
