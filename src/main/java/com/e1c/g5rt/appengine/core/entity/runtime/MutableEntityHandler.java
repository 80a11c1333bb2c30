/*
 * Adds insert and update of a whole entity to the read operations inherited from EntityHandler.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;

public interface MutableEntityHandler<TEntity extends G5Structure, TReference extends EntityReference> extends EntityHandler<TEntity, TReference> {
    
    void insert(TEntity entity);
    
    void update(TEntity entity);
}
