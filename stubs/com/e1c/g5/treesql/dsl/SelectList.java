// Stand-in for a TreeSQL select list.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;
import java.util.stream.Collectors;

public final class SelectList {

    private final List<IExpression> items;

    private SelectList(List<IExpression> items) {
        this.items = items;
    }

    public static SelectList select(IExpression... items) {
        return new SelectList(List.of(items));
    }

    public static SelectList select(List<? extends IExpression> items) {
        return new SelectList(List.copyOf(items));
    }

    public List<IExpression> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return items.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }
}
