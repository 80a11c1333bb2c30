// Stand-in for a TreeSQL view named in a FROM list, before it is given an alias.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;

public final class ViewWithoutAlias {

    private final LongName name;

    private ViewWithoutAlias(LongName name) {
        this.name = name;
    }

    public static ViewWithoutAlias view(LongName name) {
        return new ViewWithoutAlias(name);
    }

    public NamedFromListItem as(RowsSourcePlaceHolder alias) {
        return NamedFromListItem.aliased(name, alias);
    }
}
