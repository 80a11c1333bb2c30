// Stand-in for the platform's entity type: only what this module calls.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.types.IG5Type;

public interface EntityType {

    EntityDescriptor descriptor();

    RuntimeEntityMetadata getMetadata();

    /** Whether a value of this type may be used where the given type is expected. */
    boolean canBeAssignedTo(IG5Type type);
}
