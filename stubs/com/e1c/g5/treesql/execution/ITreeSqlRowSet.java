// Stand-in for a TreeSQL result: rows to iterate, then closed.
package com.e1c.g5.treesql.execution;

public interface ITreeSqlRowSet extends Iterable<ITreeSqlRow>, AutoCloseable {

    @Override
    void close();
}
