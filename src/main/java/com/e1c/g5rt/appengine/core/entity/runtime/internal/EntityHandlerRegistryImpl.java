/*
 * Finds the entity handler registered for a meta type's runtime class, falling back along the
 * superclass chain to the nearest class that has one. getHandler and hasHandler share the same
 * private search, so they always agree: getHandler turns a miss into an exception, while
 * hasHandler reports it as false.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandler;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandlerRegistry;
import com.e1c.g5rt.appengine.core.mdd.common.types.EntityMetaType;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;

import java.util.Map;

import javax.inject.Inject;

@PersistenceComponent
public final class EntityHandlerRegistryImpl implements EntityHandlerRegistry
{
    private final Map<Class<?>, EntityHandler<?, ?>> handlers;

    @Inject
    EntityHandlerRegistryImpl(Map<Class<?>, EntityHandler<?, ?>> handlers)
    {
        this.handlers = handlers;
    }

    @Override
    public EntityHandler<?, ?> getHandler(EntityMetaType type)
    {
        EntityHandler<?, ?> entityHandler = findHandler(type);

        if (entityHandler != null)
            return entityHandler;

        // Thrown without a message when no class in the hierarchy is registered; callers unsure of
        // a match should ask hasHandler first.
        throw new IllegalArgumentException();
    }

    @Nullable
    private EntityHandler<?, ?> findHandler(EntityMetaType type)
    {
        // The search starts at the concrete class, so a handler registered for a subclass wins
        // over its parent's; with a handler only for A, a type of class B extends A resolves to
        // A's handler. Interfaces are never consulted, and the loop ends after Object, whose
        // superclass is null.
        Class<?> clazz = type.getClass();

        while (clazz != null)
        {
            EntityHandler<?, ?> entityHandler = handlers.get(clazz);
            if (entityHandler != null)
            {
                return entityHandler;
            }
            else
            {
                Class<?> superclass = clazz.getSuperclass();
                if (superclass != null)
                {
                    clazz = superclass;
                    continue;
                }
            }
            break;
        }
        return null;
    }

    @Override
    public boolean hasHandler(EntityMetaType type)
    {
        return findHandler(type) != null;
    }
}
