// Stand-in for the platform's standard TreeSQL select items of entity queries.
package com.e1c.g5rt.appengine.core.datalayer.runtime.treesql;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.Expressions;

public final class EntityTreeSqlColumns {

    /** Selects TRUE for each matching row. */
    public static final IExpression EXISTS_EXPRESSION = Expressions.constant(Boolean.TRUE).as("exists");

    /** Selects the marker of a row that fails a migration control. */
    public static final IExpression controlSelectExpression = Expressions.constant(Boolean.TRUE).as("failed");

    private EntityTreeSqlColumns() {
    }
}
