package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.types.struct.G5Structure;

/**
 * Accessor for entities that works regardless of the entity type.
 * For operations with a specified entity type see {@link EntityHandler}.
 */
public interface EntityAccessor {
    
    /**
     * Returns the entity represented by the given {@code dataStruct}.
     */
    <TDataStruct extends G5Structure> TDataStruct access(G5Structure dataStruct);
}
