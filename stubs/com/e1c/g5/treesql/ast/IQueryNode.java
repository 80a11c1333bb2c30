// Stand-in for a TreeSQL AST node: its children, copying and sealing.
package com.e1c.g5.treesql.ast;

import java.util.List;

public interface IQueryNode {

    /** The node's direct children, in order. */
    List<IQueryNode> getChildren();

    void replaceChild(IQueryNode child, IQueryNode replacement);

    /** A deep copy, not sealed. */
    IQueryNode copy();

    /** Seals this node alone: a sealed node can't be changed. */
    void seal();

    boolean isSealed();
}
