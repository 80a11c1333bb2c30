// Stand-in for a scope of TreeSQL temp tables: they are dropped when it closes.
package com.e1c.g5.treesql.execution;

public interface ITreeSqlTempTablesScope extends AutoCloseable {

    @Override
    void close();
}
