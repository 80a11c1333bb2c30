// Stand-in for a readable G5 array: only what this module calls.
package com.e1c.g5rt.types.collections.iface;

import com.e1c.g5rt.types.vals.IG5Value;

import java.util.List;

public interface IG5ReadableArray<T> extends IG5Iterable<T>, IG5Value {

    int size();

    T get(int index);

    List<T> asCollection();
}
