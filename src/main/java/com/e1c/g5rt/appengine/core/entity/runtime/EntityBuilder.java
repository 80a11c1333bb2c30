package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityValueObject;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;

import java.util.List;

/// <summary>
/// Creates entity value instances.
/// </summary>
@PersistenceComponent
public interface EntityBuilder
{
	/// <summary>
	/// Builds single entity instance.
	/// </summary>
	/// <param name="descriptor">Entity descriptor.</param>
	/// <param name="values">Entity values.</param>
	EntityValueObject build(EntityDescriptor descriptor, List<Object> values);
}
