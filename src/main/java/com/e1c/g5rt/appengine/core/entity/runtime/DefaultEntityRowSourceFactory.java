/*
 * Builds the entity row source for a reference view. It pairs the main row set it is given with
 * one extra query per multiple field of the view. Each extra query reads container, item and index
 * columns from that field's storage view, sorted by container and then by index. This ordering
 * lets EntityRowIterable merge the detail rows into the main rows in one forward pass. An optional
 * condition written against the owning entity is rewritten so it applies to each storage view.
 * When the view has no multiple fields, no extra query runs and the detail map is empty.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.CONTAINER_COLUMN;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.INDEX_COLUMN;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.ITEM_COLUMN;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.IQueryNode;
import com.e1c.g5.treesql.ast.IQueryNodeKt;
import com.e1c.g5.treesql.ast.expressions.AttributeExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.misc.DeepCopyableKt;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.astprocessing.IQueryNodeIterator;
import com.e1c.g5.treesql.astprocessing.QueryNodeIteratorKt;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.dsl.WhereCondition;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.IG5Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

@PersistenceComponent
public final class DefaultEntityRowSourceFactory implements ConditionalLoader {

    /**
     * Runs the detail queries; the converter and comparator are only passed on to
     * EntityRowIterable, which uses them to order container values.
     */
    private final ITreeSqlExecutor executor;
    private final BaseValueConverter<IG5Type> converter;
    private final ValueComparator comparator;

    @Inject
    public DefaultEntityRowSourceFactory(ITreeSqlExecutor executor,
                                         BaseValueConverter<IG5Type> converter,
                                         ValueComparator comparator) {
        this.executor = executor;
        this.converter = converter;
        this.comparator = comparator;
    }

    @Override
    public <R extends Entity> EntityIterable<R> load(
            IReferenceView view, RowStructureMapper mapper, ITreeSqlRowSet rowSet,
            @Nullable WhereCondition condition) {
        // The iterable reads each main row's reference value under this unqualified name, so it
        // must match the column name in rowSet.
        ShortName referenceField = ShortName.unqualified(view.getReferenceField().getName().getFullName());
        // The view must also be an ITableView, otherwise the cast throws ClassCastException.
        if (((ITableView) view).getMultipleFields().isEmpty()) {
            return new EntityRowIterable<>(mapper, rowSet, rowSet.iterator(), Collections.emptyMap(), referenceField,
                    converter, comparator);
        }

        // Keyed by multiple field name, the same key RowStructureMapper uses to look the rows up.
        // Every query is executed here, before iteration starts, and its row set stays open until
        // EntityRowIterable.close.
        Map<ShortName, ITreeSqlRowSet> detailRowSets = new HashMap<>(((ITableView) view).getMultipleFields().size());
        for (IMultipleField multipleField : ((ITableView) view).getMultipleFields()) {
            // The same caller condition is reused for every field, which is why buildSelectQuery
            // edits only a deep copy of it.
            SelectStatement selectQuery = buildSelectQuery(multipleField.getStorageView(), condition);
            ITreeSqlRowSet detailRowSet = executor.executeQuery(selectQuery);
            detailRowSets.put(multipleField.getName(), detailRowSet);
        }
        return new EntityRowIterable<>(mapper, rowSet, rowSet.iterator(), detailRowSets, referenceField,
                converter, comparator);
    }

    /**
     * The condition refers to the owner's fields, while the storage view reaches the owner through
     * its container field. A direct reference to the owner's reference field becomes the container
     * field itself, and any other field F becomes the attribute access containerField.F. For
     * example, a condition on the reference field R becomes a condition on the container column,
     * and a condition on Amount becomes one on container.Amount.
     */
    private SelectStatement buildSelectQuery(IMultipleFieldView view,
                                             @Nullable WhereCondition condition) {

        IExpression conditionCopy = null;
        if (condition != null) {
            ShortName referenceField = view.getOwningMultipleField().getView().getReferenceField().getName();
            ShortName containerField = view.getContainerField().getName();

            // Надо особым образом обработать условие: поменять ссылку на объект на ссылку на владельца
            // Если условие является просто ссылкой на поле, то заменяем его сразу
            // Для сложных условий: копирование + замена nodeIterator-ом +
            // вызов seal в конце
            conditionCopy = (IExpression) DeepCopyableKt.deepCopy(condition.getExpression(), false);
            // A bare field needs separate handling because the whole root expression is replaced,
            // which the node iterator below cannot do for the root.
            if (conditionCopy instanceof FieldExpression) {
                FieldExpression current = (FieldExpression) conditionCopy;
                if (current.getField().equals(referenceField)) {
                    current.setField(containerField);
                } else {
                    FieldExpression sourceField = new FieldExpression(null, containerField);
                    conditionCopy = new AttributeExpression(sourceField, current.getField());
                }
            } else {
                // Walks the copied tree; matching FieldExpression nodes are renamed in place, and
                // all others are swapped through it.replace.
                IQueryNodeIterator it = QueryNodeIteratorKt.nodeIterator(conditionCopy, false, false, true, null, null);
                while (it.hasNext()) {
                    IQueryNode next = it.next();

                    if (!(next instanceof FieldExpression)) {
                        continue;
                    }
                    FieldExpression current = (FieldExpression) next;
                    if (current.getField().equals(referenceField)) {
                        current.setField(containerField);
                    } else {
                        FieldExpression sourceField = new FieldExpression(null, containerField);
                        AttributeExpression replacement = new AttributeExpression(sourceField, current.getField());
                        it.replace(replacement);
                    }
                }
            }
        }

        // The edited copy is sealed before it is wrapped; with no condition the query has no WHERE
        // clause.
        WhereCondition finalCondition = conditionCopy != null ?
                new WhereCondition((IExpression) IQueryNodeKt.sealDeep(conditionCopy)) : null;

        // The aliases are the column names that EntityRowIterable and RowStructureMapper read.
        // Sorting by container and then index is required, because the merge expects each
        // container's rows to be contiguous and to start at index zero.
        return QueryConstruct.selectQuery(SelectList.select(QueryConstruct.field(view.getContainerField().getName()).as(CONTAINER_COLUMN),
                                                            QueryConstruct.field(view.getItemField().getName()).as(ITEM_COLUMN),
                                                            QueryConstruct.field(view.getIndexField().getName()).as(INDEX_COLUMN)),
                                          QueryConstruct.from(view.getName()),
                                          finalCondition)
                .orderBy(QueryConstruct.field(view.getContainerField().getName()),
                         QueryConstruct.field(view.getIndexField().getName()));
    }

}
