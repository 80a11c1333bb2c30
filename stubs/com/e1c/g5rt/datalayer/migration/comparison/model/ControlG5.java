// Stand-in for a G5 migration control: the query that finds the old rows that block the migration.
package com.e1c.g5rt.datalayer.migration.comparison.model;

import com._1c.dmf.model.changes.Control;
import com.e1c.g5.treesql.ast.statements.SelectStatement;

import java.util.List;

public final class ControlG5 extends Control {

    private final String entityName;
    private final SelectStatement query;

    private ControlG5(String code, String entityName, SelectStatement query, List<Object> parameters) {
        super(code, parameters, true);
        this.entityName = entityName;
        this.query = query;
    }

    public static ControlG5 criticalControl(String code, String entityName, SelectStatement query, Object... parameters) {
        return new ControlG5(code, entityName, query, List.of(parameters));
    }

    public String getEntityName() {
        return entityName;
    }

    public SelectStatement getQuery() {
        return query;
    }
}
