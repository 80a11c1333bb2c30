/*
 * Unchecked exception that stores only a UUID and builds its text from the message list on every
 * getMessage call, so no message is passed to the superclass constructor.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.exceptions;

import com.e1c.g5rt.appengine.core.entity.runtime.IMessageList;

import java.util.UUID;

public class EntityReferenceNotUniqueException extends RuntimeException
{
    private final UUID id;

    public EntityReferenceNotUniqueException(UUID id)
    {
        this.id = id;
    }

    @Override
    public String getMessage()
    {
        return IMessageList.Messages.ref_not_unique(id);
    }
}
