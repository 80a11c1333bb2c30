// Stand-in for an iterable G5 collection.
package com.e1c.g5rt.types.collections.iface;

public interface IG5Iterable<T> extends Iterable<T> {
}
