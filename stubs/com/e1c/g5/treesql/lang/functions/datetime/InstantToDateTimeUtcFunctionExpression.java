// Stand-in for the TreeSQL function that reads an instant as a date-time in UTC.
package com.e1c.g5.treesql.lang.functions.datetime;

import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public final class InstantToDateTimeUtcFunctionExpression extends FunctionExpression {

    public static final String Description = "InstantToDateTimeUtc";

    public InstantToDateTimeUtcFunctionExpression(String description, IExpression value) {
        super(description, List.of(value));
    }
}
