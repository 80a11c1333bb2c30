// Stand-in for the TreeSQL execution options.
package com.e1c.g5.treesql.execution;

public enum TreeSqlExecuteOptions {
    /** Reads the whole result at once rather than through a cursor. */
    NO_CURSOR
}
