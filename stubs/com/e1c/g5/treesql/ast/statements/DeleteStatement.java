// Stand-in for a TreeSQL DELETE FROM ... WHERE.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.treesql.dsl.WhereCondition;

public final class DeleteStatement {

    private final NamedFromListItem from;
    private final WhereCondition where;

    public DeleteStatement(NamedFromListItem from, WhereCondition where) {
        this.from = from;
        this.where = where;
    }

    public NamedFromListItem getFrom() {
        return from;
    }

    public WhereCondition getWhere() {
        return where;
    }

    @Override
    public String toString() {
        return "DELETE FROM " + from + " WHERE " + where;
    }
}
