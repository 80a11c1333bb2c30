// Stand-in for the G5 array implementation (read side): items of an array type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class G5ReadableArray<T> implements IG5ReadableArray<T> {

    private final G5GenType type;
    protected final List<T> items;

    /** An array over the given items: wrapped as they are, or copied. */
    protected G5ReadableArray(G5GenType type, List<T> items, boolean wrap) {
        this.type = type;
        this.items = wrap ? items : new ArrayList<>(items);
    }

    public static <T> G5ReadableArray<T> wrapItems(G5TypeSet itemTypes, List<T> items) {
        return new G5ReadableArray<>(ArrayTypes.arrayTypeOf(itemTypes), items, true);
    }

    @Override
    public G5GenType getG5Type() {
        return type;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public List<T> asCollection() {
        return items;
    }

    @Override
    public Iterator<T> iterator() {
        return asCollection().iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5ReadableArray && items.equals(((G5ReadableArray<?>) o).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
