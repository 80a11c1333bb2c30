/*
 * Mutable holder pairing an entity's structure data with a modified flag and an optional session
 * identifier; only the flag can change after construction, through setModified.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.types.struct.G5Structure;

import java.util.UUID;

public final class EntityRecordImpl implements EntityRecord
{
  private final G5Structure context;
  private boolean modified;
  /**
   * Stays null when the two-argument constructor is used.
   */
  private final @Nullable UUID sessionId;

  public EntityRecordImpl(G5Structure context, boolean modified)
  {
    this(context, modified, null);
  }

  public EntityRecordImpl(G5Structure context, boolean modified, UUID sessionId)
  {
    this.context = context;
    this.modified = modified;
    this.sessionId = sessionId;
  }

  @Override
  public G5Structure getStructure()
  {
    // Returns the same structure reference passed in, so changes to it show through this record.
    return context;
  }

  @Override
  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  @Override
  public UUID getSessionId()
  {
    return sessionId;
  }

}
