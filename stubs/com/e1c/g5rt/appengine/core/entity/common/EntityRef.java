// Stand-in for the host's entity reference values: a type and an id, equal when both are; the type is their G5 type.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5Value;

import java.util.Objects;
import java.util.UUID;

public final class EntityRef implements EntityReference, IG5Value {

    private final EntityDescriptor2 type;
    private final UUID id;

    public EntityRef(EntityDescriptor2 type, UUID id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public IG5Type getG5Type() {
        return type;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityRef && type.equals(((EntityRef) o).type) && id.equals(((EntityRef) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
