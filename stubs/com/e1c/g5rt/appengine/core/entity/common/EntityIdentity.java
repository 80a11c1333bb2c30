// Stand-in for the platform's entity identity: the host's entity structure classes implement it.
package com.e1c.g5rt.appengine.core.entity.common;

public interface EntityIdentity {
}
