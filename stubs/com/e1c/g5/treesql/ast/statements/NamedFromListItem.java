// Stand-in for a TreeSQL row source named by its view, with an optional alias.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder;

public final class NamedFromListItem implements IFromListItem {

    private final LongName name;
    private final String alias;

    public NamedFromListItem(LongName name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name.getFullName();
    }

    public String getAlias() {
        return alias;
    }

    public JoinFromListItem innerJoin(NamedFromListItem right) {
        return new JoinFromListItem(this, right);
    }

    public static NamedFromListItem aliased(LongName name, RowsSourcePlaceHolder alias) {
        return new NamedFromListItem(name, alias.getAlias());
    }

    @Override
    public String toString() {
        return alias == null ? name.getFullName() : name.getFullName() + " AS " + alias;
    }
}
