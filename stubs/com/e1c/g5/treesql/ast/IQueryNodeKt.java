// Stand-in for the TreeSQL AST helpers: only what this module calls.
package com.e1c.g5.treesql.ast;

public final class IQueryNodeKt {

    private IQueryNodeKt() {
    }

    /** Seals the node and all its descendants; returns the node. */
    public static <T extends IQueryNode> T sealDeep(T node) {
        for (IQueryNode child : node.getChildren()) {
            sealDeep(child);
        }
        node.seal();
        return node;
    }
}
