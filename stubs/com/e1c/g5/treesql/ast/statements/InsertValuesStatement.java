// Stand-in for a TreeSQL INSERT ... VALUES.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;
import java.util.stream.Collectors;

public final class InsertValuesStatement {

    private final LongName target;
    private final List<ShortName> columns;
    private final List<IExpression> values;

    public InsertValuesStatement(LongName target, List<ShortName> columns, List<IExpression> values) {
        this.target = target;
        this.columns = columns;
        this.values = values;
    }

    public LongName getTarget() {
        return target;
    }

    public List<ShortName> getColumns() {
        return columns;
    }

    public List<IExpression> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "INSERT INTO " + target + " (" + columns.stream().map(String::valueOf).collect(Collectors.joining(", "))
                + ") VALUES (" + values.stream().map(String::valueOf).collect(Collectors.joining(", ")) + ")";
    }
}
