/*
 * Unchecked exception with no message or fields of its own.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

public class ObjectDatabaseNotUniqueException
    extends RuntimeException
{
}
