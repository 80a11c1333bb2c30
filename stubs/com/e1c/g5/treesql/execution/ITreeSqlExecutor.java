// Stand-in for the TreeSQL executor: only what this module calls.
package com.e1c.g5.treesql.execution;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.views.impl.TempTableRegularFieldData;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5.treesql.dsl.HostParameterContainer;

import java.util.List;

public interface ITreeSqlExecutor {

    ITreeSqlRowSet executeQuery(SelectStatement query);

    ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters);

    ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters, TreeSqlExecuteOptions options);

    ITreeSqlRowSet executeQuery(ITreeSqlTempTablesScope scope, SelectStatement query);

    int executeDml(InsertValuesStatement statement, HostParameterContainer parameters);

    int executeDml(UpdateStatement statement, HostParameterContainer parameters);

    int executeDml(DeleteStatement statement, HostParameterContainer parameters);

    void executeDmlBatch(InsertValuesStatement statement, List<HostParameterContainer> parameters);

    void executeDmlBatch(ITreeSqlTempTablesScope scope, InsertValuesStatement statement,
            List<HostParameterContainer> parameters);

    void createTempTable(ITreeSqlTempTablesScope scope, LongName name, List<TempTableRegularFieldData> columns);

    void createTempTableIndex(ITreeSqlTempTablesScope scope, LongName name, LongName table, List<ShortName> columns);
}
