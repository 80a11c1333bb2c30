// Stand-in for a generic G5 type (such as an array of some types): only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.utils.common.LangAlias;

import java.util.List;
import java.util.Set;

public final class G5GenType implements IG5Type<Object> {

    private final String name;
    private final List<Set<IG5Type>> typeArgs;

    public G5GenType(String name, List<Set<IG5Type>> typeArgs) {
        this.name = name;
        this.typeArgs = List.copyOf(typeArgs);
    }

    public Set<IG5Type> typeArg(int index) {
        return typeArgs.get(index);
    }

    @Override
    public String serializeById() {
        StringBuilder id = new StringBuilder(name).append('<');
        for (Set<IG5Type> arg : typeArgs) {
            id.append(G5TypeSet.typeSet(arg).serializeById()).append(';');
        }
        return id.append('>').toString();
    }

    @Override
    public String getSignature(LangAlias alias) {
        StringBuilder signature = new StringBuilder(name).append('<');
        for (Set<IG5Type> arg : typeArgs) {
            signature.append(G5TypeSet.typeSet(arg).getSignature(alias));
        }
        return signature.append('>').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5GenType && name.equals(((G5GenType) o).name) && typeArgs.equals(((G5GenType) o).typeArgs);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + typeArgs.hashCode();
    }

    @Override
    public String toString() {
        return getSignature(LangAlias.DEFAULT);
    }
}
