// Stand-in for a set of G5 types (the types a field or parameter accepts): only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.utils.common.LangAlias;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class G5TypeSet implements Iterable<IG5Type> {

    private final Set<IG5Type> types;

    private G5TypeSet(Set<IG5Type> types) {
        this.types = types;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static G5TypeSet typeSet(Collection types) {
        return new G5TypeSet(new LinkedHashSet<IG5Type>(types));
    }

    public static G5TypeSet typeSet(IG5Type... types) {
        return typeSet(java.util.Arrays.asList(types));
    }

    public IG5Type getSingleType() {
        return Iterables.getOnlyElement(types);
    }

    /** Whether a value of its type may be stored where this set of types is expected. */
    public boolean canValueBeAssigned(Object value) {
        IG5Type type = G5Types.tryGetTypeFromObject(value);
        return type != null && types.contains(type);
    }

    public String getSignature(LangAlias alias) {
        return types.stream().map(type -> type.getSignature(alias)).collect(Collectors.joining(", "));
    }

    String serializeById() {
        return types.stream().map(IG5Type::serializeById).collect(Collectors.joining(","));
    }

    @Override
    public Iterator<IG5Type> iterator() {
        return types.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5TypeSet && types.equals(((G5TypeSet) o).types);
    }

    @Override
    public int hashCode() {
        return types.hashCode();
    }

    @Override
    public String toString() {
        return getSignature(LangAlias.DEFAULT);
    }
}
