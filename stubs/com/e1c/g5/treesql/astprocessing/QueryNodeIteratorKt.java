// Stand-in for the TreeSQL AST iteration: the root's descendants in pre-order; a replaced node's children are skipped.
package com.e1c.g5.treesql.astprocessing;

import com.e1c.g5.treesql.ast.IQueryNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.NoSuchElementException;

public final class QueryNodeIteratorKt {

    private QueryNodeIteratorKt() {
    }

    public static IQueryNodeIterator nodeIterator(IQueryNode root, boolean includeRoot, boolean postOrder,
            boolean enterSubqueries, Object filter, Object stopAt) {
        return new IQueryNodeIterator() {
            private final Deque<IQueryNode[]> pending = new ArrayDeque<>();
            private IQueryNode[] last;

            {
                push(root);
            }

            private void push(IQueryNode parent) {
                List<IQueryNode> children = parent.getChildren();
                for (int i = children.size() - 1; i >= 0; i--) {
                    pending.push(new IQueryNode[] { parent, children.get(i) });
                }
            }

            @Override
            public boolean hasNext() {
                expandLast();
                return !pending.isEmpty();
            }

            @Override
            public IQueryNode next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                last = pending.pop();
                return last[1];
            }

            @Override
            public void replace(IQueryNode replacement) {
                last[0].replaceChild(last[1], replacement);
                last = null;
            }

            private void expandLast() {
                if (last != null) {
                    push(last[1]);
                    last = null;
                }
            }
        };
    }
}
