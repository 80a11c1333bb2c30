package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.entity.common.EntityLayoutType;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;

/// <summary>
/// Creates typed values.
/// </summary>
@PersistenceComponent
public interface EntityFactory
{
	/// <summary>
	/// Produces typed value by specific layout and value.
	/// </summary>
	/// <param name="layout">Layout of produced value.</param>
	/// <param name="value">Source value.</param>
	WrappedValue create(EntityLayoutType layout, Object value);
}
