/*
 * Declares typed lookups for one entity kind keyed by a reference type: get by reference or by
 * EntityDescriptor2, find whose result may be null and which takes an includeDeleted flag, and
 * describe yielding a String.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.struct.G5Structure;

@PersistenceComponent
public interface EntityHandler<TEntity extends G5Structure, TReference extends EntityReference> {
    
	TEntity get(TReference entityReference);

	TEntity getByDescriptor(EntityDescriptor2 entityDescriptor);

	@Nullable TEntity find(TReference entityReference, boolean includeDeleted);
    
    String describe(TReference entityReference);
}
