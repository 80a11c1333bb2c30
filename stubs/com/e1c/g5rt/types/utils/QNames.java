// Stand-in for the G5 names of a thing in each language: only what this module calls.
package com.e1c.g5rt.types.utils;

import com.e1c.g5rt.utils.common.LangAlias;

import java.util.EnumMap;
import java.util.Map;

public final class QNames {

    private final Map<LangAlias, String> names = new EnumMap<>(LangAlias.class);

    public QNames(String name) {
        names.put(LangAlias.DEFAULT, name);
    }

    public String getName(LangAlias alias) {
        return names.getOrDefault(alias, names.get(LangAlias.DEFAULT));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QNames && names.equals(((QNames) o).names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public String toString() {
        return getName(LangAlias.DEFAULT);
    }
}
