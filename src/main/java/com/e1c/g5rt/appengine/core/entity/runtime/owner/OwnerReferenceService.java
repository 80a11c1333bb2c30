/*
 * Checks owner references and rewrites the entities that belong to an owner. checkOwnerReference
 * locks the referenced owner in shared mode, then looks it up through the handler for its type and
 * reports a field facet violation if it is not found. refreshOwnedItems resolves the owner type's
 * child types from runtime metadata and loads every child whose owner attribute equals the given
 * reference. It then writes each loaded child back through its type's handler. Both operations run
 * inside an access control session that is closed when they finish, including on exceptions.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.owner;

import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.WhereCondition;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityIdentity;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.ItemsOwner;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.OwnerAttributeMetadata;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityWriter;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandler;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandlerRegistry;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityIterable;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityLoader;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.mdd.common.types.EntityMetaType;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypesProvider;
import com.e1c.g5rt.appengine.core.entity.runtime.IMessageList;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.exceptions.FieldFacetsViolationsException;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.utils.common.LangAlias;

import dagger.Lazy;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

/**
 * Проверяет ссылку на владельца и перезаписывает подчиненные объекты владельца.
 *
 */
@PersistenceComponent
public final class OwnerReferenceService
{
	/**
	 * Lazy, so the registry is obtained on first use rather than when the service is built.
	 */
	private final Lazy<EntityHandlerRegistry> handlerRegistry;
	/**
	 * Lazy as well; a session is opened from it on every call of either method.
	 */
	private final Lazy<AccessControlService> accessControl;
	private final EntityLockManager lockManager;
	private final IRtMetadataProvider metadataProvider;
	private final TypesProvider typesProvider;
	private final EntityLoader entityLoader;

	@Inject
	public OwnerReferenceService(Lazy<EntityHandlerRegistry> handlerRegistry,
		Lazy<AccessControlService> accessControl,
		EntityLockManager lockManager,
		IRtMetadataProvider metadataProvider,
		EntityLoader entityLoader,
		TypesProvider typesProvider)
	{
		this.handlerRegistry = handlerRegistry;
		this.accessControl = accessControl;
		this.lockManager = lockManager;
		this.metadataProvider = metadataProvider;
		this.entityLoader = entityLoader;
		this.typesProvider = typesProvider;
	}

	/**
	 * Throws FieldFacetsViolationsException tied to the given field when the referenced owner is
	 * not found.
	 */
	public void checkOwnerReference(IStructureLayoutEx.Field field, WrappedValue ref)
	{
		// Блокируемся на владельца
		lockManager.lock(ref, LockMode.SHARED);

		// Проверяем существование владельца
		EntityDescriptor2 ownerType = ref.getReference().getDescriptor().getKey();
		// The handler is chosen by the owner's descriptor, taken from the reference's descriptor
		// key.
		EntityHandler handler = handlerRegistry.get().getHandler(ownerType);
		try (AccessControlSession ignored = accessControl.get().openSession())
		{
			if (handler.find(ref.getReference(), false) == null)
			{
				// The message names the owner type by its name in the default language.
				throw FieldFacetsViolationsException.builder()
					.add(field, IMessageList.Messages.bad_owner_ref(ownerType.getQNames().getName(LangAlias.DEFAULT)))
					.build();
			}
		}
	}

	public void refreshOwnedItems(EntityMetaType entityType, EntityReference entityId)
	{
		try (AccessControlSession ignored = accessControl.get().openSession())
		{
			// Distinct drops repeats when several child names resolve to the same descriptor, and
			// the name sort fixes the order in which child types are processed.
			List<EntityDescriptor2> types = StreamSupport.stream(
				metadataProvider.getChildNames(ItemsOwner.getMdKeyByOwnerTypeId(entityType.getUniqueId()).getName())
			)
				.map((name) -> (EntityDescriptor2)typesProvider.getById(name))
				.distinct()
				.sorted(IG5Type.BY_NAME_COMPARATOR)
				.collect(Collectors.toList());

			for (EntityDescriptor2 type : types)
			{
				EntityWriter handler = (EntityWriter)handlerRegistry.get().getHandler(type);
				// Selects the rows whose owner attribute equals entityId.
				WhereCondition where = QueryConstruct.where(QueryConstruct.field(OwnerAttributeMetadata.ATTR_NAME).eq(entityId));
				// try-with-resources closes the loaded set even when a write throws.
				try (EntityIterable entitySet = entityLoader.loadWhere(type, where))
				{
					for (EntityIdentity entityPk : (Iterable<EntityIdentity>) entitySet)
					{
						handler.write((G5Structure)(Object)entityPk);
					}
				}
			}
		}
	}
}
