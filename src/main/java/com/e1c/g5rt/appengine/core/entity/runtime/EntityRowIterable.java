/*
 * Yields entities by merging a stream of main rows with one sorted detail stream per multiple
 * field. Each main row is consumed in order. Each detail iterator is advanced to collect the rows
 * whose container equals that row's reference value. The first detail row that belongs to a later
 * container is held in pendingRows until its entity comes up. The main rows must be ordered by
 * reference in the same order the comparator uses for detail containers. close releases the main
 * row set and every detail row set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.CONTAINER_COLUMN;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.INDEX_COLUMN;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.types.IG5Type;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EntityRowIterable<T extends Entity> implements EntityIterable<T> {

    private final RowStructureMapper mapper;
    @Nullable
    private final ITreeSqlRowSet rowSet;
    /**
     * Often rowSet.iterator(); it is shared by every iterator() call, so a second call continues
     * where the first stopped instead of starting over.
     */
    private final Iterator<ITreeSqlRow> rows;
    /**
     * Keyed by multiple field name; an empty map gives each entity no detail data.
     */
    private final Map<ShortName, ITreeSqlRowSet> detailRowSets;
    private final ShortName referenceField;
    private final BaseValueConverter<IG5Type> converter;
    private final ValueComparator comparator;

    /**
     * Конструктор источника строк для загрузки данных сущности
     *
     * @param mapper          маппер для выполнения преобразования строк с табличными функциями в структуры
     * @param rowSet          результат выборки реквизитов объекта, может отсутствовать
     * @param rows            итератор результатов выборки реквизитов
     * @param detailRowSets   результаты выборки табличных частей объекта
     * @param referenceField  поле ссылки по которому связываются строки табличных частей и сам объект
     * @param converter       конвертер базовых значений
     * @param comparator      компаратор базовых значений
     */
    public EntityRowIterable(RowStructureMapper mapper, @Nullable ITreeSqlRowSet rowSet,
                             Iterator<ITreeSqlRow> rows, Map<ShortName, ITreeSqlRowSet> detailRowSets,
                             ShortName referenceField,
                             BaseValueConverter<IG5Type> converter,
                             ValueComparator comparator) {
        this.mapper = mapper;
        this.rowSet = rowSet;
        this.rows = rows;
        this.detailRowSets = detailRowSets;
        this.referenceField = referenceField;
        this.converter = converter;
        this.comparator = comparator;
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        // iterator() is called again on each detail row set every time.
        Map<ShortName, Iterator<ITreeSqlRow>> detailRows = new HashMap<>(detailRowSets.size());
        for (Map.Entry<ShortName, ITreeSqlRowSet> entry : detailRowSets.entrySet()) {
            detailRows.put(entry.getKey(), entry.getValue().iterator());
        }
        return new GroupedRowIterator<>(converter, comparator, mapper, rows, detailRows, referenceField);
    }

    @Override
    public void close() {
        // rowSet may be null when the rows iterator is supplied from elsewhere; the detail row
        // sets are closed either way.
        if (rowSet != null) {
            rowSet.close();
        }
        for (ITreeSqlRowSet rowSet : detailRowSets.values()) {
            rowSet.close();
        }
    }

    private static class GroupedRowIterator<T extends Entity> implements Iterator {

        private final RowStructureMapper mapper;
        private final Iterator<ITreeSqlRow> rows;
        private final Map<ShortName, Iterator<ITreeSqlRow>> detailIterators;
        private final ShortName referenceField;
        /**
         * Holds at most one look-ahead row per table: the first detail row read whose container
         * was past the entity being built.
         */
        private final Map<ShortName, ITreeSqlRow> pendingRows;
        private final BaseValueConverter<IG5Type> converter;
        private final ValueComparator comparator;

        /**
         * Reference value of the most recently returned entity; it stays null until the first
         * nextEntity call.
         */
        private Object lastContainer = null;

        public GroupedRowIterator(BaseValueConverter<IG5Type> converter,
                                  ValueComparator comparator,
                                  RowStructureMapper mapper,
                                  Iterator<ITreeSqlRow> rows,
                                  Map<ShortName, Iterator<ITreeSqlRow>> detailIterators,
                                  ShortName referenceField) {
            this.converter = converter;
            this.comparator = comparator;
            this.mapper = mapper;
            this.rows = rows;
            this.detailIterators = detailIterators;
            this.referenceField = referenceField;

            this.pendingRows = new HashMap<>();
        }

        @Override
        public boolean hasNext() {
            // Once the main rows run out after at least one entity, every leftover detail row,
            // pending or unread, must belong to a container greater than the last one returned. A
            // smaller or equal container means it matched no returned entity in sorted order, and
            // the check throws IllegalStateException. This check drains the detail iterators.
            boolean next = rows.hasNext();
            if (!next && lastContainer != null) {
                for (ITreeSqlRow pendingRow : pendingRows.values()) {
                    Object pendingContainer = pendingRow.get(CONTAINER_COLUMN);
                    Preconditions.checkState(compareContainers(lastContainer, pendingContainer) < 0,
                            "Expected remaining rows container values to be greater than last fetched");
                }
                for (Iterator<ITreeSqlRow> detailIterator : detailIterators.values()) {
                    while (detailIterator.hasNext()) {
                        ITreeSqlRow detailRow = detailIterator.next();
                        Object detailContainer = detailRow.get(CONTAINER_COLUMN);
                        Preconditions.checkState(compareContainers(lastContainer, detailContainer) < 0,
                                "Expected remaining rows container values to be greater than last fetched");
                    }
                }
            }
            return next;
        }

        /**
         * Example: main references A<B<C, and table T holds rows (A,0), (A,1), (C,0). For A, the
         * loop takes (A,0) and (A,1), then reads (C,0) and parks it as pending. For B, pending C
         * compares greater, so T gets an empty list. For C, the pending row matches and the loop
         * reads on.
         */
        public T nextEntity() {
            ITreeSqlRow row = rows.next();
            // The main row carries its reference under referenceField, while detail rows carry it
            // under CONTAINER_COLUMN. Matching uses equals, so the value must be non-null.
            Object currentContainer = row.get(referenceField);

            Map<ShortName, List<ITreeSqlRow>> detailRows = new HashMap<>(detailIterators.size());
            for (Map.Entry<ShortName, Iterator<ITreeSqlRow>> entry : detailIterators.entrySet()) {
                ShortName tableName = entry.getKey();
                // Records whether the detail iterator may still be read for the current container
                // after pending rows are handled.
                boolean matched = true;
                List<ITreeSqlRow> thisDetailRows = new ArrayList<>();
                ITreeSqlRow pending = pendingRows.get(tableName);
                if (pending != null) {
                    Object pendingContainer = pending.get(CONTAINER_COLUMN);
                    if (currentContainer.equals(pendingContainer)) {
                        thisDetailRows.add(pending);
                        pendingRows.remove(tableName);
                    } else {
                        int compare = compareContainers(pendingContainer, currentContainer);
                        // The pending row belongs to an earlier container whose entity never
                        // appeared among the main rows. It is dropped, and rows are skipped up to
                        // the first one whose container is at or after the current one; that row
                        // becomes pending.
                        if (compare < 0) {
                            pendingRows.remove(tableName);
                            // skip old rows
                            ITreeSqlRow lastRow = null;
                            Object lastContainer = null;
                            for (Iterator<ITreeSqlRow> it = entry.getValue(); it.hasNext(); ) {
                                ITreeSqlRow next = it.next();
                                Object nextContainer = next.get(CONTAINER_COLUMN);
                                if (compareContainers(nextContainer, currentContainer) >= 0) {
                                    pendingRows.put(tableName, next);
                                    lastRow = pendingRows.get(tableName);
                                    lastContainer = lastRow.get(CONTAINER_COLUMN);
                                    break;
                                }
                            }
                            // If no such row exists, lastContainer stays null and the table gets
                            // nothing. If the row found matches, it is taken and reading continues
                            // below.
                            if (currentContainer.equals(lastContainer)) {
                                thisDetailRows.add(lastRow);
                                pendingRows.remove(tableName);
                            } else {
                                matched = false;
                            }
                        } else if (compare > 0) {
                            matched = false;
                        } else {
                            // The comparator reports equality while equals does not, so the merge
                            // cannot tell whether the row belongs here.
                            throw new IllegalStateException("For objects '" + pendingContainer + "' and '" +
                                    currentContainer + "' BaseValueComparator doesn't match Object::equals result");
                        }
                    }
                }
                if (matched) {
                    for (Iterator<ITreeSqlRow> it = entry.getValue(); it.hasNext(); ) {
                        ITreeSqlRow detailRow = it.next();

                        Object detailContainer = detailRow.get(CONTAINER_COLUMN);
                        if (!currentContainer.equals(detailContainer)) {
                            // A row that starts a new container must have index zero, and no other
                            // row may be pending for the table at this point.
                            Preconditions.checkState(detailRow.getNumber(INDEX_COLUMN).compareTo(BigDecimal.ZERO) == 0);
                            Preconditions.checkState(pendingRows.put(tableName, detailRow) == null);
                            break;
                        } else {
                            thisDetailRows.add(detailRow);
                        }
                    }
                }
                // Every table gets an entry, even an empty list, because RowStructureMapper
                // requires one entry per multiple field.
                detailRows.put(tableName, thisDetailRows);
            }

            // Kept for the end-of-stream ordering check in hasNext.
            lastContainer = currentContainer;
            return (T) mapper.toEntity(row, detailRows);
        }

        /**
         * Both values are converted with converter.toBase before comparison; this is used only for
         * ordering, while matching uses equals.
         */
        private int compareContainers(Object o1, Object o2) {
            o1 = converter.toBase(o1);
            o2 = converter.toBase(o2);
            return comparator.compare(o1, o2);
        }

        @Override
        public Object next() {
            return nextEntity();
        }
    }
}
