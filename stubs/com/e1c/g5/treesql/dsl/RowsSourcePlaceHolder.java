// Stand-in for the TreeSQL row source aliases t1, t2.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;

public final class RowsSourcePlaceHolder {

    private static final RowsSourcePlaceHolder T1 = new RowsSourcePlaceHolder("t1");
    private static final RowsSourcePlaceHolder T2 = new RowsSourcePlaceHolder("t2");

    private final String alias;

    private RowsSourcePlaceHolder(String alias) {
        this.alias = alias;
    }

    public static RowsSourcePlaceHolder t1() {
        return T1;
    }

    public static RowsSourcePlaceHolder t2() {
        return T2;
    }

    public String getAlias() {
        return alias;
    }

    public FieldExpression field(ShortName name) {
        return new FieldExpression(alias, name);
    }
}
