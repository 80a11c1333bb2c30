// Stand-in for the datalayer's converter of values to their base (stored, comparable) values.
package com.e1c.g5.datalayer.typemirrors;

public interface BaseValueConverter<T> {

    Object toBase(Object value);
}
