// Stand-in for a TreeSQL row source in a FROM list.
package com.e1c.g5.treesql.ast.statements;

public interface IFromListItem {
}
