// Stand-in for the TreeSQL statement builders: only what this module calls.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.OperatorExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5rt.types.utils.QNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class QueryConstruct {

    private QueryConstruct() {
    }

    public static FieldExpression field(ShortName name) {
        return new FieldExpression(null, name);
    }

    public static FieldExpression field(QNames names) {
        return field(ShortNameUtil.fromQNames(names));
    }

    /** A SET item: the field takes the value. */
    public static IExpression fieldValue(ShortName name, IExpression value) {
        return new OperatorExpression("=", field(name), value);
    }

    public static SelectStatement selectQuery(SelectList selectList) {
        return new SelectStatement(selectList, null, null);
    }

    public static SelectStatement selectQuery(SelectList selectList, IFromListItem from) {
        return new SelectStatement(selectList, from, null);
    }

    public static SelectStatement selectQuery(SelectList selectList, IFromListItem from, WhereCondition where) {
        return new SelectStatement(selectList, from, where);
    }

    public static NamedFromListItem from(LongName view) {
        return new NamedFromListItem(view, null);
    }

    public static NamedFromListItem from(String view) {
        return from(LongName.unqualified(view));
    }

    public static IFromListItem from(IFromListItem item) {
        return item;
    }

    public static WhereCondition where(IExpression condition) {
        return new WhereCondition(condition);
    }

    public static InsertValuesStatement insert(LongName target, List<ShortName> columns, List<IExpression> values) {
        return new InsertValuesStatement(target, columns, values);
    }

    public static LongName into(LongName target) {
        return target;
    }

    public static List<ShortName> columns(ShortName... columns) {
        return List.of(columns);
    }

    public static List<ShortName> columns(List<ShortName> columns) {
        return List.copyOf(columns);
    }

    public static List<IExpression> parameters(String... names) {
        return parameters(List.of(names));
    }

    public static List<IExpression> parameters(Collection<String> names) {
        List<IExpression> parameters = new ArrayList<>();
        for (String name : names) {
            parameters.add(Expressions.namedParameter(name));
        }
        return parameters;
    }

    public static UpdateStatement update(LongName target, List<IExpression> assignments, WhereCondition where) {
        return new UpdateStatement(target, assignments, where);
    }

    public static LongName target(LongName target) {
        return target;
    }

    public static List<IExpression> set(List<IExpression> assignments) {
        return List.copyOf(assignments);
    }

    public static DeleteStatement delete(NamedFromListItem from, WhereCondition where) {
        return new DeleteStatement(from, where);
    }
}
