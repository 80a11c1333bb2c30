// Stand-in for the TreeSQL function that reads a date-time as an instant in UTC.
package com.e1c.g5.treesql.lang.functions.datetime;

import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public final class DateTimeToInstantUtcFunctionExpression extends FunctionExpression {

    public static final String Description = "DateTimeToInstantUtc";

    public DateTimeToInstantUtcFunctionExpression(String description, IExpression value) {
        super(description, List.of(value));
    }
}
