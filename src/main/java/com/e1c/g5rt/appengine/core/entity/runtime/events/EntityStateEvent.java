/*
 * Immutable event that carries only an entity identity rather than an entity, with the getter
 * generated for that single field.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.events;

import com.e1c.g5rt.appengine.core.entity.common.EntityIdentity;

import lombok.Getter;

public final class EntityStateEvent
{
    @Getter
    private final EntityIdentity identity;

    public EntityStateEvent(EntityIdentity identity)
    {
        this.identity = identity;
    }
}
