// Stand-in for the G5 array implementation: a writable array of an array type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5Array;

import java.util.ArrayList;
import java.util.List;

public class G5Array<T> extends G5ReadableArray<T> implements IG5Array<T> {

    public G5Array(G5GenType type) {
        super(type, new ArrayList<>(), true);
    }

    public G5Array(G5GenType type, List<T> items, boolean wrap) {
        super(type, items, wrap);
    }

    public static <T> G5Array<T> wrapItems(G5TypeSet itemTypes, List<T> items) {
        return new G5Array<>(ArrayTypes.arrayTypeOf(itemTypes), new ArrayList<>(items), true);
    }

    @Override
    public void set(int index, T value) {
        items.set(index, value);
    }

    @Override
    public void insert(T value, int index) {
        items.add(index, value);
    }

    @Override
    public boolean add(T value) {
        return items.add(value);
    }
}
