package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.google.common.collect.Iterators;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Итерируемый объект, возвращающий объекты сгруппированные в прикладной по ссылкам
 *
 * @param <T> тип возвращаемых объектов
 */
public final class GroupedEntityIterable<T extends Entity> implements EntityIterable<T> {
    /**
     * Column aliases shared by the detail queries and the code that reads their rows.
     */
    public static final String CONTAINER_COLUMN = "container";
    public static final String INDEX_COLUMN = "index";
    public static final String ITEM_COLUMN = "item";

    private final RowStructureMapper mapper;
    private final List<RowGroup> groups;

    public GroupedEntityIterable(RowStructureMapper mapper, List<RowGroup> groups) {
        this.mapper = mapper;
        this.groups = groups;
    }

    /**
     * The groups are already in memory, so there is nothing to release.
     */
    @Override
    public void close() {
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        // Entities are built lazily, one per group, in list order.
        return Iterators.transform(groups.iterator(),
                input -> (T) mapper.toEntity(input.containerRow, input.detailRows));
    }

    /**
     * Объект, связывающий строки объектов из коллекции с коллекцией строк коллекции
     */
    public final static class RowGroup {
        final ITreeSqlRow containerRow;

        /**
         * Строки коллекций ключутся именами таблиц-коллекций.
         * Значения - список строк из коллекции.
         */
        final Map<ShortName, List<ITreeSqlRow>> detailRows;

        /**
         * detailRows starts empty. The caller must add one list per multiple field, keyed by field
         * name, before mapping, because RowStructureMapper checks the count.
         */
        public RowGroup(ITreeSqlRow containerRow) {
            this.containerRow = containerRow;
            this.detailRows = new HashMap<>();
        }
    }
}
