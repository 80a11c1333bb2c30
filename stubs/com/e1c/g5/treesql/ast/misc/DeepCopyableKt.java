// Stand-in for the TreeSQL AST deep copy.
package com.e1c.g5.treesql.ast.misc;

import com.e1c.g5.treesql.ast.IQueryNode;

public final class DeepCopyableKt {

    private DeepCopyableKt() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends IQueryNode> T deepCopy(T node, boolean keepSealed) {
        return (T) node.copy();
    }
}
