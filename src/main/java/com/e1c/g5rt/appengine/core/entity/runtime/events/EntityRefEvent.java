/*
 * Immutable holder of one entity reference with a Lombok getter, annotated as a persistence
 * component; nothing is validated on construction.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.events;

import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;

import lombok.Getter;

@Getter
@PersistenceComponent
public final class EntityRefEvent
{
    private final Entity ref;

    public EntityRefEvent(Entity ref)
    {
        this.ref = ref;
    }
}
