// Stand-in for the platform's entity meta type: handlers are registered by its class.
package com.e1c.g5rt.appengine.core.mdd.common.types;

import com.e1c.g5rt.types.G5SimpleType;

public class EntityMetaType extends G5SimpleType {

    public EntityMetaType(String name, String uniqueId) {
        super(name, uniqueId, null);
    }
}
