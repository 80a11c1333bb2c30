// Stand-in for a TreeSQL SELECT: select list, row source, condition, order and fetch count.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.dsl.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SelectStatement {

    private final SelectList selectList;
    private final IFromListItem from;
    private final WhereCondition where;
    private final List<IExpression> orderBy = new ArrayList<>();
    private Long fetch;

    public SelectStatement(SelectList selectList, IFromListItem from, WhereCondition where) {
        this.selectList = selectList;
        this.from = from;
        this.where = where;
    }

    public SelectStatement orderBy(IExpression... expressions) {
        return orderBy(List.of(expressions));
    }

    public SelectStatement orderBy(List<? extends IExpression> expressions) {
        orderBy.addAll(expressions);
        return this;
    }

    public SelectStatement fetch(long count) {
        fetch = count;
        return this;
    }

    public SelectList getSelectList() {
        return selectList;
    }

    public IFromListItem getFrom() {
        return from;
    }

    public WhereCondition getWhere() {
        return where;
    }

    public List<IExpression> getOrderBy() {
        return orderBy;
    }

    public Long getFetch() {
        return fetch;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("SELECT ").append(selectList);
        if (from != null) {
            text.append(" FROM ").append(from);
        }
        if (where != null) {
            text.append(" WHERE ").append(where);
        }
        if (!orderBy.isEmpty()) {
            text.append(" ORDER BY ").append(orderBy.stream().map(String::valueOf).collect(Collectors.joining(", ")));
        }
        if (fetch != null) {
            text.append(" FETCH ").append(fetch);
        }
        return text.toString();
    }
}
