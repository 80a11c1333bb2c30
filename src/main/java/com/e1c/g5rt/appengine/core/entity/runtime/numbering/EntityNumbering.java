package com.e1c.g5rt.appengine.core.entity.runtime.numbering;

import com.e1c.g5rt.appengine.core.entity.common.EntityRecord;
import com.e1c.g5rt.appengine.core.numbering.runtime.NumberingRuntimeBase;

/**
 * Numbering that uses the entity identity as its number text.
 */
public class EntityNumbering extends NumberingRuntimeBase
{
	public EntityNumbering(EntityRecord entity)
	{
		super(entity);
	}

	public String getNumberText()
	{
		// The number text is the identity's string form. The entity must be an EntityRecord, or
		// the cast throws.
		return ((EntityRecord)getEntity()).getIdentity().toString();
	}
}
