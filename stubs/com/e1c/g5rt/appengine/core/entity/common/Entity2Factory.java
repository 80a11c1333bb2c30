// Stand-in for the platform's factory of the per-context entity service.
package com.e1c.g5rt.appengine.core.entity.common;

public interface Entity2Factory {

    Entity2 create(Object context);
}
