// Stand-in for the platform's loaded entity: the host's entity structure classes implement it.
package com.e1c.g5rt.appengine.core.entity.common;

public interface Entity {
}
