// Stand-in for a TreeSQL UPDATE ... SET ... WHERE.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.WhereCondition;

import java.util.List;
import java.util.stream.Collectors;

public final class UpdateStatement {

    private final LongName target;
    private final List<IExpression> assignments;
    private final WhereCondition where;

    public UpdateStatement(LongName target, List<IExpression> assignments, WhereCondition where) {
        this.target = target;
        this.assignments = assignments;
        this.where = where;
    }

    public LongName getTarget() {
        return target;
    }

    /** Each an "=" of a field and its new value. */
    public List<IExpression> getAssignments() {
        return assignments;
    }

    public WhereCondition getWhere() {
        return where;
    }

    @Override
    public String toString() {
        return "UPDATE " + target + " SET " + assignments.stream().map(String::valueOf).collect(Collectors.joining(", "))
                + " WHERE " + where;
    }
}
