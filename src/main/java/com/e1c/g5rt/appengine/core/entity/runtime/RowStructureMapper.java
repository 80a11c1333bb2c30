/*
 * Turns one main row plus its grouped detail rows into a G5Structure built on a structure layout,
 * which is then returned as an Entity. The constructor precomputes, from the table view, pairs of
 * row column name and layout field, split into scalar fields and multiple fields. buildStructure
 * copies scalar values by column name. It then wraps each multiple field's item column values, in
 * list order, into an array of that field's element type.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.ITEM_COLUMN;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5.datalayer.views.IExpressionField;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.utils.common.collections.Pair;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Отвечает за преобразование строк запроса в структуры и устанавливает надлежащие связи данных
 *
 */
public final class RowStructureMapper {

    private final IStructureLayoutEx layout;
    private final List<Pair<ShortName, IStructureLayoutEx.Field>> scalarFields;
    private final List<Pair<ShortName, IStructureLayoutEx.Field>> multipleFields;

    RowStructureMapper(ITableView view, IStructureLayoutEx layout) {
        this.layout = layout;

        scalarFields = new ArrayList<>(view.getFields().size() - view.getMultipleFields().size());
        for (IField field : view.getFields()) {
            // Пропускаем множественные реквизиты
            if (field instanceof IMultipleField) {
                continue;
            }
            // Only expression fields may be missing from the layout; they are skipped and never
            // copied, and any other missing field throws IllegalStateException.
            IStructureLayoutEx.Field layoutField = layout.findField(ShortNameUtil.getQName(field.getName()));
            if (layoutField == null) {
                // Здесь выполним рантайм проверку что поле относится к выражениям
                Preconditions.checkState(field instanceof IExpressionField);
                continue;
            }
            // The unqualified full name is the column name under which the main row holds the
            // value.
            scalarFields.add(new Pair<>(ShortName.unqualified(field.getName().getFullName()), layoutField));
        }

        multipleFields = new ArrayList<>(view.getMultipleFields().size());
        for (IMultipleField field : view.getMultipleFields()) {
            // getField is used instead of findField because each multiple field is expected to
            // have a layout field.
            IStructureLayoutEx.Field layoutField = layout.getField(ShortNameUtil.getQName(field.getName()));
            multipleFields.add(new Pair<>(field.getName(), layoutField));
        }
    }

    Entity toEntity(ITreeSqlRow row, Map<ShortName, List<ITreeSqlRow>> detailRowSets) {
        return (Entity) (Object) buildStructure(row, detailRowSets);
    }

    private G5Structure buildStructure(ITreeSqlRow row, Map<ShortName, List<ITreeSqlRow>> detailRowSets) {
        // The map must have exactly one entry per multiple field, as EntityRowIterable supplies,
        // so the get below finds a list for each one.
        Preconditions.checkArgument(detailRowSets.size() == multipleFields.size());

        G5Structure.Builder builder = G5Structure.builder(layout);

        // Заполняем скалярные реквизиты
        for (Pair<ShortName, IStructureLayoutEx.Field> entry : scalarFields) {
            Object value = row.get(entry.getFirst());
            builder.setField(entry.getSecond(), value);
        }

        // Устанавливаем табличные части которые могут получить данные
        for (Pair<ShortName, IStructureLayoutEx.Field> entry : multipleFields) {
            List<ITreeSqlRow> rows = detailRowSets.get(entry.getFirst());

            // List order is kept, which the detail query sorts by index.
            List<Object> items = StreamSupport.stream(rows).map(it -> it.get(ITEM_COLUMN)).collect(Collectors.toList());
            // The layout field must have exactly one type, a generic array type; getOnlyElement
            // throws otherwise. Its first type argument gives the element type set.
            G5GenType arrayType = (G5GenType) Iterables.getOnlyElement(entry.getSecond().types());
            G5TypeSet elementTypeSet = G5TypeSet.typeSet(arrayType.typeArg(0));

            builder.setField(entry.getSecond(), G5Array.wrapItems(elementTypeSet, items));
        }

        return builder.build();
    }
}
