/*
 * Immutable event that pairs a changed entity with an optional structure; Lombok generates a
 * getter for each field.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.events;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.utils.common.G5Preconditions;

import lombok.Getter;

@Getter
public final class EntityChangeEvent
{
    private final Entity ref;
    @Nullable
    private final G5Structure structure;

    public EntityChangeEvent(Entity ref, @Nullable G5Structure structure)
    {
        // Fails fast on a null entity, while a null structure is accepted and stored as is.
        G5Preconditions.checkArgumentNotNull(ref);

        this.ref = ref;
        this.structure = structure;
    }
}
