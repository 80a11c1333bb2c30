// Stand-in for the platform's runtime metadata of an entity type.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;

public class RuntimeEntityMetadata {

    private final EntityDescriptor2 descriptor;

    public RuntimeEntityMetadata(EntityDescriptor2 descriptor) {
        this.descriptor = descriptor;
    }

    public EntityDescriptor2 getDescriptor() {
        return descriptor;
    }
}
