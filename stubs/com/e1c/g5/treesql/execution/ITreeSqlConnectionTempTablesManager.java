// Stand-in for the manager of TreeSQL temp table scopes.
package com.e1c.g5.treesql.execution;

public interface ITreeSqlConnectionTempTablesManager {

    ITreeSqlTempTablesScope createTempTablesScope();
}
