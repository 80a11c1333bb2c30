package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.struct.G5Structure;

import java.util.List;
import java.util.UUID;

@PersistenceComponent
public interface EntityStore {
	
	/**
	 * @param record запись сущности
	 */
	void save(EntityRecord record, ITableView table);

	/**
	 * @param record - запись сущности
	 * @return true, если запись сущности существует
	 */
	boolean exists(EntityRecord record, ITableView table);
	/**
	 * @param record - запись сущности
	 * @param fieldNames - перечень полей, которые нужно сохранить
	 */
	boolean saveFields(EntityRecord record, ITableView table, List<ShortName> fieldNames);
	
	/**
	 * @param reference ссылка на запись сущности
	 * @return G5Structure с данными
	 */
	@Nullable
	G5Structure load(EntityReference reference, ITableView table, boolean loadVirtual);
	
	/**
	 * The session id may be null; saveWithoutSession depends on that by always passing null.
	 */
	void saveForSession(EntityReference reference, ITableView table, @Nullable UUID sessionId);
	
	/**
	 * Вызывает saveForSession без идентификатора сеанса
	 */
	default void saveWithoutSession(EntityReference reference, ITableView table)
	{
	  saveForSession(reference, table, null);
	}

}
