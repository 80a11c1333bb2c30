// Stand-in for the TreeSQL AST iterator, which can replace the node it returned last.
package com.e1c.g5.treesql.astprocessing;

import com.e1c.g5.treesql.ast.IQueryNode;

import java.util.Iterator;

public interface IQueryNodeIterator extends Iterator<IQueryNode> {

    void replace(IQueryNode replacement);
}
