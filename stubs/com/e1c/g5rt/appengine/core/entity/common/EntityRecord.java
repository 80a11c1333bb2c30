// Stand-in for the platform's entity record: an entity with its identity.
package com.e1c.g5rt.appengine.core.entity.common;

public interface EntityRecord {

    EntityIdentity getIdentity();
}
