/*
 * Final unchecked exception that carries only the caller-supplied message and no cause.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.exceptions;

/**
 * Ошибка поиска сущности
 */
public final class EntitySearchException extends RuntimeException
{
    public EntitySearchException(String message)
    {
        super(message);
    }
}
