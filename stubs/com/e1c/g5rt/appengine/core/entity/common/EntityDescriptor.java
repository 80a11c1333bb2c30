// Stand-in for the platform's entity descriptor: the names by which an entity type finds its view and layout.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5rt.types.struct.IG5StructuralType;

public final class EntityDescriptor {

    private final EntityTypeName typeName;
    private final LongName viewName;
    private final EntityLayoutType layoutName;
    private EntityDescriptor2 key;
    private IG5StructuralType structuralType;

    public EntityDescriptor(EntityTypeName typeName, LongName viewName, EntityLayoutType layoutName) {
        this.typeName = typeName;
        this.viewName = viewName;
        this.layoutName = layoutName;
    }

    public EntityTypeName getTypeName() {
        return typeName;
    }

    public LongName viewName() {
        return viewName;
    }

    public EntityLayoutType layoutName() {
        return layoutName;
    }

    /** The entity type that this descriptor describes. */
    public EntityDescriptor2 getKey() {
        return key;
    }

    /** The structural type whose layout holds the entity's data. */
    public IG5StructuralType getStructuralType() {
        return structuralType;
    }

    public EntityDescriptor withStructuralType(IG5StructuralType type) {
        this.structuralType = type;
        return this;
    }

    void setKey(EntityDescriptor2 key) {
        this.key = key;
    }
}
