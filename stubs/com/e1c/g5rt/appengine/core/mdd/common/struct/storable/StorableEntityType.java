// Stand-in for the platform's storable entity structure type: a stored structure described by an entity descriptor.
package com.e1c.g5rt.appengine.core.mdd.common.struct.storable;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;

public class StorableEntityType extends StorableStructType {

    private final EntityDescriptor descriptor;

    public StorableEntityType(String name, String uniqueId, EntityDescriptor descriptor) {
        super(name, uniqueId);
        this.descriptor = descriptor;
    }

    public EntityDescriptor getDescriptor() {
        return descriptor;
    }
}
