package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.types.struct.G5Structure;

import java.util.UUID;

public interface EntityRecord
{
  /**
   * @return данные тела записи
   */
  G5Structure getStructure();
  
  /**
   * Plain flag: in EntityRecordImpl it reports what the constructor or setModified last set.
   */
  boolean isModified();
  
  /**
   * Идентификатор сеанса записи сущности
   * 
   * @return идентификатор сеанса, либо <b>null</b>
   */
  @Nullable
  UUID getSessionId();
}
