// Stand-in for the platform's value serialization service interface.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.bytes.ByteString;

public interface EntityData {

    ByteString serialize(Object value);
}
