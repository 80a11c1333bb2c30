// Stand-in for the host's serializer of one value class.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.bytes.ByteString;

public interface AttributeSerializer<T> {

    Class<T> getValueClass();

    ByteString serialize(T value);
}
