// Stand-in for a named G5 type: only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.utils.common.LangAlias;

public class G5SimpleType implements IG5Type<Object> {

    private final String name;
    private final String uniqueId;
    private final Object defaultValue;

    public G5SimpleType(String name, String uniqueId, Object defaultValue) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.defaultValue = defaultValue;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String serializeById() {
        return uniqueId;
    }

    @Override
    public String getSignature(LangAlias alias) {
        return name;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5SimpleType && o.getClass() == getClass() && uniqueId.equals(((G5SimpleType) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
