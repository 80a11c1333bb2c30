// Stand-in for a writable G5 array: only what this module calls.
package com.e1c.g5rt.types.collections.iface;

public interface IG5Array<T> extends IG5ReadableArray<T> {

    void set(int index, T value);

    void insert(T value, int index);

    boolean add(T value);
}
