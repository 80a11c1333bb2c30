// Stand-in for the platform's entity reference: an id within an entity type.
package com.e1c.g5rt.appengine.core.entity.common;

import java.util.UUID;

public interface EntityReference {

    EntityType getType();

    /** The reference's base value, as stored and ordered. */
    UUID getId();

    /** The descriptor of the type that the reference points into. */
    default EntityDescriptor getDescriptor() {
        return getType().descriptor();
    }
}
