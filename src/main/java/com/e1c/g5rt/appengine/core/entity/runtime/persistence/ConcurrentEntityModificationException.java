/*
 * Unchecked exception for conflicting concurrent changes to entity data. Callers create it only
 * through two factories, which pick a localized message for either a write conflict or a read
 * conflict. It is marked for end users and carries minor event importance.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.EventImportanceValue;
import com.e1c.g5rt.exceptions.model.IExceptionForEndUser;

@EventImportanceValue(EventImportance.MINOR)
public final class ConcurrentEntityModificationException extends RuntimeException implements IExceptionForEndUser
{
  /**
   * Private, so every instance carries one of the two catalog messages.
   */
  private ConcurrentEntityModificationException(String message)
  {
    super(message);
  }

  public static ConcurrentEntityModificationException onWrite()
  {
    return new ConcurrentEntityModificationException(IMessageList.Messages.concurrent_modification_on_write());
  }

  public static ConcurrentEntityModificationException onRead()
  {
    return new ConcurrentEntityModificationException(IMessageList.Messages.concurrent_modification_on_read());
  }
}
