// Stand-in for the host's TreeSQL executor: one in-memory table a view name, running the statements this module builds.
package com.e1c.g5.treesql.execution;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.g5.G5BaseValueConverter;
import com.e1c.g5.datalayer.views.IExpressionField;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.datalayer.views.IViewProvider;
import com.e1c.g5.datalayer.views.impl.TempTableRegularFieldData;
import com.e1c.g5.treesql.ast.expressions.AliasExpression;
import com.e1c.g5.treesql.ast.expressions.AttributeExpression;
import com.e1c.g5.treesql.ast.expressions.CaseExpression;
import com.e1c.g5.treesql.ast.expressions.ConstExpression;
import com.e1c.g5.treesql.ast.expressions.FunctionExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.OperatorExpression;
import com.e1c.g5.treesql.ast.expressions.ParameterExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.JoinFromListItem;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.WhereCondition;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.utils.QName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InMemoryTreeSqlExecutor implements ITreeSqlExecutor, ITreeSqlConnectionTempTablesManager {

    private final IViewProvider viewProvider;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<ITreeSqlTempTablesScope, List<String>> scopes = new HashMap<>();
    private final BaseValueConverter<IG5Type> converter = G5BaseValueConverter.create(null, null, null);
    private final ValueComparator comparator = new ValueComparator();
    private int openRowSets;

    /** The view provider tells expression fields and the reference field of the view an attribute is read from. */
    public InMemoryTreeSqlExecutor(IViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /** The stored rows of a view (or temp table), by column name. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    public int getOpenRowSets() {
        return openRowSets;
    }

    // *** Queries ***

    @Override
    public ITreeSqlRowSet executeQuery(SelectStatement query) {
        return executeQuery(query, new HostParameterContainer(Map.of()));
    }

    @Override
    public ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters,
            TreeSqlExecuteOptions options) {
        return executeQuery(query, parameters);
    }

    @Override
    public ITreeSqlRowSet executeQuery(ITreeSqlTempTablesScope scope, SelectStatement query) {
        return executeQuery(query);
    }

    @Override
    public ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters) {
        List<Map<String, Object>> sources = new ArrayList<>();
        for (Map<String, Object> source : sourceRows(query.getFrom(), parameters)) {
            if (matches(query.getWhere(), source, parameters)) {
                sources.add(source);
            }
        }
        sources.sort((a, b) -> {
            for (IExpression order : query.getOrderBy()) {
                int result = compare(evaluate(order, a, parameters), evaluate(order, b, parameters));
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        });
        List<ITreeSqlRow> rows = new ArrayList<>();
        for (Map<String, Object> source : sources) {
            if (query.getFetch() != null && rows.size() >= query.getFetch()) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (IExpression item : query.getSelectList().getItems()) {
                row.put(columnName(item), evaluate(item, source, parameters));
            }
            rows.add(row::get);
        }
        openRowSets++;
        return new ITreeSqlRowSet() {
            private boolean closed;

            @Override
            public Iterator<ITreeSqlRow> iterator() {
                return rows.iterator();
            }

            @Override
            public void close() {
                if (!closed) {
                    closed = true;
                    openRowSets--;
                }
            }
        };
    }

    private List<Map<String, Object>> sourceRows(IFromListItem from, HostParameterContainer parameters) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (from == null) {
            result.add(new HashMap<>());
        } else if (from instanceof NamedFromListItem) {
            NamedFromListItem named = (NamedFromListItem) from;
            for (Map<String, Object> stored : table(named.getName())) {
                result.add(sourceRow(named, stored));
            }
        } else {
            JoinFromListItem join = (JoinFromListItem) from;
            for (Map<String, Object> left : table(join.getLeft().getName())) {
                for (Map<String, Object> right : table(join.getRight().getName())) {
                    Map<String, Object> row = sourceRow(join.getLeft(), left);
                    row.putAll(sourceRow(join.getRight(), right));
                    if (Boolean.TRUE.equals(evaluate(join.getCondition(), row, parameters))) {
                        result.add(row);
                    }
                }
            }
        }
        return result;
    }

    /** A stored row with the view's expression fields computed, under the source's alias when it has one. */
    private Map<String, Object> sourceRow(NamedFromListItem source, Map<String, Object> stored) {
        Map<String, Object> values = new HashMap<>(stored);
        ITableView view = findView(source.getName());
        if (view != null) {
            for (IField field : view.getFields()) {
                if (field instanceof IExpressionField) {
                    values.put(field.getName().getFullName(),
                            evaluate(((IExpressionField) field).getExpression(), stored, null));
                }
            }
        }
        if (source.getAlias() == null) {
            return values;
        }
        Map<String, Object> aliased = new HashMap<>();
        values.forEach((column, value) -> aliased.put(source.getAlias() + "." + column, value));
        return aliased;
    }

    private ITableView findView(String name) {
        try {
            return viewProvider.getView(LongName.unqualified(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String columnName(IExpression item) {
        if (item instanceof AliasExpression) {
            return ((AliasExpression) item).getAlias();
        }
        if (item instanceof FieldExpression) {
            return ((FieldExpression) item).getField().getFullName();
        }
        return item.toString();
    }

    // *** Data changes ***

    @Override
    public int executeDml(InsertValuesStatement statement, HostParameterContainer parameters) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < statement.getColumns().size(); i++) {
            row.put(statement.getColumns().get(i).getFullName(),
                    evaluate(statement.getValues().get(i), Map.of(), parameters));
        }
        table(statement.getTarget().getFullName()).add(row);
        return 1;
    }

    @Override
    public int executeDml(UpdateStatement statement, HostParameterContainer parameters) {
        int count = 0;
        for (Map<String, Object> row : table(statement.getTarget().getFullName())) {
            if (matches(statement.getWhere(), row, parameters)) {
                Map<String, Object> changes = new HashMap<>();
                for (IExpression assignment : statement.getAssignments()) {
                    List<IExpression> sides = ((OperatorExpression) assignment).getArgs();
                    changes.put(((FieldExpression) sides.get(0)).getField().getFullName(),
                            evaluate(sides.get(1), row, parameters));
                }
                row.putAll(changes);
                count++;
            }
        }
        return count;
    }

    @Override
    public int executeDml(DeleteStatement statement, HostParameterContainer parameters) {
        List<Map<String, Object>> rows = table(statement.getFrom().getName());
        int before = rows.size();
        rows.removeIf(row -> matches(statement.getWhere(), row, parameters));
        return before - rows.size();
    }

    @Override
    public void executeDmlBatch(InsertValuesStatement statement, List<HostParameterContainer> parameters) {
        for (HostParameterContainer row : parameters) {
            executeDml(statement, row);
        }
    }

    @Override
    public void executeDmlBatch(ITreeSqlTempTablesScope scope, InsertValuesStatement statement,
            List<HostParameterContainer> parameters) {
        executeDmlBatch(statement, parameters);
    }

    // *** Temp tables ***

    @Override
    public ITreeSqlTempTablesScope createTempTablesScope() {
        List<String> created = new ArrayList<>();
        return new ITreeSqlTempTablesScope() {
            {
                scopes.put(this, created);
            }

            @Override
            public void close() {
                created.forEach(tables::remove);
                scopes.remove(this);
            }
        };
    }

    @Override
    public void createTempTable(ITreeSqlTempTablesScope scope, LongName name, List<TempTableRegularFieldData> columns) {
        if (tables.containsKey(name.getFullName())) {
            throw new IllegalStateException("Table " + name + " exists");
        }
        tables.put(name.getFullName(), new ArrayList<>());
        scopes.get(scope).add(name.getFullName());
    }

    @Override
    public void createTempTableIndex(ITreeSqlTempTablesScope scope, LongName name, LongName table,
            List<ShortName> columns) {
        if (!tables.containsKey(table.getFullName())) {
            throw new IllegalStateException("No table " + table);
        }
    }

    /** The names of the temp tables that are open now. */
    public List<String> getTempTables() {
        List<String> result = new ArrayList<>();
        scopes.values().forEach(result::addAll);
        return result;
    }

    // *** Expressions ***

    private boolean matches(WhereCondition where, Map<String, Object> row, HostParameterContainer parameters) {
        return where == null || Boolean.TRUE.equals(evaluate(where.getExpression(), row, parameters));
    }

    private Object evaluate(IExpression expression, Map<String, Object> row, HostParameterContainer parameters) {
        if (expression instanceof AliasExpression) {
            return evaluate(((AliasExpression) expression).getExpression(), row, parameters);
        }
        if (expression instanceof FieldExpression) {
            FieldExpression field = (FieldExpression) expression;
            String column = field.getQualifier() == null ? field.getField().getFullName() : field.toString();
            if (!row.containsKey(column)) {
                throw new IllegalArgumentException("No column " + column + " in " + row.keySet());
            }
            return row.get(column);
        }
        if (expression instanceof ConstExpression) {
            return ((ConstExpression) expression).getValue();
        }
        if (expression instanceof ParameterExpression) {
            return parameters.get(((ParameterExpression) expression).getName());
        }
        if (expression instanceof AttributeExpression) {
            AttributeExpression attribute = (AttributeExpression) expression;
            return attribute(evaluate(attribute.getSource(), row, parameters), attribute.getAttribute());
        }
        if (expression instanceof OperatorExpression) {
            return operator((OperatorExpression) expression, row, parameters);
        }
        if (expression instanceof CaseExpression) {
            CaseExpression caseExpression = (CaseExpression) expression;
            Object operand = caseExpression.getOperand() == null ? null
                    : evaluate(caseExpression.getOperand(), row, parameters);
            for (CaseExpression.Alternative alternative : caseExpression.getAlternatives()) {
                Object when = evaluate(alternative.getWhen(), row, parameters);
                if (caseExpression.getOperand() == null ? Boolean.TRUE.equals(when) : same(operand, when)) {
                    return evaluate(alternative.getThen(), row, parameters);
                }
            }
            return evaluate(caseExpression.getElse(), row, parameters);
        }
        if (expression instanceof FunctionExpression && ((FunctionExpression) expression).getName().equals("VALUETYPE")) {
            return G5Types.tryGetTypeFromObject(evaluate(((FunctionExpression) expression).getArgs().get(0), row, parameters));
        }
        throw new UnsupportedOperationException("Not run by the in-memory executor: " + expression);
    }

    private Object operator(OperatorExpression expression, Map<String, Object> row, HostParameterContainer parameters) {
        List<Object> values = new ArrayList<>();
        for (IExpression operand : expression.getArgs()) {
            values.add(evaluate(operand, row, parameters));
        }
        switch (expression.getOperator()) {
            case "AND":
                return values.stream().allMatch(Boolean.TRUE::equals);
            case "OR":
                return values.stream().anyMatch(Boolean.TRUE::equals);
            case "=":
                return same(values.get(0), values.get(1));
            case "<>":
                return !same(values.get(0), values.get(1));
            case ">":
                return compare(values.get(0), values.get(1)) > 0;
            case "<":
                return compare(values.get(0), values.get(1)) < 0;
            case "IN":
                for (Object candidate : values.subList(1, values.size())) {
                    for (Object item : candidate instanceof Collection ? (Collection<?>) candidate : List.of(candidate)) {
                        if (same(values.get(0), item)) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                throw new UnsupportedOperationException("Not run by the in-memory executor: " + expression);
        }
    }

    /** A field of a structure, or of the stored row of the entity that a reference points to. */
    private Object attribute(Object value, ShortName name) {
        if (value instanceof G5Structure) {
            return ((G5Structure) value).getFieldValue(new QName(name.getFullName()));
        }
        if (value instanceof EntityReference) {
            IReferenceView view = (IReferenceView) viewProvider.getView(((EntityReference) value).getType().descriptor().viewName());
            String referenceColumn = view.getReferenceField().getName().getFullName();
            for (Map<String, Object> stored : table(view.getName().getFullName())) {
                if (same(value, stored.get(referenceColumn))) {
                    return sourceRow(new NamedFromListItem(view.getName(), null), stored).get(name.getFullName());
                }
            }
            return null;
        }
        throw new IllegalArgumentException("No attribute " + name + " of " + value);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    private int compare(Object a, Object b) {
        return comparator.compare(converter.toBase(a), converter.toBase(b));
    }
}
