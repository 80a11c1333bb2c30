// Stand-in for the G5 type: only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.utils.common.LangAlias;

import java.util.Comparator;

public interface IG5Type<T> {

    Comparator<IG5Type> BY_NAME_COMPARATOR = Comparator.comparing(type -> type.getSignature(LangAlias.DEFAULT));

    /** The type's stable id, as stored and compared across configurations. */
    String serializeById();

    String getSignature(LangAlias alias);

    default Object getDefaultValue() {
        return null;
    }
}
