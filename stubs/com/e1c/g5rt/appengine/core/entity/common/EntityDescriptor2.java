// Stand-in for the platform's entity type: a structural G5 type and meta type with its descriptor and supertypes.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.mdd.common.types.EntityMetaType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.utils.QNames;

import java.util.List;

public class EntityDescriptor2 extends EntityMetaType implements EntityType, IG5StructuralType {

    private final EntityDescriptor descriptor;
    private final QNames names;
    private final List<IG5Type> supertypes;

    public EntityDescriptor2(QNames names, String uniqueId, EntityDescriptor descriptor, IG5Type... supertypes) {
        super(names.toString(), uniqueId);
        this.names = names;
        this.descriptor = descriptor;
        this.supertypes = List.of(supertypes);
        descriptor.setKey(this);
        if (descriptor.getStructuralType() == null) {
            descriptor.withStructuralType(this);
        }
    }

    public EntityDescriptor getDescriptor() {
        return descriptor;
    }

    public QNames getQNames() {
        return names;
    }

    @Override
    public EntityDescriptor descriptor() {
        return descriptor;
    }

    @Override
    public RuntimeEntityMetadata getMetadata() {
        return new RuntimeEntityMetadata(this);
    }

    @Override
    public boolean canBeAssignedTo(IG5Type type) {
        return equals(type) || supertypes.contains(type);
    }
}
