// Stand-in for a TreeSQL result row: values by column name.
package com.e1c.g5.treesql.execution;

import com.e1c.g5.datalayer.misc.ShortName;

import java.math.BigDecimal;
import java.util.UUID;

public interface ITreeSqlRow {

    Object get(String column);

    default Object get(ShortName column) {
        return get(column.getFullName());
    }

    default UUID getUuid(String column) {
        return (UUID) get(column);
    }

    default BigDecimal getNumber(String column) {
        return (BigDecimal) get(column);
    }
}
