/*
 * Maps an EntityMetaType to its EntityHandler; hasHandler lets callers check before getHandler.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.mdd.common.types.EntityMetaType;

public interface EntityHandlerRegistry
{
    EntityHandler<?,?> getHandler(EntityMetaType type);
    
    boolean hasHandler(EntityMetaType type);
}
