// Stand-in for the host's entity reference values: a type and an id, equal when both are.
package com.e1c.g5rt.appengine.core.entity.common;

import java.util.Objects;
import java.util.UUID;

public final class EntityRef implements EntityReference {

    private final EntityType type;
    private final UUID id;

    public EntityRef(EntityType type, UUID id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public EntityType getType() {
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
